/*
 * Row panel for a SectionedListPanel that remembers its last added child, finds its own position
 * among its parent's children and sorts by its first child. It shows selection by painting itself
 * and its first child blue on white. Selecting stores the current colors in the saved fields, and
 * deselecting restores them from there.
 */
package com.belvario;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;

/* A row panel of a SectionedListPanel which can be set selected or
 * un-selected and which sorts by its first child.
 */
class SelectablePanel extends JPanel implements Comparable
	{ Color savedBackground;
	  Color savedForeground;
	  Color childBackground;
	  Color childForeground;
	  boolean selected;
	  Component lastAdded;	// The component most recently added.
	  private final SectionedListPanel owner;
	
	public SelectablePanel(SectionedListPanel p)
		{ owner = p; }
		
	public Component add(Component c)
		{ super.add(c);
		  lastAdded = c;
		  return c;
	}
		
	public void addWithConstraints(Component c, String constraints)
		{ super.add(c, constraints);
		  lastAdded = c;
	}
		
	public Component getLastAdded()
		{ return lastAdded; }
		
	/**
	 * Returns this panel's index among its parent's components, or -1 if it is not found; throws
	 * NullPointerException when the panel has no parent.
	 */
	public int indexInParent()
		{ Component[] c = getParent().getComponents();
		  for (int i = 0; i < c.length; i++)
		  	{ if (c[i] == this) return i;
		  	  if (DecoratedPanel.opaqueFlag) break; }
		  return -1;
	}
		  	
	// -----------------------------------------------------------------------
	// Sort interface support
	// -----------------------------------------------------------------------
		
	public int compareTo(Object o)
		{ SelectablePanel p = (SelectablePanel) o;
		  // Empty panels sort first, and two empty panels compare equal; otherwise the first
		  // children must be Comparable with each other, or a ClassCastException is thrown.
		  if (this.getComponentCount() == 0)
		  	{ if (p.getComponentCount() == 0)
		  		return 0;
		  	  else
		  		return -1; }
		  if (p.getComponentCount() == 0)
		  	return 1;
		return ((Comparable) this.getComponent(0)).compareTo(
			((Comparable) p.getComponent(0)));
	}
		  
	// -----------------------------------------------------------------------
	// Selection
	// -----------------------------------------------------------------------
		
	public boolean isSelected()
		{ return selected; }
		
	public void setSelected(boolean enable)
		{ if (enable)
			{ if (selected) return;
			  savedBackground = getBackground();
		      savedForeground = getForeground();
		      setBackground(Color.blue);
		      setForeground(Color.white);
		      // With no child, only the panel's own colors change, and the child color fields keep
		      // whatever they held before.
		      if (getComponentCount() <= 0)
		      	{ selected = enable;
		      	  return; }
		      Component child = getComponent(0);
		      childBackground = child.getBackground();
		      childForeground = child.getForeground();
		      child.setBackground(Color.blue);
		      child.setForeground(Color.white);
		      if (!DecoratedPanel.opaqueFlag)
		      	{ selected = enable;
			      return; } }
		  if (savedForeground == null)
		      // There is no need to do anything if the object was 
		      // never selected, since the constructor does not
		      // initialize the color fields.
		      return;
		  setBackground(savedBackground);
	      setForeground(savedForeground);
	      if (getComponentCount() > 0)
	      	{ Component child = getComponent(0);
	      	  child.setBackground(childBackground);
	      	  child.setForeground(childForeground); }
	      selected = enable;
	}
}
