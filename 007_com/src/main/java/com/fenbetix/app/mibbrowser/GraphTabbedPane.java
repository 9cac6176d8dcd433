/*
 * Tabbed pane for graph views that attaches a click listener to each added tab and can close every
 * tab after the first.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.ExtendedTabbedPane;
import com.fenbetix.util.TabClickListener;

import javax.swing.JComponent;

public class GraphTabbedPane extends ExtendedTabbedPane {
    public GraphTabbedPane() {
        super(false, 0);
    }

    /**
     * The listener is keyed by the new tab's index, the last position, after the tab placement is
     * reapplied.
     */
    public void addGraphTab(String title, JComponent component, TabClickListener listener) {
        addTab(title, component);
        Integer index = new Integer(getTabCount() - 1);
        applyTabPlacement(this.getTabPlacement());
        setTabListener(index, listener);
    }

    public void closeAllTabs() {
        int count = getTabCount();
        // Always closes index 1, so later tabs shift down and tab 0 survives; for example, 4 tabs
        // need 3 closes.
        for (int i = 1; i < count; i++) {
            closeTab(null, 1);

            if (MainFrame.controlFlag != 0) {
                break;
            }
        }

        // Then stops the running query, or stops comparing when ResultTableModel.altColumns is
        // set.
        if (!ResultTableModel.altColumns) {
            MibBrowserController.stopQuery();
            if (MainFrame.controlFlag == 0) {
                return;
            }
        }
        CompareStartListener.stopComparing();
    }
}
