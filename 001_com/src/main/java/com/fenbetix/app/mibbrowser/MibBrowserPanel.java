/*
 * Builds and runs the main window of an SNMP MIB browser, and holds all of its shared state in
 * static fields. setupWindow fills a frame or dialog; through createMainContent it builds the MIB
 * tree pane and the result table panel, and these set the static tree, table, model, tabbed pane
 * and save/load buttons that the other methods read later. goAction turns the address and OID
 * combo boxes into agent properties and an OID list, then starts table-view tabs, switch-port
 * tabs, graph dialogs or background SnmpRequestThread requests that write into the shared result
 * table. Helper methods read that table back for raw-data, find and locate-in-tree features, and
 * keep the OID history combo up to date.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.AuthoritativeEngine;
import com.fenbetix.snmp.CharsetCodec;
import com.fenbetix.snmp.OidTranslator;
import com.fenbetix.snmp.Session2;
import com.fenbetix.snmp.UsmUser;
import com.fenbetix.util.AddressComboBox;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibTree;
import com.fenbetix.util.StringUtil;
import com.jgoodies.uif_lite.component.Factory;
import com.jgoodies.uif_lite.panel.SimpleInternalFrame;
import com.ui.ButtonPanel;
import com.talvanix.ComparisonTable;
import com.ui.FlatSplitPane;
import com.ui.HeaderToolBar;
import com.ui.IconButton;
import com.ui.StatusBar;
import com.ui.StatusBarFrame;
import com.talvanix.WindowUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Static-only holder; every member is static, and the state is valid only after setupWindow has
 * built the UI.
 */
public class MibBrowserPanel {
    /**
     * Set once by the static initializer below and never changed afterwards.
     */
    private static boolean jdk14Supported;
    /**
     * Assigned by createMibTreePane; stays null until the main content has been built.
     */
    private static MibTree mibTree;
    /**
     * Components whose enabled state setTableView switches as one group; getListTableViewItem
     * returns this same list, so callers add to it directly.
     */
    private static List tableViewItems = new ArrayList();
    /**
     * Threads started by the most recent goAction; goAction clears the list first, so
     * stopResultTableOperation reaches only that latest batch.
     */
    private static List runningOperations = new ArrayList();
    /**
     * Table and model are both assigned in createResultTablePanel and are shared with every
     * SnmpRequestThread that goAction starts.
     */
    private static ComparisonTable resultTable;
    private static ResultTableModel resultTableModel;
    /**
     * Its first tab is the result table; table-view and switch-port tabs are added after it.
     */
    private static CloseableTabbedPane mainTabbedPane;
    private static IconButton saveButton;
    private static IconButton loadButton;

    static {
        // getLayoutOrientation is only present from JDK 1.4 on
        try {
            // A null Class[] asks for the no-argument overload, and getMethod throws
            // NoSuchMethodException when no such method exists.
            JList.class.getMethod("getLayoutOrientation", (Class[])null);
            jdk14Supported = true;
        }
        catch (NoSuchMethodException e) {
            jdk14Supported = false;
        }
    }

    /**
     * Private so no instances can be made; all access goes through the static members.
     */
    private MibBrowserPanel() {
    }

    public static boolean isJDK14() {
        return jdk14Supported;
    }

    public static List getListTableViewItem() {
        return tableViewItems;
    }

