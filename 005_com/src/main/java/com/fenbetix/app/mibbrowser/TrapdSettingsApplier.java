/*
 * Applies the trap-daemon settings dialog. On action it reads the dialog's fields and writes the
 * general settings and the trap table through SnmpSettings. It then clears the cached settings
 * panels, sends the trapd configuration when the server IP is local, restarts the trap receiver
 * and closes the dialog. Any exception while reading or saving shows "Invalid value." and leaves
 * the dialog open, skipping all later steps. settings and trapTable are static, so each new
 * instance replaces the values every instance uses.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.TrapdConfigMessage;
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

public class TrapdSettingsApplier implements ActionListener
{
    private static SnmpSettings settings = null;
    private static GridTable trapTable = null;
    private Dialog dialog;
    private JTextField portField;
    private JTextField addressField;
    private JTextField trapPortField;
    private JPasswordField passwordField;
    private JCheckBox trapsEnabledBox;
    private JCheckBox v3EnabledBox;
    private JCheckBox v3AuthBox;
    private JCheckBox clearTrapsBox;
    private JTextField extraField;

    public TrapdSettingsApplier(SnmpSettings s, GridTable table, Dialog dialog, JTextField portField, JTextField addressField, JTextField trapPortField, JPasswordField passwordField, JCheckBox trapsEnabledBox,

                                JCheckBox v3EnabledBox, JCheckBox v3AuthBox, JCheckBox clearTrapsBox, JTextField extraField)
    {
        settings = s;
        trapTable = table;
        this.dialog = dialog;
        this.portField = portField;
        this.addressField = addressField;
        this.trapPortField = trapPortField;
        this.passwordField = passwordField;
        this.trapsEnabledBox = trapsEnabledBox;
        this.v3EnabledBox = v3EnabledBox;
        this.v3AuthBox = v3AuthBox;
        this.clearTrapsBox = clearTrapsBox;
        this.extraField = extraField;
    }

    public void actionPerformed(ActionEvent e)
    {
        try {
            boolean success;
            // The level is captured before setGeneral and re-applied after a successful
            // saveGeneral.
            String oldLogLevel = settings.getLoggingLevel();
            // A non-numeric port throws NumberFormatException, which is caught below and shown as
            // an invalid value.
            int port = Integer.parseInt(portField.getText());
            String ip = addressField.getText().trim();
            String password;
            int trapPort;

            // The trap port falls back to 162 when its field is blank or whitespace; "  " gives
            // 162 and "1162" gives 1162.
            trapPort = 162;
            password = trapPortField.getText().trim();
            if (password.length() > 0)
                trapPort = Integer.parseInt(trapPortField.getText().trim());
            password = new String(passwordField.getPassword());

            String trapsEnabled = "false";
            if (trapsEnabledBox.isSelected())
                trapsEnabled = "true";
            String v3Enabled = "false";
            if (v3EnabledBox.isSelected())
                v3Enabled = "true";
            String v3Auth = "false";
            if (v3AuthBox.isSelected())
                v3Auth = "true";
            String v3PrivEnabled = "";
            boolean clearTrapd = clearTrapsBox.isSelected();

            // The extra field's text is only used when the clear-traps box is ticked; otherwise an
            // empty string is passed.
            if (clearTrapd) {
                v3PrivEnabled = extraField.getText().trim();
            }

            success = settings.setGeneral(port, ip, trapPort, password, trapsEnabled, v3Enabled, v3Auth, v3PrivEnabled);

            // If setGeneral reports failure, the general settings are not saved, but the
            // trap-sender removal and the trap table save still run.
            if (success) {
                settings.saveGeneral();
                Logger2.setLevel(oldLogLevel);
            }
            settings.removeSnmpV3TrapSenders("trapSender");

            // The table must use a DefaultTableModel; any other model throws ClassCastException
            // and shows the error.
            DefaultTableModel tableModel = (DefaultTableModel)trapTable.getModel();
            settings.saveTraps(tableModel);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(dialog, MibBrowserUtil.getString("Invalid value."), "Error", 0);

            return;
        }

        SettingsManager._generalSettingPanel = null;
        SettingsManager._smtpSettingPanel = null;
        SettingsManager._snmpSettingPanel = null;

        TrapdConfig tc = TrapdConfig.getInstance();

        // With no TrapdConfig instance, only a warning is logged; the receiver restart and the
        // dispose still happen.
        if (tc == null) {
            Logger2.warn("Enterprise edition, but trapd.xml couldn't be found");
        }
        else if (MainFrame.getConfig().isLocalServerIP()) {
            TrapdConfigMessage command = new TrapdConfigMessage(tc);
            TrapConnection tcon = TrapConnection.getInstance();
            tcon.send(command);
            Logger2.info("Sent out trapd.xml object");
        }

        RulesPanel.restartTrapReceiver();

        dialog.dispose();
    }
}
