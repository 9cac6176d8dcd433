/*
 * Asks the user for one or more data files as soon as it is constructed, then loads each one into
 * the given result table model. On Mac a native AWT file dialog is used. Elsewhere a multi-select
 * Swing chooser opens in the data folder under the application home, with an XML filter. Each
 * chosen path goes to openXmlFile, which loads it through XmlDataLoader and reports a failure in a
 * message box without stopping the remaining files.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.FileDialog;
import java.io.File;
import java.io.Serializable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Lets the user pick XML data files from the data directory and loads them into the model.
 */
public class DataFileChooser implements Serializable {

    private ResultTableModel _model;
    
    public DataFileChooser(ResultTableModel model) {
        _model = model;
        initComponent();
    }

    private void initComponent() {
        File[] files = null;
        if (MainFrame.IS_MAC) {
            FileDialog chooser = FileChoosers.createFileChooser(MainFrame.getFrame(), false);
            chooser.setVisible(true);
            files = FileChoosers.getSelectedFiles(chooser);
        }
        else {
            String dataDir = MibBrowserUtil.getAppHomeDirectory() + File.separator + "data";
            File dataFile = new File(dataDir);
            JFileChooser dialog = FileChoosers.createJFileChooser();
            dialog.setCurrentDirectory(dataFile);
            dialog.setMultiSelectionEnabled(true);
            dialog.setFileFilter(new XmlDirFileFilter(this));
            
            // Cancelling leaves files null, so nothing is loaded.
            if (dialog.showOpenDialog(MainFrame.getFrame()) == JFileChooser.APPROVE_OPTION) {
                files = dialog.getSelectedFiles();
            }
        }
        
        if (files == null) {
            return;
        }
        
        for (int i=0; i<files.length; i++)
        {
            openXmlFile(files[i].getAbsolutePath());
        }
    }

    private void openXmlFile(String fileName)
    {
        // Names not ending in .xml get the suffix, so "dump" becomes "dump.xml"; the test ignores
        // surrounding spaces, but any appended name keeps them.
        if (!fileName.trim().endsWith(".xml"))
        {
        	fileName += ".xml";
        }

        XmlDataLoader loader = new XmlDataLoader();

        try {
            loader.open(fileName, _model);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to open data."));
        }
    }
}
