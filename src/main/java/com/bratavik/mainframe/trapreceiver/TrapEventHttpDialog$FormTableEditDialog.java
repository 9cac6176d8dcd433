package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.util.FormUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

/**
 * Modal editor for one name/value row of the given table. With newEntry it appends a row;
 * otherwise it edits the selected row's value.
 */
@SuppressWarnings("unchecked")
class TrapEventHttpDialog$FormTableEditDialog extends JDialog implements ActionListener {
	
	private JTextField nameField;
	
	private JTextField valueField;
	
	private JTable table;
	
	private boolean newEntry;
	
	private JButton okButton;
	
	private JButton cancelButton;
	
	public TrapEventHttpDialog$FormTableEditDialog(Dialog parent, JTable table, boolean newEntry) {
		super(parent, true);
		this.table = table;
		this.newEntry = newEntry;
		// Components must exist before initContent places them and pre-fills the fields.
		initComponent();
		initContent();
		getRootPane().setDefaultButton(okButton);
	}
	
	public void initComponent() {
		nameField = new JTextField();
		valueField = new JTextField();
		
		okButton = new JButton(ICommonBundle.OK);
		cancelButton = new JButton(ICommonBundle.CANCEL);
		
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}
	
	public void initContent() {
		
		Container c = getContentPane();
		
		JPanel centerPanel = createCenterPane();
		c.add(centerPanel, BorderLayout.CENTER);
		
		JPanel okPane = createOkPane();
		c.add(okPane, BorderLayout.SOUTH);
		
		// When editing with no selected row, both fields stay empty.
		if (!newEntry) {
			int row = table.getSelectedRow();
			if (row != -1) {
				String n = (String) table.getValueAt(row, 0);
				String v = (String) table.getValueAt(row, 1);
				
				nameField.setText(n);
				valueField.setText(v);
			}
		}
		
		//如果不是新条目，name字段设置为不可编辑
		nameField.setEnabled(newEntry);
	}
	
	public JPanel createCenterPane() {
		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:200PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		
		panel.setLayout(layout);

		JLabel nameLabel = new JLabel();
		nameLabel.setText(ICommonBundle.NAME);
		panel.add(nameLabel, cc.xy(3, 3));

		panel.add(nameField, cc.xy(5, 3));

		JLabel valueLabel = new JLabel();
		valueLabel.setText(ICommonBundle.VALUE);
		panel.add(valueLabel, cc.xy(3, 5));

		panel.add(valueField, cc.xy(5, 5));
		
		// These lists cover all 7 columns and 7 rows of the layout above.
		FormUtils.addFillComponents(panel, new int[] { 1, 2, 3, 4, 5, 6, 7 },
				new int[] { 1, 2, 3, 4, 5, 6, 7 });
		
		return panel;
	}
	
	public JPanel createOkPane() {
		JPanel panel = new JPanel();
		okButton.setPreferredSize(new Dimension(70,25));
		cancelButton.setPreferredSize(new Dimension(70,25));
		panel.add(okButton);
		panel.add(cancelButton);
		
		return panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		if (source == okButton) {
			// A name is required. The value may be empty, since validateValue always passes.
			if (!validateName()) {
				return;
			}
			if (!validateValue()) {
				return;
			}
			
			// Duplicate names are not checked, so repeated names become repeated parameters.
			if (newEntry) {
				addRowFromFields();
			} else {
				updateSelectedRow();
			}

			dispose();
		}
		if (source == cancelButton) {
			dispose();
		}
		
	}
	
	private boolean validateName() {
		String name = nameField.getText();
		if (name.length() == 0) {
			JOptionPane.showMessageDialog(this, NbBundle.getMessage(TrapEventHttpDialog.class, "TrapEventHttpDialog_msg_nameMustGiven"));
			return false;
		}
		return true;
	}
	
	@SuppressWarnings("unused")
	private boolean validateValue() {
		return true;
	}
	
	private void addRowFromFields() {
		
		((TrapEventHttpDialog$FormTableModel)table.getModel()).addRow(new Object[] {nameField.getText(), valueField.getText()});
	}
	
	/**
	 * The selection is read at OK time. If nothing is selected, nothing changes but the dialog
	 * still closes. Only column 1 is written, because the name field is disabled when editing.
	 */
	private void updateSelectedRow() {
		int row = table.getSelectedRow();
		if (row != -1) {
			TrapEventHttpDialog$FormTableModel ftm = (TrapEventHttpDialog$FormTableModel)table.getModel();
			ftm.setValueAt(valueField.getText(), row, 1);
		}
	}
	
}
