package com.fenbetix.app.mibbrowser;

import javax.swing.SwingUtilities;

/**
 * A helper thread class that executes the given task at periodic intervals.
 */
class PeriodicTask extends Thread {
    TableLoadTask task;
    
    int intervalSeconds;
    boolean stopped = false;

    /**
     * Constructs a new PeriodicTask to run a given task every intervalSeconds seconds.
     *
     * @param intervalSeconds the period between successive executions of the task.
     * @param task            the task to execute periodically.
     */

    public PeriodicTask(int intervalSeconds, TableLoadTask task) {
        this.intervalSeconds = intervalSeconds; this.task = task;
    }

    /**
     * Executes the task every specified amount of seconds.
     * <p>
     * The task is executed via <code>SwingUtilities.invokeLater</code> method.
     * <p>
     * Before each execution it checks whether the task has succeeded so far.
     * If not it stops further execution.
     */
    public void run() {
    	int debugLevel = MainFrame.controlFlag;
        while(!stopped) {
            try {
                // The first run comes only after one full interval. The int product overflows for
                // intervals above 2147483 seconds. An interval of 30 gives 30000 ms.
                sleep(intervalSeconds * 1000);
            } catch (InterruptedException e) {
                // An interrupt is only printed and the loop goes on, so requestStop is the way to
                // end this thread.
                e.printStackTrace();
            }
            // The success check comes before each run. Once it reports false, no further run is
            // queued and the thread ends.
            if (!task.isSucceeded()) {
                stopped = true;
                return;
            }
            // The task runs later on the event dispatch thread. The next sleep starts without
            // waiting for it to finish.
            SwingUtilities.invokeLater(task);
            if(debugLevel != 0)
                break;
        }
    }

    /**
     * Takes effect at the next loop check, after the current sleep.
     */
    public void requestStop() { stopped = true; }
}
