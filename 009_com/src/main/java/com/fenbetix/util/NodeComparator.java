/*
 * Comparator that orders MIB nodes by their parent-child relation first and by depth second. It
 * defers both tests to the MibParser it was built with.
 */
package com.fenbetix.util;

import java.util.Comparator;

class NodeComparator implements Comparator {
    final MibParser parser;

    NodeComparator(MibParser parser) {
        this.parser = parser;
    }

    @Override
    public int compare(Object first, Object second) {
        MibNode node1 = (MibNode)first;
        MibNode node2 = (MibNode)second;
        Comparable name1 = node1.getName();
        int[] guard = MibBrowserUtil.getFlowGuard();
        Comparable name2 = node2.getName();
        // If the parser reports node1 upstream of node2's name, node1 sorts after node2. The
        // reverse test then makes node2 sort after node1.
        int result = this.parser.isUpstreamNode(node1, name2) ? 1 : 0;
        if (guard == null) {
            if (result != 0) {
                return 1;
            }

            result = this.parser.isUpstreamNode(node2, name1) ? 1 : 0;
        }

        if (guard == null) {
            if (result != 0) {
                return -1;
            }

            // Neither is upstream of the other: order by depth
            result = this.parser.getLayerCount(node1) - this.parser.getLayerCount(node2);
        }

        return result;
    }

    @Override
    public boolean equals(Object other) {
        return true;
    }
}
