/*
 * Keeps the node property view and the table view in step with the MIB tree selection. Each new
 * lead selection is unwrapped to its MibNode and shown in the NodeInfoPanel. It is recorded as the
 * selected trap node when it is an SNMPv1 or v2 node, and is then passed to TableViewUpdater. A
 * selection of any other node type clears the property view.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;
import com.fenbetix.util.ExpandableTree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class TreeNodeSelectionListener implements TreeSelectionListener
{

    ExpandableTree mibTree;
    NodeInfoPanel       propertyView;

    public TreeNodeSelectionListener(NodeInfoPanel propertyView, ExpandableTree mibTree)
    {
        this.propertyView = propertyView;
        this.mibTree = mibTree;
    }

    public void valueChanged(TreeSelectionEvent e)
    {
        boolean controlFlag = MainFrame.controlFlag != 0;
        // The result-table menu state is reset on every selection change, before any early return.
        MibBrowserMenus.setIsResultTableMenu(false);
        Object selectedNode = e.getNewLeadSelectionPath();
        if(!controlFlag)
        {
            // A null path, as when the selection is cleared, returns without touching the property
            // view.
            if (selectedNode == null)
            {
                return;
            }

            selectedNode = e.getNewLeadSelectionPath().getLastPathComponent();
        }

        if (!controlFlag && !(selectedNode instanceof MibTreeNode))
        {
            propertyView.setProp(null);
            return;
        }

        // When getMibTreeNode gives null, the view is set to null and the table view is still
        // updated through the else branch below.
        MibNode node = ( (MibTreeNode) selectedNode).getMibTreeNode();

        propertyView.setProp(node);
        if(!controlFlag)
        {
            // Both branches detach this listener around updateTableView. Any selection change it
            // makes therefore does not re-enter this method. The event source must be a ExpandableTree.
            if (node != null)
            {
                if (controlFlag ||MibTreeNode.isSnmpV1OrSnmpV2(node) )
                {

                    MibBrowserMenus.setSelectedTrapNode(node);
                }

                ( (ExpandableTree)e.getSource()).removeTreeSelectionListener(this);
                TableViewUpdater.updateTableView(selectedNode, mibTree);

                ( (ExpandableTree)e.getSource()).addTreeSelectionListener(this);
            }
            else
            {
                ( (ExpandableTree)e.getSource()).removeTreeSelectionListener(this);
                TableViewUpdater.updateTableView(selectedNode, mibTree);

                ( (ExpandableTree)e.getSource()).addTreeSelectionListener(this);
            }
        }
    }

}
