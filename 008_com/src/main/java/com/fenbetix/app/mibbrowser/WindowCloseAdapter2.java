/*
 * When the window is closing, disposes the window held in the static BrowserFrame.openWindow and
 * then sets that field to null.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter2 extends WindowAdapter
{
    final BrowserFrame owner;

    WindowCloseAdapter2(BrowserFrame browserframe)
    {
        owner = browserframe;
        
    }

    public void windowClosing(WindowEvent windowevent)
    {
        BrowserFrame.openWindow.dispose();
        BrowserFrame.openWindow = null;
    }

}
