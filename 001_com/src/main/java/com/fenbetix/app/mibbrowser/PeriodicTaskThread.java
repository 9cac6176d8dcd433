/*
 * Runs a TableRefresher on the Swing event thread every interval seconds until end() is called or
 * the task stops reporting isOk.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.SwingUtilities;

class PeriodicTaskThread extends Thread {

    TableRefresher task;
    int interval; // periodic interval in seconds
    boolean stop = false;

    public PeriodicTaskThread(int interval, TableRefresher task) {
        this.interval = interval;
        this.task = task;
    }

    public void run() {
        while (!stop) {
            try {

                // An interrupted sleep is only printed, and the loop goes on; end() is seen at the
                // next loop check, so one more run may still be queued.
                Thread.sleep(interval * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (!task.isOk()) {
                stop = true;
                return;
            }
            SwingUtilities.invokeLater(task);
        }
    }

    public void end() {
        stop = true;
    }

}
