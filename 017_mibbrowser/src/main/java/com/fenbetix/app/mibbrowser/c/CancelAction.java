/*
 * Clears the editor's _rule before disposing it, so whoever reads the editor's rule afterwards
 * gets null and treats the edit as cancelled.
 */
package com.fenbetix.app.mibbrowser.c;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAction
   implements ActionListener
{
   final r owner;

   CancelAction(r owner1)
   {
      owner = owner1;
   }

   public void actionPerformed(ActionEvent e)
   {
      owner._rule = null;
      owner.dispose();
   }
}
