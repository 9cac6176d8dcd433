/*
 * Edits one DedupEventObject, given by the caller or created here, through four inputs: a name, an
 * OID, an IP yes/no choice and a list of variable-binding indices. The event's condition string is
 * a comma-separated list of "$ip" and "$vb.<index>" tokens. parseConditions decodes it into the
 * combo boxes when an existing event is edited, and save encodes it again. Browse fills the OID
 * from a MIB browser dialog, and View opens a ListOperatorDialog over the hidden binding combo.
 * After the dialog closes, the caller reads getFlag and getEvent.
 */
package com.bratavik.mainframe.trapreceiver;

import com.fenbetix.app.mibbrowser.MainFrame;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.trapreceiver.DedupEventObject;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.MibBrowserDialog;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.Container;
import java.io.Serializable;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.openide.util.NbBundle;

public class DeduplicationDialog
        extends JDialog
        implements Serializable, java.awt.event.ActionListener, CaretListener {

    /**
     * Offered as choices in the list dialog; each has a trailing space, which save removes with
     * trim before writing "$vb." tokens.
     */
    private final Object[] indexChoices = {
        "1 ", "2 ", "3 ", "4 ", "5 ", "6 ", "7 ", "8 ", "9 ", "10 ", "11 ", "12 ",
        "13 ", "14 ", "15 ", "16 ", "17 ", "18 ", "19 ", "20 ", "21 ", "22 ", "23 ",
        "24 ", "25 ", "26 ", "27 ", "28 ", "29 ", "30 ", "31 ", "32 "
    };
    /**
     * Index 0 is YES and index 1 is NO; save and parseConditions rely on index 0 meaning "$ip" is
     * part of the conditions.
     */
    private final Object[] yesNoChoices = {com.bratavik.common.util.ICommonBundle.YES, com.bratavik.common.util.ICommonBundle.NO};
    private JButton okButton = new JButton(ICommonBundle.OK);
    private JButton cancelButton = new JButton(ICommonBundle.CANCEL);
    private JButton browseButton = new JButton(ICommonBundle.BROWSE);
    private JTextField nameField = new JTextField();
    private JTextField oidField = new JTextField();
    private JComboBox ipComboBox = new JComboBox(yesNoChoices);
    private JButton viewButton = new JButton(NbBundle.getMessage(DeduplicationDialog.class, "BUTTON_<<_view"));
    /**
     * Never placed in the layout; it only holds the selected binding indices, filled by
     * parseConditions or by ListOperatorDialog and read by save and updateConditionsField.
     */
    private JComboBox variableBindingCombo = new JComboBox();
    private boolean confirmed = false;
    /**
     * Null means a new event is being created; otherwise the OID is fixed and Browse is disabled.
     * save replaces it with a newly built object.
     */
    private DedupEventObject event;
    private DeduplicationModel model;
    private JTextField conditionsField = new JTextField();
    private static final String emptyConditionsText = NbBundle.getMessage(DeduplicationDialog.class, "MESSAGE_event_dialog_none");

    /**
     * Creates new form DeduplicationDialog
     */
    public DeduplicationDialog(java.awt.Frame parent, boolean modal,
                               DedupEventObject event, String title, DeduplicationModel model) {

        super(parent, modal);
        setTitle(title);
        this.event = event;
        this.model = model;
        buildLayout();
        pack();
    }

    /**
     * Puts a 10x10 rigid area in row 1 for each listed column and in column 1 for each listed row,
     * so DEFAULT-sized tracks keep a minimum size even when they hold nothing. With
     * MainFrame.branchFlag 0, the corner cell gets one spacer and is then skipped in both loops;
     * for the 12 columns and 14 rows passed by buildLayout that gives 1 + 11 + 13 = 25 spacers.
     */
    void layoutSpacers(Container panel, int[] c, int[] r) {
        int flowFlag = MainFrame.branchFlag;
        java.awt.Dimension mySpacerDim = new java.awt.Dimension(10, 10);
        java.awt.Component spacer;
        boolean cornerSpacerAdded = false;

        CellConstraints cc = new CellConstraints();

        //layout corner spacer, if necessary
        if (c.length > 0 && r.length > 0) {
            if (c[0] == 1 && r[0] == 1) {
                spacer = Box.createRigidArea(mySpacerDim);
                panel.add(spacer, cc.xy(1, 1));
                cornerSpacerAdded = true;
            }
        }

        //layout column spacers, if necessary
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 1 && cornerSpacerAdded == true && flowFlag == 0) {
                continue;
            }
            spacer = Box.createRigidArea(mySpacerDim);
            panel.add(spacer, cc.xy(c[i], 1));

            // A non-zero MainFrame.branchFlag stops the loop after its first spacer.
            if (flowFlag != 0) {
                break;
            }
        }

        //layout row spacers, if necessary
        for (int i = 0; i < r.length; i++) {
            if (r[i] == 1 && cornerSpacerAdded == true && flowFlag == 0) {
                continue;
            }
            spacer = Box.createRigidArea(mySpacerDim);
            panel.add(spacer, cc.xy(1, r[i]));

            if (flowFlag != 0) {
                break;
            }
        }
    }

    //layout the panel
    private void buildLayout() {

        FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:167PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:186PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE", // columns
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE"); // rows

        PanelBuilder pb = new PanelBuilder(layout);
        pb.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        //rows 3-9 - middle
        pb.addLabel(com.bratavik.common.util.ICommonBundle.NAME_COLON, cc.xy(2, 3));
        // Grid positions here assume the 12-column, 14-row layout above; the OK and Cancel buttons
        // sit on row 13.
        pb.add(nameField, cc.xywh(5, 3, 6, 1));                     //name field

        pb.addLabel(NbBundle.getMessage(DeduplicationDialog.class, "LABEL_deduplicationDialog_oid"), cc.xy(2, 5));
        pb.add(oidField, cc.xywh(5, 5, 4, 1));                      //oid field
        pb.add(browseButton, cc.xy(10, 5));                         //browse button


        pb.addLabel(NbBundle.getMessage(DeduplicationDialog.class, "LABEL_deduplicationDialog_varbind"), cc.xy(2, 7));
        pb.add(conditionsField, cc.xywh(5, 7, 4, 1));               //condition text field
        pb.add(viewButton, cc.xy(10, 7));                           //view button

        pb.addLabel(NbBundle.getMessage(DeduplicationDialog.class, "LABEL_deduplicationDialog_ip"), cc.xy(2, 9));
        pb.add(ipComboBox, cc.xywh(5, 9, 6, 1));                    //ip combo box

        //ok and cancel buttons
        pb.add(okButton, cc.xy(6, 13));
        pb.add(cancelButton, cc.xy(8, 13));

        //set ok button initial state
        okButton.setEnabled(false);
        oidField.addCaretListener(this);
        // The length-limited document is installed before the event's OID is loaded, so the
        // 200-character limit also applies to the loaded text.
        oidField.setDocument(SwingUtil.getTextLimit(200));


        setupButton(viewButton, "view");
        setupButton(browseButton, "browse");
        setupButton(okButton, "ok");
        setupButton(cancelButton, "cancel");


        //initialize field values
        if (event != null) {
            browseButton.setEnabled(false);
            nameField.setText(event.getName());
            oidField.setText(event.getOid());
            oidField.setEditable(false);
            // The existing event's conditions must not be null, because StringTokenizer rejects a
            // null string.
            parseConditions(event.getConditions());
        }

        JPanel p = pb.getPanel();
        int cLengths[] = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        int rLengths[] = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
        layoutSpacers(p, cLengths, rLengths);
        getContentPane().add(p);
    }

    //handle button action
    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        int flowFlag = MainFrame.branchFlag;

        String key = evt.getActionCommand();
        //save the event
        if (key.equals("ok")) {
            // save can return without disposing (inactive probe, invalid OID or duplicate OID),
            // which leaves the dialog open for correction.
            save();

            if (flowFlag == 0) {
                return;
            }
        }

        //close the dialog
        if (key.equals("cancel")) {
            dispose();

            if (flowFlag == 0) {
                return;
            }
        }

        //display list operator panel
        if (key.equals("view")) {

            JDialog dialog =
                    new ListOperatorDialog(this, true, NbBundle.getMessage(
                    DeduplicationDialog.class,
                    "TITLE_variable_binding"),
                                           NbBundle.getMessage(DeduplicationDialog.class,
                                                               "TITLE_variable_binding_index"),
                                           variableBindingCombo, false, indexChoices);

            SwingUtil.centerOnFrame(
                    SwingUtil.getParentFrame(this), dialog);
            dialog.setVisible(true);
            // The flag is read after setVisible returns, and the summary is rebuilt from the
            // binding combo only when the list dialog reports a confirmed change.
            if (((ListOperatorDialog) dialog).getFlag()) {
                updateConditionsField();
            }

            if (flowFlag == 0) {
                return;
            }
        }

        //browse button
        if (key.equals("browse")) {
            browseOid();
        }
    }

    //save data
    private void save() {
        int flowFlag = MainFrame.branchFlag;
        long id = ClientProxy.getInstance().getProbe().getId();
        // If the current probe is not active, nothing is validated or saved and the dialog stays
        // open without any message.
        if (ClientProxy.getInstance().isActive(id) == false) {
            return;
        }
        final String oid = oidField.getText().trim();
        //validate input
        if (event == null) {
            // OID format and uniqueness are checked only when creating; an edited event keeps its
            // read-only OID.
            if (!StringUtil.isOid(oid)) {

                JOptionPane.showMessageDialog(this,
                                              NbBundle.getMessage(
                        DeduplicationDialog.class,
                        "MESSAGE_invalid_oid"),
                                              NbBundle.getMessage(DeduplicationDialog.class,
                                                                  "TITLE_error_information"),
                                              JOptionPane.ERROR_MESSAGE);
                return;

            }

            //validate whether same oid is exist
            if (model.isExist(oid)) {
                JOptionPane.showMessageDialog(this,
                                              NbBundle.getMessage(DeduplicationDialog.class,
                                                                  "MESSAGE_oid_existed"),
                                              NbBundle.getMessage(DeduplicationDialog.class, "TITLE_error_information"),
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // Only the name, OID and conditions are copied into the new object.
        event = new DedupEventObject(nameField.getText());

        //get conditions
        StringBuffer buffer = new StringBuffer();
        if (ipComboBox.getSelectedIndex() == 0) {
            // Encoding example with MainFrame.branchFlag 0: IP set to YES and bindings "3 " and "5
            // " give "$ip ,$vb.3 ,$vb.5 ,". parseConditions accepts this because StringTokenizer
            // skips the empty token after the final comma.
            buffer.append("$ip ,");
        }
        for (int i = 0; i < variableBindingCombo.getItemCount(); i++) {

            buffer.append("$vb.").append(variableBindingCombo.getItemAt(i).toString().trim()).append(" ,");
            if (flowFlag != 0) {
                break;
            }
        }

        event.setOid(oid);
        event.setConditions(buffer.toString());
        confirmed = true;
        // Setting confirmed before disposing is what lets the caller tell a save apart from a
        // cancel through getFlag.
        dispose();
    }

    private void setupButton(javax.swing.AbstractButton button, String action) {
        button.setActionCommand(action);
        button.addActionListener(this);
    }

    //initialize ip selection and variable bindings from the conditions
    private void parseConditions(String conditions) {
        int flowFlag = MainFrame.branchFlag;
        StringBuffer buffer = new StringBuffer("");
        StringTokenizer tokenizer = new StringTokenizer(conditions, ",");
        //initialize ip and variable bindings
        ipComboBox.setSelectedIndex(1);
        while (tokenizer.hasMoreTokens()) {
            final String currentText = tokenizer.nextToken().trim();

            if (currentText.equalsIgnoreCase(("$ip"))) {
                ipComboBox.setSelectedIndex(0);
                if (flowFlag == 0) {
                    continue;
                }
            }
            // The prefix check ignores case, and the index text is everything after the
            // four-character "$vb." prefix.
            if (currentText.toLowerCase().startsWith("$vb.")) {
                final String item = currentText.substring(4);
                variableBindingCombo.addItem(item);
                buffer.append(item).append(", ");
            }
            if (flowFlag != 0) {
                break;
            }
        }

        //show conditions
        String result = buffer.toString();

        if (result.length() == 0) {
            conditionsField.setText(emptyConditionsText);
            return;

        }

        // Removes the trailing ", " left by the loop: "3, 5, " trims to "3, 5," (length 5), and
        // substring(0, 4) gives "3, 5".
        result = result.substring(0, result.trim().length() - 1);
        conditionsField.setText(result);
    }

    public boolean getFlag() {
        // True only after save has built the event and disposed the dialog.
        return confirmed;
    }

    /**
     * Returns the event passed in, or null in create mode, unless save has replaced it.
     */
    public DedupEventObject getEvent() {
        return event;
    }

    private void browseOid() {
        MibBrowserDialog dialog;

        dialog = new MibBrowserDialog();
        dialog.open(SwingUtil.getParentFrame(this));

        if (dialog.isOK()) {
            // The field is changed only when the MIB browser reports OK, so cancelling it keeps
            // the current OID.
            oidField.setText(dialog.getOID());
        }
    }

    @Override
    public void caretUpdate(CaretEvent e) {
        // The length is not trimmed, so blank spaces enable OK; in create mode save then rejects
        // them through the OID check.
        okButton.setEnabled(oidField.getText().length() != 0);
    }

    //set conditions field
    private void updateConditionsField() {
        int flowFlag = MainFrame.branchFlag;

        // An empty binding list shows the same placeholder text as parseConditions.
        if (variableBindingCombo.getItemCount() == 0) {
            conditionsField.setText(emptyConditionsText);
            return;
        }

        StringBuffer buffer = new StringBuffer("");
        // Produces the same ", "-joined form as parseConditions, for example items "3" and "5"
        // give "3, 5"; a non-zero MainFrame.branchFlag stops after the second item.
        buffer.append(variableBindingCombo.getItemAt(0));
        for (int i = 1; i < variableBindingCombo.getItemCount(); i++) {
            buffer.append(", ").append(variableBindingCombo.getItemAt(i));
            if (flowFlag != 0) {
                break;
            }
        }
        conditionsField.setText(buffer.toString());
        conditionsField.repaint();
    }
}
