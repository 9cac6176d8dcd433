/*
 * Action listener that disposes the ChooseGraphPaneDialog it was given, closing that dialog when
 * the bound action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeActionListener3 implements ActionListener {
    private final ChooseGraphPaneDialog dialog;


    DisposeActionListener3(ChooseGraphPaneDialog dialog) {
        this.dialog = dialog;
    }


    public void actionPerformed(ActionEvent e) {
        /* Close the dialog */
        this.dialog.dispose();
    }
}
