/*
 * Shows a modal dialog in which the user edits, for each module, whether the administrator,
 * operator and observer roles hold it, as a table of check boxes. Construction loads the current
 * grid through LoginMBeanInvoker.getPermissions and wraps it in a PermissionTableModel, which adds
 * the module-name column and falls back to defaultPermissions when nothing is loaded. OK strips
 * that name column again and passes the remaining grid to LoginMBeanInvoker.savePermissions, and
 * the dialog closes only if that returns true. The static name and default tables are read from
 * the resource bundle once, at class load, and their row order is the order the model's fixed row
 * indexes rely on.
 */
package com.bratavik.mainframe.login;

import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

/**
 * <p>Title: 权限管理对话框</p>
 */
public class PermissionsDialog implements ActionListener {

  private static final Logger logger = Logger.getLogger(PermissionsDialog.class.
      getName());

  //默认权限：各项皆有全部权限
  public static final Object[] fullPermissions = new Object[] {
      Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE,
      Boolean.TRUE, Boolean.TRUE};

  //默认操作员权限
  public static final Object[] operatorPermissions = new Object[] {
      Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE,
      Boolean.TRUE, Boolean.FALSE};

  //默认观察员权限
  public static final Object[] noPermissions = new Object[] {
      Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE,
      Boolean.FALSE, Boolean.FALSE};

  //列名
  static final String[] columnNames = new String[] {
      NbBundle.getBundle(PermissionsDialog.class).getString(
      "permission_table_column_module"),
      NbBundle.getBundle(PermissionsDialog.class).getString(
      "permission_table_column_administrator"),
      NbBundle.getBundle(PermissionsDialog.class).getString(
      "permission_table_column_operator"),
      NbBundle.getBundle(PermissionsDialog.class).getString(
      "permission_table_column_observer")
  };

  //模块名
  static final Object[] moduleNames = new Object[] {
      NbBundle.getBundle(PermissionsDialog.class).getString(
      "permission_module_config"),
      NbBundle.getBundle(PermissionsDialog.class).getString(
      "permission_module_discovery"),
      NbBundle.getBundle(PermissionsDialog.class).getString(
      "permission_module_graphEditing"),
      ICommonBundle.PERFORMANCE,
      NbBundle.getBundle(PermissionsDialog.class).getString(
      "permission_module_report"),
      NbBundle.getBundle(PermissionsDialog.class).getString(
      "permission_module_trap"),
      NbBundle.getBundle(PermissionsDialog.class).getString(
      "permission_module_userManagement")
  };

  //系统默认设置
  static final Object[][] defaultPermissions = new Object[][] {
      {NbBundle.getBundle(PermissionsDialog.class).getString(
      "permission_module_config"), Boolean.TRUE, Boolean.TRUE, Boolean.FALSE},
      {NbBundle.getBundle(PermissionsDialog.class).getString(
      "permission_module_discovery"), Boolean.TRUE, Boolean.TRUE, Boolean.FALSE},
      {NbBundle.getBundle(PermissionsDialog.class).getString(
      "permission_module_graphEditing"), Boolean.TRUE, Boolean.TRUE,
      Boolean.FALSE},
      {ICommonBundle.PERFORMANCE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE},
      {NbBundle.getBundle(PermissionsDialog.class).getString(
      "permission_module_report"), Boolean.TRUE, Boolean.TRUE, Boolean.FALSE},
      {NbBundle.getBundle(PermissionsDialog.class).getString(
      "permission_module_trap"), Boolean.TRUE, Boolean.TRUE, Boolean.FALSE},
      {
      NbBundle.getBundle(PermissionsDialog.class).getString(
      "permission_module_userManagement"), Boolean.TRUE, Boolean.FALSE,
      Boolean.FALSE}
     };

  /**
   * All four are filled by buildDialog during construction and then reused by the event and save
   * methods.
   */
  private JDialog dialog;
  private JTable table;
  private JButton okButton;
  private JButton cancelButton;

  public PermissionsDialog() {
    buildDialog();
  }

