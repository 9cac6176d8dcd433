/*
 * Opens a SnmpRequestDialog for the edit dialog's current rule, fills it from that rule, centres
 * it and shows it. getSnmpOpOnTrap is read only when isOk is true, so cancelling leaves the edit
 * dialog's _opOnTrap as it was.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class SnmpRequestListener implements ActionListener {
        final RuleEditDialog dialog;

        SnmpRequestListener(RuleEditDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            SnmpRequestDialog srd = new SnmpRequestDialog(
                    dialog, true, dialog._rule);
            srd.populate();
            SwingUtils.centerOnScreen(srd);

            srd.setVisible(true);

            if (srd.isOk()) {
                dialog._opOnTrap = srd.getSnmpOpOnTrap();
            }
        }
    }
