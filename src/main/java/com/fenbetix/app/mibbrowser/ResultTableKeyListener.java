/*
 * Any key press, whatever the key, clears the result table section through MibBrowserMain.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ResultTableKeyListener extends KeyAdapter {
    @Override
    public void keyPressed(KeyEvent event) {
        MibBrowserMain.clearResultTableSection();
    }
}
