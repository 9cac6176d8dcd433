package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.trapreceiver.ITrapConstants;
import com.bratavik.common.util.ICommonBundle;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.openide.util.NbBundle;

/**
 * Dialog showing facility for configure severity.
 *
 */
public class SeverityDialog extends javax.swing.JDialog
        implements ActionListener, CaretListener {
    // dialog buttons
    private JButton okButton = new JButton(ICommonBundle.OK);
    private JButton cancelButton = new JButton(ICommonBundle.CANCEL);

    // condition text fields
    private JTextField[] conditionFields = {
        new JTextField(),
        new JTextField(),
        new JTextField(),
        new JTextField(),
        new JTextField()
    };

    // hold values of varbind
    private final Object[] comboItems = {"1", "2", "3", "4", "5",  "6", "7",
                                         "8", "9", "10", "11", "12", "13", "14",
                                         "15", "16", "17", "18", "19", "20", "21",
                                         "22", "23", "24", "25", "26", "27", "28",
                                         "29", "30", "31", "32" };
    // display varbind numbers
    private JComboBox varbindCombo = new JComboBox(comboItems);

    /**
     * Holds one condition per field, joined by ":", with "$" standing for an empty field. For
     * example, fields "a", "", "b", "", "" are stored as "a:$:b:$:$:". StringTokenizer skips empty
     * tokens between colons, so without the "$" placeholder the later conditions would shift into
     * the wrong fields.
     */
    private String severityConfig;
    private short varbind;
    /**
     * Set to true only by saveAndClose, so closing with Cancel leaves it false.
     */
    private boolean flag;

    /**
     * Creates a new instance of SeverityDialog
     *
     * @param frame the parent frame
     * @param modal set the dialog mode.
     * @param severityConfig the severity configuration
     * @param varbind the varbind number
     */
    public SeverityDialog(Frame frame, boolean modal, String severityConfig, short varbind) {
        super(frame, modal);
        setTitle(NbBundle.getMessage(SeverityDialog.class, "TITLE_severity_config"));

        this.severityConfig = severityConfig;
        this.varbind = varbind;
        // The fields and layout are built before pack() so that pack sizes the dialog to the
        // finished components.
        buildLayout();
        pack();
    }

    /**
     * Creates dialog.
     */
    private void buildLayout() {
        // populates fields with the current configuration
        populateFields();

        // Even columns hold content (labels 300px, inputs 80px) and odd columns are 8DLU spacers.
        // Even rows hold content and odd rows are 4DLU gaps. There are 17 rows, so row 16 is the
        // last content row.
        FormLayout layout = new FormLayout(
                "FILL:8DLU:NONE,FILL:300PX:NONE,FILL:8DLU:NONE,FILL:80PX:NONE,FILL:8DLU:NONE",
                "CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,"
                + "CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE," +
                "CENTER:4DLU:NONE,"
                + "CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE," +
                "CENTER:4DLU:NONE," +
                "CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,"
                + "CENTER:DEFAULT:NONE,CENTER:4DLU:NONE");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        /*
        // varbind
        */
        CellConstraints cc = new CellConstraints();
        builder.addLabel(NbBundle.getMessage(SeverityDialog.class,
                                    "LABEL_severity_dialog_varbind"),
                    cc.xy(2, 2));
        builder.add(varbindCombo, cc.xy(4, 2));


        /*
        // all conditions
        */
        builder.addLabel(NbBundle.getMessage(SeverityDialog.class,
                                                "MESSAGE_severity_ignorecase"),
                    cc.xy(2, 4));
        // Condition i uses label row 6 + 2 * i, the same row as field i below. Rows 6, 8, 10, 12
        // and 14 hold the five conditions.
        for (int i = 0; i < ITrapConstants.SEVERITY_STRINGS.length; i++) {
            builder.addLabel(NbBundle.getMessage(SeverityDialog.class,
                "MESSAGE_severity_condition",
                ITrapConstants.SEVERITY_STRINGS[i]),
                cc.xy(2, 6 + 2 * i));

        }

        // conditions field
        for (int i = 0; i < conditionFields.length; i++) {
            // The caret listener fires on every edit, so the OK button follows the field contents
            // as the user types.
            builder.add(conditionFields[i], cc.xy(4, 6 + i * 2));
            conditionFields[i].addCaretListener(this);
        }

        /*
        // ok & cancel
        */
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        builder.add(buttonPanel, cc.xy(2, 16));

        getContentPane().add(builder.getPanel());
    }

    /**
     * Populates the varbind and condition fields from the current configuration.
     */
    private void populateFields() {
        // The action commands "ok" and "cancel" must match the strings tested in actionPerformed.
        registerButton(okButton, "ok");
        registerButton(cancelButton, "cancel");

        // populate varbind
        varbindCombo.setSelectedItem(String.valueOf(varbind));

        // populate condition
        if (severityConfig != null) {
            int position = 0;
            for (StringTokenizer tokenizer =
                    new StringTokenizer(severityConfig, ":");
                tokenizer.hasMoreTokens(); ) {
                // Tokens are trimmed, and the "$" placeholder is turned back into an empty field.
                String token = tokenizer.nextToken().trim();
                // handles empty field, replace with ""
                conditionFields[position++].setText(token.equals("$") ? "" : token);
            }
        } else {
            // disable ok button
            okButton.setEnabled(false);
        }
    }

    /**
     * Take action accordingly
     */
    public void actionPerformed(ActionEvent e) {
        String buttonName = e.getActionCommand();
        if (buttonName.equals("ok")) {
            saveAndClose();
        }
        if (buttonName.equals("cancel")) {
            dispose();
        }
    }

    /**
     * Saves data from the dialog to <code>severityConfig</code>, and closes dialog.
     */
    private void saveAndClose() {
        // Every combo item is a decimal string from "1" to "32", so parsing always fits in a
        // short.
        varbind = Short.parseShort(varbindCombo.getSelectedItem().toString());

        // put conditions in a string
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < conditionFields.length; i++) {
            // empty fields are stored as $
            String text = conditionFields[i].getText().length() == 0
                                ? "$"
                                : conditionFields[i].getText();
            // Each condition gets a trailing ":", including the last. StringTokenizer ignores the
            // trailing empty token when the string is read back.
            buffer.append(text).append(":");
        }
        // save config value
        severityConfig = buffer.toString();
        // set success flag
        flag = true;
        dispose();
    }

    /**
     * Invokes as caret changes, handles this event.
     */
    public void caretUpdate(CaretEvent e) {
        // enables the ok button as soon as any condition field is not empty
        for (int i = 0; i < conditionFields.length; i++) {
            // The loop stops at the first non-empty field and leaves OK enabled. If every field is
            // empty, the last check leaves OK disabled.
            okButton.setEnabled(conditionFields[i].getText().length() != 0);
            if (okButton.isEnabled()) {
                break;
            }
        }
        // ":" separates the stored conditions, so OK stays disabled while a condition holds one
        for (int i = 0; i < conditionFields.length; i++) {
            if (conditionFields[i].getText().indexOf(':') >= 0) {
                okButton.setEnabled(false);
            }
        }
    }

    /**
     * This is the convenience method to register button action command and listeners.
     */
    private void registerButton(AbstractButton button, String commandString) {
        button.setActionCommand(commandString);
        button.addActionListener(this);
    }

    /**
     * Returns the success flag, true if all is successfully performed.
     */
    public boolean getFlag() {
        return flag;
    }

    /**
     * Returns the selected varbind number.
     */
    public short getVarbind() {
        return varbind;
    }

    /**
     * Returns the internal severity configuration.
     */
    public String getServerityConfig() {
        // Until OK succeeds, this returns the value passed to the constructor.
        return severityConfig;
    }
}
