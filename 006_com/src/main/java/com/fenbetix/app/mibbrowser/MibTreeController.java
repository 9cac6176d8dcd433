/*
 * Builds the MIB browser's main window and keeps the shared static state that every other method
 * here reads: the MIB tree, the result table and its model, the tabbed pane and the running SNMP
 * thread. initWindow must run first, because it calls createMainPanel, which is where those fields
 * are assigned. After that, goAction reads the agent address and OID from the OperationBar combo
 * boxes. It then sends the request to a table view, port view, switch port view, graph dialog or a
 * new SnmpActionThread. Helpers turn the tree selection, result rows and typed text into OID lists
 * and SnmpTarget objects.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.VerticalToolBar;
import com.valnedor.ForegroundColorTable;
import com.valnedor.SwingUtils;
import com.valnedor.ToolbarButton;
import com.valnedor.MultiSplitPane;
import com.valnedor.StatusBar;
import com.valnedor.StatusFrame;
import com.valnedor.DecoratedToolBar;
import com.fenbetix.core.snmp.AsciiEncoder;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpEngine;
import com.fenbetix.snmp.UsmUser;
import com.fenbetix.util.AddressComboBox;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.SnmpTarget;
import com.fenbetix.util.StringUtil;
import com.jgoodies.uif_lite.component.Factory;
import com.jgoodies.uif_lite.panel.SimpleInternalFrame;

import java.awt.BorderLayout;
import java.awt.Component;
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
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.tree.TreePath;

/**
 * A holder of static methods and fields only; the private constructor keeps anyone from making an
 * instance.
 */
public class MibTreeController {
	/**
	 * Set once by the static initializer below and read through isJDK14.
	 */
	private static boolean jdk14 = false;

	private static ExpandableTree tree;

	/**
	 * setTableView and getTableViewStatus cast each entry to JComponent, so only Swing components
	 * should be added to this list.
	 */
	private static List listTableViewItems = new ArrayList(); // items to be
																// enabled/disabled
																// when
																// Table View
																// opened/closed

	private static SnmpActionThread operationThread;

	/**
	 * Assigned in createResultPanel; it holds the tabbed pane as its single child.
	 */
	private static JPanel resultPanel;
	/**
	 * Built over resultModel in createResultPanel and handed to BrowserMenuManager,
	 * SnmpActionThread and the find dialog.
	 */
	private static ForegroundColorTable resultTable;

	/**
	 * Its columns 0, 1 and 2 are read as OID, value and type by buildResultText and getOidObject.
	 */
	private static ScanResultsModel resultModel;

	private static JScrollPane resultScrollPane;

	/**
	 * Holds the fixed "Result Table" tab and the closable table view and switch port tabs that
	 * goAction adds.
	 */
	private static ClosableTabbedPane mainTabbedPane;

	/**
	 * Assigned in createResultPanel and exposed through getSaveButton.
	 */
	private static ToolbarButton saveButton;

	/**
	 * Assigned in createResultPanel through the qualified name, because a local variable there has
	 * the same name.
	 */
	private static ToolbarButton loadButton;

	private MibTreeController() {
	}

	static {
		// Class.getMethod throws NoSuchMethodException when the method is absent and does not
		// return null, so jdk14 ends up true exactly when JList has getLayoutOrientation. The
		// JList class is looked up once and cached in jListClass.
		try {
			Method getLayoutOrientation = (MibTreeController.jListClass == null ? (jListClass = loadClass("javax.swing.JList"))
					: MibTreeController.jListClass).getMethod("getLayoutOrientation", null);
			jdk14 = (getLayoutOrientation != null);
		} catch (NoSuchMethodException e) {
			jdk14 = false;
		}
	}

	public static boolean isJDK14() {
		return jdk14;
	}

	public static List getListTableViewItem() {
		return listTableViewItems;
	}

