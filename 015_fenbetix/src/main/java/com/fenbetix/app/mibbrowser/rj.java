/*
 * A read-only TreeModel over a list of links, grouped by base port. Under the fixed root,
 * setChildNode puts one lj node per base port shared by two or more links, and one ij leaf for
 * each link whose port is unique. lj nodes list their own children. The listener methods keep
 * nothing, so a JTree using this model is never told when refreshTable rebuilds the children.
 */
package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class rj implements TreeModel{
    private List _links = new ArrayList();

    pj ROOT = new pj();

    private Vector _v = new Vector();

    public rj(List links){
        _links = links;
        this.setChildNode();
    }

    public void addTreeModelListener(TreeModelListener l){
    }

    public void removeTreeModelListener(TreeModelListener l){
    }

    public void valueForPathChanged(TreePath path, Object newValue){
    }

    public int getIndexOfChild(Object parent, Object child){
        if(parent instanceof lj){
            lj n = (lj)parent;
            return n.getChildren().indexOf(child);
        }else if(parent instanceof pj){
            return _v.indexOf(child);
        }
        // A parent of any other type yields 0, not -1.
        return 0;
    }

    public int getChildCount(Object parent){
        if(parent instanceof pj){
            return _v.size();
        }else if(parent instanceof lj){
            lj n = (lj)parent;
            return n.getChildren().size();
        }
        return 0;
    }

    public boolean isLeaf(Object node){
        // Only the root and lj nodes can have children; everything else, including ij entries, is
        // a leaf.
        return !(node instanceof pj || node instanceof lj);
    }

    public Object getChild(Object parent, int index){
        if(parent instanceof pj){
            if(_v.get(index) instanceof lj)
                return _v.get(index);
            return _v.get(index);
        }else if((parent instanceof lj)){
            lj n = (lj)parent;
            return n.getChildren().get(index);
        }
        return parent;
    }

    public Object getRoot(){
        return ROOT;
    }

    /**
     * Example: base ports A, A, B give _v = [lj for the first A link, ij for the B link]. sub
     * keeps the second A from adding another node. Base ports must be non-null, since isContains
     * calls equals on them.
     */
    private void setChildNode(){
        int size = _links.size();
        Vector sub = new Vector();
        for(int i=0; i < size; i++ ){
            zf link = (zf)_links.get(i);

            lj n = new lj(link, _links);
            ij plinfo = new ij(link, -1);
            String key = link.getBasePort();
            if(isContains(key)){
                if(!sub.contains(key)){
                    sub.add(key);
                    _v.add(n);
                }
            }else{
                if(!sub.contains(key))
                    _v.add(plinfo);
            }
        }
    }

    /**
     * Scans the whole list for each link, so building is quadratic in the number of links; it
     * stops early at the second match.
     */
    private boolean isContains(final String key){
        int cnt = 0;
        for(int i=0, size=_links.size(); i < size; i++){
            if(key.equals(((zf)_links.get(i)).getBasePort())){
                cnt++;
                if(cnt > 1) return true;
            }
        }
        return false;
    }

    public void updateName(String phy, String hostname){
        for(int i=0, n=_links.size(); i<n; i++){
            zf link = (zf)_links.get(i);
            // Only the first link whose target is set and whose physical address matches is
            // renamed.
            if(link.getTarget() != null && link.getPhysAddress().equals(phy)){
                link.getTarget().setHostName(hostname);
                break;
            }
        }
    }

    public void refreshTable(final List links){
        _links = links;
        // _v is cleared first because setChildNode only appends; without it the old root children
        // would remain.
        _v.clear();
        this.setChildNode();
    }
}
