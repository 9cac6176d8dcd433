/*
 * Lets the user pick a directory for a WatchPollDialog and writes it into that dialog's
 * result-directory field, ticking the export checkbox. When MainFrame.IS_MAC is set it uses a
 * native AWT dialog; otherwise it uses a Swing chooser limited to directories. A missing path
 * raises an error dialog and leaves the dialog unchanged. A cancelled Swing choice clears the
 * field, unticks export and disables the browse button.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.FileChoosers;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This action is to browse the file system for a directory.
 */
class BrowseFileAction implements ActionListener {
	
	final WatchPollDialog _owner;
	
	/**
	 * Creates a handler to handle the dir browse button.
	 * 
	 * @param owner the owner of the BrowseFileAction instance.
	 */
	BrowseFileAction(WatchPollDialog owner) {
		_owner=owner;
	}
	
	/**
	 * Browse the filesystem.
	 */
	public void actionPerformed(ActionEvent e) {
		String dir=null;
		if (MainFrame.IS_MAC) { // use native file dialog
			FileDialog fd = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
			fd.setVisible(true);
			String file = fd.getFile();
			if (file == null) {
				// A cancelled native dialog returns here, so it never reaches the clearing branch
				// below and leaves the fields as they were.
				return;
			}
			dir = fd.getDirectory() + file;
		} else {
			final JFileChooser fc = FileChoosers.createJFileChooser();
			fc.setMultiSelectionEnabled(false);
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fc.showSaveDialog(_owner);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				dir = fc.getSelectedFile().getPath();
			}
		}
		
		if (dir != null) {
			// A path that does not exist only shows the error, so the earlier field text and
			// checkbox state stay in place.
			if (new File(dir).exists()) {
				WatchPollDialog.getExportCheckBox(_owner).setSelected(true);
				WatchPollDialog.getResultDirField(_owner).setText(dir);
			}
			else {
				JOptionPane.showMessageDialog(MainFrame.getFrame(), "Directory does not exist.",
						"Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		else {
			// Only the Swing chooser reaches this with a null path, when its dialog ends without
			// approval.
			WatchPollDialog.getExportCheckBox(_owner).setSelected(false);
			WatchPollDialog.getResultDirField(_owner).setText("");
			WatchPollDialog.getBrowseButton(_owner).setEnabled(false);
		}
	}
}
