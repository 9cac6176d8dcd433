/*
 * Mouse listener that shows the given popup menu over the text area, at the mouse position,
 * whenever PopupListener reports a popup trigger.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

import org.bounce.event.PopupListener;

class TextAreaPopupListener extends PopupListener {
    JTextArea textArea;
    JPopupMenu popupMenu;

    public TextAreaPopupListener(JTextArea textArea, JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
        this.textArea = textArea;
    }

    public void popupTriggered(MouseEvent e) {
        popupMenu.show(textArea, e.getX(), e.getY());
    }
}
