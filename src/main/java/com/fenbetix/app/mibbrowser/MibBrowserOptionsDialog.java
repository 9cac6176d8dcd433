/*
 * Builds and runs the modal options dialog that edits the MIB browser's settings in tabbed panes:
 * general settings, security, defaults for new agents, the agent list, the MIB file list and SMTP.
 * The constructor calls init0, which first calls init. init builds the widgets, fills them from
 * the shared MibBrowserConfig and AgentDefaults, and creates the agent and MIB tables from
 * AgentRegistry and MibTreeLoader. init0 then lays the widgets out in tabs and attaches the column
 * editors and button listeners. Many branches depend on BuildMode.getMode or getModeCode, so the
 * same call can do different work in different build modes. dispose refreshes the main window's
 * address combo from the agent registry before the dialog closes.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MaskedPasswordField;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.util.Vector;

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
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * This class implements a dialog that allows a user to edit the application 
 * settings.
 */

public class MibBrowserOptionsDialog extends JDialog
{

    //the logging levels to be shown in the JComboBox
    final static String[] LOGGINGLEVEL = new String[] { "DEBUG", "INFO", "WARN", "ERROR", "FATAL" };

    /**
     * Display names for the charset combo. Entries pair by index with CHARSET_NAME, so a selected
     * index can be looked up in either array, for example index 3 shows "Chinese (GB)" and maps to
     * "GBK".
     */
    final static String[] CHARSET = new String[]
    {
        "ISO-8859-1", "UTF-8", "UTF-16", "Chinese (GB)",
        "Chinese (BIG5)", "Japanese", "Korean"
    };

    //must keep consistent with CHARSET above
    final static String[] CHARSET_NAME = new String[]
    {
        "ISO-8859-1", "UTF-8", "UTF-16", "GBK",
        "BIG5",  "EUC-JP", "EUC-KR"
    };
    
    /**
     * The font combo is selected by index in getProperties, so the stored font index must stay
     * below this array's length of 10.
     */
    final static String[] FONTS = new String[] { "Arial", "Courier", "Courier New", "Futura", "Helvetica"  ,
                                                 "Impact", "Serif", "Tahoma", "Times New Roman", "Verdana"};
    /**
     * Eight sizes, indexes 0 to 7. The stored font size index must fall in that range or
     * setSelectedIndex throws.
     */
    final static String[] FONTSIZES = new String[] { "10", "12", "14", "16", "18", "20", "24", "28" };
    
    /**
     * Choices for the auth protocol, used by the default-values combo and by column 6 of the agent
     * table.
     */
    final static String[] AUTHITEMS = new String[] { "MD5", "SHA", "SHA224", "SHA256", "SHA384", "SHA512" };
    /**
     * Choices for the privacy protocol, used by the default-values combo and by column 8 of the
     * agent table.
     */
    final static String[] PRIVITEMS = new String[] { "DES", "AES", "AES192", "AES256", "3DES" };
    /**
     * SNMP versions offered as the combo editor and renderer for agent table column 2.
     */
    final static String[] VERSION = new String[] { "1", "2", "3" };
    
    /**
     * Header names of the agent table. Their order fixes the column indexes that init0 uses for
     * editors: 0 IP address, 1 port, 2 version, 3 and 4 masked communities, 5 user, 6 auth
     * protocol, 7 auth password, 8 privacy protocol, 9 privacy password, 10 context name.
     */
    final Vector AGENTCOLUMNNAMES = new Vector();
    /**
     * Single-column header for the MIB file table.
     */
    final Vector MIBCOLUMNNAMES;
    /**
     * Seven header names for a USM trap user table: user, engine ID, two protocol and password
     * pairs, and the security level.
     */
    final Vector TRAPCOLUMNNAMES;

    {
        // The instance initializer runs before the constructor body, so these vectors are filled
        // before init0 builds the tables that read them.
        AGENTCOLUMNNAMES.add("IP Address");
        AGENTCOLUMNNAMES.add("Port");
        AGENTCOLUMNNAMES.add("Version");
        AGENTCOLUMNNAMES.add("Read Community");
        AGENTCOLUMNNAMES.add("Write Community");
        
        AGENTCOLUMNNAMES.add("User");
        AGENTCOLUMNNAMES.add("Auth Protocol");
        AGENTCOLUMNNAMES.add("Auth Passwd");
        AGENTCOLUMNNAMES.add("Priv Protocol");
        AGENTCOLUMNNAMES.add("Priv Password");
        AGENTCOLUMNNAMES.add("Context Name");
        
        MIBCOLUMNNAMES = new Vector();
        MIBCOLUMNNAMES.add("MIB File Name");
        
        TRAPCOLUMNNAMES = new Vector();
        TRAPCOLUMNNAMES.add("Username");
        TRAPCOLUMNNAMES.add("Engine ID");
        TRAPCOLUMNNAMES.add("Auth Protocol");
        TRAPCOLUMNNAMES.add("Auth Password");
        TRAPCOLUMNNAMES.add("Priv Protocol");
        TRAPCOLUMNNAMES.add("Priv Password");
        TRAPCOLUMNNAMES.add("SecLevel");
    }

