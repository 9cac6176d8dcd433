/*
 * Builds and holds the MIB browser's main window content and runs its toolbar actions as static
 * state shared by the whole app. initFrame fills a frame or dialog through createMainPane, which
 * creates the MIB tree pane and the result pane and stores the tree, result table, model, tabbed
 * pane and buttons in static fields. Later calls depend on those fields being set. goAction
 * resolves the agents typed in the address combo through getAgentProp, collects OIDs with
 * getOidObject, and then opens a view or starts one SnmpRequestThread per agent. It records those
 * threads so stopResultTableOperation can stop them.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.UrlComboBox;
import com.jgoodies.uif_lite.component.Factory;
import com.jgoodies.uif_lite.panel.SimpleInternalFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Method;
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
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MibBrowserViews {

	/**
	 * Set once by the static initializer and only read afterwards through isJDK14.
	 */
	private static boolean jdk14 = false;

	static {
		// Class.getMethod throws NoSuchMethodException instead of returning null when the method
		// is absent, so the flag is true whenever the lookup succeeds.
		try {
			Class jListCls = JList.class;
			Method jListMethod = jListCls.getMethod("getLayoutOrientation",
					null);
			jdk14 = jListMethod != null;
		} catch (NoSuchMethodException e) {
			jdk14 = false;
		}
	}

	/**
	 * Set all items located in the Table view area
	 */
	private static List tableViewItems = new ArrayList();

	/**
	 * Currently running Operation
	 */
	private static List activeOperations = new ArrayList();

	/**
	 * Result table pane
	 */
	private static JPanel resultPane;

	/**
	 * Assigned in createResultPane and null until then; goAction and clearResultTableSection check
	 * for that.
	 */
	private static com.minerix.ResultTable resultTable;

	private static ResultTableModel resultTableModel;

	private static ResultTabbedPane mainTabbedPane;

	/**
	 * Kept so other classes of the package can reach the save and load buttons through
	 * getSaveButton and getLoadButton.
	 */
	private static com.minerix.StyledButton saveButton;

	private static com.minerix.StyledButton loadButton;

	/**
	 * The SNMP MIB tree.
	 */
	private static com.fenbetix.util.BrowserTree mibTree;

	private MibBrowserViews() {
	}

	public static boolean isJDK14() {
		return jdk14;
	}

	public static List getListTableViewItem() {
		return tableViewItems;
	}

	/**
	 * Initialize the frame.
	 */
	static void initFrame(Window w) throws Exception {
		// Any window that is not a Frame is cast to JDialog, and a Frame is later cast to JFrame
		// and StatusBarFrame, so callers must pass one of those types.
		boolean isFrame = w instanceof Frame;
		if (!isFrame) {
			((JDialog) w).setTitle(MibBrowserUtil.getString("MIB Browser"));
		} else {
			((Frame) w).setTitle(MibBrowserUtil
					.getString("fenbeTix MIB Browser"));
			((Frame) w).setIconImage(MainFrame.getAppImage());
		}

		com.fenbetix.util.Logger2.info("MIB browser:9.6.3707. Enterprise:true. Professional:true. Jversion:"
				+ System.getProperty("java.version") + "; OS:"
				+ System.getProperty("os.name") + "-"
				+ System.getProperty("os.version"));
		com.fenbetix.util.Logger2.info("start creating frame");
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());

		// The content pane is installed before the status bar is added to the frame.
		if (!isFrame) {
			((JDialog) w).setContentPane(contentPane);
		} else {
			((JFrame) w).setContentPane(contentPane);

			// Create status bar.
			com.minerix.StatusBar panel = new com.minerix.StatusBar(
					new JComponent[] { com.minerix.StatusBar.INDICATOR_STATUS }, true);
			((com.minerix.StatusBarFrame) w).addStatusBar(panel);
		}

		com.fenbetix.util.Logger2.info("To create main window");
		contentPane.add(createMainPane(), BorderLayout.CENTER);

		// The menu bar is optional; without it only the toolbar offers the actions.
		if (MainFrame.isKeepMenuBar()) {
			JMenuBar menuBar = MibBrowserMenus.createMenus();

			if (!isFrame) {
				((JDialog) w).setJMenuBar(menuBar);
			} else {
				((com.minerix.StatusBarFrame) w).setJMenuBar(menuBar);
			}
			menuBar.setBorder(com.minerix.SwingUtil.createOneSidedBorder(
					new int[] { javax.swing.SwingConstants.BOTTOM },
					1));
		}
		com.minerix.ToolBar toolbar = MainToolBar.createComboBar();
		toolbar.setFloatable(false);
		// Copying a plain button's background makes the toolbar match the default button colour of
		// the current look and feel.
		toolbar.setBackground((new JButton()).getBackground());

		// for JGoodies Look & Feel
		toolbar.putClientProperty("jgoodies.headerStyle", Boolean.TRUE);

		contentPane.add(toolbar, BorderLayout.NORTH);

		// The shared south panel is added only when the window is a dialog.
		if (!isFrame && MainFrame._southPanel != null) {
			contentPane.add(MainFrame._southPanel, BorderLayout.SOUTH);
		}
		com.fenbetix.util.Logger2.info("frame created");
	}

	/**
	 * Create the main SNMP MIB Tree
	 * 
	 */
	public static JPanel createMibTreePane() throws Exception {
		// Besides returning the pane, this sets the static mibTree that getOidObject,
		// updateMibTableColumnNames and getTree read.
		SimpleInternalFrame par = new SimpleInternalFrame(MibBrowserUtil
				.getString("SNMP MIBs"));
		par.setPreferredSize(new Dimension(300, 100));

		MibNodeDetailPanel details = new MibNodeDetailPanel(MainFrame
				.getFrame());
		JScrollPane detailsPanel = details.buildPanel();

		com.fenbetix.util.Logger2.info("To create MIB tree");
		// The details panel is handed to the tree factory, so the tree and its detail view share
		// that panel; the split gives the tree 0.8 of the height.
		mibTree = MibTreeFactory.create(details, new MibTreeRoot(MibBrowserUtil
				.getString("MIB Tree")), new TreeNodeFactoryImpl());
		par.add(Factory.createStrippedSplitPane(JSplitPane.VERTICAL_SPLIT,
				new JScrollPane(mibTree), detailsPanel, 0.8f));
		return par;
	}

	/*
	 * Set all the Table view items to enable (en=true) or disable(en=false)
	 */
	public static void setTableView(boolean en) {
		// Every component is assumed to be a JComponent; anything else in the list throws
		// ClassCastException.
		for (int i = 0; i < getListTableViewItem().size(); i++) {
			JComponent jcom = (JComponent) getListTableViewItem().get(i);
			jcom.setEnabled(en);
		}
	}

	public static boolean getTableViewStatus() {
		// Returns true for an empty list, and false as soon as one item is disabled.
		for (int i = 0, n = getListTableViewItem().size(); i < n; i++) {
			JComponent jcom = (JComponent) getListTableViewItem().get(i);
			boolean isEnabled = jcom.isEnabled();
			if (!isEnabled)
				return false;
		}

		return true;
	}

	/**
	 * Updates the column names table view panel.
	 */
	public static void updateMibTableColumnNames() {
		// The cache is cleared first, so it holds only names from the current selection, or
		// nothing if no path is selected.
		ColumnNameCache.cleanColumnNames();
		TreePath[] selectedNodes = mibTree.getSelectionPaths();
		if (selectedNodes == null) {
			return;
		}
		for (int i = 0, n = selectedNodes.length; i < n; i++) {
			// get the MIB node of the selected tree node.
			Object n1 = selectedNodes[i].getLastPathComponent();
			// The loop stops at the first selected node that is not a MibTreeNode, so names
			// already added from earlier nodes stay while later nodes are skipped.
			if (!(n1 instanceof MibTreeNode)) {
				return;
			}
			ColumnNameCache.updateColumnNames(((MibTreeNode) n1).getMibTreeNode());
		}
	}

	public static void goAction(String action) {
		// Clears any row colouring left by the previous request before a new one starts.
		if (resultTable != null) {
			resultTable.removeRowForegroundColor();
		}
		AgentProperties[] agents = getAgentProp(MainToolBar.getAddressCombo());
		// A null result means getAgentProp already showed an error. An empty array does not return
		// here; the loop below just runs zero times.
		if (agents == null) {
			return;
		}
		// Only threads started by this call are tracked, so stopResultTableOperation reaches only
		// the latest batch.
		activeOperations.clear();

		com.fenbetix.snmp.VarBind[] setValue = null;

		boolean doSet = action.equals("set");

		// For a set, the dialog is shown once before the agent loop, and its values are shared by
		// all agents.
		if (doSet) {
			List vec = getOidObject();
			com.fenbetix.util.BooleanFlag performSetOperation = new com.fenbetix.util.BooleanFlag(
					false);

			setValue = SnmpRequestThread.showSetDialog(MainFrame.getFrame(),
					vec.toArray(new Object[vec.size()]), performSetOperation);
		}

		for (int i = 0; i < agents.length; i++) {
			AgentProperties agent = agents[i];
			String baseOid = MainToolBar.getOID();
			boolean isSingle = false;

			// we check if the action is 'Table View'
			isSingle = action.equals("Table View");
			// Table view, port view, switch port and graph are handled per agent, and each skips
			// the SNMP thread with continue.
			if (isSingle) {
				openTableView(agent, baseOid);
				continue;
			}

			isSingle = action.equals(MainToolBar.PORTVIEW);
			if (isSingle) {
				// doPortView takes no agent, so it runs once for each agent resolved.
				MibBrowserMenus.doPortView();
				continue;
			}

			isSingle = action.equals(MainToolBar.SWITCHPORT);
			if (isSingle) {
				switchPortViewOperation(agent);
				continue;
			}

			isSingle = action.equals(MainToolBar.GRAPH);
			if (isSingle) {
				MibBrowserViews.doGraphView(agent, getOidObject(), true);
				continue;
			}

			if (agent != null) {
				List v = getOidObject();

				SnmpRequestThread snmpThread = new SnmpRequestThread(
						MainFrame.getFrame(), action, MainFrame.getConfig(),
						agent, v);

				// When the set dialog returns null, the thread is built but neither started nor
				// tracked.
				if (doSet) {
					snmpThread.varBinds = setValue;
				}
				snmpThread.setTable(resultTable);
				snmpThread.setModel(resultTableModel);
				
				if (!doSet || setValue != null) {
					snmpThread.start();
					activeOperations.add(snmpThread);
				}
			}
		}
	}

	/**
	 * Opens the Snmp Table View.
	 * 
	 * @param agentProp
	 *            the agent properties for the selected agent.
	 */
	private static void openTableView(AgentProperties agentProp, String baseOid) {
		// Column names are refreshed from the tree selection before the null checks, so the cache
		// is updated even when no view opens.
		updateMibTableColumnNames();

		// Nothing to open without an agent or a base OID.
		if (agentProp == null || baseOid == null) {
			return;
		}
		SnmpTableViewFactory factory = new SnmpTableViewFactory(MainFrame
				.getConfig(), agentProp);
		ResultTabbedPane mainTabPane = getMainTabbedPane();
		List columns = ColumnNameCache.getColumnNames();
		SnmpTableView snmpTableView = (SnmpTableView) factory
				.createTableView(baseOid, columns, MainFrame.getFrame());

		mainTabPane.addTab(snmpTableView.getTitle(), snmpTableView,
				snmpTableView.getCloseListener());
		mainTabPane.setSelectedComponent(snmpTableView);
	}

	/**
	 * Open a new tab for Switch Port Table
	 * 
	 */
	public static void switchPortViewOperation(AgentProperties agent) {
		if (agent == null) {
			return;
		}
		try {
			ResultTabbedPane mainTabPane = getMainTabbedPane();
			// Any exception while building the view is printed and reported in a message box, and
			// no tab is added.
			SwitchPortView portView = new SwitchPortView(agent);
			mainTabPane.addTab(agent.getIpAddress() + "-" + MainToolBar.SWITCHPORT,
					portView, portView.getCloseListener());
			mainTabPane.setSelectedComponent(portView);
		} catch (Exception exp) {
			exp.printStackTrace();
			JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil
					.getString("Not enough data to create switch port mapper"));
		}
	}

	/**
	 * Do the Graph Action
	 * 
	 * @param agent
	 *            the Agent Properties
	 * @param v
	 *            the list of the Object IDs
	 */
	public static void doGraphView(AgentProperties agent, List v,
			boolean isIncremental) {
		doGraphView(agent, v, isIncremental, true);
	}

	/**
	 * Do the Graph Action
	 * 
	 * @param agent
	 *            the Agent Properties
	 * @param v
	 *            the list of the Object IDs
	 */
	public static void doGraphView(AgentProperties agent, List v,
			boolean isIncremental, boolean repaint) {
		// A new GraphViewer is made on every call; the flags are only passed on to its selection
		// dialog.
		GraphViewer g = new GraphViewer();
		g.openSelectDialog(agent, v, isIncremental, repaint);
	}

	public static void clearResultTableSection() {
		if (resultTable == null) {
			return;
		}
		resultTable.clearSelection();
	}

	/**
	 * Gets the Object ID.
	 */
	public static List getOidObject() {
		// Returns a list of OID strings, result-table cell values or tree nodes, depending on
		// which source applies; it may be empty.
		List vec = new ArrayList();
		String OID = MainToolBar.getOID();

		// A bookmark action uses only the toolbar OID.
		if (MibBrowserMenus.isBookmark()) {
			vec.add(OID);
			return vec;
		}

		boolean isResultTableMenu = MibBrowserMenus.isResultTableMenu();
		if (isResultTableMenu) {
			// Rows are read from the shared model in view order; with no row selected the toolbar
			// OID is used instead.
			int[] rowsSelected = resultTable.getSelectedRows();
			if (rowsSelected.length < 1) {
				vec.add(OID);
				return vec;
			}

			for (int i = 0, n = rowsSelected.length; i < n; i++) {
				vec.add(resultTableModel.getValueAt(rowsSelected[i], 0));
			}

			// Check if we have a mib tree present or not.
		} else {
			// mibTree may be null before createMibTreePane runs or after setTree(null).
			TreePath[] objSelectedNodes = null;
			if (mibTree != null) {
				objSelectedNodes = mibTree.getSelectionPaths();
			}

			// return only the selected entry.
			if (objSelectedNodes == null
					|| objSelectedNodes.length <= 1) {
				// create if the oid entry is not null.
				if (OID != null && OID.length() > 0) {
					vec.add(OID);
				}
			} else {
				int numberOfObjects = objSelectedNodes.length;
				for (int i = 0; i < numberOfObjects; i++) {
					vec.add(objSelectedNodes[i].getLastPathComponent());
				}
			}
		}
		return vec;
	}

	/**
	 * Group text has the form "g name", so for example "g  core" gives the group name "core". A
	 * blank group name gives an empty list, and an unknown group may give null, which getAgentProp
	 * reports. Plain text comes back as a one-element list holding the text unchanged.
	 */
	private static List resolveAgents(String s) {
		boolean isGroup = isGroupAddress(s);
		ArrayList ret = new ArrayList();

		if (isGroup) {
			String groupName = s.substring(1).trim();

			if (groupName.length() == 0) {
				return ret;
			}

			List agents = AgentGroupManager.getInstance().getAgentsInGroup(
					groupName);

			return agents;
		}

		ret.add(s);

		return ret;
	}

	/**
	 * Case-sensitive and requires the space, so "G core" or "gcore" is treated as an ordinary
	 * address.
	 */
	public static boolean isGroupAddress(String value) {
		return value.startsWith("g ");
	}

	// Determine what is in the address box - IP or Computer name
	public static AgentProperties[] getAgentProp(UrlComboBox addressCombo) {
		// Returns null only after an error has been shown to the user; an empty array means there
		// is nothing to do.
		if (addressCombo == null) {
			return new AgentProperties[0];
		}

		Object item = addressCombo.getSelectedItem();
		AgentProperties[] rets;

		if (item != null) {
			// The typed text of the editor is used instead of the selected item, because the user
			// may have edited it without selecting anything.
			JTextField tf = (JTextField) addressCombo.getEditor()
					.getEditorComponent();
			String ipAddrInCombo = tf.getText();
			boolean isGroup = isGroupAddress(ipAddrInCombo);
			List agents = resolveAgents(ipAddrInCombo);

			if (isGroup && agents == null) {
				JOptionPane.showMessageDialog(MainFrame.getFrame(),
						"Group name does not exist.", "Error",
						JOptionPane.ERROR_MESSAGE);
				return new AgentProperties[0];
			}

			rets = new AgentProperties[agents.size()];
			int retIndex = 0;

			for (Iterator it = agents.iterator(); it.hasNext();) {
				AgentProperties newAgentProp = null;
				Object entry = it.next();
				String addr = entry.toString();

				// A group member that is already an AgentProperties is looked up again through the
				// group manager; any other entry is parsed from its text and filled with defaults.
				if (isGroup) {
					if (entry instanceof AgentProperties) {
						newAgentProp = AgentGroupManager.getInstance()
								.getAgent((AgentProperties) entry);
					} else {
						newAgentProp = new AgentProperties(addr);
						newAgentProp = AgentDefaults.getInstance()
								.fillAgentPropWithDefault(newAgentProp);
					}
				} else if (!(item instanceof String)
						&& addr.equals(item.toString())) {
					// The selected item is already an agent.
					newAgentProp = (AgentProperties) item;
				} else {
					// Both branches build from the same text when they match, since addr then
					// equals item.toString().
					boolean isDirectEntry = addr.equals(item.toString());
					try {
						if (!isDirectEntry) {
							// parse the address
							newAgentProp = new AgentProperties(addr);
						} else {
							newAgentProp = new AgentProperties(item.toString());
						}
					} catch (NumberFormatException ex) {
						JOptionPane.showMessageDialog(MainFrame.getFrame(),
								MibBrowserUtil
										.getString("Invalid value.\nPort must be a number."),
								"Error", JOptionPane.ERROR_MESSAGE);
						return null;
					}
					// Setting other parameters
					newAgentProp = AgentDefaults.getInstance()
							.fillAgentPropWithDefault(newAgentProp);

					// Add to the address combo box.
					newAgentProp = MibBrowserUtil.addToAddressCombo(MainToolBar
							.getAddressCombo(), newAgentProp);
					addressCombo.setSelectedItem(newAgentProp);
					AgentGroupManager.getInstance().save(addressCombo);
				}

				String ipAddr = newAgentProp.getIpAddress();

				// Checked for every agent, including group members, and a blank address aborts the
				// whole call with null.
				if (ipAddr == null || ipAddr.trim().length() < 1) {
					JOptionPane.showMessageDialog(MainFrame.getFrame(),
							MibBrowserUtil
									.getString("Address is empty. Please input an IP address or host name."));
					addressCombo.requestFocus();
					return null;
				}

				rets[retIndex++] = newAgentProp;
			}
		} else {
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					"Address of agent cannot be empty.", "Error",
					JOptionPane.ERROR_MESSAGE);
			rets = new AgentProperties[0];
		}

		return rets;
	}

	/**
	 * If the agent has no engine ID, copies the engine ID and the USM keys of
	 * an SNMPv3 session into the agent properties and stores the agent in the
	 * configuration.
	 * 
	 * @param sender
	 * @param agent
	 */
	public static void setEngineAndUsmUser(SnmpSession sender,
			AgentProperties agent) {
		String engine_id = agent.getEngineID();

		// an engine id given by the user is kept as it is.
		if (engine_id != null && engine_id.length() != 0) {
			return;
		}
		// Only SNMPv3 sessions carry an engine and a USM user.
		if (sender == null || sender.getVersion() != 3) {
			return;
		}
		com.fenbetix.snmp.core.SnmpEngine engine = sender.getSnmpV3Engine();
		if (engine != null) {
			engine_id = byte2String(engine.getEngineID());
			agent.setEngineID(engine_id);
		}
		com.fenbetix.snmp.core.UsmUser usm = sender.getSnmpV3User();
		if (usm != null) {
			String authKey = byte2String(usm.getAuthKey());
			String privKey = byte2String(usm.getPrivKey());

			agent.setAuthKey(authKey);
			agent.setPrivKey(privKey);
		}
		// The agent is stored in the configuration even if neither the engine nor the user was
		// available.
		MainFrame.getConfig().addAgent(agent);
	}

	/**
	 * Returns null for null input. Any "0x" is removed from the hex text, so the result carries
	 * the single "0x " prefix.
	 */
	public static String byte2String(byte[] vals) {
		if (vals == null) {
			return null;
		}
		OctetString hex = new OctetString(vals);

		String key = hex.toHexString();

		key = com.fenbetix.util.StringUtil.replaceString(key, "0x", "");
		key = "0x " + key;
		return key;
	}

	public static Component getComponentFromResultPane(int index) {
		// Requires createResultPane to have run; resultPane is null before that.
		return resultPane.getComponent(index);
	}

	public static ResultTabbedPane getMainTabbedPane() {
		return mainTabbedPane;
	}

	/**
	 * Indices 0, 2 and 3 are used, so the table needs at least four columns or getColumn throws.
	 */
	private static void setColumnWidths(JTable table) {
		table.getColumnModel().getColumn(0).setMinWidth(100);

		table.getColumnModel().getColumn(2).setMaxWidth(80);
		table.getColumnModel().getColumn(2).setPreferredWidth(65);
		table.getColumnModel().getColumn(2).setMinWidth(65);

		table.getColumnModel().getColumn(3).setPreferredWidth(80);
		table.getColumnModel().getColumn(3).setMinWidth(65);
		table.getColumnModel().getColumn(3).setMaxWidth(120);
	}

	private static JComponent createResultPane() {
		JComponent scrollPane;
		resultTableModel = new ResultTableModel();

		// The local variable shadows the static field until the next lines assign the field, so
		// listeners and the button bar use the same instance.
		final com.minerix.ResultTable resultTable = new com.minerix.ResultTable(resultTableModel);

		setColumnWidths(resultTable);
		MibBrowserViews.resultTable = resultTable;

		// Separate listener instances handle mouse motion and clicks.
		resultTable.addMouseMotionListener(new ResultTableMouseListener(null));
		resultTable.addMouseListener(new ResultTableMouseListener(null));

		resultTable.setSortingEnabled(true);
		resultTable.setAlternate(Color.white, new Color(233, 233, 233), true);

		ListSelectionListener listSelectionListener = new OidSelectionListener(
				resultTable, resultTableModel);
		resultTable.getSelectionModel().addListSelectionListener(
				listSelectionListener);

		final com.minerix.ButtonBar buttonPane = new com.minerix.ButtonBar();
		buttonPane.setBorder(com.minerix.SwingUtil.createOneSidedBorder(
				new int[] { SwingConstants.TOP, SwingConstants.BOTTOM },
				SwingConstants.HORIZONTAL));

		final com.minerix.StyledButton stopButton = new com.minerix.StyledButton(MibBrowserUtil
				.getImage("stoptrapd.gif"));

		stopButton.addActionListener(new StopResultOperationListener());
		stopButton.setToolTipText(MibBrowserUtil.getString("Stop operation"));
		buttonPane.add(stopButton);
		final com.minerix.StyledButton cleanTableButton = new com.minerix.StyledButton(MibBrowserUtil
				.getImage("cleartable.gif"));
		cleanTableButton.addActionListener(new ClearTrapsListener());
		cleanTableButton.setToolTipText(MibBrowserUtil.getString("Clear Table"));
		buttonPane.add(cleanTableButton);

		final com.minerix.StyledButton refreshButton = new com.minerix.StyledButton(MibBrowserUtil
				.getImage("rawdata.gif"));
		refreshButton.addActionListener(new RefreshActionListener());
		refreshButton.setToolTipText(MibBrowserUtil.getString("Raw Data"));
		buttonPane.add(refreshButton);

		final com.minerix.StyledButton configureButton = new com.minerix.StyledButton(MibBrowserUtil
				.getImage("findmenu.gif"));
		configureButton.addActionListener(new FindInTableListener());
		configureButton.setToolTipText(MibBrowserUtil
				.getString("Find in Result Table"));
		buttonPane.add(configureButton);

		final JSeparator separateButton = new JSeparator();
		separateButton.setOrientation(SwingConstants.HORIZONTAL);
		separateButton.setMaximumSize(new Dimension(60, 2));

		buttonPane.add(separateButton);

		saveButton = new com.minerix.StyledButton(MibBrowserUtil.getImage("saveas.gif"));
		saveButton.addActionListener(new OpenTableActionListener());
		saveButton.setToolTipText(MibBrowserUtil.getString("Save Result Table"));
		buttonPane.add(saveButton);

		loadButton = new com.minerix.StyledButton(MibBrowserUtil.getImage("open.gif"));
		loadButton.addActionListener(new LoadXmlListener());
		loadButton.setToolTipText(MibBrowserUtil
				.getString("Load XML File to Result Table"));
		buttonPane.add(loadButton);

		// The model listener is attached only after the table and its selection listener are set
		// up.
		resultTableModel.addTableModelListener(new ResultTableModelListener());

		JPanel resultTableContainer = new JPanel();
		JPanel resultTablePane = new JPanel(new BorderLayout());
		resultTableContainer.setLayout(new BorderLayout());

		scrollPane = new JScrollPane(resultTable);
		resultTablePane.add(scrollPane, BorderLayout.CENTER);
		resultTablePane.add(buttonPane, BorderLayout.EAST);

		// The result table is the first tab; table views and switch-port views are added as
		// further tabs by openTableView and switchPortViewOperation.
		mainTabbedPane = new ResultTabbedPane();
		mainTabbedPane.addTab(MibBrowserUtil.getString("Result Table"),
				resultTablePane);
		resultTableContainer.add(mainTabbedPane, BorderLayout.CENTER);
		resultPane = resultTableContainer;
		return resultTableContainer;
	}

	/**
	 * Builds the tree pane before the result pane, so mibTree is set before the result table
	 * exists. If either throws, the error is logged and null is returned.
	 */
	private static JComponent createMainPane() {
		final com.minerix.MultiSplitPane horizontalTabbedPane = new com.minerix.MultiSplitPane(false);

		try {
			final com.minerix.MultiSplitPane topPane = new com.minerix.MultiSplitPane(true);

			topPane.addPane(createMibTreePane(), 1);
			// Weights 1 and 2 give the result pane twice the tree pane's share of the split.
			topPane.addPane(createResultPane(), 2.0f);
			topPane.setFlat();

			horizontalTabbedPane.addPane(topPane, 3.0f);
			horizontalTabbedPane.setFlat();

			return horizontalTabbedPane;
		} catch (Exception e) {
			com.fenbetix.util.Logger2.error(e);
			return null;
		}
	}

	public static void stopResultTableOperation() {
		// Threads that have already finished are still in the list and get stopAction too.
		Iterator it = activeOperations.iterator();
		SnmpRequestThread thread;

		while (it.hasNext()) {
			thread = (SnmpRequestThread) it.next();
			thread.stopAction();
		}
	}

	public static boolean isToolbarVisible() {
		JComboBox combo = MainToolBar.getOIDCombo();
		if (combo == null) {
			return false;
		}
		return combo.isVisible();
	}

	public static void findResultTable() {
		ConfigDialog dialog = new ConfigDialog(resultTable, resultTableModel);

		com.minerix.SwingUtil.centerOnFrame(MainFrame.getFrame(), dialog);
		dialog.setVisible(true);
	}

	/**
	 * Keeps the OID history in the combo newest first with at most ten entries. For example, with
	 * count 10 the insert makes 11 items and removeItemAt(10) drops the oldest. Nothing changes
	 * when the selected entry already has the same first value.
	 */
	public static synchronized void updateOIDCombo(Pair oid) {
		if (MainToolBar.getOIDCombo() == null) {
			return;
		}
		int count = MainToolBar.getOIDCombo().getItemCount();
		String oidstr = oid.first.toString();
		if (count > 0) {
			Object last = MainToolBar.getOIDCombo().getSelectedItem();
			if (last instanceof Pair) {
				Pair o2 = (Pair) last;
				if (o2.first.equals(oid.first)) {
					return;
				}
			}
		}

		MainToolBar.getOIDCombo().insertItemAt(oid, 0);
		MainToolBar.getOIDCombo().setSelectedIndex(0);
		if (count > 9) {
			MainToolBar.getOIDCombo().removeItemAt(count);
		}

		// The status bar shows the resolved name, or the raw OID text when it cannot be
		// translated.
		String resolvedName = com.fenbetix.snmp.MibLoader.translateOID(oidstr, true);
		if (resolvedName == null) {
			resolvedName = oidstr;
		}

		MainFrame.setStatusMessage(resolvedName);
	}

	/*
	 * Builds the raw text of all rows in the result table.
	 */
	private static String buildRawDataText() {
		// Covers every row in the model, not just the selected ones.
		int rowsSelected = resultTableModel.getRowCount();

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rowsSelected; i++) {
			String oidStr = resultTableModel.getValueAt(i, 0).toString();
			// Each OID is passed through lookupOID, so the text shows the form that lookup returns
			// rather than the raw cell text.
			oidStr = com.fenbetix.snmp.MibLoader.lookupOID(oidStr).toString();

			sb.append("OID: ").append(oidStr).append("\n");

			String value = resultTableModel.getValueAt(i, 1).toString();

			sb.append("Value: ").append(value).append("\n");

			String valueType = resultTableModel.getValueAt(i, 2).toString();
			// Each row ends with a blank line, giving blocks of the form "OID: x", "Value: y",
			// "Type: z".
			sb.append("Type: ").append(valueType).append("\n\n");
		}
		return sb.toString();
	}

	private static void showRawData() {
		// Whether the dialog is modal follows MainFrame.isDialog().
		JDialog dialog = new JDialog(MainFrame.getFrame(), MainFrame
				.isDialog());
		JEditorPane area = null;

		dialog.setTitle("Raw Data");
		area = new JEditorPane();
		area.setText(buildRawDataText());
		area.setCaretPosition(0);
		dialog.getContentPane().add(new JScrollPane(area));
		dialog.setSize(600, 400);
		com.minerix.SwingUtil.centerOnFrame(MainFrame.getFrame(), dialog);
		dialog.setVisible(true);
	}

	public static com.fenbetix.util.BrowserTree getTree() {
		return mibTree;
	}

	public static void setTree(com.fenbetix.util.BrowserTree theTree) {
		mibTree = theTree;
	}

	private static void findNodeInTree(int selectedRow) {
		// Only the text before the first dot is kept, so "sysDescr.0" becomes "sysDescr"; an OID
		// starting with a dot is left whole because index is then 0.
		String OID = resultTableModel.getValueAt(selectedRow, 0).toString();
		int index = OID.indexOf(".");
		if (index > 0) {
			OID = OID.substring(0, index);
		}

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getTree()
				.getModel().getRoot();

		// The dialog is created only to run its search from the tree root and is not shown here.
		ConfigDialog dialog = new ConfigDialog((Frame) null, false, root);
		dialog.findNode(OID.toUpperCase(), false);
	}

	/**
	 * Package-level accessors expose the static state built in createResultPane to other classes
	 * of the package; each returns null before that method runs.
	 */
	static ResultTableModel getResultTableModel() {
		return resultTableModel;
	}

	static com.minerix.ResultTable getResultTable() {
		return resultTable;
	}

	static void showRawDataDialog() {
		showRawData();
	}

	static com.minerix.StyledButton getSaveButton() {
		return saveButton;
	}

	static com.minerix.StyledButton getLoadButton() {
		return loadButton;
	}

	static void applyColumnWidths(JTable table) {
		setColumnWidths(table);
	}

	static void findNodeAt(int selectedRow) {
		findNodeInTree(selectedRow);
	}
}
