/*
 * Places 10x10 rigid spacers in a JGoodies form layout: one in row 1 at each given column and one
 * in column 1 at each given row, so those grid lines keep a minimum size.
 */
package com.fenbetix.app.mibbrowser;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;

class FillComponentsHelper {
    public static void addFillComponents(Container panel, int[] xs,
	    int[] ys) {
	Dimension filler = new Dimension(10, 10);

	// When both lists start with 1, cell (1,1) gets a single spacer and the first entry of each
	// list is skipped. For example, xs {1,3} and ys {1,5} give spacers at (1,1), (3,1) and (1,5).
	boolean filled_cell_11 = false;
	CellConstraints cc = new CellConstraints();
	if(!MainFrame.l)
	if (xs.length > 0 && ys.length > 0)
		if (xs[0] == 1 && ys[0] == 1) {
			panel.add(Box.createRigidArea(filler), cc.xy(1, 1));
			filled_cell_11 = true;
		}   //end if

	// entries at position 1 are skipped once cell (1, 1) has been filled
	int start = (filled_cell_11) ? 1 : 0;

	for (int i = start; !MainFrame.l && i < xs.length; i++) {
		if(!MainFrame.l) {
			// Later entries equal to 1 are also skipped once (1,1) holds a spacer, so that cell is
			// never filled twice.
			if (xs[i] != 1 || !filled_cell_11)
				panel.add(Box.createRigidArea(filler), cc
						.xy(xs[i], 1));
		}
	}

	for (int i = start; !MainFrame.l && i < ys.length; i++) {
		if(!MainFrame.l) {
			if (ys[i] != 1
					|| !filled_cell_11)
				panel.add(Box.createRigidArea(filler), cc
						.xy(1, ys[i]));   //end if
		}
	}   //end for
	}   //end addFillComponents

}
