package com.fenbetix.app.mibbrowser.vacm;

import com.valnedor.DecoratedToolBar;
import com.valnedor.SortableTable;
import com.valnedor.ToolbarButton;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.AbstractSessionPanel;
import com.fenbetix.app.mibbrowser.chart.Configurable;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.SnmpSession;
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
import com.fenbetix.app.mibbrowser.IndexHelper;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpEngine;
import com.fenbetix.util.CloseListener;
import com.fenbetix.snmp.SnmpValue;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import javax.swing.JComponent;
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
import java.util.Iterator;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * USM/VACM user management panel.
 */
public class VacmPanel extends AbstractSessionPanel implements Configurable {
    /**
     * These are usmUserTable columns from SNMP-USER-BASED-SM-MIB: usmUserStatus (13),
     * usmUserCloneFrom (4) and usmUserName (3). SPIN_LOCK_OID is the scalar instance
     * usmUserSpinLock.0.
     */
    public static final Oid ROW_STATUS_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.13");
    public static final Oid CLONE_FROM_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.4");
    public static final Oid SPIN_LOCK_OID = new Oid(".1.3.6.1.6.3.15.1.2.1.0");
    public static final Oid USER_NAME_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.3");
    /**
     * These OIDs are entries and columns of the SNMP-VIEW-BASED-ACM-MIB group, access and
     * view-tree-family tables.
     */
    private static final String VACM_GROUP_ENTRY = ".1.3.6.1.6.3.16.1.2.1";
    private static final String VACM_GROUP_NAME_OID = ".1.3.6.1.6.3.16.1.2.1.3";
    private static final String VACM_GROUP_STORAGE_OID = ".1.3.6.1.6.3.16.1.2.1.4";
    /**
     * This is built from the entry OID, giving ".1.3.6.1.6.3.16.1.2.1.5", column 5 of
     * vacmSecurityToGroupEntry.
     */
    private static final String VACM_GROUP_STATUS_OID = VACM_GROUP_ENTRY + ".5";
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

    SnmpSession _session;
    Frame _frame;
    SnmpTableModel _model;
    SortableTable _table;
    JScrollPane _scroll1;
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

    final ArrayList<UserIdentity> _userIdentities = new ArrayList<UserIdentity>();
    VacmData _vacmData = new VacmData();
    String _vacmMessage = "VACM details are loading...";
    long _refreshGeneration;
    String _selectionToRestore;
    boolean _updatingVacmGroupCombo;
    boolean _vacmUpdateInProgress;

    /**
     * These are privacy protocol identifiers under snmpPrivProtocols.
     */
    public static final Oid NO_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.1");
    public static final Oid DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.2");
    public static final Oid TRIPLE_DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.3");

    static {
        setKeyCache(new Logger2[5]);
    }

    public static final Oid AES128_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.4");
    public static final Oid AES192_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.20");
    public static final Oid AES256_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.21");
    /**
     * These are alternate identifiers under a private enterprise arc, alongside the standard ones
     * above.
     */
    public static final Oid TRIPLE_DES_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.1");
    public static final Oid AES128_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.2");
    public static final Oid AES192_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.3");
    public static final Oid AES256_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.4");
    /**
     * These are authentication protocol identifiers under snmpAuthProtocols. They are listed out
     * of numeric order: SHA-224 is .4 and SHA-384 is .6.
     */
    public static final Oid NO_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.1");
    public static final Oid MD5_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.2");
    public static final Oid SHA_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.3");
    public static final Oid SHA256_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.5");
    public static final Oid SHA512_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.7");
    public static final Oid SHA224_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.4");
    public static final Oid SHA384_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.6");
    public static final String TRIPLE_DES = "3DES-EDE";
    public static final String DES = "DES";
    public static final String AES = "AES128";
    public static final String AES192 = "AES192";
    public static final String AES256 = "AES256";

    private static Logger2[] cachedAws;

    @Override
    public String getTitle() {
        return "USM Users";
    }

    public VacmPanel(SnmpSession session, Frame frame, AgentProperties agentProp) {
        _session = session;
        _agentProp = agentProp;
        _frame = frame;
        init();
    }

    /**
     * Builds the toolbar of user actions and the agent information header. refresh() is called
     * during construction, so loading starts as soon as the panel is created.
     */
    private void init() {
        setLayout(new BorderLayout());
        DecoratedToolBar toolbar = new DecoratedToolBar();
        toolbar.setFloatable(false);

        ToolbarButton tb = new ToolbarButton(MibBrowserUtil.getString("cloneUser", "Clone"));
        tb.setToolTipText(MibBrowserUtil.getString("snmpCloneUserTip", "Clone the selected user"));
        tb.addActionListener(new CloneUserAction(this));
        toolbar.add(tb);

        tb = new ToolbarButton(MibBrowserUtil.getString("enableUser", "Activate"));
        tb.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Activate the selected User"));
        tb.addActionListener(new EnableUserAction(this));
        toolbar.add(tb);

        ToolbarButton changePasswordButton = new ToolbarButton(MibBrowserUtil.getString("changeUserPassword", "Password"));
        changePasswordButton.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Change password of the selected user"));
        changePasswordButton.addActionListener(new ChangePasswordAction(this));
        toolbar.add(changePasswordButton);

        tb = new ToolbarButton(MibBrowserUtil.getString("disableUser", "Deactivate"));
        tb.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Deactivate the selected User"));
        tb.addActionListener(new DisableUserAction(this));
        toolbar.add(tb);

        tb = new ToolbarButton(MibBrowserUtil.getString("deleteUser", "Delete"));
        tb.setToolTipText(MibBrowserUtil.getString("snmpDeleteUserTip", "Delete the selected user"));
        tb.addActionListener(new DeleteUserAction(this));
        refresh();
        toolbar.add(tb);

        tb = new ToolbarButton(MibBrowserUtil.getString("refresh", "Refresh"), MibBrowserUtil.getImage("refresh.gif"));
        tb.setToolTipText(MibBrowserUtil.getString("reloadUser", "Reload user list"));
        tb.addActionListener(new RefreshAction(this));
        toolbar.add(tb);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(toolbar, BorderLayout.NORTH);
        panel.add(createAgentInfoPanel(), BorderLayout.CENTER);
        add(panel, BorderLayout.NORTH);
    }

