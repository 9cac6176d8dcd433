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
            // The check is case-sensitive: only names ending in upper-case ".CSV" pass, and
            // directories pass only when named that way.
            return file.getName().endsWith(".CSV");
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
