/*
 * Builds the modal options dialog for the MIB browser and moves settings between its controls and
 * the shared configuration. Construction fills the column-name vectors, then buildUi calls
 * createComponents, which fetches the configuration from MainFrame, creates every control, loads
 * values into them and builds the agent, MIB file and USM tables from configuration data. buildUi
 * then lays out the General, Default Values, Agents and MIB Files tabs and attaches cell editors,
 * renderers and button listeners. Listener classes in the same package reach the private controls
 * through the static accessors at the end, and saveAgentDefaults writes the default-agent fields
 * back to the SnmpSettings singleton. Several methods branch on MainFrame.flowFlag, which
 * createComboPane can itself set.
 */
package com.fenbetix.app.mibbrowser;

import com.widgets.BrowserTable;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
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
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Each instance shares the static config and mibFile with every other instance, while controls and
 * tables belong to the instance; column indexes used by the editors and widths below depend on the
 * order of names in the column vectors.
 */
public class OptionsDialog extends JDialog {

    /**
     * Constructor of Options Dialog.
     */
    public OptionsDialog(Frame title, boolean idea) {
        // Column names are added before buildUi runs because createComponents passes these vectors
        // to the table models, and buildUi addresses columns by position: 0 IP address, 2 version,
        // 3, 4, 7 and 9 secrets, 6 and 8 protocol choices.
        super(title, idea);
        agentColumns.add("IP Address");
        agentColumns.add("Port");
        agentColumns.add("Version");
        agentColumns.add("Read Comm");
        agentColumns.add("Write Comm");
        agentColumns.add("User");
        agentColumns.add("Auth Proto");
        agentColumns.add("Auth Passwd");
        agentColumns.add("Priv Protocol");
        agentColumns.add("Priv Password");
        agentColumns.add("Context Name");

        mibFileColumns.add("MIB File Name");
        trapColumns.add("Username");
        trapColumns.add("Engine ID");
        trapColumns.add("Auth Protocol");
        trapColumns.add("Auth Password");
        trapColumns.add("Priv Protocol");
        trapColumns.add("Priv Password");
        trapColumns.add("SecLevel");

        // The flag starts false on every new dialog; listeners read and change it through
        // isIgnoreEvents and setIgnoreEvents.
        ignoreEvents = false;
        buildUi();
    }

    /**
     * Constructor of Options Dialog.
     */
    public OptionsDialog(Dialog dialog, boolean idea) {
        // Same construction sequence as the Frame-owned constructor, used when the owner is
        // another dialog; the column lists must stay identical in both so that column positions
        // agree.
        super(dialog, idea);
        agentColumns.add("IP Address");
        agentColumns.add("Port");
        agentColumns.add("Version");
        agentColumns.add("Read Comm");
        agentColumns.add("Write Comm");
        agentColumns.add("User");
        agentColumns.add("Auth Proto");
        agentColumns.add("Auth Passwd");
        agentColumns.add("Priv Protocol");
        agentColumns.add("Priv Password");
        agentColumns.add("Context Name");

        mibFileColumns.add("MIB File Name");
        trapColumns.add("Username");
        trapColumns.add("Engine ID");
        trapColumns.add("Auth Protocol");
        trapColumns.add("Auth Password");
        trapColumns.add("Priv Protocol");
        trapColumns.add("Priv Password");
        trapColumns.add("SecLevel");

        ignoreEvents = false;
        buildUi();
    }

    /**
     * Return the modifiable <code>MibBrowserConfig</code> instance.
     *
     * @return <code>MibBrowserConfig</code>
     * @see com.fenbetix.app.mibbrowser.MibBrowserConfig
     */
    public static MibBrowserConfig getBrowserConfig() {
        // Hands out the same static object the dialog edits; it stays null until some dialog has
        // run createComponents, and each new dialog replaces it with MainFrame.getConfig().
        return config;
    }

