/*
 * Paints a JPanel's interior with either a diagonal two-colour gradient or a tiled image, and
 * turns component resize events into calls to an overridable onResize hook. setGradientBackground
 * switches the custom fill on, setBackground switches it off, and setBackgroundImage makes tiling
 * take precedence over the gradient while the fill is on. The fill is drawn from paintBorder,
 * which Swing calls after paintComponent and before the children. It therefore covers the plain
 * background but stays under child components and the border.
 */
package com.belvario;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.border.Border;

/**
Extends JPanel to support gradient or tiled image backgrounds
and a resize event.
*/
public class CPanel extends JPanel
{

	/**
	 * Set only by setGradientBackground and cleared by setBackground; while false, paintBorder
	 * draws just the border.
	 */
	private boolean		_isGradientBackground = false;
	private Color		_startingColor;
	private Color		_endingColor;
	private Image		_backgroundImage;
	
public CPanel()
{
	init();
}

public CPanel(boolean isDoubleBuffered)
{
    super(isDoubleBuffered);
    init();
}

public CPanel(LayoutManager layout)
{
    super(layout);
    init();
}

public CPanel(LayoutManager layout, boolean isDoubleBuffered)
{
    super(layout, isDoubleBuffered);
    init();
}

/**
 * Black to white stays the gradient until setGradientBackground replaces the colours.
 */
private void init() {
	_startingColor = java.awt.Color.black;
	_endingColor = java.awt.Color.white;
}

public void setBackground(Color bg) {
	super.setBackground(bg);
	_isGradientBackground = false;
}

public void paintBorder(Graphics g) {
	
	if(!_isGradientBackground) {
		super.paintBorder(g);
		return;
	}

	Border b = super.getBorder();
	// Zero insets when no border is set, so the fill then starts at the panel's corner.
	Insets insets = new Insets(0, 0, 0, 0);
	
	if(b != null)
		insets = b.getBorderInsets(this);
	
	// Example: a 200x100 panel with 2-pixel insets is filled from (2,2) with width 198 and height
	// 98, which reaches the right and bottom edges; the border painted next is drawn on top.
	if(_backgroundImage != null)
		setBackgroundImage(_startingColor,
					   _endingColor,
					   insets.left,
					   insets.top,
					   super.getWidth() - insets.left,
					   super.getHeight() - insets.top, 
					   g);
	else
		setGradient(_startingColor,
					   _endingColor,
					   insets.left,
					   insets.top,
					   super.getWidth() - insets.left,
					   super.getHeight() - insets.top, 
					   g);

	super.paintBorder(g);
}

/**
 * If either colour is null, nothing is filled. The gradient runs diagonally from the top-left
 * corner of the area to its bottom-right corner.
 */
private void setGradient(Color start, Color end, int ix, int iy, int chartWidth, int chartHeight, Graphics g) {
       
    if(start == null || end == null)
        return;
    
    GradientPaint painter = new GradientPaint(ix, iy, start, ix + chartWidth, iy + chartHeight, end);
    Graphics2D g2 = (Graphics2D)g;
    g2.setPaint(painter);
    g2.fill(new Rectangle(ix,iy, chartWidth,chartHeight));
}

private void setBackgroundImage(Color start, Color end, int ix, int iy, int chartWidth, int chartHeight, Graphics g) {
 
	int h = _backgroundImage.getHeight(this);
	int w = _backgroundImage.getWidth(this);	
	// The extra row and column cover a partial tile at the edge; for a height of 98 and a 40-pixel
	// image, rows is 3, covering 120 pixels. Tiles are placed from the panel origin.
	int rows = (chartHeight / h) + 1;
	int cols = (chartWidth / w) + 1;

	for(int i = 0; i<rows; i++)
		for(int j = 0; j<cols; j++)
			g.drawImage(_backgroundImage, j * w, i * h, this);
}


public Dimension getPrefferedSize() {
	return new Dimension(50,50);
}

public void setGradientBackground(Color startColor, Color endColor, boolean isHorizontal) {
	_isGradientBackground = true;
	_startingColor = startColor;
	_endingColor = endColor;
}

public void setBackgroundImage(Image img) {
	_backgroundImage = img;
}

/**
 * Compares by identity and checks only direct children, not components nested inside them.
 */
public boolean contains(java.awt.Component comp) {

	Component[] comps = getComponents();
	for ( int i=0; i < comps.length; i++) {
		if ( comps[i] == comp ) {
			return true;
		}
	}
	
	return false;
}


    /**
     * Component events go on to the registered ComponentListeners; resize events also call
     * onResize.
     */
    protected void processComponentEvent(ComponentEvent e)
    {
        super.processComponentEvent(e);
        int id = e.getID();

        if (id == ComponentEvent.COMPONENT_RESIZED)
            onResize();
    }

    /**
     * Empty hook for subclasses; CListView overrides it to revalidate its report control. It runs
     * only when component events reach processComponentEvent, which AWT does once they are enabled
     * or a ComponentListener is registered.
     */
    protected void onResize()
    {
    }

}
