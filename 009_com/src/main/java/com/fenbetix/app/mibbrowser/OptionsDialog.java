/*
 * Builds a modal-capable options dialog that edits the MIB browser's shared configuration, the
 * defaults used for new SNMP agents, the agent list, the MIB file list and SMTP settings, each on
 * its own tab. The constructor runs init0, which first calls init to create every widget and fill
 * it from MainFrame's config, AgentDefaults-backed settings, AgentConfig's agents and
 * MibTreeLoader's MIB names. init0 then lays the widgets out into five tabs and attaches
 * listeners, cell editors and renderers to the agent table columns. saveAgentDP writes the
 * default-agent fields back, and persists them only when at least one differs from the
 * AgentDefaults singleton. Overriding dispose refreshes the main address combo from AgentConfig
 * every time the dialog is released.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.codec.hex.HexBytes;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.TextTrackingPasswordField;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.valnedor.GridTable;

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
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class OptionsDialog extends JDialog
{
  
  /**
   * Choices for the logging combo; getProperties selects by value, so a stored level not in this
   * list leaves the non-editable combo's selection where it was.
   */
  final static String[] LOGGINGLEVEL = new String[] {"DEBUG", "INFO", "WARN", "ERROR", "FATAL"};
  /**
   * Display labels kept parallel to CHARSET_NAME: the same index gives the label and its Java
   * charset name, e.g. index 3 shows "Chinese (GB)" and maps to "GBK".
   */
  final static String[] CHARSET = new String[] {"ISO-8859-1", "UTF-8", "UTF-16", "Chinese (GB)", "Chinese (BIG5)", "Japanese", "Korean"};
  final static String[] CHARSET_NAME = new String[] {"ISO-8859-1", "UTF-8", "UTF-16", "GBK", "BIG5", "EUC-JP", "EUC-KR"};
  final static String[] FONTS = new String[] {"Arial", "Courier", "Courier New", "Futura", "Helvetica", 
    "Impact", "Serif", "Tahoma", "Times New Roman", "Verdana"};
  final static String[] FONTSIZES = new String[] {"10", "12", "14", "16", "18", "20", "24", "28"};
  final static String[] AUTHITEMS = new String[]{"MD5", "SHA",  "SHA224",  "SHA256",  "SHA384",  "SHA512"};
  /**
   * A privacy protocol's position here equals the numeric code createAgentTable reads from
   * AgentProperties.getPriv(), so reordering would show the wrong protocol for stored agents.
   */
  final static String[] PRIVITEMS = new String[]{"DES", "AES", "AES192", "AES256", "3DES"}; //don't change the order
  /**
   * Version strings used by the agent table's version column; createAgentTable turns each agent's
   * numeric version into the same string form, e.g. 2 becomes "2".
   */
  final static String[] VERSION = new String[]{"1", "2", "3"};
  
  
  /**
   * Header order must match both the cell order built in createAgentTable and the column indices
   * init0 uses for editors, e.g. index 8 is "Priv Protocol".
   */
  final Vector AGENTCOLUMNNAMES = new Vector();
  final Vector MIBCOLUMNNAMES;
  {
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
  }
  /**
   * Seven headers for trap user entries, filled per instance by the initializer below.
   */
  final Vector TRAPCOLUMNNAMES = new Vector();
  {
    TRAPCOLUMNNAMES.add("Username");
    TRAPCOLUMNNAMES.add("Engine ID");
    TRAPCOLUMNNAMES.add("Auth Protocol");
    TRAPCOLUMNNAMES.add("Auth Password");
    TRAPCOLUMNNAMES.add("Priv Protocol");
    TRAPCOLUMNNAMES.add("Priv Password");
    TRAPCOLUMNNAMES.add("SecLevel");
  }
 
 private JTabbedPane _tabbedPane;
 
 JTextField _snmpRetries;
 JTextField _snmpTimeout;
 JCheckBox _lenientParsing;
 JCheckBox _singleTreeRoot;
 JComboBox _loggingLevel;
 JComboBox _charset;
 JComboBox _fonts;
 JComboBox _fontSizes;
 JTextField _trapPort;
 JTextField _trapOidDisplay; 
 JTextField _maxSeriesItem;
 
 private JTextField _agentPort;
 private JPasswordField _readCommunity;
 private JPasswordField _writeCommunity;
 JTextField _nonRepeaters;
 JTextField _maxRepetitions;
 
 JTextField _maxRepetitionsWalk;
 
 JComboBox _snmpVersion;
 JTextField _v3User;
 JComboBox _authAlgorithm;
 JPasswordField _authPwd;
 JComboBox _privacyAlgorithm;
 JPasswordField _privacyPwd;
 
 
 
 GridTable _agentTable;
 private JButton _agentAdd;
 private JButton _agentDelete;
 
 GridTable _mibTable;
 private JButton _mibAdd;
 private JButton _mibDelete;

 private JButton _ok;
 private JButton _cancel;

 JCheckBox _isMinimizeToSystemTrap;
 JCheckBox _isPlaySound; 
 /**
  * Static, so every dialog instance shares the config loaded last by init; createComboPane and
  * getProperties read it after init has set it.
  */
 static MibBrowserConfig _config;
 /**
  * Cleared by the constructor; nothing shown in this class sets it again.
  */
 boolean _isChanged;

 static File _currentDir; 
	
 private SecurityPanel _securityPane;
 SmtpSettingsPanel _smtpPane;

 public OptionsDialog(Frame owner, boolean modal)
 {
   super(owner, modal);

   _isChanged = false;
   // All widget creation and layout happens here, so fields are ready before the constructor
   // returns.
   init0();
 }

 private void init0()
 {
   setTitle(MibBrowserUtil.getString("Options"));
   // Must come before the tabs are built, because the pane builders add widgets and read _config
   // that init creates and loads.
   init();
   
   Container contentPane = getContentPane();
   contentPane.add(_tabbedPane);

   _tabbedPane.setForeground(Color.black);  
   _tabbedPane.addTab(MibBrowserUtil.getString("General"), createComboPane());
   
   _tabbedPane.addTab(MibBrowserUtil.getString("Default Values"), createDefaulValuesPane());
   
   // The same helper builds both table tabs, placing the Add and Delete buttons under a scrolled
   // table.
   _tabbedPane.addTab(MibBrowserUtil.getString("Agents"), createTablePane(_agentTable, _agentAdd, _agentDelete));
   
   _tabbedPane.addTab(MibBrowserUtil.getString("MIB Files"), createTablePane(_mibTable, _mibAdd, _mibDelete));

   _tabbedPane.addTab(MibBrowserUtil.getString("SMTP"), createSMTPConfigurePane());
   
   _agentAdd.addActionListener(new AddAgentListener(this, _agentTable));
   // The same removal listener serves both tables; the boolean passed distinguishes the agent
   // table (true) from the MIB table (false).
   _agentDelete.addActionListener(new RemoveAgentListener(this, _agentTable, true));
   _mibAdd.addActionListener(new LoadMibListener2(this, _mibTable));
   _mibDelete.addActionListener(new RemoveAgentListener(this, _mibTable, false));

   // Column indices follow AGENTCOLUMNNAMES: 0 IP address, 1 port, 2 version, 3 and 4 communities,
   // 5 user, 6 auth protocol, 7 auth password, 8 priv protocol, 9 priv password, 10 context name
   // with the table's default editor.
   _agentTable.getColumnModel().getColumn(0).setCellEditor(new IpAddressCellEditor(this, new JTextField()));
   _agentTable.getColumnModel().getColumn(1).setCellEditor(new IntegerCellEditor(this, new JTextField()));
   TableColumn tc = _agentTable.getColumnModel().getColumn(2);
   tc.setCellEditor(new ComboCellEditor(VERSION));
   tc.setCellRenderer(new ComboBoxCellRenderer(VERSION));
  
   TableColumn tc1 = _agentTable.getColumnModel().getColumn(3);
   // Communities and passwords (columns 3, 4, 7, 9) are edited in password fields and drawn by
   // MaskedValueRenderer instead of as plain text.
   tc1.setCellEditor(new DefaultCellEditor(new JPasswordField()));
   tc1.setCellRenderer(new MaskedValueRenderer());
   TableColumn tc2 = _agentTable.getColumnModel().getColumn(4);
   tc2.setCellEditor(new DefaultCellEditor(new JPasswordField()));
   tc2.setCellRenderer(new MaskedValueRenderer());

   _agentTable.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(new JTextField()));

   TableColumn tc3 = _agentTable.getColumnModel().getColumn(6);
   tc3.setCellEditor(new ComboCellEditor(AUTHITEMS));
   tc3.setCellRenderer(new ComboBoxCellRenderer(AUTHITEMS));

   TableColumn tc4 = _agentTable.getColumnModel().getColumn(8);
   tc4.setCellEditor(new ComboCellEditor(PRIVITEMS));
   tc4.setCellRenderer(new ComboBoxCellRenderer(PRIVITEMS));

   TableColumn tc5 = _agentTable.getColumnModel().getColumn(7);
   tc5.setCellEditor(new DefaultCellEditor(new JPasswordField()));
   tc5.setCellRenderer(new MaskedValueRenderer());
   TableColumn tc6 = _agentTable.getColumnModel().getColumn(9);
   tc6.setCellEditor(new DefaultCellEditor(new JPasswordField()));
   tc6.setCellRenderer(new MaskedValueRenderer());
   
   
   JPanel panBut = new JPanel();
   panBut.add(_ok);
   panBut.add(_cancel);
   
   contentPane.add(panBut, BorderLayout.SOUTH);
   
   setSize(800, 400);
   // Closing the window disposes the dialog, which runs the overridden dispose below.
   setDefaultCloseOperation(DISPOSE_ON_CLOSE);
 }

 private void init()
 {
   // Takes the config from MainFrame on every construction, replacing the shared static value.
   _config = MainFrame.getConfig();
   
   _tabbedPane = new JTabbedPane();
   _snmpRetries = new JTextField(10);
   // Each numeric field gets its own IntegerOnlyDocument; a single document cannot back two text
   // fields.
   _snmpRetries.setDocument(new IntegerOnlyDocument(this));
   _snmpTimeout = new JTextField(10);
   _snmpTimeout.setDocument(new IntegerOnlyDocument(this));
   _lenientParsing = new JCheckBox();
   _singleTreeRoot = new JCheckBox();
   
   _loggingLevel = new JComboBox(LOGGINGLEVEL);
   _charset = new JComboBox(CHARSET);
   // These listeners are attached before getProperties sets the selections, so JComboBox action
   // events fired while loading also reach them.
   _charset.addActionListener(new CharsetActionListener(this));
   
   _fonts = new JComboBox(FONTS);
   _fonts.addActionListener(new FontActionListener(this));
   _fontSizes = new JComboBox(FONTSIZES);
   _fontSizes.addActionListener(new FontSizeActionListener(this));
   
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
   _readCommunity = new TextTrackingPasswordField();
   _writeCommunity = new TextTrackingPasswordField();
   //initialize snmp v3 component
   _snmpVersion = new JComboBox();
   _snmpVersion.addItem("1");
   _snmpVersion.addItem("2");
   _snmpVersion.addItem("3");
   _snmpVersion.addActionListener(new SnmpVersionActionListener(this));
   _v3User = new JTextField();
   // The SNMPv3 fields start disabled; only SnmpVersionActionListener, added above, can change
   // that after a version is selected.
   _v3User.setEnabled(false);
   _authAlgorithm = new JComboBox();
   for (int i = 0; i < AUTHITEMS.length; i++)
   {
     _authAlgorithm.addItem(AUTHITEMS[i]);
   }
   _authAlgorithm.setEnabled(false);
   _authPwd = new JPasswordField();
   _authPwd.setEnabled(false);
   _privacyAlgorithm = new JComboBox();
   for (int i = 0; i < PRIVITEMS.length; i++)
   {
     _privacyAlgorithm.addItem(PRIVITEMS[i]);
   }
   _privacyAlgorithm.setEnabled(false);
   _privacyPwd = new JPasswordField();
   _privacyPwd.setEnabled(false);
   
   _agentAdd = new JButton(MibBrowserUtil.getString("Add"));
   _agentDelete = new JButton(MibBrowserUtil.getString("Delete"));

   _mibAdd = new JButton(MibBrowserUtil.getString("Add"));
   _mibDelete = new JButton(MibBrowserUtil.getString("Delete"));
   
   _ok = new JButton(MibBrowserUtil.getString("Ok"));
   _ok.addActionListener(new SaveSettingsListener(this));
   _cancel = new JButton(MibBrowserUtil.getString("Cancel"));
   _cancel.addActionListener(new CloseDialogListener(this));

   // Order matters: getProperties fills the GetBulk and walk fields from config, and
   // getDefaultAgentProperties may then replace them with built-in values when no agent defaults
   // exist.
   getProperties();
   getDefaultAgentProperties();
   _agentTable = createAgentTable(AgentConfig.getInstance().getAgents(), AGENTCOLUMNNAMES);
   _mibTable = createMibTable(MibTreeLoader.getMibs(), MIBCOLUMNNAMES);
   // The MIB list is shown read-only; changes go through the Add and Delete buttons instead of
   // cell editing.
   _mibTable.setEditable(false);
 }
 
 @Override
 public void dispose()
 {
	 // Rebuilds the address combo from AgentConfig's current agents, clearing it first so entries
	 // are not duplicated, before the window is released.
	 ViewType.getAddressCombo().removeAllItems();
   MibBrowserUtil.addToAddressCombo(ViewType.getAddressCombo(), AgentConfig.getInstance().getAgents());
   super.dispose();
 }
 
 /*
  * @param disableOk - if true <tt>_ok</tt> will be disabled
  */
 void setButtonsEnabled(boolean disableOk)
 {
   // Null checks let this run before init has created the buttons. Cancel is always re-enabled;
   // only Ok follows the flag, e.g. passing true disables Ok and leaves Cancel usable.
   if (_ok != null)
   {
     _ok.setEnabled(!disableOk);
   }
   if (_cancel != null)
   {
     _cancel.setEnabled(true);
   }
   setDefaultCloseOperation(DISPOSE_ON_CLOSE);
 }
 
 /*
  * Select the security tab if there is one
  */
 void showSecurityPane()
 {
   // Does nothing while _securityPane is null; otherwise switches the tabbed pane to it.
   if (_securityPane != null)
   {
     _tabbedPane.setSelectedComponent(_securityPane);
   }
 }

 private JPanel createDefaulValuesPane()
 {
   // Three columns: labels, a 3dlu gap, then growing fields. Row 1 stays empty, the separator sits
   // on row 3 and each widget pair uses the odd rows 5 to 21, with 3dlu gaps between.
   FormLayout layout = new FormLayout(
     "left:pref, 3dlu, pref:grow",
     "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");

   PanelBuilder builder = new PanelBuilder(layout);
   builder.setDefaultDialogBorder();

   CellConstraints cc = new CellConstraints();
   builder.addSeparator(MibBrowserUtil.getString("Default values for new agent:"), cc.xywh(1, 3, 3, 1));
   builder.addLabel(MibBrowserUtil.getString("Agent Port"), cc.xy(1, 5));
   builder.add(_agentPort, cc.xy(3, 5));

   builder.addLabel(MibBrowserUtil.getString("Agent Read Community"), cc.xy(1, 7));
   builder.add(_readCommunity, cc.xy(3, 7));

   builder.addLabel(MibBrowserUtil.getString("Agent Write Community"), cc.xy(1, 9));
   builder.add(_writeCommunity, cc.xy(3, 9));
   
   builder.addLabel(MibBrowserUtil.getString("Agent SNMP Version"), cc.xy(1, 11));
   builder.add(_snmpVersion, cc.xy(3, 11));
   
   builder.addLabel(MibBrowserUtil.getString("USM User"), cc.xy(1, 13));
   builder.add(_v3User, cc.xy(3, 13));
   
   builder.addLabel(MibBrowserUtil.getString("Auth Algorithm"), cc.xy(1, 15));
   builder.add(_authAlgorithm, cc.xy(3, 15));
   
   builder.addLabel(MibBrowserUtil.getString("Auth Password"), cc.xy(1, 17));
   builder.add(_authPwd, cc.xy(3, 17));
   
   builder.addLabel(MibBrowserUtil.getString("Privacy Algorithm"), cc.xy(1, 19));
   builder.add(_privacyAlgorithm, cc.xy(3, 19));
   
   builder.addLabel(MibBrowserUtil.getString("Privacy Password"), cc.xy(1, 21));
   builder.add(_privacyPwd, cc.xy(3, 21));
   
   return builder.getPanel();
 }

 public JPanel createComboPane()
 {
   
   // Thirty-three rows: content on odd rows 3 to 31 in steps of two, labels in column 1 and fields
   // in column 3. The last item lands on row 31, so adding more than one widget needs more row
   // specs.
   FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:177PX:GROW(1.0),FILL:DEFAULT:NONE",
	"pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, " +
	"pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");

   PanelBuilder builder = new PanelBuilder(layout);
   CellConstraints cc = new CellConstraints();
   
   builder.setDefaultDialogBorder();

   int row = 3;
   builder.addLabel(MibBrowserUtil.getString("SNMP Retries"), cc.xy(1, row));
   builder.add(_snmpRetries, cc.xy(3, row));
   row = row+2;
   builder.addLabel(MibBrowserUtil.getString("SNMP Timeout ( Second )"), cc.xy(1, row));
   builder.add(_snmpTimeout, cc.xy(3, row));

   row = row + 2;
   builder.addLabel(MibBrowserUtil.getString("Lenient Parsing"), cc.xy(1, row));
   builder.add(_lenientParsing, cc.xy(3, row));

   row = row + 2;
   builder.addLabel(MibBrowserUtil.getString("Logging Level"), cc.xy(1, row));
   builder.add(_loggingLevel, cc.xy(3, row));
   
   row += 2;
   
   builder.addLabel(MibBrowserUtil.getString("Max Token Number"), cc.xy(1, row));
   builder.add(_trapOidDisplay, cc.xy(3, row));
   _trapOidDisplay.setToolTipText(MibBrowserUtil.getString("Maximum number of tokens allowed in trap description field."));
   
   row += 2;
   // The second argument is the text used when no localized string is found for the key.
   String strTip = MibBrowserUtil.getString("restartRequiredTip", "<html>If selected, all nodes will be merged to a single tree.<br>Take effect only after restarting the MIB browser.");

   JLabel jLabel = new JLabel(MibBrowserUtil.getString("Single Tree Root (.iso)"));
   jLabel.setToolTipText(strTip);
   builder.add(jLabel, cc.xy(1, row));
   JPanel temp = new JPanel();
   temp.setLayout(new BorderLayout());
   temp.add(_singleTreeRoot, BorderLayout.WEST);
   JLabel jLabel2 = new JLabel(MibBrowserUtil.getString("restartRequired", " (Restart of MIB browser required)"));
   jLabel2.setToolTipText(strTip);
   temp.add(jLabel2, BorderLayout.CENTER);
   builder.add(temp, cc.xy(3, row));
   _singleTreeRoot.setToolTipText(strTip);
   
   row += 2;
   builder.addLabel(MibBrowserUtil.getString("Agent's Character Encoding  "), cc.xy(1, row));
   builder.add(_charset, cc.xy(3, row));
   _charset.setToolTipText(MibBrowserUtil.getString("Character encoding of SNMP agents."));
   
   row += 2;
   builder.addLabel(MibBrowserUtil.getString("Font (restart Required)"), cc.xy(1, row));
   builder.add(_fonts, cc.xy(3, row));
   
   row += 2;
   builder.addLabel(MibBrowserUtil.getString("Font Size (restart required)"), cc.xy(1, row));
   builder.add(_fontSizes, cc.xy(3, row));
   
   row = row + 2;
   builder.addLabel(MibBrowserUtil.getString("Max Graph Data Count"), cc.xy(1, row));
   builder.add(_maxSeriesItem, cc.xy(3, row));
   
   row = row + 2;
   builder.addLabel(MibBrowserUtil.getString("Non Repeaters (GetBulk)"), cc.xy(1, row));
   builder.add(_nonRepeaters, cc.xy(3, row));
   
   row += 2;
   builder.addLabel(MibBrowserUtil.getString("Max Repetitions (GetBulk)"), cc.xy(1, row));
   builder.add(_maxRepetitions, cc.xy(3, row));
   row += 2;
   builder.addLabel(MibBrowserUtil.getString("Max Repetitions (Walk)"), cc.xy(1, row));
   builder.add(_maxRepetitionsWalk, cc.xy(3, row));
     
   if (true)
   {   
     _isMinimizeToSystemTrap = new JCheckBox();
     // Selected unless the stored string, trimmed, is exactly "false", so an empty or unrecognized
     // value turns the option on.
     if ("false".equals(_config.getIsMinimizeToSystemTrap().trim()))
     {
       _isMinimizeToSystemTrap.setSelected(false);
     }
     else
     {
       _isMinimizeToSystemTrap.setSelected(true);
     }
     
     row+=2;
     builder.addLabel(MibBrowserUtil.getString("Minimize to system tray"), cc.xy(1, row));
     JPanel jPanel6 = new JPanel();
     jPanel6.setLayout(new BorderLayout());
     jPanel6.add(_isMinimizeToSystemTrap, BorderLayout.WEST);
     jPanel6.add(new JLabel(MibBrowserUtil.getString("restartRequired", " (Restart of MIB browser required)")), BorderLayout.CENTER);
     builder.add(jPanel6, cc.xy(3, row));
   }
   
   row += 2;
   builder.addLabel(MibBrowserUtil.getString("Play sound when watch leaves normal state  "), cc.xy(1, row));
   _isPlaySound = new JCheckBox();
   // The opposite default: selected only when the trimmed stored value is exactly "true", so
   // anything else leaves sound off.
   if ("true".equals(_config.isPlaySound().trim()))
   {
     _isPlaySound.setSelected(true);
   }
   else
   {
     _isPlaySound.setSelected(false);
   }
   builder.add(_isPlaySound, cc.xy(3, row));

   return builder.getPanel();
 }

 private JPanel createTablePane(GridTable table, JButton add, JButton remove)
 {
   JPanel panel = new JPanel(new BorderLayout());
   JScrollPane scrollPane = new JScrollPane(table);
   panel.add(scrollPane, BorderLayout.CENTER);
   
   JPanel southPane = new JPanel();
   southPane.add(add);
   southPane.add(remove);

   panel.add(southPane, BorderLayout.SOUTH);

   return panel;
 }
 
 private JPanel createSMTPConfigurePane()
 {
   // Kept in a field so the SMTP values can be read back after the dialog is built.
   _smtpPane = new SmtpSettingsPanel(false);
   return _smtpPane;
 }

 private void getProperties()
 {
   _snmpRetries.setText(""+_config.getSnmpRetries());
   _snmpTimeout.setText("" + _config.getSnmpTimeout());
   
   _lenientParsing.setSelected(_config.isLenientParsing());
   _singleTreeRoot.setSelected(_config.isSingleTreeRoot());
   _loggingLevel.setSelectedItem(_config.getLoggingLevel());
   // These indices are positions in CHARSET, FONTS and FONTSIZES; JComboBox throws
   // IllegalArgumentException for an index outside -1 to size-1.
   _charset.setSelectedIndex(_config.getCharsetIndex());
   _fonts.setSelectedIndex(_config.getFontIndex());
   _fontSizes.setSelectedIndex(_config.getFontSizeIndex());
   _trapPort.setText("" + _config.getDefaultTrapPort());
   _trapOidDisplay.setText(""+_config.getDefaultCharacterNum());
   // Integers go into the text fields through "" + value, so they pass the IntegerOnlyDocument
   // filter as digit strings.
   _maxSeriesItem.setText("" + _config.getMaxSeriesItem());
   
   _nonRepeaters.setText("" + _config.getNonRepeaters());
   _maxRepetitions.setText("" + _config.getMaxRepetitions());
   
   _maxRepetitionsWalk.setText("" + _config.getMaxRepetitionsWalk());
 }

 final void saveAgentDP()
 {
   boolean update = false;
   AgentDefaults ad = AgentDefaults.getInstance();
   
   int port, snmpVersion;
   String user, authAlgorithm, authPwd, privAlgorithm, privPwd;
   String readComm, writeComm;
   
   // An empty port field makes parseInt throw NumberFormatException here, before any value is
   // compared or saved.
   port = Integer.parseInt(_agentPort.getText());
   snmpVersion = Integer.parseInt((String) _snmpVersion.getSelectedItem());
   
   readComm = new String(_readCommunity.getPassword());
   writeComm = new String(_writeCommunity.getPassword());

   user = _v3User.getText().trim();
   authAlgorithm = (String) _authAlgorithm.getSelectedItem();
   authPwd = new String(_authPwd.getPassword());
   privAlgorithm = (String) _privacyAlgorithm.getSelectedItem();
   privPwd = new String(_privacyPwd.getPassword());
   
   // Each field is compared with the stored default and set only if it differs; one difference is
   // enough to mark the whole record for saving.
   if (ad.getPort() != port)
   {
     update = true;
     ad.setPort(port);
   }
   if (!ad.getReadCommunity().equals(readComm))
   {
     update = true;
     ad.setReadCommunity(readComm);
   }
   
   if (!ad.getWriteCommunity().equals(writeComm))
   {
     update = true;
     ad.setWriteCommunity(writeComm);
   }
   
   if (ad.getVersion() != snmpVersion)
   {
     update = true;
     ad.setVersion(snmpVersion);
   }
   
   if (!ad.getUser().equals(user))
   {
     update = true;
     ad.setUser(user);
   }
   
   if (!ad.getAuth().equals(authAlgorithm))
   {
     update = true;
     ad.setAuth(authAlgorithm);
   }
   
   if (!ad.getAuthPwd().equals(authPwd))
   {
     update = true;
     ad.setAuthPwd(authPwd);
   }
   
   if (!ad.getPrivacy().equals(privAlgorithm))
   {
     update = true;
     ad.setPrivacy(privAlgorithm);
   }
   
   if (!ad.getPrivacyPwd().equals(privPwd))
   {
     update = true;
     ad.setPrivacyPwd(privPwd);
   }
   
   //save it if updated
   if (update)
   {
     // Skipped when nothing changed, so an unchanged dialog writes nothing.
     _config.saveAgentDefault(ad);
   }
 }
 
 private void getDefaultAgentProperties()
 {
   AgentDefaults ad = _config.getDefaultAgentProperties();
   
   // With no saved defaults the v3 user, algorithms and passwords keep their initial values, while
   // port 161, communities "public" and "private", GetBulk values 0, 10, 10 and version "2" are
   // filled in, overriding what getProperties set for the last three fields.
   if (ad == null)
   {
     //no saved defaults, use built-in values
     _agentPort.setText("161");
     _readCommunity.setText("public");
     _writeCommunity.setText("private");
     _nonRepeaters.setText("0");
     _maxRepetitions.setText("10");
     _maxRepetitionsWalk.setText("10");
     _snmpVersion.setSelectedItem("2");
   }
   else
   {
     _agentPort.setText(ad.getPort() + "");
     _readCommunity.setText(ad.getReadCommunity());
     _writeCommunity.setText(ad.getWriteCommunity());
     _snmpVersion.setSelectedItem(ad.getVersion() + "");
     _v3User.setText(ad.getUser());
     _authAlgorithm.setSelectedItem(ad.getAuth());
     _authPwd.setText(ad.getAuthPwd());
     _privacyAlgorithm.setSelectedItem(ad.getPrivacy());
     _privacyPwd.setText(ad.getPrivacyPwd());
   }
 }
 
 private GridTable createAgentTable(AgentProperties[] agents, Vector columnNames)
 {
   Vector data = new Vector();
   for (int i = 0; i < agents.length; i++)
   {
     Vector row = new Vector();
     // Cells are added in AGENTCOLUMNNAMES order; port and version are converted to strings so
     // they match the text and combo editors, e.g. port 161 becomes "161".
     row.add(agents[i].getIpAddress());
     row.add("" + agents[i].getPort());
     row.add("" + agents[i].getVersion());
     row.add(agents[i].getReadCommunity());
     row.add(agents[i].getWriteCommunity());
     row.add(agents[i].getUser());
     
     row.add(agents[i].getAuth());
     row.add(agents[i].getAuthPasswd());
     
     //privacy codes follow the order of PRIVITEMS
     if (agents[i].getPriv() == 0)
     {
       // Exactly one of these checks matches for a code from 0 to 4, e.g. a stored code of 3
       // passes only the fourth check and adds "AES256".
       row.add("DES");
     }
     if (agents[i].getPriv() == 1)
     {
       row.add("AES");
     }

     if (agents[i].getPriv() == 2)
     {
       row.add("AES192");
     }

     if (agents[i].getPriv() == 3)
     {
       row.add("AES256");
     }
     
     if (agents[i].getPriv() == 4)
     {
       row.add("3DES");
     }

     row.add(agents[i].getPrivPasswd());
     row.add(agents[i].getContextName());
 
     // An empty agents array gives a table with headers and no rows.
     data.add(row);
   }
   DefaultTableModel tableModel = new DefaultTableModel(data, columnNames);
   GridTable jTable = new GridTable(tableModel);
   // Row height comes from the same config MainFrame holds, so both tables use the configured
   // height.
   jTable.setRowHeight(MainFrame.getConfig().getTableRowHeight());
   jTable.setPreferredScrollableViewportSize(new Dimension(800, 98));
   
   jTable.getColumnModel().getColumn(0).setPreferredWidth(100);
   jTable.getColumnModel().getColumn(1).setPreferredWidth(100);
   jTable.getColumnModel().getColumn(2).setPreferredWidth(100);
   jTable.getColumnModel().getColumn(3).setPreferredWidth(130);
   jTable.getColumnModel().getColumn(4).setPreferredWidth(130);
   
   jTable.getColumnModel().getColumn(5).setPreferredWidth(125);
   jTable.getColumnModel().getColumn(6).setPreferredWidth(155);
   jTable.getColumnModel().getColumn(7).setPreferredWidth(125);
   jTable.getColumnModel().getColumn(8).setPreferredWidth(155);
   jTable.getColumnModel().getColumn(9).setPreferredWidth(125);
   jTable.getColumnModel().getColumn(10).setPreferredWidth(185);
   
   jTable.setEditable(true);
   // Preferred widths add up to 1430 pixels while the viewport is 800 wide; with auto-resize off
   // the columns keep those widths and the table scrolls horizontally.
   jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
   return jTable;
 }
 
 private GridTable createMibTable(String[] mibs, Vector columnNames)
 {
   Vector data = new Vector();
   for (int i = 0; i < mibs.length; i++)
   {
     Vector row = new Vector();
     // One single-cell row per MIB name, in the order MibTreeLoader returned them.
     row.add(mibs[i]);
     data.add(row);
   }
   DefaultTableModel tableModel = new DefaultTableModel(data, columnNames);
   GridTable jTable = new GridTable(tableModel);
   jTable.setRowHeight(MainFrame.getConfig().getTableRowHeight());
   jTable.setPreferredScrollableViewportSize(new Dimension(400, 98));
   return jTable;
 }
 
 //it can handle if it isn't in hexa format
 public static byte[] getHexString(String hexa)
 {
   // Only text starting with "0x" or "0X" is hex-decoded by HexBytes; anything else, e.g.
   // "public", is returned as its bytes in the platform default charset.
   if (! (hexa.startsWith("0x") || hexa.startsWith("0X")))
   {
     return hexa.getBytes();
   }
   
   return HexBytes.getBytes(hexa);
 }
}
