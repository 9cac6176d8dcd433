/*
 * Lets the user pick one or more XML data files from the application's "data" folder and loads
 * each into the result table model passed in. The constructor opens the chooser at once, so
 * creating the object is the whole action. Each selected file is read on its own, so a failure on
 * one shows an error dialog and the loop goes on to the next file.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.io.File;
import java.io.Serializable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Opens the data file saved as XML format.
 */
public class DataFileOpener implements Serializable {
    private ResultTableModel tableModel;

    public DataFileOpener(ResultTableModel resultTableModel) {
        this.tableModel = resultTableModel;
        chooseFiles();
    }

    private void chooseFiles() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setCurrentDirectory(new File(MibBrowserUtil.getAppHomeDirectory() + File.separator + "data"));
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setFileFilter(new XmlFileFilter(this));
        // A result of 0 is JFileChooser.APPROVE_OPTION; cancelling or closing the chooser loads
        // nothing.
        if (fileChooser.showOpenDialog(MainFrame.getFrame()) == 0) {
            for (File file : fileChooser.getSelectedFiles()) {
                openFile(file.getAbsolutePath());
            }
        }
    }

    private void openFile(String path) {
        // A path such as "stats" becomes "stats.xml". The suffix test uses the trimmed path, but
        // the path kept or extended is the untrimmed one.
        if (!path.trim().endsWith(".xml")) {
            path = path + ".xml";
        }
        InstanceFileReader instanceFileReader = new InstanceFileReader();
        try {
            instanceFileReader.open(path, this.tableModel);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to open data."));
        }
    }
}
