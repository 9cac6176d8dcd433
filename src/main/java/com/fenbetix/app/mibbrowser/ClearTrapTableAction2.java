/*
 * Clears the shared trap table model; any exception is logged instead of being passed up to the
 * Swing event thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearTrapTableAction2 implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      AppContext.getTrapTableModel().clear();
    }
    catch (Exception e)
    {
      Logger2.error(e);
    }
  }
}
