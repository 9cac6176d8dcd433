/*
 * Plays alarm audio without blocking the caller: play hands the bytes to a new thread, which wraps
 * them in a stream and lets JLayer's Player decode and play them to the end. Each call starts its
 * own thread, so overlapping alarms play at the same time. Playback errors are logged and printed
 * but never passed back to the caller.
 */
package com.bratavik.mainframe.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javazoom.jl.player.Player;

import org.apache.log4j.Logger;

public class AlarmSoundPlayer
{
    static final Logger log = Logger.getLogger(AlarmSoundPlayer.class.getName());
    public static final AlarmSoundPlayer instance = new AlarmSoundPlayer();

    private AlarmSoundPlayer()
    {

    }

    public void play(final byte[] audioData)
    {
        new AlarmPlaybackThread(audioData).start();
    }

    // Plays the given audio data on its own thread.
    static class AlarmPlaybackThread extends Thread {
        final byte[] audioData;

        AlarmPlaybackThread(byte[] audioData) {
            this.audioData = audioData;
        }

        public void run() {
            try {
            	InputStream in = new BufferedInputStream(new ByteArrayInputStream(audioData));
                Player player = new Player(in);
                player.play();
            } catch (Exception e) {
    			AlarmSoundPlayer.log.error("Cannot play audio: ", e);
    			e.printStackTrace();
            }
        }
    }
}
