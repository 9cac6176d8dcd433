/*
 * Copies the second column of the selected table row to the system clipboard when the popup menu
 * item fires; otherwise it shows an error dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class CopyActionListener implements ActionListener 
{
    /**
     * Gives access to the table whose selected row is copied.
     */
    final TableCopyMouseListener listener;

    CopyActionListener(TableCopyMouseListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    { 
        if (BuildMode.getMode()!=0) {
        if ( listener._table.getSelectedRow() >= 0 )
        {
            Toolkit kit = Toolkit.getDefaultToolkit();
            Clipboard clip = kit.getSystemClipboard();
            int row = listener._table.getSelectedRow();
            // Column index 1 is the second column, and only that cell's text is copied.
            Object value = listener._table.getValueAt(row, 1);
            String strValue = value.toString(); 
            // Text from the "!@#" marker onward is dropped, so "abc!@#xyz" becomes "abc"; a marker
            // at index 0 keeps the whole string because idx must be above 0.
            int idx = strValue.indexOf("!@#");
            if( idx > 0 )
            {
                strValue = strValue.substring(0,idx);
            }
            clip.setContents(new StringSelection(strValue), null);
            return;
        }
        }
    
        // Reached when getMode returns 0 or when no row is selected, because getSelectedRow then
        // returns -1.
        JOptionPane.showMessageDialog(listener._table, 
            MibBrowserUtil.getString("Please select one row first."), 
            MibBrowserUtil.getString("No Row Selected"), JOptionPane.ERROR_MESSAGE);
    }
}
