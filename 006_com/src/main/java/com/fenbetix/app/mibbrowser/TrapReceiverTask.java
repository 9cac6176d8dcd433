/*
 * Runnable that, when run, starts the trap receiver through BrowserMenuManager for the component
 * taken from the ComponentRefreshListener passed in.
 */
package com.fenbetix.app.mibbrowser;

class TrapReceiverTask implements Runnable
{
	TrapReceiverTask(ComponentRefreshListener componentrefreshlistener)
	{
		this.owner = componentrefreshlistener;
	}

	public void run()
	{	
	  BrowserMenuManager.startTrapReceiver(
               ComponentRefreshListener.getComponent(this.owner)
           );		 
	  
	}    
  // variables
private final ComponentRefreshListener owner;

}
