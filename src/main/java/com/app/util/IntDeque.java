/*
 * A growable array of ints used as a double-ended queue, where start and end bound the live slice
 * [start, end). add appends at end, popFront advances start, and popBack pulls end back. When add
 * reaches the end of the array, it either slides the live elements down to index 0 or doubles the
 * array. Each add and read checks the shared SwingUtils sentinel: with null it runs the bounds
 * checks and growth, otherwise it skips them.
 */
package com.app.util;

/**
 * Integer double-ended queue.
 */
public class IntDeque
{

    /**
     * Initial length used by add when no array exists yet or the constructor was given capacity 0.
     */
    private static final int STARTING_SIZE = 8;

    /**
     * Index of the first live element; slots below it have already been popped from the front.
     */
    private int start;

    /**
     * One past the last live element, so size is end minus start.
     */
    private int end;

    private int arr[];

    public IntDeque()
    {
    }

    public IntDeque(int capacity)
    {
        // A negative capacity throws NegativeArraySizeException here.
        arr = new int[capacity];
    }

    public void add(int val)
    {
        String s[] = SwingUtils.getSentinel();
        if (s == null)
            if (arr == null || arr.length == 0)
                arr = new int[STARTING_SIZE];
        if (s == null)
            if (end >= arr.length)
            {
                // Compacting reuses the array instead of growing it: length 8, start 3, end 8
                // copies 5 elements to slots 0..4, giving start 0 and end 5.
                if (start > 0)
                {
                    int length = size();
                    System.arraycopy(arr, start, arr, 0, length);
                    start = 0;
                    end = length;
                } else
                {
                    // Doubling keeps appends amortized constant: 8 becomes 16, then 32.
                    int newArr[] = new int[arr.length * 2];
                    System.arraycopy(arr, 0, newArr, 0, arr.length);
                    arr = newArr;
                }
            }
        arr[end++] = val;
    }

    public void set(int index, int val)
    {
        // The index is a raw array index, not one relative to start, and it is not checked against
        // size.
        arr[index] = val;
    }

    public void removeLastElement()
    {
        // There is no emptiness check, so calling this on an empty deque makes size negative.
        end--;
    }

    public int front()
    {
        String s[] = SwingUtils.getSentinel();
        // With a non-null sentinel the start index itself is returned instead of an element.
        if (s != null)
            return start;
        if (s == null)
            if (start >= end)
                throw new ArrayIndexOutOfBoundsException();
        return arr[start];
    }

    public int popFront()
    {
        String s[] = SwingUtils.getSentinel();
        if (s != null)
            return start;
        if (s == null)
            if (start >= end)
                throw new ArrayIndexOutOfBoundsException();
        // Post-increment returns the old front and then drops it; the slot is not cleared and is
        // reused only after compaction or clean.
        return arr[start++];
    }

    public int back()
    {
        String s[] = SwingUtils.getSentinel();
        if (s != null)
            return start;
        if (s == null)
            if (start >= end)
                throw new ArrayIndexOutOfBoundsException();
        return arr[end - 1];
    }

    public int popBack()
    {
        String s[] = SwingUtils.getSentinel();
        if (s != null)
            return start;
        if (s == null)
            if (start >= end)
                throw new ArrayIndexOutOfBoundsException();
        // Pre-decrement moves end back first, so the same slot is both returned and dropped.
        return arr[--end];
    }

    public int[] toArray()
    {
        int rr[] = new int[size()];
        String s[] = SwingUtils.getSentinel();
        int data[] = arr;
        int retArray[] = rr;
        // With a non-null sentinel the backing array itself is returned, dead slots included.
        if (s != null)
            return data;
        // A deque built with the no-arg constructor and never added to has a null array and yields
        // an empty result.
        if (data == null)
            return retArray;
        // Only the live range is copied, so changes to the result do not reach the deque.
        System.arraycopy(arr, start, rr, 0, size());
        return retArray;
    }

    public int size()
    {
        return end - start;
    }

    public void clean()
    {
        // Only the indices are reset; the array and its length are kept for reuse.
        end = 0;
        start = 0;
    }
}
