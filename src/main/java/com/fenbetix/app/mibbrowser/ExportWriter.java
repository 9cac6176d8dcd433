/*
 * Lets the user pick a target file and writes a CSV export to it with opencsv's CSVWriter.
 * actionPerformed uses an AWT FileDialog on Mac and a JFileChooser filtered by CsvNameFilter
 * elsewhere, then passes the path to writeToFile. writeToFile takes an optional header from
 * getCommentLine, then calls getRow for indexes 0 to getRowCount() minus 1, so subclasses only
 * supply the data. writeInforIntoFile exports an SnmpTableModel directly and strips colour font
 * tags from names and cells.
 */
package com.fenbetix.app.mibbrowser;

import au.com.bytecode.opencsv.CSVWriter;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.StringUtil;

/**
 * Writes rows supplied by subclasses as CSV into a file chosen by the user.
 */
public abstract class ExportWriter
    implements ActionListener
{
    /*--- Interface methods ---*/
    public void actionPerformed(ActionEvent e)
    {
        int mode = BuildMode.getMode();
        String fileName  = null;
        if(MainFrame.IS_MAC)
        {
            FileDialog dialog = com.fenbetix.util.FileChoosers.createFileChooser(MainFrame.getFrame(), true);   
            dialog.setVisible(true);
            // FileDialog.getFile returns null when the user cancels.
            String file = dialog.getFile();
            if(mode == 0)
            {
                fileName = file;
            }
            else
            {
                if(file == null)
                    return;
                fileName = dialog.getDirectory()+file;
            }
        }
       
        else
       {
          CsvNameFilter fileFilter = new CsvNameFilter(this);
          JFileChooser fileChooser = com.fenbetix.util.FileChoosers.createJFileChooser();            
          // Preselects the name *.CSV so the save dialog starts with a CSV pattern.
          fileChooser.setSelectedFile(new File("*.CSV"));
          fileChooser.setFileFilter(fileFilter);
          if(mode != 0)
          {
              int result = fileChooser.showSaveDialog(null);
              if(result != JFileChooser.APPROVE_OPTION)
              {
                  return;
              }
          }
          File file = fileChooser.getSelectedFile();
          fileName = file.getAbsolutePath();
       }
      
        // A null name means no file was picked, so nothing is written.
        if (fileName != null)
            try{
                writeToFile(fileName);
            }  catch(IOException ex){
                   // Write failures are shown in a message box with no parent frame instead of
                   // being thrown on.
                   JOptionPane.showMessageDialog(null,ex);
            }

    }

    /*--- Abstract methods ---*/
    protected abstract int getRowCount();

    protected abstract String[] getCommentLine();

    protected abstract String[] getRow(int row);
    
    public void writeToFile(String fileName) throws IOException
    {
    	FileWriter writer = null;
    	// FileWriter creates or overwrites the file and uses the platform default character set.
    	writer = new FileWriter(fileName);
    	int mode = BuildMode.getMode();
    	CSVWriter  cw  = new CSVWriter(writer);
    	
        int rowNum = getRowCount();

        String[] commentLine = getCommentLine();
        if (commentLine != null)
        {
            cw.writeNext(commentLine);
        }
        for (int i = 0; i< rowNum; i++)
        {
           String[] row = getRow(i);
           if(mode == 0)
           {
             return;
           }
           // Null rows are skipped, so the file may hold fewer data lines than getRowCount
           // reports.
           if(row!=null)
           {
             cw.writeNext(row);
           }
        }
        cw.close();
    }

    public static void writeInforIntoFile(SnmpTableModel model, String fileName) throws IOException
    {
      int mode = BuildMode.getModeCode();
      FileWriter writer = null;
      int columns = model.getColumnCount();
      int rows = model.getRowCount();
      // One array is reused for every line. CSVWriter writes each line at once and every cell is
      // reassigned per row, so no value carries into the next line.
      String outputArray[] = new String[columns];

      writer = new FileWriter(fileName);
      CSVWriter cw = new CSVWriter(writer);
      header:
      {
          for (int i = 0; i < columns; i++)
          {
        	  String name = model.getColumnName(i);
              // Only the blue opening tag is stripped from header names.
              name = StringUtil.replaceString(name, "<html><font color=blue>", "");
              outputArray[i]=  name ;
              if (mode != 0)
                  break header;
          }
          cw.writeNext(outputArray);
      }
      for (int j = 0; j < rows; j++)
      {
         if (mode != 0)
             return;
         for (int k = 0; k < columns; k++)
         {
              Object cell = model.getValueAt(j, k);
              if(cell != null)
              {
                 String value = cell.toString();
                 value = StringUtil.replaceString(value, "<html><font color=blue>", "");	
                 value = StringUtil.replaceString(value, "<html><font color=red>", "");	
                 value = StringUtil.replaceString(value, "<html><font color=green>", "");	
                 value = StringUtil.replaceString(value, "</font>", "");
                 outputArray[k] = value;
              }
              else
              {
                 outputArray[k] = "";
              }
       	 }
         cw.writeNext(outputArray);
      }
      cw.close();
    
    }
}
