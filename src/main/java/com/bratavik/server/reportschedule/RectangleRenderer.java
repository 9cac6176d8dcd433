/*
 * Draws a horizontal bar for a report image: a red part sized by the fraction given to the
 * constructor, and a green part that fills the rest.
 */
package com.bratavik.server.reportschedule;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import net.sf.jasperreports.engine.JRAbstractSvgRenderer;

public class RectangleRenderer extends JRAbstractSvgRenderer implements Serializable{
	private double _per;
	public RectangleRenderer(double per){
		_per=per;
	}
	public void render(Graphics2D grphcs, Rectangle2D rctngl) {
		double x=rctngl.getX();
		double y=rctngl.getY();
		double width=rctngl.getWidth();
		double height=rctngl.getHeight();
		// With width 200 and fraction 0.25, red covers 50 from x and green covers 150 from x+50;
		// the int casts truncate.
		double rwidth=width*_per;
		Rectangle r=new Rectangle((int)x,(int)y,(int)rwidth,(int)height);
		grphcs.setPaint(Color.red);
		grphcs.fill(r);
		Rectangle rr=new Rectangle((int)(x+rwidth),(int)y,(int)(width-rwidth),(int)height);
		grphcs.setPaint(Color.green);
		grphcs.fill(rr);
	}
}
