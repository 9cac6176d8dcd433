/*
 * Switches an SnmpRequestDialog to operation mode 0 and enables its value fields when triggered.
 */
package com.fenbetix.app.mibbrowser.trap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoModeListener implements ActionListener
{
    AutoModeListener(SnmpRequestDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.setValueFieldsEnabled(true);
        // ManualModeListener sets 1 instead.
        dialog._operationMode = 0;
    }

    private final SnmpRequestDialog dialog;
}
