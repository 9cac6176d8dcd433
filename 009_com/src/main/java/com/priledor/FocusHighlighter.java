package com.priledor;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;

/**
 * Focus listener that highlights the text and icon of a label.
 *
 * @see <code>IconLabel</code>
 */
 class FocusHighlighter implements FocusListener {
	/**
	 * Constructor.
	 *
	 * @param parent The IconLabel to highlight
	 */
	FocusHighlighter(final IconLabel parent) {
		owner = parent;
	}

	/**
	 * Highlight text colors and show the rollover icon.
	 * @param e Event
	 */
	public void focusGained(final FocusEvent e) {
		// While focused, the text is white on blue and the icon switches to a rollover image made
		// from the default icon.
		final boolean reverse = SwingUtils.isReversed();

		if (!reverse) {
			if (owner._text != null) {
				savedBackground = owner._text.getBackground();
				owner._text.setBackground(Color.blue);
				owner._text.setForeground(Color.white);
			}
		}

		if (!reverse) {
			if (owner._icon == null) {
				return;
			}
		}

		if (!reverse) {
			if (owner._defaultIcon == null) {
				return;
			}
		}

		// The cast requires the default icon to be an ImageIcon. Any other Icon type raises
		// ClassCastException.
		owner._icon.setIcon(SwingUtils.getRolloverImage(((ImageIcon)owner._defaultIcon).getImage()));
	}

	/**
	 * Restore the text colors and the default icon.
	 * @param e Event
	 */
	public void focusLost(final FocusEvent e) {
		final boolean reverse = SwingUtils.isReversed();

		if (!reverse) {
			if (owner._text != null) {
				owner._text.setForeground(owner._foreground);
				if (savedBackground != null) {
					owner._text.setBackground(savedBackground);
				}
			}
		}

		IconPanel panel = owner._icon;

		if (!reverse) {
			if (panel == null) {
				return;
			}

			panel = owner._icon;
		}

		panel.setIcon(owner._defaultIcon);
	}

	final IconLabel owner;
	private Color savedBackground;
}
