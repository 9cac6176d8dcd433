package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.expression.ManageExpressionDialog;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Performance menu: opens the expression manager (new, modify and delete expressions).
 */
public class ExpressionAction extends CallableSystemAction {

    @Override
    public void performAction() {
        // the modal dialog shows itself from its constructor; no OK button, nothing is picked here
        new ManageExpressionDialog(Startup.getFrame(), getName(), true, true, true, true, false);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(ExpressionAction.class, "actions_expression");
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
