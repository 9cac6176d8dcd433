package com.fenbetix.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener of the tree viewer frame (CTreeViewer.showTree): closing the frame disposes it,
 * releasing its resources; the rest of the program goes on.
 */
class WindowCloser extends WindowAdapter {

    @Override
    public void windowClosing(WindowEvent e) {
        e.getWindow().dispose();
    }
}
