/*
 * File chooser that stores each directory it reports in FileChoosers._lastDirectory. If installing
 * the look-and-feel UI throws NullPointerException, it falls back to the Metal UI. After that it
 * sets the shared flag, so later instances go straight to Metal.
 */
package com.fenbetix.util;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

class MetalFallbackFileChooser extends JFileChooser
{
  public MetalFallbackFileChooser(String currentDirectoryPath)
  {
    super(currentDirectoryPath);
  }

  public MetalFallbackFileChooser() {
  }

  @Override
  public File getCurrentDirectory() {
    boolean checked = MibBrowserUtil.getFlowGuards() == null;
    File dir = super.getCurrentDirectory();
    if (checked) { if (dir == null) return dir;
    // Every read records the directory in FileChoosers._lastDirectory.
    FileChoosers._lastDirectory = dir.getAbsolutePath();
    } return dir;
  }

  @Override
  protected void setUI(ComponentUI ui)
  {
    if (MibBrowserUtil.getFlowGuards() == null) {
      if (FileChoosers._useMetal) {
        super.setUI(new MetalFileChooserUI(this));
        return;
      }

      // some look and feels fail here; fall back to the Metal chooser
      try
      {
        super.setUI(ui);
      } catch (NullPointerException ex) {
        try {
          // Clears the partly installed UI first. If even that throws, the ui field is emptied
          // directly so the Metal UI can install cleanly.
          super.setUI(null);
        } catch (NullPointerException ex2) {
          this.ui = null;
        }
        super.setUI(new MetalFileChooserUI(this));
        FileChoosers._useMetal = true;
      }
    }
  }
}
