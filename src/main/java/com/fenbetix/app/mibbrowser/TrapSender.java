package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.valnedor.SwingUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The Trap Sender window: sends an SNMPv1 trap, SNMPv2 trap or inform, or SNMPv3 trap or inform
 * with the variable bindings entered in its table, and keeps sent traps as bookmarks
 * (traps.xml, see {@link TrapStore}).
 * <p>
 * The listeners of its fields live in their own classes (TrapTypeChangeListener,
 * TrapGenericChangeListener, SendTrapAction, ...), which is why the fields are package-visible.
 */
public class TrapSender
{
	public static final String ENTERPRISE_OID = "Enterprise OID:";

	public static final String SNMPTRAP_OID_VALUE = "snmpTrapOID Value:";

	static final String[] TRAP_TYPES = { "SNMPv1 Trap", "SNMPv2 Trap", "SNMPv2 Inform", "SNMPv3 Trap",
			"SNMPv3 Inform" };

	static final String[] GENERIC_TYPES = { "coldStart (0)", "warmStart (1)", "linkDown (2)", "linkUp (3)",
			"authenticationFailure (4)", "egpNeighborLoss (5)", "enterpriseSpecific (6)" };

	/**
	 * The generic-trap OIDs of SNMPv2 (snmpTraps, RFC 3418) by v1 generic number.
	 */
	static final String SNMP_TRAPS = ".1.3.6.1.6.3.1.1.5.";

	/**
	 * The settings of the last trap, shared by all windows.
	 */
	static String _trapType = TRAP_TYPES[0];

	static int _generic = 6;

	static int _specific = 0;

	static String _enterprise = "";

	/**
	 * host:port the last trap went to, shown in the status bar.
	 */
	static String _target;

	/**
	 * The open trap sender window.
	 */
	static JDialog _trapSenderDlg;

	/**
	 * The OID of the MIB node the window was opened for, if any.
	 */
	String _OID;

	MibNode _node;

	MibTableModel _model = new MibTableModel();

	JTable _vbTable;

	JMenu _menu;

	JLabel _statusbar = new JLabel(" ");

	V3UserCredentials _snmpV3TrapProperties = new V3UserCredentials("");

	JComboBox _typeBox = new JComboBox(TRAP_TYPES);

	JComboBox _genericBox = new JComboBox(GENERIC_TYPES);

	JTextField _hostText = new JTextField("localhost", 15);

	JTextField _portText = new JTextField("162", 6);

	JTextField _communityText = new JTextField("public", 15);

	JTextField _enterpriseText = new JTextField(25);

	JTextField _specificText = new JTextField("0", 6);

	JTextField _timestampText = new JTextField("0", 10);

	JTextField _sourceIpText = new JTextField(15);

	JTextField _timeoutText = new JTextField("5000", 6);

	JTextField _retryTimeText = new JTextField("1", 4);

	JLabel _communityLabel = new JLabel(MibBrowserUtil.getString("Community") + ":");

	JLabel _enterpriseLabel = new JLabel(ENTERPRISE_OID);

	JLabel _geniricLabel = new JLabel(MibBrowserUtil.getString("Generic") + ":");

	JLabel _specificLabel = new JLabel(MibBrowserUtil.getString("Specific") + ":");

	JLabel _timestampLabel = new JLabel(MibBrowserUtil.getString("Timestamp (sec)") + ":");

	JLabel _sourceIpLabel = new JLabel(MibBrowserUtil.getString("Source IP") + ":");

	JLabel _timeoutLabel = new JLabel(MibBrowserUtil.getString("Timeout (ms)") + ":");

	JLabel _retryTimeLabel = new JLabel(MibBrowserUtil.getString("Retries") + ":");

	JButton _v3SettingsBtn = new JButton(MibBrowserUtil.getString("SNMPv3 Settings") + "...");

	JButton _modifyBtn = new JButton(MibBrowserUtil.getString("Modify"));

	/**
	 * The trap built by the last getValues call.
	 */
	TrapData _data;

	public TrapSender()
	{
	}

