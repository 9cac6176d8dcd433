/*
 * Panel with a 500 by 490 preferred size whose single-cell grid stretches one child to fill it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class GridPanel extends JPanel {

	public GridPanel() {
		super();
		
		setPreferredSize(new Dimension(500, 490));
		setLayout(new GridLayout(1,1));
	}
}