	/**
	 * The window must be either a JDialog or a StatusFrame (a JFrame), because of the casts below.
	 * Only a frame gets a title with the product name, the app icon and a status bar.
	 */
	static void initWindow(Window window) throws Exception {

		boolean isFrame = window instanceof Frame;
		if (!isFrame)
			((JDialog) window).setTitle(MibBrowserUtil
					.getString("MIB Browser"));
		else {
			((Frame) window)
					.setTitle(MibBrowserUtil
							.getString("fenbeTix MIB Browser"));
			((Frame) window).setIconImage(MainFrame.getAppImage());
		}
		Logger2.info("start creating frame");
		JPanel pane = new JPanel();

		pane.setLayout(new BorderLayout());
		if (!isFrame)
			((JDialog) window).setContentPane(pane);
		else {
			((JFrame) window).setContentPane(pane);

			// only a frame gets the status bar
			JComponent[] indicators = new JComponent[] {
					StatusBar.INDICATOR_STATUS,
					StatusBar.SEPARATOR ,
					StatusBar.INDICATOR_TIME,
					StatusBar.SEPARATOR,
					StatusBar.INDICATOR_JVM};
			StatusBar statusBar = new StatusBar(indicators,
					true);
			((StatusFrame) window).addStatusBar(statusBar);
		}

		// The main panel is built before the menus because createMainPanel assigns resultTable and
		// resultModel, and createMenus receives them; before that point they would be null.
		pane.add(createMainPanel(), BorderLayout.CENTER);
		if (MainFrame.isKeepMenuBar()) {
			JMenuBar bar = BrowserMenuManager.createMenus(resultTable,
					resultModel);
			if (!isFrame)
				((JDialog) window).setJMenuBar(bar);
			else
				((StatusFrame) window).setJMenuBar(bar);
			// This runs only when MainFrame keeps the menu bar; otherwise the window has no menu
			// bar at all.
			bar.setBorder(SwingUtils.createOneSidedBorder(new int[] { 3 }, 1));
		}

		DecoratedToolBar comboBar = OperationBar.createComboBar();
		comboBar.setFloatable(false);
		// The toolbar takes the background color of a default JButton so it matches the
		// look-and-feel.
		comboBar.setBackground(new JButton().getBackground());

		comboBar.putClientProperty("jgoodies.headerStyle", Boolean.TRUE);
		pane.add(comboBar, BorderLayout.NORTH);

		// The shared south panel is added only when the browser is shown as a dialog.
		if (!isFrame && MainFrame._southPanel != null)
			pane.add(MainFrame._southPanel, BorderLayout.SOUTH);
		Logger2.info("frame created");
	}

	/**
	 * Assigns the static tree. Its node selection drives the detail panel p, getOidObject and
	 * updateMibTableColumnNames. The tree sits above the detail pane in a vertical split, with a
	 * 0.8 weight passed to the factory.
	 */
	private static JPanel createMibTreePanel() throws Exception {
		SimpleInternalFrame frame = new SimpleInternalFrame(MibBrowserUtil
				.getString("SNMP MIBs"));
		frame.setPreferredSize(new Dimension(300, 100));
		MibDetailPanel p = new MibDetailPanel(MainFrame.getFrame());
		JScrollPane detailScrollPane = p.buildPanel();
		tree = MibTreeFactory.create(p, new TreeRootNode(MibBrowserUtil
				.getString("MIB Tree")), new TreeNodeFactory());
		JSplitPane split = Factory
				.createStrippedSplitPane(JSplitPane.VERTICAL_SPLIT,
						new JScrollPane(tree), detailScrollPane, 0.8f);
		frame.add(split);
		return frame;
	}

	/**
	 * Enables or disables every registered component together.
	 */
	public static void setTableView(boolean open) {
		for (int i = 0; i < getListTableViewItem().size(); i++) {
			((JComponent) getListTableViewItem().get(i)).setEnabled(open);
		}
	}

