/*
 * Builds the browser's Swing menu bar and its context menus, and opens the tabs and dialogs those
 * menus lead to. createMenus adds the top-level menus, records each in a static table under a
 * short key, and then fills them. The fill methods, and the later bookmark add and remove calls,
 * find their menu through that table, so createMenus must run before any of them. Operation items
 * come from createOperationsMenuItems, while the tree popup builds its own set. The tab-opening
 * methods read the agents chosen in the address combo and add one tab per agent to the main tabbed
 * pane.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.usm.UsmUserPanel;
import com.fenbetix.app.mibbrowser.portview.PortViewPanel;
import com.fenbetix.app.mibbrowser.snapshot.CiscoSnapshotPanel;
import com.fenbetix.app.mibbrowser.snapshot.SnapshotPanel;
import com.fenbetix.app.mibbrowser.monitor.OidInfoAction;
import com.fenbetix.app.mibbrowser.monitor.WatchPanel;
import com.fenbetix.protocol.snmp.MibRegistry;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.ReceiveException;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MenuIcons;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.minerix.AntiAliasedLabel;
import com.minerix.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.event.InputEvent;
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

/**
 * All state and behaviour are static, so there is one set of menus and flags per class loader;
 * calling createMenus again replaces the table entries with the new menus.
 */
public class MibBrowserMenus
{
  /**
   * Maps the keys "file", "edit", "operation", "tools", "bookmarks" and "help" to their JMenu. The
   * populate methods look their menu up here, so a lookup made before createMenus returns null and
   * the cast call then fails. "help" is present only when MainFrame.hasHelpMenu() was true.
   */
  private static Hashtable menusByKey = new Hashtable();
  /**
   * One listener instance is shared by every User Guide item that populateHelpMenu creates.
   */
  private static HelpActionListener userGuideListener =
      new HelpActionListener(null);
  /**
   * Keys passed to MibBrowserUtil.show in populateToolsMenu to decide whether the matching
   * optional tool item is built.
   */
  public static final String SHOW_TRAP_RECEIVER = "browser.showTrapReceiver";
  public static final String SHOW_TRAP_SENDER = "browser.showTrapSender";
  public static final String SHOW_CONFIG = "browser.showConfig";
  public static final String SHOW_LOG_WIN = "browser.showLogWin";
  public static final String SHOW_DISCOVERY = "browser.showDiscovery";
  public static final String NO = "no";
  public static final String YES = "yes";
  /**
   * True while the current operations context is the result table rather than the MIB tree;
   * written by both menu builders and by setIsResultTableMenu.
   */
  private static boolean resultTableMenu;
  /**
   * Cleared by setIsResultTableMenu and set only through setIsBookmark.
   */
  private static boolean bookmarkMenu;
  /**
   * Set from outside through setSelectedTrapNode and read back by package classes through
   * getSelectedTrapNode; nothing here clears it.
   */
  private static MibNode selectedTrapNode;
  /**
   * Passed to the bookmarks menu scroller as the item count it shows at once.
   */
  public static final int MAX_BOOKMARK_NUM = 15;
  public static final String URL = "http://www.vendor.example/browser/help.shtml";

  /**
   * Every member is static; instances carry no state.
   */
  public MibBrowserMenus() {
  }

  public static void setSelectedTrapNode(MibNode aSelectedTrapNode) {
    selectedTrapNode = aSelectedTrapNode;
  }

  /**
   * Adds all menus to the bar first and fills them afterwards, so the fill order is free of the
   * bar order. A help menu is added only when MainFrame.hasHelpMenu() is true. Because the check
   * is repeated before populateHelpMenu, both calls must agree, or the "help" lookup finds no
   * menu.
   */
  public static JMenuBar createMenus() {

    JMenuBar menubar = new JMenuBar();
    // A client property read by the JGoodies look and feel to style the bar as a header.
    menubar.putClientProperty("jgoodies.headerStyle", Boolean.TRUE);
    JMenu jmenuFile = menubar.add(new JMenu(MibBrowserUtil.getString("File")));
    menusByKey.put("file", jmenuFile);
    JMenu jmenuEdit = menubar.add(new JMenu(MibBrowserUtil.getString("Edit")));
    menusByKey.put("edit", jmenuEdit);
    JMenu jmenuOperations = menubar.add(new JMenu(MibBrowserUtil.getString(
        "Operations")));
    menusByKey.put("operation", jmenuOperations);
    JMenu jmenuTools = menubar.add(new JMenu(MibBrowserUtil.getString("Tools")));
    menusByKey.put("tools", jmenuTools);
    JMenu jmenuBookmarks = menubar.add(new JMenu(MibBrowserUtil.getString(
        "Bookmarks")));
    menusByKey.put("bookmarks", jmenuBookmarks);
    boolean helpMenuExists = MainFrame.hasHelpMenu();
    if (helpMenuExists)
    {
      JMenu helpMenu = menubar.add(new JMenu(MibBrowserUtil.getString("Help")));
      menusByKey.put("help", helpMenu);
    }
    populateOperationsMenu();
    populateFileMenu();
    populateEditMenu();
    populateToolsMenu();
    populateBookmarksMenu();
    // populateHelpMenu runs only when the help menu was registered above.
    helpMenuExists = MainFrame.hasHelpMenu();
    if (helpMenuExists)
    {
      populateHelpMenu();
    }
    return menubar;
  }

