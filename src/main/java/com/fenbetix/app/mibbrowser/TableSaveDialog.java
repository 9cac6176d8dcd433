/*
 * Saving the result table happens entirely while the dialog is being constructed; the JDialog
 * itself is never made visible here. On Mac a native FileDialog asks for the file. Elsewhere a
 * JFileChooser opens at the "data" location under the application home directory and filters with
 * XmlHostFileFilter. createXmlFile then normalizes the name, checks for an existing file and
 * writes the model through SessionExporter. Export failures are logged and reported to the user.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.FileDialog;
import java.io.File;
import java.io.Serializable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Dialog for saving the result table data to an XML file.
 */
public class TableSaveDialog extends JDialog
        implements Serializable {

    /**
     * Appended to the application home directory to form the chooser's starting location.
     */
    public static final String SAVE_FILE_NAME = "data";

    private ResultTableModel _model;

    /**
     * Constructs the dialog and asks for the file to save to.
     *
     * @param model the table model to save
     */
    public TableSaveDialog(ResultTableModel model) {
        // Must be set before initComponent, because saving happens during that call.
        _model = model;
        initComponent();
    }

    private void initComponent() {
        int mode = BuildMode.getModeCode();
        String savePath = null;

        if (MainFrame.IS_MAC) {
            FileDialog dialog = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
            dialog.setVisible(true);

            // getFile returns null when the user cancels; in mode 0 that ends the save with
            // nothing written.
            String fileName = dialog.getFile();
            if (mode == 0) {
                if (fileName == null) return;
                savePath = dialog.getDirectory() + fileName;
            } else {
                savePath = fileName;
            }
        } else {
            String path = MibBrowserUtil.getAppHomeDirectory()
                    + File.separator + SAVE_FILE_NAME;
            File saveFile = new File(path);

            JFileChooser fcomp = FileChoosers.createJFileChooser();
            fcomp.setCurrentDirectory(saveFile);
            fcomp.setFileFilter(new XmlHostFileFilter(this));

            // Any result other than APPROVE_OPTION, such as cancel or error, leaves savePath null,
            // so nothing is saved.
            int state = fcomp.showSaveDialog(MainFrame.getFrame());
            if (state == JFileChooser.APPROVE_OPTION) {
                savePath = fcomp.getSelectedFile().getAbsolutePath();
            }
        }

        if (savePath != null) {
            createXmlFile(savePath);
        }
    }

    private void createXmlFile(String filename) {
        int mode = BuildMode.getModeCode();
        String trimmed = filename.trim();
        // In mode 0 ".xml" is appended unless already present: "report" becomes "report.xml" and
        // "a.xml" stays as is. The check is case-sensitive, so "a.XML" becomes "a.XML.xml".
        if (mode != 0) {
            filename = trimmed;
        } else if (!trimmed.endsWith(".xml")) {
            filename += ".xml";
        }

        File saveFile = new File(filename);
        boolean exists = saveFile.exists();
        if (mode != 0) {
            if (exists) {
                return;
            }
        } else if (exists) {
            int result = JOptionPane.showConfirmDialog(this,
                    MibBrowserUtil.getString("The file already exists. Do you want to overwrite it?"),
                    MibBrowserUtil.getString("Save"), JOptionPane.YES_NO_OPTION);
            if (result != JOptionPane.YES_OPTION) {
                return;
            }
        }
        // Any exception from the export is caught, logged with its stack trace through Logger2,
        // and shown as a message over the main frame.
        try {
            new SessionExporter().save(_model, saveFile);
        } catch (Exception e) {
            Logger2.error("Failed to save result table data", e);
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to save data."));
        }
    }
}
