package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class CsvFileFilter extends FileFilter {
	final pc browserFrame;

	CsvFileFilter(pc browserFrame) {
		this.browserFrame = browserFrame;
	}

	/**
	 * Matches directories and the suffix .csv in any letter case. Any exception shows a dialog and rejects
	 * the file.
	 */
	public boolean accept(File f) {
		boolean accepted = false;
		try {
			accepted = f.isDirectory() || f.getName().toLowerCase().endsWith(".csv");
		}
		catch (Exception ex) {
			JOptionPane.showMessageDialog(null, ex);
		}
		return accepted;
	}

	public String getDescription() {
		return "CSV File";
	}
}
