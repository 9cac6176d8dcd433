/*
 * Handles the directory browse button of the monitor settings dialog by opening a
 * single-selection, directories-only chooser. An existing chosen directory goes into the dialog's
 * path field, and the save-result box is ticked. Cancelling unticks save-result, empties the path
 * and disables the browse button. A chosen path that does not exist, or any path while
 * MonitorItem.isEnabled() is false, only shows an error and leaves the dialog unchanged.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.FileChoosers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class BrowseDirectoryActionListener implements ActionListener
{
    final MonitorSettingsDialog dialog;

    BrowseDirectoryActionListener(MonitorSettingsDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        boolean enable = MonitorItem.isEnabled();
        String dir = null;
        JFileChooser fileChooser = FileChoosers.createJFileChooser();
        fileChooser.setMultiSelectionEnabled(false);
        
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        int status = fileChooser.showSaveDialog(this.dialog);
        // Only an approved choice sets dir, so cancelling or closing the chooser leaves it null
        // and takes the reset branch below.
        if (status == JFileChooser.APPROVE_OPTION)
        {
            dir = fileChooser.getSelectedFile().getPath();
        }
        
        if (dir != null)
        {
            File f = new File(dir);
            if (enable && f.exists() == true)
            {
                this.dialog._saveResult.setSelected(true);
                this.dialog._saveResultDirectoryPathField.setText(dir);
                return;
            }
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                "Directory does not exist.", "Error",
                JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            this.dialog._saveResult.setSelected(false);
            this.dialog._saveResultDirectoryPathField.setText("");
            this.dialog._browseBtn.setEnabled(false);
        }
    }
}
