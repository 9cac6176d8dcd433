/*
 * Saves a result table model to an XML file that the user picks. All the work happens in the
 * constructor. On Mac a native FileDialog is shown; elsewhere a JFileChooser opens at the "data"
 * directory under the app home with an XML filter. A chosen path goes to createXmlFile, which adds
 * the .xml extension, asks before overwriting and writes through SimulatorDataWriter. The dialog
 * itself is never shown; it is the parent of the overwrite prompt and is passed to the filter.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.FileDialog;
import java.io.File;
import java.io.Serializable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SaveDataDialog extends JDialog implements Serializable {

    public static final String SAVE_FILE_NAME = "data";
    private ResultTableModel _model;

    public SaveDataDialog(ResultTableModel model) {
        _model = model;
        initComponent();
    }

    private void initComponent() {
        String str = null;
        String[] state = RuntimeState.getState();

        if (MainFrame.IS_MAC) {
			FileDialog fileDialog = FileChooserFactory.createFileChooser(MainFrame.getFrame(), true);
			fileDialog.setVisible(true);
			// getFile returns null when the user cancels; otherwise it is joined to getDirectory
			// to form the full path.
			String fname = fileDialog.getFile();
			if (state == null) {
				if (fname == null) {
					return;
				}
				fname = fileDialog.getDirectory() + fname;
			}
			str = fname;
		} else
		    {
			// This points to the "data" entry under the application home directory, for example
			// <home>/data.
			String curSavePath = MibBrowserUtil.getAppHomeDirectory() + File.separator + SAVE_FILE_NAME;
			File curDir = new File(curSavePath);
			JFileChooser fileChooser = FileChooserFactory.createJFileChooser();
			fileChooser.setCurrentDirectory(curDir);
			fileChooser.setFileFilter(new XmlExportFileFilter(this));

			// Cancelling leaves str null, so nothing is written.
			if (fileChooser.showSaveDialog(MainFrame.getFrame()) == JFileChooser.APPROVE_OPTION) {
				File file = fileChooser.getSelectedFile();
				str = file.getAbsolutePath();
			}
		}
        if (str != null) {
            createXmlFile(str);
        }
    }

    private void createXmlFile(String path) {
        String[] state = RuntimeState.getState();
        // The trimmed copy is used only for the extension check, which is case-sensitive: "report"
        // becomes "report.xml", and "a.XML" becomes "a.XML.xml".
        String tpath = path.trim();
        if (state == null) {
			if (!tpath.endsWith(".xml")) {
				path = path + ".xml";
			}
		} else
		    {
			path=tpath;
		}

        File file = new File(path);
        if (file.exists()) {
            if (state != null) {
                return;
            }
            int res = JOptionPane.showConfirmDialog(this,
                    MibBrowserUtil.getString("The file already exists. Do you want to overwrite it?"),
                    MibBrowserUtil.getString("Save"), JOptionPane.YES_NO_OPTION);
            // No or closing the prompt stops the write.
            if (res == JOptionPane.NO_OPTION || res == JOptionPane.CLOSED_OPTION) {
                return;
            }
        }
        // Any failure while writing is logged and reported in a message dialog over the main
        // frame.
        try {
            new SimulatorDataWriter().save(_model, file);
        } catch (Exception e) {
            Logger2.error("Failed to save result table data", e);
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to save data."));
        }
    }
}
