/*
 * Appends each handled string to the wrapped text area, followed by a newline.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTextArea;

class TextAreaHandler implements MessageHandler
{
	JTextArea area;

	public TextAreaHandler(JTextArea jtextarea)
	{
		area = jtextarea;
	}

	public void handle(String s)
	{
		area.append(s + "\n");
	}
}
