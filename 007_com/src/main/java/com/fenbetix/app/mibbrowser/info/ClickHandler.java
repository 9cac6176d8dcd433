/*
 * Forwards every mouse event passed to a on to the owning InfoReport's handleMouseClick; the event
 * itself is not used.
 */
package com.fenbetix.app.mibbrowser.info;

import com.fenbetix.util.r;

import java.awt.event.MouseEvent;

class ClickHandler implements r {
    final InfoReport owner;

    ClickHandler(InfoReport infoReport) {
        owner = infoReport;
    }

    @Override
    public void a(MouseEvent mouseevent) {
        owner.handleMouseClick();
    }
}
