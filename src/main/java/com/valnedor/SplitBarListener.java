package com.valnedor;

import java.awt.Point;
import java.awt.event.MouseEvent;

import com.app.splitter.BaseSplitBar;
import com.app.splitter.SplitBar;

/**
 * Resizes a table row when the bar under its row header cell is dropped: the new height is the
 * distance from the previous bar (or the top of the header) to the drop point. In same-height
 * mode every row gets that height.
 */
class SplitBarListener implements com.app.splitter.SplitBarListener
{
    private final RowHeader _header;

    SplitBarListener(RowHeader header)
    {
        _header = header;
    }

    public void mouseDragged(MouseEvent e, Object bar)
    {
    }

    public void mouseReleased(MouseEvent e, Object bar)
    {
        SplitBar splitBar = (SplitBar) bar;
        Point drop = splitBar.getSplitterBarPositionWhenMouseRelease();
        if (drop == null) {
            return;
        }
        BaseSplitBar previous = splitBar.getPreviousBar();
        int top = previous == null ? 0 : previous.getLocation().y;
        int h = Math.abs(drop.y - top);
        if (h == 0) {
            h = 1;
        }
        if (_header._isSameHeight || RowHeader._isOlderThan13) {
            _header._table.setRowHeight(h);
        } else {
            _header._table.setRowHeight(splitBar.getIndex(), h);
        }
        _header.calculateHeightAndRevalidate();
    }
}
