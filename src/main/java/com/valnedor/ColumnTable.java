/*
 * Shows a table as side-by-side column panes of a split pane, where row i is the i-th
 * ListItemPanel in each column's body and selection is held by those row panels. Cells are
 * appended with addItem, which fills the columns left to right through a shared column cursor and
 * then wraps to the next row. A KeyDispatcher is registered toolkit-wide for key and mouse events
 * at construction and again on addNotify, and is removed on removeNotify. processKeyEvent and
 * processMouseEvent change the row selection, scroll the vertical bar and notify the registered
 * SelectionListeners. Row height and row visibility come from the first column's ScrollBarLayout.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import com.app.util.IntDeque;

public class ColumnTable extends MultiSplitPane {
    public static final int MULTIPLE_SELECTION = 0;
    public static final int SINGLE_SELECTION = 1;

    /**
     * Compared against MULTIPLE_SELECTION and SINGLE_SELECTION when arrow keys or clicks decide
     * whether other rows are deselected.
     */
    int _selectionMode;

    /**
     * Column headers in the order they were added. Selection, coloring and addItem index this
     * vector, while getCellAt by index uses the current pane order from getPanes.
     */
    Vector _initialColumnPanels = new Vector();

    /**
     * One ScrollBarLayout per column, in add order; element 0 supplies the row height and
     * visibility for the whole table.
     */
    Vector _layouts;
    ReportColumnLayout _horizontalLayout;

    /**
     * Cursor for the column that receives the next addItem cell; addCellToColumn advances it and
     * wraps it to 0 after the last column.
     */
    int _columnIndex = 0;

    Container _parent;

    JScrollBar _vscroll;
    JScrollBar _hscroll;
    int _preScrollValue = 0;

    Color _backgroundColor = Color.white;

    /**
     * -1 means no alternating colors, MULTIPLE_SELECTION (0) alternates by row and
     * SINGLE_SELECTION (1) alternates by column; see setAlternate.
     */
    int _alternate = -1;
    Color _alternateRowColor1;
    Color _alternateRowColor2;
    Color _alternateColColor1;
    Color _alternateColColor2;

    Color _sortColumnColor;
    Color _sortColumnColorOld;

    HashMap _columnNameMap = new HashMap();
    boolean _sortEnabled = false;
    boolean _allowMultiSelect = true;
    boolean _hasFocus = false;
    boolean _enableHorizontalScrollBar = true;

    /**
     * Replaced by a new array on every add or remove rather than changed in place.
     */
    SelectionListener[] _listeners = new SelectionListener[0];
    /**
     * Last key event handled, so the same event object delivered a second time is ignored.
     */
    AWTEvent _prevEvent;
    private AWTEventListener _keyDispatcher;
    /**
     * Guards against registering the key dispatcher with the toolkit more than once.
     */
    private boolean _watching = false;

    /**
     * Duplicates are refused by identity, so a listener is notified at most once per event.
     */
    public void addEventListener(SelectionListener listener) {
        boolean found = false;
        for (int i = 0; i < _listeners.length; i++)
            if (_listeners[i] == listener) {
                found = true;
                break;
            }

        if (!found) {
            SelectionListener[] newListeners = new SelectionListener[_listeners.length + 1];
            System.arraycopy(_listeners, 0, newListeners, 0, _listeners.length);
            newListeners[_listeners.length] = listener;
            _listeners = newListeners;
        }
    }

    /**
     * Does nothing when the listener is absent; otherwise builds an array one shorter that omits
     * it.
     */
    public void removeEventListener(SelectionListener listener) {
        boolean found = false;
        for (int i = 0; i < _listeners.length; i++)
            if (_listeners[i] == listener) {
                found = true;
                break;
            }

        if (found) {
            SelectionListener[] newListeners = new SelectionListener[_listeners.length - 1];
            int j = 0;
            for (int i = 0; i < _listeners.length; i++) {
                if (_listeners[i] == listener) {
                    continue;
                } else {
                    newListeners[j++] = _listeners[i];
                }
            }
            _listeners = newListeners;
        }
    }

    protected void notifyListeners(SelectionEvent event) {
        for (int i = 0; i < _listeners.length; i++) {
            _listeners[i].valueChanged(event);
        }
    }

    /**
     * The parent is expected to lay out with BorderLayout constraints: scroll bars go east and
     * south and the table goes in the center.
     */
    ColumnTable(Container parent) {
        super(true, 1);
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK |
                AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);

        _layouts = new Vector();

        _vscroll = new JScrollBar(JScrollBar.VERTICAL);
        _hscroll = new JScrollBar(JScrollBar.HORIZONTAL);
        parent.add(_vscroll, BorderLayout.EAST);
        parent.add(_hscroll, BorderLayout.SOUTH);
        parent.add(this, BorderLayout.CENTER);

        _horizontalLayout = new ReportColumnLayout(this, _hscroll);
        setLayout(_horizontalLayout);

        setBackground(_backgroundColor);

        setDividerTransparent(true);

        _parent = parent;

        _vscroll.addAdjustmentListener(new ScrollAdjustmentListener(this));
        _hscroll.addAdjustmentListener(new HScrollListener(this));

        // Registered right away, so key and mouse events are seen before the table is displayed;
        // addNotify calls startWatching again, and the _watching flag makes that a no-op.
        _keyDispatcher = new KeyDispatcher(this);
        startWatching();
    }

    private void startWatching() {
        if (_watching || _keyDispatcher == null) return;
        Toolkit.getDefaultToolkit().addAWTEventListener(
                _keyDispatcher, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
        _watching = true;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        startWatching();
    }

    /**
     * Unregisters the toolkit listener and clears the flag, so a later addNotify registers it
     * again.
     */
    @Override
    public void removeNotify() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(_keyDispatcher);
        _watching = false;
        super.removeNotify();
    }

    /**
     * Moves the selection one row with Up or Down, extends it with Shift in multiple mode, and
     * keeps the moved-to row in view.
     */
    void processKeyEvent(AWTEvent event) {
        if (event == _prevEvent)
            return;
        _prevEvent = event;

        // Only no modifiers or Shift alone are handled; any other combination, such as Ctrl+Down,
        // returns at once.
        int modifiers = ((InputEvent) event).getModifiers();
        boolean shiftDown = false;
        if (modifiers != 0 && modifiers != InputEvent.SHIFT_MASK) {
            return;
        } else if (modifiers == InputEvent.SHIFT_MASK) {
            shiftDown = true;
        }

        // _hasFocus is set only by a mouse press or release on one of this table's rows.
        if (!_hasFocus)
            return;

        int key = ((KeyEvent) event).getKeyCode();

        int[] i = getSelectedRows();
        int minRow, maxRow;
        minRow = com.valnedor.util.UiUtils.getMin(i);
        maxRow = com.valnedor.util.UiUtils.getMax(i);

        // Down starts from the bottom of the selection and Up from the top; with nothing selected,
        // the bound is clamped to row 0 when negative.
        int row = key == KeyEvent.VK_DOWN ? maxRow : minRow;
        if (row < 0) row = 0;

        int targetRow = row;
        // Example with 10 rows and {3,5} selected: Down gives row 5 and target 6; without Shift
        // the selection becomes {6}, with Shift in multiple mode it becomes {3,5,6}. Any other key
        // keeps the target at row, so without Shift the selection collapses to that row.
        if (key == KeyEvent.VK_DOWN) {
            if (targetRow < getRowCount() - 1) {
                targetRow++;
            }
        } else if (key == KeyEvent.VK_UP) {
            if (targetRow > 0) {
                targetRow--;
            }
        }
        if (row != targetRow) {
            selectRow(targetRow, true);
        }

        if (!shiftDown) {
            deselectAllRows(targetRow);
        } else if (_selectionMode == SINGLE_SELECTION) {
            deselectAllRows(targetRow);
        }
        // A positive result adds one row height to the scroll value and a negative one subtracts
        // it, so the table moves by at most one row per key press.
        int state = isRowVisible(targetRow);
        if (state > 0) {
            scrollOneRow(true);
        } else if (state < 0) {
            scrollOneRow(false);
        }

        // 0 when moving up, 1 otherwise
        int eventType = key == KeyEvent.VK_UP ? 0 : 1;
        // minRow and maxRow are the selection bounds before the move, not the new row.
        SelectionEvent selectionEvent = new SelectionEvent(this, eventType,
                minRow, maxRow);
        selectionEvent._modifiers = modifiers;
        notifyListeners(selectionEvent);
    }

    /**
     * Handles a mouse press or release: a click on a row selects it, and Ctrl+button 1 in multiple
     * mode adds to the selection instead of replacing it.
     */
    final void processMouseEvent(AWTEvent event, boolean pressed) {
        int modifiers = ((InputEvent) event).getModifiers();

        Object source = event.getSource();

        // Cleared on every mouse event and set again only when the event hits a row of this table,
        // so clicking anywhere else disables arrow-key handling.
        _hasFocus = false;

        if (!(source instanceof Component))
            return;

        Component component = (Component) source;
        // Walks up the parent chain from the source until it reaches a ListItemPanel of this
        // table; rows of other tables are passed over. When the chain reaches a ColumnTable, each
        // column body is hit-tested at the converted point, and the search stops at the first body
        // that reports any component there.
        while (true) {
            Component cmp = null;
            if (component instanceof ColumnTable) {
                ColumnTable table = (ColumnTable) component;
                for (int i = 0; i < table._initialColumnPanels.size(); i++) {
                    JPanel body = ((SortableColumnHeader) table._initialColumnPanels.
                            get(i)).getBody();
                    MouseEvent me = (MouseEvent) event;
                    cmp = body.getComponentAt(SwingUtilities.
                            convertPoint(table, me.getX(), me.getY(), body));
                    if (cmp != null)
                        break;
                }
            }
            if ((cmp instanceof ListItemPanel || component instanceof ListItemPanel)
                    && SwingUtilities.isDescendingFrom(cmp != null ? cmp : component, this)) {
                _hasFocus = true;
                // The cast binds before the null test, so this uses the hit-tested cell when there
                // is one and otherwise the ListItemPanel found while walking up the parent chain.
                ListItemPanel item = (ListItemPanel) cmp != null ? (ListItemPanel) cmp :
                        (ListItemPanel) component;

                int rowIndex = item.getRowIndex();
                int[] selected = getSelectedRows();
                boolean found = false;
                // Bounds of the selection before the click, reported in the event; both are -1
                // when no row was selected.
                int startRow = Integer.MAX_VALUE;
                int endRow = 0;

                if (selected.length > 0) {
                    for (int i = 0; i < selected.length; i++) {
                        if (selected[i] > endRow)
                            endRow = selected[i];
                        if (selected[i] < startRow)
                            startRow = selected[i];
                    }
                } else {
                    startRow = -1;
                    endRow = -1;
                }

                for (int i = 0; i < selected.length; i++)
                    if (rowIndex == selected[i]) {
                        found = true;
                        break;
                    }

                // Clicking a row that is already selected leaves it selected; there is no toggling
                // off.
                if (!found)
                    selectRow(rowIndex, true);

                // Other rows survive only when multi-select is allowed, the modifiers are exactly
                // Ctrl plus button 1, and the mode is MULTIPLE_SELECTION.
                if (!_allowMultiSelect) {
                    deselectAllRows(rowIndex);
                } else if (modifiers != (InputEvent.CTRL_MASK | InputEvent.BUTTON1_MASK)) {
                    deselectAllRows(rowIndex);
                } else if (_selectionMode != MULTIPLE_SELECTION) {
                    deselectAllRows(rowIndex);
                }

                // Event type 3 marks a press and 2 a release, unlike the 0 and 1 used for keys.
                int mouseEventType = pressed ? 3 : 2;
                SelectionEvent selectionEvent = new SelectionEvent(this, mouseEventType,
                        startRow, endRow);
                selectionEvent._modifiers = modifiers;
                notifyListeners(selectionEvent);
                break;
            }
            component = component.getParent();
            if (component == null)
                break;
        }
    }

    public void setSelectionMode(int mode) {
        _selectionMode = mode;
    }

    public int getSelectionMode() {
        return _selectionMode;
    }

    /**
     * Accepts only column header panes as drop targets in the split pane.
     */
    @Override
    public boolean isDroppable(Component c) {
        if (c instanceof SortableColumnHeader)
            return true;
        else
            return false;
    }

    public void setHorizontalScrollBarEnabled(boolean enabled) {
        _enableHorizontalScrollBar = enabled;
    }

    public boolean isHorizontalScrollBarEnabled() {
        return _enableHorizontalScrollBar;
    }

    /**
     * columnIndex counts columns in the order they were added, not their current on-screen order.
     */
    public void setFixedWidth(int columnIndex, boolean fixed) {
        ((SortableColumnHeader) _initialColumnPanels.get(columnIndex)).
                setFixedWidth(fixed);
    }

    /**
     * Reports the mouse-driven _hasFocus flag instead of Swing keyboard focus.
     */
    @Override
    public boolean hasFocus() {
        return _hasFocus;
    }

    /**
     * up=true adds one row height to the scroll value; for example, a row height of 18 at value 36
     * gives 54.
     */
    public void scrollOneRow(boolean up) {
        int rowHeight = ((ScrollBarLayout) _layouts.get(0))._rowHeight;
        int value = _vscroll.getValue() + (up ? rowHeight : -rowHeight);
        _vscroll.setValue(value);
    }

    /**
     * Delegates to the first column's layout; processKeyEvent reads a positive result as below the
     * view and a negative one as above it.
     */
    public int isRowVisible(int rowIndex) {
        return ((ScrollBarLayout) _layouts.get(0)).isRowVisible(rowIndex);
    }

    /**
     * Puts the row at the top of the view: row 4 with a row height of 18 gives scroll value 72.
     */
    public void ensureVisible(int rowIndex) {
        int value = rowIndex * ((ScrollBarLayout) _layouts.get(0))._rowHeight;
        _vscroll.setValue(value);
    }

    /**
     * Sets the flag on the row panel of every column so the columns stay in step; an index past
     * the last row makes getComponent throw.
     */
    public void selectRow(int rowIndex, boolean select) {
        for (int i = 0; i < _initialColumnPanels.size(); i++) {
            JPanel colPanel = ((SortableColumnHeader) _initialColumnPanels.get(i)).
                    getBody();
            ListItemPanel itemPanel = (ListItemPanel) colPanel.
                    getComponent(rowIndex);
            itemPanel.setSelected(select);
        }
    }

    public void clearSelection() {
        deselectAllRows(-1);
    }

    /**
     * Row count comes from the first column; the row passed in is kept, and -1 matches no row, so
     * clearSelection clears everything. At least one column must exist.
     */
    public void deselectAllRows(int row) {
        JPanel colPanel = ((SortableColumnHeader) _initialColumnPanels.get(0)).
                getBody();
        int componentCount = colPanel.getComponentCount();

        for (int i = 0; i < componentCount; i++) {
            if (i == row)
                continue;
            for (int j = 0; j < _initialColumnPanels.size(); j++) {
                JPanel body = ((SortableColumnHeader) _initialColumnPanels.
                        get(j)).getBody();
                ListItemPanel itemPanel = (ListItemPanel) body.getComponent(i);
                if (itemPanel.isSelected()) {
                    itemPanel.setSelected(false);
                }
            }
        }
    }

    /**
     * Clears only the given row, in every column; the index must be within the row count.
     */
    public void deselectRow(int row) {
        ((SortableColumnHeader) _initialColumnPanels.get(0)).getBody();
        for (int j = 0; j < _initialColumnPanels.size(); j++) {
            JPanel body = ((SortableColumnHeader) _initialColumnPanels.
                    get(j)).getBody();
            ListItemPanel itemPanel = (ListItemPanel) body.getComponent(row);
            if (itemPanel.isSelected()) {
                itemPanel.setSelected(false);
            }
        }
    }

    /**
     * Pane order from the split pane, which can differ from _initialColumnPanels.
     */
    private Vector getCurrentColumnPanels() {
        Component[] panes = getPanes();
        Vector v = new Vector();
        for (int i = 0; i < panes.length; i++) {
            v.add(panes[i]);
        }

        return v;
    }

    /**
     * col indexes the current pane order; the result is the component inside the row panel, not
     * the ListItemPanel.
     */
    public Component getCellAt(int row, int col) {
        JPanel body = ((SortableColumnHeader) getCurrentColumnPanels().get(col)).
                getBody();
        ListItemPanel item = (ListItemPanel) body.getComponent(row);
        return item.getItem();
    }

    /**
     * Looks up the column by title; when two columns share a title, the one added last wins
     * because the map entry is replaced.
     */
    public Component getCellAt(int row, String colName) {
        JPanel body = ((SortableColumnHeader) _columnNameMap.get(colName)).
                getBody();
        ListItemPanel item = (ListItemPanel) body.getComponent(row);
        return item.getItem();
    }

    /**
     * Reads only the first column, which selectRow and deselectAllRows keep in step with the
     * others; returns the lowest selected row, or -1.
     */
    public int getSelectedRow() {
        JPanel column = ((SortableColumnHeader) _initialColumnPanels.get(0)).
                getBody();

        Component[] c = column.getComponents();
        for (int i = 0; i < c.length; i++) {
            ListItemPanel cell = (ListItemPanel) column.getComponent(i);
            if (cell.isSelected())
                return i;
        }
        return -1;
    }

    public int getSelectedRowCount() {
        return getSelectedRows().length;
    }

    /**
     * Indices come out in ascending order because the rows are scanned from the top.
     */
    public int[] getSelectedRows() {
        IntDeque list = new IntDeque();
        JPanel column = ((SortableColumnHeader) _initialColumnPanels.get(0)).
                getBody();
        Component[] components = column.getComponents();

        for (int i = 0; i < components.length; i++) {
            ListItemPanel cell = (ListItemPanel) column.getComponent(i);
            if (cell.isSelected()) {
                list.add(i);
            }
        }
        return list.toArray();
    }

    boolean isLastColumnSizing() {
        Vector columnPanels = getCurrentColumnPanels();
        SortableColumnHeader lastCol = (SortableColumnHeader) columnPanels.get(
                columnPanels.size() - 1);
        return lastCol.isSizingColumn();
    }

    /**
     * Appends a blank filler column, marked as sizing, and gives it one empty cell for each
     * existing row so every column has the same row count; returns false if the last pane already
     * is one.
     */
    boolean addSizingColumn(int colWidth) {
        Vector columnPanels = getCurrentColumnPanels();
        SortableColumnHeader lastCol = (SortableColumnHeader) columnPanels.get(
                columnPanels.size() - 1);
        if (lastCol.isSizingColumn())
            return false;
        // columnPanels was captured before this call, so element 0 below is still the first
        // original pane and supplies the row count.
        lastCol = addColumn(" ", null, JLabel.CENTER, colWidth);
        lastCol.setSizingColumn(true);
        JPanel columnPanel = ((SortableColumnHeader) columnPanels.get(0)).
                getBody();
        // addCellToColumn advances the shared cursor once per cell, so it is restored to keep
        // later addItem calls in the column they were heading for.
        int savedColumnIndex = _columnIndex;
        for (int i = 0; i < columnPanel.getComponentCount(); i++) {
            addCellToColumn(lastCol, ItemPanel.EMPTY_ITEM, JLabel.LEFT);
        }
        _columnIndex = savedColumnIndex;

        return true;
    }

    public void addColumnHeader(String title) {
        addColumnHeader(title, JLabel.LEFT);
    }

    public void addColumnHeader(String title, int alignment) {
        addColumnHeader(title, alignment, 0);
    }

    public void addColumnHeader(String title, int alignment, int pixelWidth) {
        addColumn(title, null, alignment, pixelWidth);
    }

    public void addColumnHeader(String title, Icon icon, int alignment,
                                int pixelWidth) {
        addColumn(title, icon, alignment, pixelWidth);
    }

    /**
     * Each column body gets its own ScrollBarLayout bound to both table scroll bars, and the
     * header is appended both to the add-order vector and to the split pane.
     */
    SortableColumnHeader addColumn(String title, Icon icon, int alignment,
                                   int pixelWidth) {
        JPanel colPanel = new JPanel();
        ScrollBarLayout layout = new ScrollBarLayout(colPanel, _vscroll,
                _hscroll);
        colPanel.setLayout(layout);
        // Kept so that onResize can clear every layout and so that element 0 can serve as the
        // row-height source.
        _layouts.add(layout);

        colPanel.setBackground(Color.white);

        SortableColumnHeader colHeader = new SortableColumnHeader(this, colPanel,
                title, icon,
                alignment);
        colHeader.setWidth(pixelWidth);

        _initialColumnPanels.add(colHeader);
        addPane(colHeader);

        // Keyed by title, so a later column with the same title replaces the earlier entry.
        _columnNameMap.put(title, colHeader);

        return colHeader;
    }

    public void setSortEnabled(boolean enabled) {
        _sortEnabled = enabled;
    }

    public void setSortEnabled(int colIndex, boolean enable) {
        ((SortableColumnHeader) _initialColumnPanels.get(colIndex)).setSortEnabled(
                enable);
    }

    /**
     * Turning the color off only drops it and leaves sorting enabled; giving a color turns sorting
     * on.
     */
    public void setColorSortColumn(boolean on, Color color) {
        if (!on) {
            _sortColumnColor = null;
            return;
        }
        _sortColumnColor = color;
        setSortEnabled(true);
    }

    /**
     * Reuses the selection constants as mode codes: 0 for rows, 1 for columns. The colors are
     * applied in addCellToColumn, so only cells added afterwards change.
     */
    public void setAlternate(Color color1, Color color2, boolean alternateRow) {
        _alternate = alternateRow ? MULTIPLE_SELECTION : SINGLE_SELECTION;
        if (alternateRow) {
            _alternateRowColor1 = color1;
            _alternateRowColor2 = color2;
        } else {
            _alternateColColor1 = color1;
            _alternateColColor2 = color2;
        }
    }

    public void disableAlternate() {
        _alternate = -1;
    }

    /**
     * col is in add order; child 1 of the header is the body panel, as in addCellToColumn. Returns
     * the first row's previous background, or null for an empty column.
     */
    public Color setColumnColor(int col, Color color) {
        JPanel c = (JPanel) _initialColumnPanels.get(col);

        JPanel column = (JPanel) c.getComponent(1);

        int componentCount = column.getComponentCount();
        Color oldColor = null;
        for (int i = 0; i < componentCount; i++) {
            ListItemPanel itemPanel = (ListItemPanel) column.getComponent(i);
            // Only the first row's color is recorded; row panels that have a child expect it to be
            // a ColorCell.
            if (oldColor == null)
                oldColor = itemPanel.getBackground();
            itemPanel.setBackground(color);
            if (itemPanel.getComponentCount() > 0) {
                ColorCell cell = (ColorCell) itemPanel.getComponent(0);
                cell.setBackground(color);
            }
        }
        return oldColor;
    }

    /**
     * Recolors the row in every column and returns the previous background from the first column,
     * or null when there are no columns.
     */
    public Color setRowColor(int row, Color color) {
        Color oldColor = null;
        for (int count = 0; count < _initialColumnPanels.size(); count++) {
            JPanel colPanel = ((SortableColumnHeader) _initialColumnPanels.get(
                    count)).getBody();
            ListItemPanel item = (ListItemPanel) colPanel.getComponent(row);
            if (oldColor == null)
                oldColor = item.getBackground();
            item.setBackground(color);
            if (item.getComponentCount() > 0) {
                ColorCell cell = (ColorCell) item.getComponent(0);
                cell.setBackground(color);
            }
        }
        return oldColor;
    }

    public void addItem(String item, Icon icon) {
        addItem(item, icon, JLabel.LEFT);
    }

    /**
     * The alignment only places the cell. The SortableLabelItem text is always left-aligned.
     */
    public void addItem(String item, Icon icon, int alignment) {
        // Text that is null or empty and has no icon maps to the shared EMPTY_ITEM; any other
        // input gets a new label.
        SortableLabelItem com;
        if (item == null || item.length() == 0) {
            if (icon == null)
                com = SortableLabelItem.EMPTY_ITEM;
            else
                com = new SortableLabelItem(item, icon, JLabel.LEFT);
        } else {
            com = new SortableLabelItem(item, icon, JLabel.LEFT);
        }

        addItem(com, alignment);
    }

    public void addEmptyItem() {
        addItem(null, null);
    }

    /**
     * Cells fill row by row: with 3 columns, six calls produce two full rows, with the cursor back
     * at column 0.
     */
    public void addItem(JComponent component, int alignment) {
        addCellToColumn((SortableColumnHeader) _initialColumnPanels.get(
                _columnIndex), component, alignment);
    }

    /**
     * Appends one row panel to the column body, colors it according to the alternate mode, places
     * the component by alignment, then advances the shared column cursor.
     */
    void addCellToColumn(SortableColumnHeader column, JComponent component,
                         int alignment) {
        JPanel colPanel = (JPanel) column.getComponent(1);
        ListItemPanel itemPanel = new ListItemPanel(this);
        itemPanel.setBackground(colPanel.getBackground());

        colPanel.add(itemPanel);

        // Index of the row just added: after the third cell in a column the count is 3, so the
        // index is 2, which is even, and row mode uses color 1.
        int rowCount = colPanel.getComponentCount() - 1;
        // Column mode uses the cursor as the column number, which matches the target column for
        // addItem; sizing columns keep the body color.
        if (_alternate == MULTIPLE_SELECTION) {
            if (rowCount % 2 == 0) {
                itemPanel.setBackground(_alternateRowColor1);
            } else {
                itemPanel.setBackground(_alternateRowColor2);
            }
        } else if (_alternate == SINGLE_SELECTION && !column.isSizingColumn()) {
            if (_columnIndex % 2 == 0) {
                itemPanel.setBackground(_alternateColColor1);
            } else {
                itemPanel.setBackground(_alternateColColor2);
            }
        }

        component.setBackground(itemPanel.getBackground());

        itemPanel.setLayout(new BorderLayout());
        // LEFT goes west and CENTER goes center; every other alignment value, including RIGHT,
        // goes east.
        if (alignment == JLabel.LEFT) {
            itemPanel.add(component, BorderLayout.WEST);
        } else if (alignment == JLabel.CENTER) {
            itemPanel.add(component, BorderLayout.CENTER);
        } else {
            itemPanel.add(component, BorderLayout.EAST);
        }

        // Wraps at the column count, so the next cell starts a new row in the first column.
        _columnIndex++;
        if (_columnIndex == _initialColumnPanels.size()) {
            _columnIndex = 0;
        }
    }

    /**
     * Counts the row panels in the first column's body, or 0 when there are no columns.
     */
    public int getRowCount() {
        if (_initialColumnPanels.size() == 0)
            return 0;
        JPanel colPanel = (JPanel) _initialColumnPanels.get(0);
        JPanel body = (JPanel) colPanel.getComponent(1);
        return body.getComponentCount();
    }

    /**
     * Calls clear on every column layout before revalidating the parent, which must be a
     * JComponent.
     */
    @Override
    protected void onResize() {
        for (int i = 0; i < _layouts.size(); i++) {
            ((ScrollBarLayout) _layouts.get(i)).clear();
        }

        ((JComponent) getParent()).revalidate();
    }

    @Override
    public synchronized Dimension getMinimumSize() {
        return new Dimension(20, 20);
    }

    /**
     * Width follows the current container and height follows the container given to the
     * constructor.
     */
    @Override
    public synchronized Dimension getPreferredSize() {
        return new Dimension(getParent().getSize().width,
                _parent.getSize().height);
    }

    /**
     * Static, so a single instance of each is shared by every table.
     */
    static final VerticalLabel EMPTY_LABEL = new VerticalLabel("");
    static final ArrowIcon UP_ARROW = new ArrowIcon(0, false,
            true);
    static final ArrowIcon DOWN_ARROW = new ArrowIcon(1,
            false, true);
    static final ArrowIcon NO_ARROW = new ArrowIcon();
}
