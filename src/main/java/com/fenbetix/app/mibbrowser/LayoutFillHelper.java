/*
 * Adds 10x10 rigid areas to a JGoodies FormLayout panel so that the listed gap tracks keep a size.
 * One filler goes in row 1 at each listed column, and one in column 1 at each listed row.
 */
package com.fenbetix.app.mibbrowser;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;

class LayoutFillHelper
{
	public static void addFillComponents(Container panel, int[] cols, int[] rows)
	{
		Dimension filler = new Dimension(10,10);
  
		boolean filled_cell_11 = false;
		CellConstraints cc = new CellConstraints();
		if(cols.length>0 && rows.length>0)
		{
			// When both arrays start with 1, cell (1,1) is filled here once and both loops skip
			// the value 1. For cols {1,3} and rows {1,5}, fillers go to (1,1), (3,1) and (1,5).
			if(cols[0]==1 && rows[0]==1)
			{
				panel.add(Box.createRigidArea(filler), cc.xy(1,1));
				filled_cell_11 = true;
			}
		}
  
		//Fill row 1 at each given column
		for(int i = 0; i<cols.length; i++)
		{
			if(cols[i]!=1)
			{
				panel.add(Box.createRigidArea(filler), cc.xy(cols[i],1));
			}
			else if(!filled_cell_11)
			{
				panel.add(Box.createRigidArea(filler), cc.xy(cols[i],1));
			}
		}

		//Fill column 1 at each given row
		for(int i = 0; i<rows.length; i++)
		{
			if(rows[i]!=1)
			{
				panel.add(Box.createRigidArea(filler), cc.xy(1,rows[i]));
			}
			else if(!filled_cell_11)
			{
				panel.add(Box.createRigidArea(filler), cc.xy(1,rows[i]));
			}
		 }
	}
}
