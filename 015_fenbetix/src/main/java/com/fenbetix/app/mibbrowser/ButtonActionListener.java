/*
 * Passes every action event it receives on to the static ho.b method, with the ho instance given
 * at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener
{
    final ho owner;
    
    ButtonActionListener(final ho owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        ho.b(this.owner);
    }
}
