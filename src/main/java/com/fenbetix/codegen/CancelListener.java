package com.fenbetix.codegen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button of the SelectionDialog: closes it and leaves the excluded set as it was.
 */
class CancelListener implements ActionListener
{
    final SelectionDialog dialog;

    CancelListener(SelectionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.dispose();
    }
}
