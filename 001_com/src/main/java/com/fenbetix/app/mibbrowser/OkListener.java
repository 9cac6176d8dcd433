/*
 * Handles the options dialog's OK button. It gathers the general settings into
 * MibBrowserConfig.setGeneral, saves them and the log level when they changed, and applies the
 * dialog's changes. It then updates the stored MIB list, saves the agent table and closes the
 * dialog. A non-integer in any numeric field shows an error and leaves the dialog open.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class OkListener implements ActionListener {
   final MibBrowserOptionsDialog dialog;

   OkListener(MibBrowserOptionsDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent ae) {
      boolean flag = MainFrame.controlFlag != 0;

      try {
         String e = MibBrowserOptionsDialog.getLogLevelComboBox(this.dialog).getSelectedItem().toString();
         int charset = MibBrowserOptionsDialog.getCharsetComboBox(this.dialog).getSelectedIndex();
         // setGeneral takes this option as the string "true" or "false".
         String mi = "false";
         if (flag || MibBrowserOptionsDialog.getMiCheckBox(this.dialog).isSelected()) {
            mi = "true";
         }

         if (flag) {
            mi = "false";
         }

         // Every Integer.parseInt here is an argument, evaluated before setGeneral runs, so bad
         // input throws before any setting is changed. setGeneral's return value becomes the
         // dialog's changed flag, which is read just below.
         MibBrowserOptionsDialog.setGeneralChanged(this.dialog, MibBrowserOptionsDialog.getConfig().setGeneral(Integer.parseInt(MibBrowserOptionsDialog.getFirstIntField(this.dialog).getText()), Integer.parseInt(MibBrowserOptionsDialog.getSecondIntField(this.dialog).getText()), MibBrowserOptionsDialog.getFirstCheckBox(this.dialog).isSelected(), e, Integer.parseInt(MibBrowserOptionsDialog.getThirdIntField(this.dialog).getText()), Integer.parseInt(MibBrowserOptionsDialog.getFourthIntField(this.dialog).getText()), MibBrowserOptionsDialog.getSecondCheckBox(this.dialog).isSelected(), -1, charset, Integer.parseInt(MibBrowserOptionsDialog.getFifthIntField(this.dialog).getText()), Integer.parseInt(MibBrowserOptionsDialog.getSixthIntField(this.dialog).getText()), Integer.parseInt(MibBrowserOptionsDialog.getSeventhIntField(this.dialog).getText()), mi));
         MibBrowserOptionsDialog target = this.dialog;
         if (!flag) {
            if (MibBrowserOptionsDialog.isGeneralChanged(target)) {
               MibBrowserOptionsDialog.getConfig().saveGeneral();
               Logger2.setLevel(e);
            }

            MibBrowserOptionsDialog.applyChanges(this.dialog);
            target = this.dialog;
         }

         DefaultTableModel mibModel = (DefaultTableModel)MibBrowserOptionsDialog.getMibTable(target).getModel();
         // With MainFrame.controlFlag at zero, removeOthers runs on every OK, given whether the
         // MIB table differs from the config. The MIB list itself is saved only when it differs.
         boolean loadPassed = MibBrowserOptionsDialog.getConfig().isMibsChanged(mibModel);
         MibBrowserConfig config = MibBrowserOptionsDialog.getConfig();
         if (!flag) {
            config.removeOthers(loadPassed);
            if (loadPassed) {
               config = MibBrowserOptionsDialog.getConfig();
               config.saveMibs(mibModel);
            }
         } else {
            config.saveMibs(mibModel);
         }

         DefaultTableModel agentModel = (DefaultTableModel)MibBrowserOptionsDialog.getAgentTable(this.dialog).getModel();
         // Agents are saved on every successful OK, even when nothing in their table changed.
         AgentRegistry.getInstance().saveAgents(agentModel);
      } catch (NumberFormatException ex) {
         // Message type 0 is JOptionPane.ERROR_MESSAGE; returning here skips dispose so the user
         // can correct the field.
         JOptionPane.showMessageDialog(this.dialog, MibBrowserUtil.getString("Input Error!\nOnly accept integer in some text fields."), "Error", 0);
         return;
      }

      this.dialog.dispose();
   }
}
