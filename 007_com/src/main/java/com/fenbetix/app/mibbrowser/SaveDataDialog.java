/*
 * Saves result table data. Constructing the dialog opens a file chooser on the application's data
 * directory, and an approved choice is written as XML by SimulatorDataWriter. The dialog is not
 * made visible here; it serves as owner for the overwrite prompt and the file filter.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;

import java.io.File;
import java.io.Serializable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SaveDataDialog extends JDialog implements Serializable {
    public static final String DATA_DIR = "data";
    private ResultTableModel model;

    public SaveDataDialog(ResultTableModel model) {
        this.model = model;
        // The chooser runs inside the constructor, so creating the object performs the whole save.
        chooseSaveFile();
    }

    private void chooseSaveFile() {
        String saveFileDir = AppUtils.getAppDir() + File.separator + DATA_DIR;
        File currentDirectory = new File(saveFileDir);
        JFileChooser currentDialog = new JFileChooser();
        currentDialog.setCurrentDirectory(currentDirectory);
        currentDialog.setFileFilter(new DataFileFilter(this));

        int result = currentDialog.showSaveDialog(MainFrame.getFrame());
        if (result == JFileChooser.APPROVE_OPTION) {
            File selectedFile = currentDialog.getSelectedFile();
            String filename = selectedFile.getAbsolutePath();
            saveToFile(filename);
        }
    }

    private void saveToFile(String filename) {
        // Adds the extension when it is missing, so results becomes results.xml.
        if (!filename.trim().endsWith(".xml")) {
            filename = filename + ".xml";
        }
        File outputFile = new File(filename);
        if (outputFile.exists()) {
            String msg = "The file already exists. Do you want to overwrite it?";
            msg = AppUtils.getMessage(msg);
            int returnValue = JOptionPane.showConfirmDialog(this, msg, AppUtils.getMessage("Save"), JOptionPane.YES_NO_OPTION);
            // No or closing the prompt (CLOSED_OPTION) aborts.
            if (returnValue == JOptionPane.NO_OPTION || returnValue == JOptionPane.CLOSED_OPTION) {
                return;
            }
        }
        try {
            new SimulatorDataWriter().writeXml(model, outputFile);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getFrame(), AppUtils.getMessage("Failed to save data."));
        }
    }
}
