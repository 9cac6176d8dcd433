package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.trapreceiver.EscalationEmailParameter;
import com.bratavik.common.trapreceiver.ITrapConstants;
import com.bratavik.common.trapreceiver.TimeBasedEmails;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.NameValuePair;
import com.bratavik.mainframe.util.ConfirmDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

/**
 * One row of the escalation schedule (EscalationPanel): traps of the severity left unacknowledged
 * for the active time (minutes here) are mailed with the subject to the addresses, each in its
 * time bucket (edited in TrapActionEmailDialog).
 */
public class EscalationEmailDialog extends ConfirmDialog implements ActionListener {

    /** Created by getCenterPane, which the superclass constructor runs: no initializers here. */
    private JTextField timeField;
    private JComboBox severityCombo;
    private JTextField subjectField;
    private JTextField emailField;
    private JButton configureButton;
    private List emailTimePairs;
    private EscalationEmailParameter parameter;

    public EscalationEmailDialog(Frame owner, boolean modal) {
        this(owner, modal, null);
    }

    public EscalationEmailDialog(Frame owner, boolean modal, EscalationEmailParameter original) {
        super(owner, NbBundle.getMessage(EscalationEmailDialog.class, "TITLE_escalation_email"), modal);
        emailTimePairs = new ArrayList();
        if (original != null) {
            timeField.setText(String.valueOf(original.getActiveTime() / 60000));
            severityCombo.setSelectedItem(original.getSeverity());
            subjectField.setText(original.getEmailSubject());
            if (original.getEmailTimePairList() != null) {
                emailTimePairs = new ArrayList(original.getEmailTimePairList());
            }
            emailField.setText(original.getEmailTimeString());
        }
    }

    protected JPanel getCenterPane() {
        timeField = new JTextField();
        severityCombo = new JComboBox(ITrapConstants.SEVERITY_STRINGS);
        subjectField = new JTextField();
        emailField = new JTextField();
        emailField.setEditable(false);
        configureButton = new JButton(ICommonBundle.CONFIGURE);
        configureButton.addActionListener(this);

        FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:4DLU:NONE,FILL:200PX:GROW(1.0),FILL:4DLU:NONE,FILL:DEFAULT:NONE",
                "CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.addLabel(NbBundle.getMessage(EscalationEmailDialog.class, "LABEL_active_time"), cc.xy(1, 1));
        builder.add(timeField, cc.xy(3, 1));
        builder.addLabel(ICommonBundle.SEVERITY_COLON, cc.xy(1, 3));
        builder.add(severityCombo, cc.xy(3, 3));
        builder.addLabel(NbBundle.getMessage(EscalationEmailDialog.class, "LABEL_subject"), cc.xy(1, 5));
        builder.add(subjectField, cc.xy(3, 5));
        builder.addLabel(NbBundle.getMessage(EscalationEmailDialog.class, "LABEL_emails"), cc.xy(1, 7));
        builder.add(emailField, cc.xy(3, 7));
        builder.add(configureButton, cc.xy(5, 7));
        return builder.getPanel();
    }

    /** Edits the addresses and their time buckets. */
    public void actionPerformed(ActionEvent e) {
        TrapActionEmailDialog dialog = new TrapActionEmailDialog(this,
                NbBundle.getMessage(EscalationEmailDialog.class, "TITLE_escalation_emails"), true, emailTimePairs);
        dialog.showCenterOnOwner();
        if (dialog.isOK()) {
            emailTimePairs = dialog.getMailAndTimeList();
            StringBuffer emails = new StringBuffer();
            for (int i = 0; i < emailTimePairs.size(); i++) {
                emails.append(i == 0 ? "" : ",").append(((NameValuePair) emailTimePairs.get(i)).getName());
            }
            emailField.setText(emails.toString());
        }
    }

    /** Accepts a whole number of minutes above 0 and at least one address. */
    protected void doOK() {
        int minutes;
        try {
            minutes = Integer.parseInt(timeField.getText().trim());
        } catch (NumberFormatException e) {
            minutes = 0;
        }
        if (minutes <= 0) {
            JOptionPane.showMessageDialog(this, NbBundle.getMessage(EscalationEmailDialog.class, "MSG_invalid_active_time"));
            return;
        }
        if (emailTimePairs.isEmpty()) {
            JOptionPane.showMessageDialog(this, NbBundle.getMessage(EscalationEmailDialog.class, "MSG_no_email"));
            return;
        }
        parameter = new EscalationEmailParameter((String) severityCombo.getSelectedItem(), minutes * 60000,
                subjectField.getText().trim(), emailField.getText());
        parameter.setEmailTimePairList(emailTimePairs);
        parameter.setEmailGroupName(TimeBasedEmails.toXML(emailTimePairs));
        dispose();
    }

    public boolean isOK() {
        return parameter != null;
    }

    public EscalationEmailParameter getParameter() {
        return parameter;
    }
}
