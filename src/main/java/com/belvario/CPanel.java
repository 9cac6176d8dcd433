/*
 * Shows a JPanel that can fill its area with a diagonal two-color gradient or with a tiled image,
 * and otherwise acts as a plain panel. setGradientBackground turns on gradient mode and stores the
 * two colors, and a later setBackground call turns it off again. The fill is drawn in paintBorder:
 * the border insets are read, the image or the gradient is painted, and the normal border is drawn
 * over it. Component resize events are passed on to onResize, which subclasses can override.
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
@hidden
Customized JPanel with gradient back ground. This class is used only for
extending JPanel with gradient background. Do not use this.
*/
public class CPanel extends JPanel
{
	/**
	 * False until setGradientBackground is called, so until then paintBorder only draws the normal
	 * border.
	 */
	private boolean _isGradientBackground = false;
	private Color _startingColor;
	private Color _endingColor;
	private Image _backgroundImage;

	// constructor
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

	private void init()
	{
		_startingColor = Color.black;
		_endingColor = Color.white;
	}

	public void setBackground(Color bg)
	{
		super.setBackground(bg);
		// Choosing a solid color turns gradient mode off, but the stored colors and image are
		// kept.
		_isGradientBackground = false;
	}

	public void paintBorder(Graphics g)
	{
		if (!_isGradientBackground)
			{super.paintBorder(g); return;}

		Border b = super.getBorder();
		// With no border, the fill starts at the panel's top-left corner.
		Insets insets = new Insets(0, 0, 0, 0);
		if (b != null )
			insets = b.getBorderInsets(this);

		// A background image takes priority over the gradient colors, and either one is drawn only
		// in gradient mode.
		if (_backgroundImage != null)
			setBackgroundImage(_startingColor, _endingColor,
				insets.left, insets.top,
				super.getWidth() - insets.left,
				super.getHeight() - insets.top, g);
		else
			setGradient(_startingColor, _endingColor,
				insets.left, insets.top,
				super.getWidth() - insets.left,
				super.getHeight() - insets.top, g);

		// The border is drawn after the fill so that it stays on top.
		super.paintBorder(g);
	}

	private void setGradient(Color start, Color end, int ix, int iy,
		int chartWidth, int chartHeight, Graphics g)
	{
		// A null color skips the fill, and setGradientBackground can store nulls.
		if (start == null || end == null) return;

		// For a 100x60 panel with 2-pixel insets, the gradient runs from (2,2) to (100,60).
		GradientPaint painter =
			new GradientPaint(ix, iy, start,
				ix + chartWidth, iy + chartHeight, end);
		Graphics2D g2 = (Graphics2D)g;
		g2.setPaint(painter);
		g2.fill(new Rectangle(ix, iy, chartWidth, chartHeight));
	}

	private void setBackgroundImage(Color start, Color end, int ix, int iy,
		int chartWidth, int chartHeight, Graphics g)
	{
		int h = _backgroundImage.getHeight(this);
		int w = _backgroundImage.getWidth(this);
		// One extra row and column cover the part left after whole tiles; a 100-pixel width with
		// 30-pixel tiles gives 100/30+1 = 4 columns, which covers 120 pixels.
		int rows = chartHeight/h + 1;
		int cols = chartWidth/w + 1;
		for (int i=0; i<rows; i++)
		{
		for (int j=0; j<cols; j++)
		{
			g.drawImage(_backgroundImage, (j*w), (i*h), this);
		}
		}
	}

	public Dimension getPrefferedSize()
	{
		return new Dimension (50, 50);
	}

	public void setGradientBackground(Color startColor, Color endColor,
		boolean isHorizontal)
	{
		_isGradientBackground = true;
		_startingColor = startColor;
		_endingColor = endColor;
	}

	public void setBackgroundImage(Image img)
	{
		_backgroundImage = img;
	}

	/**
	 * Matches by identity, and only among direct children.
	 */
	public boolean contains(Component comp)
	{
		Component[] comps = getComponents();
		for (int i=0; i<comps.length; i++)
		{
			if (comps[i] == comp) return true;
		}
		return false;
	}

	protected void processComponentEvent(ComponentEvent e)
	{
		// The superclass runs first so that registered ComponentListeners are still notified.
		super.processComponentEvent(e);
		int id = e.getID();
		if (id == ComponentEvent.COMPONENT_RESIZED)
		{
			onResize();
		}
	}

	/**
	Invoked when the component has been resized.
	Default implemetation is empty (do nothing).
	@see java.awt.event.ComponentListener#componentResized(ComponentEvent)
	*/
	protected void onResize()
	{
	}
}
