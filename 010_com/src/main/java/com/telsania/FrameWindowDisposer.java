/*
 * Runnable that disposes of a DockablePanel's frame window and sets the panel's field to null, so
 * a later run finds no window.
 */
package com.telsania;

class FrameWindowDisposer
    implements Runnable {

    FrameWindowDisposer(DockablePanel dockablePanel) {
        this.dockablePanel = dockablePanel;
    }

    public void run() {
        boolean b = AboutDialog.b();
        if(!b)
        {
        if (dockablePanel._frameWindow == null)
        {
          return;
        }
        }
        dockablePanel._frameWindow.dispose();
        dockablePanel._frameWindow = null;
    }

    final DockablePanel dockablePanel;
}
