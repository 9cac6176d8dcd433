/*
 * Builds the MIB browser's main window and runs its SNMP actions, keeping all state in static
 * fields. initFrame fills the window's content pane with the MIB tree pane and, when the menu bar
 * is kept, a split with the result pane that holds the result table, its model and a tab pane.
 * goAction gets the agents from the address combo through getAgentProp and the OIDs through
 * getOidObject. It then sends each agent to a table-view tab, port or switch-port view, graph view
 * or an SnmpQueryThread that fills the shared result table and is tracked for
 * stopResultTableOperation. _tree is set only by createMibTreePane or setTree, and the result
 * statics only by createResultPane, so query, export and find calls must come after window setup.
 * Most methods read RuntimeState.getState(), and a non-null value makes loops stop after their
 * first element and several methods return early.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpEngine;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.UsmUser;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.BooleanHolder;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.UrlComboBox;
import com.jgoodies.uif_lite.component.Factory;
import com.jgoodies.uif_lite.panel.SimpleInternalFrame;
import com.valnedor.VerticalToolBar;
import com.valnedor.ForegroundColorTable;
import com.valnedor.StatusBar;
import com.valnedor.StatusFrame;
import com.priledor.SwingUtils;
import com.valnedor.DecoratedToolBar;
import com.valnedor.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MibBrowserPanels
{
    /**
     * Size cap for the OID combo history: once the item count before an insert reaches this,
     * updateOIDCombo removes the last item.
     */
    private static final int MAX_OID_COMBO_ITEM_COUNT = 10;

    private static boolean isJDK14 = false;

    /**
     * JList.getLayoutOrientation exists only from JDK 1.4 on; getMethod throws
     * NoSuchMethodException rather than returning null when it is absent, so the catch is what
     * yields false on older runtimes.
     */
    static
    {
        try
        {
            isJDK14 =
                    JList.class.getMethod("getLayoutOrientation", null) != null;
        }
        catch (NoSuchMethodException e)
        {
            isJDK14 = false;
        }
    }

    private static ExpandableTree _tree;

    /**
     * Components that setTableView enables or disables together and getTableViewStatus checks;
     * getListTableViewItem hands out this same list, so callers register items by adding to it
     * directly.
     */
    private static List _listTableViewItem = new ArrayList();
    /**
     * SnmpQueryThread instances started by the latest goAction; goAction clears it first, so
     * stopResultTableOperation reaches only the most recent batch.
     */
    private static List _actionList = new ArrayList();
    private static JPanel _resultPane;
    static ForegroundColorTable _resultTable;
    static ResultTableModel _resultModel;
    private static MainTabbedPane _tabPane;

    static ToolbarButton _saveBtn;
    static ToolbarButton _openBtn;

    /**
     * Stored by initFrame only when the runtime state is null; setFrameTitle retitles this window.
     */
    private static Window _frame;

    public static final String TO_CSV = "To CSV format";

    private MibBrowserPanels()
    {
    }

    public static boolean isJDK14()
    {
        return isJDK14;
    }

    public static List getListTableViewItem()
    {
        return _listTableViewItem;
    }

    /**
     * With a null state and a Frame, sets the title and the application icon. Otherwise, when the
     * state is non-null or a window is stored, the window is cast to JDialog and only retitled.
     * With a null state and no stored window nothing changes.
     */
    public static void setFrameTitle(String title)
    {
        String[] cmds = RuntimeState.getState();
        if (cmds == null && _frame instanceof Frame)
        {
            ((Frame) _frame).setTitle(title);
            ((Frame) _frame).setIconImage(MainFrame.getAppImage());
        } else if (cmds != null || _frame != null)
        {
            ((JDialog) _frame).setTitle(title);
        }

    }

    /**
     * Lays out the given window. A Frame here is cast to JFrame and StatusFrame, and any other
     * window to JDialog, so callers must pass one of those kinds.
     */
    static void initFrame(Window frame) throws Exception
    {
        String[] cmds = RuntimeState.getState();
        boolean isMainFrame = (frame instanceof Frame);
        // The window is remembered for later setFrameTitle calls only under a null state.
        if (cmds == null)
        {
            _frame = frame;
        }

        if (cmds == null && isMainFrame)
        {
            ((Frame) frame).setTitle(
                    MibBrowserUtil.getString("fenbeTix MIB Browser"));
            ((Frame) frame).setIconImage(MainFrame.getAppImage());
        } else
        {
            ((JDialog) frame).setTitle(MibBrowserUtil.getString("MIB Browser"));
        }

        Logger2.info("MIB browser:16.6003. Enterprise:false. Professional:true."
                + " Jversion:" + System.getProperty("java.version") + "; OS:"
                + System.getProperty("os.name") + "-" +
                System.getProperty("os.version"));
        Logger2.info("start creating frame");

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // Frames get a content pane and a status bar with one status indicator; the StatusFrame
        // cast requires the frame to support addStatusBar.
        if (cmds != null || isMainFrame)
        {
            if (cmds == null)
            {
                ((JFrame) frame).setContentPane(panel);
            }
            StatusBar statusBar =
                    new StatusBar(new JComponent[] {StatusBar.INDICATOR_STATUS}, true);
            ((StatusFrame) frame).addStatusBar(statusBar);
        }
        if (cmds != null || !isMainFrame)
        {
            ((JDialog) frame).setContentPane(panel);
        }


        Logger2.info("To create main window");
        // createMainWindow returns null if building the panes throws; the error is only logged
        // there.
        panel.add(createMainWindow(), BorderLayout.CENTER);

        boolean keepMenuBar = MainFrame.isKeepMenuBar();

        // With the menu bar kept, the menus go on the window and the combo toolbar goes above the
        // main pane. The toolbar borrows a plain JButton's background and the jgoodies
        // header-style client property so it looks like a header strip.
        if (cmds == null)
        {
            if (keepMenuBar)
            {
                JMenuBar menuBar = MibBrowserMenus.createMenus();
                if (isMainFrame)
                {
                    ((StatusFrame) frame).setJMenuBar(menuBar);
                } else
                {
                    ((JDialog) frame).setJMenuBar(menuBar);
                }
                menuBar.setBorder(SwingUtils.createOneSidedBorder(
                        new int[] { 3 }, 1));

                DecoratedToolBar toolBar = ViewType.createComboBar();
                toolBar.setFloatable(false);
                toolBar.setBackground((new JButton()).getBackground());
                toolBar.putClientProperty(
                        "jgoodies.headerStyle", Boolean.TRUE);

                panel.add(toolBar, BorderLayout.NORTH);
            }
            // From here on the flag tells whether the window is a frame
            keepMenuBar = isMainFrame;
        }

        // Under a null state the flag now equals isMainFrame, so the south panel is added only to
        // dialog windows, and only when MainFrame._southPanel exists.
        if (!keepMenuBar)
        {
            if (cmds != null)
            {
                MainFrame._southPanel.add(MainFrame._southPanel, BorderLayout.SOUTH);
            } else if (MainFrame._southPanel != null)
            {
                panel.add(MainFrame._southPanel, BorderLayout.SOUTH);
            }
        }

        Logger2.info("frame created");
    }

    /**
     * The MIB tree sits above the node detail view in a vertical split whose resize weight of 0.8
     * gives the tree most of any extra height. The tree is stored in _tree, which getOidObject,
     * updateMibTableColumnNames and findInTree read later.
     */
    public static JPanel createMibTreePane() throws Exception
    {
        SimpleInternalFrame jPanel =
                new SimpleInternalFrame(MibBrowserUtil.getString("SNMP MIBs"));
        // Preferred width of 300 px sets the tree column's starting width in the main split.
        jPanel.setPreferredSize(new Dimension(300, 100));

        MibNodeDetailView detailPane =
                new MibNodeDetailView(MainFrame.getFrame());

        JScrollPane scrollPane = detailPane.buildPanel();

        Logger2.info("To create MIB tree");

        _tree = MibTreeFactory.create(detailPane,
                new MibRootTreeNode(MibBrowserUtil.getString("MIB Tree")),
                new TreeNodeFactory2());

        JSplitPane jSplitPane =
                Factory.createStrippedSplitPane(
                JSplitPane.VERTICAL_SPLIT,
                new JScrollPane(_tree),
                scrollPane,
                0.8f);
        jSplitPane.setContinuousLayout(true);
        jPanel.add(jSplitPane);

        return jPanel;
    }

    /**
     * Sets the enabled state of every registered component; under a non-null state only the first
     * is changed.
     */
    public static void setTableView(boolean enabled)
    {
        String[] cmds = RuntimeState.getState();
        for (int size = 0; size < getListTableViewItem().size(); size++)
        {
            ((JComponent) getListTableViewItem().get(size)).setEnabled(enabled);
            if (cmds != null)
            {
                break;
            }
        }
    }

    /**
     * Returns false as soon as one registered component is disabled. An empty list returns true,
     * and so does a non-null state, which breaks before any check.
     */
    public static boolean getTableViewStatus()
    {
        String[] cmds = RuntimeState.getState();
        int count = getListTableViewItem().size();
        for (int size = 0; size < count; size++)
        {
            JComponent item = (JComponent) getListTableViewItem().get(size);
            if (cmds != null)
            {
                break;
            }
            if (!item.isEnabled())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds the column name cache from the current tree selection. Names are added for each
     * selected MibNode in selection order, and the loop stops at the first selected path whose
     * last component is not a MibNode, so later selections are ignored. With no selection the
     * cache is left empty.
     */
    public static void updateMibTableColumnNames()
    {
        ColumnNameCache.cleanColumnNames();

        String[] cmds = RuntimeState.getState();

        TreePath[] paths = _tree.getSelectionPaths();
        if (cmds != null || paths != null)
        {
            for (int i = 0; i < paths.length; i++)
            {
                Object obj = paths[i].getLastPathComponent();
                if (cmds != null || obj instanceof MibNode)
                {
                    MibNode mibNode = (MibNode) obj;
                    ColumnNameCache.updateColumnNames(
                            mibNode.getMibTreeNode());
                } else
                {
                    break;
                }
                if (cmds != null)
                {
                    break;
                }
            }
        }
    }

    /**
     * Runs the named action against every agent in the address combo. An empty agent array skips
     * the loop; null means getAgentProp already showed an error dialog.
     */
    public static void goAction(String actionName)
    {
        String[] cmds = RuntimeState.getState();

        // Removes row colouring left over from the previous run before new results arrive.
        if (cmds != null || _resultTable != null)
        {
            _resultTable.removeRowForegroundColor();
        }

        AgentProperties[] agentProp = getAgentProp(ViewType.getAddressCombo());

        // Cleared before the null check so threads from an earlier run are dropped even when this
        // call aborts.
        _actionList.clear();
        if (agentProp == null)
        {
            return;
        }

        boolean isSet = actionName.equals("set");
        VarBind[] vbsOfSet = null;
        // For "set", the dialog is shown once before the agent loop, so every agent gets the same
        // bindings.
        if (cmds != null || isSet)
        {
            List setObj = getOidObject();
            BooleanHolder options = new BooleanHolder(false);
            Object[] obj = setObj.toArray(new Object[setObj.size()]);
            vbsOfSet = SnmpQueryThread.showSetDialog(
                    MainFrame.getFrame(), obj, options);
        }
        // One pass per agent. The port view action calls doPortView on each pass without using the
        // agent.
        for (int index = 0; index < agentProp.length; index++)
        {
            AgentProperties currentAgent = agentProp[index];

            String oid = ViewType.getOID();


            // The OID from the combo is read on each pass but only the table view uses it; every
            // other branch takes its OIDs from getOidObject.
            if (actionName.equals("Table View"))
            {
                tableViewOperation(currentAgent, oid);
            } else if (actionName.equals(ViewType.PORTVIEW))
            {
                MibBrowserMenus.doPortView();

            } else if (actionName.equals(ViewType.SWITCHPORT))
            {
                switchPortViewOperation(currentAgent);
            } else if (actionName.equals(ViewType.GRAPH))
            {
                List oidList = getOidObject();
                doGraphView(currentAgent, oidList, true);
            } else if (currentAgent != null)
            {
                List oidList = getOidObject();
                SnmpQueryThread snmpAction =
                        new SnmpQueryThread(MainFrame.getFrame(), actionName,
                        MainFrame.getConfig(), currentAgent, oidList);
                if (isSet)
                {
                    snmpAction._vbOfSet = vbsOfSet;
                }
                snmpAction.setTable(_resultTable);
                snmpAction.setModel(_resultModel);
                // a cancelled set dialog yields no bindings, so nothing is sent
                if (!isSet || vbsOfSet != null)
                {
                    snmpAction.start();
                    _actionList.add(snmpAction);
                }
            }
            if (cmds != null)
            {
                break;
            }
        }
    }

    /**
     * Column names are refreshed from the tree selection first, so the new table view gets the
     * current selection's columns. A null agent or OID stops after that refresh, and no tab is
     * added.
     */
    private static void tableViewOperation(AgentProperties agentProp,
                                           String forVar)
    {
        updateMibTableColumnNames();
        if (agentProp != null && forVar != null)
        {
            SnmpTableViewFactory snmp =
                    new SnmpTableViewFactory(MainFrame.getConfig(), agentProp);
            MainTabbedPane tab = getMainTabbedPane();
            MibTableView view = (MibTableView) snmp.createTableView(
                    forVar, ColumnNameCache.getColumnNames(), MainFrame.getFrame());
            tab.addTab(view.getTitle(), view, view.getCloseListener());
            tab.setSelectedComponent(view);
        }
    }

    /**
     * Opens a tab titled with the agent's IP address, a dash and ViewType.SWITCHPORT. If building
     * the panel throws, the trace is printed and a message is shown instead of a tab.
     */
    public static void switchPortViewOperation(AgentProperties agentProp)
    {
        if (agentProp != null)
        {
            try
            {
                MainTabbedPane tab = getMainTabbedPane();
                SwitchPortViewPanel view = new SwitchPortViewPanel(agentProp);
                tab.addTab(agentProp.getIpAddress() + "-" +
                        ViewType.SWITCHPORT, view,
                        view.getCloseListener());
                tab.setSelectedComponent(view);
            } catch (Exception e)
            {
                e.printStackTrace();
                JOptionPane.showMessageDialog(
                        MainFrame.getFrame(),
                        MibBrowserUtil.getString(
                        "Not enough data to create switch port mapper"));
            }
        }
    }

    /**
     * Same as the four-argument form with startTime set to true.
     */
    public static void doGraphView(AgentProperties agentProp, List oidList, boolean isAutoMode)
    {
        doGraphView(agentProp, oidList, isAutoMode, true);
    }

    /**
     * Under a non-null state nothing happens. If GraphPaneThread.checkNumerical rejects the OIDs,
     * the status line is cleared and a warning is shown instead of the select dialog.
     */
    public static void doGraphView(AgentProperties agentProp, List oidList, boolean isAutoMode, boolean startTime)
    {
        String[] cmds = RuntimeState.getState();
        if (cmds != null)
        {
            return;
        }
        if (!GraphPaneThread.checkNumerical(oidList))
        {
            MainFrame.setStatusMessage("");
            JOptionPane.showMessageDialog(
                    MainFrame.getFrame(), "Cannot plot graph for the " +
                    "selected node. Its value is " +
                    " unavailable or non-numerical.",
                    MibBrowserUtil.getString("Error"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        new GraphPaneManager().openSelectDialog(agentProp, oidList, isAutoMode, startTime);
    }

    public static void clearResultTableSection()
    {
        String[] cmds = RuntimeState.getState();
        if (cmds != null || _resultTable != null)
        {
            _resultTable.clearSelection();
        }
    }

    /**
     * Picks the OIDs for an action in this order: the combo OID alone in bookmark mode, then
     * column 0 of the selected result rows, then the selected tree nodes when more than one is
     * selected and the result table menu is not active, then the combo OID. Entries can be
     * strings, table values or tree node objects. For example, with rows 2 and 5 selected the list
     * holds those two rows' OIDs.
     */
    public static List getOidObject()
    {
        String[] cmds = RuntimeState.getState();
        List objList = new ArrayList();
        String object = ViewType.getOID();

        boolean isBookmark = MibBrowserMenus.isBookmark();
        if (cmds != null)
        {
            return objList;
        }
        if (isBookmark)
        {
            objList.add(object);
            return objList;
        }

        int[] selection = _resultTable.getSelectedRows();
        if (selection.length > 0)
        {
            for (int index = 0; index < selection.length; index++)
            {
                objList.add(_resultModel.getValueAt(selection[index], 0));
            }
            return objList;
        }

        if (!MibBrowserMenus.isResultTableMenu())
        {
            TreePath[] paths = null;
            if (_tree != null)
            {
                paths = _tree.getSelectionPaths();
            }
            // Zero or one selected path falls back to the combo OID, which is added only when
            // non-empty, so this path can return an empty list.
            if (paths != null && paths.length > 1)
            {
                for (int index = 0; index < paths.length; index++)
                {
                    objList.add(paths[index].getLastPathComponent());
                }
            } else
            {
                if (object != null && object.length() > 0)
                {
                    objList.add(object);
                }
                return objList;
            }
        }

        // Reached only when the result table menu is active and no rows are selected; the combo
        // OID is then added even if null or empty.
        if (objList.size() == 0)
        {
            objList.add(object);
        }
        return objList;
    }

    /**
     * A group address resolves to the group's members through AgentConfig, and that lookup may
     * return null. Any other text becomes a one-element list.
     */
    private static List getAddresses(String address)
    {
        String[] cmds = RuntimeState.getState();
        List result = new ArrayList();
        boolean isGroup = isGroupAddress(address);
        if (cmds != null)
        {
            return result;
        }
        if (isGroup)
        {
            // The group name is the text after the first character, trimmed: "g  core " gives
            // "core". A name that is blank after trimming gives an empty list.
            String groupName = address.substring(1).trim();
            if (groupName.length() == 0)
            {
                return result;
            }
            result = AgentConfig.getInstance().getAgentsInGroup(groupName);
        } else
        {
            result.add(address);
        }
        return result;
    }

    /**
     * Only a lowercase "g" followed by a space marks a group, so "G core" and "gcore" are treated
     * as plain addresses.
     */
    public static boolean isGroupAddress(String value)
    {
        return value.startsWith("g ");
    }

    /**
     * Returns an empty array for a missing combo, no selection or an unknown group. Returns null
     * after an invalid port or an empty address, and goAction then stops. Otherwise it returns one
     * AgentProperties per address. The address text is read from the editor rather than from the
     * selected item, so typed text takes precedence.
     */
    public static AgentProperties[] getAgentProp(UrlComboBox uCombo)
    {
        String[] cmds = RuntimeState.getState();
        if (cmds != null || uCombo == null)
        {
            return new AgentProperties[0];
        }
        Object selection = uCombo.getSelectedItem();

        if (selection == null)
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    "Address of agent cannot be empty.", "Error",
                    JOptionPane.ERROR_MESSAGE);
        } else
        {
            String addrStr =
                    ((JTextField) uCombo.getEditor().getEditorComponent())
                    .getText();
            boolean isGroupName = isGroupAddress(addrStr);
            List addrList = getAddresses(addrStr);

            if (isGroupName && addrList == null)
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "Group name does not exist.", "Error",
                        JOptionPane.ERROR_MESSAGE);
                return new AgentProperties[0];
            }
            AgentProperties[] agentPropArr =
                    new AgentProperties[addrList.size()];

            // j advances on every pass because each pass either stores an entry or returns, so the
            // array is always full when returned.
            int j = 0;
            for (int i = 0; i < addrList.size(); i++)
            {
                String address = addrList.get(i).toString();
                AgentProperties agentProperties;

                if (isGroupName)
                {
                    // Group members stored as AgentProperties are looked up again in AgentConfig.
                    // Other members are plain addresses and are filled with the default settings.
                    if (addrList.get(i) instanceof AgentProperties)
                    {
                        AgentProperties sgProp =
                                (AgentProperties) addrList.get(i);
                        agentProperties =
                                AgentConfig.getInstance().getAgent(sgProp);
                    } else
                    {
                        AgentProperties newProp =
                                new AgentProperties(address);
                        agentProperties =
                                AgentDefaults.getInstance().fillAgentPropWithDefault(newProp);
                    }
                } else
                {
                    boolean isText =
                            selection instanceof String;
                    // When the typed text matches a configured entry's string form, that entry is
                    // used as is. New text is parsed, given defaults, added to the combo (which
                    // returns the entry to use), selected and saved.
                    if (!isText && address.equals(selection.toString()))
                    {
                        // the selected item is already a configured agent
                        agentProperties = (AgentProperties) selection;
                    } else
                    {
                        AgentProperties newProp;
                        try
                        {
                            boolean sameAsSelection =
                                    (address.equals(
                                    selection.toString()));
                            if (!sameAsSelection)
                            {
                                newProp =
                                        new AgentProperties(address);
                            } else
                            {
                                newProp =
                                        new AgentProperties(selection.toString());
                            }
                        } catch (NumberFormatException ex)
                        {
                            // The AgentProperties constructor throws NumberFormatException when
                            // the port part of the text is not a number.
                            JOptionPane.showMessageDialog(
                                    MainFrame.getFrame(),
                                    MibBrowserUtil.getString(
                                    "Invalid value.\nPort must be a number."),
                                    "Error",
                                    JOptionPane.ERROR_MESSAGE);
                            return null;
                        }
                        agentProperties =
                                AgentDefaults.getInstance().fillAgentPropWithDefault(newProp);
                        agentProperties =
                                MibBrowserUtil.addToAddressCombo(ViewType.getAddressCombo(),
                                agentProperties);
                        uCombo.setSelectedItem(agentProperties);
                        AgentConfig.getInstance().save(uCombo);
                    }
                }

                // The resolved IP address is checked for every agent, and one empty address aborts
                // the whole batch with null even if earlier entries were valid.
                address = agentProperties.getIpAddress();
                if (address == null ||
                        address.trim().length() < 1)
                {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            MibBrowserUtil.getString(
                            "Address is empty. Please input an " +
                            "IP address or host name."));
                    uCombo.requestFocus();
                    return null;
                }
                agentPropArr[j++] = agentProperties;
            }
            return agentPropArr;
        }
        return new AgentProperties[0];
    }

    /**
     * Runs only when the agent has no engine ID yet and the session is SNMPv3. It copies the
     * session's engine ID and the user's auth and priv keys into the agent as hex strings, then
     * registers the agent in the configuration. A missing key is stored as null because
     * byte2String returns null for it.
     */
    public static void setEngineAndUsmUser(SnmpSession session,
                                           AgentProperties agentProperty)
    {
        String[] cmds = RuntimeState.getState();
        String value = agentProperty.getEngineID();
        if (cmds != null || value == null || value.length() == 0)
        {
            if (cmds != null || session != null)
            {
                if (cmds != null || session.getVersion() == 3)
                {
                    SnmpEngine engine = session.getSnmpV3Engine();

                    if (cmds != null || engine != null)
                    {
                        agentProperty.setEngineID(byte2String(engine.getEngineID()));
                    }
                    UsmUser user = session.getSnmpV3User();

                    if (cmds != null || user != null)
                    {
                        byte[] authKey = user.getAuthKey();
                        byte[] privKey = user.getPrivKey();
                        agentProperty.setAuthKey(byte2String(authKey));
                        agentProperty.setPrivKey(byte2String(privKey));

                    }
                    MainFrame.getConfig().addAgent(agentProperty);
                }
            }
        }
    }

    /**
     * Hex string of the bytes: every "0x" in OctetString.toHexString's output is removed, then one
     * "0x " prefix is added, so the result carries a single leading marker. Null input gives null.
     */
    public static String byte2String(byte[] value)
    {
        if (value == null)
        {
            return null;
        }
        String valueStr = (new OctetString(value)).toHexString();
        valueStr = StringUtil.replaceString(valueStr, "0x", "");
        valueStr = "0x " + valueStr;
        return valueStr;
    }

    /**
     * The result pane's only child is the tab pane added in createResultPane, so index 0 returns
     * that tab pane.
     */
    public static Component getComponentFromResultPane(int index)
    {
        return _resultPane.getComponent(index);
    }

    /**
     * Null until createResultPane has run, which happens only when createMainWindow builds the
     * split.
     */
    public static MainTabbedPane getMainTabbedPane()
    {
        return _tabPane;
    }

    /**
     * Column 0 gets at least 100 px, and columns 2 and 3 are held to 65–115 px and 65–120 px, so
     * column 1 takes the remaining width. The table needs at least four columns.
     */
    static void setColumnsWidth(JTable table)
    {
        table.getColumnModel().getColumn(0).setMinWidth(100);

        table.getColumnModel().getColumn(2).setMinWidth(65);
        table.getColumnModel().getColumn(2).setMaxWidth(115);

        table.getColumnModel().getColumn(3).setMinWidth(65);
        table.getColumnModel().getColumn(3).setMaxWidth(120);
    }

    public static ResultTableModel getResultTableModel()
    {
        return _resultModel;
    }

    /**
     * Builds the result table, its vertical action toolbar and the tab pane whose first tab is the
     * result table; table views and switch-port views are added later as further tabs. The model
     * and table go into statics before listeners are attached, because the export, find and query
     * code reads them from there.
     */
    private static JComponent createResultPane()
    {
        ResultTableModel resultTableModel = new ResultTableModel();
        _resultModel = resultTableModel;
        ForegroundColorTable table = new ForegroundColorTable(resultTableModel);

        setColumnsWidth(table);
        _resultTable = table;
        table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        // Separate ResultPopupMenu instances serve mouse motion and mouse clicks.
        table.addMouseMotionListener(new ResultPopupMenu());
        table.addMouseListener(new ResultPopupMenu());
        table.setSortingEnabled(true);
        // Rows alternate between white and a light grey of RGB 233,233,233.
        table.setAlternate(Color.white, new Color(233, 233, 233), true);
        OidSelectionListener oidSelectionLis =
                new OidSelectionListener(table, resultTableModel);
        table.getSelectionModel().addListSelectionListener(oidSelectionLis);
        table.addMouseListener(new NoOpMousePressAdapter());

        VerticalToolBar actionBtnPanel = new VerticalToolBar();
        actionBtnPanel.setBorder(SwingUtils.createOneSidedBorder(
                new int[] {
            1, 3
        }, 0));

        ToolbarButton stopOpBtn = new ToolbarButton(MibBrowserUtil.getImage("stop20.png"));
        stopOpBtn.addActionListener(new StopOperationAction());
        stopOpBtn.setToolTipText(MibBrowserUtil.getString("Stop operation"));
        actionBtnPanel.add(stopOpBtn);

        ToolbarButton clearBtn = new ToolbarButton(MibBrowserUtil.getImage("cleartable.gif"));
        clearBtn.addActionListener(new ClearResultAction());


        clearBtn.setToolTipText(MibBrowserUtil.getString("Clear Table"));
        actionBtnPanel.add(clearBtn);

        ToolbarButton allRowBtn = new ToolbarButton(MibBrowserUtil.getImage("rawdata.gif"));
        allRowBtn.addActionListener(new RawDataAction());


        allRowBtn.setToolTipText(MibBrowserUtil.getString("Raw Data"));
        actionBtnPanel.add(allRowBtn);

        ToolbarButton findInTabelBtn = new ToolbarButton(MibBrowserUtil.getImage("findmenu.gif"));
        findInTabelBtn.addActionListener(new FindInTableAction());

        findInTabelBtn.setToolTipText(MibBrowserUtil.getString(
                "Find in Result Table"));
        actionBtnPanel.add(findInTabelBtn);

        JSeparator jSeparator = new JSeparator();
        jSeparator.setOrientation(JSeparator.HORIZONTAL);
        jSeparator.setMaximumSize(new Dimension(60, 2));
        actionBtnPanel.add(jSeparator);

        _saveBtn = new ToolbarButton(MibBrowserUtil.getImage("saveas.gif"));

        _saveBtn.addActionListener(new ShowResultViewerAction());

        _saveBtn.setToolTipText(MibBrowserUtil.getString("Save Result Table"));
        actionBtnPanel.add(_saveBtn);

        _openBtn = new ToolbarButton(MibBrowserUtil.getImage("open.gif"));

        _openBtn.addActionListener(new ResultExportAction());

        _openBtn.setToolTipText(MibBrowserUtil.getString(
                "Load XML File to Result Table"));
        actionBtnPanel.add(_openBtn);

        resultTableModel.addTableModelListener(new ResultTableChangeListener());

        JPanel mainPanel = new JPanel();
        JPanel resultPanel = new JPanel(new BorderLayout());
        mainPanel.setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(table);
        resultPanel.add(scrollPane, BorderLayout.CENTER);
        resultPanel.add(actionBtnPanel, BorderLayout.EAST);
        _tabPane = new MainTabbedPane();
        _tabPane.addTab(MibBrowserUtil.getString("Result Table"), resultPanel);
        mainPanel.add(_tabPane, BorderLayout.CENTER);

        _resultPane = mainPanel;
        return mainPanel;
    }

    /**
     * Returns the MIB tree pane, or the tree pane and result pane in a split, or null if building
     * fails. Under a null state without the kept menu bar, only the tree pane is returned and
     * createResultPane never runs, so the result statics stay null.
     */
    private static JComponent createMainWindow()
    {
        String[] cmds = RuntimeState.getState();
        try
        {
            JComponent child1 = createMibTreePane();

            // 1 and 0 serve as a flag here and equal JSplitPane.HORIZONTAL_SPLIT and
            // VERTICAL_SPLIT, so under a non-null state the raw value is used directly as the
            // orientation.
            int splitOrientation = MainFrame.isKeepMenuBar() ? 1 : 0;

            if (cmds == null)
            {
                // without the menu bar only the MIB tree pane is shown
                if (splitOrientation == 0)
                {
                    return child1;
                }
                splitOrientation = JSplitPane.HORIZONTAL_SPLIT;
            }
            // The tree takes about a third of the width, and the resize weight of 1/3 gives it a
            // third of any extra space.
            JSplitPane splitPane =
                    Factory.createStrippedSplitPane(
                    splitOrientation,
                    child1, createResultPane(),
                    0.33333333f);
            splitPane.setContinuousLayout(true);
            splitPane.setResizeWeight(1.0 / 3.0);

            return splitPane;
        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Asks each started query thread to stop; under a non-null state only the first is asked.
     */
    public static void stopResultTableOperation()
    {
        String[] cmds = RuntimeState.getState();
        for (Iterator it = _actionList.iterator(); it.hasNext(); )
        {
            ((SnmpQueryThread) it.next()).stopAction();
            if (cmds != null)
            {
                break;
            }
        }
    }

    /**
     * Uses the OID combo's visibility as the toolbar's state; a missing combo counts as hidden.
     */
    public static boolean isToolbarVisible()
    {
        String[] cmds = RuntimeState.getState();
        JComboBox oidCoombo = ViewType.getOIDCombo();

        if (cmds != null || oidCoombo != null)
        {
            boolean visible = oidCoombo.isVisible();
            if (cmds != null)
            {
                return visible;
            }
            if (visible)
            {
                return true;
            }
        }
        return false;
    }

    public static void findResultTable()
    {
        FindDialog find =
                new FindDialog(_resultTable, _resultModel);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), find);

        find.setVisible(true);
    }

    /**
     * Puts the OID at the top of the history and selects it, unless the selected item already
     * holds an equal OID, in which case nothing changes, the status message included. Only the
     * selected item is compared, so an equal OID further down stays. Example: 10 items before the
     * insert become 11, and removeItemAt(10) drops the oldest to leave 10.
     */
    public static synchronized void updateOIDCombo(OidItem oidItem)
    {
        String[] cmds = RuntimeState.getState();
        if (cmds != null || ViewType.getOIDCombo() != null)
        {
            int count = ViewType.getOIDCombo().getItemCount();
            String oidUpdate1 = oidItem._oid.toString();
            if (count > 0)
            {
                Object curr = ViewType.getOIDCombo().getSelectedItem();
                if (curr instanceof OidItem)
                {
                    OidItem selectedItem = (OidItem) curr;
                    if (selectedItem._oid.equals(oidItem._oid))
                    {
                        return;
                    }
                }
            }

            ViewType.getOIDCombo().insertItemAt(oidItem, 0);
            ViewType.getOIDCombo().setSelectedIndex(0);
            if (count >= MAX_OID_COMBO_ITEM_COUNT)
            {
                ViewType.getOIDCombo().removeItemAt(count);
            }

            // The status bar shows the translated name, or the raw OID when translateOID returns
            // null.
            String strStatus =
                    MibFacade.translateOID(oidUpdate1, true);
            if (strStatus == null)
            {
                strStatus = oidUpdate1;
            }

            MainFrame.setStatusMessage(strStatus);
        }
    }

    /**
     * Writes three lines per row plus a blank line: the full OID name looked up from column 0, the
     * value from column 1 and the type from column 2. Under a non-null state only the first row is
     * written.
     */
    static String getResultAsText()
    {
        String[] cmds = RuntimeState.getState();
        int countRows = _resultModel.getRowCount();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < countRows; i++)
        {
            String oid = _resultModel.getValueAt(i, 0).toString();
            String oidfullname = MibFacade.lookupOID(oid).toString();
            buf.append("OID: ").append(oidfullname).append("\n");
            String value = _resultModel.getValueAt(i, 1).toString();
            buf.append("Value: ").append(value).append("\n");
            String valType = _resultModel.getValueAt(i, 2).toString();
            buf.append("Type: ").append(valType).append("\n\n");
            if (cmds != null)
            {
                break;
            }
        }
        return buf.toString();
    }

    /**
     * The header is followed by one line per row: translated name, full OID, type from column 2,
     * then value from column 1. The order differs from the model's columns, so the type comes
     * before the value.
     */
    static String getResultAsCsv()
    {
        String[] cmds = RuntimeState.getState();
        int countRows = _resultModel.getRowCount();
        StringBuffer buf = new StringBuffer();
        buf.append("Name, OID, Type, Value\n");
        for (int i = 0; i < countRows; i++)
        {
            String oid = _resultModel.getValueAt(i, 0).toString();
            String oidfullname = MibFacade.lookupOID(oid).toString();

            buf.append(MibFacade.translateOID(oidfullname, false)).append(", ");
            buf.append(oidfullname).append(", ");
            String valType = _resultModel.getValueAt(i, 2).toString();
            String value = _resultModel.getValueAt(i, 1).toString();
            buf.append(valType).append(", ");
            buf.append(value).append("\n");
            if (cmds != null)
            {
                break;
            }
        }
        return buf.toString();
    }

    /**
     * Shows the result table as text in a dialog whose modality follows MainFrame.isDialog(). The
     * caret is placed at 0 so the view opens at the top. The buttons copy the editor text and
     * switch its format through ToggleResultFormatAction.
     */
    static void showRawData()
    {
        final JEditorPane editPane = new JEditorPane();
        JDialog dialog =
                new JDialog(
                MainFrame.getFrame(),
                MainFrame.isDialog());

        dialog.setTitle("Raw Data");

        editPane.setText(getResultAsText());
        editPane.setCaretPosition(0);

        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout());

        JScrollPane scrollPane = new JScrollPane(editPane);

        jPanel.add(scrollPane, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        JButton transToCSVBtn =
                new JButton(TO_CSV);

        transToCSVBtn.addActionListener(
                new ToggleResultFormatAction(
                transToCSVBtn, editPane));

        JButton copyBtn =
                new JButton("Copy to clipboard");

        copyBtn.addActionListener(new CopyEditorTextAction(editPane));

        buttonPanel.add(copyBtn);
        buttonPanel.add(transToCSVBtn);

        jPanel.add(buttonPanel, BorderLayout.SOUTH);

        dialog.getContentPane().add(jPanel);
        dialog.setSize(600, 400);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);

        dialog.setVisible(true);
    }

    public static ExpandableTree getTree()
    {
        return _tree;
    }

    /**
     * Replaces the tree that getOidObject, updateMibTableColumnNames and findInTree read.
     */
    public static void setTree(ExpandableTree tree)
    {
        _tree = tree;
    }

    /**
     * Searches the MIB tree from its root for the row's OID, trimmed at the first dot and
     * upper-cased: "sysDescr.0" becomes "SYSDESCR". A dot at position 0 leaves the OID uncut.
     */
    static void findInTree(int selectedRow)
    {
        String oid = _resultModel.getValueAt(selectedRow, 0).toString();

        int pos = oid.indexOf(".");
        if (pos > 0)
        {
            oid = oid.substring(0, pos);
        }

        DefaultMutableTreeNode parenttree =
                (DefaultMutableTreeNode) getTree().getModel().getRoot();
        FindDialog find = new FindDialog(
                (Frame) null,
                false,
                parenttree);

        find.findNode(oid.toUpperCase(), false);
    }
}
