package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.util.FunctionManager;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Edit menu: redoes the last undone edit of the current graph. FunctionManager enables it while the graph has an edit to redo.
 */
public class ReDoAction extends CallableSystemAction {

    @Override
    public void performAction() {
        NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();
        if (graph != null && graph.canRedo()) {
            graph.redo();
            FunctionManager.getInstance().updateHistoryButton();
        }
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(ReDoAction.class, "actions_redo");
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected boolean asynchronous() {
        return false;
    }
}
