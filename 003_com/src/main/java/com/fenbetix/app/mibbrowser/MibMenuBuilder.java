/*
 * Builds the browser's Swing menu bar and popup operation items, and holds the static helpers
 * those menu actions call to open tool tabs and dialogs. createMenus adds the top-level menus to
 * the bar and registers each one in the shared _menuMap under a fixed key. The private menu
 * builders then fetch their menu from that map and fill it. The rebuild, bookmark and
 * recent-script helpers reuse the same map and menus later, so createMenus has to run before them.
 * Items added through the three-argument createMenuItem are also recorded by their text in
 * _menuItems, which is how setMenuItemEnabled later turns items on and off. Tool helpers such as
 * doSnapshot and manageSnmpV3User read the agents selected in the address combo and open a tab in
 * the main tabbed pane for each one, and all state lives in static fields shared by every caller.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.VerticalLabel;
import com.priledor.SwingUtils;
import com.fenbetix.app.mibbrowser.extend.NetSnmpExtendPanel;
import com.fenbetix.app.mibbrowser.monitor.WatchPanel;
import com.fenbetix.app.mibbrowser.snapshot.CiscoDeviceSnapshotPanel;
import com.fenbetix.app.mibbrowser.snapshot.DeviceSnapshotPanel;
import com.fenbetix.server.web.WebConfig;
import com.fenbetix.session.SessionTimeoutException;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.BrowserLauncher;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * A utility class for creating the MIB Browser menus
 */
public class MibMenuBuilder
{

    /**
     * Maps the keys file, edit, operation, tools, bookmarks, polls and, when the help menu is
     * shown, help to their JMenu. The builders and rebuild methods look menus up here, and a key
     * that was never stored yields null.
     */
    private static Hashtable _menuMap = new Hashtable();
    /**
     * One shared help listener, attached to the User Guide item each time createHelpMenu runs.
     */
    private static HelpAction _helpAction = new HelpAction();

    /**
     * property keys deciding which items of the tools menu are shown
     */
    public static final String SHOW_TRAP_RECEIVER = "browser.showTrapReceiver";
    public static final String SHOW_TRAP_SENDER = "browser.showTrapSender";
    public static final String SHOW_CONFIG = "browser.showConfig";
    public static final String SHOW_LOG_WIN = "browser.showLogWin";
    public static final String SHOW_DISCOVERY = "browser.showDiscovery";
    public static final String NO  = "no";
    public static final String YES = "yes";

    /**
     * True while operations refer to the result table rather than the MIB tree. It is written by
     * createTreeNodePopupMenu, createOperationsMenuItems and setIsResultTableMenu, and read
     * through isResultTableMenu.
     */
    private static boolean _isResultTable = false;
    /**
     * Cleared by every setIsResultTableMenu call and set to true only through setIsBookmark.
     */
    private static boolean _isBookmark = false;
    /**
     * Package-visible so other classes in this package can read the trap node stored by
     * setSelectedTrapNode.
     */
    static MibNode _selectedTrapNode = null;

    /**
     * Kept from createToolsMenu so createRecentScriptsMenu can attach its submenu to it; it stays
     * null until createMenus has run.
     */
    private static JMenu _toolsMenu = null;
    /**
     * Created on the first createRecentScriptsMenu call and reused after that, so the Tools menu
     * holds at most one Run Recent submenu.
     */
    private static JMenu _recentScripts = null;

    static List<Expression> _currentExpressions;
    static List<TestPoll> _currentPolls;

    public static final int MAX_BOOKMARK_NUM = 15;

    public static void setSelectedTrapNode(MibNode n)
    {
        _selectedTrapNode = n;
    }

    /**
     * Each call returns a new bar, but the menus it creates replace the earlier entries in
     * _menuMap. The static helpers therefore act on the bar built by the most recent call.
     */
    public static JMenuBar createMenus()
    {
        JMenuBar menub = new JMenuBar();
        // A client property that a look and feel may read to style the bar; Swing components keep
        // unknown client properties without acting on them.
        menub.putClientProperty("jgoodies.headerStyle", Boolean.TRUE);
        JMenu m = null;

        m = menub.add(new JMenu(MibBrowserUtil.getString("File")));
        _menuMap.put("file", m);

        m = menub.add(new JMenu(MibBrowserUtil.getString("Edit")));
        _menuMap.put("edit", m);

        m = menub.add(new JMenu(MibBrowserUtil.getString("Operations")));
        _menuMap.put("operation", m);

        m = menub.add(new JMenu(MibBrowserUtil.getString("Tools")));
        _menuMap.put("tools", m);

        m = menub.add(new JMenu(MibBrowserUtil.getString("Bookmarks")));
        _menuMap.put("bookmarks", m);

        m = menub.add(new JMenu(MibBrowserUtil.getString("Polls")));
        _menuMap.put("polls", m);

        // The same MainFrame.hasHelpMenu check guards createHelpMenu below, because that builder
        // reads the help menu from _menuMap and needs it to be stored there.
        if(MainFrame.hasHelpMenu())
        {
            m = menub.add(new JMenu(MibBrowserUtil.getString("Help")));
            _menuMap.put("help", m);
        }

        // Every menu is already on the bar and in _menuMap before these calls, so the order of
        // filling here does not change the left-to-right order of the menus.
        createOperationMenu();
        createFileMenu();
        createEditMenu();
        createToolsMenu();
        createBookmarksMenu();
        createPollsMenu();

        if(MainFrame.hasHelpMenu())
        {
            createHelpMenu();
        }

        return menub;
    }

