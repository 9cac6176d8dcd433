/*
 * On a mouse event, stops the stats panel's polling, then clears the series of its context when
 * one is set; with a null context only polling stops.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MouseClickHandler;

import java.awt.event.MouseEvent;

class ResetMouseListener
implements MouseClickHandler {
    final AgentStatsPanel panel;

    ResetMouseListener(AgentStatsPanel agentStatsPanel) {
        this.panel = agentStatsPanel;
    }

    @Override
    public void onMouseEvent(MouseEvent mouseEvent) {
        this.panel.stopPolling();
        if (this.panel.context != null) {
            this.panel.context.clearSeries();
        }
    }
}
