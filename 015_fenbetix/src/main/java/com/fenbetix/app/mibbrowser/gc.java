/*
 * Forwards closeOperation mouse events to stopAction on the owner's _action.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseEvent;

import com.fenbetix.util.s;

class gc implements s
{
	final lp owner;

	gc(lp owner)
	{
		this.owner = owner;
	}

	public void closeOperation(MouseEvent event)
	{		
		owner._action.stopAction();
	}

}
