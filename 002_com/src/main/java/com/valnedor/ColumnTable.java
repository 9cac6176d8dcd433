/*
 * Builds a table from side-by-side column panes, where each column is a SortableColumn whose body
 * panel holds one SelectablePanel per row. A row is the set of wrappers at the same component
 * index in every body. Selection state lives in those wrappers, so the row methods walk every
 * column at one index. Cells are added in row-major order through the wrapping _columnIndex
 * cursor. Key and mouse handling changes the selection, scrolls by the first column's row height
 * and sends SelectionEvents to registered listeners. Columns must be created with addColumnHeader
 * before any items are added.
 */
package com.valnedor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import com.valnedor.util.IntDeque;
import com.valnedor.util.UiUtils;

/**
 * ColumnTable is a table made of side-by-side column panels that share
 * one vertical and one horizontal scroll bar.
 */
public class ColumnTable extends MultiSplitPane {
    public static final int MULTIPLE_SELECTION = 0;
    public static final int SINGLE_SELECTION = 1;

    /**
     * Defaults to 0, which is MULTIPLE_SELECTION; SINGLE_SELECTION makes shift-arrow and
     * ctrl-click keep only one row selected.
     */
    int _selectionMode;

    /**
     * Columns in creation order. addItem, the row selection methods and setColumnColor index this
     * list, while getCellAt and hasSizingColumn use the order returned by getPanes.
     */
    Vector _initialColumnPanels = new Vector();

    /**
     * One ScrollRowLayout per column, added in the same order as _initialColumnPanels; element 0
     * supplies the row height and the row visibility checks.
     */
    Vector _layouts = new Vector();

    ReportColumnLayout _horizontalLayout;

    /**
     * Column that receives the next cell; it wraps to 0 after the last column, so consecutive
     * items fill one row left to right.
     */
    int _columnIndex = 0; // current column

    Container _parent;
    JScrollBar _vscroll;
    JScrollBar _hscroll;
    int _preScrollValue = 0;

    Color _backgroundColor = Color.white;

    // Alternate row/column style
    int _alternate = -1;
    /**
     * Used only while _alternate is 0 (row colors) or 1 (column colors); -1 turns alternation off.
     */
    Color _alternateRowColor1;
    Color _alternateRowColor2;
    Color _alternateColColor1;
    Color _alternateColColor2;

    /**
     * Null means the sort column is not highlighted.
     */
    Color _sortColumnColor;
    Color _sortColumnColorOld;

    /**
     * Header name to column; a duplicate name replaces the earlier entry.
     */
    HashMap _columnNameMap = new HashMap();

    boolean _sortEnabled = false;
    boolean _allowMultiSelect = true;
    /**
     * Set only by processMouseEvent; key handling does nothing while it is false.
     */
    boolean _hasFocus = false;

    boolean _enableHorizontalScrollBar = true;
    /**
     * Replaced by a new array on each add or remove, and never holds the same listener twice.
     */
    SelectionListener[] _listeners = new SelectionListener[0];

    private AWTEventListener _mouseWatcher;
    /**
     * Guards against registering the toolkit listener twice when both the constructor and
     * addNotify call startWatching.
     */
    private boolean _watching = false;

    /**
     * Instantiates a ColumnTable.
     * Container to use is MUST have BorderLayout. Components are
     * placed East for vertical scroll, and South for horizontal scroll
     */
    ColumnTable(Container container) {
        super(true, 1);

        enableEvents(101L);

        _vscroll = new JScrollBar(JScrollBar.VERTICAL);
        _hscroll = new JScrollBar(JScrollBar.HORIZONTAL);

        // The container must use BorderLayout, because the scroll bars and the table are placed by
        // border position.
        container.add(_vscroll, BorderLayout.EAST);
        container.add(_hscroll, BorderLayout.SOUTH);
        container.add(this, BorderLayout.CENTER);

        // This layout arranges the column panes and receives the horizontal scroll bar.
        _horizontalLayout = new ReportColumnLayout(this, _hscroll);
        setLayout(_horizontalLayout);
        setBackground(_backgroundColor);

        setDividerTransparent(true);
        _parent = container;

        _vscroll.addAdjustmentListener(new ScrollValueListener(this));
        _hscroll.addAdjustmentListener(new HScrollListener(this));

        // This is to intercept keyboard and mouse events
        _mouseWatcher = new MouseWatcher(this);
        // Registration starts at construction; addNotify calls it again, which the _watching flag
        // turns into a no-op.
        startWatching();
    }

