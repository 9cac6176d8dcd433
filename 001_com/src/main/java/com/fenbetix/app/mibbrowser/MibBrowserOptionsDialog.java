/*
 * A modal or modeless options dialog for the MIB browser, with four tabs: general SNMP and parsing
 * settings, defaults for new agents, an editable table of known agents, and a read-only list of
 * loaded MIB files. Construction builds every widget, fills them from the shared MibBrowserConfig
 * and the stored agent defaults, and builds both tables from AgentRegistry and MibRegistry. Only
 * then are the tabs laid out and the per-column cell editors installed. The listener classes reach
 * the dialog's private state through the package-private static accessors at the end, which take
 * the dialog as an argument. On dispose, the shared address combo is rebuilt from the agent
 * registry.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MaskedPasswordField;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.talvanix.ObjectTable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class MibBrowserOptionsDialog extends JDialog
{
	/**
	 * Static, so every dialog instance shares it. It is reassigned from MainFrame.getConfig() each
	 * time a dialog runs createComponents, and listeners read it through getConfig().
	 */
	private static MibBrowserConfig config;
	private JTabbedPane tabbedPane;
	private JTextField retriesField;
	private JTextField timeoutField;
	private JCheckBox lenientCheck;
	private JComboBox loggingLevelCombo;
	private JComboBox charsetCombo;
	private JTextField trapPortField;
	private JTextField maxTokenField;
	private JCheckBox singleTreeCheck;
	private JTextField maxGraphField;
	private JTextField nonRepeatersField;
	private JTextField maxRepetitionsField;
	private JCheckBox minimizeCheck;

	/**
	 * Combo items for the logging level. loadValues selects the configured level by equality, so a
	 * configured value outside this list leaves the combo's current selection in place.
	 */
	static final String[] logLevels =
		{"DEBUG", "INFO", "WARN", "ERROR", "FATAL"};
	/**
	 * charsetLabels and charsetNames are parallel arrays: the label at index i is what the combo
	 * shows, and the name at the same index is the charset it stands for (index 3 shows "Chinese
	 * (GB)" and maps to "GBK"). loadValues selects by config.getCharsetIndex(), so the order of
	 * both arrays must stay aligned, and the stored index must stay within 0–6.
	 */
	static final String[] charsetLabels = {"ISO-8859-1", "UTF-8", "UTF-16", "Chinese (GB)", "Chinese (BIG5)", "Japanese", "Korean"};
	static final String[] charsetNames = {"ISO-8859-1", "UTF-8", "UTF-16", "GBK", "BIG5", "EUC-JP", "EUC-KR"};

	static final String[] authProtocols =
		{"MD5", "SHA"};
	/**
	 * The order here matches createAgentTable's mapping from the numeric privacy index to a label:
	 * 0 DES, 1 AES, 2 AES192, 3 AES256.
	 */
	static final String[] privacyProtocols =
		{"DES", "AES", "AES192", "AES256"};
	/**
	 * Kept as strings because createAgentTable stores versions as strings, and the combo editor
	 * and renderer for column 2 work with these values.
	 */
	static final String[] snmpVersions = new String[]{"1", "2", "3"};
	/**
	 * Starts false in the constructor and is touched only through setChanged and isChanged.
	 */
	private boolean changed;

	/**
	 * The instance initializer fills the header vectors before the constructor body runs. The
	 * order of agentColumns fixes the column indexes used in initialize (0 IP, 1 port, 2 version,
	 * 3–4 communities, 6 and 8 protocols, 7 and 9 passwords) and the cell order in
	 * createAgentTable. There are eleven columns, 0 to 10.
	 */
	final Vector agentColumns = new Vector();
	final Vector mibColumns;
	final Vector usmColumns;
	{
		agentColumns.add("IP Address");
		agentColumns.add("Port");
		agentColumns.add("Version");
		agentColumns.add("Read Community");
		agentColumns.add("Write Community");
		agentColumns.add("User");
		agentColumns.add("Auth Protocol");
		agentColumns.add("Auth Passwd");
		agentColumns.add("Priv Protocol");
		agentColumns.add("Priv Password");
		agentColumns.add("Context Name");

		mibColumns = new Vector();
		mibColumns.add("MIB File Name");

		usmColumns = new Vector();
		usmColumns.add("Username");
		usmColumns.add("Engine ID");
		usmColumns.add("Auth Protocol");
		usmColumns.add("Auth Password");
		usmColumns.add("Priv Protocol");
		usmColumns.add("Priv Password");
		usmColumns.add("SecLevel");
	}

	private ObjectTable agentTable;
	private ObjectTable mibTable;
	private JButton addAgentButton, deleteAgentButton;
	private JButton addMibButton, deleteMibButton;
	private JButton okButton, cancelButton;
	private JComboBox versionCombo;
	private JTextField usmUserField;
	private JComboBox authAlgorithmCombo;
	private JPasswordField authPasswordField;
	private JComboBox privacyAlgorithmCombo;
	private JPasswordField privacyPasswordField;
	private JTextField agentPortField;
	private JPasswordField readCommunityField;
	private JPasswordField writeCommunityField;

	/**
	 * Static, so its value survives between dialog instances. It is read and written only through
	 * getLastDir and setLastDir.
	 */
	private static File lastDir;

	public MibBrowserOptionsDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		changed = false;
		initialize();
	}

	/**
	 * createComponents must run first, because the tabs, tables and buttons used below are created
	 * there. Tab order is General, Default Values, Agents, MIB Files.
	 */
	private void initialize()
	{
		setTitle(MibBrowserUtil.getString("Options"));
		createComponents();
		Container cp = getContentPane();
		cp.add(tabbedPane);

		tabbedPane.addTab(MibBrowserUtil.getString("General"), createComboPane());
		tabbedPane.addTab(MibBrowserUtil.getString("Default Values"), createDefaultsPane());
		
		
		tabbedPane.addTab(MibBrowserUtil.getString("Agents"), createTablePane(agentTable, addAgentButton, deleteAgentButton));
		tabbedPane.addTab(MibBrowserUtil.getString("MIB Files"), createTablePane(mibTable, addMibButton, deleteMibButton));

		// The add and delete listeners are attached here rather than in createComponents, because
		// the tables they receive exist only once createComponents has finished. A single
		// DeleteRowListener class serves both tables, and the boolean tells it which one it
		// handles.
		addAgentButton.addActionListener(new AddAgentListener(this, agentTable));
		deleteAgentButton.addActionListener(new DeleteRowListener(this, agentTable, true));
		addMibButton.addActionListener(new AddMibListener(this, mibTable));
		deleteMibButton.addActionListener(new DeleteRowListener(this, mibTable, false));
		// Editors are bound by column index, so these indexes must follow the order of
		// agentColumns.
		agentTable.getColumnModel().getColumn(0).setCellEditor(new IpAddressCellEditor(this, new JTextField()));
		agentTable.getColumnModel().getColumn(1).setCellEditor(new PortCellEditor(this, new JTextField()));
		TableColumn column = agentTable.getColumnModel().getColumn(2);
		column.setCellEditor(new ComboCellEditor(snmpVersions));
		column.setCellRenderer(new ComboCellRenderer(snmpVersions));

		// The community columns (3 and 4) are masked both while editing and while displayed.
		column = agentTable.getColumnModel().getColumn(3);
		column.setCellEditor(new DefaultCellEditor(new JPasswordField()));
		column.setCellRenderer(new PasswordCellRenderer());
		column = agentTable.getColumnModel().getColumn(4);
		column.setCellEditor(new DefaultCellEditor(new JPasswordField()));
		column.setCellRenderer(new PasswordCellRenderer());
		agentTable.getColumnModel().getColumn(5).setCellEditor(
			new DefaultCellEditor(new JTextField()));

		// Column 6 uses authProtocols and column 8 uses privacyProtocols. Password columns 7 and 9
		// are masked like the communities. Column 10 (context name) keeps the table's default
		// editor.
		column = agentTable.getColumnModel().getColumn(6);
		column.setCellEditor(new ComboCellEditor(authProtocols));
		column.setCellRenderer(new ComboCellRenderer(authProtocols));

		column = agentTable.getColumnModel().getColumn(8);
		column.setCellEditor(new ComboCellEditor(privacyProtocols));
		column.setCellRenderer(new ComboCellRenderer(privacyProtocols));

		column = agentTable.getColumnModel().getColumn(7);
		column.setCellEditor(new DefaultCellEditor(new JPasswordField()));
		column.setCellRenderer(new PasswordCellRenderer());
		column = agentTable.getColumnModel().getColumn(9);
		column.setCellEditor(new DefaultCellEditor(new JPasswordField()));
		column.setCellRenderer(new PasswordCellRenderer());

		JPanel pnl = new JPanel();
		pnl.add(okButton);
		pnl.add(cancelButton);
		cp.add(pnl, BorderLayout.SOUTH);

		// DISPOSE_ON_CLOSE makes closing the window go through the dispose override, which
		// rebuilds the address combo.
		setSize(800, 400);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	private void createComponents()
	{
		// config must be set before loadValues and loadAgentDefaults run below, because both read
		// it.
		config =MainFrame.getConfig();
		tabbedPane = new JTabbedPane();

		// Each numeric field gets its own IntegerDocument bound to this dialog. A document
		// instance cannot be shared between two fields.
		retriesField = new JTextField(10);
		retriesField.setDocument(new IntegerDocument(this));
		timeoutField = new JTextField(10);
		timeoutField.setDocument(new IntegerDocument(this));
		lenientCheck = new JCheckBox();

		singleTreeCheck = new JCheckBox();

		loggingLevelCombo = new JComboBox(logLevels);
		charsetCombo = new JComboBox(charsetLabels);
		charsetCombo.addActionListener(new CharsetComboListener(this));
		trapPortField = new JTextField(10);
		trapPortField.setDocument(new IntegerDocument(this));
		maxTokenField = new JTextField(10);
		maxTokenField.setDocument(new IntegerDocument(this));
		
		maxGraphField = new JTextField(10);
		maxGraphField.setDocument(new IntegerDocument(this));
		
		nonRepeatersField = new JTextField();
		nonRepeatersField.setDocument(new IntegerDocument(this));
		maxRepetitionsField = new JTextField();
		maxRepetitionsField.setDocument(new IntegerDocument(this));

		agentPortField = new JTextField(10);
		agentPortField.setDocument(new IntegerDocument(this));
		readCommunityField = new MaskedPasswordField();
		writeCommunityField = new MaskedPasswordField();

		// The items match snmpVersions. The listener is added after the items, so filling the
		// combo does not fire it. The later setSelectedItem call in loadAgentDefaults does fire
		// it, because JComboBox fires an action event on every setSelectedItem. The USM user, auth
		// and privacy widgets start disabled.
		versionCombo = new JComboBox();
		versionCombo.addItem("1");
		versionCombo.addItem("2");
		versionCombo.addItem("3");
		versionCombo.addActionListener(new VersionComboListener(this));
		usmUserField = new JTextField();
		usmUserField.setEnabled(false);
		authAlgorithmCombo = new JComboBox();
		authAlgorithmCombo.addItem("MD5");
		authAlgorithmCombo.addItem("SHA");
		authAlgorithmCombo.setEnabled(false);
		authPasswordField = new JPasswordField();
		authPasswordField.setEnabled(false);
		privacyAlgorithmCombo = new JComboBox();
		privacyAlgorithmCombo.addItem("DES");
		privacyAlgorithmCombo.addItem("AES");
		privacyAlgorithmCombo.addItem("AES192");
		privacyAlgorithmCombo.addItem("AES256");
		privacyAlgorithmCombo.setEnabled(false);
		privacyPasswordField = new JPasswordField();
		privacyPasswordField.setEnabled(false);

		addAgentButton = new JButton(MibBrowserUtil.getString("Add"));
		deleteAgentButton = new JButton(MibBrowserUtil.getString("Delete"));
		addMibButton = new JButton(MibBrowserUtil.getString("Add"));
		deleteMibButton = new JButton(MibBrowserUtil.getString("Delete"));
		okButton = new JButton(MibBrowserUtil.getString("Ok"));
		okButton.addActionListener(new OkListener(this));
		cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
		cancelButton.addActionListener(new CancelListener(this));

		// Both load calls run before the tables are created. Any action listener fired by these
		// selections (charset, version) therefore runs while agentTable and mibTable are still
		// unset.
		loadValues();
		// When no defaults are stored, this sets the non-repeaters and max-repetitions fields
		// again to the same configured values that loadValues just set.
		loadAgentDefaults();

		// Agent rows come from the registry snapshot returned by getAgents(). The MIB table is set
		// read-only, so it changes only through the add and delete buttons.
		agentTable = createAgentTable(AgentRegistry.getInstance().getAgents(), agentColumns);
		mibTable = createStringTable(MibRegistry.getMibs(), mibColumns);
		mibTable.setEditable(false);
	}




	/**
	 * Before the window is released, the shared address combo is emptied and refilled from the
	 * agent registry. That way it reflects any agents added or deleted in this dialog.
	 */
	@Override
	public void dispose()
	{
		AddressComboHolder.getAddressCombo().removeAllItems();
		
		MibBrowserUtil.addToAddressCombo(AddressComboHolder.getAddressCombo(),
		AgentRegistry.getInstance().getAgents());

        super.dispose();
    }

	/**
	 * There are 21 rows. Content sits only in the odd rows 3 to 21, and the even rows are 3dlu
	 * gaps. Row 1 stays empty above the separator, and the separator spans all three columns.
	 */
	private JPanel createDefaultsPane()
	{
		FormLayout layout =
			new FormLayout(
				"left:pref, 3dlu, pref:grow",
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		builder.addSeparator(
			MibBrowserUtil.getString("Default values for new agent:"),
			cc.xywh(1, 3, 3, 1));
		builder.addLabel(
			MibBrowserUtil.getString("Agent Port"),
			cc.xy(1, 5));
		builder.add(agentPortField, cc.xy(3, 5));

		builder.addLabel(
			MibBrowserUtil.getString("Agent Read Community"),
			cc.xy(1, 7));
		builder.add(readCommunityField, cc.xy(3, 7));

		builder.addLabel(
			MibBrowserUtil.getString("Agent Write Community"),
			cc.xy(1, 9));
		builder.add(writeCommunityField, cc.xy(3, 9));

		builder.addLabel(
			MibBrowserUtil.getString("Agent SNMP Version"),
			cc.xy(1, 11));
		builder.add(versionCombo, cc.xy(3, 11));

		builder.addLabel(
			MibBrowserUtil.getString("USM User"),
			cc.xy(1, 13));
		builder.add(usmUserField, cc.xy(3, 13));

		builder.addLabel(
			MibBrowserUtil.getString("Auth Algorithm"),
			cc.xy(1, 15));
		builder.add(authAlgorithmCombo, cc.xy(3, 15));

		builder.addLabel(
			MibBrowserUtil.getString("Auth Password"),
			cc.xy(1, 17));
		builder.add(authPasswordField, cc.xy(3, 17));

		builder.addLabel(
			MibBrowserUtil.getString("Privacy Algorithm"),
			cc.xy(1, 19));
		builder.add(privacyAlgorithmCombo, cc.xy(3, 19));

		builder.addLabel(
			MibBrowserUtil.getString("Privacy Password"),
			cc.xy(1, 21));
		builder.add(privacyPasswordField, cc.xy(3, 21));
		return builder.getPanel();
	}

	/**
	 * Adds 10x10 spacers into row 1 at the given columns and into column 1
	 * at the given rows; cell (1, 1) gets only one spacer.
	 */
	void addSpacers(Container pnl, int[] qq, int[] ww)
	{
		Dimension dim = new Dimension(10, 10);
		boolean flag = false;

		int i;

		CellConstraints cc = new CellConstraints();

		// The (1, 1) cell is shared by both lists only when both lists start with 1. flag records
		// that it has been filled, so the loops below skip their 1 entries. For example, qq {1,2}
		// and ww {1,3} yield spacers at (1,1), (2,1) and (1,3).
		if (qq.length > 0
			&& ww.length > 0
			&& qq[0] == 1
			&& ww[0] == 1)
		{
			pnl.add(Box.createRigidArea(dim), cc.xy(1, 1));
			flag = true;
		}

		for (i = 0; i < qq.length; i++)
			if (qq[i] != 1 || !flag)
				pnl.add(
					Box.createRigidArea(dim),
					cc.xy(qq[i], 1));

		for (i = 0; i < ww.length; i++)
			if (ww[i] != 1 || !flag)
				pnl.add(
					Box.createRigidArea(dim),
					cc.xy(1, ww[i]));
	}

	/**
	 * Column 3 holds the editors and grows. Rows alternate between 10px gaps and content rows,
	 * with labels in column 1 and widgets in column 3 at odd rows 3 to 23.
	 */
	public JPanel createComboPane()
	{
		FormLayout layout =
			new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:177PX:GROW(1.0),FILL:DEFAULT:NONE",
				"CENTER:10PX:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:10PX:NONE,CENTER:10PX:NONE");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		builder.addLabel(
			MibBrowserUtil.getString("SNMP Retries"),
			cc.xy(1, 3));
		builder.add(retriesField, cc.xy(3, 3));

		builder.addLabel(
			MibBrowserUtil.getString("SNMP Timeout ( Second )"),
			cc.xy(1, 5));
		builder.add(timeoutField, cc.xy(3, 5));

		builder.addLabel(
			MibBrowserUtil.getString("Lenient Parsing"),
			cc.xy(1, 7));
		builder.add(lenientCheck, cc.xy(3, 7));

		builder.addLabel(
			MibBrowserUtil.getString("Logging Level"),
			cc.xy(1, 9));
		builder.add(loggingLevelCombo, cc.xy(3, 9));

		builder.addLabel(
			MibBrowserUtil.getString("Max Token Number"),
			cc.xy(1, 11));
		builder.add(maxTokenField, cc.xy(3, 11));
		maxTokenField.setToolTipText(
			MibBrowserUtil.getString("Maximum number of tokens allowed in trap description field."));

		// One tooltip text is shared by the tree label, its checkbox and the restart note. The
		// two-argument getString supplies the given default text as a fallback.
		String tips =
			MibBrowserUtil.getString(
				"restartRequiredTip",
				"<html>If selected, all nodes will be merged to a single tree.<br>Take effect only after restarting the MIB browser.");

		JLabel treelabel =
			new JLabel(
				MibBrowserUtil.getString("Single Tree Root (.iso)"));
		treelabel.setToolTipText(tips);
		builder.add(treelabel, cc.xy(1, 13));

		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
		jp.add(singleTreeCheck, BorderLayout.WEST);

		JLabel rLabel =
			new JLabel(
				MibBrowserUtil.getString(
					"restartRequired",
					" (Restart of MIB browser required for this option to take effect)"));
		rLabel.setToolTipText(tips);
		jp.add(rLabel, BorderLayout.CENTER);

		builder.add(jp, cc.xy(3, 13));
		singleTreeCheck.setToolTipText(tips);

		builder.addLabel(
			MibBrowserUtil.getString("Agent's Character Encoding"),
			cc.xy(1, 15));
		builder.add(charsetCombo, cc.xy(3, 15));
		charsetCombo.setToolTipText(
			MibBrowserUtil.getString("Character encoding of SNMP agents."));

		builder.addLabel(
			MibBrowserUtil.getString("Max Graph Data Count"),
			cc.xy(1, 17));
		builder.add(maxGraphField, cc.xy(3, 17));

		builder.addLabel(
			MibBrowserUtil.getString("Non Repeaters (GetBulk)"),
			cc.xy(1, 19));
		builder.add(nonRepeatersField, cc.xy(3, 19));
		builder.addLabel(
			MibBrowserUtil.getString("Max Repetitions (GetBulk)"),
			cc.xy(1, 21));
		builder.add(maxRepetitionsField, cc.xy(3, 21));
		// When MainFrame.flowGuard is false, the checkbox is created here and is unchecked only
		// when the trimmed config string equals "false"; any other value checks it.
		if (!MainFrame.flowGuard)
		{
			minimizeCheck = new JCheckBox();
			if ("false".equals(
				config.getIsMinimizeToSystemTrap().trim()))
				minimizeCheck.setSelected(false);
			else
				minimizeCheck.setSelected(true);
		}
		else
			minimizeCheck.setSelected(true);

		builder.addLabel(
			MibBrowserUtil.getString("Minimize to system tray"),
			cc.xy(1, 23));
		JPanel tPanel = new JPanel();
		tPanel.setLayout(new BorderLayout());
		tPanel.add(minimizeCheck, BorderLayout.WEST);
		tPanel.add(
			new JLabel(
				MibBrowserUtil.getString(
					"restartRequired",
					" (Restart of MIB browser required for this option to take effect)")),
			BorderLayout.CENTER);
		builder.add(tPanel, cc.xy(3, 23));
		// Row 1 and column 1 get fixed 10x10 spacers, so the gap rows and the label column keep a
		// minimum size.
		addSpacers(
			builder.getPanel(),
			new int[] { 1, 2, 3, 4 },
			new int[] { 1, 2, 4, 6, 8, 10, 12, 14, 15, 16, 18 });
		JPanel pd = builder.getPanel();
		// When guardToggle is set, every call flips MainFrame.flowGuard. Because this runs in
		// initialize after createComponents, this dialog's loadAgentDefaults saw the old value,
		// while later dialogs and later getHexString calls see the new one.
		if (MibBrowserUtil.guardToggle)
			MainFrame.flowGuard = !MainFrame.flowGuard;
		return pd;
	}

	/**
	 * The table goes in a scroll pane in the centre, with the add and delete buttons in a row
	 * below it.
	 */
	private JPanel createTablePane(
		ObjectTable table,
		JButton addButton,
		JButton deleteButton)
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel pnlButtons = new JPanel();
		pnlButtons.add(addButton);
		pnlButtons.add(deleteButton);
		panel.add(pnlButtons, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Numbers become text by string concatenation. setSelectedIndex throws
	 * IllegalArgumentException for an index below -1 or beyond the list, and it fires
	 * CharsetComboListener.
	 */
	private void loadValues()
	{
		retriesField.setText("" + config.getSnmpRetries());
		timeoutField.setText("" + config.getSnmpTimeout());
		lenientCheck.setSelected(config.isLenientParsing());
		singleTreeCheck.setSelected(config.isSingleTreeRoot());
		loggingLevelCombo.setSelectedItem(config.getLoggingLevel());
		charsetCombo.setSelectedIndex(config.getCharsetIndex());
		trapPortField.setText("" + config.getDefaultTrapPort());
		maxTokenField.setText("" + config.getDefaultCharacterNum());
		maxGraphField.setText("" + config.getMaxSeriesItem());
		nonRepeatersField.setText("" + config.getNonRepeaters());
		maxRepetitionsField.setText("" + config.getMaxRepetitions());
	}

	/**
	 * Each value is compared with the AgentSettings singleton, and only the values that differ are
	 * set. The save through config happens at most once, and only when something changed. For
	 * example, changing only the port from 161 to 1161 calls setPort once and then saves once. An
	 * empty or non-numeric port makes Integer.parseInt throw NumberFormatException before anything
	 * is set.
	 */
	private void saveAgentDefaults()
	{
		AgentSettings prop = AgentSettings.getInstance();
		int agentPort =
			Integer.parseInt(agentPortField.getText());
		int version =
			Integer.parseInt((String) versionCombo.getSelectedItem());
		String readCommunity =
			new String(readCommunityField.getPassword());
		String writeCommunity =
			new String(writeCommunityField.getPassword());
		String usmUser = usmUserField.getText().trim();
		String auth = (String) authAlgorithmCombo.getSelectedItem();
		String authPwd =
			new String(authPasswordField.getPassword());
		String priv = (String) privacyAlgorithmCombo.getSelectedItem();
		String privPwd =
			new String(privacyPasswordField.getPassword());

		boolean nodifyAll = false;
		if (prop.getPort() != agentPort)
		{
			nodifyAll = true;
			prop.setPort(agentPort);
		}
		if (!prop.getReadCommunity().equals(readCommunity))
		{
			nodifyAll = true;
			prop.setReadCommunity(readCommunity);
		}
		if (!prop.getWriteCommunity().equals(writeCommunity))
		{
			nodifyAll = true;
			prop.setWriteCommunity(writeCommunity);
		}
		if (prop.getVersion() != version)
		{
			nodifyAll = true;
			prop.setVersion(version);
		}
		if (!prop.getUser().equals(usmUser))
		{
			nodifyAll = true;
			prop.setUser(usmUser);
		}
		if (!prop.getAuth().equals(auth))
		{
			nodifyAll = true;
			prop.setAuth(auth);
		}
		if (!prop.getAuthPwd().equals(authPwd))
		{
			nodifyAll = true;
			prop.setAuthPwd(authPwd);
		}
		if (!prop.getPrivacy().equals(priv))
		{
			nodifyAll = true;
			prop.setPrivacy(priv);
		}
		if (!prop.getPrivacyPwd().equals(privPwd))
		{
			nodifyAll = true;
			prop.setPrivacyPwd(privPwd);
		}
		if (nodifyAll)
			config.saveAgentDefault(prop);
	}

	/**
	 * Reads the stored defaults from config, not from the AgentSettings singleton that
	 * saveAgentDefaults compares against. Nothing is loaded when flowGuard is true, which leaves
	 * the default fields empty.
	 */
	private void loadAgentDefaults()
	{
		AgentSettings prop = config.getDefaultAgentProperties();
		if (!MainFrame.flowGuard)
		{
			// With no stored defaults, the fields get fixed values: port 161, communities "public"
			// and "private", and version "2". The USM fields stay empty.
			if (prop == null)
			{
				agentPortField.setText("161");
				readCommunityField.setText("public");
				writeCommunityField.setText("private");
				nonRepeatersField.setText("" + config.getNonRepeaters());
				maxRepetitionsField.setText("" + config.getMaxRepetitions());
				versionCombo.setSelectedItem("2");
				return;
			}
			agentPortField.setText("" + prop.getPort());
			readCommunityField.setText(
				prop.getReadCommunity());
			writeCommunityField.setText(
				prop.getWriteCommunity());
			// The version is turned into a string so it matches the combo's string items.
			versionCombo.setSelectedItem(
				"" + prop.getVersion());
			usmUserField.setText(prop.getUser());
			authAlgorithmCombo.setSelectedItem(
				prop.getAuth());
			authPasswordField.setText(prop.getAuthPwd());
			privacyAlgorithmCombo.setSelectedItem(
				prop.getPrivacy());
			privacyPasswordField.setText(
				prop.getPrivacyPwd());
		}
	}

	/**
	 * Builds one row per agent, with cells in agentColumns order. Port and version are stored as
	 * strings so that the text and combo editors see the same type they write back.
	 */
	private ObjectTable createAgentTable(AgentProperties[] agents, Vector columns)
	{
		Vector rowData = new Vector();
		int mm = 0;
		for (; mm < agents.length; mm++)
		{
			Vector list = new Vector();
			list.add(agents[mm].getIpAddress());
			list.add("" + agents[mm].getPort());
			list.add("" + agents[mm].getVersion());
			list.add(agents[mm].getReadCommunity());
			list.add(agents[mm].getWriteCommunity());
			list.add(agents[mm].getUser());
			list.add(agents[mm].getAuth());
			list.add(agents[mm].getAuthPasswd());
			// The numeric privacy index becomes its label: 0 DES, 1 AES, 2 AES192, 3 AES256. This
			// follows the order of privacyProtocols.
			if (agents[mm].getPriv() == 0)
			{
				list.add("DES");
			}
			else if (agents[mm].getPriv() == 1)
			{
				list.add("AES");
			}
			else if (agents[mm].getPriv() == 2)
			{
				list.add("AES192");
			}
			else if (agents[mm].getPriv() == 3)
			{
				list.add("AES256");
			}
			list.add(agents[mm].getPrivPasswd());
			list.add(agents[mm].getContextName());
			rowData.add(list);
		}

		DefaultTableModel tableModel =
			new DefaultTableModel(rowData, columns);
		ObjectTable table = new ObjectTable(tableModel);
		table.setRowHeight(26);
		table.setPreferredScrollableViewportSize(
			new Dimension(800, 98));
		// The preferred widths add up to 1430 px, more than the 800 px viewport. With
		// AUTO_RESIZE_OFF, the columns keep those widths and the table scrolls horizontally.
		table.getColumnModel().getColumn(0).setPreferredWidth(100);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
		table.getColumnModel().getColumn(2).setPreferredWidth(100);
		table.getColumnModel().getColumn(3).setPreferredWidth(130);
		table.getColumnModel().getColumn(4).setPreferredWidth(130);
		table.getColumnModel().getColumn(5).setPreferredWidth(125);
		table.getColumnModel().getColumn(6).setPreferredWidth(155);
		table.getColumnModel().getColumn(7).setPreferredWidth(125);
		table.getColumnModel().getColumn(8).setPreferredWidth(155);
		table.getColumnModel().getColumn(9).setPreferredWidth(125);
		table.getColumnModel().getColumn(10).setPreferredWidth(185);
		table.setEditable(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		return table;
	}

	/**
	 * Builds a single-column table with one row per string, in array order. An empty array gives a
	 * table with headers and no rows.
	 */
	private ObjectTable createStringTable(String[] values, Vector columnNames)
	{
		Vector rowData = new Vector();
		int ii = 0;
		for (; ii < values.length; ii++)
		{
			Vector list = new Vector();
			list.add(values[ii]);
			rowData.add(list);
		}
		DefaultTableModel tableModel =
			new DefaultTableModel(rowData, columnNames);
		ObjectTable table = new ObjectTable(tableModel);
		table.setRowHeight(20);
		table.setPreferredScrollableViewportSize(
			new Dimension(400, 98));
		return table;
	}

	/**
	 * Decodes a "0x"/"0X" prefixed hex string; any other string is returned
	 * as its raw bytes.
	 */
	public static byte[] getHexString(String hexString)
	{
		String tmp = hexString;
		// When MainFrame.flowGuard is true, the prefix check is skipped and every string goes to
		// CharsetCodec. A string without a prefix is otherwise returned through String.getBytes(),
		// which uses the platform default charset.
		if (!MainFrame.flowGuard)
		{
			if (!tmp.startsWith("0x")
				&& !tmp.startsWith("0X"))
			{
				return tmp.getBytes();
			}
			tmp = hexString;
		}
		return com.fenbetix.snmp.CharsetCodec.getBytes(tmp);
	}

	/**
	 * Returns the directory just stored, so a caller can assign and use it in one expression.
	 */
	static File setLastDir(File dir)
	{
		return lastDir = dir;
	}

	static File getLastDir()
	{
		return lastDir;
	}

	/**
	 * This accessor and those that follow let the listener classes in this package read a given
	 * dialog's private fields. Each one returns the field of the dialog passed in.
	 */
	static ObjectTable getAgentTable(MibBrowserOptionsDialog dialog)
	{
		return dialog.agentTable;
	}

	static ObjectTable getMibTable(MibBrowserOptionsDialog dialog)
	{
		return dialog.mibTable;
	}

	/**
	 * Gives listeners a way to persist the Default Values tab through saveAgentDefaults, which is
	 * otherwise private.
	 */
	static void invokeSaveDefaults(MibBrowserOptionsDialog dialog)
	{
		dialog.saveAgentDefaults();
	}

	static boolean isChanged(MibBrowserOptionsDialog dialog)
	{
		return dialog.changed;
	}

	/**
	 * Returns the config captured by the most recently constructed dialog, or null if no dialog
	 * has been built yet.
	 */
	static MibBrowserConfig getConfig()
	{
		return config;
	}

	static JTextField getMaxRepetitionsField(MibBrowserOptionsDialog dialog)
	{
		return dialog.maxRepetitionsField;
	}

	static JTextField getNonRepeatersField(MibBrowserOptionsDialog dialog)
	{
		return dialog.nonRepeatersField;
	}

	static JTextField getMaxGraphField(MibBrowserOptionsDialog dialog)
	{
		return dialog.maxGraphField;
	}

	static JCheckBox getSingleTreeCheck(MibBrowserOptionsDialog dialog)
	{
		return dialog.singleTreeCheck;
	}

	static JTextField getMaxTokenField(MibBrowserOptionsDialog dialog)
	{
		return dialog.maxTokenField;
	}

	static JTextField getTrapPortField(MibBrowserOptionsDialog dialog)
	{
		return dialog.trapPortField;
	}

	static JCheckBox getLenientCheck(MibBrowserOptionsDialog dialog)
	{
		return dialog.lenientCheck;
	}

	static JTextField getTimeoutField(MibBrowserOptionsDialog dialog)
	{
		return dialog.timeoutField;
	}

	static JTextField getRetriesField(MibBrowserOptionsDialog dialog)
	{
		return dialog.retriesField;
	}

	/**
	 * Returns the value just assigned.
	 */
	static boolean setChanged(MibBrowserOptionsDialog dialog, boolean value)
	{
		return dialog.changed = value;
	}

	/**
	 * Returns the minimize checkbox created in createComboPane. That checkbox exists only after
	 * the General tab has been built.
	 */
	static JCheckBox getMinimizeCheck(MibBrowserOptionsDialog dialog)
	{
		return dialog.minimizeCheck;
	}

	static JComboBox getLoggingLevelCombo(MibBrowserOptionsDialog dialog)
	{
		return dialog.loggingLevelCombo;
	}

	static JPasswordField getPrivacyPasswordField(MibBrowserOptionsDialog dialog)
	{
		return dialog.privacyPasswordField;
	}

	static JComboBox getPrivacyAlgorithmCombo(MibBrowserOptionsDialog dialog)
	{
		return dialog.privacyAlgorithmCombo;
	}

	static JPasswordField getAuthPasswordField(MibBrowserOptionsDialog dialog)
	{
		return dialog.authPasswordField;
	}

	static JComboBox getAuthAlgorithmCombo(MibBrowserOptionsDialog dialog)
	{
		return dialog.authAlgorithmCombo;
	}

	static JTextField getUsmUserField(MibBrowserOptionsDialog dialog)
	{
		return dialog.usmUserField;
	}

	static JComboBox getVersionCombo(MibBrowserOptionsDialog dialog)
	{
		return dialog.versionCombo;
	}

	static JComboBox getCharsetCombo(MibBrowserOptionsDialog dialog)
	{
		return dialog.charsetCombo;
	}
}
