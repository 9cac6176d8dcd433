package com.priledor;

import javax.swing.Icon;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Listener to observe popup menu states of an associated split button.
 *
 * @see <code>SplitButton</code>
 */
class PopupStateListener implements PopupMenuListener {

	/**
	 * Constructor.
	 *
	 * @param parent Button the popups holds for
	 */
	PopupStateListener(final SplitButton parent) {
		owner = parent;
	}

	/**
	 * Empty stub to make interface complete
	 *
	 * @param event Popup menu event ignored
	 */
	public void popupMenuCanceled(final PopupMenuEvent event) {
	}

	/**
	 * Restore button borders, selection and icons when the popup closes.
	 *
	 * @param event Popup menu event ignored
	 */
	public void popupMenuWillBecomeInvisible(final PopupMenuEvent event) {
		// On close, borders follow the enabled and hover state. Anything not both enabled and
		// hovered gets the inactive border.
		final boolean reverse = SwingUtils.isNotReversed();

		// Arrow button keeps an active border only while enabled and hovered
		final boolean active = reverse && owner.isEnabled() && owner._mouseOver;

		if (!active) {
			owner._btnArrow.setBorder(
				owner._inactiveBorder);
		}

		if (active || !reverse) {
			// A still selected arrow shows the lowered border, otherwise the raised one.
			owner._btnArrow.setBorder(
				reverse ? (owner._btnArrow.isSelected() ? owner._loweredBorder :
						   owner._raisedBorder) : owner._raisedBorder);
		}

		// The main button is raised only when enabled and hovered.
		owner._btnMain.setBorder(
			reverse ? (owner.isEnabled() ?
					   (!reverse ? owner._inactiveBorder :
						((owner._mouseOver ? owner._raisedBorder :
						  owner._inactiveBorder))) : owner._inactiveBorder) :
			owner._inactiveBorder);

		// Deselected only after the borders are chosen, because the arrow border above reads its
		// selection.
		owner._btnArrow.setSelected(false);
		owner._btnMain.setSelected(false);

		if (reverse) {
			// When hovered, rollover icons are used. A missing rollover icon leaves the current
			// icon in place.
			if (owner._mouseOver) {
				// Switch to rollover for main button
				if (owner._mainRolloverIcon != null) {
					owner._btnMain.setIcon(owner._mainRolloverIcon);
				}

				// Switch to rollover for arrow button
				if (owner._arrowRolloverIcon == null) {
					return;
				}

				owner._btnArrow.setIcon(owner._arrowRolloverIcon);

				return;
			}
		}

		// When not hovered, default icons are restored, each only if it is set.
		final Icon mainIcon = owner._mainDefaultIcon;

		Icon icon = mainIcon;

		if (reverse) {
			if (mainIcon != null) {
				owner._btnMain.setIcon(owner._mainDefaultIcon);
			}

			icon = owner._arrowDefaultIcon;
		}

		if (icon == null) {
			return;
		}

		owner._btnArrow.setIcon(owner._arrowDefaultIcon);
	}

	/**
	 * Empty stub to make interface complete
	 *
	 * @param event Popup menu event ignored
	 */
	public void popupMenuWillBecomeVisible(final PopupMenuEvent event) {
	}

	final SplitButton owner;
}
