/*
 * Window listener that disposes its VariableEditDialog as soon as the user asks to close the
 * window.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeOnCloseListenerI extends WindowAdapter
{
    DisposeOnCloseListenerI(VariableEditDialog editDialog)
    {
        dialog = editDialog;
    }

    public void windowClosing(WindowEvent e)
    {
        dialog.dispose();
    }

    final VariableEditDialog dialog;
}
