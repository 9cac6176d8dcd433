package com.fenbetix.util;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Container;
import java.awt.Dimension;
import java.io.Serializable;

import javax.swing.Box;



public class GridSpacers implements Serializable
{


    /**
     * Adds 10x10 rigid spacers in row 1 at each given column and in column 1 at each given row.
     * Indices are 1-based.
     */
    public static void addFillComponents( Container panel, int[] cols, int[] rows )
    {
        boolean bool = MibBrowserUtil.isBypassFlag();
        Dimension filler = new Dimension(10, 10);

        // This prevents a second spacer in cell (1,1). For example, cols {1,3} and rows {1,5} give
        // spacers at (1,1), (3,1) and (1,5).
        boolean filled3_3 = false;
        CellConstraints cc = new CellConstraints();
        int i;

        // Fill corner grid
        if( !bool && cols.length > 0 && rows.length > 0 && cols[0] == 1 && rows[0] == 1)
            {
                panel.add( Box.createRigidArea( filler ), cc.xy( 1, 1 ) );
                filled3_3 = true;
            }

        // Fill the given columns of the first row, skipping the corner if already filled
        if( !bool)
            for(i = 0;i < cols.length;i++)
                {
                    if( cols[i] != 1 || !filled3_3)
                        panel.add( Box.createRigidArea( filler ), cc.xy( cols[i], 1 ) );

                }

        // Fill the given rows of the first column, skipping the corner if already filled
        for(i = 0;i < rows.length;i++)
            {
                // With the flag set, only the first row entry gets a spacer.
                if( bool || rows[i] != 1 || !filled3_3)
                    panel.add( Box.createRigidArea( filler ), cc.xy( 1, rows[i] ) );
                if( bool)
                    break;

            }

    }

}
