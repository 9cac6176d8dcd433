package com.fenbetix.mibgen.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the Agent Builder frame ends the program (the shutdown hook saves the settings).
 */
class WindowCloseListener extends WindowAdapter
{
    @Override
    public void windowClosing(WindowEvent e)
    {
        System.exit(0);
    }
}
