/*
 * Lets the user choose data files and loads each into a ResultTableModel; the constructor runs the
 * whole action, so creating a DataFileOpener shows the chooser at once. initComponent uses the
 * native FileDialog on Mac and a multi-select JFileChooser elsewhere, then passes each chosen path
 * to openXmlFile. openXmlFile loads that path into the shared model with a new InstanceXmlLoader.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.FileDialog;
import java.io.File;
import java.io.Serializable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class DataFileOpener implements Serializable
{
    private ResultTableModel _model;

    public DataFileOpener(ResultTableModel model)
    {
        _model = model;
        initComponent();
    }

    private void initComponent()
    {
        String[] runtimeState = RuntimeState.getState();
        File[] openFiles = null;
        String[] s = runtimeState;
        if(MainFrame.IS_MAC)
        {
            FileDialog f = FileChooserFactory.createFileChooser(MainFrame
                .getFrame(), false);
            f.setVisible(true);
            openFiles = FileChooserFactory.getSelectedFiles(f);
        }
        else
        {
            // On anything but Mac the chooser opens in the "data" folder under the application
            // home directory and lists the files that XmlFileFilter accepts.
            String dataPath = MibBrowserUtil.getAppHomeDirectory() +
                File.separator + "data";
            File f = new File(dataPath);

            JFileChooser jf = FileChooserFactory.createJFileChooser();
            jf.setCurrentDirectory(f);
            jf.setMultiSelectionEnabled(true);
            jf.setFileFilter(new XmlFileFilter(this));
            int retVal = jf.showOpenDialog(MainFrame.getFrame());
            if (retVal == JFileChooser.APPROVE_OPTION)
                openFiles = jf.getSelectedFiles();
        }

        File[] f1 = openFiles;
        // Cancelling the JFileChooser leaves openFiles null, and this return ends the action with
        // nothing loaded.
        if(runtimeState == null)
        {
            if (f1 == null)
                return;
            f1 = openFiles;
        }
        for(int i = 0; i < f1.length; i++)
        {
            openXmlFile(openFiles[i].getAbsolutePath());
            if(s != null)
                break;
        }

    }


    private void openXmlFile(String fn)
    {
        String[] s = RuntimeState.getState();

        String filePath = fn.trim();
        // Example: "reports/ports" is opened as "reports/ports.xml".
        if(s == null)
        {
            // the given name is used as is, with ".xml" appended when missing
            if(filePath.endsWith(".xml"))
                filePath = fn;
            else
                filePath = fn + ".xml";
        }

        InstanceXmlLoader loader = new InstanceXmlLoader();
        try
        {
            loader.open(filePath, _model);
        }
        catch (Exception e)
        {
            // The failure is caught per file, so one bad file shows this message and the loop in
            // initComponent goes on to the next file.
            e.printStackTrace();        
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString(
                "Failed to open data."));
        }
    }

}
