/*
 * Browse action for DirectoryDialog that lets the user pick one existing directory and writes it
 * into the dialog's path field.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class DirectoryBrowseListener implements ActionListener {
    final DirectoryDialog dialog;

    DirectoryBrowseListener(DirectoryDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void actionPerformed(ActionEvent e) {

        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // The chooser is shown as a save dialog in directory-only mode, with a single selection.
        if (chooser.showSaveDialog(dialog) == JFileChooser.APPROVE_OPTION) {

            String path = chooser.getSelectedFile().getPath();
            File f = new File(path);
            // A chosen path that does not exist shows an error and leaves the dialog's fields as
            // they were.
            if (f.exists()) {
                dialog.useDirectory.setSelected(true);
                dialog.pathField.setText(path);
            } else {
                JOptionPane.showMessageDialog(
                        MainFrame.getFrame(),
                        "Directory does not exist.",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }


        } else {
            // Cancelling clears the use-directory choice and the path and disables OK, so no
            // directory stays selected.
            dialog.useDirectory.setSelected(false);
            dialog.pathField.setText("");
            dialog.okButton.setEnabled(false);
        }
    }


}
