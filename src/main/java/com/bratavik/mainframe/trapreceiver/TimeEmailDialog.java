/*
 * Edits one email-notification entry: an email address paired with a time bucket picked from the
 * buckets MonitorBroker reports as unused by state. getCenterPane creates the components and lays
 * them out. populate, which runs in the constructor after the superclass constructor, then fills
 * them from an optional NameValuePair whose name is the address and whose value is a Timebucket.
 * The Configure button opens the time bucket list dialog and reloads the combo when that dialog
 * returns true. doOK closes the dialog only for a non-empty, well-formed address, after which
 * callers read isOK, getEmail and getTimebucket.
 */
package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.performance.Timebucket;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.performance.DialogProvider;
import com.bratavik.mainframe.performance.MonitorBroker;
import com.bratavik.mainframe.util.ConfirmDialog;
import com.bratavik.mainframe.util.FormUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

/**
 * A dialog shows configuration of Time Notification Email
 *
 */
public class TimeEmailDialog extends ConfirmDialog implements ActionListener {

    private JTextField emailField;

    private JComboBox timebucketCombo;

    private JButton configureButton;

    /**
     * Set only by doOK after validation passes, so it stays false when the dialog is cancelled or
     * closed another way.
     */
    private boolean confirmed;

    public TimeEmailDialog(JDialog parentDlg, String title,
                                boolean newEmailDialog,
                                com.bratavik.common.util.NameValuePair pair) {

        super(parentDlg, title, newEmailDialog);

        // emailField and timebucketCombo are created only in initComponents, reached through
        // getCenterPane, so that must have run before this call or populate fails on null fields.
        populate(pair);
    }

    private void initComponents() {
        emailField = new JTextField();

        timebucketCombo = new JComboBox();
        // The owner argument is ignored; the renderer only swaps a Timebucket for its name when
        // drawing.
        timebucketCombo.setRenderer(new TimebucketComboBoxRenderer(null));

        configureButton = new JButton(ICommonBundle.CONFIGURE);
        configureButton.addActionListener(this);
    }

    private void populate(com.bratavik.common.util.NameValuePair pair) {
        // Reload first so the combo holds the current buckets with "7*24" preselected; a given
        // pair then overrides that choice.
        reloadTimebuckets();
        if (pair != null) {
            emailField.setText(pair.getName().toString());
            selectTimebucket((Timebucket) pair.getValue());
        }
    }

    /**
     * Matches by time bucket id, not object identity, because the combo holds freshly loaded
     * instances; if no id matches, the selection made by reloadTimebuckets stays.
     */
    private void selectTimebucket(Timebucket timebucket) {
        ComboBoxModel timebucketModel = timebucketCombo.getModel();

        int count = timebucketModel.getSize();
        for (int i = 0; i < count; i++) {
            if (((Timebucket) timebucketModel.getElementAt(i)).getTimebucketId() ==
                    timebucket.getTimebucketId()) {
                timebucketCombo.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * First bucket whose name equals the argument wins; with no match the combo keeps the default
     * selection of its new model.
     */
    private void selectTimebucketByName(String timebucketName) {
        ComboBoxModel timebucketModel = timebucketCombo.getModel();

        int count = timebucketModel.getSize();
        for (int i = 0; i < count; i++) {
            if (((Timebucket) timebucketModel.getElementAt(i)).getTimebucketName().equals(
                    timebucketName)) {
                timebucketCombo.setSelectedIndex(i);
                break;
            }
        }
    }

    protected JPanel getCenterPane() {
        initComponents();

        return createCenterPanel();
    }

    /**
     * This method is called from getCenterPane method to create center panel.
     */
    public JPanel createCenterPanel() {

        // The grid has 8 columns and 7 rows: labels sit in column 3, inputs in the 200-pixel
        // column 5 and the button in column 6, with the email on row 3 and the time bucket on row
        // 5.
        com.jgoodies.forms.layout.FormLayout formLayout = new com.jgoodies.forms.layout.FormLayout(
                "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:200PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        com.jgoodies.forms.layout.CellConstraints cc = new com.jgoodies.forms.layout.CellConstraints();
        javax.swing.JPanel jPanel3 = new javax.swing.JPanel();

        jPanel3.setLayout(formLayout);

        javax.swing.JLabel jLabel1 = new javax.swing.JLabel();
        jLabel1.setText(NbBundle.getMessage(TimeEmailDialog.class,
                "TimeEmailDialog_label_timebucket"));

        jPanel3.add(jLabel1,
                cc.xy(3, 5));
        jPanel3.add(timebucketCombo,
                cc.xy(5, 5));

        jPanel3.add(configureButton,
                cc.xy(6, 5));
        jPanel3.add(emailField,
                cc.xy(5, 3));

        JLabel jLabel = new JLabel();
        jLabel.setText(NbBundle.getMessage(TrapEventHttpDialog.class, "TimeEmailDialog_label_email"));
        jPanel3.add(jLabel, cc.xy(3, 3));

        FormUtils.addFillComponents(jPanel3,
                new int[]{
            1, 2, 3, 4, 5, 6, 7, 8
        },
                new int[]{
            1, 2, 3, 4, 5, 6, 7
        });
        
        return jPanel3;
    }

    protected void doOK() {
        // On invalid input the dialog stays open and confirmed stays false, so the user can
        // correct the entry.
        if (!validateInput()) {
            return;
        }

        confirmed = true;
        dispose();
    }

    private boolean validateInput() {
        String temp;
        //Email validate
        temp = emailField.getText();
        // The empty check comes first so a blank field gets its own message instead of the
        // invalid-address one.
        if (temp.length() == 0) {
            JOptionPane.showMessageDialog(this,
                    NbBundle.getMessage(TimeEmailDialog.class,
                    "TimeEmailDialog_msg_inputEmail"));
            return false;
        }
        if (!StringUtil.isEmail(temp)) {
            JOptionPane.showMessageDialog(this,
                    NbBundle.getMessage(TimeEmailDialog.class,
                    "TimeEmailDialog_msg_notValidEmail"));
            return false;
        }

        return true;
    }

    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == configureButton) {
            // When the list dialog returns true the buckets are reloaded, which resets the
            // selection to "7*24" and drops the user's earlier pick.
            if (DialogProvider.createTimebucketListDialog(this)) {
                reloadTimebuckets();
            }
        }
    }

    private void reloadTimebuckets() {
        // Loads the timebuckets that are not used by state and selects the default one
        List timebucketList = MonitorBroker.getNoUseStateTimebuckets();
        
        // Sizing the array to the list lets toArray fill it in place; an empty list gives an empty
        // combo with nothing selected.
        Object[] data = new Object[timebucketList.size()];
        data = timebucketList.toArray(data);
        timebucketCombo.setModel(new DefaultComboBoxModel(data));
        selectTimebucketByName("7*24");
    }

    public boolean isOK() {
        return confirmed;
    }

    public String getEmail() {
        return emailField.getText();
    }

    /**
     * Returns null when the combo is empty or nothing is selected.
     */
    public Timebucket getTimebucket() {
        return (Timebucket) timebucketCombo.getSelectedItem();
    }

    /**
     * Shows a Timebucket in TimeEmailDialog's list by its name.
     */
    static class TimebucketComboBoxRenderer extends DefaultListCellRenderer {

        /** owner is not used (the dialog creating it). */
        TimebucketComboBoxRenderer(Object owner) {
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // Values that are not a Timebucket, including null, are passed to the default renderer
            // unchanged.
            if (value instanceof Timebucket) {
                value = ((Timebucket) value).getTimebucketName();
            }
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }
}
