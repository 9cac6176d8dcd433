/*
 * Constructing this dialog immediately shows a save chooser that opens at the "data" path under
 * the application home directory and filters to XML. An approved name gets ".xml" appended if
 * needed and is checked for overwrite. The scan results model is then written with
 * SimulatorDataWriter, and any failure is reported in a message box.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.io.File;
import java.io.Serializable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SaveDataDialog extends JDialog implements Serializable {
    public static final String SAVE_FILE_NAME = "data";
    private ScanResultsModel model;

    /**
     * The constructor does all the work; the dialog window itself is never made visible.
     */
    public SaveDataDialog(ScanResultsModel model) 
    {
        this.model = model;
        chooseSaveFile();
    }

    private void chooseSaveFile()
    {    
        String tmpFileName = new StringBuffer(
                    MibBrowserUtil.getAppHomeDirectory()).append(File.separator).append(SAVE_FILE_NAME).toString();

        File file = new File(tmpFileName);
        JFileChooser chooser = new JFileChooser();
        // If the "data" path is not an existing directory, JFileChooser climbs to the nearest
        // existing parent, such as the application home directory.
        chooser.setCurrentDirectory(file);
        chooser.setFileFilter(new XmlDocumentFilter(this));
        int returnVal = chooser.showSaveDialog(MainFrame.getFrame());
        if(returnVal == JFileChooser.APPROVE_OPTION) 
        {
            String selectedFileName = chooser.getSelectedFile().getAbsolutePath();
            saveToFile(selectedFileName);
        }
    }

    private void saveToFile(String fileName) {
        String realFileName = null;
        File file = null;
        boolean bFileExists = false;
        // save starts at YES so that a new file is written without asking.
        int save = JOptionPane.YES_OPTION;
        
        realFileName = fileName;
        
        // trim is used only for the test. For example, "report" becomes "report.xml", while
        // "out.xml " passes the test and keeps its trailing space.
        if(!fileName.trim().endsWith(".xml")) {
            realFileName = fileName + ".xml";
        }
        
        file = new File(realFileName);
        bFileExists = file.exists();
        if(bFileExists)
        {
            save = JOptionPane.showConfirmDialog(this,
                        MibBrowserUtil.getString("The file already exists. Do you want to overwrite it?"),
                        MibBrowserUtil.getString("Save"),
                        JOptionPane.YES_NO_OPTION);
        }
        
        // NO_OPTION or closing the confirm box cancels; save stays 0 when the file does not exist.
        if(save == JOptionPane.NO_OPTION || save == JOptionPane.CLOSED_OPTION) return;
        
        try 
        {
            // The model is written to file, the name with ".xml" added, not to the name the user
            // typed.
            new SimulatorDataWriter().save(model, file);    
        } 
        catch(Exception ex) 
        {
            // The stack trace goes to stderr, and the user sees only a generic failure message.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to save data."));   
        }
    }
}
