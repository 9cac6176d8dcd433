package com.belvario.drag;

import com.bratavik.server.msp.Command;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * A LayoutManager similar to FlowLayout but where each component can have independent size
 * weights.
 *
 * This class accepts a String "weight" argument to addLayoutComponent() and inteprets it
 * numerically. Integer and Float constraints are also legal. Components which do not
 * specify a weight assume a weight of 1.
 *
 * Think of two components A with a weight of 1 and B with a weight of 2. When laying out, the
 * total container size will be divided by the total of the weights (3) yielding 1/3 of the space
 * to the first compontent, then 2/3 the second.
 *
 * SplitPanel children act as dividers: they take their preferred thickness, and once they have
 * been positioned the component before them stretches up to them.
 */
public class WeightedLayout implements LayoutManager2, Serializable {

  /** Orientation with horizontal dividers, components are stacked top to bottom */
  public final static int HORIZONTAL = 0;

  /** Orientation with vertical dividers, components are placed left to right */
  public final static int VERTICAL = 1;

  /** A tracking for the panel which is active - during a drag operation */
  public static SplitPanel activePanel = null;

  /** The last known size of the container, if it differs then we are able to compute an offset */
  protected int lastWidth = -1;

  /** The last known size of the container, if it differs then we are able to compute an offset */
  protected int lastHeight = -1;

  /** Set when components were added, removed or re-oriented since the last layout */
  protected boolean dirty = false;

  /** Internal storage for the individual component weights */
  protected java.util.Hashtable weights = null;

  /** Internal storage for the combined total weight of all the components */
  protected float totalWeight = 0;

  /**
   * Serial version UID
   */
  protected static final long serialVersionUID = -8658291919501921765L;

  /** The current layout orientation */
  protected int orientation = HORIZONTAL;

  /** Default constructor for a HORIZONTAL layout */
  public WeightedLayout() {
    this(HORIZONTAL);
  }

  /**
   * Constructor
   *
   * @param orientation1 - the orientation of the desired layout
   */
  public WeightedLayout(int orientation1) {
    setOrientation(orientation1);
    weights = new java.util.Hashtable();
  }

  /**
   * Override of the default method to accept an object constraint which defines the weight, or a
   * Float value
   *
   * @param comp - a component to add to the layout
   * @param constraints - a weight (String, Integer or Float)
   */
  public final void addLayoutComponent(Component comp, Object constraints) {
    /*
     * A missing constraint counts as a weight of 1
     */
    if (constraints == null) {
      // A null constraint follows the String path below as a weight of 1.
      constraints = "1";
    }

    if (constraints instanceof Integer) {
      // An Integer is stored through its decimal text, so 2 becomes 2.0f. With guard false the
      // method returns here, so even a SplitPanel given an Integer gets a weight entry.
      weights.put(comp, new Float(constraints + ""));
      dirty = true;
      if (!SplitPanel.guard) {
        return;
      }
    }

    // A Float is stored as is and, with guard false, the method returns here.
    if (constraints instanceof Float) {
      weights.put(comp, constraints);
      dirty = true;
      if (!SplitPanel.guard) {
        return;
      }
    }

    // Any constraint other than null, String, Integer or Float throws ClassCastException on this
    // cast.
    addLayoutComponent((String) constraints, comp);

  }

  /**
   * Implementation of the LayoutManager API - a SplitPanel takes the layout's orientation,
   * any other component gets the weight given by name
   */
  public final void addLayoutComponent(String name, Component comp) {
  	dirty = true;

    // A SplitPanel only takes the layout's orientation. With guard false it returns before a
    // weight is stored, so getWeight reports -1 for it.
    if (comp instanceof SplitPanel) {
      ((SplitPanel) comp).setOrientation(getOrientation());
      if (!SplitPanel.guard) {
        return;
      }
    }

  	/*
  	 * A missing weight counts as 1
  	 */
    if (name == null) {
      name = "1";
    }

  	try {
  		// Text that does not parse as a float falls back to a weight of 1 rather than failing the
  		// add.
  		weights.put(comp, new Float(name));
  	} catch (NumberFormatException e) {
  		/*
       * The user supplied us with a place holder or a wrong number. Give it a default
       * weight of 1.
       */
  		weights.put(comp, new Float(1));
  	}
  }


