/*
 * Event listener interface whose single method receives the MouseEvent that triggered it.
 */
package com.fenbetix.util;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface PopupOutsideListener extends EventListener
{

    public abstract void popupOutsideOperation( MouseEvent mouseevent );
}
