/*
 * Closes a CompareSettingsDialog, first clearing CompareWorker's comparing flag so
 * ConnectActionListener will accept a new comparison request.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//CloseListener for CompareSettingsDialog
class CloseDialogListener4 implements ActionListener
{
    private CompareSettingsDialog dialog;

    public CloseDialogListener4(CompareSettingsDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        CompareWorker.setComparing(false);
        dialog.getDialog().dispose();
    }
}
