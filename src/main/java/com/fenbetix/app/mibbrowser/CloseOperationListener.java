package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

/**
 * Stops the panel's running action when its close control is clicked.
 */
class CloseOperationListener implements CloseListener
{
    final ActionTablePanel panel;

    CloseOperationListener(ActionTablePanel actiontablepanel)
    {
        panel = actiontablepanel;
    }

    public void closeOperation(MouseEvent mouseevent)
    {
        panel._action.stopAction();
    }
}
