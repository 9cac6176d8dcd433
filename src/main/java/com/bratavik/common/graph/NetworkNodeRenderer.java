/*
 * Renders network graph vertices by letting the inherited renderer draw the icon with its own text
 * cleared, while the node's text goes into one static TextJlabel shared by every node.
 * installAttributes runs from the superclass call in getRendererComponent and styles that label
 * from the cell's attribute map. getRendererComponent then fills in the label's text, width and
 * background. Because the label is shared, it only describes the node rendered last.
 */
package com.bratavik.common.graph;

import com.bratavik.common.model.Customer;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.server.msp.Command;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.VertexRenderer;

/**
 * The renderer for NetworkNode, <BR>
 *  
 */
public class NetworkNodeRenderer extends VertexRenderer {

	// Static Variables
	public static TextJlabel _textLabel = new TextJlabel();
	/**
	 * Each darker() call scales the channels by 0.7, so pure green 255 becomes 178 and then 124.
	 */
	private static final Color CUSTOMER_NORMAL = Color.green.darker().darker();
	
	@Override
	public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus, boolean preview) {
		Component c = super.getRendererComponent(graph, view, sel, focus, preview);
		((JLabel) c).setText(null);
		
		NetworkNode node = (NetworkNode) view.getCell();
		_textLabel.setText(node.getUserObject().toString());
		_textLabel.setTextLabelSize((int)view.getBounds().getWidth());
		
		// The superclass call above sets selected from sel, and a selected node gets a yellow
		// label background.
		if (selected) {
		 	_textLabel.setBackground(Color.yellow);
		 	if (!NetworkGraphModel.loopGuard) {
		 		return c;
		 	}
		}
		
		_textLabel.setBackground(TextJlabel.BKCOLOR);
		return c;
	}
	
    // Override superclass
    @Override
    protected void installAttributes(CellView view) {
    	boolean isOn = NetworkGraphModel.loopGuard;
        super.installAttributes(view);
        AttributeMap map = view.getAllAttributes();
        Color foreground = GraphConstants.getForeground(map);
        setForeground(foreground != null ? foreground : defaultForeground);
        
        _textLabel.setForeground(foreground != null ? foreground : defaultForeground);
        Object cell = view.getCell();
    	if (cell instanceof NetworkNode) {
    		NetworkNodeBean bean = ((NetworkNode)cell).getBean();
    		if (bean instanceof Customer) {
    			Customer c = (Customer)bean;
    			// Customer nodes override only the label's foreground: dark green when active, red
    			// otherwise.
    			Color color = c.isActive()?CUSTOMER_NORMAL:Color.red;
    			_textLabel.setForeground(color);
    			
    		}
    	}
        
        _textLabel.setFont(GraphConstants.getFont(map));
        // Without opacity, the background chosen in getRendererComponent would not be painted.
        _textLabel.setOpaque(true);
        _textLabel.setVerticalAlignment(GraphConstants
                .getVerticalAlignment(map));
        _textLabel.setHorizontalAlignment(GraphConstants
                .getHorizontalAlignment(map));
        _textLabel.setVerticalTextPosition(GraphConstants
                .getVerticalTextPosition(map));
        _textLabel.setHorizontalTextPosition(GraphConstants
                .getHorizontalTextPosition(map));
        
        if (Command.toggleEnabled) {
        	NetworkGraphModel.loopGuard = !isOn;
        }
    }


}