	/**
	 * Returns false as soon as one registered component is disabled. An empty list gives true.
	 */
	public static boolean getTableViewStatus() {
		for (int i = 0, size = getListTableViewItem().size(); i < size; i++) {
			JComponent c = (JComponent) getListTableViewItem().get(i);
			if (!c.isEnabled())
				return false;
		}
		return true;
	}

	/**
	 * The column names are cleared first. If nothing is selected they stay cleared. The loop stops
	 * at the first node that is not a MibBrowserTreeNode, so columns from nodes before it are
	 * kept.
	 */
	public static void updateMibTableColumnNames() {
		TableViewUpdater.cleanColumnNames();
		TreePath[] paths = tree.getSelectionPaths();
		if (paths == null) {
			return;
		}
		int size = paths.length;
		for (int i = 0; i < size; i++) {
			Object obj = paths[i].getLastPathComponent();
			if (!(obj instanceof MibBrowserTreeNode)) {
				return;
			}
			MibBrowserTreeNode node = (MibBrowserTreeNode) obj;
			TableViewUpdater.updateColumnNames(node.getMibTreeNode());
		}
	}

	/**
	 * A device comparison blocks every operation with a warning. A running get or getnext silently
	 * drops the request, and any other running SNMP action shows a warning.
	 */
	public static void goAction(String operation) {
		if (DeviceCompareThread.isComparing()) {
			JOptionPane
					.showMessageDialog(
							MainFrame.getFrame(),
							com.fenbetix.util.MibBrowserUtil
									.getString("Operation cannot be performed at this moment, ( comparing device: "
											+ DeviceCompareThread
													.getCompareOperation()
											+ " ).")
							, "Error", JOptionPane.WARNING_MESSAGE);
			return;
		} else if (SnmpActionThread._isSnmpAction) {
			// a running get or getnext silently ignores the new request
			if (SnmpActionThread._actionOperation.equals("get")
					|| SnmpActionThread._actionOperation.equals("getnext")) {
				return;
			}
			JOptionPane.showMessageDialog(MainFrame.getFrame(),com.fenbetix.util.MibBrowserUtil.getString("Operation cannot be performed "+
					"at this moment, ( SNMP Action "
					+ SnmpActionThread._actionOperation + " )." ),
					"Error",
					JOptionPane.WARNING_MESSAGE);

			return;
		}

		// Column count and row colors are reset for every operation that passes the guards,
		// including the ones that open other views.
		resultModel.changeColumnCount(false);
		resultTable.removeRowForegroundColor();
		// This can show an error dialog and return null. The table view and switch port paths then
		// stop, while port view and graph view still go on.
		SnmpTarget agentProp = getAgentProp(OperationBar.getAddressCombo());

		String oid = getOid(OperationBar.getOIDCombo());

		if (operation.equals("Table View")) {

			openTableView(agentProp, oid);
			return;
		} else if (operation.equals(OperationBar.PORTVIEW)) {
			
			BrowserMenuManager.doPortView();
			return;
		}

		else if (operation.equals(OperationBar.SWITCHPORT)) {

			switchPortViewOperation(agentProp);
			return;
		} else if (operation.equals(OperationBar.GRAPH)) {

			doGraphView(agentProp, getOidObject(), true);
			return;
		} else if (agentProp != null) {
			// Each request gets a new thread, and operationThread is replaced, so stopOperation
			// only reaches the most recent one.
			operationThread = new SnmpActionThread(MainFrame.getFrame(),
					operation, MainFrame.getConfig(), agentProp, oid,
					getOidObject());

			operationThread.setTable(resultTable);
			operationThread.setModel(resultModel);
			operationThread.start();
		}
	}

