/*
 * Lets the user pick a directory for a DirectoryOptionsPanel. When MainFrame.IS_MAC is set it uses
 * an AWT FileDialog; otherwise it uses a directories-only Swing JFileChooser. A chosen path that
 * exists ticks the panel's checkbox and fills its text field, and a path that does not exist shows
 * an error. A null path unticks the checkbox, clears the field and disables the dependent control.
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

class DirectoryChooseListener implements ActionListener {
    final DirectoryOptionsPanel panel;

    DirectoryChooseListener(DirectoryOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        boolean flag = WatchPanel.skipGuard;
        String s = null;
        if (MainFrame.IS_MAC) {
            FileDialog filedialog = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
            filedialog.setVisible(true);
            // getFile gives only the chosen name, so getDirectory is put in front of it to form
            // the full path. A null name means the dialog was cancelled, and the method returns
            // without changing the panel.
            String s1 = filedialog.getFile();
            s = s1;
            if (!flag) {
                if (s == null) {
                    return;
                }
                s = filedialog.getDirectory() + s1;
            }
        } else {
            JFileChooser jfilechooser = FileChoosers.createJFileChooser();
            jfilechooser.setMultiSelectionEnabled(false);
            // Mode 1 is JFileChooser.DIRECTORIES_ONLY, and a return of 0 is APPROVE_OPTION. Any
            // other result leaves s null.
            jfilechooser.setFileSelectionMode(1);
            int i = jfilechooser.showSaveDialog(panel);
            if (i == 0) {
                s = jfilechooser.getSelectedFile().getPath();
            }
        }
        // A null path, for example from a cancelled JFileChooser, turns the directory option off
        // entirely instead of keeping the old value.
        if (s != null) {
            File file = new File(s);
            if (flag || file.exists()) {
                DirectoryOptionsPanel.getDirectoryCheckBox(panel).setSelected(true);
                DirectoryOptionsPanel.getDirectoryField(panel).setText(s);
            } else {
                if (flag) {
                    return;
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "Directory does not exist.", "Error", 0);
            }
        } else {
            DirectoryOptionsPanel.getDirectoryCheckBox(panel).setSelected(false);
            DirectoryOptionsPanel.getDirectoryField(panel).setText("");
            DirectoryOptionsPanel.getDependentControl(panel).setEnabled(false);
        }
    }
}
