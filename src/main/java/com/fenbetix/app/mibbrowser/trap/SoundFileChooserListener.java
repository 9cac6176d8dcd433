/*
 * Lets the user pick a sound file and writes its path into the edit dialog's sound field. On a Mac
 * it uses an AWT FileDialog and joins the chosen directory and file name. Elsewhere it uses a
 * JFileChooser with a WavFileFilter and takes the selected file's absolute path. The field keeps
 * its text when nothing is chosen.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.FileChoosers;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

    class SoundFileChooserListener implements ActionListener {
        final RuleEditDialog dialog;

        SoundFileChooserListener(RuleEditDialog dialog) {
            this.dialog = dialog;
        }
        public void actionPerformed(ActionEvent e) {
            // sound stays null when the chooser is cancelled, and the final null check relies on
            // that to leave the field untouched.
            String sound = null;
            if (MainFrame.IS_MAC) {
                FileDialog fileChooser = FileChoosers.createFileChooser(MainFrame.getFrame(), false);
                fileChooser.setVisible(true);
                String file = fileChooser.getFile();
                if(Rule.isInitialized() || file == null) {
                    return;
                }
                sound = fileChooser.getDirectory() + file;
            }
            else {
                JFileChooser fileChooser = FileChoosers.createJFileChooser();
                fileChooser.setFileFilter(new WavFileFilter(this));
                if(Rule.isInitialized() || fileChooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
                    sound = fileChooser.getSelectedFile().getAbsolutePath();
                }
            }
            if (sound != null)
                dialog._sound.setText(sound);
        }
    }
