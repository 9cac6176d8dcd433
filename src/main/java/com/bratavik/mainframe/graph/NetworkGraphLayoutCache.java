package com.bratavik.mainframe.graph;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Timer;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewFactory;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

/**
 * Layout cache of a NetworkGraph. Besides the views it makes nodes flash: the label of a
 * flashing node (NetworkNodeRenderer paints it in the cell's foreground colour) switches between
 * its own colour and the alarm colour every half second until stopFlashing is called.
 */
public class NetworkGraphLayoutCache extends GraphLayoutCache {

    private static final int FLASH_PERIOD = 500;

    /** Flashing cell -> alarm colour. */
    private final Map flashColors = new Hashtable();

    /** Flashing cell -> its own foreground colour (null when it had none). */
    private final Map ownColors = new Hashtable();

    private boolean flashOn;

    private Timer timer;

    public NetworkGraphLayoutCache(GraphModel model, CellViewFactory factory, CellView[] cellViews, boolean partial) {
        super(model, factory, cellViews, null, partial);
    }

    /**
     * Starts flashing the cell in the given colour, or changes the colour of a cell that is
     * already flashing.
     */
    public synchronized void flash(Object cell, Color flashTo) {
        if (cell == null || flashTo == null) {
            return;
        }
        if (!flashColors.containsKey(cell)) {
            Color own = GraphConstants.getForeground(getModel().getAttributes(cell));
            ownColors.put(cell, own != null ? (Object) own : (Object) Boolean.FALSE);
        }
        flashColors.put(cell, flashTo);
        if (timer == null) {
            timer = new Timer(FLASH_PERIOD, new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    toggle();
                }
            });
            timer.start();
        }
    }

    /** Stops flashing the cell and gives it back its own colour. */
    public synchronized void stopFlashing(Object cell) {
        if (cell == null || !flashColors.containsKey(cell)) {
            return;
        }
        flashColors.remove(cell);
        Object own = ownColors.remove(cell);
        setForeground(cell, own instanceof Color ? (Color) own : null);
        if (flashColors.isEmpty() && timer != null) {
            timer.stop();
            timer = null;
        }
    }

    public synchronized boolean isFlashing(Object cell) {
        return flashColors.containsKey(cell);
    }

    /**
     * Shows or hides the cells; the attributes (cell -> attribute map, e.g. the visible flag)
     * are applied to the cells first.
     */
    public void setVisible(Object[] cells, boolean visible, Map attributes) {
        if (cells == null) {
            return;
        }
        if (attributes != null && !attributes.isEmpty()) {
            edit(attributes);
        }
        setVisible(cells, visible);
    }

    private synchronized void toggle() {
        flashOn = !flashOn;
        Map nested = new Hashtable();
        for (Iterator it = flashColors.keySet().iterator(); it.hasNext();) {
            Object cell = it.next();
            Color color;
            if (flashOn) {
                color = (Color) flashColors.get(cell);
            } else {
                Object own = ownColors.get(cell);
                color = own instanceof Color ? (Color) own : null;
            }
            nested.put(cell, foregroundAttributes(color));
        }
        if (!nested.isEmpty()) {
            edit(nested);
        }
    }

    private void setForeground(Object cell, Color color) {
        Map nested = new Hashtable();
        nested.put(cell, foregroundAttributes(color));
        edit(nested);
    }

    /** Attributes setting the colour, or removing it (the renderer's default) when null. */
    private static AttributeMap foregroundAttributes(Color color) {
        AttributeMap map = new AttributeMap();
        if (color != null) {
            GraphConstants.setForeground(map, color);
        } else {
            GraphConstants.setRemoveAttributes(map, new Object[] { GraphConstants.FOREGROUND });
        }
        return map;
    }
}
