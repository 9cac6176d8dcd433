/*
 * Disposes the ModifyWatchDialog it was given when its action fires, such as a button press.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog.
 */
class CloseListener implements ActionListener
{

    final ModifyWatchDialog dialog;


    CloseListener(ModifyWatchDialog dialog)
    {
        this.dialog = dialog;
    }


    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        dialog.dispose();
    }
}
