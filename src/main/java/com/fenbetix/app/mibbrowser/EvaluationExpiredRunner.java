/*
 * Hands the expiry notice to the Swing event thread, so it can be started from any thread.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.SwingUtilities;

class EvaluationExpiredRunner implements Runnable {
    public void run() {
        SwingUtilities.invokeLater(new EvaluationExpiredExitTask(this));
    }
}
