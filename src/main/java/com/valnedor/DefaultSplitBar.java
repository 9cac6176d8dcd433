package com.valnedor;

import com.app.splitter.SplitBar;

/**
 * The draggable bar that a MultiSplitPane (or a SplitContainer) puts between its panes: as thick as the pane's divider
 * size and oriented across the split (a vertical split gets flat bars that move up and down).
 */
class DefaultSplitBar extends SplitBar
{
    DefaultSplitBar(MultiSplitPane owner)
    {
        super();
        setOrientation(owner.getOrientation());
        setBarSize(owner.getDividerSize());
    }

    DefaultSplitBar(SplitContainer owner)
    {
        super();
        setOrientation(owner._orientation);
        setBarSize(owner._dividerSize);
    }
}
