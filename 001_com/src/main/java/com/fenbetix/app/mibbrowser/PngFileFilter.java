/*
 * File chooser filter for PNG output from a GraphPane; it lists directories and files whose name
 * ends in .png.
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class PngFileFilter extends FileFilter
{
  final GraphPane parentDialog;

  @Override
  public boolean accept(File file)
  {
    boolean result = false;
    try
    {
      String str = file.getName();
      // Directories must pass so the user can browse into them. The suffix test ignores case, so
      // CHART.PNG passes.
      result = file.isDirectory() || str.toLowerCase().endsWith(".png");
    }
    catch (Exception e)
    {
      // Any exception is reported in a dialog, and the file is rejected.
      JOptionPane.showMessageDialog(this.parentDialog.getRootPane().getParent(), e);
    }

    return result;
  }

  @Override
  public String getDescription()
  {
    return ".png";
  }

  PngFileFilter(GraphPane graphPane)
  {
    this.parentDialog = graphPane;
  }
}
