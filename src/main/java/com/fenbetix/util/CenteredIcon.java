package com.fenbetix.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;

/**
 * Custom icon of a given size that paints an existing icon image
 * centered within it.
 */
public class CenteredIcon extends ImageIcon {
	int _width;

	int _height;

	ImageIcon _icon;

	public CenteredIcon(ImageIcon icon, int width, int height) {
		// The image goes to the ImageIcon base, but painting and the reported size come from the
		// fields set below.
		super(icon.getImage());
		this._icon = icon;
		this._width = width;
		this._height = height;
	}

	public int getIconHeight() {
		return _height;
	}

	public int getIconWidth() {
		return _width;
	}

	public void paintIcon(Component component, Graphics g, int x, int y) {
		// Example: a 16-wide image in a 24-wide icon is offset by 4; an image larger than the icon
		// gets a negative offset.
		int offsetX = (_width - _icon.getIconWidth()) / 2;
		int offsetY = (_height - _icon.getIconHeight()) / 2;
		_icon.paintIcon(component, g, x + offsetX, y + offsetY);
	}
}
