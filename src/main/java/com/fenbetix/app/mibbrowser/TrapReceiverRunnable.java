/*
 * Runnable wrapper that lets MibBrowserMenus.showTrapReceiver be passed wherever a Runnable is
 * needed.
 */
package com.fenbetix.app.mibbrowser;

class TrapReceiverRunnable implements Runnable {
    public void run() {
        MibBrowserMenus.showTrapReceiver();
    }
}
