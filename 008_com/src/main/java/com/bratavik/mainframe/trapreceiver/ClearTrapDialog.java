/*
 * Modal dialog that creates or edits a clear-trap definition: an OID, an optional name, and a list
 * of to-be-cleared entries. The constructor stores the object being edited (null when creating)
 * and the list of existing definitions, then buildUi lays out the form and, when editing, fills it
 * from that object and locks the OID. Each button sends a command string to actionPerformed, which
 * routes it to add, modify, delete, browse, save or dispose. Entry edits stay in the list model
 * until save writes them to the object and sets the flag that callers read through isFlag and
 * getClear once the dialog closes.
 */
package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.trapreceiver.ClearTrapObject;
import com.bratavik.common.trapreceiver.ToBeClearedTrapObject;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.MibBrowserDialog;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.openide.util.NbBundle;

public class ClearTrapDialog extends JDialog implements ActionListener, CaretListener {

    /**
     * Set only when save completes, so callers can tell an accepted dialog from a cancelled or
     * closed one before trusting getClear.
     */
    private boolean flag = false;

    private JButton okButton = new JButton(ICommonBundle.OK);

    private JButton cancelButton = new JButton(ICommonBundle.CANCEL);

    private JButton addButton = new JButton(ICommonBundle.ADD);

    private JButton deleteButton = new JButton(ICommonBundle.DELETE);

    private JButton modifyButton = new JButton(ICommonBundle.MODIFY);

    private JButton browseButton = new JButton(ICommonBundle.BROWSE);

    private JTextField oidField = new JTextField();

    private JTextField nameField = new JTextField();

    /**
     * Holds working copies of the entries; they reach clearTrap only through save, so cancelling
     * leaves the original entries untouched.
     */
    private DefaultListModel clearsModel = new DefaultListModel();

    private JList clearsList = new JList(clearsModel);

    /**
     * Null means create mode: save builds a new object and runs the OID checks. Non-null means
     * edit mode: save changes this same object in place.
     */
    private ClearTrapObject clearTrap;

    /**
     * Existing definitions, read only in create mode to reject a duplicate OID, so it must be
     * non-null whenever clearTrap is null.
     */
    private ArrayList clears;

    /**
     * Returns the object passed in, or the one built by save; in create mode it stays null unless
     * save succeeded.
     */
    public ClearTrapObject getClear() {
        return clearTrap;
    }

    /**
     * Creates a new instance of ClearTrapDialog
     */
    public ClearTrapDialog(Frame frame, boolean modal, String title, ClearTrapObject clear, ArrayList clears) {
        super(frame, modal);
        this.setTitle(title);
        clearTrap = clear;
        this.clears = clears;
        buildUi();
        pack();
    }

    private void buildUi() {
        // Spacer columns and rows of 10px alternate with content cells. Columns 4, 6, 8 and 10 are
        // 80px wide, and the cell constraints below index into this grid.
        FormLayout layout = new FormLayout(
                "FILL:10PX:NONE,FILL:DEFAULT:NONE,FILL:10PX:NONE,FILL:80PX:NONE,FILL:10PX:NONE,FILL:80PX:NONE,FILL:10PX:NONE,FILL:80PX:NONE,FILL:10PX:NONE,FILL:80PX:NONE,FILL:10PX:NONE",//NOI18N
                "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE");//NOI18N
        PanelBuilder builder = new PanelBuilder(layout);

        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.addLabel(NbBundle.getMessage(ClearTrapDialog.class, "MESSAGE_clear_trap_dialog_name"), cc.xy(2, 2));//NOI18N
        builder.addLabel(NbBundle.getMessage(ClearTrapDialog.class, "MESSAGE_clear_trap_dialog_oid"), cc.xy(2, 4));//NOI18N
        // The name spans columns 4 to 10. The OID spans only 4 to 8, leaving column 10 for the
        // browse button.
        builder.add(nameField, cc.xyw(4, 2, 7));
        builder.add(oidField, cc.xyw(4, 4, 5));

        builder.addLabel(NbBundle.getMessage(ClearTrapDialog.class, "MESSAGE_clear_trap_dialog_clears"), cc.xy(2, 6));//NOI18N
        // The list spans rows 6 to 11, beside the add, modify and delete buttons on rows 6, 8 and
        // 10.
        builder.add(new JScrollPane(clearsList), cc.xywh(4, 6, 5, 6));
        builder.add(browseButton, cc.xy(10, 4));
        builder.add(addButton, cc.xy(10, 6));
        builder.add(modifyButton, cc.xy(10, 8));
        builder.add(deleteButton, cc.xy(10, 10));
        builder.add(okButton, cc.xy(4, 13));
        builder.add(cancelButton, cc.xy(6, 13));

        clearsList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);

