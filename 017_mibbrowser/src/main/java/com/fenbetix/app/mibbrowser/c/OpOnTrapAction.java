/*
 * Opens a t dialog for the editor's current rule and, only when the user confirms, stores the SNMP
 * operation it returns in the editor's _opOnTrap, where SaveRuleAction picks it up.
 */
package com.fenbetix.app.mibbrowser.c;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpOnTrapAction
   implements ActionListener
{
   final r owner;

   OpOnTrapAction(r owner1)
   {
      owner = owner1;
   }

   public void actionPerformed(ActionEvent e)
   {
      t d =
         new t(MainFrame.getFrame(), true, owner._rule);
      d.populate();
      SwingUtils.centerOnFrame(MainFrame.getFrame(), d);
      d.setVisible(true);
      if (d.isOk())
         owner._opOnTrap = d.getSnmpOpOnTrap();
   }
}
