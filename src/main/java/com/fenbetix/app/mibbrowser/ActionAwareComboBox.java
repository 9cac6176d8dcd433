/*
 * Combo box whose setSelectedItem(item, false) makes the next getActionCommand return "noAction"
 * once, after which it resets suppressAction and reports the normal command again.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JComboBox;

class ActionAwareComboBox extends JComboBox {
   boolean suppressAction = true;
   public static final String NO_ACTION = "noAction";

   public void setSelectedItem(Object anObject, boolean suppressAction) {
      this.suppressAction = suppressAction;
      this.setSelectedItem(anObject);
   }

   public String getActionCommand() {
      if (MainFrame.flowMode == 0 && !this.suppressAction) {
         this.suppressAction = true;
         // One-shot: resetting suppressAction first means the following events carry the usual
         // command.
         return "noAction";
      } else {
         return super.getActionCommand();
      }
   }
}
