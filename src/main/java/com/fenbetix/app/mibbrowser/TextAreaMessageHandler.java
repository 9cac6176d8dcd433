/*
 * Appends each handled string to a JTextArea, followed by a newline.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTextArea;

class TextAreaMessageHandler implements StringHandler {
	public TextAreaMessageHandler(JTextArea jtextarea) {
		textArea = jtextarea;
	}

	public void handle(String s) {
		textArea.append(s + "\n");
	}

	JTextArea textArea;
}
