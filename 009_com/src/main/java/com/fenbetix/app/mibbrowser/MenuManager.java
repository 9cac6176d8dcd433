/*
 * Builds the browser's menu bar, the operation items shared by the Operations menu and the popups,
 * and the actions those items lead to, such as opening tabs for each agent. createMenus registers
 * each top-level JMenu in _menuMap under a fixed key and then calls the create*Menu methods, which
 * fetch their menu back from that map, so registration has to come first. Items added through
 * createMenuItem(JMenu, String, String) are also recorded in _menuItems by label, so
 * setMenuItemEnabled can toggle them later. Tab-opening methods such as doPortView and
 * manageSnmpV3User loop over the agents from the address combo and add one tab per agent to the
 * main tabbed pane. Static flags such as _isResultTable and _isBookmark record where the current
 * operation came from, and whichever builder or setter ran last decides their value.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.monitor.AddWatchItemFromOidAction;
import com.fenbetix.app.mibbrowser.monitor.WatchPanel;
import com.fenbetix.app.mibbrowser.execconfig.CommandBrowserPanel;
import com.fenbetix.app.mibbrowser.chart.PortMonitorPanel;
import com.fenbetix.app.mibbrowser.chart.CiscoSnapshotPanel;
import com.fenbetix.app.mibbrowser.hostinfo.DeviceSnapshotPanel;
import com.fenbetix.app.mibbrowser.vacm.VacmPanel;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.BrowserLauncher2;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.server.diagnostics.WebConfig;
import com.valnedor.VerticalLabel;
import com.priledor.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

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
 * Manages creation of menus.
 */
public class MenuManager
{
    
    //hashtable of different menus that can be edited and manipulated
    private static Hashtable _menuMap = new Hashtable();

    //help action
    private static HelpAction _helpAction = new HelpAction();    
    
    /**
     * Property keys passed to MibBrowserUtil.show to decide whether the matching Tools menu
     * entries are added; SHOW_CONFIG and SHOW_LOG_WIN each also add a separator before their item.
     */
    public static final String SHOW_TRAP_RECEIVER = "browser.showTrapReceiver";
    public static final String SHOW_TRAP_SENDER = "browser.showTrapSender";
    public static final String SHOW_CONFIG = "browser.showConfig";
    public static final String SHOW_LOG_WIN = "browser.showLogWin";                        
    public static final String SHOW_DISCOVERY = "browser.showDiscovery";
    
    public static final String NO = "no";
    public static final String YES = "yes";
    
    //whether operation comes from result table
    static boolean _isResultTable;

    //whether operation comes from bookmark
    private static boolean _isBookmark;    
    
    static MibNode _selectedTrapNode;
    
    /**
     * Stores the node in the package-visible _selectedTrapNode as given, with no check, so null is
     * accepted.
     */
    public static void setSelectedTrapNode(MibNode node)
    {
       _selectedTrapNode = node;    
    }

    //the tools menu
    private static JMenu _toolsMenu;    

    //the recent scripts
    private static JMenu _recentScripts;        
    
    //current expressions in the expressions menu
    static List<MibExpression> _currentExpressions;
    
    //current polls in the polls menu
    static List<PollingGroup> _currentPolls;

    public static final int MAX_BOOKMARK_NUM = 15;
    
    /**
     * Builds a new JMenuBar. Each top-level menu is added in display order and registered in
     * _menuMap before any filling starts, because every create*Menu method fetches its menu from
     * the map by key and would get null otherwise.
     */
    public static JMenuBar createMenus()
    {   

        JMenuBar mb = new JMenuBar();
        // A plain client property on the bar; it only has an effect under a look and feel that
        // reads this key.
        mb.putClientProperty("jgoodies.headerStyle", Boolean.TRUE); //$NON-NLS-1$
    
        JMenu m = mb.add(new JMenu(MibBrowserUtil.getString("File")));
        _menuMap.put("file", m); //$NON-NLS-1$
        
        m = mb.add(new JMenu(MibBrowserUtil.getString("Edit")));
        _menuMap.put("edit", m); //$NON-NLS-1$
        
        m = mb.add(new JMenu(MibBrowserUtil.getString("Operations")));
        _menuMap.put("operation", m); //$NON-NLS-1$
        
        m = mb.add(new JMenu(MibBrowserUtil.getString("Tools")));
        _menuMap.put("tools", m); //$NON-NLS-1$
        
        m = mb.add(new JMenu(MibBrowserUtil.getString("Bookmarks")));
        _menuMap.put("bookmarks", m); //$NON-NLS-1$
        
        m = mb.add(new JMenu(MibBrowserUtil.getString("Polls")));
        _menuMap.put("polls", m); //$NON-NLS-1$
    
        m = mb.add(new JMenu(MibBrowserUtil.getString("Expressions")));
        _menuMap.put("expressions", m); //$NON-NLS-1$
        
        // The Help menu is optional, and its "help" key is registered only when
        // MainFrame.hasHelpMenu() is true.
        boolean mayCreateHelpMenu = MainFrame.hasHelpMenu();

        if (mayCreateHelpMenu)
        {
            m = mb.add(new JMenu(MibBrowserUtil.getString("Help")));
            _menuMap.put("help", m); //$NON-NLS-1$
        }

        // Operations is filled first and the rest follow. createToolsMenu must run before anything
        // calls createRecentScriptsMenu, because that method appends to _toolsMenu, which is set
        // inside createToolsMenu.
        createOperationMenu();
        createFileMenu();
        createEditMenu();
        createToolsMenu();
        createBookmarksMenu();
        createPollsMenu();
        createExpressionsMenu();
        // createHelpMenu runs only under this check, because it fetches the "help" menu from
        // _menuMap and that key exists only if the menu was registered above.
        mayCreateHelpMenu = MainFrame.hasHelpMenu();        
        
        
        if (mayCreateHelpMenu)
            createHelpMenu();
       
        return mb;
    }

