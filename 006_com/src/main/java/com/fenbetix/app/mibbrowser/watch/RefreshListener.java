/*
 * Rebuilds the watch panel's centre area from its current scroll state, with a wait cursor shown
 * during the rebuild and the previous cursor put back afterwards; refreshNow can also be called
 * directly, without a button event.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RefreshListener implements ActionListener {

    WatchPanel browser;

    public RefreshListener(WatchPanel browser) {
        this.browser = browser;
    }

    @Override
	public void actionPerformed(final ActionEvent e) {
        refreshNow();
    }

    public void refreshNow() {
        Cursor old = browser.getCursor();
        browser.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        browser.recreateCenterPanel(browser.getCurrentScroll());
        browser.setCursor(old);
    }
}
