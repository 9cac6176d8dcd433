/*
 * Apply-button handler for AddSuffixDialog. It appends the entered OID suffix to each OID in
 * column 0 of the dialog's table model and then closes the dialog. This works only when
 * BuildMode.getModeCode() returns 0.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

  class SuffixApplyListener implements ActionListener {
    final AddSuffixDialog dialog;
    SuffixApplyListener(AddSuffixDialog d) {
      dialog = d;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

      int b = BuildMode.getModeCode();

      String sf = "";
      String input_suffix = dialog._suffixField.getText().trim();
      sf = AddSuffixDialog.adjustInputString(input_suffix);

      if (b == 0) {
        if (sf.length() > 0) {
          if (dialog._model != null) {

            // An invalid suffix keeps the dialog open with a message and puts focus back in the
            // field; an empty suffix or a null model instead clears the field.
            if (AddSuffixDialog.isSuffixValidate(sf)) {
              for (int k=0; k<dialog._model.getRowCount(); k++) {
                String oid = dialog._model.getValueAt(k, 0).toString();

                // When needUpdateSuffix accepts the OID, everything from its first '.' is dropped
                // before appending, so "abc.0" becomes "abc" plus the suffix; otherwise the suffix
                // goes after the whole OID. The already adjusted sf passes through
                // adjustInputString again.
                if (AddSuffixDialog.needUpdateSuffix(oid)) {
                  oid = oid.substring(0, oid.indexOf("."));
                  oid += AddSuffixDialog.adjustInputString(sf);
                }
                else {
                  oid = oid + AddSuffixDialog.adjustInputString(sf);
                }
                dialog._model.setValueAt(oid, k, 0);
              }
              dialog.dispose();
              return;
            }
            else {
              JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Suffix is illeagal."));
              dialog._suffixField.requestFocus();
              return;
            }
          }
          else {
            dialog._suffixField.setText("");
          }
        }
        else{
          dialog._suffixField.setText("");
        }
      }
      // Reached whenever no rows were updated, returning focus to the field for another try.
      dialog._suffixField.requestFocus();
    }
  }
