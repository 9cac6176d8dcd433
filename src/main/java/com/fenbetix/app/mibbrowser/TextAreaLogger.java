/*
 * Appends each written text to the text area, followed by a newline.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTextArea;

class TextAreaLogger implements TextSink {

  JTextArea textArea;

  public TextAreaLogger(JTextArea textArea) {
    this.textArea = textArea;
  }

  @Override
  public void write(String text) {
    textArea.append(text + "\n");
  }
}
