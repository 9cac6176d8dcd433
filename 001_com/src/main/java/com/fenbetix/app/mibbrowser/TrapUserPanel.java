/*
 * Builds an editable table of trap user entries, loaded from the shared configuration, with Add
 * and Delete buttons beneath it. createTrapTable turns each user into a six-value row in the order
 * of COLUMN_NAMES. initUi then attaches editors and renderers by column index: combo boxes for the
 * protocol and security level columns, and masked fields for the two password columns. The table
 * is exposed through getTrapTable so callers can read the edited rows, and the owner dialog is
 * reachable within the package through getOwnerDialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MaskedPasswordField;
import com.valnedor.GridTable;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Panel with trap table
 */
public class TrapUserPanel extends JPanel {
    private Dialog owner;
    private MibBrowserConfig config;
    private GridTable trapTable;

    static final String[] AUTH_PROTOCOLS = {"MD5", "SHA"};
    static final String[] PRIV_PROTOCOLS = {"DES", "AES", "AES192", "AES256"};
    static final String[] SECURITY_LEVELS = {"no auth, no priv", "auth, no priv", "auth, priv"};
    /**
     * The order of these headers fixes the column indices that initUi uses, so adding or
     * reordering a name means updating those indices too.
     */
    static final Vector COLUMN_NAMES = new Vector();

    static {
        COLUMN_NAMES.add("Username");
        COLUMN_NAMES.add("Auth Protocol");
        COLUMN_NAMES.add("Auth Password");
        COLUMN_NAMES.add("Priv Protocol");
        COLUMN_NAMES.add("Priv Password");
        COLUMN_NAMES.add("SecLevel");
    }

    public GridTable getTrapTable() {
        return trapTable;
    }

    public TrapUserPanel(Dialog owner) {
        this.owner = owner;
        // The configuration is read once, at construction, so the table shows the trap users
        // present at that moment.
        this.config = MainFrame.getConfig();
        initUi();
    }

    private void initUi() {
        this.setLayout(new BorderLayout());
        JButton addButton = new JButton(MibBrowserUtil.getString("Add"));
        JButton deleteButton = new JButton(MibBrowserUtil.getString("Delete"));
        trapTable = createTrapTable(this.config.getTraps(), COLUMN_NAMES);
        trapTable.setEditable(true);

        // Indices 1, 3 and 5 are Auth Protocol, Priv Protocol and SecLevel in COLUMN_NAMES; each
        // gets a matching combo editor and renderer built from the same option list.
        TableColumn auth = trapTable.getColumnModel().getColumn(1);
        auth.setCellEditor(new ComboCellEditor(AUTH_PROTOCOLS));
        auth.setCellRenderer(new ComboCellRenderer(AUTH_PROTOCOLS));
        TableColumn priv = trapTable.getColumnModel().getColumn(3);
        priv.setCellEditor(new ComboCellEditor(PRIV_PROTOCOLS));
        priv.setCellRenderer(new ComboCellRenderer(PRIV_PROTOCOLS));
        TableColumn level = trapTable.getColumnModel().getColumn(5);
        level.setCellEditor(new ComboCellEditor(SECURITY_LEVELS));
        level.setCellRenderer(new ComboCellRenderer(SECURITY_LEVELS));

        // Columns 2 and 4 hold the passwords, which are edited in a masked field and drawn by a
        // password renderer.
        TableColumn pw = trapTable.getColumnModel().getColumn(2);
        pw.setCellEditor(new DefaultCellEditor(new MaskedPasswordField()));
        pw.setCellRenderer(new PasswordCellRenderer());
        pw = trapTable.getColumnModel().getColumn(4);
        pw.setCellEditor(new DefaultCellEditor(new MaskedPasswordField()));
        pw.setCellRenderer(new PasswordCellRenderer());

        // Both listeners receive this panel and the same table instance whose model was built
        // here.
        addButton.addActionListener(new AddV3UserAction(this, trapTable));
        deleteButton.addActionListener(new RowDeleteListener(this, trapTable));
        this.add(new JScrollPane(trapTable));
        JPanel panel = new JPanel();
        panel.add(addButton);
        panel.add(deleteButton);
        this.add(panel, BorderLayout.SOUTH);
    }

    private static GridTable createTrapTable(SnmpUser[] users, Vector columnNames) {
        Vector data = new Vector();

        for (int i = 0; i < users.length; i++) {
            Vector vector = new Vector();
            vector.add(users[i].getUsername());
            vector.add(users[i].getAuth());
            vector.add(users[i].getAuthPasswd());
            // The private protocol is stored as a number and shown as the name at that position in
            // PRIV_PROTOCOLS; for example, 2 yields "AES192". The auth value, by contrast, is
            // added exactly as returned.
            if (users[i].getPriv() == 0) {
                vector.add("DES");
            } else if (users[i].getPriv() == 1) {
                vector.add("AES");
            } else if (users[i].getPriv() == 2) {
                vector.add("AES192");
            } else if (users[i].getPriv() == 3) {
                vector.add("AES256");
            }
            vector.add(users[i].getPrivPasswd());
            vector.add(users[i].getSecurityLevel());
            data.add(vector);
        }

        DefaultTableModel model = new DefaultTableModel(data, columnNames);
        GridTable table = new GridTable(model);
        table.setRowHeight(20);
        // At a row height of 20 pixels, a 98-pixel viewport shows about five rows before
        // scrolling.
        table.setPreferredScrollableViewportSize(new Dimension(400, 98));

        return table;
    }

    /**
     * Gives other classes in this package access to the panel's owner dialog.
     */
    static Dialog getOwnerDialog(TrapUserPanel panel) {
        return panel.owner;
    }
}
