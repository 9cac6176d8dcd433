/*
 * Builds a Swing panel that lists an SNMP agent's USM users and, for the selected user, shows and
 * edits that user's VACM group, access rows and view subtrees. refresh() clears the cached
 * VacmData and starts a UsmUserTableLoader tagged with a generation number. initTable turns a
 * loaded user table model into display rows through processModel, which also fills _userIdentities
 * in the same row order, so a selected row maps back to a security name. updateVacmDetails redraws
 * the whole VACM area from _vacmData and _vacmMessage each time it is called. User and VACM
 * changes go out as SET PDUs on the shared _session, and the user actions call refresh() to
 * reload.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.priledor.ResultTable;
import com.priledor.ToolBar;
import com.priledor.ToolButton;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserPanel;
import com.fenbetix.app.mibbrowser.chart.SessionHolder;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpSession;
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
import com.ui.DataTable;
import com.fenbetix.app.mibbrowser.IndexHelper;
import com.fenbetix.snmp.SnmpEngine;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.util.TabCloseListener;
import com.fenbetix.snmp.SnmpValue;
import com.table.RowHeaderTable;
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
import java.util.Iterator;
import javax.swing.JTextField;
import java.nio.charset.StandardCharsets;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Meets SessionHolder through endAllSessions, which both closes the session and makes any running
 * user-table load hold an out-of-date generation number.
 */
public class VacmPanel extends MibBrowserPanel implements SessionHolder {
    private static String[] checkFlags;
    // 1.3.6.1.6.3.15.1.2.2.1.13 : usmUserStatus
    public final static Oid ROW_STATUS_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.13");
    // 1.3.6.1.6.3.15.1.2.2.1.4 : usmUserCloneFrom
    public final static Oid CLONE_FROM_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.4");
    // 1.3.6.1.6.3.15.1.2.1.0: usmUserSpinLock
    public final static Oid SPIN_LOCK_OID = new Oid(".1.3.6.1.6.3.15.1.2.1.0");
    // 1.3.6.1.6.3.15.1.2.2.1.3 : usmUserName
    public final static Oid USER_NAME_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.3");

    /**
     * Each entry constant is a table-entry prefix, and each column constant adds the column number
     * to it. A full instance name then adds the row index after the column, which is the layout
     * groupRows splits apart.
     */
    private static final String VACM_GROUP_ENTRY = ".1.3.6.1.6.3.16.1.2.1";
    private static final String VACM_GROUP_NAME_OID = VACM_GROUP_ENTRY + ".3";
    private static final String VACM_GROUP_STORAGE_OID = VACM_GROUP_ENTRY + ".4";
    private static final String VACM_GROUP_STATUS_OID = VACM_GROUP_ENTRY + ".5";
    private static final String VACM_ACCESS_ENTRY = ".1.3.6.1.6.3.16.1.4.1";
    private static final String VACM_ACCESS_MATCH_OID = VACM_ACCESS_ENTRY + ".4";
    private static final String VACM_ACCESS_READ_VIEW_OID = VACM_ACCESS_ENTRY + ".5";
    private static final String VACM_ACCESS_WRITE_VIEW_OID = VACM_ACCESS_ENTRY + ".6";
    private static final String VACM_ACCESS_NOTIFY_VIEW_OID = VACM_ACCESS_ENTRY + ".7";
    private static final String VACM_ACCESS_STORAGE_OID = VACM_ACCESS_ENTRY + ".8";
    private static final String VACM_ACCESS_STATUS_OID = VACM_ACCESS_ENTRY + ".9";
    private static final String VACM_VIEW_ENTRY = ".1.3.6.1.6.3.16.1.5.2.1";
    private static final String VACM_VIEW_MASK_OID = VACM_VIEW_ENTRY + ".3";
    private static final String VACM_VIEW_TYPE_OID = VACM_VIEW_ENTRY + ".4";
    private static final String VACM_VIEW_STORAGE_OID = VACM_VIEW_ENTRY + ".5";
    private static final String VACM_VIEW_STATUS_OID = VACM_VIEW_ENTRY + ".6";
    /**
     * Upper bound on varbinds in one VACM SET. deleteVacmGroup and buildGroupDeleteBindings check
     * the same value as the literal 512.
     */
    private static final int MAX_VACM_SET_BINDINGS = 512;
    
    //data
    SnmpSession _session;
    /**
     * Parent window for the "A row must be selected first." dialog in getSuffix. The other dialogs
     * use MainFrame.getFrame() or this panel.
     */
    Frame _frame;
    /**
     * Cleared by refresh before each reload. getSuffix reads the selected row's index suffix from
     * this model.
     */
    SnmpTableModel _model;
    ResultTable _table;
    JScrollPane _scroll1;
    AgentProperties _agentProp;
    JSplitPane _splitPane;
    JLabel _vacmSummary;
    JLabel _vacmStatus;
    JComboBox<GroupComboItem> _vacmGroupCombo;
    JButton _createVacmGroupButton;
    JButton _deleteVacmGroupButton;
    JButton _createVacmViewButton;
    JButton _deleteVacmViewButton;
    JTable _vacmAccessTable;
    JTable _vacmViewTable;
    /**
     * Holds one identity per row of the processed user model, added in row order by processModel.
     * A model row index is therefore also an index into this list, which getSelectedSecurityName
     * and restoreUserSelection rely on.
     */
    final ArrayList<UserIdentity> _userIdentities = new ArrayList<UserIdentity>();
    /**
     * Replaced with an empty VacmData on every refresh. The parseVacm* methods fill its maps and
     * lists.
     */
    VacmData _vacmData = new VacmData();
    /**
     * While non-null, updateVacmDetails shows this text in the status label and leaves the tables
     * empty. Null means the loaded data can be drawn.
     */
    String _vacmMessage = "VACM details are loading...";
    /**
     * Raised by refresh() and endAllSessions(). Each loader receives the value current when it
     * starts, so a later refresh, or closing the panel, leaves older loaders with a number that no
     * longer matches.
     */
    long _refreshGeneration;
    /**
     * Security name saved by refresh so that restoreUserSelection can select the same user after
     * the reload, even if the row order changes.
     */
    String _selectionToRestore;
    /**
     * True only while updateVacmGroupCombo rebuilds the combo. vacmGroupSelectionChanged returns
     * early during that time, so programmatic item changes are not taken as a user's choice.
     */
    boolean _updatingVacmGroupCombo;
    /**
     * Only read in this class. When true, the group combo is disabled and the group-change, create
     * and delete handlers return at once.
     */
    boolean _vacmUpdateInProgress;

    /**
     * init() runs last so the fields it needs are already set: _agentProp for the agent label and
     * _session for the first refresh.
     */
    public VacmPanel(SnmpSession session, Frame frame, AgentProperties agentProp) {
        _session = session;
        _agentProp = agentProp;
        _frame = frame;
        init();
    }

    public String getTitle() {
        return "USM Users";
    }

    private void init() {
        setLayout(new BorderLayout());
        ToolBar tb = new ToolBar();
        tb.setFloatable(false);
        ToolButton bt;
        bt = new ToolButton(MibBrowserUtil.getString("cloneUser", "Clone"));
        bt.setToolTipText(MibBrowserUtil.getString("snmpCloneUserTip", "Clone the selected user"));
        bt.addActionListener(new CloneUserListener(this));
        tb.add(bt);
        bt = new ToolButton(MibBrowserUtil.getString("enableUser", "Activate"));
        bt.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Activate the selected User"));
        bt.addActionListener(new EnableUserListener(this));
        tb.add(bt);

        bt = new ToolButton(MibBrowserUtil.getString("changeUserPassword", "Password"));
        bt.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Change password of the selected user"));
        bt.addActionListener(new ChangePasswordAction(this));
        tb.add(bt);

        bt = new ToolButton(MibBrowserUtil.getString("disableUser", "Deactivate"));
        bt.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Deactivate the selected User"));
        bt.addActionListener(new DisableUserListener(this));
        tb.add(bt);
        bt = new ToolButton(MibBrowserUtil.getString("deleteUser", "Delete"));
        bt.setToolTipText(MibBrowserUtil.getString("snmpDeleteUserTip", "Delete the selected user"));
        bt.addActionListener(new DeleteUserListener(this));
        // Starts the first load of the user list during construction. The VACM widgets do not
        // exist yet, so the updateVacmDetails call inside refresh returns at its null check.
        refresh();
        tb.add(bt);
        bt = new ToolButton(MibBrowserUtil.getString("refresh", "Refresh"), MibBrowserUtil.getImage("refresh.gif"));
        bt.setToolTipText(MibBrowserUtil.getString("reloadUser", "Reload user list"));
        bt.addActionListener(new RefreshListener(this));
        tb.add(bt);
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(tb, BorderLayout.NORTH);
        mainPanel.add(createAgentInfoPanel(), BorderLayout.CENTER);
        this.add(mainPanel, BorderLayout.NORTH);
    }

