/*
 * On each key release, delegates to SearchPanel.handleKeyReleased for the panel it was built with.
 * Key presses and typed keys do nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SearchKeyAdapter extends KeyAdapter {
    final SearchPanel panel;

    SearchKeyAdapter(SearchPanel panel) {
        this.panel = panel;
    }

    public void keyReleased(KeyEvent event) {
        SearchPanel.handleKeyReleased(this.panel);
    }
}
