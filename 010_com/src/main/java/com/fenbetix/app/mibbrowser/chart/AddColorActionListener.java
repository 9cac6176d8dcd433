/*
 * Handles the settings dialog's add action by appending a new percent-and-color entry to the
 * shared port utilization color list and then refreshing the dialog's table model. When the flags
 * array from AbstractPortChartPane is non-null, it refuses to add once the table already has one
 * row per entry of SettingsDialog.COLORS, and shows a warning instead.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AddColorActionListener implements ActionListener {

    final SettingsDialog settingsDialog;

    AddColorActionListener(SettingsDialog settingsDialog) {

        this.settingsDialog = settingsDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] is = AbstractPortChartPane.getFlags();

        Object percent = this.settingsDialog._table;
        if (is != null) {
            if (this.settingsDialog._table.getRowCount() == SettingsDialog.COLORS.length) {
                JOptionPane.showMessageDialog(this.settingsDialog.getOwner(), MibBrowserUtil.getString("SetColorWarning", " You had set all the color."));
                return;
            }

            percent = this.settingsDialog.getUnsedComboBoxItem(SettingsDialog.PERCENTS, 0);
        }

        PortUtilSettings.addNewPortUtilData((String) percent, (Color) this.settingsDialog.getUnsedComboBoxItem(SettingsDialog.COLORS, 1));
        // Tells the table to reread its rows so the appended entry appears.
        this.settingsDialog._model.fireTableDataChanged();
    }
}
