package com.bratavik.mainframe.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener
{
    final ConfirmDialog dialog;

    ConfirmActionListener(ConfirmDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Events from any other source are ignored. The OK button is checked first.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source == dialog.okButton)
        {
            dialog.doOK();
            return;
        }
        if (source == dialog.cancelButton)
        {
            dialog.doCancel();
        }
    }
}
