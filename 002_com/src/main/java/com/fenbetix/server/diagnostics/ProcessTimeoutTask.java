/*
 * Runnable that marks a ProcessRun as timed out and then, if the state check returns null and a
 * process is set, kills that process forcibly.
 */
package com.fenbetix.server.diagnostics;

class ProcessTimeoutTask implements Runnable {
    final ProcessRun processRun;

    ProcessTimeoutTask(ProcessRun processRun) {
        this.processRun = processRun;
    }

    @Override
    public void run() {
        processRun.timedOut = true;
        int[] check = AgentUtil.checkState();
        Process process = processRun.process;
        if (check == null && process != null) process.destroyForcibly();
    }
}
