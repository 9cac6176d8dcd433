package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The dialog handler for frame close operations.
 */
 class FrameCloseHandler extends WindowAdapter
{
    final FormatterPanel owner;
    FrameCloseHandler(FormatterPanel aOwner)
    {
        owner=aOwner;
    }
    // Handles window-closing operations.
    public void windowClosing(WindowEvent e)
    {
        // The window is shared through a static field, so it is cleared after disposal and no
        // disposed window stays referenced.
        FormatterPanel.window.dispose();
		FormatterPanel.window=null;
    }
}//FrameCloseHandler
