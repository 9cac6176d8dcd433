/*
 * Lets the user pick a result directory for the poll settings dialog through a single-selection,
 * directories-only chooser. The choice is then written into the dialog, or the save-result
 * controls are reset.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.FileChoosers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class BrowseDirectoryListener implements ActionListener {
    final PollSettingsDialog dialog;

    BrowseDirectoryListener(PollSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        boolean enabled = MonitorItem.isEnabled();
        String newLine = null;
        JFileChooser fc = FileChoosers.createJFileChooser();

        fc.setMultiSelectionEnabled(false);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fc.showSaveDialog(dialog) == JFileChooser.APPROVE_OPTION) {
            newLine = fc.getSelectedFile().getPath();
        }
        
        if (newLine != null) {
            File selectedFile = new File(newLine);
            
            if (!enabled) {
                // An existing directory ticks save-result and fills the path field. A path that
                // does not exist falls through to the error, as does any path while the
                // MonitorItem flag is set.
                if (selectedFile.exists()) {
                    dialog._saveResult.setSelected(true);
                    dialog._saveResultDirectoryPathField.setText(newLine);
                    return ;
                }
            }
            
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Directory does not exist.", "Error",
                    JOptionPane.ERROR_MESSAGE);
        } else {
            // Cancelling the chooser unticks save-result, clears the path and disables the browse
            // button.
            dialog._saveResult.setSelected(false);
            dialog._saveResultDirectoryPathField.setText("");
            dialog._browseBtn.setEnabled(false);
        }

    }
}
