/*
 * Builds an AboutAction on MainFrame's frame and triggers it at once; MacAboutHandler queues this
 * task on the event thread.
 */
package com.fenbetix.app.mibbrowser;

class ShowAboutDialogTask implements Runnable {
    final MacAboutHandler handler;

    ShowAboutDialogTask(MacAboutHandler handler) {
        this.handler = handler;
    }

    public void run() {
        AboutAction action = new AboutAction(MainFrame.getFrame());
        // The action is fired without an event
        action.actionPerformed(null);
    }
}
