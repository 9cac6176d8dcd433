/*
 * Reacts to a selection in the MIB tree by showing the chosen node in the details panel and
 * recording it in ActionState. Only a ModuleTreeNode carries a MIB node; any other selected object
 * clears the panel, and a cleared selection (null lead path) leaves the panel and ActionState as
 * they were.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.MibTreeNode;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class MibTreeSelectionListener implements TreeSelectionListener 
{  
	MibDetailsPanel detailPanel;
    ExpandableTree tree;
    
	public MibTreeSelectionListener(MibDetailsPanel detailPanel, ExpandableTree tree)
    {           
        this.detailPanel = detailPanel; 
        this.tree = tree;
        	
    }
    public void valueChanged(TreeSelectionEvent evt) { 
    	ActionState.setPopupMode(false);
    	
    	if ( evt.getNewLeadSelectionPath()!=null )
    	{ 
            Object o = evt.getNewLeadSelectionPath().getLastPathComponent(); 
            if(o instanceof ModuleTreeNode)
            {
            	MibTreeNode obj = ((ModuleTreeNode)o).getNode();
            	detailPanel.showNode(obj);
            	// getNode can yield null, which still goes to showNode; only a non-null node is
            	// tested for being a trap node.
            	if(obj!=null){
            		if (ModuleTreeNode.isTrapNode(obj))
	                {
	                	ActionState.setMibTreeRoot(obj);	
	                }  
            		}
            	
            	 ActionState.setSelectedMibNode((ModuleTreeNode)o);
            	//detach this listener while the selection is being updated
            	((ExpandableTree)evt.getSource()).removeTreeSelectionListener(this); 
            	// With this listener detached, any selection the helper makes does not call
            	// valueChanged again.
            	TreeSelectionHelper.onSelectionChanged(o, tree);
            	//re-add select listener
            	((ExpandableTree)evt.getSource()).addTreeSelectionListener(this); 	
            }else
            {
             detailPanel.showNode(null);
            }    
                        
        } 
    }
}
