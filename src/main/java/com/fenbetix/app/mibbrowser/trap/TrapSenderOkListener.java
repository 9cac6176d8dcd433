/*
 * OK handler of the trap sender dialog. It reads the dialog's trap data and stores it on the rule
 * edit dialog, reached through showListener, only if the data is non-null and valid. It then
 * disposes the dialog returned by TrapSenderDialog.getInstance, so invalid data is dropped and the
 * dialog still closes.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.app.mibbrowser.TrapData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class TrapSenderOkListener implements ActionListener {
        final TrapSenderDialog trapSenderDialog;

        TrapSenderOkListener(TrapSenderDialog trapSenderDialog) {
            this.trapSenderDialog = trapSenderDialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TrapData trapData = trapSenderDialog.getTrapData();
            if (Rule.isUninitialized()) {
                if (trapData != null && trapData.isValid()) {
                    trapSenderDialog.showListener.ruleEditDialog._trapData = trapData;
                }
                TrapSenderDialog.getInstance().dispose();
            }
        }
    }
