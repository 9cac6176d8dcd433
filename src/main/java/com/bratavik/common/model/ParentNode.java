/*
 * Adds to a topology node the ability to hold child nodes, keyed by each child's private ID.
 * Adding or removing a child also sets or clears that child's parent link. getDescendants walks
 * the tree recursively and getDescendantDevices keeps only the device beans found.
 */
package com.bratavik.common.model;

import com.bratavik.common.graph.GraphID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ParentNode extends TopoNode {
	
	/**
	 * Transient and created lazily, so it is null until the first child is added, and again after
	 * deserialization. Every reader checks for null.
	 */
	protected transient Map<String, TopoNode> _subNodes; 
	
	public ParentNode(ParentBean bean) {
		super(bean);
	}
	
	public void addSubNode(TopoNode node) {
    	if(_subNodes == null) {
    		_subNodes = new Hashtable<String, TopoNode>();
    	}
    	// A child with an ID already present replaces the old one, and the old node keeps its
    	// parent link. Hashtable rejects a null ID with a NullPointerException.
    	_subNodes.put(node.getPrivateID(), node);
    	node.setParentNode(this);
    }
    
    public void removeSubNode(String nodeID) {
    	if(_subNodes != null) {
    		TopoNode n = getSubNode(nodeID);
    		if(n != null) {
    			// Clears the back link so the removed child no longer points to this node.
    			n.setParentNode(null);
    		}
    		_subNodes.remove(nodeID);
    	}
    }
    
    public TopoNode getSubNode(String nodeID) {
    	if(_subNodes != null) {
    		return _subNodes.get(nodeID);
    	}
    	return null;
    }

    public boolean includesSubBean(String nodeID) {
    	return getSubNode(nodeID) != null;
    }

	public boolean hasChildren() {
    	return _subNodes != null && !_subNodes.isEmpty();
    }
    public Iterator childrenIterator() {
    	if(_subNodes != null) {
    		return _subNodes.values().iterator();
    	}
    	return Collections.EMPTY_LIST.iterator();
    }
    
    /**
     * Returns a new list, so callers may change it without touching _subNodes.
     */
    public List<TopoNode> getChildren() {
    	if(_subNodes == null) {
    		return new ArrayList<TopoNode>();
    	}
    	return new ArrayList<TopoNode>(_subNodes.values());
    }
    
    /**
     * Gathers children and recurses into each child that is itself a ParentNode, using a set so a
     * node reached twice counts once. With the flag set, only the first child's subtree is walked,
     * though all direct children are still added.
     */
    public static Set<TopoNode> getDescendants(ParentNode parentNode) {
    	boolean stop = CIM_UnitaryComputerSystemBeanSupport.stopAtFirstMatch;
    	Set<TopoNode> result = new HashSet<TopoNode>();
    	if(parentNode.hasChildren()) {
    		List children = parentNode.getChildren();
    		result.addAll(children);
    		Iterator iter = children.iterator();
    		while(iter.hasNext()) {
    			TopoNode childNode = (TopoNode)iter.next();
    			if(childNode instanceof ParentNode) {
    				result.addAll(getDescendants((ParentNode)childNode));
    			}
    			if (stop)
            		break;
    		}
    	}
    	return result;
    }
    
    /**
     * Returns all the Devices which are subBeans of this Bean and down the tree
     * @return devices
     */
    public synchronized Set<DeviceBean> getDescendantDevices() {
    	boolean stop = CIM_UnitaryComputerSystemBeanSupport.stopAtFirstMatch;
    	HashSet<DeviceBean> result = new HashSet<DeviceBean>();
    	Set<TopoNode> nodes = getDescendants(this);
    	for (TopoNode node : nodes) {
			if(node instanceof DeviceNode) {
				// Each DeviceNode's bean is cast to DeviceBean.
				result.add((DeviceBean) node.getBean());
			}
			if (stop)
        		break;
		}
    	return result;
    }
    
    /**
     * Builds the ID from this node's bean customer ID and private ID.
     */
    public GraphID getSubGraphID() {
    	return new GraphID(_bean.getCustomerID(), _bean.getPrivateID());
    }
    
}
