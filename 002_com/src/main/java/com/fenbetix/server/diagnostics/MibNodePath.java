/*
 * Pairs a node with a copy of its ancestor id list.
 */
package com.fenbetix.server.diagnostics;

import java.util.ArrayList;
import java.util.List;

final class MibNodePath {
  final MibNode node;
  final ArrayList<String> ancestorIds;

  MibNodePath(MibNode node, List<String> ancestorIds) {
    this.node = node;
    this.ancestorIds = new ArrayList<String>(ancestorIds);
    // Removes the last id, so [a, b, c] keeps [a, b]; an empty list is left as it is.
    if (!this.ancestorIds.isEmpty()) this.ancestorIds.remove(this.ancestorIds.size() - 1);
  }
}
