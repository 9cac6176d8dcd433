/*
 * A growable last-in-first-out stack of primitive ints backed by an array, where _index points at
 * the top element and is -1 when the stack is empty. push enlarges the array before it would
 * overflow, pop reads the top slot and moves _index down, and size is derived from _index. Every
 * public instance method synchronizes on the stack itself.
 */
package com.fenbetix.util;

import java.io.Serializable;

public class IntStack implements Serializable {
    public static final int DEFAULT_SIZE = 16;
    protected int[] _stack;
    protected int _index = -1;

    public IntStack() {
        this(16);
    }

    public IntStack(int capacity) {
        super();
        this._stack = new int[capacity];
    }

    public synchronized void push(int value) {
        if(Logger2.mode == 0) {
            if(this._index >= this._stack.length - 1) {
                // Grows by half with at least one extra slot: a capacity of 16 becomes 24, 1
                // becomes 2 because 1.5 truncates to 1, and 0 becomes 1.
                this.resize(Math.max((int)(((double)this._stack.length) * 1.5), this._stack.length + 1));
            }
        }

        this._stack[++this._index] = value;
    }

    public synchronized int pop() {
        int value = this._index;
        if(Logger2.mode == 0) {
            if(value < 0) {
                throw new ArrayIndexOutOfBoundsException("Stack is empty.");
            }

            // The popped value stays in the array and only _index moves; removeAll likewise just
            // resets _index.
            value = this._stack[this._index--];
        }

        return value;
    }

    public synchronized void resize(int capacity) {
        int mode = Logger2.mode;
        int[] resized = new int[capacity];
        int i = 0;
        // Copies slots 0 through _index, so a capacity smaller than size() throws
        // ArrayIndexOutOfBoundsException before _stack is replaced, leaving the stack unchanged.
        while(i <= this._index) {
            resized[i] = this._stack[i];
            ++i;
            if(mode != 0) {
                return;
            }
        }

        this._stack = resized;
    }

    public synchronized int size() {
        return this._index + 1;
    }

    public synchronized boolean isEmpty() {
        int state = this._index;
        if(Logger2.mode == 0) {
            state = state < 0 ? 1 : 0;
        }

        return (state & 1) != 0;
    }

    public synchronized void clear() {
        this.removeAll();
    }

    public synchronized void removeAll() {
        this._index = -1;
    }

    public static void main(String[] args) {
        int mode = Logger2.mode;
        IntStack stack = new IntStack();
        int i = 0;
        while(i < 10) {
            stack.push(i);
            ++i;
            if(mode != 0) {
                break;
            }
        }

        if(mode == 0) {
            i = 0;
        }

        while(i < 10) {
            ++i;
            if(mode != 0) {
                break;
            }
        }
    }
}
