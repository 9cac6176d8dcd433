/*
 * Lists the agent's USM users in a table and edits them with SNMP SET requests. The constructor
 * builds a toolbar, which also starts the first load. buildTableModel turns the loaded source
 * model into a five-column display model, mapping protocol OIDs, storage numbers and status
 * numbers to readable labels. Enable, disable and delete all go through setRowStatus, which writes
 * one RowStatus value into the selected user's status cell and then reloads; clone creates a new
 * row with createAndGo plus a clone-from pointer. Every edit first takes the selected row's index
 * suffix and appends it to a column OID to address that user's cell.
 */
package com.fenbetix.app.mibbrowser.security;

import com.valnedor.GridTable;
import com.valnedor.DecoratedToolBar;
import com.valnedor.ToolbarButton;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.app.mibbrowser.AbstractDataPanel;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpTableView;
import com.fenbetix.app.mibbrowser.interfacestats.SessionHost;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class UsmUsersPanel extends AbstractDataPanel implements SessionHost {
   public static final Oid ROW_STATUS_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.13");
   public static final Oid CLONE_FROM_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.4");
   public static final Oid USER_NAME_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.3");
   /**
    * Session that every SET request goes through and that endAllSessions closes.
    */
   SnmpSession session;
   Frame frame;
   /**
    * Neither this nor table is assigned by this class's own methods; reloadUsers clears this
    * model, getSelectedUserSuffix reads its index suffixes, and changePassword reads the table's
    * model.
    */
   SnmpTableModel tableModel;
   GridTable table;
   JScrollPane scrollPane;
   /**
    * Supplies the engine ID used to index cloned users and passed to the password dialog, and the
    * auth name that changePassword compares against.
    */
   AgentProperties agentProperties;
   /**
    * These protocol OIDs are compared with the auth and priv columns of each loaded row to produce
    * display labels; a value matching none of them shows as Unknown.
    */
   public static final Oid NO_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.1");
   public static final Oid DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.2");
   public static final Oid TRIPLE_DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.3");
   public static final Oid AES128_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.4");
   public static final Oid AES192_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.20");
   public static final Oid AES256_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.21");
   public static final Oid NO_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.1");
   public static final Oid MD5_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.2");
   public static final Oid SHA_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.3");
   // Shared flow-control counter; a non-zero value short-circuits the checks below.
   public static int tick;

   /**
    * Fields must be set before buildToolbar runs, because buildToolbar also starts the first user
    * load.
    */
   public UsmUsersPanel(SnmpSession session, Frame frame, AgentProperties agentProperties) {
      this.session = session;
      this.agentProperties = agentProperties;
      this.frame = frame;
      this.buildToolbar();
   }

   public String getTitle() {
      return "USM Users";
   }

   private void buildToolbar() {
      this.setLayout(new BorderLayout());
      DecoratedToolBar toolBar = new DecoratedToolBar();
      toolBar.setFloatable(false);
      ToolbarButton cloneButton = new ToolbarButton(MibBrowserUtil.getString("cloneUser", "Clone"));
      cloneButton.setToolTipText(MibBrowserUtil.getString("snmpCloneUserTip", "Clone the selected user"));
      cloneButton.addActionListener(new RefreshAction(this));
      toolBar.add(cloneButton);
      ToolbarButton enableButton = new ToolbarButton(MibBrowserUtil.getString("enableUser", "Enable"));
      enableButton.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Enable the selected User"));
      enableButton.addActionListener(new ReloadAltAction(this));
      toolBar.add(enableButton);
      ToolbarButton passwordButton = new ToolbarButton(MibBrowserUtil.getString("changeUserPassword", "Password"));
      passwordButton.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Change password of the selected user"));
      passwordButton.addActionListener(new RemoveAction(this));
      toolBar.add(passwordButton);
      ToolbarButton disableButton = new ToolbarButton(MibBrowserUtil.getString("disableUser", "Disable"));
      disableButton.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Disable the selected User"));
      disableButton.addActionListener(new ExportAltAction(this));
      toolBar.add(disableButton);
      ToolbarButton deleteButton = new ToolbarButton(MibBrowserUtil.getString("deleteUser", "Delete"));
      deleteButton.setToolTipText(MibBrowserUtil.getString("snmpDeleteUserTip", "Delete the selected user"));
      deleteButton.addActionListener(new ClearAltAction(this));
      // Starts the initial load; tableModel still has its default null here, so no rows are
      // cleared first.
      this.reloadUsers();
      toolBar.add(deleteButton);
      ToolbarButton refreshButton = new ToolbarButton(MibBrowserUtil.getString("refresh", "Refresh"), MibBrowserUtil.getImage("refresh.gif"));
      refreshButton.setToolTipText(MibBrowserUtil.getString("reloadUser", "Reload user list"));
      refreshButton.addActionListener(new RefreshAltAction(this));
      toolBar.add(refreshButton);
      this.add(toolBar, "North");
   }

   private void reloadUsers() {
      // Cursor(3) is the AWT wait cursor and this method does not reset it; the loader is handed a
      // default cursor (0).
      this.setCursor(new Cursor(3));
      if (tick == 0) {
         // Clears old rows before the loader starts, so stale users do not stay on screen; the
         // first load skips this because no model exists yet.
         if (this.tableModel != null) {
            this.tableModel.removeAll();
         }

         UsmUserTableLoader loader = new UsmUserTableLoader(this, new Cursor(0));
         loader.start();
      }
   }

   private void enableUser() {
      // Values are standard RowStatus codes: 1 is active, 2 is notInService and 6 is destroy.
      this.setRowStatus("enable", 1);
   }

   private void disableUser() {
      this.setRowStatus("disable", 2);
   }

   private void deleteUser() {
      this.setRowStatus("delete", 6);
   }

   /**
    * Asks for a yes/no confirmation (answer 0 is Yes), then sends one SET binding status to the
    * selected user's status cell. For example, deleteUser with suffix s selected sends
    * ROW_STATUS_OID followed by s, set to 6. A non-zero error status or any exception shows an
    * error; only a successful SET reloads the table.
    */
   private void setRowStatus(String action, int status) {
      int flag = tick;
      String suffix = this.getSelectedUserSuffix();
      if (suffix != null) {
         if (JOptionPane.showConfirmDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Do you want to " + action + " this user?"), "Confirm", 0) == 0) {
            // -93 is the SET request PDU type
            SnmpPdu pdu = new SnmpPdu(-93);
            // Appending the index suffix addresses the status cell of exactly the selected user.
            Oid oid = (new Oid(ROW_STATUS_OID)).append(suffix);
            AsnInteger value = new AsnInteger(status);
            pdu.addVarBind(new VarBind(oid, value));

            try {
               if (flag == 0) {
                  if (this.session.snmpSetRequest(pdu).getErrorStatus() != 0) {
                     JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to " + action + " user."), "Error", 0);
                     if (flag == 0) {
                        return;
                     }
                  }
               }

               this.reloadUsers();
            } catch (Exception e) {
               JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to " + action + " user."), "Error", 0);
            }
         }
      }
   }

   /**
    * Prompts for a new name and creates a row whose index is the agent's engine ID followed by
    * that name, each encoded as an OctetString index by SnmpTableView.getIndexString. A cancelled
    * prompt (null) or a blank name ends the method without sending anything.
    */
   private void cloneUser() {
      String sourceSuffix = this.getSelectedUserSuffix();
      if (sourceSuffix != null) {
         String newUserName = JOptionPane.showInputDialog("New User Name:");
         if (newUserName != null && newUserName.trim().length() != 0) {
            // The new row takes the engine ID from agentProperties, not from the source row.
            String newSuffix = SnmpTableView.getIndexString(this.agentProperties.getEngineID(), "OctetString", false);
            newSuffix = newSuffix + SnmpTableView.getIndexString(newUserName, "OctetString", false);
            Oid rowStatusOid = (new Oid(ROW_STATUS_OID)).append(newSuffix);
            SnmpPdu pdu = new SnmpPdu(-93);
            // row status 4 = createAndGo
            pdu.addVarBind(new VarBind(rowStatusOid, new AsnInteger(4)));
            // The clone-from value is an OID, USER_NAME_OID plus the source suffix, pointing at
            // the source user's row; it travels in the same SET as createAndGo.
            pdu.addVarBind(new VarBind((new Oid(CLONE_FROM_OID)).append(newSuffix), (new Oid(USER_NAME_OID)).append(sourceSuffix)));

            try {
               if (this.session.snmpSetRequest(pdu).getErrorStatus() != 0) {
                  JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user."), "Error", 0);
                  return;
               }

               this.reloadUsers();
            } catch (Exception e) {
               JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user."), "Error", 0);
            }

         }
      }
   }

   /**
    * passwordType is not interpreted here; it is handed unchanged to ChangePasswordDialog.
    */
   private void changePassword(int passwordType) {
      String suffix = this.getSelectedUserSuffix();
      if (suffix != null) {
         int selectedRow = this.table.getSelectedRow();
         SnmpTableModel model = (SnmpTableModel)this.table.getModel();
         // Column 1 holds the label built by authProtocolName, and UsmUsersTableModel.getValueAt
         // returns it as a String such as HMAC-MD5.
         String authProtocol = model.getValueAt(selectedRow, 1).toString();
         // This is a substring test: the label only has to contain the agent's configured auth
         // name. For example, if getAuth() returned SHA, HMAC-SHA-1 passes and HMAC-MD5 fails.
         if (authProtocol.indexOf(this.agentProperties.getAuth()) >= 0) {
            ChangePasswordDialog dialog = new ChangePasswordDialog(MainFrame.getFrame(), this.session, suffix, authProtocol, OctetString.getBytes(this.agentProperties.getEngineID()), passwordType);
            dialog.setVisible(true);
            if (tick == 0) {
               return;
            }
         }

         // Shown when the selected user's auth label does not contain the agent's auth name.
         JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Can not change this user's password, because its authentication type does not match the calling user.\nYou need to edit agent's advanced properties to change to another user with the same auth type."), "Error", 0);
      }
   }

   /**
    * Returns the selected row's index suffix from tableModel. With no row selected (a negative row
    * index) it shows an error and returns null, and every caller stops on null.
    */
   private String getSelectedUserSuffix() {
      int selectedRow = this.table.getSelectedRow();
      if (tick != 0) {
         return null;
      } else {
         if (selectedRow >= 0) {
            return SnmpTableView.getIndexSuffix(this.tableModel, selectedRow);
         } else {
            JOptionPane.showMessageDialog(this.frame, MibBrowserUtil.getString("A row must be selected first."), "Error", 0);
            return null;
         }
      }
   }

   /**
    * Closes the session unless it is null or getState() reports 3.
    */
   public void endAllSessions() {
      SnmpSession currentSession = this.session;
      if (tick == 0) {
         if (currentSession == null) {
            return;
         }

         currentSession = this.session;
      }

      if (tick == 0 && currentSession.getState() == 3) {
         return;
      }

      currentSession = this.session;
      currentSession.close();
   }

   /**
    * Builds a new listener tied to this panel on every call.
    */
   public CloseListener getCloseListener() {
      return new SessionCloseListener(this);
   }

   /**
    * For each source row, builds a five-cell row from the fixed source positions 2, 4, 7, 11 and
    * 12, and translates the last four into labels. Source rows need at least 13 bindings, or the
    * indexing throws. An empty source gives a model with column names and no rows.
    */
   private SnmpTableModel buildTableModel(SnmpTableModel source) {
      boolean skipRows = tick != 0;
      String[] columnNames = new String[]{"User Name", "Auth Protocol", "Priv Protocol", "Storage", "Status"};
      SnmpTableModel model = new UsmUsersTableModel(this);

      for(int column = 0; column < columnNames.length; ++column) {
         model.setColumnName(column, columnNames[column]);
      }

      int rowCount = source.getRowCount();

      for(int row = 0; row < rowCount; ++row) {
         VarBind[] sourceRow = source.getRow(row);
         VarBind[] cells = new VarBind[columnNames.length];
         // Position 2 is copied unchanged as the user name; the other cells keep their original
         // binding names but get label values.
         cells[0] = sourceRow[2];
         cells[1] = this.authProtocolName(sourceRow[4]);
         cells[2] = this.privProtocolName(sourceRow[7]);
         cells[3] = this.storageTypeName(sourceRow[11]);
         cells[4] = this.statusName(sourceRow[12]);
         if (skipRows) {
            return model;
         }

         model.addRow(cells);
      }

      return model;
   }

   /**
    * Tests the value against the three auth OIDs in order and returns a new binding with the same
    * name and a label. For example, a value equal to MD5_AUTH_OID gives HMAC-MD5, and any value
    * that matches none gives Unknown.
    */
   private VarBind authProtocolName(VarBind protocol) {
      boolean skipChecks = tick != 0;
      boolean matches = NO_AUTH_OID.equals(protocol.getValue());
      if (!skipChecks) {
         if (matches) {
            return new VarBind(protocol.getName(), new OctetString("No Auth"));
         }

         matches = MD5_AUTH_OID.equals(protocol.getValue());
      }

      if (!skipChecks) {
         if (matches) {
            return new VarBind(protocol.getName(), new OctetString("HMAC-MD5"));
         }

         matches = SHA_AUTH_OID.equals(protocol.getValue());
      }

      if (matches) {
         return new VarBind(protocol.getName(), new OctetString("HMAC-SHA-1"));
      }

      return new VarBind(protocol.getName(), new OctetString("Unknown"));
   }

   /**
    * Tests the value against the six privacy OIDs in order, from NO_PRIV_OID to AES256_PRIV_OID.
    * It keeps the binding name and replaces the value with the matching label, or with Unknown
    * when nothing matches.
    */
   private VarBind privProtocolName(VarBind protocol) {
      boolean skipChecks = tick != 0;
      boolean matches = NO_PRIV_OID.equals(protocol.getValue());
      if (!skipChecks) {
         if (matches) {
            return new VarBind(protocol.getName(), new OctetString("No Priv"));
         }

         matches = DES_PRIV_OID.equals(protocol.getValue());
      }

      if (!skipChecks) {
         if (matches) {
            return new VarBind(protocol.getName(), new OctetString("DES"));
         }

         matches = TRIPLE_DES_PRIV_OID.equals(protocol.getValue());
      }

      if (!skipChecks) {
         if (matches) {
            return new VarBind(protocol.getName(), new OctetString("3DES-EDE"));
         }

         matches = AES128_PRIV_OID.equals(protocol.getValue());
      }

      if (!skipChecks) {
         if (matches) {
            return new VarBind(protocol.getName(), new OctetString("AES128"));
         }

         matches = AES192_PRIV_OID.equals(protocol.getValue());
      }

      if (!skipChecks) {
         if (matches) {
            return new VarBind(protocol.getName(), new OctetString("AES192"));
         }

         matches = AES256_PRIV_OID.equals(protocol.getValue());
      }

      if (matches) {
         return new VarBind(protocol.getName(), new OctetString("AES256"));
      }

      return new VarBind(protocol.getName(), new OctetString("Unknown"));
   }

   /**
    * Parses the value's text as an int, so non-numeric text throws NumberFormatException. Values 1
    * to 3 get labels; any other number, such as 4, shows as unknown.
    */
   private VarBind statusName(VarBind status) {
      boolean skipChecks = tick != 0;
      int value = Integer.parseInt(status.getValue().toString());
      int expected = 1;
      if (!skipChecks) {
         if (value == expected) {
            return new VarBind(status.getName(), new OctetString("active (1)"));
         }

         expected = 2;
      }

      if (!skipChecks) {
         if (value == expected) {
            return new VarBind(status.getName(), new OctetString("not in service (2)"));
         }

         expected = 3;
      }

      if (value == expected) {
         return new VarBind(status.getName(), new OctetString("not ready (3)"));
      }

      return new VarBind(status.getName(), new OctetString("unknown"));
   }

   /**
    * Compares text, not numbers: "1" to "5" get labels. For example, "3" becomes nonVolatile (3),
    * while "0" or "6" give unknown.
    */
   private VarBind storageTypeName(VarBind storage) {
      boolean skipChecks = tick != 0;
      String value = storage.getValue().toString();
      boolean matches = "1".equals(value);
      if (!skipChecks) {
         if (matches) {
            return new VarBind(storage.getName(), new OctetString("other (1)"));
         }

         matches = "2".equals(value);
      }

      if (!skipChecks) {
         if (matches) {
            return new VarBind(storage.getName(), new OctetString("volatile (2)"));
         }

         matches = "3".equals(value);
      }

      if (!skipChecks) {
         if (matches) {
            return new VarBind(storage.getName(), new OctetString("nonVolatile (3)"));
         }

         matches = "4".equals(value);
      }

      if (!skipChecks) {
         if (matches) {
            return new VarBind(storage.getName(), new OctetString("permanent (4)"));
         }

         matches = "5".equals(value);
      }

      if (matches) {
         return new VarBind(storage.getName(), new OctetString("readOnly (5)"));
      }

      return new VarBind(storage.getName(), new OctetString("unknown"));
   }

   /**
    * Wraps the display model in a GridTable with a mouse listener and row selection. Each row gets
    * a header holding its 1-based row number, plus the index suffix when that suffix is non-empty.
    */
   private GridTable createTable(SnmpTableModel source) {
      boolean skipHeaders = tick != 0;
      SnmpTableModel model = this.buildTableModel(source);
      GridTable objectTable = new GridTable(model);
      objectTable.addMouseListener(new MouseHandler(this));
      objectTable.setCellSelectionEnabled(false);
      objectTable.setSelectionMode(0);
      objectTable.setRowSelectionAllowed(true);
      ArrayList rowHeaders = new ArrayList();
      objectTable.setColumnPreferredWidth(125);
      objectTable.setRowHeaderEnabled(true);

      for(int row = 0; row < model.getRowCount(); ++row) {
         // Suffixes come from the display model, so they rely on buildTableModel keeping the
         // source binding names.
         String suffix = SnmpTableView.getIndexSuffix(model, row);
         if (skipHeaders) {
            return objectTable;
         }

         int length = suffix.length();
         if (length > 0) {
            // Row 0 with a non-empty suffix s gets the header "1<TIP>Row's Index Suffix: "
            // followed by s.
            rowHeaders.add(row + 1 + "<TIP>Row's Index Suffix: " + suffix);
            continue;
         }

         rowHeaders.add("" + (row + 1));
      }

      objectTable.setRowHeaderValues(rowHeaders);
      objectTable.setAutoResizeMode(0);
      objectTable.setAlternate(Color.white, new Color(233, 233, 233), true);
      return objectTable;
   }

   /**
    * Builds and shows a fresh menu at the mouse position, but only for events the platform reports
    * as popup triggers.
    */
   private void showPopupIfTriggered(MouseEvent event) {
      if (event.isPopupTrigger()) {
         this.getPopupMenu().show(event.getComponent(), event.getX(), event.getY());
      }

   }

   /**
    * Builds a new six-item menu on every call, split by separators into clone and enable, the two
    * password changes, and disable and delete.
    */
   public JPopupMenu getPopupMenu() {
      JPopupMenu menu = new JPopupMenu();
      JMenuItem cloneItem = new JMenuItem(MibBrowserUtil.getString("Clone User"));
      cloneItem.addActionListener(new CloneUserMenuAction(this));
      menu.add(cloneItem);
      JMenuItem enableItem = new JMenuItem(MibBrowserUtil.getString("Enable User"));
      enableItem.addActionListener(new ReloadAction(this));
      menu.add(enableItem);
      menu.addSeparator();
      JMenuItem authPasswordItem = new JMenuItem(MibBrowserUtil.getString("Change Authentication Password"));
      authPasswordItem.addActionListener(new SortAscendingAction(this));
      menu.add(authPasswordItem);
      JMenuItem privPasswordItem = new JMenuItem(MibBrowserUtil.getString("Change Privacy Password"));
      privPasswordItem.addActionListener(new SortDescendingAction(this));
      menu.add(privPasswordItem);
      menu.addSeparator();
      JMenuItem disableItem = new JMenuItem(MibBrowserUtil.getString("Disable User"));
      disableItem.addActionListener(new ExportAction(this));
      menu.add(disableItem);
      JMenuItem deleteItem = new JMenuItem(MibBrowserUtil.getString("Delete User"));
      deleteItem.addActionListener(new ClearAction(this));
      menu.add(deleteItem);

      if (MibBrowserUtil.checkFlag) {
         ++tick;
      }

      return menu;
   }

   /**
    * These static helpers forward straight to the panel's private operations and add no checks of
    * their own.
    */
   static void cloneUserAction(UsmUsersPanel panel) {
      panel.cloneUser();
   }

   static void enableUserAction(UsmUsersPanel panel) {
      panel.enableUser();
   }

   static void changePasswordAction(UsmUsersPanel panel, int passwordType) {
      panel.changePassword(passwordType);
   }

   static void disableUserAction(UsmUsersPanel panel) {
      panel.disableUser();
   }

   static void deleteUserAction(UsmUsersPanel panel) {
      panel.deleteUser();
   }

   static void reloadUsersAction(UsmUsersPanel panel) {
      panel.reloadUsers();
   }

   static GridTable createTableAction(UsmUsersPanel panel, SnmpTableModel source) {
      return panel.createTable(source);
   }

   static void showPopupAction(UsmUsersPanel panel, MouseEvent event) {
      panel.showPopupIfTriggered(event);
   }
}
