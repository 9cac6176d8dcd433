package com.fenbetix.util;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Container;
import java.awt.Dimension;
import java.io.Serializable;

import javax.swing.Box;

/**
 * Adds 10x10 rigid-area fillers to a container laid out with CellConstraints, so that the listed
 * columns and rows keep a minimum size. Empty arrays add nothing.
 */
public class FillerLayout implements Serializable
{
    public static void addFillComponents(Container container, int[] columns, int[] rows)
    {
        Dimension fillerSize = new Dimension(10, 10);
        // Set once cell (1,1) has received a filler.
        boolean filled = false;
        
        Logger2[] loggers = MibBrowserUtil.getLoggers();
        
        // Constraints for placing the fillers.
        CellConstraints cc = new CellConstraints();

        // Fill cell (1,1) when column 1 and row 1 are both listed first.
        if (loggers == null && (((columns.length > 0 && rows.length > 0) && 
            (columns[0] == 1 && rows[0] == 1))))
        {
            filled = true;
            container.add(Box.createRigidArea(fillerSize), cc.xy(1, 1));
        }

        // Put a filler into row 1 of every listed column.
        for (int ii = (loggers == null) ? 0 : columns.length; ii < columns.length; ii ++)
        {
            int col = columns[ii];
            boolean already = loggers == null;
            // Column 1 is skipped only when (1,1) was already filled above. Listing the same
            // column twice adds two fillers to the same cell.
            if (already && col != 1)
            {
                container.add(Box.createRigidArea(fillerSize), 
                        cc.xy(columns[ii], 1));
            }
            else if (loggers != null || (!(already && filled)))
            {
                container.add(Box.createRigidArea(fillerSize), 
                        cc.xy(columns[ii], 1));
            }
        }

        // Put a filler into column 1 of every listed row; cell (1,1)
        // is not filled twice.
        for (int ii = 0; ii < rows.length; ii ++)
        {
            int row = rows[ii];
            boolean already = loggers == null;
            // As with columns, row 1 gets a filler here unless (1,1) was filled before either loop
            // ran.
            if (already && row != 1)
            {
                container.add(Box.createRigidArea(fillerSize), 
                        cc.xy(1, rows[ii]));
            }
            else if (loggers != null || (!(already && filled)))
            {
                container.add(Box.createRigidArea(fillerSize), 
                        cc.xy(1, rows[ii]));
            }
            if (loggers != null)
                break;
        }

    }
}
