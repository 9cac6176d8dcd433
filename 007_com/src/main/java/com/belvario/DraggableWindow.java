/*
 * Undecorated Swing window owned by a Frame whose content pane is a BorderLayout panel; that
 * panel's mouse and mouse-motion events go to a ResizeHandler, and a FocusActivator listens for
 * the window's focus events. A component passed to add() fills the center. A JComponent also gets
 * a lowered bevel border, and its previous border is restored by dispose(). The minimum size is
 * kept in a local field, and the insets come from the raised bevel border.
 */
package com.belvario;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/* An undecorated window with a bevel border, whose content panel passes its
 * mouse events to a ResizeHandler.
 */
class DraggableWindow extends JWindow
  { protected Border border = 
  		BorderFactory.createBevelBorder(BevelBorder.RAISED);
    ResizeHandler mouseHandler = new ResizeHandler(this, this);
    EdgeWindows colorPanel;
    Dimension minimumSize = new Dimension(10, 10);
    Dimension preferredSize;
    Point dragOrigin;
    Frame owner;
    int hitZone;
    Color fillColor = Color.lightGray;
    JPanel contentPanel;
    JComponent addedComponent; // the main panel last added
    Border savedBorder;
    
    /**
     * Zone codes; HIT_ALT_WEST shares the value 4 with HIT_WEST and HIT_ALT_SOUTH_WEST shares 6
     * with HIT_SOUTH_WEST, so the paired names cannot be told apart by value.
     */
    public static final int HIT_NONE = 0;
	public static final int HIT_NORTH = 1;
	public static final int HIT_SOUTH = 2;
	public static final int HIT_EAST = 3;
	public static final int HIT_WEST = 4;
	public static final int HIT_ALT_WEST = 4;
	public static final int HIT_NORTH_WEST = 5;
	public static final int HIT_SOUTH_WEST = 6;
	public static final int HIT_ALT_SOUTH_WEST = 6;
	public static final int HIT_MOVE = 7;
  
  public DraggableWindow(Frame f)
  { super(f);
    this.addFocusListener(new FocusActivator(this));
    contentPanel = new JPanel();
    contentPanel.setLayout(new BorderLayout());
    this.setContentPane(contentPanel);
    owner = f;
    contentPanel.addMouseListener(mouseHandler);
    contentPanel.addMouseMotionListener(mouseHandler);
  }
  
  /**
   * Creates an EdgeWindows owned by the same Frame; a null color leaves its own default color in
   * place.
   */
  private EdgeWindows createColorPanel(Color c)
  { EdgeWindows ecp = new EdgeWindows(owner);
    if (c != null)
      ecp.setColor(c);
    return ecp;
  }
  
  public Component add(Component c)
  { contentPanel.add(c, BorderLayout.CENTER);
    if (c instanceof JComponent)
    { addedComponent = (JComponent) c;
      // The old border is saved before it is replaced so dispose() can put it back; adding another
      // JComponent overwrites the saved pair, so only the last one added is restored.
      savedBorder = addedComponent.getBorder(); 
      addedComponent.setBorder
        (BorderFactory.createLoweredBevelBorder());
    }
    return c;
  }
  
  public void dispose()
  { if (addedComponent != null)
      addedComponent.setBorder(savedBorder);
    super.dispose();
  }
    
  public void setMinimumSize(Dimension d)
  { minimumSize = d; }
  
  public Dimension getMinimumSize()
  	{ return minimumSize; }
  
  /* Leaves room for the bevel border.
   */
  public Insets getInsets()
  	{ return border.getBorderInsets(this); }
  
  /* Accessor for the private createColorPanel().
   */
  static EdgeWindows createColorPanelOf(DraggableWindow dw, Color k)
  	{ return dw.createColorPanel(k); }
}
