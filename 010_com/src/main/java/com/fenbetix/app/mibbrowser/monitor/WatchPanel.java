/*
 * Shows SNMP watch items in a single shared Swing panel. The items sit in a static list loaded
 * from DbLocks and appear in a MibNode table backed by a static WatchTableModel. Construction
 * first tries to connect to EnterpriseServerConnection and register a WatchMessageListener; if
 * that fails, it shows an error and carries on. It then loads the items, builds the toolbar and
 * sets which buttons are enabled. Each table refresh starts a new WatchTableLoader. CSV import and
 * export map between string rows and MonitorItem using one column layout: agent, oid:name, value,
 * type, operation, threshold, condition and optional actions.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.telsania.PollButton;
import com.telsania.TableRowHeader;
import com.telsania.ToolBar;
import com.telsania.ToolbarButton;
import com.telsania.MibNode;
import com.fenbetix.app.mibbrowser.AgentRegistry;
import com.fenbetix.app.mibbrowser.EnterpriseServerConnection;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.server.MessageHandler;
import com.fenbetix.snmp.MibTranslator;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;
import com.thoughtworks.xstream.XStream;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Watch Panel where all watch items are located.
 */
public class WatchPanel extends JPanel implements Serializable {
	public static final String WATCH_TITLE = MibBrowserUtil
			.getString("Watches");
	/**
	 * Index 0 is the combo box's initial selection, set in createToolbar.
	 */
	public static final String[] SHOW_VALUES_CONDITION = {
			FilterLabels.SHOW_ALL_VALUES_CBX_ITEM,
			FilterLabels.SHOW_NORMAL_VALUES_CBX_ITEM,
			FilterLabels.SHOW_WARNING_VALUES_CBX_ITEM };

	/**
	 * Created lazily by getInstance and reused for the rest of the run.
	 */
	static WatchPanel _watchPanel = null;

	/**
	 * Replaced on every initTable call; it stays null until the first one, so getWatchTable can
	 * return null.
	 */
	static MibNode _watchTable;

	static WatchTableModel _tbModel = new WatchTableModel();
	JScrollPane _scrollPanel;

	/**
	 * Replaced by the list from DbLocks in initWatchItems; every lookup and button-state check in
	 * this class reads it.
	 */
	static ArrayList _watchItems = new ArrayList();

	private ToolbarButton _refreshBtn;
	private PollButton _pollBtn;

	private JComboBox _customShowValuesCBX;

	boolean _isReady = false;

	PollActionListener _watchTablePollAction = null;

	MessageHandler _listener;

	/**
	 * When non-null, setColumnWidth uses these values as minimum widths by column index instead of
	 * the built-in defaults.
	 */
	int[] _columnWidth;
	/**
	 * Overwritten by filterNormalValues and passed on to the table model.
	 */
	static int _showValuesCode = 16;

