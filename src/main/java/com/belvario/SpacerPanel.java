package com.belvario;

import java.awt.Dimension;

import com.belvario.drag.SplitPanel;

/**
 * An empty panel of a specific size.
 */
@SuppressWarnings("serial")
public class SpacerPanel extends SplitPanel {

    /**
     * Constructor for this class.
     *
     * @param separate True to leave out the divider border.
     */
    public SpacerPanel(final boolean separate) {

        super(false);

	setOrientation(1);

	// A separate spacer has no border. Otherwise it draws a DividerBorder within its fixed 4 by 4
	// preferred size.
	if (!separate) {setBorder(new DividerBorder(this));}}

    /**
     * {@inheritDoc}
     */
    public Dimension getPreferredSize() {return(new Dimension(4, 4));}
}
