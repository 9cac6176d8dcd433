package com.fenbetix.app.mibbrowser.watch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the selected condition of the dialog and moves the focus to the threshold field.
 */
class ComboFocusListener implements ActionListener
{

    final ModifyWatchDialog dialog;


    ComboFocusListener(ModifyWatchDialog dialog)
    {
        this.dialog = dialog;
    }


    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        // getSelectedItem() returns null when nothing is selected, and then toString() throws
        // here. Focus moves on so the threshold can be typed next.
        ModifyWatchDialog.access$5000(dialog, dialog.conditionCombo.getSelectedItem().toString());
        dialog.thresholdField.requestFocus();
    }
}
