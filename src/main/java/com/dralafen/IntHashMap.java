/*
 * Maps int keys to objects in a fixed table of 256 buckets, each a singly linked list of Node. A
 * key's bucket is its low eight bits, so the table never resizes and chains lengthen as keys share
 * low bits. put, get and remove each search one chain through the two rehash helpers, which walk
 * the list comparing keys. put, get, remove, keys and clear synchronize on the map, and size
 * counts nodes across all chains.
 */
package com.dralafen;

public class IntHashMap {
    private static final int modulo = 0xff;

    private class Node {
        int key;
        Object data;
        Node next;

        public Node(int key, Object data,
            Node next){
            this.key = key;
            this.data = data;
            this.next = next;
        }
    }

    /**
     * Number of nodes across all chains; keys() sizes its result array from it.
     */
    private int size;
    private Node[] table;

    public IntHashMap(){
        size = 0;
        table = new Node[modulo+1];
    }

    public synchronized void put(int key, Object value){
        int index = hashIndex(key);
        Node head = table[index];
        Node curr = head;
        if (curr == null) {
            curr = new Node(key, value, null);
            table[index] = curr;
            size++;
            return;
        }
        else{
            // Searches the whole chain from the head for the key; a miss returns null and falls
            // through to adding a new node.
            curr = rehash(key, head);
        }

        if(curr == null){
            // New entries go to the front of the chain, so keys() lists a bucket's entries newest
            // first.
            curr = new Node(key, value, table[index]);
            table[index] = curr;
            size++;
        }else{
            curr.data = value;
        }

    }

    public synchronized Object get(int key){
        int index = hashIndex(key);
        Node head = table[index];
        Node curr = head;
        if (curr == null) {
            return null;
        }

        // The head is checked here, so the chain search can start at its successor.
        if (curr.key == key) {
            return head.data;
        }
        // rehash
        curr = rehash(key, curr.next);

        if (curr == null) {
            return null;
        }

        return curr.data;
    }

    public synchronized Object remove(int key){
        int index = hashIndex(key);
        Node head = table[index];
        Node curr = head;
        if (curr == null) {
            return null;
        }

        if (curr.key == key) {
            table[index] = head.next;
            size--;
            return head.data;
        }
        // rehash
        Node oneT = new Node(0, null, head);
        curr = rehash(key, head.next , oneT);
        if (curr == null) {
            return null;
        }
        size--;
        oneT.next.next = curr.next;//unlinks the found node from the chain

        return curr.data;
    }

    public int size(){
        return size;
    }

    public synchronized int[] keys(){
        int k=0;
        int[] keys = new int[size];
        Node curr;
        // Keys come out in bucket order, that is by low eight bits, so 256 (bucket 0) comes before
        // 1 (bucket 1).
        for(int i = 0; i < table.length; i++){
            for(curr = table[i]; curr != null; curr = curr.next){
                keys[k++] = curr.key;
            }
        }
        return keys;
    }

    public synchronized void clear() {
        // An empty map keeps its current table instead of allocating a new one.
        if (size <= 0) {
            return;
        }
        size = 0;
        table = new Node[modulo+1];
    }

    private final static int hashIndex(int key){
        // Keeps the low eight bits, giving 0..255 for any key: 257 maps to 1 and -1 maps to 255.
        return key & modulo;
    }

    private Node rehash(int key, Node curr){
        while (curr != null) {
            if (key == curr.key) {
                return curr;
            }else{
                curr = curr.next;
            }
        }
        return null;
    }


    // oneT.next is left pointing at the node before the match
    private Node rehash(int key, Node curr, Node oneT){
        while (curr != null) {
            if (key == curr.key) {
                return curr;
            }else{
                oneT.next = curr;
                curr = curr.next;
            }
        }
        return null;
    }
}
