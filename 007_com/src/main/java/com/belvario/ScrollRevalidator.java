/*
 * On each scrollbar adjustment, refreshes the panel's scroll layout and then revalidates the panel
 * so its children are laid out again.
 */
package com.belvario;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollRevalidator implements AdjustmentListener {
    private final SectionedListPanel scrollPane;

    ScrollRevalidator(SectionedListPanel scrollPane) {
        this.scrollPane = scrollPane;
    }

    public void adjustmentValueChanged(AdjustmentEvent adjustmentevent) {
        scrollPane.scrollLayout.refresh();
        scrollPane.revalidate();
    }
}
