package com.fenbetix.codegen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ok button of the SelectionDialog: stores the unchecked names and closes the dialog.
 */
class OkListener implements ActionListener
{
    final SelectionDialog dialog;

    OkListener(SelectionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.ok();
    }
}
