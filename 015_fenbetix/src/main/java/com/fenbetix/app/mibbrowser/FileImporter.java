/*
 * Asks the user for a single file and passes its full path to the subclass's doImport. On Mac a
 * native FileDialog is used; elsewhere a JFileChooser is used, showing only files and filtered by
 * vn. Cancelling either dialog leaves the path null, so doImport is not called.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.FileDialog;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Imports data from a file chosen by the user.
 */
public abstract class FileImporter {
	private JPanel _parent;

	public FileImporter(JPanel parent) {
		_parent = parent;
	}

	/**
	 * Import the given file.
	 */
	public abstract void doImport(String fileName);

	public void importFromFile() {
		String siteFile = null;
		if (MainFrame.IS_MAC) {
			FileDialog dg = com.fenbetix.util.wb.createFileChooser(
					MainFrame.getFrame(), false);
			dg.setVisible(true);
			// FileDialog returns only the bare file name, so the chosen directory is prefixed to
			// form the full path.
			siteFile = dg.getFile();
			if (siteFile != null) {
				siteFile = dg.getDirectory() + siteFile;
			} else {
				return;
			}
		} else {
			JFileChooser chooser = com.fenbetix.util.wb.createJFileChooser();
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setDialogTitle("Import From File");
			chooser.setSize(400, 300);
			chooser.setFileFilter(new vn(this));
			if (chooser.showOpenDialog(_parent) == JFileChooser.APPROVE_OPTION) {
				siteFile = chooser.getSelectedFile().getAbsolutePath();
			}
		}

		if (siteFile != null) {
			doImport(siteFile);
		}
	}
}
