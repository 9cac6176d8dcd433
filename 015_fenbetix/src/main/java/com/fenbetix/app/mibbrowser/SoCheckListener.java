/*
 * On each action, enables the component returned by so.b when the one returned by so.a is
 * selected, and disables it otherwise.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SoCheckListener implements ActionListener {
    final so _this_0;

    SoCheckListener(final so so) {
        this._this_0 = so;
    }

    public void actionPerformed(ActionEvent e) {
        so.b(this._this_0).setEnabled(so.a(this._this_0).isSelected());
    }
}
