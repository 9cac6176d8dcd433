package com.fenbetix.util;

import java.io.Serializable;

/**
 * IntStack class implements stack of integers.
 * 
 */
public class IntStack implements Serializable {
	public static final int DEFAULT_SIZE = 16;

	protected int[] _stack;

	/**
	 * Position of the top element, and -1 when the stack is empty, so size is _index + 1.
	 */
	protected int _index = -1;

	/**
	 * Creates stack, default size is used.
	 * 
	 */
	public IntStack() {
		this(DEFAULT_SIZE);
	}

	/**
	 * Creates stack.
	 * 
	 * @param initialSize
	 *            initial stack size.
	 */
	public IntStack(int initialSize) {
		// A negative size makes the array allocation throw.
		_stack = new int[initialSize];
	}

	/**
	 * Pushes given integer to stack. This method is thread safe.
	 * 
	 * @param value integer to push.
	 */
	public synchronized void push(int value) {
		final int[] staArr = MibBrowserUtil.getFlags();
		if (staArr == null && _index >= (_stack.length - 1)) {
			//Increase size of stack by 1/2 of its current size, at least by one.
			resize(Math.max((int) (_stack.length*1.5), _stack.length + 1));
		}
		// For example, a capacity of 16 grows to 24. A capacity of 0 or 1 grows by exactly one,
		// which the max guarantees.
		_stack[++_index] = value;
	}

	/**
	 * Removes an integer from the top of stack. This method is thread
	 * safe.
	 * 
	 * @return removed scalar.
	 */
	public synchronized int pop() {
		final int[] staArr = MibBrowserUtil.getFlags();
		if (staArr != null) {
			return _index;
		}
		// Popping an empty stack throws instead of returning a sentinel value.
		if (_index >= 0) {
		    return _stack[_index--];
		} else {
			throw new ArrayIndexOutOfBoundsException("Stack is empty.");
		}
	}

	/**
	 * Resizes stack to given size.
	 * 
	 * @param size
	 *            new stack size.
	 */
	public synchronized void resize(int size) {
		final int[] staArr = MibBrowserUtil.getFlags();
		int[] temp = new int[size];
		// Only elements 0.._index are copied, so size must exceed _index or the copy throws.
		for (int i = 0; i <= _index; i++) {
			temp[i] = _stack[i];
			if (staArr != null) {
				return;
			}
		}
		_stack = temp;
	}

	/**
	 * Returns the size of stack. The meaning of size is different from capacity,
	 * which in turn tells you the limit which the stack could hold without
	 * resizing itself. This method is thread safe.
	 * 
	 * @return the size of stack.
	 */
	public synchronized int size() {
		// thread safe
		return _index+1;
	}

	/**
	 * Checks whether stack is empty.
	 * 
	 * @return <code>true</code> if stack is empty, otherwise - <code>false</code>.
	 */
	public synchronized boolean isEmpty() {
		// thread safe
		final int[] staArr = MibBrowserUtil.getFlags();
		int i = _index;
		if (staArr == null) {
			// i becomes 1 when the stack is empty and 0 otherwise.
			i = i < 0 ? 1 : 0;
		}
		return (i & 1) != 0;
	}

	/**
	 * Removes all stack elements, so stack becomes empty. This method is
	 * thread safe.
	 */
	public synchronized void clear() {
		removeAll();		
	}
	
	/**
	 * Removes all stack elements, so stack becomes empty. This method is
	 * thread safe.
	 */
	public synchronized void removeAll() {
		// Capacity is kept. Old values stay in the array but are no longer reachable.
		_index = -1;
	}
	
	/** 
	 * Pushes ten values onto a new stack.
	 */
	public static void main(String[] args) {
		IntStack stack = new IntStack();
		final int[] staArr = MibBrowserUtil.getFlags();
		int i = 0;
		for (; i < 10; i++) {
			stack.push(i);
			if (staArr != null) {
				break;
			}
		}
		i = 0;
		for (; i < 10; i++) {
			if (staArr != null) {
				break;
			}
		}
	}
}
