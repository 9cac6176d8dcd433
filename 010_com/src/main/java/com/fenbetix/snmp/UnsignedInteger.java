/*
 * Stores an SNMP unsigned 32-bit value in a long kept within 0 to 4294967295, with copy, BER
 * encoding through writeUnsignedGauge, and value-based equals and hashCode. Counter32 and Gauge32
 * reuse the field and its masking.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;

public class UnsignedInteger implements SnmpValue {

   long _value;
   /**
    * Built with the no-arg constructor and filled in the static block because the long
    * constructor's range check reads MAX_VALUE, which is still null while this field is being
    * initialized.
    */
   public static final UnsignedInteger MAX_VALUE = new UnsignedInteger();

   static {
      MAX_VALUE._value = 4294967295L;
   }

   public UnsignedInteger() {
      this._value = 0L;
   }

   public UnsignedInteger(String str) {
      // Non-numeric text fails in Long.parseLong with NumberFormatException before any range
      // check.
      this(Long.parseLong(str));
   }

   public UnsignedInteger(long value) {
      if (value < 0) {
         throw new IllegalArgumentException("Negative number: " + value);
      }
      try {
         if (value > MAX_VALUE._value) {
            throw new IllegalArgumentException("Too big: " + value);
         }
         // After the checks the mask changes nothing, since the value already lies in range.
         this._value = value & 4294967295L;
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   public UnsignedInteger(UnsignedInteger unsignedInteger) {
      this._value = unsignedInteger._value;
   }

   public long getValue() {
      return this._value & 4294967295L;
   }

   public void setValue(long value) {
      // Unlike the constructor, out-of-range input is not rejected but reduced to its low 32 bits,
      // e.g. -1 becomes 4294967295.
      this._value = value & 4294967295L;
   }

   @Override // com.fenbetix.snmp.SnmpValue
   public int getType() {
      return 66;
   }

   @Override // com.fenbetix.snmp.SnmpValue
   public String getTypeString() {
      return "UnsignedInteger";
   }

   @Override
   public String toString() {
      return "" + getValue();
   }

   @Override // com.fenbetix.snmp.SnmpValue
   public SnmpValue copy() {
      return new UnsignedInteger(this);
   }

   @Override // com.fenbetix.snmp.SnmpValue
   public int encode(BerEncoder berEncoder) throws EncodingException {
      return berEncoder.writeUnsignedGauge(this);
   }

   @Override
   public boolean equals(Object obj) {
      Logger2[] sentinel = PduBase.getSentinel();
      if (sentinel == null) {
         // Without a sentinel the type and the value are compared at once
         return obj instanceof UnsignedInteger && ((UnsignedInteger) obj)._value == this._value;
      }
      if (obj == this) {
         return true;
      }
      if (obj == null || !(obj instanceof UnsignedInteger)) {
         return false;
      }
      // Subclasses pass the instanceof test, so a Counter32 and a Gauge32 holding the same number
      // are equal.
      return ((UnsignedInteger) obj)._value == this._value;
   }

   @Override
   public int hashCode() {
      // For values within 0 to 4294967295 the high half is zero, so the hash is the low 32 bits as
      // an int, e.g. 4294967295 hashes to -1.
      return (int) (this._value ^ (this._value >> 32));
   }
}
