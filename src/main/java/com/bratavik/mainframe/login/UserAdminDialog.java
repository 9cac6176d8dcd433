/*
 * Shows a modal table of all users fetched through LoginMBeanInvoker and lets an operator add,
 * modify, delete and activate or deactivate them. The constructor builds the layout, and
 * createUserTable fills a UsersTableModel from buildRowData with six columns: name, full name,
 * permission text, active flag, organization list and view-name list. The buttons route to
 * showAddDialog, showConfigDialog and deleteSelectedUser. The first two set addMode before opening
 * a UserInfoDialog, and modifyUserInfo later picks addUser or modifyUser from that flag. Each
 * server change is mirrored into the model, and the rows are then re-sorted on column 0 or
 * reloaded from the server.
 */
package com.bratavik.mainframe.login;

import com.bratavik.common.login.ResponseUserManage;
import com.bratavik.common.login.User;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.SwingUtil;
import com.bratavik.mainframe.util.TableUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

/**
 * A dialog for modifying user permissions
 */
public class UserAdminDialog extends JDialog {

    private static final Logger logger = Logger.getLogger(UserAdminDialog.class.getName());
    /** Strings corresponding to permission levels */
    public static final String adminPermissionName =getBundleMessage("COMBO_management_info_admin"),
                               operatorPermissionName =getBundleMessage("COMBO_management_info_operator"),
                               observerPermissionName =  getBundleMessage("COMBO_management_info_observer");
    /**
     * Order matters: stringPermission2Int compares against index 0 for the admin text and index 1
     * for the operator text, and treats anything else as the third level.
     */
    public static final String[] permissionNames = { adminPermissionName, operatorPermissionName, observerPermissionName };
    /**
     * A fixed count, kept equal to the length of permissionNames by hand rather than derived from
     * it.
     */
    public static final int permissionCount = 3;

    /** User Table */
    private UserTable userTable;
    /** Data model associated with the user table */
    private UsersTableModel usersTableModel;
    /** If true, operations in dialog apply to an added user. */
    private boolean addMode;
    /** While true, the table model stores values without asking for confirmation. */
    boolean suppressEdits = false;

    /**
     * Constructor
     * @param frame the owner of the dialog
     */
    public UserAdminDialog(Frame frame) {
        // Passing true makes the dialog modal, so input to the owner frame is blocked until
        // dispose is called.
        super(frame, true);
        this.setTitle(getBundleMessage("TITLE_userAdmin_dialog"));
        initLayout();
        this.setSize(400, 300);
        // pack recomputes the size from the preferred sizes, so the 400x300 set just before is
        // replaced; the table's share comes from the 400x100 viewport set in createUserTable.
        this.pack();
    }

