/*
 * Loads MIB files when the action fires and repaints with the returned names; a null result does
 * nothing, and any exception is logged instead of rethrown.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MibLoadListener implements ActionListener
{
 public void actionPerformed(ActionEvent event)
 {
  try
  {
   String[] abc = MainFrame.loadMib(); //Load mib files
   if(abc==null) return;
   en.repaintAll(abc);
  }
  catch(Exception e)
  {
   com.fenbetix.util.Logger2.error(e);
  }
 }
}
