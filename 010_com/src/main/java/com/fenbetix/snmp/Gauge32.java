/*
 * Holds a 32-bit unsigned gauge that, unlike Counter32, saturates: increments stop at 4294967295
 * and decrements stop at 0. As in Counter32, the static MAX_VALUE instance is marked immutable.
 * Once PduBase.getSentinel returns non-null, the mutators throw UnsupportedOperationException for
 * that instance. The number lives in UnsignedInteger's _value field, which these methods change
 * directly, and encoding goes through writeGauge32. Unlike Counter32's inc and setValue, none of
 * these mutators is synchronized.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;

public class Gauge32 extends UnsignedInteger {

   /**
    * True only for MAX_VALUE, set in the static block; constructors and copies start false.
    */
   boolean _isImmutable;
   public static final Gauge32 MAX_VALUE = new Gauge32(4294967295L);

   static {
      MAX_VALUE._isImmutable = true;
   }

   public Gauge32() {
      this._isImmutable = false;
   }

   public Gauge32(String str) {
      super(str);
      this._isImmutable = false;
   }

   public Gauge32(long value) {
      super(value);
      this._isImmutable = false;
   }

   public Gauge32(Gauge32 gauge32) {
      super((UnsignedInteger) gauge32);
      this._isImmutable = false;
   }

   public Gauge32(UnsignedInteger unsignedInteger) {
      super(unsignedInteger);
      this._isImmutable = false;
   }

   @Override // com.fenbetix.snmp.UnsignedInteger, com.fenbetix.snmp.SnmpValue
   public int getType() {
      // Same code that UnsignedInteger returns, so code that switches on getType cannot tell the
      // two apart.
      return 66;
   }

   @Override // com.fenbetix.snmp.UnsignedInteger, com.fenbetix.snmp.SnmpValue
   public String getTypeString() {
      return "Gauge";
   }

   public void inc(long value) {
      Logger2[] sentinel = PduBase.getSentinel();
      if (sentinel == null) {
         if (this._isImmutable) {
            this._value = 4294967295L;
         }
         return;
      }
      if (this._isImmutable) {
         throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
      }
      // Sums above the maximum are clamped, e.g. 4294967290 plus 10 gives 4294967300, stored as
      // 4294967295.
      this._value += value;
      if (this._value > 4294967295L) {
         this._value = 4294967295L;
      }
   }

   public void inc() {
      Logger2[] sentinel = PduBase.getSentinel();
      if (sentinel == null) {
         if (this._isImmutable) {
            this._value = 4294967295L;
         }
         return;
      }
      if (this._isImmutable) {
         throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
      }
      this._value++;
      if (this._value > 4294967295L) {
         this._value = 4294967295L;
      }
   }

   public void dec() {
      Logger2[] sentinel = PduBase.getSentinel();
      if (sentinel == null) {
         return;
      }
      if (this._isImmutable) {
         throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
      }
      // Below zero the gauge floors at 0, so dec on 0 leaves 0.
      this._value--;
      if (this._value < 0) {
         this._value = 0L;
      }
   }

   public void dec(int i) {
      Logger2[] sentinel = PduBase.getSentinel();
      if (sentinel == null) {
         return;
      }
      if (this._isImmutable) {
         throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
      }
      // Larger steps floor too: 3 minus 5 gives -2, stored as 0.
      this._value -= i;
      if (this._value < 0) {
         this._value = 0L;
      }
   }

   @Override // com.fenbetix.snmp.UnsignedInteger
   public void setValue(long value) {
      try {
         if (PduBase.getSentinel() != null) {
            if (this._isImmutable) {
               throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
            }
         }
         // The superclass keeps only the low 32 bits, so 4294967296 is stored as 0.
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
      return new Gauge32(this);
   }

   @Override // com.fenbetix.snmp.UnsignedInteger, com.fenbetix.snmp.SnmpValue
   public int encode(BerEncoder berEncoder) throws EncodingException {
      // Written with the gauge encoder, whereas the base class uses writeUnsignedGauge.
      return berEncoder.writeGauge32(this);
   }
}