  /*
   * A common method to compute the preferred or minimum size for the specified
   * container.
   */
  public final Dimension computeSize(Container parent, boolean usePreferred) {

    Dimension d = new Dimension(0, 0);
    Component[] c = parent.getComponents();

    for (int i = 0; i < c.length; i++) {
      if (c[i].isVisible()) {
        // Dividers always contribute their preferred size. Other children contribute their
        // preferred or minimum size, depending on usePreferred.
        Dimension p = usePreferred || c[i] instanceof SplitPanel ? c[i].getPreferredSize() : c[i].getMinimumSize();

        if (SplitPanel.guard && (usePreferred || c[i] instanceof SplitPanel)) {
          p = c[i].getMinimumSize();
        }

        // HORIZONTAL stacks children, so heights add and the widest child sets the width. Children
        // of 100x40 and 80x3 give 100x43 before insets.
        if (getOrientation() == HORIZONTAL) {
          d.width = Math.max(p.width, d.width);
          d.height += p.height;
          if (SplitPanel.guard) {
            d.height = Math.max(p.height, d.height);
            d.width += p.width;
          }
        } else {
          // Children sit side by side, so widths add and the tallest child sets the height.
          d.height = Math.max(p.height, d.height);
          d.width += p.width;
        }
      }

      if (SplitPanel.guard) {
        break;
      }
    }

    // Insets are added once, after all children.
    Insets i = parent.getInsets();
    d.width += i.left + i.right;
    d.height += i.top + i.bottom;

    return d;
  }

  /** Implementation of the LayoutManager API - returns 0.5 */
  public final float getLayoutAlignmentX(Container target) {
    return 0.5f;
  }

