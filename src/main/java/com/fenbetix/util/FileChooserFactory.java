/*
 * Builds Swing and AWT file choosers that open in the shared static _lastDirectory when it is set.
 * The no-argument createJFileChooser uses LastDirFileChooser, and the path overload uses
 * SafeUIFileChooser. createFileChooser wraps a FrameFileDialog, then either sets save mode or
 * turns on multiple selection. getSelectedFiles reads the chosen files back.
 */
package com.fenbetix.util;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.JFileChooser;

public class FileChooserFactory
{
  public static final BlankIcon EMPTY_MENU_ICON = new BlankIcon(23, 22);
  static boolean _useMetal = false;
  static String _lastDirectory;

  public static JFileChooser createJFileChooser()
  {
    if (_lastDirectory == null)
      return new LastDirFileChooser();
    else
      return new LastDirFileChooser(_lastDirectory);
  }

  public static JFileChooser createJFileChooser(String path)
  {
    return new SafeUIFileChooser(path);
  }

  public static FileDialog createFileChooser(Frame frame, boolean isSave)
  {
    return createFileChooser(frame, isSave, true);
  }

  public static FileDialog createFileChooser(Frame frame, boolean isSave,
                                             boolean multiple)
  {
    FileDialog fc = null;

    if (_lastDirectory == null)
      fc = new FrameFileDialog(frame, null);
    else
      fc = new FrameFileDialog(frame, _lastDirectory);

    // Save dialogs never allow multiple selection
    if (isSave)
    {
      fc.setMode(FileDialog.SAVE);
      return fc;
    }

    if (multiple)
    {
      try
      {
        // The method is looked up by reflection. If lookup or invoke throws, the error is logged
        // and the dialog is returned in its default selection mode.
        Method method_SetMultipleMode =
            FileDialog.class.getDeclaredMethod("setMultipleMode",
                                               new Class[]
                                               {
                                               boolean.class});
        method_SetMultipleMode.invoke(fc, new Object[]
                                      {
                                      Boolean.TRUE});
      }
      catch (Exception ex)
      {
        Logger2.error(ex);
      }
    }
    return fc;
  }

  public static File[] getSelectedFiles(FileDialog fc)
  {
    File[] files = null;
    try
    {
      // On any reflection failure the error is logged and null is returned, so callers must check
      // for null.
      Method method_GetFiles =
          FileDialog.class.getMethod("getFiles", new Class[]
                                     {});
      files = (File[])method_GetFiles.invoke(fc, new Object[] {});
    }
    catch (Exception ex)
    {
      Logger2.error(ex);
    }
    return files;
  }

}
