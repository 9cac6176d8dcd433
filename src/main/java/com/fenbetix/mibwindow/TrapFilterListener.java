/*
 * Re-applies the Traps Only filter whenever the toggle's showing state changes, using the same
 * cached model arrays as the toggle's action listener.
 */
package com.fenbetix.mibwindow;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JToggleButton;
import javax.swing.tree.DefaultTreeModel;

class TrapFilterListener implements HierarchyListener
{
	final JToggleButton trapsOnlyButton;
	final DefaultTreeModel[] fullTreeModel;
	final TrapTreeModel[] trapTreeModel;
	final BrowserDialog owner;

	TrapFilterListener(BrowserDialog owner, JToggleButton b,
			DefaultTreeModel[] model, TrapTreeModel[] trapModel)
	{
		this.owner = owner;
		trapsOnlyButton = b;
		fullTreeModel = model;
		trapTreeModel = trapModel;
	}

	public void hierarchyChanged(HierarchyEvent e)
	{
		boolean isBrowserNotOpen = BrowserDialog.isDisabled();

		// Hierarchy changes that do not flip visibility, such as reparenting, are ignored.
		if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0) return;

		// only refresh the filter once the button has become visible
		if (isBrowserNotOpen && !trapsOnlyButton.isShowing()) return;

		JToggleButton b=trapsOnlyButton;

		// Reached when the panel is shown with the flag false, or on either show or hide with the
		// flag true.
		BrowserDialog.updateTrapFilter(b, fullTreeModel, trapTreeModel);
	}
}
