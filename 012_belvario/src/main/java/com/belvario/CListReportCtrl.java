package com.belvario;

import com.app.util.IntDeque;
import com.belvario.util.Util;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A multi-column list report control built from a split pane, one dockable panel per column.
 */
public class CListReportCtrl extends CSplitPane {

    public static final int MULTIPLE_SELECTION  = 0;
    public static final int SINGLE_SELECTION    = 1;
    int                 _selectionMode;
    
    Vector              _initialColumnPanels = new Vector();
    Vector              _layouts = new Vector();
    
    ScrollableSplitterLayout _horizontalLayout;
    
    int                 _columnIndex = 0;
    
    Container           _parent;
    
    JScrollBar          _vscroll;
    JScrollBar          _hscroll;
    
    int                 _preScrollValue = 0;
    
    Color               _backgroundColor=Color.white;
    
    int                 _alternate = -1;
    Color               _alternateRowColor1;
    Color               _alternateRowColor2;
    Color               _alternateColColor1;
    Color               _alternateColColor2;
    
    Color               _sortColumnColor;
    Color               _sortColumnColorOld;
    
    HashMap             _columnNameMap = new HashMap();
    
    boolean             _sortEnabled = false;
    boolean             _allowMultiSelect = true;
    boolean             _hasFocus = false;
    boolean             _enableHorizontalScrollBar = true;
    
    /**
     * Each value is an exact modifier sum, the left button mask plus the Shift or Ctrl mask; a
     * press with another button or extra keys does not match.
     */
    final static int    SHIFT_MOUSE_CLICK=17;      // 0x0010 + 0x0001 ===> 17
    final static int    CTRL_MOUSE_CLICK=18;       // 0x0010 + 0x0002 ===> 18
    
    /**
     * Creates the control and adds it together with its scroll bars to the given parent.
     */
    CListReportCtrl(Container parent) {
        super(true, 1);
        
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);
        
        _vscroll=new JScrollBar(JScrollBar.VERTICAL);
        _hscroll=new JScrollBar(JScrollBar.HORIZONTAL);
      
        // These constraints take effect only if parent uses a BorderLayout.
        parent.add(_vscroll, BorderLayout.EAST);
     
        parent.add(_hscroll, BorderLayout.SOUTH);
       
        parent.add(this, BorderLayout.CENTER);
     
        _horizontalLayout=new ScrollableSplitterLayout(this, _hscroll);
        setLayout(_horizontalLayout);
     
        setBackground(_backgroundColor);
        
        setDividerTransparent(true);
        
        _parent = parent; 
       
        _vscroll.addAdjustmentListener(new VerticalScrollListener());
        _hscroll.addAdjustmentListener(new HorizontalScrollListener());
        
        // Registered with the toolkit, so this sees every mouse and key event of the application,
        // not only those on this control; the mouse path decides by the component under the press,
        // the key path by _hasFocus. It is removed while the control is not shown.
        _inputListener = new AWTEventListener() {
            public void eventDispatched(AWTEvent e) {
                int id = e.getID();
                if (e instanceof MouseEvent) {
                    MouseEvent me = (MouseEvent)e;
                    // Only a click count of exactly 2 is a double press; a third click is reported
                    // as a single press.
                    boolean isDbClick=me.getClickCount() == 2;
                    if (id == MouseEvent.MOUSE_PRESSED) {
                        processMouseEvent(e, isDbClick);                        
                    }
                }
                else if (id == KeyEvent.KEY_PRESSED) {
                    processKeyEvent(e);
                }
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(_inputListener, AWTEvent.MOUSE_EVENT_MASK|AWTEvent.KEY_EVENT_MASK);
    }

    private AWTEventListener _inputListener;

    public void addNotify() {
        super.addNotify();
        Toolkit.getDefaultToolkit().addAWTEventListener(_inputListener, AWTEvent.MOUSE_EVENT_MASK|AWTEvent.KEY_EVENT_MASK);
    }

    public void removeNotify() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(_inputListener);
        super.removeNotify();
    }
    
    // This array of listeners is dynamically reallocated!
    CListReportCtrlEventListener[] _listeners = new CListReportCtrlEventListener[0];
    
    /**
     * Adds an event listener to be notified of selection changes made with the mouse
     * or the keyboard. A listener that is already registered is not added again.
     */
    public void addEventListener(CListReportCtrlEventListener listener) {
        // Duplicates are found by identity, not by equals.
        for (int i = 0; i < _listeners.length; i++) {
            if (_listeners[i] == listener) return;
        }
        // Each add or remove builds a new array one longer or shorter and swaps it in.
        CListReportCtrlEventListener[] listeners = new CListReportCtrlEventListener[_listeners.length + 1];
        System.arraycopy(_listeners, 0, listeners, 0, _listeners.length);
        listeners[_listeners.length] = listener;
        _listeners = listeners;
    }

    /**
     * Removes an existing event listener added with one of the <code>addEventListener</code>
     * function.
     */
    public void removeEventListener(CListReportCtrlEventListener listener) {
        boolean found = false;
        for (int i = 0; i < _listeners.length; i++) {
            if (_listeners[i] == listener) {
                found = true;
                break;
            }
        }
        if (!found) return;  // Not already in our list.
        CListReportCtrlEventListener[] listeners = new CListReportCtrlEventListener[_listeners.length - 1];
        int j = 0;
        for (int i = 0; i < _listeners.length; i++) {
            if (_listeners[i] != listener) listeners[j++] = _listeners[i];
        }
        _listeners = listeners;
    }

    protected void notifyListeners(CListReportCtrlEvent event) {
        for (int i = 0; i < _listeners.length; i++) {
            _listeners[i].valueChanged(event);
        }
    }
    
