/*
 * Runnable that ends a DockablePanel's floating state by clearing its floating flag and disposing
 * of its floating window.
 */
package com.telsania;

class FloatingWindowDisposer
    implements Runnable {

    FloatingWindowDisposer(DockablePanel dockablePanel) {
        this.dockablePanel = dockablePanel;
    }

    public void run() {

        boolean b = AboutDialog.b();
        // The flag is cleared before the null check, so it is reset even when there is no window
        // to dispose.
        dockablePanel._isFloating = false;
        if (!b)
        {
        if (dockablePanel._floatingWindow == null)
        {
          return;
        }
        dockablePanel._floatingWindow.setVisible(false);
        dockablePanel.sleep();
        }
        dockablePanel._floatingWindow.dispose();
        dockablePanel._floatingWindow = null;
    }

    final DockablePanel dockablePanel;
}
