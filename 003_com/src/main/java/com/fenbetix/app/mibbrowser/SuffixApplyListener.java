/*
 * Applies the suffix typed into a SuffixDialog to the OID in column 0 of every row of the dialog's
 * table model, then disposes the dialog. An empty entry or a null model clears the field and keeps
 * the dialog open. A suffix that fails isSuffixValidate shows a message and leaves the text in
 * place for correction.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SuffixApplyListener implements ActionListener
{
    final SuffixDialog suffixDialog;

    SuffixApplyListener(SuffixDialog suffixDialog) {
        this.suffixDialog = suffixDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        boolean goClose = true;
        String suffix = SuffixDialog.adjustInputString(suffixDialog._suffixField.getText().trim());
        if (suffix.length() > 0) {
            if (suffixDialog._model != null) {
                if (SuffixDialog.isSuffixValidate(suffix)) {
                    for (int row = 0; row < suffixDialog._model.getRowCount(); row++) {
                        String oid = suffixDialog._model.getValueAt(row, 0).toString();
                        // When needUpdateSuffix holds, everything from the first dot onward is
                        // replaced, so "ifIndex.3" keeps "ifIndex" in front of the adjusted
                        // suffix. Otherwise the suffix is appended to the whole OID.
                        if (SuffixDialog.needUpdateSuffix(oid)) {
                            oid = oid.substring(0, oid.indexOf("."))
                                    + SuffixDialog.adjustInputString(suffix);
                        } else {
                            oid += SuffixDialog.adjustInputString(suffix);
                        }
                        suffixDialog._model.setValueAt(oid, row, 0);
                        goClose = true;
                    }
                } else {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            MibBrowserUtil.getString("Suffix is illeagal."));
                    suffixDialog._suffixField.requestFocus();
                    return;
                }
            } else {
                goClose = false;
            }
        } else {
            goClose = false;
        }
        // Focus returns to the emptied field only on the paths that keep the dialog open.
        if (goClose) {
            suffixDialog.dispose();
            return;
        } else {
            suffixDialog._suffixField
                    .setText("");
        }
        suffixDialog._suffixField.requestFocus();
    }
}
