/*
 * Shows an open dialog that accepts files only, filtered by CsvFileFilter4, and on approval passes
 * the chosen file's absolute path to the subclass's doImport; if the user cancels, nothing is
 * called.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Lets the user choose a file and passes its path to doImport.
 */
public abstract class FileImporter
{
	/**
	 * Used as the parent component of the file chooser dialog.
	 */
	private JPanel parent;
	
	public FileImporter(JPanel parent)
	{
		this.parent = parent;
	}
	
	public abstract void doImport(String file);
	
	public void importFromFile()
	{
		JFileChooser fc =  new JFileChooser();
		fc.setDialogType(JFileChooser.OPEN_DIALOG);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setDialogTitle("Import From File");
		fc.setSize(400, 300);
		
		CsvFileFilter4 filter = new CsvFileFilter4(FileImporter.this);
		fc.setFileFilter(filter);
		
		if(fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
		{
			doImport(fc.getSelectedFile().getAbsolutePath());
		}
		
	}
}
