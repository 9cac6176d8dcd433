package com.bratavik.mainframe.graph;

import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.model.NetworkNode;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JDialog;

import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphContext;

public class NetConnectionView$NetConnectionHandle extends EdgeView.EdgeHandle {
				    
	    /** Constructor. */
	    public NetConnectionView$NetConnectionHandle(EdgeView edge, GraphContext ctx) {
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
