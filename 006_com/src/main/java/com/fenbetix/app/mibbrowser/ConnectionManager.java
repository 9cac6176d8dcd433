/*
 * Builds the browser's menu bar, popup and operations menus, bookmark entries and trap receiver
 * window, and keeps the state they share in static fields. createMenus first creates each
 * top-level menu and files it in menuMap under a fixed key. The add*Menu helpers then fetch their
 * menu back by that key and fill it, so the keys and the call order must stay in step. The trap
 * path runs through showTrapReceiver, which builds the pane through createTrapPane and
 * createTrapTable and only then starts the receiver thread with the buttons and table model those
 * calls stored. Trap filtering reads its settings from the static filterFrame, and
 * showFilterResult rebuilds the table through filter.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.ui.AntiAliasLabel;
import com.valnedor.SwingUtils;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.MenuIcons;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.SnmpTarget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;

public class ConnectionManager {
  /**
   * Context handed to createMenus and passed on to the Compare Devices listener; null until
   * createMenus runs.
   */
  private static com.fenbetix.ui.AppContext appContext;
  private static ScanResultsModel mibTree;

  /**
   * Maps the keys "file", "edit", "operation", "tools", "bookmarks" and, when a help menu is used,
   * "help" to the top-level menus; created in the static block at the end of the class.
   */
  private static Hashtable menuMap;
  /**
   * One listener instance shared by the Help item.
   */
  private static HelpActionListener helpAction = new HelpActionListener(null);
  private static JEditorPane trapDetailPane;
  private static JTable trapTable;
  private static TrapTableModel trapTableModel;
  /**
   * Holds the trap port; startTrapReceiver overwrites it from the configured default each time it
   * runs.
   */
  private static TrapPortHolder trapSettings = new TrapPortHolder();
  private static TrapReceiverThread trapReceiver;
  /**
   * Built once by showTrapReceiver and then reused, so the trap pane and receiver thread are
   * created only on the first opening.
   */
  private static JDialog trapDialog;
  /**
   * Feature keys; addToolsMenu tests the same strings as literals through MibBrowserUtil.show, so
   * renaming a constant alone does not change that menu.
   */
  public static final String SHOW_TRAP_RECEIVER = "browser.showTrapReceiver";
  public static final String SHOW_TRAP_SENDER = "browser.showTrapSender";
  public static final String SHOW_CONFIG = "browser.showConfig";
  public static final String SHOW_LOG_WIN = "browser.showLogWin";
  public static final String SHOW_DISCOVERY = "browser.showDiscovery";
  /**
   * Set by createTrapPane and read by the enable methods and TrapReceiverThread, so they are null
   * until the trap pane exists.
   */
  private static JButton startTrapButton;
  private static JButton stopTrapButton;
  /**
   * True when operation menus are built for the result table; written by
   * createOperationsMenuItems, createTreeNodePopupMenu and setIsResultTableMenu, so the last
   * caller wins.
   */
  private static boolean resultTableMenu;
  /**
   * Cleared whenever setIsResultTableMenu runs.
   */
  private static boolean bookmarkMenu;
  private static MibBrowserTreeNode uiMibTreeNode;
  /**
   * Created in the static block with its own ConnectionManager instance; filter reads every
   * criterion from it.
   */
  private static TrapFilterDialog filterFrame;
  private static MibNode selectedTrapNode;

  public static void setSelectedTrapNode(MibNode node) {
    selectedTrapNode = node;
  }

  /**
   * Same field as getTrapReceiver; null until startTrapReceiver runs.
   */
  public static TrapReceiverThread getTrapdSession() {
    return trapReceiver;
  }

  public static TrapTableModel getTrapTableModel() {
    return trapTableModel;
  }

  public static TrapFilterDialog getFilterFrame() {
    return filterFrame;
  }

  /**
   * Stores the context and tree first because addToolsMenu passes them to the compare listener.
   * Each top-level menu is registered in menuMap before the add*Menu helpers run, since those
   * helpers look their menu up by key and would get null for a missing entry. Calling
   * createOperationsMenuItems(false) through addOperationsMenu also resets the shared
   * resultTableMenu flag to false.
   */
  public static JMenuBar createMenus(com.fenbetix.ui.AppContext appContext, ScanResultsModel tree) {
    mibTree = tree;
    ConnectionManager.appContext = appContext;
    JMenuBar menu = new JMenuBar();
    menu.putClientProperty("jgoodies.headerStyle", Boolean.TRUE);
    JMenu fileMenu = menu.add(new JMenu(MibBrowserUtil.getString("File")));
    fileMenu.setMnemonic('F');
    menuMap.put("file", fileMenu);
    JMenu editMenu = menu.add(new JMenu(MibBrowserUtil.getString("Edit")));
    editMenu.setMnemonic('E');
    menuMap.put("edit", editMenu);
    JMenu oprMenu = menu.add(new JMenu(MibBrowserUtil.getString("Operations")));
    oprMenu.setMnemonic('O');
    menuMap.put("operation", oprMenu);
    JMenu toolMenu = menu.add(new JMenu(MibBrowserUtil.getString("Tools")));
    toolMenu.setMnemonic('T');
    menuMap.put("tools", toolMenu);
    JMenu bookMenu = menu.add(new JMenu(MibBrowserUtil.getString("Bookmarks")));
    bookMenu.setMnemonic('B');
    menuMap.put("bookmarks", bookMenu);
    // The help menu exists only when MainFrame.hasHelpMenu is true; it is asked again before
    // addHelpMenu, and both answers must agree or addHelpMenu finds no "help" entry.
    boolean flg = MainFrame.hasHelpMenu();
    if (flg) {
      JMenu helpMenu = menu.add(new JMenu(MibBrowserUtil.getString("Help")));
      helpMenu.setMnemonic('H');
      menuMap.put("help", helpMenu);
    }
    addOperationsMenu();
    addFileMenu();
    addEditMenu();
    addToolsMenu();
    addBookmarksMenu();
    flg = MainFrame.hasHelpMenu();
    if (flg) {
      addHelpMenu();
    }
    return menu;
  }

  /**
   * Fills a tree-node popup with one item per SNMP operation; the graph entry and a separator
   * after it are added only when MibBrowserMain.isJDK14 is true. Graph and table view start
   * disabled. The labels, mnemonics and Ctrl shortcuts match createOperationsMenuItems, but the
   * listener classes differ.
   */
  public static void createTreeNodePopupMenu(JComponent popup, boolean resultTableMenu) {
    ConnectionManager.resultTableMenu = resultTableMenu;
    JMenuItem item = null;
    if (MibBrowserMain.isJDK14()) {
      item = createMenuItem(OperationBar.GRAPH, 'R');
      // Key code 82 is KeyEvent.VK_R and modifier 2 is InputEvent.CTRL_MASK, so this is Ctrl+R;
      // each following accelerator uses the key code of its mnemonic letter the same way, e.g. 71
      // for G.
      item.setAccelerator(KeyStroke.getKeyStroke(82, 2));
      item.addActionListener(new GraphActionListener2());
      item.setEnabled(false);
      popup.add(item);
      popup.add(new JSeparator());
    }
    item = createMenuItem(OperationBar.GET, 'G');
    item.setAccelerator(KeyStroke.getKeyStroke(71, 2));
    item.addActionListener(new GetActionListener());
    popup.add(item);
    item = createMenuItem(OperationBar.GETNEXT, 'N');
    item.setAccelerator(KeyStroke.getKeyStroke(78, 2));
    item.addActionListener(new GetNextAction());
    popup.add(item);
    item = createMenuItem(OperationBar.GETBULK, 'B');
    item.setAccelerator(KeyStroke.getKeyStroke(66, 2));
    item.addActionListener(new GetBulkActionListener2());
    popup.add(item);
    item = createMenuItem(OperationBar.GETSUBTREE, 'E');
    item.setAccelerator(KeyStroke.getKeyStroke(69, 2));
    item.addActionListener(new GetSubtreeListener());
    popup.add(item);
    item = createMenuItem(OperationBar.SET, 'S');
    item.setAccelerator(KeyStroke.getKeyStroke(83, 2));
    item.addActionListener(new SetActionListener());
    popup.add(item);
    item = createMenuItem(OperationBar.WALK, 'W');
    item.setAccelerator(KeyStroke.getKeyStroke(87, 2));
    item.addActionListener(new WalkActionListener());
    popup.add(item);
    item = createMenuItem(OperationBar.TABLEVIEW, 'T');
    item.setAccelerator(KeyStroke.getKeyStroke(84, 2));
    item.addActionListener(new TableViewListener());
    item.setEnabled(false);
    popup.add(item);
  }

  public static void setUIMibTreeNode(MibBrowserTreeNode node) {
    uiMibTreeNode = node;
  }

  public static MibBrowserTreeNode getUIMibTreeNode() {
    return uiMibTreeNode;
  }

  /**
   * Looks up the agent selected in the address combo. When one is found, only an information
   * dialog is shown and no tab is added; when none is found, the method ends with no message. The
   * catch picks its text by exception type: a timeout gives the timeout text, any other
   * IOException the not-permitted text, and everything else the no-data text. It then opens a Port
   * View tab holding that message, titled with the agent address when there is one.
   */
  public static void doPortView() {
    ClosableTabbedPane tab = MibBrowserMain.getMainTabbedPane();
    SnmpTarget properties = MibBrowserMain.getAgentProp(OperationBar.getAddressCombo());
  
    try {
      
      if (properties != null) {
        JOptionPane.showMessageDialog(null, "This feature is not available in personal edition.", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
    } catch (Exception e) {
   
      String error = null;
      boolean isTimeoutError = e instanceof SnmpTimeoutException;
      if (isTimeoutError) {
        error = MibBrowserUtil.getString("TimeoutError", "Time out occurred.");
      } else {
        boolean isOperationNotSupported = e instanceof IOException;
        if (isOperationNotSupported) {
          error = MibBrowserUtil.getString("OperationNotPermitted", "Operation not permitted. ");
        } else {
          error = MibBrowserUtil.getString("NoDataAvailable", MibBrowserUtil.NO_DATA_AVAILABLE);
        }
      }
      
      if (properties != null) {
        tab.addTab(properties.getIpAddress() + " - " + MibBrowserUtil.getString("PortViewTitle", "Port View"), createMessagePanel(error));
      } else {
        tab.addTab(MibBrowserUtil.getString("PortViewTitle", "Port View"), createMessagePanel(error));
      }
    }
  }

  /**
   * Makes sure usmUserTable resolves before opening the USM users tab. If it does not, the MIB is
   * loaded from mibs/usm.mib under the application home. A missing file stops with an error
   * dialog, but a load failure is only logged and the tab is still opened. The session is built
   * from the current config and the selected agent and handed to the panel with the frame and
   * agent.
   */
  private static void openUsmUserTable() {
    if (MibLoader.lookupOID("usmUserTable") == null) {
      String relativeFile = MibBrowserUtil.getAppHomeDirectory() + File.separator + "mibs/usm.mib";
      File file = new File(relativeFile);
      if (!file.exists()) {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("SNMP-USER-BASED-SM-MIB must be loaded first"), "Error", JOptionPane.ERROR_MESSAGE);
        return;
      }
      try {
        MibLoader.loadMib(relativeFile);
      } catch (Exception e) {
        Logger2.error("Can't load USM mib");
      }
    }
    
    ClosableTabbedPane tab = MibBrowserMain.getMainTabbedPane();
   
    SnmpTarget properties = MibBrowserMain.getAgentProp(OperationBar.getAddressCombo());
    SnmpSession session = SnmpHelper.createSnmpSession(MainFrame.getConfig(), properties);
    com.fenbetix.app.mibbrowser.security.UsmUsersPanel stb = new com.fenbetix.app.mibbrowser.security.UsmUsersPanel(session, MainFrame.getFrame(), properties);
    tab.addTab(stb.getTitle(), stb, stb.getCloseListener());
    tab.setSelectedComponent(stb);
  }

  /**
   * Returns silently when no agent is selected. A null result from translateOID for the fixed OID
   * is taken to mean its MIB is not loaded, and the user gets LOADMIB_MSG instead of a tab. Any
   * exception while building the panel is printed and reported as not enough data. The tab title
   * is the agent address, a dash and the translated word.
   */
  public static void doSnapshot() {
    ClosableTabbedPane tab = MibBrowserMain.getMainTabbedPane();
  
    SnmpTarget properties = MibBrowserMain.getAgentProp(OperationBar.getAddressCombo());
    if (properties == null) {
      return;
    }
    String oidName = MibLoader.translateOID(".1.3.6.1.2.1.25", false);
    if (oidName == null) {
      JOptionPane.showMessageDialog(MainFrame.getFrame(), com.fenbetix.app.mibbrowser.cisco.InfoPanelSet.LOADMIB_MSG);
      return;
    }
    
    try {
      com.fenbetix.app.mibbrowser.cisco.InfoPanelSet isps = new com.fenbetix.app.mibbrowser.cisco.InfoPanelSet(properties);
      tab.addTab(properties.getIpAddress() + "-" + MibBrowserUtil.getString("Snapshot"), isps, isps.getCloseListener());
      tab.setSelectedComponent(isps);
    } catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Not enough data to create snapshot"));
    }
  }

  /**
   * Same flow as doSnapshot without the MIB check; construction failures are only printed, so the
   * user sees neither a tab nor a message.
   */
  public static void doCiscoDeviceSnapshot() {
    ClosableTabbedPane tab = MibBrowserMain.getMainTabbedPane();
    SnmpTarget properties = MibBrowserMain.getAgentProp(OperationBar.getAddressCombo());
    
    if (properties == null) {
      return;
    }
    
    try {
      com.fenbetix.app.mibbrowser.cisco.CiscoSnapshotPanel stb = new com.fenbetix.app.mibbrowser.cisco.CiscoSnapshotPanel(properties);
      tab.addTab(properties.getIpAddress() + "-" + MibBrowserUtil.getString("Cisco Device Snapshot"), stb, stb.getCloseListener());
      tab.setSelectedComponent(stb);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the operation items in menu order: Get, GetNext, GetBulk, GetSubtree, Set, Walk and
   * TableView. For the result table (true), GetSubtree and TableView are left out of the list, so
   * five items are returned instead of seven. The flag is also stored in the shared
   * resultTableMenu field.
   */
  public static ArrayList createOperationsMenuItems(boolean resultTableMenu) {
    ConnectionManager.resultTableMenu = resultTableMenu;
    ArrayList ret = new ArrayList();
    JMenuItem item = createMenuItem(OperationBar.GET, 'G');
    item.setAccelerator(KeyStroke.getKeyStroke(71, 2));
    item.addActionListener(new GetActionListener2());
    ret.add(item);
    item = createMenuItem(OperationBar.GETNEXT, 'N');
    item.setAccelerator(KeyStroke.getKeyStroke(78, 2));
    item.addActionListener(new GetNextListener());
    ret.add(item);
    item = createMenuItem(OperationBar.GETBULK, 'B');
    item.setAccelerator(KeyStroke.getKeyStroke(66, 2));
    item.addActionListener(new GetBulkActionListener());
    ret.add(item);
    item = createMenuItem(OperationBar.GETSUBTREE, 'E');
    item.setAccelerator(KeyStroke.getKeyStroke(69, 2));

    item.addActionListener(new GetSubtreeActionListener());
    if (!resultTableMenu) {
      ret.add(item);
    }
    item = createMenuItem(OperationBar.SET, 'S');
    item.setAccelerator(KeyStroke.getKeyStroke(83, 2));
    item.addActionListener(new SetActionListener2());
    ret.add(item);
    item = createMenuItem(OperationBar.WALK, 'W');
    item.setAccelerator(KeyStroke.getKeyStroke(87, 2));
    item.addActionListener(new GoWalkAction());
    ret.add(item);
    item = createMenuItem(OperationBar.TABLEVIEW, 'T');
    item.setAccelerator(KeyStroke.getKeyStroke(84, 2));
    item.addActionListener(new TableViewAction());
    item.setEnabled(false);
   
    // The disabled TableView item is registered with MibBrowserMain even when it is left out of
    // the returned list.
    MibBrowserMain.getListTableViewItem().add(item);
    if (!resultTableMenu) {
      ret.add(item);
    }
    return ret;
  }

  /**
   * Wraps the message in an HTML heading indented by four non-breaking spaces and places it at the
   * top of a BorderLayout panel; the message is inserted as is, so any markup in it is rendered.
   */
  private static JPanel createMessagePanel(String message) {
    AntiAliasLabel label = new AntiAliasLabel("<HTML><H1><FONT COLOR=\"#800000\">&nbsp;&nbsp;&nbsp;&nbsp;" + message + "</FONT></H1>");
    label.setAntiAlias(true);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(label, "North");
    return panel;
  }

  /**
   * Needs uiMibTreeNode to have been set through setUIMibTreeNode; leaf nodes are skipped, and the
   * main tree must be an ExpandableTree for the cast to hold.
   */
  public static void expandSubtree() {
    if (!uiMibTreeNode.isLeaf()) {
      ((ExpandableTree)MibBrowserMain.getTree()).expandNode(uiMibTreeNode);
    }
  }

  public static boolean isResultTableMenu() {
    return resultTableMenu;
  }

  /**
   * Entering or leaving result-table mode always clears the bookmark flag; leaving it (false) also
   * clears the result table section in the main window.
   */
  public static void setIsResultTableMenu(boolean b) {
    bookmarkMenu = false;
    resultTableMenu = b;
    if (!b)
      MibBrowserMain.clearResultTableSection();
  }

  public static boolean isBookmark() {
    return bookmarkMenu;
  }

  public static void setIsBookmark(boolean b) {
    bookmarkMenu = b;
  }

  /**
   * Any list entry that is not a JMenuItem becomes a separator, though createOperationsMenuItems
   * returns only items. A Stop item with Ctrl+P (key code 80) ends the menu after a separator.
   */
  private static void addOperationsMenu() {
    JMenu oprMenu = (JMenu)menuMap.get("operation");
    ArrayList oprItems = createOperationsMenuItems(false);
    for (int i = 0, size = oprItems.size(); i < size; i++) {
      Object o = oprItems.get(i);
      if (o instanceof JMenuItem) {
        JMenuItem item = (JMenuItem)o;
        oprMenu.add(item);
      } else {
        oprMenu.addSeparator();
      }
    }
    oprMenu.addSeparator();
    JMenuItem stopItem = createMenuItem(MibBrowserUtil.getString("Stop"), 'P');
    stopItem.setAccelerator(KeyStroke.getKeyStroke(80, 2));
    stopItem.addActionListener(new StopActionListener());
    oprMenu.add(stopItem);
  }

  /**
   * Builds the File menu in three groups split by separators: MIB loading, unloading and modules;
   * session open and save; and Exit. Only Load MIBs gets an accelerator, Ctrl+L.
   */
  private static void addFileMenu() {
    JMenu fileMenu = (JMenu)menuMap.get("file");
    JMenuItem item = addMenuItem(fileMenu, MibBrowserUtil.getString("Load MIBs"), null);
    item.setMnemonic('L');
    item.setAccelerator(KeyStroke.getKeyStroke(76, 2));
    item.addActionListener(new LoadMibListener3());
  
    addMenuItem(fileMenu, MibBrowserUtil.getString("UnLoad MIBs"), null).addActionListener(new ShowDialogAction());
    addMenuItem(fileMenu, "MIB Modules", null).addActionListener(new MibModulesListener());
    fileMenu.addSeparator();

    addMenuItem(fileMenu, MibBrowserUtil.getString("Open Session"), null).addActionListener(new OpenSessionListener());
    addMenuItem(fileMenu, MibBrowserUtil.getString("Save Session"), null).addActionListener(new SaveSessionListener());
    fileMenu.addSeparator();

    item = addMenuItem(fileMenu, MibBrowserUtil.getString("Exit"), null);
    item.setMnemonic('X');
    item.addActionListener(new ExitListener());
  }

  /**
   * The Edit menu holds only Find, with the findmenu.gif icon and Ctrl+F.
   */
  private static void addEditMenu() {
    JMenu editMenu = (JMenu)menuMap.get("edit");
    JMenuItem findItem = addMenuItem(editMenu, MibBrowserUtil.getString("Find"), "findmenu.gif");
    findItem.setMnemonic('F');
    findItem.setAccelerator(KeyStroke.getKeyStroke(70, 2));
    findItem.addActionListener(new OpenDialogActionListener());
  }

  /**
   * Trap Receiver, Trap Sender, Network Discovery, Log Window and Options appear only when
   * MibBrowserUtil.show allows their key; the other items are always added. Most items start
   * disabled.
   */
  private static void addToolsMenu() {
    JMenu toolMenu = (JMenu)menuMap.get("tools");
    JMenuItem discoveryItem = null;
    if (MibBrowserUtil.show("browser.showTrapReceiver")) {
      // discoveryItem is reassigned to the Trace Route item below, so it is never null when
      // setEnabled is called on it later.
      JMenuItem recieverItem = discoveryItem = addMenuItem(toolMenu, MibBrowserUtil.getString("Trap Receiver"), null);
      // Underlines the character at index 5 of the translated label instead of setting a mnemonic
      // key.
      recieverItem.setDisplayedMnemonicIndex(5);
      recieverItem.addActionListener(new OpenFrameActionListener());
    }
    if (MibBrowserUtil.show("browser.showTrapSender")) {
      JMenuItem senderItem = addMenuItem(toolMenu, MibBrowserUtil.getString("Trap Sender"), null);
      senderItem.setMnemonic('S');
      senderItem.addActionListener(new OpenWindowListener());
    }
    JMenuItem pingItem = addMenuItem(toolMenu, MibBrowserUtil.getString("Ping"), null);
    pingItem.setMnemonic('P');
    pingItem.addActionListener(new InvokeLaterActionListener());
    pingItem.setEnabled(false);
    JMenuItem tracerouteItem = discoveryItem = addMenuItem(toolMenu, MibBrowserUtil.getString("Trace Route"), null);
    tracerouteItem.setMnemonic('T');
    tracerouteItem.addActionListener(new ShowFrameAction());
    tracerouteItem.setEnabled(false);
    toolMenu.addSeparator();
    if (MibBrowserUtil.show("browser.showDiscovery")) {
      discoveryItem = addMenuItem(toolMenu, MibBrowserUtil.getString("Network Discovery"), null);
      discoveryItem.setMnemonic('N');
      discoveryItem.addActionListener(new DeferredActionListener2());
    }
    // Disables Network Discovery when that item was added; otherwise discoveryItem still holds
    // Trace Route, which is disabled a second time.
    discoveryItem.setEnabled(false);
    JMenuItem usmUserManager = addMenuItem(toolMenu, MibBrowserUtil.getString("Manage SNMPv3 USM Users"), null);
    usmUserManager.addActionListener(new RefreshActionListener());
    usmUserManager.setEnabled(false);
    JMenuItem compareItem = addMenuItem(toolMenu, MibBrowserUtil.getString("Compare Devices"), null);
    compareItem.setMnemonic('D');
    compareItem.setAccelerator(KeyStroke.getKeyStroke(68, 2));
    
    compareItem.addActionListener(new CompareActionListener(appContext, mibTree));
    compareItem.setEnabled(false);
    toolMenu.addSeparator();
    JMenuItem portViewItem = addMenuItem(toolMenu, OperationBar.PORTVIEW, null);
    portViewItem.addActionListener(new PortViewActionListener());
    portViewItem.setEnabled(false);
    JMenuItem switchPortItem = addMenuItem(toolMenu, OperationBar.SWITCHPORT, null);
    switchPortItem.addActionListener(new SwitchPortActionListener());
    switchPortItem.setEnabled(false);
   
    toolMenu.addSeparator();
    JMenuItem snapshotItem = addMenuItem(toolMenu, MibBrowserUtil.getString("Device Snapshot"), null);
    snapshotItem.setMnemonic('S');
    snapshotItem.addActionListener(new SnapshotActionListener());
    snapshotItem.setEnabled(false);
    JMenuItem snapshotItem2 = addMenuItem(toolMenu, MibBrowserUtil.getString("Cisco Device Snapshot"), null);
    snapshotItem2.setMnemonic('C');
    snapshotItem2.addActionListener(new SnapshotActionListener2());
    snapshotItem2.setEnabled(false);
    if (MibBrowserUtil.show("browser.showLogWin")) {
      toolMenu.addSeparator();
      JMenuItem logItem = addMenuItem(toolMenu, MibBrowserUtil.getString("Log Window"), null);
      logItem.setMnemonic('L');
      logItem.addActionListener(new DeferredActionListener3());
    }
    

    if (MibBrowserUtil.show("browser.showConfig")) {
      toolMenu.addSeparator();
      JMenuItem optionItem = addMenuItem(toolMenu, MibBrowserUtil.getString("Options"), null);
      optionItem.setMnemonic('O');
      optionItem.addActionListener(new ErrorReportingActionListener());
    }
  }

  /**
   * The first three entries are, in this order, Bookmark this OID, Manage Bookmarks and a
   * separator. removeSubBookmarkMenu skips exactly those three, so adding an entry above the
   * stored bookmarks means changing its start index.
   */
  private static void addBookmarksMenu() {
    JMenu bookMenu = (JMenu)menuMap.get("bookmarks");
    JMenuItem bookItem = addMenuItem(bookMenu, MibBrowserUtil.getString("Bookmark this OID"), null);
    bookItem.addActionListener(new ReadAllActionListener());
    JMenuItem manageBookmarkItem = addMenuItem(bookMenu, MibBrowserUtil.getString("Manage Bookmarks"), null);
    manageBookmarkItem.addActionListener(new RunPollAction());
    bookMenu.addSeparator();
    addBookmarkItems(bookMenu, manageBookmarkItem);
  }

  /**
   * Reads the stored bookmarks once and adds one item per bookmark in list order. An operation
   * bookmark is labelled with its operation in parentheses, e.g. name ifTable with operation Walk
   * gives "ifTable (Walk)"; others show only the name. Each label passes through getString, and
   * each item gets its own BookmarkAction.
   */
  private static void addBookmarkItems(JMenu bookMenu, JMenuItem manageBookmarkItem) {
    JMenuItem bookItem = manageBookmarkItem;
    BookmarkStore store = new BookmarkStore();
    List bookmarkList = store.getBookmarks();
    for (int i = 0, count = bookmarkList.size(); i < count; i++) {
      Bookmark bookmark = (Bookmark)bookmarkList.get(i);
      if (!bookmark.getIsOperation()) {
        bookItem = addMenuItem(bookMenu, MibBrowserUtil.getString(bookmark.getBookmarkName()), null);
      } else {
        bookItem = addMenuItem(bookMenu, MibBrowserUtil.getString(bookmark.getBookmarkName() + " (" + bookmark.getOperation() + ")"), null);
      }
      bookItem.addActionListener(new BookmarkAction(bookmark));
    }
  }

  /**
   * Appends one bookmark at the end of the menu, using the same label rules as addBookmarkItems.
   */
  public static void addSubBookmarksMenu(Bookmark bookmark) {
    JMenu bookMenu = (JMenu)menuMap.get("bookmarks");
    JMenuItem bookItem = null;
    if (bookmark.getIsOperation()) {
      bookItem = addMenuItem(bookMenu, MibBrowserUtil.getString(bookmark.getBookmarkName() + " (" + bookmark.getOperation() + ")"), null);
 
    } else {
      bookItem = addMenuItem(bookMenu, MibBrowserUtil.getString(bookmark.getBookmarkName()), null);
     
    }
    bookItem.addActionListener(new BookmarkAction(bookmark));
  }

  /**
   * Scans from index 3, past the two fixed items and the separator. It removes the first item
   * whose text equals the bookmark's label and stops there; when no item matches, nothing changes.
   */
  public static void removeSubBookmarkMenu(Bookmark bookmark) {
    JMenu bookMenu = (JMenu)menuMap.get("bookmarks");
    int i = 3;
    for (int count = bookMenu.getItemCount(); i < count; i++) {
      JMenuItem item = bookMenu.getItem(i);
   
      if (bookmark.getIsOperation()) {
        if (item.getText().equals(bookmark.getBookmarkName() + " (" + bookmark.getOperation() + ")")) {
          bookMenu.remove(item);
          return;
        }
        // Operation bookmarks never reach the plain-name test, so for them an item showing just
        // the name is not removed.
        continue;
      }
      
      if (item.getText().equals(bookmark.getBookmarkName())) {
        bookMenu.remove(item);
        return;
      }
    }
  }

  /**
   * Adds the four license entries to the given menu and hands the request, long-term and revoke
   * items to FloatingLicense; each LicenseActionListener gets its own numeric code.
   */
  private static JMenu addLicenseItems(JMenu licenseMenu) {
    JMenuItem request = addMenuItem(licenseMenu, "Request License", null);
    JMenuItem longTermRequest = addMenuItem(licenseMenu, "Request Long-term License", null);
    
    JMenuItem revoke = addMenuItem(licenseMenu, "Revoke License", null);
    JMenuItem licenseInfo = addMenuItem(licenseMenu, "View  License Info", null);
    request.addActionListener(new com.fenbetix.app.mibbrowser.license.LicenseActionListener(1));
    longTermRequest.addActionListener(new com.fenbetix.app.mibbrowser.license.LicenseActionListener(2));
    revoke.addActionListener(new com.fenbetix.app.mibbrowser.license.LicenseActionListener(4));
    licenseInfo.addActionListener(new ShowOptionsAction());
    com.fenbetix.app.mibbrowser.license.FloatingLicense.setMenuItems(request, longTermRequest, revoke);
    return licenseMenu;
  }

  /**
   * Help always holds the Help item, a separator and the About action; the license file item and
   * the Floating License submenu are added only when MainFrame.isPaidProf is true.
   */
  private static void addHelpMenu() {
    JMenu helpMenu = (JMenu)menuMap.get("help");
    JMenuItem helpItem = addMenuItem(helpMenu, MibBrowserUtil.getString("Help"), "help.gif");
    helpItem.setMnemonic('H');
    helpItem.addActionListener(helpAction);
    if (MainFrame.isPaidProf()) {
      JMenuItem applyLicenseItem = addMenuItem(helpMenu, MibBrowserUtil.getString("Apply License File"), null);
      applyLicenseItem.addActionListener(new LicenseAction());
      JMenu floatMenu = new JMenu(MibBrowserUtil.getString("Floating License"));
      helpMenu.add(floatMenu);
      helpMenu.add(addLicenseItems(floatMenu));
  
    }
   
    helpMenu.addSeparator();
    helpMenu.add(new AboutAction(MainFrame.getFrame()));
  }

  /**
   * Alignment 2 is SwingConstants.LEFT and text position 4 is SwingConstants.RIGHT, which puts the
   * label after the icon area. Unlike addMenuItem, it sets no icon and does not add the item to a
   * menu.
   */
  private static JMenuItem createMenuItem(String name, char mnemonic) {
    JMenuItem item = new JMenuItem(MibBrowserUtil.getString(name), mnemonic);
    item.setHorizontalAlignment(2);
    item.setHorizontalTextPosition(4);
    return item;
  }

  /**
   * Items without an icon get MenuIcons.EMPTY_MENU_ICON so their text lines up with items that
   * have one.
   */
  private static JMenuItem addMenuItem(JMenu menu, String name, String iconSrc) {
    JMenuItem ret = menu.add(new JMenuItem(MibBrowserUtil.getString(name)));
   
    if (iconSrc != null) {
      ret.setIcon(MibBrowserUtil.getImage(iconSrc));
    } else {
      ret.setIcon(MenuIcons.EMPTY_MENU_ICON);
    }
    ret.setHorizontalTextPosition(4);
    ret.setHorizontalAlignment(2);
    return ret;
  }

  /**
   * The dialog is modal, so setVisible blocks until it closes; with no main frame it is centred on
   * the screen instead of on the frame.
   */
  private static void showOptionsDialog() {
    OptionsDialog dialog = new OptionsDialog(MainFrame.getFrame(), true);
    dialog.setSize(new Dimension(750, 550));
    Frame frame = MainFrame.getFrame();
    if (frame == null) {
      SwingUtils.centerOnScreen(dialog);
      dialog.setVisible(true);
      return;
    }
    SwingUtils.centerOnFrame(frame, dialog);
    dialog.setVisible(true);
  }

  /**
   * Reads the bookmark list from a new BookmarkStore each time, so every opening starts from what
   * the store returns.
   */
  private static void showManageBookmarks()
  {
    BookmarkStore store = new BookmarkStore();
    List bookmarkList = store.getBookmarks();
    BookmarkDialog dialog = new BookmarkDialog(MainFrame.getFrame(), MibBrowserUtil.getString(" Manage Bookmarks"), bookmarkList, MainFrame.isDialog());
    SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
    dialog.setVisible(true);
  }
  

  private static void showBookmarkOidDialog()
  {
    BookmarkDialog2 dialog2 = new BookmarkDialog2(MainFrame.getFrame(), MibBrowserUtil.getString("Bookmark OID"), MainFrame.isDialog());
    SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog2);
    dialog2.setVisible(true);
  }
  
  /**
   * Uses trapTableModel and the two trap buttons stored by createTrapPane, so it must run after
   * that method. The port is reset from the configuration's default trap port before each start,
   * and each call creates and starts a new TrapReceiverThread; any failure is only logged.
   */
  public static void startTrapReceiver(Component receiverComponent) {
    try {
      trapSettings.setPort(MainFrame.getConfig().getDefaultTrapPort());
      trapReceiver = new TrapReceiverThread(receiverComponent, trapSettings, trapTableModel, startTrapButton, stopTrapButton);
      trapReceiver.start();
    } catch (Exception e) {
      Logger2.error(e);
    }
  }

  /**
   * Builds the trap window: a toolbar with start, stop, clear, filter and options buttons, and a
   * split with the trap table above an HTML detail pane. startTrapButton must be stored before the
   * next button replaces the local variable, and stopTrapButton before
   * enableStopTrapdButton(false), since the enable methods read those fields. The stop button
   * starts disabled.
   */
  public static JComponent createTrapPane(Component receiverComponent) {
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());
    com.fenbetix.ui.ToolBar toolBar1 = new com.fenbetix.ui.ToolBar();
    toolBar1.setBorder(SwingUtils.createOneSidedBorder(new int[] { 1 }, 0));
    com.fenbetix.ui.IconButton button = new com.fenbetix.ui.IconButton(MibBrowserUtil.getImage("starttrapd.gif"));
    startTrapButton = button;
    button.addActionListener(new ComponentRefreshListener(receiverComponent));
    
    button.setToolTipText(MibBrowserUtil.getString("Start Trap Receiver"));
    toolBar1.add(button);
    button = new com.fenbetix.ui.IconButton(MibBrowserUtil.getImage("stoptrapd.gif"));
    stopTrapButton = button;
    enableStopTrapdButton(false);
    button.addActionListener(new CloseConnectionAction());
    
    button.setToolTipText(MibBrowserUtil.getString("Stop Trap Receiver"));
    toolBar1.add(button);
    button = new com.fenbetix.ui.IconButton(MibBrowserUtil.getImage("cleartable.gif"));
    button.addActionListener(new ClearActionListener());
    button.setToolTipText(MibBrowserUtil.getString("Clear Table"));
    toolBar1.add(button);
    button = new com.fenbetix.ui.IconButton(MibBrowserUtil.getImage("filter.gif"));
    button.addActionListener(new FilterFrameListener());
    button.setToolTipText(MibBrowserUtil.getString("Trap Filter"));
    toolBar1.add(button);
    button = new com.fenbetix.ui.IconButton("Options");
    button.addActionListener(new TrapSettingsListener());
    button.setToolTipText("Trap Receiver Settings");
    toolBar1.add(button);
    // 0 is JSplitPane.VERTICAL_SPLIT, so the table goes on top and the detail pane below; the
    // resize weight of 0.5 shares extra height evenly.
    JSplitPane splitPane = new JSplitPane(0);
    splitPane.setPreferredSize(new Dimension(600, 300));
    splitPane.setDividerSize(7);
    splitPane.setOneTouchExpandable(true);
    AntialiasedEditorPane detailPane = new AntialiasedEditorPane();
    trapDetailPane = detailPane;
    detailPane.setContentType("text/html");
    detailPane.setPreferredSize(new Dimension(500, 200));
    // A zero minimum size lets the divider collapse the detail pane fully.
    detailPane.setMinimumSize(new Dimension(0, 0));
    detailPane.setEditable(false);
    // Must run before the column widths below, which read trapTable and need at least three
    // columns.
    createTrapTable();
    splitPane.setTopComponent(new JScrollPane(trapTable));
    splitPane.setBottomComponent(new JScrollPane(detailPane));
    mainPanel.add(splitPane, "Center");
    splitPane.setResizeWeight(0.5D);
    TableColumn column = trapTable.getColumnModel().getColumn(0);
    column.setPreferredWidth(300);
    column = trapTable.getColumnModel().getColumn(1);
    column.setPreferredWidth(100);
    column = trapTable.getColumnModel().getColumn(2);
    column.setPreferredWidth(150);
    // GridLayout(0, 1) stacks the menu bar over the toolbar in one column, with a fixed preferred
    // height of 57 pixels for both.
    JPanel mergeBar = new JPanel();
    mergeBar.setLayout(new GridLayout(0, 1));
    mergeBar.setPreferredSize(new Dimension(0, 57));
    JMenuBar menu = new MainMenuBar();
    menu.setOpaque(true);
    mergeBar.add(menu);
    mergeBar.add(toolBar1);
    mainPanel.add(mergeBar, "North");
    return mainPanel;
  }
  
  /**
   * Shows the HTML form of the PDU and puts the caret at position 0, so the detail pane starts at
   * the top of the message instead of where the last one left it.
   */
  private static void showTrapMessage(PduBase pdu) {
    String message = TrapReceiverThread.getMessageInHtml(pdu);
    trapDetailPane.setText(message);
    trapDetailPane.setCaretPosition(0);
  }

  /**
   * The model gets a new ConnectionManager instance, and selection mode 0 is
   * ListSelectionModel.SINGLE_SELECTION, so TrapSelectionListener sees at most one selected row.
   */
  private static void createTrapTable() {
    TrapTableModel tableModel = new TrapTableModel(new ConnectionManager());
    trapTableModel = tableModel;
    JTable table = new JTable(tableModel);
    trapTable = table;
    tableModel.setTableHeader(table.getTableHeader());
    table.getSelectionModel().setSelectionMode(0);
    table.getSelectionModel().addListSelectionListener(new TrapSelectionListener());
    table.setShowGrid(true);
  }
  
  /**
   * The first call builds the dialog, fills it through createTrapPane, sizes it 700 by 600,
   * centres it and starts the receiver; later calls only show it again. Close operation 1 is
   * HIDE_ON_CLOSE, so closing keeps the dialog and the receiver for the next call. Exceptions are
   * logged, not shown.
   */
  public static void showTrapReceiver() {
    try {
      JDialog dialog = trapDialog;
      if (dialog == null) {
        dialog = new JDialog(MainFrame.getFrame(), false);
        trapDialog = dialog;
        dialog.setTitle(MibBrowserUtil.getString("Trap Receiver"));
        JComponent contentPane = createTrapPane(dialog);
        dialog.setContentPane(contentPane);
        dialog.setSize(700, 600);
        dialog.setDefaultCloseOperation(1);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        startTrapReceiver(dialog);
      }
      dialog.setVisible(true);
    }
    catch (Exception ex16) {
      Logger2.error(ex16);
    }
  }
  
  /**
   * A disabled button gets an icon derived from the image by SwingUtils.getRolloverImage, and an
   * enabled one gets the plain icon. validate and repaint make the change visible at once. Calling
   * it before createTrapPane meets a null startTrapButton.
   */
  public static void enableStartTrapdButton(boolean status) {
    startTrapButton.setEnabled(status);
  
    if (!status) {
      Image img = MibBrowserUtil.getImage("starttrapd.gif").getImage();
      startTrapButton.setIcon(SwingUtils.getRolloverImage(img));
    } else {
      startTrapButton.setIcon(MibBrowserUtil.getImage("starttrapd.gif"));
    }
    startTrapButton.validate();
    startTrapButton.repaint();

  }
  
  /**
   * Works like enableStartTrapdButton, for the stop button.
   */
  public static void enableStopTrapdButton(boolean status)
  {
    stopTrapButton.setEnabled(status);
    
    if (!status) {
      Image img = MibBrowserUtil.getImage("stoptrapd.gif").getImage();
      stopTrapButton.setIcon(SwingUtils.getRolloverImage(img));
    } else {
      stopTrapButton.setIcon(MibBrowserUtil.getImage("stoptrapd.gif"));
    }
    stopTrapButton.validate();
    stopTrapButton.repaint();

  }
  
  /**
   * Takes the collection of received traps from the model, clears the visible rows, then passes
   * each trap through filter, which re-adds only the traps that match the current filterFrame
   * settings.
   */
  public void showFilterResult()
  {
    Collection trapList = trapTableModel.getReceivedTrapsCollection();
    trapTableModel.clear();
    Iterator it = trapList.iterator();
    while (it.hasNext()) {
      TrapRecord trap = (TrapRecord)it.next();
      filter(trap);
    }
  }
  
  /**
   * Drops the record at the first failed test; a record that passes every test is added to the
   * table. The source test applies only when the source list is non-empty, and the keyword test
   * only when the keyword has text beyond spaces. Time tests use filterFrame.getDateTimeInLong as
   * the threshold T in milliseconds; ALL, or any unknown condition, lets every time pass.
   */
  public void filter(TrapRecord record) {
    String ip = record.getIpAddress();
    // The keyword is matched, ignoring case, against this description rather than the raw trap;
    // e.g. keyword "link" matches a description "linkDown".
    String trap = TrapTableModel.getDescription(record.getTrap());
                                                             
    long recordTimestamp = record.getTime().getTime();
    if ((filterFrame.getSourceList() != null) && (!filterFrame.getSourceList().isEmpty()) && 
      (!filterFrame.getSourceList().contains(ip))) {
      return;
    }
    
    String keyword = filterFrame.getKeywordInMessage();
    // Both branches read the same time condition, so the keyword only decides whether the record
    // is dropped, not which time test follows.
    boolean all = true;
    if ((keyword != null) && (keyword.trim().length() > 0)) {
      int indexOfKeyWord = trap.toUpperCase().indexOf(keyword.toUpperCase());
      if (indexOfKeyWord < 0) {
        return;
      }
      all = filterFrame.getTimeCondition().equals(filterFrame.TIME_CONDITION_ALL);
    } else {
      all = filterFrame.getTimeCondition().equals(filterFrame.TIME_CONDITION_ALL);
    }
    
    if (!all) {
      if (filterFrame.getTimeCondition().equals(filterFrame.TIME_CONDITION_AFTER)) {
        // AFTER and BEFORE are strict, so a record stamped exactly at T is dropped by both, while
        // ONORAFTER and ONORBEFORE keep it.
        if (recordTimestamp <= filterFrame.getDateTimeInLong()) {
          return;
        }
      } else if (filterFrame.getTimeCondition().equals(filterFrame.TIME_CONDITION_BEFORE)) {
        if (recordTimestamp >= filterFrame.getDateTimeInLong()) {
          return;
        }
      } else if (filterFrame.getTimeCondition().equals(filterFrame.TIME_CONDITION_ONORAFTER)) {
        if (recordTimestamp < filterFrame.getDateTimeInLong()) {
          return;
        }
      } else if (filterFrame.getTimeCondition().equals(filterFrame.TIME_CONDITION_ONORBEFORE)) {
        if (recordTimestamp > filterFrame.getDateTimeInLong()) {
          return;
        }
      } else if (filterFrame.getTimeCondition().equals(filterFrame.TIME_CONDITION_ON)) {
        // ON compares Date.toString texts, which carry only whole seconds, so any record in the
        // same second as T matches; e.g. with T at 12:00:00.000, a record at 12:00:00.400 is kept
        // and one at 12:00:01.000 is dropped.
        if (record.getTime().toString().equals(new Date(filterFrame.getDateTimeInLong()).toString()) == false) {
          return;
        }
      } else if (filterFrame.getTimeCondition().equals(filterFrame.TIME_CONDITION_NOTON)) {
        // Unlike ON, NOTON compares exact milliseconds, so only a record stamped exactly at T is
        // dropped.
        if (recordTimestamp == filterFrame.getDateTimeInLong()) {
          return;
        }
      }
    }
    trapTableModel.addNewTrap(record);
  }
  

  /**
   * Set through setSelectedTrapNode and null until then.
   */
  static MibNode getSelectedTrapNode()
  {
    return selectedTrapNode;
  }
  
  /**
   * These package-level methods let listener classes in this package reach the private dialog and
   * trap-pane methods.
   */
  static void invokeOpenUsmUserTable() {
    openUsmUserTable();
  }
  
  static void invokeShowOptionsDialog() {
    showOptionsDialog();
  }
  
  static void invokeShowBookmarkOidDialog() {
    showBookmarkOidDialog();
  }
  
  static void invokeShowManageBookmarks() {
    showManageBookmarks();
  }
  
  static TrapReceiverThread getTrapReceiver() {
    return trapReceiver;
  }
  
  static TrapTableModel getTrapModel() {
    return trapTableModel;
  }
  
  static TrapFilterDialog getTrapFilter() {
    return filterFrame;
  }
  
  static JEditorPane getTrapDetailPane() {
    return trapDetailPane;
  }
  
  static JTable getTrapTable() {
    return trapTable;
  }
  
  static void invokeShowTrapMessage(PduBase trap) {
    showTrapMessage(trap);
  }
  
  /**
   * Wraps the checked ClassNotFoundException in NoClassDefFoundError, keeping only its message, so
   * callers need no try block.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  static {
    // Runs once when the class is first used, after the field initializers above, so menuMap and
    // filterFrame exist before any static method runs; filterFrame gets its own ConnectionManager
    // instance.
    menuMap = new Hashtable();
    filterFrame = new TrapFilterDialog(new ConnectionManager());
  }
}
