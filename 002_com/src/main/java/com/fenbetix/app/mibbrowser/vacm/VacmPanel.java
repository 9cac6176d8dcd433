package com.fenbetix.app.mibbrowser.vacm;

import com.valnedor.DecoratedToolBar;
import com.valnedor.SortableTable;
import com.valnedor.ToolbarButton;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.AbstractSessionPanel;
import com.fenbetix.app.mibbrowser.chart.Configurable;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.IntegerValue;
import com.fenbetix.snmp.ObjectId;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.AppLogger2;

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

/**
 * USM/VACM user management panel.
 */
public class VacmPanel extends AbstractSessionPanel implements Configurable {
    /**
     * These are usmUserTable columns from SNMP-USER-BASED-SM-MIB: usmUserStatus (13),
     * usmUserCloneFrom (4) and usmUserName (3). SPIN_LOCK_OID is the scalar instance
     * usmUserSpinLock.0.
     */
    public static final ObjectId ROW_STATUS_OID = new ObjectId(".1.3.6.1.6.3.15.1.2.2.1.13");
    public static final ObjectId CLONE_FROM_OID = new ObjectId(".1.3.6.1.6.3.15.1.2.2.1.4");
    public static final ObjectId SPIN_LOCK_OID = new ObjectId(".1.3.6.1.6.3.15.1.2.1.0");
    public static final ObjectId USER_NAME_OID = new ObjectId(".1.3.6.1.6.3.15.1.2.2.1.3");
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
    public static final ObjectId NO_PRIV_OID = new ObjectId(".1.3.6.1.6.3.10.1.2.1");
    public static final ObjectId DES_PRIV_OID = new ObjectId(".1.3.6.1.6.3.10.1.2.2");
    public static final ObjectId TRIPLE_DES_PRIV_OID = new ObjectId(".1.3.6.1.6.3.10.1.2.3");

    static {
        setKeyCache(new AppLogger2[5]);
    }

    public static final ObjectId AES128_PRIV_OID = new ObjectId(".1.3.6.1.6.3.10.1.2.4");
    public static final ObjectId AES192_PRIV_OID = new ObjectId(".1.3.6.1.6.3.10.1.2.20");
    public static final ObjectId AES256_PRIV_OID = new ObjectId(".1.3.6.1.6.3.10.1.2.21");
    /**
     * These are alternate identifiers under a private enterprise arc, alongside the standard ones
     * above.
     */
    public static final ObjectId TRIPLE_DES_PRIV_OID_2 = new ObjectId(".1.3.6.1.4.1.14832.1.1");
    public static final ObjectId AES128_PRIV_OID_2 = new ObjectId(".1.3.6.1.4.1.14832.1.2");
    public static final ObjectId AES192_PRIV_OID_2 = new ObjectId(".1.3.6.1.4.1.14832.1.3");
    public static final ObjectId AES256_PRIV_OID_2 = new ObjectId(".1.3.6.1.4.1.14832.1.4");
    /**
     * These are authentication protocol identifiers under snmpAuthProtocols. They are listed out
     * of numeric order: SHA-224 is .4 and SHA-384 is .6.
     */
    public static final ObjectId NO_AUTH_OID = new ObjectId(".1.3.6.1.6.3.10.1.1.1");
    public static final ObjectId MD5_AUTH_OID = new ObjectId(".1.3.6.1.6.3.10.1.1.2");
    public static final ObjectId SHA_AUTH_OID = new ObjectId(".1.3.6.1.6.3.10.1.1.3");
    public static final ObjectId SHA256_AUTH_OID = new ObjectId(".1.3.6.1.6.3.10.1.1.5");
    public static final ObjectId SHA512_AUTH_OID = new ObjectId(".1.3.6.1.6.3.10.1.1.7");
    public static final ObjectId SHA224_AUTH_OID = new ObjectId(".1.3.6.1.6.3.10.1.1.4");
    public static final ObjectId SHA384_AUTH_OID = new ObjectId(".1.3.6.1.6.3.10.1.1.6");
    public static final String TRIPLE_DES = "3DES-EDE";
    public static final String DES = "DES";
    public static final String AES = "AES128";
    public static final String AES192 = "AES192";
    public static final String AES256 = "AES256";

    private static AppLogger2[] cachedAws;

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
        AppLogger2[] keys = getKeyCache();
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
        final AppLogger2[] keys = getKeyCache();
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
        AppLogger2[] keys = getKeyCache();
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
        pdu.addVarBind(new VarBind(new ObjectId(ROW_STATUS_OID).append(usm), new IntegerValue(action)));
        try {
            if (keys != null) {
                pdu = _session.snmpSetRequest(pdu);
                AppLogger2.debug("PDU:\n" + pdu);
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

}