    private JPanel createAgentInfoPanel() {
        Logger2[] keys = getKeyCache();
        JPanel info = new JPanel(new BorderLayout(4, 2));
        // MatteBorder needs a colour. When keys is non-null, lookup falls back from
        // Separator.foreground to controlShadow and then to light grey.
        Color separator = UIManager.getColor("Separator.foreground");
        if (keys != null && separator == null) {
            separator = UIManager.getColor("controlShadow");
        }
        if (keys != null && separator == null) {
            separator = Color.LIGHT_GRAY;
        }
        // The border is a one-pixel bottom rule with 7/12/8/12 padding inside it.
        info.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, separator), BorderFactory.createEmptyBorder(7, 12, 8, 12)));

        JLabel agentLabel = new JLabel("Agent address: " +
                _agentProp.getIpAddress() + "    Port: " +
                _agentProp.getPort());
        agentLabel.setFont(agentLabel.getFont().deriveFont(Font.BOLD));
        info.add(agentLabel, BorderLayout.NORTH);

        JTextPane guide = new WrappingTextPane(this);
        guide.setText("USM user management queries usmUserTable in SNMP-USER-BASED-SM-MIB. You can clone users, change credentials or status, and delete users. When the agent supports SNMP-VIEW-BASED-ACM-MIB, selecting a user also shows its VACM group, access entries, and read, write, and notify view subtrees.");
        guide.setEditable(false);
        guide.setFocusable(false);
        guide.setOpaque(false);
        guide.setBorder(null);
        // The text is two points smaller than the default, but never below 10. For example, 14
        // becomes 12, and 11 becomes 10.
        guide.setFont(guide.getFont().deriveFont(Math.max(10f, guide.getFont().getSize2D() - 2f)));
        Color fg = UIManager.getColor("Label.disabledForeground");
        if (fg != null) {
            guide.setForeground(fg);
        }
        StyledDocument doc = guide.getStyledDocument();
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        StyleConstants.setLineSpacing(attrs, 0.25f);
        // Paragraph attributes are applied after setText because setText replaces the document
        // content. The range covers the whole text.
        doc.setParagraphAttributes(0, doc.getLength(), attrs, false);
        info.addComponentListener(new PanelResizeListener(this, info));
        info.add(guide, BorderLayout.CENTER);

        return info;
    }

    final void refresh() {
        _selectionToRestore = getSelectedSecurityName();
        // Each refresh gets a new generation number, one higher than any earlier refresh, and that
        // number is handed to the loader. The selected security name is saved first, before
        // anything is cleared.
        final long generation = ++_refreshGeneration;
        // VACM data is reset to empty and the loading message shown before the user table is
        // fetched, so no details from the previous load remain visible.
        _vacmData = new VacmData();
        final Logger2[] keys = getKeyCache();
        _vacmMessage = "VACM details are loading...";
        updateVacmDetails();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if (keys == null)
            return;

        if (_model != null)
            _model.removeAll();

        new UsmUserTableLoader(this, new Cursor(Cursor.DEFAULT_CURSOR), generation).start();
    }

    final void enableUser() {
        action("enable", 1);
    }

    final void disableUser() {
        action("disable", 2);
    }

    final void deleteUser() {
        action("delete", 6);
    }

    /**
     * Sets usmUserStatus for the selected row to the given RowStatus value. 1 is active, 2 is
     * notInService and 6 is destroy, as in the SNMPv2 RowStatus convention. The row index OID is
     * appended from getSuffix(), and nothing is sent when that is null.
     */
    private void action(String name, int action) {
        Logger2[] keys = getKeyCache();
        String usm = getSuffix();
        if (usm == null)
            return;

        SnmpTableModel model = (SnmpTableModel) _table.getModel();
        int row = _table.getSelectedRow();
        String value = model.getValueAt(row, 4).toString();

        String user = _table.getValueAt(row, 0).toString();
        // The status text comes from column 4 of the model. A "not in…" prefix (notInService)
        // makes disable a no-op, and an "active" prefix makes enable a no-op. Delete is never
        // skipped.
        if ((action == 2 && value.startsWith("not in")) ||
                (action == 1 && value.startsWith("active")))
            return;

        int ret = JOptionPane.showConfirmDialog(MainFrame.getFrame(),
                MibBrowserUtil.getString("Do you want to " + name + " user " + user + "?"), "Confirm", JOptionPane.YES_NO_OPTION);
        // YES_OPTION is 0, so "No" and closing the dialog both cancel.
        if (ret != 0)
            return;


        SnmpPdu pdu = new SnmpPdu(-93);
        pdu.addVarBind(new VarBind(new Oid(ROW_STATUS_OID).append(usm), new AsnInteger(action)));
        try {
            if (keys != null) {
                pdu = _session.snmpSetRequest(pdu);
                Logger2.debug("PDU:\n" + pdu);
                // A non-zero error status shows the code and returns before refresh(), so the
                // table keeps its old contents.
                if (pdu.getErrorStatus() != 0) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            MibBrowserUtil.getString("Failed to " + name + " user. Error status code: " + pdu.getErrorStatus()), "Error", JOptionPane.ERROR_MESSAGE);
                    if (keys != null)
                        return;
                }
            }
            // The table is reloaded only after a set that did not report an error.
            refresh();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("Failed to " + name + " user " + user + "."), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }


    private static Logger2[] flowGuard;


    /**
     * Clones the user authentication and access information in order to create
     * a new one.
     *
     */
    final void cloneUser() {
        String name = getSuffix();
        if (name == null) {
            return;
        }

        CloneUserDialog dlg = new CloneUserDialog(MainFrame.getFrame());
        dlg.setVisible(true);
        if (!dlg.isOk()) {
            return;
        }

        String newUserName = dlg.getUser();
        if (newUserName == null) {
            return;
        }

        if (newUserName.trim().length() == 0) {
            return;
        }

        int mode = dlg.getMode();
        String engineId = "";

        VarBind varBind = null;

        // Get SpinLock
        try {
            // The varBind read here is sent back unchanged as the first binding of the set. If
            // this get fails or returns an error status, the set goes out without it.
            SnmpPdu pdu = _session.snmpGetRequest(SPIN_LOCK_OID);
            if (pdu.getErrorStatus() == 0) {
                varBind = pdu.getFirstVarBind();
            }

            // Get snmpEngine
            SnmpEngine snmpV3Engine = _session.getSnmpV3Engine();
            if (snmpV3Engine == null) {
                // Discovery is expected to store the engine on the session, which is why the
                // engine is read again below instead of using a return value.
                SnmpSession.getSnmpV3EngineByDiscovery(_session);
            }

            // If agent is an SNMPv3 agent, obtain the engine ID...
            snmpV3Engine = _session.getSnmpV3Engine();
            if (snmpV3Engine != null) {
                byte[] b = snmpV3Engine.getEngineID();
                // ISO-8859-1 maps each byte to exactly one char from 0 to 255, so the engine ID
                // bytes carry into the index string unchanged.
                engineId = new String(b, 0, b.length, "ISO-8859-1");
            } else {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        MibBrowserUtil.getString("SNMP Agent is not an SNMPv3 agent."),
                        "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } catch (Exception ex) {
                Logger2.info("Error:" + ex);
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        MibBrowserUtil.getString("Failed to clone user."),
                        "Error", JOptionPane.ERROR_MESSAGE);
                return;
        }

        // Row index suffix built from the engine ID and the new user name.
        String suffix = IndexHelper.getIndexString(engineId, "OctetString", false, null) + IndexHelper.getIndexString(newUserName, "OctetString", false, null);
        // Order matters: the engine ID part comes first, then the new user name, giving the new
        // row's index.
        Oid rowstatusOid = new Oid(ROW_STATUS_OID).append(suffix);

        // -93 is the SET request PDU type (0xA3)
        SnmpPdu pdu = new SnmpPdu(-93);
        if (varBind != null) {
            pdu.addVarBind(varBind);
        }
        // The mode chosen in the dialog is written as the row status value of the new row.
        pdu.addVarBind(new VarBind(rowstatusOid, new AsnInteger(mode)));

        // The value is an OID, not a string: the user-name column of the selected row, which is
        // the row being copied.
        pdu.addVarBind(new VarBind(new Oid(CLONE_FROM_OID).append(suffix),
                new Oid(USER_NAME_OID).append(name)));

        try {
            pdu = _session.snmpSetRequest(pdu);
            Logger2.debug("PDU:\n" + pdu);
            // A non-zero error status means the agent rejected the set and no row is assumed
            // created. The table is refreshed only on success.
            if (pdu.getErrorStatus() != 0) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        MibBrowserUtil.getString("Failed to clone user. Error status code: " + pdu.getErrorStatus()),
                        "Error", JOptionPane.ERROR_MESSAGE);
            } else {
                refresh();
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        MibBrowserUtil.getString("User has been created."),
                        "Info", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("Failed to clone user."),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * Shows the change password dialog.
     */
    final void changePassword(int newPasswordType) {
        String name = getSuffix();
        if (name == null) {
            return;
        }

        int selectedRow = _table.getSelectedRow();
        SnmpTableModel model = (SnmpTableModel) _table.getModel();
        // Column 1 of the display model holds the auth protocol text and column 2 the priv
        // protocol text, as built by processModel.
        String oldPswdZ = model.getValueAt(selectedRow, 1).toString();
        String privType = model.getValueAt(selectedRow, 2).toString();
        // The match is exact and case-sensitive. Any other text, including none, leaves -1.
        int privProtocolUser = -1;
        if (privType.equals("DES")) {
            privProtocolUser = 0;
        } else if (privType.equals("AES128")) {
            privProtocolUser = 1;
        } else if (privType.equals("AES192")) {
            privProtocolUser = 2;
        } else if (privType.equals("AES256")) {
            privProtocolUser = 3;
        } else if (privType.equals("3DES-EDE")) {
            privProtocolUser = 4;
        }

        Logger2.debug("user auth:" + oldPswdZ + "; priv: " + privProtocolUser
                + "; agent auth:" + _agentProp.getAuth());

        String userName = model.getValueAt(selectedRow, 0).toString();
        SnmpV3PasswordDialog dlg = new SnmpV3PasswordDialog(MainFrame.getFrame(),
                name, oldPswdZ, privProtocolUser, newPasswordType, userName, _agentProp);
        dlg.setVisible(true);
        // The dialog's agent properties replace the current ones even if the dialog was cancelled.
        _agentProp = dlg.getAgentProperties();
    }


    /**
     * Returns the index suffix of the selected row, or null after telling the
     * user that no row is selected.
     *
     * @return the index suffix of the selected row.
     */
    private String getSuffix() {
        int selectedRow = _table.getSelectedRow();
        if (selectedRow < 0) {
            JOptionPane.showMessageDialog(_frame,
                    MibBrowserUtil.getString("A row must be selected first."),
                    "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return IndexHelper.getIndexSuffix(_model, selectedRow);
    }


    @Override
    public void endAllSessions() {
        // The counter goes up before the null check, so every call advances it, even with no
        // session open.
        ++this._refreshGeneration;

        // Close session (if any)
        if (_session == null) {
            return;
        }

        int state = _session.getState();

        // A session in state 3 is left as it is and not closed again.
        if (state == 3) {
            return;
        }

        _session.close();
    }


    @Override
    public CloseListener getCloseListener() {
        return new ManagerCloseListener(this);
    }


    /**
     * Builds the display model (user name, auth and priv protocol, storage and
     * status) from the rows of the given model and collects the user
     * identities on the way.
     */
    private SnmpTableModel processModel(SnmpTableModel modelSrc) {

        // Flush the data on each call and collect it again below
        _userIdentities.clear();

        // _userIdentities is filled in the same order as the rows added here, so identity i
        // belongs to row i.
        SnmpTableModel modelDst = new UserTableModel(this);

        modelDst.setColumnName(0, "User Name");
        modelDst.setColumnName(1, "Auth Protocol");
        modelDst.setColumnName(2, "Priv Protocol");
        modelDst.setColumnName(3, "Storage");
        modelDst.setColumnName(4, "Status");

        for (int i = 0, n = modelSrc.getRowCount(); i < n; i++) {
            VarBind[] row_src = modelSrc.getRow(i);
            VarBind[] row_dst = new VarBind[5];

            String engineID = getValue(row_src, 1);
            String userName = getValue(row_src, 2);

            // Without column values, fall back to the index of the row.
            VarBind indexVarBind = getVarBind(row_src, 2);
            if (indexVarBind == null) {
                indexVarBind = getVarBind(row_src, 1);
            }

            if (!hasText(engineID) && indexVarBind != null) {
                // Only the engine ID is recovered from the index. A missing user name then falls
                // back to the engine ID.
                engineID = decodeLastStringIndex(indexVarBind.getName().toString());
            }

            if (!hasText(userName)) {
                userName = engineID;
            }

            _userIdentities.add(new UserIdentity(engineID, userName));

            // With neither column 1 nor column 2 present, the row gets the placeholder index .0.
            Oid oidInd = indexVarBind != null
                    ? indexVarBind.getName()
                    : new Oid(".0");

            row_dst[0] = new VarBind(oidInd, new OctetString(engineID));
            // Columns 4, 7, 11 and 12 are read with requiredVarBind, unlike columns 1 and 2, which
            // may be absent.
            row_dst[1] = translateAuth(requiredVarBind(row_src, 4));
            row_dst[2] = translatePriv(requiredVarBind(row_src, 7));
            row_dst[3] = translateStorage(requiredVarBind(row_src, 11));
            row_dst[4] = translateStatus(requiredVarBind(row_src, 12));

            modelDst.addRow(row_dst);

        }
        return modelDst;
    }


   /**
    * Maps an auth protocol OID to its name and keeps the variable's name. SHA-512 is matched last,
    * by the return expression, and any other OID gives "Unknown".
    */
   private VarBind translateAuth(VarBind vb) {
      Logger2[] aws = getKeyCache();
      boolean equals = NO_AUTH_OID.equals(vb.getValue());
      // without the cache only the first comparison is made and it decides the last branch
      if (aws != null) {
         if (equals) {
            return new VarBind(vb.getName(), new OctetString("No Auth"));
         }

         equals = MD5_AUTH_OID.equals(vb.getValue());
         if (equals) {
            return new VarBind(vb.getName(), new OctetString("HMAC-MD5"));
         }

         equals = SHA_AUTH_OID.equals(vb.getValue());
         if (equals) {
            return new VarBind(vb.getName(), new OctetString("HMAC-SHA-1"));
         }

         equals = SHA256_AUTH_OID.equals(vb.getValue());
         if (equals) {
            return new VarBind(vb.getName(), new OctetString("SHA-256"));
         }

         equals = SHA224_AUTH_OID.equals(vb.getValue());
         if (equals) {
            return new VarBind(vb.getName(), new OctetString("SHA-224"));
         }

         equals = SHA384_AUTH_OID.equals(vb.getValue());
         if (equals) {
            return new VarBind(vb.getName(), new OctetString("SHA-384"));
         }

         equals = SHA512_AUTH_OID.equals(vb.getValue());
      }

      return equals
         ? new VarBind(vb.getName(), new OctetString("SHA-512"))
         : new VarBind(vb.getName(), new OctetString("Unknown"));
   }


   /**
    * Maps a privacy protocol OID to its cipher name. Every cipher except DES is accepted under two
    * OIDs. AES256 is matched last, by the return expression, and anything else gives "Unknown".
    */
   private VarBind translatePriv(VarBind vb) {
      Logger2[] aws = getKeyCache();
      SnmpValue value = vb.getValue();
      boolean equals = NO_PRIV_OID.equals(value);
      // without the cache only the first comparison is made and it decides the last branch
      if (aws != null) {
         if (equals) {
            return new VarBind(vb.getName(), new OctetString("No Priv"));
         } else if (DES_PRIV_OID.equals(value)) {
            return new VarBind(vb.getName(), new OctetString("DES"));
         } else if (TRIPLE_DES_PRIV_OID.equals(value) || TRIPLE_DES_PRIV_OID_2.equals(value)) {
            return new VarBind(vb.getName(), new OctetString("3DES-EDE"));
         } else if (AES128_PRIV_OID.equals(value) || AES128_PRIV_OID_2.equals(value)) {
            return new VarBind(vb.getName(), new OctetString("AES128"));
         } else if (AES192_PRIV_OID.equals(value) || AES192_PRIV_OID_2.equals(value)) {
            return new VarBind(vb.getName(), new OctetString("AES192"));
         }

         equals = AES256_PRIV_OID.equals(value) || AES256_PRIV_OID_2.equals(value);
      }

      return equals
         ? new VarBind(vb.getName(), new OctetString("AES256"))
         : new VarBind(vb.getName(), new OctetString("Unknown"));
   }


   /**
    * Only 1 to 3 get labels; any other number, such as 4, gives "unknown". Value text that is not
    * an integer makes parseInt throw NumberFormatException.
    */
   private VarBind translateStatus(VarBind vb) {
      Logger2[] aws = getKeyCache();
      int status = Integer.parseInt(vb.getValue().toString());
      int expected = 1;
      // without the cache the status is only compared with 1, leading to the last branch
      if (aws != null) {
         if (status == 1) {
            return new VarBind(vb.getName(), new OctetString("active (1)"));
         } else if (status == 2) {
            return new VarBind(vb.getName(), new OctetString("not in service (2)"));
         }

         // Points the final comparison at 3 so that it yields "not ready".
         expected = 3;
      }

      return status == expected ? new VarBind(vb.getName(), new OctetString("not ready (3)")) : new VarBind(vb.getName(), new OctetString("unknown"));
   }


   /**
    * Compares the value's text exactly, so only "1" to "5" get labels and text such as "01" falls
    * to "unknown".
    */
   private VarBind translateStorage(VarBind vb) {
      Logger2[] aws = getKeyCache();
      String value = vb.getValue().toString();
      boolean equals = "1".equals(value);
      // without the cache only the first comparison is made and it decides the last branch
      if (aws != null) {
         if (equals) {
            return new VarBind(vb.getName(), new OctetString("other (1)"));
         } else if ("2".equals(value)) {
            return new VarBind(vb.getName(), new OctetString("volatile (2)"));
         } else if ("3".equals(value)) {
            return new VarBind(vb.getName(), new OctetString("nonVolatile (3)"));
         } else if ("4".equals(value)) {
            return new VarBind(vb.getName(), new OctetString("permanent (4)"));
         }

         equals = "5".equals(value);
      }

      return equals ? new VarBind(vb.getName(), new OctetString("readOnly (5)")) : new VarBind(vb.getName(), new OctetString("unknown"));
   }


   /**
    * Builds a single-row-select table whose row headers number the rows from 1, with the row's
    * index suffix as a tip when it has one.
    */
   final SortableTable initTable(SnmpTableModel model) {
      SnmpTableModel newModel = this.processModel(model);
      SortableTable table = new SortableTable(newModel);
      table.addMouseListener(new MouseHandler(this));
      table.setCellSelectionEnabled(false);
      Logger2[] aws = getKeyCache();
      table.setSelectionMode(0);
      table.setRowSelectionAllowed(true);
      table.getSelectionModel().addListSelectionListener(new SelectionHandler(this));
      ArrayList headerTip = new ArrayList();
      table.setColumnPreferredWidth(125);
      table.setRowHeaderEnabled(true);
      table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
      int i = 0;

      while (i < newModel.getRowCount()) {
         String indexSuffix = IndexHelper.getIndexSuffix(newModel, i);
         // without the cache the table is returned before its row headers are set
         if (aws == null) {
            return table;
         }

         if (indexSuffix.length() > 0) {
            // Evaluated left to right, i + 1 is added first: row 0 with suffix s becomes
            // "1<TIP>Row's Index Suffix: s", not "01...".
            headerTip.add(i + 1 + "<TIP>Row's Index Suffix: " + indexSuffix);
         } else {
            // The parentheses give "1" for row 0; without them the result would be "01".
            headerTip.add("" + (i + 1));
         }

         ++i;
      }

      table.setRowHeaderValues(headerTip);
      table.setAutoResizeMode(4);
      table.setAlternate(Color.white, new Color(233, 233, 233), true);
      return table;
   }


    private static Logger2[] loggers;


    final JPanel createVacmDetailsPanel() {
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createTitledBorder("VACM Access Details"));

        JPanel topPanel = new JPanel(new BorderLayout(8, 0));
        JPanel detailsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        _vacmSummary = new JLabel("Select a USM user to inspect VACM access.");
        detailsPanel.add(_vacmSummary);

        JPanel groupPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 7, 0));
        groupPanel.add(new JLabel("VACM Group:"));
        _vacmGroupCombo = new JComboBox<>();
        _vacmGroupCombo.setEditable(false);
        // The combo's natural height is reused for every action button so that the controls line
        // up in one row.
        Dimension comboPreferredSize = _vacmGroupCombo.getPreferredSize();
        _vacmGroupCombo.setPreferredSize(new Dimension(180, comboPreferredSize.height));
        _vacmGroupCombo.addActionListener(new GroupSelectionListener(this));
        groupPanel.add(_vacmGroupCombo);
        detailsPanel.add(groupPanel);

        JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        _createVacmGroupButton = this.createVacmActionButton("Create Group", false, comboPreferredSize.height,
                "Create a VACM access group");
        _deleteVacmGroupButton = this.createVacmActionButton("Delete Group", true, comboPreferredSize.height,
                "Delete the selected VACM group");
        _createVacmGroupButton.addActionListener(new CreateGroupListener(this));
        _deleteVacmGroupButton.addActionListener(new DeleteGroupListener(this));
        actionPanel.add(_createVacmGroupButton);
        actionPanel.add(_deleteVacmGroupButton);

        _vacmStatus = new JLabel();
        detailsPanel.add(_vacmStatus);

        topPanel.add(detailsPanel, BorderLayout.CENTER);
        topPanel.add(actionPanel, BorderLayout.EAST);

        panel.add(topPanel, BorderLayout.NORTH);

        _vacmAccessTable = this.createReadOnlyTable(
                new String[]{"Context", "Match", "Security Model", "Security Level", "Read View", "Write View",
                        "Notify View", "Status"},
                new int[]{1, 1, 1, 1, 1, 1, 1, 1});
        _vacmViewTable = this.createReadOnlyTable(
                new String[]{"Usage", "View Name", "Subtree", "Mask", "Type", "Storage", "Status"},
                new int[]{2, 1, 1, 1, 1, 1, 1});
        _vacmViewTable.getSelectionModel().addListSelectionListener(new ViewSelectionListener(this));

        _createVacmViewButton = this.createVacmActionButton("Create View", false, comboPreferredSize.height,
                "Create a VACM view subtree");
        _deleteVacmViewButton = this.createVacmActionButton("Delete View", true, comboPreferredSize.height,
                "Delete the selected VACM view subtree");
        _createVacmViewButton.addActionListener(new CreateViewListener(this));
        _deleteVacmViewButton.addActionListener(new DeleteViewListener(this));
        JPanel viewActionPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        viewActionPanel.add(_createVacmViewButton);
        viewActionPanel.add(_deleteVacmViewButton);

        JPanel tablesPanel = new JPanel(new GridLayout(2, 1, 0, 4));
        tablesPanel.add(this.wrapTable("Access entries", _vacmAccessTable));
        tablesPanel.add(this.wrapTable("Referenced view subtrees", _vacmViewTable, viewActionPanel));
        panel.add(tablesPanel, BorderLayout.CENTER);

        // Sets the initial details text and state once every component above exists.
        this.updateVacmDetails();
        return panel;
    }


    private JTable createReadOnlyTable(String[] columns, int[] columnWeights) {
        JTable table = new WeightedColumnTable(this, new ReadOnlyTableModel(this, columns, 0),
                columnWeights);
        // Mode 4 is AUTO_RESIZE_ALL_COLUMNS and selection mode 0 is SINGLE_SELECTION.
        table.setAutoResizeMode(4);
        table.setSelectionMode(0);
        table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        return table;
    }


    // Splits the table width among the columns by weight; the last column takes what is left.
    static void fitColumnsToWidth(JTable table, int[] weights) {
        // Does nothing when the weights do not match the column count or the table has no width
        // yet.
        if (weights != null && weights.length == table.getColumnCount() && table.getWidth() > 0) {
            int totalWeight = 0;

            for (int i : weights) {
                // Weights below 1 count as 1, so no column gets zero width.
                totalWeight += Math.max(1, i);
            }

            int remainingWidth = 0;

            for (int i = 0; i < weights.length; i++) {
                int columnWidth;
                if (i == weights.length - 1) {
                    // The last column takes the width left over, which absorbs integer-division
                    // remainders. For example, a width of 805 with eight weights of 1 gives seven
                    // columns of 100 and a last column of 105.
                    columnWidth = table.getWidth() - remainingWidth;
                } else {
                    // With weights {2,1,1,1,1,1,1} and a width of 800, the total weight is 8, so
                    // the first column gets 200 and the next five get 100 each.
                    columnWidth = table.getWidth() * Math.max(1, weights[i]) / totalWeight;
                }

                TableColumn column = table.getColumnModel().getColumn(i);
                // A column never shrinks below its minimum, but the unclamped width is still what
                // counts toward the remainder.
                column.setWidth(Math.max(column.getMinWidth(), columnWidth));
                remainingWidth += columnWidth;
            }
        }

    }


    private JPanel wrapTable(String title, JTable table) {
        return this.wrapTable(title, table, null);
    }


    private JPanel wrapTable(String title, JTable table, JComponent action) {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel header = new JPanel(new BorderLayout(8, 0));

        header.add(new JLabel(title), BorderLayout.WEST);

        if (action != null) {
            header.add(action, BorderLayout.EAST);
        }

        panel.add(header, BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }


    private JButton createVacmActionButton(String text, boolean destructive, int height, String toolTip) {
        JButton button = new JButton(text);
        button.setToolTipText(toolTip);
        button.setMargin(new Insets(2, 8, 2, 8));
        Dimension preferredSize = button.getPreferredSize();
        button.setPreferredSize(new Dimension(preferredSize.width, height));
        if (destructive) {
            // Uses a fixed red when the look and feel defines no "Actions.Red".
            Color red = UIManager.getColor("Actions.Red");
            button.setForeground(red != null ? red : new Color(176, 53, 65));
        }

        return button;
    }


    private String getSelectedSecurityName() {
        if (_table != null && _table.getSelectedRow() >= 0) {
            // The table may be sorted, so the selected view row is mapped to its model row before
            // indexing _userIdentities. The method returns null when nothing is selected or the
            // row is out of range.
            int row = _table.convertRowIndexToModel(_table.getSelectedRow());
            return row >= 0 && row < _userIdentities.size() ? _userIdentities.get(row).securityName : null;
        } else {
            return null;
        }
    }


    final void restoreUserSelection() {
        if (_table != null && _table.getRowCount() != 0) {
            int modelRow = 0;
            if (hasText(_selectionToRestore)) {
                for (int i = 0; i < _userIdentities.size(); i++) {
                    if (_selectionToRestore.equals(_userIdentities.get(i).securityName)) {
                        modelRow = i;
                        break;
                    }
                }
            }

            // Returns -1 when the row is not visible in the view, and the current selection is
            // then left as is. The details are refreshed either way.
            int viewRow = _table.convertRowIndexToView(modelRow);
            if (viewRow >= 0) {
                _table.setRowSelectionInterval(viewRow, viewRow);
            }

            this.updateVacmDetails();
        }
    }


  final void updateVacmDetails()
  {
    if (_vacmSummary == null || _vacmStatus == null || _vacmGroupCombo == null
        || _vacmAccessTable == null || _vacmViewTable == null)
      return;
    ((DefaultTableModel) _vacmAccessTable.getModel()).setRowCount(0);
    ((DefaultTableModel) _vacmViewTable.getModel()).setRowCount(0);
    String selectedSecurityName = getSelectedSecurityName();
    if (!hasText(selectedSecurityName))
    {
      _vacmSummary.setText("Select a USM user to inspect VACM access.");
      _vacmStatus.setText("");
      updateVacmGroupCombo(null, false);
      updateVacmActionButtons(null);
      return;
    }

    UserIdentity user = findUserIdentity(selectedSecurityName);
    String groupName = _vacmData.groupBySecurityName.get(
        selectedSecurityName);
    _vacmSummary.setText(userSummary(user));
    updateVacmActionButtons(groupName);
    if (_vacmMessage != null)
    {
      _vacmStatus.setText("\u00e2\u20ac\u201d " + _vacmMessage);
      updateVacmGroupCombo(groupName, _vacmData.groupLoaded
          && _vacmData.accessLoaded);
      return;
    }
    if (!hasText(groupName))
    {
      _vacmStatus.setText("\u00e2\u20ac\u201d No USM VACM group mapping.");
      updateVacmGroupCombo(null, true);
      return;
    }
    _vacmStatus.setText("");
    updateVacmGroupCombo(groupName, true);

    List<VacmAccessEntry> accessEntries = _vacmData.accessByGroup
        .get(groupName);
    if (accessEntries == null || accessEntries.isEmpty())
    {
      ((DefaultTableModel) _vacmAccessTable.getModel()).addRow(
          new Object[]{"No access entries", "", "", "", "", "", "", ""});
    }
    else
    {
      Map<String, Set<String>> referencedViews = new LinkedHashMap<>();
      for (VacmAccessEntry entry : accessEntries)
      {
        ((DefaultTableModel) _vacmAccessTable.getModel()).addRow(new Object[]{
            emptyAsDefault(entry.contextPrefix, "<empty>"),
            vacmMatch(entry.contextMatch), securityModel(entry.securityModel),
            securityLevel(entry.securityLevel), entry.readView,
            entry.writeView, entry.notifyView, rowStatus(entry.status)});
        addUsage(referencedViews, entry.readView, "Read");
        addUsage(referencedViews, entry.writeView, "Write");
        addUsage(referencedViews, entry.notifyView, "Notify");
      }

      if (referencedViews.isEmpty())
      {
        ((DefaultTableModel) _vacmViewTable.getModel()).addRow(
            new Object[]{"", "No views referenced", "", "", "", "", ""});
      }
      else
      {
        for (Map.Entry<String, Set<String>> viewUsage : referencedViews
            .entrySet())
        {
          List<VacmViewEntry> viewEntries = _vacmData.viewsByName
              .get(viewUsage.getKey());
          String usageLabel = join(viewUsage.getValue(), "/");
          if (viewEntries == null || viewEntries.isEmpty())
          {
            ((DefaultTableModel) _vacmViewTable.getModel()).addRow(
                new Object[]{usageLabel, viewUsage.getKey(),
                    "No subtree definitions", "", "", "", ""});
            continue;
          }
          // Skip view rows that repeat the same subtree, mask and type
          Set<String> distinctRows = new LinkedHashSet<>();
          for (VacmViewEntry viewEntry : viewEntries)
          {
            String rowKey = viewEntry.subtree + "\u0000" + viewEntry.mask + "\u0000"
                + viewEntry.type;
            if (!distinctRows.add(rowKey))
              continue;
            ((DefaultTableModel) _vacmViewTable.getModel()).addRow(
                new Object[]{usageLabel, viewEntry.viewName,
                    viewEntry.subtree,
                    emptyAsDefault(viewEntry.mask, "complete subtree"),
                    viewType(viewEntry.type),
                    storageType(viewEntry.storage),
                    rowStatus(viewEntry.status)});
          }
        }
      }
    }
  }


  private UserIdentity findUserIdentity(String selectedUser)
  {
    for (UserIdentity userIdentity : _userIdentities)
    {
      if (selectedUser.equals(userIdentity.securityName))
        return userIdentity;
    }
    return new UserIdentity(selectedUser, selectedUser);
  }


  private String userSummary(UserIdentity user)
  {
    return "User: " + user.userName + "    Security name: "
        + user.securityName;
  }


  private void updateVacmGroupCombo(String groupName, boolean editable)
  {
    _updatingVacmGroupCombo = true;
    try
    {
      _vacmGroupCombo.removeAllItems();
      if (!hasText(groupName))
        _vacmGroupCombo.addItem(new VacmGroupItem(null, "Select a group..."));
      List<String> groupNames = collectGroupNames(_vacmData.accessByGroup,
          groupName);
      int selectedIndex = hasText(groupName) ? -1 : 0;
      for (String configuredGroupName : groupNames)
      {
        _vacmGroupCombo.addItem(new VacmGroupItem(configuredGroupName,
            configuredGroupName));
        if (configuredGroupName.equals(groupName))
          selectedIndex = _vacmGroupCombo.getItemCount() - 1;
      }
      if (selectedIndex >= 0)
        _vacmGroupCombo.setSelectedIndex(selectedIndex);
    }
    finally
    {
      _updatingVacmGroupCombo = false;
    }
    _vacmGroupCombo.setEnabled(editable && !_vacmUpdateInProgress
        && hasAlternativeVacmGroup(groupName));
  }

    /** Most SET bindings a single VACM update may carry. */
    private static final int MAX_BULK_BINDINGS = 512;

    private static Logger2[] instances;


        /**
         * Reacts only to a user's own pick in the group combo. Nothing is sent unless the pick
         * differs from the user's current group and the change is confirmed.
         */
        final void vacmGroupSelectionChanged() {
        if (_updatingVacmGroupCombo || _vacmUpdateInProgress) return;
        Object item = _vacmGroupCombo.getSelectedItem();
        if (!(item instanceof VacmGroupItem)) return;
        String group = ((VacmGroupItem) item).group;
        if (!hasText(group)) return;

        String userName = getSelectedSecurityName();
        if (!hasText(userName)) return;
        String oldGroup = _vacmData.groupBySecurityName.get(userName);
        if (group.equals(oldGroup)) return;

        UserIdentity user = findUserIdentity(userName);
        String message;
        if (hasText(oldGroup)) {
            message = "Change VACM group for user '" + user.userName + "' from '" +
                    oldGroup + "' to '" + group + "'?";
        } else {
            message = "Assign user '" + user.userName + "' to VACM group '" +
                    group + "'?";
        }
        int answer = JOptionPane.showConfirmDialog(this, message,
                "Change VACM Group", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        if (answer != JOptionPane.YES_OPTION) {
            // Put the combo back to the group the user had before.
            updateVacmGroupCombo(oldGroup, true);
            return;
        }

        changeVacmGroup(userName, oldGroup, group);
    }


    private void changeVacmGroup(String userName, String oldGroup, String newGroup) {
        // The last argument is true when the user had no group yet, so the row is built as a new
        // mapping rather than a change to an existing one.
        SnmpPdu row = buildViewRow(userName, newGroup, !hasText(oldGroup));
        runVacmUpdate("Updating VACM group...", "change the VACM group",
                "VACM Group Update Failed", row);
    }


        final void createVacmGroup() {
        if (_vacmUpdateInProgress) return;
        // The duplicate-name check below relies on the loaded access table, so creation waits
        // until that table is loaded.
        if (!_vacmData.accessLoaded) return;

        String currentGroup = currentVacmGroup();
        // The current group is offered as the default name only if it has no access rows yet, for
        // example a group that has mappings but no policy.
        String initialGroup = hasText(currentGroup) &&
                !_vacmData.accessByGroup.containsKey(currentGroup)
                ? currentGroup : "";
        JTextField groupNameField = new JTextField(initialGroup, 22);
        JTextField contextPrefixField = new JTextField("", 22);
        JComboBox contextMatchCombo = new JComboBox(new String[]{
            "exact (1)",
            "prefix (2)"
        });
        JComboBox securityLevelCombo = new JComboBox(new String[]{
            "noAuthNoPriv (1)",
            "authNoPriv (2)",
            "authPriv (3)"
        });
        // Index 2 selects authPriv, which is stored as level 3.
        securityLevelCombo.setSelectedIndex(2);
        JComboBox readViewCombo = createVacmViewNameCombo("");
        JComboBox writeViewCombo = createVacmViewNameCombo("");
        JComboBox notifyViewCombo = createVacmViewNameCombo("");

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
        addVacmFormNote(form, row,
                "View names are optional. New rows are active and non-volatile.");

        // The same form is shown again after a validation error, so the values already entered are
        // kept until the user cancels or an update is sent.
        while (true) {
            int answer = JOptionPane.showConfirmDialog(this, form,
                    "Create VACM Group", JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE);
            if (answer != JOptionPane.OK_OPTION) return;

            try {
                VacmAccessEntry entry = new VacmAccessEntry();
                entry.groupName = checkName(groupNameField.getText(), "Group name", false);
                entry.contextPrefix = checkName(contextPrefixField.getText(),
                        "Context prefix", true);
                // Only USM (3) is supported, matching the fixed label in the form.
                entry.securityModel = 3;
                // Combo indexes 0 to 2 map to the levels 1 to 3 shown in the labels.
                entry.securityLevel = securityLevelCombo.getSelectedIndex() + 1;
                entry.contextMatch = contextMatchCombo.getSelectedIndex() + 1;
                entry.readView = checkName(comboText(readViewCombo), "Read view", true);
                entry.writeView = checkName(comboText(writeViewCombo), "Write view", true);
                entry.notifyView = checkName(comboText(notifyViewCombo), "Notify view", true);
                // nonVolatile storage, createAndGo status
                entry.storage = 3;
                entry.status = 4;
                // Duplicates are checked by group name alone, against whatever access rows were
                // loaded.
                if (_vacmData.accessByGroup.containsKey(entry.groupName))
                    throw new IllegalArgumentException(
                            "A VACM access group named '" + entry.groupName +
                            "' already exists.");
                runVacmUpdate("Creating VACM group...", "create the VACM group",
                        "VACM Group Creation Failed", buildAccessRow(entry));
                return;
            } catch (IllegalArgumentException e) {
                JOptionPane.showMessageDialog(this, e.getMessage(),
                        "Invalid VACM Group", JOptionPane.ERROR_MESSAGE);
            }
        }
    }


        final void deleteVacmGroup() {
        if (_vacmUpdateInProgress) return;

        String groupName = currentVacmGroup();
        if (!hasText(groupName)) return;

        int accessCount = 0;
        // This is null when the group has mappings but no access rows.
        List<VacmAccessEntry> accessEntries = _vacmData.accessByGroup.get(groupName);
        if (accessEntries != null) accessCount = accessEntries.size();
        int mappingCount = 0;
        for (GroupMapping mapping : _vacmData.groupMappings) {
            if (groupName.equals(mapping.groupName)) mappingCount++;
        }

        int bindingCount = accessCount + mappingCount;
        // The size check runs before the confirmation dialog, so an oversized delete is refused
        // without asking. For example, 500 access rows plus 20 mappings make 520 bindings, which
        // is over 512.
        if (bindingCount > MAX_BULK_BINDINGS) {
            JOptionPane.showMessageDialog(this,
                    "Deleting this group requires " + bindingCount +
                    " SET bindings; the limit is " + MAX_BULK_BINDINGS +
                    ". No rows were changed.",
                    "VACM Group Is Too Large", JOptionPane.ERROR_MESSAGE);
            return;
        }

        int answer = JOptionPane.showConfirmDialog(this,
                "Delete VACM group '" + groupName + "'?\n\n" +
                "This removes " + accessCount + " access policy row" +
                (accessCount == 1 ? "" : "s") + " and " + mappingCount +
                " security-to-group mapping" + (mappingCount == 1 ? "" : "s") +
                ".\nReferenced VACM views will be preserved.",
                "Delete VACM Group", JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
        if (answer != JOptionPane.YES_OPTION) return;

        // If building the bindings fails, runVacmUpdate is never reached and nothing is sent. The
        // message is shown instead.
        try {
            // An empty list is used when the group has no access rows, so the builder never
            // receives null.
            List<VacmAccessEntry> rows = accessEntries == null
                    ? new ArrayList<VacmAccessEntry>() : accessEntries;
            runVacmUpdate("Deleting VACM group...", "delete the VACM group",
                    "VACM Group Deletion Failed",
                    buildGroupBindings(groupName, rows, _vacmData.groupMappings));
        } catch (IllegalArgumentException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(),
                    "VACM Group Deletion Failed", JOptionPane.ERROR_MESSAGE);
        }
    }


        final void createVacmView() {
        if (_vacmUpdateInProgress || !_vacmData.viewLoaded) return;

        String selectedView = selectedVacmViewName();
        // The placeholder entry is not a real view name, so it is treated as an empty name.
        if ("No views referenced".equals(selectedView))
            selectedView = "";
        JComboBox viewNameCombo = createVacmViewNameCombo(selectedView);
        JTextField subtreeField = new JTextField("", 22);
        JTextField maskField = new JTextField("", 22);
        JComboBox inclusionCombo = new JComboBox(new String[]{
            "included (1)",
            "excluded (2)"
        });
        JPanel form = new JPanel(new GridBagLayout());
        int row = 0;
        addVacmFormRow(form, row++, "View name:", viewNameCombo);
        addVacmFormRow(form, row++, "Subtree OID:", subtreeField);
        addVacmFormRow(form, row++, "Mask (hex):", maskField);
        addVacmFormRow(form, row++, "Type:", inclusionCombo);
        addVacmFormNote(form, row,
                "Leave the mask empty for a complete subtree. An unreferenced " +
                "view will appear here only after an access policy uses its name.");

        while (true) {
            int answer = JOptionPane.showConfirmDialog(this, form,
                    "Create VACM View", JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE);
            if (answer != JOptionPane.OK_OPTION) return;

            try {
                VacmViewEntry entry = new VacmViewEntry();
                entry.viewName = checkName(comboText(viewNameCombo), "View name", false);
                entry.subtree = normalizeSubtree(subtreeField.getText());
                entry.mask = normalizeMask(maskField.getText());
                // Index 0 maps to included (1) and index 1 to excluded (2).
                entry.type = inclusionCombo.getSelectedIndex() + 1;
                // nonVolatile storage, createAndGo status
                entry.storage = 3;
                entry.status = 4;

                // This is null when the name is not in the loaded view table, as with a brand-new
                // view.
                List<VacmViewEntry> viewRows = _vacmData.viewsByName.get(entry.viewName);
                if (viewRows != null) {
                    for (VacmViewEntry existing : viewRows) {
                        // Both subtrees are normalized before comparing, so the same OID written
                        // in a different form still counts as a duplicate.
                        if (entry.subtree.equals(normalizeSubtree(existing.subtree)))
                            throw new IllegalArgumentException(
                                    "That view name and subtree already exist.");
                    }
                }
                runVacmUpdate("Creating VACM view...", "create the VACM view",
                        "VACM View Creation Failed", buildViewBindings(entry));
                return;
            } catch (IllegalArgumentException e) {
                JOptionPane.showMessageDialog(this, e.getMessage(),
                        "Invalid VACM View", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private static Logger2[] appLoggers;


    /**
     * Delete the selected view subtree. Existing access policies are left
     * unchanged.
     */
    final void deleteVacmView() {
        // A running update or no real selection makes this a no-op, so only one SET is in flight
        // from here.
        if (_vacmUpdateInProgress || !hasRealSelectedVacmView()) {
            return;
        }
        String viewName = selectedVacmViewName();
        // Convert the view row to a model row, since the table may be sorted or filtered; model
        // column 1 holds the view name and column 2 the subtree.
        int row = _vacmViewTable.convertRowIndexToModel(_vacmViewTable.getSelectedRow());
        String subtree = _vacmViewTable.getModel().getValueAt(row, 2).toString();
        int answer = JOptionPane.showConfirmDialog(this,
                "Delete VACM view subtree '" + viewName + "' / " + subtree + "?\n\n"
                + "Existing access-policy references will remain unchanged.",
                "Delete VACM View", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            runVacmUpdate("Deleting VACM view...",
                    "delete the VACM view", "VACM View Deletion Failed",
                    buildViewStatusBinding(viewName, subtree));
        } catch (IllegalArgumentException iae) {
            JOptionPane.showMessageDialog(this, iae.getMessage(), "VACM View Deletion Failed",
                    JOptionPane.ERROR_MESSAGE);
        }
    }


    private String selectedVacmViewName() {
        if (_vacmViewTable == null || _vacmViewTable.getSelectedRow() < 0) {
            return "";
        }
        int row = _vacmViewTable.convertRowIndexToModel(_vacmViewTable.getSelectedRow());
        Object value = _vacmViewTable.getModel().getValueAt(row, 1);
        return value == null ? "" : value.toString();
    }


    private JComboBox<String> createVacmViewNameCombo(String selectedView) {
        LinkedHashSet<String> viewNames = new LinkedHashSet<>();
        // The blank entry comes first; LinkedHashSet drops duplicate names and keeps the order
        // they were first seen.
        viewNames.add("");
        for (List<VacmAccessEntry> entries : _vacmData.accessByGroup.values()) {
            for (VacmAccessEntry access : entries) {
                if (hasText(access.readView)) {
                    viewNames.add(access.readView);
                }
                if (hasText(access.writeView)) {
                    viewNames.add(access.writeView);
                }
                if (hasText(access.notifyView)) {
                    viewNames.add(access.notifyView);
                }
            }
        }
        viewNames.addAll(_vacmData.viewsByName.keySet());
        // Add the current value so it can be selected even when no access entry or view uses it.
        if (hasText(selectedView)) {
            viewNames.add(selectedView);
        }
        JComboBox<String> combo = new JComboBox<>(viewNames.toArray(new String[viewNames.size()]));
        combo.setEditable(true);
        combo.setSelectedItem(selectedView == null ? "" : selectedView);
        return combo;
    }


    private static String comboText(JComboBox<?> combo) {
        // An editable combo is read from its editor, so typed text that was never committed still
        // counts.
        Object item = combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
        return item == null ? "" : item.toString();
    }


    /**
     * Label in column 0, field in column 1, which takes all extra width.
     */
    private static void addVacmFormRow(JPanel panel, int row, String label, JComponent field) {
        GridBagConstraints labelConstraints = new GridBagConstraints();
        labelConstraints.gridx = 0;
        labelConstraints.gridy = row;
        labelConstraints.anchor = GridBagConstraints.WEST;
        labelConstraints.insets = new Insets(4, 4, 4, 10);
        panel.add(new JLabel(label), labelConstraints);

        GridBagConstraints fieldConstraints = new GridBagConstraints();
        fieldConstraints.gridx = 1;
        fieldConstraints.gridy = row;
        fieldConstraints.weightx = 1.0;
        fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        fieldConstraints.insets = new Insets(4, 0, 4, 4);
        panel.add(field, fieldConstraints);
    }


    private static void addVacmFormNote(JPanel panel, int row, String html) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = row;
        // The note spans both form columns.
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(8, 4, 2, 4);
        panel.add(new JLabel("<html><small>" + html + "</small></html>"), constraints);
    }


    private void runVacmUpdate(String status, String actionText, String errorTitle,
            SnmpPdu request) {
        // Set the flag before refreshing the buttons so they see the busy state.
        _vacmUpdateInProgress = true;
        _vacmGroupCombo.setEnabled(false);
        updateVacmActionButtons(currentVacmGroup());
        _vacmStatus.setText("\u00e2\u20ac\u201d " + status);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        new VacmUpdateWorker(this, request, actionText, errorTitle).execute();
    }


    static String encodeStringIndex(String value) {
        return encodeIndexedString(3, value);
    }


    static String encodeIndexedString(int columnId, String value) {
        return "." + columnId + encodeOctetString(value);
    }


    static SnmpPdu buildViewRow(String viewName, String subtree, boolean includeStatusColumns) {
        String index = encodeStringIndex(viewName);
        // -93 is the SET request PDU type
        SnmpPdu pdu = new SnmpPdu(-93);
        pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.2.1.3" + index,
                new OctetString(subtree)));
        if (includeStatusColumns) {
            pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.2.1.4" + index,
                    new AsnInteger(3)));
            pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.2.1.5" + index,
                    new AsnInteger(4)));
        }
        return pdu;
    }


    static String buildAccessIndex(String groupName, String contextPrefix, int securityModel, int securityLevel) {
        // Example: group "g", empty prefix, model 3, level 2 gives ".1.103.0.3.2".
        return encodeOctetString(groupName) + encodeOctetString(contextPrefix)
                + "." + securityModel + "." + securityLevel;
    }


    // Owner as length-prefixed string, followed by the subtree OID with its length prefix.
    static String encodeOidIndex(String owner, String subtree) {
        // getValue returns ints, so the mask below prints arcs above 2^31-1 as unsigned. Example:
        // owner "a", subtree 1.3.6 gives ".1.97.3.1.3.6".
        int[] oid = new Oid(normalizeSubtree(subtree)).getValue();
        StringBuilder encoded = new StringBuilder(encodeOctetString(owner));
        encoded.append('.').append(oid.length);
        for (int value : oid) {
            encoded.append('.').append(value & 0xFFFFFFFFL);
        }
        return encoded.toString();
    }


    // Encodes a string as a length-prefixed OID index of its UTF-8 bytes.
    static String encodeOctetString(String value) {
        String text = value == null ? "" : value;
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        StringBuilder encoded = new StringBuilder(".").append(bytes.length);
        for (byte currentByte : bytes) {
            encoded.append('.').append(currentByte & 0xFF);
        }
        return encoded.toString();
    }


    static SnmpPdu buildAccessRow(VacmAccessEntry access) {
        String index = buildAccessIndex(access.groupName, access.contextPrefix,
                access.securityModel, access.securityLevel);
        // Same SET PDU type as buildViewRow. One PDU sets every column of the row.
        SnmpPdu pdu = new SnmpPdu(-93);
        pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.4" + index, new AsnInteger(access.contextMatch)));
        pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.5" + index, new OctetString(access.readView)));
        pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.6" + index, new OctetString(access.writeView)));
        pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.7" + index, new OctetString(access.notifyView)));
        pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.8" + index, new AsnInteger(3)));
        // In SMIv2 RowStatus, 4 is createAndGo, so this creates and activates the row in this same
        // SET.
        pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.9" + index, new AsnInteger(4)));
        return pdu;
    }

    private static final String COL_VIEW_MASK = ".1.3.6.1.6.3.16.1.5.2.1.3";

    private static final String COL_VIEW_TYPE = ".1.3.6.1.6.3.16.1.5.2.1.4";

    private static final String COL_VIEW_STORAGE = ".1.3.6.1.6.3.16.1.5.2.1.5";

    private static final String COL_VIEW_STATUS = ".1.3.6.1.6.3.16.1.5.2.1.6";

    private static final String COL_GROUP_STATUS = ".1.3.6.1.6.3.16.1.4.1.9";

    private static final String COL_MAPPING_STATUS = ".1.3.6.1.6.3.16.1.2.1.5";

    private static final int CREATE_AND_GO = 4;

    private static final int DESTROY = 6;

    private static final int NON_VOLATILE = 3;

    private static final int MAX_SECURITY_NAME_BYTES = 32;


    // Destroys every access entry and security mapping that belongs to the given group.
    static SnmpPdu buildDeleteGroupPdu(String groupName, List<ExistingAccessIndex> accessIndexes,
            List<GroupMapping> mappings) {
        SnmpPdu pdu = new SnmpPdu(-93);
        if (accessIndexes != null) {
            for (ExistingAccessIndex index : accessIndexes) {
                // Rows of other groups are skipped, so only rows of groupName are destroyed. A
                // null groupName throws here.
                if (!groupName.equals(index.groupName)) {
                    continue;
                }
                // The access row index is built from all four key parts of the entry, not from the
                // group name alone.
                String suffix = accessIndex(index.groupName, index.contextPrefix, index.securityModel,
                        index.securityLevel);
                pdu.addVarBind(new VarBind(COL_GROUP_STATUS + suffix, new AsnInteger(DESTROY)));
            }
        }
        if (mappings != null) {
            for (GroupMapping mapping : mappings) {
                if (!groupName.equals(mapping.groupName)) {
                    continue;
                }
                String suffix = mappingIndex(mapping.securityModel, mapping.securityName);
                pdu.addVarBind(new VarBind(COL_MAPPING_STATUS + suffix, new AsnInteger(DESTROY)));
            }
        }
        // Null or unmatched lists leave zero bindings. That case fails here, so an empty SET is
        // never built.
        int count = pdu.getVarBindCount();
        if (count == 0) {
            throw new IllegalArgumentException("No access policies or security mappings exist for this group.");
        }
        // The size check runs before the PDU is returned, so an oversized group is rejected as a
        // whole rather than partly deleted.
        if (count > 512) {
            throw new IllegalArgumentException(
                    "Deleting this group requires more than 512 SET bindings. No rows were changed.");
        }
        return pdu;
    }


    static SnmpPdu buildCreateViewPdu(VacmViewEntry view) {
        String suffix = viewIndex(view.viewName, view.subtree);
        SnmpPdu pdu = new SnmpPdu(-93);
        // An empty or null mask becomes a zero-length OctetString.
        pdu.addVarBind(new VarBind(COL_VIEW_MASK + suffix, new OctetString(maskBytes(view.mask))));
        // Mask, type and storage go in the same PDU as the create status, so the row is created
        // with every column set in one request.
        pdu.addVarBind(new VarBind(COL_VIEW_TYPE + suffix, new AsnInteger(view.type)));
        pdu.addVarBind(new VarBind(COL_VIEW_STORAGE + suffix, new AsnInteger(NON_VOLATILE)));
        pdu.addVarBind(new VarBind(COL_VIEW_STATUS + suffix, new AsnInteger(CREATE_AND_GO)));
        return pdu;
    }


    static SnmpPdu buildDeleteViewPdu(String viewName, String subtree) {
        SnmpPdu pdu = new SnmpPdu(-93);
        pdu.addVarBind(new VarBind(COL_VIEW_STATUS + viewIndex(viewName, subtree), new AsnInteger(DESTROY)));
        return pdu;
    }


    // Trims the value and checks its UTF-8 length; an empty value is only accepted when allowEmpty is set.
    static String validateAdminString(String value, String label, boolean allowEmpty) {
        // A null value is treated as empty.
        String trimmed = value == null ? "" : value.trim();
        // The limit counts UTF-8 bytes, not characters. For example, 16 two-byte characters
        // already reach 32.
        int length = trimmed.getBytes(StandardCharsets.UTF_8).length;
        if (!allowEmpty && length == 0) {
            throw new IllegalArgumentException(label + " is required.");
        }
        if (length > MAX_SECURITY_NAME_BYTES) {
            throw new IllegalArgumentException(label + " must be at most 32 UTF-8 bytes.");
        }
        return trimmed;
    }


    static String normalizeSubtree(String value) {
        String subtree = value == null ? "" : value.trim();
        if (!subtree.matches("\\.?[0-9]+(?:\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Enter a numeric subtree OID such as .1.3.6.1.");
        }
        if (!subtree.startsWith(".")) {
            subtree = "." + subtree;
        }
        // The leading dot is dropped first, so split yields no empty first part.
        for (String part : subtree.substring(1).split("\\.")) {
            try {
                // Parsing as long lets 4294967295 fit. Parts too long for a long also throw and
                // get the same message.
                long number = Long.parseLong(part);
                if (number < 0L || number > 4294967295L) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Every subtree OID sub-identifier must be between 0 and 4294967295.");
            }
        }
        try {
            // This returns Oid's string form, not the input text.
            return new Oid(subtree).toString();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Enter a valid numeric subtree OID.");
        }
    }


    // Returns the mask as "0x" followed by upper-case hex digits, or "" when no mask is given.
    static String normalizeMask(String value) {
        String mask = value == null ? "" : value.trim();
        // The prefix is removed before separators, so "0x 0F:F0" becomes "0FF0".
        if (mask.startsWith("0x") || mask.startsWith("0X")) {
            mask = mask.substring(2);
        }
        mask = mask.replaceAll("[\\s:-]", "");
        if (mask.length() == 0) {
            return "";
        }
        // An odd digit count such as "FFF" is not a whole number of bytes.
        if (!mask.matches("[0-9a-fA-F]+") || (mask.length() & 1) != 0) {
            throw new IllegalArgumentException("Mask must contain complete hexadecimal bytes.");
        }
        // 32 hex digits make 16 bytes.
        if (mask.length() > 32) {
            throw new IllegalArgumentException("Mask must be at most 16 bytes.");
        }
        return "0x" + mask.toUpperCase();
    }


    static byte[] maskBytes(String value) {
        String mask = normalizeMask(value);
        if (mask.length() == 0) {
            return new byte[0];
        }
        String hex = mask.substring(2);
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // "0xFF00" gives {(byte)0xFF, 0x00}. The cast stores 0xFF as -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }


    // Reports the message of the innermost cause, or its string form when it has no message.
    static String vacmUpdateError(Exception e) {
        Throwable root = e;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        String message = root.getMessage();
        if (hasText(message)) {
            return message;
        }
        return root.toString();
    }


    private
    static void addUsage(Map<String, Set<String>> groupViews, String
            groupName, String value) {
        try {
            Logger2[] keys = getKeyCache();
            // without a key cache the name itself is taken as the set
            Object current = groupName;
            if (keys != null) {
                // Blank or null group names are dropped, so no entry is created under an empty
                // key.
                if (!hasText(groupName)) {
                    return;
                }
                current = groupViews.get(groupName);
            }
            Set<String> values = (Set<String>) current;
            if (keys != null) {
                if (values == null) {
                    // LinkedHashSet keeps first-seen order and ignores duplicate values added for
                    // the same group.
                    values = new LinkedHashSet<>();
                    groupViews.put(groupName, values);
                }
            }
            values.add(value);
        } catch (IllegalArgumentException e) {
            throw (IllegalArgumentException) passThrough(e);
        }
    }


    private
    static String join(Set<String> values, String separator) {
        try {
            StringBuilder builder = new StringBuilder();

            Logger2[] keys = getKeyCache();
            Iterator iterator = values.iterator();
            while (true) {
                if (!iterator.hasNext()) break;
                String value = (String) iterator.next();
                // without a key cache the first element ends the loop
                if (keys == null) break;
                // The separator goes only between elements, so an empty set yields "" and a single
                // element has no separator.
                if (builder.length() > 0) {
                    builder.append(separator);
                }

                builder.append(value);
            }

            return builder.toString();
        } catch (IllegalArgumentException e) {
            throw (IllegalArgumentException) passThrough(e);
        }
    }


    private
    static String emptyAsDefault(String value, String defaultValue) {
        try {
            Logger2[] keys = getKeyCache();
            String result = value;
            if (keys != null) {
                // Null, empty and whitespace-only values all fall back to defaultValue. The
                // original value is returned untrimmed.
                result = hasText(result) ? value : defaultValue;
            }
            return result;
        } catch (IllegalArgumentException e) {
            throw (IllegalArgumentException) passThrough(e);
        }
    }


    private
    static String securityModel(int value) {
        try {
            Logger2[] keys = getKeyCache();
            if (keys != null) if (value == 0) {
                return "any (0)";
            }

            if (keys != null) if (value == 1) {
                return "SNMPv1 (1)";
            }

            if (keys != null) if (value == 2) {
                return "SNMPv2c (2)";
            }

            // without a key cache the last label is matched against the previous code
            if (value == (keys != null ? 3 : 2)) {
                return "USM (3)";
            }

            // Any code outside 0 to 3 keeps its number in the label, for example "unknown (7)".
            return "unknown (" + value + ")";
        } catch (IllegalArgumentException e) {
            throw (IllegalArgumentException) passThrough(e);
        }
    }


    private
    static String securityLevel(int value) {
        try {
            Logger2[] keys = getKeyCache();
            if (keys != null) if (value == 1) {
                return "noAuthNoPriv (1)";
            }

            if (keys != null) if (value == 2) {
                return "authNoPriv (2)";
            }

            // without a key cache the last label is matched against the previous code
            if (value == (keys != null ? 3 : 2)) {
                return "authPriv (3)";
            }

            // Security levels start at 1, so 0 and anything above 3 are reported as unknown.
            return "unknown (" + value + ")";
        } catch (IllegalArgumentException e) {
            throw (IllegalArgumentException) passThrough(e);
        }
    }


    private
    static String vacmMatch(int value) {
        try {
            Logger2[] keys = getKeyCache();
            if (keys != null) if (value == 1) {
                return "exact (1)";
            }

            // without a key cache the last label is matched against the previous code
            if (value == (keys != null ? 2 : 1)) {
                return "prefix (2)";
            }

            // Only 1 and 2 are defined match kinds; all other values are labelled unknown with
            // their number.
            return "unknown (" + value + ")";
        } catch (IllegalArgumentException e) {
            throw (IllegalArgumentException) passThrough(e);
        }
    }


    private
    static String viewType(int value) {
        try {
            Logger2[] keys = getKeyCache();
            if (keys != null) if (value == 1) {
                return "included (1)";
            }

            // without a key cache the last label is matched against the previous code
            if (value == (keys != null ? 2 : 1)) {
                return "excluded (2)";
            }

            // Only 1 and 2 are defined view types; all other values are labelled unknown with
            // their number.
            return "unknown (" + value + ")";
        } catch (IllegalArgumentException e) {
            throw (IllegalArgumentException) passThrough(e);
        }
    }


    private
    static String storageType(int value) {
        try {
            Logger2[] keys = getKeyCache();
            if (keys != null) if (value == 1) {
                return "other (1)";
            }

            if (keys != null) if (value == 2) {
                return "volatile (2)";
            }

            if (keys != null) if (value == 3) {
                return "nonVolatile (3)";
            }

            if (keys != null) if (value == 4) {
                return "permanent (4)";
            }

            // without a key cache the last label is matched against the previous code
            if (value == (keys != null ? 5 : 4)) {
                return "readOnly (5)";
            }

            // Storage types run from 1 to 5; 0 and anything above 5 are labelled unknown.
            return "unknown (" + value + ")";
        } catch (IllegalArgumentException e) {
            throw (IllegalArgumentException) passThrough(e);
        }
    }


    private
    static String rowStatus(int value) {
        try {
            Logger2[] keys = getKeyCache();
            String[] names = new String[]{"unknown", "active", "notInService", "notReady", "createAndGo", "createAndWait", "destroy"};
            // Code 0 is skipped even though names has an entry for it, so only 1 to 6 get a name.
            // For example, 4 gives "createAndGo (4)", while 0 and 7 both give "unknown (0)" and
            // "unknown (7)".
            if (keys != null) if (value > 0) {
                if (value < names.length) {
                    return names[value] + " (" + value + ")";
                }
            }

            return "unknown (" + value + ")";
        } catch (IllegalArgumentException e) {
            throw (IllegalArgumentException) passThrough(e);
        }
    }


    private
    static VarBind getVarBind(VarBind[] varBinds, int index) {
        try {
            Logger2[] keys = getKeyCache();
            if (varBinds == null) {
                return null;
            }

            // Negative indexes and indexes past the end both give null rather than throwing.
            if (keys != null) if (index < 0) {
                return null;
            }

            if (index < varBinds.length) {
                return varBinds[index];
            }

            return null;
        } catch (IllegalArgumentException e) {
            throw (IllegalArgumentException) passThrough(e);
        }
    }


    private
    static VarBind requiredVarBind(VarBind[] varBinds, int index) {
        try {
            Logger2[] keys = getKeyCache();
            VarBind varBind = getVarBind(varBinds, index);
            // A missing var bind is replaced by a placeholder with OID ".0" and an empty
            // OctetString, so callers can read it without a null check whenever the key cache is
            // present.
            return keys == null ? varBind : (varBind == null ? new VarBind(new Oid(".0"), new OctetString("")) : varBind);
        } catch (IllegalArgumentException e) {
            throw (IllegalArgumentException) passThrough(e);
        }
    }


    private
    static String getValue(VarBind[] varBinds, int index) {
        try {
            Logger2[] keys = getKeyCache();
            VarBind varBind = getVarBind(varBinds, index);
            // without a key cache the var bind itself is rendered
            SnmpValue current = varBind;
            if (keys != null) {
                // An absent var bind renders as an empty string, not "null".
                if (current == null) {
                    return "";
                }
                current = varBind.getValue();
            }
            return stringValue(current);
        } catch (IllegalArgumentException e) {
            throw (IllegalArgumentException) passThrough(e);
        }
    }


    private
    static boolean hasText(String value) {
        try {
            Logger2[] keys = getKeyCache();
            String text = value;
            if (keys != null) {
                if (text == null) {
                    return false;
                }
                // Trimming makes a whitespace-only value such as "  " count as empty.
                text = value.trim();
            }

            int length = text.length();
            // without a key cache only odd lengths count as text
            if (keys == null) {
                return (length & 1) != 0;
            }

            return length > 0;
        } catch (IllegalArgumentException e) {
            throw (IllegalArgumentException) passThrough(e);
        }
    }


    private
    static String stringValue(SnmpValue
                                      v) {
        try {
            Logger2[] keys = getKeyCache();
            if (keys != null) if (v == null) {
                return "";
            }

            if (keys != null) {
                if (v instanceof OctetString) {
                    byte[] data = ((OctetString) v).getValue();
                    // OctetString bytes are decoded as UTF-8 text instead of using toString, so
                    // display strings appear as text; bytes that are not valid UTF-8 become
                    // replacement characters.
                    return new String(data, StandardCharsets.UTF_8);
                }
            }

            return v.toString();
        } catch (IllegalArgumentException e) {
            throw (IllegalArgumentException) passThrough(e);
        }
    }


    /**
     * Null and unparsable values both become 0, so callers cannot tell a missing column from a
     * real 0.
     */
    private static int intValue(SnmpValue value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    /**
     * Returns "" when the OID is not under USER_NAME_OID; otherwise the result is the second
     * string-encoded index component.
     */
    private static String decodeLastStringIndex(String indexOid) {
        int[] value = new Oid(indexOid).getValue();
        int[] prefix = USER_NAME_OID.getValue();
        if (!startsWith(value, prefix)) {
            return "";
        }
        int[] rest = Arrays.copyOfRange(value, prefix.length, value.length);
        PduValueReader reader = new PduValueReader(rest);
        reader.readString(); // the first string index component is skipped
        return reader.readString();
    }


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


    /** Groups the column values found under {@code columnOid} by their row index. */
    private static Map<String, RowGroup> groupRows(VarBind[] binds, String columnOid) {
        Map<String, RowGroup> groups = new LinkedHashMap<String, RowGroup>();
        int[] prefix = new Oid(columnOid).getValue();
        if (binds == null) {
            return groups;
        }
        for (VarBind vb : binds) {
            if (vb == null) {
                continue;
            }
            int[] oid = vb.getName().getValue();
            if (!startsWith(oid, prefix) || oid.length <= prefix.length + 1) {
                continue;
            }
            int column = oid[prefix.length];
            int[] index = Arrays.copyOfRange(oid, prefix.length + 1, oid.length);
            // Arrays.toString gives equal keys for equal index contents, so all columns of one row
            // land in the same group.
            String key = Arrays.toString(index);
            RowGroup row = groups.get(key);
            if (row == null) {
                row = new RowGroup(index);
                groups.put(key, row);
            }
            row.columns.put(column, vb.getValue());
        }
        return groups;
    }


    static void parseVacmGroups(VacmData data, VarBind[] binds) {
        // The column numbers used below follow the standard VACM security-to-group table.
        for (RowGroup row : groupRows(binds, ".1.3.6.1.6.3.16.1.2.1").values()) {
            PduValueReader reader = new PduValueReader(row.index);
            GroupMapping mapping = new GroupMapping();
            mapping.securityModel = reader.readInt();
            mapping.securityName = reader.readString();
            mapping.groupName = stringValue(row.columns.get(3));
            mapping.storage = intValue(row.columns.get(4));
            mapping.status = intValue(row.columns.get(5));
            // Rows lacking either a security name or a group name are dropped entirely, not kept
            // half-filled.
            if (hasText(mapping.securityName) && hasText(mapping.groupName)) {
                data.groupMappings.add(mapping);
                // Only security model 3 (USM) names go into the name-to-group lookup, and a later
                // row for the same name replaces the earlier group.
                if (mapping.securityModel == 3) {
                    data.groupBySecurityName.put(mapping.securityName, mapping.groupName);
                }
            }
        }
    }


    static void parseVacmAccess(VacmData data, VarBind[] binds) {
        for (RowGroup row : groupRows(binds, ".1.3.6.1.6.3.16.1.4.1").values()) {
            PduValueReader reader = new PduValueReader(row.index);
            VacmAccessEntry access = new VacmAccessEntry();
            access.groupName = reader.readString();
            access.contextPrefix = reader.readString();
            access.securityModel = reader.readInt();
            access.securityLevel = reader.readInt();
            access.contextMatch = intValue(row.columns.get(4));
            access.readView = stringValue(row.columns.get(5));
            access.writeView = stringValue(row.columns.get(6));
            access.notifyView = stringValue(row.columns.get(7));
            access.storage = intValue(row.columns.get(8));
            access.status = intValue(row.columns.get(9));
            // Several access rows can share a group; they are kept in arrival order under that
            // group.
            if (hasText(access.groupName)) {
                List<VacmAccessEntry> list = data.accessByGroup.get(access.groupName);
                if (list == null) {
                    list = new ArrayList<VacmAccessEntry>();
                    data.accessByGroup.put(access.groupName, list);
                }
                list.add(access);
            }
        }
    }


    static void parseVacmViews(VacmData data, VarBind[] binds) {
        for (RowGroup row : groupRows(binds, ".1.3.6.1.6.3.16.1.5.2.1").values()) {
            PduValueReader reader = new PduValueReader(row.index);
            VacmViewEntry view = new VacmViewEntry();
            view.viewName = reader.readString();
            view.subtree = reader.readOid();
            // The mask is kept as colon-separated hex so empty or non-printable bytes stay
            // visible.
            view.mask = hexValue(row.columns.get(3));
            view.type = intValue(row.columns.get(4));
            view.storage = intValue(row.columns.get(5));
            view.status = intValue(row.columns.get(6));
            if (hasText(view.viewName)) {
                List<VacmViewEntry> list = data.viewsByName.get(view.viewName);
                if (list == null) {
                    list = new ArrayList<VacmViewEntry>();
                    data.viewsByName.put(view.viewName, list);
                }
                list.add(view);
            }
        }
    }


    /**
     * Non-octet-string values fall back to stringValue. For example, bytes {0x0F, 0xFF} give
     * "0F:FF", and an empty string gives "".
     */
    private static String hexValue(SnmpValue value) {
        if (!(value instanceof OctetString)) {
            return stringValue(value);
        }
        byte[] bytes = ((OctetString) value).getValue();
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            int v = b & 0xff;
            // Pads to two digits so each byte always takes exactly two characters.
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v).toUpperCase());
        }
        return sb.toString();
    }


    /**
     * A null exception or an empty message falls back to a fixed text, so the result is never
     * empty.
     */
    static String safeError(Exception e) {
        String message = e == null ? "" : e.getMessage();
        return hasText(message) ? message : "request failed";
    }


    /**
     * For example, "timeout" gives " (timeout)", and an empty error adds nothing.
     */
    static String errorSuffix(String error) {
        return hasText(error) ? " (" + error + ")" : "";
    }


    /**
     * The menu is rebuilt on every trigger, so each listener is bound to this panel.
     */
    final void showPopupMenu(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            getPopupMenu().show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }


    public JPopupMenu getPopupMenu() {
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem cloneItem = new JMenuItem(MibBrowserUtil.getString("Clone User"));
        cloneItem.addActionListener(new CloneUserListener(this));
        popupMenu.add(cloneItem);
        JMenuItem activateItem = new JMenuItem(MibBrowserUtil.getString("Activate User"));
        activateItem.addActionListener(new ActivateUserListener(this));
        popupMenu.add(activateItem);
        popupMenu.addSeparator();
        JMenuItem changeAuthPasswordItem = new JMenuItem(
                MibBrowserUtil.getString("Change Authentication Password"));
        changeAuthPasswordItem.addActionListener(new ChangeAuthPasswordListener(this));
        popupMenu.add(changeAuthPasswordItem);
        JMenuItem changePrivacyPasswordItem = new JMenuItem(
                MibBrowserUtil.getString("Change Privacy Password"));
        changePrivacyPasswordItem.addActionListener(new ChangePrivacyPasswordListener(this));
        popupMenu.add(changePrivacyPasswordItem);
        popupMenu.addSeparator();
        JMenuItem deactivateItem = new JMenuItem(MibBrowserUtil.getString("Deactivate User"));
        deactivateItem.addActionListener(new DeactivateUserListener(this));
        popupMenu.add(deactivateItem);
        JMenuItem deleteItem = new JMenuItem(MibBrowserUtil.getString("Delete User"));
        deleteItem.addActionListener(new DeleteUserListener(this));
        popupMenu.add(deleteItem);
        return popupMenu;
    }


    /**
     * The array is shared by all panels and stored as given, without a copy.
     */
    public static void setKeyCache(Logger2[] awsKeyCache) {
        cachedAws = awsKeyCache;
    }


    public static Logger2[] getKeyCache() {
        return cachedAws;
    }


    private static Exception passThrough(Exception e) {
        return e;
    }
}