    AWTEvent _prevEvent;
    
    private void processKeyEvent(AWTEvent e) {
        // The same event object arriving again is handled only once.
        if (e == _prevEvent) return;
        
        _prevEvent = e;
        
        int modifiers=((InputEvent)e).getModifiers();
        // Only plain keys and Shift alone are handled; Ctrl, Alt, Meta, or Shift combined with any
        // of them, are ignored.
        if (modifiers != 0 && modifiers != InputEvent.SHIFT_MASK) {
            return;
        }
        boolean isShiftKeyPressed=false;
        if (modifiers == InputEvent.SHIFT_MASK) {
            isShiftKeyPressed=true;
        }

        // _hasFocus is set by processMouseEvent only when a press lands on a cell and is cleared
        // by any other press.
        if (_hasFocus) {
            // its ours...
           
            int code=((KeyEvent)e).getKeyCode();
          
            // get the CListCell panels that are currently selected
            int[] previousRows = getSelectedRows();

            int min=Util.getMin(previousRows);
            int max=Util.getMax(previousRows);
            // Down steps from the highest selected row and Up from the lowest: with rows 3 to 5
            // selected, Down goes to 6 and Up to 2.
            int previousRow=code == KeyEvent.VK_DOWN ? max : min;
            if (previousRow < 0) previousRow=0; // there is no selection, start at the first row
            
            int row = previousRow;
            // Any other key leaves row at previousRow yet still runs the steps below: without
            // Shift it trims the selection to that row, and listeners get a type 1 event.
            if (code == KeyEvent.VK_DOWN) {
                int rowCount=getRowCount();
                if (row < rowCount-1) {
                    row++;
                }
            }
            else if (code == KeyEvent.VK_UP) {
                if (row > 0) row--;
            }
            // At the first or last row the index does not move and nothing new is selected.
            if (previousRow != row) {
                // select if not already selected
                selectRow(row, true);
            }
            // deselect everything else
            if (!isShiftKeyPressed || _selectionMode == SINGLE_SELECTION) {
                deselectAllRows(row);
            }
            // see if the scrolling area needs scrolling
            int rowVisibility=isRowVisible(row);
            if (rowVisibility > 0) {
                scrollOneRow(true);
            }
            else if (rowVisibility < 0) {
                scrollOneRow(false);
            }
            // Type 0 is Up and 1 any other key; min and max are the selection bounds from before
            // the move.
            int type=code == KeyEvent.VK_UP ? 0 : 1;
            CListReportCtrlEvent event = new CListReportCtrlEvent(this, type, min, max);
            event._modifiers=modifiers;
            notifyListeners(event);    
        }
    }
    
    private void processMouseEvent(AWTEvent e, boolean isDbClick) {
        int modifiers=((InputEvent)e).getModifiers();

        Object src=e.getSource();
        // Every press anywhere drops focus; only a press that reaches a cell below sets it again.
        _hasFocus=false;
        
        if (src instanceof Component) {
            Component comp = (Component)src;
            // Walks from the pressed component up through its parents until a cell is found or the
            // top is reached.
            do {
                Component currComp=null;
                 
                // first see if the mouse pressed was somewhere on a CListReportCtrl, then
                // see which CListCell panel was pressed (i.e. under the mouse pointer)
                if (comp instanceof CListReportCtrl) {
                    CListReportCtrl list=(CListReportCtrl)comp;
                    for (int i=0;i < list._initialColumnPanels.size(); i++) {
                        ColumnPanel panel=(ColumnPanel)list._initialColumnPanels.get(i);
                        JPanel body=panel.getBody();
                        MouseEvent me=(MouseEvent)e;
                        Point point=SwingUtilities.convertPoint(list, me.getX(), me.getY(), body);
                        currComp=body.getComponentAt(point);
                        if (currComp != null) break;
                    }
                }
                // a cell was pressed
                if ((currComp != null && (currComp instanceof CListCell) || (comp instanceof CListCell))
                        && SwingUtilities.isDescendingFrom(currComp != null ? currComp : comp, this)) {
                    _hasFocus = true;
                    CListCell cell=null;
                    if (currComp == null) {
                        cell=(CListCell)comp;
                    }
                    else {
                        cell=(CListCell)currComp;
                    }
                    int row=cell.getRowIndex();
                    int[] currentSelectedRows=getSelectedRows();
                    // The bounds describe the selection before this press; both are -1 when
                    // nothing was selected.
                    int min=Integer.MAX_VALUE;
                    int max=0;
                    if (currentSelectedRows.length > 0) {
                        for (int i=0; i < currentSelectedRows.length; i++) {
                            if (currentSelectedRows[i] > max) max=currentSelectedRows[i];
                            if (currentSelectedRows[i] < min) min=currentSelectedRows[i]; 
                        }
                    }
                    else {
                        min = -1;
                        max = -1;
                    }
                    // if it is already selected, no need to select it again
                    boolean found=false;
                    for (int i=0;i < currentSelectedRows.length; i++) {
                        if (row == currentSelectedRows[i]) {
                            found = true;
                            break;
                        }
                    }
                    // Pressing a row that is already selected leaves it selected, with Ctrl as
                    // well.
                    if (!found) {
                        selectRow(row, true);
                    }
                    // now take whatever is selected, and deselect it except the selected row
                    if (!_allowMultiSelect || (modifiers != CTRL_MOUSE_CLICK) || _selectionMode != MULTIPLE_SELECTION) {
                        deselectAllRows(row);
                    }
                    // Type 3 is a double press, 2 a single one.
                    int type = isDbClick ? 3 : 2;
                    CListReportCtrlEvent event = new CListReportCtrlEvent(this, type, min, max);
                    event._modifiers=modifiers;
                    notifyListeners(event);    
                    // Stops the walk once one cell has been handled.
                    break;
                }
                comp=comp.getParent();
            }
            while (comp != null);
        }
    }
    
