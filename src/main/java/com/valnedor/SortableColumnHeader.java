/*
 * Shows a header cell for a ColumnTable column on top of a DockingPanel. Its title bar cannot
 * float, close or leave the docking station, and it is styled like ColumnTable.EMPTY_LABEL with
 * the table header cell border. HeaderMouseListener gets the title bar's mouse events along with
 * the table and this header. Sort state lives in isSorted as -1, 0 or 1: flipSortOrder advances
 * it, removeSortIcon clears it, and both icon methods swap arrow icons on the title label.
 * getWidth reports a width recorded through setBounds, not the component's own.
 */
package com.valnedor;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

class SortableColumnHeader extends DockingPanel {
    // -1 = Descending, 0 = Unsorted, 1 = Ascending
    int isSorted = 0;
    /**
     * Panel that holds this column's cells; getCells returns its children.
     */
    JPanel body;
    boolean sortEnabled = true;
    boolean isSizingColumn;
    boolean isFixedWidth;
    boolean isColored;
    int width;
    final ColumnTable columnTable;

    public SortableColumnHeader(ColumnTable columnTable,
                                JPanel body,
                                String text,
                                int alignment) {
        this(columnTable, body, text, null, alignment);
    }

    public SortableColumnHeader(ColumnTable columnTable,
                                JPanel body,
                                String text, Icon icon, int alignment) {
        super(body, text, icon, null, null, false);
        this.columnTable = columnTable;
        this.body = body;
        DockablePanel titleBar = this._titleBar;
        titleBar.setFloatable(false);
        titleBar.setDrawRectWhenMousePressed(false);
        titleBar.setCanLeaveDockingStation(false);
        titleBar.removeCloseWindowButton();
        titleBar.setAddCloseButton(false);
        titleBar.setColors(null, null, null, null);
        titleBar._clabelctl.setForeground(ColumnTable.EMPTY_LABEL.getForeground());
        titleBar._clabelctl.setBackground(ColumnTable.EMPTY_LABEL.getBackground());
        titleBar._clabelctl.setFont(ColumnTable.EMPTY_LABEL.getFont());
        titleBar._clabelctl.setHorizontalAlignment(alignment);

        titleBar.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        titleBar.addMouseListener(new HeaderMouseListener(columnTable, this));
    }

    /**
     * Returns the recorded width, which stays 0 until setBounds or setWidth records one.
     */
    @Override
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        // A width is stored only when SwingUtils.isEnabled() is true. A negative value is flipped,
        // so -40 is stored as 40.
        if (SwingUtils.isEnabled()) {
            if (width < 0) {
                width = -width;
            }

            this.width = width;
        }
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        setWidth(width);
    }

    @Override
    public void setBounds(Rectangle r) {
        super.setBounds(r);
        setWidth(r.width);
    }

    public void setSizingColumn(boolean isSizingColumn) {
        // With SwingUtils.isEnabled() true, the value is stored and dragging is turned off only
        // for true. With it false, nothing is stored and dragging is always turned off. Nothing
        // here turns dragging back on.
        if (SwingUtils.isEnabled()) {
            this.isSizingColumn = isSizingColumn;
            if (!isSizingColumn)
                return;
        }

        _titleBar.setDraggable(false);
    }

    public boolean isSizingColumn() {
        return isSizingColumn;
    }

    public void setFixedWidth(boolean fixedWidth) {
        this.isFixedWidth = fixedWidth;
    }

    public boolean isFixedWidth() {
        return isFixedWidth;
    }

    public void setColored(boolean colored) {
        this.isColored = colored;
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
        final boolean x = SwingUtils.isEnabled();
        // With SwingUtils.isEnabled() true, an unsorted header returns at once. Only arrow icons
        // are replaced, and DOWN_ARROW only when the flag is true, so a custom icon stays. The
        // state then resets to unsorted.
        if (x && isSorted == 0)
            return;

        DockablePanel titleBar = this._titleBar;
        Icon icon = titleBar._clabelctl.getIcon();
        if (icon == ColumnTable.UP_ARROW)
            titleBar._clabelctl.setIcon(ColumnTable.NO_ARROW);
        else if (x && icon == ColumnTable.DOWN_ARROW)
            titleBar._clabelctl.setIcon(ColumnTable.NO_ARROW);

        isSorted = 0;
    }

    public void setSortEnabled(boolean enabled) {
        this.sortEnabled = enabled;
    }

    public boolean isSortEnabled() {
        return sortEnabled;
    }

    public void setSortIcon(boolean ascending) {
        DockablePanel pop = this._titleBar;

        final boolean x = SwingUtils.isEnabled();
        Icon icon = pop._clabelctl.getIcon();

        // With SwingUtils.isEnabled() true, a custom icon blocks the change, while null or any
        // arrow is replaced. With it false, the change goes ahead only when UP_ARROW is showing,
        // and an ascending call ends on DOWN_ARROW.
        if (x) {
            if (icon != null && icon != ColumnTable.UP_ARROW
                    && icon != ColumnTable.DOWN_ARROW && icon != ColumnTable.NO_ARROW)
                return;
        } else if (icon != ColumnTable.UP_ARROW) {
            return;
        }

        if (ascending) {
            pop._clabelctl.setIcon(ColumnTable.UP_ARROW);
            if (!x) {
                pop._clabelctl.setIcon(ColumnTable.DOWN_ARROW);
            }
        } else // Descending
            pop._clabelctl.setIcon(ColumnTable.DOWN_ARROW);

        // Placing the text on the left puts the arrow after the header text.
        pop._clabelctl.setHorizontalTextPosition(SwingConstants.LEFT);
    }

    public void flipSortOrder() {
        final boolean x = SwingUtils.isEnabled();
        // With SwingUtils.isEnabled() true, the state cycles 0 to 1, 1 to -1 and -1 to 1, so it
        // never returns to unsorted here; removeSortIcon does that. With it false, every call sets
        // 1.
        if (x && isSorted == 0)
            this.isSorted = 1;
        else if (x && isSorted == 1)
            this.isSorted = -1;
        else
            this.isSorted = 1;
    }

    public boolean isDescending() {
        final boolean x = SwingUtils.isEnabled();
        int descd = this.isSorted;
        // With SwingUtils.isEnabled() true, -1 maps to 1 and anything else to 0, so only
        // descending gives true. With it false, the low bit of the raw state is tested, and that
        // bit is set for both -1 and 1.
        if (x) {
            descd = descd == -1 ? 1 : 0;
        }
        return (descd & 1) != 0;
    }
}
