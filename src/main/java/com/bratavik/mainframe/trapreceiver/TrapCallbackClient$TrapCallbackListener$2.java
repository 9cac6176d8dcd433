package com.bratavik.mainframe.trapreceiver;

/**
 * Runs the command line of a trap's event on this computer, off the notification thread.
 */
class TrapCallbackClient$TrapCallbackListener$2 extends Thread {
    final String commandLine;

    TrapCallbackClient$TrapCallbackListener$2(TrapCallbackClient$TrapCallbackListener trapcallbacklistener, String s) {
        super();
        commandLine = s;
    }

    public void run() {
        try {
            Runtime.getRuntime().exec(commandLine);
        } catch (Exception e) {
            TrapCallbackClient.logger.error("Cannot run command line: " + commandLine, e);
        }
    }
}
