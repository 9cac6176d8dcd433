/*
 * Orders MibNode objects using the parser's tree queries. If isUpstreamNode holds for the first
 * node against the second node's name, the first node sorts after the second; the reverse case
 * sorts it before. Otherwise the nodes sort by ascending layer count.
 */
package com.fenbetix.util;

import java.util.Comparator;

// compares MIB nodes by their upstream relation, then by layer count
class NodeComparator implements Comparator
{
    final MibParser parser;


    NodeComparator(MibParser parser)
    {
        this.parser = parser;
    }


    public int compare(Object o1, Object o2)
    {
        int b = MibBrowserUtil.getControlFlag();
        MibNode n1 = (MibNode) o1;
        MibNode n2 = (MibNode) o2;

        Comparable toString1 = n1.getName();
        Comparable compare2String = n2.getName();

        boolean upstream = parser.isUpstreamNode(n1, compare2String);
        if (b == 0)
        {
            if (upstream)
            {
                return 1;
            }
            upstream = parser.isUpstreamNode(n2, toString1);
        }
        if (b == 0)
        {
            if (upstream)
            {
                return -1;
            }
            // Layer counts 2 and 4 give -2, so the node with fewer layers comes first.
            return parser.getLayerCount(n1) - parser.getLayerCount(n2);
        }

        // With a nonzero control flag, only the first upstream check counts, giving 1 or 0.
        return (upstream ? 1 : 0);
    }


    public boolean equals(Object obj)
    {
        return true; // all elements are equal
    }
}