        // The length-limited documents are installed before the fields are filled, because
        // replacing a document afterwards would drop the text already set.
        oidField.setDocument(SwingUtil.getTextLimit(200));
        nameField.setDocument(SwingUtil.getTextLimit(100));
        oidField.addCaretListener(this);

        bindCommand(addButton, "add");//NOI18N
        bindCommand(modifyButton, "modify");//NOI18N
        bindCommand(deleteButton, "delete");//NOI18N
        bindCommand(browseButton, "browse");//NOI18N
        bindCommand(okButton, "ok");//NOI18N
        bindCommand(cancelButton, "cancel");//NOI18N
        // OK stays disabled until caretUpdate sees a non-empty OID.
        okButton.setEnabled(false);

        if (clearTrap != null) {

            oidField.setText(clearTrap.getOid());
            nameField.setText(clearTrap.getName());
            Object[] objects = clearTrap.getBeClears();
            for (int i = 0; i < objects.length; i++) {
                // Cloning keeps list edits off the original entries, so cancel really discards
                // them.
                clearsModel.addElement((ToBeClearedTrapObject) ((ToBeClearedTrapObject) objects[i]).clone());
            }
            // The OID identifies the definition, and save checks for duplicates only in create
            // mode, so it cannot change while editing.
            oidField.setEditable(false);
            browseButton.setEnabled(false);
        }

