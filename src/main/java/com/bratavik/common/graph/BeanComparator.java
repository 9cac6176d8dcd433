/*
 * Orders network node beans for sorting. Two customers sort by display name, with the name "My
 * Network" placed first. Other bean pairs sort by an IP address, compared dot-separated part by
 * part as numbers, and fall back to plain string order. An optional subnet address given at
 * construction makes each node be compared by its address inside that subnet. Objects that are not
 * both beans compare by their toString text, and a null there compares as equal.
 */
package com.bratavik.common.graph;

import com.bratavik.common.model.Customer;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.Subnet;
import com.bratavik.common.util.StringUtil;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * <p>
 * Comparing two beans by using their IP addresses. If two IP addresses contain
 * numbers, this will return int value. Otherwise, it will return string value.
 * </p>
 */

public class BeanComparator implements Comparator
{
    /** The subnet network address that will be used to compare node in it.*/
    private String _subnetIP = null;

    /**
     * constructor
     */
    public BeanComparator()
    {
        super();
    }

    /**
     * constructor
     * 
     * @param subnetIP
     *            The subnet network address that will be used to compare node
     *            in it.
     */
    public BeanComparator(String subnetIP)
    {
        super();
        // When set, compare uses each bean's address in this subnet instead of its first IP.
        _subnetIP = subnetIP;
    }

    /**
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object obj1, Object obj2)
    {
        if ((obj1 instanceof NetworkNodeBean) && (obj2 instanceof NetworkNodeBean))
        {
            NetworkNodeBean bean1 = (NetworkNodeBean) obj1;
            NetworkNodeBean bean2 = (NetworkNodeBean) obj2;

            if ((bean1 instanceof Customer) && (bean2 instanceof Customer))
            {
                String name1 = bean1.getDisplayName();
                // If it is "My Network", it always should be first.
                if ("My Network".equals(name1))
                {
                    return (-1);
                }
                String name2 = bean2.getDisplayName();
                if ("My Network".equals(name2))
                {
                    return (1);

                }
                return name1.compareTo(name2);
            }

            // The address is picked in three steps, each overriding the last: the first IP, then
            // the address in _subnetIP when one is given, then a Subnet's own network address.
            String ip1 = bean1.getFirstIp();
            String ip2 = bean2.getFirstIp();
            if (_subnetIP != null)
            {
                ip1 = bean1.getIPInSubnet(_subnetIP);
                ip2 = bean2.getIPInSubnet(_subnetIP);
            }
            if (bean1 instanceof Subnet)
            {
                ip1 = ((Subnet) bean1).getIpAddress();
            }
            if (bean2 instanceof Subnet)
            {
                ip2 = ((Subnet) bean2).getIpAddress();
            }
            // Unless both sides have an address, the beans are ordered by their toString text
            // instead.
            if ((ip1 == null) || (ip1.length() == 0) || (ip2 == null) || (ip2.length() == 0))
            {
                if ((obj1 != null) && (obj2 != null))
                {
                    return obj1.toString().compareTo(obj2.toString());
                }
                return (0);
            }
            StringTokenizer stToken1 = new StringTokenizer(ip1, ".");
            StringTokenizer stToken2 = new StringTokenizer(ip2, ".");

            while (stToken1.hasMoreTokens() && stToken2.hasMoreTokens())
            {
                String part1 = stToken1.nextToken().trim();
                String part2 = stToken2.nextToken().trim();
                int ip4 = 0;
                int num = 0;

                if (StringUtil.isDigit(part1) && StringUtil.isDigit(part2))
                {
                    ip4 = Integer.parseInt(part1);
                    num = Integer.parseInt(part2);
                    if (ip4 > num)
                        return 1;
                    else if (ip4 < num)
                        return -1;
                }

                if (NetworkGraphModel.loopGuard)
                {
                    break;
                }
            }
            return ip1.compareTo(ip2);
        }
        else if ((obj1 == null) || (obj2 == null))
        {
            return 0;
        }
        else
        {
            return obj1.toString().compareTo(obj2.toString());
        }
    }
}
