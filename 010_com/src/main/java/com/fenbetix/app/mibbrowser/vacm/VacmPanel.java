package com.fenbetix.app.mibbrowser.vacm;

import com.telsania.MibNode;
import com.telsania.ToolBar;
import com.telsania.ToolbarButton;
import com.fenbetix.app.mibbrowser.BasePanel;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.chart.Refreshable;
import com.fenbetix.snmp.Integer32;
import com.fenbetix.protocol.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.VarBind2;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

// USM user management view: its toolbar, agent information header, and the
// actions that refresh, enable, disable and delete users through SNMP set requests.
public class VacmPanel extends BasePanel implements Refreshable
{
  /**
   * The usm* OIDs are usmUserTable columns and the usmUserSpinLock scalar. The spin lock ends in
   * .0 because it is a scalar instance.
   */
  private static int[] flags;
  public static final Oid ROW_STATUS_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.13");
  public static final Oid CLONE_FROM_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.4");
  public static final Oid SPIN_LOCK_OID = new Oid(".1.3.6.1.6.3.15.1.2.1.0");
  public static final Oid USER_NAME_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.3");
  private static final String VACM_GROUP_ENTRY = ".1.3.6.1.6.3.16.1.2.1";
  private static final String VACM_GROUP_NAME_OID = ".1.3.6.1.6.3.16.1.2.1.3";
  private static final String VACM_GROUP_STORAGE_OID = ".1.3.6.1.6.3.16.1.2.1.4";
  private static final String VACM_GROUP_STATUS_OID = ".1.3.6.1.6.3.16.1.2.1.5";
  private static final String VACM_ACCESS_ENTRY = ".1.3.6.1.6.3.16.1.4.1";
  private static final String VACM_ACCESS_MATCH_OID = ".1.3.6.1.6.3.16.1.4.1.4";
  private static final String VACM_ACCESS_READ_VIEW_OID = ".1.3.6.1.6.3.16.1.4.1.5";
  private static final String VACM_ACCESS_WRITE_VIEW_OID = ".1.3.6.1.6.3.16.1.4.1.6";
  private static final String VACM_ACCESS_NOTIFY_VIEW_OID = ".1.3.6.1.6.3.16.1.4.1.7";
  private static final String VACM_ACCESS_STORAGE_OID = ".1.3.6.1.6.3.16.1.4.1.8";
  private static final String VACM_ACCESS_STATUS_OID = ".1.3.6.1.6.3.16.1.4.1.9";
  private static final String VACM_VIEW_ENTRY = ".1.3.6.1.6.3.16.1.5.2.1";
  private static final String VACM_VIEW_MASK_OID = ".1.3.6.1.6.3.16.1.5.2.1.3";
  private static final String VACM_VIEW_TYPE_OID = ".1.3.6.1.6.3.16.1.5.2.1.4";
  private static final String VACM_VIEW_STORAGE_OID = ".1.3.6.1.6.3.16.1.5.2.1.5";
  private static final String VACM_VIEW_STATUS_OID = ".1.3.6.1.6.3.16.1.5.2.1.6";
  private static final int MAX_VACM_SET_BINDINGS = 512;

  SnmpSession _session; //SNMP session to talk to the agent.
  Frame _frame;
  SnmpTableModel _model;
  MibNode _table;
  JScrollPane _scroll1;
  AgentProperties _agentProp;
  JSplitPane _splitPane;
  JLabel _vacmSummary;
  JLabel _vacmStatus;
  JComboBox<VacmGroup> _vacmGroupCombo;
  JButton _createVacmGroupButton;
  JButton _deleteVacmGroupButton;
  JButton _createVacmViewButton;
  JButton _deleteVacmViewButton;
  JTable _vacmAccessTable;
  JTable _vacmViewTable;
  final ArrayList<UserIdentity> _userIdentities = new ArrayList<>();
  VacmData _vacmData = new VacmData();
  String _vacmMessage = "VACM details are loading...";
  long _refreshGeneration;
  String _selectionToRestore;
  boolean _updatingVacmGroupCombo;
  boolean _vacmUpdateInProgress;

  public VacmPanel(SnmpSession session, Frame frame, AgentProperties agentProp)
  {
    _session = session;
    _agentProp = agentProp;
    _frame = frame;

    init();

  }

  public String getTitle()
  {
    return "USM Users";
  }