    /** Builds the dialog */
    private void initLayout() {
        // Buttons
        JButton addButton = new JButton(getBundleMessage("BTN_userAdmin_dialog_add"));
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showAddDialog();
            }
        });
        JButton deleteButton = new JButton(getBundleMessage("BTN_userAdmin_dialog_delete"));
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                deleteSelectedUser();
            }
        });
        JButton modifyButton = new JButton(getBundleMessage("BTN_userAdmin_dialog_modify"));
        modifyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showConfigDialog();
            }
        });
        // The close button only disposes the dialog; edits already sent to the server are not
        // undone.
        JButton cancelButton = new JButton(ICommonBundle.CLOSE);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel p1 = new JPanel();
        p1.add(addButton);
        p1.add(modifyButton);
        p1.add(deleteButton);
        p1.add(cancelButton);

        // Add components to the content pane
        Container con = this.getContentPane();
	SwingUtil.dialogBindingESC(this,null);

        // Table
        userTable = createUserTable();
        // Single selection is needed because modify, delete and getRowData all act on the one row
        // returned by getSelectedRow.
        userTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A JDialog content pane uses BorderLayout, so the table added without a constraint fills
        // the center and the button panel sits below it.
        con.add(new JScrollPane(userTable));
        con.add(p1, BorderLayout.SOUTH);
        this.setContentPane(con);
        // The close button is the default button
        this.getRootPane().setDefaultButton(cancelButton);
    }
    /**
     * Reloads the user table with the users from the server.
     */
    public void updateUserTable() {
        // The model is assigned in createUserTable, so this guard skips the reload if that has not
        // run yet.
        if (usersTableModel != null) {
            // Replaces every row with fresh server data, then sorts on column 0 again, because the
            // server list arrives in its own order.
            usersTableModel.setDataVector(buildRowData(),UsersTableModel.columnNames);
            TableUtil.sortAllRowsBy(usersTableModel, 0, true);
            usersTableModel.fireTableDataChanged();
        }
    }
    /**
     * Return the user table of this dialog
     * @return the user table
     */
    public JTable getUserTable(){
        return userTable;
    }

    /** Creates and returns a user table */
    private UserTable createUserTable() {
        // Create data model
        usersTableModel = new UsersTableModel(this);
        usersTableModel.setDataVector(buildRowData(), UsersTableModel.columnNames);

        // Create a table
        UserTable table = new UserTable(usersTableModel);
        // The sort acts on the model itself, so view row indices stay equal to model row indices;
        // getRowData and modifyUser depend on this.
        TableUtil.sortAllRowsBy(usersTableModel, 0, true);

        // Set the table header
        JTableHeader header = table.getTableHeader();
        // With reordering off, view column indices stay equal to model indices, so getColumn on a
        // model index and getColumnName in UserTable refer to the same column.
        header.setReorderingAllowed(false);
        TableCellRenderer renderer = header.getDefaultRenderer();
        if (renderer instanceof DefaultTableCellRenderer) {
           ((DefaultTableCellRenderer)renderer).setHorizontalAlignment(SwingConstants.CENTER);
        }
        // Special table column setup
        table.getColumnModel().getColumn(UsersTableModel.columnIndexOf(usersTableModel,UsersTableModel.activeColumn)).setWidth(30);
        table.setPreferredScrollableViewportSize(new Dimension(400, 100));
        return table;
    }

    /**
     * Relies on addMode being set first: showAddDialog sets it to true and showConfigDialog sets
     * it to false. Returns the result of the chosen operation.
     */
    public boolean modifyUserInfo(User info) {
        if (addMode) {
            return addUser(info);
        }
        return modifyUser(info);
    }

    /**
     * On success, appends a row in the same six-column order that buildRowData uses and re-sorts.
     * Returns false when the server rejects the request or any exception is caught and logged.
     */
    private boolean  addUser(User info) {
        boolean result = true;
        try {
            ResponseUserManage rp = LoginMBeanInvoker.addUser(info);
            if(rp.isSuccess()){
                Vector data = new Vector();
                data.add(info.getName());
                data.add(info.getFullName());
                data.add(getStringPermission(info));
                data.add(Boolean.valueOf(info.isActive()));
                List orgs= info.getOrganizations();
                data.add(orgs);
                data.add(collectViewNames(orgs));
                usersTableModel.addRow(data);
                TableUtil.sortAllRowsBy(usersTableModel, 0, true);
            }else{
                rp.showErrorMessage(this);
                result=false;
            }
             // Whatever the success flag was, error code 2 causes a full reload from the server.
             if(rp.getErrorMSG()==2){
                updateUserTable();
            }
        } catch (Exception ex) {
            logger.error("addUser", ex);
            result=false;
        }
        return result;
    }

    /**
     * Applies the server update to the currently selected row, so the selection must still point
     * at the user being edited when this runs.
     */
    private boolean modifyUser(User info) {
        boolean result = true;
        try {
            int selRow= userTable.getSelectedRow();
            User origin = new User(userTable.getValueAt(selRow,0).toString(),
                                     (String) userTable.getValueAt(selRow,1),
                                     "",
                                     stringPermission2Int((String) userTable.getValueAt(selRow,2)),
                                     (Boolean) userTable.getValueAt(selRow,3),
                                     (List<String>)userTable.getValueAt(selRow, 4)
                                                                        );
            if(origin.isNotModify(info)){
            }
            ResponseUserManage rp = LoginMBeanInvoker.modifyUserInfo(info);
            if(rp.isSuccess()){
                usersTableModel.setValueAt(info.getName(), selRow, 0);
                usersTableModel.setValueAt(info.getFullName(), selRow, 1);
                usersTableModel.setValueAt(getStringPermission(info), selRow, 2);
                // suppressEdits makes UsersTableModel.setValueAt store the active flag directly,
                // skipping the confirmation and the second server call its active-column branch
                // would make. It is cleared right after.
                suppressEdits=true;
                usersTableModel.setValueAt(info.isActive(), selRow, 3);
                suppressEdits=false;
                // Starts from a copy of the user's organizations, or an empty list, then applies
                // the deltas. For example, [A, B] with deleted [B] and added [C] becomes [A, C].
                List<String> orgs=null;
                if(info.getOrganizations()==null){
                     orgs=new ArrayList<String>();
                }else{
                     orgs=new ArrayList<String>(info.getOrganizations());
                }
                if(info.getDeletedOrgs()!=null)orgs.removeAll(info.getDeletedOrgs());
                if(info.getAddedOrgs()!=null)orgs.addAll(info.getAddedOrgs());

                // Writes the merged list back into info and clears both delta lists, so the User
                // object now matches what the row shows.
                info.setOrganizations(orgs);
                info.setAddedOrgs(null);
                info.setDeletedOrgs(null);
                usersTableModel.setValueAt(orgs, selRow, 4);
                List<String> list = new ArrayList<String>();
                list.addAll(collectViewNames(info.getOrganizations()));
                // Column 5 is rebuilt from the merged organizations, with one server lookup per
                // organization through collectViewNames.
                usersTableModel.setValueAt(list, selRow, 5);
                usersTableModel.fireTableDataChanged();
                TableUtil.sortAllRowsBy(usersTableModel, 0, true);
            }else{
                rp.showErrorMessage(this);
                result=false;
            }
             if(rp.getErrorMSG()==2){
                updateUserTable();
            }
        } catch (Exception ex) {
            logger.error("modifyUser", ex);
            result=false;
        }
        return result;
    }
    /**
     * Removes the selected row, not a row found by name, on success or on error code 1. Callers
     * must pass the name of the selected user, as deleteSelectedUser does. showErrorMessage is
     * called whatever the outcome.
     */
    public void deleteUser(String name) {
        ResponseUserManage rp = LoginMBeanInvoker.deleteUser(name);
        if(rp.isSuccess()||rp.getErrorMSG()==1){
            usersTableModel.removeRow(userTable.getSelectedRow());
        }
        rp.showErrorMessage(this);
        // Error code 1 also causes a full reload, so the table is rebuilt from the server after
        // the local removal.
        if(rp.getErrorMSG()==1){
                updateUserTable();
        }
    }

    /** Returns true if the dialog is in the add-user mode. */
    public boolean isAdd() {
        return addMode;
    }

    /** Forms all data to be displayed in the user table in a two dimensional Object array */
    private Object[][] buildRowData() {
        // If getAllUsers throws, the exception is only logged and null is returned in place of the
        // row array.
        Object[][] data = null;
        try{
            List<User> users = LoginMBeanInvoker.getAllUsers();
            int userCount = users.size();
            // Six cells per row, matching UsersTableModel.columnNames and columnClasses index for
            // index.
            data = new Object[userCount][6];
            for (int i = 0; i < userCount; i++) {
                User ui = users.get(i);
                data[i][0] = ui.getName();
                data[i][1] = ui.getFullName();
                data[i][2] = getStringPermission(ui);
                data[i][3] = Boolean.valueOf(ui.isActive());
                // Column 4 holds the organization list exactly as the server returned it, and
                // column 5 holds the views derived from it.
                data[i][4] = ui.getOrganizations();
                data[i][5] = collectViewNames(ui.getOrganizations());
            }

        }catch(Exception ex){
            logger.error("getAllUsers",ex);
        }
        return data;
    }

    /** Collects the names of all views belonging to the given organizations, without duplicates */
    private List collectViewNames(List views) {
        // Null or empty input returns a new empty list without contacting the server.
        List list = new ArrayList();
        if (views == null || views.size() == 0) return list;
        for (int i = 0, count = views.size(); i < count; i++) {
            // One server call per organization; a null reply adds nothing.
            List vName=LoginMBeanInvoker.getViewNamesByOrgName( (String) views.get(i));
            for (int c=0; vName != null && c< vName.size(); c++) {
                // The contains check drops duplicates but keeps first-seen order. For example, X
                // giving [v1, v2] and Y giving [v2, v3] yields [v1, v2, v3].
                if (!list.contains(vName.get(c))) {
                    list.add(vName.get(c));
                }
            }
        }
        return list;
    }

    /** Returns the string form of user permission */
    public static String getStringPermission(User info) {
        // Checks run from highest level down, so a user flagged both administrator and operator is
        // shown as admin; with neither flag the result is the observer text.
        if (info.isAdministrator()) {
            return adminPermissionName;
        }
        if (info.isOperator()) {
            return operatorPermissionName;
        }
        return observerPermissionName;
    }

    /** Returns user permission in int constant corresponding to the input string. */
    public int stringPermission2Int(String permission) {
        // Maps the admin text to 100, the operator text to 50 and any other string to 10,
        // including unexpected text. permission must not be null, since equals is called on it.
        if (permission.equals(permissionNames[0])) {
            return 100;
        } else if (permission.equals(permissionNames[1])) {
            return 50;
        } else {
            return 10;
        }
    }

     /**
     * Retrieves data contained in a row selected by the cursor.
     * @return data contained in the selected row
     */
    public Vector getRowData() {
        // Returns null when nothing is selected. Otherwise returns the six model values of the
        // selected row, in column order.
        Vector v = null;
        int index = userTable.getSelectedRow();
        if (index != -1) {
            v = new Vector();
            v.add(usersTableModel.getValueAt(index, 0));
            v.add(usersTableModel.getValueAt(index, 1));
            v.add(usersTableModel.getValueAt(index, 2));
            v.add(usersTableModel.getValueAt(index, 3));
            v.add(usersTableModel.getValueAt(index, 4));
            v.add(usersTableModel.getValueAt(index, 5));
        }
        return v;
    }

    private boolean canAddUser(){
        // The free edition allows 1 user. Otherwise the limit is the parsed "users" license value,
        // and a null value allows adding without a limit. For example, a limit of "5" with 5 rows
        // shows the license message and returns false. A non-numeric value makes parseInt throw
        // NumberFormatException.
        int maxCount = -1,userCount=usersTableModel.getRowCount();
        if (Startup.isFreeEdition()) {
            maxCount = 1;
        }else{
           String mk=LoginMBeanInvoker.getLicense("users");
           if(mk==null)return true;
           maxCount=Integer.parseInt(mk);
        }
        if (userCount >= maxCount) {
            JOptionPane.showMessageDialog(this,getBundleMessage("UserAdminDialog_msg_exceedLicense"));
            return false;
        }else return true;

    }

    /**
     * Retrieves information about a user to be added, then invokes add user dialog.
     */
    /*package*/ final void showAddDialog() {
        if(!canAddUser())return;

        // addMode is set before UserInfoDialog is constructed, so modifyUserInfo routes to
        // addUser.
        addMode = true;
        new UserInfoDialog(this, getBundleMessage("ADD_userAdmin_dialog_adduser"),false);
    }
    /** Open user information dialog to change the information of a selected user. */
    /*package*/ final void showConfigDialog() {
        // Cleared even when nothing is selected, so a later modifyUserInfo call goes to
        // modifyUser.
        addMode = false;
        if (userTable.getSelectedRow() >= 0) {
            boolean isLastAdmin = false;
            // The result is passed as the third argument to UserInfoDialog; the add path always
            // passes false.
            if (UsersTableModel.isLastAdmin(usersTableModel,userTable.getSelectedRow())) {
                isLastAdmin = true;
            }
            new UserInfoDialog(this, getBundleMessage("CONFIG_userAdmin_dialog_configuser"), isLastAdmin);
        } else {
            JOptionPane.showMessageDialog(this, getBundleMessage("MSG_userAdmin_0"));
       }
    }
   /** Deletes the currently selected user after confirmation.
     * If no user is selected, shows a reminder dialog. */
    /*package*/ final void deleteSelectedUser() {
        if (userTable.getSelectedRow() >= 0) {
            // The row is read before any dialog opens, and its column 0 value is the name passed
            // to deleteUser.
            Vector v = getRowData();
            // The only active administrator cannot be deleted, and in that case no confirmation is
            // shown.
            if (UsersTableModel.isLastAdmin(usersTableModel,userTable.getSelectedRow())) {
                JOptionPane.showMessageDialog(this,getBundleMessage("UserAdminDialog_msg_delete_admin_failed"));
            } else {
                // Deletion goes ahead only on YES; NO or closing the prompt leaves the user
                // untouched.
                int result = JOptionPane.showConfirmDialog(this, getBundleMessage("MSG_userAdmin_1"),ICommonBundle.DELETE, JOptionPane.YES_NO_OPTION);
                if (result == JOptionPane.YES_OPTION) {
                    deleteUser(v.get(0).toString());
                }
            }
        } else {
            JOptionPane.showMessageDialog(this, getBundleMessage("MSG_userAdmin_3"));
        }
    }
    /**
     * The table model for user admin table
     *
     */
    static class UsersTableModel extends DefaultTableModel {

        /**
         * Columns are found by comparing these header texts (see columnIndex), so the header
         * strings also act as column identifiers.
         */
        protected static final String nameColumn =getBundleMessage("COLUMN_userTable_name_0"),
                                      fullNameColumn = getBundleMessage("COLUMN_userTable_name_1"),
                                      permissionColumn =getBundleMessage("COLUMN_userTable_name_3"),
                                      activeColumn =getBundleMessage("COLUMN_userTable_name_4"),
                                      organizationsColumn =getBundleMessage("COLUMN_userTable_name_5"),
                                      viewsColumn =getBundleMessage("COLUMN_userTable_name_6");
        public static final String[] columnNames = {nameColumn, fullNameColumn,
                                                    permissionColumn, activeColumn, organizationsColumn,
                                                    viewsColumn};
        /**
         * Declaring Boolean for the active column makes JTable's default renderer and editor show
         * it as a check box.
         */
        private static final Class[] columnClasses = {String.class, String.class,
                                                      String.class, Boolean.class, Object.class, Object.class};
        /** The parent dialog */
        private UserAdminDialog owner;
        private static final Logger logger = Logger.getLogger(UserAdminDialog.class.getName());
        public UsersTableModel(UserAdminDialog owner) {
            this.owner = owner;
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        @Override
        public Class getColumnClass(int column) {
            return columnClasses[column];
        }

        /**
         * Three paths: with suppressEdits set, store directly. For any column other than active,
         * store directly. For the active column, a changed value is sent to the server first and
         * stored only if that succeeds.
         */
        @Override
        public void setValueAt(Object value, int row, int column) {
            if(owner.suppressEdits){
                 super.setValueAt(value,row,column);
                 return;
             }
            if (!getColumnName(column).equals(activeColumn))
                super.setValueAt(value, row, column);
            else {
                // Both casts assume the active column holds Boolean values, which buildRowData and
                // addUser ensure.
                Boolean oldActive = (Boolean) getValueAt(row, column);
                Boolean newActive = (Boolean) value;
                if (!oldActive.equals(newActive)) {
                    // The check uses the current, unchanged values. Unticking the only active
                    // admin shows a refusal and stores nothing, so the check box keeps its old
                    // state.
                    if (isLastAdmin(row)) { // check last active administrator
                        JOptionPane.showMessageDialog(owner, getBundleMessage("UserAdminDialog_msg_change_admin_failed"));
                    } else if (JOptionPane.showConfirmDialog(owner, getBundleMessage("MSG_confirm_change_active"), getBundleMessage("Option_title_change_active"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        try {
                            String userName = getValueAt(row, columnIndex(nameColumn)).toString();
                            // The User is rebuilt from the row, using DEFAULT_PASSWORD_VIEW in
                            // place of a real password and the new active value.
                            User info = new User(userName, (String) getValueAt(row, columnIndex(fullNameColumn)),
                                                         User.DEFAULT_PASSWORD_VIEW,
                                                         owner.stringPermission2Int( (String) getValueAt(row, columnIndex(permissionColumn))),
                                                          newActive,
                                                          (List<String>) getValueAt(row, columnIndex(organizationsColumn))
                                                          );

                            ResponseUserManage rp = LoginMBeanInvoker.modifyUserInfo(info);
                            if (rp.isSuccess()) {
                                super.setValueAt(value, row, column);
                                fireTableDataChanged();
                            } else {
                                rp.showErrorMessage(owner);
                            }
                        } catch (Exception ex) {
                            // Any exception while building or sending the update shows a message
                            // and is logged; the cell keeps its old value.
                            JOptionPane.showMessageDialog(owner, getBundleMessage("UserAdminDialog_msg_change_admin_failed_2"));
                            logger.error("setValueAt", ex);
                        }
                    }
                }
            }
        }

        /**
         * Linear search over header texts that returns the first match, or -1 when no header
         * matches.
         */
        private int columnIndex(String colunName) {
            int size = getColumnCount();
            for (int i = 0; i < size; i++) {
                if (getColumnName(i).equals(colunName)) {
                    return i;
                }
            }
            return -1;
        }
        /**
         * Counts active admins across all rows. A row is the last admin only if it is itself an
         * active admin and that count is exactly 1. With two active admins, both rows return
         * false.
         */
        private boolean isLastAdmin(int row) {
            int activeAdmin = 0, activeOthers = 0, rowCount = getRowCount();
            for (int i = 0; i < rowCount; i++) {
                String permission = (String) getValueAt(i, columnIndex(permissionColumn));
                boolean isActive = ((Boolean) getValueAt(i, columnIndex(activeColumn))).booleanValue();
                if (permission.trim().equals(UserAdminDialog.adminPermissionName) && isActive) {
                    activeAdmin++;
                }
            }
            boolean isActiveAdmin = false;
            String permission = (String) getValueAt(row, columnIndex(permissionColumn));
            boolean isActive = ((Boolean) getValueAt(row, columnIndex(activeColumn))).booleanValue();
            if (permission.trim().equals(UserAdminDialog.adminPermissionName) && isActive) {
                isActiveAdmin = true;
            }
            if (isActiveAdmin && activeAdmin == 1) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Only the active column is editable in place; the other fields change through the
            // modify dialog.
            if (getColumnName(col).equals(activeColumn)) {
                return true;
            } else {
                return false;
            }
        }

       /**
        * Static delegates that let callers pass the model explicitly.
        */
       static int columnIndexOf(UserAdminDialog.UsersTableModel model, String colunName) {
          return   model.columnIndex(colunName);
        }
       static boolean isLastAdmin(UserAdminDialog.UsersTableModel model,int row) {
          return   model.isLastAdmin(row);
        }
    }

    /** User table for user administration */
    static class UserTable extends JTable {
        /**
         * Casting the header's default renderer to JLabel assumes the look and feel supplies a
         * JLabel-based renderer; the preferred height of 20 sets the header height.
         */
        public UserTable(TableModel m) {
             super(m);
            // Resize table header
            ((JLabel) getTableHeader().getDefaultRenderer()).setPreferredSize(new Dimension(0, 20));
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int col) {
           // Every column except active gets a new ToolTipRenderer on each call, while the active
           // column keeps JTable's Boolean check-box renderer.
           if(!getColumnName(col).equals(UsersTableModel.activeColumn))
            return new ToolTipRenderer();
           else
             return super.getCellRenderer(row, col);
        }
    }

    /**
     * Every visible text in the dialog goes through this lookup, which resolves the key with
     * NbBundle relative to this class.
     */
    private static String getBundleMessage(String key) {
        return NbBundle.getMessage(UserAdminDialog.class,key);
    }
}
