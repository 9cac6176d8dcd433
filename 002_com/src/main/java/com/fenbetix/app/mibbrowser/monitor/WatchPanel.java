/*
 * Builds the single Swing panel that lists watch rules (MonitorRule) in a sortable table, with a
 * toolbar for refresh, import, export, polling and value filtering. The rule list _watchItems, the
 * table model _tbModel and the table _watchTable are static, so every instance method works on the
 * same shared state. getInstance creates the one panel; its constructor loads the rules from
 * WatchItemStore and then builds the toolbar. Adding, updating or removing a rule changes both the
 * rule list and the table model through WatchTableUpdater, and the center area is then rebuilt by
 * a WatchTableLoader. CSV import turns each row into a MonitorRule, and getWatchResultCSVData
 * writes rows in the column order that import reads.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.ToolbarButton;
import com.valnedor.ToggleToolbarButton;
import com.valnedor.TableRowHeader;
import com.valnedor.SortableTable;
import com.valnedor.DecoratedToolBar;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibExpression;
import com.fenbetix.app.mibbrowser.ExpressionRegistry;
import com.fenbetix.app.mibbrowser.AgentManager;
import com.fenbetix.server.MessageHandler;
import com.fenbetix.snmp.Mibs;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;
import com.thoughtworks.xstream.XStream;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * The view of watch panel.
 */
public class WatchPanel extends JPanel implements Serializable {
    public static final String WATCH_TITLE = MibBrowserUtil.getString("Watches");

    /**
     * Choices for the filter combo box, in display order; createToolbar selects the first entry at
     * startup.
     */
    public static final String[] SHOW_VALUES_CONDITION = new String[]{
            FilterLabels.SHOW_ALL_VALUES_CBX_ITEM,
            FilterLabels.SHOW_NORMAL_VALUES_CBX_ITEM,
            FilterLabels.SHOW_WARNING_VALUES_CBX_ITEM
    };

    /**
     * Created lazily by getInstance and then reused for the whole run.
     */
    static WatchPanel _watchPanel = null;
    /**
     * Replaced with a new table each time initTable runs, so callers should fetch it again through
     * getWatchTable rather than keep an old reference.
     */
    static SortableTable _watchTable;
    static WatchItemTableModel _tbModel = new WatchItemTableModel();

    JScrollPane _scrollPanel;
    /**
     * Replaced as a whole by initWatchItems with the store's list; getWatchItems hands out array
     * snapshots of it.
     */
    static ArrayList _watchItems = new ArrayList();
    private ToolbarButton _refreshBtn;
    private ToggleToolbarButton _pollBtn;

    private JComboBox _customShowValuesCBX;

    boolean _isReady = false;

    /**
     * Action of the poll button.
     */
    PollToggleListener _watchTablePollAction = null;

    /**
     * Holds the last code passed to filterNormalValues; it stays at 16 until that method is
     * called.
     */
    static int _showValuesCode = 16;
    MessageHandler _listener;

    /**
     * When non-null, entry i is used by setColumnWidth as the minimum width of column i; when
     * null, the default widths by title apply.
     */
    int[] _columnWidth;

    public boolean isReady() {
        return _isReady;
    }

