/*
 * Lets the user pick a MIB file and appends its path to the table as a new one-cell row, showing
 * an error dialog instead if that path is already listed. On Mac an AWT file dialog is used;
 * elsewhere a Swing chooser opens in the panel's shared last directory and updates it. The
 * duplicate check compares the chosen path against every row vector in the table model.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.GridTable;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * Listener class for Load MIB File button
 */
class MibFileLoadListener implements ActionListener
{
    private GridTable table;

    public MibFileLoadListener(MibCompilerPanel panel, GridTable table)
    {
        this.owner = panel;
        this.table = table;
    }

    public void actionPerformed(ActionEvent e)
    {
        Object addObject = null;
        // Use AWT FileDialog on Mac
        if (MainFrame.IS_MAC)
        {
            FileDialog fileDialog = FileChooserFactory.createFileChooser(
                    MainFrame.getFrame(), false);
            fileDialog.setVisible(true);
            addObject = fileDialog.getFile();
            if (addObject == null)
            {
                return;
            }
            // getFile returns only the file name, so the dialog's directory is put in front of it
            // to build the full path.
            addObject = fileDialog.getDirectory() + addObject;
        }
        else
        {
            JFileChooser mibChooser = FileChooserFactory.createJFileChooser();
            mibChooser.setCurrentDirectory(MibCompilerPanel.getLastDirectory());

            if ( (mibChooser.showOpenDialog(owner)) == JFileChooser.APPROVE_OPTION)
            {
                // The remembered directory changes only when the user approves, so cancelling
                // keeps the previous starting folder.
                MibCompilerPanel.setLastDirectory(mibChooser.getCurrentDirectory());
                addObject = mibChooser.getSelectedFile().getAbsolutePath();
            }
        }
        if(addObject != null)
        {
            if( isLoaded( (String)addObject) == false)
            {
                // The table's model is cast to DefaultTableModel, and the new row holds just the
                // path in its first column.
                DefaultTableModel model = (DefaultTableModel)table.getModel();
                Vector vtNewRow = new Vector();
                vtNewRow.add( addObject);
                model.addRow(vtNewRow);
            }
            else
            {
                JOptionPane.showMessageDialog(owner, MibBrowserUtil.
                                                       getString(
                        "Loading MIB Error!\nThe MIB has already been loaded."), "Error",
                        JOptionPane.
                        ERROR_MESSAGE);
            }
        }
    }

    private final boolean isLoaded(String path)
    {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        Vector rows = model.getDataVector();
        Vector rowToCompare = new Vector();
        rowToCompare.add(path);
        // Vector equality compares elements in order, so a match needs a row whose only cell
        // equals the path string; a row with extra columns never matches.
        if (rows.contains(rowToCompare) == true)
        {
            return true;
        }
        return false;
    }

    final MibCompilerPanel owner;
}
