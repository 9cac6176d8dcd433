package com.valnedor;

class HideFloatingTask implements Runnable {
    final DockablePanel dockablePanel;

    HideFloatingTask(DockablePanel dp) {
        dockablePanel = dp;
    }


    /**
     * When an object implementing interface <code>Runnable</code> is used to
     * create a thread, starting the thread causes the object's
     * <code>run</code> method to be called in that separately executing
     * thread.
     * <p>
     * The general contract of the method <code>run</code> is that it may take any action whatsoever.
     *
     * @see Thread#run()
     */
    @Override
    public void run() {
        // The flag is cleared first, so it is false even when no window exists.
        dockablePanel._isFloating = false;
        if (dockablePanel._floatingWindow != null) {
            dockablePanel._floatingWindow.setVisible(false);
            dockablePanel.sleep();
            dockablePanel._floatingWindow.dispose();
            // The window is hidden, then sleep runs, then it is disposed; nulling the field makes
            // a second run do nothing.
            dockablePanel._floatingWindow = null;
        }
    }
}
