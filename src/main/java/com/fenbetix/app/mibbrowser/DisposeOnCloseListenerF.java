/*
 * Window listener that disposes its ExpressionDialog as soon as the user starts closing that
 * window.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeOnCloseListenerF extends WindowAdapter
{
    DisposeOnCloseListenerF(ExpressionDialog expressionDialog)
    {
        dialog = expressionDialog;
    }

    public void windowClosing(WindowEvent e)
    {
        dialog.dispose();
    }

    final ExpressionDialog dialog;
}
