/*
 * Mouse listener that forwards every click, whatever its button or count, to the owning
 * BaseDialog's onClick.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickAdapter extends MouseAdapter {
    final BaseDialog owner;

    MouseClickAdapter(BaseDialog owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent evt) {
        this.owner.onClick();
    }

}
