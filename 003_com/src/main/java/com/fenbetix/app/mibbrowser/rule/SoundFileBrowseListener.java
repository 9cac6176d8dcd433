/*
 * Lets the user choose a sound file and writes its full path into the dialog's sound field. When
 * MainFrame.IS_MAC is set it uses an AWT FileDialog; otherwise it uses a JFileChooser filtered by
 * WavFileFilter.
 */
package com.fenbetix.app.mibbrowser.rule;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.FileChoosers;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

class SoundFileBrowseListener implements ActionListener {
    final RuleEditDialog owner;

    SoundFileBrowseListener(RuleEditDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        String file = null;
        if (MainFrame.IS_MAC) {
            FileDialog fileChooser = FileChoosers.createFileChooser(MainFrame.getFrame(), false);
            fileChooser.setVisible(true);
            file = fileChooser.getFile();
            // getFile returns null when the dialog is cancelled, and the sound field is then left
            // unchanged.
            if (file == null) {
                return;
            }
            // getFile gives only the file name, so the directory is prefixed to make a full path.
            file = fileChooser.getDirectory() + file;
        } else {
            JFileChooser fileChooser = FileChoosers.createJFileChooser();
            fileChooser.setFileFilter(new WavFileFilter(this));

            if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(owner)) {
                file = fileChooser.getSelectedFile().getAbsolutePath();
            }
        }

        // file stays null when the JFileChooser is cancelled, so the existing text is kept.
        if (file != null) {
            owner._sound.setText(file);
        }
    }
}
