/*
 * Applies the suffix typed in a SuffixDialog to every row of the dialog's table model, then closes
 * the dialog. The text is trimmed, normalised by SuffixDialog.adjustInputString and checked with
 * isSuffixValidate. For each row, needUpdateSuffix decides whether the first-column value has its
 * old suffix replaced or simply gets the suffix appended. Empty input, or a dialog with no model,
 * clears the field instead, and an invalid suffix shows a message and keeps the dialog open.
 * Whenever the dialog stays open, focus returns to the suffix field.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SuffixApplyListener
    implements ActionListener
{

    SuffixApplyListener(SuffixDialog dialog2)
    {
        dialog = dialog2;
    }

    public void actionPerformed(ActionEvent e)
    {
        String as[] = RuntimeState.getState();
        String suffix = SuffixDialog.adjustInputString(dialog._suffixField.getText().trim());
        if (as == null)
        {
            // Blank input never touches the model; the field is cleared for retyping.
            if (suffix.length() > 0)
            {
                if (as == null)
                {
                    if (dialog._model != null)
                    {
                        boolean suffixValidate = SuffixDialog.isSuffixValidate(suffix);
                        if (as != null || as == null)
                        {
                            // Validation happens once, before any row changes, so a rejected
                            // suffix leaves the whole table untouched.
                            if (!suffixValidate)
                            {
                                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                    MibBrowserUtil.getString("Suffix is illeagal."));
                                dialog._suffixField.requestFocus();
                                return;
                            }
                            int i = 0;
                            do
                            {
                                if (i >= dialog._model.getRowCount())
                                {
                                    break;
                                }
                                // Only column 0 is read and rewritten, using its toString form.
                                String value = dialog._model.getValueAt(i, 0).toString();
                                if (as != null || as == null)
                                {
                                    boolean needAdd = SuffixDialog.needUpdateSuffix(value);
                                    if (as != null || as == null)
                                    {
                                        if (needAdd)
                                        {
                                            // Everything from the first dot on is dropped, so
                                            // 'name.0' becomes 'name' followed by the new suffix.
                                            value = value.substring(0, value.indexOf("."));
                                            if (as == null)
                                            {
                                                value = value + SuffixDialog.adjustInputString(suffix);
                                            }
                                        }
                                        else
                                        {
                                            // Values that need no replacement get the suffix
                                            // appended as they are.
                                            value = value + SuffixDialog.adjustInputString(suffix);
                                        }
                                    }
                                    dialog._model.setValueAt(value, i, 0);
                                }
                                i++;
                            } while (as == null);
                            if (as == null)
                            {
                                // Returning right after dispose skips the focus request at the
                                // end.
                                dialog.dispose();
                                return;
                            }
                        }
                    }
                    else
                    {
                        dialog._suffixField.setText("");
                    }
                }
            }
            else
            {
                dialog._suffixField.setText("");
            }
        }
        dialog._suffixField.requestFocus();
    }

    SuffixDialog dialog;
}
