/*
 * Opens a URL; implementations may throw any exception on failure.
 */
package com.fenbetix.app.mibbrowser;

public interface UrlOpener {

	void open(String url)
	  throws Exception;
}
