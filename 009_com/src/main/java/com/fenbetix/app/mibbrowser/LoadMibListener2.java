/*
 * Lets the user pick a MIB file and adds its path as a new row of the MIB table, unless that path
 * is already listed. On Mac it uses an AWT FileDialog; elsewhere it uses a JFileChooser that
 * starts in, and then updates, the shared OptionsDialog._currentDir.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.ConfigTable;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class LoadMibListener2
        implements ActionListener
{

    public LoadMibListener2(OptionsDialog aDialog, ConfigTable table)
    {
        dialog = aDialog;
        this._table = table;
    }

    public void actionPerformed(ActionEvent evt)
    {
        String fileName = null;
        if (MainFrame.IS_MAC)
        {
            FileDialog fileDialog = FileChooserFactory.createFileChooser(
                    MainFrame.getFrame(), false);
            fileDialog.setVisible(true);
            fileName = fileDialog.getFile();
            // A cancelled FileDialog returns a null file name; otherwise the directory is
            // prepended to form the full path.
            if (fileName == null)
                return;
            fileName = fileDialog.getDirectory() + fileName;
        }
        else
        {

            JFileChooser chooser = FileChooserFactory.createJFileChooser();

            chooser.setCurrentDirectory(OptionsDialog._currentDir);

            // 0 is JFileChooser.APPROVE_OPTION; on cancel fileName stays null and nothing happens.
            if (chooser.showOpenDialog(dialog) == 0)
            {

                OptionsDialog._currentDir = chooser.getCurrentDirectory();
                fileName = chooser.getSelectedFile().getAbsolutePath();
            }
        }

        if (fileName != null)
        {
            if (!isLoaded(fileName))
            {
                DefaultTableModel mibFileModel = (DefaultTableModel) _table
                        .getModel();
                Vector newRow = new Vector();
                newRow.add(fileName);
                mibFileModel.addRow(newRow);
            }
            else
            {
                JOptionPane.showMessageDialog(dialog, MibBrowserUtil
                        .getString("Loading MIB Error!\n"
                                + "The MIB has already been loaded."), "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    /**
     * Each row of the data vector is itself a Vector, and Vector.equals compares elements in
     * order, so a one-element Vector holding the path equals a row holding only that path. Only
     * identical path strings count as loaded.
     */
    private boolean isLoaded(String mibFileName)
    {
        DefaultTableModel mibFileModel = (DefaultTableModel) _table
                .getModel();
        Vector match = new Vector();
        match.add(mibFileName);
        return mibFileModel.getDataVector().contains(match);
    }

    private ConfigTable _table;
    final OptionsDialog dialog;
}
