/*
 * Exposes a list of DiscoveryLink objects as a two-level tree under one SwitchPortViewItem root.
 * The root's children are topLevelNodes: a SwitchPortGroup for each base port shared by several
 * links, and an InterfaceItem for each link whose base port is unique. buildNodes fills
 * topLevelNodes from links, both in the constructor and in refreshTable. Listener registration and
 * path edits are ignored, so attached views get no notice when the nodes are rebuilt.
 */
package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class InterfaceTreeModel implements TreeModel{
	/**
	 * Replaced by the constructor's list, and again by refreshTable; buildNodes, updateName and
	 * hasDuplicateBasePort all read this field.
	 */
	private List links = new ArrayList();
	private Vector topLevelNodes = new Vector();
	
	public InterfaceTreeModel(List linkList) {
		links = linkList;
		buildNodes();
	}
	
	public void addTreeModelListener(TreeModelListener l){
	}
	
	public void removeTreeModelListener(TreeModelListener l){
	}
	
	public void valueForPathChanged(TreePath path, Object newValue){
		
	}
	
	public int getIndexOfChild(Object parent, Object child){
		if(parent instanceof SwitchPortGroup){
			return ((SwitchPortGroup)parent).getChildren().indexOf(child);
		}else if(parent instanceof SwitchPortViewItem){
			return topLevelNodes.indexOf(child);
		}else{
			// Any parent that is neither a group nor the root reports index 0.
			return 0;
		}
	}
	
	public int getChildCount(Object parent){
		if(parent instanceof SwitchPortViewItem){
			return topLevelNodes.size();
		}else if(parent instanceof SwitchPortGroup){
			return ((SwitchPortGroup)parent).getChildren().size();
		}else{
			return 0;
		}
	}
	
	public boolean isLeaf(Object node){
	    if(node instanceof SwitchPortViewItem){
			return false;
		}else if(node instanceof SwitchPortGroup){
			return false;
		}else{
			return true;
		}
	}
	
	public Object getChild(Object parent, int index){
		if(parent instanceof SwitchPortViewItem){
			if(topLevelNodes.get(index) instanceof SwitchPortGroup){
				return topLevelNodes.get(index);
			}else{
				return topLevelNodes.get(index);
			}
		}else if(parent instanceof SwitchPortGroup){
			return ((SwitchPortGroup)parent).getChildren().get(index);
		}else{
			return parent;
		}
	}
	
	/**
	 * Created once per model; refreshTable rebuilds only the children, so views keep the same root
	 * object.
	 */
	SwitchPortViewItem root = new SwitchPortViewItem();
	public Object getRoot(){
		return root;
	}
	
	//helper methods
	private void buildNodes(){
		// Example: base ports A, B, A give a SwitchPortGroup for the first A link, an
		// InterfaceItem for B, and nothing for the second A link, because A is already in portList
		// by then.
		int num = links.size();
		// Holds only base ports that occur more than once, so a unique port is never found here
		// and ret stays false, giving it an InterfaceItem.
		Vector portList = new Vector();
		for(int i=0; i<num; i++){
			DiscoveryLink item = (DiscoveryLink)links.get(i);
			SwitchPortGroup tmp1 = new SwitchPortGroup(item, links);
			InterfaceItem tmp2 = new InterfaceItem(item, -1);
			boolean ret = true;
			String basePort = item.getBasePort();
			if(hasDuplicateBasePort(basePort)){
			   if(!portList.contains(basePort)){
					portList.add(basePort);
					topLevelNodes.add(tmp1);
					continue;
				}
				ret = portList.contains(basePort);
			}else{
			   ret = portList.contains(basePort);
			}
			
			if(!ret){
				topLevelNodes.add(tmp2);
				continue;
			}
			
		}
	}
	
	/**
	 * The link being tested counts itself, so a second equal base port is needed to return true;
	 * it returns as soon as that match is seen. A null basePort throws NullPointerException.
	 */
	private boolean hasDuplicateBasePort(String basePort){
		int result = 0;
		for(int i=0, num = links.size(); i<num; i++){
			if(basePort.equals(((DiscoveryLink)links.get(i)).getBasePort())){
				result++;
			}
			if(result > 1)
				return true;
		}
		return false;
	}
	
	/**
	 * Updates the host name on the target of the first link that has a target and whose physical
	 * address equals mac; later matches are left untouched.
	 */
	public void updateName(String mac, String name){
		for(int i=0, num = links.size(); i<num; i++){
			DiscoveryLink tmp = (DiscoveryLink)links.get(i);
			if((tmp.getTarget() != null) && (tmp.getPhysAddress().equals(mac))){
				tmp.getTarget().setHostName(name);
				break;
			}
		}
	}
	
	public void refreshTable(List links){
		this.links = links;
		// Clearing first stops nodes from the previous list from staying next to the rebuilt ones.
		this.topLevelNodes.clear();
		buildNodes();
		return;
	}
}
