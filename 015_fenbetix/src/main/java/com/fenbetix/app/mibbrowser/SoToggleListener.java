/*
 * Each action sets whether the component from so.b is enabled to match whether the component from
 * so.a is selected.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SoToggleListener implements ActionListener {
    final so _this_0;

    SoToggleListener(final so so) {
        this._this_0 = so;
    }

    public void actionPerformed(ActionEvent e) {
        so.b(this._this_0).setEnabled(so.a(this._this_0).isSelected());
    }
}
