/*
 * Dialog for entering an OID suffix to add or update on every variable binding of an
 * InstanceTableModel. The constructor builds the UI at once and prefills the field from the first
 * row's name. OK and Cancel are wired to separate listeners, and static accessors give those
 * listeners the field, the model and the suffix checks.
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
    private JTextField suffixField = new JTextField(30);
    private InstanceTableModel model;

    public SuffixDialog(Frame frame, InstanceTableModel model) {
        super(frame, true);
        this.model = model;
        showDialog();
    }

    /**
     * Adds a leading dot and strips every trailing dot: "1.2." becomes ".1.2", "..." becomes "",
     * and empty text is returned as it is.
     */
    private static String normalizeSuffix(String s) {
        if (s.length() == 0) {
            return s;
        }
        if (s.charAt(0) != '.') {
            s = "." + s;
        }
        // drop all trailing dots
        while (s.length() > 0 && s.charAt(s.length() - 1) == '.') {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * True when the text starts with a letter and has a dot after it, as in "ifDescr.3"; ".1.3"
     * and "ifDescr" give false. The text must be non-empty, because charAt(0) is read first.
     */
    private static boolean startsWithName(String s) {
        boolean result = false;
        if (Character.isLetter(s.charAt(0))) {
            int i = s.indexOf(".");
            if (i > 0) {
                result = true;
            }
        }
        return result;
    }

    private static boolean matchesSuffix(String s) {
        // The whole string must be one or more dot-plus-digits groups: ".1.3.6" matches, while
        // "1.3", ".1." and "" do not.
        return Pattern.matches("([.](\\d+))+", s);
    }


    public void showDialog() {
        setSize(500, 150);
        Container c = getContentPane();
        c.setLayout(new BorderLayout());
        JLabel label = new JLabel("Add/Update Suffix to all Variable Bindings: ");
        // For a first-row name such as "ifDescr.3" the field is prefilled with ".3"; numeric-only
        // names leave it empty.
        if (this.model != null && this.model.getRowCount() > 0) {
            String name = this.model.getValueAt(0, 0).toString();
            if (startsWithName(name)) {
                name = name.substring(name.indexOf("."));
                suffixField.setText(name);
            }
        }

        JButton ok = new JButton("OK");
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(ok);
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(new SuffixApplyListener(this));
        cancel.addActionListener(new CloseActionListener2(this));
        JPanel p = new JPanel();
        JPanel p2 = new JPanel();
        p.add(label);
        p.add(suffixField);
        p2.add(ok);
        p2.add(cancel);
        c.add(p, BorderLayout.CENTER);
        c.add(p2, BorderLayout.SOUTH);
    }

    // accessors used by the dialog's listeners
    static JTextField getSuffixField(SuffixDialog dialog) {
        return dialog.suffixField;
    }

    static String toSuffix(String s) {
        return normalizeSuffix(s);
    }

    static InstanceTableModel getModel(SuffixDialog dialog) {
        return dialog.model;
    }

    static boolean isNumericSuffix(String s) {
        return matchesSuffix(s);
    }

    static boolean hasNamePrefix(String s) {
        return startsWithName(s);
    }
}
