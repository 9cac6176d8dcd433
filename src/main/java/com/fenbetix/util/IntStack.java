/*
 * Keeps ints in an array where _index points at the top element, with -1 meaning empty, and grows
 * the array when a push would overrun it. Every public instance method is synchronized on the
 * stack.
 */
package com.fenbetix.util;

import java.io.Serializable;

/**
 * A growable stack of ints.
 */
public class IntStack implements Serializable {
    public static final int DEFAULT_SIZE = 16;

    protected int[] _stack;

    protected int _index = -1;

    public IntStack() {
        this(DEFAULT_SIZE);
    }

    public IntStack(int size) {
        _stack = new int[size];
    }

    public synchronized void push(int o) {
        try {
            if (_index >= _stack.length - 1) {
                // The array grows by half, but always by at least one slot, so a stack built with
                // size 0 or 1 still grows: 0 becomes 1, 1 becomes 2, and 16 becomes 24.
                resize(Math.max((int) (_stack.length * 1.5), _stack.length + 1));
            }
            _stack[++_index] = o;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    public synchronized int pop() {
        try {
            if (_index < 0) {
                throw new ArrayIndexOutOfBoundsException("Stack is empty.");
            }

            // Returns the top value and then moves _index down; the slot keeps its old value until
            // a later push overwrites it.
            return _stack[_index--];
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    public synchronized void resize(int size) {
        int[] newStack = new int[size];
        try {
            // Only slots 0 to _index are copied, so a size smaller than size() throws
            // ArrayIndexOutOfBoundsException and leaves the old array in place.
            for (int i = 0; i <= _index; i++) {
                newStack[i] = _stack[i];
            }
            _stack = newStack;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    public synchronized int size() {
        return _index + 1;
    }

    public synchronized boolean isEmpty() {
        try {
            return _index < 0;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    public synchronized void clear() {
        removeAll();
    }

    public synchronized void removeAll() {
        _index = -1;
    }

    public static void main(String[] args) {
        IntStack stack = new IntStack();
        try {
            for (int i = 0; i < 10; i++) {
                stack.push(i);
            }

            for (int i = 0; i < 10; i++) {
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }
}
