package com.fenbetix.app.mibbrowser.monitor;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class CsvFileFilter extends FileFilter
{
  final MonitorGraphPanel chooser;

  CsvFileFilter(MonitorGraphPanel chooser)
  {
    this.chooser = chooser;
  }

  public boolean accept(File file)
  {
    boolean accepted = false;
    try
    {
      // The match ignores case, so "data.CSV" is accepted too. Directories are accepted so
      // the user can navigate into them.
      accepted = file.isDirectory() || file.getName().toLowerCase().endsWith(".csv");
    }
    catch (Exception e)
    {
      // Reports the error with the chooser's top container as parent, then rejects the file.
      JOptionPane.showMessageDialog(this.chooser.getRootPane().getParent(), e);
    }
    return accepted;
  }

  public String getDescription()
  {
    return "CSV File";
  }
}
