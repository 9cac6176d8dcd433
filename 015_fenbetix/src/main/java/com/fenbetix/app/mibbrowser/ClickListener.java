/*
 * Hands each mouse click on the listened component to the static mo.a method, with the mo instance
 * given at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickListener extends MouseAdapter
{
    final mo owner;
    
    ClickListener(final mo owner) {
        this.owner = owner;
    }
    
    public void mouseClicked(final MouseEvent mouseEvent) {
        mo.a(this.owner);
    }
}