	private static void openTableView(SnmpTarget agentProp, String oid) {
		// Column names are refreshed from the current tree selection before the factory reads them
		// through TableViewUpdater.getColumnNames.
		updateMibTableColumnNames();
		if (agentProp == null || oid == null)
			return;
		SnmpTableViewFactory factory = new SnmpTableViewFactory(MainFrame
				.getConfig(), agentProp);
		ClosableTabbedPane mainTabbedPane = MibTreeController
				.getMainTabbedPane();
		// The factory result is cast to SnmpTablePanel, whose title and close listener become the
		// new tab's.
		SnmpTablePanel panel = (SnmpTablePanel) factory
				.createTableView(
						oid,
						com.fenbetix.app.mibbrowser.TableViewUpdater
								.getColumnNames(), MainFrame.getFrame());
		mainTabbedPane
				.addTab(panel.getTitle(), panel, panel.getCloseListener());
		mainTabbedPane.setSelectedComponent(panel);
	}

	/**
	 * Opens a tab titled "<address>-" plus OperationBar.SWITCHPORT. Any exception while building
	 * it is printed and reported as missing data, and no tab is added.
	 */
	public static void switchPortViewOperation(SnmpTarget agentProp) {
		if (agentProp == null)
			return;
		SwitchPortPanel spanel = null;

		try {
			ClosableTabbedPane mainTabbedPane = MibTreeController
					.getMainTabbedPane();

			spanel = new SwitchPortPanel(agentProp);

			mainTabbedPane.addTab(agentProp.getIpAddress() + "-"
					+ OperationBar.SWITCHPORT, spanel, spanel
					.getCloseListener());
			mainTabbedPane.setSelectedComponent(spanel);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane
					.showMessageDialog(
							MainFrame.getFrame(),
							MibBrowserUtil
									.getString("Not enough data to create switch port view"));
		}
	}

	/**
	 * The chooser dialog lets the user pick what to graph. goAction calls it with noResultState
	 * set to true.
	 */
	public static void doGraphView(SnmpTarget agentProp, List oids,
			boolean noResultState) {
		new GraphPaneManager().openSelectDialog(agentProp, oids,
				noResultState);
	}

	/**
	 * Does nothing if the result table has not been built yet.
	 */
	public static void clearResultTableSection() {
		if (resultTable == null)
			return;
		resultTable.clearSelection();
	}

	/**
	 * The source is chosen by priority. From the bookmark menu it is the OID text alone. From the
	 * result-table menu it is the column 0 value of each selected row, or the OID text if no row
	 * is selected. Otherwise it is the last node of each selected tree path, or the OID text when
	 * the tree has no selection. The list can therefore hold Strings or tree nodes.
	 */
	public static List getOidObject() {
		List list = new ArrayList();
		String oid = getOid(OperationBar.getOIDCombo());
		if (BrowserMenuManager.isBookmark())// called from the bookmark
											// popup menu: use the OID text
		{
			list.add(oid);
			return list;
		}
		if (BrowserMenuManager.isResultTableMenu()) {
			int[] rows = resultTable.getSelectedRows();
			int i = rows.length;
			if (i < 1) {
				list.add(oid);
			} else {
				for (int j = 0; j < i; j++) {
					list.add(resultModel.getValueAt(rows[j], 0));
				}
			}

			return list;
		}

		if (tree == null || tree.getSelectionPath() == null
				|| tree.getSelectionPath().getLastPathComponent() == null) {
			if (oid == null)
				return list;
			if (oid.length() > 0)
				list.add(oid);
			return list;
		} else {
			TreePath[] paths = tree.getSelectionPaths();
			int size = paths.length;
			for (int i = 0; i < size; i++) {
				list.add(paths[i].getLastPathComponent());
			}
		}
		return list;
	}

	/**
	 * Reads the combo editor text, not the selected item, and trims it. For example, "  .1.3.6.1 "
	 * becomes ".1.3.6.1", and blank or null text falls back to ".1.3".
	 */
	public static String getOid(JComboBox oidComboBox) {
		String oid = ((JTextField) (oidComboBox.getEditor()
				.getEditorComponent())).getText(); // user
		// input
		if (oid != null) {
			oid = oid.trim();
			if (oid.length() == 0) {
				oid = ".1.3";
				return oid;
			}
		} else {
			oid = ".1.3";

			return oid;
		}

		return oid;
	}

