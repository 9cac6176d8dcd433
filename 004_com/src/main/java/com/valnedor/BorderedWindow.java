/*
 * Provides an owned AWT window whose paint fills its whole area with the background color,
 * outlines it with a one-pixel rectangle in the border color, and then lets the superclass paint
 * its children. The Border object is used only by getInsets. When no Border is set, the insets are
 * one pixel per side, so laid-out children stay inside the drawn outline. The frame and offset are
 * only stored for other code to read.
 */
package com.valnedor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.border.Border;

/**
 * A window that fills its background and draws a
 * one pixel border in the border color.
 *
 */
class BorderedWindow extends java.awt.Window{
	
	/**
	 * Default outline color. setBorderColor replaces it, and paint reads it through getBorderColor
	 * on every repaint.
	 */
	Color borderColor = Color.gray;
	
	protected Border _border;
	
	Frame _frame;
	
	Point offset;
	
	BorderedWindow(Frame frame){
		super(frame);
		_frame = frame;
	}
	
	public Point getOffset(){
		return offset;
	}
	
	public void setOffset(Point offset){
		this.offset = offset;
	}
	
    public void setBorderColor(Color borderColor){
    	if (!SwingUtils.isDisabled()){
    		// This is an identity comparison, not equals, so an equal but distinct Color instance
    		// is still assigned. The early return only applies when SwingUtils.isDisabled() is
    		// false.
    		if(this.borderColor == borderColor) 
    			return;
    	}    	
        
        this.borderColor = borderColor;
    }

    public Color getBorderColor(){
        return borderColor;
    }  
    
    public void paint(Graphics g){
        // Saved here and put back before super.paint so child painting and the caller see the
        // Graphics color they handed in.
        Color color = g.getColor();

        g.setColor(getBackground()); 
        Dimension size = getSize();
		g.fillRect(0, 0, size.width, size.height);
		g.setColor(getBorderColor()); 
		// drawRect covers width+1 by height+1 pixels, so subtracting one keeps the outline inside
		// the window; for a 100 by 50 window it spans x 0..99 and y 0..49.
		g.drawRect(0, 0, size.width - 1, size.height - 1);
		
		g.setColor(color);        
        super.paint(g);
    }    
	
    /**
     * Set the border for this component
     */
    public void setBorder(Border border){
		_border = border;

    }
    
    
    /**
     * Return the border of this Component
     */
    public Border getBorder(){
		return _border;
    }  
    
    
    public Insets getInsets(){
        boolean flag = SwingUtils.isDisabled();
        
        Border border = getBorder();

        // When SwingUtils.isDisabled() is false and no Border is set, the insets are 1 on every
        // side to match the outline drawn by paint; a set Border supplies its own insets.
        if(!flag || border == null){
        	if (border == null){
    		return new Insets(1, 1, 1, 1);
    		}
        }
        
    	return border.getBorderInsets (this);
    }	    
}