  private void init()
  {
    setLayout(new BorderLayout());

    ToolBar toolbar = new ToolBar();
    toolbar.setFloatable(false);
    //create clone user button. When user click this button, the selected user
    //will be cloned.
    ToolbarButton cloneButton = new ToolbarButton(MibBrowserUtil.getString("cloneUser", "Clone"));
    cloneButton.setToolTipText(MibBrowserUtil.getString("snmpCloneUserTip", "Clone the selected user"));
    cloneButton.addActionListener(new CloneUserListener(this));
    toolbar.add(cloneButton);

    //create enable user button. When user click this button, the selected user
    //will be activated.
    ToolbarButton enableButton = new ToolbarButton(MibBrowserUtil.getString("enableUser", "Activate"));
    enableButton.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Activate the selected User"));
    enableButton.addActionListener(new EnableUserListener(this));
    toolbar.add(enableButton);

    //create change password button. When user click this button, the password of
    //the selected user can be changed.
    ToolbarButton changePasswordButton = new ToolbarButton(MibBrowserUtil.getString("changeUserPassword", "Password"));
    changePasswordButton.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Change password of the selected user"));
    changePasswordButton.addActionListener(new ChangePasswordListener(this));
    toolbar.add(changePasswordButton);

    //create disable user button. When user click this button, the selected user
    //will be deactivated.
    ToolbarButton disableButton = new ToolbarButton(MibBrowserUtil.getString("disableUser", "Deactivate"));
    disableButton.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Deactivate the selected User"));
    disableButton.addActionListener(new DisableUserListener(this));
    toolbar.add(disableButton);

    //create delete user button. When user click this button, the selected user
    //will be deleted.
    ToolbarButton deleteButton = new ToolbarButton(MibBrowserUtil.getString("deleteUser", "Delete"));
    deleteButton.setToolTipText(MibBrowserUtil.getString("snmpDeleteUserTip", "Delete the selected user"));
    deleteButton.addActionListener(new DeleteUserListener(this));

    // The first load starts here, from the constructor, before the delete and refresh buttons and
    // the agent info header are added.
    this.refresh();

    toolbar.add(deleteButton);

    //create refresh user button. When user click this button, we'll reload the user list from the agent.
    ToolbarButton refreshButton = new ToolbarButton(MibBrowserUtil.getString("refresh", "Refresh"),
        MibBrowserUtil.getImage("refresh.gif"));
    refreshButton.setToolTipText(MibBrowserUtil.getString("reloadUser", "Reload user list"));
    refreshButton.addActionListener(new RefreshListener(this));
    toolbar.add(refreshButton);

    JPanel toolbarPanel = new JPanel(new BorderLayout());
    toolbarPanel.add(toolbar, BorderLayout.NORTH);
    toolbarPanel.add(createAgentInfoPanel(), BorderLayout.CENTER);
    add(toolbarPanel, BorderLayout.NORTH);
  }

