package com.valnedor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

import com.fenbetix.util.Logger2;

/**
 * A border drawing highlight and shadow lines that depend on the
 * orientation of the split pane.
 * 
 * @see Border
 */
class SplitPaneBorder implements Border, UIResource {

	Color highlight;
	Color shadow;

	SplitPane splitPane;

	SplitPaneBorder(SplitPane splitPane) {
		// Colours are read once here, so a later look-and-feel change is not picked up.
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();

		highlight = defaults.getColor("controlLtHighlight");
		shadow = defaults.getColor("controlDkShadow");
		this.splitPane = splitPane;
	}

	/**
	 * Paints the border for the specified component.
	 * 
	 * @param c
	 *            the component for which this border is being painted
	 * @param g
	 *            the paint graphics
	 * @param x
	 *            the x position of the painted border
	 * @param y
	 *            the y position of the painted border
	 * @param width
	 *            the width of the painted border
	 * @param height
	 *            the height of the painted border
	 */
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		Logger2[] _cat = SwingUtils.getSentinel();
		Dimension size = c.getSize();

		// Paint over the whole outline in the background colour first, to clear lines from an
		// earlier orientation.
		g.setColor(c.getBackground());
		g.drawRect(x, y, width - 1, height - 1);

		if (_cat == null) {
			// Orientation 1 draws a highlight on the left and a shadow on the right; any other
			// value draws a highlight on top and a shadow at the bottom.
			if (splitPane.getOrientation() == 1) {
				g.setColor(highlight);
				// Lines start at 0 rather than x and y, so they assume the border spans the whole
				// component.
				g.drawLine(0, 0, 0, size.height);

				g.setColor(shadow);
				g.drawLine(size.width - 1, 0, size.width - 1, size.height);
				return;
			}

			g.setColor(highlight);
			g.drawLine(0, 0, size.width, 0);

			g.setColor(shadow);
		}

		g.drawLine(0, size.height - 1, size.width, size.height - 1);
	}

	/**
	 * Returns the insets of the border.
	 * 
	 * @param c
	 *            the component for which this border insets value applies
	 * @return the insets object
	 */
	@Override
	public Insets getBorderInsets(Component c) {
		Logger2[] _cat = SwingUtils.getSentinel();
		// With no split pane, a 1-pixel inset on every side is used.
		if (_cat == null && splitPane == null)
			return new Insets(1, 1, 1, 1);

		// Insets match the painted lines: 1 pixel on the sides where a line is drawn, 0 elsewhere.
		if (splitPane.getOrientation() == 1)
			return new Insets(0, 1, 0, 1);

		return new Insets(1, 0, 1, 0);
	}

	/**
	 * Returns whether or not the border is opaque.
	 */
	@Override
	public boolean isBorderOpaque() {
		return true;
	}
}
