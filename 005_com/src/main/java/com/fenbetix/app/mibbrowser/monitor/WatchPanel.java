/*
 * Builds the single panel that lists watched SNMP targets in a table, with a toolbar for refresh,
 * polling, CSV import and export, charts, settings and a value filter. The watch list and the
 * table model are static, so every caller works on one shared pair, and add, update and remove
 * keep their rows in the same order. The constructor first connects to the trap service and
 * registers a message handler. It then loads the stored items, builds the toolbar and sets the
 * button states. Table rebuilds go through a new WatchTableLoader started by startLoader.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.AgentGroupManager;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.TrapConnection;
import com.fenbetix.server.Listener;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;
import com.thoughtworks.xstream.XStream;
import com.minerix.AlternateRowTable;
import com.minerix.ImageToggleButton;
import com.minerix.RowHeaderColumn;
import com.minerix.StyledButton;
import com.minerix.ToolBar;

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

public class WatchPanel extends JPanel implements Serializable {

    /**
     * Created lazily by getInstance; the constructor is private, so this is the only panel
     * instance.
     */
    private static WatchPanel instance = null;
    /**
     * Replaced by createTable each time a table is built; getWatchTable and the header helpers
     * always use the current one.
     */
    static AlternateRowTable watchTable;
    /**
     * One model for the whole application; row removal, additions and filtering all go through it.
     */
    private static WatchItemTableModel watchTableModel = new WatchItemTableModel();
    private JScrollPane scrollPane;
    /**
     * Holds MonitorTarget entries in the same order as the model rows, so a removal or update must
     * change both.
     */
    private static ArrayList watchItems = new ArrayList();
    private StyledButton refreshButton;
    private ImageToggleButton pollButton;
    private JComboBox showValuesComboBox;
    private boolean ready = false;
    public static final String WATCH_TITLE = MibBrowserUtil.getString("Watches");
    private WatchRefreshScheduler pollListener = null;
    /**
     * Overwritten by filterNormalValues and passed to the model.
     */
    private static int showValuesCode = 16;// show which values in Watch table
    private Listener serverListener;
    /**
     * When null, applyColumnWidths falls back to fixed widths per column name; otherwise each
     * entry is the minimum width for the column at that index.
     */
    private int[] columnMinWidths;

    public boolean isReady() {
        return ready;
    }

    /**
     * Blocks the calling thread on this panel's monitor for at most 5 seconds and returns early on
     * notify or interrupt, without rethrowing.
     */
    public void wait2() {
        synchronized (this) {
            try {
                wait(5000);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Combo box entries; createToolBar selects index 0 at start.
     */
    public static final String[] SHOW_VALUES_CONDITION = {MonitorConstants.SHOW_ALL_VALUES_CBX_ITEM,
            MonitorConstants.SHOW_NORMAL_VALUES_CBX_ITEM, MonitorConstants.SHOW_WARNING_VALUES_CBX_ITEM};

    public CloseListener getCloseListener() {
        return new WatchWindowCloseListener(this);
    }

    /**
     * The trap listener is registered before the items load. If the connection fails, an error
     * dialog is shown and construction goes on without a listener. The layout must be set before
     * createToolBar adds the toolbar to NORTH.
     */
    private WatchPanel() {
        TrapConnection tc = TrapConnection.getInstance();
        try {
            tc.connect();
            serverListener = new WatchMessageHandler(this);
            tc.addListener(serverListener);
        } catch (Exception ex) {
            javax.swing.JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    "Couldn't connect to the service. No data retrieved.",
                    MibBrowserUtil.getString("Error"),
                    javax.swing.JOptionPane.ERROR_MESSAGE);
            Logger2.warn("cannot connect to server to update watch table");
        }
        setLayout(new BorderLayout());
        loadWatchItems();
        createToolBar();
        updateButtonStates();
    }

    /**
     * Returns a new array, so the lookup loops below iterate a snapshot instead of the live list.
     */
    public static MonitorTarget[] getWatchItems() {
        return (MonitorTarget[]) (MonitorTarget[]) watchItems.toArray(new MonitorTarget[watchItems.size()]);
    }

    public static WatchItemTableModel getWatchTableModel() {
        return watchTableModel;
    }

    /**
     * Matches by MonitorTarget.equals, not by ID.
     */
    public boolean hasSameWatchItem(MonitorTarget item) {
        MonitorTarget[] items = getWatchItems();

        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(item)) {
                return true;
            }
        }
        return false;
    }

    public MonitorTarget getSameWatchItem(MonitorTarget item) {
        MonitorTarget[] items = getWatchItems();

        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(item)) {
                return items[i];
            }
        }
        return null;
    }

    /**
     * Linear scan that returns the first item whose ID matches, or null when none does.
     */
    public MonitorTarget getWatchItemByID(int id) {
        MonitorTarget[] items = getWatchItems();

        for (int i = 0; i < items.length; i++) {
            if (items[i].getID() == id) {
                return items[i];
            }
        }
        return null;
    }

    /**
     * The helper removes the selected rows from the model and returns their IDs; null means
     * nothing was removed and the list is left alone. IDs of 0 or below are skipped. For each ID
     * only the first matching item is removed, unless its operation is 3. Example: ids {5, 0}
     * skips 0 and removes the first item with ID 5.
     */
    public int[] removeWatchItemBySelectedRow(int[] selectedRows) {
        int[] ids = WatchTableHelper.removeMultiRow(watchTableModel, selectedRows);
        if (ids == null) {
            return null;
        }
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] <= 0) {
                continue;
            }
            for (Iterator it = watchItems.iterator(); it.hasNext();) {
                MonitorTarget item = (MonitorTarget) it.next();
                if (item.getID() != ids[i]) {
                    continue;
                }
                it.remove();
                // for operation 3, keep removing further items with the same ID
                if (item.getOperation() != 3) {
                    break;
                }
            }
        }
        // The row header is rebuilt so its numbering follows the shortened model before the table
        // reloads.
        watchTable.removeHeader(2);
        watchTable.recreateRowHeader();
        reloadTable(watchTableModel);
        return ids;
    }

    /**
     * Enables the row header first; if the table still has no header component, the width is left
     * unchanged.
     */
    private void setRowHeaderWidth(int width) {
        watchTable.setRowHeaderEnabled(true);
        RowHeaderColumn rowHeader = watchTable.getCTableRowHeader();
        if (rowHeader == null) {
            return;
        }
        rowHeader.setWidth(width);
    }

    /**
     * Each reload builds and starts a fresh WatchTableLoader; no loader is reused.
     */
    private void reloadTable(WatchItemTableModel tableModel) {
        startLoader(tableModel);
    }

    private void startLoader(WatchItemTableModel tableModel) {
        WatchTableLoader loader = new WatchTableLoader(this, tableModel);
        loader.start();
    }

    /**
     * Replacement is done as remove plus add, so the updated item moves to the end of both the
     * list and the model. addWatchItem already reloads the table.
     */
    public void updateWatchItem(MonitorTarget newWatchItem, int oldWatchItemID) {
        this.removeWatchItemByID(oldWatchItemID);
        WatchTableHelper.removeRowByID(watchTableModel, oldWatchItemID);
        this.addWatchItem(newWatchItem);
        this.validate();
        this.repaint();
        updateButtonStates();
    }

    /**
     * Removes only the first item with this ID, unlike the operation-3 handling in
     * removeWatchItemBySelectedRow; does nothing on an empty list.
     */
    public void removeWatchItemByID(int id) {
        if (watchItems == null || watchItems.size() == 0) {
            return;
        }
        for (Iterator it = watchItems.iterator(); it.hasNext();) {
            MonitorTarget item = (MonitorTarget) it.next();
            if (item.getID() == id) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Appends to the list and the model together, so both keep the same order. Then it reloads and
     * renumbers the row header of the current table.
     */
    public void addWatchItem(MonitorTarget newWatchItem) {
        watchItems.add(newWatchItem);
        WatchTableHelper.addRow(watchTableModel, newWatchItem);
        updateButtonStates();

        reloadTable(watchTableModel);
        initTableHeader(watchTable, watchTableModel);
    }

    public static AlternateRowTable getWatchTable() {
        return watchTable;
    }

    /**
     * The three controls are enabled only when at least one watch item exists. The null checks
     * cover calls made before createToolBar has created them.
     */
    private void updateButtonStates() {
        if (watchItems == null || watchItems.size() == 0) {
            if (pollButton != null) {
                pollButton.setEnabled(false);
            }
            if (refreshButton != null) {
                refreshButton.setEnabled(false);
            }
            if (showValuesComboBox == null) {
                return;
            }
            showValuesComboBox.setEnabled(false);
        } else {
            if (pollButton != null) {
                pollButton.setEnabled(true);
            }
            if (refreshButton != null) {
                refreshButton.setEnabled(true);
            }
            if (showValuesComboBox != null) {
                showValuesComboBox.setEnabled(true);
            }
        }
    }

    /**
     * Seven fields is the minimum; an eighth field with actions is optional.
     */
    private boolean isValidFormat(String[] items) {
        if (items == null) {
            return false;
        }
        if (items.length < 7) {
            return false;
        }
        return true;
    }

    /**
     * Expected fields: [0] agent, either XStream XML starting with "<" or "name:port"; [1]
     * "oid:name" or a bare node name; [2] and [3] are not read; [4] operation; [5] threshold; [6]
     * condition; [7] optional actions XML. Example: an agent field "a:1161" gives
     * AgentProperties("a", 1161).
     */
    private MonitorTarget parseWatchItem(String[] items) {
        if (!this.isValidFormat(items)) {
            javax.swing.JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    "File format is not correct. ", "Error",
                    javax.swing.JOptionPane.ERROR_MESSAGE);
            return null;
        }
        MonitorTarget watchItem = new MonitorTarget();
        String agentStr = items[0];
        AgentProperties agentProps = null;
        boolean isXMLAgent = false;
        XStream xStream = WatchStore.createXStream();
        if (agentStr.startsWith("<")) {
            agentProps = (AgentProperties) xStream.fromXML(agentStr);
            isXMLAgent = true;
        } else {
            // A field without a colon makes index 1 fail, and a non-numeric port throws
            // NumberFormatException.
            String[] agentProperties = items[0].split(":");
            agentProps = new AgentProperties(agentProperties[0], Integer.parseInt(agentProperties[1]));
        }
        String[] oidItems = items[1].split(":");
        String oidText = null;
        String nodeName = null;
        // Only the first two colon-separated parts are used; any further parts are ignored.
        if (oidItems.length > 1) {
            oidText = oidItems[0];
            nodeName = oidItems[1];
        } else {
            // A bare node name is resolved to its OID through the MIB registry.
            oidText = com.fenbetix.protocol.snmp.MibRegistry.lookupOID(oidItems[0]).toString();
            nodeName = oidItems[0];
        }

        watchItem.setOid(oidText);
        watchItem.setName(nodeName);
        watchItem.setOperation(SnmpWatchConverter.convertOperationToInt(items[4]));
        watchItem.setThreshold(items[5]);
        watchItem.setCondition(SnmpWatchConverter.convertConditionToInt(items[6]));
        if (items.length > 7) {
            String actionsStr = items[7];
            if (actionsStr.length() > 0) {
                watchItem.setActions(Actions.fromXML(actionsStr));
            }
        }
        // A plain name:port agent is swapped for the equal agent configured in AgentGroupManager,
        // so the item refers to that configured object. XML agents are kept exactly as
        // deserialized.
        if (!isXMLAgent) {
            AgentProperties[] agents = AgentGroupManager.getInstance().getAgents();
            for (int i = 0; i < agents.length; i++) {
                if (agentProps.equals(agents[i])) {
                    agentProps = agents[i];
                    break;
                }
            }
        }
        watchItem.setAgentProperties(agentProps);
        return watchItem;
    }

    /**
     * Requires at least two entries: the header row that getWatchResultCSVData writes first, plus
     * at least one item.
     */
    private boolean hasValidFileFormat(List content) {
        if (content == null) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    "please select file.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        int listSize = content.size();
        if (listSize < 2) {
            javax.swing.JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    "File format is not correct.", "Error",
                    javax.swing.JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private void createToolBar() {
        ToolBar toolbar = new ToolBar();
        toolbar.setFloatable(false);
        // Starts a loader with a null model before any toolbar control exists; recreateCenterPanel
        // repeats this call.
        this.startLoader((WatchItemTableModel) null);

        showValuesComboBox = new JComboBox(SHOW_VALUES_CONDITION);
        showValuesComboBox.setMaximumSize(new Dimension(150, 26));
        showValuesComboBox.setSelectedItem(SHOW_VALUES_CONDITION[0]);

        refreshButton = new StyledButton(MibBrowserUtil.getString("Refresh"), MibBrowserUtil.getImage("refresh.gif"));
        pollButton = new ImageToggleButton(MibBrowserUtil.getString("Poll"));


        refreshButton.setToolTipText(MibBrowserUtil.getString("refreshTip", "Refresh results."));
        pollButton.setToolTipText(MibBrowserUtil.getString("pollTip", "Periodically refresh results."));

        showValuesComboBox.addActionListener(new FilterValuesListener(showValuesComboBox));
        refreshButton.addActionListener(new RefreshListener(this));

        // Kept in a field so the poll toggle and the panel share one scheduler.
        pollListener = new WatchRefreshScheduler(this);
        pollButton.addActionListener(pollListener);


        StyledButton importWatchBtn = new StyledButton(MibBrowserUtil.getString("Import Watches"), null);
        importWatchBtn.setToolTipText(MibBrowserUtil.getString("importTip", "Import from CVS file."));
        importWatchBtn.addActionListener(new ImportWatchListener(this));

        StyledButton exportWatchBtn = new StyledButton(MibBrowserUtil.getString("Export Watches"), null);
        exportWatchBtn.setToolTipText(MibBrowserUtil.getString("exportTip", "Export values to a CSV file."));
        exportWatchBtn.addActionListener(new ExportCsvAction(this));

        StyledButton exportResultBtn = new StyledButton(MibBrowserUtil.getString("Load Data"), null);
        exportResultBtn.setToolTipText(MibBrowserUtil.getString("exportTip", "Load collected data to chart"));
        exportResultBtn.addActionListener(new TimeRangeGraphAction(this));

        toolbar.add(importWatchBtn);
        toolbar.addSeparator();
        toolbar.add(exportWatchBtn);
        toolbar.addSeparator();
        toolbar.add(exportResultBtn);
        toolbar.addSeparator();

        StyledButton chartBtn = new StyledButton(MibBrowserUtil.getString("Chart"), MibBrowserUtil.getImage("chart.png"));
        chartBtn.addActionListener(new OpenGraphAction(this));
        toolbar.add(chartBtn);

        StyledButton settingBtn = new StyledButton(MibBrowserUtil.getString("Settings"), MibBrowserUtil.getImage("settings.png"));
        settingBtn.addActionListener(new ShowWatchDialogAction(this));
        toolbar.add(settingBtn);

        toolbar.addSeparator();
        toolbar.add(showValuesComboBox);
        add(toolbar, BorderLayout.NORTH);
    }

    /**
     * The header row holds the model's column names plus Threshold, Condition and Actions. Each
     * data row fills fixed indices 0 to 7, matching the layout parseWatchItem reads. With a
     * 5-column model the row width is 5 + 3 = 8.
     */
    public List getWatchResultCSVData() {
        ArrayList result = new ArrayList();
        AlternateRowTable table = getWatchTable();
        int numberOfRows = watchTableModel.getRowCount() + 1;
        int numberOfColumns = watchTableModel.getColumnCount() + 3;
        String[] columnNames = new String[numberOfColumns];
        int i = 0;
        for (i = 0; i < watchTableModel.getColumnCount(); i++) {
            columnNames[i] = table.getColumnName(i);
        }
        columnNames[i] = "Threshold";
        columnNames[i + 1] = "Condition";
        columnNames[i + 2] = "Actions";
        result.add(columnNames);
        XStream xStream = WatchStore.createXStream();
        for (i = 1; i < numberOfRows; i++) {
            String[] data = new String[numberOfColumns];
            // Rows follow model order; each agent is fetched from the watch list by the row's ID.
            WatchItem watchItem = watchTableModel.getRowObject(i - 1);
            AgentProperties agentProps = getWatchItemByID(watchItem.getID()).getAgentProperties();
            // Line breaks become spaces so the XML stays in one CSV field. Its leading "<" makes
            // parseWatchItem read it back as XML.
            data[0] = xStream.toXML(agentProps).replace('\r', ' ').replace('\n', ' ');
            data[1] = watchItem.getOID() + ":" + watchItem.getName();
            data[2] = watchItem.getValue();
            data[3] = watchItem.getDataType();
            data[4] = watchItem.getOperation();
            data[5] = watchItem.getThreshold();
            // The condition is written as text and converted back to an int by
            // convertConditionToInt on import.
            data[6] = SnmpWatchConverter.convertConditionToString(watchItem.getCondition());
            Actions actions = watchItem.getActions();
            data[7] = actions == null ? "" : actions.toString();
            result.add(data);
        }
        return result;
    }

    public void recreateCenterPanel() {
        // reload table model
        startLoader((WatchItemTableModel) null);
    }

    /**
     * Labels rows "1" to "n", one per model row; an empty model gives an empty header.
     */
    public static void initTableHeader(AlternateRowTable table, WatchItemTableModel tableModel) {
        LinkedList headerItems = new LinkedList();
        for (int i = 0; i < tableModel.getRowCount(); ++i) {
            headerItems.add("" + (i + 1));
        }
        table.setRowHeaderValues(headerItems);
    }

    /**
     * Default widths are looked up by column name for the first five columns; columns 3 and 4 also
     * get a maximum so they stay narrow. Saved widths are applied by column index instead.
     */
    private void applyColumnWidths() {
        JTable table = getWatchTable();
        if (columnMinWidths == null) {

            table.getColumn(WatchItemTableModel.columnNames[0]).setPreferredWidth(80);
            table.getColumn(WatchItemTableModel.columnNames[0]).setMinWidth(40);

            table.getColumn(WatchItemTableModel.columnNames[1]).setPreferredWidth(150);
            table.getColumn(WatchItemTableModel.columnNames[2]).setPreferredWidth(200);

            table.getColumn(WatchItemTableModel.columnNames[3]).setPreferredWidth(60);
            table.getColumn(WatchItemTableModel.columnNames[3]).setMaxWidth(60);
            table.getColumn(WatchItemTableModel.columnNames[3]).setMinWidth(40);

            table.getColumn(WatchItemTableModel.columnNames[4]).setPreferredWidth(75);
            table.getColumn(WatchItemTableModel.columnNames[4]).setMaxWidth(75);
            table.getColumn(WatchItemTableModel.columnNames[4]).setMinWidth(45);
        } else {
            for (int i = 0; i < columnMinWidths.length; i++) {
                int minWidth = columnMinWidths[i];
                getWatchTable().getColumnModel().getColumn(i).setMinWidth(minWidth);
            }
        }
    }

    /**
     * Row header values are set before the widths are applied. Every column gets the same width
     * listener, so resizing any column is reported to it.
     */
    private void createTable(WatchItemTableModel tableModel) {
        watchTable = new AlternateRowTable(tableModel);
        AlternateRowTable table = watchTable;

        table.setCellSelectionEnabled(true);

        table.setRowHeaderEnabled(true);
        initTableHeader(watchTable, tableModel);

        // set alternate colors
        table.setAlternate(Color.white, new Color(233, 233, 233), true);
        applyColumnWidths();
        ColumnWidthListener widthListener = new ColumnWidthListener(this);
        Enumeration columns = table.getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
            TableColumn column = (TableColumn) columns.nextElement();
            column.addPropertyChangeListener(widthListener);
        }
    }

    /**
     * Synchronized so concurrent first calls create only one panel; that first call also connects
     * to the trap service and may show an error dialog.
     */
    public static synchronized WatchPanel getInstance() {
        if (instance == null) {
            instance = new WatchPanel();
        }
        return instance;
    }

    /**
     * Replaces the whole list with the store's list; any items added before this call are no
     * longer referenced here.
     */
    private static void loadWatchItems() {
        watchItems = WatchStore.getWatchItems();
    }

    /**
     * Stores the code, pushes it into the model and regenerates its partial list before reloading.
     * Going through getInstance creates the panel if none exists yet.
     */
    public static void filterNormalValues(int filterCode) {
        WatchPanel.showValuesCode = filterCode;
        WatchPanel.getWatchTableModel().setShowValuesCode(WatchPanel.showValuesCode);
        WatchPanel.getWatchTableModel().generatePartialWatchItemList();
        WatchPanel.getInstance().reloadTable(WatchPanel.getWatchTableModel());
    }
}
