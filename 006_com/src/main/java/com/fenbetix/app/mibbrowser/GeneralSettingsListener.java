/*
 * Applies the general settings dialog when its button fires. It reads the port, host, trap port,
 * password and trap/inform check boxes and hands them to the configuration. When that succeeds, it
 * saves them and applies the logging level, then stores the trap table. Any exception along the
 * way, such as a non-numeric port, shows an "Invalid value." message and leaves the dialog open.
 * Only a full pass drops the cached settings panels and closes the dialog.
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

public class GeneralSettingsListener implements ActionListener {
    /**
     * Both settings and table are static, so each new listener replaces the values that every
     * existing instance uses.
     */
    private static MibBrowserConfig settings;   // MibBrowser 配置信息
    private static GridTable table;        // SNMP Trap table
    private Dialog dialog;
    private JTextField portField;
    private JTextField hostField;
    private JTextField trapPortField;
    private JPasswordField passwordField;
    private JCheckBox trapCheckBox;
    private JCheckBox informCheckBox;

    public GeneralSettingsListener(MibBrowserConfig cfg, GridTable table, Dialog dialog,
                                   JTextField portField, JTextField hostField, JTextField trapPortField,
                                   JPasswordField passwordField, JCheckBox trapCheckBox, JCheckBox informCheckBox) {
        settings = cfg;
        GeneralSettingsListener.table = table;
        this.dialog = dialog;
        this.portField = portField;
        this.hostField = hostField;
        this.trapPortField = trapPortField;
        this.passwordField = passwordField;
        this.trapCheckBox = trapCheckBox;
        this.informCheckBox = informCheckBox;
    }

    public void actionPerformed(ActionEvent event) {
        int p = MainFrame.p;

        try {
            // 1、获取日志级别
            String logLevel = this.settings.getLoggingLevel();
            int port = Integer.parseInt(this.portField.getText());
            String host = this.hostField.getText().trim();
            // An empty trap port field keeps the standard SNMP trap port 162; a non-empty but
            // non-numeric value throws and is reported as an invalid value.
            int trapPort = 162;
            String text = this.trapPortField.getText().trim();
            if (p == 0) {
                if (text.length() > 0) {
                    trapPort = Integer.parseInt(this.trapPortField.getText().trim());
                }

                text = new String(this.passwordField.getPassword());
            }

            String password = text;
            // The check box states are passed on as the strings "true" and "false", not as
            // booleans.
            String trapFlag = "false";
            if (this.trapCheckBox.isSelected()) {
                trapFlag = "true";
            }

            String informFlag = "false";
            boolean selected = this.informCheckBox.isSelected();
            if (p == 0) {
                if (selected) {
                    informFlag = "true";
                }

                // setGeneral reports whether the values were accepted; only then are they saved
                // and the logging level applied.
                selected = this.settings.setGeneral(port, host, trapPort, password, trapFlag, informFlag);
            }

            boolean saved = selected;
            if (p == 0) {
                if (saved) {
                    this.settings.saveGeneral();
                    Logger2.setLevel(logLevel);
                }

                // 2、移除 SNMP V3 trap senders
                this.settings.removeSnmpV3TrapSenders("trapSender");
            }

            // 3、保存 Trap 配置信息
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            // The trap rows are saved from the current table model even when setGeneral returned
            // false.
            this.settings.saveTraps(model);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this.dialog, MibBrowserUtil.getString("Invalid value."), "Error", 0);
            return;
        }

        // These static panel references are cleared only after every step above completed without
        // an exception; the dialog is then disposed.
        SettingsPanels._generalSettingPanel = null;
        SettingsPanels._smtpSettingPanel = null;
        SettingsPanels._snmpSettingPanel = null;
        this.dialog.dispose();
    }
}
