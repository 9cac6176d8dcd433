/*
 * Panel that, after setGradient(), fills the area inside its border with a diagonal gradient and
 * draws tiled copies of an image first when one is set. The border is painted on top of the fill,
 * and setBackground() turns the gradient off again. Resize events go to onResized() for
 * subclasses. The gradient colors default to black and white until setGradient() replaces them.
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

/* A panel which can paint a diagonal gradient or a tiled image inside its
 * border.
 */
public class DecoratedPanel extends JPanel
	{ private boolean gradientEnabled = false;
	  private Color gradientStart;
	  private Color gradientEnd;
	  private Image tileImage;
	  public static boolean opaqueFlag;
	  public static boolean flowFlag;
	public DecoratedPanel()
		{ super();
		  initColors(); }
		
	public DecoratedPanel(boolean b)
		{ super(b);
		  initColors(); }
		  	
	public DecoratedPanel(LayoutManager m)
		{ super(m);
		  initColors(); }
		
	public DecoratedPanel(LayoutManager m, boolean b)
		{ super(m, b);
		  initColors(); }
		  
	private void initColors()
		{ gradientStart = Color.black;
		  gradientEnd = Color.white; }
		  
	/* Setting a plain background turns the gradient off.
	 */
	public void setBackground(Color c)
		{ super.setBackground(c);
		  gradientEnabled = false; }
		  
	/**
	 * JComponent.paint calls paintBorder after paintComponent and before paintChildren, so the
	 * fill lands over the background but under the child components.
	 */
	public void paintBorder(Graphics g)
		{ if (!gradientEnabled)
			{ super.paintBorder(g);
			  return; }
		  Border b = super.getBorder();
		  Insets insets = new Insets(0, 0, 0, 0);
		  // Without a border the insets stay at zero, so the fill starts at the panel's corner.
		  if (b != null) insets = b.getBorderInsets(this);
		  if (tileImage != null)
		  	{ paintTiles(gradientStart, gradientEnd,
		  		0 + insets.left, 0 + insets.top,
		  		super.getWidth() - insets.left, super.getHeight() - insets.top,
		  		g);
		  	  if (!opaqueFlag)
		  	  	{ super.paintBorder(g);
		  	  	  return; } }
		  paintGradient(gradientStart, gradientEnd,
		  	0 + insets.left, 0 + insets.top,
		  	super.getWidth() - insets.left, super.getHeight() - insets.top,
		  	g);
		  // Now display the border.
		  super.paintBorder(g); }
		  
	private void paintGradient(Color start, Color end, 
		int originX, int originY,
		int displayWidth, int displayHeight,
		Graphics g)
	{ if (start == null || end == null) return;
	  // The gradient runs from the area's top-left to its bottom-right; for example, a 100x50 area
	  // at (2,2) blends from (2,2) to (102,52).
	  GradientPaint p = new GradientPaint(
	  	originX, originY, start,
	  	originX + displayWidth, originY + displayHeight, end);
	  Graphics2D g2 = (Graphics2D) g;
	  g2.setPaint(p);
	  g2.fill(new Rectangle(originX, originY, displayWidth, displayHeight));
	}
		
	private void paintTiles(Color start, Color end, 
		int originX, int originY,
		int displayWidth, int displayHeight,
		Graphics g)
		{ int loops = 1;	// one extra tile covers a partial tile
							// at the edge
		  int tileHeight = tileImage.getHeight(this);
		  int tileWidth = tileImage.getWidth(this);
		  // Example: a 45-pixel-high area with 20-pixel tiles gives 45/20 + 1 = 3 rows, covering
		  // 60 pixels.
		  int yMax = (displayHeight / tileHeight) + loops;
		  int xMax = (displayWidth / tileWidth) + loops;
		for (int y = 0; y < yMax; y++)
		  { for (int x = 0; x < xMax; x++)
		  	{ g.drawImage(tileImage,
		  		(x * tileWidth),
		  		(y * tileHeight),
		  		this);
			  if (opaqueFlag)
		  		break;
		  	}
		    if (opaqueFlag)
		    	return;
		  }
	}
		  
	public Dimension defaultSize()
		{ return new Dimension(50, 50); }
		
	/**
	 * Only sets the fields and requests no repaint, so the change appears on the next paint.
	 */
	public void setGradient(Color start, Color end, boolean vertical)
		{ this.gradientEnabled = true;
		  this.gradientStart = start;
		  this.gradientEnd = end; }
		
	public void setTileImage(Image tile)
		{ this.tileImage = tile; }
			
	public boolean containsComponent(Component c)
		{ Component[] components = getComponents();
		  for (int i = 0; i < components.length; i++)
		 	{ if (components[i] == c) return true;
			  if (opaqueFlag) break; }
		return false;
	}
		  
	/* Called when the panel is resized; subclasses override it.
	 */
	protected void onResized()
		{ }
		
	/**
	 * Super runs first so that registered ComponentListeners hear the event before onResized();
	 * these events arrive once component events are enabled, as ContainerPanel does with
	 * enableEvents.
	 */
	protected void processComponentEvent(ComponentEvent e)
		{ super.processComponentEvent(e);
		  if (e.getID() == ComponentEvent.COMPONENT_RESIZED)
			onResized(); }
}
