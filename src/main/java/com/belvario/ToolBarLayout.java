package com.belvario;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.JToolBar;
import javax.swing.plaf.UIResource;

/**
 * The layout the tool bars install on JDKs without list orientation: CToolBar's layout, a box
 * along the bar that turns with the bar's "orientation" property.
 */
public class ToolBarLayout implements LayoutManager2,
                                		Serializable,
                                		PropertyChangeListener, 
                                		UIResource {

		private final JToolBar toolBar;
		LayoutManager lm;
		public ToolBarLayout(JToolBar toolBar, int orientation) {
		this.toolBar = toolBar;
		//Orientation of our container, not the the toolbar itself.
		if (orientation == JToolBar.VERTICAL){
			lm = new AxisBoxLayout(toolBar, AxisBoxLayout.PAGE_AXIS);
		}else{
			lm = new AxisBoxLayout(toolBar, AxisBoxLayout.LINE_AXIS);
		}
	}
	/**
	 * Children are read from the container itself, so registration calls are no-ops.
	 */
	public void addLayoutComponent(String name, Component comp){}
	public void addLayoutComponent(Component comp, Object constraints){}
	public void removeLayoutComponent(Component comp){}
	public Dimension preferredLayoutSize(Container target){
		return lm.preferredLayoutSize(target);
	}
	public Dimension minimumLayoutSize(Container target){
		return lm.minimumLayoutSize(target);
	}
	public Dimension maximumLayoutSize(Container target){
	    if( lm instanceof LayoutManager2 ) {
		return ((LayoutManager2)lm).maximumLayoutSize(target);
	    }
	    else{
		// Without LayoutManager2 support there is no upper bound on size.
		return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
	    }
	}
	public void layoutContainer(Container target){
		lm.layoutContainer(target);
	}
	public float getLayoutAlignmentX(Container target){
		if(lm instanceof LayoutManager2 ){
			return ((LayoutManager2)lm).getLayoutAlignmentX(target);
		}
		else{
			return 0.5f;
		}
	}
	public float getLayoutAlignmentY(Container target){
		if(lm instanceof LayoutManager2 ){
			return ((LayoutManager2)lm).getLayoutAlignmentY(target);
		}
		else{
			return 0.5f;
		}
	}
	public void invalidateLayout(Container target){
		if(lm instanceof LayoutManager2 ){
			((LayoutManager2)lm).invalidateLayout(target);
    	}
	}
	public void propertyChange(PropertyChangeEvent e) {
	    	String name = e.getPropertyName();
	
	    	if (name.equals("orientation")) {
			int o = ((Integer)e.getNewValue()).intValue();
	
			if (o == JToolBar.VERTICAL){
				lm = new AxisBoxLayout(toolBar, AxisBoxLayout.PAGE_AXIS);
			}else{
		    		lm = new AxisBoxLayout(toolBar, AxisBoxLayout.LINE_AXIS);
			}
	    	}
	    }
}
