/*
 * When the trap window is closing, clears the three static WindowRegistry references to the trap
 * listener, the trap data and the window, so none of them stays reachable through the registry.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TrapWindowCloseListener extends WindowAdapter{
	final TrapFrame trapFrame;

    TrapWindowCloseListener(TrapFrame trapFrame) {
        this.trapFrame = trapFrame;
    }
    
    @Override
    public void windowClosing(WindowEvent e) {
        com.fenbetix.app.mibbrowser.WindowRegistry.trapListener = null;
        WindowRegistry.trapData = null;
        WindowRegistry.trapWindow = null;
    }
}