  private void buildDialog() {
    dialog = new JDialog(Startup.getFrame(), NbBundle.getBundle(this.getClass()).
                         getString("permission_dialog_title"), true);

    // The model gets the dialog as owner for its confirmation prompts; a null result from
    // loadPermissions makes it show defaultPermissions instead.
    table = SwingUtil.createJTable(new PermissionTableModel(dialog, loadPermissions()));

    TableColumnModel tcm = table.getColumnModel();

    // Columns 1 to 3 hold Booleans, but the model reports no column class, so without the Boolean
    // renderer and editor they would show the text true or false instead of check boxes; column 0,
    // the module name, keeps the default text renderer.
    for (int i = 1; i <= 3; ++i) {
      TableColumn column = tcm.getColumn(i);
      column.setCellRenderer(table.getDefaultRenderer(Boolean.class));
      column.setCellEditor(table.getDefaultEditor(Boolean.class));
    }

    JTableHeader tableHeader = table.getTableHeader();
    tableHeader.setReorderingAllowed(false);
    TableCellRenderer headerRenderer = tableHeader.getDefaultRenderer();
    // The header text is centered only when the header renderer is a DefaultTableCellRenderer; any
    // other renderer is left as it is.
    if (headerRenderer instanceof DefaultTableCellRenderer) {
      ( (DefaultTableCellRenderer) headerRenderer).setHorizontalAlignment(
          JLabel.CENTER);
    }

    JScrollPane scrollPane = new JScrollPane(table);
    Container cp = dialog.getContentPane();
    cp.add(scrollPane, BorderLayout.CENTER);
    cp.add(createButtonPanel(), BorderLayout.SOUTH);
    // Must come after createButtonPanel on the line above, which is where okButton is created;
    // pressing Enter in the dialog then triggers OK.
    dialog.getRootPane().setDefaultButton(okButton);
  }

  /**
   * 加载权限表
   * @return 权限二维数组
   */
  private Object[][] loadPermissions() {
    // May return null, which PermissionTableModel treats as a request for the defaults; otherwise
    // rows are placed in moduleNames order, with one Boolean per role and no name column.
    return LoginMBeanInvoker.getPermissions();
  }

  private JPanel createButtonPanel() {
    okButton = new JButton(ICommonBundle.OK);
    cancelButton = new JButton(ICommonBundle.CANCEL);
    okButton.setPreferredSize(new Dimension(70, 25));
    cancelButton.setPreferredSize(new Dimension(70, 25));
    JPanel p = new JPanel();
    p.add(okButton);
    p.add(cancelButton);
    // The dialog object itself listens to both buttons, and actionPerformed tells them apart by
    // event source.
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    return p;
  }

  public void show() {
    dialog.setSize(500, 225);
    SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
    // Because the dialog is modal, this call blocks the caller until the dialog is closed.
    dialog.setVisible(true);
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == okButton) {
      saveAndClose();
    }
    if (source == cancelButton) {
      dialog.dispose();
    }
  }

  private void saveAndClose() {
    // On failure the dialog stays open with its edits intact, so the user can press OK again or
    // cancel.
    if (!savePermissions()) {
      JOptionPane.showMessageDialog(dialog,
                                    NbBundle.getBundle(this.getClass()).getString(
          "permission_msg_save_fail"));
    } else {
      dialog.dispose();
    }

  }

  /**
   * 保存权限设置
   * @return 保存成功
   */
  private boolean savePermissions() {
    return LoginMBeanInvoker.savePermissions(collectTableData());

  }

  /**
   * Converts the model back to the shape loadPermissions supplies: the module-name column 0 is
   * dropped and every other cell shifts one place left. With the usual 7 by 4 model the result is
   * 7 by 3, and tableData[6][1] comes from model cell (6, 2), the operator's user-management flag.
   */
  private Object[][] collectTableData() {
    TableModel model = table.getModel();

    int rows = model.getRowCount();
    int cols = model.getColumnCount() - 1;

    Object[][] tableData = new Object[rows][cols];

    for (int i = 0; i < rows; ++i) {
      for (int j = 0; j < cols; ++j) {
        // Reading through the model rather than the JTable uses model indexes, so the on-screen
        // column layout does not affect what is saved.
        tableData[i][j] = model.getValueAt(i, j + 1);
      }
    }

    return tableData;
  }

}
