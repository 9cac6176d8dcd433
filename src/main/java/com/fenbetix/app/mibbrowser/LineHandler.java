/*
 * Callback for text processed one line at a time; handle receives each line in turn.
 */
package com.fenbetix.app.mibbrowser;

public interface LineHandler {
	public void handle(String line);
}
