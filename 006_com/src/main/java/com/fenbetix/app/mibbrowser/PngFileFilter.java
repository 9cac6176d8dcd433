package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class PngFileFilter extends FileFilter
{
  private final GraphPane pane;

  PngFileFilter(GraphPane graphpane)
  {
    pane = graphpane;
  }

  /**
   * The suffix match is case-sensitive, so "IMG.PNG" is not accepted.
   */
  public boolean accept(File file)
  {
    boolean flag = false;

    try
    {
      flag = file.getName().endsWith(".png");
    }
    catch (Exception exception)
    {
      JOptionPane.showMessageDialog(pane.getRootPane().getParent(),
                                    exception);

    }

    return flag;
  }

  public String getDescription()
  {
    return ".png";
  }
}
