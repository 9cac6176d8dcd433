/*
 * Runnable that shows the password prompt with the given error text and stores the entered
 * characters, or null, in the shared AtomicReference.
 */
package com.fenbetix.app.mibbrowser;

import java.util.concurrent.atomic.AtomicReference;

class PasswordPromptTask implements Runnable {
    final AtomicReference result;
    final String error;

    PasswordPromptTask(AtomicReference result, String error) {
        this.result = result;
        this.error = error;
    }

    @Override
    public void run() {
        this.result.set(PasswordPrompt.show(this.error));
    }
}
