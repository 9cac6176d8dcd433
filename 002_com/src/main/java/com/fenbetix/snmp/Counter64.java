package com.fenbetix.snmp;

import java.math.BigInteger;

/**
 * This class represents SNMP Counter64 type.
 *
 * Counter64 type represents an unsigned 64-bit integer.
 *
 * @see SnmpValue
 */
public class Counter64 implements SnmpValue {
   /**
    * Holds 0 to 2^64 - 1. BigInteger is used because a long cannot hold values above 2^63 - 1.
    */
   BigInteger _value;
   /**
    * Set only on MAX_VALUE. While it is true, the mutators throw UnsupportedOperationException.
    */
   boolean _isImmutable;
   public static final Counter64 MAX_VALUE;

   /**
    * Construct a Counter64 object.
    */
   public Counter64() {
      this._isImmutable = false;
      this._value = BigInteger.valueOf(0L);
      this._value.clearBit(65);
   }

   /**
    * Construct a Counter64 object with the specified long integer number.
    *
    * @param value the value
    */
   public Counter64(long value) {
      int guard = PduBase.getGuard() == null ? 0 : 1;
      this._isImmutable = false;

      try {
         if (guard != 0) {
            return;
         }

         if (value >= 0L) {
            // The value is already non-negative here, so the mask leaves it unchanged.
            this._value = BigInteger.valueOf(value & 9223372036854775807L);
            this._value.clearBit(65);
            return;
         }

         throw new IllegalArgumentException("Negative number");
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   /**
    * Construct a Counter64 object with the specified BigInteger.
    *
    * @param value the value
    */
   public Counter64(BigInteger value) {
      int guard = (PduBase.getGuard() == null ? 125 : 0);
      this._isImmutable = false;

      try {
         this._value = value;
         int comparison = this._value.compareTo(BigInteger.valueOf(0L));
         if (guard != 0) {
            if (comparison >= 0) {
               // Anything above 18446744073709551615 (2^64 - 1) is then rejected with "Too big".
               comparison = this._value.compareTo(MAX_VALUE._value);
            } else {
               try {
                  throw new IllegalArgumentException("Negative number: " + value);
               } catch (IllegalArgumentException e) {
                  throw e;
               }
            }
         }

         if (comparison > 0) {
            throw new IllegalArgumentException("Too big: " + value);
         } else {
            this._value.clearBit(65);
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   /**
    * Construct a Counter64 object with the specified string. The string should represent an unsigned 64-bit integer.
    *
    * @param value the value
    */
   public Counter64(String value) {
      // Text that is not a decimal integer makes BigInteger throw NumberFormatException, which is
      // an IllegalArgumentException.
      this(new BigInteger(value));
   }

   /**
    * Copy constructor.
    *
    * @param value the Counter64 object
    */
   public Counter64(Counter64 value) {
      this._isImmutable = false;
      // The copy always gets _isImmutable false, so a copy of MAX_VALUE can be changed.
      this._value = new BigInteger(value._value.toByteArray());
      this._value.clearBit(65);
   }

   /**
    * Get the value of this Counter64 object.
    *
    * @return value
    */
   public BigInteger getValue() {
      // BigInteger is immutable, so callers cannot change the counter through the returned object.
      return this._value;
   }

   /**
    * The value of this Counter64 object will increase by the specified delta value.
    *
    * @param delta The delta value the counter will be increased
    */
   public void inc(long delta) {
      int guard = PduBase.getGuard() == null ? 0 : 1;

      try {
         if (this._isImmutable) {
            throw new UnsupportedOperationException("This method is not supported for SnmpCounter64.MAX_VALUE");
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      // Masking drops the sign bit, so a negative delta is not rejected: a delta of -1 adds
      // 9223372036854775807.
      BigInteger increment = BigInteger.valueOf(delta & 9223372036854775807L);

      try {
         this._value = this._value.add(increment);
         if (guard != 0) {
            return;
         }

         // a value above the maximum wraps to zero
         if (this._value.compareTo(MAX_VALUE._value) > 0) {
            // The counter resets to zero instead of reducing modulo 2^64, so MAX_VALUE plus 5 ends
            // at 0, not 4.
            this._value = BigInteger.ZERO;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         this._value.clearBit(65);
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   /**
    * The value of this Counter64 object will increase by 1.
    *
    */
   public void inc() {
      int guard = (PduBase.getGuard() == null ? 125 : 0);

      try {
         int comparison = this._isImmutable ? 1 : 0;
         if (guard != 0) {
            if (this._isImmutable) {
               throw new UnsupportedOperationException("This method is not supported for SnmpCounter64.MAX_VALUE");
            }

            this._value = this._value.add(BigInteger.ONE);
            comparison = this._value.compareTo(MAX_VALUE._value);
         }

         if (comparison > 0) {
            this._value = BigInteger.ZERO;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         this._value.clearBit(65);
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   /**
    * Set the value for this Counter64 object.
    *
    * @param value The counter value
    */
   public void setValue(long value) {
      int guard = PduBase.getGuard() == null ? 0 : 1;

      try {
         if (guard == 0) {
            if (this._isImmutable) {
               throw new UnsupportedOperationException("This method is not supported for SnmpCounter64.MAX_VALUE");
            }

            // The mask clears the sign bit, so -1 is stored as 9223372036854775807 rather than
            // rejected.
            this._value = BigInteger.valueOf(value & 9223372036854775807L);
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         this._value.clearBit(65);
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   /**
    * Set the value for this Counter64 object.
    *
    * @param value The counter value
    */
   public void setValue(BigInteger value) {
      int guard = (PduBase.getGuard() == null ? 125 : 0);

      try {
         if (guard != 0) {
            if (this._isImmutable) {
               throw new UnsupportedOperationException("This method is not supported for SnmpCounter64.MAX_VALUE");
            }

            this._value = new BigInteger(value.toByteArray());
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         this._value.clearBit(65);
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   /**
    * @see SnmpValue#toString
    */
   public String toString() {
      return "" + this.getValue();
   }

   /**
    * @see SnmpValue#getType
    */
   public int getType() {
      // 70 is the BER tag 0x46 (APPLICATION 6) used for Counter64.
      return 70;
   }

   /**
    * @see SnmpValue#getTypeString
    */
   public String getTypeString() {
      return "Counter64";
   }

   /**
    * @see SnmpValue#copy
    */
   public SnmpValue copy() {
      return new Counter64(this);
   }

   public int encode(BerEncoder encoder) throws EncodeException {
      return encoder.encodeCounter64(this);
   }

   public boolean equals(Object other) {
      int guard = PduBase.getGuard() == null ? 0 : 1;

      try {
         if (guard != 0) {
            return other instanceof Counter64;
         }

         if (other == this) {
            return true;
         }

         if (other == null) {
            return false;
         }

         if (!(other instanceof Counter64)) {
            return false;
         }

         return this._value.equals(((Counter64) other)._value);
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   /**
    * Hashes the same field that equals compares, so equal counters hash alike.
    */
   public int hashCode() {
      return this._value.hashCode();
   }

   static {
      // The no-argument constructor is used here because it never reads MAX_VALUE, which is still
      // null while this block runs.
      MAX_VALUE = new Counter64();
      MAX_VALUE._value = new BigInteger("18446744073709551615");
      MAX_VALUE._isImmutable = true;
   }
}
