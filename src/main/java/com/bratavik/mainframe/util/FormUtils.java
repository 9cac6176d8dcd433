package com.bratavik.mainframe.util;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;

public final class FormUtils
{
    /**
     * Adds filler components to the specified container for the given
     * column and row indexes.
     *
     * It creates equally sized, invisible rigid areas for all of the specified column
     * and row indexes.
     *
     * @param container
     * @param columnIndexes
     * @param rowIndexes
     */
    public static void addFillComponents(Container container, int[] columnIndexes, int[] rowIndexes)
    {
        // Every filler is 10 by 10 pixels; a rigid area fixes its preferred, minimum and maximum
        // size.
        Dimension preferredSize = new Dimension(10, 10);
        CellConstraints constraints = new CellConstraints();

        // Create filler components and add to container; when both the first column and
        // the first row index are 1, the top left cell is filled only once.
        boolean ignoreOneOneConstraint = columnIndexes.length > 0 && rowIndexes.length > 0 && columnIndexes[0] == 1 && rowIndexes[0] == 1;
        if (ignoreOneOneConstraint)
            container.add(Box.createRigidArea(preferredSize), constraints.xy(1, 1));

        int i;
        for (i = 0; i < columnIndexes.length; i++)
        {
            // Column fillers all go in row 1, and row fillers in column 1. Example: columns {1,3}
            // and rows {1,5} add cells (1,1), (3,1) and (1,5), each once.
            if (!(columnIndexes[i] == 1 && ignoreOneOneConstraint))
                container.add(Box.createRigidArea(preferredSize), constraints.xy(columnIndexes[i], 1));
        }

        for (i = 0; i < rowIndexes.length; i++)
        {
            if (!(rowIndexes[i] == 1 && ignoreOneOneConstraint))
                container.add(Box.createRigidArea(preferredSize), constraints.xy(1, rowIndexes[i]));
        }
    }
}
