/*
 * Closes a WatchItemDialog on OK only when its ok() check returns true, so a failed check leaves
 * the dialog open.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener
{
   final WatchItemDialog dialog;

   OkButtonListener( WatchItemDialog dialog)
   {
      this.dialog = dialog;
   }

   public void actionPerformed( ActionEvent e )
   {
      if ( dialog.ok() )
         dialog.dispose();
   }
}
