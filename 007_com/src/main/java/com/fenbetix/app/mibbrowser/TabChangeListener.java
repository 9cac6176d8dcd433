/*
 * When the selected tab of the stats panel changes, the new selection is activated if it is an
 * ActivatablePanel. Other components are left as they are, and no panel is deactivated here.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.panels.ActivatablePanel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener
implements ChangeListener {
    final AgentStatsPanel context;

    TabChangeListener(AgentStatsPanel agentStatsPanel) {
        this.context = agentStatsPanel;
    }

    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        if (this.context.tabs.getSelectedComponent() instanceof ActivatablePanel) {
            ((ActivatablePanel) this.context.tabs.getSelectedComponent()).setActive(true);
        }
    }
}
