/*
 * Keeps the node info panel in step with the tree selection and updates the table view for the
 * newly selected node. Outside web mode a cleared selection is ignored and a non-MIB item clears
 * the panel. During the table view update the listener also unhooks itself from the tree and hooks
 * back afterwards, so selection changes made by that update do not re-enter it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.MibNode;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class MibTreeSelectionListener implements TreeSelectionListener {
  NodeInfoPanel _mp;
  ExpandableTree _tree;
  public MibTreeSelectionListener(NodeInfoPanel np, ExpandableTree tree) {
    _mp = np;
    _tree = tree;
  }

  @Override
  public void valueChanged(TreeSelectionEvent e) {
    MibNode node;
    Object lastObj;
    int webMode = BuildMode.isProtocolWebMode();
    // Any selection in the MIB tree switches the menus away from the result-table set.
    MibBrowserMenus.setIsResultTableMenu(false);
    lastObj = e.getNewLeadSelectionPath();
    if (webMode == 0)
    {
        if ( null == lastObj )
            return;
        lastObj = e.getNewLeadSelectionPath().getLastPathComponent();

        if( !(lastObj instanceof MibTreeNodeItem) )
        {
            _mp.setProp(null);
            return;
        }
    }

    node = ((MibTreeNodeItem)lastObj).getMibTreeNode();
    _mp.setProp(node);
    Object source = node;
    if (webMode == 0)
    {
        if ( null != node && MibTreeNodeItem.isSnmpV1OrSnmpV2(node) )
        {
            MibBrowserMenus.setSelectedTrapNode(node);
        }
        ((ExpandableTree)e.getSource()).removeTreeSelectionListener(this);
        TableViewUpdater.updateTableView(lastObj,_tree);
        source = e.getSource();
    }
    ((ExpandableTree)source).addTreeSelectionListener(this);
  }
}
