/*
 * Thread that plays one alarm sound file, using audio/alarm.wav under the application home
 * directory when no name is given. A static flag shared by all instances makes a run return at
 * once while another run has it set. A missing file or any exception is logged, not thrown.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.applet.Applet;
import java.io.File;

class AlarmSoundPlayer extends Thread
{

    String       _fileName = null;
    private static boolean _isPlaying = false;

    public AlarmSoundPlayer(String fileName)
    {
        if (fileName == null)
        {
            fileName = MibBrowserUtil.getAppHomeDirectory() + "/audio/alarm.wav";
        }
        _fileName = fileName;
    }
    
    public void run()
    {
        try
        {
            if (_isPlaying)
            {
                return;
            }
            File file = new File(_fileName);
            // A missing file is logged before the flag is set, so later players still try to play.
            if (!file.exists())
            {
                Logger2.error("Audio file doesn't exist:" + _fileName);
                return;
            }
            _isPlaying = true;
            Applet.newAudioClip(file.toURL()).play();
            _isPlaying = false;
        }
        catch (Exception e)
        {
            Logger2.error("Cannot play audio: " + _fileName, e);
        }
    }
}
