/*
 * Any key press in the result table calls MibTreeController.clearResultTableSection.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ResultTableKeyListener extends KeyAdapter {
    public void keyPressed(KeyEvent ev) {
        MibTreeController.clearResultTableSection();
    }
}
