/*
 * Creates plain MIB tree items, each pairing a MIB node with the parent it was given.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

public class TreeNodeFactory2 implements TreeNodeFactory {

  @Override
  public MibTreeNodeItem createTreeNode(Object parent, MibNode node) {
    return new MibTreeNodeItem(parent, node);
  }
}
