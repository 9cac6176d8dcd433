/*
 * File chooser filter that shows only directories and files ending in .wav.
 */
package com.fenbetix.app.mibbrowser.trap;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class WavFileFilter extends FileFilter
{
    WavFileFilter(SoundFileChooserListener soundPlayActionListener) {
        this.soundPlayActionListener = soundPlayActionListener;
    }

    public boolean accept(File f)
    {
        // Directories pass so the user can browse into them; the check ignores case, so ALARM.WAV
        // matches.
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".wav");
    }


    public String getDescription()
    {
        return "wav File";
    }

    private final SoundFileChooserListener soundPlayActionListener;
}
