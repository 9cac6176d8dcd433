/*
 * Plays an alarm sound on its own thread, falling back to a bundled file under the application
 * home when no file name is given. A static flag shared by all instances makes run return early
 * while another player has marked itself as playing. A missing file or any error is logged rather
 * than thrown.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.applet.Applet;
import java.io.File;

class AlarmPlayer extends Thread {

	String _fileName = null;
    /**
     * Static, so one flag covers every AlarmPlayer instance.
     */
    private static boolean _isPlaying = false;
    
    
    public AlarmPlayer(String fileName){
    	if (fileName ==null)
    		fileName = MibBrowserUtil.getAppHomeDirectory() + "/audio/alarm.wav";
    	_fileName = fileName;
    }

    
    @Override
    public void run(){
    	try {
			if (_isPlaying) return;
            File soundFile = new File(_fileName);
            // A missing file is logged and the flag is left unset.
            if (!soundFile.exists()){
            	Logger2.error("Audio file doesn't exist:" + _fileName);
            	return;
            }
            
            _isPlaying = true;
			java.applet.AudioClip clip = Applet.newAudioClip(soundFile.toURL());
			clip.play();
			_isPlaying = false;
         } catch (Exception ex) {
        	Logger2.error("Cannot play audio: " + _fileName, ex);
         }
    }
}
