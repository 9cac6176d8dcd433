/*
 * Window listener that disposes the ExpressionModifyDialog it was built with as soon as the user
 * starts closing that window.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeOnCloseListenerC extends WindowAdapter
{
    DisposeOnCloseListenerC(ExpressionModifyDialog expressionmodifydialog)
    {
        dialog = expressionmodifydialog;
    }

    public void windowClosing(WindowEvent e)
    {
        dialog.dispose();
    }

    final ExpressionModifyDialog dialog;
}
