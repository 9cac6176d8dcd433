package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class CsvFileFilter3 extends FileFilter {
	final GraphPane owner;

	CsvFileFilter3(GraphPane pane) {
		super();
		this.owner = pane;
	}

	@Override
	public boolean accept(File f) {
		boolean result = false;

		try {
			// Case-insensitive, so "Data.Csv" is accepted. Directories are always accepted so
			// the user can navigate.
			result = f.isDirectory() || f.getName().toUpperCase().endsWith(".CSV");
		} catch (Exception ex) {
			// Errors are shown to the user instead of thrown, and the file is then rejected.
			JOptionPane.showMessageDialog(this.owner.getRootPane().getParent(),
					ex);
		}

		return result;
	}

	@Override
	public String getDescription() {
		return "CSV File";
	}
}
