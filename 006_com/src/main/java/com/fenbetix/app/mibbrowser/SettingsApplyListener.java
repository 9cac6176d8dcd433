/*
 * Applies the Options dialog: it reads every field into the config's general settings, saves the
 * MIB, agent and trap tables, and closes the dialog. All integer fields are parsed as arguments
 * before setGeneral runs, so a single bad entry means nothing is stored. In that case an error is
 * shown and the dialog stays open for correction.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class SettingsApplyListener implements ActionListener {
   private final OptionsDialog dialog;

   SettingsApplyListener(OptionsDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      int state = MainFrame.state;

      try {
         String loggingLevel = OptionsDialog.getLoggingLevelCombo(this.dialog).getSelectedItem().toString();
         int charsetIndex = OptionsDialog.getCharsetCombo(this.dialog).getSelectedIndex();
         // When MainFrame.state is 0 this is true or false, taken from the minimize-to-tray box;
         // otherwise it is always false.
         String webDavEnabled = state != 0
            ? "false"
            : (
               state != 0
                  ? null
                  : (OptionsDialog.getMinimizeToTrayBox(this.dialog).isSelected() ? "true" : "false")
            );
         // Each Integer.parseInt throws NumberFormatException on text such as 3a or an empty
         // field, which jumps to the catch below before setGeneral or storeGeneralResult is
         // called.
         OptionsDialog.storeGeneralResult(
            this.dialog,
            OptionsDialog.getConfig()
               .setGeneral(
                  Integer.parseInt(OptionsDialog.getSnmpRetriesField(this.dialog).getText()),
                  Integer.parseInt(OptionsDialog.getSnmpTimeoutField(this.dialog).getText()),
                  OptionsDialog.getLenientParsingBox(this.dialog).isSelected(),
                  loggingLevel,
                  Integer.parseInt(OptionsDialog.getDefaultTrapPortField(this.dialog).getText()),
                  Integer.parseInt(OptionsDialog.getMaxTokenField(this.dialog).getText()),
                  OptionsDialog.getSingleTreeRootBox(this.dialog).isSelected(),
                  -1,
                  charsetIndex,
                  Integer.parseInt(OptionsDialog.getMaxGraphDataField(this.dialog).getText()),
                  Integer.parseInt(OptionsDialog.getNonRepeatersField(this.dialog).getText()),
                  Integer.parseInt(OptionsDialog.getMaxRepetitionsField(this.dialog).getText()),
                  webDavEnabled
               )
         );
         if (state == 0) {
            // General settings are written and the logger level is changed only when
            // isIgnoreEvents reports true.
            if (OptionsDialog.isIgnoreEvents(this.dialog)) {
               OptionsDialog.getConfig().saveGeneral();
               Logger2.setLevel(loggingLevel);
            }

            OptionsDialog.applyAgentDefaults(this.dialog);
         }

         DefaultTableModel mibTableModel = (DefaultTableModel)OptionsDialog.getMibFileTable(this.dialog).getModel();
         boolean changed = OptionsDialog.getConfig().isMibsChanged(mibTableModel);
         // In this path the MIBs are saved only when isMibsChanged found a difference, while
         // removeOthers always receives that flag; in the other state they are saved
         // unconditionally.
         if (state == 0) {
            OptionsDialog.getConfig().removeOthers(changed);
            if (changed) {
               OptionsDialog.getConfig().saveMibs(mibTableModel);
            }
         } else {
            OptionsDialog.getConfig().saveMibs(mibTableModel);
         }

         DefaultTableModel agentTableModel = (DefaultTableModel)OptionsDialog.getAgentTable(this.dialog).getModel();
         OptionsDialog.getConfig().saveAgents(agentTableModel);
         DefaultTableModel trapTableModel = (DefaultTableModel)OptionsDialog.getTrapTable(this.dialog).getModel();
         OptionsDialog.getConfig().saveTraps(trapTableModel);
      } catch (NumberFormatException ex) {
         JOptionPane.showMessageDialog(
            this.dialog, MibBrowserUtil.getString("Input Error!\nOnly accept integer in some text fields."), "Error", 0
         );
         // Returning here skips dispose, so the user can correct the field.
         return;
      }

      // Reached only after every save has returned without a parse error.
      this.dialog.dispose();
   }
}
