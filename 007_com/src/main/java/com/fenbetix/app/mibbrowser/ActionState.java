/*
 * Builds the main window's menu bar and the shared SNMP operation menu items, opens result tabs
 * and dialogs for the selected agent, and runs the trap-receiver console with its table, detail
 * pane, start/stop buttons and filter. All state lives in static fields, so call order matters.
 * createMenuBar must run first: it records the frame and table model that the Tools menu hands on,
 * and it fills menusByKey, which every menu-filling and bookmark method reads back by key. On the
 * trap side, createTrapReceiverPanel sets up the buttons and table model before startTrapReceiver
 * passes them to the receiver thread. refreshTrapTable and filterAndAddTrap then rebuild the table
 * from the filter dialog's settings. Many branches read MainFrame.controlFlag, and when it is
 * nonzero several loops stop after their first element.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.licensing.LicenseGuard;
import com.fenbetix.app.mibbrowser.licensing.LicenseRequestAction;
import com.fenbetix.app.mibbrowser.portview.PortViewPanel;
import com.fenbetix.app.mibbrowser.snapshot.CiscoSnapshotReport;
import com.fenbetix.app.mibbrowser.info.InfoReport;
import com.fenbetix.app.mibbrowser.usm.UsmUserPanel;
import com.fenbetix.app.mibbrowser.watch.WatchPanel;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.BuildFlags;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.IconConstants;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibNode;
import com.belvario.HeaderLabel;
import com.belvario.SeparatedToolBar;
import com.belvario.SwingUtils;
import com.belvario.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Store bundled UI actions, shared dialogs, and trap-console state for the MIB Browser.
 */
public class ActionState
{
    /**
     * Set by createMenuBar before the menus are filled, so addToolsMenu can pass it to the Compare
     * Devices listener; it is null before that call.
     */
    private static com.belvario.ColoredTable frameHost;

    /**
     * Also recorded by createMenuBar and read only when the Compare Devices listener is built;
     * expandSelectedNode declares a local of the same name but a different type.
     */
    private static ResultTableModel mibTree;

    /**
     * Raw table from the keys "file", "edit", "operation", "tools", "bookmarks" and "help" to
     * their JMenu. It is filled in createMenuBar, and each reader casts get() to JMenu, so any
     * lookup made before createMenuBar, or for "help" when there is no help menu, yields null.
     */
    private static Hashtable menusByKey = new Hashtable();

    /**
     * A single listener instance, created when the class loads and attached to the Help menu item.
     */
    private static HelpActionListener2 helpAction =
            new HelpActionListener2(null);

    /**
     * Assigned in createTrapReceiverPanel; showTrapDetail writes into it, so it must not be used
     * before that panel is built.
     */
    static JEditorPane trapDetailPane;
    /**
     * Assigned by createTrapTable and read by createTrapReceiverPanel for the scroll pane and the
     * column widths.
     */
    static JTable trapTable;

    /**
     * Null until createTrapTable runs. startTrapReceiver hands it to the receiver thread, and
     * refreshTrapTable and filterAndAddTrap clear and refill it.
     */
    static TrapTableModel trapTableModel;
    // settings for the trap receiver
    private static PortSetting trapReceiverConfig = new PortSetting();

    // holds the trap receiver thread
    static TrapReceiver2 trapReceiverThread;

    /**
     * Built lazily on the first call to showTrapReceiverDialog; later calls only make it visible
     * again.
     */
    private static JDialog trapReceiverDialog;

    /**
     * Property keys that addToolsMenu tests with AppUtils.isPropertyEnabled to decide whether an
     * item, and sometimes its separator, appears at all.
     */
    public static final String SHOW_TRAP_RECEIVER_KEY =
            "browser.showTrapReceiver";
    public static final String SHOW_TRAP_SENDER_KEY =
            "browser.showTrapSender";
    public static final String SHOW_CONFIG_KEY =
            "browser.showConfig";
    public static final String SHOW_LOG_WINDOW_KEY =
            "browser.showLogWin";
    public static final String SHOW_DISCOVERY_KEY =
            "browser.showDiscovery";

    /**
     * Assigned in createTrapReceiverPanel. setStartTrapEnabled dereferences it, so that method
     * must not be called before the panel exists.
     */
    private static JButton startTrapButton;

    /**
     * Assigned in createTrapReceiverPanel just before setStopTrapEnabled(false) first reads it.
     */
    private static JButton stopTrapButton;

    // trap filter dialog
    static TrapFilterDialog trapFilter =
            new TrapFilterDialog(new ActionState());

    /**
     * Records the isInTree flag from the most recent call to addContextMenuItems,
     * createOperationMenuItems or setPopupMode; isContextMode returns it.
     */
    private static boolean contextMode;

    /**
     * setPopupMode clears it, and setSuppressed is the only other method that changes it.
     */
    private static boolean suppressed;

    /**
     * expandSelectedNode calls isLeaf on it without a null check, so setSelectedMibNode must have
     * run first.
     */
    private static ModuleTreeNode selectedMibNode;

    static MibNode mibTreeRoot;

    /**
     * addBookmarksMenu passes a literal 15 to MenuLimiter rather than this constant, so changing
     * the constant does not change that call.
     */
    public final static int MAX_DISPLAY_ITEMS = 15;

    public static void setMibTreeRoot(MibNode root)
    {
        mibTreeRoot = root;
    }

    /**
     * Returns trap receiver thread.
     */
    public static TrapReceiver2 getTrapReceiver()
    {
        return trapReceiverThread;
    }

    /**
     * Returns trap table model.
     */
    public static TrapTableModel getTrapTableModel()
    {
        return trapTableModel;
    }

    public static TrapFilterDialog getTrapFilter()
    {
        return trapFilter;
    }

