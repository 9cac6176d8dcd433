/*
 * Renders every ListItem of a StyledList with this one reused ItemPanel: each call resets its text
 * and icon, gives it the style opposite to the list's, and switches colors and the highlighted
 * icon by selection.
 */
package com.valnedor;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

@SuppressWarnings("serial")
class ItemCellRenderer extends ItemPanel implements ListCellRenderer
{   	
	/**
	 * Its _style is read on every render, so a change shows at the next paint.
	 */
	final StyledList owner;
	
	ItemCellRenderer(StyledList _owner)
	{	
		owner = _owner;
		setStyle(translateStyle());
	}
	
	// the item style is the opposite of the list style
	private int translateStyle()
	{
		return owner._style == HORIZONTAL ? VERTICAL : HORIZONTAL;
	}
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
   	{  		    		
  		// Values must be ListItem; any other type fails this cast.
  		ListItem item = (ListItem)value;
  		
  		set(item.getText(), item.getIcon());
  		setStyle(translateStyle());
  	     	
   		if (isSelected) 
   		{
	    	setBackground(list.getSelectionBackground());
	    	setForeground(list.getSelectionForeground());
	    	 		    	 	    	 	    	
	    	// Overrides the text colors just set with blue and white, and switches to the rollover
	    	// icon.
	    	highlight();
   		}
   		else 
   		{
  			setBackground(list.getBackground());
   			setForeground(list.getForeground());
    	 		    	   		
   			unhighlight();
   		} 
     	   	
		setEnabled(list.isEnabled());
		setFont(list.getFont());
   		// Non-opaque, so the panel does not fill its own background behind the children.
   		setOpaque(false);
   		
   		
    	return this;
   	}
}
