/*
 * A single shared Swing panel that lists SNMP watch items in a grid table, with a toolbar for
 * refresh, polling, CSV import and export, charts, settings and a value filter. getInstance builds
 * it on first use: the constructor connects to the server connection and registers a message
 * handler, then initWatchItems loads the stored items, builds the toolbar and sets the buttons'
 * enabled state. The item list, table, table model and filter code are static and shared. Every
 * change to the items edits _watchItems and the model and then rebuilds the table area by starting
 * a WatchTableLoader.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.BorderedToggleButton;
import com.valnedor.DecoratedToolBar;
import com.valnedor.ToolbarButton;
import com.valnedor.GridTable;
import com.valnedor.RowHeader;
import com.fenbetix.app.mibbrowser.AgentRegistry;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.ServerConnection;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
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
import javax.swing.table.TableColumn;

public class WatchPanel extends JPanel implements Serializable {

	public static final String WATCH_TITLE = MibBrowserUtil.getString("Watches");
	public static final String[] SHOW_VALUES_CONDITION = { 
			WatchConstants.SHOW_ALL_VALUES_CBX_ITEM, 
			WatchConstants.SHOW_NORMAL_VALUES_CBX_ITEM,
			WatchConstants.SHOW_WARNING_VALUES_CBX_ITEM };

	/**
	 * The single instance, assigned only by getInstance.
	 */
	static WatchPanel _watchPanel = null;

	static GridTable _watchTable;

	static WatchTableModel _tbModel = new WatchTableModel();

	JScrollPane _scrollPanel;
	/**
	 * Holds MonitorItem objects; initWatchItems replaces it with the list from WatchItemStore.
	 */
	static ArrayList _watchItems = new ArrayList();
	private ToolbarButton _refreshBtn;
	private BorderedToggleButton _pollBtn;
	private JComboBox _customShowValuesCBX;
	boolean _isReady = false;
	PollToggleListener _watchTablePollAction = null;
	/**
	 * The current value filter, set by filterNormalValues and handed on to the table model.
	 */
	static int _showValuesCode = WatchConstants.SHOW_ALL_VALUES;
	com.fenbetix.server.MessageHandler _listener;
	/**
	 * When non-null, setColumnWidth applies these as minimum widths by column index instead of the
	 * built-in defaults.
	 */
	int[] _columnWidth;

	private WatchPanel() {
		ServerConnection conn = ServerConnection.getInstance();
		// A failed connect is reported by a dialog and a log entry, but construction still goes on
		// to lay out the panel and load the items.
		try
		{
			conn.connect();
			// The handler is registered only when connect succeeded.
			_listener = new MessageHandler(this);
			conn.addListener(_listener);
		} catch (Exception e)
		{
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					"Couldn't connect to the service. No data retrieved.", MibBrowserUtil.getString("Error"),
					JOptionPane.ERROR_MESSAGE);
			Logger2.warn("cannot connect to server to update watch table");
		}
		setLayout(new BorderLayout());
		initWatchItems();
	}

	public boolean isReady() {
		return _isReady;
	}

	public void waitUntilReady() {
		// Waits up to 5 seconds on this panel's monitor or until notified; an interrupt is
		// swallowed and _isReady is not checked, so the method returns either way.
		synchronized (this) {
			try {
				this.wait(5000);
			} catch (InterruptedException ie) {
			}
		}
	}

	public CloseListener getCloseListener() {
		return new WatchPanelCloseListener(this);
	}

	public static MonitorItem[] getWatchItems() {
		// Copies the list into a new array, so callers can loop over it while the list is changed.
		return (MonitorItem[]) _watchItems.toArray(new MonitorItem[_watchItems.size()]);
	}

	public static WatchTableModel getWatchTableModel() {
		return _tbModel;
	}

	/**
	 * Compares with MonitorItem.equals and stops at the first match.
	 */
	public boolean hasSameWatchItem(MonitorItem item) {
		MonitorItem[] items = getWatchItems();
		boolean b;
		for (int i = 0; i < items.length; i++) {
			b = items[i].equals(item);
			if (b) {
				return true;
			}
		}
		return false;
	}

	public MonitorItem getSameWatchItem(MonitorItem item) {
		MonitorItem[] items = getWatchItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(item)) {
				return items[i];
			}
		}
		return null;
	}

	/**
	 * Returns the first item with this ID, or null when none has it.
	 */
	public MonitorItem getWatchItemByID(int id) {
		MonitorItem[] items = getWatchItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getID() == id) {
				return items[i];
			}
		}
		return null;
	}

	public int[] removeWatchItemBySelectedRow(int[] idRows) {
		// The helper removes the selected rows from the model and returns their IDs, or null; only
		// positive IDs are then removed from the item list.
		int[] id = WatchTableHelper.removeMultiRow(_tbModel, idRows);
		if (id == null) {
			return null;
		}
		for (int i = 0; i < id.length; i++) {
			if (id[i] > 0) {
				Iterator iter = _watchItems.iterator();
				while (iter.hasNext()) {
					MonitorItem item = (MonitorItem) iter.next();
					if (item.getID() == id[i]) {
						iter.remove();
						// items with operation 3 keep the scan going for further matches
						if (item.getOperation() != WatchConstants.GET_SUBTREE_OPERATION) {
							break;
						}
					}
				}
			}
		}
		// After the removals the row header is rebuilt and the table area reloaded so row numbers
		// match the remaining rows.
		_watchTable.removeHeader(2);
		_watchTable.recreateRowHeader();
		repaintWatchTableContainer(_tbModel);
		return id;
	}

	final void setWatchTableRowHeaderWidth(int w) {
		// The row header is switched on before it is fetched; when the table still has none, the
		// width is not set.
		_watchTable.setRowHeaderEnabled(true);
		RowHeader crh = _watchTable.getCTableRowHeader();
		if (crh == null)
			return;
		crh.setWidth(w);
	}

	final void repaintWatchTableContainer(WatchTableModel tbModel) {
		createCenterPanel(tbModel);
	}

	private void createCenterPanel(WatchTableModel tbModel) {
		WatchTableLoader watchTableLoader = new WatchTableLoader(this, tbModel);
		watchTableLoader.start();
	}

	public void updateWatchItem(MonitorItem item, int id) {
		// The old item is removed from both the list and the model before the new one is added, so
		// a new item with the same ID is not removed by mistake.
		removeWatchItemByID(id);
		WatchTableHelper.removeRowByID(_tbModel, id);
		addWatchItem(item, true);
		validate();
		repaint();
		enableBtnFunction();
	}

	/**
	 * Removes only the first item with this ID and then returns.
	 */
	public void removeWatchItemByID(int id) {
		if (_watchItems == null) {
			return;
		}
		if (_watchItems.size() == 0) {
			return;
		}
		Iterator iter = _watchItems.iterator();
		while (iter.hasNext()) {
			MonitorItem item = (MonitorItem) iter.next();
			if (item.getID() == id) {
				iter.remove();
				return;
			}
		}
	}

	/**
	 * The table area is rebuilt only when isReopen is true; the row header labels are refreshed in
	 * both cases, and initTableHeader does nothing while the table is null.
	 */
	public void addWatchItem(MonitorItem item, boolean isReopen) {
		_watchItems.add(item);
		enableBtnFunction();
		if (isReopen) {
			enableBtnFunction();
			repaintWatchTableContainer(_tbModel);
		}
		initTableHeader(_watchTable, _tbModel);
	}

	public static GridTable getWatchTable() {
		return _watchTable;
	}

	/**
	 * Poll, refresh and filter are enabled only while at least one item exists; the null checks
	 * cover controls that have not been created yet.
	 */
	final void enableBtnFunction() {
		if (_watchItems == null || _watchItems.size() == 0) {
			if (_pollBtn != null)
				_pollBtn.setEnabled(false);
			if (_refreshBtn != null)
				_refreshBtn.setEnabled(false);
			if (_customShowValuesCBX != null) {
				_customShowValuesCBX.setEnabled(false);
			}
		}
		else {
		  if (_pollBtn != null)
		  _pollBtn.setEnabled(true);
		  if (_refreshBtn != null)
		  _refreshBtn.setEnabled(true);
		  if (_customShowValuesCBX != null) {
		  _customShowValuesCBX.setEnabled(true);
		  }
		}
	}

	/**
	 * A valid row has at least seven fields and an odd count: 7 or 9 pass, 6 or 8 fail.
	 */
	private boolean validateCSVData(String[] arr) {
		if (arr == null) {
			return false;
		}
		int count = arr.length;
		if (count < 7) {
			return false;
		}
		return (count & 1) == 1; // count is odd
	}

	/**
	 * Field 0 is the agent, field 1 the OID and name, 4 the operation, 5 the threshold, 6 the
	 * condition and 7 optional actions XML; fields 2 and 3 are not read.
	 */
	final MonitorItem convertCSVDataToWatchItem(String[] items) {
		if (!validateCSVData(items)) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(), "File format is not correct. ", "Error",
						JOptionPane.ERROR_MESSAGE);
			return null;
		}
		MonitorItem item = new MonitorItem();
		String agentText = items[0];
		boolean isNewFormat = false;
		AgentProperties agentProperties = null;
		XStream xstream = WatchItemStore.createXStream();
		// Agent text that starts with "<" is read as XStream XML; any other text is taken as
		// host:port.
		if (agentText.startsWith("<")) {
			agentProperties = (AgentProperties) xstream.fromXML(items[0]);
			isNewFormat = true;
		} else {
			agentText = items[0];
			// For "host:161" this gives host "host" and port 161; a missing port or a non-numeric
			// port throws here, and the exception is not caught.
			String[] hostAndPort = agentText.split(":");
			agentProperties = new AgentProperties(hostAndPort[0], Integer.parseInt(hostAndPort[1]));
		}

		String[] sourceItem = items[1].split(":");
		String oid = null;
		String name = null;
		// "oid:name" gives both parts directly; a bare name is resolved to its OID through
		// MibLoader.
		if (sourceItem.length > 1) {
			oid = sourceItem[0];
			name = sourceItem[1];
		}
		else {
			oid = MibLoader.lookupOID(sourceItem[0]).toString();
			name = sourceItem[0];
		}
		item.setOid(oid);
		item.setName(name);
		item.setOperation(WatchItemConverter.convertOperationToInt(items[4]));
		item.setThreshold(items[5]);
		item.setCondition(WatchItemConverter.convertConditionToInt(items[6]));
		if (items.length > 7) {
			String actionsStr = items[7];
			if (actionsStr.length() > 0) {
				Actions actions = Actions.fromXML(actionsStr);
				item.setActions(actions);
			}
		}
        
        // An agent read as host:port is swapped for an equal agent from the registry when one
        // exists, so the item shares that registered object.
        if (!isNewFormat) {
            AgentProperties[] agents = AgentRegistry.getInstance().getAgents();
            for (int j = 0; j < agents.length; j++) {
                if (agentProperties.equals(agents[j])) {
                    agentProperties = agents[j];
                    break;
                }
            }
        }
		
		item.setAgentProperties(agentProperties);

		return item;
	}

	/**
	 * Null or fewer than two lines shows an error dialog; otherwise only an odd line count passes,
	 * and an even count returns false without a dialog, so 3 passes and 4 fails.
	 */
	final boolean validateWatchItemStrList(List list) {
		if (list == null) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(), "please select file.", "Error",
						JOptionPane.ERROR_MESSAGE);
			return false;
		}
		int count = list.size();
		if (count < 2) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(), "File format is not correct.", "Error",
						JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return (count & 1) == 1; // count is odd
	}

	private void createToolbar() {
	    DecoratedToolBar toolbar = new DecoratedToolBar();
		add(toolbar, BorderLayout.NORTH);
		toolbar.setFloatable(false);

		// The table area is started before the toolbar controls are built.
		createCenterPanel(null);

		_customShowValuesCBX = new JComboBox(SHOW_VALUES_CONDITION);
		_customShowValuesCBX.setMaximumSize(new Dimension(150, 26));

		_customShowValuesCBX.setSelectedItem(SHOW_VALUES_CONDITION[0]);

		_refreshBtn = new ToolbarButton(MibBrowserUtil.getString("Refresh"), MibBrowserUtil.getImage("refresh.gif"));
		_refreshBtn.setDimension(new Dimension(MainFrame.getConfig().getFontWidth(_refreshBtn.getText()) + 20,
						MainFrame.getConfig().getTableRowHeight()));
		_pollBtn = new BorderedToggleButton(MibBrowserUtil.getString("Poll")); 

		_refreshBtn.setToolTipText(MibBrowserUtil.getString("refreshTip", "Refresh results."));
		_pollBtn.setToolTipText(MibBrowserUtil.getString("pollTip", "Periodically refresh results."));

		_customShowValuesCBX.addActionListener(new ValueFilterListener(_customShowValuesCBX));
		_refreshBtn.addActionListener(new RefreshListener(this));
		// The poll listener is also kept in a field, not only attached to the button.
		_watchTablePollAction = new PollToggleListener(this);
		_pollBtn.addActionListener(_watchTablePollAction);

		ToolbarButton importBtn = new ToolbarButton(MibBrowserUtil.getString("Import"), null);
		importBtn.setToolTipText(MibBrowserUtil.getString("importTip", "Import from CVS file."));
		importBtn.addActionListener(new ImportListener(this));
		ToolbarButton exportBtn = new ToolbarButton(MibBrowserUtil.getString("Export"), null);
		exportBtn.setToolTipText(MibBrowserUtil.getString("exportTip", "Export values to a CSV file."));
		exportBtn.addActionListener(new ExportListener(this));
		ToolbarButton loadChartDataBtn = new ToolbarButton(MibBrowserUtil.getString("Load Data"), null);
		loadChartDataBtn.setToolTipText(MibBrowserUtil.getString("exportTip", "Load collected data to chart"));
		loadChartDataBtn.addActionListener(new ShowTimeRangeGraphListener(this));

		toolbar.add(importBtn);
		toolbar.addSeparator();
		toolbar.add(exportBtn);
		toolbar.addSeparator();
		toolbar.add(loadChartDataBtn);
		
		toolbar.addSeparator();
		
		ToolbarButton viewChartBtn = new ToolbarButton(MibBrowserUtil.getString("Chart"), 
		    MibBrowserUtil.getImage("chart.png"));
		viewChartBtn.addActionListener(
		    new OpenGraphListener(this));
		toolbar.add(viewChartBtn);
		
		ToolbarButton prefsBtn = new ToolbarButton(MibBrowserUtil.getString("Settings"), 
		    MibBrowserUtil.getImage("settings.png"));
        prefsBtn.addActionListener(
            new OpenPreferencesListener(this));
        toolbar.add(prefsBtn);
		toolbar.addSeparator();
		toolbar.add(_customShowValuesCBX);
	}

	/**
	 * The first row is a header and each table row follows with fields in the order that
	 * convertCSVDataToWatchItem reads them.
	 */
	public List getWatchResultCSVData() {
		List result = new ArrayList();
		if (_watchTable == null || _tbModel == null) {
			return result;
		}
		int lineCount = _tbModel.getRowCount() + 1;
		// With five model columns, the header takes four table column names and then Threshold,
		// Condition and Actions.
		int columnCount = _tbModel.getColumnCount() + 3;
		String[] cvsStr = new String[columnCount];
		int i;
		for (i = 0; i < _tbModel.getColumnCount() - 1; i++) {
			cvsStr[i] = _watchTable.getColumnName(i);
		}

		cvsStr[i] = "Threshold";
		cvsStr[i + 1] = "Condition";
		cvsStr[i + 2] = "Actions";
		result.add(cvsStr);
		XStream xstream = WatchItemStore.createXStream();
		for (int j = 1; j < lineCount; j++) {
			String[] currArr = new String[columnCount];
			MonitorRecord rec = _tbModel.getRowObject(j - 1);
			// The agent is written as XML with line breaks replaced by spaces, so each record
			// stays on one line; each row's ID must still match an item in the list.
			currArr[0] = xstream.toXML(getWatchItemByID(rec.getID()).getAgentProperties())
			    .replace('\r',' ').replace('\n',' ');
			currArr[1] = rec.getOID() + ":" + rec.getName();
			currArr[2] = rec.getValue();
			currArr[3] = rec.getDataType();
			currArr[4] = rec.getOperation();
			currArr[5] = rec.getThreshold();
			currArr[6] = WatchItemConverter.convertConditionToString(rec.getCondition());
			Actions actions = rec.getActions();
			currArr[7] = (actions == null) ? "" : actions.toString();
			result.add(currArr);
		}

		return result;
	}

	public void recreateCenterPanel() {
		createCenterPanel(null);
	}

	/**
	 * Labels rows "1" to n from the model's row count, so three rows give "1", "2", "3".
	 */
	public static void initTableHeader(GridTable watchTable, WatchTableModel tbModel) {
		if (watchTable == null) {
			return;
		}
		List rowHeaderValues = new LinkedList();
		for (int i = 0; i < tbModel.getRowCount(); i++) {
			rowHeaderValues.add((i + 1) + "");
		}
		watchTable.setRowHeaderValues(rowHeaderValues);
	}

	/**
	 * Without saved widths, the first five titled columns get fixed preferred, minimum and maximum
	 * widths.
	 */
	final void setColumnWidth() {
		if (_columnWidth == null) {
			_watchTable.getColumn(WatchTableModel.TITLE[0]).setPreferredWidth(80);
			_watchTable.getColumn(WatchTableModel.TITLE[0]).setMinWidth(40);
			_watchTable.getColumn(WatchTableModel.TITLE[1]).setPreferredWidth(150);
			_watchTable.getColumn(WatchTableModel.TITLE[2]).setPreferredWidth(200);
			_watchTable.getColumn(WatchTableModel.TITLE[3]).setPreferredWidth(60);
			_watchTable.getColumn(WatchTableModel.TITLE[3]).setMaxWidth(160);
			_watchTable.getColumn(WatchTableModel.TITLE[3]).setMinWidth(40);
			_watchTable.getColumn(WatchTableModel.TITLE[4]).setPreferredWidth(75);
			_watchTable.getColumn(WatchTableModel.TITLE[4]).setMaxWidth(165);
			_watchTable.getColumn(WatchTableModel.TITLE[4]).setMinWidth(45);
		} else {
			for (int i = 0; i < _columnWidth.length; i++) {
				int w = _columnWidth[i];
				_watchTable.getColumnModel().getColumn(i).setMinWidth(w);
			}
		}
	}

	final void initTable(WatchTableModel tbModel) {
		// Replaces the shared static table reference, so getWatchTable then returns this new
		// table.
		_watchTable = new GridTable(tbModel);
		_watchTable.setCellSelectionEnabled(true);
		_watchTable.setRowHeaderEnabled(true);
		_watchTable.setRowHeight(MainFrame.getConfig().getTableRowHeight());
		initTableHeader(_watchTable, tbModel);
		_watchTable.setAlternate(Color.white, new Color(233, 233, 233), true);
		setColumnWidth();
		// A single ColumnWidthListener is registered for property changes on every column.
		ColumnWidthListener listener = new ColumnWidthListener(this);
		Enumeration e = _watchTable.getColumnModel().getColumns();
		while (e.hasMoreElements()) {
			TableColumn column = (TableColumn) e.nextElement();
			column.addPropertyChangeListener(listener);
		}
	}

	/**
	 * Synchronized, so only one instance is built even when several threads call this at the same
	 * time.
	 */
	public static synchronized WatchPanel getInstance() {
		if (_watchPanel == null) {
			_watchPanel = new WatchPanel();
		}
		return _watchPanel;
	}

	final void initWatchItems() {
		// The list is replaced before the toolbar is built, so enableBtnFunction sees the loaded
		// items.
		_watchItems = WatchItemStore.getWatchItems();
		createToolbar();
		enableBtnFunction();
	}

	/**
	 * Stores the code, gives it to the model, rebuilds the model's filtered list and then reloads
	 * the table area through getInstance, which creates the panel if it does not exist yet.
	 */
	public static void filterNormalValues(int showValuesCode) {
		_showValuesCode = showValuesCode;
		getWatchTableModel().setShowValuesCode(_showValuesCode);
		getWatchTableModel().generatePartialWatchItemList();
		getInstance().repaintWatchTableContainer(getWatchTableModel());
	}
}
