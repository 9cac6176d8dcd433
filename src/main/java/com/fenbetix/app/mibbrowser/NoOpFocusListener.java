/*
 * Focus listener whose methods both do nothing, so registering it adds no focus behaviour.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class NoOpFocusListener implements FocusListener {

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
    }
}
