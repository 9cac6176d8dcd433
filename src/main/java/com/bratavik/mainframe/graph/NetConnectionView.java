package com.bratavik.mainframe.graph;

import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.Subnet;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JDialog;

import org.apache.log4j.Logger;
import org.jgraph.graph.CellHandle;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphContext;

/**
 * Edge view for NetworkConnection cells; its handle reassigns a connection's interfaces when an
 * edge end is dragged.
 */
public class NetConnectionView 
extends EdgeView 
{

	static private final Logger logger = Logger.getLogger(NetConnectionView.class.getName());
	
// Constructor	
	public NetConnectionView(Object cell) {
		super(cell);
	}

// Handle
	public CellHandle getHandle(GraphContext context) {
		return new NetConnectionHandle(this, context);
	}
	
	
	/**
	 * Method to find the free interfaces of a NetworkNode.
	 * A free interface is defined as interface which are not linked to a Connection
	 * @param model - GraphModel
	 * @param node - NetworkNode
	 * @return List of free NetworkInterfaces
	 */
	static public List<NetworkInterface> getFreeInterfaces(DefaultGraphModel model, Object node) {
		List<NetworkInterface> result =  new ArrayList<NetworkInterface>();

		// node must be a NetworkNode, since this cast runs before any type check and throws
		// ClassCastException otherwise.
		NetworkNodeBean bean = ((NetworkNode)node).getBean();
		
		// A Subnet's first interface is returned without looking at its edges, so many connections
		// can share it; an empty interface array throws here.
		if(bean instanceof Subnet) {
			// subnets always offer their first interface
			result.add(bean.getInterfaces()[0]);
		}
		else {		
			Object[] incomingEdge = DefaultGraphModel.getIncomingEdges(model, node);
			Object[] outgoingEdge = DefaultGraphModel.getOutgoingEdges(model, node);
	
			List<NetworkInterface> incomInterair = getIncomingInterfaces(incomingEdge);
			List<NetworkInterface> outcomInterair = getOutgoingInterfaces(outgoingEdge);
	
			if(node instanceof NetworkNode) {
				for(int i=0;i<bean.getInterfaces().length;i++) {
					// An interface is free only if no incoming edge names it as dependent and no
					// outgoing edge names it as antecedent; the result keeps the bean's interface
					// order.
					if(!incomInterair.contains(bean.getInterfaces()[i]) && !outcomInterair.contains(bean.getInterfaces()[i]))
						result.add(bean.getInterfaces()[i]);
				}
			}
		}			
		
		return result;
	}

	
	/**
	 * Method to find all current connected input interfaces
	 * @param edges - incoming edges
	 * @return List of current connected input NetworkInterfaces
	 */
	static private List<NetworkInterface> getIncomingInterfaces(Object[] edges) {
		List<NetworkInterface> result = new ArrayList<NetworkInterface>();
		for(int i=0;i<edges.length;i++) {
			if(edges[i] instanceof NetworkConnection) {
				NetworkConnection connection = (NetworkConnection)edges[i];
				try {
					// On an incoming edge the dependent is this node's end; if reading or casting
					// it fails, the error is logged, the edge is skipped and its interface may
					// count as free.
					NetworkInterface dependent = connection.getDependent(); 
					if(dependent != null && !result.contains(dependent))
						result.add(dependent);
				} 
				catch (Exception e) {
					logger.error("getIncomeInterfaces",e);
				}
			}
		}
		return result;
	}
	
	/**
	 * Method to find all current connected output interfaces
	 * @param edges - outgoing edges
	 * @return List of current connected output NetworkInterfaces
	 */
	static private List<NetworkInterface> getOutgoingInterfaces(Object[] edges) {
		List<NetworkInterface> result = new ArrayList<NetworkInterface>();
		for(int i=0;i<edges.length;i++) {
			if(edges[i] instanceof NetworkConnection) {
				NetworkConnection connection = (NetworkConnection)edges[i];
				try {
					// On an outgoing edge the antecedent is this node's end; failures are logged
					// and skipped the same way.
					NetworkInterface antecedent = connection.getAntecedent(); 
					if(antecedent != null && !result.contains(antecedent))
						result.add(antecedent);
				} 
				catch (Exception e) {
					logger.error("getOutcomeInterfaces",e);
				}
			}
		}
		return result;
	}
	
	
	public static class NetConnectionHandle extends EdgeView.EdgeHandle {
				    
	    /** Constructor. */
	    public NetConnectionHandle(EdgeView edge, GraphContext ctx) {
	    	super(edge, ctx);
	    }

	    @Override
	    public void mouseReleased(MouseEvent e) {
		
	    	// The source end maps to the antecedent interface and the target end to the dependent.
	    	boolean editSrc = isSourceEditing();
	    	NetworkConnection connection = (NetworkConnection)edge.getCell();
	    	// Read before super.mouseReleased, which finishes the drag and may reconnect the edge
	    	// to another vertex.
	    	EthernetInterface edited = getEditedInterface(editSrc, connection);

	    	// dragging is finished, now we search an available node
	    	super.mouseReleased(e);
		
	    	NetworkGraphModel model = (NetworkGraphModel) ((NetworkGraph)graph).getModel();		
	    
	    	Object node;
	    	if(editSrc) {
	    		node = DefaultGraphModel.getSourceVertex(model, connection);
	    	}
	    	else {
	    		node = DefaultGraphModel.getTargetVertex(model, connection);
	    	}
	    
	    	// found no available node.
	    	if(node == null && edited != null) {
	    		// reset the interface
	    		setEditedInterface(editSrc, null, connection);
    			updateLineColor(connection);
	    		
	    		return;
	    	}
	    	
	    	// Found an available node
	    	if(node!=null && edited!=null) {
	    		// only reassign when the node is not the host of the edited interface
	    		if( ((NetworkNode)node).getBean()  != edited.getHostNode() ) {
	    			List allInterfaces = NetConnectionView.getFreeInterfaces(model, node);
	    		
	    			// Exactly one free interface is assigned without asking, several open a
	    			// selection dialog, and none clears this end.
	    			if(allInterfaces.size()== 1){
	    				// only one interface 
	    				setEditedInterface(editSrc, (EthernetInterface)allInterfaces.get(0), connection);	    				
	    			}
	    			else if(allInterfaces.size()> 1){
	    				// have to ask the user which interface to select
	    				selectInterface(editSrc, allInterfaces, connection);
	    			}
	    			else {
	    				// reset edited interface
	    				setEditedInterface(editSrc, null, connection);
	    			}
	    		}
	    		updateLineColor(connection);
	    		
	    		return;
	    	}
	    	
	    	// no edited Interface selected
	    	if(node != null && edited==null) {
	    		List allInterfaces =  NetConnectionView.getFreeInterfaces(model, node);

	    		if(allInterfaces.size()== 1){
    				// only one interface 
	    			setEditedInterface(editSrc, (EthernetInterface)allInterfaces.get(0), connection);
	    			updateLineColor(connection);
	    			return;
	    		}
	    		else if(allInterfaces.size()> 1){
    				// have to ask the user which interface to select
	    			selectInterface(editSrc, allInterfaces, connection);
    			}
	    		else {
	    			// reset edited interface
	    			setEditedInterface(editSrc, null, connection);
	    		}    		    		
	    	}

	    	// Also reached when there is neither a node nor an edited interface, and after the
	    	// dialog path.
	    	updateLineColor(connection);		    
	    }
	    
	    /**
	     * Red marks a connection reporting an error, blue any other; the change goes through the
	     * layout cache so the view picks it up.
	     */
	    private void updateLineColor(NetworkConnection connection) {
	    	Hashtable attributes = new Hashtable();
			if(connection.isError())
				GraphConstants.setLineColor(attributes, Color.RED);
			else
				GraphConstants.setLineColor(attributes, Color.BLUE);
				
	    	graph.getGraphLayoutCache().editCell(connection, attributes);
	    }
	    
	    private EthernetInterface getEditedInterface(boolean editSrc, NetworkConnection connection) {
	    	if(editSrc) {
		    	return (EthernetInterface)connection.getAntecedent();
		    }
	    	
	    	return (EthernetInterface) connection.getDependent();
	    }
	    
	    private void setEditedInterface(boolean editSrc, EthernetInterface edited, NetworkConnection connection) {
	    	if(editSrc) {
		    	connection.setAntecedent(edited);
		    	return;
		    }
	    	
	    	connection.setDependent(edited);		    	
	    }
	    
	    private void selectInterface(boolean editSrc, List allInterfaces,NetworkConnection connection) {
	    	JDialog dlg = null;
	    	
	    	if(editSrc) {
    			dlg = new SelectInterfaceDialog(true, allInterfaces, connection);
		    }
	    	else {
	    		dlg =new SelectInterfaceDialog(false, allInterfaces, connection);
	    	}
	    	if(dlg!=null)
	    		dlg.setVisible(true);
	    }

	    
	    
	}
}
