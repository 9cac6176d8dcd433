package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Show png file in the directory.
 */
class PngFileFilter extends FileFilter 
{
  /**
   * Used only as the parent of the error dialog.
   */
  final DateFormats outer;
  
  PngFileFilter(DateFormats outer)
  {
    this.outer = outer;
  }
  
  @Override
  public boolean accept(File f)
  {
    boolean accept=false;
    try
    {
      // Case-insensitive; directories are accepted so they can be browsed.
      accept=f.isDirectory() || f.getName().toLowerCase().endsWith(".png");
    }
    catch(Exception ex)
    {
      JOptionPane.showMessageDialog(outer.getRootPane().getParent(),ex);
    }
    
    return accept;
  }
  
  @Override
  public String getDescription()
  {
    return ".png";
  }
}
