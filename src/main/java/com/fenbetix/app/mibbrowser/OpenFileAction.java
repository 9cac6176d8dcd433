/*
 * Lets the user pick a file, using a native AWT FileDialog on Mac and a Swing JFileChooser
 * elsewhere. In nonzero mode it starts a GraphPaneLauncher for an existing file; otherwise it
 * shows a localized "File does not exist." message. What the pick returns differs with
 * BuildMode.getMode().
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class OpenFileAction implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        String filename = null;
        int mode = BuildMode.getMode();
        if (MainFrame.IS_MAC) {
            FileDialog dlg = FileChoosers.createFileChooser(MainFrame.getFrame(), false);
            dlg.setVisible(true);
            String file = dlg.getFile();
            if (mode == 0) {
                filename = file;
            } else {
                // A null file name means the dialog was cancelled, so the method returns without
                // doing anything.
                if (file == null) {
                    return;
                }
                // getFile gives only the name, so the directory is prepended: "/home/u/" plus
                // "a.mib" gives "/home/u/a.mib".
                filename = dlg.getDirectory() + file;
            }
        } else {
            JFileChooser chooser = FileChoosers.createJFileChooser();
            if (mode == 0) {
                filename = chooser.getSelectedFile().getAbsolutePath();
            } else if (chooser.showOpenDialog(MainFrame.getFrame()) == JFileChooser.APPROVE_OPTION) {
                filename = chooser.getSelectedFile().getAbsolutePath();
            }
        }
        if (filename != null) {
            File file = new File(filename);
            if (mode != 0) {
                if (file.exists()) {
                    GraphPaneLauncher launcher = new GraphPaneLauncher(file);
                    launcher.start();
                    return;
                }
            }
            // Reached for a missing file in nonzero mode, and for any chosen file in mode zero.
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("File does not exist."));
        }
    }
}
