/*
 * Positions a container's children top to bottom at the table's preferred width. Each ResizeHandle
 * gets zero height and every other child gets a row height read from the table.
 */
package com.belvario;

import java.awt.Component;
import java.awt.Container;

import com.belvario.drag.ResizeHandle;
import com.belvario.drag.WeightedLayout;

/**
 * Lays out row components vertically per the table's row heights
 */
class RowLayout extends WeightedLayout
{
    private final TableHeaderBar table;

    public RowLayout(TableHeaderBar table)
    {
        super(0);
        this.table = table;
    }

    public void layoutContainer(Container parent)
    {
        boolean opaqueFlag = DecoratedPanel.opaqueFlag;
        int width = table.preferredWidth;
        int y = 0;
        Component[] c = parent.getComponents();
        for (int i = 0; i < c.length; i++) {

            //row index estimated per component index
            if (!c[i].isVisible())
                c[i].setVisible(true);
            c[i].setLocation(0, y);
            // Handles get zero height and add nothing to y.
            if (c[i] instanceof ResizeHandle) {
                c[i].setBounds(0, y, width, 0);
                if (!opaqueFlag)
                    continue;
            }

            //uniform or per-row height
            int idx = -1;
            int height;
            // Uniform mode gives every child the shared row height plus the margin. Otherwise
            // child i gets the height of row i / 2, because rows and handles alternate: child 4
            // maps to row 2.
            if (TableHeaderBar.uniformRowHeight) {
                height = table.table.getRowHeight() +
                    table.table.getRowMargin();
                if (opaqueFlag)
                    height = table.table.getRowHeight(i / 2);
            } else
                height = table.table.getRowHeight(i / 2);

            c[i].setBounds(0, y, width, height);
            y += height;
            if (opaqueFlag)
                break;
        }
    }
}
