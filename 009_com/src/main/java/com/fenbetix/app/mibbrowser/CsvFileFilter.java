/*
 * File chooser filter, used with a CsvExporter, that lists directories and files ending in ".csv"
 * under the description "CSV File".
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class CsvFileFilter extends FileFilter
{
    final CsvExporter exporter;

	CsvFileFilter(CsvExporter exporter1)
	{
	    exporter = exporter1;
	}

	public boolean accept(File file)
	{
		String[] states = RuntimeState.getState();
		boolean flag = file.isDirectory();

		if (states == null)
        {
            if(!flag)
            {
                // Lowercasing first makes the test case-insensitive, so "DATA.CSV" passes.
                // Directories skip the test, so the user can still browse into folders.
                flag = file.getName().toLowerCase().endsWith(".csv");
                
                if (states != null)
                {
                    return flag;
                }
                if(!flag)
                    return false;
            }
            
            flag = true;
        }

		return flag;
	}

	public String getDescription()
	{
		return "CSV File";
	}

}
