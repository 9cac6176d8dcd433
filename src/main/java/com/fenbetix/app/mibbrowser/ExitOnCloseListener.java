/*
 * Window listener that ends the application through MainFrame.exit when its window is being
 * closed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener extends WindowAdapter
{
    public void windowClosing(WindowEvent e)
    {
        MainFrame.exit();
    }
}
