/*
 * Listener named "GlobalListener" that passes received alarm sound bytes to the shared
 * AlarmSoundPlayer for playback in the background.
 */
package com.bratavik.mainframe.util;

import com.bratavik.common.util.callback.DefaultListener;

public class GlobalListener extends DefaultListener
{
    public static GlobalListener instance = new GlobalListener();

    private GlobalListener()
    {
        super("GlobalListener");
    }

    public void alarmSound(byte[] audioData)
    {
        AlarmSoundPlayer.instance.play(audioData);
    }
}
