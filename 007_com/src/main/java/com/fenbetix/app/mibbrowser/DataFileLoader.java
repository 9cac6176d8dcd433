/*
 * Lets the user pick one or more XML files, starting in the "data" folder under the application
 * directory, and imports each one into a VarBindTableModel through XmlInstanceImporter. Everything
 * runs from the constructor, so creating the object opens the modal chooser at once.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;

import java.io.File;
import java.io.Serializable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class DataFileLoader implements Serializable {
    private VarBindTableModel table;

    public DataFileLoader(VarBindTableModel table) {
        this.table = table;
        this.chooseFiles();
    }

    private void chooseFiles() {
        int debug = MainFrame.controlFlag;
        String dataFolder = AppUtils.getAppDir() + File.separator + "data";
        File dataDir = new File(dataFolder);
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setCurrentDirectory(dataDir);
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setFileFilter(new XmlFileFilter(this));
        int option = fileChooser.showOpenDialog(MainFrame.getFrame());
        // 0 is JFileChooser.APPROVE_OPTION. Cancelling or closing the chooser imports nothing.
        if (option == 0) {
            File[] files = fileChooser.getSelectedFiles();
            int count = files.length;

            for(int i = 0; i < count; ++i) {
                File f = files[i];
                String fileName = f.getAbsolutePath();
                this.loadFile(fileName);
                if (debug != 0) {
                    return;
                }
            }
        }

    }

    private void loadFile(String fileName) {
        // A path without the extension gets ".xml" appended, so "run1" becomes "run1.xml".
        if (!fileName.trim().endsWith(".xml")) {
            fileName = fileName + ".xml";
        }

        XmlInstanceImporter xmli = new XmlInstanceImporter();

        try {
            xmli.importInstances(fileName, this.table);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getFrame(), AppUtils.getMessage("Failed to open data."));
        }

    }
}
