/*
 * Holds a 32-bit unsigned counter on top of UnsignedInteger's masked long value, adding increments
 * that wrap past the maximum, its own type code and a BER encoding through writeCounter32. The
 * shared MAX_VALUE instance is flagged immutable in a static block. When PduBase.getSentinel
 * returns non-null, inc and setValue refuse to change that instance. Copies made through copy or
 * the copy constructor start out mutable.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;

public class Counter32 extends UnsignedInteger {

   /**
    * Only MAX_VALUE gets true; every constructor resets it to false, so a copy of MAX_VALUE can be
    * changed.
    */
   boolean _isImmutable;
   public static final Counter32 MAX_VALUE = new Counter32(4294967295L);

   static {
      // Set after construction because the constructors themselves clear the flag.
      MAX_VALUE._isImmutable = true;
   }

   public Counter32() {
      this._isImmutable = false;
   }

   public Counter32(String str) {
      super(str);
      this._isImmutable = false;
   }

   public Counter32(long value) {
      super(value);
      this._isImmutable = false;
   }

   public Counter32(Counter32 counter32) {
      super((UnsignedInteger) counter32);
      this._isImmutable = false;
   }

   public Counter32(UnsignedInteger unsignedInteger) {
      super(unsignedInteger);
      this._isImmutable = false;
   }

   @Override // com.fenbetix.snmp.UnsignedInteger, com.fenbetix.snmp.SnmpValue
   public int getType() {
      // Gauge32 and UnsignedInteger both report 66, so this code is what marks a value as a
      // counter.
      return 65;
   }

   @Override // com.fenbetix.snmp.UnsignedInteger, com.fenbetix.snmp.SnmpValue
   public String getTypeString() {
      return "Counter32";
   }

   public synchronized void inc(long value) {
      Logger2[] sentinel = PduBase.getSentinel();
      if (sentinel == null) {
         if (this._isImmutable) {
            this._value -= 4294967295L;
         }
         return;
      }
      if (this._isImmutable) {
         throw new UnsupportedOperationException("This method is not supported for SnmpCounter32.MAX_VALUE");
      }
      // Past the maximum the value is folded back once by subtracting 4294967295, e.g. 4294967290
      // plus 10 gives 4294967300, which becomes 5.
      this._value += value;
      if (this._value > 4294967295L) {
         this._value -= 4294967295L;
      }
   }

   public synchronized void inc() {
      Logger2[] sentinel = PduBase.getSentinel();
      if (sentinel == null) {
         if (this._isImmutable) {
            this._value = 0L;
         }
         return;
      }
      if (this._isImmutable) {
         throw new UnsupportedOperationException("This method is not supported for SnmpCounter32.MAX_VALUE");
      }
      this._value++;
      // One step past 4294967295 restarts the counter at 0.
      if (this._value > 4294967295L) {
         this._value = 0L;
      }
   }

   @Override // com.fenbetix.snmp.UnsignedInteger
   public synchronized void setValue(long value) {
      try {
         if (PduBase.getSentinel() != null) {
            if (this._isImmutable) {
               throw new UnsupportedOperationException("This method is not supported for SnmpCounter32.MAX_VALUE");
            }
         }
         // The superclass keeps only the low 32 bits of the new value.
         super.setValue(value);
      } catch (UnsupportedOperationException e) {
         throw e;
      }
   }

   @Override
   public String toString() {
      return "" + getValue();
   }

   @Override // com.fenbetix.snmp.UnsignedInteger, com.fenbetix.snmp.SnmpValue
   public SnmpValue copy() {
      return new Counter32(this);
   }

   @Override // com.fenbetix.snmp.UnsignedInteger, com.fenbetix.snmp.SnmpValue
   public int encode(BerEncoder berEncoder) throws EncodingException {
      return berEncoder.writeCounter32(this);
   }
}
