/*
 * Window listener that calls MainFrame.exit when the window it is attached to starts closing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
    /**
     * closing the app
     */
    public void windowClosing(WindowEvent e) {
        MainFrame.exit();
    }
}
