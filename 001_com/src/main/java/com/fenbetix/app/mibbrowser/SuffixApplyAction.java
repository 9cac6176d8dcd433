/*
 * Appends an OID suffix typed in the suffix dialog to every OID in column 0 of the dialog's table,
 * then closes the dialog. The suffix is trimmed and formatted and must be numeric. It replaces the
 * tail of a symbolic OID and is appended to any other OID. An empty suffix, or a dialog with no
 * table, clears the field instead.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SuffixApplyAction implements  ActionListener {
    final SuffixDialog owner;

    SuffixApplyAction(SuffixDialog owner) {
        this.owner = owner;
    }  //end SuffixApplyAction

    public void actionPerformed(ActionEvent e) {
        String suffix = SuffixDialog.formatOid(SuffixDialog.getSuffixField(owner).getText().trim());
        if(!MainFrame.l) {
            if (suffix.length() > 0) {
                if(!MainFrame.l)
                    if (SuffixDialog.getTable(owner) != null) {
                        // A non-numeric suffix shows an error and returns focus to the field
                        // without changing the table.
                        boolean valid = SuffixDialog.checkNumericOid(suffix);
                        if(!MainFrame.l)
                            if (!valid) {
                                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Suffix is illeagal."));
                                SuffixDialog.getSuffixField(owner).requestFocus();
                                return;
                            }
                        for(int i = 0; !MainFrame.l && i<SuffixDialog.getTable(owner).getRowCount(); ++i) {
                            String v = SuffixDialog.getTable(owner).getValueAt(i, 0).toString();
                            if(!MainFrame.l) {
                                // For a value that checkSymbolicOid accepts, everything from its
                                // first dot is replaced by the formatted suffix; e.g. "sysDescr.0"
                                // becomes "sysDescr" followed by the suffix. Any other value gets
                                // the suffix appended to its whole text.
                                if (SuffixDialog.checkSymbolicOid(v))
                                    v = v.substring(0, v.indexOf(".")) +
                                            SuffixDialog.formatOid(suffix);
                                else
                                    v += SuffixDialog.formatOid(suffix);
                                SuffixDialog.getTable(owner).setValueAt(v, i, 0);
                            }
                        }
                        owner.dispose();
                        return;
                    }   //end if
                // Without a table, the field is cleared and refocused at the end for new input.
                SuffixDialog.getSuffixField(owner).setText("");
            }
            else {
                SuffixDialog.getSuffixField(owner).setText("");
            }
        }
        SuffixDialog.getSuffixField(owner).requestFocus();
    }
}
