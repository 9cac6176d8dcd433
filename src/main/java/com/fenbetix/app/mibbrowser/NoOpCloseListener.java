/*
 * Close listener that does nothing on close; the stored context is never read.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class NoOpCloseListener implements CloseListener
{
  final AppContext context;

  NoOpCloseListener(AppContext context)
  {
    this.context = context;
  }

  @Override
  public void closeOperation(MouseEvent event)
  {
  }
}
