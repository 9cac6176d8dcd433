package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

/**
 * Stops the action of the given ActionTablePanel, through its _action field, whenever
 * closeOperation is invoked.
 */
class CloseOperationListener implements CloseListener
{
    final ActionTablePanel panel;

    CloseOperationListener(ActionTablePanel tablePanel)
    {
        panel = tablePanel;
    }

    public void closeOperation(MouseEvent e)
    {
        panel._action.stopAction();
    }
}
