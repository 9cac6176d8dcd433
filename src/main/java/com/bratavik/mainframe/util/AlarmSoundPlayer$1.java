package com.bratavik.mainframe.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javazoom.jl.player.Player;

// Plays the given audio data on its own thread.
class AlarmPlaybackThread extends Thread {
    final byte[] audioData;

    AlarmPlaybackThread(byte[] audioData) {
        this.audioData = audioData;
    }

    /**
     * Exceptions from decoding or playing the data are logged and printed here; they never reach
     * the thread that called play.
     */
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
