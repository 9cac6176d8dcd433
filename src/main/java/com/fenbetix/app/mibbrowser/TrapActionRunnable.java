/*
 * Applies a trap action result to the application context when run; TrapHandler queues it with
 * invokeLater, so the work happens on the event thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.TrapActionMessage;

class TrapActionRunnable implements java.lang.Runnable
{
   TrapActionRunnable(TrapHandler handler, TrapActionMessage action)
   {
      _action = action;
      _handler = handler;	
   }

   public void run()
   {
      AppContext.applyTrapActionResult(_action);
   }

   TrapHandler _handler;
   TrapActionMessage _action;
}
