/*
 * Runnable whose run() starts the trap receiver through AppContext.startTrapReceiver().
 */
package com.fenbetix.app.mibbrowser;

class TrapStarter
    implements Runnable
{

    TrapStarter(InvokeLaterAction invokelateraction)
    {
        action = invokelateraction;
    }

    public void run()
    {
        AppContext.startTrapReceiver();
    }

    final InvokeLaterAction action;
}
