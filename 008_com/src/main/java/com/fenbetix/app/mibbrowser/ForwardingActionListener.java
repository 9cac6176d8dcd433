/*
 * Passes every action event to the dialog's handleAction, without reading the event itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener
{
    final BrowserDialog dialog;

    ForwardingActionListener(BrowserDialog browserDialog)
    {
        this.dialog = browserDialog;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        dialog.handleAction();
    }
}
