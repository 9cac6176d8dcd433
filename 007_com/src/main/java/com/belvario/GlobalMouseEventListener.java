/*
 * Forwards events from an AWT-wide listener to IconTextPanel: mouse presses go to handleEventFor
 * with a flag set for exactly two clicks, and key presses go to trackEventFor.
 */
package com.belvario;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

class GlobalMouseEventListener implements java.awt.event.AWTEventListener {

    private final IconTextPanel owner;

    GlobalMouseEventListener(final IconTextPanel owner) {
        this.owner = owner;
    }

    public void eventDispatched(java.awt.AWTEvent evt) {

        boolean doubleMouseClick;

        int id = evt.getID();

        if (evt instanceof MouseEvent) {

            doubleMouseClick = ((MouseEvent) evt).getClickCount() == 2;

            if (id == MouseEvent.MOUSE_PRESSED) {
                IconTextPanel.handleEventFor(owner, evt, doubleMouseClick);}

            // Unless RuntimeFlags.fallThrough is set, mouse events stop here before the key check.
            if (!RuntimeFlags.fallThrough) {return;}}

        if (id == KeyEvent.KEY_PRESSED) {
            IconTextPanel.trackEventFor(owner, evt);}}
}
