/*
 * Window listener that disposes its VariableEditDialog2 once the user asks to close the window,
 * releasing its resources.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeOnCloseListenerD extends WindowAdapter
{
    DisposeOnCloseListenerD(VariableEditDialog2 variableeditdialog2)
    {
        dialog = variableeditdialog2;
    }

    public void windowClosing(WindowEvent e)
    {
        dialog.dispose();
    }

    final VariableEditDialog2 dialog;
}
