/*
 * Runnable whose run calls MainFrame.showEvaluationExpiredAndExit; EvaluationExpiredRunner queues
 * it on the Swing event thread.
 */
package com.fenbetix.app.mibbrowser;

class EvaluationExpiredExitTask implements Runnable {
    final EvaluationExpiredRunner runner;

    EvaluationExpiredExitTask(EvaluationExpiredRunner runner) {
        this.runner = runner;
    }

    public void run() {
        MainFrame.showEvaluationExpiredAndExit();
    }
}
