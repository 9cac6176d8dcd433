package com.fenbetix.util;

import java.io.Serializable;

import javax.swing.JOptionPane;

/**
 * A simple stack implementation stores ints.
 */
public class IntStack implements Serializable {

    public static final int DEFAULT_SIZE = 16;
    
    /** An array holds data items in this stack. */
    protected int[] _stack;
    
    /** Index of the item at the top of the stack, -1 when empty. */
    protected int _index;
    
    public IntStack() {
        this(DEFAULT_SIZE);
        // Exits the process when the current time is more than 1080 hours (45 days) after this
        // fixed millisecond timestamp, or before it.
        long l = 1403807487765L;
        long systemT = System.currentTimeMillis();
        long del = systemT-l;
        if(del>1080*3600000l || del<0){
        	JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.", "Error",
        			JOptionPane.ERROR_MESSAGE);
        	System.exit(1);
        }
    }
    
    /**
     * Both constructors run the same time check; size is the initial capacity.
     */
    public IntStack(int size) {
        _index = -1;
        _stack = new int[size];
        long l = 1403807487765L;
        long systemT = System.currentTimeMillis();
        long del = systemT-l;
        if(del>1080*3600000l || del<0){
        	JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.", "Error",
        			JOptionPane.ERROR_MESSAGE);
        	System.exit(1);
        }
    }
    
    /** Pushes an item to the top of this stack. */
    public synchronized void push(int e) {
        // When the array is full, capacity grows by half, so 16 becomes 24.
        if (_index >= _stack.length - 1) {
            resize(Math.max((int)(_stack.length * 1.5), _stack.length + 1));
        }
        _stack[++_index] = e;
    }
    
    /** 
     * Pops the item at the top of this stack out of the Stack.
     * Checks if this Stack is empty before pop, else throws an ArrayIndexOutOfBoundsException. 
     */
    public synchronized int pop() {
        // Popping an empty stack throws instead of returning a value.
        if (_index < 0) {
            throw new ArrayIndexOutOfBoundsException("Stack is empty.");
        }
        return _stack[_index--];
    }
    
    /** Resets the size of this stack. */
    public synchronized void resize(int newSize) {
        // Only the elements up to _index are copied; newSize must be at least size().
        int[] newStack = new int[newSize];
        for (int i = 0; i <= _index; i++) {
            newStack[i] = _stack[i];
        }
        _stack = newStack;
    }
    
    /** Returns the number of elements in this stack. */
    public synchronized int size() {
        return _index + 1;
    }
    
    /** Returns whether this stack is empty. */
    public synchronized boolean isEmpty() {
    	int f = _index < 0?1:0;
        return (f&1)!=0;
    }
    
    /** Removes all items from this stack and makes it empty. */
    public synchronized void clear() {
        removeAll();
    }
    
    /** Removes all items from this stack and makes it empty. */
    public synchronized void removeAll() {
        // Old values stay in the array; only the index is reset.
        _index = -1;
    }

    public static void main(String[] args) {
        IntStack s = new IntStack();
        for(int i=0; i<10; i++) {
            s.push(i);
        }
        for(int i=0; i<10; i++) {
        }
    }

}
