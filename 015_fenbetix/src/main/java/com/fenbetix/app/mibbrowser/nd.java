/*
 * Builds the menu bar, popup menus and menu items of a Swing SNMP MIB browser, and opens the tabs
 * and dialogs that some of those items lead to. createMenus must run first. It creates the
 * top-level menus and stores them in _menuMap. The private create* helpers then fetch each menu
 * from that map and fill it, and the later bookmark add and remove calls use it too. The class
 * also holds static flags that the operation menus share with other classes: whether the
 * result-table menu or a bookmark is active, and the trap node last selected. Most item actions
 * are separate listener objects, and some reach back here through the package-level *Entry
 * methods.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.VerticalLabel;
import com.valnedor.SwingUtils;
import com.fenbetix.c.c;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.wb;
import com.fenbetix.util.Logger2;

import java.awt.BorderLayout;
import java.awt.Dimension;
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

public class nd {
  /**
   * Maps the keys "file", "edit", "operation", "tools", "bookmarks" and "help" to their JMenu.
   * Only createMenus fills it, so any lookup before createMenus has run gets null.
   */
  private static Hashtable _menuMap = new Hashtable();

  /**
   * One listener instance shared by the User Guide item of the Help menu.
   */
  private static cf _helpAction = new cf(null);

  /**
   * Keys passed to MibBrowserUtil.show to decide whether the matching Tools menu items are built
   * at all.
   */
  public static final String SHOW_TRAP_RECEIVER = "browser.showTrapReceiver";

  public static final String SHOW_TRAP_SENDER = "browser.showTrapSender";

  public static final String SHOW_CONFIG = "browser.showConfig";

  public static final String SHOW_LOG_WIN = "browser.showLogWin";

  public static final String SHOW_DISCOVERY = "browser.showDiscovery";

  public static final String NO = "no";

  public static final String YES = "yes";

  /**
   * Set whenever operation menus are built, and read through isResultTableMenu.
   */
  private static boolean _isResultTable;

  /**
   * Cleared by setIsResultTableMenu and set through setIsBookmark.
   */
  private static boolean _isBookmark;

  /**
   * Holds whatever was last passed to setSelectedTrapNode; other classes in the package read it
   * through selectedTrapNode().
   */
  private static MibNode _selectedTrapNode;

  // Max number of bookmarks shown at once in the Bookmark menu
  public static final int MAX_BOOKMARK_NUM = 15;

  /**
   * the url of help file
   */
  public static final String URL = "http://vendor.example/browser/help.shtml";

  public static void setSelectedTrapNode(MibNode selectedTrapNode) {
    _selectedTrapNode = selectedTrapNode;
  }

  public static JMenuBar createMenus() {
    JMenuBar menuBar = new JMenuBar();
    // Client property read by the JGoodies look and feel to style the bar as a header.
    menuBar.putClientProperty("jgoodies.headerStyle", Boolean.TRUE);

    // add menu
    JMenu menu = menuBar.add(new JMenu(MibBrowserUtil.getString("File")));
    // Menus join the bar in creation order, so the bar reads File, Edit, Operations, Tools,
    // Bookmarks and, when enabled, Help.
    _menuMap.put("file", menu);
    menu = menuBar.add(new JMenu(MibBrowserUtil.getString("Edit")));
    _menuMap.put("edit", menu);
    menu = menuBar.add(new JMenu(MibBrowserUtil.getString("Operations")));
    _menuMap.put("operation", menu);
    menu = menuBar.add(new JMenu(MibBrowserUtil.getString("Tools")));
    _menuMap.put("tools", menu);
    menu = menuBar.add(new JMenu(MibBrowserUtil.getString("Bookmarks")));
    _menuMap.put("bookmarks", menu);
    boolean isHelpMenu = MainFrame.hasHelpMenu();

    if (isHelpMenu) {
      menu = menuBar.add(new JMenu(MibBrowserUtil.getString("Help")));

      // if isHelpMenu is true, create the help menu item at last
      _menuMap.put("help", menu);
    }

    // Filling happens only after every menu exists in _menuMap, because each helper looks its menu
    // up by key; the fill order does not change the bar order.
    createOperationMenu();
    createFileMenu();
    createEditMenu();
    createToolsMenu();
    createBookmarksMenu();
    // The Help flag is read a second time, and the Help menu is filled only if this read is true;
    // a "help" menu must already be in _menuMap from the first check.
    isHelpMenu = MainFrame.hasHelpMenu();

    if (isHelpMenu)
      createHelpMenu();
    return menuBar;
  }

  /**
   * Adds the SNMP operation items for a tree node to the given popup component and records
   * isResultTable in the shared flag. Get and Set are added only when the node is a scalar. The
   * graph item and its separator are added only when zc.isJDK14() is true, and both graph and
   * table view start disabled.
   */
  public static void createTreeNodePopupMenu(JComponent component, boolean isResultTable, MibNode node) {
    _isResultTable = isResultTable;

    JMenuItem item = null;

    // graph
    if (zc.isJDK14()) {
      item = createMenuItem(gf.GRAPH);
      // Shortcuts use the Command key on Mac and Control elsewhere; for example Get Next is Cmd+N
      // on Mac and Ctrl+N on other systems.
      int mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, mask));
      item.addActionListener(new od());
      item.setEnabled(false);
      component.add(item);
      component.add(new JSeparator());
    }

    if (node.isScalarNode()) {
      item = createMenuItem(gf.GET);
      int mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, mask));
      item.addActionListener(new zd());
      component.add(item);
    }

    // Get Next, Get Bulk, Get Subtree, Walk and Table View are added for every node. They use the
    // same letter keys as the Operations menu but different listener classes.
    item = createMenuItem(gf.GETNEXT);
    int mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, mask));
    item.addActionListener(new ie());
    component.add(item);
    item = createMenuItem(gf.GETBULK);
    mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, mask));
    item.addActionListener(new se());
    component.add(item);
    item = createMenuItem(gf.GETSUBTREE);
    mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, mask));
    item.addActionListener(new ye());
    component.add(item);

    if (node.isScalarNode()) {
      item = createMenuItem(gf.SET);
      mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, mask));
      item.addActionListener(new ze());
      component.add(item);
    }
    item = createMenuItem(gf.WALK);
    mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, mask));
    item.addActionListener(new af());
    component.add(item);
    item = createMenuItem(gf.TABLEVIEW);
    mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, mask));
    item.addActionListener(new bf());
    item.setEnabled(false); // disable this item by default
    component.add(item);
  }

  /**
   * Runs once per agent resolved from the address combo, and does nothing when that array is
   * empty. The try block shows an information dialog and returns, so at most the first agent is
   * handled.
   */
  public static void doPortView() {
    vp tabbedPane = zc.getMainTabbedPane();
    AgentProperties[] props = zc.getAgentProp(gf.getAddressCombo());
    for (int i = 0; i < props.length; i++) {
      AgentProperties agentProp = props[i];

      try {
        JOptionPane.showMessageDialog(null, "This feature is not available in personal edition.",
            MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
        return;
      } catch (Exception e) {
        // Picks the error text by exception type: c gives the timeout text, IOException gives
        // "operation not permitted", and any other exception gives the no-data text.
        String msg = null;
        if (e instanceof c) {
          msg = MibBrowserUtil.getString("TimeoutError", "Time out occurred.");
        } else if (e instanceof IOException) {
          msg = MibBrowserUtil.getString("OperationNotPermitted",
              "Operation not permitted. ");
        } else {
          msg = MibBrowserUtil.getString("NoDataAvailable",
              MibBrowserUtil.NO_DATA_AVAILABLE);
        }
        if (agentProp == null) {
          tabbedPane
              .addTab(
                  MibBrowserUtil.getString("PortViewTitle", "Port View"),
                  getErrorMessagePanel(msg));
        } else {
          tabbedPane.addTab(agentProp.getIpAddress() + " - "
              + MibBrowserUtil.getString("PortViewTitle", "Port View"),
              getErrorMessagePanel(msg));
        }
      } // end of try-catch

    } // end of for
  }

  /**
   * Opens one USM user management tab per selected agent. Before that it makes sure the USM MIB is
   * known, loading it from the app home directory when the usmUserTable name does not resolve.
   */
  private static void manageSnmpV3User() {
    String mibName = "usmUserTable";

    if (com.fenbetix.c.a.gb.lookupOID(mibName) == null) {
      String mibDir = MibBrowserUtil.getAppHomeDirectory() + File.separator + "mibs/usm.mib";
      mibName = mibDir;

      File f = new File(mibName);

      // A missing file stops the whole action with an error dialog. A file that exists but fails
      // to load is only logged, and tabs are still opened.
      if (f.exists()) {
        try {
          com.fenbetix.c.a.gb.loadMib(mibName);
        } catch (Exception ex) {
          Logger2.error("Can't load USM mib");
        }
      } else {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil
            .getString("SNMP-USER-BASED-SM-MIB must be loaded first"), "Error",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
    }

    vp tabbedPane = zc.getMainTabbedPane();

    AgentProperties[] props = zc.getAgentProp(gf.getAddressCombo());

    for (int i = 0; i < props.length; i++) {
      AgentProperties agentProp = props[i];

      com.fenbetix.c.a.m session = null;

      // Each agent gets its own session, built from the main configuration, and its panel is
      // selected as soon as it is added. When several agents are selected, the last one ends up in
      // front.
      session = dj.createSnmpSession(MainFrame.getConfig(), agentProp);
      com.fenbetix.app.mibbrowser.f.bb usmPanel = new com.fenbetix.app.mibbrowser.f.bb(
          session, MainFrame.getFrame(), agentProp);
      tabbedPane.addTab(usmPanel.getTitle(), usmPanel, usmPanel.getCloseListener());
      tabbedPane.setSelectedComponent(usmPanel);
    }
  }

  /**
   * Opens one snapshot tab per selected agent. The loop stops completely as soon as the host
   * resources subtree name cannot be translated, which the code treats as that MIB not being
   * loaded.
   */
  public static void doSnapshot() {
    vp tabbedPane = zc.getMainTabbedPane();

    AgentProperties[] props = zc.getAgentProp(gf.getAddressCombo());

    for (int i = 0; i < props.length; i++) {
      AgentProperties agentProp = props[i];

      // The check is repeated for every agent. Because it stops at the first failure, no tab is
      // opened for that agent or any after it.
      String hostResourcesName = com.fenbetix.c.a.gb.translateOID(
          ".1.3.6.1.2.1.25", false);
      if (hostResourcesName == null) {
        JOptionPane.showMessageDialog(MainFrame.getFrame(),
            com.fenbetix.app.mibbrowser.d.ib.LOADMIB_MSG);
        return;
      }
      try {
        com.fenbetix.app.mibbrowser.d.ib snapshotPanel = new com.fenbetix.app.mibbrowser.d.ib(agentProp);
        tabbedPane.addTab(agentProp.getIpAddress() + "-"
            + MibBrowserUtil.getString("Snapshot"), snapshotPanel,
            snapshotPanel.getCloseListener());
        tabbedPane.setSelectedComponent(snapshotPanel);
      } catch (Exception e) {
        Logger2.error(e);
        JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil
            .getString("Not enough data to create snapshot"));
      }

    } // end of for
  }

  /**
   * Opens a Cisco device snapshot tab per selected agent. Unlike doSnapshot, a failure is only
   * logged, with no dialog, and the loop goes on with the next agent.
   */
  public static void doCiscoDeviceSnapshot() {
    vp tabbedPane = zc.getMainTabbedPane();

    AgentProperties[] props = zc.getAgentProp(gf.getAddressCombo());

    for (int i = 0; i < props.length; i++) {
      AgentProperties agentProp = props[i];

      try {
        com.fenbetix.util.MibNode snapshotPanel = new com.fenbetix.util.MibNode(agentProp);
        tabbedPane.addTab(agentProp.getIpAddress() + "-"
            + MibBrowserUtil.getString("Cisco Device Snapshot"),
            snapshotPanel, snapshotPanel.getCloseListener());
        tabbedPane.setSelectedComponent(snapshotPanel);

      } catch (Exception e) {
        Logger2.error(e);
      }
    } // end of for
  }

  /**
   * Builds the operation items in the order Get, Get Next, Get Bulk, Get Subtree, Set, Walk, Table
   * View, and records isResultTable in the shared flag. For a result table, Get Subtree and Table
   * View are left out, so the list holds 5 items instead of 7.
   */
  public static ArrayList createOperationsMenuItems(boolean isResultTable) {
    _isResultTable = isResultTable;

    ArrayList list = new ArrayList();
    JMenuItem item = createMenuItem(gf.GET);
    int mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, mask));
    item.addActionListener(new pd());
    list.add(item);
    item = createMenuItem(gf.GETNEXT);
    mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, mask));
    item.addActionListener(new qd());
    list.add(item);
    item = createMenuItem(gf.GETBULK);
    mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, mask));
    item.addActionListener(new rd());
    list.add(item);
    item = createMenuItem(gf.GETSUBTREE);
    mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, mask));
    item.addActionListener(new sd());
    // The Get Subtree item and its listener are still created when they are left out; they just
    // never reach the list.
    if (!isResultTable)
      list.add(item);
    item = createMenuItem(gf.SET);
    mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, mask));
    item.addActionListener(new td());
    list.add(item);

    item = createMenuItem(gf.WALK);
    mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, mask));
    item.addActionListener(new ud());
    list.add(item);

    item = createMenuItem(gf.TABLEVIEW);
    mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, mask));
    item.addActionListener(new vd());
    // Table View starts disabled until something enables it through the registry in zc.
    item.setEnabled(false); // disable this item firstly

    // register the table view item
    zc.getListTableViewItem().add(item);
    if (!isResultTable) {
      list.add(item);
    }
    return list;
  }

  /**
   * Wraps the message in an HTML heading with leading non-breaking spaces and dark red text, then
   * pins the label to the top of a BorderLayout panel so it does not stretch to the full tab
   * height.
   */
  private static JPanel getErrorMessagePanel(String message) {
    VerticalLabel errorMessage = new VerticalLabel("<HTML><H1><FONT COLOR=\"#800000\">&nbsp;&nbsp;&nbsp;&nbsp;" + message
        + "</FONT></H1>");
    errorMessage.setAntiAlias(true);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(errorMessage, BorderLayout.NORTH);
    return panel;
  }

  public static boolean isResultTableMenu() {
    return _isResultTable;
  }

  /**
   * set the flag to determine if the popup menu should show result table menu.
   * 
   * @param isResultTable
   *          true means show result table menu and vice versa.
   */
  public static void setIsResultTableMenu(boolean isResultTable) {
    // Switching menus always drops bookmark mode first.
    _isBookmark = false;
    _isResultTable = isResultTable;
    if (!isResultTable) {
      // remove table view information if performing other operations
      // except result table popup menu
      zc.clearResultTableSection();
    }
  }

  /**
   * @return Returns the isBookmark.
   */
  public static boolean isBookmark() {
    return _isBookmark;
  }

  /**
   * @param isBookmark
   *          The isBookmark to set.
   */
  public static void setIsBookmark(boolean isBookmark) {
    _isBookmark = isBookmark;
  }

  /**
   * Fills the Operations menu from the non-result-table item list. Any list entry that is not a
   * JMenuItem becomes a separator. The menu then ends with a separator and a Stop item on
   * Ctrl/Cmd+P.
   */
  private static void createOperationMenu() {
    JMenu menu = (JMenu) _menuMap.get("operation");

    // add all menu items
    ArrayList items = createOperationsMenuItems(false);
    int i = 0;
    int size = items.size();
    while (i < size) {
      JMenuItem item = null;
      Object object = items.get(i);
      if (!(object instanceof JMenuItem)) {
        menu.addSeparator();
      } else {
        item = (JMenuItem) items.get(i);
        // An item gets the chart icon when its text equals gf.GRAPH exactly.
        if (item.getText().equals(gf.GRAPH)) {
          item.setIcon(MibBrowserUtil.getImage("chart.png"));
        }
        menu.add(item);
      }
      ++i;
    }
    menu.addSeparator();
    JMenuItem item = createMenuItem(menu, MibBrowserUtil.getString("Stop"), "stop.png");
    int mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, mask));
    item.addActionListener(new wd());
    menu.add(item);
  }

  /**
   * File menu: load, unload and module items, then a separator, the server address hook, session
   * open and save, another separator and Exit.
   */
  private static void createFileMenu() {
    JMenu menu = (JMenu) _menuMap.get("file");

    // create load MIB menu item
    JMenuItem item = createMenuItem(menu, MibBrowserUtil.getString("Load MIBs"),
        MainFrame.IS_MAC ? null : "open.png");
    int mask = KeyEvent.CTRL_MASK;
    if (MainFrame.IS_MAC) {
      mask = KeyEvent.META_DOWN_MASK;
    }
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, mask));
    item.addActionListener(new xd());
    // create unload MIB menu item
    item = createMenuItem(menu, MibBrowserUtil.getString("UnLoad MIBs"), null);
    item.addActionListener(new yd());
    // create 'MIB Modules' menu item
    item = createMenuItem(menu, "MIB Modules", null);
    item.addActionListener(new ae());
    menu.addSeparator();
    // Whatever this call adds goes between the first separator and Open Session.
    addServerAddressMenu(menu);
    item = createMenuItem(menu, MibBrowserUtil.getString("Open Session"), null);
    item.addActionListener(new be());
    item = createMenuItem(menu, MibBrowserUtil.getString("Save Session"), null);
    item.addActionListener(new ce());

    // create Exit menu item
    menu.addSeparator();
    item = createMenuItem(menu, MibBrowserUtil.getString("Exit"), null);
    item.addActionListener(new de());
  }

  public static void addServerAddressMenu(JMenu menu) {
  }

  private static void createEditMenu() {
    JMenu menu = (JMenu) _menuMap.get("edit");
    // Find in MIB Tree uses Ctrl/Cmd+F. Find in Result Table has no shortcut and the empty
    // placeholder icon.
    JMenuItem item = createMenuItem(menu, MibBrowserUtil.getString("Find in MIB Tree"), "find.png");
    int mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, mask));
    item.addActionListener(new ee());

    item = createMenuItem(menu, MibBrowserUtil.getString("Find in Result Table"), null);
    item.addActionListener(new fe());

  }

  /**
   * Builds the Tools menu. Trap Receiver, Trap Sender, Network Discovery, the Log Window and
   * Options are each built only when their SHOW_* key passes MibBrowserUtil.show. Most of the
   * other items are created disabled.
   */
  private static void createToolsMenu() {
    JMenu menu = (JMenu) _menuMap.get("tools");
    JMenuItem item = null;

    if (MibBrowserUtil.show(SHOW_TRAP_RECEIVER)) {
      item = createMenuItem(menu, MibBrowserUtil.getString("Trap Receiver"), "v1trap.png");
      int mask = MainFrame.IS_MAC ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_MASK;
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, mask));
      // Underlines the character at index 5 of the label, that is, its sixth character.
      item.setDisplayedMnemonicIndex(5);
      item.addActionListener(new ge());
    }

    boolean isShow = MibBrowserUtil.show(SHOW_TRAP_SENDER);
    if (isShow) {
      item = createMenuItem(menu, MibBrowserUtil.getString("Trap Sender"), null);
      item.addActionListener(new he());
    }
    item = createMenuItem(menu, MibBrowserUtil.getString("Ping"), null);
    item.addActionListener(new je());
    item.setEnabled(false);
    item = createMenuItem(menu, MibBrowserUtil.getString("Trace Route"), null);
    item.addActionListener(new ke());
    item.setEnabled(false);
    menu.addSeparator();

    isShow = MibBrowserUtil.show(SHOW_DISCOVERY);
    if (isShow) {
      item = createMenuItem(menu, MibBrowserUtil.getString("Network Discovery"), null);
      item.addActionListener(new le());
    }
    // This disables whichever item was created last. That is Network Discovery when it is shown,
    // and otherwise Trace Route, which is already disabled.
    item.setEnabled(false);

    item = createMenuItem(menu, MibBrowserUtil.getString("Manage SNMPv3 USM Users"), null);
    item.addActionListener(new me());
    item.setEnabled(false);

    item = createMenuItem(menu, MibBrowserUtil.getString("Compare Devices"), null);
    item.addActionListener(new dc());
    item.setEnabled(false);

    menu.addSeparator();

    item = createMenuItem(menu, gf.PORTVIEW, null);
    item.addActionListener(new ne());
    item.setEnabled(false);

    item = createMenuItem(menu, gf.SWITCHPORT, "switch.png");
    item.addActionListener(new oe());
    item.setEnabled(false);

    menu.addSeparator();

    item = createMenuItem(menu, MibBrowserUtil.getString("Device Snapshot"), null);
    item.addActionListener(new pe());
    item.setEnabled(false);

    item = createMenuItem(menu, MibBrowserUtil.getString("Cisco Device Snapshot"), null);
    item.addActionListener(new qe());
    item.setEnabled(false);

    // The Log Window and Options items each bring their own leading separator, so no separator is
    // left dangling when a flag is off.
    if (MibBrowserUtil.show(SHOW_LOG_WIN)) {
      menu.addSeparator();
      createLogWindowMenuItem(menu, MainFrame.getFrame());
    }

    if (MibBrowserUtil.show(SHOW_CONFIG)) {
      menu.addSeparator();
      createOptionsMenuItem(menu);
    }
  }

  /**
   * Brings up the watch panel, which comes from qc.getInstance(). The panel is added as a tab only
   * when the main tabbed pane does not already contain it, so repeated calls select the existing
   * tab instead of adding duplicates.
   */
  public static void openWatchTab() {
    vp mainTabbedPane = zc.getMainTabbedPane();
    vp component = mainTabbedPane;
    com.fenbetix.app.mibbrowser.monitor.qc watchPanel = com.fenbetix.app.mibbrowser.monitor.qc.getInstance();
    if (component.indexOfComponent(watchPanel) < 0) {
      watchPanel = com.fenbetix.app.mibbrowser.monitor.qc.getInstance();
      mainTabbedPane.addTab(
          com.fenbetix.app.mibbrowser.monitor.qc.WATCH_TITLE, watchPanel, watchPanel
              .getCloseListener());
    }
    watchPanel = com.fenbetix.app.mibbrowser.monitor.qc.getInstance();
    mainTabbedPane.setSelectedComponent(watchPanel);
  }

  public static JMenuItem createOptionsMenuItem(JMenu menu) {
    JMenuItem item = createMenuItem(menu, MibBrowserUtil.getString("Options"), "settings.png");
    item.addActionListener(new re());
    return item;
  }

  public static JMenuItem createLogWindowMenuItem(JMenu menu, Frame owner) {
    JMenuItem item = createMenuItem(menu, MibBrowserUtil.getString("Log Window"), null);
    item.addActionListener(new te(owner));
    return item;
  }

  /**
   * Bookmarks menu layout: Bookmark this OID at index 0, Manage Bookmarks at 1 and a separator at
   * 2, followed by one item per saved bookmark. removeSubBookmarkMenu relies on this layout by
   * starting its search at index 3.
   */
  private static void createBookmarksMenu() {
    JMenu menu = (JMenu) _menuMap.get("bookmarks");
    // Lets the menu scroll, with MAX_BOOKMARK_NUM (15) as the number of items shown at once.
    hg.setScrollerFor(menu, MAX_BOOKMARK_NUM, 125, 2, 0);

    // add bookmark menu
    JMenuItem item = createMenuItem(menu, MibBrowserUtil.getString("Bookmark this OID"), "bookmark.png");
    item.addActionListener(new ue());

    item = createMenuItem(menu, MibBrowserUtil.getString("Manage Bookmarks"), null);
    item.addActionListener(new ve());
    menu.addSeparator();

    loadSubBookmarksMenu(menu, item);
  }

  /**
   * Appends one item per bookmark returned by a new mb instance, in list order. The passed-in item
   * is only overwritten, never read. An empty list adds nothing.
   */
  private static void loadSubBookmarksMenu(JMenu menu, JMenuItem item) {
    // add sub bookmark menu
    mb _bmt = new mb();
    List bookmarks = _bmt.getBookmarks();

    int size = bookmarks.size();
    lb b = null;
    for (int i = 0; i < size; i++) {
      b = (lb) bookmarks.get(i);
      // Operation bookmarks show the operation in parentheses, for example a bookmark "sysDescr"
      // with operation "Get" gives the label "sysDescr (Get)".
      if (b.getIsOperation()) {
        item = createMenuItem(menu, MibBrowserUtil
            .getString(b.getBookmarkName() + " (" + b.getOperation() + ")"), null);
      } else {
        item = createMenuItem(menu, MibBrowserUtil.getString(b.getBookmarkName()), null);
      }
      // Each item gets its own hn listener bound to its bookmark bean.
      item.addActionListener(new hn(b));
    }
  }

  /**
   * Appends an item for a newly added bookmark at the end of the Bookmarks menu, with the same
   * label rules as loadSubBookmarksMenu. It needs createMenus to have run, or the menu lookup
   * returns null.
   */
  public static void addSubBookmarksMenu(lb bean) {
    JMenu menu = (JMenu) _menuMap.get("bookmarks");
    JMenuItem item = null;
    if (bean.getIsOperation()) {
      item = createMenuItem(menu, MibBrowserUtil.getString(bean.getBookmarkName() + " ("
          + bean.getOperation() + ")"), null);

    } else {
      item = createMenuItem(menu, MibBrowserUtil.getString(bean.getBookmarkName()), null);
    }
    item.addActionListener(new hn(bean));
  }

  /**
   * Searches from index 3 onward, past the two fixed items and the separator. It removes only the
   * first item whose text equals the bookmark's label, so with duplicate names one copy remains.
   * When nothing matches, the menu is left unchanged.
   */
  public static void removeSubBookmarkMenu(lb bean) {
    JMenu menu = (JMenu) _menuMap.get("bookmarks");
    int size = menu.getItemCount();
    for (int i = 3; i < size; i++) {
      JMenuItem item = menu.getItem(i);
      boolean flag = bean.getIsOperation();
      if (flag) {
        if (item.getText().equals(
            bean.getBookmarkName() + " (" + bean.getOperation() + ")")) {
          menu.remove(item);
          // Breaking right after the removal also keeps the loop from calling getItem with the
          // size read before the menu shrank.
          break;
        }
      } else {
        if (item.getText().equals(bean.getBookmarkName())) {
          menu.remove(item);
          break;
        }
      }
    }
  }

  /**
   * Help menu: User Guide, the three license items only when MainFrame.isPaidProf() is true, then
   * a separator and an ln component built with the main frame.
   */
  private static void createHelpMenu() {
    JMenu menu = (JMenu) _menuMap.get("help");

    // create user guide menu item
    JMenuItem item = createMenuItem(menu, MibBrowserUtil.getString("User Guide"), "help.gif");
    item.addActionListener(_helpAction);

    if (MainFrame.isPaidProf()) {
      item = createMenuItem(menu, MibBrowserUtil.getString("Request License File"), null);
      item.addActionListener(new we());
      item = createMenuItem(menu, MibBrowserUtil.getString("Apply License File"), null);
      item.addActionListener(new jn());
      item = createMenuItem(menu, MibBrowserUtil.getString("Revoke License File"), null);
      item.addActionListener(new xe());
    }
    menu.addSeparator();

    menu.add(new ln(MainFrame.getFrame()));
  }

  /**
   * Adds the item built by createMenuItem(String) to the menu and returns it.
   */
  public static JMenuItem createMenuItem(JMenu menu, String resKey) {
    return (JMenuItem) menu.add(createMenuItem(resKey));
  }

  /**
   * Builds an item with no icon, its label translated through MibBrowserUtil.getString, its
   * contents aligned left and its text to the right of any icon.
   */
  public static JMenuItem createMenuItem(String resKey) {
    JMenuItem item = new JMenuItem(MibBrowserUtil.getString(resKey));
    item.setHorizontalAlignment(SwingConstants.LEFT);
    item.setHorizontalTextPosition(SwingConstants.RIGHT);
    return item;
  }

  /**
   * Adds the item built by createMenuItem(String, String) to the menu and returns it, so callers
   * can attach listeners and shortcuts afterwards.
   */
  public static JMenuItem createMenuItem(JMenu menu, String resKey, String icon) {
    return (JMenuItem) menu.add(createMenuItem(resKey, icon));
  }

  public static JMenuItem createMenuItem(String resKey, String icon) {
    JMenuItem item = new JMenuItem(MibBrowserUtil.getString(resKey));
    // A null icon name gives the shared empty menu icon, so every item built by this overload
    // carries an icon.
    if (icon != null) {
      item.setIcon(MibBrowserUtil.getImage(icon));
    } else {
      item.setIcon(wb.EMPTY_MENU_ICON);
    }
    item.setHorizontalTextPosition(SwingConstants.RIGHT);
    item.setHorizontalAlignment(SwingConstants.LEFT);
    return item;
  }

  /**
   * Show options dialog
   */

  private static void showOptionsDialog() {
    // The dialog gets a fixed size of 900 by 850 before it is centered. It is centered on the main
    // frame when one exists and on the screen otherwise.
    po dlg = new po(MainFrame.getFrame(), true);
    dlg.setSize(new Dimension(900, 850));

    Frame frame = MainFrame.getFrame();
    if (frame != null) {
      SwingUtils.centerOnFrame(frame, dlg);
    } else {
      SwingUtils.centerOnScreen(dlg);
    }
    dlg.setVisible(true);
  }

  /**
   * Show manage bookmarks dialog
   */

  private static void showManageBookmarksDialog() {
    // Bookmarks are read fresh from a new mb each time the dialog opens.
    mb _mn = new mb();
    List bookmarks = _mn.getBookmarks();
    oo bkmgr = new oo(MainFrame.getFrame(),
        MibBrowserUtil.getString(" Manage Bookmarks"), bookmarks, MainFrame
            .isDialog());
    // Unlike showOptionsDialog, this centers on MainFrame.getFrame() without checking it for null.
    SwingUtils.centerOnFrame(MainFrame.getFrame(), bkmgr);
    bkmgr.setVisible(true);
  }

  /**
   * Show bookmarks dialog
   */

  private static void showBookmarksDialog() {
    ho bookmarkDlg = new ho(MainFrame.getFrame(),
        MibBrowserUtil.getString("Bookmark OID"), MainFrame.isDialog());
    // Centers on MainFrame.getFrame() before showing, with no null check on the frame.
    SwingUtils.centerOnFrame(MainFrame.getFrame(), bookmarkDlg);
    bookmarkDlg.setVisible(true);
  }

  /**
   * Show trap receiver tab
   */

  public static void showTrapReceiver() {
    try {
      vp tabbedPane = zc.getMainTabbedPane();
      // The receiver panel comes from pp.getInstance. A panel that already has a parent is in the
      // tabbed pane, so it is just selected, and startTrapReceiver is not called again.
      pp receiverPanel = pp.getInstance(MainFrame.getFrame());
      if (receiverPanel.getParent() != null) {
        tabbedPane.setSelectedComponent(receiverPanel);
        return;
      }

      tabbedPane.addTab(receiverPanel.getTitle(), receiverPanel, receiverPanel
          .getCloseListener());

      tabbedPane.setSelectedComponent(receiverPanel);
      // The receiver is started only after its tab is added and selected. Any exception along the
      // way is logged and not shown to the user.
      pp.startTrapReceiver();
    } catch (Exception e) {
      Logger2.error(e);
    }
  }

  public static void addTrap(lk snmpTrap) {
    // Hands the trap straight to pp.addTrap.
    pp.addTrap(snmpTrap);
  }

  static MibNode selectedTrapNode() {
    return _selectedTrapNode;
  }

  /**
   * The *Entry methods give other classes in this package access to the matching private methods.
   */
  static void manageSnmpV3UserEntry() {
    manageSnmpV3User();
  }

  static void showOptionsDialogEntry() {
    showOptionsDialog();
  }

  static void showBookmarksDialogEntry() {
    showBookmarksDialog();
  }

  static void showManageBookmarksDialogEntry() {
    showManageBookmarksDialog();
  }

}
