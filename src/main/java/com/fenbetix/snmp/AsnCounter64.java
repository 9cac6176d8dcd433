/*
 * Holds an SNMP Counter64 value as a BigInteger meant to stay between zero and 2^64-1. It reports
 * type 70 and encodes through the encoder's Counter64 routine. The BigInteger constructor rejects
 * negatives and values above MAX_VALUE, the long paths mask their input to 63 bits, and both inc
 * methods reset to zero once the sum passes MAX_VALUE. MAX_VALUE is a shared instance flagged
 * immutable, so the mutators throw UnsupportedOperationException on it, while copy() builds a
 * separate mutable instance from a byte-array copy of the value.
 */
package com.fenbetix.snmp;

import java.math.BigInteger;

public class AsnCounter64 implements SnmpValue {
  /**
   * Current value; every change assigns a new BigInteger here, because BigInteger itself cannot be
   * changed in place.
   */
  BigInteger _value;
  /**
   * Set only on MAX_VALUE, so that inc and setValue throw instead of altering the shared constant.
   */
  boolean _isImmutable;
  /**
   * Upper bound used by the range check in the BigInteger constructor and by the wraparound test
   * in both inc methods.
   */
  public static final AsnCounter64 MAX_VALUE = new AsnCounter64();

  // 2^64 - 1, the largest unsigned 64-bit value
  static {
    MAX_VALUE._value = new BigInteger("18446744073709551615");
    MAX_VALUE._isImmutable = true;
  }

  public AsnCounter64() {
    this._value = BigInteger.valueOf(0L);
    this._isImmutable = false;
    this._value.clearBit(65);
  }

  public AsnCounter64(long value) {
    String string = PduBase.getGuard();
    try {
      this._isImmutable = false;
      if (string != null) return;
      // Negatives are rejected before the mask is applied, so for accepted input the mask changes
      // nothing; for example, 5 stays 5.
      if (value < 0L) {
        throw new IllegalArgumentException("Negative number");
      }
      this._value = BigInteger.valueOf(value & 0x7FFFFFFFFFFFFFFFL);
      this._value.clearBit(65);
    }
    catch (IllegalArgumentException illegalArgumentException) {
      throw AsnCounter64.rethrow(illegalArgumentException);
    }
  }

  /**
   * Stores the caller's BigInteger reference without copying it and accepts 0 through 2^64-1; for
   * example, 2^64 fails with "Too big".
   */
  public AsnCounter64(BigInteger bigInteger) {
    String string = PduBase.getGuard();
    this._isImmutable = false;
    try {
      this._value = bigInteger;
      // n first holds the sign comparison and is then reused for the upper-bound comparison, so
      // the n > 0 test below checks the limit.
      int n = this._value.compareTo(BigInteger.valueOf(0L));
      if (string == null) {
        if (n < 0) {
          throw new IllegalArgumentException("Negative number: " + bigInteger);
        }
        n = this._value.compareTo(MAX_VALUE._value);
      }
      if (n > 0) {
        throw new IllegalArgumentException("Too big: " + bigInteger);
      }
      this._value.clearBit(65);
    }
    catch (IllegalArgumentException illegalArgumentException) {
      throw AsnCounter64.rethrow(illegalArgumentException);
    }
  }

  /**
   * Parses decimal text, so non-numeric text throws NumberFormatException from BigInteger before
   * any range check runs.
   */
  public AsnCounter64(String text) {
    this(new BigInteger(text));
  }

  /**
   * Copies through toByteArray so the new instance shares no reference with its source, and it is
   * always mutable, even when the source is MAX_VALUE.
   */
  public AsnCounter64(AsnCounter64 asnCounter64) {
    this._isImmutable = false;
    this._value = new BigInteger(asnCounter64._value.toByteArray());
    this._value.clearBit(65);
  }

  public BigInteger getValue() {
    return this._value;
  }

