/*
 * Builds a MIB tree component over the given root and starts a loader that fills it from the MIBs
 * listed in the config. Outside web mode it also attaches the mouse listeners, the icon renderer
 * and the configured row height. The selection listener and the node info mouse listener are added
 * only when a panel is supplied.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.IconTreeCellRenderer;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.TreeMouseListener;
import com.jgoodies.looks.plastic.PlasticTreeUI;

import javax.swing.tree.TreeSelectionModel;

public class MibTreeFactory {

  public synchronized static ExpandableTree create(NodeInfoPanel np, MibRootTreeNode mp, TreeNodeFactory nodeFactory) {
    int webMode = BuildMode.isProtocolWebMode();
    ExpandableTree uiTree = new ExpandableTree(mp);
    uiTree.setUI(new PlasticTreeUI());
    uiTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    if (webMode == 0) {
      if (np != null) {
        uiTree.addTreeSelectionListener(new MibTreeSelectionListener(np, uiTree));

        TreeSelectionMibListener mibListener = new TreeSelectionMibListener(np);
        uiTree.addMouseListener(mibListener);
      }
      uiTree.setCellRenderer(new IconTreeCellRenderer());
      uiTree.addMouseListener(new TreeMouseListener(uiTree));
      uiTree.setRowHeight(MainFrame.getConfig().getTableRowHeight());
      Logger2.debug("Create a new UIMibTree instance");
    }
    // The loader starts only after every listener and renderer is in place.
    MibTreeLoader mtl = new MibTreeLoader(MainFrame.getConfig().getMibsInConfig(), mp, uiTree, nodeFactory, false);
    mtl.start();
    return uiTree;
  }
}
