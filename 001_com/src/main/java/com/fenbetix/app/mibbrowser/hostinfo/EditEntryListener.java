/*
 * Opens the settings editor on the selected entry of the owning dialog, passing it both the data
 * model and that entry's QueryItem.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditEntryListener implements ActionListener {
    final SettingsDialog owner;

    EditEntryListener(SettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        int selectedRows = 0;
        selectedRows = SettingsDialog.tableOf(this.owner).getSelectedRowCount();
        // With nothing selected there is nothing to edit, and getSelectedRow would return -1.
        if (selectedRows <= 0) return;
        // With several rows selected, getSelectedRow yields the lowest index, so only that entry
        // is edited.
        selectedRows = SettingsDialog.tableOf(this.owner).getSelectedRow();

        int i = selectedRows;
        QueryItem data = SettingsDialog.customDataModelOf(this.owner).getCustomData(i);
        AgentSettings temps = new AgentSettings(MainFrame.getFrame(), true, SettingsDialog.customDataModelOf(this.owner), data);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), temps);
        temps.setVisible(true);
    }
}