    private void buildUi() {
        // The title and tab names go through MibBrowserUtil.getString, so the visible text comes
        // from that lookup, not from the literal keys.
        setTitle(MibBrowserUtil.getString("Options"));
        // Must run first: the tabs, buttons and tables used below are all created there, and the
        // column models they expose only exist once the tables are built.
        createComponents();
        Container pane = getContentPane();
        pane.add(tabbedPane);
        // The USM table built in createComponents has no tab of its own here; its buttons are
        // wired below all the same.
        tabbedPane.addTab(MibBrowserUtil.getString("General"), createComboPane());
        tabbedPane.addTab(MibBrowserUtil.getString("Default Values"), createDefaultsPanel());
        tabbedPane.addTab(MibBrowserUtil.getString("Agents"), createTablePanel(agentTable, addAgentButton, deleteAgentButton));
        tabbedPane.addTab(MibBrowserUtil.getString("MIB Files"), createTablePanel(mibFileTable, addMibFileButton, deleteMibFileButton));
        // The Add and Delete buttons of each table get a listener bound to that table; the boolean
        // given to RemoveSelectedRowListener is true only for the agent table.
        addAgentButton.addActionListener(new AddAgentListener(this, agentTable));
        deleteAgentButton.addActionListener(new RemoveSelectedRowListener(this, agentTable, true));
        addMibFileButton.addActionListener(new LoadMibListener(this, mibFileTable));
        deleteMibFileButton.addActionListener(new RemoveSelectedRowListener(this, mibFileTable, false));
        addTrapButton.addActionListener(new AddV3UserListener(this, trapTable));
        deleteTrapButton.addActionListener(new RemoveSelectedRowListener(this, trapTable, false));
        // Agent Table
        agentTable.getColumnModel().getColumn(0).setCellEditor(new IpAddressCellEditor(this, new JTextField()));
        agentTable.getColumnModel().getColumn(1).setCellEditor(new IntegerCellEditor(this, new JTextField()));
        TableColumn column = agentTable.getColumnModel().getColumn(2);
        column.setCellEditor(new ComboCellEditor(SNMP_VERSIONS));
        SelectableComboRenderer renderer = new SelectableComboRenderer(SNMP_VERSIONS);
        column.setCellRenderer(renderer);
        column = agentTable.getColumnModel().getColumn(3);
        column.setCellEditor(new DefaultCellEditor(new JPasswordField()));
        column.setCellRenderer(new MaskedCellRenderer());
        column = agentTable.getColumnModel().getColumn(4);
        column.setCellEditor(new DefaultCellEditor(new JPasswordField()));
        column.setCellRenderer(new MaskedCellRenderer());
        agentTable.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(new JTextField()));
        column = agentTable.getColumnModel().getColumn(6);
        column.setCellEditor(new ComboCellEditor(AUTH_PROTOCOLS));
        renderer = new SelectableComboRenderer(AUTH_PROTOCOLS);
        column.setCellRenderer(renderer);
        column = agentTable.getColumnModel().getColumn(8);
        column.setCellEditor(new ComboCellEditor(PRIVACY_PROTOCOLS));
        renderer = new SelectableComboRenderer(PRIVACY_PROTOCOLS);
        column.setCellRenderer(renderer);
        column = agentTable.getColumnModel().getColumn(7);
        column.setCellEditor(new DefaultCellEditor(new JPasswordField()));
        column.setCellRenderer(new MaskedCellRenderer());
        column = agentTable.getColumnModel().getColumn(9);
        column.setCellEditor(new DefaultCellEditor(new JPasswordField()));
        column.setCellRenderer(new MaskedCellRenderer());
        // End Agent Table
        // V3 Table
        trapTable.getColumnModel().getColumn(1).setCellEditor(new HexCellEditor(this, new JTextField()));
        column = trapTable.getColumnModel().getColumn(2);
        column.setCellEditor(new ComboCellEditor(AUTH_PROTOCOLS));
        renderer = new SelectableComboRenderer(AUTH_PROTOCOLS);
        column.setCellRenderer(renderer);
        column = trapTable.getColumnModel().getColumn(4);
        column.setCellEditor(new ComboCellEditor(PRIVACY_PROTOCOLS));
        renderer = new SelectableComboRenderer(PRIVACY_PROTOCOLS);
        column.setCellRenderer(renderer);
        column = trapTable.getColumnModel().getColumn(6);
        column.setCellEditor(new ComboCellEditor(SECURITY_LEVELS));
        renderer = new SelectableComboRenderer(SECURITY_LEVELS);
        column.setCellRenderer(renderer);
        column = trapTable.getColumnModel().getColumn(3);
        column.setCellEditor(new DefaultCellEditor(new JPasswordField()));
        column.setCellRenderer(new MaskedCellRenderer());
        column = trapTable.getColumnModel().getColumn(5);
        column.setCellEditor(new DefaultCellEditor(new JPasswordField()));
        column.setCellRenderer(new MaskedCellRenderer());
        // End Trap Table
        JPanel pnl = new JPanel();
        pnl.add(okButton);
        pnl.add(cancelButton);
        pane.add(pnl, BorderLayout.SOUTH);
        // Fixed 800 by 400 size instead of pack(), so the wide agent table scrolls within this
        // area.
        setSize(800, 400);
        // Closing the window calls dispose, so the overridden dispose below also runs when the
        // window close box is used.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    private void createComponents() {
        // Fetched first because loadValues, loadDefaultAgent and the three table builders all read
        // from this static field.
        config = MainFrame.getConfig();
        tabbedPane = new JTabbedPane();
        snmpRetriesField = new JTextField(10);
        // Each numeric field gets its own IntegerDocument tied to this dialog; the document
        // replaces the field's default model, so it governs what text the field accepts.
        snmpRetriesField.setDocument(new IntegerDocument(this));
        snmpTimeoutField = new JTextField(10);
        snmpTimeoutField.setDocument(new IntegerDocument(this));
        lenientParsingBox = new JCheckBox();
        singleTreeRootBox = new JCheckBox();
        loggingLevelCombo = new JComboBox(LOG_LEVELS);
        charsetCombo = new JComboBox(CHARSET_LABELS);
        // The charset combo's selection index lines up with CHARSET_LABELS and, by position, with
        // CHARSET_NAMES.
        charsetCombo.addActionListener(new CharsetAction(this));
        defaultTrapPortField = new JTextField(10);
        defaultTrapPortField.setDocument(new IntegerDocument(this));
        maxTokenField = new JTextField(10);
        maxTokenField.setDocument(new IntegerDocument(this));
        maxGraphDataField = new JTextField(10);
        maxGraphDataField.setDocument(new IntegerDocument(this));
        nonRepeatersField = new JTextField();
        nonRepeatersField.setDocument(new IntegerDocument(this));
        maxRepetitionsField = new JTextField();
        maxRepetitionsField.setDocument(new IntegerDocument(this));
        defaultAgentPortField = new JTextField(10);
        defaultAgentPortField.setDocument(new IntegerDocument(this));
        defaultReadCommField = new JPasswordField();
        defaultWriteCommField = new JPasswordField();
        // Versions are held as the strings "1", "2" and "3"; saveAgentDefaults parses the selected
        // one with Integer.parseInt, and loadDefaultAgent selects by string form of the stored
        // number.
        defaultVersionCombo = new JComboBox();
        defaultVersionCombo.addItem("1");
        defaultVersionCombo.addItem("2");
        defaultVersionCombo.addItem("3");
        // A JComboBox fires its action listeners when the selection changes in code too, so this
        // listener is attached before loadDefaultAgent sets the version.
        defaultVersionCombo.addActionListener(new AuthPrivToggleListener(this));
        defaultUserField = new JTextField();
        // The USM user, auth and privacy controls start disabled; only the listener on the version
        // combo changes their state afterwards.
        defaultUserField.setEnabled(false);
        defaultAuthAlgCombo = new JComboBox();
        defaultAuthAlgCombo.addItem("MD5");
        defaultAuthAlgCombo.addItem("SHA");
        defaultAuthAlgCombo.setEnabled(false);
        defaultAuthPwdField = new JPasswordField();
        defaultAuthPwdField.setEnabled(false);
        defaultPrivAlgCombo = new JComboBox();
        defaultPrivAlgCombo.addItem("DES");
        defaultPrivAlgCombo.addItem("AES");
        defaultPrivAlgCombo.setEnabled(false);
        defaultPrivPwdField = new JPasswordField();
        defaultPrivPwdField.setEnabled(false);
        addAgentButton = new JButton(MibBrowserUtil.getString("Add"));
        deleteAgentButton = new JButton(MibBrowserUtil.getString("Delete"));
        addMibFileButton = new JButton(MibBrowserUtil.getString("Add"));
        deleteMibFileButton = new JButton(MibBrowserUtil.getString("Delete"));
        addTrapButton = new JButton(MibBrowserUtil.getString("Add"));
        deleteTrapButton = new JButton(MibBrowserUtil.getString("Delete"));
        okButton = new JButton(MibBrowserUtil.getString("Ok"));
        // OK hands the dialog to SettingsApplyListener, which can reach the controls through the
        // static accessors below.
        okButton.addActionListener(new SettingsApplyListener(this));
        cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
        cancelButton.addActionListener(new DisposeDialogAction(this));
        // loadValues runs before loadDefaultAgent, so when no default agent is stored the
        // non-repeaters and max-repetitions values from config are replaced by 0 and 10.
        loadValues();
        loadDefaultAgent();
        // Tables are built last, after config is set; mibFileTable lists names from
        // MibLoader.getMibs(), the others rows from config.
        agentTable = createAgentTable(config.getAgents(), agentColumns);
        mibFileTable = createEnumTable(MibLoader.getMibs(), mibFileColumns);
        trapTable = createUsmTable(config.getTraps(), trapColumns);
        // MIB file names are read-only in the table; agent and USM rows can be edited in place.
        mibFileTable.setEditable(false);
        agentTable.setEditable(true);
        trapTable.setEditable(true);
    }

    public void dispose() {
        // Before the window goes away the address combo in OperationBar is emptied and refilled
        // from config agents, so any agents added or deleted here show up there.
        OperationBar.getAddressCombo().removeAllItems();
        MibBrowserUtil.addToAddressCombo(OperationBar.getAddressCombo(), config.getAgents());
        super.dispose();
    }

    private JPanel createDefaultsPanel() {
        // Three columns (labels, 3dlu gap, growing field) and 21 rows alternating content and 3dlu
        // gaps; content sits on odd rows 3 to 21 and row 1 is left empty.
        FormLayout layout = new FormLayout("left:pref, 3dlu, pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        // The separator spans all three columns, x 1 to 3, on row 3.
        builder.addSeparator(MibBrowserUtil.getString("Default values for new agent:"), cc.xywh(1, 3, 3, 1));
        builder.addLabel(MibBrowserUtil.getString("Agent Port"), cc.xy(1, 5));
        builder.add(defaultAgentPortField, cc.xy(3, 5));
        builder.addLabel(MibBrowserUtil.getString("Agent Read Community"), cc.xy(1, 7));
        builder.add(defaultReadCommField, cc.xy(3, 7));
        builder.addLabel(MibBrowserUtil.getString("Agent Write Community"), cc.xy(1, 9));
        builder.add(defaultWriteCommField, cc.xy(3, 9));
        builder.addLabel(MibBrowserUtil.getString("Agent SNMP Version"), cc.xy(1, 11));
        builder.add(defaultVersionCombo, cc.xy(3, 11));
        builder.addLabel(MibBrowserUtil.getString("USM User"), cc.xy(1, 13));
        builder.add(defaultUserField, cc.xy(3, 13));
        builder.addLabel(MibBrowserUtil.getString("Auth Algorithm"), cc.xy(1, 15));
        builder.add(defaultAuthAlgCombo, cc.xy(3, 15));
        builder.addLabel(MibBrowserUtil.getString("Auth Password"), cc.xy(1, 17));
        builder.add(defaultAuthPwdField, cc.xy(3, 17));
        builder.addLabel(MibBrowserUtil.getString("Privacy Algorithm"), cc.xy(1, 19));
        builder.add(defaultPrivAlgCombo, cc.xy(3, 19));
        builder.addLabel(MibBrowserUtil.getString("Privacy Password"), cc.xy(1, 21));
        builder.add(defaultPrivPwdField, cc.xy(3, 21));
        return builder.getPanel();
    }

    void addRigidAreas(Container cntnr, int rowSpecs[], int colSpecs[]) {
        // Places 10 by 10 rigid areas into a FormLayout container; cc.xy takes column then row, so
        // entries of the first array become column positions on row 1 and entries of the second
        // become row positions in column 1.
        int flowFlag = MainFrame.flowFlag ? 1 : 0;
        Dimension dimension = new Dimension(10, 10);
        boolean cornerAdded = false;
        CellConstraints cc = new CellConstraints();
        int endindex;
        if (flowFlag != 0) {
            // with the flow flag set only the first spacer of the second list is placed
            if (colSpecs.length > 0) {
                cntnr.add(Box.createRigidArea(dimension), cc.xy(1, colSpecs[0]));
            }
            return;
        }
        // one spacer at (1, 1) serves the first entry of both lists
        if (rowSpecs.length > 0 && colSpecs.length > 0 && rowSpecs[0] == 1 && colSpecs[0] == 1) {
            cntnr.add(Box.createRigidArea(dimension), cc.xy(1, 1));
            cornerAdded = true;
        }
        // A value of 1 is skipped here only when the corner spacer was already placed, so without
        // a shared corner both loops add their own spacer at 1.
        for (endindex = 0; endindex < rowSpecs.length; endindex++) {
            if (rowSpecs[endindex] != 1 || !cornerAdded) {
                cntnr.add(Box.createRigidArea(dimension), cc.xy(rowSpecs[endindex], 1));
            }
        }
        for (endindex = 0; endindex < colSpecs.length; endindex++) {
            if (colSpecs[endindex] != 1 || !cornerAdded) {
                cntnr.add(Box.createRigidArea(dimension), cc.xy(1, colSpecs[endindex]));
            }
        }
    }

    public JPanel createComboPane() {
        int flowFlag = MainFrame.flowFlag ? 1 : 0;
        // Four columns, the third at least 177 pixels and taking all extra width, and 26 rows
        // where the DEFAULT rows 3, 5, ... 23 hold content and the 10 pixel rows keep spacing.
        FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:177PX:GROW(1.0),FILL:DEFAULT:NONE",
                "CENTER:10PX:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:10PX:NONE,CENTER:10PX:NONE");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        // Each label goes in column 1 and its control in column 3 of the same odd row; column 2
        // stays empty as a gap.
        builder.addLabel(MibBrowserUtil.getString("SNMP Retries"), cc.xy(1, 3));
        builder.add(snmpRetriesField, cc.xy(3, 3));
        builder.addLabel(MibBrowserUtil.getString("SNMP Timeout ( Second )"), cc.xy(1, 5));
        builder.add(snmpTimeoutField, cc.xy(3, 5));
        builder.addLabel(MibBrowserUtil.getString("Lenient Parsing"), cc.xy(1, 7));
        builder.add(lenientParsingBox, cc.xy(3, 7));
        builder.addLabel(MibBrowserUtil.getString("Logging Level"), cc.xy(1, 9));
        builder.add(loggingLevelCombo, cc.xy(3, 9));
        builder.addLabel(MibBrowserUtil.getString("Max Token Number"), cc.xy(1, 11));
        builder.add(maxTokenField, cc.xy(3, 11));
        maxTokenField.setToolTipText(MibBrowserUtil.getString("Maximum number of tokens allowed in trap description field."));
        // The same tip text is set on the label, the restart note and the checkbox so hovering any
        // of them shows it; the two-argument getString is given the text to use with that key.
        String tip = MibBrowserUtil.getString("restartRequiredTip", "<html>If selected, all nodes will be merged to a single tree.<br>Take effect only after restarting the MIB browser.");
        JLabel jlabel = new JLabel(MibBrowserUtil.getString("Single Tree Root (.iso)")); //merge mib nodes on one single tree
        jlabel.setToolTipText(tip);
        builder.add(jlabel, cc.xy(1, 13));
        JPanel pnl = new JPanel();
        pnl.setLayout(new BorderLayout());
        pnl.add(singleTreeRootBox, BorderLayout.WEST);
        jlabel = new JLabel(MibBrowserUtil.getString("restartRequired", " (Restart of MIB browser required for this option to take effect)"));
        jlabel.setToolTipText(tip);
        pnl.add(jlabel, BorderLayout.CENTER);
        builder.add(pnl, cc.xy(3, 13));
        singleTreeRootBox.setToolTipText(tip);
        builder.addLabel(MibBrowserUtil.getString("Agent's Charset"), cc.xy(1, 15)); //Agent's Charset
        builder.add(charsetCombo, cc.xy(3, 15));
        charsetCombo.setToolTipText(MibBrowserUtil.getString("Character encoding of SNMP agents."));
        builder.addLabel(MibBrowserUtil.getString("Max Graph Data Count"), cc.xy(1, 17));
        builder.add(maxGraphDataField, cc.xy(3, 17));
        builder.addLabel(MibBrowserUtil.getString("Non Repeaters (GetBulk)"), cc.xy(1, 19));
        builder.add(nonRepeatersField, cc.xy(3, 19));
        builder.addLabel(MibBrowserUtil.getString("Max Repetitions (GetBulk)"), cc.xy(1, 21));
        builder.add(maxRepetitionsField, cc.xy(3, 21));
        // With the flag clear the checkbox is selected unless the trimmed config value equals
        // exactly "false"; with the flag set it is always selected.
        if (flowFlag == 0) {
            minimizeToTrayBox = new JCheckBox();
            // Comparison is case-sensitive, so "False" or "FALSE" leave the box selected; a null
            // value from config would fail at trim.
            if ("false".equals(config.getIsMinimizeToSystemTrap().trim())) {
                minimizeToTrayBox.setSelected(false);
                if (flowFlag != 0) {
                    minimizeToTrayBox.setSelected(true);
                }
            } else {
                minimizeToTrayBox.setSelected(true);
            }
        } else {
            minimizeToTrayBox = new JCheckBox();
            minimizeToTrayBox.setSelected(true);
        }
        builder.addLabel(MibBrowserUtil.getString("Minimize to system trap"), cc.xy(1, 23));
        pnl = new JPanel();
        pnl.setLayout(new BorderLayout());
        pnl.add(minimizeToTrayBox, BorderLayout.WEST);
        pnl.add(new JLabel(MibBrowserUtil.getString("restartRequired", " (Restart of MIB browser required for this option to take effect)")), BorderLayout.CENTER);
        builder.add(pnl, cc.xy(3, 23));
        // Spacers fill columns 1 to 4 on row 1 and the listed rows in column 1, giving 10 pixel
        // minimums where labels would not set a size.
        addRigidAreas(builder.getPanel(), new int[]{1, 2, 3, 4}, new int[]{1, 2, 4, 6, 8, 10, 12, 14, 15, 16, 18});
        JPanel pl = builder.getPanel();
        // When MibBrowserUtil.counter is non-zero the local flag is raised and written back, which
        // sets MainFrame.flowFlag to true for every later call that reads it, in this and other
        // dialogs.
        if (MibBrowserUtil.counter != 0) {
            flowFlag++;
            MainFrame.flowFlag = flowFlag != 0;
        }
        return pl;
    }

    private JPanel createTablePanel(BrowserTable table, JButton add, JButton del) {
        // The table goes in a scroll pane in the centre so long lists scroll, and the two buttons
        // share a flow panel on the south edge.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table));
        JPanel pnl = new JPanel();
        pnl.add(add);
        pnl.add(del);
        panel.add(pnl, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Set components values from config file.
     */
    private void loadValues() {
        // Numbers are turned into text by concatenation with an empty string; fields using
        // IntegerDocument receive that text through setText.
        snmpRetriesField.setText("" + config.getSnmpRetries());
        snmpTimeoutField.setText("" + config.getSnmpTimeout());
        lenientParsingBox.setSelected(config.isLenientParsing());
        singleTreeRootBox.setSelected(config.isSingleTreeRoot());
        loggingLevelCombo.setSelectedItem(config.getLoggingLevel());
        // The stored charset index must fall within the seven entries of CHARSET_LABELS, since
        // setSelectedIndex rejects an index outside the list.
        charsetCombo.setSelectedIndex(config.getCharsetIndex());
        defaultTrapPortField.setText("" + config.getDefaultTrapPort());
        maxTokenField.setText("" + config.getDefaultCharacterNum());
        maxGraphDataField.setText("" + config.getMaxSeriesItem());
        nonRepeatersField.setText("" + config.getNonRepeaters());
        maxRepetitionsField.setText("" + config.getMaxRepetitions());
    }

    private void saveAgentDefaults() {
        // Reads every default-agent control, compares it with the SnmpSettings singleton, copies
        // over each value that differs and saves through config only if at least one changed.
        int flowFlag = MainFrame.flowFlag ? 1 : 0;
        boolean modified = false;
        SnmpSettings setting = SnmpSettings.getInstance();
        // Parsed without a guard, so an empty or non-numeric port field raises
        // NumberFormatException here before anything is compared or saved.
        int port = Integer.parseInt(defaultAgentPortField.getText());
        int version = Integer.parseInt((String) defaultVersionCombo.getSelectedItem());
        // Password fields return char arrays, turned into Strings so they can be compared with
        // equals against the stored values.
        String rCommunity = new String(defaultReadCommField.getPassword());
        String wCommunity = new String(defaultWriteCommField.getPassword());
        String user = defaultUserField.getText().trim();
        String authAlg = (String) defaultAuthAlgCombo.getSelectedItem();
        String authPwd = new String(defaultAuthPwdField.getPassword());
        String privAlg = (String) defaultPrivAlgCombo.getSelectedItem();
        String privPwd = new String(defaultPrivPwdField.getPassword());
        // eq carries the result of one comparison into the next block, where a false value marks
        // the setting modified and copies the field; each block then computes eq for the next
        // setting.
        boolean eq = setting.getPort() == port;
        // Example: stored port 161 and read community "public", with fields 162 and "public": the
        // port block sets 162 and modified, the community block finds eq true and leaves it.
        if (flowFlag == 0) {
            if (!eq) {
                modified = true;
                setting.setPort(port);
            }
            eq = setting.getReadCommunity().equals(rCommunity);
        }
        if (flowFlag == 0) {
            if (!eq) {
                modified = true;
                setting.setReadCommunity(rCommunity);
            }
            eq = setting.getWriteCommunity().equals(wCommunity);
        }
        if (flowFlag == 0) {
            if (!eq) {
                modified = true;
                setting.setWriteCommunity(wCommunity);
            }
            eq = setting.getVersion() == version;
        }
        if (flowFlag == 0) {
            if (!eq) {
                modified = true;
                setting.setVersion(version);
            }
            eq = setting.getUser().equals(user);
        }
        if (flowFlag == 0) {
            if (!eq) {
                modified = true;
                setting.setUser(user);
            }
            eq = setting.getAuth().equals(authAlg);
        }
        if (flowFlag == 0) {
            if (!eq) {
                modified = true;
                setting.setAuth(authAlg);
            }
            eq = setting.getAuthPwd().equals(authPwd);
        }
        if (flowFlag == 0) {
            if (!eq) {
                modified = true;
                setting.setAuthPwd(authPwd);
            }
            eq = setting.getPrivacy().equals(privAlg);
        }
        if (flowFlag == 0) {
            if (!eq) {
                modified = true;
                setting.setPrivacy(privAlg);
            }
            eq = setting.getPrivacyPwd().equals(privPwd);
        }
        if (flowFlag == 0) {
            if (!eq) {
                modified = true;
                setting.setPrivacyPwd(privPwd);
            }
        } else {
            // with the flow flag set nothing is compared; a non-zero port triggers the save
            modified = setting.getPort() != 0;
        }
        // One save call covers all changes, and nothing is written when every field matched.
        if (modified) {
            config.saveAgentDefault(setting);
        }
    }

    private void loadDefaultAgent() {
        // Fills the Default Values tab from stored default agent properties, or from fixed
        // defaults when none are stored; with the flow flag set it leaves every field as created.
        SnmpSettings agent = config.getDefaultAgentProperties();
        int flowFlag = MainFrame.flowFlag ? 1 : 0;
        if (flowFlag == 0) {
            // Fixed defaults: port 161, read community "public", write community "private",
            // non-repeaters 0, max repetitions 10, version "2"; the USM fields stay empty and
            // disabled.
            if (agent == null) {
                defaultAgentPortField.setText("161");
                defaultReadCommField.setText("public");
                defaultWriteCommField.setText("private");
                nonRepeatersField.setText("0");
                maxRepetitionsField.setText("10");
                defaultVersionCombo.setSelectedItem("2");
                return;
            }
            // Each stored value is copied as is; combos are selected by matching string, so a
            // stored version, auth or privacy value not in the list leaves the previous selection.
            defaultAgentPortField.setText("" + agent.getPort());
            defaultReadCommField.setText(agent.getReadCommunity());
            defaultWriteCommField.setText(agent.getWriteCommunity());
            // Version is turned into a string to match the "1", "2", "3" items, and this selection
            // change notifies the listener attached in createComponents.
            defaultVersionCombo.setSelectedItem("" + agent.getVersion());
            defaultUserField.setText(agent.getUser());
            defaultAuthAlgCombo.setSelectedItem(agent.getAuth());
            defaultAuthPwdField.setText(agent.getAuthPwd());
            defaultPrivAlgCombo.setSelectedItem(agent.getPrivacy());
            defaultPrivPwdField.setText(agent.getPrivacyPwd());
        }
    }

    private BrowserTable createAgentTable(SnmpTarget targets[], Vector columnNames) {
        int flowFlag = MainFrame.flowFlag ? 1 : 0;
        // Builds one row Vector per SnmpTarget in the column order of agentColumns, then wraps the
        // rows in a DefaultTableModel inside a BrowserTable.
        Vector rowData = new Vector();
        int i = 0;
        // With the flow flag clear every target becomes a row; with it set the loop runs once and
        // adds no row, so the table is empty.
        while (i < targets.length)
        {
            Vector data = new Vector();
            data.add(targets[i].getIpAddress());
            // Port and version are stored as strings so the text editors and the version combo
            // renderer show them directly.
            data.add("" + targets[i].getPort());
            data.add("" + targets[i].getVersion());
            data.add(targets[i].getReadCommunity());
            data.add(targets[i].getWriteCommunity());
            data.add(targets[i].getUser());
            data.add(targets[i].getAuth());
            data.add(targets[i].getAuthPasswd());
            int priv = targets[i].getPriv();
            if (flowFlag == 0) {
                // 0 is DES, 1 is AES
                if (priv == 0) {
                    data.add("DES");
                } else if (priv == 1) {
                    data.add("AES");
                }
                data.add(targets[i].getPrivPasswd());
                data.add(targets[i].getContextName());
                rowData.add(data);
            }
            i++;

            if (flowFlag != 0)
                break;
        }
        // DefaultTableModel copies the shape from columnNames, so the table has as many columns as
        // names, 11 here.
        DefaultTableModel model = new DefaultTableModel(rowData, columnNames);
        BrowserTable table = new BrowserTable(model);
        table.setRowHeight(20);
        table.setPreferredScrollableViewportSize(new Dimension(400, 98));
        // Preferred widths are given for columns 0 to 9 only; column 10, the context name, keeps
        // the default width.
        table.getColumnModel().getColumn(0).setPreferredWidth(100);
        table.getColumnModel().getColumn(1).setPreferredWidth(50);
        table.getColumnModel().getColumn(2).setPreferredWidth(75);
        table.getColumnModel().getColumn(3).setPreferredWidth(100);
        table.getColumnModel().getColumn(4).setPreferredWidth(100);
        table.getColumnModel().getColumn(5).setPreferredWidth(75);
        table.getColumnModel().getColumn(6).setPreferredWidth(125);
        table.getColumnModel().getColumn(7).setPreferredWidth(125);
        table.getColumnModel().getColumn(8).setPreferredWidth(100);
        table.getColumnModel().getColumn(9).setPreferredWidth(100);
        return table;
    }

    private BrowserTable createEnumTable(String items[], Vector columnNames) {
        int flowFlag = MainFrame.flowFlag ? 1 : 0;
        Vector rowData = new Vector();
        int i = 0;
        // One single-cell row per MIB name; with the flow flag set only the first name is added,
        // and an empty array gives an empty table.
        while (i < items.length)
        {
            Vector data = new Vector();
            data.add(items[i]);
            rowData.add(data);
            i++;
            if (flowFlag != 0) break;
        }
        DefaultTableModel model = new DefaultTableModel(rowData, columnNames);
        BrowserTable table = new BrowserTable(model);
        table.setRowHeight(20);
        table.setPreferredScrollableViewportSize(new Dimension(400, 98));
        return table;
    }

    private BrowserTable createUsmTable(SnmpV3Credentials targets[], Vector columnNames) {
        int flowFlag = MainFrame.flowFlag ? 1 : 0;
        Vector rowData = new Vector();
        int i = 0;
        // Builds USM rows in the order of trapColumns: user name, engine ID, auth protocol, auth
        // password, privacy protocol name, privacy password and security level.
        while (i < targets.length)
        {
            Vector data = new Vector();
            data.add(targets[i].getUsername());
            data.add(targets[i].getEngineID());
            data.add(targets[i].getAuth());
            data.add(targets[i].getAuthPasswd());
            int priv = targets[i].getPriv();
            if (flowFlag == 0) {
                // 0 is DES, 1 is AES
                if (priv == 0) {
                    data.add("DES");
                } else if (priv == 1) {
                    data.add("AES");
                }
                data.add(targets[i].getPrivPasswd());
                data.add(targets[i].getSecurityLevel());
                rowData.add(data);
            }
            i++;
            // With the flow flag set the loop stops after its first pass, which added no row.
            if (flowFlag != 0)
                break;
        }
        // Same row height and viewport size as the other two tables, so all three show about the
        // same number of rows.
        DefaultTableModel model = new DefaultTableModel(rowData, columnNames);
        BrowserTable table = new BrowserTable(model);
        table.setRowHeight(20);
        table.setPreferredScrollableViewportSize(new Dimension(400, 98));
        return table;
    }

    /**
     * Turns text into bytes: a string with a "0x" or "0X" prefix is read as pairs of hex digits,
     * any other string gives its bytes in the platform default charset.
     */
    public static byte[] getHexString(String string) {
        int flowFlag = MainFrame.flowFlag ? 1 : 0;
        if (flowFlag != 0) {
            // with the flow flag set only the first hex pair is parsed and a zeroed buffer returned
            if (!string.startsWith("0x")) {
                return new byte[0];
            }
            Integer.parseInt(string.substring(2, 4), 16);
            return new byte[1];
        }
        // Only the two prefix spellings count as hex; "x" alone or a prefix after spaces is
        // treated as plain text.
        boolean isHex = string.startsWith("0x");
        if (!isHex) {
            isHex = string.startsWith("0X");
            if (!isHex) {
                return string.getBytes();
            }
        }
        // endIndex is the number of digits after the prefix; an odd count throws
        // IllegalArgumentException, and "0x" alone gives an empty array.
        int endIndex = string.length() - 2;
        int len = endIndex;
        if (len % 2 != 0) {
            throw new IllegalArgumentException("Illegal hex string");
        }
        byte[] bytes = new byte[len / 2];
        int i2, j2 = 0;
        i2 = 0;
        // i2 counts digits after the prefix, so each pass reads characters i2+2 to i2+4; for
        // "0x0A1B" the passes read "0A" as 10 and "1B" as 27, giving {10, 27}.
        while (i2 < endIndex) {
            int b = Integer.parseInt(string.substring(i2 + 2, i2 + 4), 16);
            // Casting to byte keeps the low 8 bits, so "FF" parses to 255 and is stored as -1.
            bytes[j2++] = (byte) b;
            i2 += 2;
        }
        return bytes;
    }
    /**
     * Items of the logging level combo; loadValues selects the one equal to the stored level.
     */
    static final String LOG_LEVELS[] = {"DEBUG", "INFO", "WARN", "ERROR", "FATAL"};
    /**
     * Labels shown in the charset combo, matched by index with CHARSET_NAMES, which gives the
     * charset name for the same position.
     */
    static final String CHARSET_LABELS[] = {"ISO-8859-1", "UTF-8", "UTF-16", "Chinese (GB)", "Chinese (BIG5)", "Japanese", "Korean"};
    static final String CHARSET_NAMES[] = {"ISO-8859-1", "UTF-8", "UTF-16", "GBK", "BIG5", "EUC-JP", "EUC-KR"};
    static final String AUTH_PROTOCOLS[] = {"MD5", "SHA"};
    static final String PRIVACY_PROTOCOLS[] = {"DES", "AES"};
    /**
     * Security-level choices for column 6 of the USM table, shown by the combo editor and
     * renderer.
     */
    static final String SECURITY_LEVELS[] = {"no auth, no priv", "auth, no priv", "auth, priv"};
    /**
     * Version strings for the agent table's column 2 editor and renderer, matching what
     * createAgentTable writes into that column.
     */
    static final String SNMP_VERSIONS[] = {"1", "2", "3"};
    /**
     * Column names for the three tables, filled in by the constructors before buildUi creates the
     * tables from them.
     */
    final Vector agentColumns = new Vector();
    final Vector mibFileColumns = new Vector();
    final Vector trapColumns = new Vector();
    private JTabbedPane tabbedPane;
    private JTextField snmpRetriesField;
    private JTextField snmpTimeoutField;
    private JCheckBox lenientParsingBox;
    private JCheckBox singleTreeRootBox;
    private JComboBox loggingLevelCombo;
    private JComboBox charsetCombo;
    private JTextField defaultTrapPortField;
    private JTextField maxTokenField;
    private JTextField maxGraphDataField;
    private JTextField defaultAgentPortField;
    private JPasswordField defaultReadCommField;
    private JPasswordField defaultWriteCommField;
    private JTextField nonRepeatersField;
    private JTextField maxRepetitionsField;
    private JComboBox defaultVersionCombo;
    private JTextField defaultUserField;
    private JComboBox defaultAuthAlgCombo;
    private JPasswordField defaultAuthPwdField;
    private JComboBox defaultPrivAlgCombo;
    private JPasswordField defaultPrivPwdField;
    private BrowserTable agentTable;
    private JButton addAgentButton;
    private JButton deleteAgentButton;
    private BrowserTable mibFileTable;
    private JButton addMibFileButton;
    private JButton deleteMibFileButton;
    private BrowserTable trapTable;
    private JButton addTrapButton;
    private JButton deleteTrapButton;
    private JButton okButton;
    private JButton cancelButton;
    private JCheckBox minimizeToTrayBox;
    /**
     * Static and shared by all dialogs; written in createComponents and read through
     * getBrowserConfig and getConfig.
     */
    private static MibBrowserConfig config;
    /**
     * Per-dialog switch read and written only through isIgnoreEvents and setIgnoreEvents.
     */
    private boolean ignoreEvents;
    /**
     * Static file slot shared by all dialogs, read and written only through getMibFile and
     * setMibFile.
     */
    private static File mibFile;

    /**
     * The static accessors below give listener classes in this package access to a dialog's
     * private controls, tables and flags.
     */
    static JComboBox getCharsetCombo(OptionsDialog aocd) {
        return aocd.charsetCombo;
    }

    static JComboBox getVersionCombo(OptionsDialog aocd) {
        return aocd.defaultVersionCombo;
    }

    static JTextField getDefaultUserField(OptionsDialog aocd) {
        return aocd.defaultUserField;
    }

    static JComboBox getDefaultAuthCombo(OptionsDialog aocd) {
        return aocd.defaultAuthAlgCombo;
    }

    static JPasswordField getDefaultAuthPwdField(OptionsDialog aocd) {
        return aocd.defaultAuthPwdField;
    }

    static JComboBox getDefaultPrivCombo(OptionsDialog aocd) {
        return aocd.defaultPrivAlgCombo;
    }

    static JPasswordField getDefaultPrivPwdField(OptionsDialog aocd) {
        return aocd.defaultPrivPwdField;
    }

    static JComboBox getLoggingLevelCombo(OptionsDialog aocd) {
        return aocd.loggingLevelCombo;
    }

    static JCheckBox getMinimizeToTrayBox(OptionsDialog aocd) {
        return aocd.minimizeToTrayBox;
    }

    /**
     * Stores the value on the given dialog and returns it unchanged, so callers can use the
     * assignment inline.
     */
    static boolean setIgnoreEvents(OptionsDialog aocd, boolean bln) {
        aocd.ignoreEvents = bln;
        return bln;
    }

    static JTextField getSnmpRetriesField(OptionsDialog aocd) {
        return aocd.snmpRetriesField;
    }

    static JTextField getSnmpTimeoutField(OptionsDialog aocd) {
        return aocd.snmpTimeoutField;
    }

    static JCheckBox getLenientParsingBox(OptionsDialog aocd) {
        return aocd.lenientParsingBox;
    }

    static JTextField getDefaultTrapPortField(OptionsDialog aocd) {
        return aocd.defaultTrapPortField;
    }

    static JTextField getMaxTokenField(OptionsDialog aocd) {
        return aocd.maxTokenField;
    }

    static JCheckBox getSingleTreeRootBox(OptionsDialog aocd) {
        return aocd.singleTreeRootBox;
    }

    static JTextField getMaxGraphDataField(OptionsDialog aocd) {
        return aocd.maxGraphDataField;
    }

    static JTextField getNonRepeatersField(OptionsDialog aocd) {
        return aocd.nonRepeatersField;
    }

    static JTextField getMaxRepetitionsField(OptionsDialog aocd) {
        return aocd.maxRepetitionsField;
    }

    /**
     * Same static object as getBrowserConfig, reachable without public access.
     */
    static MibBrowserConfig getConfig() {
        return config;
    }

    static boolean isIgnoreEvents(OptionsDialog aocd) {
        return aocd.ignoreEvents;
    }

    /**
     * Lets package classes run the private save of default agent settings, with its parse and
     * compare behaviour.
     */
    static void applyAgentDefaults(OptionsDialog aocd) {
        aocd.saveAgentDefaults();
    }

    static BrowserTable getMibFileTable(OptionsDialog aocd) {
        return aocd.mibFileTable;
    }

    static BrowserTable getAgentTable(OptionsDialog aocd) {
        return aocd.agentTable;
    }

    static BrowserTable getTrapTable(OptionsDialog aocd) {
        return aocd.trapTable;
    }

    static File getMibFile() {
        return mibFile;
    }

    /**
     * Replaces the shared file for every dialog and returns the argument, so it can be used
     * inline.
     */
    static File setMibFile(File file) {
        mibFile = file;
        return file;
    }
}
