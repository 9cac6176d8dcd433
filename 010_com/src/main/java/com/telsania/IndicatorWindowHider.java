/*
 * Runnable that hides the indicator window held in DockablePanel's static field without disposing
 * of it, so the window object stays in that field.
 */
package com.telsania;

class IndicatorWindowHider
    implements Runnable {

    IndicatorWindowHider(DockablePanel dockablePanel) {
        this.dockablePanel = dockablePanel;
    }

    public void run() {
        boolean b = AboutDialog.b();
        if(!b)
        {
        if (DockablePanel._indicatorWindow == null)
        {
          return;
        }
        }
        DockablePanel._indicatorWindow.setVisible(false);
    }

    final DockablePanel dockablePanel;
}
