/*
 * Modal dialog for entering a rule: a name; conditions (snmpTrapOID, allowed trap source IPs, a
 * keyword looked for in variable-binding raw values); the severity and description to set; and
 * actions (email, command, sound, ignore and delete). The constructor adds the severity choices.
 * initializePanel then builds the form with createPanel, copies the given Rule into the fields
 * with populateFields, and adds Ok and Cancel buttons whose listeners receive this dialog. Several
 * steps branch on MainFrame.skipChecks; when it is false, a null rule, conditions or actions
 * leaves the matching fields at their defaults.
 */
package com.fenbetix.app.mibbrowser.rules;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddRuleDialog extends JDialog {

    /**
     * Each input is created with the dialog, placed by createPanel and filled by populateFields.
     */
    JTextField vbKeywordField = new JTextField();
    JTextField ruleNameField = new JTextField();
    /**
     * Its items Low, Medium and High are added in the constructor; populateFields selects the
     * rule's severity string, which changes the selection only if it matches one of them.
     */
    JComboBox severityBox = new JComboBox();
    JTextField descriptionField = new JTextField();
    JTextField commandField = new JTextField();
    /**
     * createPanel makes this field disabled and non-editable, so its text comes only from code
     * such as populateFields.
     */
    JTextField soundField = new JTextField();
    JButton browseButton = new JButton();
    JTextField emailToField = new JTextField();
    JTextField sourceIPsField = new JTextField();
    JTextField snmpTrapOIDField = new JTextField();
    JCheckBox ignoreCheckBox = new JCheckBox();

    /**
     * Source of the initial field values. It may be null, in which case the fields stay empty
     * while MainFrame.skipChecks is false.
     */
    Rule rule;

    /**
     * Builds the form, fills it from the rule, then adds the button row below it.
     */
    protected void initializePanel() {
        this.setLayout(new BorderLayout());
        JPanel contentPanel = createPanel();
        this.add(contentPanel, BorderLayout.CENTER);

        populateFields();
        // The browse listener, like the Ok and Cancel listeners, is given this dialog.
        browseButton.addActionListener(new FileBrowseListener(this));
        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton("Ok");
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new CancelRuleListener(this));
        okButton.addActionListener(new SaveRuleListener(this));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        this.add(buttonPanel, BorderLayout.SOUTH);
    }


    public Rule getRule() {
        return rule;
    }

    public AddRuleDialog(Frame parent, Rule rule) {
        // Modal, so setVisible(true) blocks the caller until the dialog closes.
        super(parent, true);
        boolean throwException = MainFrame.skipChecks;
        this.rule = rule;
        setTitle("Add Rule");
        // The severity items must exist before initializePanel runs, since populateFields selects
        // one of them.
        severityBox.addItem("Low");
        severityBox.addItem("Medium");
        severityBox.addItem("High");
        initializePanel();
        if (MibBrowserUtil.overrideFlag) {
            MainFrame.skipChecks = !throwException;
        }
    }   // constructor


    /**
     * Copies the rule into the form. With skipChecks false, nothing happens for a null rule;
     * otherwise name, severity and description are set first, then the condition fields, then the
     * action fields.
     */
    private void populateFields() {
        boolean throwException = MainFrame.skipChecks;
        Rule myRule = rule;
        if (throwException == false) {
            if (myRule == null) {
                return;
            }
            this.ruleNameField.setText(rule.getName());
            this.severityBox.setSelectedItem(rule.getSeverityString());
            this.descriptionField.setText(rule.getDescription());
            myRule = rule;
        }
        Conditions conditions = myRule.getConditions();
        Conditions myConditions = conditions;
        conditionFields:
        {
            if (!throwException) {
                // A rule without conditions skips only this block; the action fields below are
                // still filled.
                if (myConditions == null) {
                    break conditionFields;
                } else {
                    this.snmpTrapOIDField.setText(conditions.getTrapOID());
                    myConditions = conditions;
                }

            }
            Vector objects = myConditions.getSourceIPs();
            Vector myObjects = objects;
            if (throwException == false) {
                if (myObjects != null) {
                    myObjects = objects;
                    // Vector.toString wraps the list in brackets, so [a, b] becomes "a, b" once
                    // the brackets turn into spaces and are trimmed; an empty Vector gives an
                    // empty field.
                    String ipsString = myObjects.toString().replace('[', ' ').replace(']', ' ');
                    this.sourceIPsField.setText(ipsString.trim());

                }
            } else {
                String ipsString = myObjects.toString().replace('[', ' ').replace(']', ' ');
                this.sourceIPsField.setText(ipsString.trim());
            }

            this.vbKeywordField.setText(conditions.getVbKeyword());
        }


        RuleActions ruleActions = rule.getActions();
        if (throwException == false) {
            // Without actions the method returns here, so the ignore box keeps its default
            // unchecked state.
            if (ruleActions == null) {
                return;
            }
            this.soundField.setText(ruleActions.getSoundAction());
            this.emailToField.setText(ruleActions.getSendEmail());

            this.commandField.setText(ruleActions.getCmdAction());

        }

        this.ignoreCheckBox.setSelected(ruleActions.isIgnoreIt());

    }

    /**
     * Adds 10x10 spacers to the first row at the given columns and to the first column
     * at the given rows. Cell (1,1) is filled only once.
     *
     * @param cols column indices that get a spacer in the first row
     * @param rows row indices that get a spacer in the first column
     */
    void addSpacers(Container aContainer, int[] cols, int[] rows) {
        boolean throwException = MainFrame.skipChecks;
        Dimension filler = new Dimension(10, 10);

        // Tracks whether cell (1,1) already holds a spacer, so a 1 in both arrays does not put two
        // spacers in that cell.
        boolean filled_11 = false;
        CellConstraints cc = new CellConstraints();
        // Fill row 1
        if (throwException == false) {
            // The cell is pre-filled only when both arrays start with 1; the loops below then skip
            // that cell.
            if (cols.length > 0 && rows.length > 0) {
                if (cols[0] == 1 && rows[0] == 1) {
                    /** add a rigid area  */
                    aContainer.add(Box.createRigidArea(filler), cc.xy(1, 1));
                    filled_11 = true;
                }
            }

            // Every listed column except an already filled column 1 gets a spacer in row 1.
            for (int i = 0; i < cols.length; i += 1) {
                if (cols[i] != 1) {
                    aContainer.add(Box.createRigidArea(filler), cc.xy(cols[i], 1));
                } else if (filled_11 == false) {
                    aContainer.add(Box.createRigidArea(filler), cc.xy(cols[i], 1));
                }
            }
        }
        // Fill column 1
        {
            // Column 1 gets one spacer per listed row. With skipChecks false, createPanel's arrays
            // (columns 1 to 6, rows 1 to 27) give 1 + 5 + 26 = 32 spacers.
            for (int i = 0; i < rows.length; i += 1) {
                if (throwException) {
                    aContainer.add(Box.createRigidArea(filler), cc.xy(1, rows[i]));
                    return;
                }
                if (rows[i] != 1) {
                    aContainer.add(Box.createRigidArea(filler), cc.xy(1, rows[i]));
                } else {
                    if (!filled_11) {
                        aContainer.add(Box.createRigidArea(filler), cc.xy(1, rows[i]));
                    }
                }
            }
        }
    }

    /**
     * Builds the rule form on a FormLayout of 6 columns and 27 rows. Labels sit in column 2, fixed
     * at 268 px; inputs go in column 4, which starts at 299 px and takes all extra width; the
     * browse button is in column 5. Section headers span columns 2 to 4.
     */
    public JPanel createPanel() {
        boolean throwException = MainFrame.skipChecks;
        JPanel jpanel1 = new JPanel();
        FormLayout formlayout1 = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:268PX:NONE,FILL:DEFAULT:NONE,FILL:299PX:GROW(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE", "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();

        jpanel1.setLayout(formlayout1);


        JLabel jlabel1 = new JLabel();
        jlabel1.setText("snmpTrapOID is:");
        jpanel1.add(jlabel1, cc.xy(2, 4));

        JLabel jlabel2 = new JLabel();
        jlabel2.setText("Allowed trap source IPs:");
        jpanel1.add(jlabel2, cc.xy(2, 6));

        JLabel jlabel3 = new JLabel();
        jlabel3.setText("Raw values of variable bindings contain:");
        jpanel1.add(jlabel3, cc.xy(2, 8));

        vbKeywordField.setName("vbKeyword");
        jpanel1.add(vbKeywordField, cc.xy(4, 8));

        JLabel jlabel4 = new JLabel();
        jlabel4.setText("Set severity:");
        jpanel1.add(jlabel4, cc.xy(2, 11));

        JLabel jlabel5 = new JLabel();
        jlabel5.setText("Set description:");
        jpanel1.add(jlabel5, cc.xy(2, 13));

        JLabel jlabel6 = new JLabel();
        jlabel6.setText("<html><h1><font color=#4169E1>Conditions:");
        // xywh(2, 3, 3, 1) covers columns 2 to 4 in one row, so the header stretches over both the
        // label and input columns.
        jpanel1.add(jlabel6, cc.xywh(2, 3, 3, 1));

        JLabel jlabel7 = new JLabel();
        jlabel7.setText("<html><h1><font color=#4169E1>If above non-empty conditions are all satisfied, then:");
        jpanel1.add(jlabel7, cc.xywh(2, 10, 3, 1));

        JLabel jlabel8 = new JLabel();
        jlabel8.setText("<html>Rule name <font color=red><sup>*</sup></font>:");
        jpanel1.add(jlabel8, cc.xy(2, 2));

        ruleNameField.setName("ruleName");
        jpanel1.add(ruleNameField, cc.xy(4, 2));

        severityBox.setName("severity");
        jpanel1.add(severityBox, cc.xy(4, 11));

        descriptionField.setName("description");
        jpanel1.add(descriptionField, cc.xy(4, 13));

        JLabel jlabel9 = new JLabel();
        jlabel9.setText("Send email to: (SMTP must be configured first)");
        jpanel1.add(jlabel9, cc.xy(2, 15));

        JLabel jlabel10 = new JLabel();
        jlabel10.setText("Run command:");
        jpanel1.add(jlabel10, cc.xy(2, 17));

        commandField.setName("command");
        jpanel1.add(commandField, cc.xy(4, 17));

        JLabel jlabel11 = new JLabel();
        jlabel11.setText("Play sound:");
        jpanel1.add(jlabel11, cc.xy(2, 19));

        // The sound field is read-only and disabled; the "..." button beside it in column 5
        // carries the browse listener attached in initializePanel.
        soundField.setBackground(new Color(236, 233, 216));
        soundField.setEditable(false);
        soundField.setEnabled(false);
        soundField.setName("sound");
        jpanel1.add(soundField, cc.xy(4, 19));

        browseButton.setActionCommand("...");
        browseButton.setName("browse");
        browseButton.setText("...");
        jpanel1.add(browseButton, cc.xy(5, 19));

        JLabel jlabel12 = new JLabel();
        jlabel12.setText("<html><h3><font color=#4169E1>\tActions:");
        jpanel1.add(jlabel12, cc.xywh(2, 14, 3, 1));

        emailToField.setName("emailTo");
        jpanel1.add(emailToField, cc.xy(4, 15));

        sourceIPsField.setName("sourceIPs");
        jpanel1.add(sourceIPsField, cc.xy(4, 6));

        snmpTrapOIDField.setName("snmpTrapOID");
        jpanel1.add(snmpTrapOIDField, cc.xy(4, 4));

        ignoreCheckBox.setActionCommand("Ignore and delete it");
        ignoreCheckBox.setName("ignore");
        ignoreCheckBox.setText("Ignore and delete it");
        jpanel1.add(ignoreCheckBox, cc.xy(2, 21));

        // The arrays list every column and row of formlayout1, so adding a column or row to the
        // layout spec means extending them too.
        addSpacers(jpanel1, new int[]{1, 2, 3, 4, 5, 6}, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27});
        if (throwException) {
            MibBrowserUtil.overrideFlag = !MibBrowserUtil.overrideFlag;
        }

        return jpanel1;
    }
}
