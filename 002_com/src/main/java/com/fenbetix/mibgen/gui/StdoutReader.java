/*
 * Copies the process's standard output line by line into the dialog's result area on its own
 * thread. It stops at end of stream, and a read error ends it silently.
 */
package com.fenbetix.mibgen.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class StdoutReader extends Thread {
    Process proc;
    private final MibGenDialog dlg;

    StdoutReader(MibGenDialog dlg, Process proc) {
        this.dlg = dlg;
        this.proc = proc;
    }

    public void run() {
        try {
            String l;
            BufferedReader r = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            while ((l = r.readLine()) != null) {
                dlg._resultArea.append(l);
                dlg._resultArea.append("\n");
            }
        } catch (IOException e) {
        }
    }

}
