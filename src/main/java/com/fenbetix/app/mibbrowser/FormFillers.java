package com.fenbetix.app.mibbrowser;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;

class FormFillers {

    /**
     * @param fillPanel Panel in which fillers will be added
     * @param colFills Array of int that containing all unfilled Columns
     * @param rowFills Array of int that containing all unfilled rows
     */

    public static void addFillComponents(Container fillPanel, int[] colFills,
                                         int[] rowFills) {
        // Each filler is a 10x10 rigid area. Column fillers go in row 1, row fillers in column 1.
        Dimension filler = new Dimension(10, 10);

        // When both arrays start with 1, cell (1,1) is filled once here, and every 1 is then
        // skipped in both loops. Empty arrays add nothing.
        boolean filled = (colFills.length > 0 &&
                rowFills.length > 0 &&
                colFills[0] == 1 && rowFills[0] == 1);

        CellConstraints c = new CellConstraints();

        int j = 0;

        if (filled) {
            fillPanel.add(Box.createRigidArea(filler), c.xy(1, 1));
        }

        for (j = 0; j < colFills.length; j++) {
            if (!filled || colFills[j] != 1) {
                fillPanel.add(Box.createRigidArea(filler),
                        c.xy(colFills[j], 1));
            }
        }

        for (j = 0; j < rowFills.length; j++) {
            if (!filled || rowFills[j] != 1) {
                fillPanel.add(Box.createRigidArea(filler), c.xy(1,
                        rowFills[j]));
            }
        }
    }

}
