/*
 * Expands rows in the console's explorer tree. When the last component of the selected path
 * matches the topology view name, every row of the tree is expanded. Otherwise each selected row
 * is expanded together with everything beneath it. The action is always enabled and runs
 * synchronously.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.graph.IGraphParameters;
import com.bratavik.mainframe.ConsoleComponent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

public class ExpandAllNodesAction extends NodeAction {

    private JTree tree;

    @Override
    protected void performAction(Node[] activatedNodes) {
        // The tree is fetched again on each run and kept in a field for the helper methods.
        tree = ConsoleComponent.getInstance().getTreeView().getTree();

        TreePath selectedNode = tree.getSelectionPath();
        // 展开全部视图
        if (selectedNode != null) {
            if (selectedNode.getLastPathComponent().toString().equals(IGraphParameters.TOPOLOGY_VIEW)) {
                expandAllRows();
                return;
            }
            int[] selectedRows = tree.getSelectionRows();
            for (int i = 0; i < selectedRows.length; i++) {
                // selection rows shift as rows above them expand, so re-read them
                int startRow = tree.getSelectionRows()[i];
                int endRow = startRow + 1;
                // expand selectedRow 
                // 展开全部节点
                expandRows(startRow, endRow);
            }

        }
    }

    @Override
    protected boolean enable(Node[] activatedNodes) {

        return true;
    }

    @Override
    public String getName() {
        return lookupMessage("actions_expand"); //NOI18N
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected boolean asynchronous() {
        return false;
    }

    private static String lookupMessage(String key) {
        return NbBundle.getMessage(FindNodeAction.class, key);
    }

    /** expand all rows from the start row to end row
     */
    private void expandRows(int startRow, int endRow) {
        // endRow grows by the rows each expansion adds, so the loop walks the whole subtree opened
        // below the first row. Example: expanding row 3 of a 10-row tree that gains 2 rows moves
        // endRow from 4 to 6, so rows 4 and 5 are expanded next.
        while (startRow < endRow) {
            int oldRowCount = tree.getRowCount();
            tree.expandRow(startRow);
            endRow += tree.getRowCount() - oldRowCount;
            startRow++;
        }
    }

    private void expandAllRows() {
        // getRowCount is re-read on each pass, so rows revealed by earlier expansions are expanded
        // as well.
        for (int startRow = 0; startRow < tree.getRowCount(); startRow++) {
            tree.expandRow(startRow);
        }
    }
}
