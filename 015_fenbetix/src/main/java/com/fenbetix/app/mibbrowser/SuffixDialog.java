/*
 * Builds a modal dialog where the user types an OID suffix to add to or update in every variable
 * binding of an lq model. The constructor builds the whole layout through showDialog(), which
 * pre-fills the field with the part after the first dot of row 0, column 0 when that cell starts
 * with a letter. OK and Cancel are handled by y and z, which receive this dialog. The static
 * helpers turn the input into a dotted form and check that it is only dot-number groups.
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

class SuffixDialog extends JDialog {
	private javax.swing.JTextField _suffixField = new javax.swing.JTextField(30);
    private lq _model;

    public SuffixDialog(Frame frame, lq model) {
        // Passing true makes the dialog modal to the given frame.
        super(frame, true);
        _model = model;
        showDialog();
    }

    // Makes the suffix start with a dot and drops any trailing dots
    private static String adjustInputString(String text) {
        int num;
        // An empty string is returned unchanged, so the first-character check below never meets an
        // empty string.
        if (text.length() == 0) {
            return text;
        }
        num = text.charAt(0);

        if (num != '.') {
            text = "." + text;
        }

        // Removes trailing dots one at a time: "1.2.." becomes ".1.2.." and then ".1.2"; the
        // length guard stops input made only of dots at "".
        for (num = text.length(); num > 0; num = text.length()) {
            if (text.charAt(text.length() - 1) == '.') {
                text = text.substring(0, text.length() - 1);
            } else {
                break;
            }
        }

        return text;
    }

    private static boolean needUpdateSuffix(String text) {
        // Needs a non-empty string; "ifDescr.3" gives true, "1.3.6" gives false because it starts
        // with a digit.
        boolean b = Character.isLetter(text.charAt(0));
        if (b) {
            b = text.indexOf(".") > 0;
        }
        return b;
    }

    private static boolean isSuffixValidate(String text) {
        // The whole text must be one or more dot-digits groups: ".1.2" matches, "1.2" and ".1." do
        // not.
        return Pattern.matches("([.](\\d+))+", text);
    }

    public void showDialog() {
        setSize(500, 150);
        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        javax.swing.JLabel label = new javax.swing.JLabel("Add/Update Suffix to all Variable Bindings: ");

        if (_model != null && _model.getRowCount() > 0) {
            String text = _model.getValueAt(0, 0).toString();
            if (needUpdateSuffix(text)) {
                // Keeps the text from the first dot on, so "ifDescr.3" fills the field with ".3".
                _suffixField.setText(text.substring(text.indexOf(".")));
            }
        }
        javax.swing.JButton okButton = new javax.swing.JButton("OK");
        // Makes Enter in the dialog act as OK.
        getRootPane().setDefaultButton(okButton);
        javax.swing.JButton cancelButton = new javax.swing.JButton("Cancel");

        okButton.addActionListener(new y(this));
        cancelButton.addActionListener(new z(this));
        JPanel topPanel = new JPanel();
        JPanel bottonPanel = new JPanel();
        topPanel.add(label);
        topPanel.add(_suffixField);

        bottonPanel.add(okButton);
        bottonPanel.add(cancelButton);

        container.add(topPanel, BorderLayout.CENTER);
        container.add(bottonPanel, BorderLayout.SOUTH);
    }
}
