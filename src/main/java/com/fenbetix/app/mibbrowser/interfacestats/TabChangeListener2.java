/*
 * Responds to tab changes only by casting the event source to JTabbedPane; no further action is
 * taken.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabChangeListener2 implements ChangeListener {
    public void stateChanged(ChangeEvent ce) {
        JTabbedPane jtp = (JTabbedPane) ce.getSource();
	}
}
