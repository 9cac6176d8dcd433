/*
 * Builds the main MIB browser window and keeps its shared widgets in static fields: the MIB tree,
 * the result table and its model, the result scroll pane, the tabbed pane and the save and load
 * buttons. The window has to be built through initWindow, which calls createMainContent, before
 * any other method here is used, since those fields stay null until then. goAction is the central
 * dispatcher: it checks for a running device comparison or SNMP action, then resolves the agent
 * from the address combo and the OID from the OID combo. It then opens a table view, port view or
 * graph tab, or starts an SnmpActionRunner that fills the result table.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.core.HexBytes;
import com.fenbetix.snmp.core.OidLookup;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpEngine;
import com.fenbetix.snmp.UsmUser;
import com.fenbetix.ui.ButtonBar;
import com.fenbetix.ui.ComponentUtils;
import com.fenbetix.ui.DockPane;
import com.fenbetix.ui.ResultTable;
import com.valnedor.StatusBar;
import com.valnedor.StatusFrame;
import com.fenbetix.ui.ToolBar;
import com.fenbetix.ui.ToolButton;
import com.fenbetix.util.AddressCombo;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;
import com.jgoodies.uif_lite.component.Factory;
import com.jgoodies.uif_lite.panel.SimpleInternalFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.ArrayList;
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
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public  class MibBrowserPanel
{
	/**
	 * Set once by the static initializer; true when JList has getLayoutOrientation.
	 */
	private static boolean jdk14Available;
	private static ExpandableTree mibTree;
	
	/**
	 * Components whose enabled state setTableView toggles as a group and getTableViewStatus reads
	 * back.
	 */
	private static List tableViewItems = new ArrayList();
	/**
	 * The most recent runner started by goAction, and the one the stop methods act on; stays null
	 * until the first SNMP action.
	 */
	private static SnmpActionRunner snmpAction;
	private static ResultTable resultTable;
	private static ResultTableModel resultTableModel;
	private static JScrollPane resultScrollPane;
	
	private static ResultTabbedPane mainTabbedPane;
	private static ToolButton saveButton;
	private static ToolButton loadButton;
	
	static
	{
		try
		{
			// Reaching the next line means the lookup succeeded, because getMethod throws
			// NoSuchMethodException rather than returning null.
			Method method = JList.class.getMethod("getLayoutOrientation", null);
			jdk14Available = (method != null);
		}
		catch (NoSuchMethodException nm)
		{
			jdk14Available = false;
		}
	}
	
	private MibBrowserPanel()
	{
	}
	
	/**
	 * Check jdk1.4 availability
	 */
	public static boolean isJDK14()
	{
		return jdk14Available;
	}
	
	public static List getListTableViewItem()
	{
		return tableViewItems;
	}
	
	/**
	 * Init main window
	 */
	static void initWindow(Window frame) throws Exception
	{
	    // The window is either a Frame, which must also be a JFrame and a StatusFrame for the
	    // casts below, or else a JDialog; any other Window type fails on a cast.
	    boolean isFrame = (frame instanceof Frame);
	    if(isFrame)
	    {
	        ((Frame)frame).setTitle(MibBrowserUtil.getString("fenbeTix MIB Browser"));
	        ((Frame)frame).setIconImage(MainFrame.getAppImage());
	    } else
	    {
	        ((JDialog)frame).setTitle(MibBrowserUtil.getString("MIB Browser"));
	    }
		Logger2.info("Jversion:"+System.getProperty("java.version")
		  +"; OS:"+System.getProperty("os.name")
		  +'-'+System.getProperty("os.version"));
		Logger2.info("start creating frame");
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());
		if(isFrame)
		{
            ((JFrame)frame).setContentPane(contentPane);
            StatusBar statusBar = new StatusBar(new JComponent[] {StatusBar.INDICATOR_STATUS}, true);
            ((StatusFrame)frame).addStatusBar(statusBar);
		} else
		{
	        ((JDialog)frame).setContentPane(contentPane);
		}
        
		Logger2.info("To create main window");
		// createMainContent fills the static table and model fields, so it has to run before
		// createMenus below, which is handed those fields.
		contentPane.add(createMainContent(), "Center");
		if(MainFrame.isKeepMenuBar())
        {
            JMenuBar menuBar = ResultMenuState.createMenus(resultTable, resultTableModel);
            if(isFrame)
                ((StatusFrame)frame).setJMenuBar(menuBar);
            else
                ((JDialog)frame).setJMenuBar(menuBar);
            menuBar.setBorder(ComponentUtils.createOneSidedBorder(new int[] {
                3
            }, 1));
        }
		ToolBar toolBar = ViewType.createComboBar();
		toolBar.setFloatable(false);
		// Taking the background from a fresh JButton makes the toolbar match the look-and-feel
		// button color.
		toolBar.setBackground((new JButton()).getBackground());
		toolBar.putClientProperty("jgoodies.headerStyle", Boolean.TRUE);
		contentPane.add(toolBar, "North");
		// The shared south panel is attached only in dialog mode.
		if(!isFrame && MainFrame._southPanel != null)
		    contentPane.add(MainFrame._southPanel, "South");
		Logger2.info("frame created");
	}
	
	/**
	 * Create ExpandableTree for browsing
	 *
	 * @return the panel containing the mib tree
	 */
	public static JPanel createMibTreePane() throws Exception
	{
		SimpleInternalFrame frame = 
			new SimpleInternalFrame(MibBrowserUtil.getString("SNMP MIBs"));
		frame.setPreferredSize(new Dimension(300, 100));
		
		PropertyPanel propertyTable = new PropertyPanel(MainFrame.getFrame());
		JScrollPane scroller = propertyTable.buildPanel();
		
		Logger2.info("To create MIB tree");
		
		// Assigns the static mibTree that the selection-based methods read; the property panel is
		// passed in so the tree can show node properties below itself.
		mibTree = MibTreeFactory.create(propertyTable, 
										new MibRootTreeNode(
										MibBrowserUtil.getString("MIB Tree")), 
										new MibLoadListener());
	    
		// Tree on top, property panel below, with the tree getting 0.8 of the split.
		frame.add(
			Factory.createStrippedSplitPane(JSplitPane.VERTICAL_SPLIT,
			new JScrollPane(mibTree),
			scroller, 0.8f));
		return frame;
	}
	

	
	/**
	 * Enable Table view status
	 */
	public static void setTableView(boolean isEnabled)
	{
		// Applies to every registered component; components that are not JComponents fail on the
		// cast.
		for (int i = 0; i < getListTableViewItem().size(); i++)
		{
			((JComponent)getListTableViewItem().get(i)).setEnabled(isEnabled);
		}
	}
	
	/**
	 * Get table view status. 
	 *
	 * @return true if table view is enabled
	 */
	public static boolean getTableViewStatus()
	{
		// Returns true only when every registered component is enabled, and also when none are
		// registered.
		for (int i = 0, count = getListTableViewItem().size(); i < count; i++)
		{
			JComponent menuItem = (JComponent)getListTableViewItem().get(i);
			boolean flag = menuItem.isEnabled();
			if (!flag)
				return false;
		}
		
		return true;
	}
	
	/**
	 * Update selected ExpandableTree Columns' name
	 */
	public static void updateMibTableColumnNames()
	{
		// Column names are cleared first so the result holds only the current selection, even when
		// nothing is selected and the method returns early.
		ColumnNameHelper.cleanColumnNames();
		
		TreePath[] paths = mibTree.getSelectionPaths();
		
		if (paths == null)
			return;
		
		for (int i = 0, count = paths.length; i < count; i++)
		{
			Object obj = paths[i].getLastPathComponent();
			
			// Stops at the first selected path whose last node is not a MibTreeNodeItem, so column
			// names gathered from earlier paths are kept and later paths are skipped.
			if (!(obj instanceof MibTreeNodeItem))
				return;
			
			ColumnNameHelper.updateColumnNames(((MibTreeNodeItem)obj).getMibTreeNode());
		}
	}
	
	/**
	 * Issue SNMP operation
	 *
	 * @param type the operation to perform
	 */
	public static void goAction(String type)
	{
	    // A running device comparison blocks every operation type and shows a warning naming the
	    // comparison.
	    if(DeviceCompareThread.isComparing()) 
	    {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString(new StringBuilder("Operation cannot be performed at this moment, ( comparing device: ").append(DeviceCompareThread.getCompareOperation()).append(" ).").toString()), "Error", JOptionPane.WARNING_MESSAGE);
	        return;
	    }
	    if(SnmpActionRunner._isSnmpAction)
	    {
	        // a running get or getnext is silently left alone
	        if(SnmpActionRunner._actionOperation.equals("get") || SnmpActionRunner._actionOperation.equals("getnext"))
	            return;
	        JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Operation cannot be performed at this moment, ( SNMP Action " + SnmpActionRunner._actionOperation + " )."), "Error", JOptionPane.WARNING_MESSAGE);
	        return;
	    }
	    // The table is reset before the type is dispatched, so every branch below starts with the
	    // normal column count and no per-row colors.
	    resultTableModel.changeColumnCount(false);
	    resultTable.removeRowForegroundColor();
		// Resolved before the type checks; getAgentProp may itself show an error dialog and return
		// null, so a bad address is reported even for the port view branch, which does not use it.
		AgentProperties agent = getAgentProp(ViewType.getAddressCombo());
		String oidx = getOid(ViewType.getOIDCombo());
		if(type.equals("Table View"))
		{
		    addTableViewTab(agent, oidx);
		    return;
		}
		if(type.equals(ViewType.PORTVIEW))
        {
			ResultMenuState.doPortView();
			return;
        }
		if(type.equals(ViewType.SWITCHPORT))
        {
			switchPortViewOperation(agent);
			return;
        }
		if(type.equals(ViewType.GRAPH))
        {
			doGraphView(agent, getOidObject(), true);
			return;
        }
		// Any type not handled above is passed straight to SnmpActionRunner as the operation name;
		// with no valid agent nothing happens.
		if(agent != null)
		{
		    snmpAction = new SnmpActionRunner(MainFrame.getFrame(), type, MainFrame.getConfig(), agent, oidx, getOidObject());
		    snmpAction.setTable(resultTable);
		    snmpAction.setModel(resultTableModel);
		    snmpAction.start();
		}
	}
	
	private static void addTableViewTab(AgentProperties agent, String oid)
	{
		// Column names come from the current tree selection and are refreshed before the factory
		// reads them through ColumnNameHelper.
		updateMibTableColumnNames();
		
		if (agent == null || oid == null)
			return;
		
		TableViewFactory fac = new TableViewFactory(MainFrame.getConfig(), agent);
		ResultTabbedPane tab = getMainTabbedPane();
		TableViewPanel tableView = (TableViewPanel)fac.createTableView(
				oid, ColumnNameHelper.getColumnNames(), MainFrame.getFrame());
		// The close listener comes from the panel itself, so the panel can handle its own closing
		// when the tab is closed.
		tab.addTab(tableView.getTitle(), tableView, 
				tableView.getCloseListener());
		tab.setSelectedComponent(tableView);
	}
	
	/**
	 * Switch Port View operation
	 */
	public static void switchPortViewOperation(AgentProperties agent)
	{
		if (agent == null)
			return;
		
		try
		{
			ResultTabbedPane tab = getMainTabbedPane();
			JComponent portPanel = new PortViewPanel(agent);
			// The tab title is the agent address joined to the switch port view name with a dash.
			tab.addTab(agent.getIpAddress()+"-"+ViewType.SWITCHPORT, portPanel, 
					((PortViewPanel)portPanel).getCloseListener());
			tab.setSelectedComponent(portPanel);
		}
		catch (Exception ee)
		{
			// Any failure while building the port panel is reported as too little data for the
			// mapper, and no tab is added.
			ee.printStackTrace();
			JOptionPane.showMessageDialog(MainFrame.getFrame(), 
					MibBrowserUtil.getString("Not enough data to create switch port mapper"));
		}
	}
	
	/**
	 * Create graph view
	 */
	public static void doGraphView(AgentProperties agent, List oids, boolean isSaveGraphOID)
	{
	    GraphDialogOpener graphOpener = new GraphDialogOpener();
		graphOpener.openSelectDialog(agent, oids, isSaveGraphOID);
	}
	
	/**
	 * Clear result table section.
	 */
	public static void clearResultTableSection()
	{	
		if (resultTable == null)
			return;
		
		resultTable.clearSelection();
	}
	
	/**
	 * Get OID object selected in Result Table or MIB tree
	 *
	 * @return list of the selected OIDs or tree nodes
	 */
	public static List getOidObject()
	{
		// Chooses the OID source by context. A bookmark gives the combo text, a non-result-table
		// context gives the selected tree nodes themselves (not strings), and the result table
		// gives column 0 of the selected rows, or the combo text when no row is selected.
		List oids = new ArrayList();
		
		String oidStr = getOid(ViewType.getOIDCombo());
		
		if (ResultMenuState.isBookmark())
		{
			oids.add(oidStr);
			return oids;
		}
	    
	    if (!ResultMenuState.isResultTableMenu())
		{
			// The tree branch is taken only when a selection exists; otherwise it falls back to
			// the combo text.
			if (mibTree != null 
			    && mibTree.getSelectionPath() != null 
			    && mibTree.getSelectionPath().getLastPathComponent() != null)
			{
				TreePath[] paths = mibTree.getSelectionPaths();
				for (int i = 0, count = paths.length; i < count; i++)
					oids.add(paths[i].getLastPathComponent());
				return oids;
			}
			
			if (oidStr == null || oidStr.length() <= 0)
				return oids;
			
			oids.add(oidStr);
			return oids;
		}
		
		// result table
		int[] rows = resultTable.getSelectedRows();
		
		if (rows.length >= 1)
		{
			for (int i = 0, count = rows.length; i < count; i++)
				oids.add(resultTableModel.getValueAt(rows[i], 0));
			return oids;
		}
		else
		{
			oids.add(oidStr);
			return oids;
		}
		
	}
	
	/**
	 * Get input OID value from OID combo
	 *
	 * @return String
	 */
	public static String getOid(JComboBox oidCombo)
	{
		// Reads the editor text, not the selected item, so typed but uncommitted input is used.
		String oidStr = ((JTextField)oidCombo.getEditor().getEditorComponent()).getText();
		
		// Blank or whitespace-only input gives the default ".1.3"; non-blank text is returned
		// untrimmed.
		if (oidStr == null || oidStr.trim().length() == 0)
			oidStr = ".1.3";
		
		return oidStr;
	}
	
	/**
	 * Get input or selected Agent property from address combo
	 *
	 * @return AgentProperties
	 */
	public static AgentProperties getAgentProp(AddressCombo addressCombo)
	{
		Object sAgentProp = addressCombo.getSelectedItem();
		if (sAgentProp == null)
		{
		    JOptionPane.showMessageDialog(MainFrame.getFrame(), "Address of agent cannot be empty.", "Error", JOptionPane.ERROR_MESSAGE);
		    return null;
		}
		String sAgentAddrPort = ((JTextField)addressCombo.getEditor().getEditorComponent()).getText();
		
		AgentProperties agentProp = null;
		// An AgentProperties entry is reused only when the editor text still equals its string
		// form; if the user edited the text, a new entry is built from the text.
		if (!(sAgentProp instanceof String) && sAgentAddrPort.equals(sAgentProp.toString()))
		{
		    agentProp = (AgentProperties)addressCombo.getSelectedItem();
		}
		else
		{
			AgentProperties temp;
			try
			{
				// A selected String that matches the text builds from that String; otherwise the
				// typed text is used. The constructor signals a non-numeric port with
				// NumberFormatException.
				if (sAgentAddrPort.equals(sAgentProp.toString()))
					temp = new AgentProperties(sAgentProp.toString());
				else
					temp = new AgentProperties(sAgentAddrPort);
			}
			catch (NumberFormatException ne)
			{
				JOptionPane.showMessageDialog(MainFrame.getFrame(), 
					MibBrowserUtil.getString("Invalid value.\nPort must be a number."), 
					"Error", JOptionPane.ERROR_MESSAGE);
				return null;
			}
			// Defaults are merged in before the entry is added to the combo, and the combo is
			// saved to the configuration at once, so each newly typed address persists.
			AgentProperties defaultedProp = AgentDefaults.getInstance().
					fillAgentPropWithDefault(temp);
			agentProp = MibBrowserUtil.addToAddressCombo(ViewType.getAddressCombo(), defaultedProp);
			addressCombo.setSelectedItem(agentProp);
			MainFrame.getConfig().save(addressCombo);
		}
		
		// Checked on both paths, so a reused entry with a blank address is also rejected and focus
		// goes back to the combo.
		if (agentProp.getIpAddress() == null || agentProp.getIpAddress().trim().length() < 1)
		{
			JOptionPane.showMessageDialog(MainFrame.getFrame(), 
				MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."));
			addressCombo.requestFocus();
			return null;
		}
		return agentProp;
	}
	
	/**
	 * This method sets engine ID of session to AgentProp and store AgentProp
	 * as an user agent device.
	 *
	 * @param session
	 */
	public static void setEngineAndUsmUser(SnmpSession session, AgentProperties agentProp)
	{
		// Runs only once per agent: an agent that already has an engine ID is left untouched and
		// is not stored again.
		String engineIDStr = agentProp.getEngineID();
		if (engineIDStr != null && engineIDStr.length() != 0)
			return;
		
		// Only SNMPv3 sessions carry an engine and USM user, so earlier versions store nothing.
		if (session == null 
			|| session.getVersion() != 3)
			return;
		SnmpEngine engine = session.getSnmpV3Engine();
		if (engine != null)
			agentProp.setEngineID(byte2String(engine.getEngineID()));
		
		UsmUser user = session.getSnmpV3User();
		
		// Without a USM user the agent is stored with just the engine ID, and no keys.
		if (user == null)
		{
			MainFrame.getConfig().addAgent(agentProp);
			return;
		}
		
		byte[] authKey = user.getAuthKey();
		byte[] privKey = user.getPrivKey();
		agentProp.setAuthKey(byte2String(authKey));
		agentProp.setPrivKey(byte2String(privKey));
		MainFrame.getConfig().addAgent(agentProp);
	}
	
	/**
	 * Returns null for null input. Otherwise every "0x" in the HexBytes hex text is removed and a
	 * single "0x " prefix is added, so each stored key and engine ID has one uniform leading
	 * marker.
	 */
	public static String byte2String(byte[] bytes)
	{
		if (bytes == null)
			return null;
		
		HexBytes hexBytes = new HexBytes(bytes);
		
		String str = hexBytes.toHexString();
		
		str = StringUtil.replaceString(str, "0x", "");
		
		return "0x "+str;
	}
	
	public static ResultTabbedPane getMainTabbedPane()
	{
		return mainTabbedPane;
	}
	
	/**
	 * Get the result pane cursor
	 *
	 * @return the cursor of the result pane
	 */
	public static Cursor getResultPaneCursor()
	{
		// Throws NullPointerException if called before createResultPane has built the scroll pane.
		return resultScrollPane.getCursor(); 
	}
	
	/**
	 * Set the result pane cursor
	 */
	public static void setResultPaneCursor(Cursor cursor)
	{
		resultScrollPane.setCursor(cursor); 
	}
	
	private static JComponent createResultPane() 
	{
		// Create the table
		resultTableModel = new ResultTableModel();
		ResultTable table = new ResultTable(resultTableModel);

		TableColumnModel columnModel = table.getColumnModel();
		// Column 0 holds the OID, which getOidObject and buildRawDataText read. Column 2 is held
		// to 65 to 80 pixels, so the model must have at least three columns.
		columnModel.getColumn(0).setMinWidth(100);
		columnModel.getColumn(2).setMaxWidth(80);
		columnModel.getColumn(2).setPreferredWidth(65);
		columnModel.getColumn(2).setMinWidth(65);
		// Stored only after the column setup, and still before the listeners and toolbar are
		// created, so code they reach can use the static field.
		resultTable = table;
		table.addMouseMotionListener(new TableMouseListener(null));
		table.addMouseListener(new TableMouseListener(null));
		
		// Use alternating colored rows with sorting disabled
		table.setSortingEnabled(false);
		
		table.setAlternate(Color.white, new Color(233, 233, 233), true);

		// Install listener on selection changes
		ResultSelectionListener selectionListener = 
			new ResultSelectionListener(table, resultTableModel);
		table.getSelectionModel().addListSelectionListener(selectionListener);

		
		
		// Create the toolbar
		ButtonBar toolBar = new ButtonBar();
		toolBar.setBorder(ComponentUtils.createOneSidedBorder(new int[] { 1, 3}, 0));
		
		ToolButton stopBtn = new ToolButton(MibBrowserUtil.getImage("stoptrapd.gif")); //$NON-NLS-1$
		stopBtn.addActionListener(new StopCompareActionListener());
		stopBtn.setToolTipText(MibBrowserUtil.getString("Stop operation")); //$NON-NLS-1$
		toolBar.add(stopBtn);
		
		ToolButton clearBtn = new ToolButton(MibBrowserUtil.getImage("cleartable.gif"));
		clearBtn.addActionListener(new ClearTableActionListener());
		clearBtn.setToolTipText(MibBrowserUtil.getString("Clear Table"));
		toolBar.add(clearBtn);
		
		ToolButton rawBtn = new ToolButton(MibBrowserUtil.getImage("rawdata.gif"));
		rawBtn.addActionListener(new ErrorHandlingActionListener());
		rawBtn.setToolTipText(MibBrowserUtil.getString("Raw Data"));
		toolBar.add(rawBtn);
		
		ToolButton findBtn = new ToolButton(MibBrowserUtil.getImage("findmenu.gif"));
		findBtn.addActionListener(new FindResultTableAction());
		findBtn.setToolTipText(MibBrowserUtil.getString("Find in Result Table"));
		toolBar.add(findBtn);
		
		JSeparator sep = new JSeparator();
		sep.setOrientation(JSeparator.HORIZONTAL);
		sep.setMaximumSize(new Dimension(60, 2));
		toolBar.add(sep);
		
		// Saved in static fields too, so other classes can reach them through getSaveButton and
		// getLoadButton.
		ToolButton saveBtn = saveButton = new ToolButton(MibBrowserUtil.getImage("saveas.gif"));
		saveBtn.addActionListener(new SaveResultActionListener());
		saveBtn.setToolTipText(MibBrowserUtil.getString("Save Result Table"));
		toolBar.add(saveBtn);
		
		ToolButton loadBtn = loadButton = new ToolButton(MibBrowserUtil.getImage("open.gif"));
		loadBtn.addActionListener(new LoadResultActionListener());
		loadBtn.setToolTipText(MibBrowserUtil.getString("Load XML File to Result Table"));
		toolBar.add(loadBtn);
		
		resultTableModel.addTableModelListener(new ResultModelListener());
		
		JPanel panel = new JPanel();
		JPanel top = new JPanel(new BorderLayout());
		panel.setLayout(new BorderLayout());
		
		resultScrollPane = new JScrollPane(table);
		top.add(resultScrollPane, "Center");
		top.add(toolBar, "East");
		
		// Tab result table 
		mainTabbedPane = new ResultTabbedPane();
		// The result table is always the first tab; table view, port view and other views are
		// added after it by their own methods.
		mainTabbedPane.addTab(MibBrowserUtil.getString("Result Table"), top);
		
		panel.add(mainTabbedPane, "Center");
		
		return panel;
	}
	
	/**
	 * Create main content pane
	 */
	private static JComponent createMainContent()	
	{
		// The outer pane holds only the left pane. In the left pane the tree and the result area
		// are weighted 1 and 2, so the result area gets about two thirds of the height.
		DockPane mainSplitPane = new DockPane(false);
		try 
		{
			DockPane leftSplitPane = new DockPane(true);
			
			leftSplitPane.addPane(createMibTreePane(), 1);
			leftSplitPane.addPane(createResultPane(), 2.0f);
			
			leftSplitPane.setFlat();
			
			mainSplitPane.addPane(leftSplitPane, 3.0f);
			
			mainSplitPane.setFlat();
			
		}
		catch (Exception ee)
		{
			// On failure the error is logged and null is returned, which initWindow then adds as
			// the center component.
			Logger2.error(ee);
			return null;
		}
		
		return mainSplitPane;
	}
	
	/**
	 * Stop all the SNMP action
	 */
	public static void stopOperation()
	{
		// Both stop methods call stopAction on the last runner started by goAction, and do nothing
		// before any runner exists.
		if (snmpAction == null)
			return;
		
		snmpAction.stopAction();
	}
	/**
	 * Stop current SNMP action
	 */
	public static void stopResultTableOperation()
	{
		if (snmpAction == null)
			return;
		
		snmpAction.stopAction();
	}
	
	/**
	 * Check Toolbar visible status. 
	 *
	 * @return boolean
	 */
	public static boolean isToolbarVisible()
	{		
		JComboBox oidCombo = ViewType.getOIDCombo();
		if (oidCombo == null)
			return false;
		
		// Returns false, not an exception, when the OID combo does not exist yet.
		return oidCombo.isVisible();
	}
	
	/**
	 * Show the find result table dialog. 
	 */
	public static void findResultTable()
	{
		FindDialog findDialog = new FindDialog(resultTable, resultTableModel);
		
		ComponentUtils.centerOnFrame(MainFrame.getFrame(), findDialog);
		
		// Show dialog
		findDialog.setVisible(true);
	}

	/**
	 * Synchronized so that concurrent callers cannot interleave the insert and trim steps on the
	 * combo.
	 */
	public static synchronized void updateOIDCombo(OidEntry entry)
	{
		int count = ViewType.getOIDCombo().getItemCount();
		String str = entry.value.toString();
		
		// When the currently selected entry has an equal value, the combo and status bar stay
		// unchanged; duplicates elsewhere in the list are not checked.
		if (count > 0)
		{
			Object obj = ViewType.getOIDCombo().getSelectedItem();
			
			if (obj instanceof OidEntry)
			{
				if (((OidEntry)obj).value.equals(entry.value))
					return;
			}
		}
			
		ViewType.getOIDCombo().insertItemAt(entry, 0);
		ViewType.getOIDCombo().setSelectedIndex(0);
		
		// With 10 items already present the insert makes 11, and removing index count, the last
		// one, keeps the history at 10 entries.
		if(count > 9)
		{
			ViewType.getOIDCombo().removeItemAt(count);
		}
		
		// The status bar shows the translated form of the OID, falling back to the raw string when
		// translation returns null.
		String temp = OidLookup.translateOID(str, true);
		temp = temp == null ? str : temp;
		
		MainFrame.setStatusMessage(temp);
	}

	/**
	 * Build raw data string from result table
	 */
	private static String buildRawDataText() 
	{
		int rows = resultTableModel.getRowCount();
		StringBuffer strBuff = new StringBuffer();
		
        // Compare tables label columns 1 and 2 with their column headers; normal tables use the
        // fixed labels Value and Type.
        if(!ResultTableModel._isCompareTable)
		{
			for (int i = 0; i < rows; i++) 
			{
				String oid = 
					OidLookup.lookupOID(resultTableModel.getValueAt(i, 0).toString()).toString();
				strBuff.append("OID: ").append(oid).append("\n");
				
				String value = resultTableModel.getValueAt(i, 1).toString();
				strBuff.append("Value: ").append(value).append("\n");
				
				String type = resultTableModel.getValueAt(i, 2).toString();
				strBuff.append("Type: ").append(type).append("\n\n");
			}
		}
		else
		{
			for (int i = 0; i < rows; i++) 
			{
				String oid = 
					OidLookup.lookupOID(resultTableModel.getValueAt(i, 0).toString()).toString();
				strBuff.append("OID: ").append(oid).append("\n");
			
				String value = resultTableModel.getValueAt(i, 1).toString();
				strBuff.append(resultTableModel.getColumnName(1)).append(": ").append(value).append("\n");
				
				String type = resultTableModel.getValueAt(i, 2).toString();
				strBuff.append(resultTableModel.getColumnName(2)).append(": ").append(type).append("\n\n");
			}
		}
		
		return strBuff.toString();
	}
	
	/**
	 * Show raw data dialog
	 */
	private static void showRawDataDialog() 
	{
        javax.swing.JDialog dialog = null;
        
        // Modality follows MainFrame.isDialog(), so whether the dialog blocks input to the main
        // window depends on the application mode.
        dialog = new JDialog(MainFrame.getFrame(), MainFrame.isDialog());
		dialog.setTitle("Raw Data");
		JEditorPane jetextPane = new JEditorPane();
        jetextPane.setText(buildRawDataText());
        // Moves the caret back to the start so the view opens at the top rather than at the end of
        // the inserted text.
        jetextPane.setCaretPosition(0);				
		dialog.getContentPane().add(new JScrollPane(jetextPane));
		dialog.setSize(600, 400);

		ComponentUtils.centerOnFrame(MainFrame.getFrame(), dialog);
		dialog.setVisible(true);
	}
	
	public static ExpandableTree getTree()
	{
		return mibTree;
	}
	
	public static void setTree(ExpandableTree tree)
	{
		mibTree = tree;
	}
	
	/**
	 * Select the tree node for the specified row
	 * @param row the row index
	 */ 
	private static void selectTreeNodeForRow(int row)
	{
		String oid = resultTableModel.getValueAt(row, 0).toString();
		//the oid of an instance of a scalar object, e.g. sysName.0, accurately 
		//choose the sysName object in the tree for comparison.
		int indexOfDot = oid.indexOf(".");
		
		if(indexOfDot > 0){ // it contains a dot '.' in the oid string
			oid = oid.substring(0, indexOfDot);
		}
		DefaultMutableTreeNode root = 
			(DefaultMutableTreeNode)getTree().getModel().getRoot();
		
		// The find dialog is created with no owner only to search the tree from its root; it is
		// never shown.
		FindDialog fdb = new FindDialog((Frame)null, false, root);
		fdb.findNode(oid.toUpperCase(), false); 
	}
	
	static ResultTableModel getResultTableModel()
	{
		return resultTableModel;
	}
	
	static ResultTable getResultTable()
	{
		return resultTable;
	}
	
	static void showRawData()
	{
		showRawDataDialog();
	}
	
	static ToolButton getSaveButton()
	{
		return saveButton;
	}
	
	static ToolButton getLoadButton()
	{
		return loadButton;
	}
	
	static void selectTreeNode(int row)
	{
		selectTreeNodeForRow(row);
	}
}
