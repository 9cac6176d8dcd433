/*
 * Centers a component over a frame's middle in screen coordinates. For example, with a 400x300
 * parent at (100,50) and a 200x100 component, the component goes to (200,150). The component is
 * hidden while it moves, and its previous visibility is restored afterwards.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

public class WindowUtils {

  

	public static void centerOnFrame(Frame parent, Component comp) {
		boolean wasVisible = comp.isVisible();
		comp.setVisible(false);
		Dimension parentSize = parent.getSize();
		Dimension compSize = comp.getSize();
		parentSize.height /= 2;
		parentSize.width /= 2;
		compSize.height /= 2;
		compSize.width /= 2;
		// getLocationOnScreen needs the parent to be showing on screen.
		Point loc = parent.getLocationOnScreen();
		loc.x += parentSize.width - compSize.width;
		loc.y += parentSize.height - compSize.height;
		comp.setLocation(loc.x, loc.y);
		comp.setVisible(wasVisible);
	}
}
