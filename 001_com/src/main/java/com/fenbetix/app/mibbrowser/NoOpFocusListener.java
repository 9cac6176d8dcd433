/*
 * Lets code that needs a FocusListener object supply one that reacts to neither focus gained nor
 * focus lost.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class NoOpFocusListener implements FocusListener{
//empty implementation of FocusListener
    public void focusGained(FocusEvent e) {
    }
    
    public void focusLost(FocusEvent e) {
    }
}