    private void startWatching() {
        if (_watching || _mouseWatcher == null) return;
        // A toolkit listener gets key and mouse events from every component in the application,
        // which is why processMouseEvent checks whether the source lies inside this table.
        Toolkit.getDefaultToolkit().addAWTEventListener(_mouseWatcher,
                AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
        _watching = true;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Registers again after a removeNotify, for example when the table is added back to a
        // hierarchy.
        startWatching();
    }

    @Override
    public void removeNotify() {
        // Unregistering on removal stops event delivery; otherwise the toolkit keeps a reference
        // to the watcher, and through it to this table.
        Toolkit.getDefaultToolkit().removeAWTEventListener(_mouseWatcher);
        _watching = false;
        super.removeNotify();
    }


    /**
     * Matches by identity: adding a listener that is already present is ignored, and otherwise the
     * array grows by one slot.
     */
    public void addEventListener(SelectionListener listener) {
        boolean found = false;
        for (int i = 0; i < _listeners.length; i++) {
            if (_listeners[i] == listener) {
                found = true;
                break;
            }
        }
        if (!found) {
            SelectionListener[] listeners = new SelectionListener[_listeners.length + 1];
            System.arraycopy(_listeners, 0, listeners, 0, _listeners.length);
            listeners[_listeners.length] = listener;
            _listeners = listeners;
        }
    }

    /**
     * Does nothing for an unknown listener. Because add rejects duplicates, exactly one entry
     * matches, so the new array of length minus one is filled completely.
     */
    public void removeEventListener(SelectionListener listener) {
        // Check if exist
        boolean found = false;
        for (int i = 0; i < _listeners.length; i++) {
            if (_listeners[i] == listener) {
                found = true;
                break;
            }
        }
        if (!found) return;

        SelectionListener[] listeners = new SelectionListener[_listeners.length - 1];

        // copy items except the one to remove
        for (int i = 0, j = 0; i < _listeners.length; i++) {
            if (_listeners[i] != listener) listeners[j++] = _listeners[i];
        }

        _listeners = listeners;
    }

    /**
     * Listeners are called synchronously, in registration order.
     */
    protected void notifyListeners(SelectionEvent e) {

        for (int i = 0; i < _listeners.length; i++) {
            _listeners[i].valueChanged(e);
        }
    }

    AWTEvent _prevEvent;
    private void processKeyEvent(AWTEvent e) {
        // The same event object passed a second time is ignored, so one key press moves the
        // selection only once.
        if (e == _prevEvent) return;
        _prevEvent = e;
        int modifiers = ((InputEvent) e).getModifiers();
        // This just handles shift
        if (!(modifiers == InputEvent.SHIFT_MASK || modifiers == 0)) return;

        boolean shiftDown = false;
        if (modifiers == InputEvent.SHIFT_MASK) shiftDown = true;

        if (!_hasFocus) return;
        int key = ((KeyEvent) e).getKeyCode();

        // Moving down starts from the highest selected row and any other key starts from the
        // lowest; a negative start row is clamped to 0 below.
        int[] selectedRows = getSelectedRows();

        int min = UiUtils.getMin(selectedRows);
        int max = UiUtils.getMax(selectedRows);

        int row = key == KeyEvent.VK_DOWN ? max : min;

        if (row < 0) row = 0;
        int currentRow = row;
        // Example: selected rows {2,3,5} and Down gives row 5 and currentRow 6, provided the table
        // has more than 6 rows. Keys other than Up and Down leave currentRow equal to row.
        if (key == KeyEvent.VK_DOWN) {
            if (currentRow < getRowCount() - 1) currentRow++;
        } else if (key == KeyEvent.VK_UP) {
            if (currentRow > 0) currentRow--;
        }

        // The target row is selected before the others are cleared, so it survives the
        // deselection.
        if (row != currentRow) {
            selectRow(currentRow, true);
        }

        // Without Shift only currentRow stays selected. With Shift in multiple mode the range
        // grows: {2,3} plus Shift+Down gives {2,3,4}.
        if (!shiftDown) {
            deselectAllRows(currentRow);
        } else if (_selectionMode == ColumnTable.SINGLE_SELECTION) {
            deselectAllRows(currentRow);
        }

        // A positive result means the row is below the view and a negative one means it is above;
        // either way the view scrolls by one row.
        int scroll = isRowVisible(currentRow);
        if (scroll > 0) {
            scrollOneRow(true);
        } else if (scroll < 0) {
            scrollOneRow(false);
        }
        // Type 0 for Up and 1 for any other key; min and max are the selection bounds from before
        // the move.
        int type = key == KeyEvent.VK_UP ? 0 : 1;
        SelectionEvent se = new SelectionEvent(this, type, min, max);
        se._modifiers = modifiers;
        notifyListeners(se);
    }

    // Clear all rows except the current row, and post selection change
    final void processMouseEvent(AWTEvent e, boolean mouseMove) {
        // _hasFocus is cleared on every event and set again only when the event lands on a row of
        // this table, so a click anywhere else turns keyboard handling off.
        int modifiers = ((InputEvent) e).getModifiers();
        Object obj = e.getSource();
        _hasFocus = false;

        if (!(obj instanceof Component)) return;
        Component comp = (Component) obj;
        // Clicks in other tables are not for this one.
        if (!SwingUtilities.isDescendingFrom(comp, this)) return;
        // Walks from the event source up through its parents until it reaches a SelectablePanel.
        // When the source is the table itself, the mouse point is first tested against each column
        // body.
        do {
            Component itemPanel = null;
            if (comp instanceof ColumnTable) {
                ColumnTable table = (ColumnTable) comp;
                // Check if it's on panel of ItemPanel
                for (int i = 0; i < table._initialColumnPanels.size(); i++) {
                    JPanel in = ((SortableColumn) table._initialColumnPanels.get(i)).getBody();
                    MouseEvent me = (MouseEvent) e;

                    // The point is converted from table to body coordinates. getComponentAt
                    // returns null only outside the body, so the loop stops at the first body
                    // containing the point, and the result may be the body itself rather than a
                    // row wrapper.
                    itemPanel = in.getComponentAt(SwingUtilities.convertPoint(table, me.getX(), me.getY(), in));
                    if (itemPanel != null) break;
                }
            }

            // Only a row wrapper replaces the source; a body hit is discarded by the instanceof
            // test.
            if (itemPanel != null && itemPanel instanceof SelectablePanel)
                comp = itemPanel;

            if (comp instanceof SelectablePanel) {
                _hasFocus = true;

                SelectablePanel selItem = null;
                if (itemPanel == null)
                    selItem = (SelectablePanel) comp;
                else
                    selItem = (SelectablePanel) itemPanel;

                int index = selItem.getRowIndex();

                int[] rows = getSelectedRows();

                // Bounds of the selection before the click; both are -1 when nothing was selected.
                int maxRow = 0;
                int minRow = Integer.MAX_VALUE;

                if (rows.length > 0) {
                    for (int i = 0; i < rows.length; i++) {
                        if (rows[i] > maxRow) maxRow = rows[i];
                        if (rows[i] < minRow) minRow = rows[i];
                    }
                } else minRow = maxRow = -1;

                boolean selected = false;
                for (int i = 0; i < rows.length; i++) {
                    if (index == rows[i]) selected = true;
                }

                // The clicked row is selected first, so the deselection below cannot clear it.
                if (!selected) selectRow(index, true);

                // Other rows stay selected only for an exact Ctrl plus button-1 modifier value,
                // with multi-select allowed and multiple mode set. A Ctrl-click on a row that is
                // already selected leaves it selected.
                if (!_allowMultiSelect) {
                    deselectAllRows(index);
                } else if ((modifiers != InputEvent.CTRL_MASK + InputEvent.BUTTON1_MASK)) {
                    deselectAllRows(index);
                } else if (_selectionMode != ColumnTable.MULTIPLE_SELECTION) {
                    deselectAllRows(index);
                }

                // Type 3 when called for mouse movement and 2 otherwise; minRow and maxRow
                // describe the selection before this event.
                int type = mouseMove ? 3 : 2;

                SelectionEvent se = new SelectionEvent(this, type, minRow, maxRow);
                se._modifiers = modifiers;
                notifyListeners(se);
                // Only the first row wrapper found on the way up is handled.
                break;
            }
            comp = comp.getParent();
        } while (comp != null);
    }

    public void setSelectionMode(int mode) {
        _selectionMode = mode;
    }

    public int getSelectionMode() {
        return _selectionMode;
    }

    @Override
    public boolean isDroppable(Component comp) {
        // Only column panes can be dropped into this split pane.
        if (comp instanceof SortableColumn)
            return true;
        return false;
    }

    public void setHorizontalScrollBarEnabled(boolean horizontalScroll) {

        _enableHorizontalScrollBar = horizontalScroll;
    }

    public boolean isHorizontalScrollBarEnabled() {
        return _enableHorizontalScrollBar;
    }

    /**
     * Index into the creation order of the columns.
     */
    public void setFixedWidth(int columnIndex, boolean fixed) {
        ((SortableColumn) _initialColumnPanels.get(columnIndex)).setFixedWidth(fixed);
    }

    @Override
    public boolean hasFocus() {
        return _hasFocus;
    }

    /**
     * Scroll up or down one row.
     */
    public void scrollOneRow(boolean scrollDown) {
        // Needs at least one column. JScrollBar.setValue clamps the new value to the scroll bar's
        // range, so scrolling past either end stops at the limit.
        int rowHeight = ((ScrollRowLayout) _layouts.get(0))._rowHeight;
        int rowValue = _vscroll.getValue();
        int direction = scrollDown ? rowHeight : -rowHeight;
        _vscroll.setValue(rowValue + direction);
    }

    /**
     * Check if the row is visible. Return non-zero if not visible.
     * i.e. return negative if above visible position, otherwise
     * return positive.
     */
    public int isRowVisible(int row) {
        return ((ScrollRowLayout) _layouts.get(0)).isRowVisible(row);
    }

    /**
     * Puts the row at the top of the view: row 10 with a 20-pixel row height sets the scroll value
     * to 200, clamped by the scroll bar model.
     */
    public void ensureVisible(int row) {
        int rowHeight = ((ScrollRowLayout) _layouts.get(0))._rowHeight;
        int newPos = row * rowHeight;
        _vscroll.setValue(newPos);
    }

    /**
     * Assumes every column has a wrapper at index row, which holds once each row has been filled
     * in every column. No SelectionEvent is sent.
     */
    public void selectRow(int row, boolean selected) {
        for (int i = 0; i < _initialColumnPanels.size(); i++) {
            JPanel in = ((SortableColumn) _initialColumnPanels.get(i)).getBody();
            SelectablePanel comp = (SelectablePanel) in.getComponent(row);
            comp.setSelected(selected);
        }
    }

    public void clearSelection() {
        // -1 never equals a row index, so every row is cleared.
        deselectAllRows(-1);
    }

    /**
     * The row count comes from the first column; every column is cleared at each row except
     * rowToExclude.
     */
    public void deselectAllRows(int rowToExclude) {
        SortableColumn col = (SortableColumn) _initialColumnPanels.get(0);
        int count = col.getBody().getComponentCount();

        for (int row = 0; row < count; row++) {
            if (row == rowToExclude) continue;

            for (int i = 0; i < _initialColumnPanels.size(); i++) {
                SortableColumn col2 = (SortableColumn) _initialColumnPanels.get(i);
                JPanel in = col2.getBody();
                SelectablePanel comp = (SelectablePanel) in.getComponent(row);
                if (comp.isSelected()) {
                    comp.setSelected(false);
                }
            }
        }
    }

    /**
     * Clears one row in every column without notifying listeners.
     */
    public void deselectRow(int rowToDeselect) {
        SortableColumn col = (SortableColumn) _initialColumnPanels.get(0);
        JPanel panel = col.getBody();

        for (int i = 0; i < _initialColumnPanels.size(); i++) {
            SortableColumn col2 = (SortableColumn) _initialColumnPanels.get(i);
            JPanel in = col2.getBody();
            SelectablePanel comp = (SelectablePanel) in.getComponent(rowToDeselect);
            if (comp.isSelected()) {
                comp.setSelected(false);
            }
        }
    }

    /**
     * Returns a new Vector filled from getPanes, so callers see the panes in the order the split
     * pane holds them.
     */
    private Vector getCurrentColumnPanels() {
        Component[] comps = getPanes();
        Vector panels = new Vector();
        for (int i = 0; i < comps.length; i++) {
            panels.add(comps[i]);
        }
        return panels;
    }

    /**
     * Returns the cell component held inside the row wrapper, not the wrapper itself.
     */
    public Component getCellAt(int row, int column) {
        Vector panels = getCurrentColumnPanels();
        JPanel in = ((SortableColumn) panels.get(column)).getBody();
        SelectablePanel comp = (SelectablePanel) in.getComponent(row);
        return comp.getItem();
    }

    /**
     * With duplicate header names this resolves to the column created last.
     */
    public Component getCellAt(int row, String headerName) {
        SortableColumn comp = (SortableColumn) _columnNameMap.get(headerName);
        SelectablePanel selComp = (SelectablePanel) comp.getBody().getComponent(row);
        return selComp.getItem();
    }

    /**
     * Returns the selected row index. It uses the information from the first
     * column.
     * 
     * @return row index of the selected row, or -1 if none is selected.
     */
    public int getSelectedRow() {
        SortableColumn col = (SortableColumn) _initialColumnPanels.get(0);
        JPanel panel = col.getBody();
        Component[] comps = panel.getComponents();

        for (int i = 0; i < comps.length; i++) {
            SelectablePanel comp = (SelectablePanel) panel.getComponent(i);
            if (comp.isSelected()) return i;
        }
        return -1;
    }

    /**
     * Returns the number of selected rows
     * 
     * @return number of selected rows
     */
    public int getSelectedRowCount() {
        return getSelectedRows().length;
    }

    /**
     * Reads only the first column, on the premise that row selection is applied to all columns
     * together; the indices come out in ascending order.
     */
    public int[] getSelectedRows() {
        IntDeque selectedRows = new IntDeque();
        SortableColumn col = (SortableColumn) _initialColumnPanels.get(0);
        JPanel panel = col.getBody();
        Component[] comps = panel.getComponents();

        for (int i = 0; i < comps.length; i++) {
            SelectablePanel comp = (SelectablePanel) panel.getComponent(i);
            if (comp.isSelected()) {
                selectedRows.add(i);
            }
        }
        int[] rows = selectedRows.toArray();
        return rows;
    }

    /**
     * Ask if the last column is sizing column.
     */
    boolean hasSizingColumn() {
        // Checks the last pane in the split pane's order.
        Vector panels = getCurrentColumnPanels();
        SortableColumn col = (SortableColumn) panels.get(panels.size() - 1);
        return col.isSizingColumn();
    }

    /**
     * Add sizing column as the last column of the table.
     * Returns false if it is already set.
     */
    boolean addSizingColumn(int margin) {
        // The margin becomes the width of the new column.
        Vector panels = getCurrentColumnPanels();
        SortableColumn col = (SortableColumn) panels.get(panels.size() - 1);

        if (col.isSizingColumn()) return false;

        // Creating the column also registers it in _columnNameMap under the name " ".
        col = createColumn(" ", null, SwingConstants.CENTER, margin);
        col.setSizingColumn(true);

        // add spaces, one for each row, from the first column
        JPanel panel = ((SortableColumn) panels.get(0)).getBody();
        // One empty cell per existing row keeps the row counts equal across columns.
        // addComponentToColumn advances the shared _columnIndex, so the cursor is saved and
        // restored around the loop.
        int count = panel.getComponentCount();
        int savedColumnIndex = _columnIndex;
        for (int i = 0; i < count; i++) {
            addComponentToColumn(col, ItemPanel.EMPTY_ITEM, SwingConstants.LEFT);
        }
        _columnIndex = savedColumnIndex;

        return true;
    }

    /**
     * Defaults to left alignment; the three-argument form defaults to width 0.
     */
    public void addColumnHeader(String headerName) {
        addColumnHeader(headerName, SwingConstants.LEFT);
    }

    public void addColumnHeader(String headerName, int alignment) {
        addColumnHeader(headerName, alignment, 0);
    }

    public void addColumnHeader(String headerName, int alignment, int columnWidth) {
        createColumn(headerName, null, alignment, columnWidth);
    }

    public void addColumnHeader(String headerName, Icon icon, int orientation, int columnWidth) {
        createColumn(headerName, icon, orientation, columnWidth);
    }

    /**
     * Each column gets its own body panel and ScrollRowLayout, tied to both scroll bars. The
     * layout is appended to _layouts in step with _initialColumnPanels, so index i refers to the
     * same column in both lists.
     */
    SortableColumn createColumn(String headerName, Icon icon, int alignment, int width) {
        JPanel col = new JPanel();
        ScrollRowLayout layout = new ScrollRowLayout(col, _vscroll, _hscroll);
        col.setLayout(layout);
        _layouts.add(layout);
        col.setBackground(Color.white);

        SortableColumn comp = new SortableColumn(this, col, headerName, icon, alignment);
        comp.setWidth(width);
        _initialColumnPanels.add(comp);

        addPane(comp);
        _columnNameMap.put(headerName, comp);
        return comp;
    }

    /**
     * Enables or disables the sorting.
     *
     * @param enabled <code>true</code> to enable sorting, <code>false</code> to
     *                disable sorting.
     */
    public void setSortEnabled(boolean enabled) {
        _sortEnabled = enabled;
    }

    /**
     * Enables or disables the sorting for a column.
     *
     * @param columnIndex the column index to enable or disable sorting for.
     * @param enabled     <code>true</code> to enable sorting, <code>false</code> to
     *                    disable sorting.
     */
    public void setSortEnabled(int columnIndex, boolean enabled) {
        SortableColumn col = (SortableColumn) _initialColumnPanels.get(columnIndex);
        col.setSortEnabled(enabled);
    }

    /**
     * Turning the highlight off only clears the color and leaves sorting on; turning it on also
     * enables sorting for the whole table.
     */
    public void setColorSortColumn(boolean highlighted, Color color) {
        if (!highlighted) {
            _sortColumnColor = null;
            return;
        }
        _sortColumnColor = color;
        setSortEnabled(true);
    }

    /**
     * Only one alternation mode is active at a time, and the colors of the other mode are kept.
     * Colors are applied in addComponentToColumn, so only cells added afterwards are affected.
     */
    public void setAlternate(Color color1, Color color2, boolean isRow) {
        _alternate = isRow ? 0 : 1;
        if (isRow) {
            _alternateRowColor1 = color1;
            _alternateRowColor2 = color2;
        } else {
            _alternateColColor1 = color1;
            _alternateColColor2 = color2;
        }
    }

    /**
     * Cells that already have a color keep it.
     */
    public void disableAlternate() {
        _alternate = -1;
    }

    /**
     * Sets color to specific column elements
     */
    public Color setColumnColor(int columnIndex, Color color) {
        // Component 1 of a column is its row body, as in addComponentToColumn. The method returns
        // the first row's previous background, or null when the column has no rows.
        JPanel in = (JPanel) ((JPanel) _initialColumnPanels.get(columnIndex)).getComponent(1);

        Color oldColor = null;
        for (int i = 0, count = in.getComponentCount(); i < count; i++) {
            SelectablePanel comp = (SelectablePanel) in.getComponent(i);
            if (oldColor == null) oldColor = comp.getBackground();
            comp.setBackground(color);
            if (comp.getComponentCount() > 0) {
                // The first child of a non-empty row wrapper is expected to be a CellView.
                CellView comp2 = (CellView) comp.getComponent(0);
                comp2.setBackground(color);
            }
        }
        return oldColor;
    }

    /**
     * Returns the previous background of the row in the first column, or null when there are no
     * columns.
     */
    public Color setRowColor(int row, Color color) {
        Color bg = null;
        // Set background color for all cells
        for (int i = 0; i < _initialColumnPanels.size(); i++) {
            JPanel in = ((SortableColumn) _initialColumnPanels.get(i)).getBody();

            SelectablePanel comp = (SelectablePanel) in.getComponent(row);
            if (bg == null) bg = comp.getBackground();
            comp.setBackground(color);

            if (comp.getComponentCount() > 0) {
                CellView comp2 = (CellView) comp.getComponent(0);
                comp2.setBackground(color);
            }
        }
        return bg;
    }

    public void addItem(String text, Icon icon) {
        addItem(text, icon, SwingConstants.LEFT);
    }

    public void addItem(String text, Icon icon, int alignment) {
        // Empty or null text with no icon maps to the shared EMPTY_ITEM. The ItemComponent always
        // receives LEFT; the alignment argument only decides where it is placed in the row
        // wrapper.
        ItemComponent comp = (text == null || text.length() == 0) && icon == null ?
                ItemComponent.EMPTY_ITEM :
                new ItemComponent(text, icon, SwingConstants.LEFT);
        addItem(comp, alignment);
    }

    /**
     * Adds empty item on table
     */
    public void addEmptyItem() {
        // Null text and null icon resolve to ItemComponent.EMPTY_ITEM.
        addItem(null, null);
    }

    /**
     * Adds component to table, in the specified position
     */
    public void addItem(JComponent comp, int alignment) {
        // Items must arrive in row-major order: with 3 columns, items 1 to 3 form row 0 and item 4
        // starts row 1.
        SortableColumn col = (SortableColumn) _initialColumnPanels.get(_columnIndex);
        addComponentToColumn(col, comp, alignment);
    }

    /**
     * Wraps comp in a new SelectablePanel row appended to the column body; index is the new row's
     * position in that column.
     */
    void addComponentToColumn(SortableColumn col, JComponent comp, int alignment) {
        final JPanel in = (JPanel) col.getComponent(1);

        SelectablePanel sel = new SelectablePanel(this);
        sel.setBackground(in.getBackground());
        in.add(sel);
        int index = in.getComponentCount() - 1;

        // alternate row color
        if (_alternate == 0) {
            // Even rows get the first color: row 0 uses color1 and row 1 uses color2.
            if (index % 2 == 0)
                sel.setBackground(_alternateRowColor1);
            else
                sel.setBackground(_alternateRowColor2);
        }
        // alternate column color
        else if (_alternate == 1) {
            // The parity comes from _columnIndex, which matches col's position only when the cell
            // is added through addItem. The sizing column keeps the body background.
            if (!col.isSizingColumn()) {
                if (_columnIndex % 2 == 0)
                    sel.setBackground(_alternateColColor1);
                else
                    sel.setBackground(_alternateColColor2);
            }
        }

        // The cell takes the wrapper's final background so the two look like one surface.
        comp.setBackground(sel.getBackground());

        sel.setLayout(new BorderLayout());
        // LEFT maps to WEST, CENTER to CENTER, and any other value to EAST.
        if (alignment == SwingConstants.LEFT)
            sel.add(comp, BorderLayout.WEST);
        else if (alignment == SwingConstants.CENTER) {
            sel.add(comp, BorderLayout.CENTER);
        } else
            sel.add(comp, BorderLayout.EAST);

        // Increase by 1
        _columnIndex++;

        // Reset to 0 when completed
        if (_columnIndex == _initialColumnPanels.size())
            _columnIndex = 0;
    }

    /**
     * Returns 0 with no columns; otherwise the number of row wrappers in the first column.
     */
    public int getRowCount() {
        if (_initialColumnPanels.size() == 0) return 0;
        JPanel in = (JPanel) _initialColumnPanels.get(0);
        return ((JPanel) in.getComponent(1)).getComponentCount();
    }

    @Override
    protected void onResize() {
        for (int i = 0; i < _layouts.size(); i++) {
            ((ScrollRowLayout) _layouts.get(i)).clear();
        }
        ((JComponent) getParent()).revalidate();
    }

    /**
     * Shared instances used by all tables.
     */
    static final VerticalLabel EMPTY_LABEL = new VerticalLabel("");
    static final ArrowIcon UP_ARROW = new ArrowIcon(0, false, true);
    static final ArrowIcon DOWN_ARROW = new ArrowIcon(1, false, true);
    static final ArrowIcon NO_ARROW = new ArrowIcon();

    @Override
    public synchronized Dimension getMinimumSize() {
        // Fixed minimum of 20 by 20 pixels.
        return new Dimension(20, 20);
    }

    @Override
    public synchronized Dimension getPreferredSize() {
        // Width comes from the current parent and height from the container given to the
        // constructor; these are the same object while the table stays where the constructor
        // placed it.
        return new Dimension(getParent().getSize().width, _parent.getSize().height);
    }

}
