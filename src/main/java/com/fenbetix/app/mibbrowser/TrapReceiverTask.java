/*
 * Runnable that opens the trap receiver through MibBrowserMenus.
 */
package com.fenbetix.app.mibbrowser;

class TrapReceiverTask implements Runnable {

    TrapReceiverTask() {}

    @Override
    public void run() {
        MibBrowserMenus.showTrapReceiver();
    }

}
