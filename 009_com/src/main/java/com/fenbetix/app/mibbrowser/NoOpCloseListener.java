package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseOperationListener;

import java.awt.event.MouseEvent;

class NoOpCloseListener implements CloseOperationListener
{
  final AppContext context;

  NoOpCloseListener(AppContext context)
  {
    this.context = context;
  }

  /**
   * Does nothing when a close operation is reported.
   */
  @Override
  public void closeOperation(MouseEvent event)
  {
  }
}