    /**
     * The window must be a JFrame that is also a StatusBarFrame, or a JDialog; any other Window
     * fails at the casts. Only the frame path gets a status bar and the app icon, and only the
     * dialog path adds MainFrame's south panel.
     */
    static void setupWindow(Window window) throws Exception {
        boolean isFrame = window instanceof Frame;
        if (isFrame) {
            ((Frame)window).setTitle(MibBrowserUtil.getString("fenbeTix MIB Browser"));
            ((Frame)window).setIconImage(MainFrame.getAppImage());
        } else {
            ((JDialog)window).setTitle(MibBrowserUtil.getString("MIB Browser"));
        }
        Logger2.info("Jversion:" + System.getProperty("java.version") + "; OS:" + System.getProperty("os.name") + "-" + System.getProperty("os.version"));
        Logger2.info("start creating frame");
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        if (isFrame) {
            ((JFrame)window).setContentPane(contentPanel);
            StatusBar statusBar = new StatusBar(new JComponent[]{StatusBar.INDICATOR_STATUS}, true);
            ((StatusBarFrame)window).addStatusBar(statusBar);
        } else {
            ((JDialog)window).setContentPane(contentPanel);
        }
        Logger2.info("To create main window");
        // Building the main content also assigns mibTree, resultTable, resultTableModel and
        // mainTabbedPane, which later calls rely on.
        JComponent mainContent = createMainContent();
        contentPanel.add(mainContent, "Center");
        // A menu bar is attached only when MainFrame asks for it; the header toolbar below is
        // added in every case.
        if (MainFrame.isKeepMenuBar()) {
            JMenuBar menuBar = MibBrowserMenus.createMenus();
            if (isFrame) {
                ((StatusBarFrame)window).setJMenuBar(menuBar);
            } else {
                ((JDialog)window).setJMenuBar(menuBar);
            }
            menuBar.setBorder(WindowUtil.createOneSidedBorder(new int[]{3}, 1));
        }
        HeaderToolBar headerToolbar = CommandBar.createComboBar();
        headerToolbar.setFloatable(false);
        // Takes the background from a fresh default JButton so the toolbar matches the button
        // colour of the current look and feel.
        headerToolbar.setBackground(new JButton().getBackground());
        headerToolbar.putClientProperty("jgoodies.headerStyle", Boolean.TRUE);
        contentPanel.add(headerToolbar, "North");
        if (!isFrame && MainFrame._southPanel != null) {
            contentPanel.add(MainFrame._southPanel, "South");
        }
        Logger2.info("frame created");
    }

    /**
     * The tree's popup menu and node factory are wired in at creation time; the NodeInfoPanel
     * description pane is put in a split with the tree.
     */
    public static JPanel createMibTreePane() throws Exception {
        JPanel mibTreePanel = new SimpleInternalFrame(MibBrowserUtil.getString("SNMP MIBs"));
        mibTreePanel.setPreferredSize(new Dimension(300, 100));
        NodeInfoPanel nip = new NodeInfoPanel(MainFrame.getFrame());
        JScrollPane descriptionScrollPane = nip.buildPanel();
        Logger2.info("To create MIB tree");
        mibTree = MibTreeFactory.create(nip, new BrowserPopupMenu(MibBrowserUtil.getString("MIB Tree")), new TreeNodeFactory());
        // The 0.8 resize weight gives the tree pane 80% of any extra space, and the description
        // pane gets the rest.
        JComponent mibPanel = Factory.createStrippedSplitPane(0, new JScrollPane(mibTree), descriptionScrollPane, 0.8f);
        mibTreePanel.add(mibPanel);
        return mibTreePanel;
    }

    /**
     * Enables or disables every registered table-view component in one call.
     */
    public static void setTableView(boolean isflag) {
        int i = 0;
        while (i < MibBrowserPanel.getListTableViewItem().size()) {
            JComponent obTableViewItem = (JComponent)MibBrowserPanel.getListTableViewItem().get(i);
            obTableViewItem.setEnabled(isflag);
            ++i;
        }
    }

    /**
     * Returns false at the first disabled item; an empty list gives true.
     */
    public static boolean getTableViewStatus() {
        int i = 0;
        int size = MibBrowserPanel.getListTableViewItem().size();
        while (i < size) {
            boolean enabled;
            JComponent obTableViewItem = (JComponent)MibBrowserPanel.getListTableViewItem().get(i);
            if (!(enabled = obTableViewItem.isEnabled())) {
                return false;
            }
            ++i;
        }
        return true;
    }

    /**
     * Column names are cleared first, so no selection (null paths) leaves them empty. The loop
     * stops at the first selected node that is not a MibTreeNode, so only the names gathered
     * before it are kept.
     */
    public static void updateMibTableColumnNames() {
        MibTableColumns.cleanColumnNames();
        TreePath[] treePaths = mibTree.getSelectionPaths();
        if (treePaths == null) {
            return;
        }
        for (TreePath tp : treePaths) {
            Object o = tp.getLastPathComponent();
            if (!(o instanceof MibTreeNode)) {
                return;
            }
            MibTableColumns.updateColumnNames(((MibTreeNode)o).getMibTreeNode());
        }
    }

