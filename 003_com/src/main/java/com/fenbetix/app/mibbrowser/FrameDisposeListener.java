/*
 * Disposes the SettingsFrame handed in at construction as soon as its window starts closing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameDisposeListener extends WindowAdapter
{
    final SettingsFrame settingsFrame;
    
    FrameDisposeListener(SettingsFrame mibFrame) {
        this.settingsFrame = mibFrame;
    }
    
    @Override
    public void windowClosing(WindowEvent e) {
        settingsFrame.dispose();
    }
}
