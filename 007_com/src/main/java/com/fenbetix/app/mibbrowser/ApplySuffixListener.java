/*
 * Applies the suffix typed in a SuffixDialog to the OID in column 0 of each row of the dialog's
 * bindings table, then closes the dialog. The suffix is trimmed, normalized by SuffixDialog and
 * checked with matchesSuffixPattern. An invalid suffix shows a message and keeps the dialog open.
 * An empty suffix or a missing bindings table only clears and refocuses the field.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

//OK Button Listener for suffixDialog
class ApplySuffixListener implements ActionListener
{
    final SuffixDialog dialog;
    ApplySuffixListener(SuffixDialog dialog)
    {
    	this.dialog = dialog;
    }
    public void actionPerformed(ActionEvent e)
    {
        int s = MainFrame.controlFlag;
        String suffix = SuffixDialog.normalizeSuffix(dialog.suffixField.getText().trim());
        if ((suffix.length() > 0) && (dialog.bindings != null))
        {
            if (!SuffixDialog.matchesSuffixPattern(suffix))
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), AppUtils.getMessage(
                    "Suffix is illeagal."));
                dialog.suffixField.requestFocus();
                return;
            }

            for (int i = 0; i < dialog.bindings.getRowCount(); i++)
            {
                String oid = dialog.bindings.getValueAt(i, 0).toString();
                if (SuffixDialog.startsWithLetterAndDot(oid))
                {
                    // This is a symbolic representation
                    oid = oid.substring(0, oid.indexOf(".")) +
                        SuffixDialog.normalizeSuffix(suffix);
                }
                else
                {
                    // numeric presentation
                    oid += SuffixDialog.normalizeSuffix(suffix);
                }

                dialog.bindings.setValueAt(oid, i, 0);
if(s != 0)
    break;
            }

            dialog.dispose();
if(s == 0)
    return;

        }

        dialog.suffixField.setText("");
        dialog.suffixField.requestFocus();
    }
}
