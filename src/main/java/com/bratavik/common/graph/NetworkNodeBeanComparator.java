/*
 * Orders network node beans, e.g. for sorting lists. compare picks the key from the bean types and
 * from whether a subnet was given. IP keys go to compareIPAddresses, which compares the
 * dot-separated parts as numbers and falls back to plain string order.
 */
package com.bratavik.common.graph;

import com.bratavik.common.model.Customer;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.util.StringUtil;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Customers sort by display name with "My Network" first. Other beans sort by IP, inside _subnetIP
 * when it is set.
 */
public class NetworkNodeBeanComparator implements Comparator
{
    /**
     * Null when built with the no-arg constructor, so compare then uses each bean's first IP.
     */
    private String _subnetIP;

    public NetworkNodeBeanComparator()
    {
        super();
    }

    public NetworkNodeBeanComparator(String subnetIP)
    {
        this._subnetIP = subnetIP;
    }

    public int compare(Object o1, Object o2)
    {
        if (o1 instanceof NetworkNodeBean && o2 instanceof NetworkNodeBean)
        {
            NetworkNodeBean bean1 = (NetworkNodeBean) o1;
            NetworkNodeBean bean2 = (NetworkNodeBean) o2;

            // Only when both are Customers; a Customer paired with another bean type falls through
            // to the IP branches.
            if (bean1 instanceof Customer	&& bean2 instanceof Customer)
            {
                String myNetworks = "My Network";
                String displayName1 = bean1.getDisplayName();
                if(myNetworks.equals(displayName1)){
                	return -1;
                }
                String displayName2 = bean2.getDisplayName();
                if(myNetworks.equals(displayName2)){
                	return 1;
                }
                return displayName1.compareTo(displayName2);
            }
            else if(_subnetIP != null)
            {
                String ip1 = bean1.getIPInSubnet(_subnetIP);
                String ip2 = bean2.getIPInSubnet(_subnetIP);

                // If either bean has no IP in the subnet, the two compare as equal.
                if (ip1 != null && ip2 != null)
                {
                    return compareIPAddresses(ip1, ip2);
                }
            }
            else
            {
                // Both first IPs must be non-null, since compareIPAddresses reads their length.
                return compareIPAddresses(bean1.getFirstIp(), bean2.getFirstIp());
            }
        }

        // Mixed or non-bean arguments compare as equal.
        return 0;
    }

    private int compareIPAddresses(String ip1, String ip2)
    {
    	boolean loopGuard = NetworkGraphModel.loopGuard;
        // An empty IP sorts before any non-empty one.
        if(ip1.length() == 0 || ip2.length() == 0)
        {
            return ip1.compareTo(ip2);
        }
        StringTokenizer sTok1 = new StringTokenizer(ip1, ".");
        StringTokenizer sTok2 = new StringTokenizer(ip2, ".");

        while (sTok1.hasMoreTokens() && sTok2.hasMoreTokens())
        {
            String part1 = sTok1.nextToken().trim();
            String part2 = sTok2.nextToken().trim();
            // A part pair with a non-numeric side is skipped, not compared, and the loop moves on.
            if (StringUtil.isDigit(part1) && StringUtil.isDigit(part2))
            {
                int octet1 = Integer.parseInt(part1);
                int octet2 = Integer.parseInt(part2);
                if (octet1 != octet2)
                {
                    return octet1 - octet2;
                }
            }
            if(loopGuard) break;
        }

        return ip1.compareTo(ip2);
    }
}
