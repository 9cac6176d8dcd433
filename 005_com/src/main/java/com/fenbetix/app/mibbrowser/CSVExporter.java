package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileChoosers;

import java.awt.Component;
import java.awt.FileDialog;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * This class is for export data to CSV file.
 * 
 */
public abstract class CSVExporter
{

	private Component parentComponent;
	public CSVExporter(Component parentComponent)
	{
		this.parentComponent = parentComponent;
	}

	/**
	 * Applications must override this method.
	 * Get data for generating CSV file.
	 * 
	 * @return java.util.List
	 */
	public abstract List getCSVData();
	
	/**
	 * Check if the suffix is accessable
	 * 
	 * @param suffix
	 * @return boolean true if the suffix is csv
	 * 
	 */
	public boolean isSuffixAccessable(String suffix)
	{
	  // Case and surrounding spaces are ignored, so " CSV " is accepted.
	  boolean ret = suffix.trim().toLowerCase().equals("csv");
	  return ret;
	}
	/**
	 * Check if the filename need add suffix
	 * 
	 * @param filename
	 * 
	 * @return boolean true:need add the suffix, false:need not add the suffix
	 * 
	 */
	public boolean needAddSuffix(String filename)
	{
	  // Examples: "data" gives true, "data." gives true, "data.txt" gives true (saved as
	  // "data.txt.csv"), "data.CSV" gives false. A dot in a directory name counts too: "/a.b/data"
	  // gives true.
	  boolean bool = filename.contains(".");
	  
		if (!bool)
		{
			return true;
		}
		else if (filename.lastIndexOf(".") == filename.length() - 1)
		{
			return true;
		}
		else
		{
			bool = isSuffixAccessable(filename.substring(filename.lastIndexOf(".") + 1));
			return !bool;
		}
	}

	/**
	 * export data to CSV file.
	 */
	public void exportToCSV()
	{
		// Data is collected before the dialog opens, so it is gathered even when the user cancels.
		List data = getCSVData();
		String filename = null;

		if (MainFrame.IS_MAC)
		{
			FileDialog fd = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
			fd.setVisible(true);
			filename = fd.getFile();
			// A null file name means the dialog was cancelled.
			if (filename == null) return;
			filename = fd.getDirectory() + filename;
		}
		else
		{
			JFileChooser chooser = FileChoosers.createJFileChooser();
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setDialogTitle("Export to CSV File");
			chooser.setSize(400, 300);

			chooser.setFileFilter(new CsvFileFilter(this));

			if (chooser.showSaveDialog(parentComponent) == JFileChooser.APPROVE_OPTION)
			{
			  filename = chooser.getSelectedFile().getAbsolutePath();
			}
		}
		
		// On both paths filename stays null when the user cancels, and nothing is written.
		if(filename != null)
		{
			if(needAddSuffix(filename))
				filename += ".csv";
			
			CsvWriter.writeCSV(filename, data);
		}
	}

}