	/**
	 * Private, so the only way in is getInstance. A failed connection does not stop construction,
	 * so the panel still builds with the stored items.
	 */
	private WatchPanel() {
		EnterpriseServerConnection cnn = EnterpriseServerConnection
				.getInstance();
		try {
			cnn.connect();
			_listener = new WatchMessageListener(this);
			cnn.addListener(_listener);
		} catch (Exception _ex) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					"Couldn't connect to the service. No data retrieved.",
					MibBrowserUtil.getString("Error"),
					JOptionPane.ERROR_MESSAGE);
			Logger2.warn("cannot connect to server to update watch table");
		}
		// The layout must be set before initWatchItems, because createToolbar adds the toolbar
		// with a BorderLayout.NORTH constraint.
		setLayout(new BorderLayout());
		initWatchItems();
	}

	public boolean isReady() {
		return _isReady;
	}

	/**
	 * Blocks for at most 5 seconds on this panel's monitor and returns early if another thread
	 * calls notify on it; an interrupt is swallowed.
	 */
	public void wait2() {
		synchronized (this) {
			try {
				this.wait(5000);
			} catch (InterruptedException ex) {

			}
		}
	}

	public CloseListener getCloseListener() {
		return new WatchPanelCloseListener(this);
	}

	/**
	 * Returns a fresh array, so reordering it does not change the stored list.
	 */
	public static MonitorItem[] getWatchItems() {
		return (MonitorItem[]) _watchItems
				.toArray(new MonitorItem[_watchItems.size()]);
	}

	public static WatchTableModel getWatchTableModel() {
		return _tbModel;
	}

	/**
	 * Matches with MonitorItem.equals and stops at the first match.
	 */
	public boolean hasSameWatchItem(MonitorItem newWatch) {
		boolean toReturn = false;

		MonitorItem[] watches = getWatchItems();

		for (int i = 0; i < watches.length; i++) {
			MonitorItem watchIt = watches[i];
			toReturn = watchIt.equals(newWatch);

			if (toReturn) {
				toReturn = true;
				break;
			}
		}

		return toReturn;
	}

	/**
	 * Like hasSameWatchItem, but returns the stored instance that matched, or null if none did.
	 */
	public MonitorItem getSameWatchItem(MonitorItem newWatch) {
		MonitorItem[] watches = getWatchItems();

		for (int i = 0; i < watches.length; i++) {
			MonitorItem watchIt = watches[i];
			if (watchIt.equals(newWatch)) {
				return watches[i];
			}
		}

		return null;
	}

	/**
	 * Linear scan by ID; returns the first match, or null.
	 */
	public MonitorItem getWatchItemByID(int id) {
		MonitorItem watchIt;
		MonitorItem[] watches = getWatchItems();
		for (int i = 0; i < watches.length; i++) {
			watchIt = watches[i];
			if (watchIt.getID() == id) {
				return watches[i];
			}
		}

		return null;
	}

	/**
	 * TableRowUtil.removeMultiRow removes the rows from the model, and the values it returns are
	 * then compared with item IDs. If it returns null, nothing else changes. For each positive ID,
	 * matching items are removed until one with an operation other than 3 is removed. For example,
	 * ID 5 on items with operations 3 then 1 removes both.
	 */
	public int[] removeWatchItemBySelectedRow(int[] i) {
		i = TableRowUtil.removeMultiRow(_tbModel, i);
		int k;

		if (i == null) {
			return i;
		}

		for (int j = 0; j < i.length; j++) {
			if (i[j] > 0) {
				Iterator itr = _watchItems.iterator();
				MonitorItem watchIt;
				while (itr.hasNext()) {
					watchIt = (MonitorItem) itr.next();
					if (watchIt.getID() == i[j]) {
						itr.remove();
						k = watchIt.getOperation();
						if (k != 3) {
							break;
						}
					}
				}
			}
		}

		// Headers are rebuilt and the table reloaded so the view matches the shortened model.
		_watchTable.removeHeader(2);
		_watchTable.recreateRowHeader();
		repaintWatchTableContainer(_tbModel);

		return i;
	}

	final void setWatchTableRowHeaderWidth(int i) {
		WatchPanel.getWatchTable().setRowHeaderEnabled(true);
		TableRowHeader tableRowHeader = WatchPanel.getWatchTable()
				.getCTableRowHeader();

		// With no row header object, the width is left as it is.
		if (tableRowHeader == null) {
			return;
		}

		tableRowHeader.setWidth(i);
	}

	final void repaintWatchTableContainer(WatchTableModel tableModel) {
		createCenterPanel(tableModel);
		return;
	}

	/**
	 * Starts a separate WatchTableLoader each time, so callers return before the table has been
	 * rebuilt.
	 */
	private void createCenterPanel(WatchTableModel tableModel) {
		WatchTableLoader loader = new WatchTableLoader(this, tableModel);
		loader.start();
		return;
	}

	/**
	 * Removes the item from both the list and the model by ID, then appends the new item with a
	 * refresh, so the updated item moves to the end of the list.
	 */
	public void updateWatchItem(MonitorItem item, int id) {
		removeWatchItemByID(id);
		TableRowUtil.removeRowByID(_tbModel, id);
		addWatchItem(item, true);
		this.validate();
		this.repaint();
		enableBtnFunction();
		return;
	}

	/**
	 * Removes only the first item whose ID matches.
	 */
	public void removeWatchItemByID(int id) {
		MonitorItem watchIt;
		if (_watchItems == null) {
			return;
		}
		if (_watchItems.size() == 0) {
			return;
		}
		for (Iterator itr = _watchItems.iterator(); itr.hasNext();) {
			watchIt = (MonitorItem) itr.next();
			if (watchIt.getID() == id) {
				itr.remove();
				return;
			}
		}
	}

	/**
	 * When isRefresh is false, the item is only appended and the buttons updated, and the table is
	 * not reloaded. When it is true, the table loader starts and the row numbers are renumbered
	 * against the current table.
	 */
	public void addWatchItem(MonitorItem watchItem, boolean isRefresh) {
		_watchItems.add(watchItem);
		enableBtnFunction();

		if (!isRefresh) {
			return;
		} else {
			enableBtnFunction();
			repaintWatchTableContainer(_tbModel);
		}
		initTableHeader(WatchPanel.getWatchTable(), WatchPanel
				.getWatchTableModel());

		return;
	}

	public static MibNode getWatchTable() {
		return _watchTable;
	}

	/**
	 * The buttons and combo box are null until createToolbar has run, hence the null checks. With
	 * an empty list all three are disabled.
	 */
	final void enableBtnFunction() {
		if ((_watchItems == null) || (_watchItems.size() == 0)) {
			if (_pollBtn != null) {
				_pollBtn.setEnabled(false);
			}

			if (_refreshBtn != null) {
				_refreshBtn.setEnabled(false);
			}

			if (_customShowValuesCBX == null) {
				return;
			}

			_customShowValuesCBX.setEnabled(false);
		} else {
			if (_pollBtn != null) {
				_pollBtn.setEnabled(true);
			}

			if (_refreshBtn != null) {
				_refreshBtn.setEnabled(true);
			}

			if (_customShowValuesCBX == null) {
				return;
			}

			_customShowValuesCBX.setEnabled(true);
		}
		return;
	}

	private boolean validateCSVData(String[] data) {
		boolean toReturn = false;

		if (data == null) {
			return false;
		}

		// Columns 0 to 6 are required; column 7 (actions) is optional.
		if (data.length < 7) {
			return false;
		}

		toReturn = true;
		return toReturn;
	}

	/**
	 * Returns null after an error dialog if the row has fewer than 7 columns. Columns 2 and 3
	 * (value and data type) are not read.
	 */
	final MonitorItem convertCSVDataToWatchItem(String[] data) {
		if (!validateCSVData(data)) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					"File format is not correct. ",
					"Error",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}

		MonitorItem watchItem = new MonitorItem();
		boolean containAgentProperty = false;
		AgentProperties agentProperties;
		String str = data[0];
		XStream xs = DbLocks.createXStream();
		if (str.startsWith("<")) {
			containAgentProperty = true;
			agentProperties = (AgentProperties) xs.fromXML(data[0]);
		} else {
			String ip = data[0].split(":")[0];
			int port = Integer.parseInt(data[0].split(":")[1]);
			agentProperties = new AgentProperties(ip, port);
		}

		// "1.3.6.1.2.1.1.3.0:sysUpTime" splits into an OID and a name. A single token is taken as
		// the name and its OID is looked up through MibTranslator.
		String[] oidAndName = data[1].split(":");
		String oid = null;
		String name = null;
		if (oidAndName.length > 1) {

			oid = oidAndName[0];
			name = oidAndName[1];
		} else {

			oid = MibTranslator.lookupOID(oidAndName[0]).toString();
			name = oidAndName[0];
		}

		watchItem.setOid(oid);
		watchItem.setName(name);
		watchItem.setOperation(WatchItemConverter
				.convertOperationToInt(data[4]));
		watchItem.setThreshold(data[5]);
		watchItem.setCondition(WatchItemConverter
				.convertConditionToInt(data[6]));

		// the actions column is optional
		if (data.length > 7) {

			String actionString = data[7];

			if (actionString.length() > 0) {
				Actions a = Actions.fromXML(actionString);
				watchItem.setActions(a);
			}
		}

		// Agents given as ip:port are swapped for an equal AgentProperties found in AgentRegistry,
		// so the item shares the registry's object. Agents parsed from XML are kept as parsed.
		if (containAgentProperty == false) {
			AgentRegistry registry = AgentRegistry.getInstance();
			AgentProperties[] items = registry.getAgents();
			for (int i = 0; i < items.length; i++) {
				if (agentProperties.equals(items[i])) {
					agentProperties = items[i];
					break;
				}
			}
		}

		watchItem.setAgentProperties(agentProperties);

		return watchItem;
	}

	final boolean validateWatchItemStrList(List cvsContent) {
		if (cvsContent == null) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					"please select file.",
					"Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		int size = cvsContent.size();
		// A header row plus at least one data row is needed, so a file with only a header is
		// rejected.
		if (size < 2) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					"File format is not correct.",
					"Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	private void createToolbar() {
		ToolBar _toolBar = new ToolBar();

		this.add(_toolBar, BorderLayout.NORTH);
		_toolBar.setFloatable(false);

		// Starts a table load with a null model before any buttons exist.
		createCenterPanel(null);

		_customShowValuesCBX = new JComboBox(SHOW_VALUES_CONDITION);
		_customShowValuesCBX.setMaximumSize(new Dimension(150, 26));
		_customShowValuesCBX.setSelectedItem(SHOW_VALUES_CONDITION[0]);

		_refreshBtn = new ToolbarButton(MibBrowserUtil
				.getString("Refresh"), MibBrowserUtil
				.getImage("refresh.gif"));
		// The width is the label's font width plus 20 pixels; the height is the configured table
		// row height.
		_refreshBtn.setDimension(new Dimension(MainFrame.getConfig()
				.getFontWidth(_refreshBtn.getText()) + 20, MainFrame
				.getConfig().getTableRowHeight()));

		_pollBtn = new PollButton(MibBrowserUtil
				.getString("Poll"));
		_refreshBtn.setToolTipText(MibBrowserUtil
				.getString("refreshTip", "Refresh results."));
		_pollBtn.setToolTipText(MibBrowserUtil.getString("pollTip",
				"Periodically refresh results."));
		_customShowValuesCBX.addActionListener(new FilterValuesListener(
				_customShowValuesCBX));
		_refreshBtn.addActionListener(new RefreshAction(this));
		_watchTablePollAction = new PollActionListener(this);
		_pollBtn.addActionListener(_watchTablePollAction);

		ToolbarButton importBtn = new ToolbarButton(MibBrowserUtil
				.getString("Import"), null);
		importBtn.setToolTipText(MibBrowserUtil.getString("importTip",
				"Import from CVS file."));
		importBtn.addActionListener(new ImportWatchAction(this));

		ToolbarButton exportBtn = new ToolbarButton(MibBrowserUtil
				.getString("Export"), null);
		exportBtn.setToolTipText(MibBrowserUtil.getString("exportTip",
				"Export values to a CSV file."));
		exportBtn.addActionListener(new ExportWatchAction(this));

		ToolbarButton loadDataBtn = new ToolbarButton(MibBrowserUtil
				.getString("Load Data"), null);
		loadDataBtn.setToolTipText(MibBrowserUtil.getString("exportTip",
				"Load collected data to chart"));
		loadDataBtn.addActionListener(new GraphTimeRangeAction(this));

		ToolbarButton gridBtn = new ToolbarButton(
				MibBrowserUtil.getString("Chart"), MibBrowserUtil
						.getImage("chart.png"));
		gridBtn.addActionListener(new GraphAction(this));

		_toolBar.add(importBtn);
		_toolBar.addSeparator();

		_toolBar.add(exportBtn);
		_toolBar.addSeparator();

		_toolBar.add(loadDataBtn);
		_toolBar.addSeparator();

		_toolBar.add(gridBtn);

		ToolbarButton settingsBtn = new ToolbarButton(MibBrowserUtil
				.getString("Settings"), MibBrowserUtil
				.getImage("settings.png"));
		settingsBtn.addActionListener(new SettingsAction(this));

		_toolBar.add(settingsBtn);

		_toolBar.addSeparator();
		_toolBar.add(_customShowValuesCBX);
	}

	/**
	 * Produces a header row and then one row per model row. The header copies the model's column
	 * names except the last, then adds Threshold, Condition and Actions. If there is no table or
	 * no model, an empty list is returned.
	 */
	public List getWatchResultCSVData() {
		ArrayList result = new ArrayList();

		MibNode watchTable = this.getWatchTable();
		if ((watchTable == null) || (_tbModel == null)) {
			return result;
		}
		int rows = _tbModel.getRowCount() + 1;
		int cols = _tbModel.getColumnCount() + 3;

		String[] temp = new String[cols];
		int col = 0;
		for (; col < _tbModel.getColumnCount() - 1; col++) {
			temp[col] = watchTable.getColumnName(col);
		}
		temp[col] = "Threshold";
		temp[col + 1] = "Condition";
		temp[col + 2] = "Actions";
		result.add(temp);

		XStream xs = DbLocks.createXStream();
		for (int i = 1; i < rows; i++) {
			String[] row = new String[cols];
			// Model row i-1 is paired with its stored MonitorItem by ID to get the agent.
			PollResult node = _tbModel.getRowObject(i - 1);

			AgentProperties agentProperty = getWatchItemByID(node.getID())
					.getAgentProperties();
			String agentString = xs.toXML(agentProperty);

			// Line breaks are flattened so the agent XML fits in one CSV field; import still
			// detects it by the leading "<".
			agentString = agentString.replace('\r', ' ');
			agentString = agentString.replace('\n', ' ');

			row[0] = agentString;
			row[1] = (node.getOID() + ":" + node.getName());
			row[2] = node.getValue();
			row[3] = node.getDataType();
			row[4] = node.getOperation();
			row[5] = node.getThreshold();
			row[6] = WatchItemConverter.convertConditionToString(node
					.getCondition());
			Actions a = node.getActions();
			// No actions are written as an empty string, which import skips because of its length
			// check.
			String b = (a == null) ? "" : a.toString();

			row[7] = b;
			result.add(row);
		}

		return result;
	}

	public void recreateCenterPanel() {
		createCenterPanel(null);
		return;
	}

	/**
	 * Row header labels run from "1" to the model's row count; a null table is ignored.
	 */
	public static void initTableHeader(MibNode table, WatchTableModel tableModel) {
		if (table == null) {
			return;
		}
		List l = new LinkedList();
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			l.add("" + (i + 1));
		}
		table.setRowHeaderValues(l);
		return;
	}

	final void setColumnWidth() {
		JTable _table = _watchTable;
		// Saved widths are applied as minimum widths by column index and replace the defaults
		// below entirely.
		if (_columnWidth != null) {
			for (int i = 0; i < _columnWidth.length; i++) {
				int maxWidth = _columnWidth[i];
				_watchTable.getColumnModel().getColumn(i).setMinWidth(
						maxWidth);
			}
			return;
		}
		_table.getColumn(WatchTableModel.TITLE[0]).setPreferredWidth(80);
		_table.getColumn(WatchTableModel.TITLE[0]).setMinWidth(40);

		_table.getColumn(WatchTableModel.TITLE[1]).setPreferredWidth(150);
		_table.getColumn(WatchTableModel.TITLE[2]).setPreferredWidth(200);
		_table.getColumn(WatchTableModel.TITLE[3]).setPreferredWidth(60);
		_table.getColumn(WatchTableModel.TITLE[3]).setMaxWidth(160);
		_table.getColumn(WatchTableModel.TITLE[3]).setMinWidth(40);
		_table.getColumn(WatchTableModel.TITLE[4]).setPreferredWidth(75);
		_table.getColumn(WatchTableModel.TITLE[4]).setMaxWidth(165);
		_table.getColumn(WatchTableModel.TITLE[4]).setMinWidth(45);
	}

	/**
	 * Replaces the static table with a new MibNode. Row header, numbering, alternating row colours
	 * and widths are set before a ColumnWidthListener is attached to every column, so only later
	 * width changes reach it.
	 */
	final void initTable(WatchTableModel tableModel) {
		_watchTable = new MibNode(tableModel);
		MibNode table = _watchTable;

		table.setCellSelectionEnabled(true);
		table.setRowHeaderEnabled(true);
		table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
		initTableHeader(table, tableModel);
		table.setAlternate(Color.white, new Color(233, 233, 233), true);

		setColumnWidth();

		ColumnWidthListener columnWidthListener = new ColumnWidthListener(this);
		Enumeration enm = table.getColumnModel().getColumns();
		while (enm.hasMoreElements()) {
			((TableColumn) enm.nextElement())
					.addPropertyChangeListener(columnWidthListener);
		}
	}

	/**
	 * Synchronized so concurrent first calls create a single panel, whose constructor connects to
	 * the server and builds the UI.
	 */
	public static synchronized WatchPanel getInstance() {
		if (_watchPanel == null) {
			_watchPanel = new WatchPanel();
		}
		return _watchPanel;
	}

	final void initWatchItems() {
		// The list is loaded before the buttons exist, so enableBtnFunction afterwards sees the
		// loaded items.
		_watchItems = DbLocks.getWatchItems();
		createToolbar();
		enableBtnFunction();
	}

	/**
	 * Stores the code, passes it to the model, regenerates the model's partial list and reloads
	 * the table; calling getInstance may construct the panel.
	 */
	public static void filterNormalValues(int filterCode) {
		_showValuesCode = filterCode;
		getWatchTableModel().setShowValuesCode(_showValuesCode);
		getWatchTableModel().generatePartialWatchItemList();
		getInstance().repaintWatchTableContainer(getWatchTableModel());
		return;
	}
}
