/*
 * When the window closes, the code reads DeviceCompareAction2.isOK(). With MainFrame.l false, a
 * true result changes nothing and a false one calls DeviceComparison.setComparing(false). With
 * MainFrame.l set, the result is passed straight to setComparing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CompareWindowAdapter extends WindowAdapter {
        final CompareDialogFactory owner;


        CompareWindowAdapter(CompareDialogFactory owner) {this.owner=owner;}


        public void windowClosing(WindowEvent evt) {
            boolean isOK = DeviceCompareAction2.isOK();
            if(! MainFrame.l)
            {
                if(isOK) return;
                isOK = false;
            }
            DeviceComparison.setComparing(isOK);
        }
    }
