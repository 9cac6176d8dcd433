/*
 * Dialog for entering one SNMP variable binding, made of an OID or name, a data type picked from a
 * fixed list and a value, and writing it into a MibTableModel as the row {oid, value, type}. One
 * constructor sets it up to append a new row. The other takes a row's current values and index,
 * prefills the fields and edits that row in place. The OK and Cancel listeners are handed the
 * dialog. add and modify both run check first; add also passes the value through ValueTranslator
 * for the chosen type. Neither method closes the dialog; each returns whether the model was
 * changed.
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

/**
 * Dialog to input variable bindings.
 * 
 */
public class VariableBindingDialog extends JDialog
{
    public static final String TITLE = MibBrowserUtil.getString("Variable Bindings");
    private JButton _okBtn     = new JButton(MibBrowserUtil.getString("Ok"));
    private JButton _cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));
    private JTextField _oidField;
    private JTextField _valueField;
    private JComboBox _typeField;
    private MibTableModel _model;
    /**
     * Set by the edit constructor before initData runs; initData reads it to decide whether to
     * prefill the fields from _rowData.
     */
    boolean _isEdit = false;

    /**
     * Row values in column order: index 0 is the OID, 1 the value and 2 the type. It is assigned
     * only in edit mode, together with _modifyRow.
     */
    private Object[] _rowData;
    private int _modifyRow;

    /**
     * @param frame owner frame
     * @param modal whether the dialog is modal
     * @param model table model receiving the new row
     */
    public VariableBindingDialog(Frame frame, boolean modal, MibTableModel model)
    {
        super(frame, modal);
        this.setTitle(TITLE);
        _model = model;
        this.setSize(500, 250);
        initData();
        this.initContent();
    }

    /**
     * @param frame owner frame
     * @param modal whether the dialog is modal
     * @param model table model holding the row
     * @param rowData current values of the row
     * @param modifyRow index of the row to modify
     */
    public VariableBindingDialog(Frame frame, boolean modal,
        MibTableModel model, Object[] rowData, int modifyRow)
    {
        super(frame, modal);
        this.setTitle(TITLE);
        // These fields are assigned before initData is called, because initData reads _isEdit and
        // _rowData.
        _isEdit = true;
        _model = model;
        _rowData = rowData;
        _modifyRow = modifyRow;
        this.setSize(500, 250);
        initData();
        this.initContent();
    }

    private void initData()
    {
        // Each constructor calls initData once. Calling it again would attach a second listener to
        // each button.
        _okBtn.addActionListener(new EditDialogOkActionListener(this));
        _cancelBtn.addActionListener(new EditDialogCancelActionListener(this));

        _oidField = new JTextField();
        _valueField = new JTextField();
        _typeField = new JComboBox();
        _typeField.addItem("OctetString");
        _typeField.addItem("Integer");
        _typeField.addItem("OID");
        _typeField.addItem("Gauge");
        _typeField.addItem("Counter32");
        _typeField.addItem("IpAddress");
        _typeField.addItem("TimeTicks");
        _typeField.addItem("Counter64");
        _typeField.addItem("UnsignedInteger");
        _typeField.addItem("BITS");
        // setSelectedItem matches the stored type object against the list. A type that is not in
        // the list leaves the first entry, OctetString, selected.
        if (_isEdit)
        {
            _oidField.setText(_rowData[0].toString());
            _valueField.setText(_rowData[1].toString());
            _typeField.setSelectedItem(_rowData[2]);
        }
    }

    /**
     * Lays out the input fields and buttons.
     */
    private void initContent()
    {
        Container cp = this.getContentPane();
        
        // Row 1 stays empty. Labels and fields go in rows 3, 5 and 7 with 3dlu gaps, and only the
        // field column grows when the dialog is widened.
        FormLayout layout = new FormLayout(
            "right:pref, 3dlu, pref:grow", // columns
            "p, 3dlu, p, 3dlu, p, 3dlu, p");  // rows
        
        PanelBuilder builder = new PanelBuilder(layout);

        builder.setDefaultDialogBorder();
            
        CellConstraints cc = new CellConstraints();
        builder.addLabel(MibBrowserUtil.getString("OID/Name "), cc.xy(1, 3));
        builder.add(_oidField, cc.xy(3, 3));

        builder.addLabel(MibBrowserUtil.getString("Data Type "), cc.xy(1, 5));
        builder.add(_typeField, cc.xy(3, 5));

        builder.addLabel(MibBrowserUtil.getString("Value "), cc.xy(1, 7));
        builder.add(_valueField, cc.xy(3, 7));

        JPanel btnPnl = new JPanel();
        btnPnl.add(this._okBtn);
        btnPnl.add(this._cancelBtn);

        // Pressing Enter in any field triggers OK.
        this.getRootPane().setDefaultButton(this._okBtn);
        
        cp.add(builder.getPanel(), BorderLayout.CENTER);
        cp.add(btnPnl, BorderLayout.SOUTH);
    }


    /**
     * Add variable binding.
     * @return true if succeeded, false otherwise.
     */
    final boolean add()
    {
        if(!check())
        {
        	return false;
        }
        String oid = _oidField.getText();
        String type = _typeField.getSelectedItem().toString();
        String value = _valueField.getText();

        // The translated result is discarded. The call serves only as a check of the text against
        // the chosen type, and any exception it throws rejects the input and returns focus to the
        // value field.
        try
        {
            ValueTranslator.translate(type, value);
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Invalid value"));
            _valueField.requestFocus();
            return false;
        }

        // The column order matches the edit constructor's _rowData: OID, value, type.
        Object[] rowData = new Object[]{oid, value, type};
        _model.addRow(rowData);
        _model.fireTableDataChanged();
        return true;
    }


    /**
     * Modify variable binding.
     * @return true if succeeded, false otherwise.
     */
    final boolean modify()
    {
        // Unlike add, modify does not pass the value through ValueTranslator, so only the
        // blank-field checks apply here.
        boolean isCheck = true;
        isCheck = check();
        if(!isCheck)
        {
            return false;
        }

        String oid = _oidField.getText();
        String type = _typeField.getSelectedItem().toString();
        String value = _valueField.getText();

        // Cells are written one at a time into the row chosen at construction, so _modifyRow must
        // still point to that row in the model.
        _model.setValueAt(oid, _modifyRow, 0);
        _model.setValueAt(value, _modifyRow, 1);
        _model.setValueAt(type, _modifyRow, 2);
        _model.fireTableDataChanged();
        return true;
    }

    /**
     * Checks user input is legal or not. 
     * @return boolean
     */
    public boolean check()
    {
        String oid = _oidField.getText();
        String value = _valueField.getText();

        // Text is trimmed only for these checks, and add and modify store the untrimmed text. For
        // example, "   " is rejected, while " 5" passes and is stored with its leading space.
        if(oid.trim().length() == 0)
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("oid/name is empty."));
            _oidField.requestFocus();
            return false;
        }
        
        if(value.trim().length() == 0)
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("value is empty."));
            _valueField.requestFocus();
            return false;
        }

        return true;
    }
}