    /**
     * Sets the {@link #MULTIPLE_SELECTION} /
     *  {@link #SINGLE_SELECTION} selection modes of the list control
     */            
    public void setSelectionMode(int selectionMode) {
        _selectionMode = selectionMode;
    }
    
    public int getSelectionMode() {
        return _selectionMode;
    }
    
    public boolean isDroppable(Component comp) {
        if (comp instanceof ColumnPanel) return true;
        return false;
    }
    
    public void setHorizontalScrollBarEnabled(boolean b) {
        _enableHorizontalScrollBar=b;
    }
    
    public boolean isHorizontalScrollBarEnabled() {
        return _enableHorizontalScrollBar;
    }
    
    public void setFixedWidth(int index, boolean b) {
        ColumnPanel p=(ColumnPanel)_initialColumnPanels.get(index);
        p.setFixedWidth(b);
    }
    
    public boolean hasFocus() {
        return _hasFocus;
    }
     
    class VerticalScrollListener implements AdjustmentListener {

        public void adjustmentValueChanged(AdjustmentEvent e) {
            int value=e.getValue();
            int delta=value - _preScrollValue;      // how much to scroll
            boolean isAdj=_vscroll.getModel().getValueIsAdjusting();
            float percent=(float)(value*1.0 / _vscroll.getMaximum());
            for (int i=0;i < _layouts.size(); i++) {
                // scroll a particular scrollable section
                ScrollableStackLayout layout=(ScrollableStackLayout)_layouts.get(i);
                int rowHeight=layout._rowHeight;
                int d=delta;
                if (d < 0) d = -d;
                // A nonzero move shorter than one row, e.g. 5 with a row height of 20, becomes a
                // whole-row step, and only once the scroll bar stops adjusting, so a drag does not
                // step on every event. Larger moves, a zero move and drags place the view by value /
                // maximum: value 150 with maximum 600 gives 0.25.
                if (d < rowHeight && d > 0) {
                    if (!isAdj) {
                        if (delta > 0) {
                            // scroll one row down
                            layout.setScrollOneRow(true);
                        }
                        else {
                            layout.setScrollOneRow(false);
                        }
                    }
                    else {
                        layout.setScrollPercent(percent);
                    }
                }
                else {
                    layout.setScrollPercent(percent);
                }
            }
            
            // revalidate the bodies of all the columns
            for (int i=0;i < _initialColumnPanels.size(); i++) {
                JPanel p=((ColumnPanel)_initialColumnPanels.get(i)).getBody();
                p.revalidate();
            }
            
            // delta is always measured from the value of the previous event.
            _preScrollValue=value;
        }
    } 
    
    class HorizontalScrollListener implements AdjustmentListener {
        public void adjustmentValueChanged(AdjustmentEvent e) {
            _horizontalLayout.scrolled();
            revalidate();
        }
    }
    
    // scrolls just one row up or down
    public void scrollOneRow(boolean goDown) {    
        ScrollableStackLayout layout=(ScrollableStackLayout)_layouts.get(0);
        int rowHeight=layout._rowHeight;
        int value=_vscroll.getValue();
        int delta=goDown ? rowHeight : -rowHeight;
        // With a row height of 20, value 40 becomes 60. The scroll bar's default model keeps the
        // value within its range, and the change comes back through VerticalScrollListener, where
        // a move of exactly one row height takes the percent branch.
        _vscroll.setValue(value+delta);
    }
    
    public int isRowVisible(int index) {
        ScrollableStackLayout layout=(ScrollableStackLayout)_layouts.get(0);
        return layout.isRowVisible(index);
    }
    
    // scroll the view, until the row index is at the top of the visible area of the scroller
    public void ensureVisible(int rowIndex) {
        ScrollableStackLayout layout=(ScrollableStackLayout)_layouts.get(0);
        // Row 5 with 18-pixel rows gives 90. The first column's row height stands for all columns.
        int value=rowIndex * layout._rowHeight;
        _vscroll.setValue(value);
    }
    
    /**
     * index must exist in every column; Container.getComponent throws
     * ArrayIndexOutOfBoundsException otherwise.
     */
    public void selectRow(int index, boolean select) {
        for (int i=0; i < _initialColumnPanels.size(); i++) {
            JPanel panel=((ColumnPanel)_initialColumnPanels.get(i)).getBody();
            CListCell cell=(CListCell)panel.getComponent(index);
            cell.setSelected(select);
        }
    }
    
    public void clearSelection() {
        deselectAllRows(-1);
    }

    /**
     * Deselects all rows except the given one
     */    
    public void deselectAllRows(int exclude) {
        // The row count comes from the first column; -1 matches no row, so clearSelection
        // deselects everything.
        JPanel panel=((ColumnPanel)_initialColumnPanels.get(0)).getBody();
        int count=panel.getComponentCount();
        for (int j=0;j < count; j++) {
            if (j != exclude) {
            for (int i=0;i < _initialColumnPanels.size(); i++) {
                // find the selected row
                panel=((ColumnPanel)_initialColumnPanels.get(i)).getBody();
                CListCell cell=(CListCell)panel.getComponent(j);
                if (cell.isSelected()) {
                    cell.setSelected(false);
                }
            }
            }
        }
    }
    
    /**
     * Deselects a row
     */        
    public void deselectRow(int row) {
        JPanel panel=((ColumnPanel)_initialColumnPanels.get(0)).getBody();
        for (int i=0;i < _initialColumnPanels.size(); i++) {
            // find the selected row
            panel=((ColumnPanel)_initialColumnPanels.get(i)).getBody();
            CListCell cell=(CListCell)panel.getComponent(row);
            if (cell.isSelected()) {
                cell.setSelected(false);
            }
        }
    }
    
