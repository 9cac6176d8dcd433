/*
 * File-chooser filter that shows directories and files whose names end in .csv in any letter case,
 * under the label "CSV File".
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class CsvFileFilter3 extends FileFilter
{
	private final GraphPane parentPane;

	CsvFileFilter3(GraphPane pane)
	{
		this.parentPane = pane;
	}

	public boolean accept(File file)
	{
		boolean result = false;
		try
		{
			result = file.isDirectory() || file.getName().toUpperCase().endsWith(".CSV");
		}
		catch (Exception e)
		{
			// Any failure is shown in a dialog owned by the graph pane's window, and the file is
			// then hidden because result stays false.
			JOptionPane.showMessageDialog(this.parentPane.getRootPane().getParent(), e);
		}
		return result;
	}

	public String getDescription()
	{
		return "CSV File";
	}
}
