/*
 * Collects an OID or MIB name, one of three query operations and a display name for one row of a
 * custom OID table, either creating a new row or editing an existing one. Each constructor stores
 * the table model; the edit constructor also keeps the row and sets edit mode. Both then run
 * initData before initContent, since the layout adds the fields that initData creates. The OK and
 * cancel listeners receive the dialog itself, and add and modify both run check first and change
 * the model only when it passes.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.MainFrame;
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
 * Dialog for adding or editing an additional OID to query.
 */
public class OidEditDialog extends JDialog
{
	/**
	 * Also used by SettingsDialog as the title of the border around its custom OID table.
	 */
	public static final String TITLE = MibBrowserUtil
			.getString("Additional OIDs to query");

	private JTextField _oidField;

	private JTextField _displayNameField;

	private JComboBox _operationField;

	
	private JButton _okBtn = new JButton(MibBrowserUtil.getString("Ok"));
	private JButton _cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));
		
	/**
	 * Set true only by the edit constructor, before initData runs, because initData reads it to
	 * prefill the fields from _dataBasic.
	 */
	boolean _isEdit = false;
	private CustomOidTableModel _model;
	/**
	 * The row being edited, which modify writes into, so modify must only be called on a dialog
	 * built with the four-argument constructor.
	 */
	private CustomData _dataBasic;

	
	public OidEditDialog(Frame parent, boolean modal, CustomOidTableModel model)
	{
		super(parent, modal);
		this._model = model;
		setTitle(TITLE);
		setSize(500, 170);
		initData();
		initContent();
	}

	public OidEditDialog(Frame parent, boolean modal, CustomOidTableModel model,
			CustomData data)
	{
		super(parent, modal);
		this._model = model;
		this._dataBasic = data;
		this._isEdit = true;
		setTitle(TITLE);
		setSize(500, 170);
		initData();
		initContent();
	}

	/**
	 * init Data: the button listeners and input fields, filled from the edited data in edit mode.
	 *
	 */
	private void initData()
	{
		_okBtn.addActionListener(new ConfirmActionListener(this));
		_cancelBtn.addActionListener(new OidCancelAction(this));
		_oidField = new JTextField();
		_displayNameField = new JTextField();
		_operationField = new JComboBox();
		_operationField.addItem(ViewType.GET);
		_operationField.addItem(ViewType.GETNEXT);
		_operationField.addItem(ViewType.GETSUBTREE);
		if(_isEdit)
		{
			_oidField.setText(_dataBasic.getName());
			// If the stored operation equals none of the three items, the combo box keeps its
			// first item, GET, selected.
			_operationField.setSelectedItem(_dataBasic.getOperation());
			_displayNameField.setText(_dataBasic.getDisplayName());
		}
	}
	
	/**
	 * init ContentPane Content .Lay out form.
	 *
	 */
	private void initContent() {
		Container c = getContentPane();
		// Row 1 stays empty; the three label/field pairs sit on rows 3, 5 and 7, with labels
		// right-aligned in column 1 and fields stretching in column 3.
		FormLayout layout = new FormLayout(
				"right:pref, 3dlu, pref:grow",
				"p, 3dlu, p, 3dlu, p, 3dlu, p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
        builder.addLabel(
				MibBrowserUtil.getString("OID/Name ") , cc.xy(1, 3));  //$NON-NLS-1$
		builder.add(_oidField, cc.xy(3, 3));
		builder.addLabel(
				MibBrowserUtil.getString("Operation ") , cc.xy(1, 5));  //$NON-NLS-1$
		builder.add(_operationField, cc.xy(3, 5));
		builder.addLabel(
				MibBrowserUtil.getString("DisplayName ") , cc.xy(1, 7));  //$NON-NLS-1$
		builder.add(_displayNameField, cc.xy(3, 7));
		JPanel btnPanel = new JPanel();
		btnPanel.add(_okBtn);
		btnPanel.add(_cancelBtn);
		// Pressing Enter in any field fires the OK button's confirm listener.
		this.getRootPane().setDefaultButton(_okBtn);
		c.add(builder.getPanel(), BorderLayout.CENTER);
		c.add(btnPanel, BorderLayout.SOUTH);
		
	}

	
	/**
	 * Appends a new row to the model only if check passes; otherwise returns false and leaves the
	 * model untouched.
	 */
	final boolean add()
	{
		boolean rst = false;
		if(check())
		{
			String oid = _oidField.getText();
			// Never null here, because adding the first item to an empty combo box selects it.
			String operation = _operationField.getSelectedItem().toString();
			String displayName = _displayNameField.getText();

			CustomData data = new CustomData();
			data.setName(oid);
			data.setOperation(operation);
			data.setDisplayName(displayName);
			_model.addRow(data);
			rst = true;
		}
		return rst;
	}
	
	/**
	 * Writes the values into the existing row object in place instead of adding a row, then fires
	 * a whole-table change so the JTable repaints it.
	 */
	public boolean modify()
	{
		boolean rst = false;
		if(check())
		{
			String oid = _oidField.getText();
			String operation = _operationField.getSelectedItem().toString();
			String displayName = _displayNameField.getText();

			this._dataBasic.setName(oid);
			this._dataBasic.setOperation(operation);
			this._dataBasic.setDisplayName(displayName);
			_model.fireTableDataChanged();
			rst = true;
		}
		return rst;
		
	}
	
	/**
	 * An OID/name made only of whitespace shows a message, focuses that field and skips the
	 * display-name test. Otherwise an all-whitespace display name does the same. Returns true only
	 * when both contain a non-blank character; the stored values are not trimmed.
	 */
	public boolean check()
	{
		boolean status = true;
		String oid = _oidField.getText();

		if (oid.trim().length() == 0)
		{
			JOptionPane
					.showMessageDialog(MainFrame.getFrame(),
							MibBrowserUtil.getString("oid/name is empty.")); //$NON-NLS-1$
			_oidField.requestFocus();
			status = false;
		}
		else
		{
			String displayName = _displayNameField.getText();
			if (displayName.trim().length() == 0)
			{
				JOptionPane.showMessageDialog(MainFrame.getFrame(),
						MibBrowserUtil.getString("value is empty.")); //$NON-NLS-1$
				_displayNameField.requestFocus();
				status = false;
			}

		}
		return status;
	}

}
