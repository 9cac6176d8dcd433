/*
 * A main button for a DropDownButton: after the normal click handling, it returns the owner's
 * arrow button to its idle border, but only when the owner is in separate mode.
 */
package com.belvario;

import java.awt.event.MouseEvent;

class DropDownMainButton extends ToolBarButton
{
	//**********************************************************************************
	// Object methods
	//**********************************************************************************

	DropDownMainButton(DropDownButton b)
	{
		owner = b;
	}
	
	//**********************************************************************************
	// Public methods
	//**********************************************************************************
	
	public void mouseClicked(MouseEvent e)
	{
		// The base click handling runs first, then the arrow border is reset.
		super.mouseClicked(e);
		
		if (DropDownButton.isSeparate(owner))
			DropDownButton.getArrowButton(owner).restoreIdleBorder();
	}

	//**********************************************************************************
	// Private variables
	//**********************************************************************************
	
	private final DropDownButton owner;
}
