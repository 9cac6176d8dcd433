/*
 * Base class for CSV export. A subclass supplies the column names, and exportCsv asks for a target
 * file through a save dialog over the given panel. It adds a .csv extension where one is needed
 * and passes the full path and the column names to CsvWriter.write. Cancelling the dialog writes
 * nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

public abstract class CsvExporter {

    private JPanel panel;

    public CsvExporter(JPanel panel)
    {
        this.panel = panel;

    }

    public abstract String[] getColumnNames();

    public boolean isCsvFormat(String fileExtension) {
        if (fileExtension.trim().toLowerCase().equals("csv")) {
            return true;
        }
        return false;
    }
    
     
    /**
     * Returns true unless the name already ends in a csv extension, which is compared after
     * trimming and lower-casing. For example, 'data', 'data.' and 'data.txt' all need it, so
     * 'data.txt' becomes 'data.txt.csv', while 'data.CSV' is left alone.
     */
    public boolean needsCsvExtension(String fileName) {
        if (fileName.indexOf(".") < 0) {
            return true;
        }
        if (fileName.lastIndexOf(".") == fileName.length() - 1) {
            return true;
        }       
        if (isCsvFormat(fileName.substring(fileName.lastIndexOf(".") + 1)) == false) {
            return true;
        }
        return false;
    }

    public void exportCsv()
    {
        
        String[] columnNames = getColumnNames();
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogType(fileChooser.SAVE_DIALOG);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        String title = "Export to  CSV File";        
        fileChooser.setDialogTitle(title);
        fileChooser.setSize(400, 300);
        fileChooser.setFileFilter(new CsvFileFilter(this));
        int retval = fileChooser.showSaveDialog(panel);
        if (retval == fileChooser.APPROVE_OPTION) {
            java.io.File file = fileChooser.getSelectedFile();

            String fileName = file.getName();
            String path = "/";
            
            // Rebuilds the parent directory with a trailing separator, so '/home/u/out' gives
            // '/home/u/'. When the only separator is at index 0, or the name is '.', the path
            // stays '/'.
            if (file.getAbsolutePath().lastIndexOf(File.separator) > 0
                    && fileName.trim().equals(".") == false) {
                path = file.getAbsolutePath().substring(0,
                        file.getAbsolutePath().lastIndexOf(File.separator))
                        + File.separator;
            }
            if (needsCsvExtension(fileName)) {
                fileName = fileName + ".csv";
            }
            CsvWriter.write(path + fileName, columnNames);
                        
        }
    }

    

}
