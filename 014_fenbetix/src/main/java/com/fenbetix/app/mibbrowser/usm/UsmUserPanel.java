/*
 * Shows an SNMP agent's USM user table in a tab and lets the user clone, enable, disable or delete
 * users and change their passwords. Construction builds the toolbar, which also starts the first
 * load through reloadUsers. The UsmTableLoader thread then calls back into createUserTable, which
 * turns each raw row into a five-column display row with readable labels. Every action takes the
 * selected row's index suffix from selectedIndexSuffix, sends one SNMP set request and reloads the
 * table when the response carries a zero error status. Toolbar buttons and popup items reach the
 * private actions through listener objects that each hold this panel.
 */
package com.fenbetix.app.mibbrowser.usm;

import com.valnedor.GridTable;
import com.valnedor.DecoratedToolBar;
import com.valnedor.ToolbarButton;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibTablePanel;
import com.fenbetix.app.mibbrowser.TabPanel;
import com.fenbetix.app.mibbrowser.session.SessionHolder;
import com.fenbetix.snmp.AbstractSnmpValue;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.net.snmp.SnmpTableModel;
import com.fenbetix.net.snmp.SnmpInteger;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class UsmUserPanel extends TabPanel
  implements SessionHolder
{
  Frame parentFrame;
  SnmpSession session;
  /**
   * Raw table model set by UsmTableLoader; selectedIndexSuffix derives index suffixes from it, and
   * reloadUsers clears it.
   */
  SnmpTableModel userTable;
  /**
   * Each of these column OIDs is extended with a row's index suffix to address that row's cell in
   * a set request.
   */
  public static final Oid ROW_STATUS_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.13");

  public static final Oid CLONE_FROM_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.4");

  public static final Oid USER_NAME_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.3");

  /**
   * authName and privName compare column values against these constants to choose a display label.
   */
  public static final Oid NO_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.1");
  public static final Oid DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.2");
  public static final Oid TRIPLE_DES_PRIV_OID = new Oid(
    ".1.3.6.1.6.3.10.1.2.3");
  public static final Oid AES128_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.4");
  public static final Oid AES192_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.20");
  public static final Oid AES256_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.21");

  public static final Oid NO_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.1");
  public static final Oid MD5_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.2");
  public static final Oid SHA_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.3");
  public static final Oid SHA256_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.5");
  public static final Oid SHA512_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.7");
  public static final Oid SHA224_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.4");
  public static final Oid SHA384_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.6");

  /**
   * Display table built from the five-column model; its selected row drives every action.
   */
  GridTable tableView;
  JScrollPane scrollPane;
  AgentProperties agentProperties;

  public UsmUserPanel(SnmpSession session, Frame frame, AgentProperties ap)
  {
    this.session = session;
    this.agentProperties = ap;
    parentFrame = frame;
    // buildToolbar also calls reloadUsers, so constructing the panel starts the background load.
    buildToolbar();
  }

  public String getTitle()
  {
    return "USM Users";
  }

  private void buildToolbar() {
    setLayout(new BorderLayout());
    DecoratedToolBar tb = new DecoratedToolBar();
    tb.setFloatable(false);

    ToolbarButton cloneBtn = new ToolbarButton(MibBrowserUtil.getString("cloneUser", "Clone"));

    cloneBtn.setToolTipText(MibBrowserUtil.getString("snmpCloneUserTip", 
      "Clone the selected user"));
    cloneBtn.addActionListener(new CloneButtonListener(this));
    tb.add(cloneBtn);

    ToolbarButton enableUserBtn = new ToolbarButton(MibBrowserUtil.getString("enableUser", "Enable"));

    enableUserBtn.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", 
      "Enable the selected User"));
    enableUserBtn.addActionListener(new EnableButtonListener(this));
    tb.add(enableUserBtn);

    ToolbarButton changePasswordBtn = new ToolbarButton(MibBrowserUtil.getString("changeUserPassword", 
      "Password"));

    changePasswordBtn.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", 
      "Change password of the selected user"));
    changePasswordBtn.addActionListener(new PasswordButtonListener(this));
    tb.add(changePasswordBtn);

    ToolbarButton disableUserBtn = new ToolbarButton(MibBrowserUtil.getString("disableUser", "Disable"));

    disableUserBtn.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", 
      "Disable the selected User"));
    disableUserBtn.addActionListener(new DisableButtonListener(this));
    tb.add(disableUserBtn);

    ToolbarButton deleteBtn = new ToolbarButton(MibBrowserUtil.getString("deleteUser", "Delete"));

    deleteBtn.setToolTipText(MibBrowserUtil.getString("snmpDeleteUserTip", 
      "Delete the selected user"));
    deleteBtn.addActionListener(new DeleteButtonListener(this));

    // Starts the first table load while the toolbar is still being built.
    reloadUsers();
    tb.add(deleteBtn);

    ToolbarButton reloadBtn = new ToolbarButton(MibBrowserUtil.getString("refresh", "Refresh"), 
      MibBrowserUtil.getImage("refresh.gif"));

    reloadBtn.setToolTipText(MibBrowserUtil.getString("reloadUser", 
      "Reload user list"));

    reloadBtn.addActionListener(new RefreshButtonListener(this));

    tb.add(reloadBtn);

    add(tb, "North");
  }

  private void reloadUsers()
  {
    // UsmTableLoader restores the panel cursor to the Cursor(0) passed below once the fetch ends,
    // whatever the outcome.
    setCursor(new Cursor(3));
    if (this.userTable != null) {
      // Rows are cleared before the loader replaces the model, so the old entries are gone from
      // the existing model.
      this.userTable.removeAll();
    }
    new UsmTableLoader(this, new Cursor(0)).start();
  }

  private void enableUser()
  {
    setRowStatus("enable", 1);
  }

  private void disableUser()
  {
    setRowStatus("disable", 2);
  }

  private void deleteUser()
  {
    setRowStatus("delete", 6);
  }

  /**
   * Shared by enable, disable and delete. It confirms with the user, then sends a single varbind
   * that sets the selected row's ROW_STATUS_OID cell to rowStatusCode. For example, deleteUser
   * sends 6 to ROW_STATUS_OID plus the row's suffix. A zero error status triggers a reload.
   */
  private void setRowStatus(String fun, int rowStatusCode)
  {
    String idxSfx = selectedIndexSuffix();

    if (idxSfx == null) return;

    // Any dialog result other than 0 cancels the action without sending anything.
    if (JOptionPane.showConfirmDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Do you want to " + fun + " this user?"), 
      "Confirm", 0) != 0)
    {
      return;
    }
    SnmpPdu setReq = new SnmpPdu(-93);

    setReq.addVarBind(new VarBind(
      new Oid(ROW_STATUS_OID).append(idxSfx), new SnmpInteger(rowStatusCode)));
    try
    {
      SnmpPdu resp = this.session.snmpSetRequest(setReq);
      // A nonzero error status and any thrown exception both show the same failure message, and
      // the table is not reloaded in either case.
      if (resp.getErrorStatus() != 0) {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to " + fun + " user."), 
          "Error", 0);

        return;
      }
      reloadUsers();
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to " + fun + " user."), 
        "Error", 0);
    }
  }

  /**
   * userName holds the selected row's index suffix, not a plain name; it is appended to
   * USER_NAME_OID to form the clone-from value.
   */
  private void cloneUser()
  {
    String userName = selectedIndexSuffix();
    if (userName == null) return;
    String newUserName = JOptionPane.showInputDialog("New User Name:");
    if (newUserName == null) return;
    // A cancelled dialog or an all-blank name aborts before anything is sent.
    if (newUserName.trim().length() == 0) return;

    // The new row's index is the agent's engine ID followed by the new user name, each converted
    // by getIndexString as an OctetString.
    String newIdxSfx = this.agentProperties.getEngineID();
    newIdxSfx = MibTablePanel.getIndexString(newIdxSfx, 
      "OctetString", false) + 
      MibTablePanel.getIndexString(newUserName, 
      "OctetString", false);

    Oid newRowStatus = new Oid(ROW_STATUS_OID).append(newIdxSfx);

    // Both varbinds go in one PDU: the new row's status is set to 4, and its clone-from cell
    // points at the selected user's name cell.
    SnmpPdu setReq = new SnmpPdu(-93);

    setReq.addVarBind(new VarBind(newRowStatus, 
      new SnmpInteger(4)));

    setReq.addVarBind(new VarBind(
      new Oid(CLONE_FROM_OID).append(newIdxSfx), 
      new Oid(USER_NAME_OID).append(userName)));
    try
    {
      SnmpPdu resp = this.session.snmpSetRequest(setReq);
      if (resp.getErrorStatus() != 0) {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user."), "Error", 
          0);

        return;
      }
      reloadUsers();
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user."), "Error", 
        0);
    }
  }

  /**
   * type is passed through unchanged to ChangePasswordDialog.
   */
  private void changePassword(int type)
  {
    String idxSfx = selectedIndexSuffix();
    if (idxSfx == null) {
      return;
    }
    int rowIdx = this.tableView.getSelectedRow();
    // Column 1 of the display model holds the auth label produced by authName, for example
    // "HMAC-MD5".
    String authName = 
      ((SnmpTableModel) this.tableView.getModel()).getValueAt(rowIdx, 1).toString();

    Logger.debug("user auth:" + authName + 
      "; agent auth:" + this.agentProperties.getAuth());

    // the selected user and the calling user must both use MD5 or both not
    boolean isMD5User = authName.toUpperCase().indexOf("MD5") >= 0;
    // The user's label is upper-cased before the search, but the agent's auth string is searched
    // as is. Example: user label "HMAC-SHA-1" with agent auth containing "MD5" hits the first
    // error branch.
    boolean isMD5Agent = 
      this.agentProperties.getAuth().indexOf("MD5") >= 0;
    if ((!isMD5User) && (isMD5Agent)) {
      JOptionPane.showMessageDialog(MainFrame.getFrame(), 
        MibBrowserUtil.getString("Cannot change this user's password, because its authentication type does not match the calling user.\nYou need to edit agent's advanced properties to change to another user with the same auth type."), 
        "Error", 0);
      return;
    }

    if ((isMD5User) && (!isMD5Agent)) {
      JOptionPane.showMessageDialog(MainFrame.getFrame(), 
        MibBrowserUtil.getString("Cannot change this user's password, because its authentication type does not match the calling user.\nYou need to edit agent's advanced properties to change to another user with the same auth type."), 
        "Error", 0);
      return;
    }

    // The dialog receives the engine ID as bytes, together with the row's index suffix and its
    // auth label.
    byte[] engineID = 
      AbstractSnmpValue.getBytes(this.agentProperties.getEngineID());

    ChangePasswordDialog passwordDlg = new ChangePasswordDialog(MainFrame.getFrame(), this.session, 
      idxSfx, authName, engineID, type);

    passwordDlg.setVisible(true);
  }

  /**
   * Returns null after showing an error when no row is selected; every caller treats null as
   * "abort". The view row index is applied to the raw userTable, which lines up because
   * createUserModel adds rows in the same order.
   */
  private String selectedIndexSuffix() {
    int rowIdx = this.tableView.getSelectedRow();
    if (rowIdx < 0) {
      JOptionPane.showMessageDialog(this.parentFrame, 
        MibBrowserUtil.getString("A row must be selected first."), 
        "Error", 0);

      return null;
    }
    String idxSfx = MibTablePanel.getIndexSuffix(this.userTable, 
      rowIdx);
    return idxSfx;
  }

  /**
   * Closes the session unless it is null or already in state 3.
   */
  public void endAllSessions()
  {
    if (this.session == null) return;
    if (this.session.getState() == 3) return;
    this.session.close();
  }

  public CloseListener getCloseListener()
  {
    return new UsmCloseListener(this);
  }

  /**
   * Raw columns 2, 4, 7, 11 and 12 become display columns 0 to 4. Each raw row must therefore hold
   * at least 13 varbinds. Column 0 is copied as is, and the label helpers keep each original
   * varbind name, so every display cell still carries its row's OID.
   */
  private SnmpTableModel createUserModel(SnmpTableModel sessionData)
  {
    SnmpTableModel userModel = new UsmUserTableModel(this);

    userModel.setColumnName(0, "User Name");
    userModel.setColumnName(1, "Auth Protocol");
    userModel.setColumnName(2, "Priv Protocol");
    userModel.setColumnName(3, "Storage");
    userModel.setColumnName(4, "Status");

    int numRows = sessionData.getRowCount();
    for (int i = 0; i < numRows; i++) {
      VarBind[] sVbs = sessionData.getRow(i);
      VarBind[] cVbs = new VarBind[5];
      cVbs[0] = sVbs[2];
      cVbs[1] = authName(sVbs[4]);
      cVbs[2] = privName(sVbs[7]);
      cVbs[3] = storageName(sVbs[11]);
      cVbs[4] = rowStatusName(sVbs[12]);
      userModel.addRow(cVbs);
    }
    return userModel;
  }

  /**
   * Each value is tested against one constant at a time. A value that matches none of them becomes
   * "Unknown".
   */
  private VarBind authName(VarBind vb) {
    Object oid = vb.getValue();
    if (NO_AUTH_OID.equals(oid))
      return new VarBind(vb.getName(), new AbstractSnmpValue("No Auth"));

    if (MD5_AUTH_OID.equals(oid))
      return new VarBind(vb.getName(), new AbstractSnmpValue(
        "HMAC-MD5"));

    if (SHA_AUTH_OID.equals(oid))
      return new VarBind(vb.getName(), new AbstractSnmpValue(
        "HMAC-SHA-1"));

    if (SHA256_AUTH_OID.equals(oid))
      return new VarBind(vb.getName(), new AbstractSnmpValue(
        "SHA-256"));

    if (SHA224_AUTH_OID.equals(oid))
      return new VarBind(vb.getName(), new AbstractSnmpValue(
        "SHA-224"));

    if (SHA384_AUTH_OID.equals(oid))
      return new VarBind(vb.getName(), new AbstractSnmpValue(
        "SHA-384"));

    if (SHA512_AUTH_OID.equals(oid)) {
      return new VarBind(vb.getName(), new AbstractSnmpValue(
        "SHA-512"));
    }
    return new VarBind(vb.getName(), new AbstractSnmpValue("Unknown"));
  }

  /**
   * Same lookup as authName, applied to the privacy protocol constants; unmatched values show
   * "Unknown".
   */
  private VarBind privName(VarBind vb) {
    Object oid = vb.getValue();
    if (NO_PRIV_OID.equals(oid))
      return new VarBind(vb.getName(), new AbstractSnmpValue("No Priv"));
    if (DES_PRIV_OID.equals(oid))
      return new VarBind(vb.getName(), new AbstractSnmpValue("DES"));

    if (TRIPLE_DES_PRIV_OID.equals(oid))
      return new VarBind(vb.getName(), new AbstractSnmpValue(
        "3DES-EDE"));

    if (AES128_PRIV_OID.equals(oid))
      return new VarBind(vb.getName(), new AbstractSnmpValue("AES128"));

    if (AES192_PRIV_OID.equals(oid))
      return new VarBind(vb.getName(), new AbstractSnmpValue("AES192"));

    if (AES256_PRIV_OID.equals(oid))
      return new VarBind(vb.getName(), new AbstractSnmpValue("AES256"));

    return new VarBind(vb.getName(), new AbstractSnmpValue("Unknown"));
  }

  private VarBind rowStatusName(VarBind vb)
  {
    // The value must be numeric or parseInt throws. Only 1, 2 and 3 get names; for example 6 shows
    // as "unknown".
    int v = Integer.parseInt(vb.getValue().toString());
    if (v == 1)
      return new VarBind(vb.getName(), new AbstractSnmpValue("active (1)"));

    if (v == 2)
      return new VarBind(vb.getName(), new AbstractSnmpValue("not in service (2)"));

    if (v == 3)
      return new VarBind(vb.getName(), new AbstractSnmpValue("not ready (3)"));

    return new VarBind(vb.getName(), new AbstractSnmpValue("unknown"));
  }

  private VarBind storageName(VarBind vb)
  {
    // Compares the string form, so a non-numeric value simply falls through to "unknown" instead
    // of throwing.
    String v = vb.getValue().toString();
    if ("1".equals(v))
      return new VarBind(vb.getName(), new AbstractSnmpValue("other (1)"));

    if ("2".equals(v)) {
      return new VarBind(vb.getName(), new AbstractSnmpValue("volatile (2)"));
    }
    if ("3".equals(v)) {
      return new VarBind(vb.getName(), new AbstractSnmpValue("nonVolatile (3)"));
    }
    if ("4".equals(v)) {
      return new VarBind(vb.getName(), new AbstractSnmpValue("permanent (4)"));
    }
    if ("5".equals(v)) {
      return new VarBind(vb.getName(), new AbstractSnmpValue("readOnly (5)"));
    }
    return new VarBind(vb.getName(), new AbstractSnmpValue("unknown"));
  }

  /**
   * Wraps the reshaped model in a GridTable with row selection only, a 125 preferred column width,
   * an enabled row header and alternating row colours.
   */
  GridTable createUserTable(SnmpTableModel sessionData)
  {
    SnmpTableModel userModel = createUserModel(sessionData);
    GridTable view = new GridTable(userModel);

    view.addMouseListener(new TableMouseListener(this));

    view.setCellSelectionEnabled(false);
    view.setSelectionMode(0);
    view.setRowSelectionAllowed(true);

    List rowHeaderValues = new ArrayList();
    view.setColumnPreferredWidth(125);
    view.setRowHeaderEnabled(true);

    boolean isQHD = MainFrame.IS_QHD_RESOLUTION;
    // A taller row height is used when MainFrame reports a QHD resolution.
    if (isQHD) view.setRowHeight(24);

    for (int i = 0; i < userModel.getRowCount(); i++) {
      String idxSfx = MibTablePanel.getIndexSuffix(userModel, i);

      // Row i gets header text i+1. When the row has a non-empty index suffix, the text adds a
      // "<TIP>" part carrying that suffix, so row 0 reads "1<TIP>Row's Index Suffix: " followed by
      // the suffix.
      if (idxSfx.length() > 0)
        rowHeaderValues.add("" + (i + 1) + "<TIP>Row's Index Suffix: " + 
          idxSfx);
      else
        rowHeaderValues.add("" + (i + 1));
    }
    view.setRowHeaderValues(rowHeaderValues);
    view.setAutoResizeMode(0);

    view.setAlternate(Color.white, new Color(233, 233, 233), true);

    return view;
  }

  private void showPopupIfTriggered(MouseEvent e) {
    if (e.isPopupTrigger()) {
      JPopupMenu popupMenu = getPopupMenu();
      popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  /**
   * A new menu is built on each call. The authentication and privacy password items have separate
   * listeners, and separators group them between the clone/enable items and the disable/delete
   * items.
   */
  public JPopupMenu getPopupMenu()
  {
    JPopupMenu pop = new JPopupMenu();
    JMenuItem mi = null;
    mi = new JMenuItem(MibBrowserUtil.getString("Clone User"));
    mi.addActionListener(new CloneMenuListener(this));
    pop.add(mi);
    mi = new JMenuItem(MibBrowserUtil.getString("Enable User"));
    mi.addActionListener(new EnableMenuListener(this));
    pop.add(mi);
    pop.addSeparator();
    mi = new JMenuItem(MibBrowserUtil.getString("Change Authentication Password"));

    mi.addActionListener(new AuthPasswordMenuListener(this));
    pop.add(mi);
    mi = new JMenuItem(MibBrowserUtil.getString("Change Privacy Password"));
    mi.addActionListener(new PrivPasswordMenuListener(this));
    pop.add(mi);
    pop.addSeparator();
    mi = new JMenuItem(MibBrowserUtil.getString("Disable User"));
    mi.addActionListener(new DisableMenuListener(this));
    pop.add(mi);
    mi = new JMenuItem(MibBrowserUtil.getString("Delete User"));
    mi.addActionListener(new DeleteMenuListener(this));
    pop.add(mi);
    return pop;
  }
}
