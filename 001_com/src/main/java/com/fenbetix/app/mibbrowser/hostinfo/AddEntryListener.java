/*
 * Opens a settings editor for a new entry, handing it the owning dialog's data model so the entry
 * can be added to that dialog's table.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddEntryListener implements ActionListener {
    final SettingsDialog owner;

    AddEntryListener(SettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        AgentSettings temps = new AgentSettings(MainFrame.getFrame(), true, SettingsDialog.customDataModelOf(this.owner));
        // Centred on the main frame before it is shown.
        SwingUtils.centerOnFrame(MainFrame.getFrame(), temps);
        temps.setVisible(true);
    }
}
