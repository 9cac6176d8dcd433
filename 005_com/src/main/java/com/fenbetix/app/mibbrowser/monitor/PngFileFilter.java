package com.fenbetix.app.mibbrowser.monitor;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class PngFileFilter extends FileFilter
{
  final MonitorGraphPanel chooser;

  PngFileFilter(MonitorGraphPanel chooser)
  {
    this.chooser = chooser;
  }

  public boolean accept(File file)
  {
    boolean accepted = false;
    try
    {
      // Uses the same case-sensitive suffix test as the CSV filter, so "chart.PNG" and directories
      // are rejected.
      accepted = file.getName().endsWith(".png");
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(this.chooser.getRootPane().getParent(), e);
    }
    return accepted;
  }

  public String getDescription()
  {
    // The description is just the bare extension.
    return ".png";
  }
}
