/*
 * Copies the child process's error stream into the dialog's result area line by line, adding back
 * the newline that readLine strips, until the stream ends; a read failure ends the copy silently.
 */
package com.fenbetix.mibgen.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class ErrorStreamPump extends Thread {
    Process proc;
    final AgentBuilderDialog dialog;

    ErrorStreamPump(AgentBuilderDialog dialog, Process proc) {
        this.dialog = dialog;
        this.proc = proc;
    }

    public void run() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                dialog._resultArea.append(line);
                dialog._resultArea.append("\n");
            }
        } catch (IOException ex) {
        }
    }
}
