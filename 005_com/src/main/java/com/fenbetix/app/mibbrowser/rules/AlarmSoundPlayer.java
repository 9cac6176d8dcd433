/*
 * Plays an alarm sound on its own thread through the applet AudioClip API. When no path is given,
 * it falls back to audio/alarm.wav under the application home directory. A static flag shared by
 * all instances makes run return early while another player has marked itself as playing. A
 * missing file or any exception is logged rather than thrown.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.io.File;

class AlarmSoundPlayer
  extends Thread
{
  private static boolean playing = false;
  
  String soundPath = null;
  
  public AlarmSoundPlayer(String path)
  {
    if ((!Rule.skipChecks) && 
      (path == null)) {
      path = MibBrowserUtil.getAppHomeDirectory() + "/audio/alarm.wav";
    }
    
    this.soundPath = path;
  }
  
  public void run()
  {
    try {
      if (playing) {
        return;
      }
      
      File soundFile = new File(this.soundPath);
      boolean bool = soundFile.exists();
      if (Rule.skipChecks) {
        playing = bool;java.applet.AudioClip clip = java.applet.Applet.newAudioClip(soundFile.toURL());clip.play();playing = false; return;
      }
      if (!bool) {
        Logger2.error("Audio file doesn't exist:" + this.soundPath);
        return;
      }
      


      playing = true;
      java.applet.AudioClip clip = java.applet.Applet.newAudioClip(soundFile.toURL());clip.play();playing = false;
    } catch (Exception ex) {
      Logger2.error("Cannot play audio: " + this.soundPath, ex);
    }
  }
}
