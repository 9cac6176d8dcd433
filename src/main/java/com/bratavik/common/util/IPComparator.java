/*
 * Orders IP address strings numerically octet by octet, falling back to plain string order when
 * either value is not an IP address.
 */
package com.bratavik.common.util;

import java.util.Comparator;
import java.util.StringTokenizer;

public class IPComparator implements Comparator {

    @Override
    public int compare(Object ip1, Object ip2) {
        String strip1 = ip1.toString();
        String strip2 = ip2.toString();
        // String order is computed first and returned when either value fails StringUtil.isIp or
        // every compared octet ties; a null argument throws at toString.
        int compare = strip1.compareTo(strip2);
        do {
            if (!StringUtil.isIp(strip1))
                break;
            if (!StringUtil.isIp(strip2))
                break;
            StringTokenizer st1 = new StringTokenizer(strip1, ".");
            StringTokenizer st2 = new StringTokenizer(strip2, ".");
            while (st1.hasMoreTokens() && st2.hasMoreTokens()) {
                String token1 = st1.nextToken().trim();
                String token2 = st2.nextToken().trim();
                // only can consider digital string
                if (StringUtil.isDigit(token1) && StringUtil.isDigit(token2)) {
                    int int1 = Integer.parseInt(token1);
                    int int2 = Integer.parseInt(token2);
                    if (int1 > int2)
                        return 1;
                    if (int1 < int2)
                        return -1;
                }
            }
        } while (false);
        return compare;
    }
}
