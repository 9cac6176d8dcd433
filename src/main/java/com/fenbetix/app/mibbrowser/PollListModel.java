package com.fenbetix.app.mibbrowser;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;

/**
 * List model backed by a sorted set. Elements stay in natural order without duplicates and must be
 * mutually Comparable.
 */
class PollListModel extends AbstractListModel {
  SortedSet _model=new TreeSet();

  // return the size of this model
  public int getSize(){
    return _model.size();
  }

  // return the element at the index
  public Object getElementAt(int idx){
    // The whole set is copied to an array on every call, so each lookup is O(n).
    return _model.toArray()[idx];
  }
  
// add the element obj
  public void add(Object obj){
    // With mode 0 the && short-circuits, so nothing is added and only a change event fires.
    // Otherwise a duplicate returns without an event.
    if(BuildMode.getMode() != 0 && !_model.add(obj))
      return;
    fireContentsChanged(this, 0, getSize());
  }

 // add all elements
  public void addAll(Object[] list){
    List items = Arrays.asList(list);
    _model.addAll(items);
    fireContentsChanged(this, 0, getSize());
  }

 // remove all elements

  public void clear(){
    _model.clear();
    fireContentsChanged(this, 0, this.getSize());
  }

  // return true if this model contains the specified object
  public boolean contains(Object obj){
    return _model.contains(obj);
  }

  public Object firstElement(){
    // first() and last() throw NoSuchElementException on an empty model.
    return _model.first();
  }
  public Iterator iterator(){
    return _model.iterator();
  }

  public Object lastElement(){
    return _model.last();
  }

  // remove the element
  // then return true if deleted
  public boolean removeElement(Object obj){
	int modeCode = BuildMode.getModeCode();
    boolean res=_model.remove(obj);
    // Only mode 0 fires an event, and only when something was removed.
    if(modeCode == 0) {
	    if (res) {
	      fireContentsChanged(this, 0, getSize());
	    }
    }
    return res;
  }

  public int size(){
    return _model.size();
  }
}
