package com.belvario;

import java.awt.Dimension;

/**
 * The draggable divider a SplitPanel puts between its panes. It is as thick as the panel's
 * divider size; its WeightedLayout gives it the panel's orientation.
 */
class DefaultDivider extends com.belvario.drag.SplitPanel
{
    private final SplitPanel owner;

    DefaultDivider(SplitPanel owner)
    {
        super();
        this.owner = owner;
    }

    public Dimension getPreferredSize()
    {
        int size = owner.getDividerSize();
        return new Dimension(size, size);
    }
}