    private JPanel createAgentInfoPanel() {
        JPanel panel = new JPanel(new BorderLayout(4, 2));
        // Picks the separator colour in order: the look-and-feel separator colour, then
        // controlShadow, then light grey, so the bottom rule always gets a non-null colour.
        Color separatorColor = UIManager.getColor("Separator.foreground");
        if (separatorColor == null) {
            separatorColor = UIManager.getColor("controlShadow");
        }
        if (separatorColor == null) {
            separatorColor = Color.LIGHT_GRAY;
        }
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, separatorColor),
                BorderFactory.createEmptyBorder(7, 12, 8, 12)));
        // Shows the target agent's address and port from _agentProp as read at construction. A
        // later change to _agentProp does not update this label.
        JLabel agentLabel = new JLabel("Agent address: " + _agentProp.getIpAddress() + "    Port: " + _agentProp.getPort());
        agentLabel.setFont(agentLabel.getFont().deriveFont(Font.BOLD));
        panel.add(agentLabel, BorderLayout.NORTH);
        JTextPane description = new WrappingTextPane(this);
        description.setText("USM user management queries usmUserTable in SNMP-USER-BASED-SM-MIB. "
                + "You can clone users, change credentials or status, and delete users. "
                + "When the agent supports SNMP-VIEW-BASED-ACM-MIB, selecting a user also shows "
                + "its VACM group, access entries, and read, write, and notify view subtrees.");
        description.setEditable(false);
        description.setFocusable(false);
        description.setOpaque(false);
        description.setBorder(null);
        // Shrinks the description font by two points but not below 10. For example, 12 becomes 10,
        // 11 also becomes 10, and 14 becomes 12.
        description.setFont(description.getFont().deriveFont(Math.max(10f, description.getFont().getSize2D() - 2f)));
        Color labelForeground = UIManager.getColor("Label.disabledForeground");
        if (labelForeground != null) {
            description.setForeground(labelForeground);
        }
        StyledDocument doc = description.getStyledDocument();
        SimpleAttributeSet bodyStyle = new SimpleAttributeSet();
        StyleConstants.setLineSpacing(bodyStyle, 0.25f);
        // Applies the extra line spacing over the whole document length, which covers the
        // description text set above.
        doc.setParagraphAttributes(0, doc.getLength(), bodyStyle, false);
        panel.addComponentListener(new PanelResizeListener(this, panel));
        panel.add(description, BorderLayout.CENTER);
        return panel;
    }

    final void refresh() {
        // Reads the selection before the model is cleared below, because clearing it drops the
        // selected row.
        final String selectedUserName = getSelectedSecurityName();
        _selectionToRestore = selectedUserName;
        // The pre-increment gives this load a new number and makes the number held by any earlier
        // loader out of date.
        long refreshGeneration = ++_refreshGeneration;
        _vacmData = new VacmData();
        _vacmMessage = "VACM details are loading...";
        // Redraws at once with empty data and the loading message, so no VACM details of the
        // previous load stay on screen during the reload.
        updateVacmDetails();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if (_model != null) {
            _model.removeAll();
        }
        // The loader receives the default cursor, presumably to put back when it finishes, and the
        // generation it belongs to.
        new UsmUserTableLoader(this, new Cursor(Cursor.DEFAULT_CURSOR), refreshGeneration).start();
    }

    final void enableUser() {
        // rowStatus active(1)
        action("enable", 1);
    }

    final void disableUser() {
        // rowStatus notInService(2)
        action("disable", 2);
    }

    final void deleteUser() {
        // rowStatus destroy(6)
        action("delete", 6);
    }

    /**
     * Sends one SET of usmUserStatus for the selected row with the given RowStatus code. It first
     * skips transitions that would change nothing and then asks for confirmation. On success the
     * list reloads. An error status or an exception shows a dialog and does not reload.
     */
    private void action(String actionStr, int actionCode) {
        String selectedUserId = getSuffix();
        if (selectedUserId == null) {
            return;
        }
        SnmpTableModel model = (SnmpTableModel) _table.getModel();
        int selectedRow = _table.getSelectedRow();
        // Column 4 of the processed model holds text from translateStatus, such as "active (1)" or
        // "not in service (2)". The prefix checks below test that text.
        String statusStr = model.getValueAt(selectedRow, 4).toString();
        String selectedUserName = _table.getValueAt(selectedRow, 0).toString();

        // Disabling a row already shown as "not in service (2)" returns without a dialog. Enabling
        // an "active (1)" row does the same. Delete (6) has no such check.
        if (actionCode == 2
                && statusStr.startsWith("not in")) {
            return;
        }

        if (actionCode == 1 && statusStr.startsWith("active")) {
            return;
        }

        int ret = JOptionPane.showConfirmDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Do you want to " +
                actionStr + " user " + selectedUserName + "?"), "Confirm", JOptionPane.YES_NO_OPTION);
        // 0 is YES_OPTION. Choosing No or closing the dialog cancels the change.
        if (ret != 0)
            return;

        // SetRequest PDU type
        SnmpPdu pdu = new SnmpPdu(-93);
        // The instance OID is the status column followed by the selected row's index suffix.
        pdu.addVarBind(new VarBind(new Oid(ROW_STATUS_OID).append(
                selectedUserId), new AsnInteger(actionCode)));

        try {
            SnmpPdu retPdu = _session.snmpSetRequest(pdu);
            Logger2.debug("PDU:\n" + retPdu);
            if (retPdu.getErrorStatus() != 0) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        MibBrowserUtil.getString("Failed to " + actionStr +
                                " user. Error status code: " + retPdu.getErrorStatus()), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            refresh();
        } catch (Exception e1) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to " + actionStr + " " +
                    "user " + selectedUserName + "."), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private static String[] controlFlags;


    final void cloneUser()
    {
        // getSuffix has already shown an error when no row is selected, so a null suffix just ends
        // the call.
        String suffix = getSuffix();
        if (suffix != null)
        {
            CloneUserDialog dlg = new CloneUserDialog(MainFrame.getFrame());
            dlg.setVisible(true);
            if (!dlg.isOk()) return;
            String user = dlg.getUser();
            if (user == null) return;
            // A blank or whitespace-only new user name cancels without sending anything.
            if (user.trim().length() == 0) return;
            int status = dlg.getMode();
            VarBind spinLockVar = null;
            String engineID = "";
            try
            {
                // Reads the spin lock before the SET. If the GET returns an error status, the
                // clone still goes ahead without it.
                SnmpPdu res = _session.snmpGetRequest(SPIN_LOCK_OID);
                if (res.getErrorStatus() == 0)
                    spinLockVar = res.getFirstVarBind();
                SnmpEngine engine = _session.getSnmpV3Engine();
                if (engine == null)
                {
                    // When the session has no SNMPv3 engine yet, discovery runs first and the
                    // engine is then read again. A null engine after that ends with the "not an
                    // SNMPv3 agent" dialog.
                    SnmpSession.getSnmpV3EngineByDiscovery(_session);
                }
                engine = _session.getSnmpV3Engine();
                if (engine != null)
                {
                    engine = _session.getSnmpV3Engine();
                    byte[] engID = engine.getEngineID();
                    // ISO-8859-1 turns each byte into one char with the same value, so the raw
                    // engine ID bytes reach the index helper unchanged.
                    engineID = new String(engID, 0, engID.length, "ISO-8859-1");

                }
                else
                {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("SNMP Agent is not an SNMPv3 agent."), "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            catch (Exception e)
            {
                Logger2.info("Error:" + e);
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user."), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            String snmpEngIndex = IndexHelper.getIndexString(engineID, "OctetString", false, null);
            String usrIndex = IndexHelper.getIndexString(user, "OctetString", false, null);
            // The new row's index is the engine ID encoded as an OctetString index, followed by
            // the new user name encoded the same way. Both the status and cloneFrom varbinds below
            // use this one index.
            Oid newRow = new Oid(ROW_STATUS_OID).append(snmpEngIndex + usrIndex);

            SnmpPdu set = new SnmpPdu(-93);
            if (spinLockVar != null)
                set.addVarBind(spinLockVar);
            // The row status value comes straight from the clone dialog's mode.
            set.addVarBind(new VarBind(newRow, new AsnInteger(status)));
            // The cloneFrom value is an OID that points at the source row: the usmUserName column
            // followed by the selected user's index suffix.
            set.addVarBind(new VarBind(new Oid(CLONE_FROM_OID).append(snmpEngIndex + usrIndex), new Oid(USER_NAME_OID).append(suffix)));
            try
            {
                SnmpPdu res = _session.snmpSetRequest(set);
                Logger2.debug("PDU:\n" + res);
                if (res.getErrorStatus() != 0)
                {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user. Error status code: " + res.getErrorStatus()), "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                else
                {
                    // The reload starts before the confirmation dialog, so the list refreshes
                    // while the dialog is open.
                    refresh();
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("User has been created."), "Info", JOptionPane.INFORMATION_MESSAGE);
                }
            }
            catch (Exception e)
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user."), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    final void changePassword(int mode)
    {
        String suffix = getSuffix();
        if (suffix != null)
        {
            int row = _table.getSelectedRow();
            SnmpTableModel model = (SnmpTableModel) _table.getModel();
            // Column 1 is read as the user, and column 2 text is read into authType below. Both
            // come from the processed model, not the agent's raw row.
            String user = model.getValueAt(row, 1).toString();

            String selectedAuth = model.getValueAt(row, 2).toString();
            int authType = -1;
            // Maps the column text to a code: "DES" 0, "AES128" 1, "AES192" 2, "AES256" 3,
            // "3DES-EDE" 4. These match the labels translatePriv writes. Any other text, such as
            // "No Priv" or "Unknown", leaves -1.
            if (selectedAuth.equals("DES"))
                authType = 0;
            else if (selectedAuth.equals("AES128"))
                authType = 1;
            else if (selectedAuth.equals("AES192"))
                authType = 2;
            else if (selectedAuth.equals("AES256"))
                authType = 3;
            else if (selectedAuth.equals("3DES-EDE"))
                authType = 4;
            Logger2.debug("user auth:" + user + "; priv: " + authType + "; agent auth:" + _agentProp.getAuth());

            // The first display column is passed to the dialog as the engine ID argument.
            String SNMPengineID = model.getValueAt(row, 0).toString();
            ChangePasswordDialog chdlg = new ChangePasswordDialog(MainFrame.getFrame(), suffix, user, authType, mode, SNMPengineID, _agentProp);
            chdlg.setVisible(true);
            // Keeps whatever agent properties the dialog returns, so later dialogs and actions
            // receive the updated properties.
            _agentProp = chdlg.getAgentProperties();

        }
    }


    private String getSuffix()
    {
        // Returns null only when nothing is selected. Callers treat null as "abort".
        int row = _table.getSelectedRow();
        if (row >= 0)
        {
            // The view row index is used directly against _model.
            return IndexHelper.getIndexSuffix(_model, row);
        }
        else
        {
            JOptionPane.showMessageDialog(_frame, MibBrowserUtil.getString("A row must be selected first."), "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }


    @Override
    public void endAllSessions()
    {
        // The generation is raised even when there is no session, so a pending load is made out of
        // date in every case.
        _refreshGeneration++;
        if (_session == null) return;
        // State 3 returns without calling close().
        if (_session.getState() == 3) return;

        _session.close();
    }


    @Override
    public TabCloseListener getCloseListener()
    {
        // Returns a new listener on each call, bound to this panel.
        return new UserTableCloseListener(this);
    }


    private SnmpTableModel processModel(SnmpTableModel source)
    {
        // The list is cleared and then refilled in the same order as rows are added below. This
        // keeps _userIdentities aligned with the returned model's rows.
        _userIdentities.clear();
        SnmpTableModel model = new UserTableModel(this);
        model.setColumnName(0, "User Name");
        model.setColumnName(1, "Auth Protocol");
        model.setColumnName(2, "Priv Protocol");
        model.setColumnName(3, "Storage");
        model.setColumnName(4, "Status");


        int rowCount = source.getRowCount();
        int sourceRow=0;
        while(sourceRow < rowCount)
        {
            VarBind[] originalRow = source.getRow(sourceRow);
            VarBind[] newRow = new VarBind[5];
            // Source positions 1 and 2 give the two identity strings. A missing varbind reads as
            // "" through getValue.
            String engineID = getValue(originalRow, 1);
            String userName = getValue(originalRow, 2);
            // The varbind at position 2, or else position 1, supplies the OID name kept in display
            // column 0 and used for decoding below.
            VarBind first = getVarBind(originalRow, 2);
            if (first == null)
            {
                first = getVarBind(originalRow, 1);
            }
            // When position 1 is blank, the value is taken instead from the second string encoded
            // in that varbind's OID index, via decodeLastStringIndex.
            if (!hasText(engineID))
            {
                if (first != null)
                {
                    engineID = decodeLastStringIndex(first.getName().toString());
                }
            }
            // When position 2 is blank, it falls back to the first value, so both identity fields
            // have text whenever either does.
            if (!hasText(userName)) userName = engineID;
            _userIdentities.add(new UserIdentity(engineID, userName));
            // Uses the placeholder name ".0" when the row has neither varbind.
            Oid oid = (first != null) ? first.getName() : new Oid(".0");
            newRow[0] = new VarBind(oid, new OctetString(engineID));
            // Source positions 4, 7, 11 and 12 feed the auth, priv, storage and status columns.
            // When a row is too short, requiredVarBind supplies an empty OctetString, which each
            // translate method turns into "Unknown" or "unknown".
            newRow[1] = translateAuth(requiredVarBind(originalRow, 4));
            newRow[2] = translatePriv(requiredVarBind(originalRow, 7));
            newRow[3] = translateStorage(requiredVarBind(originalRow, 11));
            newRow[4] = translateStatus(requiredVarBind(originalRow, 12));

            model.addRow(newRow);

            sourceRow++;
        }

        return model;
    }


    private static String[] cachedStrings;


    /**
     * Privacy protocol identifiers that translatePriv compares against a user's priv column value.
     */
    public static final Oid NO_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.1");

    public static final Oid DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.2");

    public static final Oid TRIPLE_DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.3");

    /**
     * Alternate identifiers in an enterprise subtree. translatePriv gives each one the same label
     * as its standard counterpart.
     */
    public static final Oid TRIPLE_DES_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.1");

    public static final Oid AES128_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.4");

    public static final Oid AES128_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.2");

    public static final Oid AES192_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.20");

    public static final Oid AES192_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.3");

    public static final Oid AES256_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.21");

    public static final Oid AES256_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.4");


    static {
        // Puts a one-element table in place when the class loads. getStringTable() is then
        // non-null, and the translate methods run their full comparison chains unless
        // setStringTable(null) is called later.
        setStringTable(new String[1]);
    }


    /**
     * Authentication protocol identifiers that translateAuth compares against a user's auth column
     * value.
     */
    public static final Oid NO_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.1");

    public static final Oid MD5_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.2");

    public static final Oid SHA_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.3");

    public static final Oid SHA256_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.5");

    public static final Oid SHA512_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.7");

    public static final Oid SHA224_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.4");

    public static final Oid SHA384_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.6");

    

    /**
     * Display labels written by translatePriv. changePassword compares against the same texts when
     * it picks authType.
     */
    public static final String TRIPLE_DES = "3DES-EDE";

    public static final String DES = "DES";

    public static final String AES = "AES128";

    public static final String AES192 = "AES192";

    public static final String AES256 = "AES256";

    
    // Without a string table only the first comparison is kept and decides the last outcome.
    private VarBind translateAuth(VarBind bind) {
        String[] strings = getStringTable();
        // The result keeps the original varbind name and replaces only the value with a label. For
        // example, a value equal to SHA_AUTH_OID gives "HMAC-SHA-1". Any other value, including
        // the empty placeholder, gives "Unknown".
        boolean matched = NO_AUTH_OID.equals(bind.getValue());
        if (strings != null) {
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("No Auth"));
            }
            matched = MD5_AUTH_OID.equals(bind.getValue());
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("HMAC-MD5"));
            }
            matched = SHA_AUTH_OID.equals(bind.getValue());
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("HMAC-SHA-1"));
            }
            matched = SHA256_AUTH_OID.equals(bind.getValue());
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("SHA-256"));
            }
            matched = SHA224_AUTH_OID.equals(bind.getValue());
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("SHA-224"));
            }
            matched = SHA384_AUTH_OID.equals(bind.getValue());
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("SHA-384"));
            }
            matched = SHA512_AUTH_OID.equals(bind.getValue());
        }

        if (matched) {
            return new VarBind(bind.getName(), new OctetString("SHA-512"));
        } else {
            return new VarBind(bind.getName(), new OctetString("Unknown"));
        }
    }


    // Without a string table only the first comparison is kept and decides the last outcome.
    private VarBind translatePriv(VarBind bind) {
        String[] strings = getStringTable();
        SnmpValue value = bind.getValue();
        // The value is read once and compared against each OID in turn. For example,
        // AES128_PRIV_OID_2 gives "AES128", and an unmatched value gives "Unknown".
        boolean matched = NO_PRIV_OID.equals(value);
        if (strings != null) {
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("No Priv"));
            }
            matched = DES_PRIV_OID.equals(value);
            if (matched) {
                return new VarBind(bind.getName(), new OctetString(DES));
            }
            matched = TRIPLE_DES_PRIV_OID.equals(value);
            if (matched) {
                return new VarBind(bind.getName(), new OctetString(TRIPLE_DES));
            }
            matched = TRIPLE_DES_PRIV_OID_2.equals(value);
            if (matched)
            {
                return new VarBind(bind.getName(), new OctetString(TRIPLE_DES));
            }
            matched = AES128_PRIV_OID.equals(value);
            if (matched)
            {
                return new VarBind(bind.getName(), new OctetString(AES));
            }
            matched = AES128_PRIV_OID_2.equals(value);
            if (matched)
            {
                return new VarBind(bind.getName(), new OctetString(AES));
            }
            matched = AES192_PRIV_OID.equals(value);
            if (matched)
            {
                return new VarBind(bind.getName(), new OctetString(AES192));
            }
            matched = AES192_PRIV_OID_2.equals(value);
            if (matched)
            {
                return new VarBind(bind.getName(), new OctetString(AES192));
            }
            matched = AES256_PRIV_OID.equals(value);
            if (matched)
            {
                return new VarBind(bind.getName(), new OctetString(AES256));
            }
            matched = AES256_PRIV_OID_2.equals(value);
        }

        if (matched) {
            return new VarBind(bind.getName(), new OctetString(AES256));
        } else {
            return new VarBind(bind.getName(), new OctetString("Unknown"));
        }
    }


    // Without a string table only the first comparison is kept and decides the last outcome.
    private VarBind translateStatus(VarBind bind) {
        // A missing or non-numeric status reads as 0 and so yields "unknown".
        int statusData = intValue(bind.getValue());
        String[] strings = getStringTable();
        // Only codes 1, 2 and 3 have labels. For example, 6 or 0 both give "unknown".
        boolean matched = statusData == 1;
        if (strings != null) {
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("active (1)"));
            }
            matched = statusData == 2;
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("not in service (2)"));
            }
            matched = statusData == 3;
        }

        if (matched) {
            return new VarBind(bind.getName(), new OctetString("not ready (3)"));
        } else {
            return new VarBind(bind.getName(), new OctetString("unknown"));
        }
    }


    // Without a string table only the first comparison is kept and decides the last outcome.
    private VarBind translateStorage(VarBind bind) {
        String[] strings = getStringTable();
        // The storage value is compared as text and never parsed. "1" matches but "01" does not,
        // and non-numeric text gives "unknown" with no exception.
        String status = bind.getValue().toString();
        // Texts "1" to "5" map to the storage labels. For example, "3" gives "nonVolatile (3)".
        boolean matched = "1".equals(status);
        if (strings != null) {
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("other (1)"));
            }
            matched = "2".equals(status);
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("volatile (2)"));
            }
            matched = "3".equals(status);
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("nonVolatile (3)"));
            }
            matched = "4".equals(status);
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("permanent (4)"));
            }
            matched = "5".equals(status);
        }

        if (matched) {
            return new VarBind(bind.getName(), new OctetString("readOnly (5)"));
        } else {
            return new VarBind(bind.getName(), new OctetString("unknown"));
        }
    }


    private static String[] controlTokens;


    final RowHeaderTable initTable(SnmpTableModel tableModel)
    {
        // The raw model is replaced by the five-column display model before the table is built.
        // This also rebuilds _userIdentities.
        tableModel = processModel(tableModel);
        final RowHeaderTable table = new RowHeaderTable(tableModel);
        table.addMouseListener(new UserTableMouseListener(this));
        table.setCellSelectionEnabled(false);
        // Single selection guarantees at most one selected row, which is what
        // getSelectedSecurityName and getSuffix expect.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowSelectionAllowed(true);
        // UserSelectionListener is notified on every selection change of this table.
        table.getSelectionModel().addListSelectionListener(new UserSelectionListener(this));
        ArrayList selectedDisplayIndices = new ArrayList();
        table.setColumnPreferredWidth(125);
        //Row header starts here
        table.setRowHeaderEnabled(true);
        table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        // Builds 1-based row labels. A non-empty suffix is added after a <TIP> marker. For
        // example, row 0 with suffix ".5.1" gives "1<TIP>Row's Index Suffix: .5.1".
        for (int i = 0; i < tableModel.getRowCount(); i++)
        {
            String indexString = "";

            {
                indexString = IndexHelper.getIndexSuffix(tableModel, i);
                if (indexString.length() > 0)
                    selectedDisplayIndices.add((i + 1) + "<TIP>Row's Index Suffix: " + indexString);
                else
                    selectedDisplayIndices.add("" + (i + 1));
            }
        }
        table.setRowHeaderValues(selectedDisplayIndices);
        //Row header ends here
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Alternates white and light grey row backgrounds.
        table.setAlternate(Color.white, new Color(233, 233, 233), true);
        return table;
    }


    final JPanel createVacmDetailsPanel()
    {
        // Assigns the five VACM fields that updateVacmDetails checks. Until this method runs, that
        // method does nothing.
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createTitledBorder("VACM Access Details"));

        JPanel topPanel = new JPanel(new BorderLayout(8, 0));
        JPanel summaryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        _vacmSummary = new JLabel("Select a USM user to inspect VACM access.");
        summaryPanel.add(_vacmSummary);

        JPanel selectorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 7, 0));
        selectorPanel.add(new JLabel("VACM Group:"));
        _vacmGroupCombo = new javax.swing.JComboBox<GroupComboItem>();
        _vacmGroupCombo.setEditable(false);
        java.awt.Dimension comboSize = _vacmGroupCombo.getPreferredSize();
        // Fixes the combo width at 180 and keeps its natural height. That same height is passed to
        // the action buttons so they line up with the combo.
        _vacmGroupCombo.setPreferredSize(new java.awt.Dimension(180, comboSize.height));
        _vacmGroupCombo.addActionListener(new GroupComboListener(this));
        selectorPanel.add(_vacmGroupCombo);
        summaryPanel.add(selectorPanel);

        JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        _createVacmGroupButton = createVacmActionButton("Create Group", false, comboSize.height,
                    "Create a VACM access group");
        _deleteVacmGroupButton = createVacmActionButton("Delete Group", true, comboSize.height,
                    "Delete the selected VACM group");
        _createVacmGroupButton.addActionListener(new CreateGroupAction(this));
        _deleteVacmGroupButton.addActionListener(new DeleteGroupAction(this));
        actionPanel.add(_createVacmGroupButton);
        actionPanel.add(_deleteVacmGroupButton);

        _vacmStatus = new JLabel();
        summaryPanel.add(_vacmStatus);
        topPanel.add(summaryPanel, BorderLayout.CENTER);
        topPanel.add(actionPanel, BorderLayout.EAST);
        panel.add(topPanel, BorderLayout.NORTH);

        // The eight access columns share width equally, with weight 1 each.
        _vacmAccessTable = createReadOnlyTable(new String[] {"Context", "Match", "Security Model",
                    "Security Level", "Read View", "Write View", "Notify View", "Status" },
                new int[] {1, 1, 1, 1, 1, 1, 1, 1 });
        // The view table's Usage column gets weight 2, so it is twice as wide as each other
        // column.
        _vacmViewTable = createReadOnlyTable(new String[] {"Usage", "View Name", "Subtree", "Mask",
                    "Type", "Storage", "Status" }, new int[] {2, 1, 1, 1, 1, 1, 1 });
        // ViewSelectionListener follows selection in the view table.
        _vacmViewTable.getSelectionModel().addListSelectionListener(new ViewSelectionListener(this));

        _createVacmViewButton = createVacmActionButton("Create View", false, comboSize.height,
                    "Create a VACM view subtree");
        _deleteVacmViewButton = createVacmActionButton("Delete View", true, comboSize.height,
                    "Delete the selected VACM view subtree");
        _createVacmViewButton.addActionListener(new CreateViewAction(this));
        _deleteVacmViewButton.addActionListener(new DeleteViewAction(this));

        JPanel viewActions = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        viewActions.add(_createVacmViewButton);
        viewActions.add(_deleteVacmViewButton);

        JPanel tablesPanel = new JPanel(new GridLayout(2, 1, 0, 4));
        tablesPanel.add(wrapTable("Access entries", _vacmAccessTable));
        tablesPanel.add(wrapTable("Referenced view subtrees", _vacmViewTable, viewActions));
        panel.add(tablesPanel, BorderLayout.CENTER);

        // The first fill runs now that every component exists. It shows the no-selection prompt
        // until a user is chosen.
        updateVacmDetails();
        return panel;
    }


    /**
     * Builds a table whose model is a ReadOnlyTableModel with no rows, and whose columns are laid
     * out by WeightedColumnTable using the given weights.
     */
    private JTable createReadOnlyTable(String[] columns, int[] columnWeights)
    {
        ReadOnlyTableModel model = new ReadOnlyTableModel(this, columns, 0);
        JTable table = new WeightedColumnTable(this, model, columnWeights);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        return table;
    }


    /**
     * Splits the table width in proportion to the weights, with a weight below 1 counted as 1. For
     * example, weights {2,1,1,1,1,1,1} at width 803 give 1606/8=200, then 803/8=100 for each of
     * the next five columns, and the last column gets 803-700=103. The method returns without
     * change if the number of weights differs from the column count or if the table has no width
     * yet.
     */
    static void fitColumnsToWidth(JTable table, int[] columnWeights)
    {
        if (columnWeights == null || columnWeights.length != table.getColumnCount())
            return;
        int tableWidth = table.getWidth();
        if (tableWidth <= 0)
            return;

        int totalWeight = 0;
        for (int i = 0; i < columnWeights.length; i++)
            totalWeight += Math.max(1, columnWeights[i]);

        int allocated = 0;
        for (int i = 0; i < columnWeights.length; i++)
        {
            // The last column takes whatever width is left after rounding
            int width = i == columnWeights.length - 1
                ? tableWidth - allocated
                : (tableWidth * Math.max(1, columnWeights[i])) / totalWeight;
            TableColumn column = table.getColumnModel().getColumn(i);
            // Clamping to the column's minimum width can make the total wider than the table.
            // allocated still adds the uncapped width.
            column.setWidth(Math.max(column.getMinWidth(), width));
            allocated += width;
        }
    }


    private JPanel wrapTable(String title, JTable table)
    {
        return wrapTable(title, table, null);
    }


    /**
     * Puts the title on the left. When rightAction is given, it goes on the right of the same
     * header row, above the scrolling table.
     */
    private JPanel wrapTable(String title, JTable table, JComponent rightAction)
    {
        JPanel panel = new JPanel(new BorderLayout());

        JPanel header = new JPanel(new BorderLayout(8, 0));
        header.add(new JLabel(title), BorderLayout.WEST);
        if (rightAction != null)
            header.add(rightAction, BorderLayout.EAST);
        panel.add(header, BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }


    private JButton createVacmActionButton(String text, boolean destructive, int height, String toolTip)
    {
        JButton button = new JButton(text);
        button.setToolTipText(toolTip);
        button.setMargin(new Insets(2, 8, 2, 8));
        java.awt.Dimension pref = button.getPreferredSize();
        button.setPreferredSize(new java.awt.Dimension(pref.width, height));
        // Destructive buttons take the look-and-feel "Actions.Red" colour, or a fixed dark red
        // when that key is absent.
        if (destructive)
        {
            Color red = javax.swing.UIManager.getColor("Actions.Red");
            if (red == null)
                red = new Color(176, 53, 65);
            button.setForeground(red);
        }
        return button;
    }


    private String getSelectedSecurityName()
    {
        // _table is null until a user table has been installed, so callers such as refresh get
        // null then.
        if (_table == null || _table.getSelectedRow() < 0)
            return null;
        // Converts from view to model order, because _userIdentities follows model rows.
        int modelRow = _table.convertRowIndexToModel(_table.getSelectedRow());
        if (modelRow < 0 || modelRow >= _userIdentities.size())
            return null;
        return _userIdentities.get(modelRow).securityName;
    }


    /**
     * Selects the row whose security name matches the saved one. When there is no saved name or no
     * match, it selects row 0. It then redraws the VACM details.
     */
    final void restoreUserSelection()
    {
        if (_table == null || _table.getRowCount() == 0)
            return;
        int rowToSelect = 0;
        if (hasText(_selectionToRestore))
        {
            for (int row = 0; row < _userIdentities.size(); row++)
            {
                if (_selectionToRestore.equals(_userIdentities.get(row).securityName))
                {
                    rowToSelect = row;
                    break;
                }
            }
        }
        // Turns the model index into a view index. If that gives -1, no row is selected, but the
        // details are still redrawn.
        rowToSelect = _table.convertRowIndexToView(rowToSelect);
        if (rowToSelect >= 0)
            _table.setRowSelectionInterval(rowToSelect, rowToSelect);
        updateVacmDetails();
    }


	final void updateVacmDetails() {
		String securityName;
		// Returns until createVacmDetailsPanel has built all five components. refresh, called
		// during init, reaches this point before then.
		if (_vacmSummary == null || _vacmStatus == null || _vacmGroupCombo == null || _vacmAccessTable == null || _vacmViewTable == null)
			return;
		DefaultTableModel access = (DefaultTableModel) _vacmAccessTable.getModel();
		DefaultTableModel views = (DefaultTableModel) _vacmViewTable.getModel();
		// Both tables are emptied first, so every return path below leaves no stale rows.
		access.setRowCount(0);
		views.setRowCount(0);

		securityName = getSelectedSecurityName();
		if (!hasText(securityName)) {
			_vacmSummary.setText("Select a USM user to inspect VACM access.");
			_vacmStatus.setText("");
			updateVacmGroupCombo(null, false);
			updateVacmActionButtons(null);
			return;
		}

		UserIdentity user = findUserIdentity(securityName);
		// groupBySecurityName holds only security model 3 mappings, as filled by parseVacmGroups.
		String groupName = (String) _vacmData.groupBySecurityName.get(securityName);
		_vacmSummary.setText(userSummary(user));
		// Buttons are updated before the message check, so they follow the selection even while
		// data is loading.
		updateVacmActionButtons(groupName);
		if (_vacmMessage != null) {
			// A pending status message replaces the tables until the data is loaded
			_vacmStatus.setText("\u00e2\u20ac\u201d " + _vacmMessage);
			// While loading, the combo stays disabled until both group mappings and access rows
			// have loaded.
			updateVacmGroupCombo(groupName, _vacmData.groupLoaded && _vacmData.accessLoaded);
			return;
		}
		if (!hasText(groupName)) {
			// Shows a fixed prefix and a note. The combo is rebuilt with the placeholder and may
			// be enabled, so a group can be assigned.
			_vacmStatus.setText("\u00e2\u20ac\u201d No USM VACM group mapping.");
			updateVacmGroupCombo(null, true);
			return;
		}
		_vacmStatus.setText("");

		
		
		updateVacmGroupCombo(groupName, true);

		
		List<VacmAccessEntry> entries = (List<VacmAccessEntry>) _vacmData.accessByGroup.get(groupName);
		if (entries == null || entries.isEmpty()) {
			// Fills all eight columns so the placeholder row matches the table width.
			access.addRow(new Object[] { "No access entries", "", "", "", "", "", "", "" });
			
			return;
		}
		
		// View name -> kinds of access (Read/Write/Notify) that reference it
		LinkedHashMap<String, Set<String>> usedViews = new LinkedHashMap<String, Set<String>>();
		
		for (VacmAccessEntry entry : entries)
		{
			// An empty context prefix is shown as "<empty>". The match, model, level and status
			// codes are shown as "name (code)" labels.
			access.addRow(new Object[] { emptyAsDefault(entry.contextPrefix, "<empty>"), vacmMatch(entry.contextMatch),securityModel(entry.securityModel), securityLevel(entry.securityLevel), entry.readView, entry.writeView, entry.notifyView, 
							rowStatus(entry.status) });
			
			addUsage(usedViews, entry.readView, "Read");
			addUsage(usedViews, entry.writeView, "Write");
			addUsage(usedViews, entry.notifyView, "Notify");
		}

		
		if (usedViews.isEmpty()) {
			views.addRow(new Object[] { "", "No views referenced", "", "", "", "", "" });
			return;
		}

		
		for (Map.Entry<String, Set<String>> usageEntry : usedViews.entrySet()) {
			
			List<VacmViewEntry> viewEntries = (List<VacmViewEntry>) _vacmData.viewsByName.get(usageEntry.getKey());
			// Joins the usages in insertion order. For example, {Read, Write} becomes
			// "Read/Write".
			String usage = join(usageEntry.getValue(), "/");
			if (viewEntries == null || viewEntries.isEmpty()) {
				
				// A view name used by an access row but with no loaded subtree rows still gets a
				// line, so the missing definition is visible.
				views.addRow(new Object[] { usage, usageEntry.getKey(), "No subtree definitions", "" , "", "", "" });
				
				continue;
			}
			
			Set<String> seen = new LinkedHashSet<String>();
			for (VacmViewEntry view : viewEntries) {
				
				// Skip duplicate subtree/mask/type rows of the same view
				String key = view.subtree + "\000" + view.mask + "\000" + view.type;
				// The NUL separators stop different field splits from forming the same key. Only
				// the first of identical subtree/mask/type rows is shown.
				if (!seen.add(key))
					continue;
				views.addRow(new Object[] {
								usage,
								view.viewName,
								view.subtree,
								
								emptyAsDefault(view.mask, "complete subtree"),
								
								viewType(view.type),
								
								storageType(view.storage),
								
								rowStatus(view.status) });
				
				
			}
			
			
		}
	}


	/**
	 * Searches the list in order and returns the first identity whose security name matches.
	 */
	private UserIdentity findUserIdentity(String securityName) {
		for (UserIdentity user : _userIdentities) {
			
			if (securityName.equals(user.securityName))
				return user;
			
		}
		// When there is no match, returns a new identity that uses the security name for both
		// fields, so userSummary still has text to show.
		return new UserIdentity(securityName, securityName);
		
	}


	private String userSummary(UserIdentity user) {
		return "User: " + user.userName + "    Security name: " + user.securityName;
		
	}


	
	/**
	 * Rebuilds the combo items from the loaded access groups and selects the given group. The
	 * guard flag is reset in finally, so an exception cannot leave later user choices ignored.
	 */
	private void updateVacmGroupCombo(String selectedGroup, boolean enabled) {
		_updatingVacmGroupCombo = true;
		try {
			_vacmGroupCombo.removeAllItems();
			
			// The "Select a group..." placeholder, which has a null group, is added only when no
			// group is given.
			if (!hasText(selectedGroup)) {
				_vacmGroupCombo.addItem(new GroupComboItem(null, "Select a group..."));
				
			}
			
			List<String> groupNames = collectGroupNames(_vacmData.accessByGroup, selectedGroup);
			// Starts at 0, the placeholder, when there is no group. When a group is given, it
			// starts at -1, so a group missing from the list leaves the selection untouched.
			int selectedIndex = hasText(selectedGroup) ? -1 : 0;
			
			for (String name : groupNames) {
				_vacmGroupCombo.addItem(new GroupComboItem(name, name));
				
				if (name.equals(selectedGroup))
					selectedIndex = _vacmGroupCombo.getItemCount() - 1;
			}
			
			if (selectedIndex >= 0)
				_vacmGroupCombo.setSelectedIndex(selectedIndex);
			
		} finally {
			
			_updatingVacmGroupCombo = false;
		}
		// Enabled only when the caller allows it, no VACM update is running, and
		// hasAlternativeVacmGroup agrees for the selected group.
		_vacmGroupCombo.setEnabled(enabled && !_vacmUpdateInProgress && hasAlternativeVacmGroup(selectedGroup));
	}


	final void vacmGroupSelectionChanged() {
		// Ignores events from programmatic rebuilds and from changes made while an update is
		// running.
		if (_updatingVacmGroupCombo || _vacmUpdateInProgress) {
			return;
		}
		Object selected = _vacmGroupCombo.getSelectedItem();
		if (!(selected instanceof GroupComboItem)) {
			return;
		}
		String newGroup = ((GroupComboItem) selected).group;
		// The placeholder item carries a null group, so choosing it does nothing.
		if (!hasText(newGroup)) {
			return;
		}
		String securityName = getSelectedSecurityName();
		if (!hasText(securityName)) {
			return;
		}
		String currentGroup = _vacmData.groupBySecurityName.get(securityName);
		if (newGroup.equals(currentGroup)) {
			return;
		}
		UserIdentity identity = findUserIdentity(securityName);
		String message = hasText(currentGroup)
				? "Change VACM group for user '" + identity.userName + "' from '" + currentGroup
						+ "' to '" + newGroup + "'?"
				: "Assign user '" + identity.userName
						+ "' to VACM group '" + newGroup + "'?";
		int choice = JOptionPane.showConfirmDialog(this, message, "Change VACM Group", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (choice != JOptionPane.YES_OPTION) {
			// On decline, the combo is rebuilt around the current group. The guard flag keeps that
			// rebuild from calling this method again.
			updateVacmGroupCombo(currentGroup, true);
			return;
		}
		changeVacmGroup(securityName, currentGroup, newGroup);
	}


	/**
	 * The last argument is true when the user had no group before.
	 */
	private void changeVacmGroup(String securityName, String currentGroup, String newGroup) {
		runVacmUpdate("Updating VACM group...", "change the VACM group", "VACM Group Update Failed",
				buildGroupMappingPdu(securityName, newGroup, !hasText(currentGroup)));
	}


	final void createVacmGroup() {
		// Returns until access rows have loaded, since the duplicate-name check below depends on
		// them.
		if (_vacmUpdateInProgress || !_vacmData.accessLoaded) {
			return;
		}
		String selectedGroup = currentVacmGroup();
		// Suggests the combo's current group name only when it has no access rows yet. Otherwise
		// the field starts empty.
		String proposedGroup = hasText(selectedGroup) && !_vacmData.accessByGroup.containsKey(selectedGroup)
				? selectedGroup
				: "";
		JTextField groupNameField = new JTextField(proposedGroup, 22);
		JTextField contextPrefixField = new JTextField("", 22);
		JComboBox<String> contextMatchCombo = new JComboBox<>(new String[] {
				"exact (1)",
				"prefix (2)"
		});
		JComboBox<String> securityLevelCombo = new JComboBox<>(new String[] {
				"noAuthNoPriv (1)",
				"authNoPriv (2)",
				"authPriv (3)"
		});
		securityLevelCombo.setSelectedIndex(2); // default to authPriv
		JComboBox<String> readViewCombo = createVacmViewNameCombo("");
		JComboBox<String> writeViewCombo = createVacmViewNameCombo("");
		JComboBox<String> notifyViewCombo = createVacmViewNameCombo("");

		JPanel form = new JPanel(new GridBagLayout());
		int row = 0;
		addVacmFormRow(form, row++, "Group name:", groupNameField);
		addVacmFormRow(form, row++, "Context prefix:", contextPrefixField);
		addVacmFormRow(form, row++, "Context match:", contextMatchCombo);
		addVacmFormRow(form, row++, "Security model:", new JLabel("USM (3)"));
		addVacmFormRow(form, row++, "Security level:", securityLevelCombo);
		addVacmFormRow(form, row++, "Read view:", readViewCombo);
		addVacmFormRow(form, row++, "Write view:", writeViewCombo);
		addVacmFormRow(form, row++, "Notify view:", notifyViewCombo);
		addVacmFormNote(form, row, "View names are optional. New rows are active and non-volatile.");

		// The same form object is shown again after each validation error, so the values the user
		// entered stay in place.
		while (true) {
			int result = JOptionPane.showConfirmDialog(this, form, "Create VACM Group", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (result != JOptionPane.OK_OPTION) {
				return;
			}
			try {
				VacmAccessEntry entry = new VacmAccessEntry();
				entry.groupName = normalizeName(groupNameField.getText(), "Group name", true);
				entry.contextPrefix = normalizeName(contextPrefixField.getText(), "Context prefix", false);
				entry.securityModel = 3;
				// Adding 1 to the combo index gives the code in each label. For example, index 2
				// "authPriv (3)" gives 3.
				entry.securityLevel = securityLevelCombo.getSelectedIndex() + 1;
				entry.contextMatch = contextMatchCombo.getSelectedIndex() + 1;
				entry.readView = normalizeName(comboText(readViewCombo), "Read view", false);
				entry.writeView = normalizeName(comboText(writeViewCombo), "Write view", false);
				entry.notifyView = normalizeName(comboText(notifyViewCombo), "Notify view", false);
				entry.storage = 3;
				// Storage 3 and status 4 are the codes rowStatus and storageType show as
				// nonVolatile and createAndGo.
				entry.status = 4;
				// The duplicate check uses only the access groups loaded at refresh time.
				if (_vacmData.accessByGroup.containsKey(entry.groupName)) {
					throw new IllegalArgumentException("A VACM access group named '" + entry.groupName + "' already exists.");
				}
				runVacmUpdate("Creating VACM group...", "create the VACM group", "VACM Group Creation Failed",
						buildAccessRowPdu(entry));
				return;
			} catch (IllegalArgumentException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Invalid VACM Group", JOptionPane.ERROR_MESSAGE);
			}
		}
	}


	final void deleteVacmGroup() {
		if (_vacmUpdateInProgress) {
			return;
		}
		String groupName = currentVacmGroup();
		if (!hasText(groupName)) {
			return;
		}
		// Counts access rows and security-to-group mappings, both to word the confirmation and to
		// check the binding limit.
		int policyCount = 0;
		List policies = _vacmData.accessByGroup.get(groupName);
		if (policies != null) {
			policyCount = policies.size();
		}
		int mappingCount = 0;
		Iterator iter = _vacmData.groupMappings.iterator();
		while (iter.hasNext()) {
			SecurityMapping mapping = (SecurityMapping) iter.next();
			if (groupName.equals(mapping.groupName)) {
				mappingCount++;
			}
		}
		int bindingCount = policyCount + mappingCount;
		// Refuses before any dialog or network call. For example, 500 access rows and 13 mappings
		// make 513 bindings, which is over the limit.
		if (bindingCount > 512) {
			JOptionPane.showMessageDialog(this,
					"Deleting this group requires " + bindingCount
							+ " SET bindings; the limit is 512. No rows were changed.",
					"VACM Group Is Too Large", JOptionPane.ERROR_MESSAGE);
			return;
		}
		int result = JOptionPane.showConfirmDialog(this,
				"Delete VACM group '" + groupName + "'?\n\n"
						+ "This removes " + policyCount + " access policy row" + (policyCount == 1 ? "" : "s")
						+ " and " + mappingCount + " security-to-group mapping"
						+ (mappingCount == 1 ? "" : "s") + ".\n"
						+ "Referenced VACM views will be preserved.",
				"Delete VACM Group", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		try {
			// A group with no access rows passes an empty list. If it has no mappings either, the
			// builder throws and its message is shown below.
			List accesses = policies == null ? new ArrayList() : policies;
			runVacmUpdate("Deleting VACM group...", "delete the VACM group", "VACM Group Deletion Failed",
					buildGroupDeleteBindings(groupName, accesses, _vacmData.groupMappings));
		} catch (IllegalArgumentException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), "VACM Group Deletion Failed", JOptionPane.ERROR_MESSAGE);
		}
	}


	final void createVacmView() {
		// Returns until view rows have loaded, since the duplicate check below uses them.
		if (_vacmUpdateInProgress || !_vacmData.viewLoaded) {
			return;
		}
		String selected = selectedVacmViewName();
		// "No views referenced" is the placeholder text from the view table, so it is not offered
		// as a name.
		String proposedView = "No views referenced".equals(selected) ? "" : selected;
		JComboBox<String> viewNameCombo = createVacmViewNameCombo(proposedView);
		JTextField subtreeField = new JTextField("", 22);
		JTextField maskField = new JTextField("", 22);
		JComboBox<String> typeCombo = new JComboBox<>(new String[] {
				"included (1)",
				"excluded (2)"
		});

		JPanel form = new JPanel(new GridBagLayout());
		int row = 0;
		addVacmFormRow(form, row++, "View name:", viewNameCombo);
		addVacmFormRow(form, row++, "Subtree OID:", subtreeField);
		addVacmFormRow(form, row++, "Mask (hex):", maskField);
		addVacmFormRow(form, row++, "Type:", typeCombo);
		addVacmFormNote(form, row, "Leave the mask empty for a complete subtree. An unreferenced view will appear here only after an access policy uses its name.");

		while (true) {
			int result = JOptionPane.showConfirmDialog(this, form, "Create VACM View", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (result != JOptionPane.OK_OPTION) {
				return;
			}
			try {
				VacmViewEntry entry = new VacmViewEntry();
				entry.viewName = normalizeName(comboText(viewNameCombo), "View name", true);
				entry.subtree = normalizeSubtreeOid(subtreeField.getText());
				entry.mask = normalizeMask(maskField.getText());
				entry.type = typeCombo.getSelectedIndex() + 1;
				entry.storage = 3;
				entry.status = 4;
				List viewEntries = _vacmData.viewsByName.get(entry.viewName);
				if (viewEntries != null) {
					Iterator iter = viewEntries.iterator();
					while (iter.hasNext()) {
						VacmViewEntry existing = (VacmViewEntry) iter.next();
						// A duplicate is the same view name with the same normalized subtree. Mask
						// and type are not compared, because the row index comes from the name and
						// the subtree only.
						if (entry.subtree.equals(normalizeSubtreeOid(existing.subtree))) {
							throw new IllegalArgumentException("That view name and subtree already exist.");
						}
					}
				}
				runVacmUpdate("Creating VACM view...", "create the VACM view", "VACM View Creation Failed",
						buildViewPdu(entry));
				return;
			} catch (IllegalArgumentException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Invalid VACM View", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

  private static String[] runtimeFlags;


  /**
   * Returns a SET that destroys every access row and every security mapping whose group name
   * matches, access rows first. Rows from other groups in the lists are skipped, so whole tables
   * can be passed in. It throws IllegalArgumentException, sending nothing, when there are no
   * matches or more than 512 bindings.
   */
  static SnmpPdu buildGroupDeleteBindings(String groupName, List<VacmAccessEntry> accesses,
      List<SecurityMapping> mappings) {
    // -93 is the SET request PDU type
    SnmpPdu pdu = new SnmpPdu(-93);
    if (accesses != null) {
      for (VacmAccessEntry entry : accesses) {
        if (groupName.equals(entry.groupName)) {
          // The access index is built from the group name, context prefix, security model and
          // security level, and added to the access status column.
          String index = accessIndex(entry.groupName, entry.contextPrefix,
              entry.securityModel, entry.securityLevel);
          // row status destroy(6)
          pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.9" + index,
              new AsnInteger(6)));
        }
      }
    }
    if (mappings != null) {
      for (SecurityMapping mapping : mappings) {
        if (groupName.equals(mapping.groupName)) {
          // The mapping index is the security model followed by the security name, added to the
          // group status column.
          String index = indexedNameSuffix(mapping.securityModel, mapping.securityName);
          pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.2.1.5" + index,
              new AsnInteger(6)));
        }
      }
    }
    if (pdu.getVarBindCount() == 0) {
      throw new IllegalArgumentException(
          "No access policies or security mappings exist for this group.");
    }
    if (pdu.getVarBindCount() > 512) {
      throw new IllegalArgumentException(
          "Deleting this group requires more than 512 SET bindings. No rows were changed.");
    }
    return pdu;
  }


  /**
   * Creates or overwrites one view subtree row in a single SET, setting mask, type, storage and
   * status under the same name-and-subtree index. An empty mask becomes a zero-length OctetString.
   */
  static SnmpPdu buildViewEntryPdu(VacmViewEntry entry) {
    String index = subtreeIndex(entry.viewName, entry.subtree);
    SnmpPdu pdu = new SnmpPdu(-93);
    pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.5.2.1.3" + index,
        new OctetString(hexToBytes(entry.mask))));
    pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.5.2.1.4" + index,
        new AsnInteger(entry.type)));
    // storage type nonVolatile(3)
    pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.5.2.1.5" + index,
        new AsnInteger(3)));
    // row status createAndGo(4)
    pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.5.2.1.6" + index,
        new AsnInteger(4)));
    return pdu;
  }


  /**
   * A single-varbind SET that sets status destroy (6) on the row for this view name and subtree.
   */
  static SnmpPdu buildViewDestroy(String viewName, String subtree) {
    SnmpPdu pdu = new SnmpPdu(-93);
    pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.5.2.1.6" + subtreeIndex(viewName, subtree),
        new AsnInteger(6)));
    return pdu;
  }


  /**
   * Trims the value and limits it by UTF-8 byte length, not character count. For example, eleven
   * 3-byte characters are 33 bytes and are rejected. Null counts as empty and is allowed unless
   * the field is required.
   */
  static String normalizeName(String value, String fieldName, boolean required) {
    String normalized = value == null ? "" : value.trim();
    int bytes = normalized.getBytes(StandardCharsets.UTF_8).length;
    if (required && bytes == 0) {
      throw new IllegalArgumentException(fieldName + " is required.");
    }
    if (bytes > 32) {
      throw new IllegalArgumentException(fieldName + " must be at most 32 UTF-8 bytes.");
    }
    return normalized;
  }


  static String normalizeSubtreeOid(String value) {
    String normalized = value == null ? "" : value.trim();
    if (!normalized.matches("\\.?[0-9]+(?:\\.[0-9]+)*")) {
      throw new IllegalArgumentException("Enter a numeric subtree OID such as .1.3.6.1.");
    }
    normalized = normalized.startsWith(".") ? normalized : "." + normalized;
    for (String arc : normalized.substring(1).split("\\.")) {
      try {
        // Each arc must fit in 32 bits unsigned. 4294967296, and digit strings too long for a
        // long, both end up as the same range message.
        long value32 = Long.parseLong(arc);
        if (value32 < 0 || value32 > 0xFFFFFFFFL) {
          throw new NumberFormatException();
        }
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException(
            "Every subtree OID sub-identifier must be between 0 and 4294967295.");
      }
    }
    try {
      // The result uses Oid's own text form, so equal OIDs written differently compare equal in
      // createVacmView.
      return new Oid(normalized).toString();
    } catch (RuntimeException e) {
      throw new IllegalArgumentException("Enter a valid numeric subtree OID.");
    }
  }


  /**
   * Strips a 0x prefix and any whitespace, colons or hyphens, then requires whole hex bytes, at
   * most 16 of them. For example, "ff:00" gives "0xFF00", "0xf" fails for odd length, and blank
   * input gives "".
   */
  static String normalizeMask(String value) {
    String normalized = value == null ? "" : value.trim();
    if (normalized.startsWith("0x") || normalized.startsWith("0X")) {
      normalized = normalized.substring(2);
    }
    normalized = normalized.replaceAll("[\\s:-]", "");
    if (normalized.length() == 0) {
      return "";
    }
    if (!normalized.matches("[0-9a-fA-F]+") ||
        (normalized.length() & 1) != 0) {
      throw new IllegalArgumentException("Mask must contain complete hexadecimal bytes.");
    }
    if (normalized.length() > 32) {
      throw new IllegalArgumentException("Mask must be at most 16 bytes.");
    }
    return "0x" + normalized.toUpperCase();
  }


  /**
   * Runs the text through normalizeMask first, so any accepted form decodes. For example, "FF:0A"
   * gives the bytes 0xFF and 0x0A, and "" gives an empty array.
   */
  static byte[] hexToBytes(String value) {
    String hex = normalizeMask(value);
    if (hex.length() == 0) {
      return new byte[0];
    }
    hex = hex.substring(2);
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
    }
    return bytes;
  }


  /**
   * Walks to the innermost cause. It returns that cause's message, or the cause's toString() when
   * the message is blank.
   */
  static String vacmUpdateError(Exception e) {
    Throwable cause = e;
    while (cause.getCause() != null) {
      cause = cause.getCause();
    }
    String message = cause.getMessage();
    return hasText(message) ? message : cause.toString();
  }


  /**
   * Skips blank view names. The LinkedHashSet collapses repeats and keeps the order in which
   * usages were first added.
   */
  private static void addUsage(Map<String, Set<String>> target, String key, String usage) {
      if (!hasText(key)) return;
      Set<String> set = target.get(key);
      if (set == null) {
          set = new LinkedHashSet<>();
          target.put(key, set);
      }
      set.add(usage);
  }


  /**
   * Puts the delimiter only between values. An empty set gives "".
   */
  private static String join(Set<String> values, String delimiter) {
      StringBuilder builder = new StringBuilder();
      for (String value : values) {
          if (builder.length() > 0) builder.append(delimiter);
          builder.append(value);
      }
      return builder.toString();
  }


  private static String emptyAsDefault(String value, String defaultValue) {
      return hasText(value) ? value : defaultValue;
  }


  /**
   * Codes 0 to 3 get names. Any other code is shown as "unknown (n)" rather than rejected, and the
   * same holds for the label helpers below.
   */
  private static String securityModel(int securityModel) {
      if (securityModel == 0) return "any (0)";
      if (securityModel == 1) return "SNMPv1 (1)";
      if (securityModel == 2) return "SNMPv2c (2)";
      if (securityModel == 3) return "USM (3)";
      return "unknown (" + securityModel + ")";
  }


  private static String securityLevel(int securityLevel) {
      if (securityLevel == 1) return "noAuthNoPriv (1)";
      if (securityLevel == 2) return "authNoPriv (2)";
      if (securityLevel == 3) return "authPriv (3)";
      return "unknown (" + securityLevel + ")";
  }


  private static String vacmMatch(int match) {
      if (match == 1) return "exact (1)";
      if (match == 2) return "prefix (2)";
      return "unknown (" + match + ")";
  }


  private static String viewType(int type) {
      if (type == 1) return "included (1)";
      if (type == 2) return "excluded (2)";
      return "unknown (" + type + ")";
  }


  private static String storageType(int type) {
      if (type == 1) return "other (1)";
      if (type == 2) return "volatile (2)";
      if (type == 3) return "nonVolatile (3)";
      if (type == 4) return "permanent (4)";
      if (type == 5) return "readOnly (5)";
      return "unknown (" + type + ")";
  }


  /**
   * Index 0 is never used, because status must be above 0. For example, 4 gives "createAndGo (4)",
   * while 0 and 7 give "unknown (0)" and "unknown (7)".
   */
  private static String rowStatus(int status) {
      String[] names = {
              "unknown",
              "active",
              "notInService",
              "notReady",
              "createAndGo",
              "createAndWait",
              "destroy"
      };
      if (status > 0 && status < names.length) {
          return names[status] + " (" + status + ")";
      }
      return "unknown (" + status + ")";
  }


  /**
   * Returns null for a null array or an index out of range, so short rows never throw.
   */
  private static VarBind getVarBind(VarBind[] varBinds, int index) {
      if (varBinds == null || index < 0 || index >= varBinds.length) {
          return null;
      }
      return varBinds[index];
  }


  private static VarBind requiredVarBind(VarBind[] varBinds, int index) {
      VarBind varBind = getVarBind(varBinds, index);
      // Supplies a placeholder varbind named ".0" with an empty OctetString, so the translate
      // methods always receive a non-null bind.
      return varBind == null ? new VarBind(new Oid(".0"), new OctetString("")) : varBind;
  }


  private static String getValue(VarBind[] varBinds, int index) {
      VarBind varBind = getVarBind(varBinds, index);
      return varBind == null ? "" : stringValue(varBind.getValue());
  }


  /**
   * Whitespace-only text counts as empty.
   */
  private static boolean hasText(String value) {
      return value != null && value.trim().length() > 0;
  }


  /**
   * OctetString bytes are decoded as UTF-8. Other values use toString(), and null gives "".
   */
  private static String stringValue(SnmpValue value) {
      if (value == null) return "";
      if (value instanceof OctetString) {
          byte[] bytes = ((OctetString) value).getValue();
          return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
      }
      return value.toString();
  }


    /**
     * Parses the value's text form after trimming. For example, " 2 " gives 2, while null, "" or
     * non-numeric text gives 0.
     */
    private static int intValue(final SnmpValue value)
    {
        try
        {
            if (value == null)
            {
                return 0;
            }
            return Integer.parseInt(value.toString().trim());
        }
        catch (final NumberFormatException ignored)
        {
            return 0;
        }
    }


    /**
     * Removes the usmUserName column prefix from the instance OID, reads one string from the index
     * and returns the next one. An OID outside that column gives "".
     */
    private static String decodeLastStringIndex(final String index)
    {
        final int[] instance = new Oid(index).getValue();
        final int[] expected = USER_NAME_OID.getValue();
        if (!startsWith(instance, expected))
        {
            return "";
        }
        final SnmpValueReader reader = new SnmpValueReader(Arrays.copyOfRange(instance, expected.length, instance.length));
        reader.nextString();
        return reader.nextString();
    }


    /**
     * True when every arc of the prefix equals the arc at the same position. A value shorter than
     * the prefix is false.
     */
    private static boolean startsWith(final int[] value, final int[] prefix)
    {
        if (value.length < prefix.length)
        {
            return false;
        }
        for (int i = 0; i < prefix.length; i++)
        {
            if (value[i] != prefix[i])
            {
                return false;
            }
        }
        return true;
    }


    /**
     * Splits each name into prefix, column and index, and groups the values by index. For example,
     * prefix+3+[3,1,65] and prefix+5+[3,1,65] become one RowEntry with key "[3, 1, 65]" and
     * columns 3 and 5. Names without at least one index arc are skipped.
     */
    private static Map<String, RowEntry> groupRows(final VarBind[] varBinds, final String prefix)
    {
        final Map<String, RowEntry> rows = new LinkedHashMap<String, RowEntry>();
        final int[] prefixValue = new Oid(prefix).getValue();
        if (varBinds == null)
        {
            return rows;
        }
        for (final VarBind varBind : varBinds)
        {
            if (varBind == null)
            {
                continue;
            }
            final int[] name = varBind.getName().getValue();
            if (!startsWith(name, prefixValue) || name.length <= prefixValue.length + 1)
            {
                continue;
            }
            final int column = name[prefixValue.length];
            final int[] index = Arrays.copyOfRange(name, prefixValue.length + 1, name.length);
            final String key = Arrays.toString(index);
            RowEntry row = rows.get(key);
            if (row == null)
            {
                row = new RowEntry(index);
                rows.put(key, row);
            }
            row.columns.put(column, varBind.getValue());
        }
        return rows;
    }


    /**
     * Reads each row's index as a security model followed by a security name. Mappings where both
     * name and group have text go into groupMappings. Only model 3 mappings also fill
     * groupBySecurityName, so a later row for the same name overwrites an earlier one.
     */
    static void parseVacmGroups(final VacmData data, final VarBind[] varBinds)
    {
        for (final RowEntry row : groupRows(varBinds, ".1.3.6.1.6.3.16.1.2.1").values())
        {
            final SnmpValueReader reader = new SnmpValueReader(row.index);
            final SecurityMapping mapping = new SecurityMapping();
            mapping.securityModel = reader.nextInt();
            mapping.securityName = reader.nextString();
            mapping.groupName = stringValue(row.columns.get(3));
            mapping.storage = intValue(row.columns.get(4));
            mapping.status = intValue(row.columns.get(5));
            if (hasText(mapping.securityName) && hasText(mapping.groupName))
            {
                data.groupMappings.add(mapping);
                // Usernames are v3 security names.
                if (mapping.securityModel == 3)
                {
                    data.groupBySecurityName.put(mapping.securityName, mapping.groupName);
                }
            }
        }
    }


    /**
     * The index gives the group name, context prefix, security model and security level in that
     * order. Columns 4 to 9 give match, views, storage and status, with missing columns read as 0
     * or "". Rows without a group name are dropped.
     */
    static void parseVacmAccess(final VacmData data, final VarBind[] varBinds)
    {
        for (final RowEntry row : groupRows(varBinds, ".1.3.6.1.6.3.16.1.4.1").values())
        {
            final SnmpValueReader reader = new SnmpValueReader(row.index);
            final VacmAccessEntry entry = new VacmAccessEntry();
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
            if (hasText(entry.groupName))
            {
                List<VacmAccessEntry> entries = data.accessByGroup.get(entry.groupName);
                if (entries == null)
                {
                    entries = new ArrayList<VacmAccessEntry>();
                    data.accessByGroup.put(entry.groupName, entries);
                }
                entries.add(entry);
            }
        }
    }


    /**
     * The index gives the view name followed by the subtree OID. The mask is kept as
     * colon-separated hex text. Rows without a view name are dropped.
     */
    static void parseVacmViews(final VacmData data, final VarBind[] varBinds)
    {
        for (final RowEntry row : groupRows(varBinds, ".1.3.6.1.6.3.16.1.5.2.1").values())
        {
            final SnmpValueReader reader = new SnmpValueReader(row.index);
            final VacmViewEntry entry = new VacmViewEntry();
            entry.viewName = reader.nextString();
            entry.subtree = reader.nextOid();
            entry.mask = hexValue(row.columns.get(3));
            entry.type = intValue(row.columns.get(4));
            entry.storage = intValue(row.columns.get(5));
            entry.status = intValue(row.columns.get(6));
            if (hasText(entry.viewName))
            {
                List<VacmViewEntry> entries = data.viewsByName.get(entry.viewName);
                if (entries == null)
                {
                    entries = new ArrayList<VacmViewEntry>();
                    data.viewsByName.put(entry.viewName, entries);
                }
                entries.add(entry);
            }
        }
    }


    /**
     * Turns an OctetString into upper-case hex bytes joined by colons. For example, bytes 0xFF and
     * 0x0A give "FF:0A", and an empty string gives "". Other value types fall back to stringValue.
     */
    private static String hexValue(final SnmpValue value)
    {
        if (!(value instanceof OctetString))
        {
            return stringValue(value);
        }
        final byte[] bytes = ((OctetString) value).getValue();
        final StringBuilder builder = new StringBuilder();
        for (byte b : bytes)
        {
            if (builder.length() > 0)
            {
                builder.append(':');
            }
            final int part = b & 0xFF;
            if (part < 16)
            {
                builder.append('0');
            }
            builder.append(Integer.toHexString(part).toUpperCase());
        }
        return builder.toString();
    }


    /**
     * Gives "request failed" for a null exception or a blank message.
     */
    static String safeError(final Exception e)
    {
        final String message = e == null ? "" : e.getMessage();
        return hasText(message) ? message : "request failed";
    }


    /**
     * For example, "timeout" gives " (timeout)", and blank or null gives "".
     */
    static String errorSuffix(final String message)
    {
        return hasText(message) ? " (" + message + ")" : "";
    }


    final void showPopupMenu(final MouseEvent event)
    {
        // Shows the menu only for the platform's popup trigger event, at the mouse position.
        if (event.isPopupTrigger())
        {
            getPopupMenu().show(event.getComponent(), event.getX(), event.getY());
        }
    }


    public JPopupMenu getPopupMenu()
    {
        // A new menu is built on each call. Its items act on this panel through their action
        // listeners.
        final JPopupMenu menu = new JPopupMenu();

        JMenuItem item = new JMenuItem(MibBrowserUtil.getString("Clone User"));
        item.addActionListener(new CloneUserAction(this));
        menu.add(item);

        item = new JMenuItem(MibBrowserUtil.getString("Activate User"));
        item.addActionListener(new ActivateUserAction(this));
        menu.add(item);

        menu.addSeparator();


        item = new JMenuItem(MibBrowserUtil.getString("Change Authentication Password"));
        item.addActionListener(new ChangeAuthPasswordAction(this));
        menu.add(item);

        item = new JMenuItem(MibBrowserUtil.getString("Change Privacy Password"));
        item.addActionListener(new ChangePrivacyPasswordAction(this));
        menu.add(item);

        menu.addSeparator();

        item = new JMenuItem(MibBrowserUtil.getString("Deactivate User"));
        item.addActionListener(new DeactivateUserAction(this));
        menu.add(item);

        item = new JMenuItem(MibBrowserUtil.getString("Delete User"));
        item.addActionListener(new DeleteUserAction(this));
        menu.add(item);

        return menu;
    }


    public static void setStringTable(String[] strs)
    {
        // Static and therefore shared by every panel. Passing null makes each translate method
        // keep only its first comparison, as their comments describe.
        cachedStrings = strs;
    }


    public static String[] getStringTable()
    {
        return cachedStrings;
    }


    private static Exception passThrough(final Exception e)
    {
        return e;
    }
}
