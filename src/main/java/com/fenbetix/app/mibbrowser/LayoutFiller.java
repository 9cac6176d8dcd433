package com.fenbetix.app.mibbrowser;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;

/** 
 * There are two requirements:<br>
 * 1. All cells in an empty column must have minimal width<br>
 * 2. All cells in an empty row must have minimal height<br>
 * So we use this class to add little rigid areas
 */
class LayoutFiller
{
    /**
     * cols and rows are 1-based grid indices of empty columns and rows. Each one gets a 10x10
     * rigid area in row 1 or column 1.
     */
    public static void addFillComponents(Container container, int[] cols,
	    int[] rows)
    {
	Dimension filler = new Dimension(10, 10);
	int firstCol = 0, firstRow = 0;

	CellConstraints cc = new CellConstraints();
	
	// Add a little filler in the upper-left corner
	if (cols.length > 0 && rows.length > 0 && cols[0] == 1 && rows[0] == 1)
	{
	    container.add(Box.createRigidArea(filler), cc.xy(1, 1));
	    firstCol = firstRow = 1;
	}

	// Add a little fillers at the end of each column
	for (int i = 0; i < cols.length; i++)
	{
	    if (cols[i] == 1 && firstCol == 1)
	    {
		continue;
	    }

	    container.add(Box.createRigidArea(filler), cc.xy(cols[i], 1));
	}

	// Add a little fillers at the end of each row
	for (int i = 0; i < rows.length; i++)
	{
	    if (rows[i] == 1 && firstRow == 1)
	    {
		continue;
	    }

	    container.add(Box.createRigidArea(filler), cc.xy(1, rows[i]));
	}
    }
} // end
