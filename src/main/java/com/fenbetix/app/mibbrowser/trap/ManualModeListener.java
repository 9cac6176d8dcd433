/*
 * Switches an SnmpRequestDialog to operation mode 1 and disables its type and value fields.
 */
package com.fenbetix.app.mibbrowser.trap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManualModeListener implements ActionListener
{
    ManualModeListener(SnmpRequestDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.setTypeValueFieldsEnabled(false);
        // AutoModeListener sets 0 instead.
        dialog._operationMode = 1;
    }

    private final SnmpRequestDialog dialog;
}
