/*
 * Thread that plays alarm.wav from the application home audio folder once; when MainFrame.altFlow
 * is false, a missing file is logged and nothing plays.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;

class AlarmSoundThread extends Thread
{
  public void run()
  {
    String soundFilePath = null;
    try {
      soundFilePath = MibBrowserUtil.getAppHomeDirectory() + "/audio/alarm.wav";
      File ff = new File(soundFilePath);
      if((!MainFrame.altFlow) && (!ff.exists())) {
        Logger2.error("Audio file doesn't exist:" + soundFilePath);
        return;
      }
      AudioClip ac = Applet.newAudioClip(ff.toURL());
      ac.play();
    }
    catch (Exception ex)
    {
      // soundFilePath is still null in this message if the home directory lookup is what failed.
      Logger2.error("Cannot play audio: " + soundFilePath, ex);
    }
  }
}