	/**
	 * A new target is built when the selection is a plain String, or when the typed text differs
	 * from the selected target's toString.
	 */
	public static SnmpTarget getAgentProp(AddressComboBox addressComboBox) {
		Object selected = addressComboBox.getSelectedItem();
		if (selected != null) {
			String agentIP = ((JTextField) (addressComboBox.getEditor()
					.getEditorComponent())).getText();

			SnmpTarget agentProp;
			if ((selected instanceof String) || !agentIP.equals(selected.toString())) {
				try {
					// SnmpTarget parses the text itself. A NumberFormatException is taken to come
					// from a non-numeric port, and the method returns null.
					agentProp = new SnmpTarget(agentIP);
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(MainFrame.getFrame(), com.fenbetix.util.MibBrowserUtil
							.getString("Input Invalid!\nPort should be an Integer."),
							"Error", JOptionPane.ERROR_MESSAGE);
					return null;
				}
				// Defaults are filled from SnmpSettings. The combo then adds the target and
				// returns the instance to use, which is selected and saved through the config.
				agentProp = SnmpSettings.getInstance()
						.fillAgentPropWithDefault(agentProp);
				agentProp = MibBrowserUtil.addToAddressCombo(
						OperationBar.getAddressCombo(), agentProp);
				addressComboBox.setSelectedItem(agentProp);
				MainFrame.getConfig().save(addressComboBox);
			} else {
				agentProp = (SnmpTarget) selected;
			}

			// Both new and reused targets must carry a non-blank address. Otherwise the user is
			// told, focus goes back to the combo and null is returned.
			String IPOrName = agentProp.getIpAddress();
			if (IPOrName == null || IPOrName.trim().length() < 1) {
				JOptionPane.showMessageDialog(MainFrame.getFrame(), com.fenbetix.util.MibBrowserUtil
						.getString("Address is empty. Please input an IP address or host name."));
				addressComboBox.requestFocus();
				return null;
			}
			return agentProp;
		} else {
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					"Address of agent cannot be empty.",
					"Error",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}

	}

	/**
	 * If the agent's engine ID is not set, takes it from the SNMPv3 session,
	 * together with the user's auth and priv keys, and adds the agent to the
	 * config.
	 */
	public static void setEngineAndUsmUser(SnmpSession session,
			SnmpTarget agentProp) {

		// An engine ID that is already set returns at once, so stored engine and key values are
		// never overwritten.
		String eID = agentProp.getEngineID();
		if (eID != null && eID.length() != 0)
			return;
		// Only SNMPv3 sessions carry an engine and USM user, so other versions return without
		// changes.
		if (session == null || session.getVersion() != 3)
			return;
		SnmpEngine v3Engine = session.getSnmpV3Engine();
		if (v3Engine != null) {
			agentProp.setEngineID(byte2String(v3Engine.getEngineID()));
		}
		UsmUser usm = session.getSnmpV3User();
		// Without a USM user, the agent is still added to the config with only the engine ID set.
		// With one, both keys are set before it is added.
		if (usm != null) {
			byte[] authKey = usm.getAuthKey();
			byte[] privKey = usm.getPrivKey();
			agentProp.setAuthKey(byte2String(authKey));
			agentProp.setPrivKey(byte2String(privKey));
		} else {
			MainFrame.getConfig().addAgent(agentProp);
			return;
		}
		MainFrame.getConfig().addAgent(agentProp);
	}

	/**
	 * Null input returns null. Otherwise every "0x" in the hex text from AsciiEncoder is removed
	 * and a single "0x " prefix is put in front.
	 */
	public static String byte2String(byte[] bytes) {
		if (bytes == null)
			return null;
		String str = new AsciiEncoder(bytes).toHexString();
		str = StringUtil.replaceString(str, "0x", "");
		return "0x " + str;
	}

