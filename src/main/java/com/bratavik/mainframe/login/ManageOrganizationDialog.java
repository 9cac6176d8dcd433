package com.bratavik.mainframe.login;

import com.bratavik.common.login.Organization;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.util.JNDIClient;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

import javax.management.ObjectName;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

/**
 * Lists the organizations (name, users, views) and adds, edits and removes them through the
 * OrganizationEditorDialog and the master's Login service. isClose() tells whether it was left
 * with its Close button, after which the callers reload what depends on the organizations.
 */
public class ManageOrganizationDialog extends JDialog {
    private static final Logger logger = Logger.getLogger(ManageOrganizationDialog.class.getName());

    private final OrganizationTableModel model = new OrganizationTableModel();
    private final JTable table;
    private boolean closed;

    public ManageOrganizationDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        table = SwingUtil.createJTable(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        updateData();
    }

    /** Reloads the organizations from the server. */
    public void updateData() {
        RmiResponse response = LoginMBeanInvoker.getOrganizations();
        List orgs = response != null && response.getValue() instanceof List ? (List) response.getValue()
                : new ArrayList();
        model.setOrganizations(orgs);
    }

    public boolean isClose() {
        return closed;
    }

    public void showCenterOnOwner() {
        SwingUtil.centerOnFrame(getOwner(), this);
        setVisible(true);
    }

    private JPanel createButtonPanel() {
        JButton addButton = new JButton(ICommonBundle.ADD);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                edit(null);
            }
        });
        JButton editButton = new JButton(ICommonBundle.EDIT);
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                if (row >= 0) {
                    edit(model.getOrganization(row));
                }
            }
        });
        JButton deleteButton = new JButton(ICommonBundle.DELETE);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                if (row >= 0 && JOptionPane.showConfirmDialog(ManageOrganizationDialog.this,
                        getText("ManageOrganizationDialog_msg_deleteconfirm"), ICommonBundle.CONFIRM,
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    if (invoke("removeOrganization", model.getOrganization(row))) {
                        updateData();
                    } else {
                        JOptionPane.showMessageDialog(ManageOrganizationDialog.this, getText("ManageOrganizationDialog_msg_failed"));
                    }
                }
            }
        });
        JButton closeButton = new JButton(ICommonBundle.CLOSE);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closed = true;
                dispose();
            }
        });
        JPanel panel = new JPanel();
        panel.add(addButton);
        panel.add(editButton);
        panel.add(deleteButton);
        panel.add(closeButton);
        return panel;
    }

    /** Opens the editor for a new (null) or an existing organization and saves what it returns. */
    void edit(Organization organization) {
        String title = organization == null ? ICommonBundle.ADD : ICommonBundle.EDIT;
        OrganizationEditorDialog dialog = new OrganizationEditorDialog(this, title, true, organization);
        dialog.showCenterOnOwner();
        if (!dialog.isOK()) {
            return;
        }
        String operation = organization == null ? "addOrganization" : "modifyOrganization";
        if (!invoke(operation, dialog.getOrganization())) {
            JOptionPane.showMessageDialog(this, getText("ManageOrganizationDialog_msg_failed"));
        }
        updateData();
    }

    private static boolean invoke(String operation, Organization org) {
        try {
            Object ok = JNDIClient.getSingletonRMIAdaptor().invoke(new ObjectName("nMaster:service=Login"),
                    operation, new Object[] { org }, new String[] { Organization.class.getName() });
            return Boolean.TRUE.equals(ok);
        } catch (Exception e) {
            logger.error(operation, e);
        }
        return false;
    }

    static String getText(String key) {
        try {
            return NbBundle.getMessage(ManageOrganizationDialog.class, key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /** One row per organization: its name, users and views. */
    static class OrganizationTableModel extends AbstractTableModel {
        private final String[] columns = { getText("ManageOrganizationDialog_column_name"),
                getText("ManageOrganizationDialog_column_users"), getText("ManageOrganizationDialog_column_views") };
        private List orgs = new ArrayList();

        void setOrganizations(List orgs) {
            this.orgs = orgs;
            fireTableDataChanged();
        }

        Organization getOrganization(int row) {
            return (Organization) orgs.get(row);
        }

        public int getRowCount() {
            return orgs.size();
        }

        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return columns[column];
        }

        public Object getValueAt(int row, int column) {
            Organization org = getOrganization(row);
            switch (column) {
            case 0:
                return org.getName();
            case 1:
                return StringUtil.list2String(org.getUsers());
            default:
                return StringUtil.list2String(org.getViewIDs());
            }
        }
    }
}
