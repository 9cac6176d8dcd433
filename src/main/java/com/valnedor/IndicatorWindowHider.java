/*
 * Runnable that hides the indicator window shared through a static DockablePanel field, leaving it
 * undisposed.
 */
package com.valnedor;

/**
 * Hides the indicator window.
 */
class IndicatorWindowHider implements Runnable {
    final DockablePanel dockablePanel;
    IndicatorWindowHider(final DockablePanel dockablePanel) { this.dockablePanel = dockablePanel; }
    public void run() {
        final boolean dockingPortableEnabled = SwingUtils.isEnabled();
        // The whole condition reduces to a null check; the enabled result cannot change the
        // outcome.
        if ((!dockingPortableEnabled || DockablePanel._indicatorWindow != null) && DockablePanel._indicatorWindow != null) {
            DockablePanel._indicatorWindow.setVisible(false);
        }
    }
}