    /**
     * Returns menu bar to be used to initialize main frame.
     */
    public static JMenuBar createMenuBar(com.belvario.ColoredTable frame,
                                         ResultTableModel tableModel)
    {
        // Both fields are stored before any menu is filled, because addToolsMenu reads them
        // further down this method.
        mibTree = tableModel;
        frameHost = frame;

        JMenuBar menuBar = new JMenuBar();
        // A named client property that a look and feel may read as a header-style hint; it has no
        // effect unless the installed look and feel looks for it.
        menuBar.putClientProperty("jgoodies.headerStyle",
                                  Boolean.TRUE);

        // The bar's visible order follows these add calls: File, Edit, Operations, Tools,
        // Bookmarks, then Help. Each menu is registered in menusByKey so that the fill methods
        // below can find it.
        JMenu newMenu = (JMenu) menuBar.add(
                new JMenu(AppUtils.getMessage("File")));
        newMenu.setMnemonic('F');
        menusByKey.put("file", newMenu);

        newMenu = (JMenu) menuBar.add(
                new JMenu(AppUtils.getMessage("Edit")));
        newMenu.setMnemonic('E');
        menusByKey.put("edit", newMenu);

        newMenu = (JMenu) menuBar.add(
                new JMenu(AppUtils.getMessage("Operations")));
        newMenu.setMnemonic('O');
        menusByKey.put("operation", newMenu);

        newMenu = (JMenu) menuBar.add(
                new JMenu(AppUtils.getMessage("Tools")));
        newMenu.setMnemonic('T');
        menusByKey.put("tools", newMenu);

        newMenu = (JMenu) menuBar.add(
                new JMenu(AppUtils.getMessage("Bookmarks")));
        newMenu.setMnemonic('B');
        menusByKey.put("bookmarks", newMenu);

        // The same hasHelpMenu test also guards addHelpMenu below. Without the "help" entry,
        // addHelpMenu would get a null menu, so the two checks must stay in step.
        if (MainFrame.hasHelpMenu())
        {
            newMenu = (JMenu) menuBar.add(
                    new JMenu(AppUtils.getMessage("Help")));
            newMenu.setMnemonic('H');
            menusByKey.put("help", newMenu);
        }

        // Menus are filled in a different order from the bar, but the bar order is already fixed.
        // addOperationMenu also registers a Table View item in MibBrowserController's tool
        // components.
        addOperationMenu();
        addFileMenu();
        addEditMenu();
        addToolsMenu();
        addBookmarksMenu();
        if (MainFrame.hasHelpMenu())
            addHelpMenu();

        return menuBar;
    }