    /**
     * Blocks the caller on this panel's monitor for up to 5000 ms, returning earlier if another
     * thread notifies the panel; an interrupt also ends the wait without being rethrown.
     */
    public void wait2() {
        synchronized (this) {
            try {
                this.wait(5000);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Each call builds a new listener bound to this panel.
     */
    public CloseListener getCloseListener() {
        return new WatchPanelCloseListener(this);
    }


    /**
     * The array is a fresh copy of the list, but its elements are the same MonitorRule objects
     * that the panel holds.
     */
    public static MonitorRule[] getWatchItems() {
        return (MonitorRule[]) _watchItems.toArray(new MonitorRule[_watchItems.size()]);
    }

    public static WatchItemTableModel getWatchTableModel() {
        return _tbModel;
    }

    /**
     * Watch items cannot duplicate with each other.
     */
    public boolean hasSameWatchItem(MonitorRule item) {
        // What counts as a duplicate is decided by MonitorRule.equals; the check is a linear scan
        // over a snapshot.
        MonitorRule[] items = getWatchItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * return the actual watchItem.
     */
    public MonitorRule getSameWatchItem(MonitorRule item) {
        // Returns the stored instance, which can be a different object from the argument even
        // though the two are equal.
        MonitorRule[] items = getWatchItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(item)) {
                return items[i];
            }
        }
        return null;
    }


    /**
     * return the MonitorRule by given id
     */
    public MonitorRule getWatchItemByID(int id) {
        // Returns the first rule with a matching id, or null when there is none.
        MonitorRule[] items = getWatchItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].getID() == id) {
                return items[i];
            }
        }
        return null;
    }

    public int[] removeWatchItemBySelectedRow(int[] selRows) {
        // Table rows are removed first; the ids returned by the updater then decide which rules
        // leave _watchItems.
        int[] ids = WatchTableUpdater.removeMultiRow(_tbModel, selRows);

        // A null result leaves both the rule list and the table header untouched.
        if (ids == null) return null;

        for (int i = 0, m = ids.length; i < m; i++) {
            // Ids of zero or below remove no rule.
            if (ids[i] <= 0) {
                continue;
            }

            for (Iterator itor = _watchItems.iterator(); itor.hasNext(); ) {
                MonitorRule watchItem = (MonitorRule) itor.next();
                if (watchItem.getID() == ids[i]) {
                    itor.remove();
                    // items with operation 3 may share the id, keep scanning for them
                    if (watchItem.getOperation() != 3) {
                        // For any other operation only the first match is dropped. Example: for id
                        // 5 with rules (5, op 3) then (5, op 1), both are removed. With the order
                        // reversed, (5, op 1) is removed first and the scan stops there.
                        break;
                    }
                }
            }
        }

        // The header at index 2 is removed and the row header is rebuilt before the table is
        // reloaded.
        _watchTable.removeHeader(2);
        _watchTable.recreateRowHeader();
        repaintWatchTableContainer(_tbModel);

        return ids;
    }

    final void setWatchTableRowHeaderWidth(int width) {
        // The row header is enabled before it is fetched; if the table still returns none, the
        // width is not applied.
        _watchTable.setRowHeaderEnabled(true);

        TableRowHeader rowHeader = _watchTable.getCTableRowHeader();
        if (rowHeader == null) {
            return;
        }

        rowHeader.setWidth(width);
    }


    final void repaintWatchTableContainer(WatchItemTableModel tbModel) {
        createCenterPanel(tbModel);
    }


    private void createCenterPanel(final WatchItemTableModel tbModel) {
        // The table is rebuilt by a WatchTableLoader started here with this panel and the given
        // model. A null model is passed at startup and by recreateCenterPanel.
        new WatchTableLoader(this, tbModel).start();
    }


    /**
     * Update the same watch item by id.
     * It will remove the same old watch item and then create a new watch item
     */
    public void updateWatchItem(MonitorRule item, int id) {
        // The old rule and its row are removed before the new rule is added, so the table never
        // holds both. The new rule keeps whatever id it already has.
        removeWatchItemByID(id);

        WatchTableUpdater.removeRowByID(_tbModel, id);

        // Passing true makes addWatchItem reload the table and renumber the rows.
        addWatchItem(item, true);

        validate();
        repaint();
        enableBtnFunction();
    }


    /**
     * Removes only the first rule with this id, unlike removeWatchItemBySelectedRow, which keeps
     * scanning past rules with operation 3.
     */
    public void removeWatchItemByID(int id) {
        if (_watchItems == null) {
            return;
        }

        if (_watchItems.size() == 0) {
            return;
        }

        for (Iterator itor = _watchItems.iterator(); itor.hasNext(); ) {
            MonitorRule item = (MonitorRule) itor.next();
            if (item.getID() == id) {
                itor.remove();
                return;
            }
        }
    }

    /**
     * Add a watch item
     */
    public void addWatchItem(MonitorRule item, boolean isNeedRefresh) {
        // The rule is appended before its row is evaluated, and the buttons are enabled as soon as
        // the list is non-empty.
        _watchItems.add(item);
        enableBtnFunction();

        // Maps expression names to MibExpression objects for WatchTableUpdater; for a plain OID
        // the map stays empty.
        HashMap evaluator = new HashMap();
        String oid = item.getOid();
        // An OID starting with "IDX:" is looked up in ExpressionRegistry by its full string. If no
        // expression is found, the row is still evaluated with an empty map.
        if (!oid.startsWith("IDX:")) {
            WatchTableUpdater.execute(_tbModel, item, evaluator);
        } else {
            MibExpression expression = ExpressionRegistry.getExpressionByOID(item.getOid());
            if (expression != null) {
                evaluator.put(expression.getExpressionName(), expression);
            }
            WatchTableUpdater.execute(_tbModel, item, evaluator);
        }

        // With false, only the list and the model change, and the caller must reload the table
        // itself.
        if (!isNeedRefresh) {
            return;
        }

        enableBtnFunction();

        repaintWatchTableContainer(_tbModel);
        //set the row header
        initTableHeader(_watchTable, _tbModel);
    }


    public static SortableTable getWatchTable() {
        return _watchTable;
    }


    final void enableBtnFunction() {
        // The null checks let this run before createToolbar has made the controls.
        if (_watchItems == null || _watchItems.size() == 0) {
            if (_pollBtn != null) {
                _pollBtn.setEnabled(false);
            }

            if (_refreshBtn != null) {
                _refreshBtn.setEnabled(false);
            }

            if (_customShowValuesCBX != null) {
                _customShowValuesCBX.setEnabled(false);
            }
        } else {
            if (_pollBtn != null) {
                _pollBtn.setEnabled(true);
            }

            if (_refreshBtn != null) {
                _refreshBtn.setEnabled(true);
            }

            if (_customShowValuesCBX != null) {
                _customShowValuesCBX.setEnabled(true);
            }
        }
    }


    /**
     * Validate the strList is valid or not.
     *
     * @param strList list from CSV file.
     * @return false if strList is invalidate.
     */
    private boolean validateCSVData(String[] strList) {
        if (strList == null) {
            return false;
        }

        // At least seven fields are needed. Import reads index 0 (agent), 1 (oid:name), 4
        // (operation), 5 (threshold) and 6 (condition); index 7 (actions) is optional.
        if (strList.length < 7) {
            return false;
        }

        boolean isValidate = true;
        return isValidate;
    }


    /**
     * Convert  the strList to watch item.
     *
     * @param strList list from CSV file.
     * @return null if strList is invalidate.
     */
    final MonitorRule convertCSVDataToWatchItem(String[] strList) {
        if (!validateCSVData(strList)) {
            // The error dialog is shown on the main frame, and the caller receives null.
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "File format is not correct. ", "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }

        MonitorRule item = new MonitorRule();
        AgentProperties ag = null;

        String tmp = strList[0];

        boolean isXML = false;
        XStream xstream = WatchItemStore.createXStream();

        //Old format is ip:port
        if (tmp.startsWith("<")) {
            ag = (AgentProperties) xstream.fromXML(strList[0]);
            isXML = true;
        } else {
            tmp = strList[0];
            String[] strs = tmp.split(":");
            ag = new AgentProperties(strs[0], Integer.parseInt(strs[1]));
        }

        // A field such as "x.y:name" supplies both the OID and the name. A field without a colon
        // is treated as a name, and its OID is resolved through Mibs.lookupOID.
        String[] elem = strList[1].split(":");

        String oid = "";
        String name = "";
        if (elem.length > 1) {
            oid = elem[0];
            name = elem[1];
        } else {
            oid = Mibs.lookupOID(elem[0]).toString();
            name = elem[0];
        }

        item.setOid(oid);
        item.setName(name);

        String opername = strList[4];
        item.setOperation(MonitorValueConverter.convertOperationToInt(opername));

        item.setThreshold(strList[5]);

        String cond = strList[6];
        item.setCondition(MonitorValueConverter.convertConditionToInt(cond));

        // The actions column is optional, and an empty string means no actions.
        if ((strList.length > 7) &&
                (strList[7].length() > 0)) {
            Actions actions = Actions.fromXML(strList[7]);
            item.setActions(actions);
        }

        if (!isXML) {
            // For a host:port agent, an equal agent registered in AgentManager replaces the parsed
            // one, so the rule uses that registered object. XML agents are kept exactly as
            // decoded.
            AgentProperties[] agentProps = AgentManager.getInstance().getAgents();

            for (int i = 0; i < agentProps.length; i++) {
                if (ag.equals(agentProps[i])) {
                    ag = agentProps[i];
                    break;
                }
            }
        }

        item.setAgentProperties(ag);

        return item;
    }

    /**
     * Validate the strList is valid or not.
     *
     * @param strList list from CSV file.
     * @return false if strList is invalidate.
     */
    final boolean validateWatchItemStrList(java.util.List strList) {
        if (strList == null) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "please select file.", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Export writes a title row first, so at least two rows means the file holds at least one
        // rule.
        if (strList.size() < 2) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "File format is not correct.", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        boolean isValidate = true;

        return isValidate;
    }


    private void createToolbar() {
        ToolbarButton btn;

        DecoratedToolBar toolbar = new DecoratedToolBar();
        // The toolbar goes in the NORTH area of the panel's BorderLayout.
        add(toolbar, BorderLayout.NORTH);
        toolbar.setFloatable(false);

        // Starts the initial table load with a null model before the toolbar controls are created.
        createCenterPanel(null);

        _customShowValuesCBX = new JComboBox(SHOW_VALUES_CONDITION);
        _customShowValuesCBX.setMaximumSize(new Dimension(150, 26));
        _customShowValuesCBX.setSelectedItem(SHOW_VALUES_CONDITION[0]);

        _refreshBtn = new ToolbarButton(MibBrowserUtil.getString("Refresh"),
                MibBrowserUtil.getImage("refresh.gif"));
        // The button width is the pixel width of its label plus 20, and its height is the
        // configured table row height.
        _refreshBtn.setDimension(new Dimension(MainFrame.getConfig().getFontWidth(_refreshBtn.getText()) +
                20, MainFrame.getConfig().getTableRowHeight()));
        _pollBtn = new ToggleToolbarButton(MibBrowserUtil.getString("Poll"));

        _refreshBtn.setToolTipText(MibBrowserUtil.getString("refreshTip", "Refresh results."));
        _pollBtn.setToolTipText(MibBrowserUtil.getString("pollTip", "Periodically refresh results."));

        _customShowValuesCBX.addActionListener(new FilterValuesListener(_customShowValuesCBX));
        _refreshBtn.addActionListener(new RefreshListener(this));

        _watchTablePollAction = new PollToggleListener(this);

        _pollBtn.addActionListener(_watchTablePollAction);

        btn = new ToolbarButton(MibBrowserUtil.getString("Import"), null);

        btn.setToolTipText(MibBrowserUtil.getString("importTip", "Import from CVS file."));
        // The Import action is handled by a WatchItemPanel bound to this panel.
        btn.addActionListener(new WatchItemPanel(this));

        ToolbarButton btnExport = new ToolbarButton(MibBrowserUtil.getString("Export"), null);
        btnExport.setToolTipText(MibBrowserUtil.getString("exportTip", "Export values to a CSV file."));
        btnExport.addActionListener(new ExportListener(this));

        ToolbarButton btnLoad = new ToolbarButton(MibBrowserUtil.getString("Load Data"), null);
        btnLoad.setToolTipText(MibBrowserUtil.getString("exportTip", "Load collected data to chart"));
        btnLoad.addActionListener(new ShowWatchHistoryListener(this));


        toolbar.add(_refreshBtn);
        toolbar.addSeparator();
        toolbar.add(btn);
        toolbar.addSeparator();
        toolbar.add(btnExport);
        toolbar.addSeparator();
        toolbar.add(_pollBtn);
        toolbar.addSeparator();
        toolbar.add(_customShowValuesCBX);
    }

    /**
     * Get watch result's text as CSV format.
     */

    public java.util.List getWatchResultCSVData() {
        java.util.List csvDataList = new ArrayList();

        // Without a table or a model, the result is an empty list with no title row.
        if (_watchTable == null) {
            return csvDataList;
        }

        if (_tbModel == null) {
            return csvDataList;
        }

        String[] strs;

        // Set to rowCount plus one because the loop starts at 1 and reads model row i - 1.
        int length = _tbModel.getRowCount() + 1;

        // Titles are all model columns except the last, followed by Threshold, Condition and
        // Actions. For example, a model with 6 columns yields titles at indexes 0 to 7 in an array
        // of 9.
        int titleCount = _tbModel.getColumnCount() + 3;
        strs = new String[titleCount];

        int i, j;
        for (i = 0; i < _tbModel.getColumnCount() - 1; i++) {
            strs[i] = _watchTable.getColumnName(i);
        }
        strs[i++] = "Threshold";
        strs[i++] = "Condition";
        strs[i++] = "Actions";
        csvDataList.add(strs);

        XStream xstream = WatchItemStore.createXStream();

        // Each data row is laid out as import expects: agent, oid:name, value, data type,
        // operation, threshold, condition, actions.
        for (i = 1; i < length; i++) {
            strs = new String[titleCount];
            WatchRecord record = _tbModel.getRowObject(i - 1);

            j = 0;
            // The agent is found through the record's id. Line breaks in its XML become spaces so
            // the field stays on one CSV line, and the leading "<" marks it as XML on import.
            String str = xstream.toXML(getWatchItemByID(record.getID()).getAgentProperties());
            str = str.replace('\r', ' ');
            str = str.replace('\n', ' ');
            strs[j++] = str;

            StringBuffer buffer = new StringBuffer();
            buffer.append(record.getOID());
            buffer.append(":");
            buffer.append(record.getName());
            strs[j++] = buffer.toString();

            strs[j++] = record.getValue();
            strs[j++] = record.getDataType();
            strs[j++] = record.getOperation();
            strs[j++] = record.getThreshold();
            strs[j++] = MonitorValueConverter.convertConditionToString(record.getCondition());

            Actions action = record.getActions();
            strs[j++] = action == null ? "" : action.toString();

            csvDataList.add(strs);
        }

        return csvDataList;
    }

    public void recreateCenterPanel() {
        createCenterPanel(null);
    }

    /**
     * Create row header with the index.
     *
     * @param table   allow them to be transient.
     * @param tbModel allow them to be transient.
     */
    public static void initTableHeader(final SortableTable table, final WatchItemTableModel tbModel) {
        // A null table is ignored; otherwise tbModel must be non-null. For 3 rows the labels are
        // "1", "2", "3".
        if (table == null) {
            return;
        }

        java.util.List header = new LinkedList();
        for (int i = 0, k = tbModel.getRowCount(); i < k; i++) {
            header.add("" + (i + 1));
        }

        table.setRowHeaderValues(header);
    }

    final void initTable(WatchItemTableModel tbModel) {
        // Each call creates a new table and stores it in the shared static field.
        _watchTable = new SortableTable(tbModel);

        _watchTable.setCellSelectionEnabled(true);
        _watchTable.setRowHeaderEnabled(true);
        _watchTable.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        initTableHeader(_watchTable, tbModel);

        // Rows alternate between white and a light grey.
        _watchTable.setAlternate(Color.white, new Color(0xe9, 0xe9, 0xe9), true);

        setColumnWidth();
        ColumnWidthListener listener = new ColumnWidthListener(this);
        // A ColumnWidthListener is attached to every column after the widths are set, so it
        // watches later property changes.
        for (Enumeration e = _watchTable.getColumnModel().getColumns(); e.hasMoreElements(); ) {
            ((TableColumn) e.nextElement()).addPropertyChangeListener(listener);
        }
    }

    final void setColumnWidth() {
        JTable table = _watchTable;

        // Saved widths are applied only as minimum widths, and the default widths below are then
        // skipped.
        if ((_columnWidth != null)) {
            for (int i = 0; i < _columnWidth.length; i++) {
                int width = _columnWidth[i];

                _watchTable.getColumnModel().getColumn(i).setMinWidth(width);
            }
            return;
        }

        //set default width.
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
    }

    /**
     * Private, so the panel is reached only through getInstance.
     */
    private WatchPanel() {
        setLayout(new BorderLayout());

        initWatchItems();
    }


    /**
     * Synchronized so that concurrent first calls still create only one panel.
     */
    public synchronized static WatchPanel getInstance() {
        if (_watchPanel == null) {
            _watchPanel = new WatchPanel();
        }

        return _watchPanel;
    }

    /**
     * Load watchItems from the watch item store.
     */
    final void initWatchItems() {
        // Rules are loaded before the toolbar is built, so enableBtnFunction sees the final list.
        _watchItems = WatchItemStore.getWatchItems();

        createToolbar();

        enableBtnFunction();
    }


    /**
     * Filter the shown values by the given code.
     */
    public static void filterNormalValues(int code) {
        // The code is stored and given to the model, which regenerates its filtered row list
        // before the table is reloaded.
        _showValuesCode = code;
        WatchPanel.getWatchTableModel().setShowValuesCode(_showValuesCode);
        WatchPanel.getWatchTableModel().generatePartialWatchItemList();
        getInstance().repaintWatchTableContainer(_tbModel);
    }
}
