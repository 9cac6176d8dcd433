/*
 * Builds a modal dialog where the user types a dotted numeric suffix to add to, or replace on, all
 * variable bindings in the given table model. The constructor stores the model and builds the
 * components right away. When the first row's first cell already carries a suffix, the field is
 * prefilled with it. OK goes to SuffixApplyListener and Cancel to SuffixCancelListener, each
 * handed this dialog. The static helpers normalize typed input and test it against the suffix
 * pattern.
 */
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

@SuppressWarnings("javadoc")
class AddSuffixDialog extends JDialog {

    JTextField _suffixField = new JTextField(30);
    MibTableModel _model;

    public AddSuffixDialog(Frame owner, MibTableModel model) {
        super(owner, true);
        this._model = model;
        showDialog();
    }

    /**
     * Puts a leading dot on non-empty input and drops all trailing dots. For example, "1.3."
     * becomes ".1.3" and "..." becomes the empty string, while empty input comes back unchanged.
     */
    static String adjustInputString(String str) {
        int lengthTmp = str.length();
        if (lengthTmp == 0) {
            return str;
        }
        int firChar = str.charAt(0);
        if (firChar != '.') {
            str = "." + str;
        }
        // strip trailing dots
        while (str.length() > 0 && str.charAt(str.length() - 1) == '.') {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * True when the name starts with a letter and has a dot after its first character, so
     * "ifIndex.2" passes but ".1.3" does not.
     */
    static boolean needUpdateSuffix(String rowIndexString) {
        return Character.isLetter(rowIndexString.charAt(0)) && rowIndexString.indexOf(".") > 0;
    }

    /**
     * The whole string must be one or more groups of a dot followed by digits: ".1.2" passes,
     * while "1.2" and ".1." fail.
     */
    static boolean isSuffixValidate(String suffixString) {
        return Pattern.matches("([.](\\d+))+", suffixString);
    }

    public void showDialog() {
        this.setSize(500, 150);
        Container c = getContentPane();
        c.setLayout(new BorderLayout());
        JLabel jLabel = new JLabel("Add/Update Suffix to all Variable Bindings: ");
        if (_model != null && _model.getRowCount() > 0) {
            String rowIndexString = _model.getValueAt(0, 0).toString();
            if (needUpdateSuffix(rowIndexString)) {
                int startIndex = rowIndexString.indexOf(".");
                // Prefills with everything from the first dot onward, so "ifIndex.2" gives ".2".
                _suffixField.setText(rowIndexString.substring(startIndex));
            }
        }
        JButton okButton = new JButton("OK");
        this.getRootPane().setDefaultButton(okButton);
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(new SuffixApplyListener(this));
        cancelButton.addActionListener(new SuffixCancelListener(this));
        JPanel inputPanel = new JPanel();
        JPanel buttonPanel = new JPanel();
        inputPanel.add(jLabel);
        inputPanel.add(_suffixField);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        c.add(inputPanel, BorderLayout.CENTER);
        c.add(buttonPanel, BorderLayout.SOUTH);
    }
}
