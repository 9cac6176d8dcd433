/*
 * Saves a ResultTableModel as an XML file through SimulatorDataWriter. The constructor opens the
 * file chooser at once, starting in the data folder under the application home directory. Data is
 * written only after the user approves a file and, if that file already exists, agrees to
 * overwrite it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.io.File;
import java.io.Serializable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SaveDataDialog extends JDialog implements Serializable
{
    private ResultTableModel data;

    public static final String SAVE_FILE_NAME = "data";

    public SaveDataDialog(ResultTableModel data)
    {
        this.data = data;
        chooseFile();
    }

    private void chooseFile()
    {
        String path = MibBrowserUtil.getAppHomeDirectory() + File.separator + SAVE_FILE_NAME;
        File f = new File(path);
        JFileChooser filechooser = new JFileChooser();
        filechooser.setCurrentDirectory(f);
        // XmlOnlyFileFilter is given this dialog; the name checks are left to saveToFile.
        filechooser.setFileFilter(new XmlOnlyFileFilter(this));
        if(filechooser.showSaveDialog(MainFrame.getFrame()) == JFileChooser.APPROVE_OPTION)
        {
            File file = filechooser.getSelectedFile();
            String filename = file.getAbsolutePath();
            saveToFile(filename);
        }
    }

    private void saveToFile(String filename)
    {
        // The test is case-sensitive and applies to the trimmed name: "snap" becomes "snap.xml",
        // while "snap.XML" becomes "snap.XML.xml".
        if(!filename.trim().endsWith(".xml"))
        {
            filename += ".xml";
        }
        // The existence check runs on the final name, so the overwrite prompt covers the ".xml"
        // added above.
        File file = new File(filename);
        if(file.exists())
        {
            // Only Yes goes on to overwrite; No or closing the prompt cancels.
            if(JOptionPane.showConfirmDialog(this,
                                             MibBrowserUtil.getString("The file already exists. Do you want to overwrite it?"),
                                             MibBrowserUtil.getString("Save"),
                                             JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            {
                return;
            }
        }
        try
        {
            SimulatorDataWriter writer = new SimulatorDataWriter();
            writer.save(this.data, file);
        }catch(Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to save data."));
        }
    }
}
