package com.valnedor;

class HideIndicatorTask implements Runnable {
    final DockablePanel dockablePanel;

    HideIndicatorTask(DockablePanel dp) {
        dockablePanel = dp;
    }


    /**
     * When an object implementing interface <code>Runnable</code> is
     * used to create a thread, starting the thread causes the object's
     * <code>run</code> method to be called in that separately executing
     * thread.
     * <p>
     * The general contract of the method <code>run</code> is that it may
     * take any action whatsoever.
     *
     * @see Thread#run()
     */
    @Override
    public void run() {
        // The indicator window is static and shared by all panels; here it is only hidden, never
        // disposed.
        if (DockablePanel._indicatorWindow != null) {
            DockablePanel._indicatorWindow.setVisible(false);
        }
    }
}
