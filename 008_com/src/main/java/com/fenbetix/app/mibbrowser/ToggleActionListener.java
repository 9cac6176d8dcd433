/*
 * On every action event it calls ChartPanel2.access$5200 with the owning chart panel and
 * Boolean.TRUE; the owner is fixed when the listener is built.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleActionListener implements ActionListener {
    final ChartPanel2 owner;

    ToggleActionListener(ChartPanel2 charpanel2) {
        super();
        owner = charpanel2;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        ChartPanel2.access$5200(owner, Boolean.TRUE);
    }
}
