package com.priledor;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

/**
 * This listener re-registers the popup menu mouse listener whenever
 * the components of the button change.
 *
 * @see <code>SplitButton</code>
 */
class PopupContainerListener implements ContainerListener {

	/**
	 * Constructor.
	 *
	 * @param parent Button the popup belongs to
	 */
	PopupContainerListener(final SplitButton parent) {
		owner = parent;
	}

	/**
	 * Force children to popup menu.
	 *
	 * @param event The container event received
	 */
	public void componentAdded(final ContainerEvent event) {
		// The listener is removed before being added again, so children that already had it are
		// not registered twice. New children also receive it.
		owner.removePopupMenuMouseListener(owner._popupMenu);
		owner.addPopupMenuMouseListener(owner._popupMenu);
	} // componentAdded()

	/**
	 * Force children to popup menu.
	 *
	 * @param event The container event received
	 */
	public void componentRemoved(final ContainerEvent event) {
		// The same re-registration runs on removal, so the listener follows the current set of
		// children.
		owner.removePopupMenuMouseListener(owner._popupMenu);
		owner.addPopupMenuMouseListener(owner._popupMenu);
	} // componentRemoved()

	final SplitButton owner;
} // PopupContainerListener class
