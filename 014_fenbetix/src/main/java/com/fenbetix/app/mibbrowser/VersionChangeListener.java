/*
 * Updates a TrapSender's enterprise and specific-trap fields when the trap version selection
 * changes.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VersionChangeListener implements ActionListener
{
 final TrapSender sender;
 
 VersionChangeListener(TrapSender sd)
 {
  super();
  this.sender = sd;
 }
 
 public void actionPerformed(ActionEvent ae)
 {
  boolean flowFlag = MainFrame.flowFlag;
  boolean isv1;
  // isv1 is read before the new version index is stored below.
  isv1 = TrapSender.getTrapVersionName().equals("SNMPv1 Trap");
  TrapSender.setTrapVersionIndex(TrapSender.getVersionComboBox(this.sender).getSelectedIndex());
  int genericType = TrapSender.getGenericTrapType();
  // generic trap type 6 is enterpriseSpecific
  if(!flowFlag && genericType == 6)
  {
   // For SNMPv1 the specific-trap field and its control are unlocked; for other versions only the
   // enterprise field becomes editable.
   if(isv1)
   {
    TrapSender.getSpecificTrapField(this.sender).setEditable(true);
    TrapSender.getSpecificTrapField(this.sender).setEnabled(true);
    TrapSender.getSpecificTrapControl(this.sender).setEnabled(true);
   }
   else
   {
    TrapSender.getEnterpriseField(this.sender).setEditable(true);
   }
  }
  else
  {
   // With the flag false, versions other than v1 clear and lock the enterprise field. In every
   // case this branch resets the specific trap to "0" and locks it.
   if(flowFlag ? genericType == 0 : !isv1)
   {
    TrapSender.getEnterpriseField(this.sender).setText("");
    TrapSender.getEnterpriseField(this.sender).setEditable(false);
   }
   TrapSender.getSpecificTrapField(this.sender).setText("0");
   TrapSender.getSpecificTrapField(this.sender).setEditable(false);
   TrapSender.getSpecificTrapField(this.sender).setEnabled(false);
   TrapSender.getSpecificTrapControl(this.sender).setEnabled(false);
  }
 
  // Runs after both branches, so v1 always ends with an editable enterprise field.
  if(isv1)
   TrapSender.getEnterpriseField(this.sender).setEditable(true);
 }
}
