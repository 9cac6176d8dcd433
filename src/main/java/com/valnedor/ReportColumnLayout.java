/*
 * Lays out a report control's column headers and the split bars between them in one row, with a
 * horizontal scroll bar when the columns overflow. layoutContainer reads the current widths and
 * fixed-width flags of the control's first panes. It fills or scales them to the client width and
 * enables or disables each split bar. It then places every component left to right, shifted by the
 * scroll value. The inherited dirty flag decides whether positions the user dragged are kept or
 * the widths array is applied again. A change in fit revalidates the parent, and _isValidating
 * makes that nested layout pass return before fit is tracked again.
 */
package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

import com.app.splitter.BaseSplitBar;
import com.app.splitter.DragTracker;

/**
 * Layout manager for the column panes of a report control.
 */
class ReportColumnLayout extends DragTracker
{

    ColumnTable _listReportCtrl;
    JScrollBar _scroll;

    /**
     * Captured once at construction, so the scroll bar must already have a parent then; the bar is
     * later removed from and re-added to this container.
     */
    Container _scrollParent;
    boolean _isFit;
    boolean _isFitInitialized;

    /**
     * Set just before the parent is validated, so the layout pass that validation causes places
     * the components and then returns before comparing fit again.
     */
    boolean _isValidating = false;

    public ReportColumnLayout(ColumnTable listReportCtrl, JScrollBar scroll)
    {
        super(1);
        _listReportCtrl = listReportCtrl;
        _scroll = scroll;
        _scrollParent = _scroll.getParent();
    }

    public boolean isFit()
    {
        return _isFit;
    }

    /**
     * Scrolling changes the x offset, so the next layout discards split-bar positions and applies
     * the widths array afresh.
     */
    public void scrolled()
    {
        dirty = true;
    }

    /**
     * Also true for an empty array, and for negative entries, since only a positive width counts.
     */
    private static boolean isAllZeros(int[] w)
    {
        for (int i = 0; i < w.length; i++)
        {
            if (w[i] > 0)
                return false;
        }

        return true;
    }

