package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibTreeCellRenderer;
import com.fenbetix.util.MibTreePopupListener;
import com.fenbetix.util.UiMibTree;
import com.jgoodies.looks.plastic.PlasticTreeUI;

import javax.swing.ToolTipManager;
import javax.swing.tree.TreeSelectionModel;

/**
 * Factory for the MIB tree component.
 */
public class MibTreeFactory
{
    /**
     * Create UiMibTree instance. This method starts a {@link MibLoader} that loads the MIBs listed in the current config into the tree.
     *
     * @param mibNodePanel  the MibNodePanel that will show details after a MibNode is selected in MIB tree; may be null
     * @param rootTreeNode  the MibTreeRoot instance required by UiMibTree
     * @param treeNodeNew   a customized TreeNodeFactory used to create TreeNode instances
     * @return the new UiMibTree instance; its MIBs are loaded in the background
     */
    public static synchronized UiMibTree create(final MibNodeDetailPanel mibNodePanel, final MibTreeRoot rootTreeNode, final TreeNodeFactory treeNodeNew)
    {
        // The class-level lock serializes concurrent create calls. MIB loading still continues
        // after the method returns.
        UiMibTree uiMibTree = new UiMibTree(rootTreeNode);

        // set the TreeUI
        PlasticTreeUI treeUI = new PlasticTreeUI();

        uiMibTree.setUI(treeUI);

        // selection model
        TreeSelectionModel selectionModel = uiMibTree.getSelectionModel();
        // Several nodes can be selected at once, even in separate branches.
        selectionModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

        // Listeners, tooltips and the renderer are installed only when MainFrame.flag is 0. The
        // loader starts either way.
        if (MainFrame.flag == 0)
        {
            // create MIB node panel listener
            if (mibNodePanel != null)
            {
                uiMibTree.addTreeSelectionListener(new MibTreeSelectionListener(mibNodePanel, uiMibTree));
                uiMibTree.addMouseListener(new MibTreeMouseListener(mibNodePanel));
            }

            // A JTree shows renderer tooltips only after it is registered with ToolTipManager.
            ToolTipManager.sharedInstance().registerComponent(uiMibTree);
            // set the tree cell renderer
            uiMibTree.setCellRenderer(new MibTreeCellRenderer());
            uiMibTree.addMouseListener(new MibTreePopupListener(uiMibTree));

            Logger2.debug("Create a new UIMibTree instance");
        }
        // build mib tree by loading MIBs in current config
        new MibLoader(MainFrame.getConfig().getMibsInConfig(), rootTreeNode, uiMibTree, treeNodeNew, false).start();
        // Returned before loading finishes. Nodes appear as the started loader adds them.
        return uiMibTree;
    }
}