    /**
     * Created in init and filled with tabs in init0. It must exist before init0 adds it to the
     * content pane.
     */
    private JTabbedPane _tabbedPane;

    JTextField _snmpRetries, _snmpTimeout; //fields of createComboPane

    JCheckBox _lenientParsing, _singleTreeRoot; //fields of createComboPane

    JComboBox _loggingLevel,_charset, _fonts, _fontSizes; //combo boxes of createComboPane

    /**
     * Numeric fields of the General tab. Each one is restricted by its own IntegerOnlyDocument.
     */
    JTextField _trapPort, _trapOidDisplay, _maxSeriesItem;

    private JTextField _agentPort;
    /**
     * Default communities for new agents. They are loaded in getDefaultAgentProperties and
     * compared in saveAgentDP.
     */
    private JPasswordField _readCommunity, _writeCommunity; //fields of defaultValuesPane

    JTextField _nonRepeaters, _maxRepetitions, _maxRepetitionsWalk; //fields of createComboPane

    JComboBox _snmpVersion;  //combo box of defaultValuesPane
    
    /**
     * The USM default fields start disabled in init. The version combo carries a
     * SnmpVersionListener.
     */
    JTextField _v3User;
    JComboBox _authAlgorithm;
    JPasswordField _authPwd;
    JComboBox _privacyAlgorithm;
    JPasswordField _privacyPwd;
    
    /**
     * Rows come from AgentRegistry. Columns follow AGENTCOLUMNNAMES.
     */
    GridTable _agentTable;

    private JButton _agentAdd, _agentDelete;

    /**
     * One row per loaded MIB file name. The table is set non-editable in init.
     */
    GridTable _mibTable;

    private JButton _mibAdd, _mibDelete;

    private JButton _ok, _cancel;

    JCheckBox _isMinimizeToSystemTrap, _isPlaySound;

    /**
     * Static, so every dialog instance shares the config last taken from MainFrame.getConfig in
     * init.
     */
    static MibBrowserConfig _config; //config information
    
    /**
     * Starts false for each new dialog.
     */
    boolean _isChanged = false;
    static File _currentDir;

    /**
     * Kept as a field so showSecurityTab can select it.
     */
    private SecurityPanel _securityPane;
	SmtpSettingsPanel _smtpPane;
    

