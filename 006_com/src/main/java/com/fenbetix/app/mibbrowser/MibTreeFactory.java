/*
 * Builds a MibTree over the given model. It sets the tree's look, selection mode, renderer and
 * tooltips, and adds the detail-panel listeners when a panel is supplied. Last, it starts a
 * MibLoader that fills the model with the MIBs listed in the main frame's config, then returns the
 * tree.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibTree;
import com.fenbetix.util.MibTreeCellRenderer;
import com.fenbetix.util.TreeMouseHandler;
import com.jgoodies.looks.plastic.PlasticTreeUI;

import javax.swing.ToolTipManager;
import javax.swing.tree.TreeSelectionModel;

public class MibTreeFactory 
{
    public static MibTree create(
        MibDetailPanel mibPanel, TreeNodeModel treeModel, TreeNodeFactory2 moduleFactory)
    {        
        MibTree mibTree = new MibTree(treeModel);
        mibTree.setUI(new PlasticTreeUI());
        // Discontiguous selection lets the user select several separate nodes at once.
        mibTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION );    // selection mode

        boolean isNotNull = (MainFrame.p == 0) ?
            (mibPanel != null) : false;
        
        if(isNotNull)
        {
            mibTree.addTreeSelectionListener(new MibTreeSelectionListener(mibPanel, mibTree));
            mibTree.addMouseListener(new MibTreeMouseAdapter(mibPanel));
        }
        
        // Registering the tree with the ToolTipManager is required for per-node tooltips from the
        // renderer to appear.
        ToolTipManager.sharedInstance().registerComponent(mibTree);
        mibTree.setCellRenderer(new MibTreeCellRenderer());
        mibTree.addMouseListener(new TreeMouseHandler(mibTree));
        
        // The loader is started only after the tree is fully configured, with the list of MIBs
        // taken from the main frame's config.
        MibLoader loader = new MibLoader(MainFrame.getConfig().getMibsInConfig(), 
        treeModel, mibTree, moduleFactory, false);
        (loader).start();
        
        return mibTree;
    }
}
