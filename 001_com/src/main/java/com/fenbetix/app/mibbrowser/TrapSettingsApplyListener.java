/*
 * Reads the trap receiver form, stores the values in MibBrowserConfig and restarts the trap
 * receiver. Any exception while parsing or saving shows "Invalid value." and leaves the dialog
 * open with the receiver untouched. On success, the SettingTabs panel references are cleared, the
 * receiver is restarted and the dialog is disposed. config and trapTable are static, so each new
 * listener replaces them for every instance.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.GridTable;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Apply the new settings.
 */
public class TrapSettingsApplyListener implements ActionListener {
    private static MibBrowserConfig config;
    private static GridTable trapTable;
    private Dialog dialog;
    private JTextField portField;
    private JTextField forwardIpField;
    private JTextField forwardPortField;
    private JPasswordField communityField;
    private JCheckBox saveCheckBox;
    private JCheckBox showTrapTipsCheckBox;
    private JCheckBox playSoundCheckBox;

    public TrapSettingsApplyListener(MibBrowserConfig config2, GridTable trapTable2, Dialog dialog, JTextField portField, JTextField forwardIpField, JTextField forwardPortField, JPasswordField communityField, JCheckBox saveCheckBox, JCheckBox showTrapTipsCheckBox, JCheckBox playSoundCheckBox) {
        config = config2;
        trapTable = trapTable2;
        this.dialog = dialog;
        this.portField = portField;
        this.forwardIpField = forwardIpField;
        this.forwardPortField = forwardPortField;
        this.communityField = communityField;
        this.saveCheckBox = saveCheckBox;
        this.showTrapTipsCheckBox = showTrapTipsCheckBox;
        this.playSoundCheckBox = playSoundCheckBox;
    }

    public void actionPerformed(ActionEvent e) {
        boolean fullEdition = MainFrame.fullEdition;
        try {
            String loggingLevel = config.getLoggingLevel();
            // A blank or non-numeric port throws NumberFormatException, which ends in the catch
            // below.
            int port = Integer.parseInt(this.portField.getText());
            String forwardIp = this.forwardIpField.getText().trim();
            // A blank forward port field keeps 162. Text such as " 1162 " is trimmed and parsed to
            // 1162.
            int forwardPort = 162;
            String forwardPortText = this.forwardPortField.getText().trim();
            if (!fullEdition) {
                if (forwardPortText.length() > 0) {
                    forwardPort = Integer.parseInt(this.forwardPortField.getText().trim());
                }
                // When the flag is false, the variable is reused for the community string from the
                // password field, and the next statement takes that value as the community.
                forwardPortText = new String(this.communityField.getPassword());
            }
            String community = forwardPortText;
            // Each checkbox becomes the string "true" or "false", the form setGeneral takes.
            String save = "false";
            if (this.saveCheckBox.isSelected()) {
                save = "true";
            }
            String showTrapTips = "false";
            if (this.showTrapTipsCheckBox.isSelected()) {
                showTrapTips = "true";
            }
            String playSound = "false";
            boolean selected = this.playSoundCheckBox.isSelected();
            if (!fullEdition) {
                if (selected) {
                    playSound = "true";
                }
                // The boolean from setGeneral decides whether the general settings are saved and
                // the logging level reapplied. That level is the one read from config before
                // setGeneral ran.
                selected = config.setGeneral(port, forwardIp, forwardPort, community, save, showTrapTips, playSound);
            }
            boolean generalSet = selected;
            if (!fullEdition) {
                if (generalSet) {
                    config.saveGeneral();
                    Logger2.setLevel(loggingLevel);
                }
                // When the flag is true, neither setGeneral nor this removal runs, but the traps
                // below are still saved.
                config.removeSnmpV3TrapSenders("trapSender");
            }
            // A table model that is not a DefaultTableModel throws ClassCastException here, which
            // is also reported as "Invalid value.".
            DefaultTableModel model = (DefaultTableModel) trapTable.getModel();
            config.saveTraps(model);
        } catch (Exception exc) {
            JOptionPane.showMessageDialog(this.dialog, MibBrowserUtil.getString("Invalid value."), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Reached only when nothing above threw. The panel references are cleared before the
        // receiver restart and the dispose.
        SettingTabs._generalSettingPanel = null;
        SettingTabs._smtpSettingPanel = null;
        SettingTabs._snmpSettingPanel = null;
        TrapReceiverManager.restartTrapReceiver();
        this.dialog.dispose();
    }
}
