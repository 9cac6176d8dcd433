/*
 * Action handler that disposes the ConditionDialog it was built with whenever its control fires.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener
{
    private final ConditionDialog dialog;

    CloseDialogListener(ConditionDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.dispose();
    }
}
