package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.util.FunctionManager;

/**
 * Edit menu: redoes the last undone edit of the current graph. FunctionManager enables it while the graph has an edit to redo.
 */
public class ReDoAction extends BundleAction {

    @Override
    public void performAction() {
        NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();
        if (graph != null && graph.canRedo()) {
            graph.redo();
            FunctionManager.getInstance().updateHistoryButton();
        }
    }

    @Override
    protected String getNameKey() {
        return "actions_redo";
    }
}
