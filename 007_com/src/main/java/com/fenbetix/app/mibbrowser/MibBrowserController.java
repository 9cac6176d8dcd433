/*
 * Builds the MIB browser window and routes its toolbar actions to SNMP queries and result views.
 * All state is static. initFrame calls createMainContent, which builds the MIB tree panel and the
 * result panel and fills the shared fields (mibTree, resultTable, resultTableModel,
 * resultTabbedPane, contentPanel, resultScrollPane) that most other methods read, so initFrame
 * must run first. dispatchAction reads the agent and the OID text from the AgentStore combos. It
 * then opens a table, port or graph view, or starts an SnmpRequestThread that writes into the
 * shared result table. Helpers turn the tree or table selection into OID lists, keep the OID
 * history, copy SNMPv3 keys into agent settings and dump the results as text.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.EngineTimeInfo;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.OctetStringValue;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.UserEntry;
import com.fenbetix.util.AgentComboBox;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.Logger;
import com.jgoodies.uif_lite.component.Factory;
import com.jgoodies.uif_lite.panel.SimpleInternalFrame;
import com.belvario.ColoredTable;
import com.belvario.FixedToolBar;
import com.belvario.MemoryStatusBar;
import com.belvario.SeparatedToolBar;
import com.belvario.SplitPanel;
import com.belvario.StatusFrame;
import com.belvario.SwingUtils;
import com.belvario.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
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
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

public class MibBrowserController {
    /**
     * Set once by the static initializer; true when the running JList class has
     * getLayoutOrientation.
     */
    private static boolean layoutOrientationSupported;
    private static ExpandableTree mibTree;
    /**
     * Raw list read by setToolsEnabled and areToolsEnabled, which cast each element to JComponent,
     * so only JComponents may be added; getToolComponents hands out this live list.
     */
    private static List toolComponents = new ArrayList();
    /**
     * Last SnmpRequestThread started by dispatchAction; each new request replaces it, so stopQuery
     * and abortQuery cancel only the most recent one.
     */
    private static SnmpRequestThread queryThread;
    private static JPanel contentPanel;
    /**
     * Created by createResultPanel and passed to the menu bar, request threads, selection listener
     * and find dialog; null until initFrame has built the window.
     */
    static ColoredTable resultTable;
    static VarBindTableModel resultTableModel;
    private static JScrollPane resultScrollPane;
    private static GraphTabbedPane resultTabbedPane;
    static ToolBarButton saveButton;
    static ToolBarButton openButton;

    static {
        try {
            // getMethod reports a missing method by throwing NoSuchMethodException rather than
            // returning null; the null argument asks for a method with no parameters.
            layoutOrientationSupported = JList.class.getMethod("getLayoutOrientation", null) != null;
        } catch (NoSuchMethodException exception) {
            layoutOrientationSupported = false;
        }
    }


    public static boolean isLayoutOrientationSupported() {
        return layoutOrientationSupported;
    }

    public static List getToolComponents() {
        return toolComponents;
    }

    /**
     * The window must be a JFrame that is also a StatusFrame, or else a JDialog, because each
     * branch casts it that way. The content panel gets the split content in the centre, an
     * optional menu bar, the AgentStore toolbar at the top and, for dialogs only,
     * MainFrame._southPanel at the bottom.
     */
    static void initFrame(Window window) throws Exception {
        int n2 = MainFrame.controlFlag;
        boolean bl = window instanceof Frame;
        if (bl) {
            ((Frame)window).setTitle(AppUtils.getMessage("fenbeTix MIB Browser"));
            ((Frame)window).setIconImage(MainFrame.getAppImage());
            if (n2 != 0) {
                ((JDialog)window).setTitle(AppUtils.getMessage("MIB Browser"));
            }
        } else {
            ((JDialog)window).setTitle(AppUtils.getMessage("MIB Browser"));
        }
        Logger.debug("start creating frame");
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout());
        if (bl) {
            ((JFrame)window).setContentPane(jPanel);
            MemoryStatusBar memoryStatusBar = new MemoryStatusBar(new JComponent[]{MemoryStatusBar.messageSlot, MemoryStatusBar.spacer, MemoryStatusBar.timeSlot, MemoryStatusBar.spacer, MemoryStatusBar.memorySlot}, true);
            ((StatusFrame)window).setStatusBar(memoryStatusBar);
            if (n2 != 0) {
                ((JDialog)window).setContentPane(jPanel);
            }
        } else {
            ((JDialog)window).setContentPane(jPanel);
        }
        // Must come before the menu bar is built, since createMainContent creates resultTable and
        // resultTableModel, which createMenuBar receives; any earlier they would still be null.
        jPanel.add(MibBrowserController.createMainContent(), "Center");
        if (MainFrame.isKeepMenuBar()) {
            JMenuBar jMenuBar = ActionState.createMenuBar(resultTable, resultTableModel);
            if (bl) {
                ((StatusFrame)window).setJMenuBar(jMenuBar);
                if (n2 != 0) {
                    ((JDialog)window).setJMenuBar(jMenuBar);
                }
            } else {
                ((JDialog)window).setJMenuBar(jMenuBar);
            }
            jMenuBar.setBorder(SwingUtils.createIndexedBorder(new int[]{3}, 1));
        }
        SeparatedToolBar separatedToolBar = AgentStore.createToolBar();
        separatedToolBar.setFloatable(false);
        // Takes a fresh JButton's background so the toolbar matches the current button colour.
        separatedToolBar.setBackground(new JButton().getBackground());
        separatedToolBar.putClientProperty("jgoodies.headerStyle", Boolean.TRUE);
        jPanel.add(separatedToolBar, "North");
        if (!bl && MainFrame._southPanel != null) {
            jPanel.add(MainFrame._southPanel, "South");
        }
        Logger.debug("frame created");
    }

    /**
     * Builds the details panel first because MibTreeBuilder takes it as an argument. The tree and
     * the details table then share a split pane with orientation 0, JSplitPane's vertical split,
     * which puts the tree above the table; the resize weight 0.8 gives the tree 80 percent of any
     * extra height.
     */
    private static JPanel createTreePanel() throws Exception {
        SimpleInternalFrame simpleInternalFrame = new SimpleInternalFrame(AppUtils.getMessage("SNMP MIBs"));
        simpleInternalFrame.setPreferredSize(new Dimension(300, 100));
        MibDetailsPanel detailsPanel = new MibDetailsPanel(MainFrame.getFrame());
        JScrollPane jScrollPane = detailsPanel.createTable();
        mibTree = MibTreeBuilder.build(detailsPanel, new Controller(AppUtils.getMessage("MIB Tree")), new TreeNodeFactory());
        JSplitPane jSplitPane = Factory.createStrippedSplitPane(0, new JScrollPane(mibTree), jScrollPane, 0.800000011920929);
        simpleInternalFrame.add(jSplitPane);
        return simpleInternalFrame;
    }

    /**
     * Enables or disables every component in toolComponents; when MainFrame.controlFlag is nonzero
     * the loop returns after the first one.
     */
    public static void setToolsEnabled(boolean bl) {
        int n2 = MainFrame.controlFlag;
        int n3 = 0;
        while (n3 < MibBrowserController.getToolComponents().size()) {
            ((JComponent)MibBrowserController.getToolComponents().get(n3)).setEnabled(bl);
            if (n2 != 0) {
                return;
            }
            ++n3;
        }
    }

    /**
     * Returns true for an empty list and false as soon as one component is disabled; when
     * MainFrame.controlFlag is nonzero only the first component is checked.
     */
    public static boolean areToolsEnabled() {
        int n2 = MainFrame.controlFlag;
        int n3 = MibBrowserController.getToolComponents().size();
        int n4 = 0;
        while (true) {
            if (n4 >= n3) {
                return true;
            }
            if (!((JComponent)MibBrowserController.getToolComponents().get(n4)).isEnabled()) {
                break;
            }
            if (n2 != 0) {
                return true;
            }
            ++n4;
        }
        return false;
    }

    /**
     * Rebuilds TreeSelectionHelper's node list from the tree selection, clearing it first so that
     * a null selection leaves it empty. The loop stops at the first selected path whose last
     * component is not a ModuleTreeNode, so nodes after that path are not added.
     */
    public static void loadSelectedMibNodes() {
        int n2 = MainFrame.controlFlag;
        TreeSelectionHelper.clearNodes();
        TreePath[] arrtreePath = mibTree.getSelectionPaths();
        if (arrtreePath == null) {
            return;
        }
        TreePath[] arrtreePath2 = arrtreePath;
        int n3 = arrtreePath2.length;
        int n4 = 0;
        while (true) {
            if (n4 >= n3) {
                return;
            }
            TreePath treePath = arrtreePath2[n4];
            Object object = treePath.getLastPathComponent();
            if (!(object instanceof ModuleTreeNode)) break;
            TreeSelectionHelper.addSelectedNode(((ModuleTreeNode)object).getNode());
            if (n2 != 0) break;
            ++n4;
        }
    }

    /**
     * Routes a toolbar action by its name. Nothing runs while TableHolder reports a comparison or
     * while an SNMP request is busy; a busy get or getnext is ignored silently, and any other busy
     * action shows an error. Otherwise the result table is reset and the agent and OID text are
     * read. The name then picks a table view, port view, switch port view or graph view; any other
     * name starts a new SnmpRequestThread, but only if resolveAgent produced an agent.
     */
    public static void dispatchAction(String string) {
        int n2 = MainFrame.controlFlag;
        if (TableHolder.isComparing()) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), AppUtils.getMessage("Operation cannot be performed at this moment, ( comparing device: " + TableHolder.getActiveOperation() + " )."), "Error", 2);
            return;
        }
        if (SnmpRequestThread.busy) {
            if (!SnmpRequestThread.currentAction.equals("get") && !SnmpRequestThread.currentAction.equals("getnext")) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), AppUtils.getMessage("Operation cannot be performed at this moment, ( SNMP Action " + SnmpRequestThread.currentAction + " )."), "Error", 2);
            }
            return;
        }
        // Cleared before any view opens so the next result starts with altColumns off and no row
        // colours left from the previous result.
        resultTableModel.setAltColumns(false);
        resultTable.clearRowColors();
        // resolveAgent may show an error dialog and return null; openTableView and
        // openSwitchPortView return early on a null agent.
        AgentProperties agentProperties = MibBrowserController.resolveAgent(AgentStore.getAgentCombo());
        String string2 = MibBrowserController.getAddressText(AgentStore.getOidCombo());
        if (string.equals("Table View")) {
            MibBrowserController.openTableView(agentProperties, string2);
            if (n2 == 0) {
                return;
            }
        }
        if (string.equals(AgentStore.portViewLabel)) {
            ActionState.openPortView();
            if (n2 == 0) {
                return;
            }
        }
        if (string.equals(AgentStore.switchPortViewLabel)) {
            MibBrowserController.openSwitchPortView(agentProperties);
            if (n2 == 0) {
                return;
            }
        }
        if (string.equals(AgentStore.graphViewLabel)) {
            MibBrowserController.runSnmpOperation(agentProperties, MibBrowserController.getSelectedOids(), true);
            if (n2 == 0) {
                return;
            }
        }
        if (agentProperties != null) {
            // The thread writes into the shared result table and model, and the stored reference
            // lets stopQuery cancel it.
            queryThread = new SnmpRequestThread( MainFrame.getFrame(),  string,  MainFrame.getConfig(),  agentProperties,  string2,  MibBrowserController.getSelectedOids());
            queryThread.setView(resultTable);
            queryThread.setResultModel(resultTableModel);
            queryThread.start();
        }
    }

    /**
     * Refreshes TreeSelectionHelper from the tree before any other check. Then, given an agent and
     * OID text, it builds an SnmpTableView from those nodes and opens it as a new, selected tab
     * beside the result table.
     */
    private static void openTableView(AgentProperties agentProperties, String string) {
        MibBrowserController.loadSelectedMibNodes();
        if (agentProperties == null) {
            return;
        }
        if (string == null) {
            return;
        }
        SnmpTableViewFactory snmpTableViewFactory = new SnmpTableViewFactory( MainFrame.getConfig(),  agentProperties);
        GraphTabbedPane graphTabbedPane = MibBrowserController.getResultTabbedPane();
        SnmpTableView snmpTableView = (SnmpTableView)snmpTableViewFactory.createTableView(string, TreeSelectionHelper.getNodes(),  MainFrame.getFrame());
        graphTabbedPane.addGraphTab(snmpTableView.getTitle(), snmpTableView,snmpTableView.getTabTip());
        graphTabbedPane.setSelectedComponent(snmpTableView);
    }

    /**
     * Adds an AgentStatsPanel tab titled with the agent's IP address, a dash and the switch port
     * view label, then selects it; any exception is printed and reported to the user as not enough
     * data.
     */
    public static void openSwitchPortView(AgentProperties agentProperties) {
        if (agentProperties == null) {
            return;
        }
        try {
            GraphTabbedPane graphTabbedPane = MibBrowserController.getResultTabbedPane();
            AgentStatsPanel agentStatsPanel = new AgentStatsPanel(agentProperties);
            graphTabbedPane.addGraphTab(agentProperties.getIpAddress()+"-"+AgentStore.switchPortViewLabel, agentStatsPanel, agentStatsPanel.getTabTip());
            graphTabbedPane.setSelectedComponent(agentStatsPanel);
        } catch (Exception exception) {
            exception.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getFrame(), AppUtils.getMessage("Not enough data to create switch port view"));
        }
    }

    /**
     * Each call uses a new ViewerRegistry; dispatchAction passes true for the graph view.
     */
    public static void runSnmpOperation(AgentProperties agentProperties, List list, boolean bl) {
        ViewerRegistry viewerRegistry = new ViewerRegistry();
        viewerRegistry.show(agentProperties, list, bl);
    }

    public static void clearResultSelection() {
        if (resultTable != null) {
            resultTable.clearSelection();
        }
    }

    /**
     * Returns a mixed list of OID sources. When ActionState reports suppression, the list holds
     * only the address text. Outside context mode it holds the last component of each selected
     * tree path, or the address text when nothing is selected. In context mode it holds the column
     * 0 value of each selected result row, so rows 2 and 5 selected give those two values, or the
     * address text when no row is selected.
     */
    public static List getSelectedOids() {
        int n2 = MainFrame.controlFlag;
        ArrayList<Object> arrayList = new ArrayList<Object>();
        String string = MibBrowserController.getAddressText(AgentStore.getOidCombo());
        if (ActionState.isSuppressed()) {
            arrayList.add(string);
            return arrayList;
        }
        if (!ActionState.isContextMode()) {
            if (mibTree == null || mibTree.getSelectionPath() == null || mibTree.getSelectionPath().getLastPathComponent() == null) {
                if (string != null) {
                    if (string.length() > 0) {
                        arrayList.add(string);
                    }
                }
                return arrayList;
            }
            TreePath[] arrtreePath = mibTree.getSelectionPaths();
            int n3 = arrtreePath.length;
            int n4 = 0;
            while (n4 < n3) {
                arrayList.add(arrtreePath[n4].getLastPathComponent());
                ++n4;
                if (n2 != 0) break;
            }
            if (n2 == 0) return arrayList;
        }
        int[] arrn = resultTable.getSelectedRows();
        int n5 = arrn.length;
        if (n5 < 1) {
            arrayList.add(string);
            if (n2 == 0) return arrayList;
        }
        int n6 = 0;
        while (n6 < n5) {
            Object object3 = resultTableModel.getValueAt(arrn[n6], 0);
            arrayList.add(object3);
            ++n6;
            if (n2 != 0) break;
        }
        return arrayList;
    }

    /**
     * Reads the combo editor's text, so the editor component must be a JTextField. Null or
     * whitespace-only text becomes ".1.3"; other text comes back untrimmed, so " 1.3.6 " keeps its
     * spaces.
     */
    public static String getAddressText(JComboBox jComboBox) {
        String string = ((JTextField)jComboBox.getEditor().getEditorComponent()).getText();
        if (string == null) {
            string = ".1.3";
        } else if (string.trim().length() == 0) {
            string = ".1.3";
        }
        return string;
    }

    /**
     * Turns the agent combo's selection into AgentProperties, or returns null after telling the
     * user why. A stored AgentProperties is reused only while the editor text still equals its
     * toString. Otherwise the text, or the selected string, is parsed into a new agent and passed
     * through SnmpSettings.applyTo. It is then added to AgentStore's agent combo, selected in
     * agentCombo and saved with the config. A NumberFormatException from parsing is reported as a
     * bad port. Either way the result needs a non-blank IP address.
     */
    public static AgentProperties resolveAgent(AgentComboBox agentCombo) {
        Object object = agentCombo.getSelectedItem();
        if (object == null) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Address of agent cannot be empty.", "Error", 0);
            return null;
        }
        JTextField jTextField = (JTextField)agentCombo.getEditor().getEditorComponent();
        String string = jTextField.getText();
        AgentProperties agentProperties2;
        if (!(object instanceof String) && string.equals(object.toString())) {
            agentProperties2 = (AgentProperties)agentCombo.getSelectedItem();
        } else {
            AgentProperties agentProperties;
            try {
                if (!string.equals(object.toString())) {
                    agentProperties = new AgentProperties(string);
                } else {
                    agentProperties = new AgentProperties(object.toString());
                }
            } catch (NumberFormatException numberFormatException) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), AppUtils.getMessage("Input Invalid!\nPort should be an Integer."), "Error", 0);
                return null;
            }
            agentProperties = SnmpSettings.getInstance().applyTo(agentProperties);
            agentProperties2 = AppUtils.addAgentToCombo(AgentStore.getAgentCombo(), agentProperties);
            agentCombo.setSelectedItem(agentProperties2);
            MainFrame.getConfig().saveAgents(agentCombo);
        }
        String string2 = agentProperties2.getIpAddress();
        if (string2 != null && string2.trim().length() >= 1) {
            return agentProperties2;
        }
        JOptionPane.showMessageDialog(MainFrame.getFrame(),
                AppUtils.getMessage("Address is empty. Please input an IP address or host name."));
        agentCombo.requestFocus();
        return null;
    }

    /**
     * Copies SNMPv3 discovery results into an agent that has no engine ID yet: the engine ID from
     * the session's engine time info and the auth and priv keys from its user entry, each as hex
     * text. The agent then goes to the config's applyTo. Nothing happens for a null session, a
     * session that is not version 3, or an agent that already has an engine ID.
     */
    public static void fillCredentials(SnmpSession snmpSession, AgentProperties agentProperties) {
        String string = agentProperties.getEngineId();
        if (string == null || string.length() == 0) {
            if (snmpSession != null) {
                if (snmpSession.getVersion() == 3) {
                    EngineTimeInfo engineTimeInfo = snmpSession.getEngineTimeInfo();
                    if (engineTimeInfo != null) {
                        agentProperties.setEngineId(MibBrowserController.toHexString(engineTimeInfo.getEngineId()));
                    }
                    UserEntry userEntry = snmpSession.getUserEntry();
                    if (userEntry != null) {
                        byte[] arrby = userEntry.getAuthKey();
                        byte[] arrby2 = userEntry.getPrivKey();
                        // A null key reaches toHexString, which returns null, so the agent's key
                        // is set to null.
                        agentProperties.setAuthKey(MibBrowserController.toHexString(arrby));
                        agentProperties.setPrivKey(MibBrowserController.toHexString(arrby2));
                    }
                    MainFrame.getConfig().applyTo(agentProperties);
                }
            }
        }
    }

    // Strips every "0x" marker from the hex dump and puts a single one in front.
    public static String toHexString(byte[] arrby) {
        // Null in gives null out; otherwise the prefix added below is followed by a space.
        if (arrby == null) {
            return null;
        }
        String string = new OctetStringValue(arrby).toHexString();
        string = StringUtil.replaceString(string, "0x", "");
        return "0x " + string;
    }

    /**
     * Indexes the result panel's children; contentPanel is set by createResultPanel and holds only
     * resultTabbedPane, so index 0 is the tabbed pane.
     */
    public static Component getPanelComponent(int n2) {
        return contentPanel.getComponent(n2);
    }

    public static GraphTabbedPane getResultTabbedPane() {
        return resultTabbedPane;
    }

    /**
     * resultScrollPane exists only after createResultPanel has run.
     */
    public static Cursor getResultCursor() {
        return resultScrollPane.getCursor();
    }

    public static void setResultCursor(Cursor cursor) {
        resultScrollPane.setCursor(cursor);
    }

    /**
     * Builds the result tab: a striped ColoredTable over a new VarBindTableModel, with a button
     * bar to its east, inside resultTabbedPane. It assigns resultTableModel, resultTable,
     * resultScrollPane, resultTabbedPane, contentPanel, saveButton and openButton, which the rest
     * of the class reads.
     */
    private static JComponent createResultPanel() {
        resultTableModel = new VarBindTableModel();
        resultTable = new ColoredTable(resultTableModel);
        // The column settings need the model to have at least three columns; column 2 is held
        // between 65 and 80 pixels and prefers 65.
        resultTable.getColumnModel().getColumn(0).setMinWidth(100);
        resultTable.getColumnModel().getColumn(2).setMaxWidth(80);
        resultTable.getColumnModel().getColumn(2).setPreferredWidth(65);
        resultTable.getColumnModel().getColumn(2).setMinWidth(65);
        resultTable.addMouseMotionListener(new TableMouseHandler(null));
        resultTable.addMouseListener(new TableMouseHandler(null));
        resultTable.setHighlight(false);
        // Rows alternate between white and a light grey of 233, 233, 233.
        resultTable.setStripes(Color.white, new Color(233, 233, 233), true);
        TableSelectionListener tableSelectionListener = new TableSelectionListener( resultTable,  resultTableModel);
        resultTable.getSelectionModel().addListSelectionListener(tableSelectionListener);
        FixedToolBar fixedToolBar = new FixedToolBar();
        fixedToolBar.setBorder(SwingUtils.createIndexedBorder(new int[]{1, 3}, 0));
        ToolBarButton clearButton = new ToolBarButton(AppUtils.loadIcon("cleartable.gif"));
        clearButton.addActionListener(new RefreshActionListener());
        clearButton.setToolTipText(AppUtils.getMessage("Clear Table"));
        fixedToolBar.add(clearButton);
        ToolBarButton rawDataButton = new ToolBarButton(AppUtils.loadIcon("rawdata.gif"));
        rawDataButton.addActionListener(new ExceptionLoggingActionListener());
        rawDataButton.setToolTipText(AppUtils.getMessage("Raw Data"));
        fixedToolBar.add(rawDataButton);
        ToolBarButton stopButton = new ToolBarButton(AppUtils.loadIcon("stoptrapd.gif"));
        stopButton.addActionListener(new PollActionListener());
        stopButton.setToolTipText(AppUtils.getMessage("Stop operation"));
        fixedToolBar.add(stopButton);
        ToolBarButton findButton = new ToolBarButton(AppUtils.loadIcon("findmenu.gif"));
        findButton.addActionListener(new ExitActionListener());
        findButton.setToolTipText(AppUtils.getMessage("Find in Result Table"));
        fixedToolBar.add(findButton);
        JSeparator jSeparator = new JSeparator();
        // Orientation 0 is SwingConstants.HORIZONTAL; the separator is capped at 60 by 2 pixels
        // and sits between the table tools and the save and load buttons.
        jSeparator.setOrientation(0);
        jSeparator.setMaximumSize(new Dimension(60, 2));
        fixedToolBar.add(jSeparator);
        // saveButton and openButton are kept in static fields that other classes in the package
        // can reach; the other buttons stay local.
        saveButton = new ToolBarButton(AppUtils.loadIcon("saveas.gif"));
        saveButton.addActionListener(new RunQueryActionListener());
        saveButton.setToolTipText(AppUtils.getMessage("Save Result Table"));
        fixedToolBar.add(saveButton);
        openButton = new ToolBarButton(AppUtils.loadIcon("open.gif"));
        openButton.addActionListener(new LaunchDialogListener());
        openButton.setToolTipText(AppUtils.getMessage("Load XML File to Result Table"));
        fixedToolBar.add(openButton);
        resultTableModel.addTableModelListener(new ColumnWidthListener());
        JPanel jPanel = new JPanel();
        JPanel jPanel2 = new JPanel(new BorderLayout());
        jPanel.setLayout(new BorderLayout());
        resultScrollPane = new JScrollPane(resultTable);
        jPanel2.add(resultScrollPane, "Center");
        jPanel2.add(fixedToolBar, "East");
        resultTabbedPane = new GraphTabbedPane();
        // The result table is the first tab; openTableView and openSwitchPortView add further tabs
        // beside it.
        resultTabbedPane.addTab(AppUtils.getMessage("Result Table"), jPanel2);
        jPanel.add(resultTabbedPane, "Center");
        contentPanel = jPanel;
        return jPanel;
    }

    /**
     * Puts the tree panel and the result panel in an inner SplitPanel with weights 1 and 2,
     * wrapped in an outer one. An exception is logged and null is returned. If createTreePanel
     * throws, createResultPanel never runs and the fields it sets stay null.
     */
    private static JComponent createMainContent() {
        SplitPanel splitPanel = new SplitPanel(false);
        try {
            SplitPanel splitPanel2 = new SplitPanel(true);
            splitPanel2.appendComponentWeighted(MibBrowserController.createTreePanel(), 1);
            splitPanel2.appendComponentWeighted(MibBrowserController.createResultPanel(), 2.0f);
            splitPanel2.hideBorders();
            splitPanel.appendComponentWeighted(splitPanel2, 3.0f);
            splitPanel.hideBorders();
        } catch (Exception exception) {
            Logger.error(exception);
            return null;
        }
        return splitPanel;
    }

    /**
     * Cancels the last started query and does nothing before the first one; abortQuery does the
     * same.
     */
    public static void stopQuery() {
        if (queryThread != null) {
            queryThread.cancel();
        }
    }

    public static void abortQuery() {
        if (queryThread != null) {
            queryThread.cancel();
        }
    }

    public static boolean isAddressBoxVisible() {
        JComboBox jComboBox = AgentStore.getOidCombo();
        return jComboBox != null && jComboBox.isVisible();
    }

    public static void showFindDialog() {
        NodeDetailsDialog nodeDetailsDialog = new NodeDetailsDialog( resultTable,  resultTableModel);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), nodeDetailsDialog);
        nodeDetailsDialog.setVisible(true);
    }

    // Puts the binding on top of the OID history, which holds at most ten entries.
    public static synchronized void addToHistory(VariableBinding variableBinding) {
        // n2 is the item count before the insert. Nothing is added when the selected item is
        // already a VariableBinding with the same OID, so repeating a query does not duplicate the
        // top entry.
        int n2 = AgentStore.getOidCombo().getItemCount();
        String string2 = variableBinding.oid.toString();
        if (n2 > 0) {
            Object object = AgentStore.getOidCombo().getSelectedItem();
            if (object instanceof VariableBinding) {
                if (((VariableBinding)object).oid.equals(variableBinding.oid)) {
                    return;
                }
            }
        }
        AgentStore.getOidCombo().insertItemAt(variableBinding, 0);
        AgentStore.getOidCombo().setSelectedIndex(0);
        // Removing index n2 drops the oldest entry, which the insert pushed to the end: with 10
        // items before, 11 exist after inserting, and removing index 10 leaves 10.
        if (n2 > 9) {
            AgentStore.getOidCombo().removeItemAt(n2);
        }
        // The status bar shows the translated OID name, or the raw OID string when translation
        // returns null.
        String string = MibUtil.translateOID(string2, true);
        if (string == null) {
            string = string2;
        }
        MainFrame.setStatusMessage(string);
    }

    private MibBrowserController() {
    }

    /**
     * Formats each result row as an OID line, two value lines and a blank line, reparsing the
     * column 0 text with MibUtil.parseOid before printing. With altColumns off the labels are
     * fixed as Value and Type; with it on they are the names of columns 1 and 2.
     */
    private static String buildResultText() {
        int n2 = MainFrame.controlFlag;
        int n3 = resultTableModel.getRowCount();
        StringBuffer stringBuffer = new StringBuffer();
        if (!VarBindTableModel.altColumns) {
            int n4 = 0;
            while (n4 < n3) {
                String string = resultTableModel.getValueAt(n4, 0).toString();
                String string2 = MibUtil.parseOid(string).toString();
                stringBuffer.append("OID: ").append(string2).append("\n");
                String string3 = resultTableModel.getValueAt(n4, 1).toString();
                stringBuffer.append("Value: ").append(string3).append("\n");
                String string4 = resultTableModel.getValueAt(n4, 2).toString();
                stringBuffer.append("Type: ").append(string4).append("\n\n");
                if (n2 != 0) break;
                ++n4;
            }
            if (n2 == 0) return stringBuffer.toString();
        }
        int n5 = 0;
        while (n5 < n3) {
            String string = resultTableModel.getValueAt(n5, 0).toString();
            String string5 = MibUtil.parseOid(string).toString();
            stringBuffer.append("OID: ").append(string5).append("\n");
            String string6 = resultTableModel.getValueAt(n5, 1).toString();
            stringBuffer.append(resultTableModel.getColumnName(1)).append(": ").append(string6).append("\n");
            String string7 = resultTableModel.getValueAt(n5, 2).toString();
            stringBuffer.append(resultTableModel.getColumnName(2)).append(": ").append(string7).append("\n\n");
            if (n2 != 0) break;
            ++n5;
        }
        return stringBuffer.toString();
    }

    static void showRawData() {
        // Modality follows MainFrame.isDialog().
        JDialog jDialog = new JDialog(MainFrame.getFrame(), MainFrame.isDialog());
        JEditorPane jEditorPane = new JEditorPane();
        jEditorPane.setText(MibBrowserController.buildResultText());
        // Puts the caret at the start so the view opens at the top of the text.
        jEditorPane.setCaretPosition(0);
        jDialog.getContentPane().add(new JScrollPane(jEditorPane));
        jDialog.setSize(600, 400);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), jDialog);
        jDialog.setVisible(true);
    }

    public static ExpandableTree getMibTree() {
        return mibTree;
    }

    /**
     * Replaces the tree whose selection loadSelectedMibNodes and getSelectedOids read.
     */
    public static void setMibTree(ExpandableTree expandableTree) {
        mibTree = expandableTree;
    }
}
