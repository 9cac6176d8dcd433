package com.fenbetix.app.mibbrowser;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Factory that provides a table view panel.
 */
public interface TableViewFactory
{
	/**
	 * Creates a table view.
	 * 
	 * @param parent
	 *            the parent frame
	 * @return the panel displaying the table view
	 */
	public JPanel createTableView(String mibtable, Vector selectedTables, Frame parent);
}