    /**
     * The parent and modal flag go to JDialog. All building happens in init0.
     */
    public MibBrowserOptionsDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        init0();
    }

    //init itself
    private void init0()
    {
        // The title and every label go through MibBrowserUtil.getString.
        setTitle(MibBrowserUtil.getString("Options"));

        // Must run first: it creates _tabbedPane, the tables and the buttons that the rest of this
        // method uses.
        init();

        Container contentPane = getContentPane();
        // The content pane of a JDialog defaults to BorderLayout, so this add puts the tabs in
        // CENTER and leaves SOUTH for the button row.
        contentPane.add(_tabbedPane);
        _tabbedPane.setForeground(Color.black);
        _tabbedPane.addTab(MibBrowserUtil.getString("General"), createComboPane());
        _securityPane = new SecurityPanel(this);
        _tabbedPane.addTab(MibBrowserUtil.getString("Security"), _securityPane);
        _tabbedPane.addTab(MibBrowserUtil.getString("Default Values"), createDefaulValuesPane());
        // Both table tabs share createTablePane, so each table gets a scroll pane with its own Add
        // and Delete buttons below it.
        _tabbedPane.addTab(MibBrowserUtil.getString("Agents"), createTablePane(_agentTable, _agentAdd, _agentDelete));
        _tabbedPane.addTab(MibBrowserUtil.getString("MIB Files"), createTablePane(_mibTable, _mibAdd, _mibDelete));
		_tabbedPane.addTab(MibBrowserUtil.getString("SMTP"),createSMTPConfigurePane());       
        
        _agentAdd.addActionListener(new AddAgentListener(this, _agentTable));
        // The same RemoveAgentListener class serves both tables. The boolean is true for the agent
        // table and false for the MIB table.
        _agentDelete.addActionListener(new RemoveAgentListener(this, _agentTable, true));
        _mibAdd.addActionListener(new LoadMibListener2(this, _mibTable));
        _mibDelete.addActionListener(new RemoveAgentListener(this, _mibTable, false));
        
        // Column indexes here follow AGENTCOLUMNNAMES. Reordering those names without changing
        // these indexes would attach editors to the wrong columns.
        _agentTable.getColumnModel().getColumn(0).setCellEditor(new IpAddressCellEditor(this, new JTextField()));
        _agentTable.getColumnModel().getColumn(1).setCellEditor(new IntegerCellEditor(this, new JTextField()));
        TableColumn column = _agentTable.getColumnModel().getColumn(2);
        column.setCellEditor(new ComboCellEditor(VERSION));
        column.setCellRenderer(new ComboBoxCellRenderer(VERSION));
        TableColumn column3 = _agentTable.getColumnModel().getColumn(3);
        // Columns 3 and 4, the communities, and later 7 and 9, the passwords, pair a
        // JPasswordField editor with a MaskedCellRenderer, so the values are hidden both while
        // editing and while shown.
        column3.setCellEditor(new DefaultCellEditor(new JPasswordField()));
        column3.setCellRenderer(new MaskedCellRenderer());
        TableColumn column4 = _agentTable.getColumnModel().getColumn(4);
        column4.setCellEditor(new DefaultCellEditor(new JPasswordField()));
        column4.setCellRenderer(new MaskedCellRenderer());
        // Column 5 (user) gets a plain text editor. Column 10 (context name) keeps the table's
        // default editor.
        _agentTable.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(new JTextField()));
        column = _agentTable.getColumnModel().getColumn(6);
        column.setCellEditor(new ComboCellEditor(AUTHITEMS));
        column.setCellRenderer(new ComboBoxCellRenderer(AUTHITEMS));
        column = _agentTable.getColumnModel().getColumn(8);
        column.setCellEditor(new ComboCellEditor(PRIVITEMS));
        column.setCellRenderer(new ComboBoxCellRenderer(PRIVITEMS));
        column3 = _agentTable.getColumnModel().getColumn(7);
        column3.setCellEditor(new DefaultCellEditor(new JPasswordField()));
        column3.setCellRenderer(new MaskedCellRenderer());
        column4 = _agentTable.getColumnModel().getColumn(9);
        column4.setCellEditor(new DefaultCellEditor(new JPasswordField()));
        column4.setCellRenderer(new MaskedCellRenderer());
        
        JPanel panel = new JPanel();
        panel.add(_ok);
        panel.add(_cancel);
        contentPane.add(panel, BorderLayout.SOUTH);
        
        // The fixed size matches the 800-pixel preferred viewport width that createAgentTable
        // gives the agent table.
        setSize(800, 400);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    @Override
    public void dispose()
    {
        // Rebuilds the main window's address combo from the registry, so agents added or removed
        // in this dialog show up there after it closes.
        JComboBox addrComb = ViewType.getAddressCombo();
        addrComb.removeAllItems();

        MibBrowserUtil.addToAddressCombo(addrComb, AgentRegistry.getInstance().getAgents());
        // Called last, after the combo refresh, so the normal window disposal still happens.
        super.dispose();
    }
    
    //init UI components
    private void init()
    {
        // Every read from and write to the config in this dialog goes through this static field.
        _config = MainFrame.getConfig();
        _tabbedPane = new JTabbedPane();

        //Component on comboPane
        //SNMP Settings
        _snmpRetries = new JTextField(10);
        // Each numeric field gets its own document instance. A shared Document would make the
        // fields share their text.
        _snmpRetries.setDocument(new IntegerOnlyDocument(this));
        _snmpTimeout = new JTextField(10);
        _snmpTimeout.setDocument(new IntegerOnlyDocument(this));
        
        _lenientParsing = new JCheckBox();
        _singleTreeRoot = new JCheckBox();
        _loggingLevel = new JComboBox(LOGGINGLEVEL);
        _charset = new JComboBox(CHARSET);
        // Listeners on the charset, font and size combos are added before getProperties sets their
        // indexes, so loading the stored values fires them as well.
        _charset.addActionListener(new CharsetListener(this));
        
        _fonts = new JComboBox(FONTS);
		// True when the build mode is 0. Copied into flag1 and used to cut short the protocol
		// loops below.
		boolean flag = BuildMode.getMode() == 0;
        _fonts.addActionListener(new FontListener(this));
        
        _fontSizes = new JComboBox(FONTSIZES);
        _fontSizes.addActionListener(new FontSizeListener(this));
        
        _trapPort = new JTextField(10);
        _trapPort.setDocument(new IntegerOnlyDocument(this));
        
        _trapOidDisplay = new JTextField(10);
        _trapOidDisplay.setDocument(new IntegerOnlyDocument(this));
        
        _maxSeriesItem = new JTextField(10);
        _maxSeriesItem.setDocument(new IntegerOnlyDocument(this));
        
        _nonRepeaters = new JTextField();
        _nonRepeaters.setDocument(new IntegerOnlyDocument(this));
        
        _maxRepetitions = new JTextField();
        _maxRepetitions.setDocument(new IntegerOnlyDocument(this));
        
        _maxRepetitionsWalk = new JTextField();
        _maxRepetitionsWalk.setDocument(new IntegerOnlyDocument(this));
        
        _agentPort = new JTextField(10);
        _agentPort.setDocument(new IntegerOnlyDocument(this));
        
        _readCommunity = new MaskedPasswordField();
        _writeCommunity = new MaskedPasswordField();
        _snmpVersion = new JComboBox();
        
        _snmpVersion.addItem("1");
        boolean flag1 = flag;
        _snmpVersion.addItem("2");
        _snmpVersion.addItem("3");
        _snmpVersion.addActionListener(new SnmpVersionListener(this));
        
        _v3User = new JTextField();
        _v3User.setEnabled(false);
        
        _authAlgorithm = new JComboBox();
        int i = 0;
        // Adds the auth protocols and then creates the auth password field and the privacy combo.
        // When flag1 is true, the loop breaks right after the first item, "MD5", so those later
        // fields are not created in this loop.
        while (true)
        {
            if (i < AUTHITEMS.length)
            {
                _authAlgorithm.addItem(AUTHITEMS[i]);
                i++;
                if (flag1) break;
                continue;
            }
            _authAlgorithm.setEnabled(false);
            _authPwd = new JPasswordField();
            _authPwd.setEnabled(false);
            _privacyAlgorithm = new JComboBox();
            break;
        }

        // When flag1 is true, only "DES" is added and init returns here. Nothing below this loop
        // runs in that case: the buttons, the loading of values and the tables.
        for (int j = 0; j < PRIVITEMS.length; j++)
        {
            _privacyAlgorithm.addItem(PRIVITEMS[j]);
			if (flag1) 
			{
				return;
			}
        }
        
        _privacyAlgorithm.setEnabled(false);
        _privacyPwd = new JPasswordField();
        _privacyPwd.setEnabled(false);
        //Components on tableOption
        _agentAdd = new JButton(MibBrowserUtil.getString("Add"));
        _agentDelete = new JButton(MibBrowserUtil.getString("Delete"));
        _mibAdd = new JButton(MibBrowserUtil.getString("Add"));
        _mibDelete = new JButton(MibBrowserUtil.getString("Delete"));
        
        _ok = new JButton(MibBrowserUtil.getString("Ok"));
        // OK goes through SaveSettingsListener. Cancel goes through CloseListener.
        _ok.addActionListener(new SaveSettingsListener(this));

        _cancel = new JButton(MibBrowserUtil.getString("Cancel"));
        _cancel.addActionListener(new CloseListener(this));
        
        getProperties(); //get the properties from _config
        // This runs after getProperties(); it leaves the GetBulk values read from the config.
        getDefaultAgentProperties();
        
        //add agentTable into agentOption
        _agentTable = createAgentTable(AgentRegistry.getInstance().getAgents(), AGENTCOLUMNNAMES);
        
        // MIB file names come from MibTreeLoader. The table's cells cannot be edited in place.
        _mibTable = createMibTable(MibTreeLoader.getMibs(), MIBCOLUMNNAMES);
        _mibTable.setEditable(false);
    }
    
    /**
     * Updates the enabled state of the ok and cancel buttons.
     */
    void updateOkCancelState(boolean bean)
    {
		// With mode code 0, OK is enabled as the inverse of the argument, and jbutton then points
		// at _cancel. In any other mode jbutton stays _ok. Either way Cancel is enabled whenever
		// jbutton is not null.
		int mode = BuildMode.getModeCode();
		JButton jbutton = _ok;
	        if(mode==0)
	    {
	        if (jbutton != null)
	        {
	            _ok.setEnabled(mode!=0?bean:!bean);
	        }
		if(mode == 0)
		{
		jbutton = _cancel;
	        }
	    }
		
        if (jbutton != null)
        {
            _cancel.setEnabled(true);
        }
	
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
    
    /**
     * Selects the security tab.
     */
    void showSecurityTab()
    {
		// The tab is selected when the build mode is 0 or when the security pane exists.
		if (BuildMode.getMode() == 0
                || _securityPane != null) 
		{
            _tabbedPane.setSelectedComponent(_securityPane);
        }
    }
    
    private JPanel createDefaulValuesPane()
    {
        // Three columns: labels, a 3dlu gap, and fields that grow. The rows alternate p and 3dlu,
        // so components sit on odd rows 3 to 21 and row 1 stays empty.
        FormLayout layout = new FormLayout("left:pref, 3dlu, pref:grow",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints constraints = new CellConstraints();
        // The separator spans all three columns of row 3, above the agent fields.
        builder.addSeparator(MibBrowserUtil.getString("Default values for new agent:"),
                constraints.xywh(1, 3, 3, 1));
        builder.addLabel(MibBrowserUtil.getString("Agent Port"), constraints.xy(1, 5));
        builder.add(_agentPort, constraints.xy(3, 5));
        builder.addLabel(MibBrowserUtil.getString("Agent Read Community"), constraints.xy(1, 7));
        builder.add(_readCommunity, constraints.xy(3, 7));
        builder.addLabel(MibBrowserUtil.getString("Agent Write Community"), constraints.xy(1, 9));
        builder.add(_writeCommunity, constraints.xy(3, 9));
        builder.addLabel(MibBrowserUtil.getString("Agent SNMP Version"), constraints.xy(1, 11));
        builder.add(_snmpVersion, constraints.xy(3, 11));
        
        builder.addLabel(MibBrowserUtil.getString("USM User"), constraints.xy(1, 13));
        builder.add(_v3User, constraints.xy(3, 13));
        builder.addLabel(MibBrowserUtil.getString("Auth Algorithm"), constraints.xy(1, 15));
        builder.add(_authAlgorithm, constraints.xy(3, 15));
        builder.addLabel(MibBrowserUtil.getString("Auth Password"), constraints.xy(1, 17));
        builder.add(_authPwd, constraints.xy(3, 17));
        builder.addLabel(MibBrowserUtil.getString("Privacy Algorithm"), constraints.xy(1, 19));
        builder.add(_privacyAlgorithm, constraints.xy(3, 19));
        builder.addLabel(MibBrowserUtil.getString("Privacy Password"), constraints.xy(1, 21));
        builder.add(_privacyPwd, constraints.xy(3, 21));
        return builder.getPanel();
    }
    
    //create combo pane
    public JPanel createComboPane()
    {
        // Four columns, of which only 1 (labels) and 3 (fields, 177px and growing) are used. The
        // 33 rows alternate pref and 3dlu, so widgets go on odd rows from 3 to 29.
        FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:177PX:GROW(1.0),FILL:DEFAULT:NONE",
                "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, " +
                "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, " +
                "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, " +
                "pref, 3dlu, pref");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints constraints = new CellConstraints();
        builder.setDefaultDialogBorder();
        builder.addLabel(MibBrowserUtil.getString("SNMP Retries"), constraints.xy(1, 3));
        builder.add(_snmpRetries, constraints.xy(3, 3));
        builder.addLabel(MibBrowserUtil.getString("SNMP Timeout ( Second )"), constraints.xy(1, 5));
        builder.add(_snmpTimeout, constraints.xy(3, 5));
        builder.addLabel(MibBrowserUtil.getString("Lenient Parsing"), constraints.xy(1, 7));
        builder.add(_lenientParsing, constraints.xy(3, 7));
        // Read once here. It decides only the system-tray checkbox block further down.
        int mode = BuildMode.getMode();

        builder.addLabel(MibBrowserUtil.getString("Logging Level"), constraints.xy(1, 9));
        builder.add(_loggingLevel, constraints.xy(3, 9));

        builder.addLabel(MibBrowserUtil.getString("Max Token Number"), constraints.xy(1, 11));
        builder.add(_trapOidDisplay, constraints.xy(3, 11));
        _trapOidDisplay.setToolTipText(MibBrowserUtil.getString("Maximum number of tokens allowed in trap description field."));

        //add the note to snigle tree root optin
        String restartTip = MibBrowserUtil.getString("restartRequiredTip",
                "<html>If selected, all nodes will be merged to a single tree.<br>" +
                        "Take effect only after restarting the MIB browser.");

        // The label, the checkbox and the note beside it all share restartTip, so hovering any of
        // them shows the same text.
        JLabel snigleTreeRootLabel = new JLabel(MibBrowserUtil.getString("Single Tree Root (.iso)"));
        snigleTreeRootLabel.setToolTipText(restartTip);
        builder.add(snigleTreeRootLabel, constraints.xy(1, 13));
        JPanel singleTreeRootPanel = new JPanel();
        singleTreeRootPanel.setLayout(new BorderLayout());
        singleTreeRootPanel.add(_singleTreeRoot, BorderLayout.WEST);

        JLabel treeRootNote = new JLabel(MibBrowserUtil.getString("restartRequired", " (Restart of MIB browser required)"));
        treeRootNote.setToolTipText(restartTip);
        singleTreeRootPanel.add(treeRootNote, BorderLayout.CENTER);
        builder.add(singleTreeRootPanel, constraints.xy(3, 13));
        _singleTreeRoot.setToolTipText(restartTip);

        builder.addLabel(MibBrowserUtil.getString("Agent's Character Encoding  "), constraints.xy(1, 15));
        builder.add(_charset, constraints.xy(3, 15));
        _charset.setToolTipText(MibBrowserUtil.getString("Character encoding of SNMP agents."));
        builder.addLabel(MibBrowserUtil.getString("Font (restart Required)"), constraints.xy(1, 17));
        builder.add(_fonts, constraints.xy(3, 17));
        builder.addLabel(MibBrowserUtil.getString("Font Size (restart required)"), constraints.xy(1, 19));
        builder.add(_fontSizes, constraints.xy(3, 19));
        
        builder.addLabel(MibBrowserUtil.getString("Max Graph Data Count"), constraints.xy(1, 21));
        builder.add(_maxSeriesItem, constraints.xy(3, 21));
        
        builder.addLabel(MibBrowserUtil.getString("Non Repeaters (GetBulk)"), constraints.xy(1, 23));
        builder.add(_nonRepeaters, constraints.xy(3, 23));
        builder.addLabel(MibBrowserUtil.getString("Max Repetitions (GetBulk)"), constraints.xy(1, 25));
        builder.add(_maxRepetitions, constraints.xy(3, 25));
        
        builder.addLabel(MibBrowserUtil.getString("Max Repetitions (Walk)"), constraints.xy(1, 27));
        builder.add(_maxRepetitionsWalk, constraints.xy(3, 27));
        
        // Outside build mode 0, a new checkbox is created and left unchecked only when the config
        // value, once trimmed, equals "false". Any other value checks it. In mode 0 the existing
        // field is set to checked.
        if (mode != 0) {
            _isMinimizeToSystemTrap = new JCheckBox();
            if ("false".equals(_config.getIsMinimizeToSystemTrap().trim())) {
                _isMinimizeToSystemTrap.setSelected(false);
				if (mode == 0)
				{
					Logger2.setEnabled(!Logger2.isEnabled());
					_isMinimizeToSystemTrap.setSelected(true);
				}
            } else {
                _isMinimizeToSystemTrap.setSelected(true);
            }
        } else {
            _isMinimizeToSystemTrap.setSelected(true);
        }
        builder.addLabel(MibBrowserUtil.getString("Minimize to system tray"), constraints.xy(1, 29));
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(_isMinimizeToSystemTrap, BorderLayout.WEST);
        // The checkbox sits WEST and the restart note fills the CENTER of a small BorderLayout
        // panel, so the two share grid cell (3, 29).
        panel.add(new JLabel(MibBrowserUtil.getString("restartRequired", " (Restart of MIB browser required)")), BorderLayout.CENTER);
        builder.add(panel, constraints.xy(3, 29));
		        
        
        return builder.getPanel();
    }
    
    //wraps the table in a scroll pane with the add and delete buttons below it
    private JPanel createTablePane(GridTable table, JButton addButton, JButton deleteButton)
    {
        // The table is wrapped in a JScrollPane so that its header and scrolling work. The buttons
        // sit in a flow panel at the bottom.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(addButton);
        buttonPanel.add(deleteButton);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        return panel;
    }
    
    private JPanel createSMTPConfigurePane()
    {
		// The same SmtpSettingsPanel instance is stored in _smtpPane and returned as the tab's
		// component.
		SmtpSettingsPanel panel = new SmtpSettingsPanel(false);
		_smtpPane = panel;
        return panel;
    }
    
    private void getProperties()
    {
        // Numbers are turned into text by concatenating with "". The text fields hold only
        // integers through their IntegerOnlyDocument.
        _snmpRetries.setText(_config.getSnmpRetries() + "");
        _snmpTimeout.setText(_config.getSnmpTimeout() + "");
        _lenientParsing.setSelected(_config.isLenientParsing());
        _singleTreeRoot.setSelected(_config.isSingleTreeRoot());
        // For a non-editable combo, setSelectedItem ignores a level that is not in LOGGINGLEVEL
        // and leaves the current selection.
        _loggingLevel.setSelectedItem(_config.getLoggingLevel());
        // These three calls select by index. A stored index outside the combo's range, other than
        // -1, makes setSelectedIndex throw IllegalArgumentException.
        _charset.setSelectedIndex(_config.getCharsetIndex());
        _fonts.setSelectedIndex(_config.getFontIndex());
        _fontSizes.setSelectedIndex(_config.getFontSizeIndex());
        _trapPort.setText(_config.getDefaultTrapPort() + "");
        _trapOidDisplay.setText(_config.getDefaultCharacterNum() + "");
        _maxSeriesItem.setText(_config.getMaxSeriesItem() + "");
        _nonRepeaters.setText(_config.getNonRepeaters() + "");
        _maxRepetitions.setText(_config.getMaxRepetitions() + "");
        _maxRepetitionsWalk.setText(_config.getMaxRepetitionsWalk() + "");
    }
    
    /**
     * 保存SNMP Agent的默认值
     * 哪些项发生变化，默认值就要跟着变化
     */
    final void saveAgentDP()
    {
        // Reuses local variables heavily. mode first holds the build mode, which is then copied
        // into i. After that, mode carries the stored port, then 1 or 0 for each equals check, and
        // finally the changed flag.
        boolean changed = false; //是否发生变更
        
        //表示一个SNMP Agent的相关属性
        AgentDefaults agentDefaults = AgentDefaults.getInstance(); //old values
        
        //new values
        int port = Integer.parseInt(_agentPort.getText());
        
        int mode = BuildMode.getMode();
        int snmpVersion = Integer.parseInt((String) _snmpVersion.getSelectedItem());
        String readCommunity = new String(_readCommunity.getPassword());
        String writeCommunity = new String(_writeCommunity.getPassword());
        String user = _v3User.getText().trim();
        String authItem = (String) _authAlgorithm.getSelectedItem();
        String authPwd = new String(_authPwd.getPassword());
        int i = mode;
        String privacyName = (String) _privacyAlgorithm.getSelectedItem();
        String priv = new String(_privacyPwd.getPassword());
       
        // From here on, each block only runs when i (the build mode) is not 0. It acts on the
        // comparison result that the block before it left in mode, then stores the next comparison
        // in mode.
        mode = agentDefaults.getPort();
        
        if (i != 0)
        {
            if (mode != port)
            {
                changed = true;
                agentDefaults.setPort(port);
            }

            // Any of these equals calls throws NullPointerException if AgentDefaults returns null
            // for that value.
            mode = agentDefaults.getReadCommunity().equals(readCommunity)?1:0;
        }
        if (i != 0)
        {
            if (mode == 0)
            {
                changed = true;
                agentDefaults.setReadCommunity(readCommunity);
            }

            mode = agentDefaults.getWriteCommunity().equals(writeCommunity)?1:0;
        }
        if (i != 0)
        {
            if (mode == 0)
            {
                changed = true;
                agentDefaults.setWriteCommunity(writeCommunity);
            }

            mode = agentDefaults.getVersion();
        }
        if (i != 0)
        {
            if (mode != snmpVersion)
            {
                changed = true;
                agentDefaults.setVersion(snmpVersion);
            }

            mode = agentDefaults.getUser().equals(user)?1:0;
        }
        if (i != 0)
        {
            if (mode == 0)
            {
                changed = true;
                agentDefaults.setUser(user);
            }

            mode = agentDefaults.getAuth().equals(authItem)?1:0;
        }
        if (i != 0)
        {
            if (mode == 0)
            {
                changed = true;
                agentDefaults.setAuth(authItem);
            }

            mode = agentDefaults.getAuthPwd().equals(authPwd)?1:0;
        }
        if (i != 0)
        {
            if (mode == 0)
            {
                changed = true;
                agentDefaults.setAuthPwd(authPwd);
            }

            mode = agentDefaults.getPrivacy().equals(privacyName)?1:0;
        }
        if (i != 0)
        {
            if (mode == 0)
            {
                changed = true;
                agentDefaults.setPrivacy(privacyName);
            }

            mode = agentDefaults.getPrivacyPwd().equals(priv)?1:0;
        }
        if (i != 0)
        {
            if (mode == 0)
            {
                changed = true;
                agentDefaults.setPrivacyPwd(priv);
            }
            // Leaves mode as 1 when any field differed, which lets the save below run.
            mode = changed ? 1 : 0;
        }
        //如果最后还发生了变更，执行下列语句
        if (mode != 0) {
            _config.saveAgentDefault(agentDefaults);
        }
    }
    
    private void getDefaultAgentProperties()
    {
        // Fields are filled only when the build mode code is 0. Otherwise they keep what init gave
        // them, such as version "1", the first item added.
        int mode = BuildMode.getModeCode();
        AgentDefaults agentDefaults = _config.getDefaultAgentProperties();

        if (mode == 0)
        {
            if (agentDefaults == null)
            {
                // Fallback values when no agent defaults are stored: port 161, communities
                // "public" and "private", and SNMP version 2. The USM fields stay empty.
                _agentPort.setText("161");
                _readCommunity.setText("public");
                _writeCommunity.setText("private");
                _snmpVersion.setSelectedItem("2");
            }
            else
            {
                // A stored defaults object fills all nine fields, the USM user, protocols and
                // passwords included.
                _agentPort.setText(agentDefaults.getPort() + "");
                _readCommunity.setText(agentDefaults.getReadCommunity());
                _writeCommunity.setText(agentDefaults.getWriteCommunity());
                _snmpVersion.setSelectedItem(agentDefaults.getVersion() + "");
                _v3User.setText(agentDefaults.getUser());
                _authAlgorithm.setSelectedItem(agentDefaults.getAuth());
                _authPwd.setText(agentDefaults.getAuthPwd());
                _privacyAlgorithm.setSelectedItem(agentDefaults.getPrivacy());
                _privacyPwd.setText(agentDefaults.getPrivacyPwd());
            }
        }
    }
    
    private GridTable createAgentTable(AgentProperties[] agentsArray, Vector columnNames)
    {
        // In build mode 0 the loop stops after the first agent, so at most one row is built. An
        // empty registry gives an empty table either way.
        int i = BuildMode.getMode();
        Vector rowVector = new Vector();

        int index = 0;
        while (index < agentsArray.length) {
            Vector row = new Vector();
            row.add(agentsArray[index].getIpAddress());
            row.add(agentsArray[index].getPort() + "");
            row.add(agentsArray[index].getVersion() + "");
            row.add(agentsArray[index].getReadCommunity());
            row.add(agentsArray[index].getWriteCommunity());
            row.add(agentsArray[index].getUser());
            row.add(agentsArray[index].getAuth());
            row.add(agentsArray[index].getAuthPasswd());

            // The privacy type is turned into a name. Outside mode 0, 0 to 4 map to DES, AES,
            // AES192, AES256 and 3DES in that order. In mode 0 only type 1 is added, as "3DES". An
            // unmatched type adds nothing, so that row holds 10 values instead of 11 and the
            // privacy password shifts into column 8.
            int privType = agentsArray[index].getPriv();
            if (i != 0) {
                if (privType == 0) {
                    row.add("DES");
                } else if (privType == 1) {
                    row.add("AES");
                } else if (privType == 2) {
                    row.add("AES192");
                } else if (privType == 3) {
                    row.add("AES256");
                } else if (privType == 4) {
                    row.add("3DES");
                }
            } else if (privType == 1) {
                row.add("3DES");
            }
            row.add(agentsArray[index].getPrivPasswd());
            row.add(agentsArray[index].getContextName());

            rowVector.add(row);

            index++;
            if (i == 0) break;
        }

        // DefaultTableModel takes the row vectors as they are, with one inner Vector per agent in
        // the order of the header names.
        DefaultTableModel tableModel = new DefaultTableModel(rowVector, columnNames);
        GridTable retTable = new GridTable(tableModel);
        retTable.setRowHeight(MainFrame.getConfig().getTableRowHeight());

        // The preferred widths below add up to 1430 pixels. With auto-resize turned off, the table
        // keeps these widths and scrolls sideways inside the 800-pixel viewport.
        retTable.setPreferredScrollableViewportSize(new Dimension(800, 98));
        retTable.getColumnModel().getColumn(0).setPreferredWidth(100);
        retTable.getColumnModel().getColumn(1).setPreferredWidth(100);
        retTable.getColumnModel().getColumn(2).setPreferredWidth(100);
        retTable.getColumnModel().getColumn(3).setPreferredWidth(130);
        retTable.getColumnModel().getColumn(4).setPreferredWidth(130);
        retTable.getColumnModel().getColumn(5).setPreferredWidth(125);
        retTable.getColumnModel().getColumn(6).setPreferredWidth(155);
        retTable.getColumnModel().getColumn(7).setPreferredWidth(125);
        retTable.getColumnModel().getColumn(8).setPreferredWidth(155);
        retTable.getColumnModel().getColumn(9).setPreferredWidth(125);
        retTable.getColumnModel().getColumn(10).setPreferredWidth(185);
        retTable.setEditable(true);
        retTable.setAutoResizeMode(GridTable.AUTO_RESIZE_OFF);
        return retTable;
    }
    
    private GridTable createMibTable(String[] stringArray, Vector columnNames)
    {
        // When the mode code is not 0, the loop breaks after the first file name, so the table
        // shows at most one MIB.
        int modeCode = BuildMode.getModeCode();

        Vector rowVector = new Vector();

        int i = 0;
        while (i < stringArray.length) {
            Vector row = new Vector();
            row.add(stringArray[i]);

            rowVector.add(row);

            i++;
            if (modeCode != 0) {
                break;
            }

        }

        DefaultTableModel tableModel = new DefaultTableModel(rowVector, columnNames);
        GridTable retTable = new GridTable(tableModel);
        retTable.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        retTable.setPreferredScrollableViewportSize(new Dimension(400, 98));

        return retTable;
    }

    /**
     * Turns an engine ID string into bytes. When the build mode code is 0, only strings starting
     * with "0x" or "0X" go to OctetString.getBytes. Any other string is returned as its raw
     * characters. A null argument throws NullPointerException at startsWith.
     */
    public static byte[] getHexString(String engineStr)
    {
        int modeCode = BuildMode.getModeCode();

        String str = engineStr;
        if (modeCode == 0)
        {
            if (!engineStr.startsWith("0x"))
            {
                if (!engineStr.startsWith("0X"))
                {
                    // String.getBytes here uses the platform default charset, so non-hex IDs
                    // become their raw character bytes.
                    return engineStr.getBytes();
                }
            }
            str = engineStr;
        }

        // With any mode code other than 0, every string reaches OctetString.getBytes, whatever its
        // prefix.
        return OctetString.getBytes(str);
    }

}
