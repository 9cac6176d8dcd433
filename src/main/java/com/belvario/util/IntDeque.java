/*
 * Stores ints in a growable array, keeping the live elements between head (inclusive) and tail
 * (exclusive). Elements are added only at the tail and removed from either end. When the tail
 * reaches the array's end, the live elements slide back to index 0 if the head has advanced;
 * otherwise the array doubles.
 */
package com.belvario.util;

public class IntDeque {
    private int [] data;
    private int head;
    private int tail;

    public IntDeque() {
    }

    public IntDeque(int count) {
        data = new int[count];
    }

    public void addLast(int element) {
        // A default-constructed deque, or one built with count 0, gets 8 slots on its first add.
        if (data == null || data.length == 0) {
            data = new int[8];
        }
        if (tail >= data.length) {
            // Example: length 8, head 3 and tail 8 move 5 elements to indices 0 to 4, leaving tail
            // at 5 for the new element.
            if (head > 0) {
                int size = size();
                System.arraycopy(data, head, data, 0, size);
                head = 0;
                tail = size;
                if (SwingSupport.flag != 0) {
                    int [] grown = new int[data.length * 2];
                    System.arraycopy(data, 0, grown, 0, data.length);
                    data = grown;
                }

            } else {
                int [] grown = new int[data.length * 2];
                System.arraycopy(data, 0, grown, 0, data.length);
                data = grown;
            }
        }
        data[tail++] = element;
    }

    /**
     * Indexes the raw array, not an offset from head, and is not checked against the live range.
     */
    public void setAt(int where, int what) {
        data[where] = what;
    }

    /**
     * Drops the last element without returning it.
     */
    public void removeLast() {
        --tail;
    }

    public int peekFirst() {
        if (head >= tail) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return data[head];
    }
    public int pollFirst() {
        if (head >= tail) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return data[head++];
    }

    public int peekLast() {
        if (head >= tail) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return data[tail - 1];
    }

    public int pollLast() {
        if (head >= tail) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return data[--tail];
    }

    /**
     * Returns a copy of the live range, or an empty array if no storage was ever allocated.
     */
    public int [] toArray() {
        int [] ntab = new int[size()];
        if (data != null) {
            System.arraycopy(data, head, ntab, 0, size());
        }
        return ntab;
    }

    public int size() {
        return tail - head;
    }

    /**
     * Resets the indices but keeps the array for reuse.
     */
    public void clear() {
        tail = head = 0;
    }

}
