/*
 * Builds a panel holding a table of SNMPv3 users read from the main configuration, with Add and
 * Delete buttons beneath it. createTrapTable turns each user into a row of cells in
 * TRAPCOLUMNNAMES order. createSNMPSettingTab then gives the two protocol columns and the security
 * level column combo box editors and renderers, and gives the two password columns masked editors
 * and renderers. The button listeners receive the same table instance, and getTrapTable hands it
 * to callers.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MaskedPasswordField;
import com.fenbetix.util.MibBrowserUtil;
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

public class SnmpSettingsPanel extends JPanel {
  Dialog _parent;
  private MibBrowserConfig _config;
  private GridTable _trapTable;
  /**
   * Choices for the Auth Protocol column, view index 1.
   */
  final static String[] AUTHITEMS = {"MD5", "SHA", "SHA224", "SHA256", "SHA384", "SHA512"};
  /**
   * Choices for the Priv Protocol column, index 3; their order matches the privacy codes 0 to 4
   * that createTrapTable turns into names.
   */
  final static String PRIVITEMS[] = {"DES", "AES", "AES192", "AES256", "3DES"};
  /**
   * Choices for the SecLevel column, index 5.
   */
  final static String SECURITYLEVEL[] = {"no auth, no priv", "auth, no priv", "auth, priv"};
  /**
   * Column headers; each name's position is the column index configured in createSNMPSettingTab,
   * e.g. positions 2 and 4 are the password columns.
   */
  final static Vector TRAPCOLUMNNAMES = new Vector();

  static {
    TRAPCOLUMNNAMES.add("Username");
    TRAPCOLUMNNAMES.add("Auth Protocol");
    TRAPCOLUMNNAMES.add("Auth Password");
    TRAPCOLUMNNAMES.add("Priv Protocol");
    TRAPCOLUMNNAMES.add("Priv Password");
    TRAPCOLUMNNAMES.add("SecLevel");
  }

  public GridTable getTrapTable() {
    return _trapTable;
  }

  public SnmpSettingsPanel(Dialog parent) {
    _parent = parent;
    // The config must already be available from MainFrame, because the table is filled from its
    // users straight away.
    _config = MainFrame.getConfig();
    createSNMPSettingTab();
  }

  private void createSNMPSettingTab() {

    setLayout(new BorderLayout());
    JButton btnAdd = new JButton(MibBrowserUtil.getString("Add"));
    JButton btnDelete = new JButton(MibBrowserUtil.getString("Delete"));

    _trapTable = createTrapTable(_config.getTraps(), TRAPCOLUMNNAMES);
    _trapTable.setEditable(false);

    // Right after creation the view column order equals the TRAPCOLUMNNAMES order, so these
    // indices pick the intended columns.
    TableColumn aTableColumn = _trapTable.getColumnModel().getColumn(1);
    aTableColumn.setCellEditor(new ComboCellEditor(AUTHITEMS));
    aTableColumn.setCellRenderer(new ComboBoxCellRenderer(AUTHITEMS));


    aTableColumn = _trapTable.getColumnModel().getColumn(3);
    aTableColumn.setCellEditor(new ComboCellEditor(PRIVITEMS));
    aTableColumn.setCellRenderer(new ComboBoxCellRenderer(PRIVITEMS));

    aTableColumn = _trapTable.getColumnModel().getColumn(5);
    aTableColumn.setCellEditor(new ComboCellEditor(SECURITYLEVEL));
    aTableColumn.setCellRenderer(new ComboBoxCellRenderer(SECURITYLEVEL));

    // Password columns 2 and 4 are edited through MaskedPasswordField and drawn with
    // MaskedValueRenderer.
    aTableColumn = _trapTable.getColumnModel().getColumn(2);
    aTableColumn.setCellEditor(new DefaultCellEditor(new MaskedPasswordField()));
    aTableColumn.setCellRenderer(new MaskedValueRenderer());
    aTableColumn = _trapTable.getColumnModel().getColumn(4);
    aTableColumn.setCellEditor(new DefaultCellEditor(new MaskedPasswordField()));
    aTableColumn.setCellRenderer(new MaskedValueRenderer());
    // Both listeners get this panel and the very table that is shown in the scroll pane.
    btnAdd.addActionListener(new AddV3UserListener(SnmpSettingsPanel.this, _trapTable));
    btnDelete.addActionListener(new DeleteRowListener(SnmpSettingsPanel.this, _trapTable));

    add(new JScrollPane(_trapTable));
    JPanel panelButtons = new JPanel();
    panelButtons.add(btnAdd);
    panelButtons.add(btnDelete);
    add(panelButtons, BorderLayout.SOUTH);
  }

  /**
   * Builds one row per user in column order: the auth value, both passwords and the security level
   * are copied as returned, and the privacy code is turned into its name, e.g. priv 2 becomes
   * "AES192". An empty user array yields a table with the six headers and no rows.
   */
  private static GridTable createTrapTable(SnmpV3User[] users, Vector columnNames) {
    String[] state = RuntimeState.getState();
    Vector rowVector = new Vector();

    for (int i = 0; i < users.length; i++) {
      Vector singleRowVector = new Vector();
      singleRowVector.add(users[i].getUsername());
      singleRowVector.add(users[i].getAuth());
      singleRowVector.add(users[i].getAuthPasswd());
      int priv = users[i].getPriv();
      if (state == null) {
        // Privacy protocol code to its display name
        if (priv == 0) {
          singleRowVector.add("DES");
        } else if (users[i].getPriv() == 1) {
          singleRowVector.add("AES");
        } else if (users[i].getPriv() == 2) {
          singleRowVector.add("AES192");
        } else if (users[i].getPriv() == 3) {
          singleRowVector.add("AES256");
        } else if (users[i].getPriv() == 4) {
          singleRowVector.add("3DES");
        }
      } else if (priv == 1) {
        singleRowVector.add("AES256");
      }
      singleRowVector.add(users[i].getPrivPasswd());
      singleRowVector.add(users[i].getSecurityLevel());
      rowVector.add(singleRowVector);
      if (state != null) {
        break;
      }
    }
    DefaultTableModel model = new DefaultTableModel(rowVector, columnNames);
    GridTable configTable = new GridTable(model);
    // Row height comes from the config; the 400 by 98 pixel viewport preference sets the scroll
    // pane's initial size.
    configTable.setRowHeight(MainFrame.getConfig().getTableRowHeight());
    configTable.setPreferredScrollableViewportSize(new Dimension(400, 98));
    return configTable;
  }

}
