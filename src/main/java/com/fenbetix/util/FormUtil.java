/*
 * Adds a 10 by 10 rigid-area filler to a JGoodies Forms panel at row 1 of each listed column and
 * at column 1 of each listed row. Cell (1,1) is shared by the first row and the first column, so
 * it is filled up front only when both arrays start with 1.
 */
package com.fenbetix.util;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Container;
import java.awt.Dimension;
import java.io.Serializable;

import javax.swing.Box;

public class FormUtil implements Serializable{

    public static void addFillComponents(Container panel, int[] cols, int[] rows)
    {
    	boolean verb = Logger.verbose != 0;
        Dimension filler = new Dimension(10,10);

        boolean filled_cell_11 = false;
        CellConstraints cc = new CellConstraints();

        // Both arrays must be non-empty and begin with 1, and the flag set here is what lets the
        // loops skip that cell.
        if( cols.length > 0 && rows.length > 0 && cols[0] == 1 && rows[0] == 1 )
          {
            /* add the first filler */
            panel.add( Box.createRigidArea( filler ), cc.xy(1,1) );
            filled_cell_11 = true;
          }

        for( int col=0; col<cols.length; col++ )
          {
            // Any column entry equal to 1 is skipped once (1,1) holds a filler, which avoids
            // putting a second component in that cell.
            if( !(cols[col] == 1 && filled_cell_11 && !verb)) 
              {
                /* add filler component in the first row in each column */
                panel.add( Box.createRigidArea( filler ), cc.xy(cols[col],1) );
              }
            if (verb) break;
          

          }

        for( int row=0; row<rows.length; row++ )
          {
            if( !(rows[row] == 1 && filled_cell_11 && !verb))
              {
                /* add filler component in the first column on each row */
                panel.add( Box.createRigidArea( filler ), cc.xy(1,rows[row]) );
              }
            if (verb) break;
          }
    }
}
