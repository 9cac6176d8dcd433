/*
 * Shows the SNMPv3 user table of an agent in a Swing panel and changes it through SNMP set
 * requests. reload empties the current model and hands the loading to a ReloadThread. buildTable
 * turns a raw table model into a five-column display model through convertRows and the
 * name-mapping helpers. Enable, disable and delete all go through setRowStatus, which writes a
 * status value to the selected row. cloneUser creates a new row copied from the selected one, and
 * changePassword opens a dialog only when the row's auth protocol matches the agent settings.
 * Every action starts from getSelectedSuffix, so a row must be selected in table first.
 */
package com.fenbetix.app.mibbrowser.security;

import com.widgets.BrowserTable;
import com.widgets.IconButton;
import com.widgets.ToolBar;
import com.fenbetix.app.mibbrowser.ConfigurablePanel;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpTablePanel;
import com.fenbetix.app.mibbrowser.interfacestats.SessionCloseAware;
import com.fenbetix.core.snmp.AsciiEncoder;
import com.fenbetix.core.snmp.DataTableModel;
import com.fenbetix.core.snmp.IntegerValue;
import com.fenbetix.core.snmp.Oid;
import com.fenbetix.core.snmp.PduRequest;
import com.fenbetix.core.snmp.SnmpSession;
import com.fenbetix.core.snmp.VarBind;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;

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
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Holds the shared session, agent settings and current table, and implements SessionCloseAware so
 * that endAllSessions can end the panel's session.
 */
public class UsmUsersPanel extends ConfigurablePanel implements SessionCloseAware {
  /**
   * snmpv3UsmUsersTable - usmUserStatus 
   */
  public static final Oid ROW_STATUS_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.13");
  
  /**
   * snmpv3UsmUsersTable - usmUserCloneFrom
   */
  public static final Oid CLONE_FROM_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.4");
  
  /**
   * snmpv3UsmUsersTable -usmUserName
   */
  public static final Oid USER_NAME_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.3");
  
  /**
   * SNMP session used for every set request; endAllSessions closes it.
   */
  SnmpSession session;
  /**
   * Owner of the no-selection error dialog in getSelectedSuffix; the other dialogs use
   * MainFrame.getFrame() instead.
   */
  Frame frame;
  /**
   * Model whose rows give the index suffix of the selected user; reload empties it when it is
   * non-null.
   */
  DataTableModel model;
  /**
   * Displayed table; its selected row picks the user for each action, and changePassword reads its
   * cells.
   */
  BrowserTable table;
  JScrollPane scrollPane;
  /**
   * Source of the engine ID used in clone indexes and in the password dialog, and of the auth type
   * compared in changePassword.
   */
  SnmpTarget agentSettings;  
  
  /**
   * The fields are assigned before buildUi because buildUi already calls reload.
   */
  public UsmUsersPanel(SnmpSession session, Frame frame, SnmpTarget agentSettings) {    
    this.session = session;
    this.agentSettings = agentSettings;
    this.frame = frame;
    this.buildUi();
  }
  
  public String getTitle() {
    return "USM Users";
  }
  
  
  /**
   * Builds a non-floating toolbar at the top of the panel with six buttons, each wired to a
   * listener that receives this panel. Labels and tips come from MibBrowserUtil.getString with a
   * fallback text. The table itself is not added here.
   */
  private void buildUi() {
    setLayout(new BorderLayout());
      
    ToolBar toolBar = new ToolBar();
    toolBar.setFloatable(false);

    IconButton btCloneUser = new IconButton(MibBrowserUtil.getString("cloneUser", "Clone"));
    btCloneUser.setToolTipText(MibBrowserUtil.getString("snmpCloneUserTip", "Clone the selected user"));//$NON-NLS-1$ //$NON-NLS-2$
    btCloneUser.addActionListener(new AddEntryListener(this));
    toolBar.add(btCloneUser);
    
    IconButton btEnableUser = new IconButton(MibBrowserUtil.getString("enableUser", "Enable"));
    btEnableUser.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Enable the selected User"));//$NON-NLS-1$ //$NON-NLS-2$    
    btEnableUser.addActionListener(new ModifyEntryListener(this));
    toolBar.add(btEnableUser);
    
    IconButton btChangePassword = new IconButton(MibBrowserUtil.getString("changeUserPassword", "Password"));
    btChangePassword.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Change password of the selected user"));//$NON-NLS-1$ //$NON-NLS-2$
    btChangePassword.addActionListener(new CursorPreviousListener(this));
    toolBar.add(btChangePassword);
    
    IconButton btDisableUser = new IconButton(MibBrowserUtil.getString("disableUser", "Disable"));
    btDisableUser.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Disable the selected User"));//$NON-NLS-1$ //$NON-NLS-2$
    btDisableUser.addActionListener(new RemoveEntryListener(this));
    toolBar.add(btDisableUser);

    IconButton btDeleteUser = new IconButton(MibBrowserUtil.getString("deleteUser", "Delete"));
    btDeleteUser.setToolTipText(MibBrowserUtil.getString("snmpDeleteUserTip", "Delete the selected user"));//$NON-NLS-1$ //$NON-NLS-2$
    btDeleteUser.addActionListener(new DuplicateEntryListener(this));
    
    // The first load starts here, before the Delete and Refresh buttons are added, and it runs on
    // its own thread.
    this.reload();
    toolBar.add(btDeleteUser);
    
    IconButton btRefresh = new IconButton(MibBrowserUtil.getString("refresh", "Refresh"), MibBrowserUtil.getImage("refresh.gif"));//$NON-NLS-1$ //$NON-NLS-2$
    btRefresh.setToolTipText(MibBrowserUtil.getString("reloadUser", "Reload user list"));//$NON-NLS-1$ //$NON-NLS-2$
    btRefresh.addActionListener(new RefreshListener(this));    
    toolBar.add(btRefresh);

    this.add(toolBar, BorderLayout.NORTH);
  }
  
