/*
 * Closes the options dialog it was built with by disposing it, without saving anything the dialog
 * holds.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener
        implements ActionListener
{

    CloseDialogListener(OptionsDialog aDialog)
    {
        dialog = aDialog;
    }

    public void actionPerformed(ActionEvent evt)
    {
        dialog.dispose();
    }

    final OptionsDialog dialog;
}
