package com.belvario;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.FocusEvent;

/* A DraggableWindow which paints its border over its content.
 */
class BorderedFrameWindow extends DraggableWindow
{ public BorderedFrameWindow(Frame f)
	{ super(f);
	  this.addWindowListener(new DisposeOnCloseAdapter(this)); }
	  
	public void processFocusEvent(FocusEvent fe)
		{ super.processFocusEvent(fe); }
		
	  /* Paints the border after the content.
	   */
	  public void paint(Graphics g)
		{ super.paint(g);
		  if (border != null)
		  	{ Dimension d = this.getSize();
		  	  border.paintBorder(this, g, 0, 0, d.width, d.height);
		  	  }
		}
}
