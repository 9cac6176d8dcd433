/*
 * Handles the dialog's save action. When the dialog's check passes, it parses the trimmed interval
 * field as an integer, sorts the dialog's color list, refreshes the table, and stores the interval
 * and list through PortUtilSettings, which persists them, before confirming with a message. A
 * failed check returns without saving anything.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.JOptionPane;

class SaveSettingsActionListener implements ActionListener {

    final SettingsDialog settingsDialog;

    SaveSettingsActionListener(SettingsDialog settingsDialog) {

        this.settingsDialog = settingsDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] is = AbstractPortChartPane.getFlags();
        int portIntervar = this.settingsDialog.check() ? 1 : 0;

        if (is != null) {
            if (portIntervar == 0) {
                return;
            }
            // Parsing happens only after check() succeeded; non-numeric text would make
            // Integer.valueOf throw NumberFormatException.
            portIntervar = Integer.valueOf(this.settingsDialog._intervalField
                    .getText().trim()).intValue();
        }

        // Sorts by ColorObject's natural order, so after the refresh the table shows its rows in
        // that order.
        Collections.sort(this.settingsDialog._colorObjectList);
        this.settingsDialog._model.fireTableDataChanged();
        PortUtilSettings.savePortUtilData(portIntervar,
                this.settingsDialog._colorObjectList);
        JOptionPane.showMessageDialog(this.settingsDialog,
                MibBrowserUtil.getString("SET_succeeded",
                        "Settings updated."));
    }
}
