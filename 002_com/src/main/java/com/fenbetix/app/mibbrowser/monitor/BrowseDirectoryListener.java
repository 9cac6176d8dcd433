/*
 * Lets the user pick one directory in a folder-only chooser and copies it into the poll settings
 * dialog's save-result fields. If the chosen directory exists, the save-result box is ticked and
 * the path is filled in. If it does not exist, an error is shown and the fields are left as they
 * were. If the chooser is cancelled, the box is unticked, the path is cleared and the Browse
 * button is disabled.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.FileChooserFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Brings up a file chooser dialog when "Browse..." button is pressed.
 * 
 */
class BrowseDirectoryListener implements ActionListener
{
	final  WatchPollSettingsDialog dialog;
	BrowseDirectoryListener(WatchPollSettingsDialog dialog)
	{
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent e)
	{
		String path = null;
		JFileChooser chooser = FileChooserFactory.createJFileChooser();
		chooser.setMultiSelectionEnabled(false);
		
		 
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // The chooser is parented to the settings dialog; any result other than approval leaves
        // path null, which takes the reset branch below.
        int state = chooser.showSaveDialog(dialog);
        if (state == JFileChooser.APPROVE_OPTION)
        {
            File file = chooser.getSelectedFile();
            path = file.getPath();
        } 
		
        if (path != null) {
            File file = new File(path );

            if (file.exists())
            {
                dialog._saveResult.setSelected(true);
                dialog._saveResultDirectoryPathField.setText(path);
            } else
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), 
                        "Directory does not exist.","Error",JOptionPane.ERROR_MESSAGE);
            } 
        } else {
            // Cancelling resets the export choice and also disables the Browse button, which stays
            // disabled until other code enables it again.
            dialog._saveResult.setSelected(false);
            dialog._saveResultDirectoryPathField.setText("");
            dialog._browseBtn.setEnabled(false);
        }
	}
}
