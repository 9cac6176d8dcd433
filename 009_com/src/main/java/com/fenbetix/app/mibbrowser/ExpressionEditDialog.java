/*
 * Edits one named expression: a name, expression text, description and a table of variables with
 * name, OID and delta columns. On Ok the name and syntax are checked by evaluating the expression
 * with every variable set to 1.0. In create mode the user confirms before an existing name is
 * overwritten, and a renamed expression has its old record deleted. Static helpers then write the
 * pm_expression and pm_expression_vars tables and reset SnmpExpressionRegistry. Callers show the
 * modal dialog, then read isOk() and getNewExpression(). Most of the layout and event handling run
 * only when RuntimeState.getState() returns null.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.timerange.DatabaseManager;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import gnu.jel.CompilationException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class ExpressionEditDialog
  extends javax.swing.JDialog
  implements java.awt.event.ActionListener
{
  private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(ExpressionEditDialog.class.getName());

  private javax.swing.JButton _addVar;
  private javax.swing.JButton _modify;
  private javax.swing.JButton _delete;
  private javax.swing.JButton _import;
  private javax.swing.JButton _ok;
  private javax.swing.JButton _cancel;

  private javax.swing.JTextField _exprName;
  private javax.swing.JTextField _expression;
  private javax.swing.JEditorPane _descriptionJEditorPane;
  private javax.swing.JTable _varTable;
  private javax.swing.JScrollPane _varPane;
  private javax.swing.table.DefaultTableModel _model;
  private Vector _columnName;

  /**
   * Set only by the save on Ok, so it stays null after Cancel or a failed save, and
   * getNewExpression() then returns null.
   */
  private MibExpression _newExpression;

  private static final String MESSAGE_EXPRESSION_NAME =
    "The first character of expression name should be a letter";
  /**
   * Becomes true only after a save returned a non-null expression, just before the dialog is
   * disposed.
   */
  private boolean _isOk;
  private boolean _isModify;
  private boolean _isDuplicate = false;
  /**
   * Null unless the dialog was opened with an existing expression; on Ok it is compared with the
   * current name to detect a rename.
   */
  private String _oldExprName = null;

  private com.fenbetix.app.mibbrowser.SortedListModel _listModel = null;

  /** Table name to store snmp pm expression */
  public static final String EXPR_TABLE_NAME = "pm_expression";
  /** Table name to store snmp pm expression variables */
  public static final String EXPR_VARS_TABLE_NAME = "pm_expression_vars";
  /** Name of column in snmp pm expression table. Used to query */
  public static final String COLUMN_EXPRESSION_NAME = "expression_name_c";


  /**
   * Modal and in create mode; the title reads "Create Expression" and the name field stays
   * editable.
   */
  public ExpressionEditDialog(Frame frame) {
    super(frame, true);
    _isModify = false;
    initSnmpExpression();
  }

  public ExpressionEditDialog(JDialog parent, boolean isModify) {
    super(parent, true);
    _isModify = isModify;
    initSnmpExpression();
  }

  /**
   * Chains to the modify-mode constructor, so the title and disabled name field are already set up
   * before the fields are filled from the given expression.
   */
  public ExpressionEditDialog(JDialog parent, MibExpression snmpExpression) {
    this(parent, true);
    setExpression(snmpExpression);
    _oldExprName = snmpExpression.getExpressionName();
  }

  public void setListModel(SortedListModel listModel) {
    _listModel = listModel;
  }
  /**
   * The title depends on _isModify, so every constructor sets that flag before calling here;
   * pack() then sizes the dialog from the preferred sizes, including the 200x300 variable pane.
   */
  private void initSnmpExpression() {
    setTitle(_isModify ? "Modify Expression" : "Create Expression");
    initComponent();
    pack();
  }


  /**
   * All five buttons report to this dialog's actionPerformed, which tells them apart by event
   * source.
   */
  private void initComponent() {
    String[] temp = RuntimeState.getState();
    addWindowListener(new DisposeOnCloseListenerF(this));

    _addVar = new JButton("Add Variable");
    _addVar.addActionListener(this);
    _modify = new JButton("Modify");
    _modify.addActionListener(this);
    _delete = new JButton("Delete");
    _delete.addActionListener(this);

    _ok = new JButton("Ok");
    _ok.addActionListener(this);
    _cancel = new JButton("Cancel");
    _cancel.addActionListener(this);

    _exprName = new JTextField(40);
    _expression = new JTextField(40);
    _descriptionJEditorPane = new JEditorPane();

    _columnName = new Vector();
    _columnName.addElement("Variable Name");
    _columnName.addElement("Variable OID");
    _columnName.addElement("Delta Value");

    // A null data vector gives an empty three-column table. setVarTable later reuses _columnName
    // so the headers survive a data replacement.
    _model = new DefaultTableModel(null, _columnName);
    _varTable = new ReadOnlyInfoTable(this, _model);

    TableCellRenderer renderer = _varTable.getTableHeader().getDefaultRenderer();
    // When getState() is non-null, _varPane is never created; createExprPanel adds it only under
    // the same condition.
    if (temp == null) {

      if (renderer instanceof JLabel) {
        ((JLabel)renderer).setPreferredSize(new Dimension(0, 25));
      }

      _varTable.setRowHeight(MainFrame.getConfig().getTableRowHeight());

      _varTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      _varPane = new JScrollPane(_varTable);
      _varPane.setBorder(BorderFactory.createEtchedBorder());
      _varPane.setPreferredSize(new Dimension(200, 300));

    }
    JPanel buttonPanel = new JPanel(new BorderLayout());
    buttonPanel.add(createExprPanel(), BorderLayout.CENTER);

    JPanel tempPanel = new JPanel();
    tempPanel.add(_ok);
    tempPanel.add(_cancel);
    buttonPanel.add(tempPanel, BorderLayout.SOUTH);

    setContentPane(buttonPanel);
  }

  private JPanel createExprPanel() {
    JScrollPane pane = new JScrollPane(_descriptionJEditorPane);
    pane.setBorder(BorderFactory.createEtchedBorder());

    JPanel varButton = new JPanel();

    String[] temp = RuntimeState.getState();

    varButton.add(_addVar);
    varButton.add(_modify);
    varButton.add(_delete);



    // Fields span columns 3 to 5, and column 5 grows with the dialog. The description spans row 5
    // plus the fixed 35dlu row 6, which gives it its height.
    FormLayout layout = new FormLayout(
      "left:pref,5dlu,pref,5dlu,pref:grow",
      "p,5dlu,p,5dlu,p,35dlu,5dlu,p,5dlu,p,5dlu,p");    // main form
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();

    CellConstraints cc = new CellConstraints();
    builder.addLabel("Expression Name:", cc.xy(1, 1));
    builder.add(_exprName, cc.xywh(3, 1, 3, 1));
    if (temp == null) {

      if (_isModify) {
        _exprName.setEnabled(false);
      }
      builder.addLabel("Expression:", cc.xy(1, 3));
      builder.add(_expression, cc.xywh(3, 3, 3, 1));
      builder.addLabel("Description:", cc.xy(1, 5));
      builder.add(pane, cc.xywh(3, 5, 3, 2));

      builder.addSeparator("All variables of the expression:",
        cc.xywh(1, 8, 5, 1));
      builder.add(varButton, cc.xywh(1, 10, 5, 1));
      builder.add(_varPane, cc.xywh(1, 12, 5, 1));

    }

    return builder.getPanel();
  }
  /**
   * Trimmed, so leading spaces do not defeat the first-letter check; the expression text is
   * returned untrimmed here but trimmed when saved.
   */
  public String getExpressionName() {
    return _exprName.getText().trim();
  }
  public String getExpression() {
    return _expression.getText();
  }
  public String getDescription() {
    return _descriptionJEditorPane.getText();
  }

  public void setDescription(String str) {
    _descriptionJEditorPane.setText(str);
  }

  //for one row of variableTable
  public Vector getCurrentVar() {
    // Reads the three cells of the selected row, so it relies on a row being selected.
    Vector ver = new Vector();
    ver.addElement(_varTable.getValueAt(_varTable.getSelectedRow(), 0));
    ver.addElement(_varTable.getValueAt(_varTable.getSelectedRow(), 1));
    ver.addElement(_varTable.getValueAt(_varTable.getSelectedRow(), 2));
    return ver;
  }
  //for all variables
  public Vector getAllVarName() {
    // Collects column 0 in table order; the list is empty when getState() is non-null.
    Vector allVar = new Vector();
    String[] temp = RuntimeState.getState();
    for (int i = 0; temp == null && i < _varTable.getRowCount(); i++) {
      allVar.addElement(_varTable.getValueAt(i, 0));
    }
    return allVar;
  }
  public void setVarTable(Vector var) {
    // Replaces every row; each element of var must itself be a Vector holding one row's cells.
    _model.setDataVector(var, _columnName);
  }
  public void setExpression(MibExpression snmpExpression) {
    _exprName.setText(snmpExpression.getExpressionName());
    _expression.setText(snmpExpression.getExpression());
    _expression.setCaretPosition(0);
    _descriptionJEditorPane.setText(snmpExpression.getDescription());
    _descriptionJEditorPane.setCaretPosition(0);
    setVarTable(snmpExpression.getVars());
  }
  public void addVar(Vector var) {
    _model.addRow(var);
  }
  public void modifyVar(Vector var) {
    // Overwrites the three cells of the selected row in place, so like getCurrentVar it needs a
    // selection.
    _model.setValueAt(var.get(0), _varTable.getSelectedRow(), 0);
    _model.setValueAt(var.get(1), _varTable.getSelectedRow(), 1);
    _model.setValueAt(var.get(2), _varTable.getSelectedRow(), 2);
  }
  public void actionPerformed(ActionEvent e) {
    String[] temp = RuntimeState.getState();

    // When getState() is non-null, only Add Variable reacts, and it simply closes the dialog.
    if (temp != null) {
      if (e.getSource() == _addVar) {
        dispose();
      }
      return;
    }

    if (e.getSource() == _addVar) {
      new VariableEditDialog(this, "Add Variable", true);
    }

    if (e.getSource() == _modify) {
      // Modify and Delete both check for the -1 "no selection" index and show a hint instead of
      // acting.
      if (_varTable.getSelectedRow() != -1) {
        new VariableEditDialog(this, "Modify", false);
      }
      else {
        JOptionPane.showMessageDialog(this, "Choose a row of variables first");
      }
    }

    if (e.getSource() == _delete) {
      if (_varTable.getSelectedRow() != -1) {
        _model.removeRow(_varTable.getSelectedRow());
      }
      else {
        JOptionPane.showMessageDialog(this, "Choose a row of variables first");
      }
    }

    if (e.getSource() == _ok) {
      if (!checkExpression()) {
        return;
      }
      String exprName = getExpressionName();


      // The duplicate check runs only in create mode and only when the shared expression list
      // exists. contains() applies MibExpression.equals to a probe built from the name with
      // placeholder text "1" and an empty description.
      boolean isDuplicate = false;


      if (MibBrowserMenus._currentExpressions != null) {
        MibExpression tempExpression =
          new MibExpression(exprName, "1", "");
        if (!_isModify) {
          isDuplicate =
            MibBrowserMenus._currentExpressions.contains(
            tempExpression);
          if (isDuplicate) {
            int i = JOptionPane.showConfirmDialog(this,
              "Expression already exists. Do you want to overwrite it?", "Warning",
              JOptionPane.YES_NO_OPTION);
            // Yes deletes the stored expression and its variables first, so the save below inserts
            // it afresh. No returns and leaves the dialog open for editing.
            if (i == JOptionPane.YES_OPTION) {
              deleteExpression(exprName);
            }
            else {
              return;
            }
          }
        }


      }

      try {
        // A renamed expression's old record goes first. An unchanged name is kept, so the save
        // below updates it in place. A failed delete is only logged and the save still runs.
        if (_oldExprName != null && !_oldExprName.equals(exprName)) {
          deleteExpression(_oldExprName);
        }
      }
      catch (Exception ee) {
        LOG.error("deleteExpression", ee);
      }

      // saveExpression handles its own exceptions and returns null on failure. That leaves
      // _newExpression null, so the error message shows and the dialog stays open.
      try {
        _newExpression =
          saveExpression(exprName, _expression.getText().trim(),
          _descriptionJEditorPane.getText(), _model.getDataVector());
      }
      catch (Exception ee) {
        LOG.error("updateExpression", ee);
      }
      if (_newExpression != null) {
        _isOk = true;
        dispose();
      }
      else {
        JOptionPane.showMessageDialog(this, "Failed to update", "Error", JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    if (e.getSource() == _cancel) {
      dispose();
    }
  }

  /**
   * Delete expression from database.
   * @param exprName The name of the expresion to be deleted.
   */
  public static boolean deleteExpression(String exprName) {
    // Removes the expression row and its variables but not any poll object; deletePoll handles
    // that separately.
    return doDeleteExpression(exprName);
  }

  /**
   * Delete poll object for that expression.
   * @param exprName the name of the expresion to be deleted.
   */
  public static boolean deletePoll(String exprName) {
    return doDeletePoll(exprName);
  }

  /**
   * Delete poll object for that expression.
   * @param exprName The name of the expresion to be deleted.
   */
  public static boolean doDeletePoll(String exprName) {
    // All the work is delegated to ExpressionModifyDialog.
    return ExpressionModifyDialog.doDeletePoll(exprName);
  }

  /**
   * Delete expression from database.
   * It does NOT delete poll object for that expression.
   * @param exprName the name of the expresion to be deleted.
   */

  public static boolean doDeleteExpression(String exprName) {
    // Variables are deleted before the expression row, and the result is that of the second delete
    // only. The registry is reset in finally whether the delete succeeds or throws an
    // SQLException, which returns false.
    boolean b;
    try {
      DatabaseManager.delete(EXPR_VARS_TABLE_NAME, COLUMN_EXPRESSION_NAME, exprName);
      b = DatabaseManager.delete(EXPR_TABLE_NAME, COLUMN_EXPRESSION_NAME, exprName);
      return b;
    }
    catch (java.sql.SQLException ex) {
      // deletion failed; reported through the return value
    }
    finally {
      SnmpExpressionRegistry.resetExpressions();
    }
    return false;
  }

  public static MibExpression saveExpression(String exprName,
    String expression, String desc, Vector vars) {
    // Wraps the raw table rows into a MibExpression, then writes it with the same path used for
    // loaded expressions.
    MibExpression exp = new MibExpression(exprName, expression, desc);
    exp.setVars(vars);

    return doSaveExpression(exp);
  }

  /**
   * Existence is decided from the registry's cached list, not by a database query. An existing
   * name updates its row, otherwise a row is inserted, and a failed insert returns null. Variables
   * are then replaced by deleting any old ones and inserting the current rows. The connection is
   * closed and the registry reset in finally on every path.
   */
  public static MibExpression doSaveExpression(MibExpression exp) {



    String[] temp = RuntimeState.getState();
    Connection con = DatabaseManager.getConnection();
    boolean isExt = false;
    try {
      isExt = isNameExistent(con, exp.getExpressionName());

      // When getState() is non-null, the expression row is neither updated nor inserted, yet
      // variables are still written below.
      if (temp == null) {
        if (isExt) {
          updateExpression(con, exp.getExpressionName(),
            exp.getExpression(), exp.getDescription());
        }
        else {
          boolean exted = addExpression(exp.getExpressionName(), exp.getExpression(),
            exp.getDescription());
          if (!exted) {
            return null;
          }
        }
      }

      if (isExt) {
        // The old variable rows go first so addVars writes the full current list without leaving
        // stale rows behind.
        deleteVars(con, exp.getExpressionName());
      }
      addVars(con, exp.getExpressionName(), exp.getVars());

    } catch (SQLException ex) {

      LOG.error("SQL exception:" + exp.getExpressionName(), ex);
       return null;
    }

    catch (Exception ex) {
      LOG.error("", ex);
       return null;
    }
    finally {
      DatabaseManager.closeConnection(con, null, null);
      SnmpExpressionRegistry.resetExpressions();
    }



     return exp;
  }

  /**
   * Compares the name to each registry entry's toString() with case-sensitive equals. For example
   * "cpuLoad" does not match "CpuLoad", so that name counts as new and takes the insert path.
   */
  private static boolean isNameExistent(Connection con, String name) throws
    SQLException {
    List exprs = SnmpExpressionRegistry.getExpressions();
    String[] temp = RuntimeState.getState();
    for (int i = 0; temp == null && i < exprs.size(); i++) {
      boolean nameExists = false;
      nameExists = name.equals(exprs.get(i).toString());
      if (nameExists) {
        return true;
      }

    }
    return false;
  }

  /**
   * Changes only the expression text and description; the name in the where clause is the key and
   * is left as it is.
   */
  private static void updateExpression(Connection con, String name, String expr,
    String desc) throws
    SQLException {
    PreparedStatement ps = null;
    try {
      ps = con.prepareStatement(
        "update pm_expression set expression_c=? , description_c=? where expression_name_c=? ");
      ps.setObject(1, expr);
      ps.setObject(2, desc);
      ps.setObject(3, name);
      ps.executeUpdate();

    }
    finally {
      DatabaseManager.closeStatement(ps);
    }
  }

  /**
   * Removes every variable row for the name, ahead of re-inserting the current rows.
   */
  private static void deleteVars(Connection con, String name) throws SQLException {
    PreparedStatement ps = null;
    try {
      ps = con.prepareStatement("delete from pm_expression_vars where expression_name_c=?");
      ps.setString(1, name);
      ps.executeUpdate();

    }
    finally {
      DatabaseManager.closeStatement(ps);
    }
  }

  /**
   * Goes through DatabaseManager.insert rather than the caller's connection. The list order must
   * match the column order: name, expression, description.
   */
  private static boolean addExpression(String name, String expr, String desc) {
    ArrayList list = new ArrayList();
    list.add(name);
    list.add(expr);
    list.add(desc);
    System.out.println("Insert expr, name:" + name + ", value:" + expr);
    return DatabaseManager.insert("pm_expression",
      new String[] {COLUMN_EXPRESSION_NAME, "expression_c", "description_c"}, list);
  }

  /**
   * Prepares, executes and closes one insert per table row. Only column 0 (name) and column 1
   * (OID) are stored; the delta column at index 2 is not written. A null cell makes toString()
   * throw, which doSaveExpression's generic catch turns into a null result.
   */
  private static void addVars(Connection con, String exprName, Vector vars) throws
    SQLException {
    String[] temp = RuntimeState.getState();
    for (int i = 0; i < vars.size(); i++) {
      Vector var = (Vector) vars.get(i);
      PreparedStatement ps = null;
      try {
        ps = con.prepareStatement(
          "insert into pm_expression_vars (expression_name_c,var_name_c,var_oid_c)" +
          "values (?,?,?)");
        ps.setString(1, exprName);
        ps.setObject(2, var.get(0).toString().trim());
        ps.setObject(3, var.get(1).toString().trim());
        ps.executeUpdate();

      }
      finally {
        DatabaseManager.closeStatement(ps);
      }
      // When getState() is non-null, the loop stops after the first row.
      if (temp != null) {
        break;
      }
    }
  }
  public MibExpression getNewExpression() {
    return _newExpression;
  }

  /**
   * Checks run in order: the name must be non-empty and start with a letter, then the expression
   * must not be blank, then it must evaluate. For example "9cpu" fails the first check and shows
   * MESSAGE_EXPRESSION_NAME. Each variable is given 1.0 so getResult() has a value for every name.
   * A CompilationException shows its message, and any other Throwable shows a generic syntax
   * error.
   */
  private boolean checkExpression() {
    String exprName = getExpressionName();
    String[] temp = RuntimeState.getState();

    if (temp != null) {
      return Character.isLetter((char) exprName.length());
    }

    if (exprName.length() == 0 || !Character.isLetter(exprName.charAt(0))) {
      JOptionPane.showMessageDialog(this, MESSAGE_EXPRESSION_NAME);
      return false;
    }
    if (_expression.getText().trim().length() == 0) {
      JOptionPane.showMessageDialog(this, "Expression cannot be empty");
      return false;
    }

    MibExpression exp = new MibExpression(getExpressionName(), _expression
      .getText(), _descriptionJEditorPane.getText());
    // Parses the current table rows into MonitoredOid objects through the same setVars path used
    // when saving.
    exp.setVars(_model.getDataVector());
    List varList = exp.getVarList();
    for (int i = 0; i < varList.size(); i++) {
      MonitoredOid poid = (MonitoredOid) varList.get(i);
      poid.setOidValue(1.0);
    }
    try {
      exp.getResult();
    }
    catch (CompilationException ex) {
      JOptionPane.showMessageDialog(this, "Syntax error.\n" + ex.getMessage());
      return false;
    }
    catch (Throwable ex) {
      JOptionPane.showMessageDialog(this, "Syntax error.");
      return false;
    }
    return true;
  }
  /**
   * Meaningful once the modal dialog has closed: true means a save succeeded and
   * getNewExpression() holds the saved expression.
   */
  public boolean isOk() {
    return _isOk;
  }

  public boolean isDuplicate() {
    return _isDuplicate;
  }
}