    /**
     * Creates popup menus to be displayed on MibTree node and selected JList rows.
     */
    public static void createTreeNodePopupMenu(JComponent popupMenu, boolean isResultTable, MibNode node)
    {
        // Records the popup's origin in the shared flag before any item is built. Every later call
        // here, createOperationsMenuItems and setIsResultTableMenu all overwrite the same flag.
        _isResultTable = isResultTable;

        // for JDK 1.4
        if (MibBrowserMain.isJDK14())
        {
            //Detail Graph Item
            JMenuItem mi = createMenuItem(ViewType.GRAPH);  
            // Every shortcut uses Ctrl, or the Command key (META_DOWN_MASK) on macOS as flagged by
            // MainFrame.IS_MAC; this graph item gets Ctrl/Cmd+R.
            int menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
            menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,menuKeyMask));
            mi.addActionListener(new GraphAction());
            popupMenu.add(mi);
            // The separator keeps the graph item apart from the SNMP operation items that follow.
            popupMenu.add(new JSeparator());
        }

        //Get Item
        if (node.isScalarNode())
        {
            // Get and Set are offered only for scalar nodes. Apart from the graph item, a
            // non-scalar node shows only GetNext, GetBulk, GetSubtree, Walk, Add Watch and Table
            // View.
            JMenuItem mi = createMenuItem(ViewType.GET);   
            int menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
            menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,menuKeyMask));
            mi.addActionListener(new GetAction());
            popupMenu.add(mi);
        }
        
        // GetNext Item
        JMenuItem mi = createMenuItem(ViewType.GETNEXT);    
        int menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
        // Ctrl/Cmd+N. The remaining items use B, E, S, W, D and T, the same letters
        // createOperationsMenuItems assigns to the same operations.
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,menuKeyMask));
        mi.addActionListener(new GetNextToolbarAction());
        popupMenu.add(mi);
        
        //GetBulk Item
        JMenuItem getBulkMi = createMenuItem(ViewType.GETBULK);    
        menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
        getBulkMi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,menuKeyMask));
        getBulkMi.addActionListener(new GetBulkToolbarAction());
        popupMenu.add(getBulkMi);           
        
        // GetSubtree Item
        JMenuItem getSubtreeMi = createMenuItem(ViewType.GETSUBTREE);           
        menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
        getSubtreeMi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,menuKeyMask));
        getSubtreeMi.addActionListener(new GetSubtreeAction());
        popupMenu.add(getSubtreeMi);       
        
        //Set Item
        if (node.isScalarNode())
        {
            mi = createMenuItem(ViewType.SET);           
            menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
            menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;                
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,menuKeyMask));
            mi.addActionListener(new SetActionListener());
            popupMenu.add(mi);
        }
        
        //Walk Item
        mi = createMenuItem(ViewType.WALK);           
        menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;            
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,menuKeyMask));
        mi.addActionListener(new WalkActionListener());
        popupMenu.add(mi);

        // Add Watch Item
        mi = createMenuItem(ViewType.ADD_WATCH);
        // Passes false here, while createOperationsMenuItems passes true when it builds the
        // result-table Add Watch item.
        mi.addActionListener(new AddWatchItemFromOidAction(false));
        menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;            
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,menuKeyMask));       
        popupMenu.add(mi);


        // Add table view Item   
        mi = createMenuItem(ViewType.TABLEVIEW);           
        menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,menuKeyMask));
        mi.addActionListener(new TableViewActionListener());
        // The table view item starts disabled. Unlike the copy built in createOperationsMenuItems,
        // this one is not put into the MibBrowserMain.getListTableViewItem() list.
        mi.setEnabled(false);
        popupMenu.add(mi);
     
       
    }

    /**
     * Opens a port-monitor tab for each agent selected in the address combo, selecting each new
     * tab in turn, so the last agent's tab ends up in front. A failure for one agent produces an
     * error tab for that agent, and the loop then moves on to the next.
     */
    public static void doPortView()
    {
        MainTabbedPane mtb = MibBrowserMain.getMainTabbedPane();

        AgentProperties[] agentProperties = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());

        for (int i = 0; i < agentProperties.length; i++)
        {
            AgentProperties ap = agentProperties[i];
            try
            {
                // The tab title is the agent IP, a spaced hyphen, and the localized Port View
                // title.
                PortMonitorPanel portPanel = new PortMonitorPanel(ap, null);
            
                mtb.addTab(ap.getIpAddress() + " - " + 
                            MibBrowserUtil.getString("PortViewTitle","Port View"), 
                            portPanel, portPanel.getCloseListener());
                mtb.setSelectedComponent(portPanel);
            }
            catch (Exception e)
            {              
                // Picks the message by exception type: SnmpException is reported as a timeout,
                // IOException as operation not permitted, and anything else as no data available.
                // For example, an IOException thrown while building the panel yields the
                // OperationNotPermitted string.
                String s;
                
                if (e instanceof SnmpException)
                {               
                    s = MibBrowserUtil.getString("TimeoutError", 
                                                 "Time out occurred."); //$NON-NLS-1$
                }
                else if (e instanceof IOException)
                {               
                    s = MibBrowserUtil.getString("OperationNotPermitted",                                                     
                                                 "Operation not permitted. "); //$NON-NLS-1$
                }
                else
                {
                    s = MibBrowserUtil.getString("NoDataAvailable", 
                                                 MibBrowserUtil.NO_DATA_AVAILABLE);
                }
                                
                try
                {
                    // A null array element gets an error tab with only the Port View title. Error
                    // tabs are added without a close listener and are not made the selected tab.
                    if (ap != null)
                        mtb.addTab(ap.getIpAddress() + " - " + 
                                   MibBrowserUtil.getString("PortViewTitle",                                                             
                                                            "Port View"), 
                                   getErrorMessagePanel(s));
                    else
                        mtb.addTab(MibBrowserUtil.getString("PortViewTitle",                                                             
                                                            "Port View"), 
                                   getErrorMessagePanel(s));
                }
                catch (Exception ex)           
                {
                    throw ex;
                }
            }
        }
    }

    /**
     * Opens a USM/VACM management tab for each selected agent, after making sure the MIB layer
     * knows usmUserTable. A missing usm.mib file stops the method with an error dialog before any
     * tab opens; a failed load is only logged, and the tabs still open.
     */
    static void manageSnmpV3User()
    {
         // This name is used only to probe the loaded MIB tree; a null from lookupOID triggers
         // loading the USM MIB file.
         String name = "usmUserTable"; //to get MibNode from local MIB tree

         //loading snmp-user-based-sm-mib if not loaded yet
         if (MibFacade.lookupOID(name) == null)
         {
             // The path is the application home directory plus mibs/usm.mib. Existence is checked
             // first, so a missing file produces a dialog rather than a load exception.
             String mibFile = MibBrowserUtil.getAppHomeDirectory() + 
                              File.separator + "mibs/usm.mib"; //$NON-NLS-1$
             File f = new File(mibFile);

             if (!f.exists())
             {
                 JOptionPane.showMessageDialog(MainFrame.getFrame(), 
                                                MibBrowserUtil.getString("SNMP-USER-BASED-SM-MIB must be loaded first"),
                                                "Error", 
                                                JOptionPane.ERROR_MESSAGE);

                 return;
             }

             try //if mibFile exists
             {
                 MibFacade.loadMib(mibFile);
             }
             catch (Exception e)
             {
                 Logger2.error("Can't load USM mib"); //$NON-NLS-1$
             }
         }

         MainTabbedPane mtb = MibBrowserMain.getMainTabbedPane();

         AgentProperties[] agentProperties = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());


         for (int i = 0; i < agentProperties.length; i++)
         {
             AgentProperties ap = agentProperties[i];
             // Each agent gets its own session, built from the global config and that agent's
             // properties. Unlike manageNetSnmpExtend, this method does not look for a tab that is
             // already open, so repeating the command opens another tab.
             SnmpSession session = TableLookup.createSnmpSession(MainFrame.getConfig(),
                                                                 ap);
             VacmPanel panel = new VacmPanel(session, 
                                                             MainFrame.getFrame(),
                                                             ap);

             mtb.addTab(panel.getTitle(), panel, panel.getCloseListener());
             mtb.setSelectedComponent(panel);
         }
         
    }

    /**
     * Opens or reselects a command-browser tab for each selected agent. Before creating anything,
     * it scans every tab for a CommandBrowserPanel whose matches(ap) is true, and a match is only
     * selected, so this method opens at most one such tab per agent.
     */
    static void manageNetSnmpExtend()
    {
        MainTabbedPane mtb = MibBrowserMain.getMainTabbedPane();

        AgentProperties[] agentProperties = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());

        for (int i = 0; i < agentProperties.length; i++)
        {
            AgentProperties ap = agentProperties[i];

            //check to see if the net-snmp extend config panel of this agent is already opened
            CommandBrowserPanel panelToSelect = null;

            // A linear scan over all tabs; the break stops at the first match, so if two panels
            // matched, the earlier tab wins.
            for (int j = 0; j < mtb.getTabCount(); j++)
            {
                Component comp = mtb.getComponentAt(j);

                if (comp instanceof CommandBrowserPanel)
                {
                    CommandBrowserPanel cbPanel = (CommandBrowserPanel)comp;

                    if (cbPanel.matches(ap))
                    {
                        panelToSelect = cbPanel;
                        break;
                    }
                }
            }

            // A session is created only for a new panel; an existing panel is just selected.
            if (panelToSelect == null)
            {
                SnmpSession session = TableLookup.createSnmpSession(MainFrame.getConfig(),
                                                                    ap);
                CommandBrowserPanel panel = 
                    new CommandBrowserPanel(session, 
                                            MainFrame.getFrame(), ap);

                mtb.addTab(panel.getTitle(), panel, panel.getCloseListener());
                mtb.setSelectedComponent(panel);
            }
            else
            {
                mtb.setSelectedComponent(panelToSelect);                                                                    
            }
        }
    }

    /**
     * Opens a device snapshot tab for each selected agent, titled with the agent IP, a hyphen and
     * the localized Snapshot label.
     */
    public static void doSnapshot()
    {

        MainTabbedPane mtb = MibBrowserMain.getMainTabbedPane();

        AgentProperties[] agentProperties = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());
        
        for (int i = 0; i < agentProperties.length; i++)
        {
            AgentProperties ap = agentProperties[i]; 
            // The translation does not depend on ap, so it either fails on the first pass or
            // never. When it returns null, the method shows DeviceSnapshotPanel.LOADMIB_MSG and
            // returns, and no agent gets a tab.
            String oid = MibFacade.translateOID(".1.3.6.1.2.1.25", false); //$NON-NLS-1$
            
            if (oid == null)
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), DeviceSnapshotPanel.LOADMIB_MSG); //$NON-NLS-1$
                return;
            }
            
        	// Errors while building the panel or adding the tab are logged and reported in a
        	// dialog for each failing agent, and the loop continues with the next agent.
        	try
        	{
                       
                
                DeviceSnapshotPanel hostInfoPanel = new DeviceSnapshotPanel(ap);
                
        		mtb.addTab(ap.getIpAddress() + "-" + 
                           MibBrowserUtil.getString("Snapshot"), hostInfoPanel, 
                           hostInfoPanel.getCloseListener()); //$NON-NLS-1$
        		mtb.setSelectedComponent(hostInfoPanel);   
        	}
        	catch (Exception e)
        	{
        		Logger2.error(e);
        		JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Not enough data to create snapshot"));
        	}
        }        

    }

    /**
     * Same loop over agents as doSnapshot, but with a different snapshot panel and no OID check
     * first. A failure is only logged, so the user sees no dialog and that agent simply gets no
     * tab.
     */
    public static void doCiscoDeviceSnapshot()
    {
        MainTabbedPane mtb = MibBrowserMain.getMainTabbedPane();

        AgentProperties[] agentProperties = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());
        
        for (int i = 0; i < agentProperties.length; i++)
        {
            AgentProperties ap = agentProperties[i]; 
            
            try
            {
                CiscoSnapshotPanel hostInfoPanel = new CiscoSnapshotPanel(ap);
                mtb.addTab(ap.getIpAddress() + "-" + 
                           MibBrowserUtil.getString("Cisco Device Snapshot"), 
                           hostInfoPanel, hostInfoPanel.getCloseListener());
                mtb.setSelectedComponent(hostInfoPanel);            
            }
            catch (Exception e)
            {                
                Logger2.error(e);     
            }
        }        
    }
    
    /**
     * Builds the operation items as a list of JMenuItem and JSeparator entries. isResultTable
     * drops GetSubtree and Table View and adds Add Watch; isSeperator keeps only the entries that
     * are added regardless of it. Without the graph item, (false, false) yields seven entries:
     * Get, GetNext, GetBulk, GetSubtree, Set, Walk and Table View. (true, false) yields six: Get,
     * GetNext, GetBulk, Set, Walk and Add Watch.
     */
    public static ArrayList createOperationsMenuItems(boolean isResultTable, 
                                                      boolean isSeperator)
    {
        // Writes the shared origin flag, replacing whatever createTreeNodePopupMenu or
        // setIsResultTableMenu stored before.
        _isResultTable = isResultTable;
        
        ArrayList items = new ArrayList();     
        
        // for JDK 1.4
        if (MibBrowserMain.isJDK14())
        {
            //Detail Graph Item
            JMenuItem mi = createMenuItem(ViewType.GRAPH);
            int menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
            menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,menuKeyMask));
            mi.addActionListener(new GraphActionListener());
            items.add(mi);
            // A JSeparator is not a JMenuItem, which is how createOperationMenu tells it apart and
            // turns it into a menu separator.
            items.add(new JSeparator());
        }

        // Get Item
        JMenuItem mi = createMenuItem(ViewType.GET);    
        int menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,menuKeyMask));
        mi.addActionListener(new GetAction2());
        // With isSeperator true, the item is still built and given a listener, but it is left out
        // of the list.
        if (!isSeperator)
            items.add(mi);
       
        //GetNext Item
        mi = createMenuItem(ViewType.GETNEXT);    
        menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,menuKeyMask));
        mi.addActionListener(new GetNextMenuAction());
        if (!isSeperator)
            items.add(mi);

        //GetBulk Item
        mi = createMenuItem(ViewType.GETBULK);    
        menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,menuKeyMask));
        mi.addActionListener(new GetBulkMenuAction());
        if (!isSeperator)
            items.add(mi);        
        
        //GetSubtree Item
        mi = createMenuItem(ViewType.GETSUBTREE);    
        menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,menuKeyMask));
        mi.addActionListener(new GetSubtreeAction2());
        // GetSubtree is left out of result-table lists as well as separator-only lists.
        if (!isResultTable && !isSeperator)
            items.add(mi);       
        
        //Set Item
        mi = createMenuItem(ViewType.SET);
        menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,menuKeyMask));
        mi.addActionListener(new SetAction());
        if (!isSeperator)
            items.add(mi);        
       
        //Walk Item
        mi = createMenuItem(ViewType.WALK);    
        menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,menuKeyMask));
        mi.addActionListener(new WalkAction());
        if (!isSeperator)
            items.add(mi);   
        
        // Add Watch is added whenever isResultTable is true, even in separator-only mode, and its
        // action gets true.
        if (isResultTable)
        {
            // Add Watch Item
            mi = createMenuItem(ViewType.ADD_WATCH);
            mi.addActionListener(new AddWatchItemFromOidAction(true));
            menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
            menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;            
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,menuKeyMask));                    
            items.add(mi);    
        }
        
        //Table view Item
        mi = createMenuItem(ViewType.TABLEVIEW);    
        menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,menuKeyMask));
        mi.addActionListener(new TableViewAction());
        mi.setEnabled(false);
        // The item goes into the table-view list before the early return below, so each call hands
        // a new item to that list even when the item itself is not returned.
        MibBrowserMain.getListTableViewItem().add(mi);
        // Result-table lists stop here, so they never contain the table view item.
        if (isResultTable)
            return items;
        if (!isResultTable && !isSeperator)
            items.add(mi);  

        return items;
    }
    
    /**
     * Wraps the message in a large colored HTML heading, indented by four non-breaking spaces, on
     * an anti-aliased VerticalLabel. The label sits at the top of a BorderLayout panel, so it
     * keeps its preferred height instead of stretching to fill the tab.
     */
    private static JPanel getErrorMessagePanel(String s)
    {
        VerticalLabel b = new VerticalLabel("<HTML><H1><FONT COLOR=\"#800000\">" + //$NON-NLS-1$ 
                                    "&nbsp;&nbsp;&nbsp;&nbsp;" + s + //$NON-NLS-1$
                                    "</FONT></H1>"); //$NON-NLS-1$
        
        b.setAntiAlias(true);
        
        JPanel errorPanel = new JPanel(new BorderLayout());
        errorPanel.add(b, BorderLayout.NORTH);
        return errorPanel;
    }    
    
    /**
    * Returns whether an operation is originated from the results table.
     
    */
    public static boolean isResultTableMenu() 
    {
        return _isResultTable;
    }
    
    
    /** 
     * Sets whether an operation is originated from the results table.
     */
    public static void setIsResultTableMenu(boolean isResultTable)
    {
        // Any explicit change of origin also clears the bookmark flag, so setIsBookmark(true) has
        // to come after this call when both apply.
        _isBookmark = false;
        _isResultTable = isResultTable;       
        
        // Switching to an origin other than the result table also clears the result-table section
        // of the main window.
        if (!isResultTable)
        {
            MibBrowserMain.clearResultTableSection();
        }            
    }   
    
    /**
     * Returns whether an operation is originated from bookmark.
     */
    public static boolean isBookmark() 
    {
        return _isBookmark;
    }
    
    
    /** 
     * Sets whether an operation is originated from bookmark.
     */
    public static void setIsBookmark(boolean isBookmark)
    {
        _isBookmark = isBookmark;
    } 

    
    /**
     * Fills the Operations menu from createOperationsMenuItems(false, false) and turns each entry
     * that is not a JMenuItem into a separator. It then appends a separator and a Stop item bound
     * to Ctrl/Cmd+P.
     */
    private static void createOperationMenu()
    {
        JMenu operation = (JMenu) _menuMap.get("operation"); //$NON-NLS-1$

        ArrayList items = createOperationsMenuItems(false, false);

        // n is read once; the list does not change during the loop.
        for (int j = 0, n = items.size (); j < n; j++)
        {
            Object item = items.get(j);

            if (!(item instanceof JMenuItem))
                operation.addSeparator ();
            else
                operation.add((JMenuItem)items.get (j));
        }
        operation.addSeparator ();

        //Stop Menu Item
        JMenuItem mi = createMenuItem(operation, MibBrowserUtil.getString("Stop"), "stop.png"); //$NON-NLS-1$ //$NON-NLS-2$
        int menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,menuKeyMask));
        mi.addActionListener(new StopOperationMenuAction());
        // createMenuItem has already added this item, and a Swing component has only one parent,
        // so adding it again moves it rather than duplicating it; it stays last in the menu.
        operation.add(mi);
    }

    /**
     * Builds the File menu in three groups split by separators: MIB loading and modules, then the
     * server-address hook, graph data and session files, then Exit.
     */
    private static void createFileMenu()
    {
        JMenu m = (JMenu) _menuMap.get("file"); //$NON-NLS-1$
        
        // On macOS the Load MIBs item is created with no icon name; elsewhere open.png is passed.
        // Its shortcut is Ctrl/Cmd+L.
        JMenuItem mi = createMenuItem(m, MibBrowserUtil.getString("Load MIBs"), 
                                  MainFrame.IS_MAC ? null : "open.png"); //$NON-NLS-1$
        
        int menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,menuKeyMask));
        mi.addActionListener(new LoadMibAction());       

        createMenuItem(m, MibBrowserUtil.getString("UnLoad MIBs"), null).addActionListener(new ShowUnloadMibDialogAction()); //$NON-NLS-1$
        
        // This label is passed untranslated, so its key in _menuItems is the literal text MIB
        // Modules.
        createMenuItem(m, "MIB Modules", null).addActionListener(new ShowMibModulesAction()); //$NON-NLS-1$
        
        m.addSeparator(); //---------------------------------

        addServerAddressMenu(m);

        createMenuItem(m, MibBrowserUtil.getString("Open Graph Data"), null).addActionListener(new OpenFileAction()); //$NON-NLS-1$

        createMenuItem(m, MibBrowserUtil.getString("Open Session"), null).addActionListener(new OpenSessionAction()); //$NON-NLS-1$
        createMenuItem(m, MibBrowserUtil.getString("Save Session"), null).addActionListener(new SaveSessionAction()); //$NON-NLS-1$            

        m.addSeparator(); //---------------------------------

        createMenuItem(m, MibBrowserUtil.getString("Exit"), null).addActionListener(new ExitAction()); //$NON-NLS-1$
    }

    /**
     * Starts server.sh from the application home directory as a separate process through
     * Runtime.exec. The method returns at once without waiting for the process, and an IOException
     * from the launch is logged, not shown.
     */
    public static void startLocalServer()
    {
        String serverShellCommand = MibBrowserUtil.getAppHomeDirectory() + "server.sh"; //$NON-NLS-1$
        try
        {
            Logger2.info("To start server"); //$NON-NLS-1$
            Runtime.getRuntime().exec(new String[]{serverShellCommand});
        }
        catch (IOException e)
        {
            Logger2.error(e);
        }
    }
    
    public static void addServerAddressMenu(JMenu m)
    {

    }

    /**
     * Builds the web client URL from configuration and opens it in the system browser. Any
     * exception along the way is logged and reported in an error dialog, so the caller never sees
     * it.
     */
    private static void openWebClient()
    {
        try
        {
            WebConfig config = new WebConfig();
            // Check that the web client is enabled. 
            if (!config.isEnabled())
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "The Enterprise web client is disabled.", 
                    "Open Web Client", JOptionPane.INFORMATION_MESSAGE);
                    return;
            }
            // The main config's server IP takes priority; the WebConfig bind address is used only
            // when that IP is null or blank. If both are null, trim throws and the catch below
            // reports it.
            String bindAddress = MainFrame.getConfig().getServerIP();
            if(bindAddress == null || bindAddress.trim().length() == 0) {
            	bindAddress = config.getBindAddress();
            }
            bindAddress = bindAddress.trim();
            if(bindAddress.equals("0.0.0.0") || bindAddress.equals("::")) {
            	bindAddress = "127.0.0.1";
            }
            // Any colon is taken to mean IPv6. The address is then wrapped in brackets unless it
            // already starts or ends with one, as URLs require for IPv6 hosts; for example, ::1
            // becomes [::1] before the port is appended.
            boolean isIPv6Address = bindAddress.indexOf(':') >= 0;
            if(isIPv6Address && !bindAddress.startsWith("[") && !bindAddress.endsWith("]")) {
            	bindAddress = "[" + bindAddress + "]";
            }
            // The scheme follows the TLS flag, the port comes from WebConfig, and the URL ends
            // with a slash.
            boolean tls = config.isTlsEnabled();
            String url = (tls ? "https://" : "http://") + bindAddress + ":" + config.getPort() + "/";

            BrowserLauncher2.openURL(url);
        }
        catch (Exception ex)
        {
            Logger2.error("Unable to open Enterprise web client", ex);
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                "Unable to open the Enterprise web client.",
                "Open Web Client", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Builds the Edit menu with Find in MIB Tree on Ctrl/Cmd+F, followed by Find in Result Table.
     */
    private static void createEditMenu()
    {
        JMenu edit = (JMenu) _menuMap.get("edit"); //$NON-NLS-1$
        
        //Find in MIB Tree
        JMenuItem mi = createMenuItem(edit, MibBrowserUtil.getString("Find in MIB Tree"), "find.png"); //$NON-NLS-1$ //$NON-NLS-2$
        int menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,menuKeyMask));
        
        mi.addActionListener(new NewBrowserWindowAction());

        createMenuItem(edit, MibBrowserUtil.getString("Find in Result Table"), null).addActionListener(new FindResultAction()); //$NON-NLS-1$
    }

    /**
     * Builds the Tools menu. Several entries depend on show() flags, and the recent-scripts
     * submenu is added only when there are recent files.
     */
    private static void createToolsMenu()
    {
        JMenu m = (JMenu) _menuMap.get("tools"); //$NON-NLS-1$

        // Kept so createRecentScriptsMenu can add the Run Recent submenu later; it has to be set
        // before that method runs.
        _toolsMenu = m;

        // Trap Receiver Menu Item
        if (MibBrowserUtil.show(SHOW_TRAP_RECEIVER))
        {
            JMenuItem mi = createMenuItem(m, MibBrowserUtil.getString("Trap Receiver"), "v1trap.png"); //$NON-NLS-1$ //$NON-NLS-2$            
            int menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
            menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,menuKeyMask));
            
            // Underlines the character at index 5 of the translated label. JMenuItem rejects an
            // index at or past the end of its text, so a translation shorter than six characters
            // would throw here.
            mi.setDisplayedMnemonicIndex(5);
            mi.addActionListener(new ExportDialogAction());
        }

        // Trap Sender Menu Item
        if (MibBrowserUtil.show(SHOW_TRAP_SENDER))
        {
            createMenuItem(m, MibBrowserUtil.getString("Trap Sender"), null).addActionListener(new TrapDialogAction()); //$NON-NLS-1$
        }

        createMenuItem(m, MibBrowserUtil.getString("Ping"), null).addActionListener(new AboutDialogAction());

        createMenuItem(m, MibBrowserUtil.getString("Trace Route"), null).addActionListener(new SnapshotDialogAction()); //$NON-NLS-1$

        m.addSeparator();

        // Same Add Watch label as the popups, but created through the three-argument overload, so
        // the label is used as given and recorded in _menuItems. Ctrl/Cmd+D matches the popup
        // shortcut.
        JMenuItem mi = createMenuItem(m, ViewType.ADD_WATCH, null);
        mi.addActionListener(new AddWatchItemFromOidAction(false));
        int menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,menuKeyMask)); 

        // Labeled with WatchPanel.WATCH_TITLE, the same text openWatchTab uses as the watch tab
        // title; its shortcut is Ctrl/Cmd+O.
        mi = createMenuItem(m, WatchPanel.WATCH_TITLE, "watches.png"); //$NON-NLS-1$
        menuKeyMask = java.awt.event.InputEvent.CTRL_MASK;
        menuKeyMask = MainFrame.IS_MAC ? java.awt.event.InputEvent.META_DOWN_MASK : menuKeyMask;        
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,menuKeyMask));
        mi.addActionListener(new OpenWatchTabAction());

        m.addSeparator();

        // Run Script passes null to ScriptBrowseListener, while each recent-script item passes its
        // own path.
        createMenuItem(m, "Run Script", null).addActionListener(new ScriptBrowseListener(null)); //$NON-NLS-1$

        String[] recentScripts = MibBrowserUtil.getRecentScriptFiles();

        // With no recent files, the submenu is not built now. A later createRecentScriptsMenu call
        // creates it and appends it at the end of this menu instead of after Run Script.
        if (recentScripts.length > 0)
        {
            createRecentScriptsMenu(recentScripts);
        }

        m.addSeparator();

        if (MibBrowserUtil.show(SHOW_DISCOVERY))
        {
            createMenuItem(m, MibBrowserUtil.getString("Network Discovery"), null).addActionListener(new WatchDialogAction()); //$NON-NLS-1$
        }

        createMenuItem(m, MibBrowserUtil.getString("Manage SNMPv3 USM & VACM"), 
                       null).addActionListener(new SnmpV3UserAction());

        createMenuItem(m, MibBrowserUtil.getString("Manage NET-SNMP extend"), 
                       null).addActionListener(new NetSnmpExtendAction());        

        createMenuItem(m, MibBrowserUtil.getString("Compare Devices"), null).addActionListener(new CompareDevicesAction()); //$NON-NLS-1$

        m.addSeparator();
        
       
        // The PORTVIEW and SWITCHPORT labels come from ViewType and are recorded in _menuItems
        // under those strings.
        createMenuItem(m, ViewType.PORTVIEW, null).addActionListener(new PortViewAction()); //$NON-NLS-1$

        createMenuItem(m, ViewType.SWITCHPORT, 
                       "switch.png").addActionListener(new SwitchPortAction()); //$NON-NLS-1$       
        
        m.addSeparator();
        
        createMenuItem(m, MibBrowserUtil.getString("Device Snapshot"), null).addActionListener(new SnapshotAction()); //$NON-NLS-1$
        createMenuItem(m, MibBrowserUtil.getString("Cisco Device Snapshot"), null).addActionListener(new CiscoSnapshotAction()); //$NON-NLS-1$
        
        //Log Window Menu Item, if configured to show
        if (MibBrowserUtil.show(SHOW_LOG_WIN))
        {
            // The Log Window and Options entries each bring their own leading separator, so a
            // hidden entry leaves no empty group behind.
            m.addSeparator(); //-----------------------------------------------------------
            createLogWindowMenuItem(m, MainFrame.getFrame());
        }

        //Options Menu Item, if configured to show

        if (MibBrowserUtil.show(SHOW_CONFIG))
        {
            m.addSeparator(); // -----------------------------------------------------------
            createOptionsMenuItem(m);
        }
    }

    /**
     * On first use, creates the Run Recent submenu and appends it to the Tools menu; later calls
     * empty and refill that same submenu. Each path becomes an item labeled with the path itself,
     * with a ScriptBrowseListener for that path. An empty array leaves an existing submenu empty
     * rather than removing it.
     */
    public static void createRecentScriptsMenu(String[] scriptFiles)
    {
        if (_recentScripts == null)
        {
            _recentScripts = new JMenu("Run Recent");             
            // _toolsMenu is null until createToolsMenu has run, so calling this method earlier
            // fails here with a NullPointerException.
            _toolsMenu.add(_recentScripts);
        }
        else
        {
            // removeAll clears the old items from the submenu, but the _menuItems entries for
            // earlier paths stay in that map.
            _recentScripts.removeAll();
        }

        for (String s : scriptFiles)
        {
            JMenuItem scripMenuItem = createMenuItem(_recentScripts, s, null);
            scripMenuItem.addActionListener(new ScriptBrowseListener(s));
        }
    }

    /**
     * Shows the single WatchPanel instance as a tab and adds it only when indexOfComponent reports
     * it missing. Repeated calls never create a second watch tab, and each call ends with that tab
     * selected.
     */
    public static void openWatchTab()
    {
        MainTabbedPane mtb = MibBrowserMain.getMainTabbedPane();

        WatchPanel watchPanel = WatchPanel.getInstance();

        // test if watch panel is added to tabbedPane
        if (mtb.indexOfComponent(watchPanel) < 0)
        {
            WatchPanel pan = WatchPanel.getInstance();
            mtb.addTab(WatchPanel.WATCH_TITLE, 
                       pan, pan.getCloseListener());
        }

        mtb.setSelectedComponent(WatchPanel.getInstance());
    }

    /**
     * Adds the Options item to the given menu and returns it; it is public, so a menu other than
     * Tools can also host it.
     */
    public static JMenuItem createOptionsMenuItem(JMenu m)
    {
        JMenuItem mi = createMenuItem(m, MibBrowserUtil.getString("Options"), "settings.png"); //$NON-NLS-1$ //$NON-NLS-2$
        mi.addActionListener(new OptionsAction());

        return mi;
    }

    /**
     * Adds a Log Window item whose action receives the frame passed in, then returns the item.
     */
    public static JMenuItem createLogWindowMenuItem(JMenu m, Frame frame)
    {
        JMenuItem mi = createMenuItem(m, MibBrowserUtil.getString("Log Window"), null); //$NON-NLS-1$
        mi.addActionListener(new ValueDialogAction(frame));

        return mi;
    }
   
    /**
     * Builds the fixed Create Poll and Manage Polls items and a separator, then starts filling in
     * the poll entries in the background. The method returns before those entries exist.
     */
    private static void createPollsMenu()
    {
        JMenu polls = (JMenu) _menuMap.get("polls"); //$NON-NLS-1$

        JMenuItem showPollsDialogItem = createMenuItem(polls, "Create Poll", null); //$NON-NLS-1$
        showPollsDialogItem.addActionListener(new ShowPollsDialogAction());

        JMenuItem showManagePollsItem = createMenuItem(polls, "Manage Polls", null); //$NON-NLS-1$
        showManagePollsItem.addActionListener(new ShowManagePollsAction());
        
        polls.addSeparator();
        
        loadPollsMenu(polls);        
    }

    /**
     * Starts a new PollMenuBuilder thread on each call; nothing here waits for it or keeps a
     * reference to it.
     */
    private static void loadPollsMenu(JMenu polls)
    {
        //load poll menu in a separate thread
        new PollMenuBuilder(polls).start();
    }

    /**
     * Same layout as the Polls menu: two fixed items, a separator, then an ExpressionMenuBuilder
     * thread that adds the entries later.
     */
    private static void createExpressionsMenu()
    {
        JMenu expressions = (JMenu) _menuMap.get("expressions"); //$NON-NLS-1$ 

        JMenuItem showExpressionsDialogItem = createMenuItem(expressions, 
                                                             MibBrowserUtil.getString("Create Expression"),
                                                             "bookmark.png"); //$NON-NLS-1$

        showExpressionsDialogItem.addActionListener(new ShowExpressionsDialogAction());

        JMenuItem showManageExpressionsItem = createMenuItem(expressions, 
                                                             MibBrowserUtil.getString("Manage Expressions"), null); //$NON-NLS-1$

        showManageExpressionsItem.addActionListener(new ShowManageExpressionsAction());

        expressions.addSeparator();

        loadSubExpressionsMenu(expressions);
    }

    //recreate whole menu
    public static void rebuildExpressionsMenu()
    {
        // Empties the menu and rebuilds it from scratch, so the fixed items and separator are
        // recreated and a new builder thread fills in the entries.
        JMenu dests = (JMenu) _menuMap.get("expressions"); //$NON-NLS-1$
        dests.removeAll();
        createExpressionsMenu();
    }
    
    //recreate whole menu
    public static void rebuildPollsMenu()
    {
        // Same clear-and-rebuild approach as rebuildExpressionsMenu, with a fresh PollMenuBuilder.
        JMenu polls = (JMenu) _menuMap.get("polls"); //$NON-NLS-1$
        polls.removeAll();
        createPollsMenu();
    }
    
    private static void loadSubExpressionsMenu(JMenu expressions)
    {
        //load expression menu in a separate thread
        new ExpressionMenuBuilder(expressions).start();
    }

    /**
     * Builds the Bookmarks menu on the calling thread: two fixed items, a separator at index 2,
     * then one item per stored bookmark. removeSubBookmarkMenu relies on this layout when it
     * starts its search at index 3.
     */
    private static void createBookmarksMenu()
    {
        JMenu bookmarks = (JMenu) _menuMap.get("bookmarks"); //$NON-NLS-1$

        JMenuItem showBookmarksItem = createMenuItem(bookmarks, 
                                                     MibBrowserUtil.getString("Bookmark this OID"),
                                                     "bookmark.png"); //$NON-NLS-1$

        showBookmarksItem.addActionListener(new ShowBookmarksAction());

        JMenuItem showManageBookmarksItem = createMenuItem(bookmarks, 
                                                           MibBrowserUtil.getString("Manage Bookmarks"), null); //$NON-NLS-1$

        showManageBookmarksItem.addActionListener(new ShowManageBookmarksAction());

        bookmarks.addSeparator();
        loadSubBookmarksMenu(bookmarks, showManageBookmarksItem);
    }

    /**
     * Reads all stored bookmarks from a new BookmarkStore and appends one item for each, in store
     * order. A plain bookmark is labeled with its name, and an operation bookmark is labeled name
     * (operation); for example, a bookmark named ifTable with operation Walk becomes ifTable
     * (Walk). Either label goes through getString.
     */
    private static void loadSubBookmarksMenu(JMenu bookmarks, JMenuItem showManageBookmarksItem)
    {
        BookmarkStore store = new BookmarkStore();

        List bL = store.getBookmarks();

        for (int i = 0, n = bL.size(); i < n; i++)
        {
            JMenuItem mi = null;

            Bookmark bookmark = (Bookmark) bL.get(i);

            if (!bookmark.getIsOperation())
            {
                mi = createMenuItem(bookmarks, MibBrowserUtil.getString(bookmark.getBookmarkName()), null);
            }
            else
            {
                mi = createMenuItem(bookmarks, 
                                    MibBrowserUtil.getString(bookmark.getBookmarkName() + 
                                                             " (" + bookmark.getOperation() + //$NON-NLS-1$ 
                                                             ")"), null);  //$NON-NLS-1$
            }

            // Each item's action is bound to its own Bookmark object.
            mi.addActionListener(new BookmarkSelectAction(bookmark));
        }
    }

    /**
     * Appends one bookmark item at the end of the menu using the same label rule as
     * loadSubBookmarksMenu, so a newly saved bookmark shows up without rebuilding the menu.
     */
    public static void addSubBookmarksMenu(Bookmark b)
    {
        JMenu bookmarks = (JMenu) _menuMap.get("bookmarks"); //$NON-NLS-1$

        JMenuItem mi = null;

        if (b.getIsOperation())
        {
            mi = createMenuItem(bookmarks, 
                                MibBrowserUtil.getString(b.getBookmarkName() + 
                                                         " (" + b.getOperation() + //$NON-NLS-1$ 
                                                         ")"), null);  //$NON-NLS-1$
        }
        else
        {
            mi = createMenuItem(bookmarks,MibBrowserUtil.getString(b.getBookmarkName()), null);    
        }

        mi.addActionListener(new BookmarkSelectAction(b));
    }

    /**
     * Removes the first item whose text matches the bookmark's label: the name alone, or for an
     * operation bookmark the name plus the operation in parentheses. Indexes 0 to 2 hold the two
     * fixed items and the separator, so the search starts at 3. A bookmark with no matching item
     * leaves the menu unchanged.
     */
    public static void removeSubBookmarkMenu(Bookmark b)
    {
        JMenu bookmarks = (JMenu) _menuMap.get("bookmarks"); //$NON-NLS-1$
        
        // n is fixed before the loop, and the break right after a removal keeps the loop from
        // reading past the reduced item count.
        for (int i = 3, n = bookmarks.getItemCount(); i < n; i++)
        {
            JMenuItem m = bookmarks.getItem(i);
            
            boolean found = false;
            
            if (!b.getIsOperation())
            {
                // getItem returns null for separators, but this class's bookmark methods append
                // only items after index 2, so m here is an item.
                found = m.getText().equals(b.getBookmarkName());
            }
            else
            {
                found = m.getText().equals(b.getBookmarkName() + 
                                           " (" + b.getOperation() + //$NON-NLS-1$ 
                                           ")");  //$NON-NLS-1$
            }
            
            if (found)
            {
                bookmarks.remove(m);
                break;
            } 
        }
    }

    /**
     * Builds the Help menu; it is only called when the "help" key has been registered. User Guide
     * uses the shared _helpAction, the license items require MainFrame.isPaidProf(), and the trial
     * extension item requires Logger2.IS_EVAL. About is added as an Action, and JMenu creates the
     * item for it.
     */
    private static void createHelpMenu()
    {
        JMenu m = (JMenu) _menuMap.get("help"); //$NON-NLS-1$

        createMenuItem(m, MibBrowserUtil.getString("User Guide"), 
                       "help.gif").addActionListener(_helpAction);
        
        if (MainFrame.isPaidProf()) 
        {
            createMenuItem(m, MibBrowserUtil.getString("Request License File"),
                            null).addActionListener(new RequestLicenseAction());

            createMenuItem(m, MibBrowserUtil.getString("Apply License File"),
                           null).addActionListener(new ApplyLicenseAction());

            createMenuItem(m, MibBrowserUtil.getString("Revoke License File"), 
                           null).addActionListener(new RevokeLicenseAction());
        }
        if (Logger2.IS_EVAL)
        {
            createMenuItem(m, "Request Trial Extension", null).addActionListener(
                    new ShowTrialExtensionAction());
        }

        m.addSeparator();

        m.add(new AboutAction(MainFrame.getFrame()));

    }

    /**
     * Show the Request Trial Extension dialog. The dialog displays the trial
     * extension phrase as text that can be copied.
     */
    static void showTrialExtensionDialog()
    {
        String phrase = LicenseManager.getInstance().getTrialExtensionPhrase();
        // A null or empty phrase ends with a warning dialog and no text area.
        if (phrase == null || phrase.length() == 0)
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                "Cannot generate the trial extension phrase on this computer."
                + "\nPlease email support@vendor.example for assistance.",
                "Request Trial Extension", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // A read-only text area of 4 rows by 58 columns with word wrapping, so the phrase can be
        // selected or copied but not edited. Caret position 0 keeps the view scrolled to the
        // start.
        JTextArea textarea = new JTextArea(phrase, 4, 58);
        textarea.setEditable(false);
        textarea.setLineWrap(true);
        textarea.setWrapStyleWord(true);
        textarea.setCaretPosition(0);
        final JScrollPane scroll = new JScrollPane(textarea);
        // A BorderLayout with an 8-pixel vertical gap: the instruction label at the top, the
        // scrolling phrase in the center and the Copy button bar at the bottom. The string
        // constraints are BorderLayout's North, Center and South names.
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.add(new JLabel("Email this phrase to support@vendor.example to "
            + "request a trial extension."), "North");
        panel.add(scroll, "Center");
        JButton copyButton = new JButton("Copy");
        copyButton.addActionListener(new CopyTextAction(textarea));
        JPanel buttonBar = new JPanel();
        buttonBar.add(copyButton);
        panel.add(buttonBar, "South");
        // The custom panel is shown as the message of an information dialog, which supplies its
        // own OK button.
        JOptionPane.showMessageDialog(MainFrame.getFrame(), panel,
            "Request Trial Extension", JOptionPane.INFORMATION_MESSAGE);
    }
 
    /**
     * Translates the label and appends the item to m. Unlike the three-argument overload, it does
     * not record the item in _menuItems, so setMenuItemEnabled cannot find it.
     */
    public static JMenuItem createMenuItem(JMenu m, String label)
    {
        return m.add(createMenuItem(label));
    }

    /**
     * Creates an unattached item whose text is the getString translation of label; the popup and
     * operation builders use this overload with ViewType labels.
     */
    public static JMenuItem createMenuItem(String label)
    {
        return new JMenuItem(MibBrowserUtil.getString(label));
    }
    
    /**
     * Looks up an item recorded by the three-argument createMenuItem. The key is the exact text
     * passed there, which is usually already translated, and an unknown label is silently ignored.
     * If two items were created with the same label, only the last one is in the map and gets
     * toggled.
     */
    public static void setMenuItemEnabled(String label, boolean isTrue)
    {
        JMenuItem item = (JMenuItem)_menuItems.get(label);
        
        if (item == null)
            return;
        
        item.setEnabled(isTrue);
    }
   
    /**
     * Mappings of menu labels to their menu items. Used when enabling/disabling menu items in the UI.
     */
    private static Hashtable _menuItems = new Hashtable();
    public static final String URL = "http://vendor.example/browser/help.shtml";
    
    /**
     * Appends a new item to m and records it in _menuItems under s, so later lookups by that exact
     * text reach this item. A later item with the same text replaces the entry.
     */
    public static JMenuItem createMenuItem(JMenu m, String s, String icon)
    {
        JMenuItem item = m.add(createMenuItem(s, icon));
        
        _menuItems.put(s, item);
        
        return item;
    }

    /**
     * The label is used as given, without the getString lookup that createMenuItem(String)
     * applies.
     */
    public static JMenuItem createMenuItem(String s, String icon)    
    {        
        return new JMenuItem(s);
    }
    
    /**
     * Opens the options dialog on its default pane.
     */
    static void showOptionsDialog()
    {
        showOptionsDialog(false);
    }
    
    /**
     * Opens the same options dialog, switched to its security pane first.
     */
    public static void showSecurityOptionsDialog()
    {
        showOptionsDialog(true);
    }

    /**
     * Builds a new OptionsDialog on each call and sizes it to 900 by 850 before positioning, so
     * centering uses the final size. It is centered on the screen when there is no main frame and
     * on the frame otherwise.
     */
    private static void showOptionsDialog(boolean showSecurityPane)
    {
        OptionsDialog config = new OptionsDialog(MainFrame.getFrame(), 
                                                 true);
        if (showSecurityPane)
        {
            config.showSecurityPane();
        }
        config.setSize(new Dimension(900, 850));
       
        if (MainFrame.getFrame() == null)
        {
            SwingUtils.centerOnScreen(config);
            config.setVisible(true);
        }
        else
        {
            SwingUtils.centerOnFrame(MainFrame.getFrame(), config);
            config.setVisible(true);
        }
    }
    
    /**
     * Loads the current bookmark list from a new BookmarkStore on each call, so the dialog starts
     * from what is stored rather than from the menu's items.
     */
    static void showManageBookmarksDialog()
    {    
        BookmarkStore store = new BookmarkStore();

        List bL = store.getBookmarks();

        BookmarksDialog config = new BookmarksDialog(MainFrame.getFrame(),
                                                     MibBrowserUtil.getString(" Manage Bookmarks"), //$NON-NLS-1$
                                                     bL,
                                                     MainFrame.isDialog());
        
        SwingUtils.centerOnFrame(MainFrame.getFrame(), config);
        config.setVisible(true);
    }
    
    /**
     * Opens the dialog for bookmarking an OID, centered on the main frame.
     */
    static void showBookmarksDialog()
    {
        BookmarkDialog config = 
            new BookmarkDialog(MainFrame.getFrame(),                                           
                               MibBrowserUtil.getString("Bookmark OID"), //$NON-NLS-1$
                               MainFrame.isDialog());
        
        SwingUtils.centerOnFrame(MainFrame.getFrame(), config);
        
        config.setVisible(true);        
    }
    
    /**
     * Shows the trap receiver tab, creating it and starting the receiver only on first use. A
     * non-null parent means the panel is already inside a container, so the method selects it and
     * returns without starting the receiver again. Exceptions from any step are only logged.
     */
    public static void showTrapReceiver()
    {
        try
        {
            MainTabbedPane mtb = MibBrowserMain.getMainTabbedPane();
            
            AppContext trapTab = AppContext.getInstance(MainFrame.getFrame());
            
            if (trapTab.getParent() != null)
            {
                mtb.setSelectedComponent(trapTab);
                return;
            }
            
            // The tab is added and selected before startTrapReceiver runs. If starting fails, the
            // tab stays and the catch only logs it, and a later call sees the parent and just
            // reselects the tab.
            mtb.addTab(trapTab.getTitle(), trapTab, trapTab.getCloseListener());
            mtb.setSelectedComponent(trapTab);
            
            AppContext.startTrapReceiver();        
        }
        catch (Exception ee)
        {
            Logger2.error(ee);
        }    
    }

    /**
     * Passes the trap straight on to AppContext.addTrap.
     */
    public static void addTrap(TrapEntry trap)
    {
        AppContext.addTrap(trap);        
    }
}
