/*
 * Runs on its own thread so the caller is not blocked while the owner's actionButton is disabled.
 * Any exception from the two-second sleep is swallowed, and the button is enabled again either
 * way.
 */
package com.fenbetix.app.mibbrowser;

/**
 * Disables the panel's button for two seconds.
 */
class ButtonDisableThread extends Thread {
    final EmailSettingsPanel owner;
    
    ButtonDisableThread(EmailSettingsPanel dialog) {
        super();
        this.owner = dialog;
    }

    public void run() {
        owner.actionButton.setEnabled(false);
        try {
            Thread.sleep(2000);
        } catch (Exception e) {
            // empty block
        }
        owner.actionButton.setEnabled(true);
    }
}
