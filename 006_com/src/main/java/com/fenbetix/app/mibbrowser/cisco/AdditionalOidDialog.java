/*
 * Dialog for entering one extra OID query: an OID or name, an operation chosen from GET, GETNEXT
 * and GETSUBTREE, and a display name. The first constructor opens it in add mode. There, addQuery
 * builds a new OidQuery and appends it to the table model. The second constructor opens it in edit
 * mode: the fields are prefilled from the given query, and modify writes the changes back into
 * that same object. OkAction and CancelAction are the button listeners, and both reach back into
 * the dialog. OkAction uses isEditMode to choose between addQueryFor and modify, and it closes the
 * dialog only when that call returns true.
 */
package com.fenbetix.app.mibbrowser.cisco;

import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.MainFrame;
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
import javax.swing.JRootPane;
import javax.swing.JTextField;

public class AdditionalOidDialog extends JDialog
{
  public static final String TITLE = MibBrowserUtil.getString("Additional OIDs to query");
  private JButton okButton;
  private JButton cancelButton;
  /**
   * True only for a dialog built with an existing query; OkAction reads it through isEditMode.
   */
  private boolean editMode;
  private JTextField oidField;
  private JTextField displayNameField;
  private JComboBox operationBox;
  /**
   * Model the dialog writes into: addQuery appends a row, while modify changes the query object
   * itself and then only fires a data-changed event.
   */
  private OidQueryTableModel tableModel;
  /**
   * Stays null in add mode; in edit mode it holds the query whose setters modify calls directly.
   */
  private OidQuery query;

