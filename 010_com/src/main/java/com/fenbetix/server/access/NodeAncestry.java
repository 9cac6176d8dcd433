/*
 * Pairs a node with its own copy of a list of ids.
 */
package com.fenbetix.server.access;

import java.util.ArrayList;
import java.util.List;

final class NodeAncestry {
    final MibNode node;
    final ArrayList<String> ancestorIds = new ArrayList<>();

    NodeAncestry(MibNode node, List<String> ancestorIds) {
        this.node = node;
        this.ancestorIds.addAll(ancestorIds);
        if (!this.ancestorIds.isEmpty()) {
            // The last given id is dropped, so [a, b, c] keeps [a, b]; an empty list stays empty.
            this.ancestorIds.remove(this.ancestorIds.size() - 1);
        }
    }
}