        this.getContentPane().add(builder.getPanel());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        // These strings must match the ones given to bindCommand; each command triggers exactly
        // one handler.
        if (action.equals("ok")) {//NOI18N
            save();
        }
        if (action.equals("cancel")) {//NOI18N
            dispose();
        }
        if (action.equals("add")) {//NOI18N
            addBeClear();
        }
        if (action.equals("modify")) {//NOI18N
            modifyBeClear();
        }
        if (action.equals("delete")) {//NOI18N
            deleteBeClear();
        }
        if (action.equals("browse")) {//NOI18N
            browseMib();
        }
    }

    private void browseMib() {
        MibBrowserDialog brsDlg = new MibBrowserDialog();
        brsDlg.open(Startup.getFrame());

        // The OID field changes only when the browser reports OK; cancelling it keeps the typed
        // value.
        if (brsDlg.isOK()) {
            oidField.setText(brsDlg.getOID());
        }
    }

    private void modifyBeClear() {
        // The row index is taken together with the value so the edited entry can replace the same
        // row once the modal child dialog returns.
        int selectedRow = clearsList.getSelectedIndex();
        ToBeClearedTrapObject beClear = (ToBeClearedTrapObject) clearsList.getSelectedValue();
        if (beClear != null) {
            BeClearTrapDialog dialog = new BeClearTrapDialog(
                    SwingUtil.getParentFrame(this),
                    true,
                    beClear,
                    NbBundle.getMessage(ClearTrapDialog.class, "TITLE_be_clear_trap_dialog_modify"),//NOI18N
                    clearsModel.toArray());
            SwingUtil.centerOnFrame(SwingUtil.getParentFrame(this), dialog);
            dialog.setVisible(true);

            if (dialog.isFlag()) {
                beClear = dialog.getBeClear();
                // set replaces the row in place, keeping the order of the entries.
                clearsModel.set(selectedRow, beClear);
            }
        }
    }

    private void deleteBeClear() {
        ToBeClearedTrapObject beClear = (ToBeClearedTrapObject) clearsList.getSelectedValue();
        if (beClear != null) {
            int result = JOptionPane.showConfirmDialog(
                    this,
                    NbBundle.getMessage(ClearTrapDialog.class, "MESSAGE_delete"),//NOI18N
                    NbBundle.getMessage(EnterpriseDialog.class, "TITLE_be_clear_trap_dialog_delete"),//NOI18N
                    JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION) {
                // removeElement removes the first element that equals the selection.
                clearsModel.removeElement(beClear);
            }
        }
    }

    private void addBeClear() {
        BeClearTrapDialog dialog = new BeClearTrapDialog(
                SwingUtil.getParentFrame(this),
                true,
                null,
                NbBundle.getMessage(ClearTrapDialog.class, "TITLE_be_clear_trap_dialog_add"),//NOI18N
                clearsModel.toArray());
        SwingUtil.centerOnFrame(SwingUtil.getParentFrame(this), dialog);
        dialog.setVisible(true);
        if (dialog.isFlag()) {
            ToBeClearedTrapObject beClear = dialog.getBeClear();
            // In edit mode a new entry receives the parent's OID. In create mode clearTrap is
            // still null, so no OID is set here.
            if (clearTrap != null) {
                beClear.setClearOid(clearTrap.getOid());
            }
            clearsModel.addElement(beClear);
        }
    }

    private void save() {
        // If the current probe is not active, save returns without a message: the dialog stays
        // open and the flag stays false.
        long probeId = ClientProxy.getInstance().getProbe().getId();
        if (!ClientProxy.getInstance().isActive(probeId)) {
            return;
        }
        String oid = oidField.getText().trim();
        // Validation runs only when creating. Example: if an existing entry has OID 1.3.6.1.4.1.9
        // and the user enters the same string, an error is shown and the dialog stays open. The
        // comparison is exact string equality after trimming.
        if (clearTrap == null) {
            if (!StringUtil.isOid(oid)) {
                JOptionPane.showMessageDialog(this, NbBundle.getMessage(ClearTrapDialog.class, "MESSAGE_invalid_oid"), NbBundle.getMessage(ClearTrapDialog.class, "TITLE_error_information"), JOptionPane.ERROR_MESSAGE);//NOI18N
                return;
            }
            for (int i = 0; i < clears.size(); i++) {
                ClearTrapObject object = (ClearTrapObject) clears.get(i);
                if (object.getOid().equals(oid)) {
                    JOptionPane.showMessageDialog(this, NbBundle.getMessage(ClearTrapDialog.class, "MESSAGE_oid_existed"), NbBundle.getMessage(ClearTrapDialog.class, "TITLE_error_information"), JOptionPane.ERROR_MESSAGE);//NOI18N
                    return;
                }
            }
            clearTrap = new ClearTrapObject();
        }
        clearTrap.setOid(oid);
        // A blank or all-space name is stored as null; any other name is trimmed.
        clearTrap.setName(StringUtil.isEmptyNoSpace(nameField.getText()) ? null : nameField.getText().trim());
        // Writes a snapshot of the current list order into the object.
        clearTrap.setBeClears(clearsModel.toArray());
        flag = true;
        dispose();
    }

    @Override
    public void caretUpdate(CaretEvent e) {
        // Only the untrimmed length is checked, so a blank OID of spaces enables OK; real
        // validation is left to save.
        okButton.setEnabled(oidField.getText().length() != 0);
    }

    /**
     * The command string set here is what actionPerformed matches, and the dialog itself listens
     * for every button.
     */
    private void bindCommand(AbstractButton button, String action) {
        button.setActionCommand(action);
        button.addActionListener(this);
    }

    public boolean isFlag() {
        return flag;
    }
}
