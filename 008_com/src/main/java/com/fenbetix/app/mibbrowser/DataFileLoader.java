/*
 * Lets the user pick one or more XML data files and loads each one into the instance table model.
 * The constructor opens the chooser at once. The chooser starts in the data folder under the
 * application home directory and is filtered by XmlFileFilter. Each chosen path goes through
 * loadFile, which reads it into the same model with XmlDataReader.
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;
import java.io.Serializable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import com.fenbetix.util.MibBrowserUtil;

public class DataFileLoader implements Serializable {
    private InstanceTableModel model;

    public DataFileLoader(InstanceTableModel model) {
        this.model = model;
        this.openFileChooser();
    }

    private void openFileChooser() {
        boolean guard = MainFrame.flowGuard;
        String dataDir = MibBrowserUtil.getAppHomeDirectory() + File.separator + "data";
        File dir = new File(dataDir);
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(dir);
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileFilter(new XmlFileFilter(this));
        // 0 is JFileChooser.APPROVE_OPTION, so cancelling the dialog loads nothing.
        if (chooser.showOpenDialog(MainFrame.getFrame()) == 0) {
            File[] selectedFiles = chooser.getSelectedFiles();
            int count = selectedFiles.length;

            for (int i = 0; i < count; ++i) {
                File file = selectedFiles[i];
                this.loadFile(file.getAbsolutePath());
                // With MainFrame.flowGuard set, only the first selected file is loaded.
                if (guard) {
                    break;
                }
            }

        }
    }

    private void loadFile(String filePath) {
        // The check ignores trailing spaces and is case-sensitive, so "report" becomes
        // "report.xml" while "report.xml" stays as it is.
        if (!filePath.trim().endsWith(".xml")) {
            filePath = filePath + ".xml";
        }

        XmlDataReader reader = new XmlDataReader();

        try {
            reader.load(filePath, this.model);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to open data."));
        }

    }
}
