/*
 * Asks the user for a file as soon as it is constructed and writes the given ResultTableModel
 * there as XML through InstanceXmlWriter. On a Mac a FileDialog from FileChooserFactory is used;
 * elsewhere a JFileChooser with an XmlFileFilter2 starts at the data path under the app home
 * directory. A cancelled chooser saves nothing; otherwise saveToFile adds the extension and asks
 * before overwriting.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.FileDialog;
import java.io.File;
import java.io.Serializable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SaveDataDialog extends JDialog implements Serializable
{
    public final static String SAVE_FILE_NAME = "data";

    private ResultTableModel data;

    public SaveDataDialog(ResultTableModel model)
    {
      this.data = model;
      chooseSaveFile();
    }

    private void chooseSaveFile()
    {
        String file = null;
        if (MainFrame.IS_MAC) {

            FileDialog fd = FileChooserFactory.createFileChooser
              (MainFrame.getFrame(), true);
            fd.setVisible(true);
            file = fd.getFile();
            // getFile() returns null when the dialog is cancelled.
            if (file == null)
                return;
            file = fd.getDirectory() + file;
        } else {
            file = MibBrowserUtil.getAppHomeDirectory() + File.separator + SAVE_FILE_NAME;
            File tempFlie=new File(file);
            final JFileChooser fc = FileChooserFactory.createJFileChooser();
            fc.setCurrentDirectory(tempFlie);
            fc.setFileFilter(new XmlFileFilter2(this));
            if (fc.showSaveDialog(MainFrame.getFrame()) == JFileChooser.APPROVE_OPTION) {
              file = fc.getSelectedFile().getAbsolutePath();
            } else
              file = null;
        }

    if (file != null)
      saveToFile(file);
    }

    private void saveToFile(String path)
	{
        path = path.trim();
        // The suffix check is case-sensitive: "report" becomes "report.xml", and "report.XML"
        // becomes "report.XML.xml".
        if (!path.endsWith(".xml"))
			path = path + ".xml";

        File file = new File(path);
        // Starts at 0, which is the value of JOptionPane.YES_OPTION.
        int answer = 0;

        if (file.exists())
		{
            answer = JOptionPane.showConfirmDialog(this, MibBrowserUtil.getString("The file already exists. Do you want to overwrite it?"),
				  MibBrowserUtil.getString("Save"), JOptionPane.YES_NO_OPTION);
        }
        // No or closing the confirmation cancels. answer stays 0 when the file does not exist yet.
        if (answer == JOptionPane.NO_OPTION || answer == JOptionPane.CLOSED_OPTION)
            return;
        
        try
		{
            InstanceXmlWriter writer = new InstanceXmlWriter();
            writer.save(data, file);
		}
		catch(Exception e)
		{
		  // A write failure is shown in a message box and not rethrown to the constructor's
		  // caller.
		  e.printStackTrace();
		  JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to save data."));
		}
    }
}
