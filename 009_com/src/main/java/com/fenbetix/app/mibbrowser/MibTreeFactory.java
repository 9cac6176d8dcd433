/*
 * Builds a MIB tree on the given root node with the Plastic look and multi-range selection. It
 * then starts a MibTreeLoader that fills the tree from the MIBs listed in the main configuration,
 * and returns the tree.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.IconTreeCellRenderer;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.TreeMouseListener;
import com.jgoodies.looks.plastic.PlasticTreeUI;

import javax.swing.tree.TreeSelectionModel;

public class MibTreeFactory {
    /**
     * Synchronized on the class, so two callers never build trees at the same time.
     */
    public static synchronized ExpandableTree create(MibNodeDetailView detail, MibRootTreeNode rootNode,
                                                     TreeNodeFactory fact) {

        ExpandableTree tree;
        tree = new ExpandableTree(rootNode);
        tree.setUI(new PlasticTreeUI());
        String[] state = RuntimeState.getState();
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        // Listeners, the renderer and the row height are attached only when the state is null; the
        // loader is started in either case.
        if (state == null) {
            // A null detail view means selection and clicks are not linked to a detail panel, but
            // the icon renderer and the tree mouse listener are still added.
            if (detail != null) {
                tree.addTreeSelectionListener(new MibTreeSelectionListener(detail, tree));
                tree.addMouseListener(new TreeSelectionAdapter(detail));
            }
            tree.setCellRenderer(new IconTreeCellRenderer());
            tree.addMouseListener(new TreeMouseListener(tree));
            tree.setRowHeight(MainFrame.getConfig().getTableRowHeight());

            Logger2.debug("Create a new UIMibTree instance");
        }

        MibTreeLoader l = new MibTreeLoader(MainFrame.getConfig().getMibsInConfig(), rootNode, tree, fact, false);
        l.start();
        return tree;
    }


}
