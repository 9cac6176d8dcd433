/*
 * Disposes the s window it was built with, saving or changing nothing else.
 */
package com.fenbetix.app.mibbrowser.c;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseAction
   implements ActionListener
{
   final s owner;

   CloseAction(s owner1)
   {
      owner = owner1;
   }

   public void actionPerformed(ActionEvent e)
   {
      owner.dispose();
   }
}
