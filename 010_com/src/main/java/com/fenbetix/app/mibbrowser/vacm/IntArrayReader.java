/*
 * Reads a flat int array in order, with every call using a shared offset: readInt returns single
 * values, while readString and readOid read a length prefix and then use that many following
 * values, capped at the array's end.
 */
package com.fenbetix.app.mibbrowser.vacm;

import java.nio.charset.StandardCharsets;

class IntArrayReader {
  final int[] values;

  int offset;

  IntArrayReader(int[] array) {
    int[] lastOid = VacmPanel.getLastOid();
    int[] arr1 = array;
    if (lastOid == null) {
      arr1 = (arr1 == null ? new int[0] : array);
    }
    values = arr1;
  }

  int readInt() {
    int[] lastOid = VacmPanel.getLastOid();
    int rc = offset;
    if (lastOid == null) {
      // Past the end it returns 0 without advancing, so a truncated array reads as zeros.
      rc = (rc < values.length ? values[offset++] : 0);
    }
    return rc;
  }

  // reads a length-prefixed sequence of byte values as UTF-8 text
  String readString() {
    int[] lastOid = VacmPanel.getLastOid();
    int length = readInt();
    int tmp = length;
    int[] arr2 = lastOid;
    if (arr2 == null) {
      int i = length;
      if (i < 0)
        tmp = 0;
      else
        tmp = length;
      length = tmp;
      // Negative lengths count as zero and the end is capped at the array length: for {5, 65} the
      // end is min(2, 1+5) = 2, which gives "A".
      tmp = Math.min(values.length, this.offset + tmp);
    } 
    
    int end = tmp;
    byte[] value = new byte[end - offset];
    int pos = 0;
    while (offset < end) {
      // Only the low 8 bits of each value are kept, so 0x141 becomes 0x41 before UTF-8 decoding.
      value[pos] = (byte)(values[offset++] & 0xFF);
      pos++;
      if (arr2 != null) {
        break;
      }
    } 
    
    return new String(value, StandardCharsets.UTF_8);
  }

  // reads a length-prefixed sequence of sub-identifiers as a dotted OID
  String readOid() {
    int[] lastOid = VacmPanel.getLastOid();
    int n = readInt();
    int tmp = n;
    int[] arr2 = lastOid;
    if (arr2 == null) {
      int i = n;
      if (i < 0)
        tmp = 0;
      else
        tmp = n;
      n = tmp;
      tmp = Math.min(values.length, this.offset + tmp);
    } 
    
    int end = tmp;
    StringBuilder sb = new StringBuilder();
    while (offset < end) {
      sb.append('.').append(values[offset++]);
      if (arr2 != null) {
        break;
      }
    } 
    
    // A zero length gives "." rather than an empty string, and {3, 1, 3, 6} gives ".1.3.6".
    if (arr2 == null && sb.length() == 0)
      return ".";
    return sb.toString();
  }
}