    // the column panels in their current display order
    private Vector getCurrentColumnPanels() {
        Component[] comps=getPanes();
        Vector v=new Vector();
        for (int i=0; i < comps.length; i++) {
            v.add(comps[i]);
        }
        return v;
    }
    
    /**
     * column counts in the order returned by getPanes, whereas setFixedWidth, setSortEnabled(int,
     * boolean) and setColumnColor count in the order the columns were added.
     */
    public Component getCellAt(int row, int column) {  
        Vector panels=getCurrentColumnPanels();
        JPanel panel=((ColumnPanel)panels.get(column)).getBody();
        CListCell cell=(CListCell)panel.getComponent(row);
        return cell.getItem();
    }
    
    /**
     * Keyed by header text: of two columns with the same text only the later one is found, and an
     * unknown name fails with a NullPointerException.
     */
    public Component getCellAt(int row, String columnName) {
        ColumnPanel cp=(ColumnPanel)_columnNameMap.get(columnName);
        JPanel panel=cp.getBody();
        CListCell cell=(CListCell)panel.getComponent(row);
        return cell.getItem();
    }
    
    // returns the index of the selected row (-1 if there is no selection) 
    public int getSelectedRow() {
        // Returns the lowest selected row. Only the first column is read, since the methods here
        // select and deselect whole rows across all columns.
        JPanel panel=((ColumnPanel)_initialColumnPanels.get(0)).getBody();
        Component[] comps=panel.getComponents();
        for (int i=0; i < comps.length; i++) {
            CListCell cell=(CListCell)panel.getComponent(i);
            if (cell.isSelected()) {
                return i;
            }
        }
        return -1;
    }
    
    public int getSelectedRowCount() {
        return getSelectedRows().length;
    }
    
    /**
     * Indices come out in ascending order, read from the first column only.
     */
    public int[] getSelectedRows() {
        IntDeque iv=new IntDeque();
        JPanel panel=((ColumnPanel)_initialColumnPanels.get(0)).getBody();
        Component[] comps=panel.getComponents();
        for (int i=0; i < comps.length; i++) {
            CListCell cell=(CListCell)panel.getComponent(i);
            if (cell.isSelected()) {
                iv.add(i);
            }
        }
        return iv.toArray();
    }
    
    boolean isSizingColumnPresent() {
        Vector panels=getCurrentColumnPanels();
        // Needs at least one column; with none, Vector.get(-1) throws.
        ColumnPanel lastPanel=(ColumnPanel)panels.get(panels.size()-1);
        return lastPanel.isSizingColumn();
    }
    
    // Adds a dummy last column filled with empty items; returns false if one is already there.
    boolean addSizingColumn(int width) {
        Vector panels=getCurrentColumnPanels();
        ColumnPanel lastPanel=(ColumnPanel)panels.get(panels.size()-1);
        if (lastPanel.isSizingColumn()) return false;
        // The header text is a single space, which also becomes its key in the column name map;
        // the row count is taken from the first displayed column.
        ColumnPanel panel=addColumnHeaderInternal(" ", null, JLabel.CENTER, width);
        panel.setSizingColumn(true);
        // add as many rows as in the first column
        JPanel body=((ColumnPanel)panels.get(0)).getBody();
        int columnIndex=_columnIndex;
        for (int i=0;i < body.getComponentCount(); i++) {
            addItem(panel, DefaultListViewItem.EMPTY_ITEM, JLabel.LEFT);
        }
        _columnIndex=columnIndex;
        return true;
    }
    
    void removeSizingColumn() {
        Vector panels=getCurrentColumnPanels();
        ColumnPanel lastPanel=(ColumnPanel)panels.get(panels.size()-1);
        if (!lastPanel.isSizingColumn()) return;
        panels.remove(lastPanel);
    }
    
    public void addColumnHeader(String text) {
        addColumnHeader(text, JLabel.LEFT);
    }
    
    public void addColumnHeader(String text, int alignment) {
        addColumnHeader(text, alignment, 0);
    }
    
    public void addColumnHeader(String text, int alignment, int width) {
        addColumnHeaderInternal(text, null, alignment, width);
    }
    
    public void addColumnHeader(String text, Icon icon, int alignment, int width) {
        addColumnHeaderInternal(text, icon, alignment, width);
    }
    
    /**
     * Adds a "column header" to the list report ctrl, with an optional icon, and returns
     * the new column panel.
     */
    ColumnPanel addColumnHeaderInternal(String text, Icon icon, int alignment, int width) {
        JPanel columnBody=new JPanel();

        // each column has its own scrollable layout
        ScrollableStackLayout layout;
        layout=new ScrollableStackLayout(columnBody, _vscroll, _hscroll);
        columnBody.setLayout(layout);
        // _layouts and _initialColumnPanels grow together, so a column's layout and panel share an
        // index.
        _layouts.add(layout);
        columnBody.setBackground(Color.white);
        
        ColumnPanel panel=new ColumnPanel(columnBody, text, icon, alignment);
        panel.setWidth(width);
        _initialColumnPanels.add(panel);
        // now add this column to the split pane which is the main component of this class
        addPane(panel);
        // A later column with the same header text replaces this one in the map.
        _columnNameMap.put(text, panel);
        return panel;
    }
    
    // Sorts all the rows by the cells of the column whose header was clicked
    class SortMouseAdaptor extends MouseAdapter {
        ColumnPanel panel;
    
        public SortMouseAdaptor(ColumnPanel panel) {
            this.panel = panel;
        }
        
