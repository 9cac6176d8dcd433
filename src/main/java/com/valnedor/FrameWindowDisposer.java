/*
 * Runnable that disposes the DockablePanel's frame window and clears the panel's reference to it.
 */
package com.valnedor;

class FrameWindowDisposer implements Runnable {
    final DockablePanel dockablePanel;
    FrameWindowDisposer(final DockablePanel dockablePanel) { this.dockablePanel = dockablePanel;}
    public void run() {
        final boolean dockingPortableEnabled = SwingUtils.isDisabled();
        // Clearing the field lets a later run skip disposal unless the disabled check holds.
        if (dockingPortableEnabled || dockablePanel._frameWindow != null) {
            dockablePanel._frameWindow.dispose();
            dockablePanel._frameWindow = null;
        }
    }
}//end frameWindowDisposer
