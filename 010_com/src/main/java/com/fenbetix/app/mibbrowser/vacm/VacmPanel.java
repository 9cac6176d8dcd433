/*
 * Swing panel that lists an SNMP agent's USM users, lets the operator clone, activate, deactivate,
 * delete or re-password them, and shows and edits the VACM group, access and view rows tied to the
 * selected user. A refresh clears the VACM state and starts a loader. initTable turns the fetched
 * user table into a five-column display model and fills _userIdentities, whose positions match the
 * model rows. User actions send SET PDUs on the shared session and then reload. VACM edits build
 * SET PDUs from index-encoding helpers and hand them to a worker, while parseVacmGroups,
 * parseVacmAccess and parseVacmViews fill the VacmData that updateVacmDetails renders. Many
 * helpers branch on the static array returned by getLastOid.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.telsania.MibNode;
import com.telsania.ToolBar;
import com.telsania.ToolbarButton;
import com.fenbetix.app.mibbrowser.BasePanel;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.chart.Refreshable;
import com.fenbetix.snmp.Integer32;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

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
import com.fenbetix.app.mibbrowser.IndexUtil;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpEngine;
import com.fenbetix.util.CloseListener;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.app.mibbrowser.TableIndexUtil;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.table.DefaultTableModel;
import java.util.Iterator;
import java.awt.GridBagLayout;
import javax.swing.JTextField;
import java.awt.GridBagConstraints;
import java.nio.charset.StandardCharsets;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

// USM user management view: its toolbar, agent information header, and the
// actions that refresh, enable, disable and delete users through SNMP set requests.
public class VacmPanel extends BasePanel implements Refreshable
{
  private static int[] flags;
  /**
   * Column OIDs used to address user rows in the SET requests below; SPIN_LOCK_OID is a single
   * scalar instance, read before a clone. USER_NAME_OID also serves as the prefix that
   * decodeLastStringIndex strips and as the base of the clone-from value.
   */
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
  /**
   * Upper bound on varbinds in one VACM SET; deleteVacmGroup and buildDeleteGroupPdu compare
   * against the same number written as the literal 512.
   */
  private static final int MAX_VACM_SET_BINDINGS = 512;

  SnmpSession _session; //SNMP session to talk to the agent.
  Frame _frame;
  /**
   * Processed user model; getSuffix reads index suffixes from it and refresh empties it before a
   * new load.
   */
  SnmpTableModel _model;
  /**
   * The user table; action and changePassword read columns 0, 1, 2 and 4 of its model by position,
   * matching the layout processModel builds.
   */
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
  /**
   * One entry per row of the processed user model, in model-row order, so a model row index picks
   * that user's names; processModel rebuilds it.
   */
  final ArrayList<UserIdentity> _userIdentities = new ArrayList<>();
  /**
   * Parsed VACM tables for the current load; refresh swaps in an empty instance so the previous
   * groups and views are not shown while loading.
   */
  VacmData _vacmData = new VacmData();
  /**
   * Status text shown in place of the VACM tables; while it is non-null, updateVacmDetails stops
   * after the summary and the combo.
   */
  String _vacmMessage = "VACM details are loading...";
  /**
   * Incremented by each refresh and by endAllSessions; refresh passes the new value to the loader,
   * so every load is tagged with the number of the request that started it.
   */
  long _refreshGeneration;
  /**
   * Security name selected before the last refresh; restoreUserSelection reselects the row that
   * carries it.
   */
  String _selectionToRestore;
  /**
   * Set while updateVacmGroupCombo repopulates the combo, so vacmGroupSelectionChanged ignores the
   * action events that repopulation fires.
   */
  boolean _updatingVacmGroupCombo;
  /**
   * True from runVacmUpdate until the update finishes; it disables the combo and the VACM buttons,
   * and makes the VACM actions return early.
   */
  boolean _vacmUpdateInProgress;

  public VacmPanel(SnmpSession session, Frame frame, AgentProperties agentProp)
  {
    _session = session;
    _agentProp = agentProp;
    _frame = frame;

    // Fields are assigned before init because createAgentInfoPanel reads _agentProp while building
    // the header.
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

    // This runs during construction, while _table, _model and the VACM labels are still null. No
    // selection is saved, updateVacmDetails returns at once and removeAll is skipped, so only the
    // cursor change and the loader start take effect here.
    this.refresh();

    toolbar.add(deleteButton);

    //create refresh user button. When user click this button, we'll reload the user list from the agent.
    ToolbarButton refreshButton = new ToolbarButton(MibBrowserUtil.getString("refresh", "Refresh"),
        MibBrowserUtil.getImage("refresh.gif"));
    refreshButton.setToolTipText(MibBrowserUtil.getString("reloadUser", "Reload user list"));
    refreshButton.addActionListener(new RefreshListener(this));
    toolbar.add(refreshButton);

    // The toolbar sits on top and the agent address and hint block below it; together they form
    // the fixed header at the top of the panel.
    JPanel toolbarPanel = new JPanel(new BorderLayout());
    toolbarPanel.add(toolbar, BorderLayout.NORTH);
    toolbarPanel.add(createAgentInfoPanel(), BorderLayout.CENTER);
    add(toolbarPanel, BorderLayout.NORTH);
  }

  private JPanel createAgentInfoPanel()
  {
    JPanel panel = new JPanel(new BorderLayout(4, 2));
    // The bottom rule colour falls back from the separator colour to controlShadow and then to
    // light gray, because a look-and-feel may lack either key.
    Color borderColor = UIManager.getColor("Separator.foreground");
    if (borderColor == null)
      borderColor = UIManager.getColor("controlShadow");
    if (borderColor == null)
      borderColor = Color.LIGHT_GRAY;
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
    // The hint font is two points below the default but never under 10: a 13-point default gives
    // 11, and a 12-point or smaller default gives 10.
    hintArea.setFont(hintArea.getFont().deriveFont(Math.max(10f, hintArea.getFont().getSize2D() - 2f)));
    Color disabledText = UIManager.getColor("Label.disabledForeground");
    if (disabledText != null)
      hintArea.setForeground(disabledText);
    StyledDocument doc = hintArea.getStyledDocument();
    SimpleAttributeSet attrs = new SimpleAttributeSet();
    // Line spacing is applied as a paragraph attribute over the whole document after setText, so
    // it covers all of the hint text.
    StyleConstants.setLineSpacing(attrs, 0.25f);
    doc.setParagraphAttributes(0, doc.getLength(), attrs, false);
    panel.addComponentListener(new PanelResizeListener(this, panel));

    panel.add(hintArea, BorderLayout.CENTER);
    return panel;
  }

  //reload user table.
  final void refresh()
  {
    // The selection is captured before the model is cleared, because clearing it drops the row
    // selection that getSelectedSecurityName reads.
    _selectionToRestore = getSelectedSecurityName();
    // Pre-incrementing makes this call's number the newest. The VACM data and message are then
    // reset and rendered at once, so the details panel shows the loading text instead of the
    // previous user's rows.
    long generation = ++_refreshGeneration;
    _vacmData = new VacmData();
    _vacmMessage = "VACM details are loading...";
    updateVacmDetails();
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    if (_model != null)
      _model.removeAll();
    // The loader receives this panel, a default cursor and the generation number of this refresh.
    UsmUserTableLoader loader = new UsmUserTableLoader(this, new Cursor(Cursor.DEFAULT_CURSOR), generation);
    loader.start();
  }

  /*
   * callback, which will be invoked when user clicked enable button
   */
  final void enableUser()
  {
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
    // getSuffix shows its own error and returns null when no row is selected, so nothing is
    // confirmed or sent.
    String suffix = getSuffix();
    if (suffix == null)
      return;

    SnmpTableModel model = (SnmpTableModel) _table.getModel();

    int row = _table.getSelectedRow();

    //get value of status field and check if it is "not in service".
    String status = model.getValueAt(row, 4).toString();
    String userName = _table.getValueAt(row, 0).toString();

    // Status text comes from translateStatus, for example "not in service (2)" or "active (1)".
    // Deactivating an already not-in-service user, or activating an active one, returns silently;
    // delete (6) has no such check.
    if (rowStatus == 2 && status.startsWith("not in"))
      return;
    if (rowStatus == 1 && status.startsWith("active"))
      return;

    int ret =
        JOptionPane.showConfirmDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Do you want to " + actionLabel
            + " user " + userName + "?"), "Confirm", JOptionPane.YES_NO_OPTION);

    if (ret != JOptionPane.YES_OPTION)
      return;

    SnmpPdu pdu = new SnmpPdu(-93); //SET request PDU type

    // The selected row's index suffix, appended to the status column OID, addresses this user's
    // status instance.
    Oid oid = new Oid(ROW_STATUS_OID).append(suffix);

    pdu.addVarBind(new VarBind(oid, new Integer32(rowStatus)));

    try
    {
      SnmpPdu responsePdu = _session.snmpSetRequest(pdu);
      Logger2.debug("PDU:\n" + responsePdu);

      // A non-zero error status means the agent refused the SET; the table is not reloaded.
      if (responsePdu.getErrorStatus() != 0)
      {
        JOptionPane.showMessageDialog(MainFrame.getFrame(),
            MibBrowserUtil.getString("Failed to " + actionLabel + " user. Error status code: " + responsePdu.getErrorStatus()),
            "Error", JOptionPane.ERROR_MESSAGE);
        return;
      }

      // The reload runs only after a successful SET, so the status column picks up the new row
      // status.
      this.refresh();
    }
    catch (Exception err)
    {
      // Exceptions from the session produce a generic message naming the user, and the exception
      // detail is not shown.
      JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to " + actionLabel + " user "
          + userName + "."), "Error", JOptionPane.ERROR_MESSAGE);
    }

  }

	private static int[] flowKeys;


	final void cloneUser() {
		var suffix = getSuffix();
		if (suffix == null)
			return;
		CloneUserDialog createUserDialog = new CloneUserDialog(MainFrame.getFrame());
		createUserDialog.setVisible(true);
		// Nothing is sent when the dialog is cancelled or the new name is null or blank.
		if (!createUserDialog.isOk())
			return;
		String newUser = createUserDialog.getUser();
		if (newUser == null)
			return;
		if (newUser.trim().length() == 0)
			return;
		int mode = createUserDialog.getMode();
		String enginId = "";

		VarBind lock = null;
		try {
			// The spin lock is read first. When the GET succeeds, its varbind with the value just
			// read is copied into the SET, so the agent can reject the clone if the lock value
			// changed in between.
			SnmpPdu getSpinPdu = _session.snmpGetRequest(SPIN_LOCK_OID);
			if (getSpinPdu.getErrorStatus() == 0) {
				lock = getSpinPdu.getFirstVarBind();
			}
			// The engine is discovered on demand when the session has none yet. If it is still
			// null after discovery, the agent is treated as not SNMPv3 and the clone stops.
			SnmpEngine engine = _session.getSnmpV3Engine();
			if (engine == null) {
				SnmpSession.getSnmpV3EngineByDiscovery(_session);
			}
			engine = _session.getSnmpV3Engine();
			if (engine != null) {
				byte[] bs = _session.getSnmpV3Engine().getEngineID();
				// ISO-8859-1 maps each byte to one char of the same value, so the engine ID bytes
				// pass through a String without loss before index encoding.
				enginId = new String(bs, 0, bs.length, "ISO-8859-1");
			} else {
				JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("SNMP Agent is not an SNMPv3 agent."), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		} catch (Exception e) {
			Logger2.info("Error:" + e);
			JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user."), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The new row's index is the engine ID followed by the new user name, each encoded as an
		// OctetString index component.
		String newIndex = IndexUtil.getIndexString(enginId, "OctetString", false, null) + IndexUtil.getIndexString(newUser, "OctetString", false, null);

		Oid statusOid = new Oid(ROW_STATUS_OID).append(newIndex);
		// -93 (0xA3) is the SET request PDU type
		SnmpPdu pdu = new SnmpPdu(-93);
		if (lock != null)
			pdu.addVarBind(lock);
		// The mode chosen in the dialog is written as the new row's status, and the clone-from
		// column points at the selected user's name-column instance.
		VarBind statusVb = new VarBind(statusOid, new Integer32(mode));
		pdu.addVarBind(statusVb);
		pdu.addVarBind(new VarBind(new Oid(CLONE_FROM_OID).append(newIndex), new Oid(USER_NAME_OID).append(suffix)));
		try {
			pdu = _session.snmpSetRequest(pdu);
			Logger2.debug("PDU:\n" + pdu);
			if (pdu.getErrorStatus() != 0) {
				JOptionPane.showMessageDialog(MainFrame.getFrame(),
						MibBrowserUtil.getString("Failed to clone user. Error status code: " + pdu.getErrorStatus()), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			refresh();
			JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("User has been created."), "Info", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user."), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}


	final void changePassword(int allowedAuthProtos) {
		var suffix = getSuffix();
		if (suffix == null)
			return;

		int selRow = _table.getSelectedRow();
		SnmpTableModel table = (SnmpTableModel) _table.getModel();

		String authProtocol = table.getValueAt(selRow, 1).toString();
		String privProtocolName = table.getValueAt(selRow, 2).toString();
		// Privacy names are the labels translatePriv produces and map to 0 through 4. Anything
		// else, such as "No Priv" or "Unknown", leaves -1; the auth protocol is passed on as
		// display text.
		int privProtocol = -1;
		if (privProtocolName.equals("DES"))
			privProtocol = 0;
		else if (privProtocolName.equals("AES128"))
			privProtocol = 1;
		else if (privProtocolName.equals("AES192"))
			privProtocol = 2;
		else if (privProtocolName.equals("AES256"))
			privProtocol = 3;
		else if (privProtocolName.equals("3DES-EDE"))
			privProtocol = 4;
		Logger2.debug("user auth:" + authProtocol + "; priv: " + privProtocol + "; agent auth:" + _agentProp.getAuth());

		String userName = table.getValueAt(selRow, 0).toString();
		PasswordChangeDialog passwordChangeDialog = new PasswordChangeDialog(MainFrame.getFrame(), suffix, authProtocol, privProtocol, allowedAuthProtos, userName, _agentProp);
		passwordChangeDialog.setVisible(true);
		// The panel adopts whatever properties object the dialog returns, so later dialogs start
		// from it.
		_agentProp = passwordChangeDialog.getAgentProperties();
	}


	private String getSuffix() {
		int selRow = _table.getSelectedRow();
		if (selRow < 0) {
			JOptionPane.showMessageDialog(_frame, MibBrowserUtil.getString("A row must be selected first."), "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		} else {
			// The suffix is derived from _model at the selected row index, and that index is used
			// without view-to-model conversion.
			return IndexUtil.getIndexSuffix(_model, selRow);
		}
	}


	@Override
	public void endAllSessions() {
		// Bumping the generation makes the counter differ from the number any running loader was
		// given.
		++_refreshGeneration;
		// close is skipped when there is no session or when getState() reports 3.
		if (_session != null && _session.getState() != 3) {
			_session.close();
		}
	}


	@Override
	public CloseListener getCloseListener() {
		return new SessionCloseListener(this);
	}


	private SnmpTableModel processModel(SnmpTableModel m) {
		// The identity list is cleared and rebuilt in the same loop that adds rows, so list
		// position i stays equal to model row i.
		_userIdentities.clear();

		SnmpTableModel result = new UserTableModel(this);

		result.setColumnName(0, "User Name");
		result.setColumnName(1, "Auth Protocol");
		result.setColumnName(2, "Priv Protocol");
		result.setColumnName(3, "Storage");
		result.setColumnName(4, "Status");

		int rowCount = m.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			VarBind[] row = m.getRow(i);
			VarBind[] newRow = new VarBind[5];
			// Entries 1 and 2 of each raw row give the user name and the security name. Entry 2's
			// varbind, or entry 1's when entry 2 is missing, supplies the row OID used as the new
			// row's index.
			String userName = getValue(row, 1);
			String securityName = getValue(row, 2);
			VarBind nameVarBind = getVarBind(row, 2);
			if (nameVarBind == null)
				nameVarBind = getVarBind(row, 1);
			// fall back to the name encoded in the row index
			if (!hasText(userName) && nameVarBind != null) {
				String indexStr = nameVarBind.getName().toString();
				userName = decodeLastStringIndex(indexStr);
			}
			// A blank security name falls back to the user name, so lookups still have text when
			// either source has it.
			if (!hasText(securityName))
				securityName = userName;

			_userIdentities.add(new UserIdentity(userName, securityName));

			// Without any name varbind, the row gets the placeholder OID .0.
			Oid index = nameVarBind != null ? nameVarBind.getName() : new Oid(".0");
			newRow[0] = new VarBind(index, new OctetString(userName));
			// Entries 4, 7, 11 and 12 feed the auth, priv, storage and status translations.
			// requiredVarBind substitutes an empty OctetString at .0 when an entry is missing.
			newRow[1] = translateAuth(requiredVarBind(row, 4));
			newRow[2] = translatePriv(requiredVarBind(row, 7));
			newRow[3] = translateStorage(requiredVarBind(row, 11));
			newRow[4] = translateStatus(requiredVarBind(row, 12));
			result.addRow(newRow);
		}
		return result;
	}


	// While the flag array is set, only the first comparison is made and its result
	// picks between the last name and "Unknown".
	private VarBind translateAuth(VarBind vb) {
		// With the flag array null, the value is tested against each known auth OID in turn; for
		// example SHA256_AUTH_OID yields "SHA-256". The final SHA-512 test goes into matches, and
		// any unmatched value becomes "Unknown".
		int[] flags = getLastOid();
		boolean matches = NO_AUTH_OID.equals(vb.getValue());
		if (flags == null) {
			if (matches)
				return new VarBind(vb.getName(), new OctetString("No Auth"));
			if (MD5_AUTH_OID.equals(vb.getValue()))
				return new VarBind(vb.getName(), new OctetString("HMAC-MD5"));
			if (SHA_AUTH_OID.equals(vb.getValue()))
				return new VarBind(vb.getName(), new OctetString("HMAC-SHA-1"));
			if (SHA256_AUTH_OID.equals(vb.getValue()))
				return new VarBind(vb.getName(), new OctetString("SHA-256"));
			if (SHA224_AUTH_OID.equals(vb.getValue()))
				return new VarBind(vb.getName(), new OctetString("SHA-224"));
			if (SHA384_AUTH_OID.equals(vb.getValue()))
				return new VarBind(vb.getName(), new OctetString("SHA-384"));
			matches = SHA512_AUTH_OID.equals(vb.getValue());
		}
		if (matches)
			return new VarBind(vb.getName(), new OctetString("SHA-512"));
		return new VarBind(vb.getName(), new OctetString("Unknown"));
	}


	/**
	 * Each privacy algorithm accepts two OIDs, the .1.3.6.1.6.3.10 one and the .1.3.6.1.4.1.14832
	 * one, and both map to the same label. changePassword maps these labels back to numbers.
	 */
	private VarBind translatePriv(VarBind vb) {
		int[] flags = getLastOid();
		SnmpValue snmpValue = vb.getValue();
		boolean matches = NO_PRIV_OID.equals(snmpValue);
		if (flags == null) {
			if (matches)
				return new VarBind(vb.getName(), new OctetString("No Priv"));
			if (DES_PRIV_OID.equals(snmpValue))
				return new VarBind(vb.getName(), new OctetString("DES"));
			if (TRIPLE_DES_PRIV_OID.equals(snmpValue) || TRIPLE_DES_PRIV_OID_2.equals(snmpValue))
				return new VarBind(vb.getName(), new OctetString("3DES-EDE"));
			if (AES128_PRIV_OID.equals(snmpValue) || AES128_PRIV_OID_2.equals(snmpValue))
				return new VarBind(vb.getName(), new OctetString("AES128"));
			if (AES192_PRIV_OID.equals(snmpValue) || AES192_PRIV_OID_2.equals(snmpValue))
				return new VarBind(vb.getName(), new OctetString("AES192"));
			matches = AES256_PRIV_OID.equals(snmpValue) || AES256_PRIV_OID_2.equals(snmpValue);
		}
		if (matches)
			return new VarBind(vb.getName(), new OctetString("AES256"));
		return new VarBind(vb.getName(), new OctetString("Unknown"));
	}


	private VarBind translateStatus(VarBind vb) {
		int[] flags = getLastOid();
		// The value's text must parse as an integer. With flags null, 1 and 2 get their labels and
		// expected becomes 3, so 3 shows "not ready (3)" while, for example, 6 shows "unknown".
		int status = Integer.parseInt(vb.getValue().toString());
		int expected = 1;

		if (flags == null) {
			if (status == 1)
				return new VarBind(vb.getName(), new OctetString("active (1)"));
			if (status == 2)
				return new VarBind(vb.getName(), new OctetString("not in service (2)"));
			expected = 3;
		}
		if (status == expected)
			return new VarBind(vb.getName(), new OctetString("not ready (3)"));
		else
			return new VarBind(vb.getName(), new OctetString("unknown"));
	}


	private VarBind translateStorage(VarBind vb) {
		int[] flags = getLastOid();
		// Storage is compared as text: "3" gives "nonVolatile (3)", and anything outside "1" to
		// "5" gives "unknown".
		String storage = vb.getValue().toString();
		boolean matches = "1".equals(storage);

		if (flags == null) {
			if (matches)
				return new VarBind(vb.getName(), new OctetString("other (1)"));
			if ("2".equals(storage))
				return new VarBind(vb.getName(), new OctetString("volatile (2)"));
			if ("3".equals(storage))
				return new VarBind(vb.getName(), new OctetString("nonVolatile (3)"));
			if ("4".equals(storage))
				return new VarBind(vb.getName(), new OctetString("permanent (4)"));
			matches = "5".equals(storage);
		}
		if (matches)
			return new VarBind(vb.getName(), new OctetString("readOnly (5)"));
		else
			return new VarBind(vb.getName(), new OctetString("unknown"));
	}


	/**
	 * Privacy protocol OIDs compared by translatePriv; each _2 constant is a second OID accepted
	 * for the same algorithm.
	 */
	public static final Oid NO_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.1");

	public static final Oid DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.2");

	public static final Oid TRIPLE_DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.3");

	public static final Oid TRIPLE_DES_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.1");

	public static final Oid AES128_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.4");

	public static final Oid AES128_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.2");

	public static final Oid AES192_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.20");

	public static final Oid AES192_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.3");

	public static final Oid AES256_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.21");

	public static final Oid AES256_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.4");

	/**
	 * Authentication protocol OIDs compared by translateAuth; the SHA variants are assigned in the
	 * static initializer.
	 */
	public static final Oid NO_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.1");

	public static final Oid MD5_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.2");

	public static final Oid SHA_AUTH_OID;

	public static final Oid SHA256_AUTH_OID;

	public static final Oid SHA512_AUTH_OID;

	public static final Oid SHA224_AUTH_OID;

	public static final Oid SHA384_AUTH_OID;

	/**
	 * Display labels equal to the strings translatePriv produces for each privacy algorithm.
	 */
	public static final String TRIPLE_DES = "3DES-EDE";

	public static final String DES = "DES";

	public static final String AES = "AES128";

	public static final String AES192 = "AES192";

	public static final String AES256 = "AES256";

	private static int[] cachedIds;


	static {
		// cachedIds starts null, which selects the branches guarded by getLastOid() == null until
		// setLastOid stores an array.
		setLastOid((int[]) null);
		SHA_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.3");
		SHA256_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.5");
		SHA512_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.7");
		SHA224_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.4");
		SHA384_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.6");
	}

	private static int[] lastOid;


	final MibNode initTable(SnmpTableModel model) {
		// processModel replaces the fetched model, so the table shows the five translated columns
		// and _userIdentities lines up with its rows.
		model = processModel(model);

		MibNode t = new MibNode(model);
		t.addMouseListener(new TableMouseListener(this));
		t.setCellSelectionEnabled(false);
		int[] lastOid = getLastOid();

		t.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		t.setRowSelectionAllowed(true);
		t.getSelectionModel()
            .addListSelectionListener(new TableSelectionListener(this));

		ArrayList list = new ArrayList();
		t.setColumnPreferredWidth(125);
		t.setRowHeaderEnabled(true);
		t.setRowHeight(MainFrame.getConfig()
		                        .getTableRowHeight());

		// Row headers are 1-based row numbers. When a row has an index suffix, the header also
		// carries "<TIP>Row's Index Suffix: " followed by that suffix.
		for (int i = 0; i < model.getRowCount(); i++) {
			String indexSuffix = TableIndexUtil.getIndexSuffix(model, i);

			try {
				// With a non-null flag array, the table is returned before the row headers, resize
				// mode and row colours are set.
				if (lastOid != null) {
					return t;
				}

				if (indexSuffix.length() > 0) {
					list.add((i + 1) + "<TIP>Row's Index Suffix: "
						+ indexSuffix);
				} else {
					list.add(i + 1 + "");
				}
			} catch (IllegalArgumentException ex) {
				throw unwrapException(ex);
			}
		}

		t.setRowHeaderValues(list);

		t.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		// Rows alternate between white and light gray.
		t.setAlternate(Color.white, new Color(0xe9, 0xe9, 0xe9), true);

		return t;
	}


	final JPanel createVacmDetailsPanel() {
		JPanel detailsPanel = new JPanel(new BorderLayout(4, 4));
		detailsPanel.setBorder(BorderFactory.createTitledBorder("VACM Access Details"));

		JPanel topPanel = new JPanel(new BorderLayout(8, 0));

		JPanel summaryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
		// The VACM labels, combo, tables and buttons are created here; until then
		// updateVacmDetails and updateVacmActionButtons return early.
		_vacmSummary = new JLabel("Select a USM user to inspect VACM access.");
		summaryPanel.add(_vacmSummary);

		JPanel groupPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 7, 0));
		groupPanel.add(new JLabel("VACM Group:"));
		_vacmGroupCombo = new JComboBox<VacmGroup>();
		_vacmGroupCombo.setEditable(false);

		// The combo's natural height is reused for all four action buttons so they line up with
		// it; only the combo's width is fixed, at 180.
		Dimension comboPreferred = _vacmGroupCombo.getPreferredSize();
		_vacmGroupCombo.setPreferredSize(new Dimension(180, comboPreferred.height));
		_vacmGroupCombo.addActionListener(new VacmGroupSelectListener(this));
		groupPanel.add(_vacmGroupCombo);
		summaryPanel.add(groupPanel);

		JPanel groupButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
		_createVacmGroupButton = createVacmActionButton("Create Group",
				false,
				comboPreferred.height,
				"Create a VACM access group");
		_deleteVacmGroupButton = createVacmActionButton("Delete Group", true,
				comboPreferred.height,
				"Delete the selected VACM group");
		_createVacmGroupButton.addActionListener(new CreateVacmGroupListener(this));
		_deleteVacmGroupButton.addActionListener(new DeleteVacmGroupListener(this));
		groupButtonPanel.add(_createVacmGroupButton);
		groupButtonPanel.add(_deleteVacmGroupButton);

		_vacmStatus = new JLabel();
		summaryPanel.add(_vacmStatus);

		topPanel.add(summaryPanel, BorderLayout.CENTER);
		topPanel.add(groupButtonPanel, BorderLayout.EAST);
		detailsPanel.add(topPanel, BorderLayout.NORTH);

		// Equal weights give every access column the same share, while the view table's Usage
		// column gets twice the share of each other column.
		_vacmAccessTable = createReadOnlyTable(new String[]{"Context",
				"Match", "Security Model", "Security Level", "Read View",
				"Write View", "Notify View", "Status"}, new int[]{1, 1, 1, 1,
				1, 1, 1, 1});
		_vacmViewTable = createReadOnlyTable(new String[]{"Usage", "View Name",
				"Subtree", "Mask", "Type", "Storage", "Status"},
				new int[]{2, 1, 1, 1, 1, 1, 1});
		_vacmViewTable.getSelectionModel()
		              .addListSelectionListener(
						new VacmViewSelectionListener(this));
		_createVacmViewButton = createVacmActionButton("Create View",
				false,
				comboPreferred.height,
				"Create a VACM view subtree");
		_deleteVacmViewButton = createVacmActionButton("Delete View", true,
				comboPreferred.height,
				"Delete the selected VACM view subtree");
		_createVacmViewButton.addActionListener(new CreateVacmViewListener(this));
		_deleteVacmViewButton.addActionListener(new DeleteVacmViewListener(this));

		JPanel viewButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,
				8, 0));
		viewButtonPanel.add(_createVacmViewButton);
		viewButtonPanel.add(_deleteVacmViewButton);

		// Two equal-height rows: access entries above, and view subtrees with their buttons below.
		JPanel tablesPanel = new JPanel(new GridLayout(2, 1, 0, 4));
		tablesPanel.add(wrapTable("Access entries", _vacmAccessTable));
		tablesPanel.add(wrapTable("Referenced view subtrees", _vacmViewTable,
				viewButtonPanel));
		detailsPanel.add(tablesPanel, BorderLayout.CENTER);
		// An initial render sets the placeholder text and button states before the panel is shown.
		updateVacmDetails();
		return detailsPanel;
	}


	private JTable createReadOnlyTable(String[] columns, final int[] weights) {
		// Tables start with zero rows. updateVacmDetails casts their models to DefaultTableModel
		// to fill them, so ReadOnlyTableModel must be one.
		ReadOnlyTableModel model = new ReadOnlyTableModel(this, columns, 0);
		JTable table = new ColumnWeightTable(this, model, weights);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
		return table;
	}


	static void fitColumnsToWidth(JTable table, int[] weights) {
		int[] lastOid = getLastOid();

		try {
			if (lastOid == null && weights == null) {
				return;
			}
		} catch (IllegalArgumentException ex) {
			throw unwrapException(ex);
		}

		try {
			int tableWidth = 0;

			if (lastOid == null) {
				// The method returns when the weight count differs from the column count or the
				// table has no width yet, as before its first layout.
				if (weights.length != table.getColumnCount()) {
					return;
				}

				tableWidth = table.getWidth();
			}

			if (lastOid == null) {
				if (tableWidth <= 0) {
					return;
				}
			}

			// With the flag array null, weightSum totals the weights with each counted as at least
			// 1, and usedWidth starts at 0.
			int weightSum = (lastOid == null) ? 0 : weights.length;
			int usedWidth = 0;

			for (int weight : weights) {
				if (lastOid != null) {
					usedWidth = weightSum + Math.max(1, weight);
					break;
				}

				weightSum += Math.max(1, weight);
			}

			// Example: width 805 and weights {2,1,1,1,1,1,1} give a sum of 8. Column 0 gets
			// 805*2/8 = 201 and columns 1 to 5 get 100 each, so usedWidth reaches 701 and the last
			// column takes 104, absorbing the truncation.
			for (int i = 0; i < weights.length; i++) {
				// the last column takes whatever width is left over
				int width = (lastOid != null) ? i / (weights.length - 1)
						: (i == weights.length - 1) ? table.getWidth()
						- usedWidth : table.getWidth() * Math.max(1,
						weights[i]) / weightSum;
				TableColumn column = table.getColumnModel()
				                          .getColumn(i);
				// A column's minimum width wins over a smaller computed width.
				column.setWidth(Math.max(column.getMinWidth(), width));
				usedWidth += width;

				if (lastOid != null) {
					break;
				}
			}
		} catch (IllegalArgumentException ex) {
			throw unwrapException(ex);
		}
	}


	private JPanel wrapTable(String title, JTable table) {
		return wrapTable(title, table, null);
	}


	private JPanel wrapTable(String title, JTable table, JComponent actions) {
		int[] lastOid = getLastOid();

		JPanel panel = new JPanel(new BorderLayout());
		JPanel header = new JPanel(new BorderLayout(8, 0));

		try {
			header.add(new JLabel(title), BorderLayout.WEST);

			// The title sits at the left of a header row and the optional actions at its right,
			// with the table in a scroll pane below. With a non-null flag array, the empty outer
			// panel is returned instead.
			if (lastOid != null) {
				return panel;
			}

			if (actions != null) {
				header.add(actions, BorderLayout.EAST);
			}
		} catch (IllegalArgumentException ex) {
			throw unwrapException(ex);
		}

		panel.add(header, BorderLayout.NORTH);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}


	private JButton createVacmActionButton(String text, boolean delete,
			int height, String tooltip) {
		int[] lastOid = getLastOid();

		JButton button = new JButton(text);
		button.setToolTipText(tooltip);
		button.setMargin(new Insets(2, 8, 2, 8));
		Dimension preferred = button.getPreferredSize();

		try {
			// The preferred height is forced to the given height while the natural width is kept.
			// Delete buttons use the look-and-feel's "Actions.Red" colour, or a fixed dark red
			// when that key is missing.
			if (lastOid == null) {
				button.setPreferredSize(new Dimension(preferred.width, height));

				if (delete) {
					Color c = UIManager.getColor("Actions.Red");

					if (lastOid == null) {
						if (c == null) {
							c = new Color(0xb0, 0x35, 0x41);
						}
					}

					button.setForeground(c);
				}
			}
		} catch (IllegalArgumentException ex) {
			throw unwrapException(ex);
		}

		return button;
	}


	private String getSelectedSecurityName() {
		int[] lastOid = getLastOid();

		try {
			if (lastOid == null) {
				if (_table == null || _table.getSelectedRow() < 0) {
					return null;
				}
			}

			// The selected view row is converted to a model row because _userIdentities follows
			// model order; a row at or past the end of the list yields null.
			int row = (lastOid == null) ? _table.convertRowIndexToModel(
					_table.getSelectedRow()) : _table.getSelectedRow();

			if (lastOid == null) {
				if (row < 0) {
					return null;
				}
			}

			if (row >= _userIdentities.size()) {
				return null;
			}

			return _userIdentities.get(row).securityName;
		} catch (IllegalArgumentException ex) {
			throw unwrapException(ex);
		}
	}


	final void restoreUserSelection() {
		int[] lastOid = getLastOid();

		try {
			if (lastOid == null) {
				if (_table == null || _table.getRowCount() == 0) {
					return;
				}
			}

			if (lastOid != null) {
				return;
			}

			// Row 0 is the default, replaced by the row whose security name equals
			// _selectionToRestore, so after a refresh the same user stays selected when still
			// present.
			int rowToSelect = 0;

			try {
				if (lastOid == null) {
					if (hasText(_selectionToRestore)) {
						for (int i = 0; i < _userIdentities.size(); i++) {
							if (_selectionToRestore.equals((_userIdentities.get(i))
							                                               .securityName)) {
								rowToSelect = i;
								break;
							}

							if (lastOid != null) {
								break;
							}
						}
					}
				}
			} catch (IllegalArgumentException ex) {
				throw unwrapException(ex);
			}

			// The model row is converted back to a view row for selection; updateVacmDetails then
			// renders the newly selected user.
			int viewRow = _table.convertRowIndexToView(rowToSelect);

			try {
				if (lastOid == null) {
					if (viewRow >= 0) {
						_table.setRowSelectionInterval(viewRow, viewRow);
					}
				}
			} catch (IllegalArgumentException ex) {
				throw unwrapException(ex);
			}

			updateVacmDetails();
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

    private static final String NO_GROUP_MAPPING = "\u00e2\u20ac\u201d No USM VACM group mapping.";

    private static final String NO_ACCESS_ENTRIES_MESSAGE = "No access entries";

    private static final String NO_VIEW_REFERENCES_MESSAGE = "No views referenced";

    private static final String NO_SUBTREE_DEFINITIONS_MESSAGE = "No subtree definitions";

    private static final String PLACE_HOLDER_MESSAGE = "VACM details are loading...";

    private static final String READ_OPERATION = "Read";

    private static final String WRITE_OPERATION = "Write";

    private static final String NOTIFY_OPERATION = "Notify";


    final void updateVacmDetails() {
        // Returns when the widgets from createVacmDetailsPanel do not exist yet, as when refresh
        // runs from the constructor.
        if (_vacmSummary == null || _vacmStatus == null || _vacmGroupCombo == null || _vacmAccessTable == null || _vacmViewTable == null) {
            return;
        }
        DefaultTableModel accessModel = (DefaultTableModel)_vacmAccessTable.getModel();
        DefaultTableModel viewModel = (DefaultTableModel)_vacmViewTable.getModel();
        // Both tables are emptied first, so each exit below leaves only the rows it added.
        accessModel.setRowCount(0);
        viewModel.setRowCount(0);

        String selectedSecurityName = getSelectedSecurityName();
        // Without a selected user, the combo gets only its placeholder and the buttons are updated
        // as if no group were selected.
        if (false == hasText(selectedSecurityName)) {
            _vacmSummary.setText("Select a USM user to inspect VACM access.");
            _vacmStatus.setText("");
            updateVacmGroupCombo(null, false);
            updateVacmActionButtons(null);
            return;
        }

        UserIdentity identity = findUserIdentity(selectedSecurityName);
        String selectedGroupName = _vacmData.groupBySecurityName.get(selectedSecurityName);
        _vacmSummary.setText(userSummary(identity));

        updateVacmActionButtons(selectedGroupName);
        // A non-null message, such as the loading text, is shown instead of the tables. The combo
        // is still filled, but it is enabled only when group and access data are both loaded.
        if(null != _vacmMessage) {
            _vacmStatus.setText("\u00e2\u20ac\u201d " + _vacmMessage);
            boolean dataLoaded = _vacmData.groupLoaded
                    && _vacmData.accessLoaded;

            updateVacmGroupCombo(selectedGroupName, dataLoaded);
            return;
        }

        // A user with no USM group mapping gets the no-mapping text and a combo listing the
        // existing groups, so one can be assigned.
        if (false == hasText(selectedGroupName)) {
            _vacmStatus.setText(NO_GROUP_MAPPING);
            updateVacmGroupCombo(null, true);
            return;
        }

        _vacmStatus.setText("");
        updateVacmGroupCombo(selectedGroupName, true);

        List<AccessEntry> accessEntries = _vacmData.accessByGroup.get(selectedGroupName);
        if(accessEntries == null || accessEntries.isEmpty()){
            accessModel.addRow(new Object[] {
                    NO_ACCESS_ENTRIES_MESSAGE,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
            });
            return;
        }

        // viewUsage maps each view name to the operations that reference it, in first-seen order.
        // For example, read view "v" plus write view "v" give "v" -> {Read, Write}, shown as
        // "Read/Write".
        Map<String, Set<String>> viewUsage = new LinkedHashMap<String, Set<String>>();
        for (AccessEntry entry : accessEntries) {
            accessModel.addRow(new Object[] {
                    emptyAsDefault(entry.contextPrefix, "<empty>"),
                    vacmMatch(entry.contextMatch),
                    securityModel(entry.securityModel),
                    securityLevel(entry.securityLevel),
                    entry.readView,
                    entry.writeView,
                    entry.notifyView,
                    rowStatus(entry.status)
            });

            addUsage(viewUsage, entry.readView, READ_OPERATION);
            addUsage(viewUsage, entry.writeView, WRITE_OPERATION);
            addUsage(viewUsage, entry.notifyView, NOTIFY_OPERATION);
        }

        if (viewUsage.isEmpty()) {
            viewModel.addRow(new Object[] {
                    "",
                    NO_VIEW_REFERENCES_MESSAGE,
                    "",
                    "",
                    "",
                    "",
                    ""
            });
            return;
        }

        for (Map.Entry<String, Set<String>> entry : viewUsage.entrySet()) {
            // A referenced view without tree rows still gets one row saying it has no subtree
            // definitions.
            List<ViewEntry> views = _vacmData.viewsByName.get(entry.getKey());
            String usage = join(entry.getValue(), "/");
            if (views == null || views.isEmpty()) {
                viewModel.addRow(new Object[] {
                        usage,
                        entry.getKey(),
                        NO_SUBTREE_DEFINITIONS_MESSAGE,
                        "",
                        "",
                        "",
                        ""
                });
                continue;
            }

            // Each subtree/mask/type combination is listed only once per view.
            Set<String> renderedSubtrees = new LinkedHashSet<String>();
            for (ViewEntry view : views) {
                String key = view.subtree + "\0" + view.mask + "\0" + view.type;
                if (renderedSubtrees.add(key)) {
                    viewModel.addRow(new Object[] {
                            usage,
                            view.viewName,
                            view.subtree,
                            emptyAsDefault(view.mask, "complete subtree"),
                            viewType(view.type),
                            storageType(view.storage),
                            rowStatus(view.status)
                    });
                }
            }
        }
    }


    private UserIdentity findUserIdentity(String securityName) {
        for (UserIdentity identity : _userIdentities) {
            if (securityName.equals(identity.securityName)) {
                return identity;
            }
        }
        // When no list entry matches, a new identity uses the security name for both names, so the
        // summary still has text.
        return new UserIdentity(securityName, securityName);
    }


    private String userSummary(UserIdentity identity) {
        return "User: " + identity.userName + "    Security name: " + identity.securityName;
    }


    private void updateVacmGroupCombo(String selectedGroupName, boolean vacmLoaded) {
        _updatingVacmGroupCombo = true;
        try {
            // Items are rebuilt from scratch on each call; the placeholder with a null group is
            // added first only when no group is selected.
            _vacmGroupCombo.removeAllItems();
            if (false == hasText(selectedGroupName)) {
                _vacmGroupCombo.addItem(new VacmGroup(null, "Select a group..."));
            }
            List<String> groupNames = keysPrependingName(_vacmData.accessByGroup, selectedGroupName);
            // Without a selected group the placeholder at index 0 stays selected.
            int selectedIndex = hasText(selectedGroupName) ? -1 : 0;
            // Example: groups {a, b} with selection b give items a, b and selected index 1. With
            // no selection they give placeholder, a, b and index 0.
            for (String groupName : groupNames) {
                _vacmGroupCombo.addItem(new VacmGroup(groupName, groupName));
                if(false == groupName.equals(selectedGroupName)){
                    continue;
                }
                selectedIndex = _vacmGroupCombo.getItemCount() - 1;
            }
            if(selectedIndex >= 0){
                _vacmGroupCombo.setSelectedIndex(selectedIndex);
            }
        } finally {
            // The flag is cleared in finally, so a failure while adding items does not leave
            // selection events muted.
            _updatingVacmGroupCombo = false;
        }
        // Changing groups needs loaded data, no update in progress, and at least one group other
        // than the current one.
        _vacmGroupCombo.setEnabled(vacmLoaded && !_vacmUpdateInProgress && hasAlternativeVacmGroup(selectedGroupName));
    }


    static List<String> keysPrependingName(Map<String, ?> map, String s1) {
        try {
            int[] ids = getLastOid();
            ArrayList list = new ArrayList();
            boolean bl = false;
            scan: {
                // Blank keys and duplicates are skipped, and the given name goes first when it has
                // text and is not already a key. Example: keys {g1, "", g2} with "new" give [new,
                // g1, g2], while "g2" gives [g1, g2].
                if (ids != null || map != null) {
                    for (String s2 : map.keySet()) {
                        bl = hasText(s2);
                        if (ids != null) {
                            break scan;
                        }
                        if (bl && !list.contains(s2)) {
                            list.add(s2);
                        }
                    }
                }
                bl = hasText(s1);
            }
            // With a non-null flag array, only the first key is read, and the name is prepended
            // when that key is blank.
            if (ids != null ? !bl : bl && !list.contains(s1)) {
                list.add(0, s1);
            }
            return list;
        } catch (Throwable thrown) {
            throw VacmPanel.rethrow$(thrown);
        }
    }


    // True if some named group other than the given one has access entries.
    private boolean hasAlternativeVacmGroup(String s2) {
        // Example: keys {a, b} with "a" give true via b, while keys {a} with "a" give false.
        try {
            int[] ids = getLastOid();
            Iterator iterator = this._vacmData.accessByGroup.keySet().iterator();
            while (iterator.hasNext()) {
                String s1 = (String) iterator.next();
                boolean bl = hasText(s1);
                if (ids != null) return bl;
                if (bl && !s1.equals(s2)) return true;
            }
            return false;
        } catch (Throwable thrown) {
            throw VacmPanel.rethrow$(thrown);
        }
    }


    final String currentVacmGroup() {
        try {
            int[] ids = getLastOid();
            String string = this.getSelectedSecurityName();
            if (ids != null) return string;
            if (!VacmPanel.hasText(string)) return null;
            // The group comes from the USM mapping of the selected user's security name; the
            // result is null when nothing is selected or no mapping exists.
            return this._vacmData.groupBySecurityName.get(string);
        } catch (Throwable thrown) {
            throw VacmPanel.rethrow$(thrown);
        }
    }


    final void updateVacmActionButtons(String string) {
        try {
            int[] ids = getLastOid();
            // Returns while the buttons have not been built yet.
            if (this._createVacmGroupButton == null) return;
            if (ids == null) {
                if (this._deleteVacmGroupButton == null) return;
            }
            if (ids == null) {
                if (this._createVacmViewButton == null) return;
            }
            if (ids == null) {
                if (this._deleteVacmViewButton == null) return;
            }
            // Group buttons need both group and access data, and Delete Group also needs a group
            // name. View buttons need view data, and Delete View also needs a real view row
            // selected; every button is off while an update runs.
            boolean bl = ids != null ? this._vacmData.groupLoaded : this._vacmData.groupLoaded && this._vacmData.accessLoaded && !this._vacmUpdateInProgress;
            boolean bl2 = bl;
            this._createVacmGroupButton.setEnabled(bl2);
            bl = ids != null ? bl2 : bl2 && VacmPanel.hasText(string);
            this._deleteVacmGroupButton.setEnabled(bl);
            bl = ids != null ? this._vacmData.viewLoaded : this._vacmData.viewLoaded && !this._vacmUpdateInProgress;
            boolean bl3 = bl;
            this._createVacmViewButton.setEnabled(bl3);
            bl = ids != null ? bl3 : bl3 && this.hasRealSelectedVacmView();
            this._deleteVacmViewButton.setEnabled(bl);
        } catch (Throwable thrown) {
            throw VacmPanel.rethrow$(thrown);
        }
    }


    private boolean hasRealSelectedVacmView() {
        Object object;
        int[] ids = getLastOid();
        if (ids == null) {
            if (this._vacmViewTable == null) return false;
        }
        if (ids == null) {
            if (this._vacmViewTable.getSelectedRow() < 0) return false;
        }
        // Columns 1 and 2 of the view model hold the view name and the subtree, and null cells
        // count as empty text.
        int n = ids != null ? this._vacmViewTable.getSelectedRow() : this._vacmViewTable.convertRowIndexToModel(this._vacmViewTable.getSelectedRow());
        Object object2 = this._vacmViewTable.getModel().getValueAt(n, 1);
        String string = ids != null ? object2.toString() : (String)(object = object2 == null ? "" : object2.toString());
        object = this._vacmViewTable.getModel().getValueAt(n, 2);
        String string2 = ids != null ? object.toString() : (String)(object == null ? (Object)"" : object.toString());
        return VacmPanel.isVacmRowDefined(string, string2);
    }


    // A row counts only if both cells have text and neither is a placeholder.
    static boolean isVacmRowDefined(String string, String string2) {
        int[] ids = getLastOid();
        boolean bl = VacmPanel.hasText(string);
        if (ids != null) return bl;
        if (!bl || !VacmPanel.hasText(string2)) return false;
        // These literals equal NO_VIEW_REFERENCES_MESSAGE and NO_SUBTREE_DEFINITIONS_MESSAGE,
        // which updateVacmDetails writes into its placeholder rows.
        if ("No views referenced".equals(string)) return false;
        return !"No subtree definitions".equals(string2);
    }


  final void vacmGroupSelectionChanged() {
    // Events fired while the combo is being refilled, or while an update is running, are ignored.
    if (_updatingVacmGroupCombo || _vacmUpdateInProgress) return;
    Object selected = _vacmGroupCombo.getSelectedItem();
    // The placeholder carries a null group and is skipped, as is a choice equal to the group the
    // user already has.
    if (!(selected instanceof VacmGroup)) return;
    String group = ((VacmGroup) selected).group;
    if (!hasText(group)) return;
    String securityName = getSelectedSecurityName();
    if (!hasText(securityName)) return;
    String current = _vacmData.groupBySecurityName.get(securityName);
    if (group.equals(current)) return;
    UserIdentity identity = findUserIdentity(securityName);
    // The prompt asks to change the group when the user has one, and to assign a group when it has
    // none.
    String message =
        hasText(current)
            ? "Change VACM group for user '"
                + identity.userName
                + "' from '"
                + current
                + "' to '"
                + group
                + "'?"
            : "Assign user '" + identity.userName + "' to VACM group '" + group + "'?";
    int choice = JOptionPane.showConfirmDialog(this, message, "Change VACM Group", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    if (choice == JOptionPane.YES_OPTION) {
      changeVacmGroup(securityName, current, group);
    } else {
      // Restore the combo to the group the user still belongs to.
      updateVacmGroupCombo(current, true);
    }
  }


  private void changeVacmGroup(
      final String securityName, final String oldGroup, final String newGroup) {
    // With no old group the row does not exist yet, so the request also carries storage and
    // createAndGo; otherwise only the group-name column is set.
    boolean create = !hasText(oldGroup);
    VacmResult request = securityToGroupRow(securityName, newGroup, create);
    runVacmUpdate(
        "Updating VACM group...", "change the VACM group", "VACM Group Update Failed", request);
  }


  final void createVacmGroup() {
    // Runs only once access data is loaded, because the duplicate check below reads accessByGroup.
    if (_vacmUpdateInProgress || !_vacmData.accessLoaded) return;
    String selectedGroup = currentVacmGroup();
    // Suggest the selected group only when it has no access rows yet.
    String initialGroup =
        hasText(selectedGroup) && !_vacmData.accessByGroup.containsKey(selectedGroup)
            ? selectedGroup
            : "";
    final JTextField groupField = new JTextField(initialGroup, 22);
    final JTextField prefixField = new JTextField("", 22);
    final JComboBox<String> contextMatchCombo =
        new JComboBox<String>(new String[] {"exact (1)", "prefix (2)"});
    final JComboBox<String> levelCombo =
        new JComboBox<String>(
            new String[] {"noAuthNoPriv (1)", "authNoPriv (2)", "authPriv (3)"});
    // Index 2 is authPriv. Level indexes map to levels 1 to 3 by adding one, and the context-match
    // choices map to 1 and 2 the same way.
    levelCombo.setSelectedIndex(2);
    final JComboBox<String> readCombo = createVacmViewNameCombo("");
    final JComboBox<String> writeCombo = createVacmViewNameCombo("");
    final JComboBox<String> notifyCombo = createVacmViewNameCombo("");
    JPanel panel = new JPanel(new GridBagLayout());
    int row = 0;
    addVacmFormRow(panel, row++, "Group name:", groupField);
    addVacmFormRow(panel, row++, "Context prefix:", prefixField);
    addVacmFormRow(panel, row++, "Context match:", contextMatchCombo);
    addVacmFormRow(panel, row++, "Security model:", new JLabel("USM (3)"));
    addVacmFormRow(panel, row++, "Security level:", levelCombo);
    addVacmFormRow(panel, row++, "Read view:", readCombo);
    addVacmFormRow(panel, row++, "Write view:", writeCombo);
    addVacmFormRow(panel, row++, "Notify view:", notifyCombo);
    addVacmFormNote(
        panel,
        row,
        "View names are optional. New rows are active and non-volatile.");
    // The same panel is shown again after a validation error, so the operator's entries are kept
    // for correction; Cancel or closing the dialog ends the method.
    for (;;) {
      int choice =
          JOptionPane.showConfirmDialog(
              this,
              panel,
              "Create VACM Group",
              JOptionPane.OK_CANCEL_OPTION,
              JOptionPane.PLAIN_MESSAGE);
      if (choice != JOptionPane.OK_OPTION) {
        return;
      }
      try {
        AccessEntry entry = new AccessEntry();
        entry.groupName = validateName(groupField.getText(), "Group name", false);
        entry.contextPrefix = validateName(prefixField.getText(), "Context prefix", true);
        // USM
        entry.securityModel = 3;
        entry.securityLevel = levelCombo.getSelectedIndex() + 1;
        entry.contextMatch = contextMatchCombo.getSelectedIndex() + 1;
        entry.readView = validateName(comboText(readCombo), "Read view", true);
        entry.writeView = validateName(comboText(writeCombo), "Write view", true);
        entry.notifyView = validateName(comboText(notifyCombo), "Notify view", true);
        // nonVolatile, createAndGo
        entry.storage = 3;
        entry.status = 4;
        // An existing group name is refused; the message is shown and the loop asks again.
        if (_vacmData.accessByGroup.containsKey(entry.groupName)) {
          throw new IllegalArgumentException(
              "A VACM access group named '" + entry.groupName + "' already exists.");
        }
        // runVacmUpdate only starts the request, so the dialog loop ends whatever the agent later
        // answers.
        runVacmUpdate(
            "Creating VACM group...", "create the VACM group", "VACM Group Creation Failed",
            accessRow(entry));
        return;
      } catch (IllegalArgumentException invalid) {
        JOptionPane.showMessageDialog(
            this, invalid.getMessage(), "Invalid VACM Group", JOptionPane.ERROR_MESSAGE);
      }
    }
  }


  final void deleteVacmGroup() {
    if (_vacmUpdateInProgress) return;
    String group = currentVacmGroup();
    if (!hasText(group)) return;
    List<AccessEntry> entries = _vacmData.accessByGroup.get(group);
    int accessCount = entries == null ? 0 : entries.size();
    // Mappings are counted across all security models, not only USM, because groupMappings keeps
    // every parsed mapping.
    int mappingCount = 0;
    for (SecurityMapping mapping : _vacmData.groupMappings) {
      if (group.equals(mapping.groupName)) mappingCount++;
    }
    // Example: 3 access rows and 2 mappings need 5 bindings. A total above 512 is refused before
    // the confirmation is shown.
    int requestedUpdates = accessCount + mappingCount;
    if (requestedUpdates > 512) {
      JOptionPane.showMessageDialog(
          this,
          "Deleting this group requires "
              + requestedUpdates
              + " SET bindings; the limit is 512. No rows were changed.",
          "VACM Group Is Too Large",
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    int choice = JOptionPane.showConfirmDialog(
        this,
        "Delete VACM group '" + group + "'?\n\nThis removes "
            + accessCount + " access policy row"
            + (accessCount == 1 ? "" : "s")
            + " and "
            + mappingCount
            + " security-to-group mapping"
            + (mappingCount == 1 ? "" : "s")
            + ".\nReferenced VACM views will be preserved.",
        "Delete VACM Group",
        JOptionPane.YES_NO_OPTION,
        JOptionPane.WARNING_MESSAGE);
    if (choice != JOptionPane.YES_OPTION) return;
    // Errors raised while building the request are shown in a dialog, and runVacmUpdate is not
    // reached.
    try {
      runVacmUpdate(
          "Deleting VACM group...",
          "delete the VACM group",
          "VACM Group Deletion Failed",
          groupDeleteRequest(
              group,
              entries == null ? new ArrayList<AccessEntry>() : entries,
              _vacmData.groupMappings));
    } catch (IllegalArgumentException invalid) {
      JOptionPane.showMessageDialog(
          this, invalid.getMessage(), "VACM Group Deletion Failed", JOptionPane.ERROR_MESSAGE);
    }
  }


  final void createVacmView() {
    if (_vacmUpdateInProgress || !_vacmData.viewLoaded) return;

    String selectedView = selectedVacmViewName();
    // The selected row's view name pre-fills the combo, and the no-references placeholder becomes
    // an empty entry.
    String initialView = "No views referenced".equals(selectedView) ? "" : selectedView;
    final JComboBox<String> viewNameCombo = createVacmViewNameCombo(initialView);
    final JTextField subtreeField = new JTextField("", 22);
    final JTextField maskField = new JTextField("", 22);
    final JComboBox<String> typeCombo =
        new JComboBox<String>(new String[] {"included (1)", "excluded (2)"});

    JPanel panel = new JPanel(new GridBagLayout());
    int row = 0;
    addVacmFormRow(panel, row++, "View name:", viewNameCombo);
    addVacmFormRow(panel, row++, "Subtree OID:", subtreeField);
    addVacmFormRow(panel, row++, "Mask (hex):", maskField);
    addVacmFormRow(panel, row++, "Type:", typeCombo);
    addVacmFormNote(
        panel,
        row,
        "Leave the mask empty for a complete subtree. An unreferenced view will appear here "
            + "only after an access policy uses its name.");

    while (true) {
      int choice =
          JOptionPane.showConfirmDialog(
              this, panel, "Create VACM View", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
      if (choice != JOptionPane.OK_OPTION) return;
      try {
        ViewEntry entry = new ViewEntry();
        entry.viewName = validateName(comboText(viewNameCombo), "View name", false);
        entry.subtree = normalizeSubtree(subtreeField.getText());
        entry.mask = normalizeMask(maskField.getText());
        entry.type = typeCombo.getSelectedIndex() + 1;
        // nonVolatile, createAndGo
        entry.storage = 3;
        entry.status = 4;
        // A new row is refused when the same view name already has the same normalized subtree;
        // mask and type are not compared.
        List<ViewEntry> existing = _vacmData.viewsByName.get(entry.viewName);
        if (existing != null) {
          for (ViewEntry current : existing) {
            if (entry.subtree.equals(normalizeSubtree(current.subtree))) {
              throw new IllegalArgumentException("That view name and subtree already exist.");
            }
          }
        }
        runVacmUpdate(
            "Creating VACM view...", "create the VACM view", "VACM View Creation Failed",
            viewCreateRequest(entry));
        return;
      } catch (IllegalArgumentException invalid) {
        JOptionPane.showMessageDialog(
            this, invalid.getMessage(), "Invalid VACM View", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

	private static final String SACL_GROUP_NAME_COL = "1.3.6.1.6.3.16.1.2.1.3";

	private static final String SACL_STORAGE_TYPE_COL = "1.3.6.1.6.3.16.1.2.1.4";

	private static final String SACL_STATUS_COL = "1.3.6.1.6.3.16.1.2.1.5";

	private static final String ACCESS_CONTEXT_MATCH_COL = "1.3.6.1.6.3.16.1.4.1.4";

	private static final String ACCESS_READ_VIEW_COL = "1.3.6.1.6.3.16.1.4.1.5";

	private static final String ACCESS_WRITE_VIEW_COL = "1.3.6.1.6.3.16.1.4.1.6";

	private static final String ACCESS_NOTIFY_VIEW_COL = "1.3.6.1.6.3.16.1.4.1.7";

	private static final String ACCESS_STORAGE_TYPE_COL = "1.3.6.1.6.3.16.1.4.1.8";

	private static final String ACCESS_STATUS_COL = "1.3.6.1.6.3.16.1.4.1.9";

	private static int[] stateFlags;


	private String selectedVacmViewName() {
		// Reads column 1, the view name, of the selected model row; the result is empty when
		// nothing is selected.
		if (_vacmViewTable != null && _vacmViewTable.getSelectedRow() >= 0) {
			int row = _vacmViewTable.convertRowIndexToModel(_vacmViewTable.getSelectedRow());
			Object viewName = _vacmViewTable.getModel().getValueAt(row, 1);
			return viewName == null ? "" : viewName.toString();
		}
		return "";
	}


	private JComboBox<String> createVacmViewNameCombo(String selectedViewName) {
		// Choices are an empty entry, then view names referenced by access entries, then names
		// that have tree rows, then the given name. The set keeps first-seen order and drops
		// duplicates, and the combo is editable so a new name can be typed.
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		names.add("");
		for (List<AccessEntry> accessEntries : _vacmData.accessByGroup.values()) {
			for (AccessEntry accessEntry : accessEntries) {
				if (hasText(accessEntry.readView)) names.add(accessEntry.readView);
				if (hasText(accessEntry.writeView)) names.add(accessEntry.writeView);
				if (hasText(accessEntry.notifyView)) names.add(accessEntry.notifyView);
			}
		}
		names.addAll(_vacmData.viewsByName.keySet());
		if (hasText(selectedViewName)) names.add(selectedViewName);
		JComboBox<String> combo = new JComboBox<String>(names.toArray(new String[names.size()]));
		combo.setEditable(true);
		combo.setSelectedItem(selectedViewName == null ? "" : selectedViewName);
		return combo;
	}


	final void deleteVacmView() {
		// Placeholder rows and an empty selection are ignored.
		if (_vacmUpdateInProgress || !hasRealSelectedVacmView()) {
			return;
		}
		String viewName = selectedVacmViewName();
		int row = _vacmViewTable.convertRowIndexToModel(_vacmViewTable.getSelectedRow());
		String subtree = _vacmViewTable.getModel().getValueAt(row, 2).toString();
		int answer = JOptionPane.showConfirmDialog(this, 
				"Delete VACM view subtree '" + viewName + "' / " + subtree + "?\n\nExisting access-policy references will remain unchanged.", 
				"Delete VACM View", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (answer != JOptionPane.YES_OPTION) {
			return;
		}
		try {
			SnmpPdu pdu = viewDestroyRequest(viewName, subtree);
			runVacmUpdate("Deleting VACM view...", "delete the VACM view", "VACM View Deletion Failed", pdu);
		}
		catch (IllegalArgumentException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), "VACM View Deletion Failed", JOptionPane.ERROR_MESSAGE);
		}
	}


	private static String comboText(JComboBox<?> combo) {
		// For an editable combo the editor's item is read, so text that was typed but not
		// committed is used; null becomes empty.
		Object value = combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
		return value == null ? "" : value.toString();
	}


	private static void addVacmFormRow(JPanel panel, int y, String labelText, JComponent component) {
		// The label goes in column 0, anchored west, and the field in column 1 takes the spare
		// width.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(4, 4, 4, 10);
		panel.add(new JLabel(labelText), gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = y;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 0, 4, 4);
		panel.add(component, gbc);
	}


	private static void addVacmFormNote(JPanel panel, int y, String noteText) {
		// The note spans both columns and uses small HTML text.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(8, 4, 2, 4);
		panel.add(new JLabel("<html><small>" + noteText + "</small></html>"), gbc);
	}


	private void runVacmUpdate(String statusText, String action, String errorTitle, SnmpPdu pdu) {
		// Controls are disabled and the wait cursor set before the worker starts, and the VACM
		// actions check _vacmUpdateInProgress, so no second VACM change starts until it is
		// cleared.
		_vacmUpdateInProgress = true;
		_vacmGroupCombo.setEnabled(false);
		updateVacmActionButtons(currentVacmGroup());
		_vacmStatus.setText("\u00e2\u20ac\u201d " + statusText);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		new VacmUpdateWorker(this, pdu, action, errorTitle).execute();
	}


	static String stringIndex(String value) {
		// Prefixes the encoded string with 3, the USM security model number used throughout this
		// panel; for example "ab" gives ".3.2.97.98".
		return prefixedIndex(3, value);
	}


	static String prefixedIndex(int prefix, String value) {
		return "." + prefix + encodeString(value);
	}


	static SnmpPdu securityToGroupRow(String groupName, String securityName, boolean active) {
		// The first argument is encoded into the row index after model 3, and the second is
		// written into the group-name column. The active flag adds the storage and status varbinds
		// needed to create the row.
		String index = stringIndex(groupName);
		SnmpPdu pdu = new SnmpPdu(-93);
		pdu.addVarBind(new VarBind("." + SACL_GROUP_NAME_COL + index, new OctetString(securityName)));
		if (active) {
			// storage type 3 = nonVolatile, row status 4 = createAndGo
			pdu.addVarBind(new VarBind("." + SACL_STORAGE_TYPE_COL + index, new Integer32(3)));
			pdu.addVarBind(new VarBind("." + SACL_STATUS_COL + index, new Integer32(4)));
		}
		return pdu;
	}


	static String accessIndex(String groupName, String contextPrefix, int securityModel, int securityLevel) {
		// Example: group "g", an empty context prefix, model 3 and level 3 give ".1.103.0.3.3".
		return encodeString(groupName) + encodeString(contextPrefix) + "." + securityModel + "." + securityLevel;
	}


	static String oidIndex(String viewName, String subtreeText) {
		// The index is the length-prefixed view name, then the subtree's arc count and arcs; "v"
		// with .1.3 gives ".1.118.2.1.3". Masking with 0xffffffffL prints arcs above
		// Integer.MAX_VALUE as unsigned instead of negative.
		int[] arcs = new Oid(normalizeSubtree(subtreeText)).getValue();
		StringBuilder index = new StringBuilder(encodeString(viewName)).append('.').append(arcs.length);
		for (int arc : arcs) {
			index.append('.').append(arc & 0xffffffffL);
		}
		return index.toString();
	}


	static String encodeString(String value) {
		// Length-prefixed UTF-8 bytes as unsigned decimals: "ab" gives ".2.97.98", "é" gives
		// ".2.195.169", and null or empty gives ".0".
		byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
		StringBuilder index = new StringBuilder(".").append(bytes.length);
		for (byte b : bytes) {
			index.append('.').append(b & 0xff);
		}
		return index.toString();
	}


	static SnmpPdu accessRow(AccessEntry access) {
		// Sets the match column and the three view columns, then storage 3 and status 4 as
		// constants, on the row addressed by accessIndex.
		String oid = accessIndex(access.groupName, access.contextPrefix, access.securityModel, access.securityLevel);
		SnmpPdu pdu = new SnmpPdu(-93);
		pdu.addVarBind(new VarBind("." + ACCESS_CONTEXT_MATCH_COL + oid, new Integer32(access.contextMatch)));
		pdu.addVarBind(new VarBind("." + ACCESS_READ_VIEW_COL + oid, new OctetString(access.readView)));
		pdu.addVarBind(new VarBind("." + ACCESS_WRITE_VIEW_COL + oid, new OctetString(access.writeView)));
		pdu.addVarBind(new VarBind("." + ACCESS_NOTIFY_VIEW_COL + oid, new OctetString(access.notifyView)));
		pdu.addVarBind(new VarBind("." + ACCESS_STORAGE_TYPE_COL + oid, new Integer32(3)));
		pdu.addVarBind(new VarBind("." + ACCESS_STATUS_COL + oid, new Integer32(4)));
		return pdu;
	}

	private static int[] flowState;


	/** Builds a SET PDU that destroys every access policy and security mapping of the given group. */
	static SnmpPdu buildDeleteGroupPdu(String groupName, List<AccessEntry> accessEntries, List<SecurityMapping> securityMappings)
	{
		// -93 is the SET request PDU type
		SnmpPdu pdu = new SnmpPdu(-93);
		// Entries belonging to other groups are skipped, so callers may pass unfiltered lists.
		if (accessEntries != null)
		{
			for (AccessEntry accessEntry : accessEntries)
			{
				if (!groupName.equals(accessEntry.groupName))
				{
					continue;
				}
				String index = accessIndex(accessEntry.groupName, accessEntry.contextPrefix,
					accessEntry.securityModel, accessEntry.securityLevel);
				// vacmAccessStatus = destroy(6)
				pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.9" + index, new Integer32(6)));
			}
		}
		if (securityMappings != null)
		{
			for (SecurityMapping securityMapping : securityMappings)
			{
				if (!groupName.equals(securityMapping.groupName))
				{
					continue;
				}
				String index = securityToGroupIndex(securityMapping.securityModel, securityMapping.securityName);
				// vacmSecurityToGroupStatus = destroy(6)
				pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.2.1.5" + index, new Integer32(6)));
			}
		}
		// An empty request, or one over 512 bindings, is refused before anything is sent.
		if (pdu.getVarBindCount() == 0)
		{
			throw new IllegalArgumentException("No access policies or security mappings exist for this group.");
		}
		if (pdu.getVarBindCount() > 512)
		{
			throw new IllegalArgumentException("Deleting this group requires more than 512 SET bindings. No rows were changed.");
		}
		return pdu;
	}


	/** Builds a SET PDU that creates a view tree family row. */
	static SnmpPdu buildCreateViewPdu(ViewEntry view)
	{
		// An empty mask is sent as a zero-length octet string.
		String index = viewTreeIndex(view.viewName, view.subtree);
		SnmpPdu pdu = new SnmpPdu(-93);
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.5.2.1.3" + index, new OctetString(maskToBytes(view.mask))));
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.5.2.1.4" + index, new Integer32(view.type)));
		// storage type nonVolatile(3)
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.5.2.1.5" + index, new Integer32(3)));
		// row status createAndGo(4)
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.5.2.1.6" + index, new Integer32(4)));
		return pdu;
	}


	/** Builds a SET PDU that destroys a view tree family row. */
	static SnmpPdu buildDeleteViewPdu(String viewName, String subtree)
	{
		SnmpPdu pdu = new SnmpPdu(-93);
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.5.2.1.6" + viewTreeIndex(viewName, subtree), new Integer32(6)));
		return pdu;
	}


	/** Trims an admin string and checks that it is present (unless allowed empty) and at most 32 UTF-8 bytes. */
	static String validateAdminString(String value, String label, boolean allowEmpty)
	{
		// Length is measured in UTF-8 bytes after trimming: 11 three-byte characters make 33 bytes
		// and are rejected, while 32 ASCII characters pass.
		String trimmed = value == null ? "" : value.trim();
		int length = trimmed.getBytes(StandardCharsets.UTF_8).length;
		if (!allowEmpty && length == 0)
		{
			throw new IllegalArgumentException(label + " is required.");
		}
		if (length > 32)
		{
			throw new IllegalArgumentException(label + " must be at most 32 UTF-8 bytes.");
		}
		return trimmed;
	}


	/** Validates a numeric subtree OID and returns it in canonical form. */
	static String normalizeSubtree(String subtree)
	{
		String oid = subtree == null ? "" : subtree.trim();
		if (!oid.matches("\\.?[0-9]+(?:\\.[0-9]+)*"))
		{
			throw new IllegalArgumentException("Enter a numeric subtree OID such as .1.3.6.1.");
		}
		if (!oid.startsWith("."))
		{
			oid = "." + oid;
		}
		for (String part : oid.substring(1).split("\\."))
		{
			try
			{
				// Arcs too long even for a long fail parsing and get the same range message.
				long value = Long.parseLong(part);
				if (value < 0L || value > 4294967295L)
				{
					throw new NumberFormatException();
				}
			}
			catch (NumberFormatException e)
			{
				throw new IllegalArgumentException("Every subtree OID sub-identifier must be between 0 and 4294967295.");
			}
		}
		try
		{
			// The result is whatever Oid.toString produces, so stored and typed subtrees are
			// compared in one format.
			return new Oid(oid).toString();
		}
		catch (RuntimeException e)
		{
			throw new IllegalArgumentException("Enter a valid numeric subtree OID.");
		}
	}


	/** Normalizes a view mask to "0x" followed by upper-case hex digits, or "" when empty. */
	static String normalizeMask(String mask)
	{
		// Spaces, colons and hyphens are dropped first. "0xff:80" becomes "0xFF80", while "f" (an
		// odd digit count) and 17 bytes are rejected.
		String hex = mask == null ? "" : mask.trim();
		if (hex.startsWith("0x") || hex.startsWith("0X"))
		{
			hex = hex.substring(2);
		}
		hex = hex.replaceAll("[\\s:-]", "");
		if (hex.length() == 0)
		{
			return "";
		}
		if (!hex.matches("[0-9a-fA-F]+") || (hex.length() & 1) != 0)
		{
			throw new IllegalArgumentException("Mask must contain complete hexadecimal bytes.");
		}
		if (hex.length() > 32)
		{
			throw new IllegalArgumentException("Mask must be at most 16 bytes.");
		}
		return "0x" + hex.toUpperCase();
	}


	/** Converts a view mask to its raw bytes. */
	static byte[] maskToBytes(String mask)
	{
		// The mask is normalized again, so raw input is accepted too; "0xFF80" gives the bytes
		// 0xFF and 0x80, stored as -1 and -128.
		String normalized = normalizeMask(mask);
		if (normalized.length() == 0)
		{
			return new byte[0];
		}
		String hex = normalized.substring(2);
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}


	/** Returns the message of the root cause, or its string form when it has no message. */
	static String vacmUpdateError(Exception e)
	{
		// Follows getCause to the innermost exception, so wrapped failures show the underlying
		// message.
		Throwable root = e;
		while (root.getCause() != null)
		{
			root = root.getCause();
		}
		String message = root.getMessage();
		if (hasText(message))
		{
			return message;
		}
		return root.toString();
	}

    private static int[] flagState;


    // Records that the given key is used by the given value; blank keys are ignored.
    private static void addUsage(Map<String, Set<String>> usages, String key, String value) {
        if (!hasText(key)) return;
        Set<String> set = usages.get(key);
        if (set == null) {
            set = new LinkedHashSet<>();
            usages.put(key, set);
        }
        set.add(value);
    }


    private static String join(Set<String> values, String separator) {
        // Example: {Read, Write} with "/" gives "Read/Write"; an empty set gives "".
        StringBuilder res = new StringBuilder();
        for (String value : values) {
            if (res.length() > 0) res.append(separator);
            res.append(value);
        }
        return res.toString();
    }


    private static String emptyAsDefault(String value, String defaultInfo) {
        return hasText(value) ? value : defaultInfo;
    }


    private static String securityModel(int securityModel) {
        // Models 0 to 3 get named labels, and any other value shows as "unknown (n)".
        return (securityModel == 0) ? "any (0)" : ((securityModel == 1) ? "SNMPv1 (1)" : ((securityModel == 2) ? "SNMPv2c (2)" : ((securityModel == 3) ? "USM (3)" : "unknown (" + securityModel + ")")));
    }


    private static String securityLevel(int securityLevel) {
        return (securityLevel == 1) ? "noAuthNoPriv (1)" : ((securityLevel == 2) ? "authNoPriv (2)" : ((securityLevel == 3) ? "authPriv (3)" : "unknown (" + securityLevel + ")"));
    }


    private static String vacmMatch(int contextMatch) {
        return (contextMatch == 1) ? "exact (1)" : ((contextMatch == 2) ? "prefix (2)" : "unknown (" + contextMatch + ")");
    }


    private static String viewType(int viewType) {
        return (viewType == 1) ? "included (1)" : ((viewType == 2) ? "excluded (2)" : "unknown (" + viewType + ")");
    }


    private static String storageType(int storageType) {
        if (storageType == 1) return "other (1)";
        if (storageType == 2) return "volatile (2)";
        if (storageType == 3) return "nonVolatile (3)";
        if (storageType == 4) return "permanent (4)";
        if (storageType == 5) return "readOnly (5)";
        return "unknown (" + storageType + ")";
    }


    private static String rowStatus(int rowStatus) {
        // Statuses 1 to 6 index the names array, so 4 gives "createAndGo (4)"; 0, negatives and 7
        // or more give "unknown (n)".
        String[] status = new String[]{"unknown", "active", "notInService", "notReady", "createAndGo", "createAndWait", "destroy"};
        return (rowStatus <= 0 || rowStatus >= status.length) ? "unknown (" + rowStatus + ")" : status[rowStatus] + " (" + rowStatus + ")";
    }


    private static VarBind getVarBind(VarBind[] varBinds, int index) {
        // A null array or an out-of-range index gives null instead of an exception.
        return (varBinds == null || index < 0 || index >= varBinds.length) ? null : varBinds[index];
    }


    private static VarBind requiredVarBind(VarBind[] varBinds, int index) {
        VarBind varBind = getVarBind(varBinds, index);
        // Missing entries become an empty OctetString at .0, so the translations receive a
        // non-null varbind.
        return (varBind == null) ? new VarBind(new Oid(".0"), new OctetString("")) : varBind;
    }


    private static String getValue(VarBind[] varBinds, int index) {
        VarBind varBind = getVarBind(varBinds, index);
        return (varBind == null) ? "" : stringValue(varBind.getValue());
    }


    private static boolean hasText(String value) {
        // Whitespace-only text counts as empty.
        if (value != null)
            return value.trim().length() > 0;
        return false;
    }


    private static String stringValue(SnmpValue value) {
        if (value == null) return "";
        if (value instanceof OctetString) {
            // OctetString bytes are decoded as UTF-8, the same charset encodeString uses for
            // indexes.
            byte[] bytes = ((OctetString) value).getValue();
            return new String(bytes, StandardCharsets.UTF_8);
        }
        return value.toString();
    }


	private static int intValue(SnmpValue value)
	{
		int[] cachedOid = getLastOid();
		try
		{
			// With the flag array null, a null value gives 0, and text that does not parse as an
			// int after trimming also gives 0.
			if (cachedOid != null || value != null)
			{
				return Integer.parseInt(value.toString().trim());
			}
			return 0;
		}
		catch (NumberFormatException nfe)
		{
			return 0;
		}
	}


	private static String decodeLastStringIndex(String indexOidText)
	{
		// Names outside the USER_NAME_OID column give ""; otherwise the arcs after the column
		// prefix are read as strings.
		int[] name = new Oid(indexOidText).getValue();
		int[] prefix = USER_NAME_OID.getValue();
		if (!startsWith(name, prefix))
		{
			return "";
		}
		IntArrayReader ar = new IntArrayReader(Arrays.copyOfRange(name, prefix.length, name.length));
		// the index holds two strings; the second one is returned
		ar.readString();
		return ar.readString();
	}


	private static boolean startsWith(int[] value, int[] prefix)
	{
		// With the flag array null, the result is false when value is shorter than prefix;
		// otherwise each prefix arc is compared in turn.
		if ((getLastOid() != null) || (value.length >= prefix.length))
		{
			for (int i = 0; (getLastOid() != null) || (i < prefix.length); i++)
			{
				int v = value[i];
				if (v != prefix[i])
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}


	// Groups the varbinds of a table by row index: the sub-id after the prefix is the column, the rest is the index.
	private static Map<String, RawRow> groupRows(VarBind[] binds, String columnOidPrefix)
	{
		// LinkedHashMap keeps rows in the order their first varbind arrives.
		Map<String, RawRow> rows = new LinkedHashMap<String, RawRow>();

		int[] cachedOid = getLastOid();

		int[] prefix = new Oid(columnOidPrefix).getValue();
		if ((cachedOid == null) && (binds == null))
		{
			return rows;
		}
		for (VarBind vb : binds) {
			if ((cachedOid != null) || (vb != null))
			{
				int[] name = vb.getName().getValue();
				// Example with prefix .1.3.6.1.6.3.16.1.2.1: a name continuing .3.3.2.97.98 has
				// column 3 and index [3, 2, 97, 98], whose string form keys the row. At least one
				// index arc after the column is required.
				if ((cachedOid != null) || ((startsWith(name, prefix)) && ((cachedOid != null) || (name.length > prefix.length + 1))))
				{
					int column = name[prefix.length];
					int[] tail = Arrays.copyOfRange(name, prefix.length + 1, name.length);
					String key = Arrays.toString(tail);
					RawRow row = rows.get(key);
					if ((cachedOid == null) && (row == null))

					{
						row = new RawRow(tail);
						rows.put(key, row);
					}
					row.columns.put(column, vb.getValue());
				}
			}
		}
		return rows;
	}


	static void parseVacmGroups(VacmData target, VarBind[] binds)
	{
		int[] cachedOid = getLastOid();
		// The index is the security model followed by the security name; column 3 holds the group
		// name, 4 the storage and 5 the status.
		for (RawRow row : groupRows(binds, ".1.3.6.1.6.3.16.1.2.1").values()) {
			IntArrayReader ar = new IntArrayReader(row.index);
			SecurityMapping m = new SecurityMapping();
			m.securityModel = ar.readInt();
			m.securityName = ar.readString();
			m.groupName = stringValue(row.columns.get(3));
			m.storage = intValue(row.columns.get(4));
			m.status = intValue(row.columns.get(5));
			// Rows without a security name or a group name are dropped.
			if ((cachedOid == null) && (!hasText(m.securityName)))
			{
				continue;
			}
			if ((cachedOid == null) && (!hasText(m.groupName)))
			{
				continue;
			}
			target.groupMappings.add(m);
			// Every kept mapping goes into groupMappings, which drives deletion counts, but only
			// model 3 mappings feed the per-user lookup behind the details view.
			if ((cachedOid != null) || (m.securityModel == 3))
			{
				target.groupBySecurityName.put(m.securityName, m.groupName);
			}
		}
	}


	static void parseVacmAccess(VacmData target, VarBind[] binds)
	{
		int[] cachedOid = getLastOid();
		// The index order is group name, context prefix, model, level, and columns 4 to 9 hold the
		// match, the three views, storage and status. Rows with a blank group name are dropped,
		// and the rest are listed per group in arrival order.
		for (RawRow row : groupRows(binds, ".1.3.6.1.6.3.16.1.4.1").values()) {
			IntArrayReader ar = new IntArrayReader(row.index);
			AccessEntry a = new AccessEntry();
			a.groupName = ar.readString();
			a.contextPrefix = ar.readString();
			a.securityModel = ar.readInt();
			a.securityLevel = ar.readInt();
			a.contextMatch = intValue(row.columns.get(4));
			a.readView = stringValue(row.columns.get(5));
			a.writeView = stringValue(row.columns.get(6));
			a.notifyView = stringValue(row.columns.get(7));
			a.storage = intValue(row.columns.get(8));
			a.status = intValue(row.columns.get(9));
			if ((cachedOid != null) || (hasText(a.groupName)))
			{
				List<AccessEntry> list = target.accessByGroup.get(a.groupName);
				if ((cachedOid == null) && (list == null))
				{
					list = new ArrayList<AccessEntry>();
					target.accessByGroup.put(a.groupName, list);
				}

				list.add(a);
			}
		}
	}


	static void parseVacmViews(VacmData target, VarBind[] binds)
	{
		int[] cachedOid = getLastOid();
		// The index is the view name followed by the subtree OID; the mask is turned into display
		// text by hexValue.
		for (RawRow row : groupRows(binds, ".1.3.6.1.6.3.16.1.5.2.1").values()) {
			IntArrayReader ar = new IntArrayReader(row.index);
			ViewEntry v = new ViewEntry();
			v.viewName = ar.readString();
			v.subtree = ar.readOid();
			v.mask = hexValue(row.columns.get(3));
			v.type = intValue(row.columns.get(4));
			v.storage = intValue(row.columns.get(5));
			v.status = intValue(row.columns.get(6));
			if ((cachedOid != null) || (hasText(v.viewName)))
			{
				List<ViewEntry> list = target.viewsByName.get(v.viewName);
				if ((cachedOid == null) && (list == null))
				{
					list = new ArrayList<ViewEntry>();
					target.viewsByName.put(v.viewName, list);
				}
				list.add(v);
			}
		}
	}


	// Octet strings are shown as colon-separated upper-case hex bytes.
	private static String hexValue(SnmpValue value)
	{
		// Example: bytes 0xFF and 0x0A give "FF:0A". An empty mask gives "", which
		// updateVacmDetails shows as a complete subtree, and non-octet values use their text.
		if ((getLastOid() != null) || (!(value instanceof OctetString)))
		{
			return stringValue(value);
		}
		byte[] bytes = ((OctetString)value).getValue();
		StringBuilder sb = new StringBuilder();
		byte[] all = bytes;int count = all.length;
		for (int i = 0; (getLastOid() != null) || (i < count); i++) { byte b = all[i];
			if ((getLastOid() != null) || (sb.length() > 0)) {
				sb.append(':');
			}
			int v = b & 0xFF;
			if ((getLastOid() != null) || (v < 16)) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v).toUpperCase());
		}
		return sb.toString();
	}


	static String safeError(Exception e)
	{
		int[] cachedOid = getLastOid();
		// A null exception or a blank message falls back to "request failed".
		String text = e != null ? e.getMessage() : "";
		String empty = text;
		return (hasText(empty)) || (cachedOid != null) ? text : "request failed";
	}


	static String errorSuffix(String detail)
	{
		int[] cachedOid = getLastOid();
		// A blank detail adds nothing; otherwise the detail is wrapped as " (detail)".
		return (!hasText(detail)) && (cachedOid == null) ? "" : new StringBuilder().append(" (").append(detail).append(")").toString();
	}


	final void showPopupMenu(MouseEvent evt)
	{
		// Only the platform's popup-trigger event opens the menu; other mouse events are ignored.
		if (evt.isPopupTrigger()) {
			JPopupMenu popup = getPopupMenu();
			popup.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}


	public JPopupMenu getPopupMenu()
	{
		// A new menu is built on each call, and each item gets an action object bound to this
		// panel.
		JPopupMenu menu = new JPopupMenu();

		JMenuItem cloneUserItem = new JMenuItem(MibBrowserUtil.getString("Clone User"));
		cloneUserItem.addActionListener(new CloneUserAction(this));
		menu.add(cloneUserItem);

		JMenuItem activateUserItem = new JMenuItem(MibBrowserUtil.getString("Activate User"));
		activateUserItem.addActionListener(new ActivateUserAction(this));
		menu.add(activateUserItem);

		menu.addSeparator();

		JMenuItem changeAuthPasswordItem = new JMenuItem(
				MibBrowserUtil.getString("Change Authentication Password"));
		changeAuthPasswordItem.addActionListener(new ChangeAuthPasswordAction(this));
		menu.add(changeAuthPasswordItem);

		JMenuItem changePrivacyPasswordItem = new JMenuItem(
				MibBrowserUtil.getString("Change Privacy Password"));
		changePrivacyPasswordItem.addActionListener(new ChangePrivacyPasswordAction(this));
		menu.add(changePrivacyPasswordItem);

		menu.addSeparator();

		JMenuItem deactivateUserItem = new JMenuItem(MibBrowserUtil.getString("Deactivate User"));
		deactivateUserItem.addActionListener(new DeactivateUserAction(this));
		menu.add(deactivateUserItem);

		JMenuItem deleteUserItem = new JMenuItem(MibBrowserUtil.getString("Delete User"));
		deleteUserItem.addActionListener(new DeleteUserAction(this));
		menu.add(deleteUserItem);

		return menu;
	}


	public static void setLastOid(int[] __oid)
	{
		// The array is static and shared by every instance; the branches that check getLastOid
		// throughout the class follow whatever array was stored last.
		cachedIds = __oid;
	}


	public static int[] getLastOid()
	{
		return cachedIds;
	}


	private static Exception passThrough(Exception e)
	{
		return e;
	}
}
