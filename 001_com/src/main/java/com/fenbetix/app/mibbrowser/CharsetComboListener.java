/*
 * Copies the selected index of the options dialog's charset combo box into
 * MibBrowserConfig.setCharset each time the combo fires an action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Listener for the charset combo box
class CharsetComboListener implements ActionListener {
    CharsetComboListener(MibBrowserOptionsDialog dialog) {
      this.dialog = dialog;
    }
  
    public void actionPerformed(ActionEvent ae) {
      int c = MibBrowserOptionsDialog.getCharsetCombo(dialog).getSelectedIndex();
	  MibBrowserConfig.setCharset(c);
    }
	final MibBrowserOptionsDialog dialog;
}
