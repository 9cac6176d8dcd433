package com.fenbetix.app.mibbrowser.vacm;

import com.valnedor.ToolBar;
import com.valnedor.ToolbarButton;
import com.valnedor.GridTable;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.BaseTablePanel;
import com.fenbetix.app.mibbrowser.chart2.MibPanelListener;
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

public class VacmPanel extends BaseTablePanel implements MibPanelListener
{
	private static int flowFlag;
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
	SnmpSession _session;
	Frame _frame;
	SnmpTableModel _model;
	GridTable _table;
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
			ToolBar toolBar = new ToolBar();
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
			// The first load starts here, while the panel is still being built.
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


	private JPanel createAgentInfoPanel()
	{
			JPanel infoPanel = new JPanel(new BorderLayout(4, 2));
			Color lineColor = UIManager.getColor("Separator.foreground");
			// The color falls back from the separator color to controlShadow and then to light
			// gray, because a look and feel may define neither key.
			if (lineColor == null)
			{
					lineColor = UIManager.getColor("controlShadow");
			}
			if (lineColor == null)
			{
					lineColor = Color.LIGHT_GRAY;
			}

			infoPanel.setBorder(BorderFactory.createCompoundBorder(
							BorderFactory.createMatteBorder(0, 0, 1, 0, lineColor),
							BorderFactory.createEmptyBorder(7, 12, 8, 12)));

			JLabel agentLabel = new JLabel("Agent address: " + _agentProp.getIpAddress() + "    Port: " + _agentProp.getPort());
			agentLabel.setFont(agentLabel.getFont().deriveFont(Font.BOLD));
			infoPanel.add(agentLabel, BorderLayout.NORTH);

			JTextPane helpPane = new WrappingTextPane(this);
			helpPane.setText("USM user management queries usmUserTable in SNMP-USER-BASED-SM-MIB. You can clone users, change credentials or status, and delete users. When the agent supports SNMP-VIEW-BASED-ACM-MIB, selecting a user also shows its VACM group, access entries, and read, write, and notify view subtrees."
					);
			helpPane.setEditable(false);
			helpPane.setFocusable(false);
			helpPane.setOpaque(false);
			helpPane.setBorder(null);
			// The help font shrinks by 2 points but never drops below 10. For example, 13 becomes
			// 11 and 11 becomes 10.
			helpPane.setFont(helpPane.getFont().deriveFont(Math.max(10f, helpPane.getFont().getSize2D() - 2f)));

			Color helpColor = UIManager.getColor("Label.disabledForeground");
			if (helpColor != null)
			{
					helpPane.setForeground(helpColor);
			}

			StyledDocument doc = helpPane.getStyledDocument();
			SimpleAttributeSet attrs = new SimpleAttributeSet();
			StyleConstants.setLineSpacing(attrs, 0.25f);
			// This runs after setText, so the range 0..getLength() covers the whole help text.
			doc.setParagraphAttributes(0, doc.getLength(), attrs, false);

			infoPanel.addComponentListener(new PanelResizeListener(this, infoPanel));
			infoPanel.add(helpPane, BorderLayout.CENTER);
			return infoPanel;
	}


	/**
	 * Reloads the user list on a background loader. The order matters here. The selection is
	 * captured before the model is emptied, and the VACM details are reset to the loading message
	 * before any new data arrives.
	 */
	final void refresh()
	{
			_selectionToRestore = getSelectedSecurityName();
			// Each refresh gets a new, higher generation number. The loader carries this number so
			// its results can be matched against the latest request.
			long generation = ++_refreshGeneration;
			_vacmData = new VacmData();
			_vacmMessage = "VACM details are loading...";
			updateVacmDetails();
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			if (_model != null)
			{
					_model.removeAll();
			}
			// The loader receives the default cursor so it can restore it after the wait cursor
			// set above.
			new UsmUserTableLoader(this, new Cursor(Cursor.DEFAULT_CURSOR), generation).start();
	}

	final void enableUser()
	{
			action("enable", 1);
	}

	final void disableUser()
	{
			action("disable", 2);
	}

	final void deleteUser()
	{
			action("delete", 6);
	}

	/**
	 * Sets the selected user's row status after the user confirms. Nothing is sent if there is no
	 * row suffix, if the user already has the requested state, or if the dialog is not answered
	 * Yes. A failed set leaves the table unchanged, and a successful one reloads it.
	 */
	private void action(String name, int status)
	{
			String sn = getSuffix();
			if (sn == null)
			{
					return;
			}
			SnmpTableModel model = (SnmpTableModel) _table.getModel();
			int index = _table.getSelectedRow();
			// Column 4 of the model holds the row status text used by the skip test below. A
			// delete (6) is never skipped.
			String state = model.getValueAt(index, 4).toString();
			String uname = _table.getValueAt(index, 0).toString();
			// Skip when the user is already in the requested state
			if ((status == 2 && state.startsWith("not in")) || (status == 1 && state.startsWith("active")))
			{
					return;
			}
			int option = JOptionPane.showConfirmDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Do you want to " + name + " user " + uname + "?"), "Confirm", JOptionPane.YES_NO_OPTION);

			// 0 is JOptionPane.YES_OPTION. Answering No or closing the dialog cancels the change.
			if (option != 0)
			{
					return;
			}

			// The PDU type -93 is the SNMP SetRequest tag 0xA3 (163) held as a signed byte: 163 -
			// 256 = -93.
			SnmpPdu pdu = new SnmpPdu(-93);
			// The status values follow the RowStatus convention: 1 is active, 2 is notInService
			// and 6 is destroy. The selected row's index suffix is appended to the column OID, so
			// the set reaches only that user's row.
			pdu.addVarBind(new VarBind(new Oid(ROW_STATUS_OID).append(sn), new AsnInteger(status)));
			try
			{
					SnmpPdu response = _session.snmpSetRequest(pdu);
					Logger2.debug("PDU:\n" + response);
					// A non-zero error status means the agent rejected the set, so the list is not
					// reloaded.
					if (response.getErrorStatus() != 0)
					{
							JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to " + name + " user. Error status code: " + response.getErrorStatus()), "Error", JOptionPane.ERROR_MESSAGE);
							return;
					}
					refresh();
			}
			catch (Exception ex)
			{
					JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to " + name + " user " + uname + "."), "Error", JOptionPane.ERROR_MESSAGE);
			}
	}

}
