/*
 * A listener type whose single method receives an InteractionEvent.
 */
package com.belvario;

import java.util.EventListener;

public interface ToolBarEventListener extends EventListener
{
	public void onToolBarEvent(InteractionEvent evt);
}
