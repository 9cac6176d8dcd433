/*
 * Table model behind the permissions dialog: one row per module, column 0 the module name and
 * columns 1 to 3 the administrator, operator and observer flags. Row 6 is user management; its
 * administrator cell is locked, and its operator and observer cells ask for confirmation before a
 * grant is stored.
 */
package com.bratavik.mainframe.login;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;

  class PermissionTableModel extends AbstractTableModel {
    /**
     * Starts as the shared default table, which already contains the module names, and is kept
     * when the constructor receives null.
     */
    private Object[][] rows = PermissionsDialog.defaultPermissions;
    private JDialog owner;
    public PermissionTableModel(JDialog owner, Object[][] rowsData) {
      this.owner = owner;
      if (rowsData != null)
        rows = buildRows(rowsData);
    }

    /**
     * 创建表格数据
     * @param rowsData 二维数组权限数据（不包括模块名）
     * @return 二维数组权限数据（包括模块名）
     */
    private Object[][] buildRows(Object[][] rowsData) {
      int rowCount = rowsData.length;
      // The column count comes from the first row, so rowsData must be non-empty and have no more
      // rows than moduleNames, or the array accesses throw. Example: a 7 by 3 input gives 7 by 4,
      // with row 2 holding moduleNames[2] followed by rowsData[2][0], rowsData[2][1] and
      // rowsData[2][2].
      int colCount = rowsData[0].length + 1;

      Object[][] rows = new Object[rowCount][colCount];

      for (int i = 0; i < rowCount; ++i) {
        rows[i][0] = PermissionsDialog.moduleNames[i];
        for (int j = 1; j < colCount; ++j) {
          rows[i][j] = rowsData[i][j - 1];
        }
      }
      return rows;
    }
    public Object getValueAt(int row, int column) {
      return rows[row][column];
    }

    public int getColumnCount() {
      // Taken from row 0, so an empty table would throw here.
      return rows[0].length;
    }

    public int getRowCount() {
      return rows.length;
    }

    public boolean isCellEditable(int rowIndex, int colIndex) {
      if(colIndex == 0)
        return false;
      // The administrator's user-management flag can be neither ticked nor unticked; every other
      // flag cell is editable.
      if(rowIndex == 6 && colIndex == 1)
        return false;
      else
        return true;
    }

    /**
     * 授予操作员或观察员用户管理权限前需确认
     * @param value Object
     * @param row int
     * @param column int
     */
    public void setValueAt(Object value, int row, int column) {
      // The value must be a Boolean, as supplied by the Boolean editor on columns 1 to 3.
      boolean grant = ((Boolean)value).booleanValue();
      // Only granting is guarded; removing the flag, or granting any other cell, is stored at
      // once. If the user answers No, the cell keeps its old value.
      if(row == 6 && column == 2 && grant){
        int ret = JOptionPane.showConfirmDialog(owner,
                                                NbBundle.
                                                getMessage(PermissionTableModel.
            class,
            "MSG_PermissionsDialog_operator_userMana"),
                                                NbBundle.
                                                getMessage(PermissionTableModel.
            class,
            "TITLE_PermissionsDialog_operator_userMana"),
                                                JOptionPane.YES_NO_OPTION);
        if (ret == JOptionPane.YES_OPTION)
          rows[row][column] = value;
        return;
      }

      if(row == 6 && column == 3 && grant){
        int ret = JOptionPane.showConfirmDialog(owner,
                                                NbBundle.
                                                getMessage(PermissionTableModel.
            class,
            "MSG_PermissionsDialog_observer_userMana"),
                                                NbBundle.
                                                getMessage(PermissionTableModel.
            class,
            "TITLE_PermissionsDialog_observer_userMana"),
                                                JOptionPane.YES_NO_OPTION);
        if (ret == JOptionPane.YES_OPTION)
          rows[row][column] = value;
        return;
      }

        rows[row][column] = value;

    }

    public String getColumnName(int col) {
      // Names come from the four-entry columnNames, so the model supports at most four columns.
      return PermissionsDialog.columnNames[col];
    }
  }
