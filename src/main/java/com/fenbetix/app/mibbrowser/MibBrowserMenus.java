/*
 * Builds the browser's menu bar, the tree-node popup and the lists of operation items, and opens
 * the tool tabs and dialogs those items lead to. createMenus stores each top-level JMenu in
 * _menuMap under a fixed key, and the create, rebuild and bookmark methods fetch the menus back by
 * those keys, so createMenus must run first. Items made by the three-argument createMenuItem are
 * also recorded in _menuItems under their text, and setMenuItemEnabled finds them there. Many
 * methods branch on a BuildMode check made at each call; outside the favoured mode several loops
 * stop after one pass and some features return early. Tool actions read the target agents from the
 * address combo through MibBrowserMain and open closable tabs in the main tabbed pane.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.web.WebConfig;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.BrowserLauncher2;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.app.mibbrowser.chart.CiscoSnapshotPanel;
import com.fenbetix.app.mibbrowser.chart.DeviceSnapshotPanel;
import com.fenbetix.app.mibbrowser.chart2.PortViewPane;
import com.fenbetix.app.mibbrowser.execconfig.CommandBrowserPanel;
import com.fenbetix.app.mibbrowser.monitor.OidDetailAction;
import com.fenbetix.app.mibbrowser.monitor.WatchPanel;
import com.fenbetix.app.mibbrowser.vacm.VacmPanel;
import com.valnedor.VerticalLabel;
import com.valnedor.SwingUtils;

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

public class MibBrowserMenus
{
  /**
   * Top-level menus keyed by "file", "edit", "operation", "tools", "bookmarks", "polls",
   * "expressions" and, when a help menu is made, "help"; lookups by any other key return null.
   */
  private static Hashtable _menuMap = new Hashtable();
  
  /**
   * One listener instance, attached to the User Guide item.
   */
  private static HelpDialogListener _helpAction = new HelpDialogListener();
  /**
   * Property keys checked through MibBrowserUtil.show; createToolsMenu passes the same strings as
   * literals, so a renamed key must be changed there too.
   */
  public static final String SHOW_TRAP_RECEIVER = "browser.showTrapReceiver";
  public static final String SHOW_TRAP_SENDER = "browser.showTrapSender";
  public static final String SHOW_CONFIG = "browser.showConfig";
  public static final String SHOW_LOG_WIN = "browser.showLogWin";
  public static final String SHOW_DISCOVERY = "browser.showDiscovery";
  public static final String NO = "no";
  public static final String YES = "yes";
  /**
   * Written as a side effect by both operation builders and by setIsResultTableMenu, and read back
   * through isResultTableMenu.
   */
  static boolean _isResultTable = false;
  /**
   * Cleared whenever setIsResultTableMenu runs, so a bookmark flag does not outlive a change of
   * the result-table state.
   */
  private static boolean _isBookmark = false;
  /**
   * Package-visible node, written here only by setSelectedTrapNode.
   */
  static MibNode _selectedTrapNode = null;

  /**
   * Set by createToolsMenu; createRecentScriptsMenu appends its submenu here, so the tools menu
   * must be built before that call.
   */
  private static JMenu _toolsMenu = null;
  /**
   * Created at most once in the favoured mode; later calls empty and refill the same submenu,
   * which keeps its first position in the tools menu.
   */
  private static JMenu _recentScripts = null;
  static List<ExpressionEntry> _currentExpressions = null;
  static List<PollingGroup> _currentPolls = null;
  public static final int MAX_BOOKMARK_NUM = 15;
  
  public static void setSelectedTrapNode(MibNode selectedTrapNode) {
    _selectedTrapNode = selectedTrapNode;
  }

  /**
   * The seven fixed menus, File through Expressions, are always put on the bar in that order; the
   * Help menu and the contents of every menu depend on BuildMode.getModeCode() being 0. The client
   * property requests a header style and does nothing under a look-and-feel that ignores it.
   */
  public static JMenuBar createMenus()  {
    boolean buildFreePro = BuildMode.getModeCode() == 0;
    JMenuBar menubar = new JMenuBar();
    menubar.putClientProperty("jgoodies.headerStyle", Boolean.TRUE);
    JMenu fileMenu = menubar.add(new JMenu(MibBrowserUtil
        .getString("File")));
    _menuMap.put("file", fileMenu);
    JMenu editMenu = menubar.add(new JMenu(MibBrowserUtil
        .getString("Edit")));
    _menuMap.put("edit", editMenu);
    JMenu operationMenu = menubar.add(new JMenu(MibBrowserUtil
        .getString("Operations")));
    _menuMap.put("operation", operationMenu);
    JMenu toolsMenu = menubar.add(new JMenu(MibBrowserUtil
        .getString("Tools")));
    _menuMap.put("tools", toolsMenu);
    JMenu bookmarksMenu = menubar.add(new JMenu(MibBrowserUtil
        .getString("Bookmarks")));
    _menuMap.put("bookmarks", bookmarksMenu);
    JMenu pollsMenu = menubar.add(new JMenu(MibBrowserUtil
        .getString("Polls")));
    _menuMap.put("polls", pollsMenu);
    JMenu expressionsMenu = menubar.add(new JMenu(MibBrowserUtil
        .getString("Expressions")));
    _menuMap.put("expressions", expressionsMenu);

    boolean showHelpMenu = MainFrame.hasHelpMenu();
    // Outside this mode the top-level menus stay on the bar but are left empty.
    if (buildFreePro) {
      if (showHelpMenu) {
        JMenu helpMenu = menubar.add(new JMenu(MibBrowserUtil
            .getString("Help")));
        _menuMap.put("help", helpMenu);
      }
      // The operation menu is filled first; building it also resets _isResultTable to false and
      // registers a Table View item with MibBrowserMain.
      createOperationMenu();
      createFileMenu();
      createEditMenu();
      createToolsMenu();
      createBookmarksMenu();
      createPollsMenu();
      createExpressionsMenu();
      // hasHelpMenu is read again after the menus are filled, so the help contents follow its
      // answer at that point.
      showHelpMenu = MainFrame.hasHelpMenu();
    }

    if (showHelpMenu) {
      createHelpMenu();
    }

    return menubar;
  }

  /**
   * Fills the given popup with operation items for the clicked node and records isResultTable for
   * later reads. Get and Set appear only for scalar nodes. Here the mode test is
   * BuildMode.getMode() != 0; when it holds each shortcut uses Meta on Mac and Ctrl elsewhere,
   * otherwise a raw mask of 1 on Mac and 0, no modifier, elsewhere.
   */
  public static void createTreeNodePopupMenu(JComponent p, boolean isResultTable, MibNode node) {
    boolean buildFreePro = BuildMode.getMode() != 0;

    _isResultTable = isResultTable;
    JMenuItem menuItem;
    // The Graph item and its separator appear only when MibBrowserMain.isJDK14() reports true.
    if (MibBrowserMain.isJDK14()) {
      menuItem = createMenuItem(ViewType.GRAPH);
      int acceleratorMask = MainFrame.IS_MAC ? 1 : 0;
      if (buildFreePro) {
        acceleratorMask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
      }

      menuItem.setAccelerator(KeyStroke
          .getKeyStroke(KeyEvent.VK_R, acceleratorMask));
      menuItem.addActionListener(new GraphActionListener());
      p.add(menuItem);
      p.add(new JSeparator());
    }
    if (node.isScalarNode()) {
      menuItem = createMenuItem(ViewType.GET);

      int acceleratorMask = MainFrame.IS_MAC ? 1 : 0;
      if (buildFreePro) {
        acceleratorMask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
      }

      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, acceleratorMask));
      menuItem.addActionListener(new GetActionListener());
      p.add(menuItem);
    }

    menuItem = createMenuItem(ViewType.GETNEXT);

    int acceleratorMask = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      acceleratorMask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    }
    menuItem.setAccelerator(KeyStroke
        .getKeyStroke(KeyEvent.VK_N, acceleratorMask));
    menuItem.addActionListener(new GetNextActionListener());
    p.add(menuItem);

    Object object;

    menuItem = createMenuItem(ViewType.GETBULK);

    acceleratorMask = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      acceleratorMask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    }
    menuItem.setAccelerator(KeyStroke
        .getKeyStroke(KeyEvent.VK_B, acceleratorMask));
    menuItem.addActionListener(new GetBulkAction());
    p.add(menuItem);

    // object is a second reference to the Get Subtree item, so the accelerator set through it
    // lands on that same item.
    object = menuItem = createMenuItem(ViewType.GETSUBTREE);

    acceleratorMask = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      acceleratorMask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    }

    ((JMenuItem) object).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
        acceleratorMask));
    menuItem.addActionListener(new GetSubtreeListener());
    p.add(menuItem);
    JMenuItem menuItem2;
    // In mode a Set item is added for scalar nodes and menuItem moves on to a new Walk item.
    if (buildFreePro) {
      if (node.isScalarNode()) {
        menuItem2 = createMenuItem(ViewType.SET);

        int acceleratorMask2 = MainFrame.IS_MAC ? 1 : 0;
        if (buildFreePro) {
          acceleratorMask2 = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
        }
        menuItem2.setAccelerator(KeyStroke.getKeyStroke(
            KeyEvent.VK_S, acceleratorMask2));
        menuItem2.addActionListener(new SetActionListener());
        p.add(menuItem2);
      }
      menuItem = createMenuItem(ViewType.WALK);
    }
    // When the mode test fails, both aliases still point at the Get Subtree item: its shortcut
    // becomes W, it gains a WalkActionListener and is passed to p.add again, and no separate Walk
    // entry exists.
    JMenuItem menuItem3;
    JMenuItem menuItem4;
    menuItem4 = menuItem3 = menuItem;
    int m2 = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      m2 = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    }
    menuItem3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, m2));
    menuItem4.addActionListener(new WalkActionListener());
    p.add(menuItem4);

    // The popup's Add Watch uses OidDetailAction(false), like the tools-menu entry; the operations
    // list builds its own with true.
    JMenuItem menuItem5 = createMenuItem(ViewType.ADD_WATCH);
    menuItem5.addActionListener(new OidDetailAction(false));
    int addWatchKeyMask = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      addWatchKeyMask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    }
    menuItem5.setAccelerator(KeyStroke
        .getKeyStroke(KeyEvent.VK_D, addWatchKeyMask));
    p.add(menuItem5);
    JMenuItem menuItem6 = createMenuItem(ViewType.TABLEVIEW);

    int tableViewKeyMask = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      tableViewKeyMask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    }
    menuItem6.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, tableViewKeyMask));
    menuItem6.addActionListener(new TableViewListener());
    // Table View starts disabled here; nothing in this method enables it.
    menuItem6.setEnabled(false);
    p.add(menuItem6);
    return;
  }

  /**
   * Opens a Port View tab for each selected agent; a null agent array ends the call with no
   * message. Each pane is built and selected inside its own try, so a failing agent becomes an
   * error tab instead of stopping the loop. Outside mode code 0 the loop ends after the first
   * agent.
   */
  public static void doPortView()
  {
    boolean buildEvalFree = BuildMode.getModeCode() == 0;

    CloseableTabbedPane mainTabbedPane = MibBrowserMain.getMainTabbedPane();

    AgentProperties[] ap = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());
    if (ap == null)
      return;
    for (int i = 0; i < ap.length; i++) {
      AgentProperties agentProp = ap[i];
      try {
        PortViewPane pane = new PortViewPane(agentProp, null);
        mainTabbedPane.addTab(agentProp.getIpAddress() + " - " +

          MibBrowserUtil.getString("PortViewTitle", "Port View"), 
          pane, pane
          .getCloseListener());
        mainTabbedPane.setSelectedComponent(pane);
      } catch (Exception ee) {
        // In mode an SnmpException reads as a timeout and an IOException as not permitted; outside
        // it an SnmpException reads as not permitted. Anything else, for example a
        // NullPointerException, falls back to the no-data text.
        String message;
        if (buildEvalFree && (ee instanceof SnmpException)) {
          message = MibBrowserUtil.getString("TimeoutError", "Time out occurred.");
        } else if (buildEvalFree ? (ee instanceof IOException) : (ee instanceof SnmpException)) {
          message = MibBrowserUtil.getString("OperationNotPermitted", "Operation not permitted. ");
        } else {
          message = MibBrowserUtil.getString("NoDataAvailable", MibBrowserUtil.NO_DATA_AVAILABLE);
        }
        // In mode a non-null agent gets one error tab titled with its address, and a null agent
        // gets one with the plain title; outside mode a non-null agent gets both tabs.
        if (agentProp != null) {
          mainTabbedPane.addTab(agentProp.getIpAddress() + " - " + 
            MibBrowserUtil.getString("PortViewTitle", "Port View"), 
            getErrorMessagePanel(message));
        }
        if (agentProp == null || !buildEvalFree) {
          mainTabbedPane.addTab(MibBrowserUtil.getString("PortViewTitle", 
            "Port View"), getErrorMessagePanel(message));
        }
      }
      if (!buildEvalFree) {
        break;
      }
    }
  }

  /**
   * Opens a USM and VACM management tab for each selected agent, only when BuildMode.getModeCode()
   * is 0. It first checks that MibLoader knows the user table and, if not, loads usm.mib from the
   * mibs folder under the application home.
   */
  static void manageSnmpV3User() {
    boolean buildEvalFree = BuildMode.getModeCode() == 0;

    if (!buildEvalFree) {
      return;
    }
    String mibName = "usmUserTable";
    if (MibLoader.lookupOID(mibName) == null) {
      mibName = MibBrowserUtil.getAppHomeDirectory() + File.separator + "mibs/usm.mib";

      File mibFile = new File(mibName);
      // A missing file gives an error dialog (type 0 is ERROR_MESSAGE) and ends the call before
      // any tab opens.
      if (!mibFile.exists()) {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), 
          MibBrowserUtil.getString("SNMP-USER-BASED-SM-MIB must be loaded first"), "Error", 
          0);

        return;
      }
      try {
        MibLoader.loadMib(mibName);
      } catch (Exception ex) {
        Logger2.error("Can't load USM mib");
      }
    }

    CloseableTabbedPane mainTabbedPane = MibBrowserMain.getMainTabbedPane();
    AgentProperties[] ap = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());
    if (ap == null)
      return;
    for (int i = 0; i < ap.length; i++) {
      AgentProperties agentProp = ap[i];
      // Each agent gets its own session built from the main configuration, and that session is
      // handed to its VacmPanel.
      SnmpSession snmpSession = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), agentProp);

      VacmPanel vacmPanel = new VacmPanel(snmpSession, 
        MainFrame.getFrame(), agentProp);

      mainTabbedPane.addTab(vacmPanel.getTitle(), vacmPanel, 
        vacmPanel.getCloseListener());
      mainTabbedPane.setSelectedComponent(vacmPanel);
    }
  }

  /**
   * Shows a command-browser tab for each selected agent, reusing an open one that
   * CommandBrowserPanel.matches accepts, so repeated use selects the existing tab instead of
   * adding another. Outside mode code 0 it returns after the first agent.
   */
  static void manageNetSnmpExtend()
  {
    boolean buildEvalFree = BuildMode.getModeCode() == 0;
    CloseableTabbedPane mainTabbedPane = MibBrowserMain.getMainTabbedPane();
    AgentProperties[] ap = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());
    if (ap == null)
      return;
    for (int i = 0; i < ap.length; i++) {
      AgentProperties agentProp = ap[i];

      // reuse an open extend tab for the same agent
      CommandBrowserPanel extendPanel = null;
      // Scans every tab in order and stops at the first panel that matches the agent.
      for (int j = 0; j < mainTabbedPane.getTabCount(); j++) {
        Component previousTab = mainTabbedPane.getComponentAt(j);
        boolean findPanel = previousTab instanceof CommandBrowserPanel;
        if (findPanel) {
          CommandBrowserPanel tempPanel = (CommandBrowserPanel)previousTab;
          if (tempPanel.matches(agentProp)) {
            extendPanel = tempPanel;
            break;
          }
        }
      }

      if (extendPanel != null)
      {
        mainTabbedPane.setSelectedComponent(extendPanel);
      }
      else {
        // A session is created only when no tab can be reused, so a reused tab keeps the session
        // it was built with.
        SnmpSession snmpSession = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), agentProp);

        extendPanel = new CommandBrowserPanel(snmpSession, 
          MainFrame.getFrame(), agentProp);

        mainTabbedPane.addTab(extendPanel.getTitle(), extendPanel, 
          extendPanel.getCloseListener());
        mainTabbedPane.setSelectedComponent(extendPanel);
      }
      if (!buildEvalFree) {
        return;
      }
    }
  }

  /**
   * Opens a device snapshot tab for each selected agent. If MibLoader cannot translate the fixed
   * OID, a dialog asks for the needed MIB and the whole method ends, skipping every remaining
   * agent.
   */
  public static void doSnapshot() {
    boolean buildEvalFree = BuildMode.getModeCode() == 0;

    CloseableTabbedPane mainTabbedPane = MibBrowserMain.getMainTabbedPane();

    AgentProperties[] ap = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());
    if (ap == null)
      return;

    for (int i = 0; i < ap.length; i++) {
      AgentProperties agentProp = ap[i];
      String startName = MibLoader.translateOID(".1.3.6.1.2.1.25", false);

      // Outside mode code 0 the method returns in the first pass, before any tab or dialog.
      if (!buildEvalFree) {
        return;
      }
      if (startName == null) {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), 
          DeviceSnapshotPanel.LOADMIB_MSG);

        return;
      }

      try
      {
        DeviceSnapshotPanel snapShotPane = new DeviceSnapshotPanel(agentProp);

        mainTabbedPane.addTab(agentProp.getIpAddress() + "-" + 
          MibBrowserUtil.getString("Snapshot"), snapShotPane, 
          snapShotPane.getCloseListener());
        mainTabbedPane.setSelectedComponent(snapShotPane);
      } catch (Exception ee) {
        Logger2.error(ee);
        JOptionPane.showMessageDialog(MainFrame.getFrame(), 
          MibBrowserUtil.getString("Not enough data to create snapshot"));
      }
    }
  }

  /**
   * Same pattern as doSnapshot for a vendor-specific snapshot panel, but with no MIB check:
   * construction errors are only logged, with no dialog, and outside mode code 0 only the first
   * agent is tried.
   */
  public static void doCiscoDeviceSnapshot()
  {
    boolean buildEvalFree = BuildMode.getModeCode() == 0;
    CloseableTabbedPane mainTabbedPane = MibBrowserMain.getMainTabbedPane();
    AgentProperties[] ap = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());
    if (ap == null)
      return;

    for (int i = 0; i < ap.length; i++) {
      AgentProperties agentProp = ap[i];
      try
      {
        CiscoSnapshotPanel snapShotPane = new CiscoSnapshotPanel(agentProp);

        mainTabbedPane.addTab(agentProp.getIpAddress() + "-" + 
          MibBrowserUtil.getString("Cisco Device Snapshot"), 
          snapShotPane, snapShotPane
          .getCloseListener());
        mainTabbedPane.setSelectedComponent(snapShotPane);
      } catch (Exception ee) {
        Logger2.error(ee);
      }
      if (!buildEvalFree) {
        break;
      }
    }
  }

  /**
   * Returns operation entries as JMenuItem and JSeparator objects for the caller to place, and
   * sets _isResultTable to isTable. In mode with JDK14, (false, false) gives Graph, separator,
   * Get, GetNext, GetBulk, Get Subtree, Set, Walk, Table View; (true, false) gives Graph,
   * separator, Get, GetNext, GetBulk, Set, Walk, Add Watch; (false, true) gives only Graph and the
   * separator.
   */
  public static ArrayList createOperationsMenuItems(boolean isTable, boolean isTree)
  {
    boolean buildFreePro = BuildMode.getModeCode() == 0;

    _isResultTable = isTable;
    JMenuItem menuItem;
    ArrayList list = new ArrayList();
    if (MibBrowserMain.isJDK14()) {
      menuItem = createMenuItem(ViewType.GRAPH);

      int m1 = MainFrame.IS_MAC ? 1 : 0;
      if (buildFreePro) {
        m1 = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
      }

      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, m1));

      menuItem.addActionListener(new GraphListener());
      list.add(menuItem);
      list.add(new JSeparator());
    }

    JMenuItem menuItem1 = createMenuItem(ViewType.GET);

    int m1 = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      m1 = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    }

    menuItem1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, m1));

    // Outside mode code 0 no later item is created: menuItem2 to menuItem6 all alias this Get
    // item, each step only overwrites its shortcut, ending with W, and it gains the WalkAction
    // listener but is never added to the list.
    JMenuItem menuItem2 = menuItem1;
    if (buildFreePro) {
      menuItem1.addActionListener(new GetActionListener2());
      if (!isTree) {
        list.add(menuItem1);
      }

      menuItem2 = createMenuItem(ViewType.GETNEXT);
    }

    int m2 = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      m2 = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    }

    menuItem2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, m2));

    JMenuItem menuItem3 = menuItem2;
    if (buildFreePro) {
      menuItem2.addActionListener(new GetNextActionListener2());
      if (!isTree) {
        list.add(menuItem2);
      }

      menuItem3 = createMenuItem(ViewType.GETBULK);
    }

    int m3 = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      m3 = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    }

    menuItem3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, m3));

    JMenuItem menuItem4 = menuItem3;
    if (buildFreePro) {
      menuItem3.addActionListener(new GetBulkActionListener());
      if (!isTree) {
        list.add(menuItem3);
      }
      menuItem4 = createMenuItem(ViewType.GETSUBTREE);
    }

    int m4 = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      m4 = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    }

    menuItem4.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, m4));

    JMenuItem menuItem5 = menuItem4;
    if (buildFreePro) {
      menuItem4.addActionListener(new GetSubtreeActionListener());
      // Get Subtree is left out for tables as well as trees.
      if (!isTable && !isTree) {
        list.add(menuItem4);
      }
      menuItem5 = createMenuItem(ViewType.SET);
    }

    int m5 = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      m5 = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    }

    menuItem5.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, m5));

    JMenuItem menuItem6 = menuItem5;
    if (buildFreePro) {
      menuItem5.addActionListener(new SetAction());
      if (!isTree) {
        list.add(menuItem5);
      }
      menuItem6 = createMenuItem(ViewType.WALK);
    }

    int walkAcceleratorMask = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      walkAcceleratorMask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    }
    menuItem6.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, walkAcceleratorMask));
    menuItem6.addActionListener(new WalkAction());
    // Add Watch follows isTable in mode and isTree outside it; here OidDetailAction gets true,
    // unlike the popup and tools-menu entries.
    boolean addWatch = isTree;
    if (buildFreePro) {
      if (!isTree) {
        list.add(menuItem6);
      }
      addWatch = isTable;
    }
    if (addWatch) {
      JMenuItem addWatchItem = createMenuItem(ViewType.ADD_WATCH);
      addWatchItem.addActionListener(new OidDetailAction(true));
      int addWatchMask = MainFrame.IS_MAC ? 1 : 0;
      if (buildFreePro) {
        addWatchMask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
      }
      addWatchItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, addWatchMask));
      list.add(addWatchItem);
    }
    JMenuItem menuItem7 = createMenuItem(ViewType.TABLEVIEW);

    int tableViewMask = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      tableViewMask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : 
        KeyEvent.CTRL_MASK;
    }
    menuItem7.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, tableViewMask));
    menuItem7.addActionListener(new TableViewAction());
    menuItem7.setEnabled(false);
    // Each call registers its Table View item with MibBrowserMain, even when the item is not
    // placed in the returned list.
    MibBrowserMain.getListTableViewItem().add(menuItem7);
    // In mode a table request returns before Table View is added, and a plain request adds it
    // last.
    if (buildFreePro) {
      if (isTable) {
        return list;
      }
      if (!isTree) {
        list.add(menuItem7);
      }
    }

    return list;
  }

  /**
   * Puts the message in an HTML level-one heading in dark red, indented by four non-breaking
   * spaces, on an anti-aliased label pinned to the top of a BorderLayout panel, so the rest of the
   * tab stays blank.
   */
  private static JPanel getErrorMessagePanel(String message) {
    VerticalLabel label = new VerticalLabel("<HTML><H1><FONT COLOR=\"#800000\">&nbsp;&nbsp;&nbsp;&nbsp;" + message + 
      "</FONT></H1>");

    label.setAntiAlias(true);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(label, "North");
    return panel;
  }

  public static boolean isResultTableMenu()
  {
    return _isResultTable;
  }

  /**
   * Resets the bookmark flag on every call; passing false also asks MibBrowserMain to clear its
   * result-table section.
   */
  public static void setIsResultTableMenu(boolean isResultTable) {
    _isBookmark = false;
    _isResultTable = isResultTable;
    if (!isResultTable)
      MibBrowserMain.clearResultTableSection();
  }

  public static boolean isBookmark()
  {
    return _isBookmark;
  }

  public static void setIsBookmark(boolean isBookmark) {
    _isBookmark = isBookmark;
  }

  /**
   * Fills the Operations menu from createOperationsMenuItems(false, false): JMenuItem entries are
   * added directly and every other entry, the JSeparator, becomes a menu separator. A Stop item
   * with the P shortcut is added after them.
   */
  private static void createOperationMenu() {
    JMenu operationMenu = (JMenu) _menuMap.get("operation");
    List list = createOperationsMenuItems(false, false);
    boolean buildFreePro = BuildMode.getModeCode() == 0;
    if (buildFreePro || list.isEmpty()) {
      for (int j = 0; j < list.size(); j++) {
        Object obj = list.get(j);
        if ((obj instanceof JMenuItem))
          operationMenu.add((JMenuItem) list.get(j));
        else
          operationMenu.addSeparator();
      }
      operationMenu.addSeparator();
    }

    JMenuItem stopMenuItem = createMenuItem(operationMenu, 
      MibBrowserUtil.getString("Stop"), 
      "stop.png");
    int acceleratorMask = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      acceleratorMask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    }
    stopMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, 
      acceleratorMask));
    stopMenuItem.addActionListener(new StopOperationAction());
    operationMenu.add(stopMenuItem);
  }

  /**
   * File entries in a fixed order; the mode test here is BuildMode.getMode() != 0 and only changes
   * the Load MIBs shortcut. No icon name is passed on Mac.
   */
  private static void createFileMenu()
  {
    boolean buildFreePro = BuildMode.getMode() != 0;

    JMenu fileMenu = (JMenu) _menuMap.get("file");
    JMenuItem menuItem = createMenuItem(fileMenu, MibBrowserUtil
      .getString("Load MIBs"), MainFrame.IS_MAC ? null : "open.png");

    int loadMibsMenuKeyMask = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      loadMibsMenuKeyMask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    }
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, loadMibsMenuKeyMask));

    menuItem.addActionListener(new LoadMibAction());

    // UnLoad MIBs is wired to OpenWindowAction, and MIB Modules is a raw label that is not passed
    // through getString.
    menuItem = createMenuItem(fileMenu, MibBrowserUtil
      .getString("UnLoad MIBs"), null);
    menuItem.addActionListener(new OpenWindowAction());
    menuItem = createMenuItem(fileMenu, "MIB Modules", null);
    menuItem.addActionListener(new MibModulesAction());
    fileMenu.addSeparator();

    addServerAddressMenu(fileMenu);

    menuItem = createMenuItem(fileMenu, MibBrowserUtil
      .getString("Open Graph Data"), null);
    menuItem.addActionListener(new OpenFileAction());

    menuItem = createMenuItem(fileMenu, MibBrowserUtil
      .getString("Open Session"), null);
    menuItem.addActionListener(new OpenSessionAction());

    menuItem = createMenuItem(fileMenu, MibBrowserUtil
      .getString("Save Session"), null);
    menuItem.addActionListener(new SaveSessionAction());

    fileMenu.addSeparator();
    menuItem = createMenuItem(fileMenu, MibBrowserUtil
      .getString("Exit"), null);
    menuItem.addActionListener(new ExitAction());
  }

  
  /**
   * The one-element command array runs the script file directly, with no shell, and the call does
   * not wait for the process; an IOException from exec is only logged.
   */
  public static void startLocalServer()
  {
    String command = MibBrowserUtil.getAppHomeDirectory() + "server.sh";
    try {
      Logger2.info("To start server");
      Runtime.getRuntime().exec(new String[] { command });
    } catch (IOException ioE) {
      Logger2.error(ioE);
    }
  }

  /**
   * Two fixed labels that are not passed through getString, followed by a separator;
   * createFileMenu places them between the MIB entries and the graph and session entries.
   */
  public static void addServerAddressMenu(JMenu fileMenu)
  {
      createMenuItem(fileMenu, "Connect to Server", null).addActionListener(new ConnectDialogAction());
      createMenuItem(fileMenu, "Open Web Client", null).addActionListener(new OpenWebClientAction());
      fileMenu.addSeparator();
  }

  static void openWebClient()
  {
    boolean buildEvalFree = BuildMode.getModeCode() == 0;
    try
    {
      WebConfig config = new WebConfig();
      if (!buildEvalFree) {
        return;
      }
      // A disabled client gives an information dialog (type 1) and no browser launch.
      if (!config.isEnabled()) {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), "The Enterprise web client is disabled.", "Open Web Client", 1);

        return;
      }

      String serverIP = MainFrame.getConfig().getServerIP();
      // A null or blank server IP falls back to the bind address; if that is null too, trim throws
      // and the catch block reports the failure.
      if ((serverIP == null) || (serverIP.trim().length() == 0)) {
        serverIP = config.getBindAddress();
      }
      serverIP = serverIP.trim();
      // a wildcard bind address is reached through the local host
      if ((serverIP.equals("0.0.0.0")) || (serverIP.equals("::"))) {
        serverIP = "127.0.0.1";
      }
      // IPv6 literals need brackets in a URL
      if ((serverIP.indexOf(':') >= 0) && (!serverIP.startsWith("[")) && (!serverIP.endsWith("]"))) {
        serverIP = "[" + serverIP + "]";
      }
      boolean tlsEnabled = config.isTlsEnabled();
      StringBuilder host = new StringBuilder();
      host.append(tlsEnabled ? "https://" : "http://");
      host.append(serverIP);
      host.append(":").append(config.getPort()).append("/");
      // Any exception from the config reads or the browser launch is logged and shown as an error
      // dialog (type 0).
      BrowserLauncher2.openURL(host.toString());
    } catch (Exception ex) {
      Logger2.error("Unable to open Enterprise web client", ex);
      JOptionPane.showMessageDialog(MainFrame.getFrame(), "Unable to open the Enterprise web client.", "Open Web Client", 0);
    }
  }

  /**
   * Two find entries; only the MIB tree search gets a shortcut, F.
   */
  private static void createEditMenu()
  {
    boolean buildFreePro = BuildMode.getModeCode() == 0;

    JMenu editMenu = (JMenu) _menuMap.get("edit");
    JMenuItem menuItem = createMenuItem(editMenu, 
      MibBrowserUtil.getString("Find in MIB Tree"), "find.png");

    int findMenuKeyMask = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      findMenuKeyMask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    }
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, findMenuKeyMask));
    menuItem.addActionListener(new DeferredDialogAction());

    menuItem = createMenuItem(editMenu, 
      MibBrowserUtil.getString("Find in Result Table"), null);
    menuItem.addActionListener(new FindResultTableAction());
  }

  /**
   * Fills the Tools menu and keeps it in _toolsMenu for later recent-script updates. Trap
   * Receiver, Trap Sender, Network Discovery, Log Window and Options each depend on a show
   * property. The mode test here is BuildMode.getMode() != 0.
   */
  private static void createToolsMenu() {
    boolean buildFreePro = BuildMode.getMode() != 0;

    JMenu toolsMenu = (JMenu) _menuMap.get("tools");
    _toolsMenu = toolsMenu;
    JMenuItem menuItem = null;

    if (MibBrowserUtil.show("browser.showTrapReceiver")) {
      menuItem = createMenuItem(toolsMenu, MibBrowserUtil
        .getString("Trap Receiver"), "v1trap.png");

      int trapReceiverMenuKeyMask = MainFrame.IS_MAC ? 1 : 0;
      if (buildFreePro) {
        trapReceiverMenuKeyMask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
      }
      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, trapReceiverMenuKeyMask));

      // Swing rejects a mnemonic index at or past the end of the label, so the localized Trap
      // Receiver text must have at least six characters.
      menuItem.setDisplayedMnemonicIndex(5);
      menuItem.addActionListener(new DeferredPanelAction());
    }

    if (MibBrowserUtil.show("browser.showTrapSender")) {
      menuItem = createMenuItem(toolsMenu, MibBrowserUtil.getString("Trap Sender"), null);

      menuItem.addActionListener(new TrapNodeAction());
    }
    menuItem = createMenuItem(toolsMenu, MibBrowserUtil.getString("Ping"), null);

    menuItem.addActionListener(new DeferredChartAction());

    menuItem = createMenuItem(toolsMenu, MibBrowserUtil
      .getString("Trace Route"), null);

    menuItem.addActionListener(new DeferredTableAction());

    toolsMenu.addSeparator();
    // Same Add Watch entry as the tree popup, with OidDetailAction(false) and the D shortcut.
    menuItem = createMenuItem(toolsMenu, ViewType.ADD_WATCH, null);
    menuItem.addActionListener(new OidDetailAction(false));
    int addWatchMask = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      addWatchMask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    }

    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, addWatchMask));


    menuItem = createMenuItem(toolsMenu, WatchPanel.WATCH_TITLE, "watches.png");
    int watchMask = MainFrame.IS_MAC ? 1 : 0;
    if (buildFreePro) {
      watchMask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    }
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, watchMask));

    menuItem.addActionListener(new OpenWatchTabAction());

    toolsMenu.addSeparator();

    createMenuItem(toolsMenu, "Run Script", null)
      .addActionListener(new ScriptChooserListener(null));

    // In mode, Run Recent appears only when there are recent scripts and Network Discovery follows
    // its show property; outside mode, no submenu is built and discovery appears only when the
    // recent list is not empty.
    String[] recentScriptFiles = MibBrowserUtil.getRecentScriptFiles();
    boolean showDiscovery = recentScriptFiles.length != 0;
    if (buildFreePro) {
      if (recentScriptFiles.length > 0) {
        createRecentScriptsMenu(recentScriptFiles);
      }
      toolsMenu.addSeparator();
      showDiscovery = MibBrowserUtil.show("browser.showDiscovery");
    }

    if (showDiscovery) {
      menuItem = createMenuItem(toolsMenu, MibBrowserUtil
        .getString("Network Discovery"), null);

      menuItem.addActionListener(new DeferredViewAction());
    }

    menuItem = createMenuItem(toolsMenu, 
      MibBrowserUtil.getString("Manage SNMPv3 USM & VACM"), null);

    menuItem.addActionListener(new ManageSnmpV3UserAction());

    menuItem = createMenuItem(toolsMenu, 
      MibBrowserUtil.getString("Manage NET-SNMP extend"), null);
    menuItem.addActionListener(new NetSnmpExtendAction());

    menuItem = createMenuItem(toolsMenu, MibBrowserUtil
      .getString("Compare Devices"), null);

    menuItem.addActionListener(new CompareStartAction());
    toolsMenu.addSeparator();
    menuItem = createMenuItem(toolsMenu, ViewType.PORTVIEW, null);

    menuItem.addActionListener(new PortViewAction());

    menuItem = createMenuItem(toolsMenu, ViewType.SWITCHPORT, "switch.png");

    menuItem.addActionListener(new SwitchPortAction());

    toolsMenu.addSeparator();
    menuItem = createMenuItem(toolsMenu, MibBrowserUtil
      .getString("Device Snapshot"), null);

    menuItem.addActionListener(new SnapshotAction());

    menuItem = createMenuItem(toolsMenu, MibBrowserUtil
      .getString("Cisco Device Snapshot"), null);

    menuItem.addActionListener(new CiscoSnapshotAction());

    // showConfig first holds the log-window property: in mode it adds the Log Window entry and is
    // then replaced by the config property that gates Options; outside mode the log-window
    // property alone gates Options.
    boolean showConfig = MibBrowserUtil.show("browser.showLogWin");
    if (buildFreePro) {
      if (showConfig) {
        toolsMenu.addSeparator();
        createLogWindowMenuItem(toolsMenu, MainFrame.getFrame());
      }
      showConfig = MibBrowserUtil.show("browser.showConfig");
    }

    if (showConfig) {
      toolsMenu.addSeparator();

      createOptionsMenuItem(toolsMenu);
    }
  }

  /**
   * Refills the Run Recent submenu with one entry per script path, each opening that script
   * through ScriptChooserListener. createToolsMenu must have set _toolsMenu first. Outside mode
   * code 0 only the first path is listed. Each path is used verbatim as the label and as its
   * _menuItems key.
   */
  public static void createRecentScriptsMenu(String[] scriptFiles) {
    boolean buildFreePro = BuildMode.getModeCode() == 0;
    if (buildFreePro && _recentScripts == null) {
      _recentScripts = new JMenu("Run Recent");
      _toolsMenu.add(_recentScripts);
    }
    else {
      _recentScripts.removeAll();
    }
    for (String s : scriptFiles) {
      createMenuItem(_recentScripts, s, null)
        .addActionListener(new ScriptChooserListener(s));
      if (!buildFreePro) {
        break;
      }
    }
  }

  /**
   * Shows the single WatchPanel instance, adding it as a tab only when the pane does not already
   * hold it; when getMode() is 0 it is taken as present and only selected.
   */
  public static void openWatchTab()
  {
    boolean exists;
    boolean buildFreePro = BuildMode.getMode() != 0;
    CloseableTabbedPane mainTabbedPane = MibBrowserMain.getMainTabbedPane();
    if (buildFreePro) {
      exists = mainTabbedPane.indexOfComponent(WatchPanel.getInstance()) >= 0;
    }
    else {
      exists = true;
    }
    if (!exists) {
      WatchPanel watch = WatchPanel.getInstance();
      mainTabbedPane.addTab(WatchPanel.WATCH_TITLE, watch, watch
        .getCloseListener());
    }
    mainTabbedPane.setSelectedComponent(WatchPanel.getInstance());
  }

  /**
   * Creates the localized Options entry, appends it to the menu and returns it.
   */
  public static JMenuItem createOptionsMenuItem(JMenu menu) {
    JMenuItem menuItem = createMenuItem(menu, MibBrowserUtil
      .getString("Options"), "settings.png");

    menuItem.addActionListener(new OptionsAction());
    return menuItem;
  }

  /**
   * The Log Window entry's listener receives the given frame as owner.
   */
  public static JMenuItem createLogWindowMenuItem(JMenu menu, Frame mainFrame)
  {
    JMenuItem menuItem = createMenuItem(menu, MibBrowserUtil
      .getString("Log Window"), null);

    menuItem.addActionListener(new OwnerDialogAction(mainFrame));
    return menuItem;
  }

  /**
   * Two fixed entries and a separator, then a PollMenuBuilder gets the menu and its start()
   * supplies the poll entries.
   */
  private static void createPollsMenu() {
    JMenu pollsMenu = (JMenu) _menuMap.get("polls");
    createMenuItem(pollsMenu, "Create Poll", null).addActionListener(new PollsDialogAction());

    createMenuItem(pollsMenu, "Manage Polls", null).addActionListener(new ManagePollsAction());

    pollsMenu.addSeparator();
    loadPollsMenu(pollsMenu);
  }

  private static void loadPollsMenu(JMenu pollsMenu)
  {
    new PollMenuBuilder(pollsMenu).start();
  }

  private static void createExpressionsMenu() {
    JMenu expressionsMenu = (JMenu) _menuMap.get("expressions");
    createMenuItem(expressionsMenu, 
      MibBrowserUtil.getString("Create Expression"), "bookmark.png")
      .addActionListener(new ExpressionsDialogAction());

    createMenuItem(expressionsMenu, 
      MibBrowserUtil.getString("Manage Expressions"), null)
      .addActionListener(new ManageExpressionsListener());

    expressionsMenu.addSeparator();
    loadSubExpressionsMenu(expressionsMenu);
  }

  /**
   * Empties the menu and builds it again, so the fixed items and separator come back at the top;
   * the same JMenu stays in _menuMap and keeps its place on the bar.
   */
  public static void rebuildExpressionsMenu() {
    JMenu expressionsMenu = (JMenu)_menuMap.get("expressions");
    expressionsMenu.removeAll();
    createExpressionsMenu();
  }

  /**
   * Same rebuild pattern for the Polls menu.
   */
  public static void rebuildPollsMenu() {
    JMenu pollsMenu = (JMenu) _menuMap.get("polls");
    pollsMenu.removeAll();
    createPollsMenu();
  }

  private static void loadSubExpressionsMenu(JMenu expressionsMenu)
  {
    new ExpressionMenuBuilder(expressionsMenu).start();
  }

  /**
   * The two fixed entries and the separator fill indexes 0 to 2; removeSubBookmarkMenu relies on
   * this layout.
   */
  private static void createBookmarksMenu() {
    JMenu bookmarksMenu = (JMenu) _menuMap.get("bookmarks");
    createMenuItem(bookmarksMenu, 
      MibBrowserUtil.getString("Bookmark this OID"), "bookmark.png")
      .addActionListener(new BookmarksListener());

    JMenuItem manageBookmarkMenuItem = createMenuItem(bookmarksMenu, 
      MibBrowserUtil.getString("Manage Bookmarks"), null);

    manageBookmarkMenuItem.addActionListener(new ManageBookmarksListener());

    bookmarksMenu.addSeparator();
    loadSubBookmarksMenu(bookmarksMenu, manageBookmarkMenuItem);
  }

  /**
   * Adds one entry per stored bookmark in store order; in mode an operation bookmark shows its
   * operation in parentheses, so name sysUpTime with operation GET gives sysUpTime (GET). Outside
   * mode code 0 only the first bookmark is listed, with no suffix.
   */
  private static void loadSubBookmarksMenu(JMenu bookmarksMenu, JMenuItem manageBookmarkMenuItem)
  {
    BookmarkStore bookmarkStore = new BookmarkStore();
    List bookmarks = bookmarkStore.getBookmarks();
    boolean buildFreePro = BuildMode.getModeCode() == 0;
    for (int i = 0; i < bookmarks.size(); i++) {
      Bookmark bookmark = (Bookmark)bookmarks.get(i);
      JMenuItem item;
      if (buildFreePro && bookmark.getIsOperation()) {
        item = createMenuItem(bookmarksMenu, 
          MibBrowserUtil.getString(bookmark.getBookmarkName() + 
          " (" + bookmark.getOperation() + ")"), null);
      }
      else {
        item = createMenuItem(bookmarksMenu, 
          MibBrowserUtil.getString(bookmark.getBookmarkName()), null);
      }
      item.addActionListener(new BookmarkAction(bookmark));
      if (!buildFreePro) {
        break;
      }
    }
  }

  /**
   * Appends one entry at the end of the menu, labelled like the mode-0 loader does, without
   * reading the store or looking for an existing entry.
   */
  public static void addSubBookmarksMenu(Bookmark bookmark) {
    JMenu bookmarksMenu = (JMenu) _menuMap.get("bookmarks");
    JMenuItem newsubMenu = null;
    if (bookmark.getIsOperation())
      newsubMenu = createMenuItem(bookmarksMenu, 
        MibBrowserUtil.getString(bookmark.getBookmarkName() + 
        " (" + bookmark.getOperation() + ")"), null);
    else {
      newsubMenu = createMenuItem(bookmarksMenu, 
        MibBrowserUtil.getString(bookmark.getBookmarkName()), null);
    }
    newsubMenu.addActionListener(new BookmarkAction(bookmark));
  }

  /**
   * Removes the menu entry for a bookmark by comparing item text. In mode an operation bookmark
   * matches only name (operation) and any other only its bare name, and the first match is removed
   * before returning. Outside mode code 0 only index 3 is checked: it is removed if the bookmark
   * has an operation or the text equals its name.
   */
  public static void removeSubBookmarkMenu(Bookmark bookmark) {
    boolean buildFreePro = BuildMode.getModeCode() == 0;
    JMenu bookmarksMenu = (JMenu) _menuMap.get("bookmarks");

    // bookmark entries follow the two fixed items and their separator
    int k = 3;
    // count is read once; every path that removes an item then returns or breaks, so the old count
    // is not used for a further step.
    int count = bookmarksMenu.getItemCount();
    while (k < count) {
      JMenuItem removeMenu = bookmarksMenu.getItem(k);
      boolean isOperation = bookmark.getIsOperation();
      boolean isDel = isOperation;
      if (buildFreePro && isOperation) {
        isDel = removeMenu.getText().equals(bookmark
          .getBookmarkName() + " (" + bookmark
          .getOperation() + ")");
      }
      if (isDel) {
        bookmarksMenu.remove(removeMenu);
        if (buildFreePro) {
          return;
        }
      }
      if ((!buildFreePro || !isOperation)
          && Objects.equals(removeMenu.getText(), bookmark.getBookmarkName())) {
        bookmarksMenu.remove(removeMenu);
        if (buildFreePro) {
          return;
        }
      }
      k++;
      if (!buildFreePro) {
        break;
      }
    }
  }

  /**
   * User Guide first, then the three license entries when in mode and MainFrame.isPaidProf() is
   * true, a trial extension entry, a separator and About. The trial entry depends on
   * Logger2.IS_EVAL in mode and on isPaidProf() outside it.
   */
  private static void createHelpMenu() {
    boolean buildFreePro = BuildMode.getModeCode() == 0;

    JMenu helpMenu = (JMenu) _menuMap.get("help");
    JMenuItem menuItem = null;

    menuItem = createMenuItem(helpMenu, MibBrowserUtil
      .getString("User Guide"), "help.gif");

    menuItem.addActionListener(_helpAction);
    boolean isEval = MainFrame.isPaidProf();
    JMenuItem licenseItem;
    if (buildFreePro) {
      if (isEval) {
        licenseItem = createMenuItem(helpMenu, MibBrowserUtil
          .getString("Request License File"), null);

        licenseItem.addActionListener(new DoItListener());

        licenseItem = createMenuItem(helpMenu, MibBrowserUtil
          .getString("Apply License File"), null);

        licenseItem.addActionListener(new LicenseManager());

        licenseItem = createMenuItem(helpMenu, MibBrowserUtil
          .getString("Revoke License File"), null);

        licenseItem.addActionListener(new DoItAltListener());
      }

      isEval = Logger2.IS_EVAL;
    }

    if (isEval) {
      licenseItem = createMenuItem(helpMenu, 
        "Request Trial Extension", null);

      licenseItem.addActionListener(new TrialExtensionListener());
    }

    helpMenu.addSeparator();

    // JMenu.add(Action) builds the item from the action's own name and icon.
    helpMenu.add(new AboutAction(MainFrame.getFrame()));
  }

  /**
   * When getMode() is not 0, shows the trial phrase from TrialDigest in a read-only, wrapped text
   * area with a Copy button; otherwise nothing is shown. A null or empty phrase gives a warning
   * dialog (type 2) instead.
   */
  static void showTrialExtensionDialog()
  {
    boolean buildFreePro = BuildMode.getMode() != 0;
    TrialDigest trial = TrialDigest.getInstance();
    String phrase = trial.getPhrase();

    if (buildFreePro)
    {
      if ((phrase == null) || (phrase.length() == 0)) {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), 
          "Cannot generate the trial extension phrase on this computer.\n" + 
          "Please email support@mibtool.example for assistance.", 
          "Request Trial Extension", 2);

        return;
      }JTextArea textArea = new JTextArea(phrase, 4, 58);
      textArea.setEditable(false);
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      textArea.setCaretPosition(0);

      JPanel panel = new JPanel(new BorderLayout(0, 8));
      JLabel label = new JLabel("Email this phrase to support@mibtool.example to request a trial extension.");
      panel.add(label, "North");
      panel.add(new JScrollPane(textArea), "Center");

      JButton buttonCopy = new JButton("Copy");
      buttonCopy.addActionListener(new CopyTextListener(textArea));
      JPanel btnsPanel = new JPanel();
      btnsPanel.add(buttonCopy);
      panel.add(btnsPanel, "South");

      JOptionPane.showMessageDialog(MainFrame.getFrame(), 
        panel, "Request Trial Extension", 1);
    }
  }

  /**
   * The one-argument forms localize the text through MibBrowserUtil.getString and do not record
   * the item in _menuItems, so setMenuItemEnabled cannot find it.
   */
  public static JMenuItem createMenuItem(JMenu menu, String text) {
    JMenuItem menuItem = createMenuItem(text);
    menu.add(menuItem);
    return menuItem;
  }

  public static JMenuItem createMenuItem(String text) {
    JMenuItem menuItem = new JMenuItem(MibBrowserUtil.getString(text));

    return menuItem;
  }

  /**
   * Looks an item up by the exact text it was created with, which for localized entries is the
   * translated string. In mode an unknown title is ignored.
   */
  public static void setMenuItemEnabled(String title, boolean enabled) {
    boolean buildFreePro = BuildMode.getModeCode() == 0;
    JMenuItem menuItem = (JMenuItem)_menuItems.get(title);
    if (buildFreePro && menuItem == null) {
      return;
    }
    menuItem.setEnabled(enabled);
  }

  /**
   * Items from the three-argument createMenuItem, keyed by label text; a later item with the same
   * text replaces the earlier mapping, and a null text throws since Hashtable rejects null keys.
   */
  private static Hashtable _menuItems = new Hashtable();
  public static final String URL = "http://mibtool.example/browser/help.shtml";

  /**
   * Uses text verbatim as both label and key, so callers localize it beforehand; appending and
   * registering happen together.
   */
  public static JMenuItem createMenuItem(JMenu menu, String text, String iconName)
  {
    JMenuItem menuItem = createMenuItem(text, iconName);
    menu.add(menuItem);
    _menuItems.put(text, menuItem);
    return menuItem;
  }

  public static JMenuItem createMenuItem(String text, String iconName) {
    JMenuItem menuItem = new JMenuItem(text);
    return menuItem;
  }

  static void showOptionsDialog() {
    showOptionsDialog(false);
  }

  public static void showSecurityOptionsDialog() {
    showOptionsDialog(true);
  }

  /**
   * In mode the dialog can open on the security tab and is sized 900 by 850. It is centered on the
   * screen in mode when there is no main frame, otherwise on the frame; outside mode the screen
   * centering runs second and decides the final position.
   */
  private static void showOptionsDialog(boolean isSecurity) {
    boolean buildFreePro = BuildMode.getModeCode() == 0;

    MibBrowserOptionsDialog dialog = new MibBrowserOptionsDialog(MainFrame.getFrame(), true);
    if (buildFreePro) {
      if (isSecurity) {
        dialog.showSecurityTab();
      }
      dialog.setSize(new Dimension(900, 850));
    }
    Frame parent = MainFrame.getFrame();
    if (buildFreePro && parent == null) {
      SwingUtils.centerOnScreen(dialog);
    }
    else {
      SwingUtils.centerOnFrame(parent, dialog);
      if (!buildFreePro) {
        SwingUtils.centerOnScreen(dialog);
      }
    }

    dialog.setVisible(true);
  }

  /**
   * Reads the bookmarks from a new BookmarkStore on each call, so the dialog shows the stored list
   * rather than the menu entries.
   */
  static void showManageBookmarksDialog() {
    BookmarkStore bookmarkStore = new BookmarkStore();
    List bookmarks = bookmarkStore.getBookmarks();
    BookmarksDialog bookmarksDialog = new BookmarksDialog(MainFrame.getFrame(), 
      MibBrowserUtil.getString(" Manage Bookmarks"), bookmarks, MainFrame.isDialog());

    SwingUtils.centerOnFrame(MainFrame.getFrame(), bookmarksDialog);
    bookmarksDialog.setVisible(true);
  }

  static void showBookmarksDialog() {
    BookmarkEditDialog bookmarkEditDialog = new BookmarkEditDialog(
      MainFrame.getFrame(), 
      MibBrowserUtil.getString("Bookmark OID"), 
      MainFrame.isDialog());

    SwingUtils.centerOnFrame(MainFrame.getFrame(), bookmarkEditDialog);
    bookmarkEditDialog.setVisible(true);
  }

  /**
   * When getMode() is not 0 the trap receiver panel lives in one tab: if it already has a parent
   * it is only selected and the receiver is not started again; otherwise it is added, selected and
   * started. When getMode() is 0 no tab is touched and startTrapReceiver runs on every call.
   * Exceptions are only logged.
   */
  public static void showTrapReceiver()
  {
    boolean buildFreePro = BuildMode.getMode() != 0;
    try
    {
      CloseableTabbedPane mainTabbedPane = MibBrowserMain.getMainTabbedPane();
      AppContext appContext = AppContext.getInstance(MainFrame.getFrame());
      if ((buildFreePro) && 
        (appContext.getParent() != null)) {
        mainTabbedPane.setSelectedComponent(appContext);
        return;
      }

      if (buildFreePro) {
        mainTabbedPane.addTab(appContext.getTitle(), appContext, 
          appContext.getCloseListener());
        mainTabbedPane.setSelectedComponent(appContext);
      }

      AppContext.startTrapReceiver();
    } catch (Exception e) {
      Logger2.error(e);
    }
  }

  /**
   * Passes the entry unchanged to AppContext.addTrap.
   */
  public static void addTrap(TrapEntry te) {
    AppContext.addTrap(te);
  }
}
