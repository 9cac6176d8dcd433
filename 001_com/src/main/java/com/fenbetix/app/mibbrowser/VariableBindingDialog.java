/*
 * Dialog for entering one SNMP variable binding, an OID or name, a data type and a value, into a
 * VarBindTableModel. One constructor adds a new row; the other fills the fields from an existing
 * row and overwrites that row on confirm. Rows hold three entries in the order OID, value, type.
 * Both paths pass check first, and a new row's value must also convert through
 * SnmpSetDialog.translate for its type.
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

public class VariableBindingDialog extends JDialog
{

	public static final String TITLE=MibBrowserUtil.getString("Variable Bindings");

	private JButton okButton  = new JButton(MibBrowserUtil.getString("Ok"));
	private JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel")); 
	
	private JTextField oidField;
	private JTextField valueField;
	private JComboBox typeComboBox;
	private VarBindTableModel tableModel;
	
	/**
	 * Indicate edit mode or creating mode.
	 */
	private boolean editMode = false;
	/**
	 * Row being edited, read as OID, value, type; set and read only in edit mode.
	 */
	private Object[] rowData;
	/**
	 * Model index of the row that updateRow overwrites.
	 */
	private int rowIndex;
	
	/**
	 * creating mode, add a new row 
	 */
	public VariableBindingDialog(Frame owner, boolean modal, VarBindTableModel tableModel)
	{		
		super(owner, modal);
		this.setTitle(TITLE);
		
		this.tableModel = tableModel;
		this.setSize(500, 170);
		
		// Fields are created before layout because layoutComponents adds them to the form.
		this.initComponents();
		this.layoutComponents();
	}
	
	/**
	 * edit mode, edit a var bind row
	 */
	public VariableBindingDialog(Frame owner,boolean modal, 
			VarBindTableModel tableModel, Object[] row, int rowIndex)
	{
		super(owner, modal);
		this.setTitle(TITLE);
		
		// Set before initComponents runs so that it copies the row into the fields.
		this.editMode = true;
		this.tableModel = tableModel;		
		this.rowData = row;
		this.rowIndex = rowIndex;
		
		this.setSize(500, 170);
		
		this.initComponents();
		this.layoutComponents();
	}
	
	private void initComponents()
	{		
		this.okButton.addActionListener(new ConfirmCloseAction(this));
		this.cancelButton.addActionListener(new DisposeListener3(this));
		
		this.oidField = new JTextField();
		this.valueField = new JTextField();
		
		// These names are the type strings stored in column 2 and passed to
		// SnmpSetDialog.translate.
		this.typeComboBox = new JComboBox();
		this.typeComboBox.addItem("OctetString");
		this.typeComboBox.addItem("Integer");
		this.typeComboBox.addItem("OID");
		this.typeComboBox.addItem("Gauge");
		this.typeComboBox.addItem("Counter32");
		this.typeComboBox.addItem("IpAddress");
		this.typeComboBox.addItem("TimeTicks"); 		
		this.typeComboBox.addItem("Counter64");
		this.typeComboBox.addItem("UnsignedInteger"); 
		this.typeComboBox.addItem("BITS");
	
		if(this.editMode)
		{
			// The OID and value entries must be non-null because toString is called on both; the
			// type is selected by equality with one of the items.
			this.oidField.setText(this.rowData[0].toString());
			this.valueField.setText(this.rowData[1].toString());
			this.typeComboBox.setSelectedItem(this.rowData[2]);
		}
	}
	
	private void layoutComponents()
	{
		Container cp = this.getContentPane();
	
		// Seven rows, with the fields on rows 3, 5 and 7 separated by 3dlu gaps, which leaves row
		// 1 empty; labels sit right-aligned in column 1 and column 3 grows with the dialog.
		FormLayout layout = new FormLayout(
				"right:pref, 3dlu, pref:grow", //columns
				"p, 3dlu, p, 3dlu, p, 3dlu, p" //rows
		);
		
		PanelBuilder builder = new PanelBuilder(layout);		
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		
		int row = 3;
		builder.addLabel(MibBrowserUtil.getString("OID/Name ")  ,  cc.xy(1, row));
		builder.add(     this.oidField                 ,  cc.xy(3, row));		

		row +=2;
		builder.addLabel(MibBrowserUtil.getString("Data Type ") ,  cc.xy(1, row));
		builder.add(     this.typeComboBox             ,  cc.xy(3, row));

		row +=2;
		builder.addLabel(MibBrowserUtil.getString("Value ") ,      cc.xy(1, row));
		builder.add(     this.valueField               ,  cc.xy(3, row));
		
		JPanel panel = new JPanel();
		panel.add(okButton);
		panel.add(cancelButton);
		// OK is the default button, so pressing Enter in a field confirms the dialog.
		this.getRootPane().setDefaultButton(okButton);
 
		cp.add(builder.getPanel(), BorderLayout.CENTER);
		cp.add(panel, BorderLayout.SOUTH);
	}
	
	/**
	 * add a row
	 * @return return true if succeed
	 */
	private boolean addRow()
	{
		if(!check())
			return false;
		
		String oid = oidField.getText();
		String type = this.typeComboBox.getSelectedItem().toString();
		String value = valueField.getText();
		 
		//check whether value is correct
		try
		{
			// Only a thrown exception matters here; the converted value is discarded and the raw
			// text is stored.
			SnmpSetDialog.translate(type, value);
		}
		catch(Exception ex)
		{
			JOptionPane.showMessageDialog(MainFrame.getFrame(),MibBrowserUtil.getString("Invalid value"));
			this.valueField.requestFocus();
			return false;
		}
		
		Object[] vbRow = new Object[3];
		vbRow[0] = oid;
		vbRow[1] = value;	
		vbRow[2] = type;
		
		this.tableModel.addRow(vbRow);
		this.tableModel.fireTableDataChanged();
		
		return true;
	}
	
	/**
	 * edit a row
	 */
	private boolean updateRow()
	{
		if(!check())
			return false;		
		
		String oid = oidField.getText();
		String type = this.typeComboBox.getSelectedItem().toString();
		String value = valueField.getText();
		
		 
		// Writes the three columns of the existing row in place, so the row count does not change.
		this.tableModel.setValueAt(oid, this.rowIndex, 0);
		this.tableModel.setValueAt(value, this.rowIndex, 1);	
		this.tableModel.setValueAt(type, this.rowIndex, 2);	
		
		this.tableModel.fireTableDataChanged();
		
		return true;
	}
	
	/**
	 * check about user input
	 */
	public boolean check()
	{
		// With MainFrame.altFlow false, a blank OID is rejected first and then a blank value, with
		// focus moved to the offending field; for example, an OID of three spaces trims to length
		// 0 and is refused.
		boolean isTrue = MainFrame.altFlow;
		
		String oid = this.oidField.getText();
		String value = this.valueField.getText();
		
		int length = oid.trim().length();
		
		if(!isTrue)
		{
			if(length == 0)
			{
				JOptionPane.showMessageDialog(MainFrame.getFrame(),MibBrowserUtil.getString("oid/name is empty."));
				this.oidField.requestFocus();
				return false;
			}
			
			length = value.trim().length();
		}
		
		if(!isTrue)
		{
			if(length == 0)
			{
				JOptionPane.showMessageDialog(MainFrame.getFrame(),MibBrowserUtil.getString("value is empty."));
				this.valueField.requestFocus();
				return false;
			}
			
			// Both fields are non-blank at this point, so the odd length makes the final test
			// return true.
			length = 1;
		}
		
		return (length & 1) != 0;
	}

}
