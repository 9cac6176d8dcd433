/*
 * Paints graph cells, splitting each vertex's bounds so its renderer component fills the upper 70%
 * and NetworkNodeRenderer's shared text label fills the lower 30%; other cells fill their whole
 * bounds. The label is read right after getRendererComponent, which refills it for the current
 * vertex, so those two calls must stay in this order. Child views of non-leaf cells are then
 * painted recursively with their own bounds.
 */
package com.bratavik.common.graph;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.CellView;
import org.jgraph.graph.VertexView;

public class NewGraphUI extends PadGraphUI {
    
    @Override
    public void paintCell(Graphics g, CellView view, Rectangle2D bounds, boolean preview) {
    	boolean loop = NetworkGraphModel.loopGuard;
        if (view != null && bounds != null) {
            boolean hasFocus = (view == focus);
            boolean isSelected = graph.isCellSelected(view.getCell());
            Component component = view.getRendererComponent(graph, isSelected,
                    hasFocus, preview);
            if (view instanceof VertexView) {
            	// upper 70% holds the icon, lower 30% the text label
            	int w = (int)(bounds.getHeight() * 0.7);
            	int h = (int)(bounds.getHeight() * 0.3);
            	rendererPane.paintComponent(g, component, graph,(int) bounds.getX(), (int) bounds.getY(),
                        (int) bounds.getWidth(), w, true);
            	TextJlabel label = NetworkNodeRenderer._textLabel;
            	int x = label.getWordLen();
            	int dx = (int) bounds.getX();
            	int width = (int) bounds.getWidth();
            	// A label wider than the cell is centred over it: a label 120 wide over a cell at
            	// x=200 that is 80 wide gives offset 20 and dx 180. If dx would go negative, it
            	// becomes 1.
            	if (x > width) { 
            		int offset = (x-width)/2;
            		dx = dx-offset<0?1:dx-offset;
            		width = x;
            	} 
            	rendererPane.paintComponent(g, label, graph, dx, (int) bounds.getY()+w,
                        width, h, true);
            	if (loop)
            		rendererPane.paintComponent(g, component, graph, (int) bounds.getX(), (int) bounds.getY(),
                            (int) bounds.getWidth(), (int) bounds.getHeight(), true);
            } else {
            	rendererPane.paintComponent(g, component, graph, (int) bounds.getX(), (int) bounds.getY(),
                        (int) bounds.getWidth(), (int) bounds.getHeight(), true);
            }
        }
        if (view != null && !view.isLeaf()) {
            CellView[] childs = view.getChildViews();
            for (int i = 0; i < childs.length; i++) {
                paintCell(g, childs[i], childs[i].getBounds(), preview);
                if (loop) break;
            }
        }
    }


}