    /**
     * Adds new operation menu items to given menu.
     */
    public static void addContextMenuItems(final JComponent menu,
                                           final boolean isInTree)
    {
        // Records whether this popup belongs to the tree; the flag is kept in the shared static
        // field.
        contextMode = isInTree;

        // if layout orientation is supported
        if (MibBrowserController.isLayoutOrientationSupported())
        {
            // The select-mode item and its separator appear only when layout orientation is
            // supported; otherwise the menu starts with Get.
            JMenuItem menuItem = createMnemonicMenuItem(AgentStore.SELECT_MODE, 'R');
            menuItem.setAccelerator(KeyStroke.getKeyStroke(
                    KeyEvent.VK_R, ActionEvent.CTRL_MASK));

            menuItem.addActionListener(new PrimaryActionListener());
            menu.add(menuItem);
            menu.add(new JSeparator());
        }

        // Each operation item uses Ctrl plus its mnemonic letter as an accelerator. For example,
        // Get is G and Ctrl+G. createOperationMenuItems binds the same keystrokes to its own
        // items.
        JMenuItem menuItem = createMnemonicMenuItem(AgentStore.GET, 'G');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_G, ActionEvent.CTRL_MASK));
        menuItem.addActionListener(new GetActionListener());
        menu.add(menuItem);

        menuItem = createMnemonicMenuItem(AgentStore.GET_NEXT, 'N');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        menuItem.addActionListener(new GetNextActionListener());
        menu.add(menuItem);

        menuItem = createMnemonicMenuItem(AgentStore.GET_BULK, 'B');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_B, ActionEvent.CTRL_MASK));
        menuItem.addActionListener(new GetBulkAction());
        menu.add(menuItem);

        menuItem = createMnemonicMenuItem(AgentStore.GET_SUBTREE, 'E');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_E, ActionEvent.CTRL_MASK));
        menuItem.addActionListener(new GetSubtreeActionListener());
        menu.add(menuItem);

        menuItem = createMnemonicMenuItem(AgentStore.SET, 'S');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        menuItem.addActionListener(new SetActionListener());
        menu.add(menuItem);

        menuItem = createMnemonicMenuItem(AgentStore.WALK, 'W');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_W, ActionEvent.CTRL_MASK));
        menuItem.addActionListener(new WalkActionListener());
        menu.add(menuItem);

        // show info about OID menu item
        menuItem = createMenuItem(AgentStore.OID_INFO);
        menuItem.addActionListener(
                new com.fenbetix.app.mibbrowser.watch.ShowOidInfoListener());
        menu.add(menuItem);

        menuItem = createMnemonicMenuItem(AgentStore.TABLE_VIEW, 'T');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_T, ActionEvent.CTRL_MASK));
        menuItem.addActionListener(new TableViewActionListener());
        // Starts disabled. Unlike the Table View item in createOperationMenuItems, this one is not
        // added to MibBrowserController.getToolComponents().
        menuItem.setEnabled(false);
        menu.add(menuItem);
    }

    public static void setSelectedMibNode(ModuleTreeNode mibTreeNode)
    {
        selectedMibNode = mibTreeNode;
    }

    public static ModuleTreeNode getSelectedMibNode()
    {
        return selectedMibNode;
    }

    public static void openPortView()
    {
        GraphTabbedPane resultTabbedPane =
                MibBrowserController.getResultTabbedPane();

        // resolveAgent is called outside the try. A null agent skips the body, so nothing is added
        // and the catch cannot run with a null agent.
        AgentProperties agent = MibBrowserController.resolveAgent(AgentStore.getSelectedHost());
        try
        {
            if (agent != null)
            {
                // A constructor failure here lands in the catch, which shows an error tab in place
                // of the port view. The tab title is the agent's IP, a dash, and the localized
                // "PortViewTitle" (fallback "Port View").
                PortViewPanel view = new PortViewPanel(agent, null);
                resultTabbedPane.addGraphTab(
                        agent.getIpAddress() + " - " +
                        AppUtils.getMessageOr("PortViewTitle", "Port View"),
                        view, view.getTabIcon());
                resultTabbedPane.setSelectedComponent(view);
            }
        }
        catch (Exception ex)
        {
            // The message is chosen by exception type, checked in order: a TimeoutException gives
            // the timeout text, any other IOException gives "not permitted", and everything else
            // gives the no-data text.
            String msg;
            if (ex instanceof TimeoutException)
            {
                msg = AppUtils.getMessageOr("TimeoutError", "Time out occurred.");
            }
            else if (ex instanceof IOException)
            {
                msg = AppUtils.getMessageOr("OperationNotPermitted",
                                            "Operation not permitted. ");
            }
            else
            {
                msg = AppUtils.getMessageOr("NoDataAvailable", AppUtils.msgNoData);
            }

            // Because of the null check before the try, this branch always runs inside the catch.
            // When controlFlag is 0 it adds one error tab titled with the IP and returns. When the
            // flag is nonzero it falls through and adds a second tab, titled without the IP.
            if (agent != null)
            {
                resultTabbedPane.addTab(agent.getIpAddress() + " - " +
                                        AppUtils.getMessageOr("PortViewTitle",
                        "Port View"),
                                        createMessagePanel(msg));

                if (MainFrame.controlFlag == 0)
                {
                    return;
                }
            }

            resultTabbedPane.addTab(AppUtils.getMessageOr("PortViewTitle", "Port View"),
                                    createMessagePanel(msg));
        }
    }

    static void openUsmUserManager()
    {
        // Only loads the MIB when the usmUserTable node cannot yet be looked up. The path is the
        // application directory plus "mibs/usm.mib".
        if (MibUtil.lookupNode("usmUserTable") == null)
        {
            // search for USM mib file in mibs subdirectory
            String usmPath = AppUtils.getAppDir() + File.separator +
                             "mibs/usm.mib";
            // Stays false if the file is missing. If loadMib throws, it becomes true only when
            // controlFlag is 0, so the panel opens anyway in that case; otherwise the error dialog
            // below is shown.
            boolean loaded = false;
            if (new File(usmPath).exists())
            {
                try
                {
                    MibUtil.loadMib(usmPath);
                    loaded = true;
                }
                catch (Exception ex)
                {
                    Logger.warn((Object) "Can't load USM mib");
                    loaded = MainFrame.controlFlag == 0;
                }
            }
            // Reached when the file was absent or, with a nonzero controlFlag, failed to load; the
            // dialog is followed by a return, so no tab is opened.
            if (!loaded)
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                              AppUtils.getMessage(
                        "SNMP-USER-BASED-SM-MIB must be loaded first"),
                                              "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        GraphTabbedPane resultTabbedPane =
                MibBrowserController.getResultTabbedPane();

        // Unlike the snapshot methods, the agent is passed to session creation and to the panel
        // without a null check.
        AgentProperties agent = MibBrowserController.resolveAgent(AgentStore.getSelectedHost());
        // create SnmpSession from the current settings
        SnmpSession session = SnmpUtil.createSnmpSession(
                MainFrame.getConfig(), agent);

        UsmUserPanel view =
                new UsmUserPanel(session,
                                 MainFrame.getFrame(), agent);
        // The tab title and icon come from the panel itself, and the new tab is selected right
        // away.
        resultTabbedPane.addGraphTab(view.getTitle(), view, view.getTabIcon());
        resultTabbedPane.setSelectedComponent(view);
    }

    /**
     * Opens new InfoReport tab.
     */
    public static void openSnapshot()
    {
        GraphTabbedPane resultTabbedPane =
                MibBrowserController.getResultTabbedPane();
        AgentProperties agent = MibBrowserController.resolveAgent(AgentStore.getSelectedHost());
        // With no resolved agent the method returns silently, without a dialog.
        if (agent == null)
        {
            return;
        }

        // Uses the OID's translation as a probe for whether its MIB is loaded. If it cannot be
        // translated, InfoReport's message is shown and no tab is opened.
        if (MibUtil.translateOID(".1.3.6.1.2.1.25", false) == null)
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                          InfoReport.MIB_NOT_LOADED_MESSAGE);
            return;
        }
        try
        {
            // If building the report throws, the stack trace is printed and a "Not enough data"
            // dialog is shown; no tab is added.
            InfoReport infoView = new InfoReport(agent);

            resultTabbedPane.addGraphTab(agent.getIpAddress() + "-" +
                    AppUtils.getMessage("Snapshot"), infoView,
                                         infoView.getTabIcon());
            resultTabbedPane.setSelectedComponent(infoView);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                          AppUtils.getMessage(
                    "Not enough data to create snapshot"));
        }
    }

    /**
     * Opens new Cisco Device Snapshot tab.
     */
    public static void openCiscoSnapshot()
    {
        GraphTabbedPane resultTabbedPane =
                MibBrowserController.getResultTabbedPane();

        // Same null-agent early return as openSnapshot.
        AgentProperties agent = MibBrowserController.resolveAgent(AgentStore.getSelectedHost());
        if (agent == null)
        {
            return;
        }

        try
        {
            // A failure here is only printed as a stack trace; unlike openSnapshot, no dialog
            // tells the user.
            CiscoSnapshotReport infoView = new CiscoSnapshotReport(agent);

            resultTabbedPane.addGraphTab(agent.getIpAddress() + "-" +
                                         AppUtils.getMessage("Cisco Device Snapshot"),
                                         infoView, infoView.getTabIcon());
            resultTabbedPane.setSelectedComponent(infoView);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static ArrayList createOperationMenuItems(boolean isInTree)
    {
        // Like addContextMenuItems, this also overwrites the shared contextMode flag as a side
        // effect.
        contextMode = isInTree;

        // A raw list of JMenuItem and JSeparator objects in display order. addOperationMenu tells
        // them apart with instanceof. For isInTree=false with orientation support the list is:
        // select mode, separator, Get, Get Next, Get Bulk, Get Subtree, Set, Walk, Table View.
        ArrayList toolComponents = new ArrayList();

        // if layout orientation is supported
        if (MibBrowserController.isLayoutOrientationSupported())
        {
            JMenuItem menuItem = createMnemonicMenuItem(AgentStore.SELECT_MODE, 'R');
            menuItem.setAccelerator(KeyStroke.getKeyStroke(
                    KeyEvent.VK_R, ActionEvent.CTRL_MASK));

            menuItem.addActionListener(new SelectModeListener());
            toolComponents.add(menuItem);
            toolComponents.add(new JSeparator());
        }

        JMenuItem menuItem = createMnemonicMenuItem(AgentStore.GET, 'G');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_G, ActionEvent.CTRL_MASK));
        menuItem.addActionListener(new GetActionListener2());
        toolComponents.add(menuItem);

        menuItem = createMnemonicMenuItem(AgentStore.GET_NEXT, 'N');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        menuItem.addActionListener(new GetNextListener());
        toolComponents.add(menuItem);

        menuItem = createMnemonicMenuItem(AgentStore.GET_BULK, 'B');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_B, ActionEvent.CTRL_MASK));
        menuItem.addActionListener(new GetBulkListener());
        toolComponents.add(menuItem);

        menuItem = createMnemonicMenuItem(AgentStore.GET_SUBTREE, 'E');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_E, ActionEvent.CTRL_MASK));
        menuItem.addActionListener(new GetSubtreeListener());
        // Get Subtree goes into the list only outside the tree. OID info below goes in only inside
        // the tree, so the two variants differ by these items and by Table View.
        if (!isInTree)
            toolComponents.add(menuItem);

        menuItem = createMnemonicMenuItem(AgentStore.SET, 'S');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        menuItem.addActionListener(new SetActionListener2());
        toolComponents.add(menuItem);

        menuItem = createMnemonicMenuItem(AgentStore.WALK, 'W');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_W, ActionEvent.CTRL_MASK));
        menuItem.addActionListener(new WalkActionListener2());
        toolComponents.add(menuItem);

        if (isInTree)
        {
            // show info about OID menu item
            menuItem = createMenuItem(AgentStore.OID_INFO);
            menuItem.addActionListener(
                    new com.fenbetix.app.mibbrowser.watch.ShowOidInfoListener());
            toolComponents.add(menuItem);
        }

        menuItem = createMnemonicMenuItem(AgentStore.TABLE_VIEW, 'T');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_T, ActionEvent.CTRL_MASK));
        menuItem.addActionListener(new TableViewAction());
        menuItem.setEnabled(false);
        // Added to the controller's tool components on every call, even when isInTree leaves it
        // out of the returned list; each call therefore appends another item there.
        MibBrowserController.getToolComponents().add(menuItem);
        if (!isInTree)
        {
            toolComponents.add(menuItem);
        }

        return toolComponents;
    }

    private static JPanel createMessagePanel(String msg)
    {
        // The message becomes an HTML level-one heading in dark red, indented by four non-breaking
        // spaces, and the panel pins it to the top.
        HeaderLabel label =
                new HeaderLabel("<HTML><H1><FONT COLOR=\"#800000\">&nbsp;&nbsp;&nbsp;&nbsp;"
                                + msg + "</FONT></H1>");
        label.setAntialiased(true);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(label, BorderLayout.NORTH);

        return panel;
    }

    /**
     * Expands the selected node in the tree completely.
     */
    public static void expandSelectedNode()
    {
        // selectedMibNode must already be set. A leaf has nothing to expand, so the method returns
        // early.
        if (selectedMibNode.isLeaf())
        {
            return;
        }

        // The controller's tree is cast to ExpandableTree; the cast fails if the controller
        // returns another type.
        ExpandableTree mibTree =
                (ExpandableTree) MibBrowserController.getMibTree();
        mibTree.expandAllFrom(selectedMibNode);
    }

    public static boolean isContextMode()
    {
        return contextMode;
    }

    public static void setPopupMode(boolean isInTree)
    {
        // Every popup-mode change clears suppressed. Leaving the tree also clears the result
        // table's selection.
        suppressed = false;
        contextMode = isInTree;
        if (!isInTree)
        {
            MibBrowserController.clearResultSelection();
        }
    }

    public static boolean isSuppressed()
    {
        return suppressed;
    }

    public static void setSuppressed(boolean isSuppressed)
    {
        suppressed = isSuppressed;
    }

    private static void addOperationMenu()
    {
        // When controlFlag is nonzero, the loop adds only the first element: a menu item plus a
        // separator, or just a separator. It then breaks, and the Stop item below is still
        // appended.
        boolean single = MainFrame.controlFlag != 0;

        JMenu menu = (JMenu) menusByKey.get("operation");

        // Passes false, so the Operations menu gets the result-table variant with Get Subtree and
        // Table View, and this call overwrites contextMode with false.
        ArrayList opMenuItems = createOperationMenuItems(false);
        for (int i = 0, n = opMenuItems.size(); i < n; i++)
        {
            if (opMenuItems.get(i) instanceof JMenuItem)
            {
                menu.add((JMenuItem) opMenuItems.get(i));
                if (single)
                {
                    menu.addSeparator();
                }
            }
            else
            {
                menu.addSeparator();
            }
            if (single)
            {
                break;
            }
        }

        // Stop always follows a separator and uses Ctrl+P, whichever branch the loop took.
        menu.addSeparator();
        JMenuItem menuItem = createMnemonicMenuItem(AppUtils.getMessage("Stop"),
                'P');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_P, ActionEvent.CTRL_MASK));
        menuItem.addActionListener(new StartupActionListener());
        menu.add(menuItem);
    }

    /**
     * Add file menu.
     */
    private static void addFileMenu()
    {
        JMenuItem menuItem;

        // Each addMenuItem call appends in order and sets an empty icon when no icon name is
        // given, so all labels line up.
        JMenu menu = (JMenu) menusByKey.get("file");

        // Load MIBs takes the L mnemonic and Ctrl+L, the only accelerator in the File menu.
        menuItem = addMenuItem(menu, AppUtils.getMessage("Load MIBs"), null);
        menuItem.setMnemonic('L');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_L, ActionEvent.CTRL_MASK));
        menuItem.addActionListener(new ShowDialogListener());

        menuItem = addMenuItem(menu, AppUtils.getMessage("UnLoad MIBs"), null);
        menuItem.addActionListener(new ShowDialogActionListener());

        // add dialog that shows list of loaded MIB modules
        menuItem = addMenuItem(menu, "MIB Modules", null);
        menuItem.addActionListener(new MibModulesAction());

        menu.addSeparator();

        menuItem = addMenuItem(menu, AppUtils.getMessage("Open Graph Data"), null);
        menuItem.addActionListener(new OpenFileAction());

        menuItem = addMenuItem(menu, AppUtils.getMessage("Open Session"), null);
        menuItem.addActionListener(new LaunchListener());

        menuItem = addMenuItem(menu, AppUtils.getMessage("Save Session"), null);
        menuItem.addActionListener(new OpenMibAction());

        menu.addSeparator();

        JMenuItem menuItem1;
        // Exit is last, after a separator, with X as its mnemonic.
        menuItem1 = addMenuItem(menu, AppUtils.getMessage("Exit"), null);
        menuItem1.setMnemonic('X');
        menuItem1.addActionListener(new ResetActionListener());
    }

    private static void addEditMenu()
    {
        JMenu menu = (JMenu) menusByKey.get("edit");
        // Find is the only item here with an icon, "findmenu.gif", and uses Ctrl+F.
        JMenuItem item = addMenuItem(menu, AppUtils.getMessage("Find"),
                                     "findmenu.gif");
        item.setMnemonic('F');
        item.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_F, ActionEvent.CTRL_MASK));
        item.addActionListener(new OpenDialogActionListener());
    }

    private static void addToolsMenu()
    {
        JMenuItem menuItem;
        JMenuItem menuItem1;

        JMenu menu = (JMenu) menusByKey.get("tools");

        // Trap Receiver, Trap Sender, Network Discovery, Log Window and Options appear only when
        // their property keys are enabled; the other Tools items are always added.
        if (AppUtils.isPropertyEnabled(SHOW_TRAP_RECEIVER_KEY))
        {
            menuItem = addMenuItem(menu, AppUtils.getMessage("Trap Receiver"), null);
            // Only underlines the sixth character of the localized label, and no key mnemonic is
            // set. Swing rejects an index beyond the text, so this needs a label of at least six
            // characters.
            menuItem.setDisplayedMnemonicIndex(5);
            menuItem.addActionListener(new LaunchActionListener());
        }

        if (AppUtils.isPropertyEnabled(SHOW_TRAP_SENDER_KEY))
        {
            menuItem = addMenuItem(menu, AppUtils.getMessage("Trap Sender"), null);
            menuItem.setMnemonic('S');
            menuItem.addActionListener(new InvokeLaterActionListener());
        }

        menuItem = addMenuItem(menu, AppUtils.getMessage("Ping"), null);
        menuItem.setMnemonic('P');
        menuItem.addActionListener(new ShowDialogActionListener2());

        menuItem1 = addMenuItem(menu, AppUtils.getMessage("Trace Route"), null);
        menuItem1.setMnemonic('T');
        menuItem1.addActionListener(new RunTaskListener());

        menu.addSeparator();

        JMenuItem menuItem2;
        // AgentStore.OID_INFO is the same label used in the operation menus, and the item gets the
        // same OID info listener type.
        menuItem2 = addMenuItem(menu, AgentStore.OID_INFO, null);
        menuItem2.addActionListener(
                new com.fenbetix.app.mibbrowser.watch.ShowOidInfoListener());

        menuItem2 = addMenuItem(menu, WatchPanel.TITLE, null);
        menuItem2.addActionListener(new OpenTabActionListener());

        // network discovery
        menu.addSeparator();
        // The separator before this block is added whether or not discovery is enabled.
        if (AppUtils.isPropertyEnabled(SHOW_DISCOVERY_KEY))
        {
            menuItem = addMenuItem(menu, AppUtils.getMessage("Network Discovery"),
                                   null);
            menuItem.setMnemonic('N');
            menuItem.addActionListener(new OpenWindowListener());
        }

        // SNMPv3 USM users
        menuItem = addMenuItem(menu, AppUtils.getMessage("Manage SNMPv3 USM Users"),
                               null);
        // This item has no mnemonic or accelerator.
        menuItem.addActionListener(new FlushTrapsListener());

        menuItem = addMenuItem(menu, AppUtils.getMessage("Compare Devices"), null);
        menuItem.setMnemonic('D');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_D, ActionEvent.CTRL_MASK));
        // Uses frameHost and mibTree, which createMenuBar stored before calling this method, and
        // binds Ctrl+D.
        menuItem.addActionListener(new ConnectActionListener(frameHost,
                mibTree));

        menu.addSeparator();

        menuItem2 = addMenuItem(menu, AgentStore.SECONDARY_TOOL, null);
        menuItem2.addActionListener(new SecondaryActionListener());

        menuItem = addMenuItem(menu, AgentStore.AUXILIARY_TOOL, null);
        menuItem.addActionListener(new AuxiliaryToolListener());

        menu.addSeparator();

        menuItem = addMenuItem(menu, AppUtils.getMessage("Device Snapshot"), null);
        menuItem.setMnemonic('S');
        menuItem.addActionListener(new ReloadDataListener());

        menuItem = addMenuItem(menu, AppUtils.getMessage("Cisco Device Snapshot"), null);
        menuItem.setMnemonic('C');
        menuItem.addActionListener(new ClearDataListener());

        // log window
        if (AppUtils.isPropertyEnabled(SHOW_LOG_WINDOW_KEY))
        {
            // The separators for Log Window and Options sit inside their checks, so a disabled
            // feature leaves no extra separator.
            menu.addSeparator();
            menuItem = addMenuItem(menu, AppUtils.getMessage("Log Window"),
                                   null);
            menuItem.setMnemonic('L');
            menuItem.addActionListener(new LaunchListener2());
        }
        // configuration options
        if (AppUtils.isPropertyEnabled(SHOW_CONFIG_KEY))
        {
            menu.addSeparator();
            menuItem = addMenuItem(menu, AppUtils.getMessage("Options"), null);
            menuItem.setMnemonic('O');
            menuItem.addActionListener(new RefreshActionListener3());
        }
    }

    private static void addBookmarksMenu()
    {
        // MenuLimiter is applied before any item is added, with the literal arguments shown.
        JMenu menu = (JMenu) menusByKey.get("bookmarks");

        // limit the menu size
        MenuLimiter.limit(menu, 15,
                          125, 2, 0);

        // add bookmark current node
        JMenuItem mn = addMenuItem(menu, AppUtils.getMessage("Bookmark this OID"),
                                   null);
        // The two fixed entries take indexes 0 and 1, so stored bookmarks start at index 2;
        // removeBookmark relies on this layout.
        mn.addActionListener(new BookmarkOidListener());

        // create the last menu item "Manage"
        JMenuItem mnManage = addMenuItem(menu, AppUtils.getMessage("Manage Bookmarks"),
                                         null);
        mnManage.addActionListener(new ManageBookmarksListener());

        // add bookmark from persistent storage
        addBookmarkItems(menu, mnManage);
    }

    // add additional items to bookmark menu
    private static void addBookmarkItems(JMenu menu, JMenuItem mnManage)
    {
        // Bookmarks are reloaded from the store each time the menu is built.
        BookmarkStore bStore = new BookmarkStore();
        List bkmarks = bStore.loadBookmarks();
        JMenuItem menuItem;

        // When controlFlag is nonzero, only the first stored bookmark is processed.
        boolean bulletMode = MainFrame.controlFlag != 0;

        for (int i = 0, n = bkmarks.size(); i < n; i++)
        {
            TextSettings atts = (TextSettings) bkmarks.get(i);
            // An enabled bookmark shows "label (description)", and a disabled one shows only the
            // label. For example, label "sysUp" with description "uptime" gives "sysUp (uptime)".
            // Both go through getMessage.
            if (atts.isEnabled())
            {
                menuItem = addMenuItem(menu, AppUtils.getMessage(
                        atts.getLabel() + " (" + atts.getDescription() + ")"), null);
                // In this mode an enabled bookmark gets a second, label-only item. menuItem is
                // reassigned, so the listener below attaches only to that second item.
                if (bulletMode)
                {
                    menuItem = addMenuItem(menu, AppUtils.getMessage(atts.getLabel()),
                                           null);
                }
            }
            else
            {
                menuItem = addMenuItem(menu, AppUtils.getMessage(atts.getLabel()),
                                       null);
            }
            // Each item's listener keeps its own TextSettings, so a click finds that bookmark's
            // node.
            menuItem.addActionListener(new FindNodeAction(atts));

            if (bulletMode)
            {
                break;
            }
        }
    }

    //add single item to bookmark menu
    public static void addBookmark(TextSettings b)
    {
        // Appends after all current items, with the same labelling as addBookmarkItems but without
        // the controlFlag handling.
        JMenu menu = (JMenu) menusByKey.get("bookmarks");
        JMenuItem mitem = null;
        if (b.isEnabled())
        {
            mitem = addMenuItem(menu, AppUtils.getMessage(
                    b.getLabel() + " (" + b.getDescription() + ")"), null);
        }
        else
        {
            mitem = addMenuItem(menu, AppUtils.getMessage(b.getLabel()), null);
        }
        mitem.addActionListener(new FindNodeAction(b));
    }

    //remove the single bookmark
    public static void removeBookmark(TextSettings b)
    {
        // Matching compares getText with the raw label strings, so a removal succeeds only when
        // getMessage returned the label unchanged when the item was added.
        boolean bulletMode = MainFrame.controlFlag != 0;

        JMenu menu = (JMenu) menusByKey.get("bookmarks");

        // Items below index 2 are never examined. The loop never continues past a removal, because
        // both modes break out after one, so the count n cached at the start stays valid.
        for (int i = 2, n = menu.getItemCount(); i < n; i++)
        {
            JMenuItem mi = menu.getItem(i);
            // an enabled bookmark is only matched by its text with description
            boolean candidate = true;
            // Enabled bookmarks are matched by "label (description)". A non-match sets candidate
            // to false, so the label-only test below is skipped for that item.
            if (b.isEnabled())
            {
                candidate = mi.getText().equals(b.getLabel() + " (" + b.getDescription() +
                                                ")");
                if (candidate)
                {
                    menu.remove(mi);
                    if (!bulletMode)
                    {
                        break;
                    }
                }
            }
            // For a disabled bookmark, candidate is still true and the plain label decides. For
            // example, a bookmark labelled "sysUp" removes the first item whose text is exactly
            // "sysUp".
            if (candidate && mi.getText().equals(b.getLabel()))
            {
                menu.remove(mi);
                if (!bulletMode)
                {
                    break;
                }
            }
            // With a nonzero controlFlag the loop stops after the first item it examines, so only
            // index 2 is checked.
            if (bulletMode)
            {
                break;
            }
        }

        // If exactly the two fixed entries and one more component remain, and that component is
        // not a JMenuItem (getItem returns null for it), it is removed as well.
        if (menu.getItemCount() == 3 && menu.getItem(2) == null)
        {
            menu.remove(2);
        }
    }

    private static JMenu addLicenseMenu(JMenu menu)
    {
        // Four items are appended to the given submenu. The first three get request actions with
        // the codes 1, 2 and 4, and the fourth gets the about dialog.
        JMenuItem m1 = addMenuItem(menu, "Request License", null);
        JMenuItem m2 = addMenuItem(menu, "Request Long-term License", null);
        JMenuItem m3 = addMenuItem(menu, "Revoke License", null);
        JMenuItem m4 = addMenuItem(menu, "View  License Info", null);

        m1.addActionListener(new LicenseRequestAction(1));
        m2.addActionListener(new LicenseRequestAction(2));
        m3.addActionListener(new LicenseRequestAction(4));
        m4.addActionListener(new OpenAboutDialogAction());

        // LicenseGuard receives only the three request items, not the info item.
        LicenseGuard.bindMenuItems(m1, m2, m3);

        // Returns the same menu it was given, so the caller can add the filled menu directly.
        return menu;
    }

    /**
     * Adds new menu items to help menu.
     */
    private static void addHelpMenu()
    {
        JMenuItem menuItem;

        JMenu menu = (JMenu) menusByKey.get("help");

        // Help is the only item in this menu with an icon, and it uses the shared helpAction
        // listener.
        menuItem = addMenuItem(menu, AppUtils.getMessage("Help"), "help.gif");
        menuItem.setMnemonic('H');

        menuItem.addActionListener(helpAction);

        // The license items appear only when isPaidProf() is true.
        if (MainFrame.isPaidProf())
        {
            addMenuItem(menu, AppUtils.getMessage("Apply License File"), null).addActionListener(
                    new LicenseAction());

            JMenu submenu = new JMenu(AppUtils.getMessage("Floating License"));
            menu.add(submenu);
            // The submenu is added a second time. Swing removes a component from its old parent
            // when it is added again, so it appears once, filled by addLicenseMenu.
            menu.add(addLicenseMenu(submenu));
        }

        menu.addSeparator();

        // Adding an Action makes Swing build the menu item from that action.
        menu.add(new AboutAction(MainFrame.getFrame()));
    }

    /**
     * Creates menu item with given text.
     */
    private static JMenuItem createMenuItem(String text)
    {
        // Localizes the text, keeps it left-aligned and to the right of any icon. Unlike
        // addMenuItem, it sets no icon and does not add the item to a menu.
        JMenuItem item = new JMenuItem(AppUtils.getMessage(text));
        item.setHorizontalAlignment(JMenuItem.LEFT);
        item.setHorizontalTextPosition(SwingConstants.RIGHT);

        return item;
    }

    private static JMenuItem createMnemonicMenuItem(String text, char mnemonic)
    {
        // The two-argument constructor also sets the mnemonic, which menus use along with the Ctrl
        // accelerators set by callers.
        JMenuItem item = new JMenuItem(AppUtils.getMessage(text), mnemonic);
        item.setHorizontalAlignment(JMenuItem.LEFT);
        item.setHorizontalTextPosition(SwingConstants.RIGHT);

        return item;
    }

    /**
     * Adds new menu items with given text to the given menu. If icon file
     * name is not null then loads icon image with given name and sets it
     * to newly created menu item.
     */
    private static JMenuItem addMenuItem(JMenu menu, String text, String iconName)
    {
        // The text is localized here, so callers that already localized it pass it through
        // getMessage a second time.
        JMenuItem item = menu.add(new JMenuItem(AppUtils.getMessage(text)));
        // Without an icon name the item gets EMPTY_ICON, which keeps its text aligned with items
        // that have icons. With an icon name, the image is loaded but replaced by EMPTY_ICON when
        // controlFlag is nonzero.
        if (iconName != null)
        {
            item.setIcon(AppUtils.loadIcon(iconName));
            if (MainFrame.controlFlag != 0)
            {
                item.setIcon(IconConstants.EMPTY_ICON);
            }
        }
        else
        {
            item.setIcon(IconConstants.EMPTY_ICON);
        }

        item.setHorizontalTextPosition(SwingConstants.RIGHT);
        item.setHorizontalAlignment(JMenuItem.LEFT);

        return item;
    }

    /**
     * Show settings window.
     */
    static void showSettingsDialog()
    {
        AgentTablePanel dialog = new AgentTablePanel(MainFrame.getFrame(),
                true);
        // The dialog is a fixed 750 by 550 size.
        dialog.setSize(new Dimension(750, 550));

        Frame parentFrame = MainFrame.getFrame();
        // With a frame, the dialog is centered on it. A nonzero controlFlag then re-centers it on
        // the screen, and the later call wins. Without a frame it is centered on the screen.
        if (parentFrame != null)
        {
            SwingUtils.centerOnFrame(parentFrame, dialog);
            if (MainFrame.controlFlag != 0)
            {
                SwingUtils.centerOnScreen(dialog);
            }
        }
        else
        {
            SwingUtils.centerOnScreen(dialog);
        }
        dialog.setVisible(true);
    }

    /**
     * Show manage bookmarks window.
     */
    static void showManageBookmarks()
    {
        // Stored bookmarks are reloaded and handed to the dialog, so it starts from the persisted
        // list, not from the current menu.
        BookmarkStore bStore = new BookmarkStore();
        List atts = bStore.loadBookmarks();
        BookmarkDialog2 bookmarkDialog =
                new BookmarkDialog2(MainFrame.getFrame(),
                                                    AppUtils.getMessage(
                " Manage Bookmarks"), atts, MainFrame.isDialog());

        // Centered on the main frame before being shown.
        SwingUtils.centerOnFrame(MainFrame.getFrame(),
                                         bookmarkDialog);

        bookmarkDialog.setVisible(true);
    }

    /**
     * Show Bookmark this Oid  window.
     */
    static void showBookmarkOid()
    {
        // Centered on the main frame; the last argument is MainFrame.isDialog().
        BookmarkDialog bookmarkDialog =
                new BookmarkDialog(MainFrame.getFrame(),
                                   AppUtils.getMessage(
                "Bookmark OID"), MainFrame.isDialog());

        SwingUtils.centerOnFrame(MainFrame.getFrame(),
                                         bookmarkDialog);

        bookmarkDialog.setVisible(true);
    }

    /**
     * Start trap receiver thread.
     */
    public static void startTrapReceiver(Component parent)
    {
        try
        {
            // The port is read from the current configuration on each start and written into the
            // shared PortSetting object before the thread is built.
            trapReceiverConfig.setPort(MainFrame.getConfig().
                                       getTrapPort());
            // The thread is given trapTableModel and both toolbar buttons, so
            // createTrapReceiverPanel must have run first or null values are passed. Any exception
            // is only logged.
            trapReceiverThread = new TrapReceiver2(parent,
                    trapReceiverConfig, trapTableModel, startTrapButton,
                    stopTrapButton);
            trapReceiverThread.start();
        }
        catch (Exception ex)
        {
            Logger.error(ex);
        }
    }

    // build and initialize trap table and trap detail text area
    public static JComponent createTrapReceiverPanel(Component parent)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        SeparatedToolBar toolbar = new SeparatedToolBar();
        // Builds the toolbar's border with the helper's index array and offset argument.
        toolbar.setBorder(SwingUtils.createIndexedBorder(new int[]
                {
                1}, 0));

        JButton btn = null;
        btn = new ToolBarButton(AppUtils.loadIcon("starttrapd.gif"));
        // Each button is stored in its static field before use. stopTrapButton is assigned before
        // setStopTrapEnabled(false), which dereferences it.
        startTrapButton = btn;
        btn.addActionListener(new InvokeLaterListener(parent));
        btn.setToolTipText(AppUtils.getMessage("Start Trap Receiver"));
        toolbar.add(btn);

        btn = new ToolBarButton(AppUtils.loadIcon("stoptrapd.gif"));
        stopTrapButton = btn;
        // The stop button starts disabled with a grey icon, and the start button keeps its colored
        // icon.
        setStopTrapEnabled(false);
        // The last three buttons are not kept in fields; only start and stop change state later.
        btn.addActionListener(new SessionCloseListener());
        btn.setToolTipText(AppUtils.getMessage("Stop Trap Receiver"));
        toolbar.add(btn);

        btn = new ToolBarButton(AppUtils.loadIcon("cleartable.gif"));
        btn.addActionListener(new ExecuteActionListener());
        btn.setToolTipText(AppUtils.getMessage("Clear Table"));
        toolbar.add(btn);

        btn = new ToolBarButton(AppUtils.loadIcon("filter.gif"));
        btn.addActionListener(new ShowUserWindowListener());
        btn.setToolTipText(AppUtils.getMessage("Trap Filter"));
        toolbar.add(btn);

        btn = new ToolBarButton("Options");
        btn.addActionListener(new TrapReceiverSettingsAction());
        btn.setToolTipText("Trap Receiver Settings");
        toolbar.add(btn);

        // setup a split pane
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setPreferredSize(new Dimension(600, 300));
        splitPane.setDividerSize(7);
        splitPane.setOneTouchExpandable(true);

        // trap detail text area
        AntialiasedEditorPane trapDetail = new AntialiasedEditorPane();
        // Kept in the static field so showTrapDetail can fill it when a trap is shown.
        trapDetailPane = trapDetail;
        trapDetail.setContentType("text/html");
        trapDetail.setPreferredSize(new Dimension(500, 200));
        trapDetail.setMinimumSize(new Dimension(0, 0));
        // Read-only, because the pane only displays HTML trap details.
        trapDetail.setEditable(false);

        // Must come before the split pane uses trapTable, which this call assigns, together with
        // trapTableModel.
        createTrapTable();

        splitPane.setTopComponent(new JScrollPane(trapTable));
        splitPane.setBottomComponent(new JScrollPane(trapDetail));
        panel.add(splitPane, BorderLayout.CENTER);
        // A weight of 0.5 splits extra height evenly between the table and the detail pane.
        splitPane.setResizeWeight(0.5);

        // set column width
        trapTable.getColumnModel().getColumn(0).setPreferredWidth(300);
        // Setting widths for columns 0 to 2 assumes the trap model has at least three columns.
        trapTable.getColumnModel().getColumn(1).setPreferredWidth(100);
        trapTable.getColumnModel().getColumn(2).setPreferredWidth(150);

        // add toolbar panel
        JPanel tbPanel = new JPanel();
        tbPanel.setLayout(new GridLayout(0, 1));
        // The one-column grid stacks the trap menu bar above the toolbar, in a fixed preferred
        // height of 57 pixels.
        tbPanel.setPreferredSize(new Dimension(0, 57));

        JMenuBar tbMenu = new TrapMenuBar();
        tbMenu.setOpaque(true);
        tbPanel.add(tbMenu);
        tbPanel.add(toolbar);
        panel.add(tbPanel, BorderLayout.NORTH);

        return panel;
    }

    // show details of the given trap in the detail pane
    private static void showTrapDetail(BuildFlags trapPdu)
    {
        // TrapReceiver2 builds the HTML text, and the caret reset scrolls the pane back to the
        // top.
        String trapDetails = TrapReceiver2.buildHtmlDetails(trapPdu);
        trapDetailPane.setText(trapDetails);
        // set caret position to top
        trapDetailPane.setCaretPosition(0);
    }

    private static void createTrapTable()
    {
        // build trap logger table model
        trapTableModel = new TrapTableModel(new ActionState());
        // Each call replaces trapTableModel and trapTable. A receiver thread started earlier keeps
        // the model it was given.
        trapTable = new JTable(trapTableModel);
        // The model gets the table's header object, which only exists after the JTable has been
        // built.
        trapTableModel.setTableHeader(trapTable.getTableHeader());
        // allow only one trap selection
        trapTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        // Single selection means the listener handles at most one selected trap at a time.
        TableSelectionListener2 selectListener = new
                TableSelectionListener2();
        trapTable.getSelectionModel().addListSelectionListener(selectListener);
        // show grid
        trapTable.setShowGrid(true);
    }

    // show trap receiver dialog
    public static void showTrapReceiverDialog()
    {
        try
        {
            // The dialog, its panel and the receiver thread are created only on the first call, so
            // only one receiver thread is started from here.
            if (trapReceiverDialog == null)
            {
                // build dialog once
                trapReceiverDialog = new JDialog(MainFrame.getFrame(),
                                                 false);
                trapReceiverDialog.setTitle(
                        AppUtils.getMessage("Trap Receiver"));

                // The panel is built with the dialog as its parent, which creates the buttons and
                // table model before startTrapReceiver needs them.
                trapReceiverDialog.setContentPane(createTrapReceiverPanel(
                        trapReceiverDialog));

                trapReceiverDialog.setSize(700, 600);
                // Closing only hides the dialog, so the receiver thread and the collected traps
                // remain for the next showTrapReceiverDialog call.
                trapReceiverDialog.setDefaultCloseOperation(
                        JDialog.HIDE_ON_CLOSE);
                SwingUtils.centerOnFrame(MainFrame.getFrame(),
                                                 trapReceiverDialog);

                // only allow to create receiver thread once
                startTrapReceiver(trapReceiverDialog);
            }

            trapReceiverDialog.setVisible(true);
        }
        catch (Exception ex)
        {
            Logger.error(ex);
        }
    }

    public static void setStartTrapEnabled(boolean isEnabled)
    {
        // Requires createTrapReceiverPanel to have run, because startTrapButton is dereferenced
        // straight away.
        startTrapButton.setEnabled(isEnabled);
        // Enabled gives the colored "starttrapd.gif", but a nonzero controlFlag swaps in the grey
        // version anyway. Disabled always gives the grey version of the same image.
        if (isEnabled)
        {
            startTrapButton.setIcon(AppUtils.loadIcon("starttrapd.gif"));
            if (MainFrame.controlFlag != 0)
            {
                Image icon = AppUtils.loadIcon("starttrapd.gif").getImage();
                startTrapButton.setIcon(SwingUtils.
                                        toGrayscaleIcon(icon));
            }
        }
        else
        {
            Image icon = AppUtils.loadIcon("starttrapd.gif").getImage();
            startTrapButton.setIcon(SwingUtils.toGrayscaleIcon(
                    icon));
        }

        // Validate and repaint make the icon change show at once.
        startTrapButton.validate();
        startTrapButton.repaint();
    }

    public static void setStopTrapEnabled(boolean isEnabled)
    {
        // Follows the same icon rules as setStartTrapEnabled, using "stoptrapd.gif".
        stopTrapButton.setEnabled(isEnabled);
        if (isEnabled)
        {
            stopTrapButton.setIcon(AppUtils.loadIcon("stoptrapd.gif"));
            if (MainFrame.controlFlag != 0)
            {
                Image icon = AppUtils.loadIcon("stoptrapd.gif").getImage();
                stopTrapButton.setIcon(SwingUtils.
                                       toGrayscaleIcon(icon));
            }
        }
        else
        {
            Image icon = AppUtils.loadIcon("stoptrapd.gif").getImage();
            stopTrapButton.setIcon(SwingUtils.toGrayscaleIcon(
                    icon));
        }

        stopTrapButton.validate();
        stopTrapButton.repaint();
    }

    /**
     * An instance method. The class hands ActionState instances to TrapFilterDialog and
     * TrapTableModel so they can reach it.
     */
    public void refreshTrapTable()
    {
        boolean bulletMode = MainFrame.controlFlag != 0;

        // Relies on the returned collection still holding the entries after clear(), because each
        // one is then re-run through the current filter.
        Collection savedEntries = trapTableModel.getEntryValues();
        trapTableModel.clear();
        for (SortableRow entry : (Collection<SortableRow>) savedEntries)
        {
            filterAndAddTrap(entry);
            // With a nonzero controlFlag, at most the first saved entry is re-filtered, and the
            // rest are dropped from the table.
            if (bulletMode)
            {
                break;
            }
        }
    }

    /**
     * Checks run in order: source host, then keyword, then time operator. Any failed check returns
     * without adding, and an entry that passes every check is added once.
     */
    public void filterAndAddTrap(SortableRow entry)
    {
        String host = entry.getLabel();
        String description = TrapTableModel.describeTrap(entry.getBinding());
        long receivedTime = entry.getTimestamp().getTime();

        // if sources enabled but does not contain hostname, ignore
        if (trapFilter.getSources() != null &&
            !trapFilter.getSources().isEmpty())
        {
            // A null or empty source set disables the host check. Otherwise the entry's label must
            // be in the set exactly.
            if (!trapFilter.getSources().contains(host))
            {
                return;
            }
        }
        // if keyword enabled but does not contain description, ignore
        String keyword = trapFilter.getKeyword();
        // A blank keyword disables this check. A non-blank keyword is matched untrimmed and
        // case-insensitively. For example, "link" matches "LinkDown trap" because "LINK" occurs in
        // "LINKDOWN TRAP".
        if (keyword != null && keyword.trim().length() > 0)
        {
            if (description.toUpperCase().indexOf(keyword.toUpperCase()) < 0)
            {
                return;
            }
        }
        // if time not set, add trap
        if (trapFilter.getOperator().equals(trapFilter.naLabel))
        {
            // With the "not set" operator, every entry that passed the host and keyword checks is
            // added right away.
            trapTableModel.addEntry(entry);
            return;
        }
        // "after": ignore traps at or before the time
        if (trapFilter.getOperator().equals(trapFilter.afterLabel))
        {
            // The time comparisons use epoch milliseconds. With a filter time of 1000, "after"
            // keeps 1001 and drops 1000, and "before" keeps 999 and drops 1000.
            if (receivedTime <= trapFilter.getTimeMillis())
            {
                return;
            }
        }
        // "before": ignore traps at or after the time
        else if (trapFilter.getOperator().equals(trapFilter.beforeLabel))
        {
            if (receivedTime >= trapFilter.getTimeMillis())
            {
                return;
            }
        }
        // "not before": ignore traps before the time
        else if (trapFilter.getOperator().equals(
                trapFilter.notBeforeLabel))
        {
            // With a filter time of 1000, "not before" keeps 1000 and 1001 and drops 999; "on or
            // before" keeps 999 and 1000 and drops 1001.
            if (receivedTime < trapFilter.getTimeMillis())
            {
                return;
            }
        }
        // "on or before": ignore traps after the time
        else if (trapFilter.getOperator().equals(
                trapFilter.onOrBeforeLabel))
        {
            if (receivedTime > trapFilter.getTimeMillis())
            {
                return;
            }
        }
        // "on": ignore traps whose date differs
        else if (trapFilter.getOperator().equals(trapFilter.onLabel))
        {
            // Compares the string forms of the entry's timestamp and a Date built from the filter
            // time. If the timestamp is a java.util.Date, its toString includes hours, minutes and
            // seconds, so the two match only within the same second.
            if (!entry.getTimestamp().toString().equals(
                    new Date(trapFilter.getTimeMillis()).toString()))
            {
                return;
            }
        }
        // "not on": ignore traps at exactly the time
        else if (trapFilter.getOperator().equals(trapFilter.notOnLabel))
        {
            // Drops only a trap whose time equals the filter time to the millisecond.
            if (receivedTime == trapFilter.getTimeMillis())
            {
                return;
            }
        }
        // Reached after a time check passes, and also when the operator matches none of the
        // filter's labels; in that case the time is not checked at all.
        trapTableModel.addEntry(entry);
    }
}
