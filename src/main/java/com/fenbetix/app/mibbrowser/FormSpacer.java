package com.fenbetix.app.mibbrowser;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;

/**
 * Adds fixed-size spacers to the first row and the first column
 * of a form layout, at the given column and row positions.
 * 
 */
class FormSpacer {
    /**
     * Positions are 1-based form-layout indices. Each column gets a 10x10 spacer in row 1, and
     * each row gets one in column 1.
     */
    public static void addSpacers(Container panel, int[] cols, int[] rows) {
        int DEBUG_LEVEL = MainFrame.controlFlag;
        
        //initialize a dimension for spacing
        Dimension spacerDimension = new Dimension(10,10);

        boolean isFirstFound = false;        
        CellConstraints cc = new CellConstraints();
        // Cell (1,1) is skipped in the loops only when both arrays start with 1. Otherwise a
        // leading 1 in one array is added by its loop.
        if ( cols.length > 0 && rows.length > 0 && cols[0] == 1 && rows[0] == 1) {
            panel.add(Box.createRigidArea(spacerDimension), cc.xy(1,1));
            isFirstFound = true;
        }
        
        // add empty cells for the columns
        for (int i = 0; i < cols.length; i++) {
            if (cols[i] == 1 && isFirstFound && DEBUG_LEVEL == 0) {
                continue;
            }
            panel.add(Box.createRigidArea(spacerDimension), cc.xy(cols[i],1));
            
            if (DEBUG_LEVEL != 0) {
                break;
            }
           
        }

        // add empty cells for the rows
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] == 1 && isFirstFound && DEBUG_LEVEL == 0) {
                continue;
            }
            panel.add(Box.createRigidArea(spacerDimension), cc.xy(1,rows[i]));
            
            if (DEBUG_LEVEL != 0) {
                break;
            }
            
        }
    }        
}
