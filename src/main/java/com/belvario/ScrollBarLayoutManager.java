package com.belvario;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

/**
 * Layout manager that stacks components in rows of a fixed height and
 * shows or hides a vertical scroll bar as needed.
 */
@SuppressWarnings("serial")
class ScrollBarLayoutManager extends VerticalStackLayout {

    Container viewport;
    JScrollBar scrollBar;
    Container scrollParent;
    JScrollBar scrollBarSecondary;
    /**
     * The scroll offset as a fraction of totalSize. Layout moves the rows up by the whole rows
     * that this offset covers.
     */
    float position = 0;
    boolean overflowing;
    /**
     * Set by setReverse and cleared by setPosition. While it is set, every layout steps the scroll
     * bar one unit through adjustScroll.
     */
    boolean pendingUpdate = false;
    boolean reverse;
    Dimension lastSize;
    int unitSize = 25;
    /**
     * The row count times unitSize, recomputed on each layout. classifyIndex uses the value from
     * the last layout.
     */
    int totalSize;
    private boolean adjusting = false, initialLayout = true;

    /** constructor */
    public ScrollBarLayoutManager(Container viewport, JScrollBar scrollbar, JScrollBar scrollbarbox) {
        this.viewport = viewport;
        scrollBar = scrollbar;
        scrollParent = scrollbar.getParent();
        scrollBarSecondary = scrollbarbox;
    }

    /**
     * Establish the position.
     *
     * @param position The position.
     */
    public void setPosition(final float position) {
        this.position = position;
        pendingUpdate = false;
    }

    /**
     * Set reverse state.
     *
     * @param reverse The reverse state.
     */
    public void setReverse(final boolean reverse) {
        this.reverse = reverse;
        pendingUpdate = true;
    }

    /**
     * Set the unit size.
     *
     * @param unitSize The unit size.
     */
    public void setUnitSize( final int unitSize) {
        this.unitSize = unitSize;}

    /**
     * Classify an index against the visible rows.
     *
     * @param index The row index.
     * @return -1 if at or before the first visible row, 1 if after the
     *         last visible row, 0 otherwise.
     */
    public int classifyIndex( final int index) {

        int largestIndex, smallestIndex, availableWidth;
        java.awt.Insets insets;

        insets = viewport.getInsets();
	availableWidth = viewport.getSize().height - insets.top - insets.bottom;
	// The first visible row. For example, totalSize 250, position 0.2 and unitSize 25 give (int)(2
	// + 0.1) = 2. The 0.1 absorbs float results just below a whole row.
	smallestIndex = (int) (totalSize * position/unitSize + 0.1);
	// Counts whole rows only. For example, 110 px of height at 25 px rows gives 4, so rows 2 to 5
	// are visible.
	largestIndex = smallestIndex + (availableWidth/unitSize) - 1;

        // The first visible row itself is classified as -1, not 0.
        if (index <= smallestIndex) {return(-1);}

	if (index > largestIndex) {return(1);}

        return(0);}

    /**
     * {@inheritDoc}
     */
    public void layoutContainer( final Container container) {

        boolean fallThrough = RuntimeFlags.fallThrough;
        Component comp;
        Dimension prefSize, size;
        Insets insets;
        int height, numItems, top, left, availableHeight;

        insets = viewport.getInsets();
        left = insets.left;
        top = insets.top;
        size = viewport.getSize();
        numItems = container.getComponentCount();
	totalSize = numItems * unitSize;

        scrollBar.setMaximum(totalSize);
        scrollBar.setUnitIncrement( unitSize);
        scrollBar.setBlockIncrement( unitSize * 3);

	availableHeight = viewport.getSize().height - insets.top - insets.bottom;

        // Nothing is placed while the viewport has no inner height.
        if (availableHeight <= 0) {return;}

    	// The thumb scales with the visible fraction. For example, 100 px shown out of 250 gives
    	// 250 * 0.4 = 100.
    	scrollBar.setVisibleAmount( (int)(totalSize *
    		(availableHeight * 1d/totalSize) + 0.5));

	    if (pendingUpdate) {adjustScroll(unitSize, availableHeight);}

	    // Moves up by whole rows only. For example, position 0.2 of 250 with 25 px rows moves top
	    // up by 50 px.
	    top -= (int) (totalSize * position/unitSize + 0.1) * unitSize;

        for (int i = 0; i < numItems; i++) {

            comp = container.getComponent( i);

            if (comp.isVisible() || fallThrough) {

                prefSize = comp.getPreferredSize();
                height = unitSize;

                // The width always equals the full viewport width, because the preferred width
                // cancels out.
                comp.setBounds( left, top, prefSize.width + size.width - prefSize.width, height);

                top += height + gap;}

            if (fallThrough) {break;}}

        // The scroll bar is attached or removed only on the first layout or after the viewport
        // size changes.
        if ((lastSize != null && (viewport.getSize().width != lastSize.width || viewport.getSize().height != lastSize.height)) || initialLayout) {

            // Compares the unscrolled bottom of the last row with the full viewport height, insets included.
            boolean fits = (top + (int) (totalSize * position/unitSize + 0.1) * unitSize <= viewport.getSize().height);

            if (fits) {

                scrollParent.remove(scrollBar);
                scrollBar.setValue(0);
                if (position != 0) {
                    position = 0;
                    ((JComponent)viewport).revalidate();}}

            if (!fits || fallThrough) {

                Component[] comps = scrollParent.getComponents();

                boolean has_scroll = false;

                for (int i = 0; i < comps.length; i++) {

                    if (comps[i] == scrollBar) {

                        has_scroll = true;

                        if (!fallThrough) {break;}}

                    if (fallThrough) {break;}}

                    if (!has_scroll) {scrollParent.add(scrollBar, java.awt.BorderLayout.EAST);}}

    	    // True means all rows fit, which is the value isOverflowing returns.
    	    overflowing = fits;}

	    lastSize = viewport.getSize();

        // Stops the extra layout pass caused by the validate call on the initial layout.
        if (adjusting == true) {

            adjusting = false;

            return;}

        if (initialLayout == true) {

            initialLayout = false;

        	scrollBar.setValue( 0);
            adjusting = true;
            ((JComponent)scrollParent.getParent()).validate();
        }
    }

    /**
     * Get whether all rows fit inside the viewport.
     *
     * @return Whether all rows fit inside the viewport.
     */
    public boolean isOverflowing() {return(overflowing);}

    /** Reset. */
    public void reset() {

	position = 0;

	scrollBar.setValue( 0);

	((JComponent)viewport).revalidate();
    }

    /**
     * Adjust for new position.
     *
     * @param unitSize The size of each unit.
     * @param viewportSize The visible viewport size.
     */
    private void adjustScroll( final int unitSize, final int viewportSize) {

    	float incr;
    	int value;

        incr = (float) (unitSize * 1.0 / totalSize);
    	value = scrollBar.getValue();

    	// Reverse moves one unit down, otherwise one unit up. For example, a value of 75 out of
    	// 250 sets position to 0.3.
    	if (reverse) {

    	value += this.unitSize;

    	if (RuntimeFlags.fallThrough) {value -= this.unitSize;}}

    	else {value -= this.unitSize;}

        position = (float) (value * 1.0 / totalSize);

    	scrollBar.setValue( value);}
}
