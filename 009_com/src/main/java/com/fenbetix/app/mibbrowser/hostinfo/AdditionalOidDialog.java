/*
 * Dialog for entering one extra OID or name to query, one of three ViewType operations, and a
 * display name, either as a new row of an OidTableModel or as an edit of an existing
 * CustomSettingData. The constructor chosen decides the mode: passing a data object marks the
 * dialog as an edit. initData then builds and fills the fields, and initContent lays them out. add
 * and modify both run check first, and they write to the model only when FramedPanel.isModern() is
 * true and the check passes.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.ViewType;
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

public class AdditionalOidDialog extends JDialog
{

    public static final String TITLE =
        MibBrowserUtil.getString("Additional OIDs to query");

    private JButton _okBtn = new JButton(MibBrowserUtil.getString("Ok"));

    private JButton _cancelBtn =
        new JButton(MibBrowserUtil.getString("Cancel"));

    boolean _isEdit = false;

    private JTextField _oidField;

    private JTextField _displayNameField;

    private JComboBox _operationField;

    private OidTableModel _model;

    /**
     * The row being edited; modify writes the field values straight into this object instead of
     * adding a new row.
     */
    private CustomSettingData _dataBasic;

    public AdditionalOidDialog(
        Frame frm,
        boolean modal,
        OidTableModel model)
    {
        super(frm, modal);
        this._model = model;
        this.setTitle(TITLE);
        this.setSize(500, 170);
        this.initData();
        this.initContent();
    }

    public AdditionalOidDialog(
        Frame frm,
        boolean modal,
        OidTableModel model,
        CustomSettingData data)
    {
        super(frm, modal);
        this._model = model;
        this._dataBasic = data;
        // Must be set before initData runs, because initData returns early for a new entry while
        // this is false.
        _isEdit = true;
        this.setTitle(TITLE);
        this.setSize(500, 170);
        this.initData();
        this.initContent();
    }

    private void initData()
    {
		boolean modern = FramedPanel.isModern();
		final AdditionalOidDialog dialog = this;
		this._okBtn.addActionListener(new EditDialogActionListener(dialog));
		this._cancelBtn.addActionListener(new CancelActionListener(dialog));

		this._oidField = new JTextField();
		this._displayNameField = new JTextField();
		_operationField = new JComboBox();
		// The box holds these three choices in this order, so a new entry starts with GET
		// selected.
		_operationField.addItem(ViewType.GET);
		_operationField.addItem(ViewType.GETNEXT);
		_operationField.addItem(ViewType.GETSUBTREE);
		// In modern mode a new entry leaves every field empty, while an edit copies the stored
		// name and operation into the fields.
		if (modern) {
			if (!_isEdit) {
				return;
			}
			// Edit dialog
			_oidField.setText(_dataBasic.getName());
			_operationField.setSelectedItem(_dataBasic.getOperation());
		}
		this._displayNameField.setText(_dataBasic.getDisplayName());
    }

    private void initContent()
    {
        Container contentPane = this.getContentPane();

        // Right-aligned labels sit in column 1, then a 3dlu gap, then a growing field column. Odd
        // rows hold content and even rows are 3dlu gaps; row 1 stays empty above the three
        // label/field pairs.
        FormLayout tempLayout =
            new FormLayout(
                "right:pref, 3dlu, pref:grow",
                "p, 3dlu, p, 3dlu, p, 3dlu, p");
        PanelBuilder formLayout = new PanelBuilder(tempLayout);
        formLayout.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        formLayout.addLabel(MibBrowserUtil.getString("OID/Name "), cc.xy(1, 3));
        formLayout.add(this._oidField, cc.xy(3, 3));

        formLayout.addLabel(
            MibBrowserUtil.getString("Operation "),
            cc.xy(1, 5));
        formLayout.add(this._operationField, cc.xy(3, 5));

        formLayout.addLabel(
            MibBrowserUtil.getString("DisplayName "),
            cc.xy(1, 7));
        formLayout.add(this._displayNameField, cc.xy(3, 7));

        JPanel okPane = new JPanel();
        okPane.add(this._okBtn);
        okPane.add(this._cancelBtn);

        // Pressing Enter in a field triggers OK.
        this.getRootPane().setDefaultButton(this._okBtn);
        contentPane.add(formLayout.getPanel(), BorderLayout.CENTER);
        contentPane.add(okPane, BorderLayout.SOUTH);
    }

    /**
     * Builds a new CustomSettingData from the three fields and appends it to the model. With
     * modern mode off it adds nothing and just returns check's result.
     */
    final boolean add()
    {
		boolean modern = FramedPanel.isModern();
		boolean check = this.check();
		if (modern) {
			if (check) {
				String oid_id = this._oidField.getText();
				// The operation is stored as its toString text, not as the ViewType object.
				String operation = this._operationField.getSelectedItem().toString();
				String displayName = this._displayNameField.getText();
				CustomSettingData basicData = new CustomSettingData();
				basicData.setName(oid_id);
				basicData.setOperation(operation);
				basicData.setDisplayName(displayName);
				this._model.addRow(basicData);
				return true;
			}
			check = false;
		}
		return check;
	}

    /**
     * Same flow as add, but overwrites the edited object and then fires a full table data change
     * so the table redraws.
     */
    public boolean modify()
    {
		boolean modern = FramedPanel.isModern();
		boolean check = this.check();
		if (modern) {
			if (check) {
				String oid_id = this._oidField.getText();
				String operation = this._operationField.getSelectedItem().toString();
				String displayName = this._displayNameField.getText();
				this._dataBasic.setName(oid_id);
				this._dataBasic.setOperation(operation);
				this._dataBasic.setDisplayName(displayName);
				this._model.fireTableDataChanged();
				return true;
			}
			check = false;
		}
		return check;
	}

    /**
     * In modern mode this tests the OID/name for blankness after trimming, then the display name,
     * showing a message and focusing the field at the first failure. For example, "  " in the OID
     * field fails the first test, so the display name is never checked.
     */
    public boolean check()
    {
		boolean modern = FramedPanel.isModern();
		String oidValue = this._oidField.getText();
		String name = this._displayNameField.getText();
		boolean flag = modern;
		int oidLength = oidValue.trim().length();
		if (flag) {
			if (oidLength == 0) {
				JOptionPane.showMessageDialog(
						MainFrame.getFrame(),
						MibBrowserUtil.getString("oid/name is empty."));
				this._oidField.requestFocus();
				return false;
			}
			oidLength = name.trim().length();
		}
		if (flag) {
			if (oidLength == 0) {
				JOptionPane.showMessageDialog(
						MainFrame.getFrame(),
						MibBrowserUtil.getString("value is empty."));
				this._displayNameField.requestFocus();
				return false;
			}
			// Makes the final bit test pass once both fields are non-blank.
			oidLength = 1;
		}
		return (oidLength & 1) != 0;
	}
}
