/*
 * Apply handler for trap settings: it parses the dialog's fields, stores them in a BrowserConfig
 * and saves the trap table. It then clears three MibBrowserRegistry fields, calls
 * TrapMenuBar.restartReceiver and closes the dialog. Any exception while reading or saving shows
 * "Invalid value." and keeps the dialog open, with nothing cleared or restarted.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class SettingsApplyListener implements ActionListener {
    /**
     * Static, so each new listener replaces config and trapTable for every existing instance.
     */
    private static BrowserConfig config;
    private static com.belvario.ke trapTable;
    private Dialog dialog;
    private JTextField hostField;
    private JTextField communityField;
    private JTextField portField;
    private JPasswordField passwordField;
    private JCheckBox enableFlagBox;
    private JCheckBox secondFlagBox;

    public SettingsApplyListener(BrowserConfig config, com.belvario.ke trapTable, Dialog dialog, JTextField hostField, JTextField communityField, JTextField portField, JPasswordField passwordField, JCheckBox enableFlagBox, JCheckBox secondFlagBox) {
        SettingsApplyListener.config = config;
        SettingsApplyListener.trapTable = trapTable;
        this.dialog = dialog;
        this.hostField = hostField;
        this.communityField = communityField;
        this.portField = portField;
        this.passwordField = passwordField;
        this.enableFlagBox = enableFlagBox;
        this.secondFlagBox = secondFlagBox;
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            // The log setting is read before the update; this earlier value is what gets logged if
            // updateTrapSettings returns true.
            String prop = config.getLogSetting();
            int ep = Integer.parseInt(this.hostField.getText());
            String community = this.communityField.getText().trim();
            // 162, the standard SNMP trap port, is used when the port field is blank; text that is
            // not blank and not a number throws and lands in the catch.
            int p = 162;
            if (this.portField.getText().trim().length() > 0) {
                p = Integer.parseInt(this.portField.getText().trim());
            }

            String ps = new String(this.passwordField.getPassword());
            // Both flags are passed to the config as the strings "true" and "false".
            String ef = "false";
            if (this.enableFlagBox.isSelected()) {
                ef = "true";
            }

            String sf = "false";
            if (this.secondFlagBox.isSelected()) {
                sf = "true";
            }

            if (config.updateTrapSettings(ep, community, p, ps, ef, sf)) {
                config.applyChanges();
                Logger.a(prop);
            }

            // The trapSender section and the trap table are saved even when updateTrapSettings
            // returns false.
            config.updateSection("trapSender");
            DefaultTableModel dtm = (DefaultTableModel)trapTable.getModel();
            config.saveTrapTable(dtm);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this.dialog, com.fenbetix.util.AppUtils.getMessage("Invalid value."), "Error", 0);
            return;
        }

        // Runs only after every step in the try block succeeded.
        MibBrowserRegistry.gmPanel = null;
        MibBrowserRegistry.omPanel = null;
        MibBrowserRegistry.mibDialog = null;
        TrapMenuBar.restartReceiver();
        this.dialog.dispose();
    }
}
