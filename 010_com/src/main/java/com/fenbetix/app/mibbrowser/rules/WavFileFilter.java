/*
 * Limits a file chooser to WAV sound files. Directories always pass so the user can browse into
 * them; files pass when their lower-cased name ends in ".wav", so "ALARM.WAV" is accepted.
 */
package com.fenbetix.app.mibbrowser.rules;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class WavFileFilter extends FileFilter {

    final BrowseSoundFileListener owner;

    WavFileFilter(BrowseSoundFileListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase();
        if (name.endsWith(".wav")) {
            return true;
        }
        return false;
    }

    @Override
    public String getDescription() {
        return "wav File";
    }

}
