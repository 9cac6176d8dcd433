/*
 * File-chooser filter that shows directories, so the user can move through folders, and files
 * whose name ends in ".wav" in any letter case, e.g. "ALARM.WAV".
 */
package com.fenbetix.app.mibbrowser.rules;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class WavFileFilter extends FileFilter{
    final BrowseSoundFileListener owner;
    WavFileFilter(BrowseSoundFileListener owner){
        super();
        this.owner = owner;
    }
    
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".wav");
    }
    
    
    
    public String getDescription() {
        return "wav File";
    }
}