	/**
	 * In the construction shown, the result panel holds only the tabbed pane, at index 0.
	 */
	public static Component getComponentFromResultPane(int index) {
		return resultPanel.getComponent(index);
	}

	public static ClosableTabbedPane getMainTabbedPane() {
		return mainTabbedPane;
	}

	/**
	 * The cursor lives on the scroll pane, so it shows over the whole table area.
	 */
	public static Cursor getResultPaneCursor() {
		return resultScrollPane.getCursor();
	}

	public static void setResultPaneCursor(Cursor cursor) {
		resultScrollPane.setCursor(cursor);
	}

	/**
	 * Assigns resultModel, resultTable, resultScrollPane, mainTabbedPane, resultPanel and the save
	 * and load buttons. The column setup indexes columns 0 and 2, so the model needs at least
	 * three columns.
	 */
	private static JComponent createResultPanel() {

		resultModel = new ScanResultsModel();
		resultTable = new ForegroundColorTable(resultModel);
		(resultTable.getColumnModel()).getColumn(0).setMinWidth(100);

		(resultTable.getColumnModel()).getColumn(2).setMaxWidth(80);
		resultTable.getColumnModel().getColumn(2).setPreferredWidth(65);
		resultTable.getColumnModel().getColumn(2).setMinWidth(65);

		// Separate instances of the same listener handle mouse motion and mouse clicks.
		resultTable.addMouseMotionListener(new ResultTableMouseListener(null));
		resultTable.addMouseListener(new ResultTableMouseListener(null));
		resultTable.setSortingEnabled(false);
		resultTable.setAlternate(java.awt.Color.white, new java.awt.Color(233,
				233, 233), true);

		ResultSelectionListener rl = new ResultSelectionListener(resultTable,
				resultModel);
		resultTable.getSelectionModel().addListSelectionListener(rl);
		VerticalToolBar keyPane = new VerticalToolBar();
		keyPane.setBorder(SwingUtils.createOneSidedBorder(new int[] {
				1, 3 }, 0));

		ToolbarButton clearButton = new ToolbarButton(MibBrowserUtil
				.getImage("cleartable.gif"));
		clearButton.addActionListener(new ClearTableActionListener());
		clearButton.setToolTipText(MibBrowserUtil.getString("Clear Table"));
		keyPane.add(clearButton);

		ToolbarButton resetButton = new ToolbarButton(MibBrowserUtil
				.getImage("rawdata.gif"));
		resetButton.addActionListener(new ResetActionListener());
		resetButton.setToolTipText(MibBrowserUtil.getString("Raw Data"));
		keyPane.add(resetButton);

		ToolbarButton stopButton = new ToolbarButton(MibBrowserUtil
				.getImage("stoptrapd.gif"));
		stopButton.addActionListener(new StopCompareListener());
		stopButton.setToolTipText(MibBrowserUtil.getString("Stop operation"));
		keyPane.add(stopButton);

		ToolbarButton findButton = new ToolbarButton(MibBrowserUtil
				.getImage("findmenu.gif"));
		findButton.addActionListener(new ResultTableActionListener());
		findButton.setToolTipText(MibBrowserUtil.getString("Find in Result Table"));
		keyPane.add(findButton);

		JSeparator separator = new JSeparator();
		separator.setOrientation(SwingConstants.HORIZONTAL);
		separator.setMaximumSize(new Dimension(60, 2));
		keyPane.add(separator);

		ToolbarButton saveAsButton = new ToolbarButton(MibBrowserUtil
				.getImage("saveas.gif"));
		// Kept in a static field so getSaveButton can return it later.
		saveButton = saveAsButton;

		saveAsButton.addActionListener(new SaveResultTableListener());
		saveAsButton.setToolTipText(MibBrowserUtil.getString("Save Result Table"));
		keyPane.add(saveAsButton);
		ToolbarButton loadButton = new ToolbarButton(MibBrowserUtil
				.getImage("open.gif"));
		MibTreeController.loadButton = loadButton;
		loadButton.addActionListener(new LoadResultTableListener());
		loadButton.setToolTipText(MibBrowserUtil.getString("Load XML File to Result Table"));
		keyPane.add(loadButton);
		// The compare listener hears every change to the result model, including rows added by
		// SNMP threads.
		resultModel.addTableModelListener(new CompareTableListener());

		JPanel resultPane = new JPanel();
		JPanel resultTablePane = new JPanel(new BorderLayout());
		resultPane.setLayout(new BorderLayout());
		resultScrollPane = new JScrollPane(resultTable);
		resultTablePane.add(resultScrollPane, BorderLayout.CENTER);
		resultTablePane.add(keyPane, BorderLayout.EAST);
		// The first tab is added without a close listener, unlike the tabs goAction opens later.
		mainTabbedPane = new ClosableTabbedPane();
		mainTabbedPane.addTab(MibBrowserUtil.getString("Result Table"), resultTablePane);
		resultPane.add(mainTabbedPane, BorderLayout.CENTER);
		resultPanel = resultPane;
		return resultPane;
	}

