/*
 * Swing panel that lists the SNMPv3 USM users of one agent, changes their status, credentials and
 * existence through SET requests, and shows and edits the VACM group, access and view rows that
 * apply to the selected user. refresh empties the views and starts a background loader. initTable
 * turns the raw user rows into a display model through processModel and rebuilds _userIdentities
 * in the same row order. Selecting a row drives updateVacmDetails, which reads the parsed
 * _vacmData maps filled by the parseVacm* methods. VACM edits build SET PDUs with the static
 * builders and hand them to runVacmUpdate. User actions send their SET directly and then reload. A
 * static flow key, set to 16 when the class loads, is read by checkState and getFlowKey, and
 * several methods branch on it.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.valnedor.DecoratedToolBar;
import com.valnedor.ToolbarButton;
import com.valnedor.GridTable;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.BaseTablePanel;
import com.fenbetix.app.mibbrowser.chart.PortUtilSessionHost;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpTableModel;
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
import com.fenbetix.app.mibbrowser.TableView;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpEngine;
import com.fenbetix.util.CloseListener;
import com.fenbetix.snmp.SnmpValue;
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
import java.awt.GridBagLayout;
import javax.swing.JTextField;
import java.awt.GridBagConstraints;
import java.nio.charset.StandardCharsets;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class VacmPanel extends BaseTablePanel implements PortUtilSessionHost
{
	private static int flowFlag;
	/**
	 * Status column of the user table. action appends the selected row's index suffix to it and
	 * writes the RowStatus codes 1, 2 or 6 there.
	 */
	public static final Oid ROW_STATUS_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.13");
	public static final Oid CLONE_FROM_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.4");
	/**
	 * Scalar instance that cloneUser reads before building the clone SET. Its returned binding is
	 * put back into that same SET.
	 */
	public static final Oid SPIN_LOCK_OID = new Oid(".1.3.6.1.6.3.15.1.2.1.0");
	/**
	 * Column that the cloneFrom value of a new user points into, with the source user's index
	 * suffix appended. decodeLastStringIndex also uses it as the prefix that a user row OID must
	 * start with.
	 */
	public static final Oid USER_NAME_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.3");
	/**
	 * Entry and column OIDs of the three VACM tables. The row builders further down write the same
	 * prefixes inline or through the vacm*Table constants.
	 */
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
	/**
	 * Session used for every GET and SET this panel sends itself, and closed by endAllSessions.
	 */
	SnmpSession _session;
	Frame _frame;
	/**
	 * Raw user table model. refresh empties it, and getSuffix reads index suffixes from it by
	 * selected row number.
	 */
	SnmpTableModel _model;
	GridTable _table;
	JScrollPane _userTableScroll;
	AgentProperties _agentProp;
	JSplitPane _splitPane;
	JLabel _vacmSummary;
	JLabel _vacmStatus;
	JComboBox<VacmGroupItem> _vacmGroupCombo;
	JButton _createVacmGroupButton;
	JButton _deleteVacmGroupButton;
	JButton _createVacmViewButton;
	JButton _deleteVacmViewButton;
	JTable _vacmAccessTable;
	JTable _vacmViewTable;
	/**
	 * One identity per display row, in model order, rebuilt by processModel.
	 * getSelectedSecurityName and restoreUserSelection rely on entry i matching model row i.
	 */
	final ArrayList<UserIdentity> _userIdentities = new ArrayList<>();
	/**
	 * Parsed VACM rows for the agent. refresh swaps in an empty instance, so details from the
	 * previous load are not shown while a new load runs.
	 */
	VacmData _vacmData = new VacmData();
	/**
	 * While non-null, updateVacmDetails shows this text in the status label instead of filling the
	 * access and view tables.
	 */
	String _vacmMessage = "VACM details are loading...";
	/**
	 * Counter bumped by each refresh and by endAllSessions. Each loader receives the value current
	 * at its start, so a loader started earlier holds a smaller number than the field.
	 */
	long _refreshGeneration;
	/**
	 * Security name that was selected when refresh began; restoreUserSelection reselects the row
	 * with this name after the reload.
	 */
	String _selectionToRestore;
	/**
	 * True only while updateVacmGroupCombo rebuilds the combo, so the action events fired by
	 * removeAllItems, addItem and setSelectedIndex are ignored by vacmGroupSelectionChanged.
	 */
	boolean _updatingVacmGroupCombo;
	/**
	 * Set by runVacmUpdate. While true, the group combo and all VACM create and delete actions
	 * refuse to start another change.
	 */
	boolean _vacmUpdateInProgress;

	public VacmPanel(SnmpSession session, Frame frame, AgentProperties agentProp)
	{
			// The fields are stored before init because init reads _agentProp for the address
			// label and starts the first load through refresh.
			_session = session;
			_agentProp = agentProp;
			_frame = frame;
			init();
	}

	public String getTitle()
	{
			return "USM Users";
	}

	/**
	 * Builds the toolbar in the order Clone, Activate, Password, Deactivate, Delete and Refresh,
	 * each wired to a listener that calls back into this panel, then stacks it above the agent
	 * info panel.
	 */
	private void init()
	{
			setLayout(new BorderLayout());
			DecoratedToolBar toolBar = new DecoratedToolBar();
			toolBar.setFloatable(false);

			ToolbarButton activateButton = new ToolbarButton(MibBrowserUtil.getString("cloneUser", "Clone"));
			activateButton.setToolTipText(MibBrowserUtil.getString("snmpCloneUserTip", "Clone the selected user"));
			activateButton.addActionListener(new CloneListener(this));
			toolBar.add(activateButton);

			ToolbarButton createButton = new ToolbarButton(MibBrowserUtil.getString("enableUser", "Activate"));
			createButton.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Activate the selected User"));
			createButton.addActionListener(new MouseHandler(this));
			toolBar.add(createButton);

			ToolbarButton changePasswordButton = new ToolbarButton(MibBrowserUtil.getString("changeUserPassword", "Password"));
			changePasswordButton.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Change password of the selected user"));
			changePasswordButton.addActionListener(new PasswordListener(this));
			toolBar.add(changePasswordButton);

			
			ToolbarButton deleteButton = new ToolbarButton(MibBrowserUtil.getString("disableUser", "Deactivate"));
			deleteButton.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Deactivate the selected User"));
			deleteButton.addActionListener(new DisableListener(this));
			toolBar.add(deleteButton);

			ToolbarButton disableButton = new ToolbarButton(MibBrowserUtil.getString("deleteUser", "Delete"));
			disableButton.setToolTipText(MibBrowserUtil.getString("snmpDeleteUserTip", "Delete the selected user"));
			disableButton.addActionListener(new DeleteListener(this));
			// Starts the first background load during construction, while _table and _model may
			// still be null; refresh and getSelectedSecurityName both allow for that.
			refresh();
			toolBar.add(disableButton);

			ToolbarButton refreshButton = new ToolbarButton(MibBrowserUtil.getString("refresh", "Refresh"), MibBrowserUtil.getImage("refresh.gif"));
			refreshButton.setToolTipText(MibBrowserUtil.getString("reloadUser", "Reload user list"));
			refreshButton.addActionListener(new RefreshListener(this));
			toolBar.add(refreshButton);

			JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.add(toolBar, "North");
			northPanel.add(createAgentInfoPanel(), "Center");
			add(northPanel, "North");
	}


	/**
	 * Builds the strip under the toolbar: a bold agent address and port line, and a smaller
	 * wrapped help text with a single bottom rule.
	 */
	private JPanel createAgentInfoPanel()
	{
			JPanel infoPanel = new JPanel(new BorderLayout(4, 2));
			Color lineColor = UIManager.getColor("Separator.foreground");
			// The rule color falls back from the separator color to the control shadow color and
			// finally to light gray, so a look and feel missing either key still draws a line.
			if (lineColor == null)
			{
					lineColor = UIManager.getColor("controlShadow");
			}
			if (lineColor == null)
			{
					lineColor = Color.LIGHT_GRAY;
			}

			// A matte border with only a bottom edge of 1 pixel, plus inner padding of 7 top, 12
			// sides and 8 bottom.
			infoPanel.setBorder(BorderFactory.createCompoundBorder(
							BorderFactory.createMatteBorder(0, 0, 1, 0, lineColor),
							BorderFactory.createEmptyBorder(7, 12, 8, 12)));

			JLabel agentLabel = new JLabel("Agent address: " + _agentProp.getIpAddress() + "    Port: " + _agentProp.getPort());
			agentLabel.setFont(agentLabel.getFont().deriveFont(Font.BOLD));
			infoPanel.add(agentLabel, BorderLayout.NORTH);

			// A non-editable, non-focusable, transparent text pane is used instead of a label so
			// that the long help text wraps to the panel width.
			JTextPane helpPane = new WrappingTextPane(this);
			helpPane.setText("USM user management queries usmUserTable in SNMP-USER-BASED-SM-MIB. You can clone users, change credentials or status, and delete users. When the agent supports SNMP-VIEW-BASED-ACM-MIB, selecting a user also shows its VACM group, access entries, and read, write, and notify view subtrees."
					);
			helpPane.setEditable(false);
			helpPane.setFocusable(false);
			helpPane.setOpaque(false);
			helpPane.setBorder(null);
			// Two points smaller than the default font, but never below 10: a 13 point font
			// becomes 11, and an 11 point font becomes 10, not 9.
			helpPane.setFont(helpPane.getFont().deriveFont(Math.max(10f, helpPane.getFont().getSize2D() - 2f)));

			// Disabled label foreground gives the help text a muted color; when the look and feel
			// has no such key, the pane keeps its default color.
			Color helpColor = UIManager.getColor("Label.disabledForeground");
			if (helpColor != null)
			{
					helpPane.setForeground(helpColor);
			}

			StyledDocument doc = helpPane.getStyledDocument();
			SimpleAttributeSet attrs = new SimpleAttributeSet();
			StyleConstants.setLineSpacing(attrs, 0.25f);
			// Applies extra line spacing of 0.25 to the whole text. The false argument merges this
			// attribute with the existing paragraph attributes instead of replacing them.
			doc.setParagraphAttributes(0, doc.getLength(), attrs, false);

			// The resize listener receives the panel so the wrapped help text can be relaid out
			// when the width changes.
			infoPanel.addComponentListener(new PanelResizeListener(this, infoPanel));
			infoPanel.add(helpPane, BorderLayout.CENTER);
			return infoPanel;
	}


	/**
	 * Reloads users and VACM data without blocking the caller. The step order matters: capture the
	 * selection, bump the generation, clear the VACM view to its loading message, set the wait
	 * cursor, empty the model, then start the loader with the cursor to restore.
	 */
	final void refresh()
	{
			// Taken before the model is emptied, because afterwards getSelectedSecurityName finds
			// no selected row.
			_selectionToRestore = getSelectedSecurityName();
			long generation = ++_refreshGeneration;
			_vacmData = new VacmData();
			_vacmMessage = "VACM details are loading...";
			updateVacmDetails();
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// _model is still null during the first refresh from init.
			if (_model != null)
			{
					_model.removeAll();
			}
			new UsmUserTableLoader(this, new Cursor(Cursor.DEFAULT_CURSOR), generation).start();
	}

	/**
	 * RowStatus 1 (active).
	 */
	final void enableUser()
	{
			action("enable", 1);
	}

	/**
	 * RowStatus 2 (notInService).
	 */
	final void disableUser()
	{
			action("disable", 2);
	}

	/**
	 * RowStatus 6 (destroy). It is never skipped by the state check in action, because that check
	 * only covers 1 and 2.
	 */
	final void deleteUser()
	{
			action("delete", 6);
	}

	/**
	 * Writes a single RowStatus value to the selected user's row after a Yes/No confirmation, then
	 * reloads. The name goes into the dialog and error texts, and status is the RowStatus code to
	 * write.
	 */
	private void action(String name, int status)
	{
			String sn = getSuffix();
			if (sn == null)
			{
					return;
			}
			// Column 4 holds the text made by translateStatus, such as active (1) or not in
			// service (2), so the skip test matches those labels by prefix.
			SnmpTableModel model = (SnmpTableModel) _table.getModel();
			int index = _table.getSelectedRow();
			String state = model.getValueAt(index, 4).toString();
			String uname = _table.getValueAt(index, 0).toString();
			// Skip when the user is already in the requested state
			if ((status == 2 && state.startsWith("not in")) || (status == 1 && state.startsWith("active")))
			{
					return;
			}
			int option = JOptionPane.showConfirmDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Do you want to " + name + " user " + uname + "?"), "Confirm", JOptionPane.YES_NO_OPTION);

			// Answering No or closing the dialog cancels the change.
			if (option != JOptionPane.YES_OPTION)
			{
					return;
			}

			// -93 is the SET request PDU type, as at the other builders in this class.
			SnmpPdu pdu = new SnmpPdu(-93);
			// The user is addressed by the status column OID plus the selected row's index suffix
			// from getSuffix.
			pdu.addVarBind(new VarBind(new Oid(ROW_STATUS_OID).append(sn), new AsnInteger(status)));
			try
			{
					SnmpPdu response = _session.snmpSetRequest(pdu);
					Logger2.debug("PDU:\n" + response);
					// A non-zero error status means the agent refused the SET. The error code is
					// shown, and the table is not reloaded.
					if (response.getErrorStatus() != 0)
					{
							JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to " + name + " user. Error status code: " + response.getErrorStatus()), "Error", JOptionPane.ERROR_MESSAGE);
							return;
					}
					// Reloads so the Status column shows what the agent now reports.
					refresh();
			}
			catch (Exception ex)
			{
					JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to " + name + " user " + uname + "."), "Error", JOptionPane.ERROR_MESSAGE);
			}
	}


    private static int flowKey;


    /************* User **************/


    /**
     * Creates a new user by cloning the selected user.
     */
    final void cloneUser() {
        // This method (like getSuffix and processModel) takes 0 as its normal path: checkState().
        int key = checkState();
        // getSuffix returns null when nothing is selected, after its own error dialog, and the
        // clone stops before the name dialog opens.
        String idx = getSuffix();

        if (idx == null) {
            return;
        }

        // The dialog is modal, so setVisible returns only after the user closes it.
        CloneUserDialog dlg = new CloneUserDialog(MainFrame.getFrame());
        dlg.setVisible(true);

        // On the normal path, where key is 0, the clone stops when the dialog was cancelled,
        // returned null or returned a blank name. mode then comes from the dialog and becomes the
        // RowStatus value written for the new row.
        if (0 == key) {
            if (!dlg.isOk()) {
                return;
            }
        }
        String newUser = dlg.getUser();
        String trimmedUser = newUser;
        if (0 == key) {
            if (null == newUser) {
                return;
            }
            trimmedUser = newUser.trim();
        }

        int mode = trimmedUser.length();
        if (0 == key) {
            if (0 == mode) {
                return;
            }
            mode = dlg.getMode();
        }

        String defaultEngineId = "";
        VarBind vb = null;
        try {
            // The spin-lock value is read just before the SET so it can be sent back in the same
            // request. By the TestAndIncr rules of the user MIB, the agent rejects the SET if
            // another manager changed the lock in between.
            SnmpPdu spinlockPdu = _session.snmpGetRequest(SPIN_LOCK_OID); // get spinlock oid.
            // The spin-lock binding is kept only when the GET succeeded. Otherwise vb stays null,
            // and the SET goes out without it.
            if (0 != key || spinlockPdu.getErrorStatus() == 0) {
                vb = spinlockPdu.getFirstVarBind();
            }

            // If the session has no engine yet, discovery is run once and the engine is fetched
            // again.
            SnmpEngine engine = _session.getSnmpV3Engine();
            if (0 == key) {
                if (engine == null) {
                    SnmpSession.getSnmpV3EngineByDiscovery(_session);
                }
                engine = _session.getSnmpV3Engine();
            }

            if (0 != key || null != engine) {
                if (0 == key) {
                    engine = _session.getSnmpV3Engine();
                }
                byte[] bEngineId = engine.getEngineID();
                // ISO-8859-1 maps each byte to one char, so every engine ID byte passes unchanged
                // into the OctetString index built below.
                defaultEngineId = new String(bEngineId, 0, bEngineId.length, "ISO-8859-1");
            }

            // No engine even after discovery is reported as a non-SNMPv3 agent, and nothing is
            // sent.
            if (0 != key || null == engine) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("SNMP Agent is not an SNMPv3 agent."), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } catch (Exception e) {
            // A failure of the spin-lock GET or of engine discovery ends the clone with a generic
            // message. The exception itself goes only to the info log.
            Logger2.info("Error:" + e);
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user."), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The new row's index is the local engine ID followed by the new name, each encoded as an
        // OctetString index. The name is used as the dialog returned it, not the trimmed copy.
        String idxSuffix = TableView.getIndexString(defaultEngineId, "OctetString", false, null) +
                TableView.getIndexString(newUser, "OctetString", false, null);

        Oid oidUser = (new Oid(ROW_STATUS_OID)).append(idxSuffix);

        // build PDU
        SnmpPdu request = new SnmpPdu(-93);

        // On the normal path, the spin lock, when it was read, goes first in the PDU. vbRowStatus
        // is then replaced by the new row's status binding carrying mode.
        VarBind vbRowStatus = vb;
        if (0 == key) {
            if (null != vb) {
                request.addVarBind(vb);
            }
            vbRowStatus = new VarBind(oidUser, new AsnInteger(mode));
        }

        request.addVarBind(vbRowStatus);

        // The cloneFrom column of the new row is set to an OID that points at the selected user's
        // row: USER_NAME_OID plus that user's index suffix.
        request.addVarBind(new VarBind(new Oid(CLONE_FROM_OID).append(idxSuffix), new Oid(USER_NAME_OID).append(idx)));

        try {
            SnmpPdu cloneCmd = _session.snmpSetRequest(request);
            Logger2.debug("PDU:\n" + cloneCmd);

            if (0 == key) {
                // A non-zero error status stops before the success message and before any reload.
                if (0 != cloneCmd.getErrorStatus()) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            MibBrowserUtil.getString("Failed to clone user. Error status code: " + cloneCmd.getErrorStatus()),
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // The reload starts in the background before the success dialog opens, so the
                // table may refresh while the dialog is shown.
                refresh();
            }

            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("User has been created."),
                    "Info",
                    JOptionPane.INFORMATION_MESSAGE);

        } catch (Exception e) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user."),
                    "Error",
                    JOptionPane.ERROR_MESSAGE);

        }
    }


    /**
     * Change password of selected user.
     *
     * @param op password operation passed on to the password dialog
     */
    final void changePassword(int op) {
        // On the normal path key is non-zero, which selects the fuller privacy mapping below.
        int key = getFlowKey();
        String idx = getSuffix();

        if (idx == null) {
            return;
        }
        int selectedRow = _table.getSelectedRow();
        SnmpTableModel model = (SnmpTableModel) _table.getModel();

        // Columns 1 and 2 hold the display names made by translateAuth and translatePriv, not the
        // raw OIDs.
        String authProtocol = model.getValueAt(selectedRow, 1).toString();

        String privProtocol = model.getValueAt(selectedRow, 2).toString();
        // Stays -1 for No Priv, Unknown or any name not listed, such as AES128 when the key is 0.
        int privIndex = -1;
        // Maps DES to 0, AES128 to 1, AES192 to 2, AES256 to 3 and 3DES-EDE to 4, the index passed
        // to the password dialog.
        if (0 != key) {
            if (privProtocol.equals("DES")) {
                privIndex = 0;
            } else if (privProtocol.equals("AES128")) {
                privIndex = 1;
            } else if (privProtocol.equals("AES192")) {
                privIndex = 2;
            } else if (privProtocol.equals("AES256")) {
                privIndex = 3;
            } else if (privProtocol.equals("3DES-EDE")) {
                privIndex = 4;
            }
        } else if (privProtocol.equals("DES")) {
            privIndex = 4;
        }
        Logger2.debug("user auth:" + authProtocol + "; priv: " + privIndex + "; agent auth:" + _agentProp.getAuth());
        String user = model.getValueAt(selectedRow, 0).toString();
        // The dialog gets the row suffix, protocols, operation and user name, and it does the
        // actual change itself. This method sends no request.
        PasswordChangeDialog authPwdChangeDlg = new PasswordChangeDialog(MainFrame.getFrame(), idx, authProtocol, privIndex, op, user, _agentProp);
        authPwdChangeDlg.setVisible(true);

        // The agent properties returned by the dialog replace the panel's copy, so a later
        // password change starts from them.
        _agentProp = authPwdChangeDlg.getAgentProperties();
    }


    /**
     * Returns the index suffix of the selected row, or null when the check state is non-zero or no
     * row is selected. The no-selection case shows an error dialog first; callers only test for
     * null.
     */
    private String getSuffix() {
        int key = checkState();
        int selRow = _table.getSelectedRow();
        if (0 != key) {
            return null;
        }
        if (selRow < 0) {
            JOptionPane.showMessageDialog(_frame,
                    MibBrowserUtil.getString("A row must be selected first."),
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // The selected view row number is used directly as a model row number.
        return TableView.getIndexSuffix(_model, selRow);
    }


    /**
     * The generation is bumped before closing, so any loader still running holds an outdated
     * number. On the normal path, a null session or a session in state 3 is left alone, and any
     * other session is closed.
     */
    @Override
    public void endAllSessions() {
        int key = getFlowKey();
        _refreshGeneration++;
        if (0 != key) {
            if (_session == null) {
                return;
            }
            if (_session.getState() == 3) {
                return;
            }
        }
        _session.close();
    }


    /**
     * Each call returns a new listener bound to this panel.
     */
    @Override
    public CloseListener getCloseListener() {
        return new VacmCloseListener(this);
    }


    /**
     * Converts raw user rows into a five-column display model of name, auth, priv, storage and
     * status, and rebuilds _userIdentities in step, one identity per row. Each source row is an
     * array of VarBinds for one user, read by array position.
     */
    private SnmpTableModel processModel(SnmpTableModel sourceModel) {
        // Cleared first so identity i always matches the output row i, even when the previous load
        // had more users.
        _userIdentities.clear();
        SnmpTableModel destModel = new UserTableModel(this);
        int key = checkState();
        destModel.setColumnName(0, "User Name");
        destModel.setColumnName(1, "Auth Protocol");
        destModel.setColumnName(2, "Priv Protocol");
        destModel.setColumnName(3, "Storage");
        destModel.setColumnName(4, "Status");

        int nRows = sourceModel.getRowCount();
        for (int i = 0; i < nRows; i++) {
            VarBind[] userRows = sourceModel.getRow(i); // VarBinds belonging to the same user
            VarBind[] row = new VarBind[5];
            // Positions 1 and 2 hold the user name and the security name. A missing position gives
            // an empty string, not null.
            String userName = getValue(userRows, 1);
            String securityName = getValue(userRows, 2);
            VarBind userVb = getVarBind(userRows, 2);
            // The binding whose OID becomes the row's OID is the security name one, falling back
            // to the user name binding when position 2 is absent.
            if (0 == key && userVb == null) {
                userVb = getVarBind(userRows, 1);
            }
            if (0 == key) {
                // A blank name value is recovered from the row OID index by decodeLastStringIndex,
                // which gives an empty string when the OID lies outside the user-name column.
                if ((!hasText(userName)) && userVb != null) {
                    String objId = userVb.getName().toString();
                    userName = decodeLastStringIndex(objId);
                }
                // A user without a security name is identified by its user name, so selection and
                // VACM lookups still have a key.
                if (!hasText(securityName)) {
                    securityName = userName;
                }
                _userIdentities.add(new UserIdentity(userName, securityName));
            }
            // When neither name binding exists, the row gets the placeholder OID .0.
            Oid oid = (0 != key || userVb != null) ? userVb.getName() : new Oid(".0");
            row[0] = new VarBind(oid, new OctetString(userName));
            // Positions 4, 7, 11 and 12 are auth protocol, priv protocol, storage and status.
            // requiredVarBind puts in an empty placeholder for a missing position, which each
            // translator turns into Unknown or unknown.
            row[1] = translateAuth(requiredVarBind(userRows, 4));
            row[2] = translatePriv(requiredVarBind(userRows, 7));
            row[3] = translateStorage(requiredVarBind(userRows, 11));
            row[4] = translateStatus(requiredVarBind(userRows, 12));
            destModel.addRow(row);
            // On the normal path this break is never taken, so every source row is copied.
            if (0 != key) {
                break;
            }
        }
        return destModel;
    }

  /**
   * No privacy.
   */
  public static final Oid NO_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.1");

  /**
   * DES encryption.
   */
  public static final Oid DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.2");

  /**
   * 3-DES encryption.
   */
  public static final Oid TRIPLE_DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.3");

  /**
   * 3-DES encryption oid.
   */
  public static final Oid TRIPLE_DES_PRIV_OID_2 = new Oid(
      ".1.3.6.1.4.1.14832.1.1");

  /**
   * AES 128 bit encryption.
   */
  public static final Oid AES128_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.4");

  /**
   * AES 128 bit encryption oid.
   */
  public static final Oid AES128_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.2");

  /**
   * AES 192 bit encryption.
   */
  public static final Oid AES192_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.20");

  /**
   * AES 192 bit encryption oid.
   */
  public static final Oid AES192_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.3");

  /**
   * AES 256 bit encryption.
   */
  public static final Oid AES256_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.21");

  /**
   * AES 256 bit encryption oid.
   */
  public static final Oid AES256_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.4");


  /**
   * No authentication.
   */
  public static final Oid NO_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.1");

  /**
   * MD5 algorithm.
   */
  public static final Oid MD5_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.2");

  /**
   * SHA-1 algorithm.
   */
  public static final Oid SHA_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.3");

  /**
   * SHA-256 algorithm.
   */
  public static final Oid SHA256_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.5");

  /**
   * SHA-512 algorithm.
   */
  public static final Oid SHA512_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.7");

  /**
   * SHA-224 algorithm.
   */
  public static final Oid SHA224_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.4");

  /**
   * SHA-384 algorithm.
   */
  public static final Oid SHA384_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.6");


  /**
   * 3-DES encryption.
   */
  public static final String TRIPLE_DES = "3DES-EDE";

  /**
   * DES encryption.
   */
  public static final String DES = "DES";

  /**
   * AES 128-bit encryption.
   */
  public static final String AES = "AES128";

  /**
   * AES 192-bit encryption.
   */
  public static final String AES192 = "AES192";

  /**
   * AES 256-bit encryption.
   */
  public static final String AES256 = "AES256";


  /**
   * Turns an auth protocol OID into a display name by testing each known OID in turn. Any other
   * value, including the empty placeholder from requiredVarBind, gives Unknown.
   */
  private VarBind translateAuth(VarBind vb) {
    int tc = checkState();
    // Computed once before the branch. Inside the branch it is reused for No Auth and then
    // overwritten with the SHA-512 test, which the final check reads.
    boolean match = NO_AUTH_OID.equals(vb.getValue());
    // the full lookup only runs while the flow state is zero
    if (tc == 0) {
      if (match)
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
      match = SHA512_AUTH_OID.equals(vb.getValue());
    }
    if (match)
      return new VarBind(vb.getName(), new OctetString("SHA-512"));
    return new VarBind(vb.getName(), new OctetString("Unknown"));
  }


  /**
   * Turns a privacy protocol OID into a display name. The 3DES and AES entries each accept either
   * of two OIDs, so both forms show the same label. Any other value gives Unknown.
   */
  private VarBind translatePriv(VarBind vb) {
    int tc = getFlowKey();
    SnmpValue v = vb.getValue();
    boolean match = NO_PRIV_OID.equals(v);
    // the full lookup only runs while the flow key is non-zero
    if (tc != 0) {
      if (match)
        return new VarBind(vb.getName(), new OctetString("No Priv"));
      if (DES_PRIV_OID.equals(v))
        return new VarBind(vb.getName(), new OctetString("DES"));
      if (TRIPLE_DES_PRIV_OID.equals(v) || TRIPLE_DES_PRIV_OID_2.equals(v))
        return new VarBind(vb.getName(), new OctetString("3DES-EDE"));
      if (AES128_PRIV_OID.equals(v) || AES128_PRIV_OID_2.equals(v))
        return new VarBind(vb.getName(), new OctetString("AES128"));
      if (AES192_PRIV_OID.equals(v) || AES192_PRIV_OID_2.equals(v))
        return new VarBind(vb.getName(), new OctetString("AES192"));
      match = AES256_PRIV_OID.equals(v) || AES256_PRIV_OID_2.equals(v);
    }
    if (match)
      return new VarBind(vb.getName(), new OctetString("AES256"));
    return new VarBind(vb.getName(), new OctetString("Unknown"));
  }


  /**
   * The labels made here are the prefixes that action tests, so a change to their wording changes
   * when Activate and Deactivate are skipped.
   */
  private VarBind translateStatus(VarBind vb) {
    int tc = checkState();
    // A missing or non-numeric status reads as 0 and so gives "unknown".
    int i = intValue(vb.getValue());
    // Only 3 remains to be matched after 1 and 2 have returned; values such as 4 or 6 fall through
    // to unknown.
    int expected = 1;
    // the full lookup only runs while the flow state is zero
    if (tc == 0) {
      if (i == 1)
        return new VarBind(vb.getName(), new OctetString("active (1)"));
      if (i == 2)
        return new VarBind(vb.getName(), new OctetString("not in service (2)"));
      expected = 3;
    }
    if (i == expected)
      return new VarBind(vb.getName(), new OctetString("not ready (3)"));
    return new VarBind(vb.getName(), new OctetString("unknown"));
  }


  /**
   * Compares the value's text, so an integer 3 gives nonVolatile (3), and the empty placeholder
   * gives unknown.
   */
  private VarBind translateStorage(VarBind vb) {
    int tc = getFlowKey();
    String s = vb.getValue().toString();
    boolean match = "1".equals(s);
    // the full lookup only runs while the flow key is non-zero
    if (tc != 0) {
      if (match)
        return new VarBind(vb.getName(), new OctetString("other (1)"));
      if ("2".equals(s))
        return new VarBind(vb.getName(), new OctetString("volatile (2)"));
      if ("3".equals(s))
        return new VarBind(vb.getName(), new OctetString("nonVolatile (3)"));
      if ("4".equals(s))
        return new VarBind(vb.getName(), new OctetString("permanent (4)"));
      match = "5".equals(s);
    }
    if (match)
      return new VarBind(vb.getName(), new OctetString("readOnly (5)"));
    return new VarBind(vb.getName(), new OctetString("unknown"));
  }


  private static int differentiateInstance;


  static {
    // Runs once when the class loads, before any instance can call getFlowKey. So a non-zero
    // flow key, and checkState() 0, is the normal path.
    setFlowKey(16);
  }

    private static int controlFlag;


    /**
     * processModel runs first, so the table, its row headers and _userIdentities all come from the
     * same converted rows. The listeners call back into this panel for popup menus and selection
     * changes.
     */
    final GridTable initTable(SnmpTableModel model)
    {
        model = processModel(model);
        GridTable gridTable = new GridTable(model);

        gridTable.addMouseListener(new TableMouseListener(this));
        gridTable.setCellSelectionEnabled(false);
        gridTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        gridTable.setRowSelectionAllowed(true);
        gridTable.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));

        ArrayList<String> rowHeaderValues = new ArrayList<>();
        gridTable.setColumnPreferredWidth(125);
        gridTable.setRowHeaderEnabled(true);
        gridTable.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        for (int i = 0; i < model.getRowCount(); i++)
        {
            String suffix = TableView.getIndexSuffix(model, i);
            // A row whose index suffix is .3.1.2 gets the header 1<TIP>Row's Index Suffix: .3.1.2;
            // the part after <TIP> is tooltip text. A row with no suffix shows just its number.
            if (suffix.length() > 0)
                rowHeaderValues.add((i+1) + "<TIP>Row's Index Suffix: " + suffix);
            else
                rowHeaderValues.add("" + (i+1));
        }
        gridTable.setRowHeaderValues(rowHeaderValues);
        gridTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Alternates white and light gray row backgrounds.
        gridTable.setAlternate(Color.white, new Color(0xe9e9e9), true);
        return gridTable;
    }


    /**
     * Builds the VACM section: a summary line with the group combo and group buttons, then the
     * access table above the view table with the view buttons. It must run before
     * updateVacmDetails and updateVacmActionButtons can do anything, since both return early while
     * these components are null.
     */
    final JPanel createVacmDetailsPanel()
    {
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createTitledBorder("VACM Access Details"));

        JPanel topPanel = new JPanel(new BorderLayout(8, 0));
        JPanel summaryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        _vacmSummary = new JLabel("Select a USM user to inspect VACM access.");
        summaryPanel.add(_vacmSummary);

        JPanel groupPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 7, 0));
        groupPanel.add(new JLabel("VACM Group:"));
        _vacmGroupCombo = new JComboBox<>();
        _vacmGroupCombo.setEditable(false);
        Dimension comboSize = _vacmGroupCombo.getPreferredSize();
        // Fixed width of 180 keeps the layout steady as group names change; comboSize.height is
        // reused so the action buttons match the combo's height.
        _vacmGroupCombo.setPreferredSize(new Dimension(180, comboSize.height));
        _vacmGroupCombo.addActionListener(new GroupComboListener(this));
        groupPanel.add(_vacmGroupCombo);
        summaryPanel.add(groupPanel);

        JPanel groupButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        _createVacmGroupButton = createVacmActionButton("Create Group", false, comboSize.height,
                "Create a VACM access group");
        _deleteVacmGroupButton = createVacmActionButton("Delete Group", true, comboSize.height,
                "Delete the selected VACM group");
        _createVacmGroupButton.addActionListener(new CreateGroupListener(this));
        _deleteVacmGroupButton.addActionListener(new DeleteGroupListener(this));
        groupButtonPanel.add(_createVacmGroupButton);
        groupButtonPanel.add(_deleteVacmGroupButton);

        _vacmStatus = new JLabel();
        summaryPanel.add(_vacmStatus);
        topPanel.add(summaryPanel, BorderLayout.CENTER);
        topPanel.add(groupButtonPanel, BorderLayout.EAST);
        panel.add(topPanel, BorderLayout.NORTH);

        // All eight access columns get equal weight.
        _vacmAccessTable = createReadOnlyTable(
                new String[]{"Context", "Match", "Security Model", "Security Level",
                        "Read View", "Write View", "Notify View", "Status"},
                new int[]{1, 1, 1, 1, 1, 1, 1, 1});
        // Usage gets twice the weight of each other column, so with a table 800 wide it gets 200
        // and the rest 100 each.
        _vacmViewTable = createReadOnlyTable(
                new String[]{"Usage", "View Name", "Subtree", "Mask", "Type", "Storage", "Status"},
                new int[]{2, 1, 1, 1, 1, 1, 1});
        // Selection changes in the view table need to refresh the Delete View button, which is
        // enabled only for a real view row.
        _vacmViewTable.getSelectionModel().addListSelectionListener(new ViewSelectionListener(this));

        _createVacmViewButton = createVacmActionButton("Create View", false, comboSize.height,
                "Create a VACM view subtree");
        _deleteVacmViewButton = createVacmActionButton("Delete View", true, comboSize.height,
                "Delete the selected VACM view subtree");
        _createVacmViewButton.addActionListener(new CreateViewListener(this));
        _deleteVacmViewButton.addActionListener(new DeleteViewListener(this));

        JPanel viewButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        viewButtonPanel.add(_createVacmViewButton);
        viewButtonPanel.add(_deleteVacmViewButton);

        JPanel tablesPanel = new JPanel(new GridLayout(2, 1, 0, 4));
        tablesPanel.add(wrapTable("Access entries", _vacmAccessTable));
        tablesPanel.add(wrapTable("Referenced view subtrees", _vacmViewTable, viewButtonPanel));
        panel.add(tablesPanel, BorderLayout.CENTER);
        // Fills the new components at once, since all five now exist.
        updateVacmDetails();
        return panel;
    }


    private JTable createReadOnlyTable(String[] columns, final int[] widths)
    {
        // The model starts with 0 rows, and the width weights go to ColumnFitTable.
        ReadOnlyTableModel model = new ReadOnlyTableModel(this, columns, 0);
        JTable table = new ColumnFitTable(this, model, widths);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        return table;
    }


    // Splits the table width among the columns by their weights; the last column takes the remainder.
    static void fitColumnsToWidth(JTable table, int[] relativeWidths)
    {
        // A weight array that is missing or does not match the column count, or a table not yet
        // laid out (width 0), leaves the widths untouched.
        if (relativeWidths == null || relativeWidths.length != table.getColumnCount())
            return;

        int tableWidth = table.getWidth();
        if (tableWidth <= 0)
            return;

        int weightSum = 0;
        for (int weight : relativeWidths)
            weightSum += Math.max(1, weight);

        int assigned = 0;
        for (int i = 0; i < relativeWidths.length; i++)
        {
            int width;
            // Example: width 800, weights 2,1,1,1,1,1,1 (sum 8) give 200, then 100 five times
            // (assigned 700), and the last column gets 800 - 700 = 100. Giving the last column the
            // remainder absorbs any integer-division loss.
            if (i == relativeWidths.length - 1)
                width = tableWidth - assigned;
            else
                width = tableWidth * Math.max(1, relativeWidths[i]) / weightSum;
            TableColumn column = table.getColumnModel().getColumn(i);
            // A column is never set below its minimum width. assigned still adds the computed
            // width, so clamping can make the total exceed the table width.
            column.setWidth(Math.max(column.getMinWidth(), width));
            assigned += width;
        }
    }


    private JPanel wrapTable(String title, JTable table)
    {
        return wrapTable(title, table, null);
    }


    /**
     * Puts the title on the left and the optional header component, such as the view buttons, on
     * the right, above a scrolling table.
     */
    private JPanel wrapTable(String title, JTable table, JComponent header)
    {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel titlePanel = new JPanel(new BorderLayout(8, 0));
        titlePanel.add(new JLabel(title), BorderLayout.WEST);
        if (header != null)
            titlePanel.add(header, BorderLayout.EAST);
        panel.add(titlePanel, BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }


    /**
     * Makes a compact button of the given height, so it lines up with the group combo. A
     * destructive button gets red text.
     */
    private JButton createVacmActionButton(String text, boolean destructive, int height,
            String tooltip)
    {
        JButton button = new JButton(text);
        button.setToolTipText(tooltip);
        button.setMargin(new Insets(2, 8, 2, 8));
        Dimension preferred = button.getPreferredSize();
        button.setPreferredSize(new Dimension(preferred.width, height));
        if (destructive)
        {
            // Uses the look and feel's red action color when one exists, and a fixed dark red
            // otherwise.
            Color red = UIManager.getColor("Actions.Red");
            if (red == null)
                red = new Color(0xb03541);
            button.setForeground(red);
        }
        return button;
    }


    /**
     * Maps the selected table row to its security name through _userIdentities. It returns null
     * before the table exists, with no selection, or when the row has no identity.
     */
    private String getSelectedSecurityName()
    {
        if (_table == null || _table.getSelectedRow() < 0)
            return null;

        // Converted to a model row because _userIdentities follows model order, which a sorted
        // view may not.
        int row = _table.convertRowIndexToModel(_table.getSelectedRow());
        if (row < 0 || row >= _userIdentities.size())
            return null;
        return _userIdentities.get(row).securityName;
    }


    /**
     * Called after a reload. It reselects the user whose security name was captured by refresh,
     * falling back to the first row when that name is gone or none was captured, then redraws the
     * VACM details.
     */
    final void restoreUserSelection()
    {
        if (_table == null || _table.getRowCount() == 0)
            return;

        int selectedModelRow = 0;
        if (hasText(_selectionToRestore))
        {
            for (int i = 0; i < _userIdentities.size(); i++)
            {
                if (_selectionToRestore.equals(_userIdentities.get(i).securityName))
                {
                    selectedModelRow = i;
                    break;
                }
            }
        }

        // A model row outside the current view converts to -1, and then nothing is selected.
        int selectedViewRow = _table.convertRowIndexToView(selectedModelRow);
        if (selectedViewRow >= 0)
            _table.setRowSelectionInterval(selectedViewRow, selectedViewRow);
        updateVacmDetails();
    }

	private static int checkFlag;


	/**
	 * Redraws the VACM section for the selected user. It clears both tables, then stops at the
	 * first case that applies: no selection, a pending message, or no group mapping. Otherwise it
	 * lists the group's access entries and every view subtree those entries reference.
	 */
	final void updateVacmDetails() {
		// Returns until createVacmDetailsPanel has built all five components, so refresh during
		// init is harmless.
		if (_vacmSummary == null || _vacmStatus == null
				|| _vacmGroupCombo == null || _vacmAccessTable == null
				|| _vacmViewTable == null) {
			return;
		}
		DefaultTableModel accessModel =
				(DefaultTableModel) _vacmAccessTable.getModel();
		DefaultTableModel viewModel =
				(DefaultTableModel) _vacmViewTable.getModel();
		accessModel.setRowCount(0);
		viewModel.setRowCount(0);

		String securityName = getSelectedSecurityName();
		if (!hasText(securityName)) {
			_vacmSummary.setText("Select a USM user to inspect VACM access.");
			_vacmStatus.setText("");
			updateVacmGroupCombo(null, false);
			updateVacmActionButtons(null);
			return;
		}
		// findUserIdentity never returns null, so the summary always has both names.
		UserIdentity selectedUser = findUserIdentity(securityName);
		String groupName = _vacmData.groupBySecurityName.get(securityName);
		_vacmSummary.setText(userSummary(selectedUser));
		updateVacmActionButtons(groupName);

		// A non-null message means loading or an error, and it hides the tables. The combo is
		// enabled only once both group and access data are loaded.
		String message = _vacmMessage;
		if (message != null) {
			_vacmStatus.setText("â€” " + _vacmMessage);
			updateVacmGroupCombo(groupName,
					_vacmData.groupLoaded && _vacmData.accessLoaded);
			return;
		}

		// A user without a group can still pick one from the combo, so it is enabled here.
		if (!hasText(groupName)) {
			_vacmStatus.setText("â€” No USM VACM group mapping.");
			updateVacmGroupCombo(null, true);
			return;
		}

		_vacmStatus.setText("");
		updateVacmGroupCombo(groupName, true);

		List<AccessEntry> accessEntries = _vacmData.accessByGroup.get(groupName);
		// A group with no access rows gets one placeholder row instead of an empty table.
		if (accessEntries == null || accessEntries.isEmpty()) {
			accessModel.addRow(new Object[] {"No access entries", "", "", "",
					"", "", "", ""});
			return;
		}
		// Insertion order is kept, so views appear in the order the access rows first reference
		// them.
		Map<String, Set<String>> viewUsages =
				new LinkedHashMap<String, Set<String>>();
		for (AccessEntry access : accessEntries) {
			accessModel.addRow(new Object[] {
					emptyAsDefault(access.contextPrefix, "<empty>"),
					vacmMatch(access.contextMatch),
					securityModel(access.securityModel),
					securityLevel(access.securityLevel),
					access.readView,
					access.writeView,
					access.notifyView,
					rowStatus(access.status)
			});
			// Blank view names are skipped by addUsage. If read and notify both name view v1, its
			// usage set becomes Read and Notify, shown as Read/Notify.
			addUsage(viewUsages, access.readView, "Read");
			addUsage(viewUsages, access.writeView, "Write");
			addUsage(viewUsages, access.notifyView, "Notify");
		}
		if (viewUsages.isEmpty()) {
			viewModel.addRow(new Object[] {"", "No views referenced", "", "", "", "", ""});
			return;
		}
		for (Map.Entry<String, Set<String>> usage : viewUsages.entrySet()) {
			List<ViewEntry> views = _vacmData.viewsByName.get(usage.getKey());
			String usageLabel = join(usage.getValue(), "/");
			// A referenced view with no subtree rows gets the placeholder text that isRealVacmView
			// and the Delete View button treat as not deletable.
			if (views == null || views.isEmpty()) {
				viewModel.addRow(new Object[] {
						usageLabel,
						usage.getKey(),
						"No subtree definitions",
						"",
						"",
						"",
						""
				});
				continue;
			}
			// identical subtree/mask/type rows are shown only once
			LinkedHashSet<String> subtrees = new LinkedHashSet<String>();
			for (ViewEntry view : views) {
				// The NUL separator keeps two different triples from producing the same key, as
				// the subtree and mask pairs a+bc and ab+c would if simply joined.
				String key = view.subtree + "\0" + view.mask + "\0" + view.type;
				if (subtrees.add(key)) {
					viewModel.addRow(new Object[] {
							usageLabel,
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

	
	/**
	 * Returns the identity with this security name, or a new identity that uses the security name
	 * as the user name too, so callers never get null.
	 */
	private UserIdentity findUserIdentity(String securityName) {
		for (UserIdentity user : _userIdentities) {
			if (securityName.equals(user.securityName)) {
				return user;
			}
		}
		return new UserIdentity(securityName, securityName);
	}


	private String userSummary(UserIdentity user) {
		return "User: " + user.userName + "    "
				+ "Security name: " + user.securityName;
	}


	/**
	 * Rebuilds the group combo with every group known from access data, selecting selectedGroup.
	 * With no selected group, a placeholder item is added first and selected.
	 */
	private void updateVacmGroupCombo(String selectedGroup, boolean enabled) {
		// The flag is reset in finally, so an exception while rebuilding cannot leave the combo's
		// change handler switched off.
		_updatingVacmGroupCombo = true;
		try {
			_vacmGroupCombo.removeAllItems();
			if (!hasText(selectedGroup)) {
				_vacmGroupCombo.addItem(new VacmGroupItem(null,
						"Select a group..."));
			}
			List<String> groups = namesWithSelection(_vacmData.accessByGroup,
					selectedGroup);
			// Starts at 0 for the placeholder when no group is selected; otherwise it stays -1
			// until the loop finds the group.
			int selectedIndex = hasText(selectedGroup) ? -1 : 0;
			for (String group : groups) {
				_vacmGroupCombo.addItem(new VacmGroupItem(group, group));
				if (group.equals(selectedGroup)) {
					selectedIndex = _vacmGroupCombo.getItemCount() - 1;
				}
			}
			if (selectedIndex >= 0) {
				_vacmGroupCombo.setSelectedIndex(selectedIndex);
			}
		} finally {
			_updatingVacmGroupCombo = false;
		}
		// Enabled only when the caller allows it, no update is running, and at least one other
		// group exists to switch to.
		_vacmGroupCombo.setEnabled(enabled && !_vacmUpdateInProgress
				&& hasAlternativeVacmGroup(selectedGroup));
	}

    private static int controlState;


    // Non-blank keys of the map, without duplicates; a missing selected name is put first.
    static List<String> namesWithSelection(Map<String, ?> map, String selected) {
        List<String> names = new ArrayList<>();
        if (map != null) {
            for (String name : map.keySet()) {
                if (hasText(name) && !names.contains(name)) names.add(name);
            }
        }
        // Example: keys g1 and g2 with selected g3 give g3, g1, g2. Selected g2 gives g1, g2
        // unchanged.
        if (hasText(selected) && !names.contains(selected)) names.add(0, selected);
        return names;
    }


    /**
     * True when the access data has a non-blank group name other than groupName. With groups g1
     * and g2 and groupName g1, the result is true; with only g1 it is false.
     */
    private boolean hasAlternativeVacmGroup(String groupName) {
        for (String otherGroup : _vacmData.accessByGroup.keySet()) {
            if (hasText(otherGroup) && !otherGroup.equals(groupName)) return true;
        }
        return false;
    }


    /**
     * Null when no user is selected or when that user has no USM group mapping.
     */
    final String currentVacmGroup() {
        String securityName = getSelectedSecurityName();
        if (!hasText(securityName)) return null;
        return _vacmData.groupBySecurityName.get(securityName);
    }


    /**
     * Group creation needs both group and access data, and deletion also needs a group. View
     * creation needs view data, and view deletion also needs a real selected view row. Nothing is
     * enabled while an update runs.
     */
    final void updateVacmActionButtons(String selectedGroup) {
        if (_createVacmGroupButton == null || _deleteVacmGroupButton == null
                || _createVacmViewButton == null || _deleteVacmViewButton == null) return;
        boolean groupsEditable = _vacmData.groupLoaded && _vacmData.accessLoaded && !_vacmUpdateInProgress;
        _createVacmGroupButton.setEnabled(groupsEditable);
        _deleteVacmGroupButton.setEnabled(groupsEditable && hasText(selectedGroup));
        boolean viewsEditable = _vacmData.viewLoaded && !_vacmUpdateInProgress;
        _createVacmViewButton.setEnabled(viewsEditable);
        _deleteVacmViewButton.setEnabled(viewsEditable && hasRealSelectedVacmView());
    }


    /**
     * Reads the view name (column 1) and subtree (column 2) of the selected model row. Empty cells
     * and placeholder rows count as no selection.
     */
    private boolean hasRealSelectedVacmView() {
        if (_vacmViewTable == null || _vacmViewTable.getSelectedRow() < 0) return false;
        int viewRow = _vacmViewTable.convertRowIndexToModel(_vacmViewTable.getSelectedRow());
        Object viewsValue = _vacmViewTable.getModel().getValueAt(viewRow, 1);
        Object subtreeValue = _vacmViewTable.getModel().getValueAt(viewRow, 2);
        String views = viewsValue == null ? "" : viewsValue.toString();
        String subtree = subtreeValue == null ? "" : subtreeValue.toString();
        return isRealVacmView(views, subtree);
    }


    // False for empty cells and for the placeholder rows shown when nothing is defined.
    static boolean isRealVacmView(String views, String subtree) {
        if (!hasText(views) || !hasText(subtree)) return false;
        if ("No views referenced".equals(views)) return false;
        return !"No subtree definitions".equals(subtree);
    }


    /**
     * Reacts to a user pick in the group combo. Events caused by rebuilding the combo, by an
     * update in progress, or by picking the placeholder or the current group do nothing. Otherwise
     * the user confirms before the change is sent.
     */
    final void vacmGroupSelectionChanged() {
        if (_updatingVacmGroupCombo || _vacmUpdateInProgress) {
            return;
        }
        Object selected = _vacmGroupCombo.getSelectedItem();
        if (!(selected instanceof VacmGroupItem)) {
            return;
        }
        String groupName = ((VacmGroupItem) selected).group;
        // The placeholder item carries a null group, so picking it does nothing.
        if (!hasText(groupName)) {
            return;
        }
        String userName = getSelectedSecurityName();
        if (!hasText(userName)) {
            return;
        }
        String currentGroup = _vacmData.groupBySecurityName.get(userName);
        if (groupName.equals(currentGroup)) {
            return;
        }
        UserIdentity user = findUserIdentity(userName);
        // The prompt speaks of a change when the user already has a group, and of a new assignment
        // otherwise.
        String prompt = hasText(currentGroup)
                ? "Change VACM group for user '" + user.userName + "' from '" + currentGroup + "' to '" + groupName + "'?"
                : "Assign user '" + user.userName + "' to VACM group '" + groupName + "'?";
        int result = JOptionPane.showConfirmDialog(this, prompt,
                "Change VACM Group", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result == JOptionPane.YES_OPTION) {
            changeVacmGroup(userName, currentGroup, groupName);
        } else {
            // Put the combo back on the user's current group.
            updateVacmGroupCombo(currentGroup, true);
        }
    }


    /**
     * Writes the user's USM group mapping row through buildViewRowBindings, with the user name in
     * its viewName role and the group in its subtree role. Without an old group, the row's storage
     * and createAndGo status are added so the agent creates it; otherwise only the group name
     * column is set.
     */
    private void changeVacmGroup(String userName, String oldGroup, String newGroup) {
        boolean hadOldGroup = hasText(oldGroup);
        SnmpPdu action = buildViewRowBindings(userName, newGroup, !hadOldGroup);
        runVacmUpdate("Updating VACM group...", "change the VACM group", "VACM Group Update Failed", action);
    }


    /**
     * Asks for one new access row and sends it as a createAndGo SET, which creates the group. The
     * form is shown again after each validation error until it succeeds or is cancelled.
     */
    final void createVacmGroup() {
        if (_vacmUpdateInProgress || !_vacmData.accessLoaded) {
            return;
        }
        // The selected user's group is offered as the default name only when it has no access rows
        // yet; an existing group name would fail the duplicate check.
        String initialGroup = currentVacmGroup();
        if (!hasText(initialGroup) || _vacmData.accessByGroup.containsKey(initialGroup)) {
            initialGroup = "";
        }
        JTextField groupField = new JTextField(initialGroup, 22);
        JTextField prefixField = new JTextField("", 22);
        JComboBox matchBox = new JComboBox<>(new String[]{"exact (1)", "prefix (2)"});
        JComboBox levelBox = new JComboBox<>(new String[]{
                "noAuthNoPriv (1)", "authNoPriv (2)", "authPriv (3)"});
        // Index 2 is authPriv; the stored level is the index plus 1, so the choices map to 1, 2
        // and 3.
        levelBox.setSelectedIndex(2);
        JComboBox readBox = createVacmViewNameCombo("");
        JComboBox writeBox = createVacmViewNameCombo("");
        JComboBox notifyBox = createVacmViewNameCombo("");

        JPanel form = new JPanel(new GridBagLayout());
        int row = 0;
        addVacmFormRow(form, row++, "Group name:", groupField);
        addVacmFormRow(form, row++, "Context prefix:", prefixField);
        addVacmFormRow(form, row++, "Context match:", matchBox);
        addVacmFormRow(form, row++, "Security model:", new JLabel("USM (3)"));
        addVacmFormRow(form, row++, "Security level:", levelBox);
        addVacmFormRow(form, row++, "Read view:", readBox);
        addVacmFormRow(form, row++, "Write view:", writeBox);
        addVacmFormRow(form, row++, "Notify view:", notifyBox);
        addVacmFormNote(form, row,
                "View names are optional. New rows are active and non-volatile.");

        // The same form object is shown each time, so the user's entries stay in place after an
        // error.
        while (true) {
            int result = JOptionPane.showConfirmDialog(
                    this, form, "Create VACM Group", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (result != JOptionPane.OK_OPTION) {
                return;
            }

            try {
                AccessEntry entry = new AccessEntry();
                entry.groupName = normalizeName(groupField.getText(), "Group name", false);
                entry.contextPrefix = normalizeName(prefixField.getText(), "Context prefix", true);
                // The security model is fixed at 3 (USM), matching the read-only label on the
                // form.
                entry.securityModel = 3;
                entry.securityLevel = levelBox.getSelectedIndex() + 1;
                entry.contextMatch = matchBox.getSelectedIndex() + 1;
                entry.readView = normalizeName(comboText(readBox), "Read view", true);
                entry.writeView = normalizeName(comboText(writeBox), "Write view", true);
                entry.notifyView = normalizeName(comboText(notifyBox), "Notify view", true);
                // nonVolatile storage, createAndGo row status
                entry.storage = 3;
                entry.status = 4;

                // Compared only with groups known from the last load, by name; a group created by
                // another manager since then is not seen here.
                if (_vacmData.accessByGroup.containsKey(entry.groupName)) {
                    throw new IllegalArgumentException(
                            "A VACM access group named '" + entry.groupName + "' already exists.");
                }

                runVacmUpdate("Creating VACM group...", "create the VACM group",
                        "VACM Group Creation Failed", buildAccessRowBindings(entry));
                return;
            } catch (IllegalArgumentException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(),
                        "Invalid VACM Group", JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    /**
     * Destroys every access row and every security-to-group mapping row of the selected user's
     * group in one SET, after showing the counts and asking for confirmation. View rows are not
     * touched.
     */
    final void deleteVacmGroup() {
        if (_vacmUpdateInProgress) {
            return;
        }
        String groupName = currentVacmGroup();
        if (!hasText(groupName)) {
            return;
        }

        List<AccessEntry> accessRows = _vacmData.accessByGroup.get(groupName);
        int accessCount = accessRows == null ? 0 : accessRows.size();
        int mappingCount = 0;
        // Counts mappings of all security models, not only USM, since buildGroupDeleteRequest
        // destroys all of them.
        for (SecurityGroupMapping mapping : _vacmData.groupMappings) {
            if (groupName.equals(mapping.groupName)) {
                mappingCount++;
            }
        }
        int bindingCount = accessCount + mappingCount;
        // Checked before asking, so an oversized deletion never reaches the confirmation. A group
        // with 500 access rows and 13 mappings needs 513 bindings and is refused.
        if (bindingCount > 512) {
            JOptionPane.showMessageDialog(this,
                    "Deleting this group requires " + bindingCount
                            + " SET bindings; the limit is 512. No rows were changed.",
                    "VACM Group Is Too Large", JOptionPane.ERROR_MESSAGE);
            return;
        }

        int result = JOptionPane.showConfirmDialog(this,
                "Delete VACM group '" + groupName + "'?\n\n"
                        + "This removes " + accessCount + " access policy row"
                        + (accessCount == 1 ? "" : "s") + " and " + mappingCount
                        + " security-to-group mapping" + (mappingCount == 1 ? "" : "s")
                        + ".\nReferenced VACM views will be preserved.",
                "Delete VACM Group", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (result != JOptionPane.YES_OPTION) {
            return;
        }

        try {
            // A group known only from its mappings has no access list, so an empty list is passed.
            // buildGroupDeleteRequest throws if the mappings are empty too.
            List<AccessEntry> safeAccessRows = accessRows == null ? new ArrayList<>() : accessRows;
            runVacmUpdate("Deleting VACM group...", "delete the VACM group",
                    "VACM Group Deletion Failed",
                    buildGroupDeleteRequest(groupName, safeAccessRows, _vacmData.groupMappings));
        } catch (IllegalArgumentException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(),
                    "VACM Group Deletion Failed", JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * Asks for one view subtree row and sends it as a createAndGo SET, showing the form again
     * after each validation error. The selected view's name is offered as the default.
     */
    final void createVacmView() {
        if (_vacmUpdateInProgress || !_vacmData.viewLoaded) {
            return;
        }
        String initialView = selectedVacmViewName();
        if ("No views referenced".equals(initialView)) {
            initialView = "";
        }
        JComboBox viewBox = createVacmViewNameCombo(initialView);
        JTextField subtreeField = new JTextField("", 22);
        JTextField maskField = new JTextField("", 22);
        JComboBox typeBox = new JComboBox<>(new String[]{"included (1)", "excluded (2)"});

        JPanel form = new JPanel(new GridBagLayout());
        int row = 0;
        addVacmFormRow(form, row++, "View name:", viewBox);
        addVacmFormRow(form, row++, "Subtree OID:", subtreeField);
        addVacmFormRow(form, row++, "Mask (hex):", maskField);
        addVacmFormRow(form, row++, "Type:", typeBox);
        addVacmFormNote(form, row,
                "Leave the mask empty for a complete subtree. An unreferenced view will appear here only after an access policy uses its name.");

        while (true) {
            int result = JOptionPane.showConfirmDialog(
                    this, form, "Create VACM View", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (result != JOptionPane.OK_OPTION) {
                return;
            }

            try {
                ViewEntry view = new ViewEntry();
                view.viewName = normalizeName(comboText(viewBox), "View name", false);
                // Both normalizers throw IllegalArgumentException on bad input, which reopens the
                // form with the error message.
                view.subtree = normalizeSubtreeOid(subtreeField.getText());
                view.mask = normalizeHexMask(maskField.getText());
                view.type = typeBox.getSelectedIndex() + 1;
                view.storage = 3;
                view.status = 4;

                // A name and subtree pair is a duplicate only after both subtrees are normalized,
                // so 1.3.6 and .1.3.6 are the same. The mask and type are not compared.
                List<ViewEntry> sameName = _vacmData.viewsByName.get(view.viewName);
                if (sameName != null) {
                    for (ViewEntry existing : sameName) {
                        if (view.subtree.equals(normalizeSubtreeOid(existing.subtree))) {
                            throw new IllegalArgumentException(
                                    "That view name and subtree already exist.");
                        }
                    }
                }

                runVacmUpdate("Creating VACM view...", "create the VACM view",
                        "VACM View Creation Failed", buildViewCreateRequest(view));
                return;
            } catch (IllegalArgumentException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(),
                        "Invalid VACM View", JOptionPane.ERROR_MESSAGE);
            }
        }
    }


	/**
	 * Destroys the selected view subtree row after confirmation. Access rows that name the view
	 * are left as they are.
	 */
	final void deleteVacmView()
	{
		if (_vacmUpdateInProgress || !hasRealSelectedVacmView())
			return;
		String viewName = selectedVacmViewName();
		int modelRow = _vacmViewTable.convertRowIndexToModel(_vacmViewTable.getSelectedRow());
		// The subtree is taken from the displayed text; buildViewDestroyRequest validates it again
		// and throws IllegalArgumentException if it is not numeric.
		String subtree = _vacmViewTable.getModel().getValueAt(modelRow, 2).toString();
		int option = JOptionPane.showConfirmDialog(this,
			"Delete VACM view subtree '" + viewName + "' / " + subtree + "?\n\n"
				+ "Existing access-policy references will remain unchanged.",
			"Delete VACM View", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (option != JOptionPane.YES_OPTION)
			return;
		try
		{
			runVacmUpdate("Deleting VACM view...", "delete the VACM view",
				"VACM View Deletion Failed", buildViewDestroyRequest(viewName, subtree));
		}
		catch (IllegalArgumentException ex)
		{
			JOptionPane.showMessageDialog(this, ex.getMessage(),
				"VACM View Deletion Failed", JOptionPane.ERROR_MESSAGE);
		}
	}


	/**
	 * Returns the view name of the selected view row, or an empty string when nothing is selected
	 * or the cell is empty.
	 */
	private String selectedVacmViewName()
	{
		Object value = null;
		if (_vacmViewTable != null && _vacmViewTable.getSelectedRow() >= 0)
		{
			int row = _vacmViewTable.convertRowIndexToModel(_vacmViewTable.getSelectedRow());
			value = _vacmViewTable.getModel().getValueAt(row, 1);
		}
		return value == null ? "" : value.toString();
	}


	/**
	 * Builds an editable view name combo. The choices are an empty entry first, then the names
	 * referenced by access rows, then the defined view names, then selectedView, with each name
	 * listed once in first-seen order.
	 */
	private JComboBox<String> createVacmViewNameCombo(String selectedView)
	{
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		names.add("");
		for (List<AccessEntry> entries : _vacmData.accessByGroup.values())
		{
			for (AccessEntry entry : entries)
			{
				if (hasText(entry.readView))
					names.add(entry.readView);
				if (hasText(entry.writeView))
					names.add(entry.writeView);
				if (hasText(entry.notifyView))
					names.add(entry.notifyView);
			}
		}
		names.addAll(_vacmData.viewsByName.keySet());
		if (hasText(selectedView))
			names.add(selectedView);

		JComboBox<String> combo = new JComboBox<String>(names.toArray(new String[names.size()]));
		combo.setEditable(true);
		// A null selectedView selects the empty entry.
		combo.setSelectedItem(selectedView == null ? "" : selectedView);
		return combo;
	}


	private static String comboText(JComboBox<?> combo)
	{
		// For an editable combo, the editor item gives the text the user typed even if it was
		// never committed as the selected item.
		Object value = combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
		return value == null ? "" : value.toString();
	}


	/**
	 * Places a label in column 0 and a field in column 1 of row y. Only the field column takes
	 * extra width.
	 */
	private static void addVacmFormRow(JPanel panel, int y, String label, JComponent field)
	{
		GridBagConstraints lc = new GridBagConstraints();
		lc.gridx = 0;
		lc.gridy = y;
		lc.anchor = GridBagConstraints.WEST;
		lc.insets = new Insets(4, 4, 4, 10);
		panel.add(new JLabel(label), lc);

		GridBagConstraints fc = new GridBagConstraints();
		fc.gridx = 1;
		fc.gridy = y;
		fc.weightx = 1.0;
		fc.fill = GridBagConstraints.HORIZONTAL;
		fc.insets = new Insets(4, 0, 4, 4);
		panel.add(field, fc);
	}


	/**
	 * Spans both columns with a small HTML note under the last field row.
	 */
	private static void addVacmFormNote(JPanel panel, int y, String text)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = y;
		c.gridwidth = 2;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(8, 4, 2, 4);
		panel.add(new JLabel("<html><small>" + text + "</small></html>"), c);
	}


	/**
	 * Locks the VACM controls, shows statusText, sets the wait cursor and runs the request on a
	 * VacmUpdateWorker. The lock is set before the buttons are updated, so they read it and
	 * disable themselves.
	 */
	private void runVacmUpdate(String statusText, String actionText, String errorTitle, SnmpPdu request)
	{
		_vacmUpdateInProgress = true;
		_vacmGroupCombo.setEnabled(false);
		updateVacmActionButtons(currentVacmGroup());
		_vacmStatus.setText("\u2014 " + statusText);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		new VacmUpdateWorker(this, request, actionText, errorTitle).execute();
	}


	/**
	 * Index of a USM security-to-group row: security model 3, then the length-prefixed name. For
	 * ab the result is .3.2.97.98.
	 */
	static String nameSubtreeIndex(String name)
	{
		return indexWithPrefix(3, name);
	}


	static String indexWithPrefix(int type, String value)
	{
		// Example: type 1 and value x give .1.1.120.
		return "." + type + lengthPrefixedIndex(value);
	}


	// -93 is the PDU type of the SET request
	static SnmpPdu buildViewRowBindings(String viewName, String subtree, boolean includeStatus)
	{
		// Writes the group name column (column 3) of the USM security-to-group row for the given
		// name. With includeStatus, it adds storage 3 (nonVolatile) and RowStatus 4 (createAndGo)
		// so the agent creates the row.
		String index = nameSubtreeIndex(viewName);
		SnmpPdu pdu = new SnmpPdu(-93);
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.2.1.3" + index, new OctetString(subtree)));
		if (includeStatus)
		{
			pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.2.1.4" + index, new AsnInteger(3)));
			pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.2.1.5" + index, new AsnInteger(4)));
		}
		return pdu;
	}


	static String accessIndex(String groupName, String context,
		int securityModel, int securityLevel)
	{
		// Example: group g, empty context, model 3, level 3 give .1.103.0.3.3. The empty context
		// still adds its zero length.
		return lengthPrefixedIndex(groupName) + lengthPrefixedIndex(context)
			+ "." + securityModel + "." + securityLevel;
	}


	/**
	 * Index of a view tree row: the length-prefixed view name, the number of subtree arcs, then
	 * each arc. View v with subtree .1.3.6 gives .1.118.3.1.3.6.
	 */
	static String subtreeOidIndex(String base, String oid)
	{
		int[] arcs = new Oid(normalizeSubtreeOid(oid)).getValue();
		StringBuilder index = new StringBuilder(lengthPrefixedIndex(base));
		index.append('.').append(arcs.length);
		for (int arc : arcs)
		{
			// Masking to an unsigned long prints an arc above 2147483647, held as a negative int,
			// as its 32-bit unsigned value, such as 4294967295 for -1.
			index.append('.').append(arc & 0xFFFFFFFFL);
		}
		return index.toString();
	}


	// Encodes a string as a length-prefixed OID index of its UTF-8 bytes
	static String lengthPrefixedIndex(String value)
	{
		String safeValue = value == null ? "" : value;
		byte[] bytes = safeValue.getBytes(StandardCharsets.UTF_8);
		// Example: ab gives .2.97.98, and a null or empty value gives .0. A multibyte character
		// adds one arc for each UTF-8 byte.
		StringBuilder index = new StringBuilder(".").append(bytes.length);
		for (byte b : bytes)
		{
			index.append('.').append(b & 0xFF);
		}
		return index.toString();
	}


	/**
	 * Builds a SET for columns 4 to 9 of one access row: match, read view, write view, notify
	 * view, then storage and status. Storage is always 3 (nonVolatile) and status always 4
	 * (createAndGo); the entry's own storage and status fields are not read.
	 */
	static SnmpPdu buildAccessRowBindings(AccessEntry entry)
	{
		String index = accessIndex(entry.groupName, entry.contextPrefix,
			entry.securityModel, entry.securityLevel);
		SnmpPdu pdu = new SnmpPdu(-93);
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.4" + index,
			new AsnInteger(entry.contextMatch)));
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.5" + index,
			new OctetString(entry.readView)));
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.6" + index,
			new OctetString(entry.writeView)));
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.7" + index,
			new OctetString(entry.notifyView)));
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.8" + index,
			new AsnInteger(3)));
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.9" + index,
			new AsnInteger(4)));
		return pdu;
	}

    private final static String vacmAccessTable = ".1.3.6.1.6.3.16.1.4.1";

    private final static String vacmSecurityToGroupTable = ".1.3.6.1.6.3.16.1.2.1";

    private final static String vacmViewTreeFamilyTable = ".1.3.6.1.6.3.16.1.5.2.1";

    // RowStatus and StorageType column values.
    private final static int ROW_CREATE_AND_GO = 4;

    private final static int ROW_DESTROY = 6;

    private final static int STORAGE_NONVOLATILE = 3;

    /**
     * Upper bound on bindings in one group deletion, equal to the 512 limit that deleteVacmGroup
     * checks first.
     */
    private final static int MAX_EDIT_VARBINDS = 512;



    /**
     * Holds the flow key behind setFlowKey and getFlowKey; the static initializer sets it to 16.
     */
    private static int callDepth;


    /**
     * Builds one SET that destroys the access rows and security-to-group mappings belonging to
     * group. Rows of other groups in the lists are skipped. It throws IllegalArgumentException
     * when nothing matches or when more than 512 bindings would be needed.
     */
    static SnmpPdu buildGroupDeleteRequest(String group, List<AccessEntry> accesses,
            List<SecurityGroupMapping> mappings) {
        // -93 is the SET request PDU type
        SnmpPdu request = new SnmpPdu(-93);
        if (accesses != null) {
            for (AccessEntry access : accesses) {
                if (group.equals(access.groupName)) {
                    String index = accessIndex(access.groupName, access.contextPrefix,
                            access.securityModel, access.securityLevel);
                    // Column 9 is the access row's status, set to 6 (destroy).
                    request.addVarBind(new VarBind(vacmAccessTable + ".9" + index, new AsnInteger(ROW_DESTROY)));
                }
            }
        }
        if (mappings != null) {
            for (SecurityGroupMapping mapping : mappings) {
                if (group.equals(mapping.groupName)) {
                    // Column 5 is the mapping's status; the index is the mapping's own security
                    // model followed by its length-prefixed security name.
                    request.addVarBind(new VarBind(vacmSecurityToGroupTable + ".5"
                            + indexWithPrefix(mapping.securityModel, mapping.securityName),
                            new AsnInteger(ROW_DESTROY)));
                }
            }
        }
        if (request.getVarBindCount() == 0) {
            throw new IllegalArgumentException("No access policies or security mappings exist for this group.");
        }
        if (request.getVarBindCount() > MAX_EDIT_VARBINDS) {
            throw new IllegalArgumentException(
                    "Deleting this group requires more than " + MAX_EDIT_VARBINDS + " SET bindings. No rows were changed.");
        }
        return request;
    }


    /**
     * Builds a createAndGo SET for one view tree row: mask as raw bytes (column 3), type (4),
     * storage nonVolatile (5), then status (6).
     */
    static SnmpPdu buildViewCreateRequest(ViewEntry view) {
        String index = subtreeOidIndex(view.viewName, view.subtree);
        SnmpPdu request = new SnmpPdu(-93);
        // An empty mask becomes a zero-length OctetString.
        request.addVarBind(new VarBind(vacmViewTreeFamilyTable + ".3" + index,
                new OctetString(parseMaskBytes(view.mask))));
        request.addVarBind(new VarBind(vacmViewTreeFamilyTable + ".4" + index,
                new AsnInteger(view.type)));
        request.addVarBind(new VarBind(vacmViewTreeFamilyTable + ".5" + index,
                new AsnInteger(STORAGE_NONVOLATILE)));
        request.addVarBind(new VarBind(vacmViewTreeFamilyTable + ".6" + index,
                new AsnInteger(ROW_CREATE_AND_GO)));
        return request;
    }


    /**
     * Destroys one view tree row through its status column (6). The subtree is normalized inside
     * subtreeOidIndex, so bad text throws IllegalArgumentException before any request is built.
     */
    static SnmpPdu buildViewDestroyRequest(String view, String subtree) {
        SnmpPdu request = new SnmpPdu(-93);
        request.addVarBind(new VarBind(vacmViewTreeFamilyTable + ".6" + subtreeOidIndex(view, subtree),
                new AsnInteger(ROW_DESTROY)));
        return request;
    }


    // The flag marks an optional field: the callers pass true for the context prefix and the
    // read, write and notify views ("View names are optional") and false for group and view names.
    static String normalizeName(String value, String fieldName, boolean optional) {
        // Trims the value and limits it to 32 UTF-8 bytes, not characters. Eleven three-byte
        // characters make 33 bytes and are rejected, while 32 ASCII letters pass. A blank required
        // field is rejected, and a blank optional one becomes an empty string.
        String result = value == null ? "" : value.trim();
        int length = result.getBytes(StandardCharsets.UTF_8).length;
        if (!optional && length == 0) throw new IllegalArgumentException(fieldName + " is required.");
        if (length > 32) {
            throw new IllegalArgumentException(fieldName + " must be at most 32 UTF-8 bytes.");
        }
        return result;
    }


    /**
     * Accepts digits separated by dots, with an optional leading dot, and returns the canonical
     * form. 1.3.6 becomes .1.3.6 before the Oid round trip, and 1..3 or 1.3.x is rejected.
     */
    static String normalizeSubtreeOid(String value) {
        String subtree = value == null ? "" : value.trim();
        if (!subtree.matches("\\.?[0-9]+(?:\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Enter a numeric subtree OID such as .1.3.6.1.");
        }
        if (!subtree.startsWith(".")) subtree = "." + subtree;
        for (String part : subtree.substring(1).split("\\.")) {
            try {
                // Each part fits in a long, so 4294967296 is parsed and then rejected by the range
                // test. A part too long even for a long throws NumberFormatException, which gives
                // the same message.
                long subId = Long.parseLong(part);
                if (subId < 0 || subId > 0xffffffffL) throw new NumberFormatException();
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Every subtree OID sub-identifier must be between 0 and 4294967295.");
            }
        }
        try {
            // Any runtime failure from the Oid class is turned into the same
            // IllegalArgumentException the forms catch.
            return new Oid(subtree).toString();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Enter a valid numeric subtree OID.");
        }
    }


    /**
     * Accepts an optional 0x prefix and ignores spaces, colons and hyphens. ff:80 gives 0xFF80,
     * and an empty input gives an empty string.
     */
    static String normalizeHexMask(String value) {
        String mask = value == null ? "" : value.trim();
        if (mask.startsWith("0x") || mask.startsWith("0X")) mask = mask.substring(2);
        mask = mask.replaceAll("[\\s:-]", "");
        if (mask.length() == 0) return "";
        // An odd digit count is rejected, so 0x f, which leaves the single digit f, is an error.
        if (!mask.matches("[0-9a-fA-F]+") || (mask.length() & 1) != 0) {
            throw new IllegalArgumentException("Mask must contain complete hexadecimal bytes.");
        }
        // 32 hex digits is 16 bytes; a 17-byte mask is rejected.
        if (mask.length() > 32) {
            throw new IllegalArgumentException("Mask must be at most 16 bytes.");
        }
        return "0x" + mask.toUpperCase();
    }


    /**
     * Normalizes first, so display text such as FF:80 is accepted as well. 0xFF80 gives the two
     * bytes 0xFF and 0x80.
     */
    static byte[] parseMaskBytes(String mask) {
        String normalized = normalizeHexMask(mask);
        if (normalized.length() == 0) return new byte[0];
        String hex = normalized.substring(2);
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }


    /**
     * Walks to the deepest cause and returns its message, or its toString when the message is
     * blank, so an error dialog shows the root failure, not a wrapper.
     */
    static String vacmUpdateError(Exception e) {
        Throwable cause = e;
        while (cause.getCause() != null) cause = cause.getCause();
        String message = cause.getMessage();
        return hasText(message) ? message : cause.toString();
    }



    /**
     * Null and any text that is not a whole number give 0. Leading and trailing spaces are trimmed
     * first, so " 3" gives 3.
     */
    private static int intValue(SnmpValue value) {
        try {
            if (value == null) {
                return 0;
            } else {
                return Integer.parseInt(value.toString().trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    // Skips the first string component of the row index and returns the second one.
    private static String decodeLastStringIndex(String rowOidText) {
        // The OID must start with USER_NAME_OID, otherwise the result is empty. The rest is read
        // as two length-prefixed strings, engine ID then name, and the second one is returned.
        int[] oidValue = new Oid(rowOidText).getValue();
        int[] baseOid = USER_NAME_OID.getValue();
        if (!startsWith(oidValue, baseOid)) {
            return "";
        }
        ValueReader reader = new ValueReader(Arrays.copyOfRange(oidValue, baseOid.length, oidValue.length));
        reader.nextString();
        return reader.nextString();
    }


    /**
     * True when value begins with every element of prefix; an empty prefix matches any array.
     */
    private static boolean startsWith(int[] value, int[] prefix) {
        if (value.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (value[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }


    // Groups the bindings below the given table entry OID by row index, keyed by column number.
    private static Map<String, RowData> groupRows(VarBind[] bindings, String tableOidText) {
        Map<String, RowData> rows = new LinkedHashMap<String, RowData>();
        int[] tableOid = new Oid(tableOidText).getValue();
        if (bindings == null) {
            return rows;
        }
        for (VarBind binding : bindings) {
            if (binding == null) {
                continue;
            }
            int[] oid = binding.getName().getValue();
            if (!startsWith(oid, tableOid) || oid.length <= tableOid.length + 1) {
                continue;
            }
            int column = oid[tableOid.length];
            int[] index = Arrays.copyOfRange(oid, tableOid.length + 1, oid.length);
            String key = Arrays.toString(index);
            RowData row = rows.get(key);
            if (row == null) {
                row = new RowData(index);
                rows.put(key, row);
            }
            // A later binding for the same row and column replaces the earlier value.
            row.columns.put(column, binding.getValue());
        }
        return rows;
    }


    /**
     * Reads security-to-group rows, whose index is the security model and then the security name.
     * Rows with a blank name or group are dropped. Every kept row goes into groupMappings, but
     * only USM (model 3) rows enter groupBySecurityName, where a later row for the same name
     * overwrites an earlier one.
     */
    static void parseVacmGroups(VacmData data, VarBind[] bindings) {
        for (RowData row : groupRows(bindings, ".1.3.6.1.6.3.16.1.2.1").values()) {
            ValueReader reader = new ValueReader(row.index);
            SecurityGroupMapping mapping = new SecurityGroupMapping();
            mapping.securityModel = reader.nextInt();
            mapping.securityName = reader.nextString();
            mapping.groupName = stringValue(row.columns.get(3));
            mapping.storage = intValue(row.columns.get(4));
            mapping.status = intValue(row.columns.get(5));
            if (!hasText(mapping.securityName) || !hasText(mapping.groupName)) {
                continue;
            }
            data.groupMappings.add(mapping);
            if (mapping.securityModel == 3) {
                data.groupBySecurityName.put(mapping.securityName, mapping.groupName);
            }
        }
    }


    /**
     * Reads access rows, whose index is group name, context prefix, security model and security
     * level, and collects them per group in load order. Rows with a blank group name are dropped.
     */
    static void parseVacmAccess(VacmData data, VarBind[] bindings) {
        for (RowData row : groupRows(bindings, ".1.3.6.1.6.3.16.1.4.1").values()) {
            ValueReader reader = new ValueReader(row.index);
            AccessEntry entry = new AccessEntry();
            entry.groupName = reader.nextString();
            entry.contextPrefix = reader.nextString();
            entry.securityModel = reader.nextInt();
            entry.securityLevel = reader.nextInt();
            entry.contextMatch = intValue(row.columns.get(4));
            entry.readView = stringValue(row.columns.get(5));
            entry.writeView = stringValue(row.columns.get(6));
            entry.notifyView = stringValue(row.columns.get(7));
            entry.storage = intValue(row.columns.get(8));
            entry.status = intValue(row.columns.get(9));
            if (!hasText(entry.groupName)) {
                continue;
            }
            List<AccessEntry> entries = data.accessByGroup.get(entry.groupName);
            if (entries == null) {
                entries = new ArrayList<AccessEntry>();
                data.accessByGroup.put(entry.groupName, entries);
            }
            entries.add(entry);
        }
    }


    /**
     * Reads view tree rows, whose index is the view name followed by the subtree OID, and collects
     * them per view name. Masks are kept as colon-separated hex, which normalizeHexMask can read
     * back.
     */
    static void parseVacmViews(VacmData data, VarBind[] bindings) {
        for (RowData row : groupRows(bindings, ".1.3.6.1.6.3.16.1.5.2.1").values()) {
            ValueReader reader = new ValueReader(row.index);
            ViewEntry entry = new ViewEntry();
            entry.viewName = reader.nextString();
            entry.subtree = reader.nextOid();
            entry.mask = hexValue(row.columns.get(3));
            entry.type = intValue(row.columns.get(4));
            entry.storage = intValue(row.columns.get(5));
            entry.status = intValue(row.columns.get(6));
            if (!hasText(entry.viewName)) {
                continue;
            }
            List<ViewEntry> entries = data.viewsByName.get(entry.viewName);
            if (entries == null) {
                entries = new ArrayList<ViewEntry>();
                data.viewsByName.put(entry.viewName, entries);
            }
            entries.add(entry);
        }
    }


    /**
     * Formats an OctetString as two-digit uppercase hex bytes joined by colons: 0x0F and 0xA0 give
     * 0F:A0, and an empty mask gives an empty string. Other value types fall back to stringValue.
     */
    private static String hexValue(SnmpValue value) {
        if (!(value instanceof OctetString)) {
            return stringValue(value);
        }
        byte[] bytes = ((OctetString) value).getValue();
        StringBuilder builder = new StringBuilder();
        for (byte aByte : bytes) {
            if (builder.length() > 0) {
                builder.append(':');
            }
            int byteValue = aByte & 0xFF;
            if (byteValue < 16) {
                builder.append('0');
            }
            builder.append(Integer.toHexString(byteValue).toUpperCase());
        }
        return builder.toString();
    }


    /**
     * Returns the exception's message, or request failed when there is none or the exception is
     * null.
     */
    static String safeError(Exception e) {
        String message = e == null ? "" : e.getMessage();
        if (!hasText(message)) {
            message = "request failed";
        }
        return message;
    }


    /**
     * Example: timeout gives " (timeout)" with a leading space; a blank message gives an empty
     * string, so it can always be appended.
     */
    static String errorSuffix(String message) {
        if (!hasText(message)) {
            return "";
        }
        return " (" + message + ")";
    }


    /**
     * Opens the menu only for the platform's popup trigger, at the mouse position within the
     * clicked component.
     */
    final void showPopupMenu(MouseEvent e) {
        if (e.isPopupTrigger()) {
            JPopupMenu menu = getPopupMenu();
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }


    /**
     * Builds a new menu on each call with the same user actions as the toolbar, but with separate
     * auth and privacy password items.
     */
    public JPopupMenu getPopupMenu() {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem menuItem = new JMenuItem(MibBrowserUtil.getString("Clone User"));
        menuItem.addActionListener(new CloneUserListener(this));
        menu.add(menuItem);

        menuItem = new JMenuItem(MibBrowserUtil.getString("Activate User"));
        menuItem.addActionListener(new ActivateUserListener(this));
        menu.add(menuItem);

        menu.addSeparator();

        menuItem = new JMenuItem(MibBrowserUtil.getString("Change Authentication Password"));
        menuItem.addActionListener(new ChangeAuthPasswordListener(this));
        menu.add(menuItem);

        menuItem = new JMenuItem(MibBrowserUtil.getString("Change Privacy Password"));
        menuItem.addActionListener(new ChangePrivacyPasswordListener(this));
        menu.add(menuItem);

        menu.addSeparator();

        menuItem = new JMenuItem(MibBrowserUtil.getString("Deactivate User"));
        menuItem.addActionListener(new DeactivateUserListener(this));
        menu.add(menuItem);

        menuItem = new JMenuItem(MibBrowserUtil.getString("Delete User"));
        menuItem.addActionListener(new DeleteUserListener(this));
        menu.add(menuItem);

        return menu;
    }


    public static void setFlowKey(int Flow) {
        callDepth = Flow;
    }


    public static int getFlowKey() {
        return callDepth;
    }


    // Returns 5 while the flow key is unset, otherwise 0.
    public static int checkState() {
        if (getFlowKey() == 0) {
            return 5;
        }
        return 0;
    }


    private static Exception passThrough(Exception e) {
        return e;
    }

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


    /**
     * Example: Read and Notify joined with / give Read/Notify; an empty set gives an empty string.
     */
    private static String join(Set<String> values, String separator) {
        StringBuilder res = new StringBuilder();
        for (String value : values) {
            if (res.length() > 0) res.append(separator);
            res.append(value);
        }
        return res.toString();
    }


    /**
     * Blank values, not only empty ones, get the default.
     */
    private static String emptyAsDefault(String value, String defaultInfo) {
        return hasText(value) ? value : defaultInfo;
    }


    /**
     * Maps 0 to 3 to any, SNMPv1, SNMPv2c and USM labels, and any other value to unknown with the
     * number, such as unknown (7).
     */
    private static String securityModel(int securityModel) {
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
        String[] status = new String[]{"unknown", "active", "notInService", "notReady", "createAndGo", "createAndWait", "destroy"};
        // The array position is the RowStatus code, so 4 gives createAndGo (4). Codes 0 or less
        // and 7 or more give unknown with the number.
        return (rowStatus <= 0 || rowStatus >= status.length) ? "unknown (" + rowStatus + ")" : status[rowStatus] + " (" + rowStatus + ")";
    }


    private static VarBind getVarBind(VarBind[] varBinds, int index) {
        // Returns null for a null array or an index outside it, so the callers need no bounds
        // checks.
        return (varBinds == null || index < 0 || index >= varBinds.length) ? null : varBinds[index];
    }


    private static VarBind requiredVarBind(VarBind[] varBinds, int index) {
        VarBind varBind = getVarBind(varBinds, index);
        // A missing binding becomes a placeholder with OID .0 and an empty string value, so the
        // translators always get a non-null binding.
        return (varBind == null) ? new VarBind(new Oid(".0"), new OctetString("")) : varBind;
    }


    private static String getValue(VarBind[] varBinds, int index) {
        VarBind varBind = getVarBind(varBinds, index);
        // A missing binding gives an empty string, not null.
        return (varBind == null) ? "" : stringValue(varBind.getValue());
    }


    /**
     * Whitespace-only strings count as empty.
     */
    private static boolean hasText(String value) {
        if (value != null)
            return value.trim().length() > 0;
        return false;
    }


    /**
     * OctetString bytes are decoded as UTF-8, so names written through lengthPrefixedIndex read
     * back the same way; any other value uses its toString.
     */
    private static String stringValue(SnmpValue value) {
        if (value == null) return "";
        if (value instanceof OctetString) {
            byte[] bytes = ((OctetString) value).getValue();
            return new String(bytes, StandardCharsets.UTF_8);
        }
        return value.toString();
    }
}
