/*
 * Selects the tab whose mnemonic matches the first character of the event's action command. The
 * match is looked up in the mnemonicToIndexMap of the pane's CloseableTabbedPaneUI.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.plaf.TabbedPaneUI;

class SelectTabByMnemonicAction extends AbstractAction {
  public void actionPerformed(ActionEvent evt) {
   boolean b = MibBrowserUtil.isStandardMode();
   JTabbedPane tabPane = (JTabbedPane)evt.getSource();
   boolean valid = b;	
   // In standard mode, a null pane, a different UI type, or a null or empty command each end the
   // action with no change.
   if(valid){
    if (tabPane == null)
      return;
   }
   TabbedPaneUI tpUI = tabPane.getUI();
   if(valid){
     if (!(tpUI instanceof CloseableTabbedPaneUI))
       return;
     tpUI = tabPane.getUI();
   }
   CloseableTabbedPaneUI ui = (CloseableTabbedPaneUI)tpUI;
   String actionCommand = evt.getActionCommand();
   if(valid){
    if (actionCommand == null)
      return;
   }
   int mnemonic = actionCommand.length();
   if(valid){
     if (mnemonic <= 0)
       return;
     // The length read above only served as an emptiness check. The mnemonic now becomes the first
     // character's code.
     mnemonic = evt.getActionCommand().charAt(0);
   }
   // lower-case letters are mapped to upper case
   int bound = 'a';
   if(!valid || mnemonic >= 'a'){
     if(valid)
       bound = 'z';
     // Example: 'c' is 99, which lies inside 'a' to 'z', so 99 minus 32 gives 67, the code of 'C'.
     if (mnemonic <= bound)
       mnemonic = mnemonic + ('A' - 'a');
   }
   // A missing mapping means no tab uses that mnemonic, and nothing is selected.
   Integer index = (Integer)ui.mnemonicToIndexMap.get(new Integer(mnemonic));
   if (index != null) { 
     if(valid){
       // In standard mode a disabled tab is never selected.
       if(!tabPane.isEnabledAt(index.intValue()))
         return;
     }
     tabPane.setSelectedIndex(index.intValue());
   }
  }
}
