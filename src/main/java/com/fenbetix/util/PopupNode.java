package com.fenbetix.util;

import javax.swing.JPopupMenu;

/**
 * A tree node that supplies its own popup menu. The tree's mouse listener shows the menu of the
 * node under the pointer; a node that returns null gets no popup.
 */
public interface PopupNode
{
	public JPopupMenu getPopupMenu();
}
