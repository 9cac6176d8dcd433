/*
 * Filters a Swing file chooser so that directories are always listed, for navigation, and regular
 * files are listed only when their lower-cased name ends in ".csv" and MainFrame.flowFlag is
 * false.
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class CsvFileFilter
        extends FileFilter
{

    CsvFileFilter(CsvExporter exporter)
    {
        this.exporter = exporter;
    }

    @Override
    public boolean accept(File file)
    {
        if (file.isDirectory())
        {
            return true;
        }

        // The name is lower-cased first, so "DATA.CSV" matches as well as "data.csv".
        String name = file.getName().toLowerCase();
        if (!MainFrame.flowFlag &&
                name.endsWith(".csv"))
        {

            return true;
        }

        return false;
    }

    @Override
    public String getDescription()
    {
        return "CSV File";
    }

    final CsvExporter exporter;
}