    /**
     * Resets row colours, resolves the agents from the address combo, then runs the action once
     * per agent. A null agent list (bad port or empty IP) ends the call; an empty array runs
     * nothing. The running-thread list is cleared before that check.
     */
    public static void goAction(String action) {
        ComparisonTable table = resultTable;
        table.removeRowForegroundColor();
        AgentProperties[] agentList = MibBrowserPanel.getAgentProp(CommandBar.getAddressCombo());
        MibBrowserPanel.runningOperations.clear();
        if (agentList == null) {
            return;
        }
        for (int i = 0; i < agentList.length; ++i) {
            AgentProperties agentProp = agentList[i];
            // Read again on each pass, but the combo does not change inside the loop, so every
            // agent gets the same OID.
            String selectedOID = MibBrowserPanel.getOid(CommandBar.getOIDCombo());
            if (action.equals("Table View")) {
                MibBrowserPanel.addTableViewTab(agentProp, selectedOID);
            } else if (action.equals(CommandBar.PORTVIEW)) {
                MibBrowserMenus.doPortView();
            } else if (action.equals(CommandBar.SWITCHPORT)) {
                MibBrowserPanel.switchPortViewOperation(agentProp);
            } else if (action.equals(CommandBar.GRAPH)) {
                MibBrowserPanel.doGraphView(agentProp, MibBrowserPanel.getOidObject(), true);
            } else if (agentProp != null) {
                List agents = MibBrowserPanel.getOidObject();
                SnmpRequestThread snmpRequestThread = new SnmpRequestThread(MainFrame.getFrame(), action, MainFrame.getConfig(), agentProp, agents);
                snmpRequestThread.setTable(resultTable);
                snmpRequestThread.setModel(resultTableModel);
                snmpRequestThread.start();
                MibBrowserPanel.runningOperations.add(snmpRequestThread);
            }
        }
    }

    /**
     * Column names are refreshed from the tree selection even when the call then returns early
     * because the agent or OID is null. The new tab is selected right away.
     */
    private static void addTableViewTab(AgentProperties agentProp, String selectedOID) {
        MibBrowserPanel.updateMibTableColumnNames();
        if (agentProp == null || selectedOID == null) {
            return;
        }
        TableViewFactory factory = new TableViewFactory(MainFrame.getConfig(), agentProp);
        CloseableTabbedPane mainPane = MibBrowserPanel.getMainTabbedPane();
        TableViewPanel component = (TableViewPanel)factory.createTableView(selectedOID, MibTableColumns.getColumnNames(), MainFrame.getFrame());
        mainPane.addTab(component.getTitle(), component, component.getCloseListener());
        mainPane.setSelectedComponent(component);
    }

