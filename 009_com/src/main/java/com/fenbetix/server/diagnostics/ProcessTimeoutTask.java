/*
 * When run, marks a command run as timed out and forcibly kills its process if one is attached.
 */
package com.fenbetix.server.diagnostics;

class ProcessTimeoutTask implements Runnable {
    final CommandRun commandRun;

    ProcessTimeoutTask(CommandRun commandRun) {
        this.commandRun = commandRun;
    }

    @Override
    public void run() {
        this.commandRun.timedOut = true;
        Process process = this.commandRun.process;
        // A null process means none is attached, so only the flag is set.
        if (process != null) process.destroyForcibly();
    }
}
