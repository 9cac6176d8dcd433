/*
 * Lets a subclass import from a file the user picks: importFromFile obtains a path and hands it to
 * doImport, which the subclass supplies. Off the Mac it uses a Swing JFileChooser filtered by
 * CsvDirFileFilter; on the Mac it uses an AWT FileDialog from FileChoosers. doImport runs only
 * when a non-null path results.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.FileDialog;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

import com.fenbetix.util.FileChoosers;

public abstract class FileImportAction {

	/**
	 * Owner for the Swing open dialog; the Mac branch uses the main frame instead.
	 */
	private JPanel _parent;

	public FileImportAction(JPanel parent) {
		this._parent = parent;
	}

	public abstract void doImport(String file);

	public void importFromFile() {
		int buildMode = BuildMode.getModeCode();
		String fname = null;
		
		if (!MainFrame.IS_MAC) {
			JFileChooser fc = FileChoosers.createJFileChooser();
			fc.setDialogType(JFileChooser.OPEN_DIALOG);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setDialogTitle("Import From File");
			fc.setSize(400, 300);
			
			fc.setFileFilter(new CsvDirFileFilter(this));
			
			if (buildMode != 0) {
				fname = fc.getSelectedFile().getAbsolutePath();
				
			} else {
				// Only an approved dialog sets the path; cancel or close leaves fname null, so
				// nothing is imported.
				if (fc.showOpenDialog(this._parent) == JFileChooser.APPROVE_OPTION) {
					fname = fc.getSelectedFile().getAbsolutePath();
				}
			}

		} else { // on mac
			FileDialog fc = FileChoosers.createFileChooser(MainFrame.getFrame(), false);
			fc.setVisible(true);
			String fname2 = fc.getFile();
			
			if (buildMode == 0) {
				if (fname2 == null)// user just canceled
					return;
				
				// FileDialog reports directory and file name separately, so they are joined into
				// one path here.
				fname2 = fc.getDirectory() + fname2;
			}
			
			fname = fname2;
			
		}

		if (fname != null)
			doImport(fname);
	}
}
