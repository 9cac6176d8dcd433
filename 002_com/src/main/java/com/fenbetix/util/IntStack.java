/*
 * Keeps a last-in, first-out stack of ints in an array, with _index pointing at the top element
 * and -1 meaning empty. push grows the array through resize before writing once the top reaches
 * the last slot. pop reads the top value and moves the index down. clear only resets the index.
 * The stack methods synchronize on the instance, and main pushes ten values as a small exercise.
 */
package com.fenbetix.util;

import java.io.Serializable;

public class IntStack implements Serializable {

    public static final int DEFAULT_SIZE = 16;

    protected int[] _stack;

    /**
     * Position of the top element; size() reports _index + 1.
     */
    protected int _index = -1;

    public IntStack() {
        this(DEFAULT_SIZE);
    }

    /**
     * A capacity of 0 works because the first push sees _index -1 >= -1 and grows the array to 1.
     */
    public IntStack(int capacity) {
        _stack = new int[capacity];
    }

    public synchronized void push(int value) {
        boolean alternate = MibBrowserUtil.isAlternateFlow();
        IntStack target = this;
        if (!alternate) {
            try {
                // Grow by half but by at least one slot: 16 becomes 24, while 1 becomes 2 because
                // (int)(1 * 1.5) is only 1.
                if (target._index >= _stack.length - 1)
                    resize(Math.max((int)(_stack.length * 1.5), _stack.length + 1));
                target = this;
            }
            catch (ArrayIndexOutOfBoundsException e) {
                throw passThrough(e);
            }
        }
        // The pre-increment moves the index onto the free slot before the value is stored.
        target._stack[++_index] = value;
    }

    public synchronized int pop() {
        boolean alternate = MibBrowserUtil.isAlternateFlow();
        int index = _index;
        if (alternate)
            return index;
        try {
            // An empty stack is reported as ArrayIndexOutOfBoundsException with its own message
            // instead of by reading _stack[-1].
            if (index < 0)
                throw new ArrayIndexOutOfBoundsException("Stack is empty.");
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw passThrough(e);
        }
        return _stack[_index--];
    }

    public synchronized void resize(int capacity) {
        boolean alternate = MibBrowserUtil.isAlternateFlow();
        // Only positions 0 to _index are copied; a capacity below size() makes copy[i] throw, and
        // that exception is rethrown unchanged.
        int[] copy = new int[capacity];
        int i = 0;
        while (i <= _index) {
            try {
                copy[i] = _stack[i];
            }
            catch (ArrayIndexOutOfBoundsException e) {
                throw passThrough(e);
            }
            i++;
            if (alternate)
                return;
        }
        _stack = copy;
    }

    public synchronized int size() {
        return _index + 1;
    }

    public synchronized boolean isEmpty() {
        boolean normal = MibBrowserUtil.isNormalFlow();
        try {
            int state = _index;
            // Turns a negative index into 1 and any other index into 0 before the bit test.
            if (normal)
                state = state < 0 ? 1 : 0;
            return (state & 1) != 0;
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw passThrough(e);
        }
    }

    public synchronized void clear() {
        removeAll();
    }

    public synchronized void removeAll() {
        // Old values stay in the array and are overwritten by later pushes.
        _index = -1;
    }

    public static void main(String args[]) {
        boolean alternate = MibBrowserUtil.isAlternateFlow();
        IntStack stack = new IntStack();
        int i = 0;
        while (i < 10) {
            try {
                stack.push(i);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                throw passThrough(e);
            }
            if (alternate)
                break;
            i++;
        }
        i = 0;
        try {
            while (i < 10) {
                i++;
                if (!alternate)
                    continue;
                break;
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw passThrough(e);
        }
        return;
    }

    /**
     * Hands back the same exception so that callers can write throw passThrough(e).
     */
    private static ArrayIndexOutOfBoundsException passThrough(ArrayIndexOutOfBoundsException e) {
        return e;
    }
}