        public void mouseClicked(MouseEvent e) {
            // Sorting needs both the control-wide switch and this column's own switch, which is on
            // by default; the sizing column never sorts.
            if (!_sortEnabled) return;

            if (panel.isSizingColumn()) return;
            
            if (!panel.isSortEnabled()) return;
            
            // Hidden while its cells are removed and re-added; every column is shown again once
            // all of them are rebuilt.
            panel.setVisible(false);

            JPanel sub=(JPanel)panel.getComponent(1);
            int count=sub.getComponentCount();
            Component[] comps=sub.getComponents();
        
            // Arrays.sort on objects is a stable merge sort, so cells that compare equal keep
            // their earlier relative order in the ascending array.
            Arrays.sort(comps, Util.COMPARATOR);
       
            // oldComps holds the rows in their pre-sort order; the loop below maps each old row j
            // to its sorted position in comps.
            Component[] oldComps=sub.getComponents();
            Component[][] allOtherCompsOld=new Component[_initialColumnPanels.size()-1][];
            Component[][] allOtherComps=new Component[_initialColumnPanels.size()-1][oldComps.length];
            // just save the thing
            int idx=0;
            for (int i=0; i < _initialColumnPanels.size(); i++) {
                ColumnPanel cp=(ColumnPanel)_initialColumnPanels.get(i);
                if (cp != panel) {
                    JPanel s=(JPanel)cp.getComponent(1);
                    allOtherCompsOld[idx++]=s.getComponents();
                }
            }
        
            // now build up the other columns, make them follow the first column when it is sorted 
            for (int j=0; j < oldComps.length; j++) {
                int index=Arrays.binarySearch(comps, oldComps[j], Util.COMPARATOR);
            
                // several items may compare equal, so starting at that "random" position,
                // now let's find out exactly which one is it
                int m=index;
                boolean found=false;
                for (;m < oldComps.length; m++) {
                    if (oldComps[j] == comps[m]) {
                        found=true;
                        break;
                    }
                }
                if (!found) {
                    // search backwards then
                    for (m=index;m >= 0; m--) {
                        if (oldComps[j] == comps[m]) {
                            found=true;
                            break;
                        }                        
                    }
                    if (!found) {
                        throw new RuntimeException("not found"); // impossible, just in case of bug
                    }
                    index=m;
                } 
                else {
                    index=m;
                } 
            
                idx=0;
                // just have to fill up the locations of the other columns
                for (int i=0; i < _initialColumnPanels.size(); i++) {
                    ColumnPanel cp=(ColumnPanel)_initialColumnPanels.get(i);
                    if (cp != panel) {
                        int k=idx++;
                        // Row j of every other column moves to wherever the clicked column's row j
                        // landed; e.g. if old row 2 now sorts first, allOtherComps[k][0] takes
                        // each column's old row 2.
                        allOtherComps[k][index]=allOtherCompsOld[k][j];
                    }
                }
            }

            sub.removeAll();
            // The first click on a column sorts ascending with the up arrow; later clicks
            // alternate between descending and ascending.
            panel.flipSortOrder();
            boolean isDescending=panel.isDescending();
            panel.setSortIcon(!isDescending);
       
            // just add up the comps now
            for (int i=0;i < count; i++) {
                int index=i;
                // Descending order is the ascending array read backwards; with count 4, position 0
                // takes comps[3]. Equal cells therefore also come out reversed.
                if (isDescending) index=count - i -1;
                sub.add(comps[index]);
            }
        
            // and now for the other columns
            idx=0;
        
            // just have to fill up the locations of the other columns
            for (int i=0;i < _initialColumnPanels.size(); i++) {
                ColumnPanel cp=(ColumnPanel)_initialColumnPanels.get(i);
                if (cp != panel) {
                    // Other columns lose their arrow and their sort state, so the next click on
                    // one of them starts ascending again.
                    cp.removeSortIcon();
                    cp.setVisible(false);
                    JPanel s=(JPanel)cp.getComponent(1);
                    s.removeAll();
                    int index=idx++;
                    for (int j=0;j < count; j++) {
                        int k=j;
                        if (isDescending) k=count - j -1;
                        s.add(allOtherComps[index][k]);
                    }
                }
            }
        
            // now that the sorting has been done, redo the colors of the rows    
            if (_alternate == 0) {
                for (int i=0; i < _initialColumnPanels.size(); i++) {
                    ColumnPanel cp=(ColumnPanel)_initialColumnPanels.get(i);
                    JPanel s=(JPanel)cp.getComponent(1);
                    for (int j=0;j < s.getComponentCount(); j++) {
                        CListCell cell=(CListCell)s.getComponent(j);
                        boolean isSelected=cell.isSelected();
                        if (isSelected) {
                            // deselect it for now, will re-select it after the color job is done
                            cell.setSelected(false);    
                        }
                        if (j % 2 == 0) {
                            cell.setBackground(_alternateRowColor1);
                        }
                        else {
                            cell.setBackground(_alternateRowColor2);
                        }
                        if (cell.getComponentCount() > 0) {
                            cell.getComponent(0).setBackground(cell.getBackground());
                        }
                        if (isSelected) {
                            cell.setSelected(true);
                        }
                    }
                }
            }
            else if (_alternate == 1) {
            }
       
            // make all the columns visible again
            for (int i=0; i < _initialColumnPanels.size(); i++) {
                ColumnPanel cp=(ColumnPanel)_initialColumnPanels.get(i);
                cp.setVisible(true);
            }

            if (_sortColumnColor != null) {
                // Selection is cleared first; a later deselect would otherwise put back the
                // background saved before the sort colour was applied.
                deselectAllRows(-1);
                Component[] cells=panel.getCells();
                for (int i=0; i < cells.length; i++) {
                    CListCell cell=(CListCell)cells[i];
                    // Ends up holding the pre-colour background of the last cell, which is then
                    // used to restore the column that was coloured before.
                    _sortColumnColorOld=cell.getBackground();
                    cell.setBackground(_sortColumnColor);
                    if (cell.getComponentCount() > 0) {
                        Component item=cell.getComponent(0);
                        item.setBackground(_sortColumnColor);
                    }
                }
                panel.setColored(true);
                for (int i=0; i < _initialColumnPanels.size(); i++) {
                    ColumnPanel cp=(ColumnPanel)_initialColumnPanels.get(i);
                    // try to find which column had the coloring at hand
                    if (cp != panel && cp.isColored()) {
                        cp.setColored(false);
                        cells=cp.getCells();
                        cp.setBackground(_sortColumnColorOld);
                        for (int j=0; j < cells.length; j++) {
                            CListCell cell=(CListCell)cells[j];
                            if (_alternate == 0) {
                                if (j % 2 == 0) {
                                    cell.setBackground(_alternateRowColor1);
                                }
                                else {
                                    cell.setBackground(_alternateRowColor2);
                                }
                            }
                            else {
                                cell.setBackground(_sortColumnColorOld);
                            }
                            if (cell.getComponentCount() > 0) {
                                Component item=cell.getComponent(0);
                                item.setBackground(cell.getBackground());
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    // enable the header sorting mechanism on this list control
    public void setSortEnabled(boolean b) {
        _sortEnabled=b;
    }
    
    public void setSortEnabled(int columnIndex, boolean b) {
        ColumnPanel panel=(ColumnPanel)_initialColumnPanels.get(columnIndex);
        panel.setSortEnabled(b);
    }
    
    /**
     * Turning this on also enables sorting.
     */
    public void setColorSortColumn(boolean b, Color c) {
        if (b) {
            _sortColumnColor=c;     // set up column that gets colored during sort
            setSortEnabled(true);   // need this at hand
        }
        else {
            _sortColumnColor=null;  // remove up column that gets colored during sort
        }   
    }
    
    /**
     * Sets up alternating row background or alternating column background
     */
    public void setAlternate(Color c1, Color c2, boolean isRowAlternate) {
        // 0 stripes rows, 1 columns, -1 none. Only cells added later, and rows re-striped after a
        // sort, take these colours; existing cells keep theirs.
        _alternate = isRowAlternate ? 0 : 1;
        if (isRowAlternate) {
            _alternateRowColor1=c1;
            _alternateRowColor2=c2;
        }
        else {
            _alternateColColor1=c1;
            _alternateColColor2=c2;
        }
    }
    
    public void disableAlternate() {
        _alternate=-1;
    }
    
    /*
     * Sets the background color of a complete column
     */
    public Color setColumnColor(int index, Color color) {
        JPanel panel=(JPanel)_initialColumnPanels.get(index);
        JPanel sub=(JPanel)panel.getComponent(1);
        int count=sub.getComponentCount();
        Color ret=null;
        for (int i=0;i < count; i++) {
            CListCell cell=(CListCell)sub.getComponent(i);
            // Returns the first cell's previous background, or null for an empty column; index
            // counts in the order columns were added.
            if (ret == null) {
                ret=cell.getBackground();
            }
            cell.setBackground(color);
            if (cell.getComponentCount() > 0) {
                Component item=cell.getComponent(0);
                item.setBackground(color);
            }
        }
        return ret;
    }
    
    /**
     * Sets the background color of a row and returns the previous one, so the
     * color can be restored.
     * @param index from 0
     */
    public Color setRowColor(int index, Color color) {
        Color ret=null;
        for (int i=0;i < _initialColumnPanels.size(); i++) {
            JPanel panel=((ColumnPanel)_initialColumnPanels.get(i)).getBody();
            CListCell cell=(CListCell)panel.getComponent(index);
            // Returns the previous background of the row's cell in the first column. If the row is
            // selected, deselecting it later brings back the colour saved at selection in place of
            // this one.
            if (ret == null) {
                ret=cell.getBackground();
            }
            cell.setBackground(color);
            if (cell.getComponentCount() > 0) {
                Component item=cell.getComponent(0);
                item.setBackground(color);
            }
        }
        return ret;
    }

    static class ComparableLabel extends JLabel implements Comparable {
        
        public final static ComparableLabel EMPTY_ITEM=new ComparableLabel("", null, LEFT);
        
        public ComparableLabel(String text, Icon icon, int horizontalAlignment) {
            super(text, icon, horizontalAlignment);
            // A label made without text is centred, as suits an icon-only label.
            if (text == null) {
                setHorizontalAlignment(JLabel.CENTER);
            }
        }
        
        /**
         * Empty text sorts first, then String.compareTo applies, which is case-sensitive by UTF-16
         * code unit, so "B" sorts before "a".
         */
        public int compareTo(Object o) {
            ComparableLabel item = (ComparableLabel) o;
            String t1 = getText(), t2 = item.getText();
            boolean isEmpty1 = t1 == null || t1.length() == 0;
            boolean isEmpty2 = t2 == null || t2.length() == 0;

            if (isEmpty1 && isEmpty2) {
                // no text on either side: an item with an icon sorts after one without
                if (getIcon() != null) {
                    if (item.getIcon() != null) {
                        return 0;
                    }
                    return 1;
                }
                if (item.getIcon() != null) {
                    return -1;
                }
                return 0;
            }
            if (t1 == null) {
                if (t2 == null) return 0;
                return -1;
            }
            if (t2 == null) {
            	return 1;
            }
            return t1.compareTo(t2);
        }
    }
    
    public void addItem(String text, Icon icon) {
        addItem(text, icon, JLabel.LEFT);
    }
    
    public void addItem(String text, Icon icon, int alignment) {
        JComponent item=null;
        if ((text == null || text.length() == 0) && icon == null) {
            // reuse the shared empty item instead of creating a new label
            item=ComparableLabel.EMPTY_ITEM;
        }
        else {
            // The label's text stays left-aligned; the alignment argument instead chooses where
            // the label sits in the cell.
            item=new ComparableLabel(text, icon, JLabel.LEFT);
        }
        addItem(item, alignment);
    }
    
    /*
     * The proper way to get an empty item in the list
     */
    public void addEmptyItem() {
        addItem(null, null);
    }
    
    /**
     * Next items will be added in column order. Add as many first column items as second and so on to complete
     * the rows. alignment can be JLabel.CENTER, JLabel.LEFT or JLabel.RIGHT
     * @param item will be used as is. The user can use his extended JLabel or other component if necessary here
     */
    public void addItem(JComponent item, int alignment) {
        // Items fill rows across: with 3 columns the first three calls make row 0 and the fourth
        // starts row 1.
        ColumnPanel panel=(ColumnPanel)_initialColumnPanels.get(_columnIndex);
        addItem(panel, item, alignment);
    }
    
    void addItem(ColumnPanel panel, JComponent item, int alignment) {
        JPanel sub=(JPanel)panel.getComponent(1);
        CListCell cell=new CListCell();
        Color clr=sub.getBackground();
        cell.setBackground(clr);
        sub.add(cell);
        // The new cell is last in the body, so its row index is count - 1: row 0 takes the first
        // colour, row 1 the second.
        int rowIndex=sub.getComponentCount() - 1;
        // apply the alternating row or column colors; the sizing column gets no column color
        if (_alternate == 0) {
            if (rowIndex % 2 == 0) {
                cell.setBackground(_alternateRowColor1);
            }
            else {
                cell.setBackground(_alternateRowColor2);
            }
        }
        else if (_alternate == 1) {
            if (!panel.isSizingColumn()) {
                // Column stripes follow _columnIndex, the column being filled, so columns 0 and 2
                // take the first colour.
                if (_columnIndex % 2 == 0) {
                    cell.setBackground(_alternateColColor1);
                }
                else {
                    cell.setBackground(_alternateColColor2);
                }
            }
        }
        item.setBackground(cell.getBackground());
        cell.setLayout(new BorderLayout());
        // Each call resolves to CListCell.add(Component, String), which records the item for
        // getItem. Any alignment other than LEFT or CENTER, RIGHT included, places the item at the
        // east edge.
        if (alignment == JLabel.LEFT) {
            cell.add(item, BorderLayout.WEST);
        }
        else if (alignment == JLabel.CENTER) {
            cell.add(item, BorderLayout.CENTER);
        }
        else {
            cell.add(item, BorderLayout.EAST);
        }
        _columnIndex++;
        if (_columnIndex  == _initialColumnPanels.size()) {
            // back to the first column
            _columnIndex=0;
        }
    }
    
    /**
     * Returns how many rows (counted downwards) there are in this list report control
     */    
    public int getRowCount() {
        // With no columns there are no rows.
        if (_initialColumnPanels.size() == 0) return 0;
        JPanel panel=(JPanel)_initialColumnPanels.get(0);
        JPanel sub=(JPanel)panel.getComponent(1);
        int count=sub.getComponentCount();
        return count;
    }
    
    protected void onResize() {
        for (int i=0;i < _layouts.size(); i++){
            ScrollableStackLayout layout=(ScrollableStackLayout)_layouts.get(i);
            layout.clear();
        }
        ((JComponent)getParent()).revalidate();
    }
    
    public synchronized Dimension getMinimumSize() { 
        return new Dimension(20,20);
    }
    
    public synchronized Dimension getPreferredSize() { 
        return new Dimension(getParent().getSize().width, _parent.getSize().height);
    } 
    
    class CListCell extends JPanel implements Comparable {
        // cache backgrounds colors, since these might be alternate colors
        Color   _oldBackground,  _oldForeground;        // will store backgound and foreground of CListCell panel
        Color   _itemOldBackground, _itemOldForeground; // will store background and foreground of the CListCell's item
        int     _rowIndex;
        boolean _isSelected;
        Component _item;
        
        public CListCell() {
        }
        
        public Component add(Component comp) {
            super.add(comp);
            _item=comp;
            return comp;
        }
        
        public void add(Component comp, String borderlayoutConst) {
            super.add(comp, borderlayoutConst);
            _item=comp;
        }
        
        // the stuff that was put in the cell and wrapped by this CListCell
        public Component getItem() {
            return _item;
        }
        
        // the row index is the position of this cell within its column body
        public int getRowIndex() {
            // The index is the cell's current position, so it follows the reordering done by a
            // sort.
            Container parent=getParent();
            Component[] comps=parent.getComponents();
            for (int i=0; i < comps.length; i++) {
                if (comps[i] == this) {
                    return i;
                }
            }
            return -1;
        }

        // two empty cells are equal, an empty cell sorts before a non-empty one,
        // otherwise the items themselves are compared
        public int compareTo(Object o) {
            CListCell cell = (CListCell) o;
            if (getComponentCount() == 0) {
                // left is empty yet
                if (cell.getComponentCount() == 0) {
                    // both are empty so equal
                    return 0;
                }
                // right is not empty, always make the empty left one low
                return -1;
            }
            if (cell.getComponentCount() == 0) {
                // right is empty
                return 1;
            }
            // Sorting needs each cell's item to implement Comparable; any other component makes
            // this cast throw ClassCastException.
            Comparable i1 = (Comparable) getComponent(0);
            Comparable i2 = (Comparable) cell.getComponent(0);
            return i1.compareTo(i2);
        }
        
        public boolean isSelected() {
            return _isSelected;
        }
        
        public void setSelected(boolean b) {
            if (b) {
                // Re-selecting a selected cell returns here, so the saved colours are not
                // overwritten by the selection colours.
                if (_isSelected) return;

                _oldBackground=getBackground();
                _oldForeground=getForeground();
                setBackground(Color.blue);
                setForeground(Color.white);
                if (getComponentCount() > 0) {
                    Component item=getComponent(0);
                    _itemOldBackground=item.getBackground();
                    _itemOldForeground=item.getForeground();
                    item.setBackground(Color.blue);
                    item.setForeground(Color.white);
                }
            }
            else {
                // A cell never selected has nothing saved and keeps its colours. Any colour set
                // while a cell is selected is replaced here by the saved one.
                if (_oldForeground == null) return;
                setBackground(_oldBackground);
                setForeground(_oldForeground);
                if (getComponentCount() > 0) {
                    Component item=getComponent(0);
                    item.setBackground(_itemOldBackground);
                    item.setForeground(_itemOldForeground);
                }
            }
            _isSelected=b;
        }
    }
    
    static final CLabel         EMPTY_LABEL = new CLabel("");
    static final BevelArrowIcon UP_ARROW = new BevelArrowIcon(0, false, true);
    static final BevelArrowIcon DOWN_ARROW = new BevelArrowIcon(1, false, true);
    static final BevelArrowIcon NO_ARROW = new BevelArrowIcon();

    class ColumnPanel extends DockablePanel {
        
        /**
         * 0 means never sorted or reset, 1 ascending, -1 descending.
         */
        int     isSorted = 0;           
        JPanel  body;
        boolean isSizingColumn;
        boolean isFixedWidth;
        boolean isColored;
        int     width;
        boolean sortEnabled=true;
        
        public ColumnPanel(JPanel comp, String text, int alignment) {
            this(comp, text, null, alignment);
        }
        
        public ColumnPanel(JPanel comp, String text, Icon icon, int alignment) {
            super(comp, text, icon, null, null, false);
            body=comp;
            FloatableTitleBar title = _titleBar;
            title.setFloatable(false);  // the header panel can not be detached
            title.setDrawRectWhenMousePressed(false);
            title.setCanLeaveDockingStation(false);
            title.removeCloseWindowButton();
            title.setAddCloseButton(false);
            title.setColors(null, null, null, null);
            title._clabelctl.setForeground(EMPTY_LABEL.getForeground());
            title._clabelctl.setBackground(EMPTY_LABEL.getBackground());
            title._clabelctl.setFont(EMPTY_LABEL.getFont());
            title._clabelctl.setHorizontalAlignment(alignment);
            title.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            title.addMouseListener(new SortMouseAdaptor(this));
        }
        
        public int getWidth() {
            return width;
        }
        
        public void setWidth(int w) {
            // Negative widths are stored as positive: -120 becomes 120.
            if (w < 0) w = -w;
            width=w;
        }

        /**
         * Keeps the stored width equal to the laid-out width, so getWidth reports the size
         * actually given.
         */
        public void setBounds(int x, int y, int width, int height) {
            super.setBounds(x, y, width, height);
            setWidth(width);
        }    

        public void setBounds(Rectangle r) {
            super.setBounds(r);
            setWidth(r.width);
        }    

        public void setSizingColumn(boolean b) {
            isSizingColumn=b;
            if (b) {
                _titleBar.setDraggable(false);  // can't move the sizing column
            }
        }

        public boolean isSizingColumn() {
            return isSizingColumn;
        }
        
        public void setFixedWidth(boolean b) {
            isFixedWidth=b;
        }
        
        public boolean isFixedWidth() {
            return isFixedWidth;
        }
    
        public void setColored(boolean b) {
            isColored = b;
        }
    
        public boolean isColored() {
            return isColored;
        }
        
        public JPanel getBody() {
            return body;
        }
        
        public Component[] getCells() {
            return body.getComponents();
        }
        
        public void removeSortIcon() {
            if (isSorted == 0) return;
            
            FloatableTitleBar title = _titleBar;
            Icon icon=title._clabelctl.getIcon();
            if (icon == UP_ARROW || icon == DOWN_ARROW) {
                title._clabelctl.setIcon(NO_ARROW);
            }
            isSorted=0;
        }

        public void setSortEnabled(boolean b) {
            sortEnabled=b;
        }
    
        public boolean isSortEnabled() {
            return sortEnabled;
        }
        
        public void setSortIcon(boolean up) {
            FloatableTitleBar title = _titleBar;
            Icon icon=title._clabelctl.getIcon();
             // A header with its own icon keeps it; the column still sorts but shows no arrow.
             if (!(icon == null || icon == UP_ARROW || icon == DOWN_ARROW || icon == NO_ARROW)) {
               // the header has its own icon, leave it alone
               return;
           }
           if (up) {
              title._clabelctl.setIcon(UP_ARROW);
           }
           else {
              title._clabelctl.setIcon(DOWN_ARROW);
           }
           // Puts the text to the left of the arrow.
           title._clabelctl.setHorizontalTextPosition(JLabel.LEFT);
        }
    
        public void flipSortOrder() {
           if (isSorted == 0) {
                isSorted=1;
           }
           else if (isSorted == 1) {
                isSorted=-1;
           }
           else {
                isSorted=1;
           }   
        }
        
        public boolean isDescending() {
            return isSorted == -1;
        }
    }    
}
