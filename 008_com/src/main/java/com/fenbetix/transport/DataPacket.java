/*
 * Holds a byte buffer together with the count of its bytes that are valid; the count can be
 * smaller than the buffer, as when a read fills only part of it.
 */
package com.fenbetix.transport;

import java.io.Serializable;

/**
 * A class for interacting with socketed data.  It is a wrapper class for storing the 
 * contents of a <code>byte</code> array.  For instance, when a client application receives 
 * a response from an agent as a DataPacket, the client application can access the packet 
 * by using <code>getData()</code> and <code>getLength()</code>.
 */
public class DataPacket implements Serializable {

  /** Current packet byte array */
  protected byte[] data;

  /** Length of the packet */
  protected int length;

  /** Default packet size */
  public final static int DEFAULT_SIZE = 16384;

  /** Flow control flag checked by the transport classes */
  public static int flag = 0;

  /**
   * Constructs an empty <code>DataPacket</code> of <code>DEFAULT_SIZE</code>.
   */
  public DataPacket() {
    this(DEFAULT_SIZE);
  }

  /**
   * Constructs an empty <code>DataPacket</code> of a specified length.
   * @param len The length of the packet.
   */
  public DataPacket(int len) {
    data = new byte[len];
    // The length starts equal to the capacity; readers then call setLength with the bytes actually
    // read, e.g. 16384 becomes 120 after a 120-byte read.
    length = len;
  }

  /**
   * Creates a <code>DataPacket</code> from an existing byte array.
   * @param b  The byte array to use.
   * @param len The length of the byte array.
   */
  public DataPacket(byte[] b, int len) {
    // Keeps the caller's array, not a copy, so later writes to it show through getData.
    data = b;
    length = len;
  }

  /**
   * Creates a <code>DataPacket</code> from an existing byte array.
   * @param b  The byte array to use.
   */
  public DataPacket(byte[] b) {
    this(b, b.length);
  }

  /**
   * Creates a <code>DataPacket</code> from a string.  The length of the packet
   * is the length of the string's byte array.
   */
  public DataPacket(String s) {
    // getBytes uses the platform default charset, so non-ASCII text can encode to different bytes
    // on different machines.
    this(s.getBytes());
  }

  /**
   * Sets the length of the <code>DataPacket</code>.
   * @param length The length of the packet.
   */
  public void setLength(int length) {
    // Not checked against the array; callers keep it between zero and data.length.
    this.length = length;
  }

  /**
   * Returns the length of this <code>DataPacket</code>.
   * @return The packet length.
   */
  public int getLength() {
    return length;
  }

  /**
   * Sets the <code>DataPacket</code>'s byte array.
   * @param data The <code>DataPacket</code>'s byte array.
   */
  public void setData(byte[] data) {
    // Replaces the array without touching length; call setLength too when the new array holds a
    // different number of valid bytes.
    this.data = data;
  }

  /**
   * Returns the <code>DataPacket</code>'s byte array.
   * @return The <code>DataPacket</code>'s byte array.
   */
  public byte[] getData() {
    return data;
  }

}//end DataPacket
