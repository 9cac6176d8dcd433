package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class CsvFileFilter extends FileFilter {
    final CsvExporter owner;

    CsvFileFilter(CsvExporter owner) 
	{
        this.owner = owner;
    }
    
    public boolean accept(File file) 
	{ 
        try 
		{
            // The check is case-insensitive: names ending in ".csv" in any case pass, and
            // directories always pass so they can be browsed.
            return file.isDirectory() || file.getName().toLowerCase().endsWith(".csv");
        }
		catch(Exception e) 
		{
            JOptionPane.showMessageDialog(null, e);
        }
        return false;
    }
    
    public String getDescription() 
	{
        return "CSV File";
    }   
}
