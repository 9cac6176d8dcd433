/*
 * Lets the user add or edit one variable binding row in a VarBindTableModel; the row holds
 * OID/name, value and data type in that column order. The three-argument constructor opens the
 * dialog in add mode. The five-argument constructor opens it in edit mode, preloading the fields
 * from rowValues and remembering rowIndex. OK is wired to DialogOkListener and Cancel to
 * CloseDialogListener. The static helpers isEditMode, applyAdd and applyEdit give other classes in
 * the package access to the private state and confirm logic. Both confirm paths require non-blank
 * fields through check, but only an add also tests the value with ValueTranslator.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VariableBindingDialog extends JDialog {
    public static final String TITLE = MibBrowserUtil.getString("Variable Bindings");	

    private JButton okButton = new JButton(MibBrowserUtil.getString("Ok")),
            cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));

    private JTextField oidNameField;
    private JTextField valueField;
    private JComboBox dataTypeCombo;
    private VarBindTableModel tableModel;
    /**
     * Set only by the edit-mode constructor; it decides which confirm path applies.
     */
    private boolean editing = false;

    //EDIT mode,record the origin value
    private Object[] rowValues;

    //record the row number of modified row
    private int rowIndex;


    public VariableBindingDialog(Frame owner, boolean isModal, VarBindTableModel svm) {
        super(owner, isModal);
        this.setTitle(TITLE);
        this.tableModel = svm;
        this.setSize(500, 170);
        init();
        this.buildLayout();
    }


    public VariableBindingDialog(Frame owner, boolean isModal, VarBindTableModel svm,
                                 Object[] rowValues, int rowIdx) {
        super(owner, isModal);
        this.setTitle(TITLE);
        this.editing = true;
        this.tableModel = svm;
        this.rowValues = rowValues;
        this.rowIndex = rowIdx;
        this.setSize(500, 170);

        this.init();
        this.buildLayout();
    }


    /**
     * Must run after editing and rowValues are set, because the constructors call it after those
     * assignments. In add mode, mode 0 returns before any selection is made, so the combo keeps
     * its first item, "OctetString", which JComboBox selects when the first item is added.
     */
    private void init() {
        okButton.addActionListener(new DialogOkListener(this));
        cancelButton.addActionListener(new CloseDialogListener(this));

        oidNameField = new JTextField();
        valueField = new JTextField();

        dataTypeCombo = new JComboBox();
        dataTypeCombo.addItem("OctetString") ;
        dataTypeCombo.addItem("Integer") ;
        dataTypeCombo.addItem("OID") ;
        dataTypeCombo.addItem("Gauge") ;
        dataTypeCombo.addItem("Counter32") ;
        dataTypeCombo.addItem("IpAddress") ;
        dataTypeCombo.addItem("TimeTicks") ;
        dataTypeCombo.addItem("Counter64") ;
        dataTypeCombo.addItem("UnsignedInteger") ;
        dataTypeCombo.addItem("BITS") ;

        if (MainFrame.mode == 0) {
            if (!editing) return;

            //init OID/name field and value field
            oidNameField.setText(this.rowValues[0].toString());
            valueField.setText(this.rowValues[1].toString());
        }

        // Matches by equals against the listed type names; in a non-editable combo, a name that is
        // not in the list leaves the current selection unchanged.
        dataTypeCombo.setSelectedItem(this.rowValues[2]);
    }

    private void buildLayout() {
        Container cp = getContentPane();
        // Fields sit on rows 3, 5 and 7 with 3dlu gaps between them; row 1 stays empty, leaving a
        // blank band at the top.
        FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        pb.addLabel(MibBrowserUtil.getString("OID/Name ") , cc.xy(1, 3));
        pb.add(oidNameField, cc.xy(3, 3));
        pb.addLabel(MibBrowserUtil.getString("Data Type ") , cc.xy(1, 5));
        pb.add(dataTypeCombo, cc.xy(3, 5));
        pb.addLabel(MibBrowserUtil.getString("Value ") , cc.xy(1, 7));
        pb.add(valueField, cc.xy(3, 7));

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // Makes Enter in any field trigger OK.
        this.getRootPane().setDefaultButton(okButton);

        cp.add(pb.getPanel(), BorderLayout.CENTER);
        cp.add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * The value is only test-translated to reject bad input. The row stores the raw text the user
     * typed, not the translated result. On failure the message is shown, focus moves to the value
     * field and the table is left unchanged.
     */
    private boolean confirmAdd() {
        boolean ret = this.check();
        if ((MainFrame.mode == 0) && ret) {
            String oidname = oidNameField.getText();
            String datatype = dataTypeCombo.getSelectedItem().toString();
            String value = valueField.getText();

            try {
                ValueTranslator.translate(datatype, value);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        MibBrowserUtil.getString("Invalid value"));
                this.valueField.requestFocus();
                return false;
            }

            Object[] rowData = {oidname, value, datatype};
            this.tableModel.addRow(rowData);
            this.tableModel.fireTableDataChanged();
            ret = true;
        }
        return ret;
    }

    /**
     * Overwrites all three columns of rowIndex without the ValueTranslator test that an add
     * applies.
     */
    private boolean confirmEdit() {
        boolean ret = this.check();
        if ((MainFrame.mode == 0) && ret) {
            String oidname = oidNameField.getText();
            String datatype = dataTypeCombo.getSelectedItem().toString();
            String value = valueField.getText();
            this.tableModel.setValueAt(oidname, rowIndex, 0);
            this.tableModel.setValueAt(value, rowIndex, 1);
            this.tableModel.setValueAt(datatype, rowIndex, 2);
            this.tableModel.fireTableDataChanged();
            ret = true;
        }
        return ret;
    }


    /**
     * Checks the name before the value and stops at the first blank field, showing a message and
     * focusing that field. Whitespace-only input counts as blank, since "  " trims to length 0.
     */
    public boolean check() {
        boolean ret;
        String errMsg;
        String fieldName, value;
        JTextField field = null;

        fieldName = this.oidNameField.getText();
        value = this.valueField.getText();

        ret = fieldName.trim().length() > 0;
        if (MainFrame.mode != 0) return ret;
        if (!ret) {
            errMsg = MibBrowserUtil.getString("oid/name is empty.");
            field = oidNameField;
            JOptionPane.showMessageDialog(MainFrame.getFrame(), errMsg);
            field.requestFocus();
            return false;
        }

        ret = value.trim().length() > 0;
        if ((MainFrame.mode != 0) || ret) return ret;

        errMsg = MibBrowserUtil.getString("value is empty.");
        field = valueField;
        JOptionPane.showMessageDialog(MainFrame.getFrame(), errMsg);
        field.requestFocus();
        return false;
    }

    static boolean isEditMode(VariableBindingDialog dialog) {
        return dialog.editing;
    }

    static boolean applyAdd(VariableBindingDialog dialog) {
        return dialog.confirmAdd();
    }

    static boolean applyEdit(VariableBindingDialog dialog) {
        return dialog.confirmEdit();
    }
}
