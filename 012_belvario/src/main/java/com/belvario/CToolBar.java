/*
 * Makes a toolbar that keeps the plain JToolBar behaviour when Util.isJDK14() is true; otherwise
 * it installs its own CToolBarLayout. That layout hands every call to an AxisBoxLayout built with
 * code 3 for a vertical bar and 2 for any other orientation. It also listens for "orientation"
 * property changes and rebuilds that delegate. Separators get a fixed size, and FlatButton and
 * FlatToggleButton children get their borders as they are added.
 */
package com.belvario;

import com.belvario.util.Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ToolBarUI;
import javax.swing.plaf.UIResource;

public class CToolBar extends JToolBar{

	public CToolBar(){
		init();
	}
	
	public CToolBar(int orientation){
		super(orientation);
		init();
	}
	
	public CToolBar(String name){
		super(name);
		init();
	}

	/**
	 * On JDK 1.4 it returns early, so the default layout stays. Otherwise the same layout object
	 * is both installed and registered as a property listener, so an orientation change swaps the
	 * delegate inside the installed layout.
	 */
	private void init(){
		if(Util.isJDK14()){
			return;
		}
		CToolBarLayout layout = new CToolBarLayout(getOrientation());
		setLayout(layout);
		addPropertyChangeListener(layout);
		updateUI();
	}
	
	/**
	 * Outside JDK 1.4 the separator is 2 pixels thick across the bar and spans the bar's current
	 * preferred size the other way; for example, a horizontal bar with preferred height 28 gets a
	 * 2x28 separator.
	 */
	public void addSeparator(){
		if(Util.isJDK14()){
			addSeparator(null);
			return;
		}
		if(getOrientation() == JToolBar.HORIZONTAL){
			addSeparator(new Dimension(2, getPreferredSize().height));
		}else{
			addSeparator(new Dimension(getPreferredSize().width, 2));
		}
	}
	
	/**
	 * The separator runs across the toolbar, so a horizontal bar gets a vertical separator.
	 * Setting the minimum, maximum and preferred sizes to the same value keeps the box layout from
	 * stretching or shrinking it.
	 */
	public void addSeparator(Dimension size){
	   	Separator s = new Separator(size);
		int orientation = getOrientation();
		if(orientation == HORIZONTAL){
			s.setOrientation(JToolBar.VERTICAL);
		}else{
			s.setOrientation(JToolBar.HORIZONTAL);
		}
		if(!Util.isJDK14()){
			Border border = com.valnedor.SwingUtils.createLoweredBorder();
			s.setBorder(border);
		}
	   	s.setMinimumSize(size);
		s.setMaximumSize(size);
		s.setPreferredSize(size);
		add(s);	
	}

	/**
	 * Only the width is chosen here; the height comes from the toolbar's preferred height at the
	 * moment of the call.
	 */
	public void addSeparator(int width){
		addSeparator(new Dimension(width, getPreferredSize().height));
	}

	/**
	 * The component is added first and then restyled: a FlatButton always gets the inactive
	 * border, while a FlatToggleButton gets the inactive border when its state is true and the
	 * lowered border when it is false.
	 */
	public Component add(Component comp){
		super.add(comp);
		if(comp instanceof FlatButton){
			((JComponent)comp).setBorder(com.valnedor.SwingUtils.createInactiveBorder());
		}
		if(comp instanceof FlatToggleButton){
			FlatToggleButton btn = (FlatToggleButton)comp;
			if(btn.getState()){
				btn.setBorder(com.valnedor.SwingUtils.createInactiveBorder());
			}
			else{
				btn.setBorder(com.valnedor.SwingUtils.createLoweredBorder());
			}
		}
		return comp;
	}


	public void updateUI() {
		if(Util.isJDK14()){
			super.updateUI();
			return;
		}
		// The UI is reinstalled from UIManager, and CToolBarLayout is put back only when no layout
		// is left, so an existing layout is kept.
		setUI((ToolBarUI)UIManager.getUI(this));
		if (getLayout() == null) {
		    setLayout(new CToolBarLayout(getOrientation()));
		}
		invalidate();
	}

	/**
	 * All registration callbacks are no-ops; sizing and placement come entirely from the current
	 * delegate in lm.
	 */
	private class CToolBarLayout implements LayoutManager2,
                                		Serializable,
                                		PropertyChangeListener, 
                                		UIResource {

		LayoutManager lm;
		CToolBarLayout(int orientation) {
		//Orientation of our container, not the the toolbar itself.
		if (orientation == JToolBar.VERTICAL){
			lm = new AxisBoxLayout(CToolBar.this, 3);
		}else{
			lm = new AxisBoxLayout(CToolBar.this, 2);
		}
	}
	public void addLayoutComponent(String name, Component comp){}
	public void addLayoutComponent(Component comp, Object constraints){}
	public void removeLayoutComponent(Component comp){}
	public Dimension preferredLayoutSize(Container target){
		return lm.preferredLayoutSize(target);
	}
	public Dimension minimumLayoutSize(Container target){
		return lm.minimumLayoutSize(target);
	}
	/**
	 * A delegate that is not a LayoutManager2 gives an effectively unbounded maximum of
	 * Short.MAX_VALUE in both directions, and a centred alignment of 0.5 on each axis.
	 */
	public Dimension maximumLayoutSize(Container target){
	    if( lm instanceof LayoutManager2 ) {
		return ((LayoutManager2)lm).maximumLayoutSize(target);
	    }
	    else{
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
	/**
	 * Only the "orientation" property matters; its new value is read as an Integer and mapped to
	 * the same delegate codes the constructor uses.
	 */
	public void propertyChange(PropertyChangeEvent e) {
	    	String name = e.getPropertyName();
	
	    	if (name.equals("orientation")) {
			int o = ((Integer)e.getNewValue()).intValue();
	
			if (o == JToolBar.VERTICAL){
				lm = new AxisBoxLayout(CToolBar.this, 3);
			}else{
		    		lm = new AxisBoxLayout(CToolBar.this, 2);
			}
	    	}
	    }
	}
}
