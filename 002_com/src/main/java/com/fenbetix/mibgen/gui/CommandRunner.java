/*
 * Runs an external command on its own thread. It clears the dialog's result area and adds a start
 * line, then two reader threads copy the process's output and error streams there while this
 * thread waits for the exit code. The command string cmd is used when it is non-null; otherwise
 * args is used.
 */
package com.fenbetix.mibgen.gui;

import com.fenbetix.util.Logger2;

class CommandRunner extends Thread {
    String cmd;
    String[] args;
    MibGenDialog dlg;
    String action;
    private final MibGenDialog outer;

    CommandRunner(MibGenDialog outer, MibGenDialog dlg, String action, String cmd) {
        this.outer = outer;
        this.cmd = cmd;
        this.dlg = dlg;
        this.action = action;
    }

    public void run() {
        try {
            dlg._resultArea.setText("");
            dlg._resultArea.append(action + " starts up ...\n");
            Process proc = null;
            if (cmd != null)
                proc = Runtime.getRuntime().exec(cmd);
            else
                proc = Runtime.getRuntime().exec(args);
            // One process is tracked in the shared static field. Any earlier process still stored
            // there is destroyed once the new one has started, and the field is cleared after
            // waitFor returns.
            if (MibGenDialog._process != null)
                MibGenDialog._process.destroy();
            MibGenDialog._process = proc;
            StdoutReader reader = new StdoutReader(outer, proc);
            reader.start();
            StderrReader errReader = new StderrReader(outer, proc);
            errReader.start();
            int retCode = proc.waitFor();
            outer._resultArea.append("\n" + action + " finished (" + retCode + ")\n");
            MibGenDialog._process = null;
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

}
