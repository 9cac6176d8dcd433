/*
 * Lets the user pick one file and hands its full path to a subclass: a native AWT file dialog is
 * used when MainFrame.IS_MAC is set, a Swing file chooser otherwise, and doImport runs only after
 * a file was actually chosen.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileChoosers;

import java.awt.FileDialog;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

public abstract class FileImportAction
{
    private JPanel _parent;

    public FileImportAction(JPanel parent)
    {
        this._parent = parent;
    }

    public void importFromFile()
    {
        String[] arr = ArrayUtil.getStringArray();
        String fileName = null;
        if (MainFrame.IS_MAC)
        {
            FileDialog dialog = FileChoosers.createFileChooser(MainFrame.getFrame(), false);
            dialog.setVisible(true);
            fileName = dialog.getFile();
            if (arr == null)
            {
                // FileDialog.getFile returns null when the dialog is cancelled, so the import is
                // abandoned before the directory is prepended.
                if (fileName == null)
                    return;
                else
                    fileName = dialog.getDirectory() + fileName;
            }
        }
        else
        {
            JFileChooser fc = FileChoosers.createJFileChooser();

            fc.setDialogType(JFileChooser.OPEN_DIALOG);
            fc.setFileSelectionMode(fc.FILES_ONLY);
            fc.setDialogTitle("Import From File");
            fc.setSize(400, 300);

            ImportFileFilter filter = new ImportFileFilter(this);
            fc.setFileFilter(filter);

            if (arr != null || fc.showOpenDialog(_parent) == JFileChooser.APPROVE_OPTION)
            {
                fileName = fc.getSelectedFile().getAbsolutePath();
            }
        }
        if (fileName != null)
        {
            doImport(fileName);
        }
    }

    /**
     * importFromFile never passes null here; a cancelled dialog skips the call.
     */
    public abstract void doImport(String fileName);

}
