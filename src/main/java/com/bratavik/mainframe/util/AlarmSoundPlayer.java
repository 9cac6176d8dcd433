package com.bratavik.mainframe.util;

import org.apache.log4j.Logger;

public class AlarmSoundPlayer
{
    static final Logger log = Logger.getLogger(AlarmSoundPlayer.class.getName());
    public static final AlarmSoundPlayer instance = new AlarmSoundPlayer();

    private AlarmSoundPlayer()
    {

    }

    /**
     * Returns at once; every call starts a new thread, so overlapping alarms play at the same
     * time.
     */
    public void play(final byte[] audioData)
    {
        new AlarmPlaybackThread(audioData).start();
    }
}
