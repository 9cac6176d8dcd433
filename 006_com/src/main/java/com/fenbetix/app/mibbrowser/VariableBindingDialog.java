/*
 * Dialog for entering one variable binding (OID or name, data type, value) into an
 * InstanceTableModel, modal when b is true. One constructor opens it empty for a new row; the
 * other prefills the fields from an existing row and remembers its index, which puts the dialog in
 * edit mode. The static isEditMode, addRow and updateRow expose the mode and the two save paths to
 * other classes in the package. Both save paths run check first and write to the table only when
 * it passes.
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

public class VariableBindingDialog
    extends JDialog
{
  public static final String TITLE = MibBrowserUtil.
      getString("Variable Bindings"); //var binding dialog title
  // buttons
  private JButton okButton = new JButton(MibBrowserUtil.getString("Ok"));
  private JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
  private JTextField oidField;
  private JTextField valueField;
  private JComboBox typeComboBox;
  private InstanceTableModel tableModel;
  /**
   * True only after the editing constructor; decides whether initComponents prefills the fields.
   */
  private boolean hasInitialValues = false;
  /**
   * Row values in table column order: index 0 OID/name, 1 value, 2 type name, the same order
   * saveNewRow builds and saveEditedRow writes.
   */
  private Object initialValues[];
  /**
   * Table row that saveEditedRow overwrites; used only in edit mode.
   */
  private int rowIndex;

  /**
   * Used for add a new row
   *
   * @param dialogFrame the parent frame
   * @param b           is a modal dialog or not
   * @param tableModel  the table model behind the vbEditor
   */
  public VariableBindingDialog(Frame dialogFrame, boolean b,
                               InstanceTableModel tableModel)
  {
    super(dialogFrame, b);
    setTitle(TITLE);
    this.tableModel = tableModel;
    setSize(500, 170);
    // initComponents must run before layoutComponents, which adds the fields it creates.
    initComponents();
    layoutComponents();
  }

  /**
   * Use for modify a given row
   *
   * @param initialValues the data to display in the dialog
   * @param rowIndex      row index of current modified row in the table
   */
  public VariableBindingDialog(Frame dialogFrame, boolean b,
                               InstanceTableModel tableModel,
                               Object[] initialValues, int rowIndex)
  {
    super(dialogFrame, b);
    setTitle(TITLE);
    hasInitialValues = true;
    this.tableModel = tableModel;
    this.initialValues = initialValues;
    this.rowIndex = rowIndex;
    setSize(500, 170);
    initComponents();
    layoutComponents();
  }

  private void initComponents()
  {

    okButton.addActionListener(new ConfirmDialogListener(this));
    cancelButton.addActionListener(new CloseDialogActionListener(this));
    oidField = new JTextField();
    valueField = new JTextField();
    typeComboBox = new JComboBox();
    // These names are the strings stored in column 2 and passed to ParentFrame.translate;
    // setSelectedItem below matches by equals, so an unknown initial type leaves the first item
    // selected.
    typeComboBox.addItem("OctetString");
    typeComboBox.addItem("Integer");
    typeComboBox.addItem("OID");
    typeComboBox.addItem("Gauge");
    typeComboBox.addItem("Counter32");
    typeComboBox.addItem("IpAddress");
    typeComboBox.addItem("TimeTicks");
    typeComboBox.addItem("Counter64");
    typeComboBox.addItem("UnsignedInteger");
    typeComboBox.addItem("BITS");
    if ( (MainFrame.flag == 0) && (!hasInitialValues))
    {
      return;
    }

    // Prefilling calls toString on the first two values, so initialValues needs at least three
    // entries with a non-null OID and value.
    oidField.setText(initialValues[0].toString());
    valueField.setText(initialValues[1].toString());
    typeComboBox.setSelectedItem(initialValues[2]);
  }

  private void layoutComponents()
  {
    Container contentPane = getContentPane();

    // Three columns (right-aligned labels, gap, growing field) and seven rows; row 1 stays empty
    // and the controls sit in rows 3, 5 and 7, separated by 3dlu gaps.
    FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow",
                                       "p, 3dlu, p, 3dlu, p, 3dlu, p");

    // Use the factory to create a form panel with the default dialog border
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();

    CellConstraints constraints = new CellConstraints();
    builder.addLabel(MibBrowserUtil.getString("OID/Name "),
                     constraints.xy(1, 3));
    builder.add(oidField, constraints.xy(3, 3));
    builder.addLabel(MibBrowserUtil.getString("Data Type "),
                     constraints.xy(1, 5));
    builder.add(typeComboBox, constraints.xy(3, 5));
    builder.addLabel(MibBrowserUtil.getString("Value "),
                     constraints.xy(1, 7));
    builder.add(valueField, constraints.xy(3, 7));
    JPanel panel = new JPanel();
    panel.add(okButton);
    panel.add(cancelButton);

    // OK is the default button, so pressing Enter in a field triggers the same save path.
    getRootPane().setDefaultButton(okButton);
    contentPane.add(builder.getPanel(), BorderLayout.CENTER);
    contentPane.add(panel, BorderLayout.SOUTH);
  }

  /**
   * Check input data, show dialog for error, put value into table model
   * Variable Bindings table
   *
   * @return false when the check failed.
   */
  private boolean saveNewRow()
  {
    if ( (MainFrame.flag == 0) && (check()))
    {
      String oid = oidField.getText();
      String type = typeComboBox.getSelectedItem().toString();
      String value = valueField.getText();
      try
      {
        // Called only to test that the text converts to the chosen type; the result is discarded
        // and the raw text is stored in the row.
        ParentFrame.translate(type, value);
      }
      catch (Exception e)
      {
        JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                      MibBrowserUtil.getString("Invalid value"));
        valueField.requestFocus();
        return false;
      }
      Object row[] =
          new Object[]
          {
          oid, value, type};
      tableModel.addRow(row);
      // Notifies views that the whole table changed so the new row is shown.
      tableModel.fireTableDataChanged();
      return true;
    }
    return false;
  }

  /**
   * Check input data, show dialog for error, put value into table model
   * Variable Bindings table
   *
   * @return false when the check failed.
   */
  private boolean saveEditedRow()
  {
    if ( (MainFrame.flag == 0) && (check()))
    {
      String oid = oidField.getText();
      String type = typeComboBox.getSelectedItem().toString();
      String value = valueField.getText();
      // Columns 0, 1 and 2 take OID, value and type, matching the row layout saveNewRow adds.
      tableModel.setValueAt(oid, rowIndex, 0);
      tableModel.setValueAt(value, rowIndex, 1);
      tableModel.setValueAt(type, rowIndex, 2);
      tableModel.fireTableDataChanged();
      return true;
    }
    return false;
  }

  /**
   * Rejects an OID or value that is empty after trimming, showing a message and moving focus to
   * that field; the OID is checked first, so with both empty only the OID message appears.
   */
  public boolean check()
  {
    String oid = oidField.getText();
    String value = valueField.getText();
    if ( (MainFrame.flag == 0) && (oid.trim().length() == 0))
    {
      JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                    MibBrowserUtil.getString(
          "oid/name is empty."));

      oidField.requestFocus();
      return false;
    }
    if ( (MainFrame.flag == 0) && (value.trim().length() == 0))
    {
      JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                    MibBrowserUtil.getString(
          "value is empty."));

      valueField.requestFocus();
      return false;
    }
    return true;
  }

  /**
   * True for dialogs built with initial values, telling callers to use updateRow rather than
   * addRow.
   */
  static boolean isEditMode(VariableBindingDialog variablebindingdialog)
  {
    return variablebindingdialog.hasInitialValues;
  }

  /**
   * Package access to the private save paths; each returns false when validation fails, leaving
   * the table untouched.
   */
  static boolean addRow(VariableBindingDialog variablebindingdialog)
  {
    return variablebindingdialog.saveNewRow();
  }

  static boolean updateRow(VariableBindingDialog variablebindingdialog)
  {
    return variablebindingdialog.saveEditedRow();
  }
}
