package com.fenbetix.app.mibbrowser;

/**
 * Sleeps for 3 seconds, then clears the text in the text field.
 */
class TextClearer extends Thread {
  final SendTrapAction owner;

  TextClearer(final SendTrapAction paramSendTrapAction) {
    this.owner = paramSendTrapAction;
  }

  @Override
  public void run() {
    // Interruption or any other exception silently skips the clearing.
    try {
      Thread.sleep(3000L);
      this.owner.panel.textField.setText("");
    } catch (final Exception localException) {}
  }
}
