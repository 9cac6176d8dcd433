package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Filter class for the CSV file.
 *
 */
class CsvFileFilter2 extends FileFilter {
	private final ExportCsvActionListener owner;

	/**
	 * The constructor of the class.
	 * @param owner The instance of the ExportCsvActionListener.
	 */
	CsvFileFilter2(ExportCsvActionListener owner) {
		this.owner = owner;
	}

	/**
	 * Whether the given file is accepted by this filter. If the name of the file ends with .CSV that returns true, otherwise return false.
	 * @param file The file given.
	 * @return if the File is a CSV file.
	 */
	public boolean accept(File file) {
		boolean result = false;
		try {
			// The match ignores case: "report.CSV" and "report.csv" are both accepted.
			result = file.isDirectory() || file.getName().toLowerCase().endsWith(".csv");
		} catch (Exception ex) {
			// Any exception is shown to the user, and the file is then treated as not accepted.
			JOptionPane.showMessageDialog(
			   owner.parentPanel.getRootPane().getParent(), ex);
		}
		return result;
	}

	/**
	 * Returns the description of this filter.
	 * @return The description of this filter.
	 */
	public String getDescription() {
		return "CSV File";
	}
}
