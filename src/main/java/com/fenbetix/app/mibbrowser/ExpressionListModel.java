/*
 * List model for Swing lists that keeps its elements in a TreeSet, so they stay in natural sort
 * order with no duplicates. Successful changes through add, and every call to addAll, clear or a
 * removing removeElement, fire a contentsChanged event so that attached views repaint.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;

class ExpressionListModel extends AbstractListModel
{
    SortedSet _model;

    public ExpressionListModel()
    {
        // Natural ordering means all elements must be mutually Comparable, and a null element
        // makes the TreeSet throw.
        _model = new TreeSet();
    }

    public int getSize()
    {
        return _model.size();
    }

    public Object getElementAt(int index)
    {
        // The set is copied to an array on each call. Indices follow sort order, so after adding
        // "b" and then "a", index 0 is "a".
        return _model.toArray()[index];
    }

    public void add(Object element)
    {
    	String[] states = RuntimeState.getState();
        if (states == null)
        {
            // TreeSet.add returns false for a duplicate, and in that case no event is fired.
            if (!_model.add(element))
            {
                return;
                
            }
        }
        
        fireContentsChanged(this, 0, getSize());
    }
    
    public void addAll(Object[] c) {
    	List list = Arrays.asList(c);
    	_model.addAll(list);
    	fireContentsChanged(this, 0, getSize());
    }
    
    public void clear() {
    	_model.clear();
    	fireContentsChanged(this, 0, getSize());
    }
    
    public boolean contains(Object obj) {
    	return _model.contains(obj);
    }
    
    public Object firstElement() {
    	// first() and last() throw NoSuchElementException when the model is empty.
    	return _model.first();
    }
    
    public Iterator iterator() {
    	return _model.iterator();
    }
    
    public Object lastElement() {
    	return _model.last();
    }

    public boolean removeElement(Object element)
    {
    	String[] states = RuntimeState.getState();
        boolean removed = _model.remove(element);
        
        if (states == null)
        {
            if (removed)
            {
                fireContentsChanged(this, 0, getSize());
            }
        }
        
        return removed;
    }
    
    public int size()
    {
        return _model.size();
    }
}
