/*
 * Orders MibNode objects with the parser's upstream test first and layer counts second.
 */
package com.fenbetix.util;

import java.util.Comparator;

class LayerComparator implements Comparator
{
    final MibParser parser;
    LayerComparator(MibParser parser) {
        this.parser = parser;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        MibNode n1 = (MibNode)o1;
        MibNode n2 = (MibNode)o2;
        Comparable v1 = n1.getName();
        Comparable v2 = n2.getName();
        // When this test holds, n1 sorts after n2. The mirrored test sorts n1 before n2. Otherwise
        // fewer layers come first.
        boolean upstream = parser.isUpstreamNode(n1, v2);
        if (upstream) return 1;
        upstream = parser.isUpstreamNode(n2, v1);
        return upstream ? -1 : (parser.getLayerCount(n1) - parser.getLayerCount(n2));
    }

    @Override
    public boolean equals(Object v1)
    {
        return true;
    }
}
