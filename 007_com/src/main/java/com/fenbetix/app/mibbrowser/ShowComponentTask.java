/*
 * Runnable queued by InvokeLaterListener that starts the trap receiver, passing that listener's
 * component as the argument.
 */
package com.fenbetix.app.mibbrowser;

class ShowComponentTask implements Runnable {
    final InvokeLaterListener  source;

    ShowComponentTask(InvokeLaterListener  source){
        this.source = source;
    }

    public void run() {
        ActionState.startTrapReceiver(source.component);
    }
}
