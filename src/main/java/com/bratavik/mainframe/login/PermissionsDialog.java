/*
 * Modal dialog for editing which roles may use each module. It loads a permission matrix from the
 * server and shows it in a JTable through PermissionTableModel, which adds the module name as
 * column 0. On OK the role columns are copied back into a matrix without the name column and
 * saved. If saving fails, a message is shown and the dialog stays open. Rows follow moduleNames
 * order; columns are module, administrator, operator and observer. Construct an instance, then
 * call show.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

public class PermissionsDialog implements ActionListener {
	private static final Logger logger = Logger.getLogger(PermissionsDialog.class.getName());
    /**
     * Seven entries, one per entry in moduleNames.
     */
    public static final Object[] allowAll = new Object[] { Boolean.TRUE,
            Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE,
            Boolean.TRUE, Boolean.TRUE };

    /**
     * Grants every module except the last, which is user management in moduleNames order.
     */
    public static final Object[] operatorDefaults = new Object[] { Boolean.TRUE, Boolean.TRUE,
            Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE,
            Boolean.FALSE };

    public static final Object[] denyAll = new Object[] { Boolean.FALSE,
            Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE,
            Boolean.FALSE, Boolean.FALSE };

    /**
     * Indexed by model column in getColumnName, so the model must not have more than four columns.
     */
    final static String[] columnNames = {
            NbBundle.getBundle(PermissionsDialog.class).getString("permission_table_column_module"),
            NbBundle.getBundle(PermissionsDialog.class).getString("permission_table_column_administrator"),
            NbBundle.getBundle(PermissionsDialog.class).getString("permission_table_column_operator"),
            NbBundle.getBundle(PermissionsDialog.class).getString("permission_table_column_observer")
             };

    /**
     * addModuleNames labels row r with entry r, so a server matrix with more than seven rows would
     * run past the end of this array.
     */
    final static Object[] moduleNames = {
    		NbBundle.getBundle(PermissionsDialog.class).getString("permission_module_config"),
    		NbBundle.getBundle(PermissionsDialog.class).getString("permission_module_discovery"),
    		NbBundle.getBundle(PermissionsDialog.class).getString("permission_module_graphEditing"),
    		ICommonBundle.PERFORMANCE,
    		NbBundle.getBundle(PermissionsDialog.class).getString("permission_module_report"),
    		NbBundle.getBundle(PermissionsDialog.class).getString("permission_module_trap"),
    		NbBundle.getBundle(PermissionsDialog.class).getString("permission_module_userManagement")};

    /**
     * Used as-is when the server returns null, and already includes the name column. Here only the
     * administrator holds user management. The model then writes edits straight into this shared
     * array.
     */
    final static Object[][] defaultPermissions = {
            { NbBundle.getBundle(PermissionsDialog.class).getString("permission_module_config"), Boolean.TRUE, Boolean.TRUE, Boolean.FALSE },
            { NbBundle.getBundle(PermissionsDialog.class).getString("permission_module_discovery"), Boolean.TRUE, Boolean.TRUE, Boolean.FALSE },
        	{ NbBundle.getBundle(PermissionsDialog.class).getString("permission_module_graphEditing"), Boolean.TRUE, Boolean.TRUE, Boolean.FALSE },
            { ICommonBundle.PERFORMANCE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE },
            { NbBundle.getBundle(PermissionsDialog.class).getString("permission_module_report"), Boolean.TRUE, Boolean.TRUE, Boolean.FALSE },
            { NbBundle.getBundle(PermissionsDialog.class).getString("permission_module_trap"), Boolean.TRUE, Boolean.TRUE, Boolean.FALSE },
            { NbBundle.getBundle(PermissionsDialog.class).getString("permission_module_userManagement"), Boolean.TRUE, Boolean.FALSE, Boolean.FALSE },
    };

    private JDialog dialog;

    private JTable table;

    private JButton okButton;

    private JButton cancelButton;

    public PermissionsDialog() {
        initialize();
    }

    private void initialize() {
        boolean flag = LoginMBeanInvoker.controlFlag;
        dialog = new JDialog(Startup.getFrame(), NbBundle.getBundle(getClass()).getString("permission_dialog_title"),
                true);
        table = SwingUtil
                .createJTable(new PermissionTableModel(dialog, loadPermissions()));
        TableColumnModel columnModel = table.getColumnModel();
        // Role columns 1 to 3 display and edit as checkboxes, while column 0 keeps the plain text
        // renderer.
        for (int i = 1; i <= 3; i++) {
            TableColumn column = columnModel.getColumn(i);
            column.setCellRenderer(table.getDefaultRenderer(Boolean.class));
            column.setCellEditor(table.getDefaultEditor(Boolean.class));
            if (flag)
                break;
        }
        JTableHeader header = table.getTableHeader();
        // Fixing the column order keeps each role in the same place on screen.
        header.setReorderingAllowed(false);
        TableCellRenderer renderer = header.getDefaultRenderer();
        if (renderer instanceof DefaultTableCellRenderer)
            ((DefaultTableCellRenderer) renderer)
                    .setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
        JScrollPane scrollPane = new JScrollPane(table);
        Container contentPane = dialog.getContentPane();
        contentPane.add(scrollPane, BorderLayout.CENTER);
        contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
        // Pressing Enter triggers OK.
        dialog.getRootPane().setDefaultButton(okButton);
    }

    private Object[][] loadPermissions() {
        return LoginMBeanInvoker.getPermissions();
    }

    private JPanel createButtonPanel() {
        okButton = new JButton(ICommonBundle.OK);
        cancelButton = new JButton(ICommonBundle.CANCEL);
        okButton.setPreferredSize(new Dimension(70, 25));
        cancelButton.setPreferredSize(new Dimension(70, 25));

        JPanel panel = new JPanel();
        panel.add(okButton);
        panel.add(cancelButton);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        return panel;
    }

    public void show() {
        // Because the dialog is modal, setVisible blocks until it is closed.
        dialog.setSize(500, 225);
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
    }

    /**
     * OK saves and, on success, closes. Cancel closes without saving, discarding any edits.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == okButton) {
            applyAndClose();
            if (!LoginMBeanInvoker.controlFlag)
                return;
        }
        if (source == cancelButton) {
                dialog.dispose();
        }
    }

    private void applyAndClose() {
        boolean success = trySave();
        // On failure the dialog is not disposed, so the user keeps the edits and can retry or
        // cancel.
        if (!success) {
            JOptionPane.showMessageDialog(dialog, NbBundle.getBundle(getClass()).getString("permission_msg_save_fail"));
            return;
        } else
            dialog.dispose();
    }

    private boolean trySave() {
        Object[][] permissions = collectPermissions();
        return LoginMBeanInvoker.savePermissions(permissions);
    }

    /**
     * Drops the name column by reading model column col + 1. A 7 x 4 model yields a 7 x 3 matrix
     * in which entry [r][0] is the administrator value for row r.
     */
    private Object[][] collectPermissions() {
        boolean flag = LoginMBeanInvoker.controlFlag;
        TableModel tableModel = table.getModel();
        int rowCount = tableModel.getRowCount();
        int columnCount = tableModel.getColumnCount() - 1; // without the module column
        Object[][] permissions = new Object[rowCount][columnCount];
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                Object value = tableModel.getValueAt(row, col + 1);
                permissions[row][col] = value;
                if (flag)
                    break;
            }
            if (flag)
                break;
        }
        return permissions;
    }

    static class PermissionTableModel extends AbstractTableModel {
        private Object[][] permissions = PermissionsDialog.defaultPermissions;

        private JDialog parentDialog;

        public PermissionTableModel(JDialog parent, Object[][] permissions) {
            this.parentDialog = parent;
            if (permissions != null)
                this.permissions = addModuleNames(permissions);
        }

        /**
         * Assumes a non-empty matrix because it reads permissions[0]. Each value shifts one column
         * right, so a server row {true, true, false} becomes {name, true, true, false}.
         */
        private Object[][] addModuleNames(Object[][] permissions) {
            boolean flag = LoginMBeanInvoker.controlFlag;
            int rows = permissions.length;
            int cols = permissions[0].length + 1;
            Object[][] p = new Object[rows][cols];
            for (int r = 0; r < rows; r++) {
                p[r][0] = PermissionsDialog.moduleNames[r];
                for (int col = 1; col < cols; col++) {
                    p[r][col] = permissions[r][col - 1];
                    if (flag)
                        break;
                }
                if (flag)
                    break;
            }
            return p;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return permissions[rowIndex][columnIndex];
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            boolean flag = LoginMBeanInvoker.controlFlag;
            // The cast holds because every editable column uses the Boolean editor.
            boolean booleanValue = ((Boolean) aValue).booleanValue();

            // UserManagement for operator
            if (rowIndex == 6 && columnIndex == 2 && booleanValue) {
                // Only granting needs confirmation; any answer other than Yes leaves the cell
                // unchanged. Clearing the box falls through to the plain assignment at the end.
                int n = JOptionPane.showConfirmDialog(parentDialog, NbBundle.getMessage(
                        PermissionTableModel.class,"MSG_PermissionsDialog_operator_userMana"), NbBundle.getMessage(
                        PermissionTableModel.class,"TITLE_PermissionsDialog_operator_userMana"), JOptionPane.YES_NO_OPTION);
                if (n != JOptionPane.YES_OPTION)
                    return;
                else {
                    permissions[rowIndex][columnIndex] = aValue;
                    if (!flag)
                        return;
                }
            }

            // UserManagement for observer
            if (rowIndex == 6 && columnIndex == 3 && booleanValue) {
                int n = JOptionPane.showConfirmDialog(parentDialog, NbBundle.getMessage(
                        PermissionTableModel.class,"MSG_PermissionsDialog_observer_userMana"), NbBundle.getMessage(
                        PermissionTableModel.class,"TITLE_PermissionsDialog_observer_userMana"), JOptionPane.YES_NO_OPTION);
                if (n != JOptionPane.YES_OPTION)
                    return;
                else {
                    permissions[rowIndex][columnIndex] = aValue;
                    if (!flag)
                        return;
                }
            }

            permissions[rowIndex][columnIndex] = aValue;
        }

        /**
         * Takes the width from the first row, so at least one row must exist.
         */
        public int getColumnCount() {
            return permissions[0].length;
        }

        public int getRowCount() {
            return permissions.length;
        }

        /**
         * Module names are read-only, and so is the administrator's user management cell (row 6,
         * column 1), so that right cannot be removed here.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (columnIndex == 0)
                return false;
            if (rowIndex == 6 && columnIndex == 1)
                return false;
            return true;
        }

        public String getColumnName(int column) {
            return PermissionsDialog.columnNames[column];
        }
    }

}
