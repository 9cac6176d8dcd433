/*
 * Turns the options dialog's five USM controls on or off together: the user field and the
 * authentication and privacy algorithm combos and password fields. The choice depends on the
 * version combo's selected index.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Listener for the version combo box; the USM fields are only enabled for index 2
class VersionComboListener implements ActionListener {
    VersionComboListener(MibBrowserOptionsDialog dialog) {
      this.dialog = dialog;
    }
  
    public void actionPerformed(ActionEvent ae) {
      int version = MibBrowserOptionsDialog.getVersionCombo(dialog).getSelectedIndex();
      // Any other index, including -1 when nothing is selected, falls through and disables all
      // five; the return stops the block below from undoing the enabling.
      if (version == 2) {
          MibBrowserOptionsDialog.getUsmUserField(dialog).setEnabled(true);
          MibBrowserOptionsDialog.getAuthAlgorithmCombo(dialog).setEnabled(true);
          MibBrowserOptionsDialog.getAuthPasswordField(dialog).setEnabled(true);
          MibBrowserOptionsDialog.getPrivacyAlgorithmCombo(dialog).setEnabled(true);
          MibBrowserOptionsDialog.getPrivacyPasswordField(dialog).setEnabled(true);
          return;
      }
      MibBrowserOptionsDialog.getUsmUserField(dialog).setEnabled(false);
      MibBrowserOptionsDialog.getAuthAlgorithmCombo(dialog).setEnabled(false);
      MibBrowserOptionsDialog.getAuthPasswordField(dialog).setEnabled(false);
      MibBrowserOptionsDialog.getPrivacyAlgorithmCombo(dialog).setEnabled(false);
      MibBrowserOptionsDialog.getPrivacyPasswordField(dialog).setEnabled(false);
    }
	
	final MibBrowserOptionsDialog dialog;
  }
