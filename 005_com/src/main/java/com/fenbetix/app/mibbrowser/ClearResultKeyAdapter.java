/*
 * Clears the result table section on each key press in the component it is attached to.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ClearResultKeyAdapter extends KeyAdapter {

    public void keyPressed(KeyEvent event) {
        MibBrowserViews.clearResultTableSection();
    }
}
