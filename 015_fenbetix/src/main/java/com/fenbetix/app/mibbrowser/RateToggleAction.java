/*
 * Swing action that calls mp.a on its owner, then passes the opposite of the ed button's state to
 * setRate on the object that mp.b returns, so a state of true sends false.
 */
package com.fenbetix.app.mibbrowser;

import com.a.ed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RateToggleAction extends AbstractAction {
    final ed _toggleRateButton;
    final mp _this_0;

    RateToggleAction(final mp mp, final ed button) {
        this._this_0 = mp;
        this._toggleRateButton = button;
    }

    public void actionPerformed(ActionEvent e) {
        mp.a(this._this_0);
        mp.b(this._this_0).setRate(!this._toggleRateButton.getState());
    }
}
