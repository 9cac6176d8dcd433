package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.util.CloseListener;

import java.io.Serializable;

/**
 * Provides the listener that responds to the current
 * session being closed, and ends all sessions.
 */
public interface SessionHost extends Serializable {
    /**
     * The host is Serializable, so implementing types must keep serializable state or mark fields
     * transient.
     */
    public CloseListener getCloseListener();
    public void endAllSessions();
}
