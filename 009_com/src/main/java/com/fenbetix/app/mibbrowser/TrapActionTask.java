/*
 * Wraps one TrapAction so AppContext.applyTrapActionResult can run later, as TrapMessageHandler
 * does through SwingUtilities.invokeLater.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.TrapAction;

class TrapActionTask
        implements Runnable
{

    TrapActionTask(TrapMessageHandler This, TrapAction aAction)
    {
        handler = This;
        action = aAction;
    }

    public void run()
    {
        AppContext.applyTrapActionResult(action);
    }

    final TrapAction action;
    final TrapMessageHandler handler;
}
