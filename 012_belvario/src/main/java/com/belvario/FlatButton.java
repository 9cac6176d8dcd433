/*
 * A button that rests with an inactive border, turns raised on hover and lowered while pressed, by
 * listening to its own mouse events. Its minimum, maximum and preferred sizes are all pinned to
 * one value, derived from explicit dimensions or from the icon and the preferred size.
 * setBorderChangeable(false) turns off the hover, press and selection handling, but mouseClicked
 * still forwards clicks that come from other components.
 */
package com.belvario;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.border.Border;

/**
 * Makes this an UI button with no border. When the mouse hovers over it it has border.
 */
public class FlatButton extends CButton implements MouseListener {
    private Border _raisedBorder, _loweredBorder, _inactiveBorder;
	private boolean _isBorderChangeable = true;	// if the border is changeable
	/**
	 * Tracked only while border changes are enabled.
	 */
	private boolean _isMouseInside = false;
	Icon _icon;

    public FlatButton() { init(-1, -1); }
	public FlatButton(String text) { this(text, -1, -1); }
	public FlatButton(String text, int width, int height) { super(text); init(width, height); }
    /**
     * Only this constructor records the icon, so the other constructors size the button from its
     * preferred size alone.
     */
    public FlatButton(String text, Icon img, boolean isVertical) { super(text, img, isVertical); _icon = img; init(-1, -1); }
    public FlatButton(String text, Icon img) { this(text, img, false); }
    public FlatButton(Icon img) { this("", img); }

	private void init(int width, int height) {
		_raisedBorder = com.valnedor.SwingUtils.createRaisedBorder();
		_loweredBorder = com.valnedor.SwingUtils.createLoweredBorder();
		_inactiveBorder = com.valnedor.SwingUtils.createInactiveBorder();

		setMargin(new Insets(1, 1, 1, 1));

		updateSize(width, height);

		setBorder(_inactiveBorder);
		setFocusPainted(false);
		addMouseListener(this);
	}

    public void setTransparent(boolean b) { setOpaque(!b); }
    public void setFlat() { setBorder(_inactiveBorder); }
	public void setVisible(boolean b) { super.setVisible(b); }

	public void mousePressed(MouseEvent e) {
		if (!_isBorderChangeable) return;

		if (isEnabled()) {
			setSelected(true);
			if (_isBorderChangeable) setBorder(_loweredBorder);
        }
    }

	public void mouseClicked(MouseEvent e) {
        // The button registers itself only on itself, so this branch runs only if the instance is
        // also added as a mouse listener to other components; that component becomes the action's
        // source.
        if (e.getSource() != this)	// clicks from other sources are passed on as actions
			fireActionPerformed(new java.awt.event.ActionEvent(e.getSource(), e.getID(), "button clicked"));

        // After a click the border goes back to inactive, even though the mouse is still over the
        // button.
        if (_isBorderChangeable) setBorder(_inactiveBorder);
    }

	public void mouseReleased(MouseEvent e) {
		if (!_isBorderChangeable) return;
		// A release clears the selection but leaves the lowered border for mouseClicked or
		// mouseExited to reset.
		setSelected(false);
    }

	public void mouseEntered(MouseEvent e) {
		if (!_isBorderChangeable) return;

		_isMouseInside = true;
		if (isEnabled()) {
			// Re-entering while still selected, such as when the button is still held down, shows
			// the lowered border.
			setBorder(isSelected() ? _loweredBorder : _raisedBorder);
		} else {
			setBorder(_inactiveBorder);
        }
    }

	public void mouseExited(MouseEvent e) {
		if (!_isBorderChangeable) return;

		_isMouseInside = false;
		setBorder(_inactiveBorder);
	}

	boolean isMouseInside() { return _isMouseInside; }

	public void setBorderChangeable(boolean b) { _isBorderChangeable = b; }	// set if the border changes when the mouse moves over

	public void setVertical(boolean b) {
		super.setVertical(b);
		updateSize(-1, -1);
	}

	private void updateSize(int width, int height) {
		Dimension size;

		// Explicit sizes are swapped when the inherited _isVertical is set, so 80x24 becomes
		// 24x80.
		if (width != -1 && height != -1) {
			if (_isVertical) size = new Dimension(height, width);
			else size = new Dimension(width, height);
		} else {
			size = getPreferredSize();

			// The icon is padded by 20%, then widened by 5. For example, a 20x16 icon with a 30x22
			// preferred size gives w = max(24, 30) + 5 = 35 and h = max(19, 22) = 22, so the size
			// is 35x22.
			if (_icon != null) {
				int w = (int)(_icon.getIconWidth() * 1.2);
				int h = (int)(_icon.getIconHeight() * 1.2);

				w = Math.max(w, size.width);
				w += 5;

				h = Math.max(h, size.height);

				if (_isVertical) {
					size = new Dimension(h, w);
				} else {
					size = new Dimension(w, h);
				}
			}
		}

		// Setting all three sizes to the same value keeps layouts from stretching or shrinking the
		// button.
		setMinimumSize(size);
		setMaximumSize(size);
		setPreferredSize(size);
    }
}
