/*
 * Layout for an IconTextPanel that sizes each child to its preferred size. When host.layoutMode is
 * 0 it places the children left to right with a 3-pixel gap; in any other mode it stacks them top
 * to bottom, centred across the inner width. Preferred and minimum size both come from the first
 * child plus the insets.
 */
package com.belvario;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Lays out components either in a row or in a centred column.
 */
@SuppressWarnings("serial")
class ToolbarLayout implements LayoutManager, Serializable
{

    private final IconTextPanel host;

    ToolbarLayout(IconTextPanel host) {

    this.host = host;
    }

    /**
     * {@inheritDoc}
     */
    public void addLayoutComponent( final String str, final Component comp) {}

    /**
     * {@inheritDoc}
     */
    public void removeLayoutComponent( final Component comp) {}

    /**
     * {@inheritDoc}
     */
    public Dimension preferredLayoutSize( final Container container) {

        Component c;
        Dimension d = null;

        // An empty container reports 0 x 0.
        if ((c = (container.getComponentCount() > 0 ? container.getComponent(0) : null)) != null) {

        d = c.getPreferredSize();
        Insets insets = container.getInsets();

            // For example, a 40 x 20 first child with insets of 2 on every side gives 44 x 24.
            d.width += insets.left + insets.right;
            d.height += insets.top + insets.bottom;}

            else {d = new Dimension(0, 0);}

        return(d);}

    /**
     * {@inheritDoc}
     */
    public Dimension minimumLayoutSize( final Container container) {
        return(preferredLayoutSize( container));
    }

    /**
     * {@inheritDoc}
     */
    public void layoutContainer( final Container container) {

    boolean fallThrough = RuntimeFlags.fallThrough;
    Component comp;
    int i, left, top, gap, numItems;
    Insets insets;
    Dimension size;

    // Any exception during layout is swallowed, so the children not yet reached keep their old
    // bounds.
    try {
    	insets = container.getInsets();
    	numItems = container.getComponentCount();
    	gap = 3;
    	left = insets.left;
    	top = insets.top;
    	size = container.getSize();
    	// Inner size, used only for centring in vertical mode.
    	size.width -= insets.left + insets.right;
    	size.height -= insets.top + insets.bottom;

    	for (i = 0; i < numItems; i++) {

    		comp = container.getComponent(i);

    		comp.setSize(comp.getPreferredSize());

        Dimension dim = comp.getSize();

        // In vertical mode x = size.width / 2 - width / 2. For example, an inner width of 100 and
        // a child width of 30 give x = 35, and top then advances by the height plus 3.
        if (host.layoutMode == 0) {

        	// horizontal toolbar
    			comp.setBounds(left, top, dim.width, dim.height);
    			left += dim.width + gap;

	    	  if (fallThrough) {

	            comp.setBounds(

	                size.width / 2 - (int)host.getComponent(i).getSize().width / 2, top, dim.width, dim.height);

	                top += dim.height + gap;}}

    	else {

            // vertical toolbar
    			comp.setBounds( size.width / 2 - (int)host.getComponent(i).getSize().width / 2, top, dim.width, dim.height);
    			top += dim.height + gap;}

        // When RuntimeFlags.fallThrough is set, only the first child is placed.
        if (fallThrough) {break;}}}

    	catch (Exception e) {}}
}
