/*
 * Thread that plays a WAV alarm file once, from a given path or from the default file under the
 * application home directory.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.io.File;

/**
 * class to play sound file in a separate thread.
 */
class AlarmSoundPlayer extends Thread
{

    String _fileName=null;
    /**
     * Shared by all instances: a run that finds it set returns without playing.
     */
    private static boolean _isPlaying=false;
    
    public AlarmSoundPlayer(String fileName)
    {
        if(fileName!=null)
        {
            _fileName = fileName;
        }
        else
        {
            _fileName = MibBrowserUtil.getAppHomeDirectory() +"/audio/alarm.wav";
        }
    }

    public void run()
    {
    	try
    	{   
    		if(_isPlaying==true)
    		{
    			return;
    		}
    		
    		File file = new File(_fileName);
    		// A missing file is logged and skipped rather than handed to the audio clip.
    		if(!file.exists())
    		{
    			Logger2.error("Audio file doesn't exist:" +_fileName);
    			return;
    		}
    		
    		_isPlaying=true;
    		java.applet.AudioClip auidoClip = java.applet.Applet.newAudioClip(file.toURL());
    		auidoClip.play();
    		_isPlaying=false;
    	}
    	catch(Exception e)
    	{
    		// Errors are logged, not rethrown, so the thread just ends.
    		Logger2.error("Cannot play audio: " +_fileName,e);
    	}
    	
    }
    

}
