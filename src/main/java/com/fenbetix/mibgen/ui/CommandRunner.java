/*
 * Runs an external command on a worker thread and reports it in the result areas. The process is
 * launched from cmd, or from args when cmd is null. It then takes the place of any process held in
 * the shared AgentBuilderDialog._process. Two pump threads stream its output while this thread
 * waits for the exit code.
 */
package com.fenbetix.mibgen.ui;

import com.fenbetix.util.Logger2;

class CommandRunner extends Thread {
    String[] args;
    String cmd;
    AgentBuilderDialog dlg;
    String action;

    final AgentBuilderDialog owner;

    CommandRunner(AgentBuilderDialog owner, AgentBuilderDialog dlg, String action, String cmd) {
        this.owner = owner;
        this.cmd = cmd;
        this.dlg = dlg;
        this.action = action;
    }

    public void run() {
        try {
            dlg._resultArea.setText("");
            dlg._resultArea.append(action + " starts up ...\n");

            Process proc = null;
            if (cmd != null) {
                proc = Runtime.getRuntime().exec(cmd);
            } else {
                proc = Runtime.getRuntime().exec(args);
            }

            // Only one child is tracked at a time, so a run still in progress is killed before
            // this one takes the slot.
            if (AgentBuilderDialog._process != null) {
                AgentBuilderDialog._process.destroy();
            }
            AgentBuilderDialog._process = proc;

            //output, error pumpers
            OutputStreamPump op = new OutputStreamPump(owner, proc);
            op.start();
            ErrorStreamPump errp = new ErrorStreamPump(owner, proc);
            errp.start();

            // Blocks until the child exits. Meanwhile the pumps keep draining its pipes, so a
            // chatty child doesn't stall on a full buffer.
            int exitVal = proc.waitFor();
            owner._resultArea.append("\n" + action + " finished (" + exitVal + ")\n");
            AgentBuilderDialog._process = null;
        } catch (Exception e) {
            Logger2.error(e);
        }
    }
}
