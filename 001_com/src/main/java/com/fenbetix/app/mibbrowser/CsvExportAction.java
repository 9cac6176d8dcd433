/*
 * Writes table data to CSV files using opencsv's CSVWriter. Subclasses supply an optional header
 * line, a row count and each row by index. actionPerformed asks for a target path with a save
 * dialog, and writeToFile then writes the header followed by the rows in index order. The static
 * writeInforIntoFile does the same job for an SnmpTableModel and strips a few HTML colour tags
 * from headers and cells. When MainFrame.controlFlag is nonzero, every path is skipped or cut
 * short.
 */
package com.fenbetix.app.mibbrowser;

import au.com.bytecode.opencsv.CSVWriter;

import com.fenbetix.session.snmp.SnmpTableModel;
import com.fenbetix.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public abstract class CsvExportAction
    implements ActionListener
{
    public CsvExportAction() {}

    public void actionPerformed(ActionEvent evt)
    {
        boolean flag = MainFrame.controlFlag != 0;
        CsvFileFilter2 filter = new CsvFileFilter2(this);
        JFileChooser chooser = new JFileChooser();
        // The chooser opens with *.CSV already typed as the proposed name.
        chooser.setSelectedFile(new File("*.CSV"));
        chooser.setFileFilter(filter);
        if(!flag && chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION)
        {
            try
            {
                // The path is used exactly as chosen, and no extension is added to it.
                writeToFile(chooser.getSelectedFile().getPath());
            }catch(IOException e)
            {
                // An I/O failure is shown in a dialog as the exception's toString and is not
                // passed on to the caller.
                JOptionPane.showMessageDialog(null, e);
            }
        }
    }

    /**
     * A null result means nothing is written before the first row.
     */
    protected abstract String[] getCommentLine();

    protected abstract int getRowCount();

    /**
     * If getRow returns null for an index, that row is skipped rather than written as an empty
     * line.
     */
    protected abstract String[] getRow(int i);

    private void writeToFile(String filepath)
        throws IOException
    {
        boolean flag = MainFrame.controlFlag != 0;
        FileWriter fw = new FileWriter(filepath);
        CSVWriter writer = new CSVWriter(fw);

        String commentLine[] = getCommentLine();
        if(commentLine != null)
        {
            writer.writeNext(commentLine);
        }
        int rowCount = getRowCount();
        for(int i = 0; i < rowCount; i++)
        {
            String str[] = getRow(i);
            if(flag)
            {
                return;
            }
            if(!flag && str != null)
            {
                writer.writeNext(str);
            }
            if(flag)
            {
                break;
            }
        }
        writer.close();
    }

	public static void writeInforIntoFile(SnmpTableModel model, String filepath) throws IOException{
		 boolean flag = MainFrame.controlFlag != 0;
		 String columnValue = null;
		FileWriter fw = new FileWriter(filepath);
	    CSVWriter writer = new CSVWriter(fw);
	    int columnNumber = model.getColumnCount();
	    int itemNumber = model.getRowCount();
	    // A single array serves first as the header and then as every data row; each writeNext
	    // call writes its contents before the next row overwrites them.
	    String[] firstColumn = new String[columnNumber];
	    for(int i=0;i<columnNumber;i++){
	    	// Headers lose only the blue opening tag, so "<html><font color=blue>ifIndex" becomes
	    	// "ifIndex".
	    	columnValue = StringUtil.replaceString(model.getColumnName(i), "<html><font color=blue>", "");
			firstColumn[i] = columnValue;
			if(flag)
				break;
	    }
	    writer.writeNext(firstColumn);
	    for(int i=0;i<itemNumber;i++){
	    	if(flag)
				return;
	    	for(int k=0;k<columnNumber;k++){
	    		if(flag)
					break;
	    		Object obj = model.getValueAt(i, k);
	    		// A null cell becomes an empty string. Any other cell has the blue, red and green
	    		// opening tags and "</font>" removed, so "<html><font color=red>down</font>" is
	    		// written as "down".
	    		if(obj != null){
	    			obj = StringUtil.replaceString(obj.toString(), "<html><font color=blue>", "");
	    			obj = StringUtil.replaceString(obj.toString(), "<html><font color=red>", "");
	    			obj = StringUtil.replaceString(obj.toString(), "<html><font color=green>", "");
					obj = StringUtil.replaceString(obj.toString(), "</font>", "");
					columnValue = obj.toString();
				}
	    		else{
	    			columnValue = "";
	    		}
	    		obj = null;
	    		firstColumn[k] = columnValue;
	    		if(flag)
					break;
	    	}
	    	writer.writeNext(firstColumn);
	    	if(flag)
				break;
	    }
	    writer.close();
	}

}
