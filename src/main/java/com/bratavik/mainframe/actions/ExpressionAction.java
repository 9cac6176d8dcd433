package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.expression.ManageExpressionDialog;

/**
 * Performance menu: opens the expression manager (new, modify and delete expressions).
 */
public class ExpressionAction extends BundleAction {

    @Override
    public void performAction() {
        // the modal dialog shows itself from its constructor; no OK button, nothing is picked here
        new ManageExpressionDialog(Startup.getFrame(), getName(), true, true, true, true, false);
    }

    @Override
    protected String getNameKey() {
        return "actions_expression";
    }
}
