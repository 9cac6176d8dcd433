/*
 * A toggle button with a flat look, driven by the inherited _state. A true state rests with an
 * inactive border and turns raised on hover, while a false state keeps a lowered border. Each
 * enabled press flips _state. With border changes turned off, the state still flips but the
 * borders stay as they are.
 */
package com.belvario;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.border.Border;

/**
 * Makes this an UI button with no border. When the mouse hovers over it it has border.
 */
public class FlatToggleButton extends ToggleButton implements MouseListener {
    private Border _raisedBorder, _loweredBorder, _inactiveBorder;
	private boolean _isBorderChangeable = true;	// if the border is changeable
	/**
	 * Recorded only by the icon constructor, and used for sizing alone.
	 */
	Icon _icon;

    public FlatToggleButton() { init(-1, -1); }
	public FlatToggleButton(String text) { this(text, -1, -1); }
	public FlatToggleButton(String text, int width, int height) { super(text); init(width, height); }
    public FlatToggleButton(String text, Icon img) { this(text, img, false); }
    public FlatToggleButton(String text, Icon img, boolean isVertical) { super(text, img, isVertical); _icon = img; init(-1, -1); }

	private void init(int width, int height) {
		_raisedBorder = com.valnedor.SwingUtils.createRaisedBorder();
		_loweredBorder = com.valnedor.SwingUtils.createLoweredBorder();
		_inactiveBorder = com.valnedor.SwingUtils.createInactiveBorder();

		setMargin(new Insets(1, 1, 1, 1));

		Dimension size;
		// Explicit dimensions are used as given, with no swap for vertical buttons.
		if (width != -1 && height != -1) {
			size = new Dimension(width, height);
		} else {
			size = getPreferredSize();
			// For example, a 20x16 icon scaled by 1.2 gives 24x19; against a 30x22 preferred size
			// the result is 30x22, with no extra width added.
			if (_icon != null) {
				int w = (int)(_icon.getIconWidth() * 1.2);
				int h = (int)(_icon.getIconHeight() * 1.2);

				w = Math.max(w, size.width);
				h = Math.max(h, size.height);

				size = new Dimension(w, h);
			}
		}

		setMinimumSize(size);
		setMaximumSize(size);
		setPreferredSize(size);

		setBorder(_inactiveBorder);
		setFocusPainted(false);
		addMouseListener(this);
	}

    public void setState(boolean state) {
		super.setState(state);

		// The border follows the state: true shows the flat inactive border, and false shows the
		// pressed-in lowered border.
		if (_state)
			setBorder(_inactiveBorder);
		else
			setBorder(_loweredBorder);
	}

	public void mousePressed(MouseEvent e) {
		if (!_isBorderChangeable) {
			// Even with border changes turned off, an enabled press still toggles the state.
			if (isEnabled()) _state = !_state;
			return;
		}

		if (isEnabled()) {
			setSelected(true);
			_state = !_state;
			if (_isBorderChangeable) {
				if (_state) setBorder(_inactiveBorder);
				else setBorder(_loweredBorder);
			}
        }
    }

	/**
	 * Toggling happens on press, so a click adds nothing.
	 */
	public void mouseClicked(MouseEvent e) {
    }

	public void mouseReleased(MouseEvent e) {
		if (!_isBorderChangeable) return;
		setSelected(false);

		if (isEnabled()) {
			// After the release the border settles to match the new state.
			setBorder(_state ? _inactiveBorder : _loweredBorder);
		}
    }

	public void mouseEntered(MouseEvent e) {
		if (!_isBorderChangeable) return;

		if (isEnabled()) {
			// Hovering raises the border only in the true state; a false button keeps its lowered
			// border.
			if (_state) {
				setBorder(_raisedBorder);
			}
		} else {
			setBorder(_inactiveBorder);
        }
    }

	public void mouseExited(MouseEvent e) {
		if (!_isBorderChangeable) return;

		// Leaving a false button keeps its lowered border, so the toggled state stays visible.
		if (_state) setBorder(_inactiveBorder);
	}

	public void setBorderChangeable(boolean b) { _isBorderChangeable = b; }	// set if the border changes when the mouse moves over
}