	/**
	 * Nests the tree panel and the result panel at weights 1 and 2. Any exception from building
	 * them is logged and null is returned.
	 */
	private static JComponent createMainPanel() {
		MultiSplitPane center = new MultiSplitPane(false);
		try {
			MultiSplitPane common = new MultiSplitPane(true);
			common.addPane(createMibTreePanel(), 1);
			JComponent resultTab = createResultPanel();
			common.addPane(resultTab, 2.0F);
			common.setFlat();
			center.addPane(common, 3.0F);
			center.setFlat();
			return center;
		} catch (Exception e) {
			Logger2.error(e);
		}
		return null;

	}

	/**
	 * Does nothing until goAction has started at least one SNMP thread.
	 */
	public static void stopOperation() {
		if (operationThread == null)
			return;
		operationThread.stopAction();
	}

	/**
	 * Stops the same thread as stopOperation.
	 */
	public static void stopResultTableOperation() {
		if (operationThread == null)
			return;
		operationThread.stopAction();
	}

	/**
	 * Uses the OID combo's visibility to decide whether the operation bar is shown. It returns
	 * false before the combo exists.
	 */
	public static boolean isToolbarVisible() {
		JComboBox comboBox = OperationBar.getOIDCombo();
		if (comboBox == null) {
			return false;
		}
		return comboBox.isVisible() ? true : false;
	}

	/**
	 * The find dialog works on the shared result table and model, centered on the main frame.
	 */
	public static void findResultTable() {
		CloseableDialog dialog = new CloseableDialog(resultTable, resultModel);
		SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
		dialog.setVisible(true);
	}

	/**
	 * Synchronized on the class, so updates from several threads are made one at a time. An entry
	 * equal to the current selection is skipped. Only the selected item is compared, so an equal
	 * entry further down the list can still be added again.
	 */
	public synchronized static void updateOIDCombo(OidEntry entry) {
		int count = OperationBar.getOIDCombo().getItemCount();

		String oid = entry.value.toString();
		if (count > 0) {
			Object selected = OperationBar.getOIDCombo().getSelectedItem();
			if ((selected instanceof OidEntry)

					&& (((OidEntry) selected).value.equals(entry.value))) {
				return;
			}
		}
		OperationBar.getOIDCombo().insertItemAt(entry, 0);
		OperationBar.getOIDCombo().setSelectedIndex(0);
		// count is the size before insertion. With 10 items, the insert makes 11, and removing
		// index 10 drops the oldest, keeping 10.
		if (count > 9)
			OperationBar.getOIDCombo().removeItemAt(count);
		// The status bar shows the translated OID name when MibLoader knows it, otherwise the raw
		// OID.
		String text = MibLoader.translateOID(oid, true);
		if (text == null)
			text = oid;
		MainFrame.setStatusMessage(text);
		return;
	}

