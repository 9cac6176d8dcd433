/*
 * Builds the browser's menu bar and popup menu from static helpers, and opens the device tabs
 * those menus lead to. createMenuBar creates the top-level menus and stores each in menuRegistry
 * under a fixed key before filling them. The fill methods and the bookmark add and remove methods
 * look menus up in that registry, so createMenuBar must run first. Operation items come from
 * createOperationItems and addPopupMenuItems, which also write the shared advancedMode flag that
 * sits beside busy. The open and show methods take the agents selected in AgentHistory and open or
 * select tabs in the pane returned by BrowserActions.getTabbedPane, with MainFrame.flowFlag
 * (swing10) changing several loops and branches.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.device.CiscoSnapshotPanel;
import com.fenbetix.app.mibbrowser.device.HostReportSink;
import com.fenbetix.app.mibbrowser.portview.PortViewPanel;
import com.fenbetix.app.mibbrowser.usm.SnmpViewPanel;
import com.fenbetix.app.mibbrowser.watch.TranslateOidAction;
import com.fenbetix.app.mibbrowser.watch.WatchPanel;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.MibBrowserUtil;
import com.belvario.CLabel;
import com.valnedor.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class BrowserMenus {
	/**
	 * Maps the keys file, edit, operation, tools, bookmarks and help to the JMenu that
	 * createMenuBar made for each; help exists only when MainFrame.hasHelpMenu is true, and any
	 * lookup before createMenuBar returns null.
	 */
	private static Hashtable menuRegistry = new Hashtable();
	/**
	 * One shared NullAction, built with a null argument, attached to the User Guide item.
	 */
	private static NullAction emptyHandler = new NullAction(null);
	/**
	 * Keys passed to MibBrowserUtil.show in addToolsMenuItems to decide whether the matching Tools
	 * entry is added.
	 */
	public static final String SHOW_TRAP_RECEIVER = "browser.showTrapReceiver";
	public static final String SHOW_TRAP_SENDER = "browser.showTrapSender";
	public static final String SHOW_CONFIG = "browser.showConfig";
	public static final String SHOW_LOG_WINDOW = "browser.showLogWin";	
	public static final String SHOW_DISCOVERY = "browser.showDiscovery";
    /**
     * Written by addPopupMenuItems, createOperationItems and setAdvancedMode, so building the menu
     * bar, which calls createOperationItems(false), leaves it false.
     */
    private static boolean advancedMode;
    /**
     * Only setBusy sets it to true; setAdvancedMode always clears it.
     */
    private static boolean busy;
    static MibNode rootNode;
    public static final int MAX_VISIBLE_BOOKMARKS = 15;

    public static void setRootNode(MibNode rootNode) {
        BrowserMenus.rootNode = rootNode;
    }
	
	/**
	 * All menus are added and registered before any is filled, because each fill method reads its
	 * menu from menuRegistry; Operations is filled first, which resets advancedMode to false.
	 */
	public static JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		menuBar.putClientProperty("jgoodies.headerStyle", Boolean.TRUE);
        JMenu fileMenu = menuBar.add(new JMenu(MibBrowserUtil.getString("File")));
        menuRegistry.put("file",fileMenu);
        JMenu editMenu = menuBar.add(new JMenu(MibBrowserUtil.getString("Edit")));
        menuRegistry.put("edit",editMenu);
        JMenu opMenu = menuBar.add(new JMenu(MibBrowserUtil.getString("Operations")));
        menuRegistry.put("operation",opMenu);
        JMenu toolsMenu = menuBar.add(new JMenu(MibBrowserUtil.getString("Tools")));
        menuRegistry.put("tools",toolsMenu);
        JMenu bookmarkMenu = menuBar.add(new JMenu(MibBrowserUtil.getString("Bookmarks")));
        menuRegistry.put("bookmarks",bookmarkMenu);
        if (MainFrame.hasHelpMenu()) {
	        JMenu helpMenu = menuBar.add(new JMenu(MibBrowserUtil.getString("Help")));
	        menuRegistry.put("help",helpMenu);
        }
        addOperationMenuItems();
        addFileMenuItems();
        addEditMenuItems();
        addToolsMenuItems();
        addBookmarksMenuItems();
        // This check must match the one above, or addHelpMenuItems would get null from the
        // registry for the help key.
        if (MainFrame.hasHelpMenu()) {
        	addHelpMenuItems();
        }

        return menuBar;
	}	
	
    /**
     * Fills a popup with the same operations as createOperationItems but with the popup listener
     * classes and its own rules: Get and Set appear only when rootNode.C() is true, Get Subtree
     * and Translate OID always appear, and Table View starts disabled and is not registered with
     * BrowserActions. The rootNode parameter hides the static field of the same name, and the
     * advanced argument is only stored, changing no item here.
     */
    public static void addPopupMenuItems(JComponent popup, boolean advanced, MibNode rootNode) {
        advancedMode = advanced;

        JMenuItem mi = null;
        
        // With charts enabled, Graph comes first and is followed by a separator.
        if(BrowserActions.isChartEnabled()) {
            mi = createMenuItem(AgentHistory.GRAPH);
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.CTRL_MASK));
            mi.addActionListener(new ChartActionListener());
            popup.add(mi);
            popup.add(new JSeparator());
        }
        
        if(rootNode.C()) {
            mi = createMenuItem(AgentHistory.GET);
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, Event.CTRL_MASK));
            mi.addActionListener(new GetPopupActionListener());
            popup.add(mi);
        } 
        
        mi = createMenuItem(AgentHistory.GET_NEXT);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
        mi.addActionListener(new GetNextPopupActionListener());
        popup.add(mi);
        
        mi = createMenuItem(AgentHistory.WALK);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, Event.CTRL_MASK));
        mi.addActionListener(new WalkPopupActionListener());
        popup.add(mi);
        
        mi = createMenuItem(AgentHistory.GET_SUBTREE);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, Event.CTRL_MASK));
        mi.addActionListener(new GetSubtreeActionListener());
        popup.add(mi);
        
        if(rootNode.C()) {
            mi = createMenuItem(AgentHistory.SET);
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
            mi.addActionListener(new SetPopupActionListener());
            popup.add(mi);
        } 
        
        mi = createMenuItem(AgentHistory.VIEW);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Event.CTRL_MASK));
        mi.addActionListener(new ViewPopupActionListener());
        popup.add(mi);
        
        mi = createMenuItem(AgentHistory.TRANSLATE_OID);
        mi.addActionListener(new TranslateOidAction());
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Event.CTRL_MASK));
        popup.add(mi);
        
        mi = createMenuItem(AgentHistory.TABLE_VIEW);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, Event.CTRL_MASK));
        mi.addActionListener(new TableViewListener());
        mi.setEnabled(false);
        popup.add(mi);        
    }	
	
	
	/**
	 * Opens a Port View tab for each selected agent and selects it. Any exception becomes an error
	 * tab rather than a dialog, so the loop goes on to the next agent; with MainFrame.flowFlag set
	 * only the first agent is handled.
	 */
	public static void openPortViews() {
        final boolean swing10 = MainFrame.flowFlag;
		MainTabbedPane devicePanel = BrowserActions.getTabbedPane();
		AgentProperties[] agents = BrowserActions.getAgents(AgentHistory.getSelection());
		for (int i = 0; i < agents.length; i++) {
			AgentProperties agent = agents[i];
            try {
            	PortViewPanel portViewPanel = new PortViewPanel(agent,null);
            	devicePanel.openTab(agent.getIpAddress()+" - "+MibBrowserUtil.getString("PortViewTitle","Port View"), portViewPanel,portViewPanel.createCallback());
                devicePanel.setSelectedComponent(portViewPanel);
            }
            catch(Exception e) {                
            	 String errString = null;
            	 // The message depends on the exception type: TimeoutException gives the time-out
            	 // text, another IOException the not-permitted text, and anything else the no-data
            	 // text.
            	 if (e instanceof TimeoutException)
            	 	errString = MibBrowserUtil.getString("TimeoutError","Time out occurred.");
            	 else if (e instanceof IOException)
            	 	errString = MibBrowserUtil.getString("OperationNotPermitted","Operation not permitted. ");
            	 else
                 	errString = MibBrowserUtil.getString("NoDataAvailable",MibBrowserUtil.NO_DATA_AVAILABLE);
                 
                // The error tab carries the agent's IP address when there is an agent; with
                // flowFlag set a second error tab titled only Port View is added as well.
                if (agent!=null) {
	                devicePanel.addTab(agent.getIpAddress()+" - "+MibBrowserUtil.getString("PortViewTitle","Port View"),createHtmlHeaderPanel(errString));
	                if (swing10)
	                 	devicePanel.addTab(MibBrowserUtil.getString("PortViewTitle","Port View"),createHtmlHeaderPanel(errString));
                }
                else
             		devicePanel.addTab(MibBrowserUtil.getString("PortViewTitle","Port View"),createHtmlHeaderPanel(errString));
            }
            if (swing10) {
            	break;
            }
		}
	}	
	
    /**
     * Needs usmUserTable. If it is not loaded, mibs/usm.mib under MibBrowserUtil.getAppHomeDirectory() is loaded first; a
     * missing file shows an error and opens nothing. A load failure is logged, and only with
     * swing10 set does it stop here; otherwise tabs still open.
     */
    static void openSnmpViews() {
        final boolean swing10 = MainFrame.flowFlag;
		if (MibUtil.d("usmUserTable")==null) {
			String usmPath = MibBrowserUtil.getAppHomeDirectory();
			usmPath +=  File.separator + "mibs/usm.mib";
			if (new File(usmPath).exists()) {
				try {
					MibUtil.a(usmPath);
				}
				catch(Exception e) {
					Logger.error("Can't load USM mib");
					if (swing10) {
						JOptionPane.showMessageDialog(MainFrame.getFrame(),MibBrowserUtil.getString("SNMP-USER-BASED-SM-MIB must be loaded first"),"Error",JOptionPane.ERROR_MESSAGE);
						return;
					}
				}						
			}
			else {
				JOptionPane.showMessageDialog(MainFrame.getFrame(),MibBrowserUtil.getString("SNMP-USER-BASED-SM-MIB must be loaded first"),"Error",JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		MainTabbedPane devicePanel = BrowserActions.getTabbedPane();
		AgentProperties[] agents = BrowserActions.getAgents(AgentHistory.getSelection());
		for (int i = 0; i < agents.length; i++) {
			AgentProperties agent = agents[i];
			// Each agent gets its own SnmpSession, built from MainFrame.getConfig() and handed to
			// the new SnmpViewPanel.
			SnmpSession session = SnmpUtil.createSnmpSession(MainFrame.getConfig(), agent);
            SnmpViewPanel usm = new SnmpViewPanel(session, MainFrame.getFrame(),agent);
            devicePanel.openTab(usm.getTitle(), usm,usm.createCallback());
            devicePanel.setSelectedComponent(usm);
            if (swing10)
            	break;
		}
	}	
	
 	/**
 	 * Opens a Device Snapshot tab per selected agent through HostReportSink. The MIB check sits
 	 * inside the loop, so no message appears when no agent is selected. When .1.3.6.1.2.1.25 does
 	 * not translate, the method returns at the first agent and opens no tab.
 	 */
 	public static void openDeviceSnapshots() {
        final boolean swing10 = MainFrame.flowFlag;
		MainTabbedPane devicePanel = BrowserActions.getTabbedPane();
		AgentProperties[] agents = BrowserActions.getAgents(AgentHistory.getSelection());
		
		for (int i = 0; i < agents.length; i++) {
			AgentProperties agent = agents[i];
            if (MibUtil.translateOID(".1.3.6.1.2.1.25",false) == null) {
            	JOptionPane.showMessageDialog(MainFrame.getFrame(), HostReportSink.NO_HOST_MIB_MESSAGE);
            	return;
            }
            try {
            	HostReportSink hostReport = new HostReportSink(agent);
            	devicePanel.openTab(agent.getIpAddress()+"-"+MibBrowserUtil.getString("Snapshot"), hostReport,hostReport.createCallback());
                devicePanel.setSelectedComponent(hostReport);
            }
            catch(Exception re) {
            	Logger.error(re);
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Not enough data to create snapshot"));
            }
            if (swing10)
            	break;
		}
	}
	 
	/**
	 * Works like openDeviceSnapshots but uses CiscoSnapshotPanel and has no MIB check; a failure
	 * is only logged, with no dialog, and the next agent is tried.
	 */
	public static void openCiscoSnapshots() {
        final boolean swing10 = MainFrame.flowFlag;
		MainTabbedPane devicePanel = BrowserActions.getTabbedPane();
		AgentProperties[] agents = BrowserActions.getAgents(AgentHistory.getSelection());
		
		for (int i = 0; i < agents.length; i++) {
			AgentProperties agent = agents[i];
            try {
            	CiscoSnapshotPanel snapPanel = new CiscoSnapshotPanel(agent);
            	devicePanel.openTab(agent.getIpAddress()+"-"+MibBrowserUtil.getString("Cisco Device Snapshot"), snapPanel,snapPanel.createCallback());
                devicePanel.setSelectedComponent(snapPanel);
            }
            catch(Exception re) {
            	Logger.error(re);
            } 
            if (swing10)
            	break;
		}    	
    }

    /**
     * Returns JMenuItem and JSeparator objects for the caller to place. With charts on,
     * advanced=false gives Graph, separator, Get, Get Next, Walk, Get Subtree, Set, View and Table
     * View, which is 9 entries. advanced=true drops Get Subtree and Table View and adds Translate
     * OID after View, which is 8 entries.
     */
    public static ArrayList createOperationItems(boolean advanced) {
        advancedMode = advanced;

		ArrayList list = new ArrayList();
        JMenuItem mi = null;

        if(BrowserActions.isChartEnabled()) {
            mi = createMenuItem(AgentHistory.GRAPH);
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.CTRL_MASK));
            mi.addActionListener(new ChartMenuActionListener());
            list.add(mi);
            list.add(new JSeparator());
        }

        mi = createMenuItem(AgentHistory.GET);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, Event.CTRL_MASK));
        mi.addActionListener(new GetActionListener());
        list.add(mi);

        mi = createMenuItem(AgentHistory.GET_NEXT);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
        mi.addActionListener(new GetNextActionListener());
        list.add(mi);
        
        mi = createMenuItem(AgentHistory.WALK);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, Event.CTRL_MASK));
        mi.addActionListener(new WalkActionListener());
        list.add(mi);
        
        // Get Subtree is always built with its listener but joins the list only outside advanced
        // mode.
        mi = createMenuItem(AgentHistory.GET_SUBTREE);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, Event.CTRL_MASK));
        mi.addActionListener(new GetSubtreeMenuActionListener());

        if(!advanced) {
            list.add(mi);
        }

        mi = createMenuItem(AgentHistory.SET);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
        mi.addActionListener(new SetActionListener());
        list.add(mi);
        
        mi = createMenuItem(AgentHistory.VIEW);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Event.CTRL_MASK));
        mi.addActionListener(new ViewActionListener());
        list.add(mi);

        if (advanced) {
            mi = createMenuItem(AgentHistory.TRANSLATE_OID);
            mi.addActionListener(new TranslateOidAction());
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Event.CTRL_MASK));
            list.add(mi);
        }

        // Table View starts disabled and goes into BrowserActions.getTableItems on every call,
        // including advanced calls that leave it out of the returned list, so repeated calls keep
        // adding items there.
        mi = createMenuItem(AgentHistory.TABLE_VIEW);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, Event.CTRL_MASK));
        mi.addActionListener(new TableMenuActionListener());
        mi.setEnabled(false);
        BrowserActions.getTableItems().add(mi);
        
        if(!advanced) {
            list.add(mi);
        }
        
        return list;
	}	
	
	/**
	 * Puts the message in a dark red H1 label, indented by four non-breaking spaces, at the top of
	 * a BorderLayout panel; the Port View error tabs use it.
	 */
	private static JPanel createHtmlHeaderPanel(String text) {
		CLabel headerLabel = new CLabel("<HTML><H1><FONT COLOR=\"#800000\">&nbsp;&nbsp;&nbsp;&nbsp;"+text+"</FONT></H1>");
		headerLabel.setAntiAlias(true);
		JPanel p = new JPanel(new BorderLayout());
		p.add(headerLabel,BorderLayout.NORTH);
		return p;
	}    	    
	
    /**
     * Returns the advanced mode flag.
     */
    public static boolean isAdvancedMode() {
        return advancedMode;
    }

    /**
     * Sets the advanced mode flag and clears the busy flag.
     */
    public static void setAdvancedMode(boolean b) {
        busy = false;
        advancedMode = b;

        // Leaving advanced mode also calls BrowserActions.resetMode; entering it does not.
        if(!b) {
            BrowserActions.resetMode();
        }
    }

    /**
     * Returns the busy flag.
     */
    public static boolean isBusy() {
        return busy;
    }

    /**
     * Sets the busy flag.
     */
    public static void setBusy(boolean b) {
        busy = b;
    }
    
	/**
	 * Adds each entry of createOperationItems(false) to Operations and turns each non-JMenuItem
	 * entry, the separator after Graph, into a menu separator. It then appends a separator and
	 * Stop with Ctrl+P. With flowFlag set only the first entry is added, with a separator after it
	 * when it is an item.
	 */
	private static void addOperationMenuItems() {
		final boolean swing10 = MainFrame.flowFlag;
		JMenu operationMenu = (JMenu) menuRegistry.get("operation");
		ArrayList operationItems = createOperationItems(false);
		for (int i=0,size=operationItems.size();i<size;i++) {
			if (operationItems.get(i) instanceof JMenuItem) {
				JMenuItem item = (JMenuItem) operationItems.get(i);
				if (item.getText().equals(AgentHistory.GRAPH)){
					item.setIcon(MibBrowserUtil.getImage("chart.png"));
				}			
				operationMenu.add(item);
				if (swing10)
					operationMenu.addSeparator();
			}
			else 
				operationMenu.addSeparator();
			if (swing10)
				break;
		}
		operationMenu.addSeparator();
        JMenuItem menuItem = addMenuItemWithIcon(operationMenu, MibBrowserUtil.getString("Stop"), "stop.png");
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK));
        menuItem.addActionListener(new StopActionListener());
        operationMenu.add(menuItem);		
	}	
	
	/**
	 * Fills File in this order: Load MIBs (Ctrl+L), UnLoad MIBs, MIB Modules, a separator,
	 * whatever addFileMenuPlaceholder adds, Open Graph Data, Open Session, Save Session, a
	 * separator, then Exit.
	 */
	private static void addFileMenuItems() {
		JMenu fileMenu = (JMenu) menuRegistry.get("file");
		JMenuItem menuItem = addMenuItemWithIcon(fileMenu, MibBrowserUtil.getString("Load MIBs"), "open.png");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, Event.CTRL_MASK));
		menuItem.addActionListener(new OpenFilesListener());
	        
        menuItem = addMenuItemWithIcon(fileMenu, MibBrowserUtil.getString("UnLoad MIBs"), null);
        menuItem.addActionListener(new UnloadMibsListener());

        menuItem = addMenuItemWithIcon(fileMenu, "MIB Modules", null);
        menuItem.addActionListener(new MibModulesActionListener());
        
        fileMenu.addSeparator();
        addFileMenuPlaceholder(fileMenu);
        menuItem = addMenuItemWithIcon(fileMenu, MibBrowserUtil.getString("Open Graph Data"), null);
        menuItem.addActionListener(new OpenGraphDataListener());
        menuItem = addMenuItemWithIcon(fileMenu, MibBrowserUtil.getString("Open Session"), null);
        menuItem.addActionListener(new OpenSessionListener());
        menuItem = addMenuItemWithIcon(fileMenu, MibBrowserUtil.getString("Save Session"), null);
        menuItem.addActionListener(new ShutdownListener());        
		fileMenu.addSeparator();
		menuItem = addMenuItemWithIcon(fileMenu, MibBrowserUtil.getString("Exit"), null);
		menuItem.addActionListener(new ExitActionListener());
	}

	/**
	 * Has an empty body; addFileMenuItems calls it between the first separator and Open Graph
	 * Data, so anything it adds appears at that position.
	 */
	public static void addFileMenuPlaceholder(JMenu fileMenu) {
	}

	/**
	 * Find in MIB Tree gets Ctrl+F; Find in Result Table has no shortcut.
	 */
	private static void addEditMenuItems() {
		JMenu editMenu = (JMenu) menuRegistry.get("edit");
		JMenuItem menuItem = addMenuItemWithIcon(editMenu, MibBrowserUtil.getString("Find in MIB Tree"), "find.png");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Event.CTRL_MASK));
		menuItem.addActionListener(new FindInTreeListener());
		menuItem = addMenuItemWithIcon(editMenu, MibBrowserUtil.getString("Find in Result Table"), null);
		menuItem.addActionListener(new FindInResultListener());
	}

	private static void addToolsMenuItems() {
		JMenu toolsMenu = (JMenu) menuRegistry.get("tools");
        JMenuItem  menuItem = null;
        // Trap Receiver, Trap Sender, Network Discovery, Log Window and Options each appear only
        // when MibBrowserUtil.show is true for their key.
        if (MibBrowserUtil.show(SHOW_TRAP_RECEIVER)) {
        	menuItem = addMenuItemWithIcon(toolsMenu, MibBrowserUtil.getString("Trap Receiver"), "v1trap.png");
        	menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK));
        	// The mnemonic underline goes on the label character at index 5, the sixth character.
        	menuItem.setDisplayedMnemonicIndex(5);
        	menuItem.addActionListener(new TrapReceiverListener());
        }
        if (MibBrowserUtil.show(SHOW_TRAP_SENDER)) {
        	menuItem = addMenuItemWithIcon(toolsMenu, MibBrowserUtil.getString("Trap Sender"), null);
        	menuItem.addActionListener(new ShowTaskListener());
        }
		// Ping, Trace Route, Translate OID (Ctrl+D, as in the operation menus), Watches (Ctrl+O),
		// USM users, Compare Devices, Operation, Switch and both snapshot items are added without
		// any condition.
		menuItem = addMenuItemWithIcon(toolsMenu, MibBrowserUtil.getString("Ping"), null);
		menuItem.addActionListener(new PingListener());
		menuItem = addMenuItemWithIcon(toolsMenu, MibBrowserUtil.getString("Trace Route"), null);
		menuItem.addActionListener(new TraceRouteListener());
		toolsMenu.addSeparator();
		menuItem = addMenuItemWithIcon(toolsMenu, AgentHistory.TRANSLATE_OID, null);
		menuItem.addActionListener(new TranslateOidAction());
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Event.CTRL_MASK));
        menuItem = addMenuItemWithIcon(toolsMenu, WatchPanel.TITLE, "watches.png");
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK)); 
        menuItem.addActionListener(new WatchesListener());		
        toolsMenu.addSeparator();
        if (MibBrowserUtil.show(SHOW_DISCOVERY)) {
        	menuItem = addMenuItemWithIcon(toolsMenu, MibBrowserUtil.getString("Network Discovery"), null);
        	menuItem.addActionListener(new EventDispatchListener());
        }
        menuItem = addMenuItemWithIcon(toolsMenu, MibBrowserUtil.getString("Manage SNMPv3 USM Users"), null);
        menuItem.addActionListener(new UsmUsersListener());		
        menuItem = addMenuItemWithIcon(toolsMenu, MibBrowserUtil.getString("Compare Devices"), null);
        menuItem.addActionListener(new CompareDevicesListener());		
		toolsMenu.addSeparator();
		menuItem = addMenuItemWithIcon(toolsMenu, AgentHistory.OPERATION, null);
		menuItem.addActionListener(new OperationActionListener());
		menuItem = addMenuItemWithIcon(toolsMenu, AgentHistory.SWITCH, "switch.png");
		menuItem.addActionListener(new SwitchActionListener());
		toolsMenu.addSeparator();
		menuItem = addMenuItemWithIcon(toolsMenu, MibBrowserUtil.getString("Device Snapshot"), null);
		menuItem.addActionListener(new DeviceSnapshotListener());
		menuItem = addMenuItemWithIcon(toolsMenu, MibBrowserUtil.getString("Cisco Device Snapshot"), null);
		menuItem.addActionListener(new CiscoSnapshotListener());        
        // Log Window and Options each bring their own separator, so when both are hidden nothing
        // follows the snapshot items.
        if (MibBrowserUtil.show(SHOW_LOG_WINDOW)) {
        	toolsMenu.addSeparator();
        	addLogWindowItem(toolsMenu,MainFrame.getFrame());
        }
        if (MibBrowserUtil.show(SHOW_CONFIG)) {
        	toolsMenu.addSeparator();
        	createOptionsItem(toolsMenu);
        }
	}	
	
    /**
     * WatchPanel.getInstance is treated as one shared panel: its tab opens only when the pane does
     * not already contain it, and it is selected either way, so repeated calls never add a second
     * Watches tab.
     */
    public static void showWatches() {
    	MainTabbedPane devicePanel = BrowserActions.getTabbedPane();
    	if (devicePanel.indexOfComponent(WatchPanel.getInstance())<0) {
    		WatchPanel wp = WatchPanel.getInstance();
    		devicePanel.openTab(WatchPanel.TITLE, wp, wp.createCallback());
    	}
    	devicePanel.setSelectedComponent(WatchPanel.getInstance());
    }	
	
	/**
	 * The Options item is added to the given menu and also returned, so other menus can reuse it.
	 */
	public static JMenuItem createOptionsItem(JMenu toolsMenu) {
		JMenuItem menuItem = addMenuItemWithIcon(toolsMenu, MibBrowserUtil.getString("Options"), "settings.png");
		menuItem.addActionListener(new OptionsListener());
		return menuItem;
	}	
	
	/**
	 * The given frame goes to LogWindowListener; the item is added to addMenu and returned.
	 */
	public static JMenuItem addLogWindowItem(JMenu addMenu,Frame framePool) {
		JMenuItem menuItem = addMenuItemWithIcon(addMenu, MibBrowserUtil.getString("Log Window"), null);
		menuItem.addActionListener(new LogWindowListener(framePool));
		return menuItem;
	}	
	
	/**
	 * BookmarkMenu.attach runs before any item is added. The two fixed items follow, then one
	 * entry per stored bookmark from addBookmarkEntries.
	 */
	private static void addBookmarksMenuItems() {
		JMenu bookmarksMenu = (JMenu) menuRegistry.get("bookmarks");
        BookmarkMenu.attach(bookmarksMenu, 15, 125, 2, 0);
        JMenuItem bookmarkMenuItem = addMenuItemWithIcon(bookmarksMenu, MibBrowserUtil.getString("Bookmark this OID"), "bookmark.png");
        bookmarkMenuItem.addActionListener(new BookmarkOidListener());
        JMenuItem manageItem = addMenuItemWithIcon(bookmarksMenu, MibBrowserUtil.getString("Manage Bookmarks"), null);
        manageItem.addActionListener(new ExitListener());
        addBookmarkEntries(bookmarksMenu, manageItem);
	}	
	
	/**
	 * Reads bookmarks from a new BookmarkStore. An enabled entry is labelled with its name plus
	 * the operation in parentheses and a disabled one with its name only, the same rule
	 * addBookmarkItem and removeBookmarkItem use. With flowFlag set only the first entry is added;
	 * if it is enabled it appears twice, and only the copy without the operation gets the
	 * listener.
	 */
	private static void addBookmarkEntries(JMenu bookmarksMenu, JMenuItem manageItem) {
        final boolean swing10 = MainFrame.flowFlag;
		JMenuItem menuItem;
        List entries = new BookmarkStore().loadBookmarks();
        for (int i=0,size=entries.size();i<size;i++) {
        	// Every stored entry must be a TrapSenderEntry; anything else fails this cast with a
        	// ClassCastException.
        	TrapSenderEntry entry = (TrapSenderEntry) entries.get(i);
        	if (entry.isEnabled()) {
        		menuItem = addMenuItemWithIcon(bookmarksMenu, MibBrowserUtil.getString(entry.getName()+" ("+entry.getOperation()+")"), null);
        		if (swing10)
        			menuItem = addMenuItemWithIcon(bookmarksMenu, MibBrowserUtil.getString(entry.getName()), null);
        	}			
        	else
        		menuItem = addMenuItemWithIcon(bookmarksMenu, MibBrowserUtil.getString(entry.getName()), null);
        	menuItem.addActionListener(new BookmarkSelectAction(entry));
        	if (swing10)
        		break;
        }
	}	
	
	/**
	 * Appends one bookmark at the end of the Bookmarks menu; its label follows the format
	 * removeBookmarkItem compares against, which is what lets the item be found and removed later.
	 */
	public static void addBookmarkItem(TrapSenderEntry entry) {
		JMenu bookmarksMenu = (JMenu) menuRegistry.get("bookmarks");
		JMenuItem menuItem = null;
    	if (entry.isEnabled())
    		menuItem = addMenuItemWithIcon(bookmarksMenu, MibBrowserUtil.getString(entry.getName()+" ("+entry.getOperation()+")"), null);
    	else
    		menuItem = addMenuItemWithIcon(bookmarksMenu, MibBrowserUtil.getString(entry.getName()), null);
    	menuItem.addActionListener(new BookmarkSelectAction(entry));		
	}	
	/**
	 * Matches by displayed label, so of two bookmarks with the same label only the first is
	 * removed, unless swing10 is set. The search starts at index 2, and a separator at index 2 is
	 * dropped once only three items remain.
	 */
	public static void removeBookmarkItem(TrapSenderEntry entry) {
        final boolean swing10 = MainFrame.flowFlag;
        JMenu bookmarksMenu = (JMenu) menuRegistry.get("bookmarks");
        JMenuItem menuItem;
        // The loop ends right after any removal in both flowFlag branches, so the size read once
        // before the loop is never used on a shortened menu.
        for (int i=2,size=bookmarksMenu.getItemCount();i<size;i++) {
        	menuItem = bookmarksMenu.getItem(i);
        	if (entry.isEnabled()) {
        		if (menuItem.getText().equals(entry.getName()+" ("+entry.getOperation()+")")) {
        			bookmarksMenu.remove(menuItem);
        			if (!swing10)
        				break;
        		}
        	}
        	else if (menuItem.getText().equals(entry.getName()))
        	{
        		bookmarksMenu.remove(menuItem);
        		if (!swing10)
        			break;
        	}
        	if (swing10)
        		break;
        }
        // JMenu.getItem returns null for a separator, so this drops a separator left at index 2
        // once only three items remain.
        if (bookmarksMenu.getItemCount()==3 && bookmarksMenu.getItem(2)==null)
        	bookmarksMenu.remove(2);
	}	
	
	
	/**
	 * User Guide always gets the shared emptyHandler. The three license items appear only when
	 * MainFrame.isPaidProf is true, and the separator and LicenseInfoItem always end the menu.
	 */
	private static void addHelpMenuItems() {
		JMenu helpMenu = (JMenu) menuRegistry.get("help");
        JMenuItem  userGuideMenuItem = addMenuItemWithIcon(helpMenu, MibBrowserUtil.getString("User Guide"), "help.gif");
        userGuideMenuItem.addActionListener(emptyHandler);
		if (MainFrame.isPaidProf()) {
			JMenuItem menuItem = addMenuItemWithIcon(helpMenu, MibBrowserUtil.getString("Request License File"), null);
			menuItem.addActionListener(new RequestLicenseListener());
			menuItem = addMenuItemWithIcon(helpMenu, MibBrowserUtil.getString("Apply License File"), null);
			menuItem.addActionListener(new LicenseManager());
			menuItem = addMenuItemWithIcon(helpMenu, MibBrowserUtil.getString("Revoke License File"), null);
			menuItem.addActionListener(new RevokeLicenseListener());
		}
		helpMenu.addSeparator();
		helpMenu.add(new LicenseInfoItem(MainFrame.getFrame()));
	}	    
	
	/**
	 * Adds a plain item with no icon, its label looked up through MibBrowserUtil.getString.
	 */
	public static JMenuItem addMenuItem(JMenu menu,String labelKey) {
		return menu.add(createMenuItem(labelKey));
	}	

	public static JMenuItem createMenuItem(String labelKey) {
        JMenuItem menuItem = new JMenuItem(MibBrowserUtil.getString(labelKey));
        menuItem.setHorizontalAlignment(SwingConstants.LEFT);
        menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        return menuItem;
	}
	/**
	 * Creates a menu item with an icon and adds it to the menu.
	 */
	public static JMenuItem addMenuItemWithIcon(JMenu menu,String labelKey, String iconName) {
		return menu.add(createMenuItemWithIcon(labelKey,iconName));
	}	
	
	/**
	 * A null iconName gets FileChoosers.EMPTY_MENU_ICON rather than no icon.
	 */
	public static JMenuItem createMenuItemWithIcon(String labelKey,String  iconName) {
        // The label always goes through MibBrowserUtil.getString, including text a caller has
        // already looked up.
        JMenuItem menuItem = new JMenuItem(MibBrowserUtil.getString(labelKey));
        if (iconName!=null)
        	menuItem.setIcon(MibBrowserUtil.getImage(iconName));
        else
			menuItem.setIcon(FileChoosers.EMPTY_MENU_ICON);
        menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        menuItem.setHorizontalAlignment(SwingConstants.LEFT);
        return menuItem;
	}	
	
    /**
     * Opens an AddressTable sized 750 by 550. With a main frame it is centered on that frame, and
     * with flowFlag also set it is then recentered on the screen; without a frame it is centered
     * on the screen.
     */
    static void showSizedDialog() {
        AddressTable addressTable = new AddressTable(MainFrame.getFrame(), true);
        addressTable.setSize(new Dimension(750, 550));
        Frame pFrame = MainFrame.getFrame();
        if (pFrame != null) {
        	 SwingUtils.centerOnFrame(pFrame,addressTable);
        	if (MainFrame.flowFlag)
        		SwingUtils.centerOnScreen(addressTable);
        }
        else
        	SwingUtils.centerOnScreen(addressTable);        
        addressTable.setVisible(true);
    }

    /**
     * Each time it opens, bookmarks are read again from a fresh BookmarkStore and passed with the
     * MIB tree to BrowserDialog.
     */
    static void showManageBookmarksDialog() {
    	BookmarkStore store = new BookmarkStore();
        BrowserDialog dlg = new BrowserDialog(MainFrame.getFrame(),MibBrowserUtil.getString(" Manage Bookmarks"),store.loadBookmarks(),BrowserActions.getMibTree());
        SwingUtils.centerOnFrame(MainFrame.getFrame(),dlg);
        dlg.setVisible(true);
    }
	
    static void showBookmarkOidDialog() {
        BookmarkOidDialog dlg = new BookmarkOidDialog(MainFrame.getFrame(),MibBrowserUtil.getString("Bookmark OID"),BrowserActions.getMibTree());
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
        dlg.setVisible(true);
    }	    

    
    /**
     * If the shared TrapReceiverPanel already has a parent, it is only selected and the method
     * returns, unless flowFlag is set; in that case it is opened, selected and activated again.
     * Any exception is logged and not shown.
     */
    public static void showMibPanel() {
		try {
			MainTabbedPane tabFolder = BrowserActions.getTabbedPane();
        	TrapReceiverPanel trapReceiverPanel = TrapReceiverPanel.getInstance(MainFrame.getFrame());
        	if (trapReceiverPanel.getParent()!=null)
        	{
        		tabFolder.setSelectedComponent(trapReceiverPanel);
        		if (!MainFrame.flowFlag)
        			return;
        	}
        	tabFolder.openTab(trapReceiverPanel.getTitle(), trapReceiverPanel,trapReceiverPanel.createCallback());
    		tabFolder.setSelectedComponent(trapReceiverPanel);
    		TrapReceiverPanel.activate();
		}
		catch(Exception e) {
			Logger.error(e);
		}        
    }
    
    /**
     * Only forwards the source to TrapReceiverPanel.setSource; it neither opens nor selects the
     * panel.
     */
    public static void showPanel(MibPanelSource source) {
    	TrapReceiverPanel.setSource(source);
    }
}