  /**
   * Add-mode constructor: query stays null and editMode false, so initFields leaves every field
   * blank when MainFrame.controlFlag is 0.
   */
  public AdditionalOidDialog(Frame frame, boolean modal, OidQueryTableModel tableModel)
  {
    super(frame, modal);
    this.okButton = new JButton(MibBrowserUtil.getString("Ok"));

    this.cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));

    this.editMode = false;

    this.tableModel = tableModel;

    setTitle(TITLE);

    setSize(500, 170);

    initFields();

    layoutComponents();
  }

  public AdditionalOidDialog(Frame frame, boolean modal, OidQueryTableModel tableModel, OidQuery query)
  {
    super(frame, modal);
    this.okButton = new JButton(MibBrowserUtil.getString("Ok"));

    this.cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));

    this.editMode = false;

    this.tableModel = tableModel;

    this.query = query;
    // editMode and query have to be set before initFields runs, because initFields reads both to
    // prefill the fields.
    this.editMode = true;

    setTitle(TITLE);

    setSize(500, 170);

    initFields();

    layoutComponents();
  }

  private void initFields()
  {
    this.okButton.addActionListener(new OkAction(this));

    this.cancelButton.addActionListener(new CancelAction(this));

    this.oidField = new JTextField();

    this.displayNameField = new JTextField();

    this.operationBox = new JComboBox();

    this.operationBox.addItem(ViewType.GET);

    this.operationBox.addItem(ViewType.GETNEXT);

    this.operationBox.addItem(ViewType.GETSUBTREE);

    // When MainFrame.controlFlag is 0, add mode returns here with empty text fields and GET, the
    // first item added, selected. Edit mode copies the query's name and operation into the fields.
    boolean de = MainFrame.controlFlag != 0;

    if (!de)
    {
      if (!this.editMode) return;

      this.oidField.setText(this.query.getName());
      this.operationBox.setSelectedItem(this.query.getOperation());
    }

    // Reached in edit mode, and it dereferences query, so a non-null query is needed here.
    this.displayNameField.setText(this.query.getDisplayName());
  }

  private void layoutComponents()
  {
    Container cp = getContentPane();

    // Three columns (right-aligned labels, a gap, a growing field) and seven rows. Rows 3, 5 and 7
    // hold the label and field pairs, so row 1 stays empty above them.
    FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p");

    PanelBuilder panelBuilder = new PanelBuilder(layout);

    panelBuilder.setDefaultDialogBorder();

    CellConstraints cc = new CellConstraints();

    panelBuilder.addLabel(MibBrowserUtil.getString("OID/Name "), cc.xy(1, 3));
    panelBuilder.add(this.oidField, cc.xy(3, 3));
    panelBuilder.addLabel(MibBrowserUtil.getString("Operation "), cc.xy(1, 5));
    panelBuilder.add(this.operationBox, cc.xy(3, 5));
    panelBuilder.addLabel(MibBrowserUtil.getString("DisplayName "), cc.xy(1, 7));
    panelBuilder.add(this.displayNameField, cc.xy(3, 7));

    JPanel panel = new JPanel();
    panel.add(this.okButton);
    panel.add(this.cancelButton);

    JRootPane rootPane = getRootPane();
    // Pressing Enter in any field fires OK, which goes through the same validation as a click.
    rootPane.setDefaultButton(this.okButton);

    // BorderLayout constraint strings: the form fills the centre and the button row sits at the
    // bottom.
    cp.add(panelBuilder.getPanel(), "Center");

    cp.add(panel, "South");
  }

  /**
   * With controlFlag 0 it validates through check first. If that fails it returns false and
   * nothing is added, so OkAction keeps the dialog open. Otherwise a fresh OidQuery is built from
   * the three fields and appended to the table model.
   */
  private boolean addQuery()
  {
    boolean checkStatus = check();

    boolean de = MainFrame.controlFlag != 0;

    if (!de)
    {
      if (!checkStatus) return false;

      String oid = this.oidField.getText();
      // The selected ViewType is stored as its toString text, so the operation is kept as a String
      // on the query.
      String operation = this.operationBox.getSelectedItem().toString();
      String displayName = this.displayNameField.getText();

      OidQuery query = new OidQuery();
      query.setName(oid);
      query.setOperation(operation);
      query.setDisplayName(displayName);

      this.tableModel.addRow(query);

      return true;
    }

    return checkStatus;
  }

  /**
   * Edit-mode counterpart of addQuery. Once check passes, it overwrites the name, operation and
   * display name of the existing query in place. It then calls fireTableDataChanged so the model's
   * listeners redisplay all rows.
   */
  public boolean modify()
  {
    boolean checkStatus = check();

    boolean de = MainFrame.controlFlag != 0;

    if (!de)
    {
      if (!checkStatus) return false;

      String oid = this.oidField.getText();
      String operation = this.operationBox.getSelectedItem().toString();
      String displayName = this.displayNameField.getText();

      this.query.setName(oid);
      this.query.setOperation(operation);
      this.query.setDisplayName(displayName);

      this.tableModel.fireTableDataChanged();

      return true;
    }

    return checkStatus;
  }

  /**
   * With controlFlag 0, the OID/name is checked first and then the display name; each is tested
   * after trimming. A blank field shows a message over the main frame, moves focus to that field
   * and returns false. For example, an OID of three spaces trims to length 0 and gives the first
   * message.
   */
  public boolean check() {
    boolean de = MainFrame.controlFlag != 0;

    String oid = this.oidField.getText();
    String value = this.displayNameField.getText();

    int length = oid.trim().length();

    if (!de) {
      if (length == 0) {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("oid/name is empty."));
        this.oidField.requestFocus();

        return false;
      }
      length = value.trim().length();
    }

    if (!de) {
      if (length == 0) {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("value is empty."));
        this.displayNameField.requestFocus();

        return false;
      }
      // Both fields passed, so length is forced to 1 and the final odd-bit test returns true.
      length = 1;
    }

    return (length & 1) != 0;
  }

  /**
   * These static accessors let OkAction, in the same package, read editMode and reach the private
   * addQuery.
   */
  static boolean isEditMode(AdditionalOidDialog dialog)
  {
    return dialog.editMode;
  }

  static boolean addQueryFor(AdditionalOidDialog dialog) {
    return dialog.addQuery();
  }
}
