package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.util.FunctionManager;

/**
 * Edit menu: undoes the last edit of the current graph. FunctionManager enables it while the graph has an edit to undo.
 */
public class UnDoAction extends BundleAction {

    @Override
    public void performAction() {
        NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();
        if (graph != null && graph.canUndo()) {
            graph.undo();
            FunctionManager.getInstance().updateHistoryButton();
        }
    }

    @Override
    protected String getNameKey() {
        return "actions_undo";
    }
}
