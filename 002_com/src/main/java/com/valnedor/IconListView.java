/*
 * Shows list items in one of three styles and, on each resize, sets how many rows the JList shows
 * so that items fill the available space. setStyle picks the wrap orientation. The resize hook
 * inherited from ResizableList reads the style to choose between a column count derived from width
 * and a row count derived from height. On the first visible resize it also turns off the enclosing
 * JScrollPane's scroll bar along the wrap direction.
 */
package com.valnedor;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;

/**
 * List of items shown as large icons, small icons or a list.
 *
 */
public class IconListView
            extends ResizableList
{
    //-------------------------------------------------------------------------

    public static final int LARGE_ICON_VIEW_STYLE = 0;
    public static final int SMALL_ICON_VIEW_STYLE = 1;
    public static final int LIST_VIEW_STYLE = 3;
    /**
     * The constructors set this directly without calling setStyle, so the layout orientation stays
     * the JList default until setStyle runs.
     */
    int _style;

    //-------------------------------------------------------------------------

    public IconListView(ItemData[] data)
    {
        super(data);
        // Init variables to default values
        _style = SMALL_ICON_VIEW_STYLE;

        init();
    }

    //-------------------------------------------------------------------------

    public IconListView(ListModel dataModel)
    {
        super(dataModel);
        // Init variables to default values
        _style = SMALL_ICON_VIEW_STYLE;

        init();
    }

    //-------------------------------------------------------------------------

    public IconListView()
    {
        // Init variables to default values
        _style = SMALL_ICON_VIEW_STYLE;

        init();
    }

    //-------------------------------------------------------------------------

    private void init()
    {
        setCellRenderer(new ItemCellRenderer(this));
    }

    //-------------------------------------------------------------------------

    /**
     * Set style - one of *_STYLE constants
     *
     * @param style the style
     */
    public void setStyle(int style)
    {
        _style = style;

        switch (style)
        {
        // Both icon styles fill rows left to right and wrap, which is why onResize derives their
        // row count from a column count.
        case LARGE_ICON_VIEW_STYLE:
        case SMALL_ICON_VIEW_STYLE:
            setLayoutOrientation(JList.HORIZONTAL_WRAP);

            break;

        case LIST_VIEW_STYLE:
            // The list style fills columns top to bottom, so onResize limits rows to what fits in
            // the height.
            setLayoutOrientation(JList.VERTICAL_WRAP);
            break;

        default:
            throw new IllegalArgumentException("Unknown style");
        }
    }

    //-------------------------------------------------------------------------

    public int getStyle()
    {
        return _style;
    }

    //-------------------------------------------------------------------------

    /**
     * Recomputes the visible column or row count for the new size.
     */
    @Override
    protected void onResize()
    {
        // Returning here leaves isFirst true, so scroll bar setup waits for the first resize that
        // happens while visible.
        if (!isVisible())
        {
            return;
        }

        // Width comes from the grandparent, which is the scroll pane when the list sits in its
        // viewport; height comes from the direct parent.
        int width = getParent().getParent().getSize().width;
        int height = getParent().getSize().height;

        if (isFirst)
        {
            // The list usually sits inside a viewport, so when the parent is not a scroll pane the
            // search goes one level further up.
            Container parent = getParent();

            if (parent != null)
            {
                if (!(parent instanceof JScrollPane))
                {
                    parent = parent.getParent();
                }
            }

            if (parent != null)
            {
                if (parent instanceof JScrollPane)
                {
                    JScrollPane scrollPane = (JScrollPane) parent;

                    if (_style == LIST_VIEW_STYLE)
                    {
                        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
                    }
                    else
                    {
                        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                    }
                }
            }

            isFirst = false;
            // After the one-time setup, the list's own width replaces the grandparent's for this
            // pass.
            width = getSize().width;
        }

        if (_style == SMALL_ICON_VIEW_STYLE || _style == LARGE_ICON_VIEW_STYLE)
        {
            if (isFirst)
            {
                Container parent = getParent();

                if (parent instanceof JScrollPane)
                {
                    JScrollPane scrollPane = (JScrollPane) parent;

                    if (_style == LIST_VIEW_STYLE)
                    {
                        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
                    }
                    else
                    {
                        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                    }
                }

                width = getSize().width;
            }

            // A zero width means nothing has been laid out yet, so the count is left unchanged.
            if (width == 0)
            {
                return;
            }

            int fixedCellWidth = getFixedCellWidth();

            if (fixedCellWidth <= 0)
            {
                // With no fixed width, the first cell's bounds are used; an empty model gives null
                // bounds, hence -1 and an early return.
                Rectangle bounds = getCellBounds(0, 0);
                fixedCellWidth = (bounds != null) ? bounds.width : -1;
            }

            if (fixedCellWidth <= 0)
            {
                return;
            }

            // For example, 250 pixels over 80-pixel cells gives 3 columns, and with 10 items
            // setVisibleColumnCount sets 4 rows. A width narrower than one cell gives 0, which
            // that method treats as 1.
            int newVisibleColumnCount = width / fixedCellWidth;
            setVisibleColumnCount(newVisibleColumnCount);
        }
        else if (height > 0)
        {
            int fixedCellHeight = getFixedCellHeight();

            if (fixedCellHeight <= 0)
            {
                Rectangle bounds = getCellBounds(0, 0);
                fixedCellHeight = (bounds != null) ? bounds.height : -1;
            }

            if (fixedCellHeight <= 0)
            {
                return;
            }

            // For example, a 200-pixel-high viewport with 18-pixel cells shows 11 rows.
            int newVisibleRowCount = height / fixedCellHeight;
            setVisibleRowCount(newVisibleRowCount);
        }
    }

    //-------------------------------------------------------------------------

    private boolean isFirst = true;
}