  /**
   * Fills a caller-supplied component with operations for one tree node and records onResultTable
   * in the shared flag. The items and listeners are new instances, separate from those of
   * createOperationsMenuItems. Get and Set appear only for scalar nodes, so a table node gets
   * GetNext, GetBulk, Subtree, Walk, Add Watch and Table View, plus Graph when allowed. A null
   * mibNode fails at the first isScalarNode call.
   */
  public static void createTreeNodePopupMenu(JComponent rightMenu,
                                             boolean onResultTable,
                                             MibNode mibNode)
  {
    resultTableMenu = onResultTable;
    // Graph and its separator are offered only when MibBrowserViews.isJDK14() reports true.
    boolean graphMenuVisible = MibBrowserViews.isJDK14();

    if (graphMenuVisible)
    {
      JMenuItem menuItem = createMenuItem(OperationBar.GRAPH);

      // Command on macOS, Control elsewhere; the same choice is made for every accelerator in this
      // class.
      int ctrlOrMeta = MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK :
          Event.CTRL_MASK;
      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
          ctrlOrMeta));
      menuItem.addActionListener(new GraphActionListener());
      rightMenu.add(menuItem);
      rightMenu.add(new JSeparator());
    }


    if (mibNode.isScalarNode())
    {
      JMenuItem menuItem = createMenuItem(OperationBar.GET);
      int ctrlOrMeta = MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK :
          Event.CTRL_MASK;
      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,
          ctrlOrMeta));
      menuItem.addActionListener(new GetActionListener());
      rightMenu.add(menuItem);
    }
    JMenuItem menuItem = createMenuItem(OperationBar.GETNEXT);
    int ctrlOrMeta = MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK :
        Event.CTRL_MASK;
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
        ctrlOrMeta));
    menuItem.addActionListener(new GetNextActionListener());
    rightMenu.add(menuItem);

    menuItem = createMenuItem(OperationBar.GETBULK);
    ctrlOrMeta = MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK :
        Event.CTRL_MASK;
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,
        ctrlOrMeta));
    menuItem.addActionListener(new GetBulkActionListener());
    rightMenu.add(menuItem);

    menuItem = createMenuItem(OperationBar.GETSUBTREE);
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
        MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
    menuItem.addActionListener(new GetSubtreeAction());
    rightMenu.add(menuItem);


    if (mibNode.isScalarNode())
    {
      menuItem = createMenuItem(OperationBar.SET);
      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
          MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
      menuItem.addActionListener(new SetActionListener());
      rightMenu.add(menuItem);
    }

    menuItem = createMenuItem(OperationBar.WALK);

    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
        MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
    menuItem.addActionListener(new WalkActionListener());
    rightMenu.add(menuItem);
    menuItem = createMenuItem(OperationBar.ADD_WATCH);
    menuItem.addActionListener(new OidInfoAction());
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
        MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
    rightMenu.add(menuItem);
    menuItem = createMenuItem(OperationBar.TABLEVIEW);
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,
        MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
    menuItem.addActionListener(new TableViewActionListener());
    // Table View starts disabled; nothing in this method enables it.
    menuItem.setEnabled(false);
    rightMenu.add(menuItem);
  }

  /**
   * Opens one Port View tab per agent chosen in the address combo. A null agent array means
   * nothing is selected, and the method returns without a tab. A failure for one agent does not
   * stop the loop: it adds a tab that shows an error message, and the next agent is still tried.
   */
  public static void doPortView()
  {

    ResultTabbedPane rightTabbedPane = MibBrowserViews.getMainTabbedPane();
    AgentProperties[] agentProperties = MibBrowserViews.getAgentProp(
        OperationBar.getAddressCombo());
    if (agentProperties == null)
      return;
    for (int idx = 0; idx < agentProperties.length; idx++)
    {
      AgentProperties agentProps = agentProperties[idx];

      try
      {
        // Building the panel is where a ReceiveException or IOException can arise, so the tab is
        // added only after the panel exists.
        PortViewPanel portViewPanel = new PortViewPanel(agentProps,null);
        rightTabbedPane.addTab(agentProps.getIpAddress() + " - "
            + MibBrowserUtil.getString("PortViewTitle", "Port View"), portViewPanel,
            portViewPanel.getCloseListener());
        rightTabbedPane.setSelectedComponent(portViewPanel);
      }
      catch (Exception e)
      {
        // Picks the message by exception type: ReceiveException gives the timeout text,
        // IOException gives the not-permitted text, and anything else gives the no-data text.
        String errStr = null;
        if (e instanceof ReceiveException)
        {
          errStr = MibBrowserUtil.getString("TimeoutError", "Time out occurred.");
        }
        else if (e instanceof IOException)
        {
          errStr = MibBrowserUtil.getString("OperationNotPermitted", "Operation not permitted. ");
        }
        else
        {
          errStr = MibBrowserUtil.getString("NoDataAvailable", MibBrowserUtil.NO_DATA_AVAILABLE);
        }

        // A null array element makes getIpAddress throw inside the try, so the error lands here
        // with no address. The tab is then titled with the bare Port View label.
        if (agentProps != null)
        {
          rightTabbedPane.addTab(agentProps.getIpAddress() + " - "
              + MibBrowserUtil.getString("PortViewTitle", "Port View"), MibBrowserMenus.createMessagePanel(errStr));
        }
        else
        {
          rightTabbedPane.addTab(MibBrowserUtil.getString("PortViewTitle", "Port View"), MibBrowserMenus.createMessagePanel(errStr));

        }
      }
    }
  }

  /**
   * Makes sure the USM user table is known before opening one USM panel per agent. When the name
   * does not resolve, it loads usm.mib from the "mibs" folder under the application home. If that
   * file is missing, it shows an error and stops. A load failure is only logged, and the tabs are
   * still opened.
   */
  private static void openUsmUserTab()
  {

    String usmUserMibName = "usmUserTable";
    if (MibRegistry.lookupOID(usmUserMibName) == null)
    {
      usmUserMibName = MibBrowserUtil.getAppHomeDirectory() + File.separator +
          "mibs/usm.mib";
      File usmUserMibFile = new File(usmUserMibName);
      if (usmUserMibFile.exists())
      {
        try
        {
          MibRegistry.loadMib(usmUserMibName);
        }
        catch (Exception e)
        {
          Logger2.error("Can't load USM mib");
        }
      }
      else
      {
        JOptionPane.showMessageDialog(MainFrame.getFrame(),
            MibBrowserUtil.getString("SNMP-USER-BASED-SM-MIB must be loaded first"),
            "Error", JOptionPane.ERROR_MESSAGE);

        return;
      }
    }
    ResultTabbedPane rightTabbedPane = MibBrowserViews.getMainTabbedPane();
    AgentProperties[] agentProperties = MibBrowserViews.getAgentProp(
        OperationBar.getAddressCombo());
    if (agentProperties == null)
      return;
    for (int idx = 0; idx < agentProperties.length; idx++)
    {
      AgentProperties agentProps = agentProperties[idx];
      // Each agent gets its own session built from the global config and that agent's properties;
      // the panel takes that session.
      SnmpSession session = SnmpSessionFactory.createSnmpSession(MainFrame.getConfig(),
          agentProps);
      UsmUserPanel usmPane = new UsmUserPanel(session, MainFrame.getFrame(),
                                              agentProps);
      rightTabbedPane.addTab(usmPane.getTitle(), usmPane,
                             usmPane.getCloseListener());
      rightTabbedPane.setSelectedComponent(usmPane);
    }
  }

  //********************************** Snapshot ****************************************

  public static void doSnapshot()
  {

    // Requires the MIB for the OID checked below to be loaded. When it is not, the method shows
    // SnapshotPanel.LOADMIB_MSG and returns, so later agents are skipped too. The check does not
    // depend on the agent, so it fails on the first pass or not at all.
    ResultTabbedPane rightTabbedPane = MibBrowserViews.getMainTabbedPane();
    AgentProperties[] agentProperties = MibBrowserViews.getAgentProp(
        OperationBar.getAddressCombo());
    if (agentProperties == null)
      return;
    for (int idx = 0; idx < agentProperties.length; idx++)
    {

      AgentProperties agentProps = agentProperties[idx];
      String hrMibNode = MibRegistry.translateOID(".1.3.6.1.2.1.25", false);
      if (hrMibNode == null)
      {
        JOptionPane.showMessageDialog(MainFrame.getFrame(),
            SnapshotPanel.LOADMIB_MSG);
        return;
      }
      // Any failure building the snapshot is logged and reported in a dialog, then the loop goes
      // on to the next agent.
      try
      {
        SnapshotPanel snapshotPanel = new SnapshotPanel(
            agentProps);
        rightTabbedPane.addTab(agentProps.getIpAddress() + "-"
                               + MibBrowserUtil.getString("Snapshot"),
                               snapshotPanel, snapshotPanel.getCloseListener());
        rightTabbedPane.setSelectedComponent(snapshotPanel);
      }

      catch (Exception e)
      {
        Logger2.error(e);
        JOptionPane.showMessageDialog(MainFrame.getFrame(),
            MibBrowserUtil.getString("Not enough data to create snapshot"));

      }
    }
  }

  //********************************** CiscoSnapshot ****************************************

  public static void doCiscoDeviceSnapshot()
  {
    // Unlike the other snapshot, a failure here is only logged: no dialog and no tab, and the loop
    // goes on.
    ResultTabbedPane rightTabbedPane = MibBrowserViews.getMainTabbedPane();
    AgentProperties[] agentProperties = MibBrowserViews.getAgentProp(
        OperationBar.getAddressCombo());
    if (agentProperties == null)
      return;
    for (int idx = 0; idx < agentProperties.length; idx++)
    {

      AgentProperties agentProps = agentProperties[idx];
      try
      {
        CiscoSnapshotPanel snapshotPanel = new CiscoSnapshotPanel(
            agentProps);
        rightTabbedPane.addTab(agentProps.getIpAddress() + "-"
                               + MibBrowserUtil.getString("Cisco Device Snapshot"),
                               snapshotPanel, snapshotPanel.getCloseListener());
        rightTabbedPane.setSelectedComponent(snapshotPanel);

      }

      catch (Exception e)
      {
        Logger2.error(e);
      }
    }
  }

  //************************************************************************************************

  public static ArrayList createOperationsMenuItems(boolean onResultTable)
  {
    resultTableMenu = onResultTable;

    JMenuItem menuItem;
    ArrayList itemList = new ArrayList();

    boolean graphEnabled = MibBrowserViews.isJDK14();
    if (graphEnabled)
    {
      menuItem = createMenuItem(OperationBar.GRAPH);

      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
          MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
      menuItem.addActionListener(new ShowGraphAction());
      itemList.add(menuItem);
      itemList.add(new JSeparator());
    }

    menuItem = createMenuItem(OperationBar.GET);
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,
        MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
    menuItem.addActionListener(new GetActionListener2());
    itemList.add(menuItem);

    menuItem = createMenuItem(OperationBar.GETNEXT);
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
        MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
    menuItem.addActionListener(new GetNextActionListener2());
    itemList.add(menuItem);

    menuItem = createMenuItem(OperationBar.GETBULK);
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,
        MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
    menuItem.addActionListener(new GetBulkActionListener2());
    itemList.add(menuItem);

    // The Subtree item is always built, but it goes into the list only outside the result table.
    menuItem = createMenuItem(OperationBar.GETSUBTREE);
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
        MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
    menuItem.addActionListener(new GetSubtreeActionListener());
    if (!onResultTable)
    {
      itemList.add(menuItem);
    }

    menuItem = createMenuItem(OperationBar.SET);
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
        MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
    menuItem.addActionListener(new SetActionListener2());
    itemList.add(menuItem);

    menuItem = createMenuItem(OperationBar.WALK);
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
        MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
    menuItem.addActionListener(new WalkActionListener2());
    itemList.add(menuItem);

    if (onResultTable)
    {
      menuItem = createMenuItem(OperationBar.ADD_WATCH);
      menuItem.addActionListener(new OidInfoAction());
      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
          MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
      itemList.add(menuItem);
    }

    menuItem = createMenuItem(OperationBar.TABLEVIEW);
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,
        MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
    menuItem.addActionListener(new TableViewActionListener2());
    menuItem.setEnabled(false);
    // The Table View item is registered with MibBrowserViews whether or not it enters the returned
    // list, and it starts disabled. Code holding that registry can enable items that are not shown
    // in this menu.
    MibBrowserViews.getListTableViewItem().add(menuItem);
    if (!onResultTable)
    {
      itemList.add(menuItem);
    }
    return itemList;
  }

  /**
   * Wraps the message in HTML markup for a large dark-red heading with leading spaces, placed at
   * the top of a BorderLayout panel. The message is inserted into the markup unchanged.
   */
  private static JPanel createMessagePanel(String message)
  {
    AntiAliasedLabel label = new AntiAliasedLabel(
        "<HTML><H1><FONT COLOR=\"#800000\">"
        + "&nbsp;&nbsp;&nbsp;&nbsp;" + message + "</FONT></H1>");
    label.setAntiAlias(true);
    JPanel messagePanel = new JPanel(new BorderLayout());
    messagePanel.add(label, BorderLayout.NORTH);
    return messagePanel;
  }

  public static boolean isResultTableMenu()
  {
    return resultTableMenu;
  }

  /**
   * Clears the bookmark flag as well. Switching away from the result table (false) also clears the
   * result table section.
   */
  public static void setIsResultTableMenu(boolean on)
  {
    bookmarkMenu = false;
    resultTableMenu = on;
    if (!on)
    {
      MibBrowserViews.clearResultTableSection();
    }
  }

  public static boolean isBookmark()
  {
    return bookmarkMenu;
  }

  public static void setIsBookmark(boolean boo)
  {
    bookmarkMenu = boo;
  }

  /**
   * Copies the shared operation items into the Operations menu and turns separator entries into
   * menu separators. It then appends Stop with its own accelerator.
   */
  private static void populateOperationsMenu()
  {
    JMenuItem menuItem;
    JMenu jmenuOperations = (JMenu) menusByKey.get("operation");
    ArrayList itemList = createOperationsMenuItems(false);
    int itemListSize = itemList.size();
    for (int idx = 0; idx < itemListSize; idx++)
    {
      Object obj = itemList.get(idx);

      if (obj instanceof JMenuItem)
      {
        obj = itemList.get(idx);
        menuItem = (JMenuItem) obj;
        // The chart icon is set only when the item's text equals the OperationBar.GRAPH constant
        // itself, which means MibBrowserUtil.getString returned that name unchanged.
        if (menuItem.getText().equals(OperationBar.GRAPH))
        {
          menuItem.setIcon(MibBrowserUtil.getImage(
              "chart.png"));
        }
        jmenuOperations.add(menuItem);
      }
      else
      {
        jmenuOperations.addSeparator();
        continue;
      }
    }
    jmenuOperations.addSeparator();

    menuItem = createMenuItem(jmenuOperations,
                              MibBrowserUtil.getString("Stop"), "stop.png");
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
        MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
    menuItem.addActionListener(new StopActionListener());
    jmenuOperations.add(menuItem);
  }

  /**
   * Each createMenuItem call with a menu argument already adds the item to that menu. So the order
   * of the calls here is the order of the items in File.
   */
  private static void populateFileMenu()
  {
    JMenuItem menuItem;
    JMenu jmenuFile = (JMenu) menusByKey.get("file");

    // macOS gets no icon on Load MIBs; on other platforms it gets the open icon.
    menuItem = createMenuItem(jmenuFile, MibBrowserUtil.getString("Load MIBs"),
                              MainFrame.IS_MAC ? null : "open.png");
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,
        MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
    menuItem.addActionListener(new MibReloadListener());

    menuItem = createMenuItem(jmenuFile, MibBrowserUtil.getString("UnLoad MIBs"),
                              null);
    menuItem.addActionListener(new UnloadMibAction());
    menuItem = createMenuItem(jmenuFile, "MIB Modules", null);
    menuItem.addActionListener(new MibModulesListener());

    jmenuFile.addSeparator();

    addServerAddressMenu(jmenuFile);

    menuItem = createMenuItem(jmenuFile,
                              MibBrowserUtil.getString("Open Graph Data"), null);
    menuItem.addActionListener(new OpenFileAction());

    menuItem = createMenuItem(jmenuFile, MibBrowserUtil.getString("Open Session"),
                              null);
    menuItem.addActionListener(new OpenSessionActionListener());

    menuItem = createMenuItem(jmenuFile, MibBrowserUtil.getString("Save Session"),
                              null);
    menuItem.addActionListener(new SaveSessionListener());

    jmenuFile.addSeparator();
    menuItem = createMenuItem(jmenuFile, MibBrowserUtil.getString("Exit"), null);
    menuItem.addActionListener(new ExitActionListener());
  }

  /**
   * Public so the Server Address item, with the separator that follows it, can be added to a File
   * menu built elsewhere.
   */
  public static void addServerAddressMenu(JMenu jmenuFile)
  {
    JMenuItem menuItem;
    menuItem = createMenuItem(jmenuFile,
                              MibBrowserUtil.getString("Server Address"), "connect.png");
    menuItem.addActionListener(new ChangeServerIpAction());
    jmenuFile.addSeparator();
  }

  private static void populateEditMenu()
  {
    JMenuItem menuItem;
    JMenu jmenuEdit = (JMenu) menusByKey.get("edit");
    menuItem = createMenuItem(jmenuEdit,
                              MibBrowserUtil.getString("Find in MIB Tree"),
                              "find.png");
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
        MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
    // The Find in MIB Tree item takes Ctrl/Cmd+F.
    menuItem.addActionListener(new InvokeLaterActionListener());
    menuItem = createMenuItem(jmenuEdit,
                              MibBrowserUtil.getString("Find in Result Table"), null);
    menuItem.addActionListener(new FindInResultTableActionListener());
  }

  /**
   * Trap Receiver, Trap Sender, Network Discovery, Log Window and Options appear only when
   * MibBrowserUtil.show allows their key. The other items are always built, so the set of
   * separators depends on those checks.
   */
  private static void populateToolsMenu()
  {
    JMenuItem menuItem;
    JMenu jmenuTools = (JMenu) menusByKey.get("tools");
    if (MibBrowserUtil.show(SHOW_TRAP_RECEIVER))
    {
      menuItem = createMenuItem(jmenuTools,
                                MibBrowserUtil.getString("Trap Receiver"), "v1trap.png");
      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,
          MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
      // Underlines the character at index 5 of the item's label as its mnemonic.
      menuItem.setDisplayedMnemonicIndex(5);
      menuItem.addActionListener(new EdtLaunchListener());
    }

    if (MibBrowserUtil.show(SHOW_TRAP_SENDER))
    {
      menuItem = createMenuItem(jmenuTools,
                                MibBrowserUtil.getString("Trap Sender"), null);
      menuItem.addActionListener(new TrapSenderActionListener());
    }

    menuItem = createMenuItem(jmenuTools, MibBrowserUtil.getString("Ping"), null);
    menuItem.addActionListener(new PingActionListener());
    menuItem = createMenuItem(jmenuTools,
                              MibBrowserUtil.getString("Trace Route"), null);
    menuItem.addActionListener(new BrowserLaunchListener());

    jmenuTools.addSeparator();

    menuItem = createMenuItem(jmenuTools, OperationBar.ADD_WATCH, null);
    menuItem.addActionListener(new OidInfoAction());
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
        MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));

    menuItem = createMenuItem(jmenuTools, WatchPanel.WATCH_TITLE, "watches.png");
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
        MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : Event.CTRL_MASK));
    menuItem.addActionListener(new OpenWatchListener());
    jmenuTools.addSeparator();

    if (MibBrowserUtil.show(SHOW_DISCOVERY))
    {
      menuItem = createMenuItem(jmenuTools,
                                MibBrowserUtil.getString("Network Discovery"), null);
      menuItem.addActionListener(new RefreshActionListener2());
    }

    menuItem = createMenuItem(jmenuTools,
                              MibBrowserUtil.getString("Manage SNMPv3 USM Users"), null);
    menuItem.addActionListener(new StaticCallActionListener());

    menuItem = createMenuItem(jmenuTools,
                              MibBrowserUtil.getString("Compare Devices"), null);
    menuItem.addActionListener(new CompareDevicesActionListener());
    jmenuTools.addSeparator();

    menuItem = createMenuItem(jmenuTools, OperationBar.PORTVIEW, null);

    menuItem.addActionListener(new PortViewActionListener());

    menuItem = createMenuItem(jmenuTools, OperationBar.SWITCHPORT, "switch.png");
    menuItem.addActionListener(new SwitchPortActionListener());
    jmenuTools.addSeparator();

    menuItem = createMenuItem(jmenuTools,
                              MibBrowserUtil.getString("Device Snapshot"), null);
    menuItem.addActionListener(new DeviceSnapshotActionListener());

    menuItem = createMenuItem(jmenuTools,
                              MibBrowserUtil.getString("Cisco Device Snapshot"), null);
    menuItem.addActionListener(new CiscoSnapshotAction());

    // needSeparator starts true and is never set false, so a shown Log Window item and a shown
    // Options item are each preceded by a separator.
    boolean needSeparator = true;
    if (MibBrowserUtil.show(SHOW_LOG_WIN))
    {

      if (needSeparator)
      {
        jmenuTools.addSeparator();
      }
      createLogWindowMenuItem(jmenuTools, MainFrame.getFrame());
      needSeparator = true;
    }

    if (MibBrowserUtil.show(SHOW_CONFIG))
    {
      if (needSeparator)
      {
        jmenuTools.addSeparator();
      }
      createOptionsMenuItem(jmenuTools);
    }

  }

  /**
   * Uses the single WatchPanel instance. The tab is added only when the pane does not already hold
   * that instance, so repeated calls select the existing tab instead of adding a second one.
   */
  public static void openWatchTab()
  {
    ResultTabbedPane rightTabbedPane = MibBrowserViews.getMainTabbedPane();
    Component watchPane = WatchPanel.getInstance();
    if (rightTabbedPane.indexOfComponent(watchPane) < 0)
    {
      WatchPanel watchPanel = WatchPanel.getInstance();
      rightTabbedPane.addTab(WatchPanel.WATCH_TITLE, watchPanel,
                             watchPanel.getCloseListener());
    }
    rightTabbedPane.setSelectedComponent(WatchPanel.getInstance());
  }

  /**
   * Public and returns the item, so callers building their own menu can reuse the Options entry.
   */
  public static JMenuItem createOptionsMenuItem(JMenu jmenuTools)
  {
    JMenuItem menuItem = createMenuItem(jmenuTools, MibBrowserUtil.getString(
        "Options"), "settings.png");
    menuItem.addActionListener(new OptionsActionListener());
    return menuItem;
  }

  public static JMenuItem createLogWindowMenuItem(JMenu jmenuTools, Frame frame)
  {
    JMenuItem menuItem = createMenuItem(jmenuTools,
                                        MibBrowserUtil.getString("Log Window"), null);
    // The listener keeps the frame that was passed in, which need not be the main frame.
    menuItem.addActionListener(new LogWindowActionListener(frame));
    return menuItem;
  }

  /**
   * Order matters for removeSubBookmarkMenu: the two fixed items and the separator take indexes 0
   * to 2, and bookmark entries follow from index 3.
   */
  private static void populateBookmarksMenu()
  {
    JMenuItem menuItem;
    JMenu jmenuBookmarks = (JMenu) menusByKey.get("bookmarks");

// Make the bookmarks menu scrollable.
    IndexedPanel.setScrollerFor(jmenuBookmarks, MAX_BOOKMARK_NUM,
                                125,2,0);

    menuItem = createMenuItem(jmenuBookmarks,
                              MibBrowserUtil.getString("Bookmark this OID"), "bookmark.png");
    menuItem.addActionListener(new BookmarkThisOidActionListener());
    menuItem = createMenuItem(jmenuBookmarks,
                              MibBrowserUtil.getString("Manage Bookmarks"), null);
    menuItem.addActionListener(new ManageBookmarksListener());

    jmenuBookmarks.addSeparator();
    addBookmarkItems(jmenuBookmarks, menuItem);
  }

  /**
   * Reads the stored bookmarks through a new BookmarkStore and adds one item per bookmark. The
   * incoming menuItem value is overwritten and never used. An operation bookmark is labelled with
   * the operation in brackets: name "x" with operation "Get" gives "x (Get)". Each item's action
   * holds its own Bookmark.
   */
  private static void addBookmarkItems(JMenu jmenuBookmarks, JMenuItem menuItem)
  {
    BookmarkStore bookmarkStore = new BookmarkStore();
    List bookmarks = bookmarkStore.getBookmarks();
    int bookmarksSize = bookmarks.size();
    for (int idx = 0; idx < bookmarksSize; idx++)
    {
      Bookmark b = (Bookmark) bookmarks.get(idx);
      if (!b.getIsOperation())
      {
        menuItem = createMenuItem(jmenuBookmarks,
                                  MibBrowserUtil.getString(b.getBookmarkName()), null);
      }
      else
      {
        menuItem = createMenuItem(jmenuBookmarks,
                                  MibBrowserUtil.getString(b.getBookmarkName() + " ("
            + b.getOperation() + ")"), null);
      }
      menuItem.addActionListener(new BookmarkAction(b));
    }
  }

  /**
   * Appends one bookmark item at the end of the bookmarks menu. Its label follows the same rule as
   * addBookmarkItems, so removeSubBookmarkMenu can find it again by text.
   */
  public static void addSubBookmarksMenu(Bookmark b)
  {
    JMenu jmenuBookmarks = (JMenu) menusByKey.get("bookmarks");
    JMenuItem menuItem = null;
    if (!b.getIsOperation())
    {
      menuItem = createMenuItem(jmenuBookmarks,
                                MibBrowserUtil.getString(b.getBookmarkName()), null);
    }
    else
    {
      menuItem = createMenuItem(jmenuBookmarks,
                                MibBrowserUtil.getString(b.getBookmarkName() + " (" + b.getOperation() + ")"), null);

    }
    menuItem.addActionListener(new BookmarkAction(b));
  }

  /**
   * Compares item text with the bookmark's label, which is the plain name or "name (operation)"
   * for an operation bookmark. Only the first match from index 3 onward is removed, so duplicate
   * labels need one call each. When nothing matches, the menu is left unchanged.
   */
  public static void removeSubBookmarkMenu(Bookmark b)
  {

    JMenu jmenuBookmarks = (JMenu) menusByKey.get("bookmarks");
    // Bookmark entries start after "Bookmark this OID", "Manage Bookmarks" and the separator
    for (int idx = 3; idx < jmenuBookmarks.getItemCount(); idx++)
    {
      JMenuItem tempItem = (JMenuItem) jmenuBookmarks.getItem(idx);
      boolean isFound = false;
      if (b.getIsOperation())
      {
        if (tempItem.getText().equals(b.getBookmarkName() +
                                      " (" + b.getOperation() + ")"))
        {
          isFound = true;
        }
      }
      if (isFound)
      {
        jmenuBookmarks.remove(tempItem);
        return;
      }
      else if (!b.getIsOperation())
      {
        if (tempItem.getText().equals(b.getBookmarkName()))
        {
          jmenuBookmarks.remove(tempItem);
          return;
        }
      }

    }
  }

  /**
   * The license items appear only when MainFrame.isPaidProf() is true. About is added as an
   * Action, and JMenu builds its item from that Action.
   */
  private static void populateHelpMenu()
  {
    JMenuItem menuItem;
    JMenu jmenuHelp = (JMenu) menusByKey.get("help");
    menuItem = createMenuItem(jmenuHelp, MibBrowserUtil.getString("User Guide"),
                              "help.gif");

    menuItem.addActionListener(userGuideListener);

    if (MainFrame.isPaidProf())
    {
      menuItem = createMenuItem(jmenuHelp, MibBrowserUtil.getString(
          "Request License File"), null);
      menuItem.addActionListener(new DoItAction());

      menuItem = createMenuItem(jmenuHelp, MibBrowserUtil.getString(
          "Apply License File"), null);
      menuItem.addActionListener(new LicenseAction());

      menuItem = createMenuItem(jmenuHelp, MibBrowserUtil.getString(
          "Revoke License File"), null);
      menuItem.addActionListener(new DoItListener());
    }

    jmenuHelp.addSeparator();
    jmenuHelp.add(new AboutAction(MainFrame.getFrame()));
  }

