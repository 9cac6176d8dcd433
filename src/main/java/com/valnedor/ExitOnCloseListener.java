package com.valnedor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Installed by StatusFrame.setExitOnClose: closing the window ends the program (status 0).
 */
class ExitOnCloseListener extends WindowAdapter
{
    private final StatusFrame owner;

    ExitOnCloseListener(StatusFrame owner)
    {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e)
    {
        System.exit(0);
    }
}
