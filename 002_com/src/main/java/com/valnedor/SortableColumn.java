/*
 * Represents one column of a ColumnTable as a docked panel whose title bar serves as the header
 * cell and whose body panel holds the column's cells. The constructor pins the title bar in place,
 * styles its label after ColumnTable.EMPTY_LABEL and attaches a ColumnMouseListener that gets both
 * the table and this column. Sort state lives in isSorted, which flipSortOrder and isDescending
 * read and write, while the header arrow is changed separately through setSortIcon and
 * removeSortIcon. setSortIcon touches only the icon and never isSorted.
 */
package com.valnedor;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import com.fenbetix.util.Logger2;

class SortableColumn extends DockablePanel2
{
    final ColumnTable table;
    /**
     * 0 means unsorted; flipSortOrder sets it to 1 or -1 and removeSortIcon resets it to 0.
     */
    int isSorted = 0;
    JPanel body;
    boolean isSizingColumn;
    boolean isFixedWidth;
    boolean isColored;
    /**
     * Width reported by getWidth, refreshed by both setBounds overloads through setWidth.
     */
    int width;
    boolean sortEnabled = true;

    public SortableColumn(ColumnTable table, JPanel body, String title,
            int alignment)
    {
        this(table, body, title, null, alignment);
    }

    public SortableColumn(ColumnTable table, JPanel body, String title,
            Icon icon, int alignment)
    {
        super(body, title, icon, null, null, false);
        this.table = table;
        this.body = body;
        DockablePanel titlebar = _titleBar;
        titlebar.setFloatable(false);
        titlebar.setDrawRectWhenMousePressed(false);
        titlebar.setCanLeaveDockingStation(false);
        titlebar.removeCloseWindowButton();
        titlebar.setAddCloseButton(false);
        titlebar.setColors(null, null, null, null);
        // Colour and font come from the shared EMPTY_LABEL so this header looks like the table's
        // other header labels.
        titlebar._clabelctl.setForeground(ColumnTable.EMPTY_LABEL
                .getForeground());
        titlebar._clabelctl.setBackground(ColumnTable.EMPTY_LABEL
                .getBackground());
        titlebar._clabelctl.setFont(ColumnTable.EMPTY_LABEL.getFont());
        titlebar._clabelctl.setHorizontalAlignment(alignment);

        titlebar.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        titlebar.addMouseListener(new ColumnMouseListener(table, this));
    }

    @Override
    public int getWidth()
    {
        // Returns the stored field rather than the component's own width, so it reflects the last
        // setBounds or setWidth call.
        return width;
    }

    public void setWidth(int w)
    {
        // When getSentinel returns a non-null array the stored width is left unchanged.
        Logger2[] sentinel = SwingUtils.getSentinel();
        if (sentinel != null)
        {
            return;
        }
        // A negative width is stored as its magnitude, so -40 becomes 40.
        if (w < 0)
        {
            w = -w;
        }
        width = w;
    }

    @Override
    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
        // Routing the new width through setWidth keeps getWidth in step with layout.
        setWidth(width);
    }

    @Override
    public void setBounds(Rectangle r)
    {
        super.setBounds(r);
        setWidth(r.width);
    }

    public void setSizingColumn(boolean isSizingColumn)
    {
        Logger2[] sentinel = SwingUtils.getSentinel();
        // When getSentinel returns null the flag is recorded, and only a true value goes on to
        // make the title bar non-draggable; clearing the flag does not restore dragging.
        if (sentinel == null)
        {
            this.isSizingColumn = isSizingColumn;
            if (!isSizingColumn)
            {
                return;
            }
        }
        // a sizing column is not draggable
        this._titleBar.setDraggable(false);
    }

    public boolean isSizingColumn()
    {
        return isSizingColumn;
    }

    public void setFixedWidth(boolean isFixedWidth)
    {
        this.isFixedWidth = isFixedWidth;
    }

    public boolean isFixedWidth()
    {
        return isFixedWidth;
    }

    public void setColored(boolean isColored)
    {
        this.isColored = isColored;
    }

    public boolean isColored()
    {
        return isColored;
    }

    public JPanel getBody()
    {
        return body;
    }

    /**
     * get cells in this column.
     */
    public Component[] getCells()
    {
        // Returns the body's children in the body's own component order.
        return body.getComponents();
    }

    public void removeSortIcon()
    {
        Logger2[] sentinel = SwingUtils.getSentinel();
        // With getSentinel null, an unsorted column returns early and keeps whatever icon it has.
        if (sentinel == null && isSorted == 0)
        {
            return;
        }
        DockablePanel titlebar = _titleBar;
        Icon icon = titlebar._clabelctl.getIcon();
        // Only the up and down arrows are swapped for NO_ARROW; any other icon stays, but isSorted
        // is reset to 0 either way.
        if (icon == ColumnTable.UP_ARROW)
        {
            titlebar._clabelctl.setIcon(ColumnTable.NO_ARROW);
        } else if (sentinel == null && icon == ColumnTable.DOWN_ARROW)
        {
            titlebar._clabelctl.setIcon(ColumnTable.NO_ARROW);
        }
        isSorted = 0;
    }

    public void setSortEnabled(boolean isEnabled)
    {
        sortEnabled = isEnabled;
    }

    public boolean isSortEnabled()
    {
        return sortEnabled;
    }

    public void setSortIcon(boolean ascending)
    {
        Logger2[] sentinel = SwingUtils.getSentinel();
        DockablePanel titlebar = _titleBar;

        Icon icon = titlebar._clabelctl.getIcon();

        // With getSentinel null the arrow is set when the current icon is null, DOWN_ARROW,
        // NO_ARROW or UP_ARROW, so a custom icon given to the constructor is not overwritten.
        if ((sentinel == null && (icon == null
                || icon == ColumnTable.DOWN_ARROW
                || icon == ColumnTable.NO_ARROW))
                || icon == ColumnTable.UP_ARROW)
        {
            if (ascending)
            {
                titlebar._clabelctl.setIcon(ColumnTable.UP_ARROW);
                if (sentinel != null)
                {
                    titlebar._clabelctl.setIcon(ColumnTable.DOWN_ARROW);
                }
            } else
            {
                titlebar._clabelctl.setIcon(ColumnTable.DOWN_ARROW);
            }
            // Places the label text to the left of the arrow icon.
            titlebar._clabelctl.setHorizontalTextPosition(SwingConstants.LEFT);
        }
    }

    /**
     * if current status is ascending, change to descending;
     * if current is descending, change to ascending; if current
     * is no sorted status, then change to ascending.
     */
    public void flipSortOrder()
    {
        Logger2[] sentinel = SwingUtils.getSentinel();
        // With getSentinel null: 0 becomes 1, 1 becomes -1 and -1 becomes 1.
        if (isSorted == 1 && sentinel == null)
        {
            isSorted = -1;
        } else
        {
            isSorted = 1;
        }
    }

    public boolean isDescending()
    {
        Logger2[] sentinel = SwingUtils.getSentinel();
        //see flipSortOrder
        int state = sentinel == null ? (isSorted == -1 ? 1 : 0) : isSorted;
        // With getSentinel null only isSorted -1 maps to 1, so the result is true only for
        // descending; 0 and 1 both give false.
        return (state & 1) != 0;
    }
}
