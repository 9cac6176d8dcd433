/*
 * A single Swing panel that keeps the list of watched SNMP items and shows them in a table under a
 * toolbar. The item list, the table and the table model are static, so every caller shares them,
 * and getInstance hands out the one panel. Adding, updating or removing an item changes both the
 * list and the model, then starts a WatchRefreshThread that rebuilds the table. Toolbar actions go
 * to listener objects for refresh, polling, import, export and value filtering. A CSV line carries
 * the agent as host:port, then the name, value, data type, operation, threshold and condition.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.AgentRegistry;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.server.ServerConnection;
import com.fenbetix.snmp.OidTranslator;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;
import com.talvanix.ObjectTable;
import com.talvanix.TableRowHeader;
import com.talvanix.ToolBar;
import com.talvanix.ToolBarButton;
import com.talvanix.ToolBarToggleButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WatchPanel extends JPanel implements Serializable {

	private static WatchPanel instance = null;

	private static ObjectTable watchTable;
	private static WatchTableModel tableModel = new WatchTableModel();

	private JScrollPane currentScroll;

	/**
	 * The empty list here is replaced by loadWatchItems when the panel is first built.
	 */
	private static ArrayList watchItems = new ArrayList();
	private ToolBarButton refreshButton;
	private ToolBarToggleButton pollButton;

	private JComboBox showValuesCombo;

	public static final String WATCH_TITLE = MibBrowserUtil.getString("Watches");

	public static final String[] SHOW_VALUES_CONDITION = {
			WatchStrings.SHOW_ALL_VALUES_CBX_ITEM,
			WatchStrings.SHOW_NORMAL_VALUES_CBX_ITEM,
			WatchStrings.SHOW_WARNING_VALUES_CBX_ITEM };

	private boolean ready = false;

	private MonitorTimerHolder pollListener = null;
	/**
	 * Set by filterNormalValues and handed to the table model to choose which rows are shown.
	 */
	private static int showValuesCode = 16;
	private ServerConnection server;

	/**
	 * Items load before the toolbar is built, so the first updateButtonStates call can enable or
	 * disable the controls that initToolbar has just made.
	 */
	private WatchPanel() {
		setLayout(new BorderLayout());
		loadWatchItems();
		initToolbar();
		updateButtonStates();
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Blocks for up to five seconds on this panel's monitor, or less if another thread calls
	 * notify on the panel; an interrupt also ends the wait, with no sign to the caller.
	 */
	public void wait2() {
		synchronized (this) {
			try {
				wait(5000);
			} catch (InterruptedException e) {

			}
		}
	}

	public CloseListener getCloseListener() {
		return new WatchTabCloseListener(this);
	}

	/**
	 * Returns a new array, so callers can loop over it while the shared list is changed.
	 */
	public static WatchItem2[] getWatchItems() {
		return (WatchItem2[]) watchItems.toArray(new WatchItem2[watchItems.size()]);
	}

	public static WatchTableModel getWatchTableModel() {
		return tableModel;
	}

	public boolean hasSameWatchItem(WatchItem2 item2) {
		for (WatchItem2 watchItem : getWatchItems()) {
			if (watchItem.equals(item2)) {
				return true;
			}
		}
		return false;
	}

	public WatchItem2 getSameWatchItem(WatchItem2 item2) {
		for (WatchItem2 watchItem : getWatchItems()) {
			if (watchItem.equals(item2)) {
				return watchItem;
			}
		}
		return null;
	}


	/**
	 * Linear scan that returns the first item with the given ID, or null when there is none.
	 */
	public WatchItem2 getWatchItemByID(int id) {
		for (WatchItem2 watchItem : getWatchItems()) {
			if (watchItem.getID() == id) {
				return watchItem;
			}
		}
		return null;
	}


	/**
	 * WatchTableUtil.removeMultiRow removes the selected rows from the model and returns their
	 * IDs, and a null result is passed straight back. Each positive ID is then removed from the
	 * list. For example, if two items both have ID 5 and operation 3, both are removed; with any
	 * other operation, only the first one is.
	 */
	public int[] removeWatchItemBySelectedRow(int[] rowCount) {
		int[] ids = WatchTableUtil.removeMultiRow(tableModel, rowCount);
		if (ids == null) {
			return null;
		}
		for (int id : ids) {

			if (id > 0) {
				Iterator iterator = watchItems.iterator();
				while (iterator.hasNext()) {
					WatchItem2 item2 = (WatchItem2) iterator.next();
					if (item2.getID() == id) {
						iterator.remove();
						// after removing an item with operation 3 the scan goes on
						if (item2.getOperation() != 3) {
							break;
						}
					}
				}
			}
		}
		// Rebuilds the table so the display matches the changed model.
		reloadTable(tableModel);
		return ids;
	}


	/**
	 * The header is enabled first because getCTableRowHeader can return null when it is off; if it
	 * is still null, the width is left unchanged.
	 */
	private void setRowHeaderWidth(int width) {
		watchTable.setRowHeaderEnabled(true);

		TableRowHeader rowHeader = watchTable.getCTableRowHeader();
		if (rowHeader == null)
			return;
		rowHeader.setWidth(width);
	}


	private void reloadTable(WatchTableModel model) {
		showTable(getCurrentScroll(), model);
	}

	/**
	 * The old scroll pane is taken off the panel when one is given. Each call starts a new
	 * WatchRefreshThread, and model may be null, as it is from initToolbar and
	 * recreateCenterPanel.
	 */
	private void showTable(JScrollPane table, WatchTableModel model) {
		if (table != null)
			remove(table);
		WatchRefreshThread thread = new WatchRefreshThread(this, model);
		thread.start();
	}


	/**
	 * The row argument is used as an item ID for both the list and the model. The new item is
	 * appended, so an edited item moves to the end of the list.
	 */
	public void updateWatchItem(WatchItem2 item2, int row) {
		removeWatchItemByID(row);
		WatchTableUtil.removeRowByID(tableModel, row);
		addWatchItem(item2);
		validate();
		repaint();
		updateButtonStates();
	}


	/**
	 * Removes only the first item whose ID matches, unlike the scan in
	 * removeWatchItemBySelectedRow.
	 */
	public void removeWatchItemByID(int row) {
		if (watchItems == null)
			return;
		if (watchItems.size() == 0) {
			return;
		}
		Iterator iterator = watchItems.iterator();
		while (iterator.hasNext()) {
			WatchItem2 item2 = (WatchItem2) iterator.next();
			if (item2.getID() == row) {
				iterator.remove();

				return;
			}
		}
	}


	/**
	 * The list and the model are changed together so their entries stay in step.
	 */
	public void addWatchItem(WatchItem2 item) {
		watchItems.add(item);
		WatchTableUtil.addRow(tableModel, item);
		reloadTable(tableModel);
	}

	public static ObjectTable getWatchTable() {
		return watchTable;
	}

	/**
	 * With no items, the poll button, refresh button and filter combo are all disabled; otherwise
	 * all three are enabled.
	 */
	private void updateButtonStates() {
		if (watchItems == null || watchItems.size() == 0) {
			if (pollButton != null)
				pollButton.setEnabled(false);
			if (refreshButton != null)
				refreshButton.setEnabled(false);
			if (showValuesCombo == null)
				return;
			showValuesCombo.setEnabled(false);
		} else {
			if (pollButton != null)
				pollButton.setEnabled(true);
			refreshButton.setEnabled(true);
			showValuesCombo.setEnabled(true);
		}
	}

	/**
	 * A line is accepted when it has at least seven comma fields and its first field has a colon;
	 * for example, "host:161,sysName,..." splits its first field into host and port.
	 */
	private boolean validateLine(String line) {
		if (line == null) {
			return false;
		}
		String[] values = line.split(",");
		boolean isCorrect = (values.length >= 7)
				&& (((values[0].split(":")).length >= 2));
		return isCorrect;
	}

	/**
	 * Field 1 is translated to an OID and also kept as the name. Fields 2 and 3, the value and
	 * data type in an export, are skipped. A port that is not a number makes Integer.parseInt
	 * throw.
	 */
	private WatchItem2 parseWatchItem(String line) {
		if (!validateLine(line)) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					"File format is not correct. ", "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		WatchItem2 item = new WatchItem2();
		String[] watchItem = line.split(",");

		String[] agentProperty = watchItem[0].split(":");


		AgentProperties properties = new AgentProperties(agentProperty[0], Integer.parseInt(agentProperty[1]));

		item.setOid(OidTranslator.lookupOID(watchItem[1]).toString());

		item.setName(watchItem[1]);

		item.setOperation(ConditionCodec.convertOperationToInt(watchItem[4]));

		item.setThreshold(watchItem[5]);

		item.setCondition(ConditionCodec.convertConditionToInt(watchItem[6]));

		// Swaps in the registry's equal agent object, so the item shares the registered agent
		// instead of a new copy.
		AgentProperties[] properties2s = AgentRegistry.getInstance().getAgents();
		for (AgentProperties properties2 : properties2s) {
			if (properties.equals(properties2)) {
				properties = properties2;
				break;
			}
		}
		item.setAgentProperties(properties);

		return item;
	}


	/**
	 * At least two lines are needed, which matches the header line plus one item row that
	 * getWatchResultCSVData writes.
	 */
	private boolean validateImportList(List list) {
		if (list == null) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					"please select file.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (list.size() < 2) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					"File format is not correct.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	private void initToolbar() {
		ToolBar toolBar = new ToolBar();
		toolBar.setFloatable(false);
		// Starts the first table build before the buttons exist.
		showTable(null, null);

		showValuesCombo = new JComboBox(SHOW_VALUES_CONDITION);
		showValuesCombo.setMaximumSize(new Dimension(150, 26));
		showValuesCombo.setSelectedItem(SHOW_VALUES_CONDITION[0]);


		refreshButton = new ToolBarButton(MibBrowserUtil.getString("Refresh"),
				MibBrowserUtil.getImage("refresh.gif"));

		pollButton = new ToolBarToggleButton(MibBrowserUtil.getString("Poll"));

		refreshButton.setToolTipText(MibBrowserUtil.getString("refreshTip",
				"Refresh results."));
		pollButton.setToolTipText(MibBrowserUtil.getString("pollTip",
				"Periodically refresh results."));

		showValuesCombo.addActionListener(new ShowValuesListener(showValuesCombo));
		refreshButton.addActionListener(new RefreshListener(this));
		pollListener = new MonitorTimerHolder();
		pollButton.addActionListener(pollListener);


		ToolBarButton importButton = new ToolBarButton(MibBrowserUtil.getString("Import"),
				null);
		importButton.setToolTipText(MibBrowserUtil.getString("importTip",
				"Import from CVS file."));
		importButton.addActionListener(new ImportListener(this));

		ToolBarButton exportButton = new ToolBarButton(MibBrowserUtil.getString("Export"),
				null);
		exportButton.setToolTipText(MibBrowserUtil.getString("exportTip",
				"Export values to a CSV file."));
		exportButton.addActionListener(new ExportListener(this));

		toolBar.add(refreshButton);

		toolBar.add(importButton);
		toolBar.add(exportButton);
		toolBar.add(pollButton);
		toolBar.addSeparator();
		toolBar.add(showValuesCombo);

		add(toolBar, BorderLayout.NORTH);
	}

	/**
	 * Index 0 holds the header: every model column name, then Threshold and Condition. Array index
	 * i holds model row i-1, so three model rows give an array of four. The operation is written
	 * as it is stored, and the condition goes through ConditionCodec as text.
	 */
	public String[] getWatchResultCSVData() {
		ObjectTable jtable = watchTable;
		int rows = tableModel.getRowCount() + 1;
		int columns = tableModel.getColumnCount();
		String[] cellsTextList = new String[rows];
		StringBuffer buffer = new StringBuffer("");
		for (int j = 0; j < columns; j++) {
			buffer.append(tableModel.getColumnName(j)).append(",");
		}
		buffer.append("Threshold").append(",").append("Condition");
		cellsTextList[0] = buffer.toString();
		buffer.delete(0, buffer.length());
		for (int i = 1; i < rows; i++) {
			WatchItem watchItem = tableModel.getRowObject(i - 1);
			buffer.append(watchItem.getAgentIP()).append(":").append(
					watchItem.getAgentPort()).append(",")
					.append(watchItem.getName()).append(",")
					.append(watchItem.getValue()).append(",")
					.append(watchItem.getDataType()).append(",")
					.append(watchItem.getOperation()).append(",")
					.append(watchItem.getThreshold()).append(",")
					.append(
							ConditionCodec.convertConditionToString(watchItem
									.getCondition()));
			cellsTextList[i] = buffer.toString();
			buffer.delete(0, buffer.length());
		}
		return cellsTextList;
	}

	public void recreateCenterPanel(JScrollPane scrollPanel) {
		showTable(scrollPanel, null);
	}

	public JScrollPane getCurrentScroll() {
		return currentScroll;
	}


	/**
	 * Labels the row header 1 to n, one label for each model row.
	 */
	public static void initTableHeader(ObjectTable table,
			WatchTableModel model) {
		List sNos = new LinkedList();
		for (int i = 0; i < model.getRowCount(); i++) {
			sNos.add((i + 1) + "");
		}
		table.setRowHeaderValues(sNos);
	}

	/**
	 * Sorts the model by column index 1 and shades alternate rows white and light grey. Columns 3
	 * and 4 are held within fixed minimum and maximum widths.
	 */
	private ObjectTable createTable(WatchTableModel model) {
		ObjectTable table = new ObjectTable(model);
		model.setSortByColumn(1, true);
		table.setCellSelectionEnabled(true);
		table.setColumnPreferredWidth(100);
		table.setRowHeaderEnabled(true);
		initTableHeader(table, model);
		table.setAlternate(Color.white, new Color(233, 233, 233), true);

		table.getColumn(WatchTableModel.columns[0]).setPreferredWidth(80);
		table.getColumn(WatchTableModel.columns[0]).setMinWidth(40);
		table.getColumn(WatchTableModel.columns[1]).setPreferredWidth(150);
		table.getColumn(WatchTableModel.columns[2]).setPreferredWidth(200);
		table.getColumn(WatchTableModel.columns[3]).setPreferredWidth(60);
		table.getColumn(WatchTableModel.columns[3]).setMaxWidth(60);
		table.getColumn(WatchTableModel.columns[3]).setMinWidth(40);
		table.getColumn(WatchTableModel.columns[4]).setPreferredWidth(75);
		table.getColumn(WatchTableModel.columns[4]).setMaxWidth(75);
		table.getColumn(WatchTableModel.columns[4]).setMinWidth(45);
		return table;
	}

	/**
	 * Synchronized so that two first calls at the same time still create only one panel.
	 */
	public static synchronized WatchPanel getInstance() {
		if (instance == null)
			instance = new WatchPanel();
		return instance;
	}

	private static void loadWatchItems() {

		watchItems = WatchDatabase.getWatchItems();

	}

	/**
	 * Sets the filter code, has the model rebuild its filtered list, then redraws the table.
	 * Calling this creates the panel if it does not exist yet.
	 */
	public static void filterNormalValues(int conditionCode) {
		showValuesCode = conditionCode;
		WatchPanel.getWatchTableModel().setShowValuesCode(showValuesCode);
        WatchPanel.getWatchTableModel().generatePartialWatchItemList();
		getInstance().reloadTable(getWatchTableModel());
	}
}
