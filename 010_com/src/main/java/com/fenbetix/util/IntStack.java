package com.fenbetix.util;

import java.io.Serializable;

/**
 * Implements a simple stack class to store ints.
 */
public class IntStack implements Serializable
{

    /**
     * Default initial size of the stack.
     */
    public static final int DEFAULT_SIZE = 16;

    /**
     * Main storage for the stack.
     */
    protected int[] _stack;

    /**
     * Index of the top element in the stack; -1 when the stack is empty.
     */
    protected int _index = -1;

    /**
     * Creates an IntStack with an initial size of <code>DEFAULT_SIZE</code>.
     */
    public IntStack()
    {
        this(DEFAULT_SIZE);
    }

    /**
     * Creates an IntStack with a user-specified size.
     * @param  size	The initial capacity of the stack.
     */
    public IntStack(int size)
    {
        // Size 0 is accepted because push always grows by at least one. A negative size throws
        // NegativeArraySizeException.
        _stack = new int[size];
    }

    /**
     * Pushes an int onto the stack. If the stack isn't big enough, the stack
     *	will be resized before the int is pushed.
     * @param  val	the int value to push onto the stack.
     * @see		#pop()
     */
    public synchronized void push(int val)
    {
        // Grow the stack if necessary
        if(MibBrowserUtil.getFlowGuard() == null && _index >= _stack.length - 1)
        {
        	try
        	{
        		// Grows by half, but by at least one so a capacity of 0 or 1 can still grow. For
        		// example, 16 becomes 24, 1 becomes 2 and 0 becomes 1.
        		resize(Math.max(_stack.length + 1, (int)(_stack.length * 1.5)));
        	}
        	catch(ArrayIndexOutOfBoundsException wos)
        	{
        		throw passThrough(wos);
        	}
        }
        // Pre-increment keeps _index on the last stored value, not on the next free slot.
        _stack[++_index] = val;
    }

    /**
     * Pops an int off the stack. Pops the value off the top of the stack and
     * returns it.
     * @return	the int on the top of the stack.
     * @exception	java.lang.ArrayIndexOutOfBoundsException
     *			Thrown if the stack is empty when being popped.
     * @see		#push
     */
    public synchronized int pop()
    {
    	try
    	{
    		int top = _index;
    		if(MibBrowserUtil.getFlowGuard() != null)
    		{
    			return top;
    		}
    		// An empty stack has _index -1, so it throws here instead of reading _stack[-1].
    		if(top < 0)
    		{
    			throw new ArrayIndexOutOfBoundsException("Stack is empty.");
    		}
			// Post-decrement returns the current top and then drops it. The slot itself is not
			// cleared.
			return  _stack[_index--];
		}
    	catch(ArrayIndexOutOfBoundsException wos)
    	{
    		throw passThrough(wos);
    	}
    }

    /**
     * Resizes the stack. Resizes the stack to the new size. If the new size
     * can't hold the entries on the stack, an
     * ArrayIndexOutofBoundsException will be thrown.
     * @param	newSize	the new size for the stack.
     * @exception ArrayIndexOutOfBoundsException
     *			Thrown if reducing the size would kill the entries on the
     * 			stack.
     */
    public synchronized void resize(int newSize)
    {
        int[] newStack = new int[newSize];

        // Copies only the live entries 0.._index. If newSize is below size(), the copy throws
        // before _stack is replaced, so the stack is left unchanged.
        for(int x = 0; x <= _index; x++)
        {
        	try
        	{
        		newStack[x] = _stack[x];
			}
        	catch(ArrayIndexOutOfBoundsException wos)
        	{
        		throw passThrough(wos);
        	}
        	if(MibBrowserUtil.getFlowGuard() != null)
        	{
        		return;
        	}
        }

        _stack = newStack;
    }

    /**
     * Returns the number of elements in the stack.
     * @return	the number of elements in the stack.
     */
    public synchronized int size()
    {
        return _index + 1;
    }

    /**
     * Indicates whether the stack is empty. The stack is empty if there
     * are no ints on it to pop.
     * @return	a <CODE>boolean</CODE> indicating whether the stack is empty.
     */
    public synchronized boolean isEmpty()
    {
    	boolean res = false;
    	try
    	{
    		if(MibBrowserUtil.getFlowGuard() == null)
    		{
    			res = _index < 0;
    		}
    		else
    		{
    			res = (_index & 1) != 0;
    		}
    	}
    	catch(ArrayIndexOutOfBoundsException wos)
    	{
    		throw passThrough(wos);
    	}
        return res;
    }

    /**
     * Clears the stack. Clears the stack by setting the "next insertion
     * position" back to zero.
     */
    public synchronized void clear()
    {
        removeAll();
    }

    /**
     * Clears the stack. Clears the stack by setting the "next insertion
     * position" back to zero.
     * @see		#clear
     */
    public synchronized void removeAll()
    {
        // Only the index is reset, and old values stay in the array until they are overwritten.
        _index = -1;
    }

    public static void main(String[] args) 
    {
    	IntStack stack = new IntStack();
    	for (int i=0;  MibBrowserUtil.getFlowGuard() != null || i < 10; i++) 
    	{
			stack.push(i);
			if(MibBrowserUtil.getFlowGuard() != null)
			{
				break;
			}
		}
    	
    	for (int i=0; MibBrowserUtil.getFlowGuard() != null || i < 10; i++) 
    	{
			if(MibBrowserUtil.getFlowGuard() != null)
			{
				break;
			}
		}
	}
    
    // Returns the given exception unchanged
    private static ArrayIndexOutOfBoundsException passThrough(
			final ArrayIndexOutOfBoundsException t) {
			// Lets callers write throw passThrough(e) and rethrow the caught exception unchanged.
			return t;
		}
}
