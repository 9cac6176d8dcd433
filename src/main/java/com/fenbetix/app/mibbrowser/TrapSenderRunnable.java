/*
 * Runnable that opens the trap sender window, built around the given MIB node when one was
 * supplied and with the no-argument TrapSender otherwise.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

class TrapSenderRunnable
  implements Runnable
{
  private MibNode target = null;

  public TrapSenderRunnable(MibNode node) {
    this.target = node;
  }

  public void run() {
    if (this.target != null) {
      new TrapSender(this.target).showTrapSender();
    }
    else {
      new TrapSender().showTrapSender();
    }
  }
}
