package com.belvario;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Runs the garbage collector on click and refreshes the memory
 * indicator of the status bar.
 *
 */

class GcClickListener extends MouseAdapter {
    private final MemoryStatusBar owner;

    GcClickListener(MemoryStatusBar owner) {
        this.owner = owner;
    }

    public void mouseClicked (MouseEvent event) {
        // System.gc only requests a collection, so the refreshed reading shows whatever was
        // actually reclaimed.
        System.gc();
        owner.updateMemory();
    }
}