	/**
	 * A sender prefilled for a MIB node: its OID as trap OID / enterprise and, for a notification,
	 * its objects as bindings.
	 */
	public TrapSender(MibNode node)
	{
		_node = node;
		if (node != null && node.getOID() != null)
			_OID = node.getOID().toString();
	}

	/******************************************************************************/
	// window
	/******************************************************************************/

	/**
	 * Opens the trap sender window on the main frame.
	 */
	public void showTrapSender()
	{
		_trapSenderDlg = new JDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Trap Sender"), false);
		_trapSenderDlg.getContentPane().setLayout(new BorderLayout());
		_trapSenderDlg.getContentPane().add(buildPanel(null), BorderLayout.CENTER);
		JButton close = new JButton(MibBrowserUtil.getString("Close"));
		close.addActionListener(new CloseTrapSenderListener(this));
		_trapSenderDlg.getContentPane().add(createSouthPanel(close), BorderLayout.SOUTH);
		JMenuBar menuBar = new JMenuBar();
		JMenu bookmarks = new JMenu(MibBrowserUtil.getString("Bookmarks"));
		menuBar.add(bookmarks);
		createMenu(bookmarks);
		_trapSenderDlg.setJMenuBar(menuBar);
		_trapSenderDlg.setSize(950, 800);
		SwingUtils.centerOnFrame(MainFrame.getFrame(), _trapSenderDlg);
		_trapSenderDlg.setVisible(true);
	}

	private static void add(JPanel p, JComponent c, int x, int y, int width)
	{
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = x;
		gc.gridy = y;
		gc.gridwidth = width;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = c instanceof JTextField || c instanceof JComboBox ? GridBagConstraints.HORIZONTAL
				: GridBagConstraints.NONE;
		gc.weightx = c instanceof JLabel ? 0 : 1;
		gc.insets = new Insets(3, 5, 3, 5);
		p.add(c, gc);
	}

	/**
	 * Builds the form (destination, trap type and fields) and the bindings table.
	 * 
	 * @param data
	 *            a trap to fill the form with, or null
	 */
	public JPanel buildPanel(TrapData data)
	{
		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createTitledBorder(MibBrowserUtil.getString("Trap")));
		int y = 0;
		add(form, new JLabel(MibBrowserUtil.getString("Trap Receiver") + ":"), 0, y, 1);
		add(form, _hostText, 1, y, 1);
		add(form, new JLabel(MibBrowserUtil.getString("Port") + ":"), 2, y, 1);
		add(form, _portText, 3, y++, 1);
		add(form, new JLabel(MibBrowserUtil.getString("Type") + ":"), 0, y, 1);
		add(form, _typeBox, 1, y, 1);
		add(form, _communityLabel, 2, y, 1);
		add(form, _communityText, 3, y, 1);
		add(form, _v3SettingsBtn, 4, y++, 1);
		add(form, _enterpriseLabel, 0, y, 1);
		add(form, _enterpriseText, 1, y++, 3);
		add(form, _geniricLabel, 0, y, 1);
		add(form, _genericBox, 1, y, 1);
		add(form, _specificLabel, 2, y, 1);
		add(form, _specificText, 3, y++, 1);
		add(form, _timestampLabel, 0, y, 1);
		add(form, _timestampText, 1, y, 1);
		add(form, _sourceIpLabel, 2, y, 1);
		add(form, _sourceIpText, 3, y++, 1);
		add(form, _timeoutLabel, 0, y, 1);
		add(form, _timeoutText, 1, y, 1);
		add(form, _retryTimeLabel, 2, y, 1);
		add(form, _retryTimeText, 3, y++, 1);

