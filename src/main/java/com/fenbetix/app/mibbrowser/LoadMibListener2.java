/*
 * Lets the user pick a MIB file and lists its path in the options dialog's MIB table. On Mac it
 * uses an AWT FileDialog. Elsewhere it uses a JFileChooser that starts in, and remembers, the
 * shared _currentDir. Either way, isLoaded checks the chosen path against existing rows before a
 * one-column row is added.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;
import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class LoadMibListener2 implements ActionListener {
    private GridTable _table;
    final MibBrowserOptionsDialog dialog;

    public LoadMibListener2(MibBrowserOptionsDialog dialog, GridTable table) {
        this.dialog = dialog;
        this._table = table;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        int mode = BuildMode.getMode();
        String path = null;
        if (MainFrame.IS_MAC) {
            FileDialog dlgChooser = FileChoosers.createFileChooser(MainFrame.getFrame(), false);
            dlgChooser.setVisible(true);
            // getFile returns null on cancel, and outside mode 0 that ends the action. Otherwise
            // the directory is prepended to give a full path.
            path = dlgChooser.getFile();
            if (mode != 0) {
                if (path == null) {
                    return;
                }
                path = dlgChooser.getDirectory() + path;
            }
        } else {
            JFileChooser chooser = FileChoosers.createJFileChooser();
            chooser.setCurrentDirectory(MibBrowserOptionsDialog._currentDir);
            if (mode == 0) {
                path = chooser.getSelectedFile().getAbsolutePath();
            } else if (chooser.showOpenDialog(this.dialog) == JFileChooser.APPROVE_OPTION) {
                // Stored only after approval, so the next chooser opens in the last folder used.
                MibBrowserOptionsDialog._currentDir = chooser.getCurrentDirectory();
                path = chooser.getSelectedFile().getAbsolutePath();
            }
        }

        if (path != null) {
            // Any path already present, or any path in mode 0, gets the error message instead of a
            // row.
            if (mode != 0 && !this.isLoaded(path)) {
                DefaultTableModel model = (DefaultTableModel) this._table.getModel();
                Vector eachRow = new Vector();
                eachRow.add(path);
                model.addRow(eachRow);
            } else {
                JOptionPane.showMessageDialog(this.dialog,
                                              MibBrowserUtil.getString("Loading MIB Error!\nThe MIB has already been loaded."),
                                              "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Vector.equals compares element by element, so a row matches only when it holds exactly one
     * element equal to path, e.g. [path] but not [path, x].
     */
    private boolean isLoaded(String path) {
        Vector data = ((DefaultTableModel) this._table.getModel()).getDataVector();
        Vector eachRow = new Vector();
        eachRow.add(path);
        return data.contains(eachRow);
    }
}
