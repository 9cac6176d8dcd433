/*
 * Places every visible child as a full-width row of fixed height _rowHeight, shifted up by a
 * scroll offset of _percent times _scrollMax. Each layout also sets the vertical bar's maximum,
 * increments and visible amount. The bar is removed from its parent when all rows fit and put back
 * on the EAST side when they don't. setScrollPercent and setScrollOneRow only record a request,
 * which the next layoutContainer applies. isRowVisible relies on _scrollMax from the last layout.
 * The first layout validates the bar's grandparent once, and _isValidating stops the nested layout
 * from repeating that step.
 */
package com.priledor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

class ScrollLayout extends VerticalGapLayout {
    Container _parent;
    JScrollBar _scroll, _hscroll;
    /**
     * Captured once in the constructor, so the bar must already be inside its parent when the
     * layout is built.
     */
    Container _scrollParent;
    /**
     * Fraction of _scrollMax scrolled past; 0 means the first row is at the top.
     */
    float _percent = 0;
    boolean _isFit;
    boolean _useOneRow = false;
    boolean _scrollOneRow;
    Dimension _parentOldSize;
    int _rowHeight = 25;
    /**
     * Total height of all rows, children count times _rowHeight, refreshed by each layoutContainer
     * and 0 before the first one.
     */
    int _scrollMax;
    private boolean _isValidating = false;
    private boolean _isFirst = true;

    public ScrollLayout(Container container, JScrollBar scroll, JScrollBar hscroll) {
        _parent = container;
        _scroll = scroll;
        _scrollParent = scroll.getParent();

        _hscroll = hscroll;
    }

    public void setScrollPercent(float percent) {
        _percent = percent;
        // Cancels a pending one-row step, so the percent set here wins on the next layout.
        _useOneRow = false;
    }

    public void setScrollOneRow(boolean isUp) {
        _scrollOneRow = isUp;
        // On the next layout, true raises the bar value by one row and false lowers it by one row.
        _useOneRow = true;
    }

    public void setRowHeight(int height) {
        _rowHeight = height;
    }

    private boolean isHorizontalScrollVisible() {
        // The horizontal bar counts as shown only while it is attached to a parent.
        return _hscroll.getParent() != null;
    }

    /**
     * @return 0 if row is visible or return 1 if row is below visible area, or return -1 if row is above the first visible row.
     */
    public int isRowVisible(int row) {
        Insets insets = _parent.getInsets();
com.dralafen.SwingUtils.getFlags();
        int height = _parent.getSize().height - insets.top - insets.bottom;
        // Example: _scrollMax 250, _percent 0.4 and _rowHeight 25 give 100 / 25 + 0.1 = 4.1, so
        // the first row is 4; the 0.1 keeps a float result just under a whole row from dropping a
        // row.
        int first = (int) (_scrollMax*_percent/_rowHeight + 0.1);
        // Continuing the example, an inner height of 100 gives last = 4 + 4 - 1 = 7, counting only
        // whole rows.
        int last = first+height/_rowHeight-1;


        if (row < first) {
            return -1;
        } else if (row > last) {
            return 1;
        }
        return 0;

    }
    public void layoutContainer(Container parent) {
        Insets insets = _parent.getInsets();

        int x = insets.left;
        int y = insets.top;
        Dimension size = _parent.getSize();

com.dralafen.SwingUtils.getFlags();

        int nmembers = parent.getComponentCount();
        // Hidden children count here even though the loop below skips them.
        _scrollMax = nmembers*_rowHeight;

        _scroll.setMaximum(_scrollMax);
        _scroll.setUnitIncrement(_rowHeight);
        _scroll.setBlockIncrement(_rowHeight*3);
        // visible height
        int height = _parent.getSize().height - insets.top - insets.bottom;
        if (height <= 0) {
            // Before the container has a height nothing is placed, and the fit and bar visibility
            // are left unchanged.
            return;
        }

        // Example: height 100 and _scrollMax 250 give a visible amount of 100.
        _scroll.setVisibleAmount(height);
        if (_useOneRow) {
            // This runs before scrollRow is computed, so the updated _percent shows in this same
            // pass.
            scrollOneRow(_rowHeight, height);
            _useOneRow = false;
        }
        int scrollRow = (int)(_scrollMax*_percent/_rowHeight + 0.1);

        // Rows above the first visible one get negative y and lie outside the container.
        int startY = y-scrollRow*_rowHeight;
        y = startY;

        for (int i = 0; i < nmembers; i++) {
            Component c = parent.getComponent(i);
            if (!c.isVisible() ) {
                continue;
            }
            Dimension cd = c.getPreferredSize();
            // Each row takes the container's full width, not the inner width, and exactly
            // _rowHeight, whatever its preferred size.
            c.setBounds(x, y, size.width, _rowHeight);

            y += (_rowHeight + vgap);
        } // end of loop

        // The unscrolled end of the rows decides the fit. && binds tighter than ||, so this runs on
        // the first layout, when the size changed since the last layout or when the fit changed.
        boolean b = y + scrollRow*_rowHeight <= _parent.getSize().height;
        if (_parentOldSize != null && (_parent.getSize().width != _parentOldSize.width || _parent.getSize().height != _parentOldSize.height) || _isFirst || b != _isFit) {
            if (!_isFirst && b != _isFit) ((JComponent)_scrollParent.getParent()).revalidate();
            /*==========================================
             * hide scroll bar;
             *===========================================*/
            // The rows fit, so the bar is removed and reset to the top.
            if (b) {
                _scrollParent.remove(_scroll);
                _scroll.setValue(0);
            } else {
                /*=========================================
                 *check whether scroll bar exist;
                 *=========================================*/
                Component[] cs = _scrollParent.getComponents();
                // Checks the bar's presence first so the bar is not added a second time.
                boolean hasScroll = false;
                for (int i = 0; i < cs.length; i++) {
                    if (cs[i] == _scroll) {
                        hasScroll = true;
                        break;
                    }
                }
                if (!hasScroll) {
                    _scrollParent.add(_scroll, BorderLayout.EAST);
                }
            }
            _isFit = b;
        }
        // Kept so the next layout can tell whether the container was resized.
        _parentOldSize = _parent.getSize();

        if (_isValidating) {
            // This is the nested layout started by validate() below; it clears the flag and stops
            // there, ending the recursion.
            _isValidating = false;
            return;
        }

        if (_isFirst) {
            _isFirst = false;
            _scroll.setValue(0);
            // The flag is set before validate(), because validate() lays out this container again
            // synchronously.
            _isValidating = true;
            ((JComponent)_scrollParent.getParent()).validate();
        }
    }

    public boolean isFit() {
        return _isFit;
    }

    public void clear() {
        // Resets to the top and revalidates the parent so the rows are placed again.
        _percent = 0;
        _scroll.setValue(0);
        ((JComponent)_parent).revalidate();
    }

    private void scrollOneRow(int rowHeight, int height) {
com.dralafen.SwingUtils.getFlags();

        float adjustScroll = (float)(rowHeight*1.0/_scrollMax);

        int value = _scroll.getValue();
    if (_scrollOneRow) {
        value += _rowHeight;
    } else {
        value -= _rowHeight;
    }
        // JScrollBar.setValue keeps the value within the bar's range, so at either end the value
        // may not move; _percent is then read back from the bar, e.g. value 50 with _scrollMax 250
        // gives 0.2.
        _scroll.setValue(value);
        _percent = (float)(_scroll.getValue()*1.0/_scrollMax);
    }
}
