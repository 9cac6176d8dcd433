/*
 * Dialog for entering one variable binding (an OID or name, a data type and a value) and writing
 * it into an OidTableModel. The first constructor opens it empty for adding; the second fills it
 * from an existing row for editing. addBinding and updateBinding both call validateInput first and
 * return whether the dialog may close. Both write rows as three strings in the order name, value,
 * type.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Varbind dialog
 */
public class VariableBindingDialog extends JDialog {

    /**
     * Resolved once when the class loads, so the title uses the message text current at that time.
     */
    public static final String TITLE = AppUtils.getMessage("Variable Bindings");

    private JButton okButton = new JButton(AppUtils.getMessage("Ok"));
    private JButton cancelButton = new JButton(AppUtils.getMessage("Cancel"));

    private JTextField oidField;
    private JTextField valueField;
    private JComboBox typeCombo;

    private OidTableModel tableModel;

    /**
     * Chooses between prefilled and empty fields in initComponents.
     */
    boolean editMode = false;
    private Object[] initialValues;

    /**
     * Table row that updateBinding overwrites; only the edit constructor sets it.
     */
    private int editRow;

    public VariableBindingDialog(Frame parent, boolean modal,
            OidTableModel tableModel) {
        super(parent, modal);

        setTitle(TITLE);
        this.tableModel = tableModel;

        setSize(500, 170);
        initComponents();
        layoutComponents();
    }

    public VariableBindingDialog(Frame parent, boolean modal,
            OidTableModel tableModel, Object[] initialValues, int editRow) {
        super(parent, modal);

        setTitle(TITLE);

        // These fields must be set before initComponents, which reads editMode and initialValues
        // to prefill the fields.
        this.editMode = true;
        this.tableModel = tableModel;
        this.initialValues = initialValues;
        this.editRow = editRow;

        setSize(500, 170);
        initComponents();
        layoutComponents();
    }

    /**
     * Initializes components.
     *
     */
    private void initComponents() {
        // OK and Cancel go to listener classes that hold this dialog; OK is also the default
        // button, so Enter triggers it.
        okButton.addActionListener(new ConditionalCloseListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));

        oidField = new JTextField();
        valueField = new JTextField();
        typeCombo = new JComboBox();
        // Type names offered to the user; addBinding passes the chosen name to
        // ConfirmDialog.createDataTypeFromName.
        typeCombo.addItem("OctetString");
        typeCombo.addItem("Integer");
        typeCombo.addItem("OID");
        typeCombo.addItem("Gauge");
        typeCombo.addItem("Counter32");
        typeCombo.addItem("IpAddress");
        typeCombo.addItem("TimeTicks");
        typeCombo.addItem("Counter64");
        typeCombo.addItem("UnsignedInteger");
        typeCombo.addItem("BITS");

        if (editMode) {
            // initialValues holds name, value and type in that order, the same layout that
            // addBinding writes.
            oidField.setText(initialValues[0].toString());
            valueField.setText(initialValues[1].toString());
            typeCombo.setSelectedItem(initialValues[2]);
        }
    }

    /**
     * Layouts components.
     *
     */
    private void layoutComponents() {
        Container cp = getContentPane();

        // Two columns, right-aligned labels then growing fields, and seven rows with 3dlu gaps.
        // The first row stays empty, and the fields sit on rows 3, 5 and 7.
        FormLayout layout = new FormLayout(
                "right:pref, 3dlu, pref:grow",
                "p, 3dlu, p, 3dlu, p, 3dlu, p");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        builder.addLabel(AppUtils.getMessage("OID/Name ") , cc.xy(1, 3));
        builder.add(oidField, cc.xy(3, 3));

        builder.addLabel(AppUtils.getMessage("Data Type ") , cc.xy(1, 5));
        builder.add(typeCombo, cc.xy(3, 5));
        builder.addLabel(AppUtils.getMessage("Value ") , cc.xy(1, 7));
        builder.add(valueField, cc.xy(3, 7));

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getRootPane().setDefaultButton(okButton);

        cp.add(builder.getPanel(), "Center");
        cp.add(buttonPanel, "South");
    }

    final boolean addBinding() {
        if (validateInput()) {
            String oidName = oidField.getText();
            String typeName = typeCombo.getSelectedItem().toString();
            String value = valueField.getText();
            try {
                // Builds the value only to test it against the chosen type and throws the result
                // away. Any exception keeps the dialog open with focus on the value.
                ConfirmDialog.createDataTypeFromName(typeName, value);
            } catch (Exception e) {
                JOptionPane
                        .showMessageDialog(
                                MainFrame.getFrame(), AppUtils.getMessage("Invalid value"));
                valueField.requestFocus();
                return false;
            }

            Object[] objs = new Object[3];
            objs[0] = oidName;
            objs[1] = value;
            objs[2] = typeName;
            // Appends the row as plain strings and notifies every view of the model.
            tableModel.addRow(objs);
            tableModel.fireTableDataChanged();

            return true;
        } else {
            return false;
        }
    }

    final boolean updateBinding() {
        if (validateInput()) {
            String oidName = oidField.getText();
            String typeName = typeCombo.getSelectedItem().toString();
            String value = valueField.getText();

            // Overwrites columns 0 to 2 of editRow in place; only the blank checks of
            // validateInput apply here.
            tableModel.setValueAt(oidName, editRow, 0);
            tableModel.setValueAt(value, editRow, 1);
            tableModel.setValueAt(typeName, editRow, 2);

            tableModel.fireTableDataChanged();

            return true;
        } else {
            return false;
        }
    }

    public boolean validateInput() {
        String oidName = oidField.getText();
        String value = valueField.getText();

        // Whitespace-only counts as empty. The OID is checked before the value, so only the first
        // missing field is reported and focused.
        if (oidName.trim().length() == 0) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    AppUtils.getMessage("oid/name is empty."));
            oidField.requestFocus();
            return false;
        } else if (value.trim().length() == 0) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    AppUtils.getMessage("value is empty."));
            valueField.requestFocus();
            return false;
        }

        return true;
    }
}
