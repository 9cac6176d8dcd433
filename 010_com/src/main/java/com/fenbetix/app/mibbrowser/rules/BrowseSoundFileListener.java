/*
 * Lets the user pick a sound file for a trap rule and writes the chosen path into the rule
 * dialog's _sound field. When MainFrame.IS_MAC is set it shows an AWT FileDialog; otherwise it
 * shows a Swing open dialog limited by a WAV filter. Cancelling either dialog leaves the field
 * unchanged.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.FileChoosers;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

class BrowseSoundFileListener implements ActionListener {
    final TrapRuleDialog owner;

    BrowseSoundFileListener(TrapRuleDialog dialog) {
        owner = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int guard = Rule.getGuard();
        String path = null;
        int state = guard;
        if (MainFrame.IS_MAC) {
            FileDialog dialog = FileChoosers.createFileChooser(MainFrame.getFrame(), false);
            dialog.setVisible(true);
            String file = dialog.getFile();
            String selected = file;
            if (state == 0) {
                if (selected == null)
                    return;
                // getFile returns only the file name, so the directory is put in front of it; a
                // null name means the dialog was cancelled and nothing is written.
                selected = dialog.getDirectory() + file;
            }
            path = selected;
        } else {
            JFileChooser chooser = FileChoosers.createJFileChooser();
            chooser.setFileFilter(new WavFileFilter(this));
            JFileChooser chooser1 = chooser;
            if (state == 0) {
                // A return of 0 is JFileChooser.APPROVE_OPTION; any other result, such as cancel,
                // leaves path null so the field is not touched.
                if (chooser1.showOpenDialog(owner) == 0) {
                    chooser1 = chooser;
                    path = chooser1.getSelectedFile().getAbsolutePath();
                }
            } else {
                path = chooser1.getSelectedFile().getAbsolutePath();
            }
        }

        if (path != null) {
            owner._sound.setText(path);
        }
    }
}
