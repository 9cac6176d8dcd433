/*
 * Exports rows supplied by a subclass to a CSV file picked in a Swing save dialog. A subclass
 * implements getCSVData, and exportToCSV calls it before showing the dialog. The dialog is
 * filtered by a CsvFileFilter that receives this exporter. The helper methods decide whether
 * ".csv" must be appended to the chosen name. The final path goes to CsvWriter.writeCSV, and an
 * error dialog appears only when that returns false.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Exports data into a CSV file chosen by the user.
 */
public abstract class CsvExporter {
	
	private Component parent;
	
	public CsvExporter(Component parent) {
		this.parent = parent;
	}
    
    /**
     * Gets the data to be exported.
     */
    abstract public String[] getCSVData();
    
    /**
     * Trims and lower-cases before comparing, so " CSV " and "csv" both count.
     */
    public boolean isSuffixAccessable(String suffix) {
    	if (suffix.trim().toLowerCase().equals("csv")) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * True when the name has no dot, ends with a dot, or has a last suffix other than csv, for
     * example "data.txt" becomes "data.txt.csv" while "data.CSV" is kept.
     */
    public boolean needAddSuffix(String name){
    	if (name.indexOf(".") < 0 || (name.lastIndexOf(".") == name.length() - 1)
    			|| !isSuffixAccessable(name.substring(name.lastIndexOf(".") + 1))) {
    		return true;
    	}
    	return false;
    }
	    
	/**
	 * Exports a CSV file.
	 */
	public void exportToCSV() {
		// Data is fetched before the dialog opens, so getCSVData runs even when the user cancels.
		String[] strA = getCSVData();
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setDialogTitle("Export to CSV File");
		chooser.setSize(400, 300);
		
	    chooser.setFileFilter(new CsvFileFilter(this));
		
		int ret = chooser.showSaveDialog(parent);
		if (ret != JFileChooser.APPROVE_OPTION) {
			return;
		}
		
		File f = chooser.getSelectedFile();
		String fileName = f.getName();
		// Stays "/" when the absolute path has no separator past index 0, and in the "." case
		// below.
		String path = "/";
		int index = f.getAbsolutePath().lastIndexOf(File.separator); 
		boolean needAddSuffix = false;
		if (index > 0) {
			// A bare "." name keeps path "/" and becomes "..csv".
			if (fileName.trim().equals(".")) {
			   needAddSuffix = true;
			}
			else {
			   // keep the directory of the chosen file
			   path = f.getAbsolutePath().substring(0, f.getAbsolutePath().lastIndexOf(File.separator)) + File.separator;
			   needAddSuffix = needAddSuffix(fileName);
			}
		}
		else {
			needAddSuffix = needAddSuffix(fileName);
		}
		
		if (needAddSuffix) {
		    fileName += ".csv";	
		}
		if (!CsvWriter.writeCSV(path + fileName, strA)) {
			JOptionPane.showMessageDialog(parent, "Could not write file " + path + fileName,
					"Export to CSV File", JOptionPane.ERROR_MESSAGE);
		}
	}
}
