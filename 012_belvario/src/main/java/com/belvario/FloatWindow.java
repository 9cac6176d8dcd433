/*
 * A window built on ResizableWindow that hides and disposes itself when asked to close, and after
 * normal painting draws the inherited _border around its full bounds.
 */
package com.belvario;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Implements a floating window. Add to this window any component you want.
 */
class FloatWindow extends ResizableWindow {
	/**
	 * Constructs a blank <code>FloatWindow</code>.
	 */
	public FloatWindow(Frame frame) {
		super(frame);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				hide();
				dispose();
				return;
			}

			public void windowClosed(WindowEvent e) { }
		});
	}

	public void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);
	}

	public void paint(Graphics g) {
		super.paint(g);
		// With no border set, only the normal painting happens.
		if (_border != null) {
			Dimension size = getSize();
			// The border is drawn after super.paint, so it lies over the window's children.
			_border.paintBorder(this, g, 0, 0, size.width, size.height);
		}
	}
}
