/*
 * Shows the stored SNMP watches as a table under a toolbar with Refresh, Poll and a show-values
 * filter, and keeps one shared list of WatchItem objects in step with the table model. The state
 * is static: the item list loaded from WatchItemDao, the WatchTableModel, the GridTable and the
 * filter code, with one panel reached through getInstance. Add, update and remove calls change the
 * list and the model together, then call refreshTable, which drops the current scroll pane and
 * starts a TableLoaderThread with the panel and model. The package-level static accessors at the
 * end expose that private state to this package.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.valnedor.GridTable;
import com.valnedor.ToolbarButton;
import com.valnedor.BorderedToggleButton;
import com.valnedor.RowHeader;
import com.valnedor.DecoratedToolBar;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WatchPanel extends JPanel implements Serializable {
    private JScrollPane centerScroll;

    private ToolbarButton refreshButton;

    private BorderedToggleButton pollButton;

    private JComboBox showValuesCombo;

    /**
     * Assigned only through setWatchTable and null until then; removeWatchItemBySelectedRow() and
     * setRowHeaderWidth dereference it.
     */
    private static GridTable watchTable;
    private static WatchTableModel watchTableModel = new WatchTableModel();
    /**
     * All watches as loaded from WatchItemDao; the lookups below scan the array copy made by
     * getWatchItems.
     */
    private static ArrayList watchItems = new ArrayList();
    public static final String WATCH_TITLE = MibBrowserUtil.getString("Watches");

    /**
     * Created on first getInstance call; setInstance can replace it.
     */
    private static WatchPanel instance = null;

    /**
     * Current filter code; 16 is the value the table model treats as showing every item.
     */
    private static int showValuesCode = 16;
    public static final String[] SHOW_VALUES_CONDITION = {WatchConstants.SHOW_ALL_VALUES_CBX_ITEM, WatchConstants.SHOW_NORMAL_VALUES_CBX_ITEM, WatchConstants.SHOW_WARNING_VALUES_CBX_ITEM};
    /**
     * Shared with WatchDialogListener and WatchTableModel; the behavior described in these
     * comments is for a value of zero.
     */
    public static int guardFlag = 0;

    /**
     * Synchronized so that concurrent first calls build a single panel.
     */
    public static synchronized WatchPanel getInstance() {
        if (instance == null) {
            instance = new WatchPanel();
        }
        return instance;
    }

    /**
     * Items are loaded before the toolbar is built, and updateControlStates must follow
     * createToolBar because it calls methods on the buttons and combo box that createToolBar
     * creates.
     */
    private WatchPanel() {
        setLayout(new BorderLayout());
        loadWatchItems();
        createToolBar();
        updateControlStates();
    }

    /**
     * Blocks the calling thread on this panel's monitor until another thread calls notify or
     * notifyAll on it, or until it is interrupted; in both cases it returns without throwing.
     */
    public void wait2() {
        synchronized (this) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    public CloseListener getCloseListener() {
        return new WatchCloseListener(this);
    }

    private static void loadWatchItems() {
        watchItems = WatchItemDao.getWatchItems();
    }

    /**
     * Returns a new array on each call, so the scans below are not affected by later changes to
     * the list.
     */
    public static WatchItem[] getWatchItems() {
        return (WatchItem[]) watchItems.toArray(new WatchItem[watchItems.size()]);
    }

    public static WatchTableModel getWatchTableModel() {
        return watchTableModel;
    }

    /**
     * Linear scan with WatchItem.equals: true at the first match, false for an empty list.
     */
    public boolean hasSameWatchItem(WatchItem watchItem) {
        int i = guardFlag;
        WatchItem[] items = getWatchItems();
        int length = items.length;
        int i2 = 0;
        while (i2 < length) {
            boolean equals = items[i2].equals(watchItem);
            if (i != 0) {
                return equals;
            }
            if (i != 0) {
                return equals;
            }
            if (equals) {
                return true;
            }
            i2++;
            if (i != 0) {
                break;
            }
        }
        return false;
    }

    /**
     * Returns the stored item that equals the argument rather than the argument itself, or null if
     * none matches.
     */
    public WatchItem getSameWatchItem(WatchItem watchItem) {
        int i = guardFlag;
        WatchItem[] items = getWatchItems();
        int length = items.length;
        int i2 = 0;
        while (i2 < length) {
            WatchItem candidate = items[i2];
            if (i != 0) {
                return candidate;
            }
            if (candidate.equals(watchItem)) {
                return items[i2];
            }
            i2++;
            if (i != 0) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the first stored item whose ID equals the argument, or null if none does.
     */
    public WatchItem getWatchItemByID(int i) {
        int i2 = guardFlag;
        WatchItem[] items = getWatchItems();
        int length = items.length;
        int i3 = 0;
        while (i3 < length) {
            WatchItem watchItem = items[i3];
            if (i2 != 0) {
                return watchItem;
            }
            if (watchItem.getID() == i) {
                return items[i3];
            }
            i3++;
            if (i2 != 0) {
                return null;
            }
        }
        return null;
    }

    /**
     * The model removes the given view rows and returns their IDs; if it returns null, the list
     * and the table stay as they are.
     */
    public int[] removeWatchItemBySelectedRow(int[] rows) {
        int i = guardFlag;
        int[] removeMultiRow = WatchTableUtil.removeMultiRow(watchTableModel, rows);
        if (removeMultiRow == null) {
            return null;
        }
        int i2 = 0;
        while (true) {
            if (i2 >= removeMultiRow.length) {
                break;
            }
            // IDs of zero or less are skipped, so only positive IDs are matched against the list.
            if (removeMultiRow[i2] > 0) {
                Iterator it = watchItems.iterator();
                while (it.hasNext()) {
                    WatchItem watchItem = (WatchItem) it.next();
                    if (watchItem.getID() == removeMultiRow[i2]) {
                        it.remove();
                        // only operation 3 goes on removing further entries with the same ID
                        if (watchItem.getOperation() != 3) {
                            break;
                        }
                        if (i != 0) {
                            break;
                        }
                    }
                    if (i != 0) {
                        break;
                    }
                }
            }
            i2++;
            if (i != 0) {
                break;
            }
        }
        // The table is rebuilt once, after all rows are handled.
        refreshTable(watchTableModel);
        return removeMultiRow;
    }

    public int removeWatchItemBySelectedRow() {
        int i = guardFlag;
        // With no selection getSelectedRow gives -1, which shows an error box and returns -1.
        int selectedRow = watchTable.getSelectedRow();
        if (i == 0) {
            if (selectedRow < 0) {
                JOptionPane.showMessageDialog(watchTable, MibBrowserUtil.getString("Please select one row first."), MibBrowserUtil.getString("No Row Selected"), 0);
                return -1;
            }
            // The value returned by WatchTableUtil.removeRow is used as the removed item's ID from
            // here on.
            selectedRow = WatchTableUtil.removeRow(watchTableModel, watchTable.getSelectedRow());
        }
        int i2 = selectedRow;
        // The list is searched and the table refreshed only for a positive ID; otherwise the value
        // is returned unchanged.
        if (i == 0 && selectedRow > 0) {
            Iterator it = watchItems.iterator();
            while (it.hasNext()) {
                WatchItem watchItem = (WatchItem) it.next();
                if (watchItem.getID() == i2) {
                    it.remove();
                    // only operation 3 goes on removing further entries with the same ID
                    if (watchItem.getOperation() != 3) {
                        break;
                    }
                    if (i != 0) {
                        break;
                    }
                }
                if (i != 0) {
                    break;
                }
            }
            refreshTable(watchTableModel);
            return i2;
        }
        return i2;
    }

    private void setRowHeaderWidth(int i) {
        // The row header is enabled before it is fetched; a null header leaves nothing to size.
        watchTable.setRowHeaderEnabled(true);
        RowHeader cTableRowHeader = watchTable.getCTableRowHeader();
        if (guardFlag == 0 && cTableRowHeader == null) {
            return;
        }
        cTableRowHeader.setWidth(i);
    }

    private void refreshTable(WatchTableModel model) {
        setCenterPanel(getCurrentScroll(), model);
    }

    /**
     * The old scroll pane, if any, is removed at once, and a TableLoaderThread is started with
     * this panel and the model; this method does not wait for the thread.
     */
    private void setCenterPanel(JScrollPane jScrollPane, WatchTableModel model) {
        if (jScrollPane != null) {
            remove(jScrollPane);
        }
        new TableLoaderThread(this, model).start();
    }

    /**
     * Replaces the item with ID i: the old entry leaves the list and the table model first, then
     * the new item is added to both, and the controls are set for the new count.
     */
    public void updateWatchItem(WatchItem watchItem, int i) {
        removeWatchItemByID(i);
        WatchTableUtil.removeRowByID(watchTableModel, i);
        addWatchItem(watchItem);
        validate();
        repaint();
        updateControlStates();
    }

    /**
     * Removes only the first item with a matching ID; a null or empty list returns at once.
     */
    public void removeWatchItemByID(int i) {
        int i2 = guardFlag;
        ArrayList items = watchItems;
        if (i2 == 0 && items == null) {
            return;
        }
        ArrayList currentItems = watchItems;
        if (i2 == 0 && currentItems.size() == 0) {
            return;
        }
        Iterator it = watchItems.iterator();
        while (it.hasNext()) {
            if (((WatchItem) it.next()).getID() == i) {
                it.remove();
                return;
            } else if (i2 != 0) {
                return;
            }
        }
    }

    /**
     * The list and the model are updated together so their row counts stay matched, and then the
     * table is rebuilt.
     */
    public void addWatchItem(WatchItem watchItem) {
        watchItems.add(watchItem);
        WatchTableUtil.addRow(watchTableModel, watchItem);
        refreshTable(watchTableModel);
    }

    public static GridTable getWatchTable() {
        return watchTable;
    }

    /**
     * Refresh, Poll and the filter combo are enabled only when there is at least one watch; a null
     * or empty list disables all three.
     */
    private void updateControlStates() {
        int i = guardFlag;
        ArrayList items = watchItems;
        if (i == 0 && items == null) {
            this.pollButton.setEnabled(false);
            this.refreshButton.setEnabled(false);
            this.showValuesCombo.setEnabled(false);
            if (i == 0) {
                return;
            }
        }
        ArrayList currentItems = watchItems;
        if (currentItems.size() != 0) {
            this.pollButton.setEnabled(true);
            this.refreshButton.setEnabled(true);
            this.showValuesCombo.setEnabled(true);
            return;
        }
        this.pollButton.setEnabled(false);
        this.refreshButton.setEnabled(false);
        this.showValuesCombo.setEnabled(false);
        if (i == 0) {
            return;
        }
        this.pollButton.setEnabled(true);
        this.refreshButton.setEnabled(true);
        this.showValuesCombo.setEnabled(true);
    }

    private void createToolBar() {
        DecoratedToolBar toolBar = new DecoratedToolBar();
        toolBar.setFloatable(false);
        // The first TableLoaderThread is started here, with no scroll pane and a null model,
        // before the toolbar controls are created.
        setCenterPanel((JScrollPane) null, (WatchTableModel) null);
        this.showValuesCombo = new JComboBox(SHOW_VALUES_CONDITION);
        // The combo is capped at 150 by 26 pixels so the toolbar does not stretch it.
        this.showValuesCombo.setMaximumSize(new Dimension(150, 26));
        this.showValuesCombo.setSelectedItem(SHOW_VALUES_CONDITION[0]);
        this.refreshButton = new ToolbarButton(MibBrowserUtil.getString("Refresh"), MibBrowserUtil.getImage("refresh.gif"));
        this.pollButton = new BorderedToggleButton(MibBrowserUtil.getString("Poll"));
        this.refreshButton.setToolTipText(MibBrowserUtil.getString("refreshTip", "Refresh table contents."));
        this.pollButton.setToolTipText(MibBrowserUtil.getString("pollTip", "Periodically refreshes table contents."));
        this.showValuesCombo.addActionListener(new FilterValuesListener(this.showValuesCombo));
        this.refreshButton.addActionListener(new RefreshListener(this));
        this.pollButton.addActionListener(new PollButtonListener());
        toolBar.add(this.refreshButton);
        toolBar.add(this.pollButton);
        toolBar.addSeparator();
        toolBar.add(this.showValuesCombo);
        add(toolBar, BorderLayout.NORTH);
    }

    /**
     * Rebuilds the center from the given scroll pane with a null model, whereas refreshTable
     * passes the current scroll pane and model.
     */
    public void recreateCenterPanel(JScrollPane jScrollPane) {
        setCenterPanel(jScrollPane, (WatchTableModel) null);
    }

    public JScrollPane getCurrentScroll() {
        return this.centerScroll;
    }

    /**
     * Labels the rows "1" to n from the model's row count; an empty model gives an empty label
     * list.
     */
    public static void initTableHeader(GridTable browserTable, WatchTableModel model) {
        int i = guardFlag;
        LinkedList linkedList = new LinkedList();
        for (int i2 = 0; i2 < model.getRowCount(); i2++) {
            linkedList.add("" + (i2 + 1));
            if (i != 0) {
                return;
            }
        }
        browserTable.setRowHeaderValues(linkedList);
    }

    /**
     * Column widths are fixed as follows: Agent 80 and at most 80, Name 150, Value 200, Type 60
     * and at most 60, Operation 75 and at most 75; other columns default to 100, and rows
     * alternate white and light gray.
     */
    private GridTable createTable(WatchTableModel model) {
        GridTable browserTable = new GridTable(model);
        browserTable.setCellSelectionEnabled(true);
        browserTable.setColumnPreferredWidth(100);
        browserTable.setRowHeaderEnabled(true);
        initTableHeader(browserTable, model);
        browserTable.setAlternate(Color.white, new Color(233, 233, 233), true);
        browserTable.getColumn(WatchTableModel.columnNames[0]).setPreferredWidth(80);
        browserTable.getColumn(WatchTableModel.columnNames[0]).setMaxWidth(80);
        browserTable.getColumn(WatchTableModel.columnNames[1]).setPreferredWidth(150);
        browserTable.getColumn(WatchTableModel.columnNames[2]).setPreferredWidth(200);
        browserTable.getColumn(WatchTableModel.columnNames[3]).setPreferredWidth(60);
        browserTable.getColumn(WatchTableModel.columnNames[3]).setMaxWidth(60);
        browserTable.getColumn(WatchTableModel.columnNames[4]).setPreferredWidth(75);
        browserTable.getColumn(WatchTableModel.columnNames[4]).setMaxWidth(75);
        return browserTable;
    }

    /**
     * Stores the filter code in both the panel and the model, rebuilds the model's visible list
     * and refreshes the shared instance, creating it if needed.
     */
    public static void filterNormalValues(int i) {
        showValuesCode = i;
        getWatchTableModel().setShowValuesCode(showValuesCode);
        getWatchTableModel().generatePartialWatchItemList();
        getInstance().refreshTable(getWatchTableModel());
    }

    /**
     * Package-level setter for the shared panel; like the other setters below, it returns the
     * value it stores.
     */
    static WatchPanel setInstance(WatchPanel watchPanel) {
        instance = watchPanel;
        return watchPanel;
    }

    static WatchTableModel setWatchTableModel(WatchTableModel model) {
        watchTableModel = model;
        return model;
    }

    static GridTable setWatchTable(GridTable browserTable) {
        watchTable = browserTable;
        return browserTable;
    }

    static ArrayList setWatchItems(ArrayList arrayList) {
        watchItems = arrayList;
        return arrayList;
    }

    static int currentShowValuesCode() {
        return showValuesCode;
    }

    static WatchPanel currentInstance() {
        return instance;
    }

    static WatchTableModel currentWatchTableModel() {
        return watchTableModel;
    }

    /**
     * Lets code in the package build a table with this panel's column settings.
     */
    static GridTable createTableFor(WatchPanel watchPanel, WatchTableModel model) {
        return watchPanel.createTable(model);
    }

    static GridTable currentWatchTable() {
        return watchTable;
    }

    /**
     * Stores the scroll pane that getCurrentScroll returns and that the next refreshTable removes.
     */
    static JScrollPane setCurrentScroll(WatchPanel watchPanel, JScrollPane jScrollPane) {
        watchPanel.centerScroll = jScrollPane;
        return jScrollPane;
    }

    static void applyRowHeaderWidth(WatchPanel watchPanel, int i) {
        watchPanel.setRowHeaderWidth(i);
    }

    static JScrollPane currentScrollOf(WatchPanel watchPanel) {
        return watchPanel.centerScroll;
    }

    /**
     * Lets code in the package re-run the enable and disable rules for the toolbar controls.
     */
    static void refreshControlStates(WatchPanel watchPanel) {
        watchPanel.updateControlStates();
    }
}
