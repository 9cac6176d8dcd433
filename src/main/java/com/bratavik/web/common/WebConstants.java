/*
 * Static helpers that build the XML failure message. A detail is appended directly after the word
 * failure, so ": x" gives <message>failure: x</message>.
 */
package com.bratavik.web.common;

import java.io.Serializable;

/**
 * Constants used in the web module.
 * 
 */
public class WebConstants implements Serializable {

	private WebConstants() {
		/*
		 * Does nothing.
		 */
	}

	public static String getErrorMessage(final String errorMessage) {
		return "<message>failure" + errorMessage + "</message>";
	}

	public static String getErrorMessage() {
		return "<message>failure</message>";
	}

}
