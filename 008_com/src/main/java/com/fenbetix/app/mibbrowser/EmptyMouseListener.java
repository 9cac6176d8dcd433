/*
 * A MouseHandler for a TrapReceiverPanel that ignores every mouse event. It only keeps a reference
 * to its owner.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MouseHandler;

import java.awt.event.MouseEvent;

class EmptyMouseListener
    implements MouseHandler
{
  final TrapReceiverPanel owner;

  EmptyMouseListener(TrapReceiverPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void handleMouseEvent(MouseEvent e)
  {
  }
}
