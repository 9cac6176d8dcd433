package com.belvario;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

/**
* Layout manager to handle column resize events for SectionedListPanel.
*/    
class ColumnResizeLayout extends com.belvario.drag.WeightedLayout {

    public ColumnResizeLayout(SectionedListPanel table, JScrollBar scrollBar) {
        super(1);
        
        this.table = table;
        this.scrollBar = scrollBar;
        // Taken once here, so the scroll bar must already have a parent when this layout is built.
        container = scrollBar.getParent();
    }
    
    public boolean isFitting() {
        return fitting;
    }
    
    // force the next layout to reapply all column bounds
    public void markDirty() {
        dirty = true;
    }
    
    
    /**
     * True if no width setting was ever specified
     */
    private static boolean allZero(int[] widths){
        // Widths of zero or below count as unset.
        for (int i=0; i<widths.length; i++) {
            if (widths[i] > 0) {
                return false;
            }
        }
        return true;
    }
    
    
    /**
     * Lays out the column headers and their dividers.
     * Columns without a width get 40px.
     */
    public void layoutContainer(Container parent){
        // Hidden panels and panels with no inner width are left untouched.
        if ( !parent.isVisible() )
            return;

        Insets i = table.getInsets();
        
        int totalWidth = table.getSize().width - i.left - i.right;
        if ( totalWidth <= 0 )
            return;

        int[] widths = getColumnWidths();
        int numTabs = widths.length;    // tabs
        // Each divider is counted as 1px. For example, totalWidth 403 with 4 columns gives 3
        // dividers and a fillWidth of 400.
        int numDivs = numTabs -1;       // dividers between the tabs
        
        // divider size is 1px each
        int fillWidth = totalWidth - numDivs;
        
        // no width set, initial layout by equal sections
        if ( allZero(widths) ) {
            // Rounded equal share: 400 / 4 = 100, and 401 / 3 = 133.67 rounds to 134.
            int colWidth = (int) ((fillWidth * 1.0 / numTabs) + .5);
            
            for (int col=0; col < numDivs; ++col) {
                if (widths[col] == 0) {
                    widths[col] = colWidth;
                }
            }
            
            // last column gets remainder
            if (widths[numDivs] == 0) {
                widths[numDivs] = fillWidth - (numDivs * colWidth);
            }
        }
        
        // columns without a width get 40px
        int minWidth = 0;
        // minWidth is the sum of all column widths after the 40px default is applied.
        for (int col=0; col < widths.length; ++col) {            
            if (widths[col] == 0) {
                widths[col] = 40;
            }
            minWidth += widths[col];
        }

        // horizontal shift of the columns by the scrollbar
        int scrollOffset = 0;
        // Read before any changes. When the last section is closed, its width is later dropped
        // from the space the table needs.
        boolean noSpace = table.isLastSectionClosed();
        if ( totalWidth > minWidth ) {
        
            // Extra width to append
            int fillerSize = totalWidth - minWidth;
            
            // append an extra spacer column
            if ( table.isScrollable() ) {
                // The widths are read again because the new spacer section adds an entry. Without
                // a spacer, the last column absorbs the extra width.
                if ( table.appendSpacerSection(fillerSize) ) {
                    ++ numTabs;
                    
                    // must recalculate for filler
                    widths = getColumnWidths();
                    
                    if (DecoratedPanel.opaqueFlag) {
                        widths[numTabs - 1] = fillerSize;
                    }
                }
                else {
                    widths[numDivs] = fillerSize;
                }
            }
        }
        
        // resize all columns to fill container
        boolean visible[] = getVisibleFlags();
        Component[] divider = parent.getComponents();
        
        // When not scrollable, non-fixed columns are scaled to fill the remaining space. For
        // example, fillWidth 500 with fixed 100 and non-fixed 150 + 50 gives a scale of 2.0, so
        // those become 300 + 100.
        if (fillWidth != minWidth && !table.isScrollable() ) {
            
            int fixedWidth = 0;
            int scrollWidth = 0;

            for (int col=0; col < visible.length; ++col) {
                if (visible[col]) {
                    fixedWidth += widths[col];
                    if (DecoratedPanel.opaqueFlag) {
                        scrollWidth += widths[col];
                    }
                }
                else {
                    scrollWidth += widths[col];
                }
            }
            
            // foreach column that isn't fixed width, scale its width to fit window remainder
            float scale = (fillWidth - fixedWidth)*1f / scrollWidth;
            
            int actualWidth = 0;
            for (int col=0; col < numTabs; ++col) {
                if ( !visible[col] ) {
                    // scale this column to fit remaining area
                    widths[col] = (int)(widths[col] * scale + .5);
                }
                
                actualWidth += widths[col];
            }
        }

        // fixed width columns get a disabled divider
        for (int col=0; col < visible.length; ++col) {

            // get the following divider component location
            int next = col * 2 + 1;
            if (next >= divider.length) {
                next = col * 2 - 1; // last column has no divider
            }

            if ( next < divider.length ) {
                // Dividers next to fixed columns are disabled so they cannot be dragged, unless
                // opaqueFlag is set.
                if (visible[col]) {
                    ((com.belvario.drag.SplitPanel) divider[next]).setEnabled(false);
                    if (DecoratedPanel.opaqueFlag) {
                        ((com.belvario.drag.SplitPanel) divider[next]).setEnabled(true);
                    }
                }
                else {
                    ((com.belvario.drag.SplitPanel) divider[next]).setEnabled(true);
                }
            }
        }

        // determine how much space the table really needs
        int actualWidth = minWidth;
        // Uses the unscaled sum from above, minus a closed last section.
        if (noSpace) {
            actualWidth -=  widths[widths.length-1];
        }

        // table fits, remove scrollbar if present
        boolean fits = totalWidth >= actualWidth;
        // When everything fits, the scroll bar is removed and reset to 0 so the columns are not
        // left shifted.
        if ( fits ) {
            container.remove(scrollBar);
            scrollBar.setValue(0);
        }
        // wider than window, add scrollbar
        else if ( table.isScrollable() ) {

            noSpace = false;

            numTabs -= 1;
            
            // if component didn't exist, add it back
            Component ref = scrollBar;
            // The scroll bar is added only when it is not already a child of the container.
            boolean found = false;
            Component[] all = container.getComponents();
            for (int n=0; n < all.length; ++n) {
                if (all[n] == ref) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                container.add(scrollBar, BorderLayout.SOUTH);
            }

            scrollBar.setMaximum(actualWidth);
            scrollBar.setUnitIncrement((int)( actualWidth*.1 ));
            scrollBar.setBlockIncrement((int)( actualWidth*.3 ));
            // Visible amount shrinks with the overflow ratio. For example, totalWidth 400 and
            // actualWidth 800 give 400 * 0.5 = 200, with a unit increment of 80 and a block
            // increment of 240.
            scrollBar.setVisibleAmount((int)( totalWidth*(totalWidth*1d / actualWidth)) );

            // adjust offset of columns by current scroll
            scrollOffset -= scrollBar.getValue();
        }

        Dimension d = table.getSize();
        int top = i.top;
        int bottom = d.height - i.bottom;  
        
        int offset = i.left + scrollOffset;
        
        int right = d.width - i.right;
        
        // -1 marks the first layout. A later width change sets dirty so every column takes its
        // width from the widths array again.
        if (lastWidth == -1) {
            lastWidth = d.width - scrollOffset;
            lastHeight = d.height;
        }
        else if (lastWidth != d.width - scrollOffset) {
            dirty = true;
            lastWidth = d.width - scrollOffset;
        }
                    
        // d is reused as the height and remaining width for the columns. Divider preferred widths
        // are subtracted below.
        d.width = table.getSize().width - scrollOffset;
        d.height = bottom - top;
        // A closed last section is left out of this pass and keeps its current bounds.
        if ( table.isLastSectionClosed() && !noSpace) {
            Component[] c = new Component[divider.length-1];
            System.arraycopy(divider, 0, c, 0, divider.length-1);
            divider = c;
        }

        // layout the divider components
        Dimension[] currentSize = new Dimension[divider.length];
        for (int j=0; j<divider.length; j++) {
            if (!divider[j].isVisible() || ! (divider[j] instanceof com.belvario.drag.SplitPanel)) {
                continue;
            }
            
            ((com.belvario.drag.SplitPanel)divider[j]).setOrientation(1);
            currentSize[j] = divider[j].getPreferredSize();
            d.width -= currentSize[j].width;
        }

        int col=0;
        
        boolean prevInfRemoved = false; 
        float prevScale = 1f;

        for (int j=0; j<divider.length; j++) {
            if ( !divider[j].isVisible() ) {
                divider[j].setVisible(true);
            }
            
            // get existing bounds size
            Rectangle rec = divider[j].getBounds();

            // layout preset dividers width
            if (divider[j] instanceof com.belvario.drag.SplitPanel) {
                
                // same size
                if (rec.x == offset && rec.y == top && rec.height == d.height
                    && rec.width == currentSize[j].width) {
                    // do nothing
                }
                // resize column
                else {
                    // Once an earlier column was resized from its divider, the divider stays at
                    // its own x instead of the computed offset.
                    if (prevInfRemoved)
                        offset = rec.x;

                    divider[j].setBounds(offset, top, currentSize[j].width, d.height);
                }
                
                // next column offset
                offset += currentSize[j].width;
                
                continue;
            }

            // last column component does not set its width by resize handlers
            if (j == divider.length-1) {
                int width;
                if (noSpace)
                    width = totalWidth - offset;
                else
                    width = right - offset;
                
                if (rec.x != offset || rec.y != top || rec.width != right - offset
                    || rec.height != d.height) {
                    
                    divider[j].setBounds(offset, top, width, d.height);
                }

                // A last column reaching past totalWidth turns fits off, so the check at the end
                // revalidates.
                if ( offset + rec.width > totalWidth && fits ) {
                    fits = false;
                }
                
                break; // done
            }

            // get the following divider location
            Point rec2 = divider[j+1].getLocation();

            // all divider component will be enforced on 1st pass
            if (!dirty && (divider[j+1] instanceof com.belvario.drag.SplitPanel) && (rec2.x != 0 || rec2.y != 0)) {

                if (prevInfRemoved) {
                    // same size
                    int width = rec.width;
                    if ( !table.isScrollable() && !(divider[j] instanceof com.belvario.drag.SplitPanel)) {
                        if ( !( (ColumnHeader) divider[j]).isFixed()) {
                            
                            // After a divider drag, later non-fixed columns are scaled by the same
                            // ratio when the table does not scroll.
                            width = (int) (width * prevScale);
                        }
                    }
                    
                    divider[j].setBounds(offset, top, width, d.height);
                    divider[j+1].setLocation(offset + width, rec2.y);
                }
                // same size
                else if (rec.x == offset && rec.y == top && rec.width == rec2.x-offset
                    && rec.height == d.height) {
                    // unchanged
                }
                // resize column
                else {
                    int width = rec2.x - offset;
                
                    divider[j].setBounds(offset, top, width, d.height);
                
                    prevInfRemoved = true;
                    
                    // determine the current size of this column
                    if ( !table.isScrollable() ) {
                        // Ratio of the space right of the divider after the drag to the space
                        // before it, both without fixed columns. For example, totalWidth 600, a
                        // column at 0 that was 200 wide and a divider moved to 250 give old 400
                        // and new 350. With 50 fixed, the ratio is 300 / 350, about 0.857.
                        int oldActual = totalWidth - offset - rec.width;
                        int newActual = totalWidth - rec2.x;

                        // scale by actual remaining width ratio, excluding fixed columns
                        int fixedWidth = 0;
                        for (int k=j+1; k < divider.length; ++k) {
                            if (divider[k] instanceof com.belvario.drag.SplitPanel)
                                continue;
                            
                            // Every component here that is not a divider must be a ColumnHeader,
                            // or this cast fails.
                            ColumnHeader menuButton = (ColumnHeader) divider[k];
                            
                            if (menuButton.isFixed()) {
                                fixedWidth += menuButton.getBounds().width;
                            }
                        }
                        
                        prevScale = Math.abs((newActual - fixedWidth) * 1f / (oldActual - fixedWidth));
                    }
                }
                
                col++; // next column
                
                // align left edge of next divider
                offset = rec2.x;
                continue;
            }
            
            int colWidth = widths[col++];
            
            // same size
            if (rec.x == offset && rec.y == top && rec.width == colWidth
                && rec.height == d.height) {
                // do nothing
            }
            // hard resize column width
            else {
                divider[j].setBounds(offset, top, colWidth, d.height);
            }
            
            // next column offset after the divider component
            offset += colWidth;
            
        }
        
        // clear the dirty bit
        dirty = false;
        
        // skip the layout pass caused by our own validate
        if (revalidating) {
            revalidating = false;
            return;
        }

        // force the table to relayout when its fit changes
        if ((fits != fitting && initialized) || resetPending) {
            resetPending = false;
            
            scrollBar.setValue(0);
            
            revalidating = true;
            ((JComponent) table.getParent()).validate();
        }

        fitting = fits;
        initialized = true;
    }
    
    // return the fixed flag of each column
    private boolean[] getVisibleFlags() {
        
        // Header components must number at least sections.size() and be ColumnHeaders.
        int deep = table.sections.size();
        
        boolean[] visible = new boolean[deep];
        
        Component[] component = table.getHeaderComponents();
        for (int i=0; i < deep; ++i) {
            visible[i] = ((ColumnHeader) component[i]).isFixed();
        }
        return visible;
    }
    
    // returns array of all current column widths
    private int[] getColumnWidths() {
        
        int deep = table.sections.size();

        int[] widths = new int[deep];
        
        Component[] component = table.getHeaderComponents();
        for (int i=0; i < deep; ++i) {
            
            // ColumnHeader.getWidth returns the width last given through setBounds or setWidth.
            widths[i] = ((ColumnHeader) component[i]).getWidth();
        }
        
        return widths;
    }
    
    SectionedListPanel table;
    JScrollBar scrollBar;
    
    Container container;
    boolean fitting;
    boolean initialized;
    
    boolean revalidating = false;
    
    // forces a scroll reset and revalidation on the next layout
    private boolean resetPending = true;
}