  private JPanel createAgentInfoPanel()
  {
    JPanel panel = new JPanel(new BorderLayout(4, 2));
    Color borderColor = UIManager.getColor("Separator.foreground");
    // Not every look and feel defines these keys, and getColor returns null for a missing one, so
    // this falls back twice before a fixed gray.
    if (borderColor == null)
      borderColor = UIManager.getColor("controlShadow");
    if (borderColor == null)
      borderColor = Color.LIGHT_GRAY;
    // Only the bottom edge gets a 1-pixel line, separating the header from the content below.
    panel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(0, 0, 1, 0, borderColor),
        BorderFactory.createEmptyBorder(7, 12, 8, 12)));

    JLabel agentInfo = new JLabel("Agent address: " + _agentProp.getIpAddress() + "    Port: " + _agentProp.getPort());
    agentInfo.setFont(agentInfo.getFont().deriveFont(Font.BOLD));
    panel.add(agentInfo, BorderLayout.NORTH);

    JTextPane hintArea = new WrappingTextPane(this);
    hintArea.setText("USM user management queries usmUserTable in SNMP-USER-BASED-SM-MIB. "
        + "You can clone users, change credentials or status, and delete users. "
        + "When the agent supports SNMP-VIEW-BASED-ACM-MIB, selecting a user also shows its VACM group, "
        + "access entries, and read, write, and notify view subtrees.");
    hintArea.setEditable(false);
    hintArea.setFocusable(false);
    hintArea.setOpaque(false);
    hintArea.setBorder(null);
    // The text is shrunk by 2 points but never below 10: a 12pt font becomes 10, and an 11pt font
    // also stays at 10.
    hintArea.setFont(hintArea.getFont().deriveFont(Math.max(10f, hintArea.getFont().getSize2D() - 2f)));
    Color disabledText = UIManager.getColor("Label.disabledForeground");
    if (disabledText != null)
      hintArea.setForeground(disabledText);
    StyledDocument doc = hintArea.getStyledDocument();
    SimpleAttributeSet attrs = new SimpleAttributeSet();
    StyleConstants.setLineSpacing(attrs, 0.25f);
    // This runs after setText so the range 0..getLength() covers the whole hint text. Text set
    // later would not be covered by this range.
    doc.setParagraphAttributes(0, doc.getLength(), attrs, false);
    panel.addComponentListener(new PanelResizeListener(this, panel));

    panel.add(hintArea, BorderLayout.CENTER);
    return panel;
  }

  //reload user table.
  final void refresh()
  {
    // The selection is captured before the model is cleared below, because removeAll() drops the
    // selected row.
    _selectionToRestore = getSelectedSecurityName();
    // Each refresh gets a new generation number, and the loader is given that value. A loader
    // still running from an earlier refresh therefore carries a smaller number than the current
    // one.
    long generation = ++_refreshGeneration;
    _vacmData = new VacmData();
    _vacmMessage = "VACM details are loading...";
    updateVacmDetails();
    // The loader is handed the default cursor. The wait cursor set here stays until something sets
    // another one.
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    // _model can still be null when refresh() runs from init() during construction.
    if (_model != null)
      _model.removeAll();
    UsmUserTableLoader loader = new UsmUserTableLoader(this, new Cursor(Cursor.DEFAULT_CURSOR), generation);
    loader.start();
  }

  /*
   * callback, which will be invoked when user clicked enable button
   */
  final void enableUser()
  {
    // RowStatus values used by the toolbar actions are 1 active, 2 notInService and 6 destroy.
    action("enable", 1); //rowStatus active
  }

  /*
   * callback, which will be invoked when user clicked disable button
   */
  final void disableUser()
  {
    action("disable", 2); //rowStatus notInService
  }

  /*
   * callback, which will be invoked when user clicked "Delete" button
   */
  final void deleteUser()
  {
    action("delete", 6); //rowStatus destroy
  }

  /*
   * generic action which will be called when use clicked one of:
   *   delete, enable or disable buttons
   */
  private void action(String actionLabel, int rowStatus)
  {
    String suffix = getSuffix();
    // A null suffix means there is nothing to act on, so no dialog or request is made.
    if (suffix == null)
      return;

    SnmpTableModel model = (SnmpTableModel) _table.getModel();

    int row = _table.getSelectedRow();

    //get value of status field and check if it is "not in service".
    String status = model.getValueAt(row, 4).toString();
    String userName = _table.getValueAt(row, 0).toString();

    // Disabling a row already "not in service" or enabling one already "active" returns silently
    // with no dialog. Delete never takes this shortcut and always asks for confirmation.
    if (rowStatus == 2 && status.startsWith("not in"))
      return;
    if (rowStatus == 1 && status.startsWith("active"))
      return;

    int ret =
        JOptionPane.showConfirmDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Do you want to " + actionLabel
            + " user " + userName + "?"), "Confirm", JOptionPane.YES_NO_OPTION);

    if (ret != JOptionPane.YES_OPTION)
      return;

    // -93 is the SetRequest tag 0xA3 (163) as a signed byte: 163 - 256 = -93.
    SnmpPdu pdu = new SnmpPdu(-93); //SET request PDU type

    // The column OID plus the row suffix names the status cell of the selected user's row. The
    // constant itself is not modified.
    Oid oid = new Oid(ROW_STATUS_OID).append(suffix);

    pdu.addVarBind(new VarBind2(oid, new Integer32(rowStatus)));

    try
    {
      SnmpPdu responsePdu = _session.snmpSetRequest(pdu);
      MibLogger.debug("PDU:\n" + responsePdu);

      // A non-zero error status leaves the table as it is, with no refresh, so the shown status
      // still reflects the last load.
      if (responsePdu.getErrorStatus() != 0)
      {
        JOptionPane.showMessageDialog(MainFrame.getFrame(),
            MibBrowserUtil.getString("Failed to " + actionLabel + " user. Error status code: " + responsePdu.getErrorStatus()),
            "Error", JOptionPane.ERROR_MESSAGE);
        return;
      }

      // The list is reloaded only after a successful set, so a destroyed user disappears and an
      // enabled or disabled one shows its new status.
      this.refresh();
    }
    catch (Exception err)
    {
      JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to " + actionLabel + " user "
          + userName + "."), "Error", JOptionPane.ERROR_MESSAGE);
    }

  }

}
