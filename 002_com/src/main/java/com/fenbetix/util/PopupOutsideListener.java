package com.fenbetix.util;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Listener for mouse operations outside a popup
 */
public interface PopupOutsideListener extends EventListener
{
	/**
	 * Called with the mouse event that happened outside the popup.
	 */
	public void popupOutsideOperation(MouseEvent e);
}
