package com.app.splitter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Lays out panes and split bars in one row (orientation 1) or one column (orientation 0). Each
 * pane has a weight (the String, Float or Integer constraint it was added with, 1 if none); the
 * space left after the bars is shared out in proportion to the weights. Once a bar has been
 * dropped somewhere, the pane before it stretches up to it, until panes are added or removed.
 * Divider positions are scaled when the container is resized.
 *
 * The static <code>dragee</code> is the bar being dragged, so that only one bar moves at a time.
 */
public class DragTracker implements LayoutManager2, Serializable
{
    /** The bar being dragged, or null. */
    public static BaseSplitBar dragee = null;

    /** 0: panes stacked top to bottom; 1: panes placed left to right. */
    protected int orientation;

    protected Hashtable weights = new Hashtable();

    protected float totalWeight = 0;

    protected int lastWidth = -1;
    protected int lastHeight = -1;

    /** Set when panes were added or removed since the last layout. */
    protected boolean dirty = false;

    public DragTracker()
    {
        this(0);
    }

    public DragTracker(int orientation)
    {
        this.orientation = orientation;
    }

    public int getOrientation()
    {
        return orientation;
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
        dirty = true;
    }

    public void addLayoutComponent(Component comp, Object constraints)
    {
        if (constraints instanceof Number) {
            addWeight(comp, ((Number) constraints).floatValue());
        } else {
            addLayoutComponent((String) constraints, comp);
        }
    }

    public void addLayoutComponent(String name, Component comp)
    {
        dirty = true;
        if (comp instanceof BaseSplitBar) {
            ((BaseSplitBar) comp).setOrientation(orientation);
            return;
        }
        float weight = 1f;
        if (name != null) {
            try {
                weight = Float.parseFloat(name);
            } catch (NumberFormatException e) {
                weight = 1f;
            }
        }
        addWeight(comp, weight);
    }

    private void addWeight(Component comp, float weight)
    {
        dirty = true;
        // A negative weight means "none given".
        weights.put(comp, new Float(weight < 0 ? 1f : weight));
    }

    public void removeLayoutComponent(Component comp)
    {
        weights.remove(comp);
        dirty = true;
    }

    /** The weight of the pane, or -1 if it has none. */
    public float getWeight(Component comp)
    {
        Float f = (Float) weights.get(comp);
        return f == null ? -1f : f.floatValue();
    }

    /** Sum of the weights of the visible panes at the last layout. */
    public float getTotalWeight()
    {
        float total = 0;
        for (java.util.Enumeration e = weights.elements(); e.hasMoreElements();) {
            total += ((Float) e.nextElement()).floatValue();
        }
        return total;
    }

    /** Gives the pane a new weight and lays the panes out by weight again. */
    public void updateWeight(Component comp, float weight)
    {
        weights.put(comp, new Float(weight));
        dirty = true;
    }

    private Dimension computeSize(Container parent, boolean preferred)
    {
        Dimension d = new Dimension(0, 0);
        Component[] c = parent.getComponents();
        for (int i = 0; i < c.length; i++) {
            if (!c[i].isVisible()) {
                continue;
            }
            Dimension p = preferred || c[i] instanceof BaseSplitBar ? c[i].getPreferredSize() : c[i].getMinimumSize();
            if (orientation == 0) {
                d.width = Math.max(d.width, p.width);
                d.height += p.height;
            } else {
                d.height = Math.max(d.height, p.height);
                d.width += p.width;
            }
        }
        Insets in = parent.getInsets();
        d.width += in.left + in.right;
        d.height += in.top + in.bottom;
        return d;
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        return computeSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return computeSize(parent, false);
    }

    public Dimension maximumLayoutSize(Container target)
    {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target)
    {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target)
    {
        return 0.5f;
    }

    public void invalidateLayout(Container target)
    {
    }

    public void layoutContainer(Container parent)
    {
        Insets insets = parent.getInsets();
        Dimension size = parent.getSize();
        int x = insets.left, y = insets.top;
        int right = size.width - insets.right;
        int bottom = size.height - insets.bottom;

        float scaleW = 1f, scaleH = 1f;
        boolean widthChanged = false, heightChanged = false;
        if (lastWidth <= 0 || lastHeight <= 0) {
            lastWidth = size.width;
            lastHeight = size.height;
        }
        if (lastWidth != size.width) {
            widthChanged = true;
            scaleW = (float) size.width / (float) lastWidth;
            lastWidth = size.width;
        }
        if (lastHeight != size.height) {
            heightChanged = true;
            scaleH = (float) size.height / (float) lastHeight;
            lastHeight = size.height;
        }

        Component[] c = parent.getComponents();
        int free = orientation == 0 ? bottom - y : right - x;
        totalWeight = 0;
        for (int i = 0; i < c.length; i++) {
            if (!c[i].isVisible()) {
                continue;
            }
            if (c[i] instanceof BaseSplitBar) {
                BaseSplitBar bar = (BaseSplitBar) c[i];
                bar.setOrientation(orientation);
                Dimension p = bar.getPreferredSize();
                free -= orientation == 0 ? p.height : p.width;
                Point loc = bar.getLocation();
                if (orientation == 0 && heightChanged) {
                    bar.setLocation(loc.x, (int) (loc.y * scaleH));
                } else if (orientation == 1 && widthChanged) {
                    bar.setLocation((int) (loc.x * scaleW), loc.y);
                }
            } else {
                float w = getWeight(c[i]);
                if (w < 0) {
                    w = 1f;
                    weights.put(c[i], new Float(w));
                }
                totalWeight += w;
            }
        }
        if (free < 0) {
            free = 0;
        }

        int lastVisible = -1;
        for (int i = c.length - 1; i >= 0; i--) {
            if (c[i].isVisible()) {
                lastVisible = i;
                break;
            }
        }

        for (int i = 0; i < c.length; i++) {
            if (!c[i].isVisible()) {
                continue;
            }
            if (c[i] instanceof BaseSplitBar) {
                Dimension p = c[i].getPreferredSize();
                if (orientation == 0) {
                    c[i].setBounds(x, y, right - x, p.height);
                    y += p.height;
                } else {
                    c[i].setBounds(x, y, p.width, bottom - y);
                    x += p.width;
                }
                continue;
            }
            if (i == lastVisible) {
                // The last pane takes what is left.
                c[i].setBounds(x, y, Math.max(0, right - x), Math.max(0, bottom - y));
                continue;
            }
            Component next = nextVisible(c, i);
            if (!dirty && next instanceof BaseSplitBar && ((BaseSplitBar) next)._splitbarPoint != null) {
                // Stretch up to the bar where it was dropped.
                Point loc = next.getLocation();
                if (orientation == 0) {
                    int h = Math.max(0, Math.min(loc.y, bottom) - y);
                    c[i].setBounds(x, y, right - x, h);
                    y += h;
                } else {
                    int w = Math.max(0, Math.min(loc.x, right) - x);
                    c[i].setBounds(x, y, w, bottom - y);
                    x += w;
                }
                continue;
            }
            float share = totalWeight > 0 ? getWeight(c[i]) / totalWeight : 0f;
            int extent = (int) (share * free);
            if (orientation == 0) {
                c[i].setBounds(x, y, right - x, extent);
                y += extent;
            } else {
                c[i].setBounds(x, y, extent, bottom - y);
                x += extent;
            }
        }
        dirty = false;
    }

    private static Component nextVisible(Component[] c, int i)
    {
        for (int j = i + 1; j < c.length; j++) {
            if (c[j].isVisible()) {
                return c[j];
            }
        }
        return null;
    }
}
