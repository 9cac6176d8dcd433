/*
 * Orders MibNode objects with help from the MibParser given at construction. If the parser reports
 * the first node as upstream of the second node's name, the first node sorts after it, and the
 * reverse case sorts it before. Otherwise the nodes are ordered by their layer counts.
 */
package com.fenbetix.util;

import java.util.Comparator;

/**
 * Comparator of MibNodes
 */
class NodeComparator
    implements Comparator
{
  final MibParser parser;

  NodeComparator(MibParser pParser)
  {
    parser = pParser;
  }

  public int compare(Object obj1, Object obj2)
  {
    MibNode mn1 = (MibNode)obj1;
    MibNode mn2 = (MibNode)obj2;
    Comparable name1 = mn1.getName();
    Comparable name2 = mn2.getName();
    if (parser.isUpstreamNode(mn1, name2))
    {
      return 1; // larger
    }
    if (parser.isUpstreamNode(mn2, name1))
    {
      return -1; // smaller
    }
    // Neither node is upstream of the other, so fewer layers sorts first; for example, 2 layers
    // against 4 gives -2.
    return parser.getLayerCount(mn1) - parser.getLayerCount(mn2);
  }

  public boolean equals(Object obj)
  {
    return true;
  }
}
