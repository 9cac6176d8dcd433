/*
 * Lets the user pick a file and adds its path as a new one-column row of the table. On Mac an AWT
 * FileDialog is used; elsewhere a JFileChooser opens in the directory from po.b, and the chosen
 * directory is passed to po.a. A cancelled dialog adds nothing. A path already in the table brings
 * up an error dialog instead of a second row.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.wb;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class rh implements ActionListener{

    private com.a.ne _table;
    private po owner;

    public rh(po owner, com.a.ne t){
        this.owner = owner;
        _table = t;
    }

    public void actionPerformed(ActionEvent event){
        String path = null;
        if(MainFrame.IS_MAC){
            FileDialog fd = wb.createFileChooser(MainFrame.getFrame(), false);
            fd.setVisible(true);
            String mibName = fd.getFile();
            if(mibName == null) return;
            // FileDialog.getFile is null when the user cancels, which the check above turns into
            // an early return.
            path = fd.getDirectory() + mibName;
        }else{
            JFileChooser s = wb.createJFileChooser();
            s.setCurrentDirectory(po.b());
            if(s.showOpenDialog(this.owner) == JFileChooser.APPROVE_OPTION){
                po.a(s.getCurrentDirectory());
                path = s.getSelectedFile().getAbsolutePath();
            }
        }

        if(path == null) return;

        if(!this.isLoaded(path)){
            DefaultTableModel tableModel = (DefaultTableModel)_table.getModel();
            Vector row = new Vector();
            row.add(path);
            tableModel.addRow(row);
        }else{
            JOptionPane.showMessageDialog(owner,MibBrowserUtil.getString("Loading MIB Error!\nThe MIB has already been loaded."),"Error",JOptionPane.ERROR_MESSAGE);
        }
    }

    private boolean isLoaded(String path){
        DefaultTableModel tableModel = (DefaultTableModel)_table.getModel();
        Vector data = tableModel.getDataVector();

        Vector row = new Vector();
        row.add(path);

        // Vector.equals compares element by element, so only a row holding exactly this one string
        // matches. The comparison is by exact text, so two spellings of one file count as
        // different.
        return data.contains(row);
    }
}
