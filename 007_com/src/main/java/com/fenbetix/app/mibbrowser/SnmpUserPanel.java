/*
 * Editable table of SNMP users from the configuration, with Add and Delete buttons beneath it. The
 * column order in columnNames has to match the indices in buildUi. Columns 1, 3 and 5 get combo
 * editors and renderers fed from the protocol and level arrays. Columns 2 and 4 are edited in
 * password fields and shown masked.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;
import com.belvario.ExtendedTable;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class SnmpUserPanel extends JPanel {
    private BrowserConfig config ;

    Dialog dialog;

    private ExtendedTable table;


    /**
     * Choices for column 1; the combo editor offers only these two names.
     */
    static final String[] authProtocols = new String[] {"MD5", "SHA"};

    static final String[] privProtocols = new String[] {"DES", "AES"};

    /**
     * Choices for column 5, from the lowest to the highest security level.
     */
    static final String[] securityLevels = new String[]{
			"no auth, no priv",
			"auth, no priv",
			"auth, priv"};


    static final Vector columnNames;
    static {
        columnNames=new Vector();
        columnNames.add("Username");
        columnNames.add("Auth Protocol");
        columnNames.add("Auth Password");
        columnNames.add("Priv Protocol");
        columnNames.add("Priv Password");
        columnNames.add("SecLevel");


    }

    public ExtendedTable getTable() {
        return table;
    }

    public SnmpUserPanel(Dialog dialog) {
        this.dialog = dialog;
        config = MainFrame.getConfig();
        buildUi();
    }

    /**
     * Each column is fetched by its model index, so adding or reordering columnNames requires
     * updating these indices as well.
     */
    private void buildUi() {
        setLayout(new BorderLayout());

        JButton addButton = new JButton(AppUtils.getMessage("Add"));
        JButton deleteButton = new JButton(AppUtils.getMessage("Delete"));

        // An empty user array produces a table with headers and no rows.
        table = createTable(config.getUsers(), columnNames);
        table.setEditable(true);

        TableColumn authProtColumn = table.getColumnModel().getColumn(1);
        authProtColumn.setCellEditor(new ComboCellEditor(authProtocols));
        authProtColumn.setCellRenderer(new SelectionAwareComboRenderer(authProtocols));

        TableColumn privProtColumn = table.getColumnModel().getColumn(3);
        privProtColumn.setCellEditor(new ComboCellEditor(privProtocols));
        privProtColumn.setCellRenderer(new SelectionAwareComboRenderer(privProtocols));

        TableColumn securityLevelColumn = table.getColumnModel().getColumn(5);
        securityLevelColumn.setCellEditor(new ComboCellEditor(securityLevels));
        securityLevelColumn.setCellRenderer(new SelectionAwareComboRenderer(securityLevels));

        // JPasswordField editors keep the typed password hidden, and MaskedCellRenderer covers
        // display once editing ends.
        TableColumn passwordColumn = table.getColumnModel().getColumn(2);
        passwordColumn.setCellEditor(new DefaultCellEditor(new JPasswordField()));
        passwordColumn.setCellRenderer(new MaskedCellRenderer());

        TableColumn privPasswordColumn = table.getColumnModel().getColumn(4);
        privPasswordColumn.setCellEditor(new DefaultCellEditor(new JPasswordField()));
        privPasswordColumn.setCellRenderer(new MaskedCellRenderer());

        addButton.addActionListener(new AddUserListener(this, table));
        deleteButton.addActionListener(new DeleteRowListener(this, table));

        add(new JScrollPane(table));

        JPanel panel = new JPanel();
        panel.add(addButton);
        panel.add(deleteButton);
        add(panel, BorderLayout.SOUTH);
    }


    /**
     * Builds one six-cell row per user, in columnNames order, and wraps them in a
     * DefaultTableModel so DeleteRowListener can remove rows.
     */
    private static ExtendedTable createTable(SnmpUserInfo[] users, Vector columns) {
		int a = MainFrame.controlFlag;
        Vector rows = new Vector();

        for (int i = 0; i < users.length; i++) {
            Vector row = new Vector();
            row.add(users[i].getUserName());
            row.add(users[i].getAuthProtocol());
            row.add(users[i].getAuthPassword());
            // privacy mode 0 is DES, 1 is AES
            if (users[i].getPrivacyMode() == 0) {
                row.add("DES");
            } else if (users[i].getPrivacyMode() == 1) {
                row.add("AES");
            }
            row.add(users[i].getPrivPassword());
            row.add(users[i].getSecurityLevels());


            rows.add(row);
            if (a != 0)
                break;
        }
        DefaultTableModel model = new DefaultTableModel(rows, columns);
        ExtendedTable table = new ExtendedTable(model);
        table.setRowHeight(20);
        // A height of 98 pixels at 20 pixels per row leaves room for four full rows before
        // scrolling.
        table.setPreferredScrollableViewportSize(new Dimension(400, 98));
        return table;
    }

}
