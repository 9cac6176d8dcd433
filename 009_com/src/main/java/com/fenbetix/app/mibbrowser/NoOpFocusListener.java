/*
 * Implements both focus callbacks with empty bodies, so registering it has no effect.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class NoOpFocusListener implements FocusListener {
	public void focusGained(FocusEvent pE) {
	}

	public void focusLost(FocusEvent pE) {
	}
}
