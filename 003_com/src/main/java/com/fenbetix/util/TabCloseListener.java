/*
 * Closes tabs by firing MibBrowser close events at fixed positions, because each close shifts the
 * later tabs one place left.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the first tab and the selected tab, closing all others.
 */
class TabCloseListener
implements ActionListener {
    final ClosableTabbedPaneUI ui;

    TabCloseListener(ClosableTabbedPaneUI ui) {
        this.ui = ui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int c = ClosableTabbedPaneUI.tabPaneForSelection(this.ui).getSelectedIndex();
        // With the first tab selected, closing index 1 a total of tabCount minus one times removes
        // every other tab.
        if (c == 0) {
            int i = 1;
            while (i < this.ui.tabCount) {
                ((MibBrowser)ClosableTabbedPaneUI.browserForCloseAll(this.ui)).fireCloseTabEvent(null, 1);
                i++;
            }
            return;
        }
        // Example: with tab 3 of 6 selected, two closes at index 1 remove tabs 1 and 2, moving the
        // selection to index 1. The count becomes 4, so two closes at index 2 remove the rest,
        // leaving two tabs.
        int i = 1;
        while (i < c) {
            ((MibBrowser)ClosableTabbedPaneUI.browserForCloseLeft(this.ui)).fireCloseTabEvent(null, 1);
            i++;
        }
        ClosableTabbedPaneUI.tabPaneForSelect(this.ui).setSelectedIndex(1);
        // The count is read again here because the closes on the left have already shortened the
        // pane.
        int lastIndex = ClosableTabbedPaneUI.tabPaneForCount(this.ui).getTabCount();
        i = 2;
        while (i < lastIndex) {
            ((MibBrowser)ClosableTabbedPaneUI.browserForCloseRight(this.ui)).fireCloseTabEvent(null, 2);
            i++;
        }
    }
}