		_vbTable = new JTable(_model);
		_vbTable.addMouseListener(new TrapSenderSelectionListener(this));
		JPanel table = new JPanel(new BorderLayout());
		table.setBorder(BorderFactory.createTitledBorder(MibBrowserUtil.getString("Variable Bindings")));
		table.add(new JScrollPane(_vbTable), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton addBtn = new JButton(MibBrowserUtil.getString("Add"));
		addBtn.addActionListener(new OpenAddVarBindListener(this));
		_modifyBtn.addActionListener(new EditVarBindListener(this));
		JButton removeBtn = new JButton(MibBrowserUtil.getString("Remove"));
		removeBtn.addActionListener(new RemoveRowsListener2(this));
		JButton suffixBtn = new JButton(MibBrowserUtil.getString("Add/Update Suffix"));
		suffixBtn.addActionListener(new AddSuffixListener(this));
		buttons.add(addBtn);
		buttons.add(_modifyBtn);
		buttons.add(removeBtn);
		buttons.add(suffixBtn);
		table.add(buttons, BorderLayout.SOUTH);

		_v3SettingsBtn.addActionListener(new SnmpV3PropertiesListener(this));
		_genericBox.setSelectedIndex(_generic);
		_genericBox.addActionListener(new TrapGenericChangeListener(this));
		_typeBox.addActionListener(new TrapTypeChangeListener(this));

		if (_OID != null)
		{
			_enterprise = _OID;
			_typeBox.setSelectedItem(TRAP_TYPES[1]);
			if (_node != null && _node.getObjectsOIDs() != null)
			{
				String[] objects = _node.getObjectsOIDs();
				for (int i = 0; i < objects.length; i++)
					_model.addRow(new Object[] { objects[i], "", "OctetString" });
			}
		}
		else
		{
			_typeBox.setSelectedItem(_trapType);
		}
		// let the type listener set the fields' states
		_typeBox.setSelectedIndex(_typeBox.getSelectedIndex());
		if (_OID != null)
			_enterpriseText.setText(_OID);
		if (data != null)
			fill(data);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(form, BorderLayout.NORTH);
		panel.add(table, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * The status bar, the Send button and the given close button.
	 */
	public JPanel createSouthPanel(JButton closeButton)
	{
		JPanel south = new JPanel(new BorderLayout());
		south.add(_statusbar, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(new JButton(new SendTrapAction(this, MibBrowserUtil.getString("Send Trap"))));
		buttons.add(closeButton);
		south.add(buttons, BorderLayout.EAST);
		return south;
	}

	/**
	 * Enables the specific-trap field only for enterpriseSpecific (6) SNMPv1 traps.
	 */
	void setGenericSpecificStates(int generic)
	{
		boolean specific = generic == 6 && TRAP_TYPES[0].equals(_trapType);
		_specificText.setEnabled(specific);
		_specificText.setEditable(specific);
		_specificLabel.setEnabled(specific);
	}

	/******************************************************************************/
	// values and sending
	/******************************************************************************/

	private boolean error(boolean show, String message, JComponent focus)
	{
		if (show)
		{
			JOptionPane.showMessageDialog(_trapSenderDlg != null ? _trapSenderDlg : MainFrame.getFrame(),
					MibBrowserUtil.getString(message), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
			if (focus != null)
				focus.requestFocus();
		}
		return false;
	}

	/**
	 * The trap of the form (as the Send button reads it), or null when some input is invalid;
	 * the invalid input is reported in a dialog.
	 */
	public TrapData getTrapData()
	{
		return getValues(true) ? _data : null;
	}

	/**
	 * Reads the form into a trap ({@link #_data}).
	 * 
	 * @param showErrors
	 *            whether invalid input is reported in a dialog
	 * @return false if some input is invalid
	 */
	boolean getValues(boolean showErrors)
	{
		TrapData data = new TrapData();
		data.type = (String) _typeBox.getSelectedItem();
		_trapType = data.type;
		data.host = _hostText.getText().trim();
		if (data.host.length() == 0)
			return error(showErrors, "Please enter the trap receiver's address.", _hostText);
		try
		{
			data.port = Integer.parseInt(_portText.getText().trim());
		}
		catch (NumberFormatException e)
		{
			return error(showErrors, "Invalid port number.", _portText);
		}
		data.community = _communityText.getText();
		data.generic = Math.max(0, _genericBox.getSelectedIndex());
		_generic = data.generic;
		try
		{
			data.specific = Integer.parseInt(_specificText.getText().trim());
			_specific = data.specific;
		}
		catch (NumberFormatException e)
		{
			return error(showErrors, "Invalid specific trap number.", _specificText);
		}
		try
		{
			data.timestamp = String.valueOf(Long.parseLong(_timestampText.getText().trim()));
			data.timeout = String.valueOf(Integer.parseInt(_timeoutText.getText().trim()));
			data.retries = Integer.parseInt(_retryTimeText.getText().trim());
		}
		catch (NumberFormatException e)
		{
			return error(showErrors, "Invalid number.", _timestampText);
		}
		String enterprise = _enterpriseText.getText().trim();
		boolean isV1 = TRAP_TYPES[0].equals(data.type);
		if (!isV1 && data.generic < 6)
		{
			// a generic notification of SNMPv2: coldStart is snmpTraps.1 ...
			enterprise = SNMP_TRAPS + (data.generic + 1);
		}
		if (enterprise.length() > 0 && !Oid.isValid(enterprise))
		{
			Oid oid = com.fenbetix.snmp.MibLoader.lookupOID(enterprise, false);
			if (oid == null)
				return error(showErrors, "Invalid OID.", _enterpriseText);
			enterprise = oid.toString();
		}
		if (enterprise.length() == 0)
			return error(showErrors, isV1 ? "Please enter the enterprise OID." : "Please enter the snmpTrapOID value.",
					_enterpriseText);
		data.enterprise = enterprise;
		if (isV1)
			_enterprise = enterprise;
		data.sourceIP = _sourceIpText.getText().trim();
		int rows = _model.getRowCount();
		VarBind[] vbs = new VarBind[rows];
		for (int i = 0; i < rows; i++)
		{
			String oid = String.valueOf(_model.getValueAt(i, 0)).trim();
			String value = String.valueOf(_model.getValueAt(i, 1));
			String type = String.valueOf(_model.getValueAt(i, 2));
			try
			{
				Oid name = Oid.isValid(oid) ? new Oid(oid) : com.fenbetix.snmp.MibLoader.lookupOID(oid, false);
				if (name == null)
					return error(showErrors, "Invalid OID: " + oid, _vbTable);
				SnmpValue v = ValueTranslator.translate(type, value);
				vbs[i] = new VarBind(name, v);
			}
			catch (RuntimeException e)
			{
				return error(showErrors, "Invalid value of " + oid + ": " + value, _vbTable);
			}
		}
		data.varbinds = vbs;
		data.v3prams = _snmpV3TrapProperties;
		_data = data;
		_target = data.host + ":" + data.port;
		return true;
	}

	/**
	 * Sends the trap read by the last {@link #getValues(boolean)}.
	 * 
	 * @return false if there is nothing to send
	 */
	boolean sendTrap()
	{
		if (_data == null)
			return false;
		_data.sendTrap();
		return true;
	}

	/**
	 * Fills the form with a saved trap.
	 */
	void fill(TrapData data)
	{
		if (data == null)
			return;
		if (data.type != null)
			_typeBox.setSelectedItem(data.type);
		_hostText.setText(data.host == null ? "" : data.host);
		_portText.setText(String.valueOf(data.port));
		_communityText.setText(data.community == null ? "" : data.community);
		if (data.generic >= 0 && data.generic < GENERIC_TYPES.length)
			_genericBox.setSelectedIndex(data.generic);
		_specificText.setText(String.valueOf(data.specific));
		_enterpriseText.setText(data.enterprise == null ? "" : data.enterprise);
		_timestampText.setText(data.timestamp == null ? "0" : data.timestamp);
		_sourceIpText.setText(data.sourceIP == null ? "" : data.sourceIP);
		if (data.timeout != null)
			_timeoutText.setText(data.timeout);
		_retryTimeText.setText(String.valueOf(data.retries));
		if (data.v3prams != null)
			_snmpV3TrapProperties = data.v3prams;
		_model.setRowCount(0);
		if (data.varbinds != null)
		{
			for (int i = 0; i < data.varbinds.length; i++)
			{
				VarBind vb = data.varbinds[i];
				SnmpValue v = vb.getValue();
				_model.addRow(new Object[] { vb.getName().toString(), String.valueOf(v), typeName(v) });
			}
		}
		_model.fireTableDataChanged();
	}

	/**
	 * @return the type name the value dialogs list for a value
	 */
	static String typeName(SnmpValue v)
	{
		switch (v.getType())
		{
			case 2:
				return "Integer";
			case 6:
				return "OID";
			case 64:
				return "IpAddress";
			case 65:
				return "Counter32";
			case 66:
				return v instanceof com.fenbetix.snmp.SnmpGauge32 ? "Gauge" : "UnsignedInteger";
			case 67:
				return "TimeTicks";
			case 70:
				return "Counter64";
			default:
				return v instanceof com.fenbetix.snmp.BitStringValue ? "BITS" : "OctetString";
		}
	}

	/******************************************************************************/
	// bookmarks
	/******************************************************************************/

	/**
	 * Fills the bookmarks menu: add, delete, then one item per saved trap.
	 */
	public void createMenu(JMenu menu)
	{
		_menu = menu;
		JMenuItem add = new JMenuItem(MibBrowserUtil.getString("Add Bookmark") + "...");
		add.addActionListener(new AddBookmarkListener(this));
		menu.add(add);
		JMenuItem delete = new JMenuItem(MibBrowserUtil.getString("Delete Bookmarks") + "...");
		delete.addActionListener(new DeleteBookmarkListener(this));
		menu.add(delete);
		TrapStore store = TrapStore.getInstance();
		TrapData[] traps = store == null ? null : store.getTraps();
		if (traps != null && traps.length > 0)
		{
			menu.addSeparator();
			for (int i = 0; i < traps.length; i++)
			{
				JMenuItem item = new JMenuItem(traps[i].getName());
				item.addActionListener(new FillTrapListener(this, traps[i]));
				menu.add(item);
			}
		}
	}

	/**
	 * Saves the current form as a named bookmark.
	 */
	void addBookmark()
	{
		if (!getValues(true))
			return;
		String name = JOptionPane.showInputDialog(_trapSenderDlg != null ? _trapSenderDlg : MainFrame.getFrame(),
				MibBrowserUtil.getString("Bookmark name") + ":");
		if (name == null || name.trim().length() == 0)
			return;
		_data.setName(name.trim());
		TrapStore store = TrapStore.getInstance();
		if (store == null)
			return;
		TrapData[] old = store.getTraps();
		int n = old == null ? 0 : old.length;
		TrapData[] traps = new TrapData[n + 1];
		if (n > 0)
			System.arraycopy(old, 0, traps, 0, n);
		traps[n] = _data;
		java.util.Arrays.sort(traps);
		store.save(traps);
		if (_menu != null)
		{
			_menu.removeAll();
			createMenu(_menu);
		}
	}

	/**
	 * Lets the user pick saved traps to delete.
	 */
	void deleteBookmark()
	{
		TrapStore store = TrapStore.getInstance();
		TrapData[] traps = store == null ? null : store.getTraps();
		if (traps == null || traps.length == 0)
		{
			JOptionPane.showMessageDialog(_trapSenderDlg != null ? _trapSenderDlg : MainFrame.getFrame(),
					MibBrowserUtil.getString("No bookmark."));
			return;
		}
		JDialog dialog = new JDialog(_trapSenderDlg, MibBrowserUtil.getString("Delete Bookmarks"), true);
		JList list = new JList(traps);
		dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton delete = new JButton(MibBrowserUtil.getString("Delete"));
		delete.addActionListener(new DeleteTrapsListener(this, list, dialog));
		JButton cancel = new JButton(MibBrowserUtil.getString("Cancel"));
		cancel.addActionListener(new CancelDialogListener(this, dialog));
		buttons.add(delete);
		buttons.add(cancel);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.setSize(350, 300);
		SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
		dialog.setVisible(true);
	}
}
