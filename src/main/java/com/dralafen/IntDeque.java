/*
 * Stores ints in an array whose live items sit between a read index start and a write index end,
 * that is arr[start..end-1]. add appends at the back, and items can be read or taken from either
 * end. When end reaches the array length, add first slides the live items down to index 0 if the
 * front has been popped. It doubles the array only when no slots can be reclaimed that way.
 */
package com.dralafen;

/**
 * A FIFO array; supporting add, popFront and popBack behavior.
 */
public class IntDeque {
    private static final int STARTING_SIZE = 8;

    private int[] arr;
    private int start;
    private int end;

    /**
     * The array is created lazily by the first add; until then toArray returns an empty array.
     */
    public IntDeque() { }

    public IntDeque(int initialSize) {
      arr = new int[initialSize];
    }

    public void add(int i) {
    	try {
	        // This also covers a zero-length initialSize, which doubling could never grow because
	        // 2 * 0 is still 0.
	        if (arr == null || arr.length == 0) {
	            arr = new int[STARTING_SIZE];
	        }
	        if (end >= arr.length) {
	            // Example: with length 8, start 3 and end 8, the five items move to 0..4 and end
	            // becomes 5, freeing three slots without allocating.
	            if (start > 0) {
	                int size = size();
	                System.arraycopy(arr, start, arr, 0, size);
	                start = 0;
	                end = size;
	            } else {
	                int[] temp = new int[2 * arr.length];
	                System.arraycopy(arr, 0, temp, 0, arr.length);
	                arr = temp;
	            }
	        }
	        arr[end++] = i;
    	} catch (ArrayIndexOutOfBoundsException e) {
    		throw e;
    	}
    }

    public void set(int index, int i) {
      arr[index] = i;
    }

    public void removeLastElement(){
      end--;
    }

    public int front() {
    	try {
    		if (start < end) {
    			return arr[start];
    		} else {
    			throw new ArrayIndexOutOfBoundsException();
    		}
    	} catch (ArrayIndexOutOfBoundsException e) {
    		throw e;
    	}
    }

    public int popFront() {
    	try {
    		if (start < end) {
    			return arr[start++];
    		} else {
    			throw new ArrayIndexOutOfBoundsException();
    		}
    	} catch (ArrayIndexOutOfBoundsException e) {
    		throw e;
    	}
    }

    public int back() {
    	try {
    		if (start < end) {
    			return arr[end-1];
    		} else {
    			throw new ArrayIndexOutOfBoundsException();
    		}
    	} catch (ArrayIndexOutOfBoundsException e) {
    		throw e;
    	}
    }

    public int popBack() {
    	try {
    		if (start < end) {
    			return arr[--end];
    		} else {
    			throw new ArrayIndexOutOfBoundsException();
    		}
    	} catch (ArrayIndexOutOfBoundsException e) {
    		throw e;
    	}
    }

    public int[] toArray() {
    	try {
    		int[] ints = new int[size()];
    		if (arr == null) {
    			return ints;
    		}
    		System.arraycopy(arr, start, ints, 0, size());
    		return ints;
    	} catch (ArrayIndexOutOfBoundsException e) {
    		throw e;
    	}

    }

    public int size() {
      return end - start;
    }

    /**
     * Resets both indexes but keeps the array, so its storage is reused by later adds.
     */
    public void clean(){
      end = 0;
      start = 0;
    }

}
