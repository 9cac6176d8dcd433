/*
 * Clears the result selection on every key press, whatever the key.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class RefreshKeyAdapter extends KeyAdapter
{
	@Override
	public void keyPressed(KeyEvent e)
	{
		MibBrowserController.clearResultSelection();
	}
}
