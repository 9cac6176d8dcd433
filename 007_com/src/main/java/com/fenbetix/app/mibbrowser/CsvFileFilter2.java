package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class CsvFileFilter2 extends FileFilter
{
  final CsvExportAction owner;

  CsvFileFilter2(CsvExportAction action)
  {
    this.owner = action;
  }

  /**
   * The check ignores case, so "data.csv" is accepted too. Any exception is shown over the parent
   * panel's window and the file is rejected.
   */
  public boolean accept(File f)
  {
    boolean accept = false;
    try
    {
      accept = f.isDirectory() || f.getName().toLowerCase().endsWith(".csv");
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(this.owner.parentPanel
          .getRootPane().getParent(), e);
    }
    return accept;
  }

  public String getDescription()
  {
    return "CSV File";
  }
}
