/*
 * Filters a Swing file chooser so that it shows directories, which keeps folder navigation
 * possible, and files whose names end in ".wav" in any letter case.
 */
package com.fenbetix.app.mibbrowser.rules;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class WavFileFilter
  extends FileFilter
{
  final FrameCloseHandler handler;
  
  WavFileFilter(FrameCloseHandler editAlarmSoundDialog)
  {
    this.handler = editAlarmSoundDialog;
  }
  


  public boolean accept(File file)
  {
    boolean bool = Rule.skipChecks;
    
    if ((!bool) && 
      (!file.isDirectory())) {
      return file.getName().toLowerCase().endsWith(".wav");
    }
    return true;
  }
  

  public String getDescription() { return "wav File"; }
}
