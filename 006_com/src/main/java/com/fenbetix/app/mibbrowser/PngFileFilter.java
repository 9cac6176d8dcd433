/*
 * File chooser filter that shows directories and files whose name ends in .png in any case,
 * described as ".png". If checking a file throws, the exception is shown in a message dialog over
 * the graph pane's parent and that file is not listed.
 */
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
   * The suffix match ignores case, so "IMG.PNG" is accepted; directories are accepted to browse.
   */
  public boolean accept(File file)
  {
    boolean flag = false;

    try
    {
      flag = file.isDirectory() || file.getName().toLowerCase().endsWith(".png");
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
