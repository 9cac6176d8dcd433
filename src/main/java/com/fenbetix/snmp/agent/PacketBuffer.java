/*
 * Holds a byte array sized from the shared static _size (32768 unless changed before construction)
 * and a write offset; reset sets the offset to zero without clearing the bytes.
 */
package com.fenbetix.snmp.agent;

class PacketBuffer {
   byte[] _data;
   int _offset;
   static int _size = 32768;

   PacketBuffer() {
      this._offset = 0;
      this._data = new byte[_size];
   }

   byte[] getData() {
      return this._data;
   }

   int getOffset() {
      return this._offset;
   }

   void reset() {
      this._offset = 0;
   }
}
