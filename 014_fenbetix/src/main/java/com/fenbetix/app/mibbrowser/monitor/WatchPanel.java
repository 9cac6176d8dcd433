/*
 * Singleton Swing panel that holds the watches loaded from WatchDao and shows them in a CTable
 * backed by a shared WatchTableModel. Its toolbar can refresh, poll, filter, import and export the
 * watches. The watch list, the model and the table are static, so every caller shares one set of
 * state through getInstance and the package-level accessors at the end. Rebuilding the table runs
 * on WatchTableLoader threads started by refreshTable. addWatchItem, updateWatchItem and the
 * remove methods keep the list and the model in step before refreshing, and parseWatchItem turns
 * imported CSV rows back into watches.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.ui.CTable;
import com.ui.CTableRowHeader;
import com.ui.ToolBar;
import com.ui.ToolBarButton;
import com.ui.ToolBarToggleButton;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.AgentProperties;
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
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Its constructor is private, so instances come from getInstance; setInstance can also replace the
 * stored panel.
 */
public class WatchPanel extends JPanel implements Serializable {

    /**
     * The single panel, created lazily by getInstance.
     */
    private static WatchPanel instance = null;
    public final static String WATCH_TITLE = MibBrowserUtil.getString("Watches");
    public static final String[] SHOW_VALUES_CONDITION = {WatchFilterOptions.SHOW_ALL_VALUES_CBX_ITEM,
            WatchFilterOptions.SHOW_NORMAL_VALUES_CBX_ITEM, WatchFilterOptions.SHOW_WARNING_VALUES_CBX_ITEM};

    /**
     * Replaced by each createWatchTable call. It stays null until the first table is built, which
     * is why initTableHeader checks for null.
     */
    static CTable watchTable;
    private static WatchTableModel watchTableModel = new WatchTableModel();
    private JScrollPane scrollPane;
    /**
     * Master list of WatchItem2 objects. The table model keeps its own rows, so removals must
     * touch both.
     */
    private static ArrayList watchItems = new ArrayList();
    private ToolBarButton refreshButton;// refresh
    private ToolBarToggleButton pollButton;
    private JComboBox showValuesCombo; // show watch values combo box
    private boolean ready = false;
    private PollListener pollListener = null;
    /**
     * Filter code last passed to the table model by filterNormalValues.
     */
    private static int showValuesCode = 16;
    private com.fenbetix.server.MessageHandler responseHandler;

    /**
     * Once set through setColumnMinWidths, applyColumnWidths applies these per-column minimums by
     * position instead of its fixed widths.
     */
    private int[] columnMinWidths;

    // shared guard flag read throughout the monitor classes
    public static boolean skipGuard;

