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
      // Case-insensitive: "chart.png" and "chart.PNG" both pass, and directories are always
      // accepted so they can be browsed.
      accepted = file.isDirectory() || file.getName().toLowerCase().endsWith(".png");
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
