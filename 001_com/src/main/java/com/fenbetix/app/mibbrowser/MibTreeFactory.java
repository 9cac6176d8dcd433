/*
 * Builds a UIMibTree that uses the popup menu, the Plastic tree UI and multi-node selection. While
 * flowFlag is clear, it adds tooltips, the cell renderer, a mouse handler and, when a node info
 * panel is given, selection and mouse listeners tied to that panel. It then creates and starts a
 * MibRegistry with the config's MIB list, the popup menu, the tree and the node factory, and
 * returns the tree.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibTreeCellRenderer;
import com.fenbetix.util.TreeMouseHandler;
import com.fenbetix.util.UIMibTree;
import com.jgoodies.looks.plastic.PlasticTreeUI;

import javax.swing.ToolTipManager;
import javax.swing.tree.TreeSelectionModel;

public class MibTreeFactory
{
    
    /**
     * Static and synchronized, so concurrent calls run one at a time on the class lock.
     */
    public static synchronized UIMibTree create(NodeInfoPanel nodeInfoPanel,
            BrowserPopupMenu popupMenu, TreeNodeFactory2 nodeCreator) {

        UIMibTree mibTree = new UIMibTree(popupMenu);
        
        mibTree.setUI(new PlasticTreeUI());
        
        TreeSelectionModel selModel = mibTree.getSelectionModel();
        // Lets the user select several nodes anywhere in the tree, not just one path.
        selModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        
        // Under flowFlag the tree gets no listeners, renderer or tooltips, but the registry below
        // still starts.
        if (!MainFrame.flowFlag) {
            if (nodeInfoPanel != null) {
                mibTree.addTreeSelectionListener(
                        new TreeNodeSelectionListener(nodeInfoPanel, mibTree));
                mibTree.addMouseListener(new MibTreeMouseListener(nodeInfoPanel));
            }
            
            // Registration is needed for the tree's tooltips to appear.
            ToolTipManager.sharedInstance().registerComponent(mibTree);
            mibTree.setCellRenderer(new MibTreeCellRenderer());
            
            mibTree.addMouseListener(new TreeMouseHandler(mibTree));
            
            Logger2.debug("Create a new UIMibTree instance");
        }
        
        MibRegistry mibRegistry = new MibRegistry(
                MainFrame.getConfig().getMibsInConfig(), popupMenu, mibTree,
                nodeCreator, false);

        mibRegistry.start();
        
        return mibTree;
    }
    
}