    /**
     * Order matters: the watches are loaded first and the toolbar is built before
     * updateButtonStates, so that the buttons exist and can be enabled according to whether any
     * watch was loaded.
     */
    private WatchPanel() {
        this.setLayout(new BorderLayout());
        loadWatchItems();
        createToolbar();
        updateButtonStates(); // enable or disable buttons
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Blocks for up to 5 seconds on this panel's monitor. It returns early if another thread calls
     * notify or notifyAll on the panel; an interrupt is swallowed and the caller simply continues.
     */
    public void wait2() {
        synchronized (this) {
            try {
                this.wait(5000);
            } catch (InterruptedException e) {
            }
        }
    }

    public com.fenbetix.util.CloseListener getCloseListener() {
        return new WatchTableCloseListener(this);
    }

    /**
     * Returns a new array, so later changes to watchItems do not affect it, but the WatchItem2
     * objects in it are the same instances as in the list.
     */
    public static WatchItem2[] getWatchItems() {
        return (WatchItem2[]) watchItems
                .toArray(new WatchItem2[watchItems.size()]);
    }

    public static WatchTableModel getWatchTableModel() {
        return watchTableModel;
    }

    /**
     * Linear search using WatchItem2.equals. When skipGuard is set, the answer comes from the
     * first element only.
     */
    public boolean hasSameWatchItem(WatchItem2 item) {
        boolean flag = WatchPanel.skipGuard;
        WatchItem2[] aws = getWatchItems();
        for (int i = 0; i < aws.length; i++) {
            boolean result = aws[i].equals(item);
            if (flag)
                return result;
            if (!flag) {
                if (result)
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the instance already stored in the list rather than the argument, so callers can
     * change the existing watch. Returns null when nothing is equal.
     */
    public WatchItem2 getSameWatchItem(WatchItem2 item) {
        boolean flag = WatchPanel.skipGuard;
        WatchItem2[] aws = getWatchItems();
        for (int i = 0; i < aws.length; i++) {
            WatchItem2 temp = aws[i];
            if (flag)
                return temp;
            if (temp.equals(item)) {
                return aws[i];
            }
        }
        return null;
    }

    /**
     * Linear search by ID; returns null when no watch has that ID.
     */
    public WatchItem2 getWatchItemByID(int id) {
        boolean flag = WatchPanel.skipGuard;
        WatchItem2[] items = getWatchItems();
        for (int i = 0; i < items.length; i++) {
            WatchItem2 temp = items[i];
            if (flag)
                return temp;
            if (temp.getID() == id) {
                return items[i];
            }
        }
        return null;
    }

    /**
     * Remove item from table but not database
     */
    public int[] removeWatchItemBySelectedRow(int[] rows) {
        // removeMultiRow takes the selected rows out of the model, and the returned values are
        // matched below against watch IDs. A null result ends the method before the list or the
        // table is touched.
        boolean flag = WatchPanel.skipGuard;
        int[] newRows = WatchTableUtil.removeMultiRow(watchTableModel, rows);
        if (newRows == null) {
            return null;
        }
        for (int i = 0; i < newRows.length; i++) {
            // Values of 0 or below are skipped. For each positive value the list is scanned and
            // matching watches are removed through the iterator, which avoids a
            // ConcurrentModificationException. The scan stops at the first match whose operation
            // is not 3.
            label: if (newRows[i] > 0) {
                Iterator it = watchItems.iterator();
                do {
                    if (!it.hasNext())
                        break label;// next id
                    WatchItem2 wi = (WatchItem2) it.next();
                    if (!flag && wi.getID() == newRows[i]) {
                        it.remove();
                        // only operation 3 may have further items with the same id
                        if (wi.getOperation() != 3)
                            break label;
                    }
                    if (flag)
                        break label;
                } while (!flag);
            }
            if (flag)
                break;
        }

        // The headers are rebuilt so that the row numbers fit the shortened model, and then a
        // loader thread redraws the table.
        watchTable.removeHeader(2);
        watchTable.recreateRowHeader();
        refreshTable(watchTableModel);
        return newRows;
    }

    /**
     * The row header is enabled first so that getCTableRowHeader has one to return. The width is
     * applied only when a header exists.
     */
    private void setRowHeaderWidth(int width) {
        watchTable.setRowHeaderEnabled(true);
        CTableRowHeader rowHeader = watchTable.getCTableRowHeader();
        if (skipGuard || rowHeader != null) {
            rowHeader.setWidth(width);
        }
    }

    private void refreshTable(WatchTableModel watchTableModelIn) {
        startRefreshThread(watchTableModelIn);
    }

    /**
     * Every call starts a separate WatchTableLoader thread, so repeated refreshes can overlap. A
     * null model is passed when the panel builds or rebuilds its central area.
     */
    private void startRefreshThread(WatchTableModel watchTableModelIn) {
        WatchTableLoader loader = new WatchTableLoader(this, watchTableModelIn);
        loader.start();
    }

    /**
     * Removes the old watch by ID from both the list and the model, then adds wi2 as a new row and
     * a new refresh. Nothing here requires wi2 to carry the same ID.
     */
    public void updateWatchItem(WatchItem2 wi2, int id) {
        this.removeWatchItemByID(id);
        WatchTableUtil.removeRowByID(watchTableModel, id);

        this.addWatchItem(wi2);
        this.validate();
        this.repaint();
        updateButtonStates();
    }

    /**
     * Removes at most one watch, the first with that ID, and only from the list. The table model
     * is untouched, so callers remove the row themselves, as updateWatchItem does.
     */
    public void removeWatchItemByID(int watchID) {

        boolean flag = WatchPanel.skipGuard;
        if (flag || watchItems != null)
            if (flag || watchItems != null && watchItems.size() != 0) {
                for (Iterator it = watchItems.iterator(); it.hasNext(); ) {
                    WatchItem2 temp = (WatchItem2) it.next();
                    if (flag)
                        return;
                    if (temp.getID() == watchID) {
                        it.remove();
                        break;
                    }
                    if (flag)
                        break;
                }
            }
    }

    /**
     * The item goes into both the list and the model before the refresh thread starts. The row
     * numbers are then rebuilt from the model's row count.
     */
    public void addWatchItem(WatchItem2 wi) {
        watchItems.add(wi);
        WatchTableUtil.addRow(watchTableModel, wi);
        updateButtonStates();
        refreshTable(watchTableModel);
        initTableHeader(watchTable, watchTableModel);
    }

    public static CTable getWatchTable() {
        return watchTable;
    }

    /**
     * With no watches, the poll, refresh and filter controls are disabled. The null checks in this
     * branch cover calls made before createToolbar has built them.
     */
    private void updateButtonStates() {
        boolean flag = WatchPanel.skipGuard;
        if (flag
                || (watchItems == null || watchItems.size() == 0)) {
            if (flag || pollButton != null) {
                pollButton.setEnabled(false); // poll
            }
            if (flag || refreshButton != null) {
                refreshButton.setEnabled(false); // refresh
            }
            if (flag || showValuesCombo != null) {
                showValuesCombo.setEnabled(false); // filter
            }
            return;
        }
        if (flag || pollButton != null) {
            pollButton.setEnabled(true); // poll
        }
        refreshButton.setEnabled(true);// refresh
        showValuesCombo.setEnabled(true); // filter
    }

    /**
     * A CSV row counts as well formed when it has at least seven fields, covering indexes 0 to 6
     * that parseWatchItem reads.
     */
    private boolean isWellFormedSpec(String[] line) {
        boolean flag = WatchPanel.skipGuard;
        if (flag || line == null)
            return false;
        int mask;
        if (flag || line.length >= 7)
            mask = 1;
        else
            return false;
        return (mask & 1) != 0;
    }

    /**
     * Builds a WatchItem2 from one CSV row in the layout that getWatchResultCSVData writes: field
     * 0 is the agent, field 1 is OID:name, 4 is the operation, 5 the threshold, 6 the condition
     * and an optional field 7 holds actions XML. Fields 2 and 3, the value and the data type, are
     * ignored. A malformed row shows an error box and returns null.
     */
    private WatchItem2 parseWatchItem(String[] line) {
        boolean flag = WatchPanel.skipGuard;
        if (flag || isWellFormedSpec(line)) {
            WatchItem2 item = new WatchItem2();
            String temp = line[0];
            AgentProperties agent = null;
            boolean serialized = false;
            XStream xstream = WatchDao.createXStream();
            // Restricts what fromXML may build to types matching com.fenbetix.**.
            XStream.setupDefaultSecurity(xstream);
            xstream.allowTypesByWildcard(new String[]{"com.fenbetix.**"});
            String o;
            // Field 0 is either XStream XML of an AgentProperties, as export writes it, or a plain
            // host:port pair. For example, "agenthost:161" gives host "agenthost" and port 161.
            if (flag
                    || (temp).startsWith("<")) {
                agent = (AgentProperties) xstream.fromXML(line[0]);
                serialized = true;
            } else {
                temp = line[0];
                o = ":";
                String[] temp_ip_o = temp.split(o);
                agent = new AgentProperties(temp_ip_o[0], Integer
                        .parseInt(temp_ip_o[1]));
            }
            String[] temp3 = line[1].split(":");
            // OID:Name
            String s = null;
            String n = null;
            if (flag
                    || temp3.length > 1) {
                s = temp3[0];
                n = temp3[1];
            } else {
                s = (com.fenbetix.snmp.mib.MibLookup.lookupOID(temp3[0]))
                        .toString();
                n = temp3[0];
            }
            item.setOid(s);
            item.setName(n);
            item
                    .setOperation(ValueConverter
                            .convertOperationToInt(line[4]));
            item.setThreshold(line[5]);
            item
                    .setCondition(ValueConverter.convertConditionToInt(line[6]));
            // Actions are set only when an eighth field exists and is non-empty, so seven-column
            // rows still load.
            int end = line.length;
            if (flag
                    || end > 7) {
                String xml = line[7];
                int length = xml.length();

                if (flag
                        || length > 0) {
                    item.setActions(Actions.fromXML(xml));
                }
            }
            // An agent built from host:port is swapped for an equal instance from AgentManager, so
            // the watch shares the configured agent object. If none is equal, the newly built
            // agent is kept. Agents read from XML are used as deserialized.
            if (!serialized) {
                // use the matching configured agent instance
                AgentProperties[] os = com.fenbetix.app.mibbrowser.AgentManager.getInstance()
                        .getAgents();
                for (int index = 0; index < os.length; index++) {
                    if (flag)
                        return item;
                    if (flag
                            || agent.equals(os[index])) {
                        agent = os[index];
                        if (!flag)
                            break;
                    }
                    if (flag)
                        break;
                }
            }
            item.setAgentProperties(agent);
            return item;
        }

        JOptionPane
                .showMessageDialog(MainFrame.getFrame(),
                        "File format is not correct. ",
                        "Error", JOptionPane.ERROR_MESSAGE);
        return null;
    }

    /**
     * Requires a non-null list with at least two rows, the header plus one watch, as
     * getWatchResultCSVData produces. Each failure shows its own error box and returns false.
     */
    private boolean validateCsvRows(List csvData) {
        boolean flag = WatchPanel.skipGuard;
        if (flag
                || csvData == null) {
            JOptionPane
                    .showMessageDialog(MainFrame.getFrame(),
                            "please select file.",
                            "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        int mask;
        if (flag || csvData.size() >= 2) {
            mask = 1;
        } else {
            JOptionPane.showMessageDialog(MainFrame
                            .getFrame(),
                    "File format is not correct.",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return (mask & 1) != 0;
    }

    private void createToolbar() {
        ToolBar toolbar = new ToolBar();
        toolbar.setFloatable(false);
        // A loader thread is started with a null model here, and it runs at the same time as the
        // rest of this method.
        startRefreshThread((WatchTableModel) null);
        showValuesCombo = new JComboBox(SHOW_VALUES_CONDITION);
        showValuesCombo.setMaximumSize(new Dimension(150, 26));
        showValuesCombo.setSelectedItem(SHOW_VALUES_CONDITION[0]);

        // Create Toolbar Buttons
        refreshButton = new ToolBarButton(MibBrowserUtil.getString("Refresh"),
                MibBrowserUtil.getImage("refresh.gif"));

        pollButton = new ToolBarToggleButton(MibBrowserUtil
                .getString("Poll"));

        refreshButton.setToolTipText(MibBrowserUtil.getString("refreshTip",
                "Refresh results."));

        pollButton.setToolTipText(MibBrowserUtil.getString("pollTip",
                "Periodically refresh results."));
        // set listeners to toolbar items
        showValuesCombo.addActionListener(new ValueFilterAction(
                showValuesCombo));
        refreshButton.addActionListener(new RefreshActionListener(this));
        // The poll listener is kept in a field so that other classes can reach it through
        // getPollListener and setPollListener.
        pollListener = new PollListener(this);
        pollButton.addActionListener(pollListener);

        ToolBarButton importWatches = new ToolBarButton(MibBrowserUtil
                .getString("Import Watches"), null);
        importWatches.setToolTipText(MibBrowserUtil.getString("importTip",
                "Import from CVS file."));
        importWatches.addActionListener(new ImportWatchesListener(this));

        ToolBarButton exportWatches = new ToolBarButton(MibBrowserUtil
                .getString("Export Watches"), null);
        exportWatches.setToolTipText(MibBrowserUtil.getString("exportTip",
                "Export values to a CSV file."));
        exportWatches.addActionListener(new ExportWatchesListener(this));

        ToolBarButton showHistory = new ToolBarButton(MibBrowserUtil.getString("Load Data"), null);
        showHistory.setToolTipText(MibBrowserUtil.getString("exportTip",
                "Load collected data to chart"));
        showHistory.addActionListener(new ShowHistoryListener(this));

        // Toolbar order: refresh, import, export, poll and then the filter combo, with separators
        // between them.
        toolbar.add(refreshButton);
        toolbar.addSeparator();
        toolbar.add(importWatches);
        toolbar.addSeparator();

        toolbar.add(exportWatches);
        toolbar.addSeparator();

        toolbar.add(pollButton);
        toolbar.addSeparator();

        // add filter to the tool bar
        toolbar.add(showValuesCombo);

        // The toolbar sits at the top; the table's scroll pane is placed elsewhere, through
        // setScrollPane.
        this.add(toolbar, BorderLayout.NORTH);
    }

    /**
     * Builds CSV rows for export: a header row, then one row per model row with the agent XML,
     * OID:name, value, data type, operation, threshold, condition text and actions. This is the
     * layout that parseWatchItem reads back.
     */
    public List getWatchResultCSVData() {
        boolean flag = WatchPanel.skipGuard;
        ArrayList csvData = new ArrayList();
        CTable table = WatchPanel.watchTable;

        // rowCount includes the header, so data rows i = 1 to rowCount-1 map to model row i-1.
        // With 6 model columns, columnCount is 9: names fill slots 0 to 4, Threshold, Condition
        // and Actions fill 5 to 7, and slot 8 stays null.
        int rowCount = watchTableModel.getRowCount() + 1;
        int columnCount = watchTableModel.getColumnCount() + 3;
        String[] columnNames = new String[columnCount];
        int index = 0;
        for (; index < watchTableModel.getColumnCount() - 1; index++) {
            columnNames[index] = table.getColumnName(index);
            if (flag)
                break;
        }
        columnNames[index] = "Threshold";
        columnNames[index + 1] = "Condition";
        columnNames[index + 2] = "Actions";

        csvData.add(columnNames);
        XStream xstream = WatchDao.createXStream();
        for (int i = 1; i < rowCount; i++) {
            String[] valueStrings = new String[columnCount];
            // The agent is that of the watch whose ID the row carries.
            WatchTableRow w = WatchPanel.watchTableModel
                    .getRowObject(i - 1);
            // Line breaks in the XML become spaces so that each agent fits in a single CSV field.
            // This relies on the row's ID being present in watchItems.
            valueStrings[0] = xstream.toXML(getWatchItemByID(w.getID())
                    .getAgentProperties())
                    .replace('\r', ' ').replace('\n', ' ');
            valueStrings[1] = w.getOID() + ":" + w.getName();
            valueStrings[2] = w.getValue();
            valueStrings[3] = w.getDataType();
            valueStrings[4] = w.getOperation();
            valueStrings[5] = w.getThreshold();
            valueStrings[6] = ValueConverter.convertConditionToString(w
                    .getCondition());
            Actions actions = w.getActions();
            String s = "";
            // A watch without actions gets an empty string in its last written field.
            if (flag
                    || actions != null)
                s = actions.toString();
            valueStrings[7] = s;
            csvData.add(valueStrings);
            if (flag)
                break;
        }
        return csvData;
    }

    public void recreateCenterPanel() {
        startRefreshThread((WatchTableModel) null);
    }

    /**
     * Labels the n model rows "1" to "n". It returns without any change when no table has been
     * built yet, for example when addWatchItem runs first.
     */
    public static void initTableHeader(CTable watchTable, WatchTableModel watchTableModel) {

        boolean flag = WatchPanel.skipGuard;
        if (watchTable == null)
            return;
        LinkedList rowHeaders = new LinkedList();
        for (int ii = 0; ii < watchTableModel.getRowCount(); ii++) {
            rowHeaders.add("" + (ii + 1));
            if (flag)
                return;
            if (flag)
                break;
        }
        watchTable.setRowHeaderValues(rowHeaders);
    }

    /**
     * Without saved minimums, fixed widths are set on the first five columns by name; for example,
     * column 3 is kept between 40 and 60 pixels. Once minimums are stored, only those are applied,
     * by position.
     */
    private void applyColumnWidths() {
        boolean flag = WatchPanel.skipGuard;
        final JTable patch = WatchPanel.watchTable;
        if (flag
                || columnMinWidths == null) {
            patch.getColumn(WatchTableModel.COLUMN_NAMES[0])
                    .setPreferredWidth(80);
            patch.getColumn(WatchTableModel.COLUMN_NAMES[0])
                    .setMinWidth(40);

            patch.getColumn(WatchTableModel.COLUMN_NAMES[1])
                    .setPreferredWidth(150);
            patch.getColumn(WatchTableModel.COLUMN_NAMES[2])
                    .setPreferredWidth(200);

            patch.getColumn(WatchTableModel.COLUMN_NAMES[3])
                    .setPreferredWidth(60);
            patch.getColumn(WatchTableModel.COLUMN_NAMES[3]).setMaxWidth(60);
            patch.getColumn(WatchTableModel.COLUMN_NAMES[3]).setMinWidth(40);
            patch.getColumn(
                    WatchTableModel.COLUMN_NAMES[4]).setPreferredWidth(
                    75);
            patch.getColumn(WatchTableModel.COLUMN_NAMES[4]).setMaxWidth(75);
            patch.getColumn(WatchTableModel.COLUMN_NAMES[4]).setMinWidth(45);
        } else {
            for (int i = 0; i < columnMinWidths.length; i++) {
                int w = columnMinWidths[i];
                WatchPanel.watchTable.getColumnModel().getColumn(i)
                        .setMinWidth(w);
                if (flag)
                    break;
            }
        }
    }

    /**
     * Builds a new CTable for the model and stores it in the static watchTable, replacing any
     * earlier one. Each column gets a ColumnWidthListener so that width changes are reported.
     */
    private void createWatchTable(WatchTableModel watchTableModel) {
        boolean flag = WatchPanel.skipGuard;
        final CTable patch = new CTable(watchTableModel);
        watchTable = patch;
        patch.setCellSelectionEnabled(true);
        patch.setRowHeaderEnabled(true);
        // The row height is raised to 24 only when MainFrame.IS_QHD_RESOLUTION is set; otherwise
        // CTable keeps its default.
        if (flag || !MainFrame.IS_QHD_RESOLUTION) {
        } else
            patch.setRowHeight(24);
        if (!flag) {
            initTableHeader(patch, watchTableModel);

            patch.setAlternate(Color.white, new Color(233, 233, 233), true);
            applyColumnWidths();
        }
        ColumnWidthListener listener = new ColumnWidthListener(this);
        for (Enumeration en = patch.getColumnModel().getColumns(); en
                .hasMoreElements(); ) {
            TableColumn column = (TableColumn) en.nextElement();
            column.addPropertyChangeListener(listener);
            if (flag)
                break;
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one panel. When skipGuard is set, no
     * panel is constructed and the stored value, possibly null, is returned.
     */
    public static synchronized WatchPanel getInstance() {
        boolean flag = WatchPanel.skipGuard;
        if (!flag
                && instance == null)
            WatchPanel.instance = (new WatchPanel());
        return WatchPanel.instance;
    }

    /**
     * Replaces the list object rather than its contents, so arrays taken earlier from
     * getWatchItems keep the old items.
     */
    private static void loadWatchItems() {
        watchItems = WatchDao.getWatchItems();
    }

    /**
     * Stores the filter code, has the model rebuild its filtered list, and then refreshes the
     * singleton's table. getInstance may build the panel if none exists yet.
     */
    public static void filterNormalValues(int valueCode) {
        showValuesCode = valueCode;
        getWatchTableModel().setShowValuesCode(showValuesCode);
        getWatchTableModel().generatePartialWatchItemList();
        getInstance().refreshTable(getWatchTableModel());
    }


    /**
     * Package-level accessors from here on let the listener and loader classes read and replace
     * this panel's private and static state.
     */
    static WatchPanel peekInstance() {
        return instance;
    }

    static WatchPanel setInstance(WatchPanel value) {
        return instance = value;
    }

    static PollListener getPollListener(WatchPanel panel) {
        return panel.pollListener;
    }

    static PollListener setPollListener(WatchPanel panel, PollListener value) {
        return panel.pollListener = value;
    }

    static WatchTableModel setWatchTableModel(WatchTableModel value) {
        return watchTableModel = value;
    }

    static ArrayList getWatchItemList() {
        return watchItems;
    }

    static com.fenbetix.server.MessageHandler getResponseHandler(WatchPanel panel) {
        return panel.responseHandler;
    }

    static com.fenbetix.server.MessageHandler setResponseHandler(
            WatchPanel panel, com.fenbetix.server.MessageHandler value) {
        return panel.responseHandler = value;
    }

    static WatchTableModel getTableModel() {
        return watchTableModel;
    }

    static int getShowValuesCode() {
        return showValuesCode;
    }

    static void createTableFor(WatchPanel panel, WatchTableModel watchTableModel) {
        panel.createWatchTable(watchTableModel);
    }

    static JScrollPane setScrollPane(WatchPanel panel, JScrollPane value) {
        return panel.scrollPane = value;
    }

    static void setRowHeaderWidthOf(WatchPanel panel, int width) {
        panel.setRowHeaderWidth(width);
    }

    static JScrollPane getScrollPane(WatchPanel panel) {
        return panel.scrollPane;
    }

    static void applyColumnWidthsOf(WatchPanel panel) {
        panel.applyColumnWidths();
    }

    static void updateButtonStatesOf(WatchPanel panel) {
        panel.updateButtonStates();
    }

    /**
     * Other classes set this flag once their table work is done; isReady reports it.
     */
    static boolean setReady(WatchPanel panel, boolean value) {
        return panel.ready = value;
    }

    static boolean validateCsvRowsOf(WatchPanel panel, List csvData) {
        return panel.validateCsvRows(csvData);
    }

    static WatchItem2 parseWatchItemOf(WatchPanel panel, String[] line) {
        return panel.parseWatchItem(line);
    }

    static void reloadWatchItems() {
        WatchPanel.loadWatchItems();
    }

    static void startRefreshOf(WatchPanel panel, WatchTableModel watchTableModel) {
        panel.refreshTable(watchTableModel);
    }

    static int[] setColumnMinWidths(WatchPanel panel, int[] value) {
        return panel.columnMinWidths = value;
    }
}
