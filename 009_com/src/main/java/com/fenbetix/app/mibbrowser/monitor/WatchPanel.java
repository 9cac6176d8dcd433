/*
 * Shows the watched MIB items as a table under a toolbar, through one shared panel created on
 * first use by getInstance. The item list, the table model and the table are static, so every
 * caller works on the same state. Items are added, updated or removed in _watchItems, their rows
 * are changed through WatchTableLoader, and the table is then reloaded by starting a
 * WatchTableLoader2. Export and import use string arrays: getWatchResultCSVData writes one array
 * per row with the agent as single-line XML, and convertCSVDataToWatchItem turns such an array
 * back into a MonitorItem.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.priledor.ConfigTable;
import com.priledor.PollButton;
import com.priledor.RowHeader;
import com.priledor.ToolBar;
import com.priledor.ToolbarButton;
import com.fenbetix.app.mibbrowser.AgentConfig;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibExpression;
import com.fenbetix.app.mibbrowser.SnmpExpressionRegistry;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class WatchPanel extends JPanel implements Serializable {
    public static final String WATCH_TITLE = MibBrowserUtil.getString("Watches");
    public static final String[] SHOW_VALUES_CONDITION = new String[] {
            MonitorConstants.SHOW_ALL_VALUES_CBX_ITEM,
            MonitorConstants.SHOW_NORMAL_VALUES_CBX_ITEM,
            MonitorConstants.SHOW_WARNING_VALUES_CBX_ITEM
    };

    /**
     * Set by getInstance on its first call and reused afterwards.
     */
    static WatchPanel _watchPanel = null;


    /**
     * Assigned only by initTable, once for each newly built table; null until the first build.
     */
    static ConfigTable _watchTable;
    static WatchItemTableModel _tbModel = new WatchItemTableModel();
    JScrollPane _scrollPanel;
    /**
     * Shared list of watched MonitorItems. initWatchItems replaces it with the list from
     * WatchItemStore, and it feeds getWatchItems, the ID lookups and enableBtnFunction.
     */
    static ArrayList _watchItems = new ArrayList();
    private ToolbarButton _refreshBtn;

    private PollButton _pollBtn;
    private JComboBox _customShowValuesCBX;

    boolean _isReady = false;

    PollActionListener _watchTablePollAction = null;
    /**
     * Filter code passed to the table model by filterNormalValues; it starts at 16.
     */
    static int _showValuesCode = 16;
    com.fenbetix.server.MessageHandler _listener;
    /**
     * When non-null, holds one minimum width per column index, which setColumnWidth applies
     * instead of the default widths.
     */
    int[] _columnWidth;

    public boolean isReady() {
        return _isReady;
    }

    /**
     * Blocks the caller for up to 5 seconds on this panel's monitor and returns earlier on notify
     * or interrupt. The interrupt is swallowed, so the thread's interrupted status stays cleared.
     */
    public void wait2() {
        synchronized (this) {
            try {
                wait(5000);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public CloseListener getCloseListener() {
        return new WatchPanelCloseListener(this);
    }

    /**
     * Copies into a new array, so callers that loop over it are not affected by later changes to
     * _watchItems.
     */
    public static MonitorItem[] getWatchItems() {
        return (MonitorItem[]) _watchItems.toArray(new MonitorItem[_watchItems.size()]);
    }

    public static WatchItemTableModel getWatchTableModel() {
        return _tbModel;
    }

    /**
     * Matches with MonitorItem.equals, not by ID; getSameWatchItem uses the same test but returns
     * the first matching item, or null.
     */
    public boolean hasSameWatchItem(MonitorItem watchItem) {
        for (MonitorItem item : getWatchItems()) {
            if (item.equals(watchItem))
                return true;
        }
        return false;
    }

    public MonitorItem getSameWatchItem(MonitorItem watchItem) {
        for (MonitorItem item : getWatchItems())
            if (item.equals(watchItem)) {
                return item;
            }
        return null;
    }

    /**
     * Linear search that returns the first item with this ID, or null if none has it.
     */
    public MonitorItem getWatchItemByID(int watchItemID) {
        for (MonitorItem item : getWatchItems())
            if (item.getID() == watchItemID) {
                return item;
            }
        return null;
    }

    /**
     * @param rows selected rows
     */
    public int[] removeWatchItemBySelectedRow(int[] rows) {
        // Rows are removed from the model first, and the returned IDs then drive removal from
        // _watchItems. A null result returns at once and leaves the table as it was.
        int[] removedIDs = WatchTableLoader.removeMultiRow(_tbModel, rows);
        if (removedIDs == null)
            return null;
        for (int size = 0; size < removedIDs.length; size++)
            if (removedIDs[size] > 0) {
                for (Iterator iter = _watchItems.iterator(); iter.hasNext(); ) {
                    MonitorItem item = (MonitorItem) iter.next();
                    if (item.getID() == removedIDs[size]) {
                        iter.remove();
                        // items with operation 3 may share an ID, so keep searching for them
                        if (item.getOperation() != 3)
                            break;
                    }
                }
            }
        // The row header is rebuilt and the center panel reloaded so the table reflects the
        // shortened model.
        _watchTable.removeHeader(2);
        _watchTable.recreateRowHeader();
        repaintWatchTableContainer(_tbModel);
        return removedIDs;
    }

    /**
     * Turns the row header on before reading it; if the table still has no header, the width is
     * not applied.
     */
    final void setWatchTableRowHeaderWidth(int width) {
        _watchTable.setRowHeaderEnabled(true);
        RowHeader header = _watchTable.getCTableRowHeader();
        if (header == null) return;
        header.setWidth(width);
    }

    final void repaintWatchTableContainer(WatchItemTableModel watchItemTableModel) {
        createCenterPanel(watchItemTableModel);
    }

    /**
     * Each rebuild starts a new WatchTableLoader2 for this panel. createToolbar and
     * recreateCenterPanel pass a null model.
     */
    private void createCenterPanel(WatchItemTableModel watchItemTableModel) {
        WatchTableLoader2 loader = new WatchTableLoader2(this, watchItemTableModel);
        loader.start();
    }

    /**
     * Replaces by ID: the old item and its row are removed, then the new item is appended to
     * _watchItems and the table is redrawn.
     */
    public void updateWatchItem(MonitorItem updatedItem, int watchItemID) {
        removeWatchItemByID(watchItemID);
        WatchTableLoader.removeRowByID(_tbModel, watchItemID);
        addWatchItem(updatedItem, true);

        validate();
        repaint();

        enableBtnFunction();
    }

    /**
     * Removes only the first item with the ID, unlike removeWatchItemBySelectedRow, which keeps
     * searching for operation-3 items.
     */
    public void removeWatchItemByID(int id) {
        if (_watchItems == null || _watchItems.size() == 0)
            return;
        for (Iterator iter = _watchItems.iterator(); iter.hasNext(); ) {
            MonitorItem item = (MonitorItem) iter.next();
            if (item.getID() == id) {
                iter.remove();
                return;
            }
        }
    }

    /**
     * add the watch item to the field. and add new watch item to the _watchTable.
     */
    public void addWatchItem(MonitorItem watchItem, boolean toRepaint) {
        _watchItems.add(watchItem);
        enableBtnFunction();
        HashMap expressions = new HashMap();
        String oid = watchItem.getOid();
        // Only OIDs starting with "IDX:" look up a registered MibExpression and pass it to the
        // loader keyed by expression name. Every other OID is loaded with an empty map.
        if (oid.startsWith("IDX:"))
            oid = watchItem.getOid();
        else {
            WatchTableLoader.execute(_tbModel, watchItem, expressions);
            // With toRepaint false only the model changes, and the table and row numbers are not
            // rebuilt.
            if (!toRepaint) return;
            else {
                enableBtnFunction();
                repaintWatchTableContainer(_tbModel);
                initTableHeader(_watchTable, _tbModel);
                return;
            }
        }
        oid = watchItem.getOid();
        MibExpression tmpItem = SnmpExpressionRegistry.getExpressionByOID(oid);
        if (tmpItem != null)
            expressions.put(tmpItem.getExpressionName(), tmpItem);

        WatchTableLoader.execute(_tbModel, watchItem, expressions);
        if (!toRepaint) return;
        enableBtnFunction();
        repaintWatchTableContainer(_tbModel);
        initTableHeader(_watchTable, _tbModel);
    }

    public static ConfigTable getWatchTable() {
        return _watchTable;
    }

    /**
     * The null checks let this run before createToolbar has built the controls.
     */
    final void enableBtnFunction() {
        if (_watchItems == null || _watchItems.size() == 0) {
            if (_pollBtn != null) _pollBtn.setEnabled(false);
            if (_refreshBtn != null) _refreshBtn.setEnabled(false);
            if (_customShowValuesCBX != null) _customShowValuesCBX.setEnabled(false);
        } else {
            if (_pollBtn != null) _pollBtn.setEnabled(true);
            if (_refreshBtn != null) _refreshBtn.setEnabled(true);
            if (_customShowValuesCBX != null) _customShowValuesCBX.setEnabled(true);
        }
    }

    /**
     * Starts by denying every type, then allows null, primitives, arrays, the String, Collection
     * and Map hierarchies, AgentProperties, and any type in its package or subpackages. XML that
     * names any other type makes fromXML throw.
     */
    private static void restrictAgentTypes(XStream xstream) {
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.addPermission(ArrayTypePermission.ARRAYS);
        xstream.allowTypeHierarchy(String.class);
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypeHierarchy(AgentProperties.class);
        xstream.allowTypesByWildcard(new String[] { AgentProperties.class.getPackage().getName() + ".**" });
    }

    /**
     * Fields 0 to 6 are required; field 7, the actions XML, is optional.
     */
    private boolean validateCSVData(String[] result) {
        if (result == null || result.length < 7)
            return false;
        return true;
    }

    /**
     * Reads field 0 as the agent, 1 as OID and name, 4 as operation, 5 as threshold, 6 as
     * condition and the optional 7 as actions. Fields 2 and 3, value and data type in an export,
     * are ignored. Invalid input shows an error dialog and returns null.
     */
    final MonitorItem convertCSVDataToWatchItem(String[] result) {
        if (validateCSVData(result)) {
            MonitorItem item = new MonitorItem();
            String data = result[0];
            AgentProperties agent = null;
            boolean agentFromXml = false;

            XStream xstream = WatchItemStore.createXStream();
            restrictAgentTypes(xstream);
            // A value starting with "<" is read as AgentProperties XML. Otherwise it is
            // "host:port": "localhost:161" gives new AgentProperties("localhost", 161), and a
            // missing or non-numeric port throws.
            if (data.startsWith("<")) {
                agent = (AgentProperties) xstream.fromXML(data);
                agentFromXml = true;
            } else {
                String[] tmps = result[0].split(":");
                agent = new AgentProperties(tmps[0], Integer.parseInt(tmps[1]));
            }

            // set OID, name to WatchItem
            String[] oidData = result[1].split(":");
            String oid = null;
            String name = null;
            // "oid:name" splits into both parts. A single part is taken as a name and resolved
            // with MibFacade.lookupOID, so "sysName" becomes the looked-up OID with the name
            // "sysName".
            if (oidData.length > 1) {
                oid = oidData[0];
                name = oidData[1];
            } else {
                oid = MibFacade.lookupOID(oidData[0]).toString();
                name = oidData[0];
            }

            item.setOid(oid);
            item.setName(name);
            item.setOperation(WatchConverter.convertOperationToInt(result[4]));
            item.setThreshold(result[5]);
            item.setCondition(WatchConverter.convertConditionToInt(result[6]));
            if (result.length > 7) {
                String xml = result[7];
                // An empty actions field leaves the item without actions, matching the "" that
                // export writes when a row has none.
                if (xml.length() > 0) {
                    item.setActions(Actions.fromXML(xml));
                }
            }
            // A host:port agent is swapped for the configured AgentProperties equal to it, so the
            // item shares that instance. XML agents and unmatched agents are kept as parsed.
            if (!agentFromXml) {
                AgentProperties[] agents = AgentConfig.getInstance().getAgents();
                for (int i = 0; i < agents.length; i++)
                    if (agent.equals(agents[i])) {
                        agent = agents[i];
                        break;
                    }
            }

            item.setAgentProperties(agent);
            return item;
        }

        JOptionPane.showMessageDialog(MainFrame.getFrame(), "File format is not correct. ", "Error", JOptionPane.ERROR_MESSAGE);
        return null;
    }

    /**
     * A null list means no file was chosen. Export always writes a title row first, so fewer than
     * two entries means no data rows.
     */
    final boolean validateWatchItemStrList(List strList) {
        if (strList == null) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "please select file.", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (strList.size() < 2) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "File format is not correct.", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private void createToolbar() {
        final ToolBar bar = new ToolBar();
        add(bar, BorderLayout.NORTH);
        bar.setFloatable(false);

        // Starts the first table load with a null model.
        createCenterPanel(null);

        _customShowValuesCBX = new JComboBox(SHOW_VALUES_CONDITION);
        _customShowValuesCBX.setMaximumSize(new Dimension(150, 26));
        // Starts with the first entry, showing all values.
        _customShowValuesCBX.setSelectedItem(SHOW_VALUES_CONDITION[0]);

        _refreshBtn = new ToolbarButton(MibBrowserUtil.getString("Refresh"), MibBrowserUtil.getImage("refresh.gif"));
        _refreshBtn.setDimension(new Dimension(20 + MainFrame.getConfig().getFontWidth(_refreshBtn.getText()), MainFrame.getConfig().getTableRowHeight()));
        _pollBtn = new PollButton(MibBrowserUtil.getString("Poll"));
        _refreshBtn.setToolTipText(MibBrowserUtil.getString("refreshTip", "Refresh results."));
        _pollBtn.setToolTipText(MibBrowserUtil.getString("pollTip", "Periodically refresh results."));

        _customShowValuesCBX.addActionListener(new FilterValuesListener(_customShowValuesCBX));

        _refreshBtn.addActionListener(new RefreshListener(this));

        _watchTablePollAction = new PollActionListener(this);
        _pollBtn.addActionListener(_watchTablePollAction);

        ToolbarButton importBtn = new ToolbarButton(MibBrowserUtil.getString("Import"), null);
        importBtn.setToolTipText(MibBrowserUtil.getString("importTip", "Import from CVS file."));
        importBtn.addActionListener(new ImportActionListener(this));

        ToolbarButton exportBtn = new ToolbarButton(MibBrowserUtil.getString("Export"), null);
        exportBtn.setToolTipText(MibBrowserUtil.getString("exportTip", "Export values to a CSV file."));

        exportBtn.addActionListener(new ExportActionListener(this));

        ToolbarButton chartBtn = new ToolbarButton(MibBrowserUtil.getString("Load Data"), null);
        chartBtn.setToolTipText(MibBrowserUtil.getString("exportTip", "Load collected data to chart"));
        chartBtn.addActionListener(new TimeRangeActionListener(this));
        bar.add(_refreshBtn);
        bar.addSeparator();
        bar.add(importBtn);
        bar.addSeparator();
        bar.add(exportBtn);
        bar.addSeparator();

        bar.add(_pollBtn);
        bar.addSeparator();
        bar.add(_customShowValuesCBX);

    }

    public List<String[]> getWatchResultCSVData() {
        List<String[]> resultList = new ArrayList<String[]>();
        if (_watchTable != null && _tbModel != null) {
            // Sizes are derived from the model. With 4 rows and 5 model columns, rows 1 to 4 are
            // written and each array has 8 slots. Titles 0 to 3 come from the table, then
            // Threshold, Condition and Actions fill 4 to 6, and title 7 stays null.
            int rowLimit = _tbModel.getRowCount() + 1;
            int columnCount = _tbModel.getColumnCount() + 3;
            String[] title = new String[columnCount];

            int columnIndex = 0;
            while (columnIndex < _tbModel.getColumnCount() - 1) {
                title[columnIndex] = _watchTable.getColumnName(columnIndex);
                columnIndex++;
            }
            title[columnIndex] = "Threshold";
            title[columnIndex + 1] = "Condition";
            title[columnIndex + 2] = "Actions";

            resultList.add(title);
            XStream xstream = WatchItemStore.createXStream();
            for (int rowIndex = 1; rowIndex < rowLimit; rowIndex++) {
                String[] result = new String[columnCount];
                WatchItem item = _tbModel.getRowObject(rowIndex - 1);
                // Carriage returns and line feeds become spaces so each agent's XML stays on one
                // line of the file. The agent is taken from the MonitorItem with the row's ID.
                result[0] = xstream.toXML(getWatchItemByID(item.getID()).getAgentProperties()).replace('\r', ' ').replace('\n', ' ');
                result[1] = item.getOID() + ":" + item.getName();
                result[2] = item.getValue();
                result[3] = item.getDataType();
                result[4] = item.getOperation();
                result[5] = item.getThreshold();
                // The condition is written as text, which convertConditionToInt turns back into a
                // number on import.
                result[6] = WatchConverter.convertConditionToString(item.getCondition());
                Actions actions = item.getActions();
                result[7] = actions == null ? "" : actions.toString();
                resultList.add(result);

            }

            return resultList;
        }
        return resultList;
    }

    public void recreateCenterPanel() {
        createCenterPanel(null);
    }

    /**
     * Numbers the rows from 1: a model with 3 rows gets headers "1", "2" and "3". A null table is
     * ignored.
     */
    public static void initTableHeader(ConfigTable table, WatchItemTableModel tableModel) {
        if (table == null) return;
        List rowheaders = new LinkedList();
        for (int r = 0; r < tableModel.getRowCount(); r++) {
            rowheaders.add("" + (r + 1));
        }
        table.setRowHeaderValues(rowheaders);
    }

    /**
     * Without stored widths, defaults are set for the first five TITLE columns, looked up by their
     * titles.
     */
    final void setColumnWidth() {
        JTable table = _watchTable;
        if (_columnWidth == null) {


            table.getColumn(WatchItemTableModel.TITLE[0]).setPreferredWidth(80);
            table.getColumn(WatchItemTableModel.TITLE[0]).setMinWidth(40);

            table.getColumn(WatchItemTableModel.TITLE[1]).setPreferredWidth(150);

            table.getColumn(WatchItemTableModel.TITLE[2]).setPreferredWidth(200);

            table.getColumn(WatchItemTableModel.TITLE[3]).setPreferredWidth(60);
            table.getColumn(WatchItemTableModel.TITLE[3]).setMaxWidth(160);
            table.getColumn(WatchItemTableModel.TITLE[3]).setMinWidth(40);

            table.getColumn(WatchItemTableModel.TITLE[4]).setPreferredWidth(75);
            table.getColumn(WatchItemTableModel.TITLE[4]).setMaxWidth(165);
            table.getColumn(WatchItemTableModel.TITLE[4]).setMinWidth(45);
            return;
        }
        // Stored widths are applied by column position, not by title.
        for (int i = 0; i < _columnWidth.length; i++) {
            int minWidth = _columnWidth[i];
            _watchTable.getColumnModel().getColumn(i).setMinWidth(minWidth);
        }
    }


    /**
     * Builds a new ConfigTable on every call and stores it in the shared _watchTable before its
     * headers, colors and widths are set.
     */
    final void initTable(WatchItemTableModel watchItemTableModel) {
        ConfigTable watchTable = new ConfigTable(watchItemTableModel);
        _watchTable = watchTable;
        watchTable.setCellSelectionEnabled(true);

        watchTable.setRowHeaderEnabled(true);
        watchTable.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        initTableHeader(watchTable, watchItemTableModel);

        watchTable.setAlternate(Color.white, new Color(0xE9, 0xE9, 0xE9), true);

        //set column widths
        setColumnWidth();

        //listen for property changes of every table column
        ColumnWidthChangeListener listener = new ColumnWidthChangeListener(this);
        // Every column gets the same ColumnWidthChangeListener, so a change to any column's
        // properties reaches this panel.
        for (Enumeration en = watchTable.getColumnModel().getColumns(); en.hasMoreElements(); )
            ((TableColumn) en.nextElement()).addPropertyChangeListener(listener);
    }

    /**
     * Synchronized so that concurrent first calls create only one panel.
     */
    public static synchronized WatchPanel getInstance() {
        if (_watchPanel == null) {
            _watchPanel = new WatchPanel();
        }
        return _watchPanel;
    }

    /**
     * Items are loaded before the toolbar is built and before enableBtnFunction, so the buttons
     * start enabled only if the store returned items.
     */
    final void initWatchItems() {
        _watchItems = WatchItemStore.getWatchItems();
        createToolbar();
        enableBtnFunction();
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private WatchPanel() {

        setLayout(new BorderLayout());

        initWatchItems();
    }

    /**
     * Static, but it goes through getInstance, so it creates the panel if none exists yet. The
     * model gets the new code before generatePartialWatchItemList runs, and the table is then
     * reloaded.
     */
    public static void filterNormalValues(int showType) {
        _showValuesCode = showType;
        getWatchTableModel().setShowValuesCode(_showValuesCode);
        getWatchTableModel().generatePartialWatchItemList();
        getInstance().repaintWatchTableContainer(getWatchTableModel());
    }
}
