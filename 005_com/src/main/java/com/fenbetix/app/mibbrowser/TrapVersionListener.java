/*
 * Updates the trap sender's enterprise and specific-type fields whenever it fires, from the static
 * trap version and the generic type chosen in the box. It first stores the box's selected index as
 * TrapSender's shared generic type. For index 6 it unlocks the specific-type field under "SNMPv1
 * Trap" and the enterprise field under any other version. For any other index it resets the
 * specific type to "0" and disables it, and under any other version it clears and locks the
 * enterprise field. Under SNMPv1 the enterprise field always ends up editable.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapVersionListener implements ActionListener	 {
    final TrapSender trapSender;

    TrapVersionListener(TrapSender sender) {
        trapSender = sender;
    }
    
    public void actionPerformed(ActionEvent e) {
        boolean editMode = TrapSender.getTrapVersion().equals("SNMPv1 Trap");
        TrapSender.setGenericType(TrapSender.getGenericTypeBox(trapSender).getSelectedIndex());
        if (TrapSender.getGenericType() == 6) {
            if (editMode) {
                TrapSender.getSpecificTypeField(trapSender).setEditable(true);
                TrapSender.getSpecificTypeField(trapSender).setEnabled(true);
                TrapSender.getSpecificTypeLabel(trapSender).setEnabled(true);
            } else {
                TrapSender.getEnterpriseField(trapSender).setEditable(true);
            }
        } else {
            if (!editMode) {
                TrapSender.getEnterpriseField(trapSender).setText("");
                TrapSender.getEnterpriseField(trapSender).setEditable(false);
            }
            TrapSender.getSpecificTypeField(trapSender).setText("0");
            TrapSender.getSpecificTypeField(trapSender).setEditable(false);
            TrapSender.getSpecificTypeField(trapSender).setEnabled(false);
            TrapSender.getSpecificTypeLabel(trapSender).setEnabled(false);
        }
        
        if(editMode) {
            TrapSender.getEnterpriseField(trapSender).setEditable(true);
        }
    }
}