	/**
	 * @return the rows of the result table as plain text
	 */

	private static String buildResultText() {
		// Each row becomes three lines followed by a blank line. A normal table uses fixed OID,
		// Value and Type labels, while a compare table labels columns 1 and 2 with their column
		// headers.
		int rows = resultModel.getRowCount();
		StringBuffer result = new StringBuffer();
		if (!ScanResultsModel._isCompareTable) {
			for (int i = 0; i < rows; i++) {
				// Column 0 is shown as the name MibLoader.lookupOID returns for it, not as the raw
				// OID text.
				String key = MibLoader.lookupOID(resultModel.getValueAt(i,
						0).toString()).toString();
				result.append("OID: ").append(key);
				result.append('\n');
				String val = resultModel.getValueAt(i, 1).toString();
				result.append("Value: ").append(val);
				result.append('\n');
				String type = resultModel.getValueAt(i, 2).toString();
				result.append("Type: ").append(type);
				result.append('\n').append('\n');
			}

		} else {
			for (int i = 0; i < rows; i++) {
				String key = MibLoader.lookupOID(resultModel.getValueAt(i,
						0).toString()).toString();
				result.append("OID: ").append(key);
				result.append('\n');
				String val = resultModel.getValueAt(i, 1).toString();
				result.append(resultModel.getColumnName(1)).append(": ").append(
						val);
				result.append('\n');
				String type = resultModel.getValueAt(i, 2).toString();
				result.append(resultModel.getColumnName(2)).append(": ").append(
						type);
				result.append('\n').append('\n');
			}
		}

		return result.toString();
	}

	private static void openResultTextDialog() {
		// Modality follows MainFrame.isDialog().
		JDialog fd = new JDialog(MainFrame.getFrame(), MainFrame
				.isDialog());
		JEditorPane pane = new JEditorPane();
		pane.setText(buildResultText());

		// Moving the caret to 0 scrolls the dialog to the first row instead of the end of the
		// text.
		pane.setCaretPosition(0);
		JScrollPane scrollPane = new JScrollPane(pane);
		fd.getContentPane().add(scrollPane);
		fd.setSize(600, 400);
		SwingUtils.centerOnFrame(MainFrame.getFrame(), fd);
		fd.setVisible(true);
	}

	/**
	 * Null until createMibTreePanel runs.
	 */
	public static ExpandableTree getTree() {
		return tree;
	}

	/**
	 * Replaces the tree that getOidObject and updateMibTableColumnNames read their selection from.
	 */
	public static void setTree(ExpandableTree tree) {
		MibTreeController.tree = tree;
	}

	/**
	 * 根据类名获取类实例
	 * 
	 * @param clsname
	 * @return the Class instance for the named class
	 */
	static Class loadClass(String clsname) {
		// Turns the checked ClassNotFoundException into an Error, so the static initializer only
		// has to catch NoSuchMethodException.
		try {
			return Class.forName(clsname);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * A cache filled on first use by the static initializer.
	 */
	static Class jListClass;

	/**
	 * Package-level access to the model built in createResultPanel.
	 */
	static ScanResultsModel getResultModel() {
		return resultModel;
	}

	/**
	 * Package-level access to the table built in createResultPanel.
	 */
	static ForegroundColorTable getResultTable() {
		return resultTable;
	}

	/**
	 * Opens the plain-text dialog of the result table's current rows.
	 */
	static void showResultText() {
		openResultTextDialog();

	}

	/**
	 * Null until createResultPanel runs.
	 */
	static ToolbarButton getSaveButton() {
		return saveButton;
	}

	/**
	 * Null until createResultPanel runs.
	 */
	static ToolbarButton getLoadButton() {
		return loadButton;
	}


}