  /**
   * Swaps in a wait cursor and empties any existing model so the old rows disappear at once. It
   * then starts a ReloadThread, handing it the cursor saved before the change, and returns without
   * waiting for the thread.
   */
  private void reload(){
    final Cursor oldCursor = getCursor();
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    if(model != null){
      model.removeAll();
    }
    
    ReloadThread thread = new ReloadThread(this, oldCursor); 
    thread.start();
  }
  
  /**
   * Enables the selected user.
   */
  private void enableUser(){
    this.setRowStatus("enable", 1);
  }
  
  /**
   * Disables the selected user.
   */
  private void disableUser(){
    this.setRowStatus("disable", 2);
  }
  
  /**
   * Deletes the selected user.
   */
  private void deleteUser(){
    this.setRowStatus("delete", 6);
  }
  
  /**
   * Writes state to the status column of the selected row after a Yes/No confirmation; for
   * example, enableUser sends 1, which statusName shows as active (1). A non-zero error status or
   * an exception gives an error dialog and no reload, so the table reloads only on success.
   */
  private void setRowStatus(String operation, int state){
    String suffix = getSelectedSuffix();
    if(suffix == null){
      return;
    }
    // YES_OPTION and OK_OPTION share the value 0 in Swing, so only Yes goes on; No or closing the
    // dialog returns.
    if (JOptionPane.showConfirmDialog(MainFrame.getFrame(), 
        MibBrowserUtil.getString("Do you want to "+operation+" this user?"), "Confirm", 
        JOptionPane.YES_NO_OPTION) !=
        JOptionPane.OK_OPTION){
      return;
    }
    
    PduRequest pdu = new PduRequest(-93);
    // The OID is ROW_STATUS_OID plus the row's index suffix, which addresses one user's status
    // cell.
    VarBind vb = new VarBind(new Oid(ROW_STATUS_OID).append(suffix), 
        new IntegerValue(state)); 
    pdu.addVarBind(vb);
    
    try
    {
      if (session.snmpSetRequest(pdu).getErrorStatus() != 0)
      {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to "+operation+" user."),
            "Error", JOptionPane.ERROR_MESSAGE);
        return;
      }
      this.reload();
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to "+operation+" user."),
          "Error", JOptionPane.ERROR_MESSAGE);
    }
  }
  
  
  
  
  /**
   * Clones the selected user.
   */
  private void cloneUser(){
    // Creates a row whose index is the agent engine ID followed by the new name, and copies
    // settings from the selected user in the same request.
    String user = getSelectedSuffix();    
    if (user == null) {
      return;
    }
    String name = user;

    // The prompt result replaces the default value; null means the dialog was cancelled.
    name = JOptionPane.showInputDialog("New User Name:");
    if (name == null) { //cancelled
      return; 
    }
    // Blank names are rejected, but a name that passes keeps any surrounding spaces in the index,
    // because only this emptiness check trims.
    if (name.trim().length() == 0) {
      return;
    }
    

    String engineId = agentSettings.getEngineID(); 

    // Both index parts are encoded as OctetString index strings and joined in table index order:
    // engine ID first, then user name.
    String indexSuffix = SnmpTablePanel.getIndexString(engineId, "OctetString")
      + SnmpTablePanel.getIndexString(name, "OctetString");
    
    Oid oid = new Oid(ROW_STATUS_OID).append(indexSuffix);
    PduRequest pdu = new PduRequest(-93);
    pdu.addVarBind(new VarBind(oid, new IntegerValue(4))); //create and go
    // Both varbinds travel in one request, so the clone-from value arrives together with the row
    // creation. It points at the selected user's name cell, USER_NAME_OID plus the selected
    // suffix.
    pdu.addVarBind(new VarBind(new Oid(CLONE_FROM_OID).append(indexSuffix),
        new Oid(USER_NAME_OID).append(user)));
    
    try
    {
      if (session.snmpSetRequest(pdu).getErrorStatus() != 0)
      {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user."),
            "Error", JOptionPane.ERROR_MESSAGE);
        return;
      }
      this.reload();
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user."),
          "Error", JOptionPane.ERROR_MESSAGE);
    }
  }
  
  /**
   * Show change password dialog
   * @param password kind of password to change, passed on to the dialog
   */
  private void changePassword(int password){
    // Opens ChangePasswordDialog for the selected user only when the user's displayed auth
    // protocol contains the agent's auth type. The password argument is passed through unchanged.
    String suffix = getSelectedSuffix();
    if(suffix == null){
      return;
    }
    int row = table.getSelectedRow();
    DataTableModel model = (DataTableModel)table.getModel();
    
    // Column 1 holds the converted auth name, such as HMAC-MD5, rather than the raw OID.
    Object value = model.getValueAt(row, 1);
    String authority = value.toString();
    // This is a substring match: if getAuth() returned MD5, a cell of HMAC-MD5 passes, while
    // HMAC-SHA-1 fails and shows the error instead.
    if(authority.indexOf(agentSettings.getAuth()) >= 0){
      // The engine ID string is turned into bytes with AsciiEncoder before it goes to the dialog.
      new ChangePasswordDialog(MainFrame.getFrame(), this.session, suffix,       
          authority,       
        AsciiEncoder.getBytes(agentSettings.getEngineID()),       
        password).setVisible(true);
    }else{
      JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Can not change this user's password, because its authentication type does not match the calling user.\n" + //$NON-NLS-1$
            "You need to edit agent's advanced properties to change to another user with the same auth type."),       //$NON-NLS-1$
              "Error", JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
    }
  }
  
  
  /**
   * Returns the index suffix of the selected row, or null after an error dialog when no row is
   * selected. The row index comes from table but is read against model, so both must hold the same
   * rows.
   */
  private String getSelectedSuffix(){
    int row = table.getSelectedRow();
    if(row < 0){
      JOptionPane.showMessageDialog(this.frame, MibBrowserUtil.getString("A row must be selected first."),
          "Error", JOptionPane.ERROR_MESSAGE);
      return null;
    }    
    return SnmpTablePanel.getIndexSuffix(model, row);
  }
  
  /**
   * Closes the session unless it is null or already in state 3.
   */
  public void endAllSessions(){
    if(session == null || session.getState() == 3){
      return;
    }
    session.close();
  }
  
  /**
   * Builds a new OwnerCloseListener on every call, each bound to this panel.
   */
  public CloseListener getCloseListener(){
    return new OwnerCloseListener(this);
  }
  
  /**
   * Converts rows to show user info in a formatted table.
   */
  private DataTableModel convertRows(DataTableModel origModel){
    // Builds a UsmUserTableModel with five named columns and, for each raw row, picks five entries
    // by position. Raw index n holds table column n+1: vbs[12] is column 13, the same last arc as
    // ROW_STATUS_OID, and vbs[2] is column 3, matching USER_NAME_OID. Every raw row needs at least
    // 13 entries. The user name is copied as is, and the other four are replaced by readable
    // labels under their original OIDs.
    DataTableModel dtm = new UsmUserTableModel(this);
    dtm.setColumnName(0, "User Name");
    dtm.setColumnName(1, "Auth Protocol");
    dtm.setColumnName(2, "Priv Protocol");
    dtm.setColumnName(3, "Storage");
    dtm.setColumnName(4, "Status");
    
    int rowCount = origModel.getRowCount();
    for(int i = 0; i< rowCount; i++){
      VarBind[] vbs = origModel.getRow(i);
      VarBind[] convertedRow = new VarBind[5];
      convertedRow[0] = vbs[2]; //userName
      convertedRow[1] = this.authName(vbs[4]); //authProtocol
      convertedRow[2] = this.privName(vbs[7]); //privProtocol
      convertedRow[3] = this.storageName(vbs[11]); //storage
      convertedRow[4] = this.statusName(vbs[12]); //status
      
      dtm.addRow(convertedRow);
    }
    return dtm;
  }
  
  /**
   * Keeps the OID of vb and replaces its value with a text label. The value is compared with each
   * auth constant in turn, and anything unmatched becomes Unknown.
   */
  private VarBind authName(VarBind vb){
    if(UsmUsersPanel.NO_AUTH_OID.equals(vb.getValue())){
      return new VarBind(vb.getName(), new AsciiEncoder("No Auth"));
    }
    if(UsmUsersPanel.MD5_AUTH_OID.equals(vb.getValue())){
      return new VarBind(vb.getName(), new AsciiEncoder("HMAC-MD5"));
    }
    if(UsmUsersPanel.SHA_AUTH_OID.equals(vb.getValue())){
      return new VarBind(vb.getName(), new AsciiEncoder("HMAC-SHA-1"));
    }
    return new VarBind(vb.getName(), new AsciiEncoder("Unknown"));
  }
  
  /**
   * Follows the same pattern for privacy protocols across six constants; AES192 and AES256 use
   * arcs 20 and 21 rather than following on from 4.
   */
  private VarBind privName(VarBind vb){
    if(UsmUsersPanel.NO_PRIV_OID.equals(vb.getValue())){
      return new VarBind(vb.getName(), new AsciiEncoder("No Priv"));
    }
    if(UsmUsersPanel.DES_PRIV_OID.equals(vb.getValue())){
      return new VarBind(vb.getName(), new AsciiEncoder("DES"));
    }
    if(UsmUsersPanel.TRIPLE_DES_PRIV_OID.equals(vb.getValue())){
      return new VarBind(vb.getName(), new AsciiEncoder("3DES-EDE"));
    }
    if(UsmUsersPanel.AES128_PRIV_OID.equals(vb.getValue())){
      return new VarBind(vb.getName(), new AsciiEncoder("AES128"));
    }
    if(UsmUsersPanel.AES192_PRIV_OID.equals(vb.getValue())){
      return new VarBind(vb.getName(), new AsciiEncoder("AES192"));
    }
    if(UsmUsersPanel.AES256_PRIV_OID.equals(vb.getValue())){
      return new VarBind(vb.getName(), new AsciiEncoder("AES256"));
    }
    return new VarBind(vb.getName(), new AsciiEncoder("Unknown"));
  } 
  
  /**
   * Parses the value's text as an int, so a non-numeric value throws NumberFormatException. Only 1
   * to 3 get labels, and every other number, including 4 to 6, shows as unknown.
   */
  private VarBind statusName(VarBind vb){
    int status = Integer.parseInt(vb.getValue().toString());
    if(status == 1){
      return new VarBind(vb.getName(), new AsciiEncoder("active (1)"));
    }else if(status == 2){
      return new VarBind(vb.getName(), new AsciiEncoder("not in service (2)"));
    }else if(status == 3){
      return new VarBind(vb.getName(), new AsciiEncoder("not ready (3)"));
    }
    return new VarBind(vb.getName(), new AsciiEncoder("unknown"));
  }
  
  /**
   * Compares the value's text rather than a number, so only the exact strings 1 to 5 get labels;
   * anything else, such as 6, shows as unknown.
   */
  private VarBind storageName(VarBind vb){
    String storage = vb.getValue().toString();
    
    if("1".equals(storage)){
      return new VarBind(vb.getName(), new AsciiEncoder("other (1)"));
    }else if("2".equals(storage)){
      return new VarBind(vb.getName(), new AsciiEncoder("volatile (2)"));
    }else if("3".equals(storage)){
      return new VarBind(vb.getName(), new AsciiEncoder("nonVolatile (3)"));
    }else if("4".equals(storage)){
      return new VarBind(vb.getName(), new AsciiEncoder("permanent (4)"));
    }else if("5".equals(storage)){
      return new VarBind(vb.getName(), new AsciiEncoder("readOnly (5)"));
    }
    return new VarBind(vb.getName(), new AsciiEncoder("unknown"));
  }
  
  /**
   * Wraps the converted model in a BrowserTable with single-row selection, a popup mouse handler,
   * a preferred column width of 125, numbered row headers and alternating white and light grey
   * rows.
   */
  private BrowserTable buildTable(DataTableModel origModel) {
    
    DataTableModel dtm = convertRows(origModel);
    BrowserTable table = new BrowserTable(dtm);
    table.addMouseListener(new MouseHandler(this));
    table.setCellSelectionEnabled(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setRowSelectionAllowed(true);
        
    ArrayList headers = new ArrayList();
        
    table.setColumnPreferredWidth(125);
    
    
    
    table.setRowHeaderEnabled(true);
    for (int i = 0; i < dtm.getRowCount(); i++) {
      // Row headers are 1-based. When a row has an index suffix S, its header carries it as a tip;
      // for example, row 0 gives 1<TIP>Row's Index Suffix: S, because i+1 is added as numbers
      // before the string is joined.
      String suffix = SnmpTablePanel.getIndexSuffix(dtm, i);
      if (suffix.length() > 0) {
        headers.add(i+1 + "<TIP>Row's Index Suffix: " + suffix);
      }
      else {
        headers.add(i+1+"");
      }
    }

    table.setRowHeaderValues(headers);

    // With auto-resize off, columns keep their preferred width instead of being squeezed to the
    // view width.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setAlternate(Color.white, new Color(233, 233, 233), true);
    return table;
  }

    
  /**
   * Shows the popup at the click point only when the event is the platform's popup trigger. That
   * may be the press or the release depending on the platform, so handlers should pass both.
   */
  private void showPopupIfTriggered(MouseEvent e){
    if(e.isPopupTrigger()){
      this.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
    }
  }
  
  
  
  /**
   * Builds a fresh menu on every call: two items, a separator, two password items, a separator,
   * then two more items, and each listener is given this panel.
   */
  public JPopupMenu getPopupMenu(){
    JPopupMenu jpm = new JPopupMenu();
    JMenuItem populateTableMI = new JMenuItem(MibBrowserUtil.getString("Clone User"));
    populateTableMI.addActionListener(new CreateEntryListener(this)); 
    jpm.add(populateTableMI);

    JMenuItem manageTableMI = new JMenuItem(MibBrowserUtil.getString("Enable User"));    
    manageTableMI.addActionListener(new EditEntryListener(this));
    jpm.add(manageTableMI);
    
    jpm.addSeparator();
    
    JMenuItem changeAuthMI = new JMenuItem(MibBrowserUtil.getString("Change Authentication Password"));
    changeAuthMI.addActionListener(new CursorHomeListener(this));
    jpm.add(changeAuthMI);
    
    JMenuItem changePrivMI = new JMenuItem(MibBrowserUtil.getString("Change Privacy Password"));
    changePrivMI.addActionListener(new CursorNextListener(this));
    jpm.add(changePrivMI);
    
    jpm.addSeparator();

    JMenuItem deleteMI = new JMenuItem(MibBrowserUtil.getString("Disable User"));
    deleteMI.addActionListener(new DeleteEntryListener(this));
    jpm.add(deleteMI);
    
    JMenuItem deleteAllMI = new JMenuItem(MibBrowserUtil.getString("Delete User"));    
    deleteAllMI.addActionListener(new CopyEntryListener(this));    
    jpm.add(deleteAllMI);
    
    return jpm;
  }
  
  /**
   * The Oid for NoAuth. The Oid is .1.3.6.1.6.3.10.1.1.1
   */
  public static final Oid NO_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.1");
    
  /**
   * The Oid for MD5 authentication protocol. The Oid is .1.3.6.1.6.3.10.1.1.2
   */
  public static final Oid MD5_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.2");
      
  /**
   * The Oid for SHA authentication protocol. The Oid is .1.3.6.1.6.3.10.1.1.3
   */
  public static final Oid SHA_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.3");

  /**
   * The Oid for NoPriv. The Oid is .1.3.6.1.6.3.10.1.2.1
   */
  public static final Oid NO_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.1");

  /**
   * The Oid for DES privacy protocol. The Oid is .1.3.6.1.6.3.10.1.2.2
   */
  public static final Oid DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.2");  

  /**
   * The Oid for 3DES-EDE privacy protocol. The Oid is .1.3.6.1.6.3.10.1.2.3
   */
  public static final Oid TRIPLE_DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.3");

  /**
   * The Oid for AES128 privacy protocol. The Oid is .1.3.6.1.6.3.10.1.2.4
   */
  public static final Oid AES128_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.4");
  /**
   * The Oid for AES192 privacy protocol. The Oid is .1.3.6.1.6.3.10.1.2.20
   */
  public static final Oid AES192_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.20");
  /**
   * The Oid for AES256 privacy protocol. The Oid is .1.3.6.1.6.3.10.1.2.21
   */
  public static final Oid AES256_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.21");
  
}