//###################################################################
//
//                            Common
  public static JMenuItem createMenuItem(JMenu menu, String menuName)
  {
    // JMenu.add returns the item it was given, so callers get back the item already in the menu.
    return menu.add(createMenuItem(menuName));
  }

  /**
   * This variant sets no icon, unlike the icon overload, which always sets one.
   */
  public static JMenuItem createMenuItem(String menuName)
  {
    JMenuItem menuitem = new JMenuItem(MibBrowserUtil.getString(menuName));
    menuitem.setHorizontalAlignment(SwingConstants.LEFT);
    menuitem.setHorizontalTextPosition(SwingConstants.RIGHT);
    return menuitem;
  }

  public static JMenuItem createMenuItem(JMenu menu, String menuName,
                                         String iconFileName)
  {
    return menu.add(createMenuItem(menuName, iconFileName));
  }

  /**
   * The label passes through MibBrowserUtil.getString. A null icon name gives
   * MenuIcons.EMPTY_MENU_ICON instead of leaving the item with no icon.
   */
  public static JMenuItem createMenuItem(String menuName, String iconFileName)
  {
    JMenuItem menuitem = new JMenuItem(MibBrowserUtil.getString(menuName));
    if (iconFileName != null)
    {
      menuitem.setIcon(MibBrowserUtil.getImage(iconFileName));
    }
    else
    {
      menuitem.setIcon(MenuIcons.EMPTY_MENU_ICON);
    }
    menuitem.setHorizontalTextPosition(SwingConstants.RIGHT);
    menuitem.setHorizontalAlignment(SwingConstants.LEFT);
    return menuitem;
  }

  /**
   * Opens the address panel at a fixed 750 by 550 size. It is centred on the screen when there is
   * no main frame, and on the frame otherwise. Size and position are set before setVisible, so the
   * panel first appears already placed.
   */
  private static void showSizedDialog()
  {
    AddressPanel dd = new AddressPanel(MainFrame.getFrame(), true);
    dd.setSize(new Dimension(750, 550));
    Frame frame = MainFrame.getFrame();
    if (frame == null)
    {
      SwingUtil.centerOnScreen(dd);
    }
    else
    {
      SwingUtil.centerOnFrame(frame, dd);
    }
    dd.setVisible(true);
  }

  /**
   * Gives the dialog the full bookmark list, read fresh from a new BookmarkStore on each call.
   */
  private static void showManageBookmarksDialog()
  {
    BookmarkStore bookmarkStore = new BookmarkStore();
    List bookmarkList = bookmarkStore.getBookmarks();
    BookmarkDialog2 bd2 = new BookmarkDialog2(MainFrame.getFrame(),
                                              MibBrowserUtil.getString(" Manage Bookmarks"), bookmarkList, MainFrame.isDialog());
    SwingUtil.centerOnFrame(MainFrame.getFrame(), bd2);
    bd2.setVisible(true);
  }

  private static void showBookmarkOidDialog()
  {
    BookmarkDialog dd = new BookmarkDialog(MainFrame.getFrame(),
                                           MibBrowserUtil.getString("Bookmark OID"), MainFrame.isDialog());
    SwingUtil.centerOnFrame(MainFrame.getFrame(), dd);
    dd.setVisible(true);
  }

  /**
   * Uses the single ActionOwner instance. If the panel already has a parent, it is already in a
   * tab, so it is just selected and the receiver is not started again. Otherwise it is added and
   * selected, and then the trap receiver starts. Any exception is logged, not shown.
   */
  public static void showTrapReceiver()
  {
    try
    {
      ResultTabbedPane rightTabbedPane = MibBrowserViews.getMainTabbedPane();
      ActionOwner tivoliPanel = ActionOwner.getInstance(MainFrame.getFrame());
      if (tivoliPanel.getParent() != null)
      {
        rightTabbedPane.setSelectedComponent(tivoliPanel);
        return;
      }
      rightTabbedPane.addTab(tivoliPanel.getTitle(), tivoliPanel,
                             tivoliPanel.getCloseListener());
      rightTabbedPane.setSelectedComponent(tivoliPanel);
      ActionOwner.startTrapReceiver();
    }
    catch (Exception e)
    {
      Logger2.error(e);
    }
  }

  /**
   * Passes the trap straight to ActionOwner.addTrap; nothing is kept here.
   */
  public static void addTrap(TrapEntry trap)
  {
    ActionOwner.addTrap(trap);
  }

  static MibNode getSelectedTrapNode()
  {
    return selectedTrapNode;
  }

  /**
   * Package-private entry point to the private openUsmUserTab.
   */
  static void runOpenUsmUserTab()
  {
    openUsmUserTab();
  }

  /**
   * Package-private entry point to the private showSizedDialog.
   */
  static void runShowSizedDialog()
  {
    showSizedDialog();
  }

  /**
   * Package-private entry point to the private showBookmarkOidDialog.
   */
  static void runShowBookmarkOidDialog()
  {
    showBookmarkOidDialog();
  }

  /**
   * Package-private entry point to the private showManageBookmarksDialog.
   */
  static void runShowManageBookmarksDialog()
  {
    showManageBookmarksDialog();
  }

}
