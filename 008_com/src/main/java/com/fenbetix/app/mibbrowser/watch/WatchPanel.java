/*
 * Swing panel, created once through getInstance, that lists watch results in a CTable backed by
 * one static WatchTableModel. Watch definitions live in the static watches list, filled from
 * WatchStore at construction; addWatch appends one, has WatchUtil poll it into the model and then
 * rebuilds the table, while the remove methods take matching items out of the list. Each rebuild
 * detaches the old scroll pane and hands the work to a RebuildTableThread on its own thread. The
 * toolbar wires refresh, import, export, poll and view-filter controls to their action classes,
 * and setViewMode pushes a filter into the model and rebuilds.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.AgentRegistry;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Callback;
import com.fenbetix.util.MibBrowserUtil;
import com.belvario.CTable;
import com.belvario.CTableRowHeader;
import com.belvario.CToolBar;
import com.belvario.ToolBarButton;
import com.belvario.ToolBarToggleButton;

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
    public final static String TITLE = MibBrowserUtil.getString("Watches");
    /**
     * Entries of the view-filter combo in display order; buildToolBar preselects the first.
     */
    public static final String[] OPERATIONS = new String[]{
            StatusFilter.LABEL_SHOW_ALL,
            StatusFilter.LABEL_SHOW_NORMAL_ONLY,
            StatusFilter.LABEL_SHOW_WARNING_ONLY,
    };
    /**
     * Set by getInstance; the constructor is private.
     */
    static WatchPanel instance = null;
    /**
     * exportRows reads column names from this table, so it must be non-null by then.
     */
    static CTable table;
    static WatchTableModel model = new WatchTableModel();
    JScrollPane scrollPane;
    /**
     * Raw list of WatchItem objects; getWatches copies it into an array and loadWatches replaces
     * it wholesale.
     */
    static ArrayList watches = new ArrayList();
    private ToolBarButton refreshButton;
    private ToolBarToggleButton pollButton;
    private JComboBox operationCombo;
    boolean ready = false;
    /**
     * Set in buildToolBar and attached to the poll toggle.
     */
    PollToggleAction pollListener = null;
    // 16 shows every row
    static int viewMode = 16;

    public boolean isReady() {
        return ready;
    }

    /**
     * Blocks the caller on this panel's monitor for up to 5000 ms; a notify on the panel ends the
     * wait early, and an interrupt ends it without being reported.
     */
    public void pause() {
        synchronized (this) {
            try {
                wait(5000);
            } catch (InterruptedException ignored) {
            }
        }


    }

    public Callback createCallback() {
        return new WatchCallback(this);
    }

    public static WatchItem[] getWatches() {
        // Returns a snapshot, so later changes to the list do not show in the array.
        return (WatchItem[]) watches.toArray(new WatchItem[watches.size()]);
    }

    public static WatchTableModel getModel() {
        return model;
    }

    public boolean containsWatch(WatchItem i) {
        WatchItem[] items = getWatches();
        for (int j = 0; j < items.length; j++) {
            if (items[j].equals(i)) return true;

        }
        return false;
    }

    /**
     * Linear scan by equals that returns the stored instance rather than the argument, or null
     * when none matches.
     */
    public WatchItem findWatch(WatchItem item) {
        WatchItem[] items = getWatches();
        for (int j = 0; j < items.length; j++) {
            if (items[j].equals(item)) return items[j];

        }
        return null;
    }

    /**
     * First item whose getId matches, or null.
     */
    public WatchItem findById(int id) {
        WatchItem[] items = getWatches();
        for (int j = 0; j < items.length; j++) {
            if (items[j].getId() == id) return items[j];

        }
        return null;
    }

    /**
     * WatchUtil confirms which ids to remove from the model; a null answer removes nothing and
     * returns null. For each confirmed id above zero the first list item with that id is removed,
     * and when that item's operation is 3 the scan keeps going so later items with the same id go
     * too. The table is rebuilt once at the end.
     */
    public int[] removeByIds(int[] ids) {

        int[] removedIds = WatchUtil.confirmRemoveRows(model, ids);
        if (removedIds == null) return null;
        for (int i = 0; i < removedIds.length; i++) {

            if (removedIds[i]>0){
                for (Iterator<WatchItem> it = watches.iterator(); it.hasNext();) {
                    WatchItem item = it.next();
                    if (item.getId() == removedIds[i]) {
                        it.remove();
                        if (item.getOperation() == 3){
                            continue;
                        }
                        break;
                    }
                }
            }
        }
        reloadRowHeader(model);
        return removedIds;
    }

    private void setRowHeaderWidth(int width) {
        table.setRowHeaderEnabled(true);
        CTableRowHeader header = table.getCTableRowHeader();
        if (header != null) header.setWidth(width);
    }

    private void reloadRowHeader(WatchTableModel m) {
        rebuildTable(getScrollPane(), m);
    }

    /**
     * A non-null pane is detached first; RebuildTableThread does the rebuild on its own thread, so
     * this returns before the new table exists.
     */
    private void rebuildTable(JScrollPane pane, WatchTableModel m) {

        if (pane != null) {
            remove(pane);
        }
        new RebuildTableThread(this, m).start();
    }

    /**
     * Drops the old item from the list and its row from the model, then adds the new one, which
     * polls and schedules a rebuild; validate and repaint relayout now, and updateButtons follows
     * the new list size.
     */
    public void replaceById(WatchItem item, int id) {
        removeById(id);
        WatchUtil.removeRow(model, id);
        addWatch(item);
        this.validate();
        this.repaint();
        updateButtons();

    }

    /**
     * Removes only the first item with the id; a null or empty list returns at once.
     */
    public void removeById(int id) {
        if (watches == null || watches.size() == 0) return;
        for (Iterator it = watches.iterator(); it.hasNext(); ) {
            WatchItem watch = (WatchItem) it.next();
            if (watch.getId() == id) {
                it.remove();
                break;
            }
        }
    }

    /**
     * No duplicate check, so adding an equal item twice gives two entries; the item is listed,
     * polled into the model, then the table is rebuilt from that model.
     */
    public void addWatch(WatchItem item) {

        watches.add(item);
        WatchUtil.pollWatch(model, item);
        reloadRowHeader(model);
    }

    public static CTable getTable() {
        return table;
    }

    /**
     * With no watches all three controls are disabled, otherwise enabled; in the enabled branch
     * only pollButton is null-checked, so buildToolBar must run first, as the constructor ensures.
     */
    final void updateButtons() {


        if (watches == null || watches.size() == 0) {
            if (pollButton != null) pollButton.setEnabled(false);
            if (refreshButton != null) refreshButton.setEnabled(false);
            if (operationCombo != null) operationCombo.setEnabled(false);
        } else {
            if (pollButton != null) pollButton.setEnabled(true);
            refreshButton.setEnabled(true);
            operationCombo.setEnabled(true);
        }
    }

    /**
     * Accepts a line with at least seven comma fields whose first field contains a colon, e.g.
     * "host:161,a,b,c,d,e,f" gives 7 fields and "host","161"; the port text is not checked here.
     */
    private boolean isValidFormat(String str) {
        if (str == null) return false;

        String[] p1 = str.split(",");

        if (p1.length < 7) return false;

        String[] ip = p1[0].split(":");

        if (ip.length < 2) return false;

        return true;

    }
    

    /**
     * Field 0 is host:port, field 1 a MIB name turned into an OID and also kept as the name, and
     * fields 4 to 6 are operation, threshold and condition; fields 2 and 3 are not read. A port
     * that is not an integer makes parseInt throw NumberFormatException out of this method.
     */
    private WatchItem parseWatch(String str) {


        if (!isValidFormat(str)) {
            JOptionPane.showMessageDialog(
                    MainFrame.getFrame(),
                    "File format is not correct. ",
                    "Error", JOptionPane.ERROR_MESSAGE);

            return null;
        }

        WatchItem item = new WatchItem();


        String[] p1 = str.split(",");
        String[] ip = p1[0].split(":");

        AgentProperties thatAgent = new AgentProperties(ip[0], Integer.parseInt(ip[1]));


        item.setOid(com.fenbetix.protocol.snmp.MibUtil.getOID(p1[1]).toString());
        item.setName(p1[1]);// MIB NAME


        item.setOperation(WatchFormat.operationCode(p1[4]));
        item.setThreshold(p1[5]);
        item.setCondition(WatchFormat.conditionCode(p1[6]));


        // Swaps in the registered agent equal to the parsed one so the watch shares that instance;
        // with no match the new AgentProperties is kept.
        AgentProperties[] agents = AgentRegistry.getInstance().getAgents();
        for (int i = 0; i < agents.length; i++) {
            if (thatAgent.equals(agents[i])) {
                thatAgent = agents[i];
                break;
            }

        }
        item.setAgent(thatAgent);

        return item;
    }

    /**
     * A null list, or one with fewer than two entries, shows an error and returns false; a list
     * from exportRows with one watch has exactly two, the header and that row.
     */
    private boolean validateFileList(List lst) {
        if (lst == null) {
            JOptionPane.showMessageDialog(
                    MainFrame.getFrame(),
                    "please select file.",
                    "Error", JOptionPane.ERROR_MESSAGE);

            return false;
        }
        if (lst.size() < 2) {
            JOptionPane.showMessageDialog(
                    MainFrame.getFrame(),
                    "File format is not correct.",
                    "Error", JOptionPane.ERROR_MESSAGE);

            return false;

        }
        return true;
    }


    private void buildToolBar() {
        // Construct the toolbar
        CToolBar toolBar = new CToolBar();
        toolBar.setFloatable(false);
        // Starts a rebuild with no pane to detach and a null model, before any control exists.
        rebuildTable((JScrollPane) null, (WatchTableModel) null);

        //Construct buttons
        operationCombo = new JComboBox(OPERATIONS);
        operationCombo.setMaximumSize(new Dimension(150, 26));
        operationCombo.setSelectedItem(OPERATIONS[0]);

        refreshButton =
                new ToolBarButton(MibBrowserUtil.getString("Refresh"), MibBrowserUtil.getImage("refresh.gif"));
        pollButton = new ToolBarToggleButton(MibBrowserUtil.getString("Poll"));

        refreshButton.setToolTipText(MibBrowserUtil.getString("refreshTip", "Refresh results."));
        pollButton.setToolTipText(MibBrowserUtil.getString("pollTip", "Periodically refresh results."));

        // Register the listeners
        operationCombo.addActionListener(new RefreshModeListener(operationCombo));
        refreshButton.addActionListener(new RefreshAction(this));
        pollListener = new PollToggleAction();

        pollButton.addActionListener(pollListener);
        ToolBarButton import_button =
                new ToolBarButton(MibBrowserUtil.getString("Import"), null);
        import_button.setToolTipText(MibBrowserUtil.getString("importTip", "Import from CVS file."));
        import_button.addActionListener(new ImportWatchesAction(this));


        ToolBarButton exportButton =
                new ToolBarButton(MibBrowserUtil.getString("Export"), null);
        exportButton.setToolTipText(MibBrowserUtil.getString("exportTip", "Export values to a CSV file."));
        exportButton.addActionListener(new ExportWatchesAction(this));

        toolBar.add(refreshButton);
        toolBar.add(import_button);
        toolBar.add(exportButton);
        toolBar.add(pollButton);


        toolBar.addSeparator();
        toolBar.add(operationCombo);

        this.add(toolBar, BorderLayout.NORTH);
    }

    /**
     * Returns CSV lines: entry 0 is a header of the table's column names plus Threshold and
     * Condition, then one line per row of the current view, since getRowCount and getRow follow
     * the model's view mode; with 3 visible rows the array has 4 entries.
     */
    public String[] exportRows() {
        CTable table = WatchPanel.table;
        int rows = model.getRowCount() + 1;
        int cols = model.getColumnCount();

        String[] exportRows = new String[rows];
        StringBuffer buff = new StringBuffer("");

        for (int j = 0; j < cols; j++) {
            buff.append(table.getColumnName(j)).append(",");
        }


        buff.append("Threshold").append(",");
        buff.append("Condition");
        exportRows[0] = buff.toString();
        buff.delete(0, buff.length());

        for (int i = 1; i < rows; i++) {

            MibNodeInfo node = model.getRow(i - 1);

            // Seven comma fields, the first joining name and order with a colon, which is the
            // shape isValidFormat checks; the buffer is emptied after each row so it can be
            // reused.
            buff.append(node.getName()).append(":").append(node.getOrder()).append(",")
                    .append(node.getSyntax()).append(",")
                    .append(node.getFormat()).append(",")
                    .append(node.getHintText()).append(",")
                    .append(node.getAccess()).append(",")
                    .append(node.getHint()).append(",")
                    .append(WatchFormat.conditionName(node.getLevel()));

            exportRows[i] = buff.toString();
            buff.delete(0, buff.length());

        }

        return exportRows;
    }

    /**
     * Detaches the given pane and starts a rebuild with a null model; the scrollPane field is not
     * assigned here.
     */
    public void setScrollPane(JScrollPane pane) {
        rebuildTable(pane, (WatchTableModel) null);
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * Labels are 1-based positions, e.g. a model with 3 rows gives "1","2","3".
     */
    public static void populateRowHeader(CTable table, WatchTableModel m) {
        LinkedList values = new LinkedList();
        for (int i = 0; i < m.getRowCount(); i++) {
            values.add("" + (i + 1));
        }
        table.setRowHeaderValues(values);
    }

    /**
     * Sorts the model by column 1 ascending before the table is shown; the Type and Operation
     * columns get maximum widths of 60 and 75 so they stay narrow.
     */
    private CTable createTable(WatchTableModel m) {
        CTable table = new CTable(m);
        m.setSortByColumn(1, true);
        table.setCellSelectionEnabled(true);

        table.setColumnPreferredWidth(100);
        table.setRowHeaderEnabled(true);
        populateRowHeader(table, m);
        table.setAlternate(Color.white, new Color(233, 233, 233), true);

        table.getColumn(WatchTableModel.COLUMNS[0]).setPreferredWidth(80);
        table.getColumn(WatchTableModel.COLUMNS[0]).setMinWidth(40);

        table.getColumn(WatchTableModel.COLUMNS[1]).setPreferredWidth(150);
        table.getColumn(WatchTableModel.COLUMNS[2]).setPreferredWidth(200);


        table.getColumn(WatchTableModel.COLUMNS[3]).setPreferredWidth(60);
        table.getColumn(WatchTableModel.COLUMNS[3]).setMaxWidth(60);
        table.getColumn(WatchTableModel.COLUMNS[3]).setMinWidth(40);


        table.getColumn(WatchTableModel.COLUMNS[4]).setPreferredWidth(75);
        table.getColumn(WatchTableModel.COLUMNS[4]).setMaxWidth(75);
        table.getColumn(WatchTableModel.COLUMNS[4]).setMinWidth(45);
        return table;
    }

    /**
     * Synchronized so concurrent first calls still create a single panel.
     */
    public static synchronized WatchPanel getInstance() {
        if (instance == null) {
            instance = new WatchPanel();

        }
        return instance;
    }

    /**
     * Replaces the static list with what WatchStore loads, dropping any items held before.
     */
    static void loadWatches() {
        watches = WatchStore.load();
    }

    /**
     * Watches load before the toolbar is built, so updateButtons sees the loaded list.
     */
    private WatchPanel() {
        this.setLayout(new BorderLayout());
        loadWatches();

        buildToolBar();
        updateButtons();
    }

    /**
     * Stores the mode, has the model refilter and fire a change through refresh, then rebuilds the
     * table; it creates the panel if none exists yet.
     */
    public static void setViewMode(int view) {
        viewMode = view;

        getModel().setViewMode(viewMode);
        getModel().refresh();
        getInstance().reloadRowHeader(getModel());

    }
}
