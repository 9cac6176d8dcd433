/*
 * Serializable contract for a host that can end all of its sessions and supply a util
 * CloseListener.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.CloseListener;

import java.io.Serializable;

public interface PortUtilSessionHost extends Serializable
{
    public abstract void endAllSessions();

    public abstract CloseListener getCloseListener();
}
