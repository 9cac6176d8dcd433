package com.fenbetix.app.mibbrowser.vacm;

import com.priledor.ResultTable;
import com.priledor.ToolBar;
import com.priledor.ToolButton;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserPanel;
import com.fenbetix.app.mibbrowser.chart.SessionHolder;
import com.fenbetix.snmp.agent.Pdu;
import com.fenbetix.snmp.agent.VarBind;
import com.fenbetix.snmp.agent.IntegerValue;
import com.fenbetix.snmp.agent.Oid;
import com.fenbetix.snmp.agent.SnmpSession;
import com.fenbetix.snmp.agent.SnmpTableModel;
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

/**
 * Toolbar and agent summary for managing rows of usmUserTable through the given session.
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
     * The entry OIDs below are joined with a column number. For example, VACM_GROUP_ENTRY + ".5"
     * is the status column of that table.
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
    private static final int MAX_VACM_SET_BINDINGS = 512;
    
    //data
    SnmpSession _session;
    Frame _frame;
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
    final ArrayList<UserIdentity> _userIdentities = new ArrayList<UserIdentity>();
    VacmData _vacmData = new VacmData();
    String _vacmMessage = "VACM details are loading...";
    long _refreshGeneration;
    String _selectionToRestore;
    boolean _updatingVacmGroupCombo;
    boolean _vacmUpdateInProgress;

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
        // The separator color falls back from the look-and-feel separator to controlShadow, then
        // to light gray, so the border always has a color.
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
        // The description is two points smaller than the default font but never below 10. For
        // example, 13 becomes 11, and both 12 and 11 become 10.
        description.setFont(description.getFont().deriveFont(Math.max(10f, description.getFont().getSize2D() - 2f)));
        Color labelForeground = UIManager.getColor("Label.disabledForeground");
        if (labelForeground != null) {
            description.setForeground(labelForeground);
        }
        StyledDocument doc = description.getStyledDocument();
        SimpleAttributeSet bodyStyle = new SimpleAttributeSet();
        // A quarter line of extra spacing. With replace false this is merged into the existing
        // paragraph attributes instead of replacing them.
        StyleConstants.setLineSpacing(bodyStyle, 0.25f);
        doc.setParagraphAttributes(0, doc.getLength(), bodyStyle, false);
        // The listener is given both this panel and the info panel so it can react when the info
        // panel's size changes.
        panel.addComponentListener(new PanelResizeListener(this, panel));
        panel.add(description, BorderLayout.CENTER);
        return panel;
    }

    final void refresh() {
        final String selectedUserName = getSelectedSecurityName();
        // Saved before the model is cleared below, because removeAll drops the row selection along
        // with the rows.
        _selectionToRestore = selectedUserName;
        // Each refresh takes a new, larger generation number and hands it to the loader, so
        // _refreshGeneration always names the most recent request.
        long refreshGeneration = ++_refreshGeneration;
        // Old VACM details are discarded and the loading text is shown at once, so the lower panel
        // never shows another user's group while the new table arrives.
        _vacmData = new VacmData();
        _vacmMessage = "VACM details are loading...";
        updateVacmDetails();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if (_model != null) {
            _model.removeAll();
        }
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
     * Sends one SetRequest that writes actionCode into usmUserStatus for the selected row. Without
     * a selection getSuffix returns null and nothing happens.
     */
    private void action(String actionStr, int actionCode) {
        String selectedUserId = getSuffix();
        if (selectedUserId == null) {
            return;
        }
        SnmpTableModel model = (SnmpTableModel) _table.getModel();
        int selectedRow = _table.getSelectedRow();
        // Column 4 holds the status as display text. The checks below match its prefix, so they
        // rely on that wording.
        String statusStr = model.getValueAt(selectedRow, 4).toString();
        String selectedUserName = _table.getValueAt(selectedRow, 0).toString();

        // Deactivating a user that is already not in service, or activating one that is already
        // active, returns before any dialog or request. Destroy is never skipped this way.
        if (actionCode == 2
                && statusStr.startsWith("not in")) {
            return;
        }

        if (actionCode == 1 && statusStr.startsWith("active")) {
            return;
        }

        int ret = JOptionPane.showConfirmDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Do you want to " +
                actionStr + " user " + selectedUserName + "?"), "Confirm", JOptionPane.YES_NO_OPTION);
        // Only YES (0) goes on; NO or closing the dialog (-1) cancels.
        if (ret != 0)
            return;

        // SetRequest PDU type
        Pdu pdu = new Pdu(-93);
        // The instance is usmUserStatus followed by the selected row's index suffix, so only that
        // one user's row is written.
        pdu.addVarBind(new VarBind(new Oid(ROW_STATUS_OID).append(
                selectedUserId), new IntegerValue(actionCode)));

        try {
            Pdu retPdu = _session.snmpSetRequest(pdu);
            Logger2.debug("PDU:\n" + retPdu);
            // A nonzero error status means the agent rejected the set. The table is not reloaded
            // and keeps showing the old state.
            if (retPdu.getErrorStatus() != 0) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        MibBrowserUtil.getString("Failed to " + actionStr +
                                " user. Error status code: " + retPdu.getErrorStatus()), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The table is reloaded only after the agent accepts the change, so the status shown
            // comes from the agent.
            refresh();
        } catch (Exception e1) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to " + actionStr + " " +
                    "user " + selectedUserName + "."), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
