/*
 * Keeps a SectionedListPanel's layouts and section panels in step with its vertical scroll bar.
 * Each adjustment computes the scroll fraction and the step since the last value, updates each
 * ScrollBarLayoutManager, revalidates the section panels and saves the value for the next step.
 */
package com.belvario;

import java.awt.event.AdjustmentEvent;

/**
 * Scroll sync listener
 *
 */
class ScrollSyncListener implements java.awt.event.AdjustmentListener {

    private final SectionedListPanel scroller;

    ScrollSyncListener(SectionedListPanel scroller) {
        super();
        this.scroller = scroller;
    }

    @Override
    public void adjustmentValueChanged(final AdjustmentEvent event) {
        boolean rev = DecoratedPanel.opaqueFlag;
        final int pos = event.getValue(),
                delta = pos - scroller.scrollOffset;
        final boolean dragging = scroller.verticalScrollBar.getModel().getValueIsAdjusting();

        // Value over maximum, so 250/1000 gives 0.25; a maximum of 0 gives Infinity or NaN instead
        // of throwing.
        final float percent = (float) (pos * 1.0 / scroller.verticalScrollBar.getMaximum());

        for (int i = 0; i < scroller.layouts.size(); i++) {
            final ScrollBarLayoutManager layout = (ScrollBarLayoutManager) scroller.layouts.get(i);
            final int size = layout.unitSize;

            // A nonzero step smaller than one unit, outside a drag, only flips the reverse flag.
            // With unit 20 and delta 8, reverse is set and the position is skipped while
            // opaqueFlag is clear.
            if (Math.abs(delta) < size &&
                    Math.abs(delta) > 0) {
                if (!dragging) {
                    if (delta > 0) {
                        layout.setReverse(true);
                        if (!rev) {
                            continue;
                        }
                    }

                    layout.setReverse(false);
                    if (rev) {
                        layout.setPosition(percent);
                    }
                } else {
                    layout.setPosition(percent);
                }
            } else {
                layout.setPosition(percent);
            }
            // With opaqueFlag set, only the first layout and the first section are handled.
            if (rev) {
                break;
            }
        }

        for (int i = 0; i < scroller.sections.size(); i++) {
            ColumnHeader section = (ColumnHeader) scroller.sections.get(i);
            section.getPanel().revalidate();
            if (rev) {
                break;
            }
        }
        // Saved last so the next event's delta is measured from this value.
        scroller.scrollOffset = pos;
    }
}