  /**
   * Negative input is masked, not rejected, so -1 adds 2^63-1. A sum above 2^64-1 resets the value
   * to zero.
   */
  public void inc(long value) {
    String string = PduBase.getGuard();
    try {
      if (this._isImmutable) {
        throw new UnsupportedOperationException("This method is not supported for SnmpCounter64.MAX_VALUE");
      }
      BigInteger bigInteger = BigInteger.valueOf(value & 0x7FFFFFFFFFFFFFFFL);
      this._value = this._value.add(bigInteger);
      if (string != null) return;
      if (this._value.compareTo(MAX_VALUE._value) > 0) {
        this._value = BigInteger.ZERO;
      }
      this._value.clearBit(65);
    }
    catch (IllegalArgumentException illegalArgumentException) {
      throw AsnCounter64.rethrow(illegalArgumentException);
    }
  }

  /**
   * Adds one and resets to zero when the result passes 2^64-1, so 2^64-1 becomes 0.
   */
  public void inc() {
    String string = PduBase.getGuard();
    try {
      boolean bl = this._isImmutable;
      if (string == null) {
        if (bl) {
          throw new UnsupportedOperationException("This method is not supported for SnmpCounter64.MAX_VALUE");
        }
        this._value = this._value.add(BigInteger.ONE);
        bl = this._value.compareTo(MAX_VALUE._value) > 0;
      }
      if (bl) {
        this._value = BigInteger.ZERO;
      }
      this._value.clearBit(65);
    }
    catch (IllegalArgumentException illegalArgumentException) {
      throw AsnCounter64.rethrow(illegalArgumentException);
    }
  }

  /**
   * Masks the input to 63 bits, so a negative long such as -1 is stored as 2^63-1 rather than
   * causing an exception.
   */
  public void setValue(long value) {
    String string = PduBase.getGuard();
    try {
      boolean bl = this._isImmutable;
      if (string == null) {
        if (bl) {
          throw new UnsupportedOperationException("This method is not supported for SnmpCounter64.MAX_VALUE");
        }
        this._value = BigInteger.valueOf(value & 0x7FFFFFFFFFFFFFFFL);
      }
      this._value.clearBit(65);
    }
    catch (IllegalArgumentException illegalArgumentException) {
      throw AsnCounter64.rethrow(illegalArgumentException);
    }
  }

  /**
   * Copies the argument through toByteArray and, unlike the BigInteger constructor, does no sign
   * or range check.
   */
  public void setValue(BigInteger bigInteger) {
    String string = PduBase.getGuard();
    try {
      boolean bl = this._isImmutable;
      if (string == null) {
        if (bl) {
          throw new UnsupportedOperationException("This method is not supported for SnmpCounter64.MAX_VALUE");
        }
        this._value = new BigInteger(bigInteger.toByteArray());
      }
      this._value.clearBit(65);
    }
    catch (IllegalArgumentException illegalArgumentException) {
      throw AsnCounter64.rethrow(illegalArgumentException);
    }
  }

  @Override
  public String toString() {
    return "" + this.getValue();
  }

  @Override
  public int getType() {
    return 70;
  }

  @Override
  public String getTypeString() {
    return "Counter64";
  }

  @Override
  public SnmpValue copy() {
    return new AsnCounter64(this);
  }

  @Override
  public int encode(SnmpEncoder snmpEncoder) throws SnmpException {
    return snmpEncoder.encodeCounter64Value(this);
  }

  /**
   * Compares only the BigInteger values, which matches hashCode, so the immutable flag plays no
   * part in equality.
   */
  @Override
  public boolean equals(Object object) {
    String string = PduBase.getGuard();
    try {
      if (string == null) {
        if (object == this) {
          return true;
        }
        if (object == null) {
          return false;
        }
      }
      boolean bl = object instanceof AsnCounter64;
      if (string == null) {
        if (!bl) {
          return false;
        }
        bl = this._value.equals(((AsnCounter64)object)._value);
      }
      return bl;
    }
    catch (IllegalArgumentException illegalArgumentException) {
      throw AsnCounter64.rethrow(illegalArgumentException);
    }
  }

  @Override
  public int hashCode() {
    return this._value.hashCode();
  }

  private static IllegalArgumentException rethrow(IllegalArgumentException illegalArgumentException) {
    return illegalArgumentException;
  }
}
