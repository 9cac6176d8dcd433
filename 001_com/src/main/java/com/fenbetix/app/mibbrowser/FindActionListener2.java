/*
 * Runs the search of the find dialog it was built with whenever any action event arrives.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindActionListener2 implements ActionListener {
    final FindDialog findDialog;


    FindActionListener2(FindDialog d) {

        findDialog = d;
    }

    public void actionPerformed(ActionEvent e) {

        findDialog.find();
    }
}