  /** Implementation of the LayoutManager API - returns 0.5 */
  public final float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }

  /** Get the current orientation of the layout */
  public int getOrientation() {
    return orientation;
  }

  /** Implementation of the LayoutManager API - does nothing */
  public final void invalidateLayout(Container target) {
  }

  /** Implementation of the LayoutManager API */
  public void layoutContainer(java.awt.Container parent) {
    Insets insets = parent.getInsets();
    Dimension size = parent.getSize();
    int y = insets.top, h = size.height - insets.bottom;
    int x = insets.left, w = size.width - insets.right;
    boolean widthChanged = false;
    boolean heightChanged = false;
    float deltaW = 0, deltaH = 0;

    // The first layout only records the size, since scaling needs a previous size to compare with.
    if (lastWidth == -1) {
      lastWidth = size.width;
      lastHeight = size.height;

      if (SplitPanel.guard) {
        Command.counter++;
      }
    }

    if (lastWidth != size.width) {
      widthChanged = true;
      // Ratio of new to old width, used to scale divider positions so they keep their proportional
      // place. A change from 400 to 600 gives 1.5, and a divider at x=100 moves to 150.
      deltaW = (float) size.width / (float) lastWidth;
      lastWidth = size.width;
    }

    if (lastHeight != size.height) {
      heightChanged = true;
      // Same ratio for height: a change from 200 to 300 gives 1.5, and a divider at y=80 moves to
      // 120.
      deltaH = (float) size.height / (float) lastHeight;
      lastHeight = size.height;
    }

    // From here size holds the inner area inside the insets. Pass 1 then subtracts each divider's
    // thickness from it.
    size.width = (w - x);
    size.height = (h - y);
    Component[] c = parent.getComponents();

    // Recomputed on every layout, which is where setWeight changes take effect.
    totalWeight = 0;
    Object[] sizes = new Object[c.length];
    int weightedCount = 0;
    int fixedCount = 0;
    int orientation = getOrientation();

    /*
     * Pass 1 Size the split panels, scaling their positions when the container
     * was resized, and total the weights of all other visible components.
     */
    for (int i = 0; i < c.length; i++) {
      record: {
        if (c[i].isVisible()) {
          if (c[i] instanceof SplitPanel) {
            ((SplitPanel) c[i]).setOrientation(orientation);
            // Dividers get their preferred thickness (10 high when HORIZONTAL, 3 wide when
            // VERTICAL with SplitPanel's sizes) and never count toward totalWeight.
            sizes[i] = c[i].getPreferredSize();

            if (orientation == HORIZONTAL) {
              size.height -= ((Dimension) sizes[i]).height;

              // Without a height change the divider keeps its location. When HORIZONTAL, only the
              // y coordinate is scaled.
              if (!heightChanged) {
                break record;
              }

              Point loc = c[i].getLocation();
              c[i].setLocation(loc.x, (int) ((float) loc.y * deltaH));

              if (!SplitPanel.guard) {
                break record;
              }
            }

            // VERTICAL path: the thickness comes off the width, and only x is scaled.
            size.width -= ((Dimension) sizes[i]).width;

            if (widthChanged) {
              Point loc = c[i].getLocation();
              c[i].setLocation((int) ((float) loc.x * deltaW), loc.y);

              if (SplitPanel.guard) {
                sizes[i] = weights.get(c[i]);
                totalWeight += ((Float) sizes[i]).floatValue();
                weightedCount++;
              }
            }
          } else {
            // Every visible non-divider child must have a Float weight in the table, or this cast
            // and the floatValue call fail.
            sizes[i] = weights.get(c[i]);
            totalWeight += ((Float) sizes[i]).floatValue();

            weightedCount++;
          }
        }
      }

      if (SplitPanel.guard) {
        break;
      }
    }

    /*
     * Pass 2 Place all the components, using the left, top coordinates for
     * each fixed area component and the width/height weight for all
     * others..
     */
    for (int i = 0; i < c.length; i++) {
      place: {
        if (c[i].isVisible()) {
          Rectangle b = c[i].getBounds();

          /*
           * Splits are always placed on the incremental top/left corner.
           */
          if (c[i] instanceof SplitPanel) {
            // The component before this divider has already stretched the running position up to
            // the divider's location, so a dragged divider normally stays where it was dropped.
            if (orientation == HORIZONTAL) {
              // setBounds is skipped when the bounds already match.
              if (b.x != x || b.y != y || b.width != size.width || b.height != ((Dimension) sizes[i]).height) {
                c[i].setBounds(x, y, size.width, ((Dimension) sizes[i]).height);
              }

              y += ((Dimension) sizes[i]).height;

              if (!SplitPanel.guard) {
                break place;
              }
            }

            if (b.x != x || b.y != y || b.height != size.height || b.width != ((Dimension) sizes[i]).width) {
              c[i].setBounds(x, y, ((Dimension) sizes[i]).width, size.height);
            }

            x += ((Dimension) sizes[i]).width;

            if (!SplitPanel.guard) {
              break place;
            }
          }

          /*
           * The final component takes up the rest of the space so that the
           * available space isn't wasted.
           */
          if (i == c.length - 1) {

            // The last component fills from the running position to the far inner edge h or w,
            // which absorbs the pixels lost to the int casts below.
            if (orientation == HORIZONTAL) {
              if (b.x == x && b.y == y && b.width == size.width && b.height == h - y) {
                break place;
              }

              c[i].setBounds(x, y, size.width, h - y);

              if (!SplitPanel.guard) {
                break place;
              }
            }

            if (b.x == x && b.y == y && b.width == w - x && b.height == size.height) {
              break place;
            }

            c[i].setBounds(x, y, w - x, size.height);

            if (!SplitPanel.guard) {
              break place;
            }
          }

          /*
           * If the next sibling is a split panel which already has a position,
           * this component stretches up to it.
           */
          Point nextLoc = c[i + 1].getLocation();

          // With guard false this is reached only for i < c.length - 1, because the last index
          // breaks out above. A divider at (0,0) counts as never placed. After any add, remove or
          // toggle (dirty), every component falls back to its weight.
          if (!dirty && c[i + 1] instanceof SplitPanel && (nextLoc.x != 0 || nextLoc.y != 0)) {

            if (orientation == HORIZONTAL) {
              if (b.x != x || b.y != y || b.width != size.width || b.height != nextLoc.y - y) {
                c[i].setBounds(x, y, size.width, nextLoc.y - y);
              }

              // The running position jumps to the divider, so the divider is placed at its current
              // location next.
              y = nextLoc.y;

              if (!SplitPanel.guard) {
                break place;
              }
            }

            if (b.x != x || b.y != y || b.width != nextLoc.x - x || b.height != size.height) {
              c[i].setBounds(x, y, nextLoc.x - x, size.height);
            }

            x = nextLoc.x;

            if (!SplitPanel.guard) {
              break place;
            }
          }

          /*
           * We should divide up the usable space based on this components
           * weight
           */
          float weight = ((Float) sizes[i]).floatValue();
          // Share of the space left after dividers. Weights 1 and 2 with 290 inner px give 1/3,
          // that is (int)96.67 = 96 px.
          float period = weight / totalWeight;

          if (orientation == HORIZONTAL) {
            period *= size.height;

            if (b.x != x || b.y != y || b.width != size.width || b.height != (int) period) {
              c[i].setBounds(x, y, size.width, (int) period);
            }

            y += (int) period;

            if (!SplitPanel.guard) {
              break place;
            }
          }

          // VERTICAL applies the same fraction to the inner width.
          float paneWidth = period * size.width;
          if (b.x != x || b.y != y || b.width != (int) paneWidth || b.height != size.height) {
            c[i].setBounds(x, y, (int) paneWidth, size.height);
          }

          x += (int) paneWidth;
        }
      }

      if (SplitPanel.guard) {
        break;
      }
    }

    // Cleared only after a full layout, so the next layout may stretch components to divider
    // positions.
    dirty = false;
  }

  /** Implementation of the LayoutManager API - returns an "infinitely large" size */
  public final Dimension maximumLayoutSize(Container target) {
    return new Dimension(java.lang.Integer.MAX_VALUE, java.lang.Integer.MAX_VALUE);
  }

  /** Implementation of the LayoutManager API - returns a minimum reqd. size */
  public final Dimension minimumLayoutSize(Container parent) {
    // Uses preferred sizes, so it reports the same value as preferredLayoutSize.
    return computeSize(parent, true);
  }

  /** Implementation of the LayoutManager API - returns a preferred size */
  public final Dimension preferredLayoutSize(Container parent) {
    return computeSize(parent, true);
  }

  /** Implementation of the LayoutManager API - removes a component */
  public final void removeLayoutComponent(Component comp) {
    // Setting dirty makes the next layout size by weight instead of stretching to divider
    // positions left by the removed component.
    weights.remove(comp);
    dirty = true;
  }

  /**
   * Set an orientation for the layout, this should be used before the components are added
   * so that the initital state calculations are performed corrrectly.
   *
   * @param orientation1 - either HORIZONTAL or VERTICAL
   */
  public void setOrientation(int orientation1) {
    orientation = orientation1;
  }

  /**
   * A helper method which toggles the orientation of the layout and of the split panels
   * within the container, then revalidates it.
   *
   * @param parent - the component to adjust
   */
  public void toggleOrientation(Container parent) {
    // Any value other than 1 becomes 1, so only 0 and 1 alternate.
    setOrientation(getOrientation() == VERTICAL ? HORIZONTAL : VERTICAL);
    Component[] c = parent.getComponents();

    // Dividers flip along with the layout, and every child is invalidated so its layout is redone.
    for (int i = parent.getComponentCount() - 1; i > -1; i--) {
      if (c[i] instanceof SplitPanel) {
        ((SplitPanel) c[i]).toggleOrientation();
      }

      c[i].invalidate();

      if (SplitPanel.guard) {
        break;
      }
    }

    // dirty makes the validate below assign sizes by weight, since the old divider positions
    // belong to the other axis.
    dirty = true;
    parent.validate();
  }

  /**
   * Get the weight of a component
   *
   * @param comp - a component to check
   * @return the weight, or -1 if none is recorded
   */
  public float getWeight(Component comp) {
    Float f = (Float) weights.get(comp);
    if (f == null) {
      // -1 also covers dividers added by name, which get no weight entry.
      return -1;
    }

    return f.floatValue();
  }

  /** Get the combined size of all the weights */
  public float getTotalWeight() {
    return totalWeight;
  }

  /**
   * Set the weight of a component
   *
   * @param comp - the component to change
   * @param weight - the new weight
   */
  public void setWeight(Component comp, float weight) {
    Float f = new Float(weight);
    // This neither marks the layout dirty nor revalidates. The new weight applies on the next
    // layout, and only to a component not stretched up to a divider.
    weights.put(comp, f);
  }
}
