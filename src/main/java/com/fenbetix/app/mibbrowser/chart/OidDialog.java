/*
 * Collects an OID or name, one of three SNMP operations and a display name. In add mode the fields
 * start blank; in edit mode they are filled from a QueryItem. add and modify both validate through
 * check first: add then appends a new QueryItem to the table model, and modify changes the edited
 * item in place. Each constructor must run initFields before initData, because initData attaches
 * listeners to the buttons that initFields creates.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.CustomDataTableModel;
import com.fenbetix.app.mibbrowser.hostinfo.QueryItem;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.util.MibBrowserUtil;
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
 * Dialog that adds a custom OID row to the table model or edits an existing QueryItem.
 */
public class OidDialog extends JDialog
{
    public static final String TITLE;
    private JButton _okBtn;
    private JButton _cancelBtn;
    /**
     * Set to true only by the four-argument constructor; initData reads it to decide whether to
     * pre-fill the fields.
     */
    boolean _isEdit;
    private JTextField _oidField;
    private JTextField _displayNameField;
    private JComboBox _operationField;
    private CustomDataTableModel _model;
    /**
     * The item being edited; it stays null in add mode.
     */
    private QueryItem _dataBasic;
    
    /**
     * Add mode: no existing QueryItem, and the fields start empty.
     */
    public OidDialog(final Frame frame, final boolean b, final CustomDataTableModel model) {
        // b is the JDialog modal flag.
        super(frame, b);
        // Must come first: initData registers listeners on _okBtn and _cancelBtn, which would
        // still be null otherwise.
        this.initFields();
        this._model = model;
        this.setTitle(OidDialog.TITLE);
        this.setSize(500, 170);
        this.initData();
        this.initContent();
    }
    
    public OidDialog(final Frame frame, final boolean b, final CustomDataTableModel model, final QueryItem dataBasic) {
        super(frame, b);
        this.initFields();
        this._model = model;
        // Both _dataBasic and _isEdit are set before initData, which reads them to pre-fill the
        // fields.
        this._dataBasic = dataBasic;
        this._isEdit = true;
        this.setTitle(OidDialog.TITLE);
        this.setSize(500, 170);
        this.initData();
        this.initContent();
    }
    
    private void initData() {
        this._okBtn.addActionListener(new OkActionListener(this));
        this._cancelBtn.addActionListener(new CancelActionListener(this));
        // When FramedPanel.getState() is non-null, add mode returns before _dataBasic is touched,
        // leaving the fields blank. Edit mode copies the OID, the operation and the display name.
        final boolean b = FramedPanel.getState() != null;
        this._oidField = new JTextField();
        this._displayNameField = new JTextField();
        this._operationField = new JComboBox();
        this._operationField.addItem(ViewType.GET);
        this._operationField.addItem(ViewType.GETNEXT);
        this._operationField.addItem(ViewType.GETSUBTREE);
        if (b) {
            if (!this._isEdit) {
                return;
            }
            this._oidField.setText(this._dataBasic.getName());
            // A non-editable JComboBox only selects an object equal to one of its items; otherwise
            // the first entry, GET, stays selected.
            this._operationField.setSelectedItem(this._dataBasic.getOperation());
        }
        this._displayNameField.setText(this._dataBasic.getDisplayName());
    }
    
    private void initContent() {
        final Container contentPane = this.getContentPane();
        // Three columns (right-aligned label, 3dlu gap, growing field) and seven rows of
        // alternating pref and 3dlu gaps; the labels use rows 3, 5 and 7, so row 1 is left empty.
        final PanelBuilder panelBuilder = new PanelBuilder(new FormLayout("right:pref, 3dlu, pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p"));
        panelBuilder.setDefaultDialogBorder();
        final CellConstraints cellConstraints = new CellConstraints();
        panelBuilder.addLabel(MibBrowserUtil.getString("OID/Name "), cellConstraints.xy(1, 3));
        panelBuilder.add(this._oidField, cellConstraints.xy(3, 3));
        panelBuilder.addLabel(MibBrowserUtil.getString("Operation "), cellConstraints.xy(1, 5));
        panelBuilder.add(this._operationField, cellConstraints.xy(3, 5));
        panelBuilder.addLabel(MibBrowserUtil.getString("DisplayName "), cellConstraints.xy(1, 7));
        panelBuilder.add(this._displayNameField, cellConstraints.xy(3, 7));
        final JPanel panel = new JPanel();
        panel.add(this._okBtn);
        panel.add(this._cancelBtn);
        // Pressing Enter in the dialog triggers the OK button.
        this.getRootPane().setDefaultButton(this._okBtn);
        // "Center" and "South" are BorderLayout constraints, the content pane's default layout.
        contentPane.add(panelBuilder.getPanel(), "Center");
        contentPane.add(panel, "South");
    }
    
    /**
     * Returns whether the input passed check; when the state check also holds, a new QueryItem
     * built from the three fields is appended to the model.
     */
    final boolean add() {
        final boolean b = FramedPanel.getState() != null;
        boolean check = this.check();
        if (b && check) {
            final String oidText = this._oidField.getText();
            // The QueryItem stores the text form of the selected ViewType, not the item itself.
            final String operation = this._operationField.getSelectedItem().toString();
            final String displayName = this._displayNameField.getText();
            final QueryItem element = new QueryItem();
            element.setName(oidText);
            element.setOperation(operation);
            element.setDisplayName(displayName);
            this._model.addRow(element);
            check = true;
        }
        return check;
    }
    
    /**
     * Changes the QueryItem held by the model in place, then fires a full data change so the table
     * redraws.
     */
    public boolean modify() {
        final boolean b = FramedPanel.getState() != null;
        boolean check = this.check();
        if (b && check) {
            final String oidText = this._oidField.getText();
            final String operation = this._operationField.getSelectedItem().toString();
            final String displayName = this._displayNameField.getText();
            this._dataBasic.setName(oidText);
            this._dataBasic.setOperation(operation);
            this._dataBasic.setDisplayName(displayName);
            this._model.fireTableDataChanged();
            check = true;
        }
        return check;
    }
    
    /**
     * Validates the OID field first, then the display name. On the first blank one it shows a
     * message, moves focus there and returns false. Blank means empty after trim, so "   " counts
     * as empty.
     */
    public boolean check() {
        final boolean b = FramedPanel.getState() != null;
        final String oidText = this._oidField.getText();
        final String displayName = this._displayNameField.getText();
        int length = oidText.trim().length();
        if (b) {
            if (length == 0) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("oid/name is empty."));
                this._oidField.requestFocus();
                return false;
            }
            length = displayName.trim().length();
        }
        if (b) {
            if (length == 0) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("value is empty."));
                this._displayNameField.requestFocus();
                return false;
            }
            // Reached only when both fields are non-blank; the value 1 is odd, so the final test
            // yields true.
            length = 1;
        }
        return (length & 0x1) != 0x0;
    }
    
    private void initFields() {
        this._okBtn = new JButton(MibBrowserUtil.getString("Ok"));
        this._cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));
        this._isEdit = false;
    }
    
    static {
        // Resolved once when the class loads, so both constructors share the same localized title.
        TITLE = MibBrowserUtil.getString("Additional OIDs to query");
    }
}
