/*
 * Builds and drives the MIB browser's main window entirely through static members shared with the
 * rest of the package. initWindow must run first: it installs the content pane and builds the MIB
 * tree pane; when the menu bar is kept, it also builds the result table pane and its tab pane,
 * filling the static fields the other methods read. goAction turns the address combo into agent
 * properties and, for each agent, opens a table, switch-port, port or graph view or starts an
 * SnmpRequestThread that writes into the shared result table and model. getOidObject chooses which
 * OIDs those actions use, and helpers export result rows as text or CSV and keep the OID history
 * combo.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.uif_lite.component.Factory;
import com.jgoodies.uif_lite.panel.SimpleInternalFrame;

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
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.valnedor.VerticalToolBar;
import com.valnedor.StatusFrame;
import com.valnedor.ForegroundColorTable;
import com.valnedor.StatusBar;
import com.valnedor.SwingUtils;
import com.valnedor.DecoratedToolBar;
import com.valnedor.ToolbarButton;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpEngine;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.UsmUser;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.UrlComboBox;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.Flag;

public class MibBrowserMain 

{
	/**
	 * Set once by reflection in the static block below: getMethod either returns the method or
	 * throws NoSuchMethodException, so the flag is true exactly when JList has
	 * getLayoutOrientation.
	 */
	static private boolean isJDK14=false;
	static 
	{
		try {
			isJDK14 = (JList.class.getMethod("getLayoutOrientation", (Class[])null) != null);
		} 
		catch (NoSuchMethodException e) 
		{
			isJDK14 = false;
		}		
	}
	/**
	 * Private so the class is only used through its static members.
	 */
	private MibBrowserMain()
	{
		
	}
	public static boolean isJDK14()
	{
		return isJDK14;
	}
	/**
	 * Cap on OID history entries; updateOIDCombo drops the last entry once the combo already holds
	 * this many before an insert.
	 */
	private final static int MAX_OID_COMBO_ITEM_COUNT = 10;

	private static ExpandableTree _tree;
	/**
	 * Components enabled or disabled together by setTableView and checked together by
	 * getTableViewStatus.
	 */
	private static List _listTableViewItem = new ArrayList();
	/**
	 * Request threads started by the most recent goAction; cleared at the start of each goAction
	 * and stopped by stopResultTableOperation.
	 */
	private static List _actionList = new ArrayList();
	private static JPanel _resultPane;
	/**
	 * Set by createResultPane together with _resultModel; both stay null when the menu bar is not
	 * kept, because createResultPane is only called in that case.
	 */
	static ForegroundColorTable _resultTable;
	static ResultTableModel _resultModel;


	static ToolbarButton _saveBtn;
	static ToolbarButton _openBtn;
	/**
	 * Window given to initWindow; whether it is a Frame decides every later cast to
	 * Frame/JFrame/StatusFrame versus JDialog.
	 */
	private static Window _frame;
	public static List getListTableViewItem() {
		return _listTableViewItem;
	}
	/**
	 * A Frame gets the title and the application icon; any other non-null window is cast to
	 * JDialog and gets only the title. Before initWindow nothing happens.
	 */
	public static void setFrameTitle(String title)
	{
		if (_frame instanceof Frame)
		{
			((Frame)_frame).setTitle(title);
			((Frame)_frame).setIconImage(MainFrame.getAppImage());
			return;
		}
		
		if (_frame!=null)
		{
			((JDialog)_frame).setTitle(title);
		}
		
	}
	static void initWindow(Window frame) throws Exception {
		_frame=frame;
		// A Frame passed here must also be a JFrame and a StatusFrame, and any other window must
		// be a JDialog, or the casts below throw ClassCastException.
		if (frame instanceof Frame) {
			((Frame) frame).setTitle(MibBrowserUtil.getString("fenbeTix MIB Browser"));
			((Frame)frame).setIconImage(MainFrame.getAppImage());
		}
		else
		{
			((JDialog)frame).setTitle(MibBrowserUtil.getString("MIB Browser"));
		}
		
		// Logs the Java version and the operating system name and version, read from system
		// properties.
		Logger2.info( "MIB browser:16.6003. Enterprise:true. Professional:true. Jversion:"
					+ System.getProperty("java.version")
					+ "; OS:"
					+ System.getProperty("os.name")
					+ "-"
					+ System.getProperty("os.version"));
		Logger2.info("start creating frame");

		final JPanel content = new JPanel();
		content.setLayout(new BorderLayout());
		if (frame instanceof Frame) {
			((JFrame) frame).setContentPane(content);
			// Only frame hosts get a status bar; dialogs have none.
			StatusBar statusBar=new StatusBar(new JComponent[]{StatusBar.INDICATOR_STATUS},true);
			((StatusFrame)frame).addStatusBar(statusBar);
		} 
		else
		{
			((JDialog)frame).setContentPane(content);			
		}
		Logger2.info("To create main window");
		JComponent mainWindow = createMainWindow();
		content.add(mainWindow, BorderLayout.CENTER);
		// The same flag is read by createMainWindow, so the menus and combo toolbar appear only
		// when the result pane was built too.
		boolean keepMenuBar = MainFrame.isKeepMenuBar();
		if (keepMenuBar)
		{
			JMenuBar menuBar = MibBrowserMenus.createMenus();			
			if (frame instanceof Frame) {
				((StatusFrame)frame).setJMenuBar(menuBar);
			}
			else
			{
				((JDialog)frame).setJMenuBar(menuBar);
			}
			menuBar.setBorder(SwingUtils.createOneSidedBorder(new int[]{3}, 1));
			DecoratedToolBar comboBar = ViewType.createComboBar();			
			comboBar.setFloatable(false);
			// Copies a plain button's background so the toolbar matches the surrounding buttons.
			comboBar.setBackground((new JButton()).getBackground());
			comboBar.putClientProperty("jgoodies.headerStyle", Boolean.TRUE);
			content.add(comboBar, BorderLayout.NORTH);

		}	
		else
		{
			// Without the toolbar the OID combo is still made, unseen, so the OID of the node picked
			// in the tree is kept where the host's picker reads it (ViewType.getOID()).
			ViewType.createComboBar();
		}
		// Dialog hosts get MainFrame's shared south panel when one has been set; frames never do.
		if (!(frame instanceof Frame)&&MainFrame._southPanel!=null)
		{
			content.add(MainFrame._southPanel, BorderLayout.SOUTH);
		}
		Logger2.info( "frame created");
	}

	/**
	 * Stacks the tree above the node-info panel in a vertical split that gives the tree 80 percent
	 * of the height. It also stores the new tree in _tree as a side effect, which later selection
	 * lookups depend on.
	 */
	public static JPanel createMibTreePane() throws Exception {
		final SimpleInternalFrame treePane = new SimpleInternalFrame(MibBrowserUtil.getString("SNMP MIBs"));
		treePane.setPreferredSize(new Dimension(300, 100));

		NodeInfoPanel nodeInfoPanel = new NodeInfoPanel(MainFrame.getFrame());
		JScrollPane nodeInfo = nodeInfoPanel.buildPanel();

		Logger2.info("To create MIB tree");
		_tree = MibTreeFactory.create(nodeInfoPanel, new MibRootTreeNode(MibBrowserUtil.getString("MIB Tree")), new TreeNodeFactory2());

		JScrollPane treeView = new JScrollPane(_tree);

		JSplitPane jsp=Factory.createStrippedSplitPane(JSplitPane.VERTICAL_SPLIT,treeView,nodeInfo,0.8f);
		jsp.setContinuousLayout(true);
		treePane.add(jsp);
		return treePane;
	}
	/**
	 * Sets every registered table-view component to the same enabled state.
	 */
	public static void setTableView(boolean status)
	{
		for (int i=0;i<getListTableViewItem().size();i++)
			((JComponent)getListTableViewItem().get(i)).setEnabled(status);
	}
	/**
	 * True only when every registered component is enabled, and also true when none are
	 * registered.
	 */
	public static boolean getTableViewStatus()
	{
		for (int i=0;i<getListTableViewItem().size();i++)
		{
			
			if (((JComponent)getListTableViewItem().get(i)).isEnabled() == false)
				return false;
		}
		return true;
	}

	/**
	 * Rebuilds the column-name registry from the current tree selection. With no selection the
	 * registry is left empty. The loop stops at the first selected path whose last component is
	 * not a MibTreeNodeItem, keeping only names added from earlier paths.
	 */
	public static void updateMibTableColumnNames() {
		ColumnRegistry.cleanColumnNames();
		TreePath[] paths = _tree.getSelectionPaths();
		if (paths == null) {
			return;
		}
		for (int i = 0; i < paths.length; i++) {
			TreePath path = paths[i];
			Object lastPathComponent = path.getLastPathComponent();

			if (!(lastPathComponent instanceof MibTreeNodeItem)) {
				return;
			}
			MibTreeNodeItem treeNode = (MibTreeNodeItem) lastPathComponent;
			ColumnRegistry.updateColumnNames(treeNode.getMibTreeNode());
		}
	}
	/**
	 * Handles one toolbar action for all resolved agents. For example, a "get" on a group address
	 * that resolves to two agents starts two threads, each filling the same result table. A null
	 * agent array means getAgentProp already showed an error, so nothing runs.
	 */
	static public void goAction(String type)
	{
		if(null!=_resultTable)
			_resultTable.removeRowForegroundColor();
		AgentProperties[] agentProps = getAgentProp(ViewType.getAddressCombo());
		if (agentProps == null)
			return;
		// Threads from earlier calls drop out of the list, so stopResultTableOperation can no
		// longer reach them.
		_actionList.clear();
		VarBind vbsOfSet[]=null;
		boolean isSet=false;
		if (type.equals("set"))
		{
			isSet=true;
			List lOid = getOidObject();
			Flag valColl = new Flag(false);			
			Object arrOid[] = new Object[lOid.size()];
			arrOid = lOid.toArray(arrOid);
			// A set prompts for values only once, and the resulting bindings are reused for every
			// agent.
			vbsOfSet = SnmpRequestThread.promptForVarBinds(MainFrame.getFrame(),arrOid, valColl);     
		}
		for (int i = 0; i < agentProps.length; i++) {
			AgentProperties agentProp = agentProps[i];			
			// The OID is re-read from the combo on each pass rather than once before the loop.
			String node = ViewType.getOID();

			if (type.equals("Table View")) {
				tableViewOperation(agentProp, node);
				continue;
			}

			if (type.equals(ViewType.PORTVIEW)) {
				MibBrowserMenus.doPortView();
				continue;
			}
			if (type.equals(ViewType.SWITCHPORT)) {
				switchPortViewOperation(agentProp);
				continue;
			}
			
			if (type.equals(ViewType.GRAPH)) {
				List oids = getOidObject();
				doGraphView(agentProp, oids, true);
				continue;
			}
			// Only SNMP requests skip a null agent here; the table and switch-port branches check
			// for null themselves.
			if (agentProp == null)
			{
				continue;
			}
			List oids = getOidObject();
			// Every thread shares the one result table and model, so results from several agents
			// land in the same table.
			SnmpRequestThread action = new SnmpRequestThread(MainFrame.getFrame(), type, MainFrame.getConfig(), agentProp, oids);
			if (isSet)
			{
				action._vbOfSet=vbsOfSet;				
			}			
			action.setTable(_resultTable);
			action.setModel(_resultModel);
			
	        // When the set prompt returns null, the thread is built but never started or recorded.
	        if(isSet&&vbsOfSet==null)
	        {
	            continue;
	        }
	        action.start();
	        _actionList.add(action);
		}
	}

	/**
	 * Column names are refreshed from the tree selection before the view is built, so the new
	 * table uses the nodes selected at this moment. The view is added as a closable tab and
	 * brought to the front.
	 */
	private static void tableViewOperation(AgentProperties agentProp, String node) {
		updateMibTableColumnNames();
		if (agentProp == null || node == null) {
			return;
		}
		TableViewFactory tableViewFactory = new SnmpTableViewFactory(MainFrame.getConfig(), agentProp);
		CloseableTabbedPane tabPane = getMainTabbedPane();
		TableView table = (TableView) tableViewFactory.createTableView(node, ColumnRegistry.getColumnNames(), MainFrame.getFrame());
		tabPane.addTab(table.getTitle(), table, table.getCloseListener());
		tabPane.setSelectedComponent(table);
	}
	public static void switchPortViewOperation(AgentProperties agentProp){
		if (agentProp==null)
			return;
		try
		{
			CloseableTabbedPane tabPane = getMainTabbedPane();
			
			SwitchPortView2 portView = new SwitchPortView2(agentProp);		
			// The tab title is the agent address, a dash and the SWITCHPORT constant.
			tabPane.addTab(agentProp.getIpAddress()+"-"+ViewType.SWITCHPORT, portView, portView.getCloseListener());
			tabPane.setSelectedComponent(portView);
		}
		catch(Exception ex)
		{
			// Any failure while building the view is reported to the user as not enough data for
			// the mapper.
			ex.printStackTrace();
			JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Not enough data to create switch port mapper"));
		}
	}

	/**
	 * Same as the four-argument form with autoPlot set to true.
	 */
	public static void doGraphView(AgentProperties agentProp, List oids, boolean clearChart) {
		 doGraphView(agentProp,oids,clearChart,true);
	}
	/** 
	 * Opens the graph selection dialog for the given OIDs, or shows a warning
	 * if their values cannot be plotted.
	 */
	public static void doGraphView(AgentProperties agentProp, List oids, boolean clearChart, boolean autoPlot) {
		// The do-while(false) runs once and lets the break skip the dialog. The status message is
		// cleared before the warning is shown.
		do {
			if (!GraphPaneLauncher.checkNumerical(oids))

			{
				MainFrame.setStatusMessage("");

				JOptionPane.showMessageDialog(
					MainFrame.getFrame(),
					"Cannot plot graph for the selected node. Its value is " + " unavailable or non-numerical.",
					MibBrowserUtil.getString("Error"),
					JOptionPane.WARNING_MESSAGE);
				break;
			}

			GraphPaneRegistry grp = new GraphPaneRegistry();
			grp.openSelectDialog(agentProp, oids, clearChart,autoPlot);
		} while (false);
	}
	public static void clearResultTableSection()
	{
		if (_resultTable==null)
			return;
		_resultTable.clearSelection();
	}
	/**
	 * Chooses OIDs in this order. In bookmark mode it returns only the combo OID. Otherwise it
	 * uses the column-0 values of the selected result rows. With no rows selected and no
	 * result-table menu, it returns the tree node objects when more than one path is selected,
	 * otherwise the typed OID if non-empty. With the result-table menu and no rows, it returns the
	 * combo OID even if null. The list can therefore mix Strings, model values and tree nodes.
	 */
	static public List getOidObject() {

		List oids = new ArrayList();
		String node = ViewType.getOID();
		boolean isBookmark = MibBrowserMenus.isBookmark();

		if (isBookmark) {
			oids.add(node);
			return oids;
		}

		// Outside bookmark mode this needs the result table, so createResultPane must already have
		// run.
		int[] index = _resultTable.getSelectedRows();
		int length = index.length;
		boolean isResultTableMenu = false;
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				oids.add(_resultModel.getValueAt(index[i], 0));
			}
		} else
			isResultTableMenu = MibBrowserMenus.isResultTableMenu();

		if (oids.size() == 0 && !isResultTableMenu) {

			TreePath[] paths = null;

			if (_tree != null)
				paths = _tree.getSelectionPaths();
			if (paths != null && paths.length > 1) {
				for (int i = 0; i < paths.length; i++) {
					Object lastPath = paths[i].getLastPathComponent();
					oids.add(lastPath);
				}
			} else {
				// To deal with the valid OIDs input by the users rather than
				// selected nodes in the MIB tree
				if (node != null && node.length() > 0)
					oids.add(node);
			}
		} else if (oids.size() == 0) {
			oids.add(node);
		}

		return oids;
	}
	/**
	 * For a group address the name is the text after the first character, trimmed, so "g  lab "
	 * gives "lab". An empty name gives an empty list; a non-group address gives a one-element list
	 * holding the raw text.
	 */
	static private List getAddresses(String address)
	{
		List addresses=new ArrayList();		
		if (MibBrowserMain.isGroupAddress(address))
		{
			String groupName=address.substring(1).trim();
			if (groupName.length()==0)
				return addresses;
			addresses = AgentRegistry.getInstance().getAgentsInGroup(groupName);			
		}else
		{
			addresses.add(address);
		}
		return addresses;
	}
	/**
	 * If input address starts with "g ", it means user want to manage agents in a group
	 */
	static public boolean isGroupAddress(String addr)
	{
		return addr.startsWith("g ");
	}
	
	/**
	 * Resolves the combo into agent properties. It returns an empty array when the combo is null
	 * or has no selection, and null after showing an error for a bad port or empty address. The
	 * editor text is read rather than the selected item, so typed text takes precedence over the
	 * selection.
	 */
	static public  AgentProperties[] getAgentProp(UrlComboBox addrCombo) {

		if (addrCombo == null)
			return new AgentProperties[0];

		Object objPort = addrCombo.getSelectedItem();
		if (objPort == null) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(), "Address of agent cannot be empty.", "Error", JOptionPane.ERROR_MESSAGE);
		} else {
			String value = ((JTextField)addrCombo.getEditor().getEditorComponent()).getText();
			
			boolean isGroup=isGroupAddress(value);
			List addresses=getAddresses(value);
			if (isGroup&&addresses==null)
			{
				JOptionPane.showMessageDialog(MainFrame.getFrame(), "Group name does not exist.", "Error", JOptionPane.ERROR_MESSAGE);
				return new AgentProperties[0];
			}
			// Each slot is filled in order, or the method returns null before the array is handed
			// out.
			AgentProperties[] agentProps=new AgentProperties[addresses.size()];
			
			int index=0;
			for (Object addrObj:addresses)
			{
				AgentProperties agentProp=null;
				String ipAddress=addrObj.toString();
				if (isGroup)
				{
					// Group members that are already AgentProperties are taken from the registry;
					// other members are built from their string and filled with defaults.
					if (addrObj instanceof AgentProperties)
						agentProp=AgentRegistry.getInstance().getAgent((AgentProperties) addrObj);
					else	
						agentProp=AgentDefaults.getInstance().fillAgentPropWithDefault(new AgentProperties(ipAddress));
				}
				else if (!(objPort instanceof String) && ipAddress.equals(objPort.toString()))
				{
					// the selected combo entry already holds the agent's properties
					agentProp=(AgentProperties)objPort;
				}
				else
				{
					// A new entry is built from the text, filled with defaults, added to the combo
					// and selected. The whole combo is then saved to the registry, so a newly
					// typed address is remembered.
					AgentProperties prop=null;
					try {
						if (!ipAddress.equals(objPort.toString())) {
							prop = new AgentProperties(ipAddress);
						}
						else
						{
							prop = new AgentProperties(objPort.toString()); 
						}
					} catch (NumberFormatException e) {
						JOptionPane.showMessageDialog(
							MainFrame.getFrame(),
							MibBrowserUtil.getString("Invalid value.\nPort must be a number."),
							"Error",
							JOptionPane.ERROR_MESSAGE);
						return null;
					}
				
					prop = AgentDefaults.getInstance().fillAgentPropWithDefault(prop); 
				
					agentProp = MibBrowserUtil.addToAddressCombo(ViewType.getAddressCombo(), prop);
					addrCombo.setSelectedItem(agentProp);
					AgentRegistry.getInstance().save(addrCombo);
				}
				String addr = agentProp.getIpAddress();

				// A blank address aborts the whole request, including the remaining members of a
				// group, and focus returns to the combo.
				if (addr == null || addr.trim().length() < 1) {
					JOptionPane.showMessageDialog(
							MainFrame.getFrame(),
							MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."));
					addrCombo.requestFocus();
					return null;
				}
				agentProps[index++]=agentProp;
			}
			return agentProps;
		}
		return new AgentProperties[0];	
	}

	/**
	 * Runs at most once per agent in effect: it is skipped when the agent already has an engine ID
	 * or the session is not SNMPv3. Otherwise it copies the engine ID and the user's auth and priv
	 * keys as hex strings, then adds the agent to the configuration.
	 */
	static public void setEngineAndUsmUser(SnmpSession session, AgentProperties agentProp) {
		if (agentProp.getEngineID() != null && agentProp.getEngineID().length() != 0) {
			return;
		}
		if (session == null || session.getVersion() != 3) {
			return;
		}

		SnmpEngine engine = session.getSnmpV3Engine();
		if (engine != null) {
			agentProp.setEngineID(byte2String(engine.getEngineID()));
		}

		UsmUser user = session.getSnmpV3User();
		if (user != null) {
			byte[] authKey = user.getAuthKey();
			byte[] privKey = user.getPrivKey();

			agentProp.setAuthKey(byte2String(authKey));
			agentProp.setPrivKey(byte2String(privKey));
		}
		MainFrame.getConfig().addAgent(agentProp);
	}

	/**
	 * Returns null for null input. Otherwise it takes OctetString's hex text, removes "0x" from it
	 * via StringUtil, and prefixes "0x " with a trailing space.
	 */
	public static String byte2String(byte bts[]) {
		if (null == bts) {
			return null;
		}

		OctetString text = new OctetString(bts);
		String hexRepresentation = text.toHexString();
		hexRepresentation = StringUtil.replaceString(hexRepresentation, "0x", "");
		return "0x " + hexRepresentation;
	}

	 

	/**
	 * The result pane holds only the tab pane, so index 0 is the only valid index. The pane must
	 * already exist.
	 */
	public static Component getComponentFromResultPane(int index) {

		return _resultPane.getComponent(index);
	}

	static public CloseableTabbedPane getMainTabbedPane() {
		return _tabPane;
	}

	/**
	 * Created by createResultPane; its first tab is the result table, and table and switch-port
	 * views are added as further tabs.
	 */
	private static CloseableTabbedPane _tabPane;

	/**
	 * Requires at least four columns. Column 0 gets a minimum width of 100, column 2 a range of
	 * 65–115 and column 3 a range of 65–120, leaving column 1 free to take the remaining width.
	 */
	static void setColumnsWidth(JTable tb) {
		TableColumn column = null;
		column = tb.getColumnModel().getColumn(0);
		column.setMinWidth(100);
		column = tb.getColumnModel().getColumn(2);
		column.setMinWidth(65);
		column.setMaxWidth(115);
		column = tb.getColumnModel().getColumn(3);
		column.setMinWidth(65);
		column.setMaxWidth(120);
	}

	public static ResultTableModel getResultTableModel() {
		return _resultModel;
	}


	/**
	 * Builds the result model and table, publishes them in the static fields, and adds a vertical
	 * button bar to the table's right. The save and open buttons are also kept in static fields.
	 */
	private static JComponent createResultPane() {
		final ResultTableModel model = new ResultTableModel();
		_resultModel = model;
		final ForegroundColorTable table = new ForegroundColorTable(model);

		setColumnsWidth(table);
		_resultTable = table;
		table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
		// Separate adapter instances are registered for motion and click events.
		table.addMouseMotionListener(new ResultTableMouseAdapter());
		table.addMouseListener(new ResultTableMouseAdapter());
		table.setSortingEnabled(true);
		table.setAlternate(Color.WHITE, new Color(233, 233, 233), true);
		
		final OidTableSelectionListener listener = new OidTableSelectionListener(table, model);
		table.getSelectionModel().addListSelectionListener(listener);
		table.addMouseListener(new NoOpMousePressAdapter());

		VerticalToolBar rightBtnPanel = new VerticalToolBar();
		rightBtnPanel.setBorder(SwingUtils.createOneSidedBorder(new int[]{1, 3}, 0));
		ToolbarButton button = new ToolbarButton(MibBrowserUtil.getImage("stop20.png"));
		button.addActionListener(new StopResultOperationListener());
		button.setToolTipText(MibBrowserUtil.getString("Stop operation"));
		rightBtnPanel.add(button);
		button = new ToolbarButton(MibBrowserUtil.getImage("cleartable.gif"));
		button.addActionListener(new ClearResultListener());
		button.setToolTipText(MibBrowserUtil.getString("Clear Table"));
		rightBtnPanel.add(button);

		button = new ToolbarButton(MibBrowserUtil.getImage("rawdata.gif"));
		button.addActionListener(new ShowRawDataListener());
		button.setToolTipText(MibBrowserUtil.getString("Raw Data"));
		rightBtnPanel.add(button);
		button = new ToolbarButton(MibBrowserUtil.getImage("findmenu.gif"));
		button.addActionListener(new FindResultTableListener());
		button.setToolTipText(MibBrowserUtil.getString("Find in Result Table"));
		rightBtnPanel.add(button);
		JSeparator separator = new JSeparator();
		separator.setOrientation(JSeparator.HORIZONTAL);
		separator.setMaximumSize(new Dimension(60, 2));
		rightBtnPanel.add(separator);
		button = new ToolbarButton(MibBrowserUtil.getImage("saveas.gif"));		
		_saveBtn=button;
		button.addActionListener(new ShowResultDialogListener());
		button.setToolTipText(MibBrowserUtil.getString("Save Result Table"));
		rightBtnPanel.add(button);
		
		button = new ToolbarButton(MibBrowserUtil.getImage("open.gif"));		
		_openBtn=button;
		button.addActionListener(new OpenResultViewListener());
		button.setToolTipText(MibBrowserUtil.getString("Load XML File to Result Table"));
		rightBtnPanel.add(button);

		model.addTableModelListener(new ResultTableChangeListener());

		JPanel mainPane = new JPanel();

		JPanel _bgPanel = new JPanel(new BorderLayout());
		mainPane.setLayout(new BorderLayout());

		JScrollPane tableScrollPane = new JScrollPane(table);
		_bgPanel.add(tableScrollPane, BorderLayout.CENTER);
		_bgPanel.add(rightBtnPanel, BorderLayout.EAST);

		// A new tab pane replaces any earlier one, so only the most recently built pane receives
		// new tabs.
		_tabPane = new CloseableTabbedPane();
		_tabPane.addTab(MibBrowserUtil.getString("Result Table"), _bgPanel);
		mainPane.add(_tabPane, BorderLayout.CENTER);

		_resultPane = mainPane;

		return mainPane;
	}

	
	/**
	 * Create main window, that includes MIB tree and the result table pane.
	 */
	private static  JComponent createMainWindow() {
		JPanel treePane;
		try {
			// Without the menu bar only the tree pane is returned and the result pane is never
			// built.
			treePane = createMibTreePane();
			boolean keepMenuBar = MainFrame.isKeepMenuBar();
			if (!keepMenuBar) {
				return treePane;
			}			
			
			// The tree gets one third of the width, and the resize weight of one third splits
			// extra width 1:2 between tree and results.
			JSplitPane split = Factory.createStrippedSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, createResultPane(), 0.3333333333333333f);
			split.setContinuousLayout(true);
			split.setResizeWeight(0.3333333333333333);
			return split;
		} catch (Exception e) {
			// On failure the error is logged and null is returned, which initWindow then adds to
			// the content pane.
			Logger2.error(e);
		}
		return null;
	}

	/**
	 * Signals each thread from the last goAction to stop; threads that have already finished are
	 * still in the list.
	 */
	public static void stopResultTableOperation() {
		for (Iterator iter = _actionList.iterator(); iter.hasNext();) {
			SnmpRequestThread action = (SnmpRequestThread) iter.next();
			action.stopAction();
		}
	}
	  
	/**
	 * True only when the OID combo exists and reports itself visible.
	 */
	public static boolean isToolbarVisible() {
		JComboBox c = ViewType.getOIDCombo();
		return c != null && c.isVisible();
	}

	public static void findResultTable() {
		FindDialog fd = new FindDialog(_resultTable, _resultModel);
		SwingUtils.centerOnFrame(MainFrame.getFrame(), fd);
		fd.setVisible(true);
	}

	/**
	 * Synchronized on the class, so concurrent callers insert one at a time. Nothing happens when
	 * the combo is missing or the selected entry already has the same OID.
	 */
	public static synchronized void updateOIDCombo(com.fenbetix.app.mibbrowser.VarBind item) {
		if (ViewType.getOIDCombo() == null) {
			return;
		}
		
		int cbSize = ViewType.getOIDCombo().getItemCount();
		String oid = item._oid.toString();
		if (cbSize > 0) {
			Object selectedItem = ViewType.getOIDCombo().getSelectedItem();
			if (selectedItem instanceof com.fenbetix.app.mibbrowser.VarBind) {
				com.fenbetix.app.mibbrowser.VarBind selected = (com.fenbetix.app.mibbrowser.VarBind) selectedItem;
				if (selected._oid.equals(item._oid)) {
					return;

				}
			}

		}

		ViewType.getOIDCombo().insertItemAt(item, 0);
		ViewType.getOIDCombo().setSelectedIndex(0);

		// cbSize is the count before the insert, so with 10 entries the insert makes 11 and index
		// 10, the oldest entry, is removed, leaving 10.
		if (cbSize >= MAX_OID_COMBO_ITEM_COUNT) {
			ViewType.getOIDCombo().removeItemAt(cbSize);

		}
		String oidStr = oid;
		// The status line shows the translated name, or the raw OID when translation returns null.
		String status = MibLoader.translateOID(oidStr, true);
		if (status == null)
			status = oidStr;
		MainFrame.setStatusMessage(status);
	}

	/**
	 * Writes one block per row: OID from the lookup of column 0, then column 1 as the value and
	 * column 2 as the type, followed by a blank line. The lookup must return non-null for every
	 * row.
	 */
	static String getResultAsText() {
		int rowCount = _resultModel.getRowCount();
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < rowCount; i++) {
			Object oid = _resultModel.getValueAt(i, 0);
			Oid vb = MibLoader.lookupOID(oid.toString());
			String oidString = vb.toString();
			data.append("OID: ").append(oidString).append("\n");
			String value = _resultModel.getValueAt(i, 1).toString();
			data.append("Value: ").append(value).append("\n");
			String type = _resultModel.getValueAt(i, 2).toString();
			data.append("Type: ").append(type).append("\n\n");
		}
		return data.toString();
	}

	

	public static final String TO_CSV = "To CSV format";

	/**
	 * After the header, each row is the translated name, the OID, the type and then the value. The
	 * value comes last even though the model holds the value in column 1 and the type in column 2.
	 */
	static String getResultAsCsv() {
		StringBuffer data;

		int rowCount = _resultModel.getRowCount();
		data = new StringBuffer();
		data.append("Name, OID, Type, Value\n");
		for (int i = 0; i < rowCount; i++) {
			Object oid = _resultModel.getValueAt(i, 0);
			Oid vb = MibLoader.lookupOID(oid.toString());
			String oidString = vb.toString();
			data.append(MibLoader.translateOID(oidString, false)).append(", ").append(oidString).append(", ");
			String type = _resultModel.getValueAt(i, 2).toString();
			String value = _resultModel.getValueAt(i, 1).toString();
			data.append(type).append(", ").append(value).append("\n");
		}
		return data.toString();
	}

	/**
	 * Modality follows MainFrame.isDialog(). The text starts in raw form, and the TO_CSV button's
	 * listener switches the editor's format. The caret is set to 0 so the view opens at the top.
	 */
	static void showRawData() {
		JDialog dlg = new JDialog(MainFrame.getFrame(), MainFrame.isDialog());
		dlg.setTitle("Raw Data");

		JEditorPane ep = new JEditorPane();
		String text = getResultAsText();
		ep.setText(text);
		ep.setCaretPosition(0);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JScrollPane spc = new JScrollPane(ep);
		panel.add(spc, BorderLayout.CENTER);
		JPanel toolbar = new JPanel();
		JButton toCsvBtn = new JButton(TO_CSV);
		toCsvBtn.addActionListener(new ToggleResultFormatListener(toCsvBtn, ep));
		JButton btn = new JButton("Copy to clipboard");
		btn.addActionListener(new CopyEditorTextListener(ep));
		toolbar.add(btn);
		toolbar.add(toCsvBtn);

		panel.add(toolbar, BorderLayout.SOUTH);
		dlg.getContentPane().add(panel);
		dlg.setSize(600, 400);
		SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
		dlg.setVisible(true);
	}
	
	public static ExpandableTree getTree() {
		return _tree;
	}
	public static void setTree(ExpandableTree tree)
	{
		_tree=tree;
	}
	/**
	 * Searches the tree for the name before the first dot in column 0, uppercased, so "sysDescr.0"
	 * becomes "SYSDESCR". With no dot, or a dot at index 0, the whole text is used.
	 */
	static void findInTree(int row) {
		String name = _resultModel.getValueAt(row, 0).toString();
		int j = name.indexOf(".");
		if (j > 0) {
			name = name.substring(0, j);
		}
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getTree().getModel().getRoot();
		// The dialog is built only to run findNode and is not made visible here.
		FindDialog fd=new FindDialog((Frame)null, false, root);
		fd.findNode(name.toUpperCase(), false);
	}

}
