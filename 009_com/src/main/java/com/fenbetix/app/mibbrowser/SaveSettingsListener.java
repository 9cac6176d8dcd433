/*
 * Applies the options dialog: it reads the general settings from its fields, saves them and sets
 * the logging level only when setGeneral reports a change, then saves agent defaults, the MIB list
 * when it changed, the agent table and SMTP settings before a final config save and closing the
 * dialog. A non-integer numeric field shows an error and keeps the dialog open.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class SaveSettingsListener
        implements ActionListener
{
    SaveSettingsListener(OptionsDialog aDialog)
    {
        dialog = aDialog;
    }

    public void actionPerformed(ActionEvent evt)
    {
        try
        {
            String loggingLevel = dialog._loggingLevel.getSelectedItem()
                    .toString();
            int charsetIndex = dialog._charset.getSelectedIndex();
            int fontIndex = dialog._fonts.getSelectedIndex();
            int fontSizeIndex = dialog._fontSizes.getSelectedIndex();

            String isMinimizeToSysTray = "false";
            if (dialog._isMinimizeToSystemTrap.isSelected())
            {
                isMinimizeToSysTray = "true";
            }

            String isPalySound = "false";
            // _isPlaySound may be null, in which case "false" is passed.
            if (dialog._isPlaySound != null)
            {
                isPalySound = dialog._isPlaySound.isSelected() ? "true" :
                        "false";
            }

            // All Integer.parseInt calls run before setGeneral is entered, so a bad field throws
            // before any setting is stored. Only the two repetition fields are trimmed; spaces
            // around any other number make parsing fail.
            dialog._isChanged = dialog._config.setGeneral(
                    Integer.parseInt(dialog._snmpRetries.getText()),
                    Integer.parseInt(dialog._snmpTimeout.getText()),
                    dialog._lenientParsing.isSelected(), loggingLevel,
                    Integer.parseInt(dialog._trapPort.getText()),
                    Integer.parseInt(dialog._trapOidDisplay.getText()),
                    dialog._singleTreeRoot.isSelected(), -1,
                    charsetIndex,
                    Integer.parseInt(dialog._maxSeriesItem.getText()),
                    Integer.parseInt(dialog._nonRepeaters.getText()),
                    Integer.parseInt(dialog._maxRepetitions.getText()
                            .trim()),
                    Integer.parseInt(dialog._maxRepetitionsWalk.getText()
                            .trim()),
                    isMinimizeToSysTray, isPalySound, fontIndex,
                    fontSizeIndex);

            if (dialog._isChanged)
            {
                dialog._config.saveGeneral(false);
                Logger2.setLevel(loggingLevel);
            }

            dialog.saveAgentDP();

            DefaultTableModel mibTableModel = (DefaultTableModel) dialog._mibTable
                    .getModel();
            boolean isMibsChanged = dialog._config.isMibsChanged(mibTableModel);

            // removeOthers is told whether the MIB list changed, and runs before saveMibs writes
            // the new list.
            dialog._config.removeOthers(isMibsChanged);
            // only when the mibs data are change, it will be saved to HD
            if (isMibsChanged)
            {
                dialog._config.saveMibs(mibTableModel);
            }

            DefaultTableModel agent_tableModel = (DefaultTableModel) dialog._agentTable
                    .getModel();
            AgentConfig config = AgentConfig.getInstance();
            config.saveAgents(agent_tableModel);

            if (dialog._smtpPane != null)
            {
                dialog._smtpPane.saveIfChanged();
            }
            // save(true) follows the partial saves above whether or not setGeneral reported a
            // change.
            dialog._config.save(true);

        }
        catch (NumberFormatException e)
        {
            // The dialog stays open so the user can correct the field.
            JOptionPane.showMessageDialog(dialog, MibBrowserUtil
                    .getString("Input Error!\nOnly accept integer in some "
                            + "text fields."), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        dialog.dispose();
    }

    final OptionsDialog dialog;
}