    /**
     * Creates the popup menu items for the MIB tree or the result table.
     *
     * @param comp the component receiving the items
     * @param isTable true if the menu is for the result table
     * @param mibNode the selected node
     */
    public static void createTreeNodePopupMenu(JComponent comp, boolean isTable, MibNode mibNode)
    {
        JMenuItem mi = null;
        // Side effect: sets the shared result-table flag that isResultTableMenu reports.
        _isResultTable = isTable;

        // The graph item is added disabled, followed by a separator, only when
        // MibBrowserMain.isJDK14 is true.
        if(MibBrowserMain.isJDK14())
        {
            mi = createMenuItem(ViewType.GRAPH);

            boolean isMac = MainFrame.IS_MAC;
            // Shortcuts use the Meta key on Mac and Control elsewhere. The letters used below are
            // R graph, G get, N get-next, B get-bulk, E subtree, S set, W walk and T table view.
            int modifiers = isMac? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, modifiers));

            mi.addActionListener(new GraphAction());
            mi.setEnabled(false);
            comp.add(mi);
            comp.add(new JSeparator());
        }

        // Get and Set are offered only for scalar nodes, so for a non-scalar node the list after
        // any graph item starts with get-next; mibNode must not be null.
        if(mibNode.isScalarNode())
        {
            mi = createMenuItem(ViewType.GET);

            boolean isMac = MainFrame.IS_MAC;
            int modifiers = isMac? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, modifiers));

            mi.addActionListener(new GetAction());
            comp.add(mi);
        }

        // These items go through createMenuItem(String), which translates the text but does not
        // register the item in _menuItems, so setMenuItemEnabled cannot reach popup entries.
        mi = createMenuItem(ViewType.GETNEXT);

        boolean isMac = MainFrame.IS_MAC;
        int modifiers = isMac? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;

        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, modifiers));

        mi.addActionListener(new GetNextAction());
        comp.add(mi);

        mi = createMenuItem(ViewType.GETBULK);
        modifiers = isMac? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, modifiers));

        mi.addActionListener(new GetBulkAction());
        comp.add(mi);

        mi = mi = createMenuItem(ViewType.GETSUBTREE);
        modifiers = isMac? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, modifiers));
        mi.addActionListener(new GetSubtreeAction());
        comp.add(mi);

        if(mibNode.isScalarNode())
        {
            int mask = modifiers;

            mi = createMenuItem(ViewType.SET);
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, mask));
            mi.addActionListener(new SetAction());
            comp.add(mi);
        }

        mi = createMenuItem(ViewType.WALK);

        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, modifiers));
        mi.addActionListener(new WalkAction());
        comp.add(mi);

        // Added disabled, unlike the operation items above it.
        mi = createMenuItem(ViewType.TABLEVIEW);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, modifiers));
        mi.addActionListener(new TableViewAction());
        mi.setEnabled(false);

        comp.add(mi);
    }

    /**
     * Tells the user that port view is not available in the personal edition.
     * If that fails, an error tab is added for the agent instead.
     */
    public static void doPortView()
    {
        CloseableTabbedPane tabbedPane = MibBrowserMain.getMainTabbedPane();

        AgentProperties current = null;

        AgentProperties[] agentProps = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());

        // The loop shows the notice on its first pass and returns. A selection of several agents
        // still gives one dialog, and an empty selection gives none.
        for(int i = 0; i < agentProps.length; i++)
        {
            current = agentProps[i];

            try
            {
                JOptionPane.showMessageDialog(null, "This feature is not available in personal edition.", 
                                              MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            catch(Exception ex)
            {
                String errMsg = null;

                // Only reached if showing the dialog throws, and the exception type picks the
                // message. For instance, a HeadlessException from JOptionPane in a headless run
                // falls to the no-data branch.
                if(ex instanceof SessionTimeoutException)
                {
                    errMsg = MibBrowserUtil.getString("TimeoutError",
                                                      "Time out occurred.");
                }
                else if(ex instanceof IOException)
                {
                    errMsg = MibBrowserUtil.getString("OperationNotPermitted",
                                                      "Operation not permitted. ");
                }
                else
                {
                    errMsg = MibBrowserUtil.getString("NoDataAvailable",
                                                      MibBrowserUtil.NO_DATA_AVAILABLE);
                }

                if(current != null)
                {
                    tabbedPane.addTab(current.getIpAddress() + " - "
                                      + MibBrowserUtil.getString("PortViewTitle", "Port View"),
                                      getErrorMessagePanel(errMsg));
                }
                else
                {
                    tabbedPane.addTab(MibBrowserUtil.getString("PortViewTitle", "Port View"),
                                      getErrorMessagePanel(errMsg));
                }
            }
        }
    }

    /**
     * Opens the SNMPv3 USM & VACM tab for each selected agent,
     * loading the USM MIB first if it is missing.
     */
    static void manageSnmpV3User()
    {
        String fileName = "usmUserTable";

        // fileName doubles as a flag. If usmUserTable resolves, the MIB is already loaded and
        // fileName becomes null, so nothing is loaded; otherwise it becomes the path of
        // mibs/usm.mib under the application home.
        if(MibFacade.lookupOID(fileName) == null)
        {
            fileName = MibBrowserUtil.getAppHomeDirectory()
                       + File.separator + "mibs/usm.mib";
        }
        else
        {
            fileName = null;
        }

        // if !=null, load it.
        if(fileName != null)
        {
            File file = new File(fileName);

            if(file.exists())
            {
                try
                {
                    MibFacade.loadMib(fileName);
                }
                catch(Exception e2)
                {
                    // A load failure is only logged, and the tabs are still opened below.
                    Logger2.error("Can't load USM mib");
                }
            }
            else
            {
                // With no MIB file on disk the method stops here and opens no tabs.
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                              MibBrowserUtil.getString("SNMP-USER-BASED-SM-MIB must be loaded first"),
                                              "Error",
                                              JOptionPane.ERROR_MESSAGE);

                return;
            }
        }

        CloseableTabbedPane tabs = MibBrowserMain.getMainTabbedPane();

        AgentProperties[] agentProps = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());

        // Each selected agent gets its own session and a new VacmPanel tab, with no check for an
        // already open tab; after the loop the last agent's tab is selected.
        for(int i = 0; i < agentProps.length; i++)
        {
            AgentProperties current = agentProps[i];

            SnmpSession session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(),
                                                                       current);

            com.fenbetix.app.mibbrowser.vacm.VacmPanel vacmPanel;
            vacmPanel = new com.fenbetix.app.mibbrowser.vacm.VacmPanel(session, MainFrame.getFrame(), current);

            tabs.addTab(vacmPanel.getTitle(), vacmPanel,
                        vacmPanel.getCloseListener());
            tabs.setSelectedComponent(vacmPanel);
        }
    }

    /**
     * Opens a NET-SNMP extend tab for each selected agent, but selects an already open tab for
     * that agent instead of creating a second one. A new tab gets its own SNMP session.
     */
    static void manageNetSnmpExtend()
    {
        CloseableTabbedPane tabs = MibBrowserMain.getMainTabbedPane();

        AgentProperties[] agentProps = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());

        for(int i = 0; i < agentProps.length; i++)
        {
            AgentProperties current = agentProps[i];

            NetSnmpExtendPanel panel = null;

            // reuse an open tab for this agent
            for(int j = 0; j < tabs.getTabCount(); j++)
            {
                // Only components placed directly in the tabbed pane are checked, and the first
                // panel whose matches accepts the agent is reused.
                Component c = tabs.getComponentAt(j);

                if(c instanceof NetSnmpExtendPanel)
                {
                    NetSnmpExtendPanel pnl = (NetSnmpExtendPanel)c;

                    if(pnl.matches(current))
                    {
                        panel = pnl;
                        break;
                    }
                }
            }

            if(panel == null)
            {

                SnmpSession session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(),
                                                                           current);
                panel = new NetSnmpExtendPanel(session, MainFrame.getFrame(), current);

                tabs.addTab(panel.getTitle(), panel, panel.getCloseListener());
                tabs.setSelectedComponent(panel);
            }
            else
            {
                tabs.setSelectedComponent(panel);
            }
        }
    }

    /**
     * Opens a device snapshot tab for each selected agent.
     * Requires the host resources MIB to be loaded.
     */
    public static void doSnapshot()
    {
        CloseableTabbedPane tabbedPane = MibBrowserMain.getMainTabbedPane();

        DeviceSnapshotPanel dsnpanel = null;
        AgentProperties      current = null;

        AgentProperties[] agentProps = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());

        for(int i = 0; i < agentProps.length; i++)
        {
            current = agentProps[i];

            // The host resources subtree .1.3.6.1.2.1.25 must translate to a name, and a null
            // result means its MIB is not loaded. The check does not depend on the agent, so
            // either it passes on the first pass or it ends the method there with one message and
            // no tabs.
            String hostResourceRoot = MibFacade.translateOID(".1.3.6.1.2.1.25", false);

            if(hostResourceRoot == null)
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                              DeviceSnapshotPanel.LOADMIB_MSG);

                return;
            }

            try
            {
                dsnpanel = new DeviceSnapshotPanel(current);

                tabbedPane.addTab(current.getIpAddress() + "-"
                                  + MibBrowserUtil.getString("Snapshot"),
                                  dsnpanel, dsnpanel.getCloseListener());
                tabbedPane.setSelectedComponent(dsnpanel);
            }
            catch(Exception e)
            {
                // A panel that throws while being built is logged and reported to the user, and
                // the loop goes on with the next agent.
                Logger2.error(e);
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                              MibBrowserUtil.getString(
                                                      "Not enough data to create snapshot"));
            }
        }
    }

    /**
     * Works like doSnapshot but with no MIB check and no dialog: a panel that fails to build is
     * only logged, and the next agent is tried.
     */
    public static void doCiscoDeviceSnapshot()
    {
        CloseableTabbedPane tabbedPane = MibBrowserMain.getMainTabbedPane();
        CiscoDeviceSnapshotPanel cisPanel = null;
        AgentProperties current = null;

        AgentProperties[] agentProps = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());

        for(int i = 0; i < agentProps.length; i++)
        {
            current = agentProps[i];

            try
            {
                cisPanel = new CiscoDeviceSnapshotPanel(current);

                tabbedPane.addTab(current.getIpAddress() + "-"
                                  + MibBrowserUtil.getString("Cisco Device Snapshot"),
                                  cisPanel, cisPanel.getCloseListener());
                tabbedPane.setSelectedComponent(cisPanel);
            }
            catch(Exception e)
            {
                Logger2.error(e);
            }
        }
    }

    /**
     * Creates the operation menu items.
     * @param isTable true for the result table menu, false for the tree menu
     * @param hideItems if true, the items are created but not put into the list
     * @return list of menu items
     */
    public static ArrayList createOperationsMenuItems(boolean isTable, boolean hideItems)
    {
        JMenuItem  mi = null;
        // Sets the shared result-table flag as a side effect, even though the caller only asks for
        // items.
        _isResultTable = isTable;
        // For isTable false the list holds, in order, get, get-next, get-bulk, subtree, set, walk
        // and table view. For isTable true, subtree and table view are left out, giving five
        // items, and with hideItems true the list is empty.
        ArrayList list = new ArrayList();

        mi = createMenuItem(ViewType.GET);

        boolean isMac = MainFrame.IS_MAC;
        int modifiers = isMac? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, modifiers));

        // These items use GetMenuAction and its siblings, not the GetAction family that
        // createTreeNodePopupMenu wires to the popup.
        mi.addActionListener(new GetMenuAction());

        // With hideItems true each item is still created and wired but then dropped; only the
        // table view item keeps a reference elsewhere.
        if(!hideItems)
        {
            list.add(mi);
        }

        mi = createMenuItem(ViewType.GETNEXT);
        modifiers = isMac? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, modifiers));

        mi.addActionListener(new GetNextMenuAction());

        if(!hideItems)
        {
            list.add(mi);
        }

        mi = createMenuItem(ViewType.GETBULK);
        modifiers = isMac? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, modifiers));

        mi.addActionListener(new GetBulkMenuAction());

        if(!hideItems)
        {
            list.add(mi);
        }

        mi = mi = createMenuItem(ViewType.GETSUBTREE);
        modifiers = isMac? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, modifiers));
        mi.addActionListener(new GetSubtreeMenuAction());

        if(!isTable && !hideItems)
        {
            list.add(mi);
        }

        mi = createMenuItem(ViewType.SET);
        modifiers = isMac? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, modifiers));

        mi.addActionListener(new SetMenuAction());

        if(!hideItems)
        {
            list.add(mi);
        }

        mi = createMenuItem(ViewType.WALK);

        modifiers = isMac? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, modifiers));
        mi.addActionListener(new WalkMenuAction());

        if(!hideItems)
        {
            list.add(mi);
        }

        mi = createMenuItem(ViewType.TABLEVIEW);
        modifiers = isMac? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, modifiers));
        mi.addActionListener(new TableViewMenuAction());
        mi.setEnabled(false);

        // Every table view item made here is handed to MibBrowserMain, even when it is hidden
        // or left out of the returned list.
        MibBrowserMain.getListTableViewItem().add(mi);

        // the table view item is only listed in the tree menu
        if(!isTable && !hideItems)
        {
            list.add(mi);
        }

        return list;
    }

    /**
     * return a JPanel which contains an error text info.
     *
     * @return JPanel
     */
    private static JPanel getErrorMessagePanel(String text)
    {
        // The text is placed unescaped inside the HTML, so any markup characters in it are
        // rendered as markup. The four non-breaking spaces indent the dark red heading.
        VerticalLabel lb = new VerticalLabel("<HTML><H1><FONT COLOR=\"#800000\">"
                                     + "&nbsp;&nbsp;&nbsp;&nbsp;"
                                     + text
                                     + "</FONT></H1>");

        lb.setAntiAlias(true);

        JPanel pnl = new JPanel(new BorderLayout());
        // Placed at NORTH so the label keeps its preferred height at the top of the tab instead of
        // stretching over the whole panel.
        pnl.add(lb, BorderLayout.NORTH);

        return pnl;
    }

    public static boolean isResultTableMenu()
    {
        return _isResultTable;
    }

    public static void setIsResultTableMenu(boolean isResult)
    {
        // Switching menus always clears the bookmark flag. Leaving the result table (false) also
        // calls MibBrowserMain.clearResultTableSection.
        _isBookmark = false;
        _isResultTable = isResult;

        if(!isResult)
        {
            MibBrowserMain.clearResultTableSection();
        }
    }

    public static boolean isBookmark()
    {
        return _isBookmark;
    }

    public static void setIsBookmark(boolean bookmark)
    {
        _isBookmark = bookmark;
    }

    /**
     * Fills Operations with the tree-mode items, then a separator and Stop. Calling
     * createOperationsMenuItems here also resets the result-table flag to false without calling
     * clearResultTableSection.
     */
    private static void createOperationMenu()
    {
        JMenu menu = (JMenu) _menuMap.get("operation");

        ArrayList list = createOperationsMenuItems(false, false);
        JMenuItem mi = null;

        Object obj;

        int size = list.size();

        for(int i = 0; i < size; i++)
        {
            obj = list.get(i);

            // Any entry that is not a menu item becomes a separator at that position.
            if(obj instanceof JMenuItem)
            {
                mi = (JMenuItem) list.get(i);
                menu.add(mi);
            }
            else
            {
                menu.addSeparator();
            }
        }

        menu.addSeparator();

        // Stop is added and registered by the three-argument createMenuItem, with Meta or Control
        // plus P as its shortcut.
        mi = createMenuItem(menu, MibBrowserUtil.getString("Stop"),
                            "stop.png");

        boolean isMac = MainFrame.IS_MAC;
        int modifiers = isMac? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, modifiers));
        mi.addActionListener(new StopAction());
        menu.add(mi);
    }

    private static void createFileMenu()
    {
        JMenu menu = (JMenu) _menuMap.get("file");

        JMenuItem mi = null;

        // The image name is omitted on Mac; the accelerator is Meta or Control plus L.
        mi = createMenuItem(menu, MibBrowserUtil.getString("Load MIBs"),
                            MainFrame.IS_MAC? null : "open.png");

        boolean isMac = MainFrame.IS_MAC;
        int modifiers = isMac? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, modifiers));
        mi.addActionListener(new LoadMibsAction());

        mi = createMenuItem(menu, MibBrowserUtil.getString("UnLoad MIBs"),
                            null);
        mi.addActionListener(new UnloadMibsAction());

        mi = createMenuItem(menu, "MIB Modules",
                            null);
        mi.addActionListener(new MibModulesAction());
        menu.addSeparator();

        addServerAddressMenu(menu);

        mi = createMenuItem(menu, MibBrowserUtil.getString("Open Session"),
                            null);
        mi.addActionListener(new OpenSessionAction());

        mi = createMenuItem(menu, MibBrowserUtil.getString("Save Session"),
                            null);
        mi.addActionListener(new SaveSessionAction());

        menu.addSeparator();

        mi = createMenuItem(menu, MibBrowserUtil.getString("Exit"),
                            null);
        mi.addActionListener(new ExitAction());
    }

    public static void startLocalServer()
    {
        // The script path is the home directory string with server.sh appended directly, and it is
        // run as a single command without a shell.
        String script = MibBrowserUtil.getAppHomeDirectory() + "server.sh";

        try
        {

            Logger2.info("To start server");

            // The returned Process is dropped, so the call does not wait for the script; only an
            // IOException from starting it is caught and logged.
            Runtime.getRuntime().exec(new String[] {
                    script });
        }
        catch(IOException ex)
        {
            Logger2.error(ex);
        }
    }

    public static void addServerAddressMenu(final JMenu menu)
    {
    }

    /**
     * Opens the web client in the system browser, but only after checking that WebConfig enables
     * it.
     */
    private static void openWebClient()
    {
        try
        {
            WebConfig config = new WebConfig();
            if(!config.isEnabled())
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "The Enterprise web client is disabled.",
                        "Open Web Client", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // The configured server IP is preferred, and a null or blank value falls back to the
            // bind address. Any exception here, such as one from a null bind address at trim, ends
            // in the logged error dialog below.
            String host = MainFrame.getConfig().getServerIP();
            if(host == null || host.trim().length() == 0)
            {
                host = config.getBindAddress();
            }
            host = host.trim();
            if(host.equals("0.0.0.0") || host.equals("::"))
            {
                host = "127.0.0.1";
            }
            if(host.indexOf(':') >= 0 && !host.startsWith("[") && !host.endsWith("]"))
            {
                host = '[' + host + ']';
            }
            // The scheme follows the TLS setting, and the URL ends with the configured port and a
            // slash.
            final String scheme = config.isTlsEnabled() ? "https" : "http";
            BrowserLauncher.openURL(scheme + "://" + host + ":" + config.getPort() + '/');
        }
        catch(Exception ex)
        {
            Logger2.error("Unable to open Enterprise web client", ex);
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    "Unable to open the Enterprise web client.",
                    "Open Web Client", JOptionPane.ERROR_MESSAGE);
        }
    }

    private static void createEditMenu()
    {
        JMenu menu = (JMenu) _menuMap.get("edit");
        JMenuItem mi = null;

        // Only Find in MIB Tree gets a shortcut, Meta or Control plus F; Find in Result Table has
        // none.
        mi = createMenuItem(menu, MibBrowserUtil.getString("Find in MIB Tree"),
                            "find.png");

        boolean isMac = MainFrame.IS_MAC;
        int modifiers = isMac? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, modifiers));
        mi.addActionListener(new FindInTreeAction());

        mi = createMenuItem(menu, MibBrowserUtil.getString(
                "Find in Result Table"), null);
        mi.addActionListener(new FindInResultAction());
    }

    private static void createToolsMenu()
    {
        // Most tool items are created disabled and are switched on later by setMenuItemEnabled,
        // using the same text they were created with. The SHOW_ properties decide which optional
        // items exist at all.
        JMenu menu = (JMenu) _menuMap.get("tools");
        JMenuItem mi = null;
        
        _toolsMenu = menu;

        if(MibBrowserUtil.show(SHOW_TRAP_RECEIVER))
        {
            mi = createMenuItem(menu, MibBrowserUtil.getString("Trap Receiver"),
                                "v1trap.png");

            boolean isMac = MainFrame.IS_MAC;
            int modifiers = isMac? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;

            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, modifiers));

            // Underlines the character at index 5 of the translated text, e.g. R in Trap Receiver.
            // AbstractButton throws IllegalArgumentException if the text is shorter than six
            // characters.
            mi.setDisplayedMnemonicIndex(5);

            mi.addActionListener(new TrapReceiverAction());
        }

        if(MibBrowserUtil.show(SHOW_TRAP_SENDER))
        {
            mi = createMenuItem(menu, MibBrowserUtil.getString("Trap Sender"),
                                null);
            mi.addActionListener(new TrapSenderAction());
        }

        mi = createMenuItem(menu, MibBrowserUtil.getString("Ping"), null);
        mi.addActionListener(new PingAction());
        mi.setEnabled(false);

        mi = createMenuItem(menu, MibBrowserUtil.getString("Trace Route"), null);
        mi.addActionListener(new TraceRouteAction());
        mi.setEnabled(false);

        menu.addSeparator();

        if(MibBrowserUtil.show(SHOW_DISCOVERY))
        {
            mi = createMenuItem(menu, MibBrowserUtil.getString(
                    "Network Discovery"), null);
            mi.addActionListener(new NetworkDiscoveryAction());
        }
        // This disables Network Discovery when it was added. When it was not, mi still refers to
        // Trace Route, which is already disabled, so nothing changes.
        mi.setEnabled(false);

        mi = createMenuItem(menu, MibBrowserUtil.getString(
                "Manage SNMPv3 USM & VACM"), null);
        mi.addActionListener(new ManageV3Action());
        mi.setEnabled(false);

        mi = createMenuItem(menu, MibBrowserUtil.getString(
                "Manage NET-SNMP extend"), null);
        mi.addActionListener(new ManageNetSnmpAction());
        mi.setEnabled(false);

        mi = createMenuItem(menu, MibBrowserUtil.getString("Compare Devices"), null);
        mi.addActionListener(new CompareDevicesAction());
        mi.setEnabled(false);

        menu.addSeparator();

        // Port view and switch port are keyed by their ViewType text rather than a translated
        // string, so setMenuItemEnabled must be called with that same text.
        mi = createMenuItem(menu, ViewType.PORTVIEW, null);
        mi.addActionListener(new PortViewAction());
        mi.setEnabled(false);

        mi = createMenuItem(menu, ViewType.SWITCHPORT, "switch.png");
        mi.addActionListener(new SwitchPortAction());
        mi.setEnabled(false);

        menu.addSeparator();

        mi = createMenuItem(menu, MibBrowserUtil.getString("Device Snapshot"), null);
        mi.addActionListener(new DeviceSnapshotAction());
        mi.setEnabled(false);

        mi = createMenuItem(menu, MibBrowserUtil.getString("Cisco Device Snapshot"), null);
        mi.addActionListener(new CiscoSnapshotAction());
        mi.setEnabled(false);

        // The log window and options items come last, each behind its own separator and property
        // check.
        if(MibBrowserUtil.show(SHOW_LOG_WIN))
        {
            menu.addSeparator();
            createLogWindowMenuItem(menu, MainFrame.getFrame());
        }

        if(MibBrowserUtil.show(SHOW_CONFIG))
        {
            menu.addSeparator();
            createOptionsMenuItem(menu);
        }
    }

    /**
     * Fills the Run Recent submenu with one item per script name, each running its script through
     * RunRecentScriptAction. createMenus must have run so that _toolsMenu exists, and scripts must
     * not be null; an empty array leaves an empty submenu.
     */
    public static void createRecentScriptsMenu(String[] scripts)
    {
        if(_recentScripts == null)
        {
            _recentScripts = new JMenu("Run Recent");
            // Appended to the end of Tools on the first call, after any items already there.
            _toolsMenu.add(_recentScripts);
        }
        else
        {
            // Later calls keep the same submenu and replace its contents.
            _recentScripts.removeAll();
        }

        for(String s : scripts)
        {
            // Each item is also stored in _menuItems under its script name.
            JMenuItem mi = createMenuItem(_recentScripts, s, null);

            mi.addActionListener(new RunRecentScriptAction(s));
        }
    }

    /**
     * Adds the watch panel tab only when indexOfComponent reports it absent, so repeated calls
     * select the existing tab rather than adding another.
     */
    public static void openWatchTab()
    {
        CloseableTabbedPane tabs = MibBrowserMain.getMainTabbedPane();

        WatchPanel panel = WatchPanel.getInstance();

        if(tabs.indexOfComponent(panel) < 0)
        {
            panel = WatchPanel.getInstance();

            tabs.addTab(WatchPanel.WATCH_TITLE, panel, panel.getCloseListener());
        }

        tabs.setSelectedComponent(WatchPanel.getInstance());
    }
    
    /**
     * Public so other menus can reuse the options item; it is added to menu and then returned.
     */
    public static JMenuItem createOptionsMenuItem(final JMenu menu)
    {
        JMenuItem mi = createMenuItem(menu, MibBrowserUtil.getString("Options"),
                            "settings.png");
        mi.addActionListener(new OptionsAction());
        
        return mi;
    }

    /**
     * Same pattern for the log window item, whose listener is tied to the given owner frame.
     */
    public static JMenuItem createLogWindowMenuItem(final JMenu menu, final Frame owner)
    {
        JMenuItem mi = createMenuItem(menu, MibBrowserUtil.getString("Log Window"),
                            null);
        mi.addActionListener(new LogWindowAction(owner));
        
        return mi;
    }

    /**
     * The two fixed items and the separator are added synchronously, and the poll entries after
     * them come from a background thread.
     */
    private static void createPollsMenu()
    {
        JMenu menu = (JMenu) _menuMap.get("polls");

        JMenuItem mi = null;

        mi = createMenuItem(menu, "Create Poll", null);

        mi.addActionListener(new CreatePollAction());

        mi = createMenuItem(menu, "Manage Polls", null);
        mi.addActionListener(new ManagePollsAction());

        menu.addSeparator();

        loadPollsMenu(menu);
    }

    private static void loadPollsMenu(JMenu menu)
    {
        // Starts a new PollMenuThread and returns at once, so poll entries can appear after
        // createMenus or rebuildPollsMenu has returned.
        new PollMenuThread(menu).start();
    }

    private static void createExpressionsMenu()
    {
        // Same layout as the polls menu, for expressions; it relies on an expressions entry in
        // _menuMap.
        JMenu menu = (JMenu) _menuMap.get("expressions");

        JMenuItem mi = createMenuItem(menu, MibBrowserUtil.getString("Create Expression"),
                            "bookmark.png");
        mi.addActionListener(new CreateExpressionAction());

        mi = createMenuItem(menu, MibBrowserUtil.getString("Manage Expressions"), null);

        mi.addActionListener(new ManageExpressionsAction());

        menu.addSeparator();

        loadSubExpressionsMenu(menu);
    }

    public static void rebuildExpressionsMenu()
    {
        JMenu menu = (JMenu) _menuMap.get("expressions");

        // No expressions menu is placed on the menu bar, so there is nothing to rebuild.
        if(menu == null)
        {
            return;
        }

        // Clears the existing menu and refills it in place, so its position on the bar stays the
        // same.
        menu.removeAll();

        createExpressionsMenu();
    }

    public static void rebuildPollsMenu()
    {
        // Unlike rebuildExpressionsMenu, there is no null check here, so createMenus must have run
        // first.
        JMenu menu = (JMenu) _menuMap.get("polls");

        menu.removeAll();
        createPollsMenu();
    }

    private static void loadSubExpressionsMenu(JMenu menu)
    {
        // Loads the expression entries on a new ExpressionMenuThread instead of the caller's
        // thread.
        new ExpressionMenuThread(menu).start();
    }

    private static void createBookmarksMenu()
    {
        // The bookmark entries follow the fixed items and are loaded synchronously from a new
        // BookmarkStore.
        JMenu menu = (JMenu) _menuMap.get("bookmarks");

        JMenuItem mi = createMenuItem(menu, MibBrowserUtil.getString("Bookmark this OID"),
                            "bookmark.png");
        mi.addActionListener(new BookmarkOidAction());

        mi = createMenuItem(menu, MibBrowserUtil.getString("Manage Bookmarks"), null);
        mi.addActionListener(new ManageBookmarksAction());

        // This separator is the third fixed entry, which removeSubBookmarkMenu skips along with
        // the two items.
        menu.addSeparator();

        loadSubBookmarksMenu(menu, mi);
    }

    private static void loadSubBookmarksMenu(JMenu menu, JMenuItem mi)
    {
        List bookmarks = (new BookmarkStore()).getBookmarks();

        Bookmark current = null;

        JMenuItem menuItem = null;

        for(int i = 0, size = bookmarks.size();i < size; i++)
        {
            current = (Bookmark) bookmarks.get(i);

            // A label is the bookmark name, or for an operation bookmark the name with the
            // operation in parentheses; name cpu and operation walk give cpu (walk). The label
            // then passes through getString.
            if(!current.getIsOperation())
            {
                menuItem = createMenuItem(menu, MibBrowserUtil.getString(current.
                        getBookmarkName()), null);
            }
            else
            {
                menuItem = createMenuItem(menu,
                                          MibBrowserUtil.getString(current.
                        getBookmarkName() + " (" + current.getOperation() + ")"),
                                          null);
            }

            // Each item keeps its Bookmark in a BookmarkItemAction, and createMenuItem has already
            // registered it in _menuItems under its label.
            menuItem.addActionListener(new BookmarkItemAction(current));
        }
    }

    /**
     * Appends one entry at the end of the bookmarks menu, using the same label rule as
     * loadSubBookmarksMenu so that removeSubBookmarkMenu can match it. It changes only the menu.
     */
    public static void addSubBookmarksMenu(Bookmark bookmark)
    {
        JMenu menu = (JMenu) _menuMap.get("bookmarks");

        JMenuItem menuItem = null;

        if(bookmark.getIsOperation())
        {
            menuItem = createMenuItem(menu,
                                      MibBrowserUtil.getString(bookmark.
                    getBookmarkName() + " (" + bookmark.getOperation() + ")"),
                                      null);
        }
        else
        {
            menuItem = createMenuItem(menu, MibBrowserUtil.getString(bookmark.
                    getBookmarkName()), null);
        }

        menuItem.addActionListener(new BookmarkItemAction(bookmark));
    }

    /**
     * Removes the first entry whose text equals the bookmark's label and stops, so any later
     * duplicates stay. Labels are compared untranslated, so an entry is found only when getString
     * returned its label unchanged, and Objects.equals tolerates a null text or name.
     */
    public static void removeSubBookmarkMenu(Bookmark bookmark)
    {
        JMenu menu = (JMenu) _menuMap.get("bookmarks");

        // the first three entries are the fixed items and the separator
        for(int i = 3, count = menu.getItemCount(); i < count; i++)
        {
            JMenuItem menuItem = menu.getItem(i);

            if(bookmark.getIsOperation())
            {
                if(menuItem.getText().equals(bookmark.getBookmarkName()
                        + " (" + bookmark.getOperation() + ")"))
                {
                    menu.remove(menuItem);
                    // Returning right after the removal keeps the count taken before the loop from
                    // running past the shortened menu.
                    return;
                }
            }
            else if(Objects.equals(menuItem.getText(), bookmark.getBookmarkName()))
            {
                menu.remove(menuItem);
                return;
            }
        }
    }

    private static void createHelpMenu()
    {
        // User Guide is always added. License items appear only for paid professional builds and
        // the trial item only when Logger2.IS_EVAL, and the support item closes the menu.
        JMenu menu = (JMenu) _menuMap.get("help");
        JMenuItem mi = null;

        mi = createMenuItem(menu, MibBrowserUtil.getString("User Guide"),
                            "help.gif");
        mi.addActionListener(_helpAction);

        final boolean isPaidProf = (MainFrame.isPaidProf());
        if(isPaidProf)
        {
            mi = createMenuItem(menu, MibBrowserUtil.getString(
                    "Request License File"), null);
            mi.addActionListener(new RequestLicenseAction());
            mi = createMenuItem(menu, MibBrowserUtil.getString(
                    "Apply License File"), null);
            // LicenseStore itself serves as the listener for Apply License File.
            mi.addActionListener(new LicenseStore());
            mi = createMenuItem(menu, MibBrowserUtil.getString(
                    "Revoke License File"), null);
            mi.addActionListener(new RevokeLicenseAction());
        }

        final boolean isEval = Logger2.IS_EVAL;
        if(isEval)
        {
            mi = createMenuItem(menu, "Request Trial Extension", null);
            mi.addActionListener(new RequestTrialAction());
        }

        menu.addSeparator();
        menu.add(new SupportMenuItem(MainFrame.getFrame()));
    }

    static void showTrialExtensionDialog()
    {
        // Shows the trial extension phrase in a read-only, word-wrapped text area with a Copy
        // button; a null or empty phrase gets a warning instead.
        final String phrase = TrialDigest.getInstance().getPhrase();
        if(phrase == null || phrase.length() == 0)
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Cannot generate the trial extension phrase on this computer.\n"
                + "Please email support@vendor.example for assistance.",
                "Request Trial Extension", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Four rows by 58 columns set the preferred size of the area inside its scroll pane.
        final JTextArea textArea = new JTextArea(phrase, 4, 58);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // Putting the caret at 0 keeps the view scrolled to the start of the phrase.
        textArea.setCaretPosition(0);

        final JPanel message = new JPanel(new BorderLayout(0, 8));
        message.add(new JLabel("Email this phrase to support@vendor.example to request a trial extension."), BorderLayout.NORTH);
        message.add(new JScrollPane(textArea), BorderLayout.CENTER);

        final JButton copy = new JButton("Copy");
        // CopyPhraseAction is given the text area itself.
        copy.addActionListener(new CopyPhraseAction(textArea));
        final JPanel buttonPanel = new JPanel();
        buttonPanel.add(copy);
        message.add(buttonPanel, BorderLayout.SOUTH);

        JOptionPane.showMessageDialog(MainFrame.getFrame(), message, "Request Trial Extension", JOptionPane.INFORMATION_MESSAGE);
    }

    public static JMenuItem createMenuItem(JMenu menu, String s)
    {
        // Translates s and adds the item, without registering it in _menuItems.
        return menu.add(createMenuItem(s));
    }

    public static JMenuItem createMenuItem(String s)
    {
        final String translatedS = MibBrowserUtil.getString(s);
        return new JMenuItem(translatedS);
    }

    public static void setMenuItemEnabled(String s, boolean value)
    {
        // Looks up the item registered under s by the three-argument createMenuItem, and an
        // unknown key is ignored. When several items were created with the same text, only the
        // last one is stored.
        JMenuItem mi = (JMenuItem) _menuItems.get(s);

        if(mi == null)
        {
            return;
        }

        mi.setEnabled(value);
    }

    /**
     * Text-to-item registry filled by createMenuItem(JMenu, String, String). The key is the text
     * exactly as passed in, already translated where the caller translated it.
     */
    private static Hashtable _menuItems = new Hashtable();

    public static JMenuItem createMenuItem(JMenu menu, String s, String imgFile)
    {
        // Adds the item to menu and records it in _menuItems, replacing any earlier item stored
        // under the same text.
        JMenuItem mi = menu.add(createMenuItem(s, imgFile));
        _menuItems.put(s, mi);

        return mi;
    }

    public static final String URL = "http://vendor.example/browser/help.shtml";

    public static JMenuItem createMenuItem(String s, String imgFile)
    {
        // The text is used as given, with no translation, which is why callers pass
        // MibBrowserUtil.getString results when they want translated labels.
        return new JMenuItem(s);
    }

    static void showOptionsDialog()
    {
        showOptionsDialog(false);
    }

    public static void showSecurityOptionsDialog()
    {
        showOptionsDialog(true);
    }

    private static void showOptionsDialog(boolean onSecurity)
    {
        // Opens the options dialog at 900 by 850, first calling prepareSecurity when onSecurity is
        // true.
        SecurityOwner configPane = new SecurityOwner(MainFrame.getFrame(), true);
        
        if(onSecurity)
        {
            configPane.prepareSecurity();
        }

        configPane.setSize(new Dimension(900, 850));
        Frame f = MainFrame.getFrame();

        // Centered on the main frame, or on the screen when there is no frame.
        if(f != null)
        {
            SwingUtils.centerOnFrame(f, configPane);
        }
        else
        {
            SwingUtils.centerOnScreen(configPane);
        }

        configPane.setVisible(true);
    }

    static void showManageBookmarksDialog()
    {
        // Reads the bookmarks fresh from a new BookmarkStore each time the dialog opens.
        List bookmarks = (new BookmarkStore()).getBookmarks();

        BookmarkManagerDialog dlg = new BookmarkManagerDialog(MainFrame.getFrame(), MibBrowserUtil.getString(
                " Manage Bookmarks" ), bookmarks, MainFrame.isDialog());

        SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
        dlg.setVisible(true);
    }

    static void showBookmarksDialog()
    {
      	BookmarkDialog dlg = new BookmarkDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Bookmark OID"), MainFrame.isDialog());
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
        dlg.setVisible(true);
    }

    public static void showTrapReceiver()
    {
        try
        {
            CloseableTabbedPane tabbedPane = MibBrowserMain.getMainTabbedPane();
            AlarmPanel panel = AlarmPanel.getInstance(MainFrame.getFrame());

            // A null parent means the shared panel is not in the tabbed pane, so it is added,
            // selected and the trap receiver started. Otherwise the tab is only selected, so the
            // receiver starts only on calls that add the tab; any exception is logged.
            if(panel.getParent() == null)
            {
                tabbedPane.addTab(panel.getTitle(), panel,
		        panel.getCloseListener());
                tabbedPane.setSelectedComponent(panel);
                AlarmPanel.startTrapReceiver();
            }
            else
            {
                tabbedPane.setSelectedComponent(panel);
            }
        }
        catch(Exception e2)
        {
            Logger2.error(e2);
        }
    }

    public static void addTrap(TrapEvent e)
    {
        // Forwards to AlarmPanel's static addTrap, so callers need no panel reference.
        AlarmPanel.addTrap(e);
    }
}