    public static void switchPortViewOperation(AgentProperties agentProp) {
        if (agentProp == null) {
            return;
        }
        try {
            CloseableTabbedPane mainPane = MibBrowserPanel.getMainTabbedPane();
            SwitchPortPanel component = new SwitchPortPanel(agentProp);
            mainPane.addTab(agentProp.getIpAddress() + "-" + CommandBar.SWITCHPORT, component, component.getCloseListener());
            mainPane.setSelectedComponent(component);
        }
        catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Not enough data to create switch port mapper"));
        }
    }

    public static void doGraphView(AgentProperties agent, List oids, boolean rfcOid) {
        new GraphPaneManager().openSelectDialog(agent, oids, rfcOid);
    }

    /**
     * Does nothing when called before the result table has been built.
     */
    public static void clearResultTableSection() {
        ComparisonTable table = resultTable;
        if (table == null) {
            return;
        }
        table = resultTable;
        table.clearSelection();
    }

    /**
     * The source is chosen in this order: a bookmark gives the combo OID; the result-table menu
     * gives column 0 of each selected row, or the combo OID when no row is selected; a tree
     * selection of two or more nodes gives the node objects themselves; otherwise the combo OID
     * when it is non-empty. So the list may hold strings, table values or tree nodes.
     */
    public static List getOidObject() {
        int[] rows;
        int length;
        int i;
        TreePath[] paths;
        ArrayList ret = new ArrayList();
        String oid = MibBrowserPanel.getOid(CommandBar.getOIDCombo());
        if (MibBrowserMenus.isBookmark()) {
            ret.add(oid);
            return ret;
        }
        if (MibBrowserMenus.isResultTableMenu()) {
            rows = resultTable.getSelectedRows();
            if (rows.length >= 1) {
                i = 0;
                length = rows.length;
                while (i < length) {
                    ret.add(resultTableModel.getValueAt(rows[i], 0));
                    ++i;
                }
                return ret;
            }
            ret.add(oid);
            return ret;
        }
        paths = null;
        MibTree treeTmp = mibTree;
        if (treeTmp != null) {
            paths = mibTree.getSelectionPaths();
        }
        // A single selected tree node falls through to the combo text, which is expected to mirror
        // that selection.
        if (paths != null && paths.length > 1) {
            for (i = 0; i < paths.length; ++i) {
                Object lastPathComponent = paths[i].getLastPathComponent();
                ret.add(lastPathComponent);
            }
            return ret;
        }
        if (oid == null) {
            return ret;
        }
        length = oid.length();
        if (length > 0) {
            ret.add(oid);
        }
        return ret;
    }

    /**
     * Reads the combo's editor text rather than its selected item, so typed text that was never
     * committed counts. Null or blank text becomes ".1.3", and other text is trimmed; for example
     * " .1.3.6.1 " gives ".1.3.6.1".
     */
    public static String getOid(JComboBox addressCombo) {
        JTextField tf = (JTextField)addressCombo.getEditor().getEditorComponent();
        String tem = tf.getText();
        String oidTrim = null;
        if (tem != null) {
            oidTrim = tem.trim();
            if (oidTrim.length() == 0) {
                oidTrim = ".1.3";
            }
        } else {
            oidTrim = ".1.3";
        }
        return oidTrim;
    }

    /**
     * Group addresses are refused with a message and give an empty list; any other text becomes a
     * one-element list holding that text unchanged.
     */
    private static List resolveAddressList(String addrText) {
        ArrayList<String> ret = new ArrayList<String>();
        boolean isGrouping = MibBrowserPanel.isGroupAddress(addrText);
        if (isGrouping) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Address group is not supported in this edition.", "Error", 0);
            return ret;
        }
        ret.add(addrText);
        return ret;
    }

    /**
     * Case-sensitive check for a "g " prefix; "g core" is a group, while "gateway" and "G core"
     * are not.
     */
    public static boolean isGroupAddress(String addrText) {
        return addrText.startsWith("g ");
    }

    /**
     * Returns an empty array when nothing is selected or a group is entered, and null on a bad
     * port or an empty IP. Otherwise it returns one entry per resolved address, so the array
     * length matches the list size.
     */
    public static AgentProperties[] getAgentProp(AddressComboBox addressCombo) {
        Object obj = addressCombo.getSelectedItem();
        if (obj == null) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Address of agent cannot be empty.", "Error", 0);
            return new AgentProperties[0];
        }
        JTextField tf = (JTextField)addressCombo.getEditor().getEditorComponent();
        String addrText = tf.getText();
        boolean isGrouping = MibBrowserPanel.isGroupAddress(addrText);
        int size = 0;
        List list = MibBrowserPanel.resolveAddressList(addrText);
        if (isGrouping) {
            if (list == null) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "Group name does not exist.", "Error", 0);
                return new AgentProperties[0];
            }
            size = list.size();
        } else {
            size = list.size();
        }
        AgentProperties[] agentList2 = new AgentProperties[size];
        int agentCount = 0;
        Iterator<Object> iter = list.iterator();
        while (iter.hasNext()) {
            AgentProperties ap;
            String addr;
            Object elem = iter.next();
            AgentProperties ap2 = null;
            String elemText = elem.toString();
            if (isGrouping) {
                if (elem instanceof AgentProperties) {
                    ap2 = AgentRegistry.getInstance().getAgent((AgentProperties)elem);
                } else {
                    ap = new AgentProperties(elemText);
                    ap2 = AgentDefaults.getInstance().fillAgentPropWithDefault(ap);
                }
            } else if (!(obj instanceof String) && elemText.equals(obj.toString())) {
                // the selected item already is a stored agent
                ap2 = (AgentProperties)obj;
            } else {
                try {
                    // Both branches parse the same text when they are equal; a non-numeric port in
                    // the text makes the constructor throw NumberFormatException.
                    ap = elemText.equals(obj.toString()) ? new AgentProperties(obj.toString()) : new AgentProperties(elemText);
                }
                catch (NumberFormatException e) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Invalid value.\nPort must be a number."), "Error", 0);
                    return null;
                }
                AgentDefaults ad = AgentDefaults.getInstance();
                AgentProperties apo = ad.fillAgentPropWithDefault(ap);
                // The entry returned by the combo helper is what gets selected and used, and the
                // registry is saved after the selection so the stored combo contents include it.
                AgentProperties retAddr = MibBrowserUtil.addToAddressCombo(CommandBar.getAddressCombo(), apo);
                addressCombo.setSelectedItem(retAddr);
                AgentRegistry ar = AgentRegistry.getInstance();
                ar.save(addressCombo);
                ap2 = retAddr;
            }
            // Checked after the agent is resolved, so a stored agent with a blank IP is also
            // rejected, and the focus goes back to the address box.
            if ((addr = ap2.getIpAddress()) == null || addr.trim().length() < 1) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."));
                addressCombo.requestFocus();
                return null;
            }
            agentList2[agentCount++] = ap2;
        }
        return agentList2;
    }

    /**
     * Fills fields only for an SNMPv3 session and only when the agent has no engine ID yet. The
     * engine ID and the auth and priv keys are stored in hex form, and the agent is then
     * registered in the config. When there is no USM user, only the engine ID is recorded before
     * registering.
     */
    public static void setEngineAndUsmUser(Session2 session, AgentProperties properties) {
        String engineID = properties.getEngineID();
        if (engineID != null && engineID.length() != 0) {
            return;
        }
        if (session == null) {
            return;
        }
        if (session.getVersion() != 3) {
            return;
        }
        AuthoritativeEngine engine = session.getSnmpV3Engine();
        if (engine != null) {
            properties.setEngineID(MibBrowserPanel.byte2String(engine.getEngineID()));
        }
        UsmUser usmUser = session.getSnmpV3User();
        if (usmUser == null) {
            MainFrame.getConfig().addAgent(properties);
            return;
        }
        byte[] authKey = usmUser.getAuthKey();
        byte[] privKey = usmUser.getPrivKey();
        properties.setAuthKey(MibBrowserPanel.byte2String(authKey));
        properties.setPrivKey(MibBrowserPanel.byte2String(privKey));
        MainFrame.getConfig().addAgent(properties);
    }

    /**
     * Null gives null. Otherwise every "0x" in the codec's hex output is removed and one "0x "
     * prefix is put in front, so the result always starts with "0x ".
     */
    public static String byte2String(byte[] data) {
        if (data == null) {
            return null;
        }
        CharsetCodec cc = new CharsetCodec(data);
        String ret = cc.toHexString();
        ret = StringUtil.replaceString(ret, "0x", "");
        ret = "0x " + ret;
        return ret;
    }

    public static CloseableTabbedPane getMainTabbedPane() {
        return mainTabbedPane;
    }

    /**
     * Assumes at least four columns. Columns 2 and 3 are clamped (65–80 and 65–120 pixels) while
     * columns 0 and 1 have no maximum, so they take up the remaining width.
     */
    private static void configureColumnWidths(JTable table) {
        table.getColumnModel().getColumn(0).setMinWidth(100);
        table.getColumnModel().getColumn(2).setMaxWidth(80);
        table.getColumnModel().getColumn(2).setPreferredWidth(65);
        table.getColumnModel().getColumn(2).setMinWidth(65);
        table.getColumnModel().getColumn(3).setPreferredWidth(80);
        table.getColumnModel().getColumn(3).setMinWidth(65);
        table.getColumnModel().getColumn(3).setMaxWidth(120);
    }

    /**
     * Assigns the static model, table, save and load buttons, and a new mainTabbedPane on each
     * call. Two separate ResultTableMouseListener instances handle motion and clicks. The side
     * buttons stop, clear, show raw data, find, save and load.
     */
    private static JComponent createResultTablePanel() {
        ResultTableModel model = new ResultTableModel();
        resultTableModel = model;
        ComparisonTable table = new ComparisonTable(model);
        MibBrowserPanel.configureColumnWidths(table);
        resultTable = table;
        table.addMouseMotionListener(new ResultTableMouseListener(null));
        table.addMouseListener(new ResultTableMouseListener(null));
        table.setSortingEnabled(true);
        table.setAlternate(Color.white, new Color(233, 233, 233), true);
        // Row selection in the result table drives the OID listener, which is given both the table
        // and its model.
        OidSelectionListener oidSelectionListener = new OidSelectionListener(table, model);
        table.getSelectionModel().addListSelectionListener(oidSelectionListener);
        ButtonPanel auxPanel = new ButtonPanel();
        auxPanel.setBorder(WindowUtil.createOneSidedBorder(new int[]{1, 3}, 0));
        IconButton stopButton = new IconButton(MibBrowserUtil.getImage("stoptrapd.gif"));
        stopButton.addActionListener(new StopActionListener());
        stopButton.setToolTipText(MibBrowserUtil.getString("Stop operation"));
        auxPanel.add(stopButton);
        IconButton clearButton = new IconButton(MibBrowserUtil.getImage("cleartable.gif"));
        clearButton.addActionListener(new ClearTableActionListener());
        clearButton.setToolTipText(MibBrowserUtil.getString("Clear Table"));
        auxPanel.add(clearButton);
        IconButton rawButton = new IconButton(MibBrowserUtil.getImage("rawdata.gif"));
        rawButton.addActionListener(new RawDataActionListener());
        rawButton.setToolTipText(MibBrowserUtil.getString("Raw Data"));
        auxPanel.add(rawButton);
        IconButton findButton = new IconButton(MibBrowserUtil.getImage("findmenu.gif"));
        findButton.addActionListener(new FindActionListener());
        findButton.setToolTipText(MibBrowserUtil.getString("Find in Result Table"));
        auxPanel.add(findButton);
        JSeparator separator = new JSeparator();
        // Orientation 0 is horizontal; the capped 60×2 size keeps it a short divider between the
        // table tools and the save/load buttons.
        separator.setOrientation(0);
        separator.setMaximumSize(new Dimension(60, 2));
        auxPanel.add(separator);
        IconButton saveButton = new IconButton(MibBrowserUtil.getImage("saveas.gif"));
        MibBrowserPanel.saveButton = saveButton;
        saveButton.addActionListener(new SaveActionListener());
        saveButton.setToolTipText(MibBrowserUtil.getString("Save Result Table"));
        auxPanel.add(saveButton);
        IconButton loadButton = new IconButton(MibBrowserUtil.getImage("open.gif"));
        MibBrowserPanel.loadButton = loadButton;
        loadButton.addActionListener(new LoadActionListener());
        loadButton.setToolTipText(MibBrowserUtil.getString("Load XML File to Result Table"));
        auxPanel.add(loadButton);
        model.addTableModelListener(new ResultTableModelListener());
        JPanel panel = new JPanel();
        JPanel p = new JPanel(new BorderLayout());
        panel.setLayout(new BorderLayout());
        p.add(new JScrollPane(table), "Center");
        p.add(auxPanel, "East");
        // The result-table tab is added without a close listener, while table-view and switch-port
        // tabs get one.
        mainTabbedPane = new CloseableTabbedPane();
        mainTabbedPane.addTab(MibBrowserUtil.getString("Result Table"), p);
        panel.add(mainTabbedPane, "Center");
        return panel;
    }

    /**
     * The tree pane and the result panel go into an inner split with weights 1 and 2.0, which is
     * then wrapped in an outer split. Any exception, for example from building the tree, is logged
     * and null is returned.
     */
    private static JComponent createMainContent() {
        FlatSplitPane leftRightSplitPane = new FlatSplitPane(false);
        try {
            FlatSplitPane upDownSplitPane = new FlatSplitPane(true);
            upDownSplitPane.addPane(MibBrowserPanel.createMibTreePane(), 1);
            upDownSplitPane.addPane(MibBrowserPanel.createResultTablePanel(), 2.0f);
            upDownSplitPane.setFlat();
            leftRightSplitPane.addPane(upDownSplitPane, 3.0f);
            leftRightSplitPane.setFlat();
            return leftRightSplitPane;
        }
        catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Stops only the threads started by the last goAction, since each goAction clears this list.
     */
    public static void stopResultTableOperation() {
        for (SnmpRequestThread tmp : (List<SnmpRequestThread>)runningOperations) {
            tmp.stopAction();
        }
    }

    /**
     * The OID combo's visibility stands for the toolbar's visibility; before the combo exists the
     * answer is false.
     */
    public static boolean isToolbarVisible() {
        JComboBox cb = CommandBar.getOIDCombo();
        if (cb == null) {
            return false;
        }
        if (cb.isVisible()) {
            return true;
        }
        return false;
    }

    /**
     * Opens a find dialog bound to the shared result table and model, centred on the main frame.
     */
    public static void findResultTable() {
        ClosableDialog cd = new ClosableDialog(MibBrowserPanel.resultTable, MibBrowserPanel.resultTableModel);
        WindowUtil.centerOnFrame(MainFrame.getFrame(), cd);
        cd.setVisible(true);
    }

    /**
     * Synchronized on the class so that concurrent callers do not interleave inserts and removals.
     * The call is skipped when the selected item is already a pair with the same first element.
     * Otherwise the pair goes to the top and is selected, and the status bar shows its translated
     * name, or the raw OID when translation gives null.
     */
    public synchronized static void updateOIDCombo(ObjectPair op) {
        int size = CommandBar.getOIDCombo().getItemCount();
        String oldOid = op.first.toString();
        if (size > 0) {
            Object obj = CommandBar.getOIDCombo().getSelectedItem();
            boolean isPair = obj instanceof ObjectPair;
            if (isPair && ((ObjectPair)obj).first.equals(op.first)) {
                return;
            }
        }
        CommandBar.getOIDCombo().insertItemAt(op, 0);
        CommandBar.getOIDCombo().setSelectedIndex(0);
        // keep at most ten entries in the history
        if (size > 9) {
            CommandBar.getOIDCombo().removeItemAt(size);
        }
        if ((oldOid = OidTranslator.translateOID(oldOid, true)) == null) {
            oldOid = op.first.toString();
        }
        MainFrame.setStatusMessage(oldOid);
    }

    /**
     * One block per row, built from column 0 (translated OID), column 1 (value) and column 2
     * (type), each block followed by a blank line; an empty table gives an empty string.
     */
    private static String getRawDataText() {
        int n = resultTableModel.getRowCount();
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < n; ++i) {
            String oid = OidTranslator.lookupOID(resultTableModel.getValueAt(i, 0).toString()).toString();
            ret.append("OID: ").append(oid).append("\n");
            String value = resultTableModel.getValueAt(i, 1).toString();
            ret.append("Value: ").append(value).append("\n");
            String type = resultTableModel.getValueAt(i, 2).toString();
            ret.append("Type: ").append(type).append("\n\n");
        }
        return ret.toString();
    }

    private static void showRawDataDialog() {
        JDialog dd = null;
        // Modality follows MainFrame.isDialog.
        dd = new JDialog(MainFrame.getFrame(), MainFrame.isDialog());
        dd.setTitle("Raw Data");
        JEditorPane editor = new JEditorPane();
        editor.setText(MibBrowserPanel.getRawDataText());
        // Moves the caret back to the start so the dialog opens scrolled to the first row rather
        // than the end of the text.
        editor.setCaretPosition(0);
        dd.getContentPane().add(new JScrollPane(editor));
        dd.setSize(600, 400);
        WindowUtil.centerOnFrame(MainFrame.getFrame(), dd);
        dd.setVisible(true);
    }

    public static MibTree getTree() {
        return mibTree;
    }

    /**
     * Searches the tree for the row's OID text up to its first dot, in upper case; "sysDescr.0"
     * becomes "SYSDESCR". Text starting with a dot has index 0 and is searched whole.
     */
    private static void locateNodeInTree(int row) {
        String oid = resultTableModel.getValueAt(row, 0).toString();
        int index = oid.indexOf(".");
        if (index > 0) {
            oid = oid.substring(0, index);
        }
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)MibBrowserPanel.getTree().getModel().getRoot();
        // The dialog is created without an owner and never shown; it is used only for its node
        // search from the tree root.
        ClosableDialog cd = new ClosableDialog((Frame)null, false, root);
        cd.findNode(oid.toUpperCase(), false);
    }

    /**
     * These package-level accessors and wrappers give other browser classes access to the private
     * state and helpers.
     */
    static ResultTableModel getResultTableModel() {
        return resultTableModel;
    }

    static ComparisonTable getResultTable() {
        return resultTable;
    }

    static void showRawData() {
        MibBrowserPanel.showRawDataDialog();
    }

    static IconButton getSaveButton() {
        return saveButton;
    }

    static IconButton getLoadButton() {
        return loadButton;
    }

    static void configureColumns(JTable table) {
        MibBrowserPanel.configureColumnWidths(table);
    }

    static void locateNodeByRow(int row) {
        MibBrowserPanel.locateNodeInTree(row);
    }

}
