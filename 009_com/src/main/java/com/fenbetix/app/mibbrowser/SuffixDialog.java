package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 *        Dialog to add or update a suffix on all the variable bindings.
 *        The suffix is prefilled from the first value of the model and can be modified.
 */
class SuffixDialog extends JDialog
{

    JTextField _suffixField;
    ReadOnlyTableModel _model;

    public SuffixDialog(Frame frame, ReadOnlyTableModel model) {
        super(frame, true);
        // Field and model must exist before showDialog runs, because it reads the model and
        // prefills this field.
        this._suffixField = new JTextField(30);
        this._model = model;
        this.showDialog();
    }

    /**
     * @param szSuffix dot-separated digits extracted from OID of the variable
     * @return string that begins with a dot and ends without a dot
     */
    static String adjustInputString(String szSuffix) {
        String[] state = RuntimeState.getState();
        boolean lengthChecked;
        int length = szSuffix.length();
        if (state == null) {
            if (length == 0) {
                return szSuffix;
            }
            // Holds the first character's code here, not a length, so it can be compared with '.'
            // (46) below.
            length = szSuffix.charAt(0);
        }

        if (state == null) {
            if (length != 46) {
                szSuffix = "." + szSuffix;
            }
            lengthChecked = false;
        } else {
            lengthChecked = true;
        }

        while (true) {
            if (lengthChecked) {
                String szS;
                if (length > 0) {
                    szS = szSuffix;
                    if (state != null || state != null) {
                        return szS;
                    }

                    // strip a trailing dot and check the new length again
                    if (szS.charAt(szSuffix.length() - 1) == 46) {
                        szSuffix = szSuffix.substring(0, szSuffix.length() - 1);
                        if (state == null) {
                            lengthChecked = false;
                            continue;
                        }
                    }
                }

                szS = szSuffix;
                return szS;
            }

            length = szSuffix.length();
            lengthChecked = true;
        }
    }

    /**
     * @param szString to judge whether update the string to suffix
     * @return if update the string
     */
    static boolean needUpdateSuffix(String szString) {
        String[] state = RuntimeState.getState();
        boolean isLetter = Character.isLetter(szString.charAt(0));
        if (state == null) {
            if (isLetter) {
                // A dot at index 0 does not count; there must be text before it.
                int dotIndex = szString.indexOf(".");
                if (state != null) {
                    return dotIndex != 0;
                }
                if (dotIndex > 0) {
                    return true;
                }
            }
            isLetter = false;
        }

        return isLetter;
    }

    /**
     * @param _szSuffix the input string
     * @return if szSuffix is begin with dot, and dot-delimited
     */
    static boolean isSuffixValidate(String _szSuffix) {
        return Pattern.matches("([.](\\d+))+" , _szSuffix);
    }

    /**
     * Builds the content but does not make the dialog visible.
     */
    public void showDialog() {
        String[] state = RuntimeState.getState();
        this.setSize(500, 150);
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        JLabel label = new JLabel("Add/Update Suffix to all Variable Bindings: ");
        Object value = this._model;

        label192:
        {
            // With no model or no rows, the field is left empty.
            if (state == null) {
                if (value == null) {
                    break label192;
                }
                value = this._model;
            }

            if (state == null) {
                if (((ReadOnlyTableModel) value).getRowCount() <= 0) {
                    break label192;
                }
                value = this._model.getValueAt(0, 0);
            }

            String text = value.toString();
            if (needUpdateSuffix(text)) {
                // Keeps everything from the first dot onward, so "sysDescr.0" prefills ".0".
                this._suffixField.setText(text.substring(text.indexOf(".")));
            }
        }

        JButton okButton = new JButton("OK");
        this.getRootPane().setDefaultButton(okButton);
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(new SuffixApplyListener(this));
        cancelButton.addActionListener(new DisposeActionListener(this));
        JPanel inputPanel = new JPanel();
        JPanel buttonPanel = new JPanel();
        inputPanel.add(label);
        inputPanel.add(this._suffixField);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        contentPane.add(inputPanel, "Center");
        contentPane.add(buttonPanel, "South");
    }
}
