/*
 * File chooser filter that shows directories and files whose name ends in .csv in any letter case,
 * described as "CSV File".
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class CsvFileFilter2 extends FileFilter {
    CsvFileFilter2(GraphPane graphPane)
    {
        owner = graphPane;
    }

    public boolean accept(File file)
    {
        boolean flag = false;
        try
        {
            // Directories must pass so the chooser can still navigate into them. Upper-casing
            // makes "data.Csv" match.
            flag = file.isDirectory() || file.getName().toUpperCase().endsWith(".CSV");
        }
        catch(Exception exception)
        {
            // On failure the error is shown in a dialog over the owner's root pane container, and
            // the file is rejected.
            JOptionPane.showMessageDialog(owner.getRootPane().getParent(), exception);
        }
        return flag;
    }

    public String getDescription()
    {
        return "CSV File";
    }

    final GraphPane owner;
}