    @Override
    public void layoutContainer(Container panel)
    {
        if (!panel.isVisible())
            return;
        // Client width is the control's width minus its left and right insets; a zero or negative
        // result skips layout entirely.
        Insets margin = _listReportCtrl.getInsets();
        int clientWidth = _listReportCtrl.getSize().width - margin.left
                - margin.right;

        if (clientWidth <= 0)
            return;
        int[] widths = getColumnWidths();

        // One pixel is reserved per gap between columns, e.g. three columns in a client width of
        // 300 leave 298.
        int width = clientWidth - widths.length + 1;
        boolean allFixed = isAllZeros(widths);
        int evenWidth = 0;

        int i;
        if (allFixed)
        {
            // When no column has a width yet, the space is split evenly with rounding and the last
            // column takes the remainder: 298 over 3 gives 99, 99 and 298 - 2*99 = 100. At least
            // one column is required because the last element is indexed.
            evenWidth = (int)((double)width / widths.length + 0.5);

            for (i = 0; i < widths.length - 1; i++)
            {
                if (widths[i] == 0)
                    widths[i] = evenWidth;
            }

            if (widths[widths.length - 1] == 0)
                widths[widths.length - 1] = width - (widths.length - 1) * evenWidth;
        }

        int maxWidth = 0;
        for (i = 0; i < widths.length; i++)
        {
            // Any column still at zero gets 40; maxWidth is the sum before any sizing column or
            // scaling is applied.
            if (widths[i] == 0)
                widths[i] = 40;
            maxWidth += widths[i];
        }
        // Starts as whether the last column is a sizing column; it is cleared further down when
        // the horizontal scroll bar is shown.
        boolean isVScrollbar = _listReportCtrl.isLastColumnSizing();
        if (clientWidth > maxWidth)
        {
            int extraWidth = clientWidth - maxWidth;

            // With horizontal scrolling, the control may add a sizing column for the spare space,
            // in which case widths are reread; otherwise the last column's width is replaced by
            // the spare amount, not increased by it.
            if (_listReportCtrl.isHorizontalScrollBarEnabled())
            {
                if (!_listReportCtrl
                        .addSizingColumn(extraWidth))
                {
                    widths[widths.length - 1] = extraWidth;
                }
                else
                {
                    widths = getColumnWidths();
                }
            }
        }

        boolean[] fixedColumns = getFixedColumns();

        Component[] comps = panel.getComponents();

        if (width != maxWidth)
        {

            // Without horizontal scrolling, non-fixed columns are scaled to fill width. varWidth
            // totals the fixed columns and fixedWidth the rest. For example, width 298 with a
            // fixed column of 50 and two others of 100 gives ratio 1.24, so each of the two
            // becomes 124.
            if (!_listReportCtrl.isHorizontalScrollBarEnabled())
            {
                int fixedWidth = 0;
                int varWidth = 0;

                for (i = 0; i < fixedColumns.length; i++)
                {
                    if (fixedColumns[i])
                        varWidth += widths[i];
                    else
                        fixedWidth += widths[i];

                }

                float ratio = (width - varWidth) * 1.0f / fixedWidth;

                int totWidth = 0;
                for (i = 0; i < widths.length; i++)
                {
                    if (!fixedColumns[i])
                    {
                        widths[i] = (int)(widths[i] * ratio + 0.5);
                    }
                    totWidth += widths[i];
                }
            }
        }

        // disable the split bars next to fixed columns
        for (i = 0; i < fixedColumns.length; i++)
        {

            // Column i's split bar is expected at index 2i+1. If none follows the last column, the
            // bar before it at 2i-1 is used, e.g. with three columns and five components, column 2
            // uses index 3.
            int pos = 2 * i + 1;
            if (pos >= comps.length)
                pos = 2 * i - 1;

            if (pos < comps.length)
            {
                if (fixedColumns[i])
                {
                    ((BaseSplitBar)comps[pos]).setEnabled(false);

                }
                else
                {
                    ((BaseSplitBar)comps[pos]).setEnabled(true);

                }
            }
        }

        // A trailing sizing column does not count toward the width that must fit.
        int totalWidth = maxWidth;

        if (isVScrollbar)
            totalWidth -= widths[widths.length - 1];

        boolean fit = (clientWidth >= totalWidth);

        int xoff = 0;
        if (fit)
        {
            // When everything fits, the scroll bar is taken out and reset so no offset remains.
            _scrollParent.remove(_scroll);
            _scroll.setValue(0);
        }
        else if (_listReportCtrl.isHorizontalScrollBarEnabled())
        {
            isVScrollbar = false;
            boolean found = false;

            Component[] scrollComps = _scrollParent.getComponents();

            for (i = 0; i < scrollComps.length; i++)
            {
                if (scrollComps[i] == _scroll)
                {
                    found = true;
                    break;
                }

            }
            if (!found)
                _scrollParent.add(_scroll, BorderLayout.SOUTH);

            // Increments are 10% and 30% of the content width. The visible amount shrinks
            // quadratically, e.g. a client width of 300 against a total of 600 shows 150.
            _scroll.setMaximum(totalWidth);
            _scroll.setUnitIncrement((int)(0.1 * totalWidth));
            _scroll.setBlockIncrement((int)(0.3 * totalWidth));
            _scroll.setVisibleAmount((int)(clientWidth * (clientWidth * 1.0 / totalWidth)));

            // The negative scroll value shifts every component left by the scrolled distance.
            xoff = -_scroll.getValue();
        }

        Dimension listBounds = _listReportCtrl.getSize();

        int y = margin.top;
        int height = listBounds.height - margin.bottom;
        int x = margin.left + xoff;

        int endX = listBounds.width - margin.right;

        // The first pass only records the size; a later width change sets dirty so
        // split bar positions are dropped and the widths array is applied again.
        if (lastWidth == -1)
        {
            lastWidth = (listBounds.width - xoff);
            lastHeight = listBounds.height;
        }
        else 
        if (lastWidth != listBounds.width - xoff)
        {
            this.dirty = true;
            lastWidth = listBounds.width - xoff;
        }

        // listBounds is reused as the content area: full width after the offset, less each split
        // bar's width below, and the usable height.
        listBounds.width = _listReportCtrl.getSize().width - xoff;
        listBounds.height = height - y;

        int count = 0;

        // Once the horizontal scroll bar is shown, the trailing sizing column is dropped from this
        // pass and not placed.
        if (_listReportCtrl.isLastColumnSizing())
        {
            if (!isVScrollbar)
            {
                Component[] tmpComps = new Component[comps.length - 1];
                System.arraycopy(comps, 0, tmpComps, 0, comps.length - 1);
                comps = tmpComps;
            }

        }

        // Only entries for visible split bars are filled; the index matches comps.
        Dimension[] dims = new Dimension[isVScrollbar ? comps.length : comps.length];

        for (i = 0; i < comps.length; i++)
        {
            if (comps[i].isVisible())
            {
                if (comps[i] instanceof BaseSplitBar)
                {
                    ((BaseSplitBar)comps[i]).setOrientation(1);
                    dims[i] = comps[i].getPreferredSize();
                    // Split bars take their preferred width, which is removed from the space
                    // available to columns.
                    listBounds.width -= dims[i].width;
                }
            }
        }

        // set once a column has been resized to its split bar's location
        boolean adjusted = false;
        float compScale = 1.0f;

        for (int pc = 0; pc < comps.length; pc++)
        {
            if (!comps[pc].isVisible())
                comps[pc].setVisible(true);
            Rectangle bounds = comps[pc].getBounds();
            if (comps[pc] instanceof BaseSplitBar)
            {
                if (x != bounds.x || y != bounds.y || bounds.height != listBounds.height || bounds.width != dims[pc].width)
                {
                    // After a column has been adjusted, a bar keeps the x it was moved to.
                    if (adjusted)
                        x = bounds.x;
                    comps[pc].setBounds(x, y, dims[pc].width, listBounds.height);
                }
                x += dims[pc].width;
                continue;
            }
            if (pc == comps.length - 1)
            {

                // The last component stretches to the client width when it is a sizing column,
                // otherwise to the right inner edge.
                int list_width = isVScrollbar ? (clientWidth - x) : (endX - x);
                if ((bounds.x != x) || (bounds.y != y) || (bounds.width != endX - x) || (bounds.height != listBounds.height))
                    comps[pc].setBounds(x, y, list_width, listBounds.height);
                // items wider than list width
                if (x + bounds.width > clientWidth)
                {
                    if (fit)
                        fit = false;
                }
                break;
            }

            Point point = comps[pc + 1].getLocation();

            // While dirty is clear, a column followed by a placed split bar keeps the
            // width the bar dictates, so dragged widths survive relayout; otherwise the widths
            // array is applied.
            if (!dirty && comps[pc + 1] instanceof BaseSplitBar && (point.x != 0 || point.y != 0))
            {
                // Columns after the adjusted one keep their own width, scaled by compScale when
                // not horizontally scrolled and not fixed. The following bar is moved to the new
                // right edge.
                if (adjusted)
                {
                    int colWidth = bounds.width;
                    if (!_listReportCtrl.isHorizontalScrollBarEnabled()
                            && !(comps[pc] instanceof BaseSplitBar) && !((SortableColumnHeader)comps[pc]).isFixedWidth())
                        colWidth = (int)(colWidth * compScale);

                    comps[pc].setBounds(x, y, colWidth, listBounds.height);
                    comps[pc + 1].setLocation(x + colWidth, point.y);
                }
                // fixing user set column Width
                else if (bounds.x != x || bounds.y != y || bounds.width != point.x - x || bounds.height != listBounds.height)
                {
                    // The column takes the width up to its bar. compScale maps the space after the
                    // old right edge onto the space after the bar, excluding fixed columns: client
                    // 600, x 0, old width 200, bar at 250 gives 350/400 = 0.875.
                    comps[pc].setBounds(x, y, point.x - x, listBounds.height);
                    adjusted = true;
                    boolean isHScroll = _listReportCtrl.isHorizontalScrollBarEnabled();

                    if (!isHScroll)
                    {
                        // scale the remaining non-fixed columns into the space left
                        int scrollWidth = clientWidth - x - bounds.width;
                        int listWidth = clientWidth - point.x;
                        int rw = 0;
                        for (int j = pc + 1; j < comps.length; j++)
                        {
                            if (comps[j] instanceof BaseSplitBar)
                                continue;
                            if (((SortableColumnHeader)comps[j]).isFixedWidth())
                                rw += ((SortableColumnHeader)comps[j]).getBounds().width;
                        }
                        listWidth -= rw;
                        scrollWidth -= rw;
                        compScale = Math.abs(listWidth * 1.0f / scrollWidth);
                    }
                }
                // count still advances, so widths stays indexed by column rather than by
                // component.
                count++;
                x = point.x;
                continue;
            }

            int cwidth = widths[count++];

            if (bounds.x != x || bounds.y != y || bounds.width != cwidth || bounds.height != listBounds.height)
                comps[pc].setBounds(x, y, cwidth, listBounds.height);

            x += cwidth;

        }

        // Cleared only after a full pass, so later layouts keep dragged widths until the size
        // changes or a scroll occurs.
        dirty = false;

        if (_isValidating)
        {
            _isValidating = false;
            return;
        }

        // On the first layout, or when fit flips, the parent is validated again so it is laid out
        // with the scroll bar added or removed.
        if ((fit != _isFit && _isFitInitialized) || this._isFirst)
        {
            _isFirst = false;
            _scroll.setValue(0);
            _isValidating = true;

            ((JComponent)_listReportCtrl.getParent()).validate();
        }

        _isFit = fit;
        _isFitInitialized = true;
    }

    /**
     * Forces one parent validation on the first full layout.
     */
    private boolean _isFirst = true;

    /**
     * One flag per initial column panel, read from the first panes; getPanes must hold at least
     * that many SortableColumnHeader entries.
     */
    private boolean[] getFixedColumns()
    {
        int size = _listReportCtrl._initialColumnPanels.size();
        boolean[] fixedColumns = new boolean[size];
        Component[] pcomps = _listReportCtrl.getPanes();

        for (int i = 0; i < size; i++)
        {
            SortableColumnHeader comp = (SortableColumnHeader)pcomps[i];

            fixedColumns[i] = comp.isFixedWidth();

        }

        return fixedColumns;
    }

    /**
     * Returns a new array of the current widths of the first panes, so layoutContainer may change
     * it freely; all-zero widths lead to the even split.
     */
    private int[] getColumnWidths()
    {
        int size = _listReportCtrl._initialColumnPanels.size();
        int[] widths = new int[size];
        Component[] pcomps = _listReportCtrl.getPanes();
        for (int i = 0; i < size; i++)
        {
            widths[i] = ((SortableColumnHeader)pcomps[i]).getWidth();
        }
        return widths;
    }
}
