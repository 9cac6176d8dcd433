/*
 * Viewport for CloseableTabbedPaneUI that redraws its whole contents on each scroll and is marked
 * as a UIResource.
 */
package com.fenbetix.util;

import javax.swing.JViewport;
import javax.swing.plaf.UIResource;

class ScrollViewport extends JViewport implements UIResource {
	final CloseableTabbedPaneUI container;

	public ScrollViewport(CloseableTabbedPaneUI container) {
		this.container = container;
		setScrollMode(SIMPLE_SCROLL_MODE);
	}

}
