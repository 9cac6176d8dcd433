/*
 * Applies and saves everything in the options dialog when its save button fires. General settings
 * are read from the dialog's fields and passed to the dialog's config. The MIB list, agent table,
 * SMTP pane and the config itself are then saved in that order. Mode 0 skips the general settings,
 * SMTP and the final config save. A non-integer in a numeric field shows an error and leaves the
 * dialog open; success disposes it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class SaveSettingsListener implements ActionListener {
    final MibBrowserOptionsDialog dialog;

    SaveSettingsListener(MibBrowserOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        int mode = BuildMode.getMode();

        try {
            String loggingLevel = this.dialog._loggingLevel.getSelectedItem().toString();
            int charsetValue = this.dialog._charset.getSelectedIndex();
            int currentFont = this.dialog._fonts.getSelectedIndex();
            int currentSize = this.dialog._fontSizes.getSelectedIndex();
            String isMinimize = "false";
            // The minimize checkbox is read only outside mode 0; otherwise the value stays
            // "false".
            if (mode != 0 && this.dialog._isMinimizeToSystemTrap.isSelected()) {
                isMinimize = "true";
            }

            String isPlaySnd = "false";
            if (mode != 0) {
                // _isPlaySound may be null, and then sound stays "false".
                if (this.dialog._isPlaySound != null) {
                    if (this.dialog._isPlaySound.isSelected()) {
                        isPlaySnd = "true";
                    } else {
                        isPlaySnd = "false";
                    }
                }

                // Every parseInt runs while the arguments are built, before setGeneral is entered,
                // so one bad field stops the save before any setting is written. Only the two
                // max-repetition fields are trimmed, so " 5" in the retries field throws.
                this.dialog._isChanged = this.dialog._config.setGeneral(
                        Integer.parseInt(this.dialog._snmpRetries.getText()),
                        Integer.parseInt(this.dialog._snmpTimeout.getText()),
                        this.dialog._lenientParsing.isSelected(), loggingLevel,
                        Integer.parseInt(this.dialog._trapPort.getText()),
                        Integer.parseInt(this.dialog._trapOidDisplay.getText()),
                        this.dialog._singleTreeRoot.isSelected(), -1, charsetValue,
                        Integer.parseInt(this.dialog._maxSeriesItem.getText()),
                        Integer.parseInt(this.dialog._nonRepeaters.getText()),
                        Integer.parseInt(this.dialog._maxRepetitions.getText().trim()),
                        Integer.parseInt(this.dialog._maxRepetitionsWalk.getText().trim()),
                        isMinimize, isPlaySnd, currentFont, currentSize);

                // setGeneral's return says whether anything differed; only then are the general
                // settings written and the new logging level applied.
                if (this.dialog._isChanged) {
                    this.dialog._config.saveGeneral(false);
                    Logger2.setLevel(loggingLevel);
                }

                this.dialog.saveAgentDP();
            }

            DefaultTableModel model = (DefaultTableModel) this.dialog._mibTable.getModel();
            // Outside mode 0, the MIB list is written only when it differs from the config; mode 0
            // writes it unconditionally.
            boolean mibChanged = this.dialog._config.isMibsChanged(model);
            if (mode != 0) {
                this.dialog._config.removeOthers(mibChanged);
                if (mibChanged) {
                    this.dialog._config.saveMibs(model);
                }
            } else {
                this.dialog._config.saveMibs(model);
            }

            model = (DefaultTableModel) this.dialog._agentTable.getModel();
            // Agents are saved from the table in every mode, before the SMTP pane and the final
            // config save.
            AgentRegistry.getInstance().saveAgents(model);
            if (mode != 0) {
                if (this.dialog._smtpPane != null) {
                    this.dialog._smtpPane.saveIfChanged();
                }

                this.dialog._config.save(true);
            }
        } catch (NumberFormatException exp) {
            JOptionPane.showMessageDialog(this.dialog,
                                          MibBrowserUtil.getString("Input Error!\nOnly accept integer in some text fields."),
                                          "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        this.dialog.dispose();
    }
}
