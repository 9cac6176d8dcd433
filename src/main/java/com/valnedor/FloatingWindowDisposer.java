/*
 * Runnable that tears down a DockablePanel's floating window, writing its results straight into
 * the panel's fields.
 */
package com.valnedor;

/**
 * Hides and disposes of the floating window.
 */
class FloatingWindowDisposer implements Runnable {
    final DockablePanel dockablePanel;
    FloatingWindowDisposer(final DockablePanel dockablePanel) { this.dockablePanel = dockablePanel; };
    public void run() {
        final boolean dockingPortableEnabled = SwingUtils.isEnabled();
        // The flag is cleared before any early return, so it ends false even when no window
        // exists.
        dockablePanel._isFloating = false;
        if (dockingPortableEnabled) {
            if (dockablePanel._floatingWindow == null) return;
            dockablePanel._floatingWindow.setVisible(false);
            dockablePanel.sleep();
        }
        dockablePanel._floatingWindow.dispose();
        dockablePanel._floatingWindow = null;
    }//end run
}
