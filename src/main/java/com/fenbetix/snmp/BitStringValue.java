package com.fenbetix.snmp;

import com.fenbetix.util.DelimitedParser;
import com.fenbetix.util.HexDump;

/**
 * Represents a value of BITS type in SNMP.
 */
public class BitStringValue extends OctetString {
  protected int _radix = 16; // 2 binary, 16 hexadecimal
  /**
   * Negative means no fixed length.
   */
  int _minLength = -1;

  /**
   * Constructs an empty BITS value.
   */
  public BitStringValue() {
    // unitIndex(63) is 0, so the array starts with one unit of 64 bits.
    bits = new long[unitIndex(BitStringValue.BIT_INDEX_MASK) + 1];
  }

  /**
   * Constructs an empty BITS value with the given radix.
   *
   * @param radix radix, 2 or 16
   */
  public BitStringValue(int radix) {
    bits = new long[unitIndex(BitStringValue.BIT_INDEX_MASK) + 1];
    this._radix = radix;
    // Any radix other than 2 or 16 throws.
    if (this._radix != 2 && this._radix != 16) {
      throw new IllegalArgumentException("Unknown radix");
    }
  }

  /**
   * Copy constructor.
   */
  public BitStringValue(BitStringValue s) {
    bits = new long[unitIndex(BitStringValue.BIT_INDEX_MASK) + 1];
    this._minLength = s._minLength;
    this._radix = s._radix;
    // A fresh instance has no units in use, so or copies every unit of s.
    this.or(s); // copy data
  }

  /**
   * Returns the type.
   */
  @Override
  public int getType() {
    return 4;
  }

  /**
   * Returns the human readable string that contains the type information. The
   * value is "BITS".
   */
  @Override
  public String getTypeString() {
    return "BITS";
  }

  /**
   * Returns the value. With radix 2 each bit is represented by a byte: if the
   * bit is 1, the byte content is "0x01"; if the bit is 0, the byte content is
   * "0x00". Otherwise each byte holds eight bits, the first bit being the most
   * significant one.
   */
  @Override
  public byte[] getValue() {
    int length = this.length();
    // pad to a whole number of bytes
    if (length % 8 != 0) {
      // 11 bits are padded to 16.
      length = (length / 8 + 1) * 8;
    }
    byte[] valueSet;
    if (_radix == 2) {
      // Radix 2 gives one byte per bit, 0x01 or 0x00.
      valueSet = new byte[length];
      for (int i = 0; i < length; i++) {
        if (i < this.length()) {
          valueSet[i] = (byte) (this.get(i) ? 0x01 : 0x00);
        } else {
          valueSet[i] = 0x00;
        }
      }
      return valueSet;
    }
    // Each byte holds eight bits, the first one most significant; bits {0, 2} of length 3 give
    // "10100000", 0xA0.
    valueSet = new byte[length / 8];
    char[] bit8 = new char[8];
    int bitIndex = 0;
    for (int i = 0; i < valueSet.length; i++) {
      for (int j = 0; j < 8; j++) {
        int tempValue;
        if (bitIndex >= this.length()) {
          tempValue = 0;
        } else {
          tempValue = this.get(bitIndex++) ? 1 : 0;
        }
        // 48 is '0', so the digit is '0' or '1'.
        bit8[j] = ((char) (tempValue + 48));
      }
      String tempStr = new String(bit8);
      // The parsed value is 0 to 255; the cast turns 128 to 255 into negative bytes with the same
      // bit pattern.
      valueSet[i] = ((byte) Integer.parseInt(tempStr, 2));
    }
    return valueSet;
  }

  /**
   * Sets the value. With radix 2 each bit in the byte array is represented by
   * a byte: if the byte content is "0x01" the bit is set. Otherwise each byte
   * holds eight bits, the first bit being the most significant one.
   *
   * @param value the new value
   */
  @Override
  public void setValue(byte[] value) {
    // Without a fixed length, length() covers the highest set bit, so this clears every set bit.
    for (int i = 0; i < this.length(); i++) {
      this.clear(i);
    }

    int k = 0;
    for (int i = 0; i < value.length; i++) {
      if (this._radix == 2) {
        if (value[i] == 1) {
          this.set(i);
        }
      } else {
        int intBit = value[i];
        // Negative bytes are lifted to 128..255 so the nibble shifts below yield 0 to 15; 0xA0
        // becomes 160, high nibble 10, which sets bits 0 and 2.
        if (value[i] < 0) {
          intBit = value[i] + 256;
        }
        for (int j = 0; j < 2; j++) {
          int index = 0;
          if (j == 0) {
            index = intBit >> 4;
          } else {
            index = intBit & 0xf;
          }
          byte[] tempData = BitStringValue.BYTES[index];
          for (int n = 0; n < tempData.length; n++) {
            if (tempData[n] == 1) {
              this.set(k + n);
            }
          }
          // Each nibble fills four bits, so byte i maps to bits 8i to 8i + 7.
          k += 4;
        }

      }
    }
  }

  /**
   * Sets the value. If type is true, the value is a list of the indices of the
   * set bits, for example "{1,2,7}". Otherwise the value is parsed as by
   * {@link #setValue(String)}.
   *
   * @param value the values to be set
   * @param type  use index information value or not
   */
  public void setValue(String value, boolean type) {
    String data = null;
    // The index form adds to the current bits without clearing them first.
    if (type) {
      int index = value.indexOf("{");
      // The text between the first '{' and the first '}' is used; without '{' it starts at 0, and
      // without '}' substring throws StringIndexOutOfBoundsException.
      data = value.substring(index + 1, value.indexOf("}"));
      String[] indexdata = DelimitedParser.parse(data, ',', true);
      for (int i = 0; i < indexdata.length; i++) {
        int length = indexdata[i].length();
        // Zero-length entries are skipped; a negative index makes set throw.
        if (length > 0) {
          int fixIndex = Integer.parseInt(indexdata[i]);
          this.set(fixIndex);
        }
      }
      return;
    }
    setValuePriv(value);
  }

  /**
   * Sets the value as a String. With radix 2 each character is one bit, for
   * example "00011111"; otherwise each character is a hexadecimal digit
   * holding four bits.
   */
  public void setValue(String value) {
    setValuePriv(value);
  }

  private void setValuePriv(String value) {

    // first reset all bits to 0
    for (int i = 0; i < this.length(); i++) {
      this.clear(i);
    }

    int k = 0;
    // remove whitespace, if there is any.
    value = value.trim();

    // parse the string
    char[] tempchar = value.toCharArray();
    for (int i = 0; i < tempchar.length; i++) {
      if (_radix == 2) {
        int tempInt = convertCharToInt(tempchar[i]);
        if (tempInt == 1) {
          // Character i is bit i; only a character converting to 1 sets it.
          this.set(i);
        }
      } else {
        int index = convertCharToInt(tempchar[i]);
        // A character converting above 15, such as 'g' or an inner space, makes BYTES throw
        // ArrayIndexOutOfBoundsException. "1f" sets bits 3 to 7.
        byte[] tempData = BitStringValue.BYTES[index];
        for (int n = 0; n < tempData.length; n++) {
          if (tempData[n] == 1) {
            this.set(k + n);
          }
        }
        k += 4;
      }
    }
  }

  // A function to judge the letter or number, then convert char to int
  private int convertCharToInt(char data) {
    // any other character is returned unchanged
    int j = data;
    // the data is number
    if (data >= '0' && data <= '9') {
      j = data - '0';
    }
    // the data is upper letter
    else if (data >= 'A' && data <= 'Z') {
      j = data - 'A' + 10;
    }
    // the data is lower letter
    else if (data >= 'a' && data <= 'z') {
      j = data - 'a' + 10;
    }
    return j;
  }

  /**
   * Returns the indices of the set bits, for example "{1, 3}".
   */
  @Override
  public String toString() {
    int unit = this.unitsInUse << 6; // number of bits in the units in use
    // Room for 8 characters per bit plus the braces.
    StringBuffer buffer = new StringBuffer(8 * unit + 2);
    String separator = "";
    buffer.append('{');
    for (int i = 0; i < unit; i++) {
      if (this.get(i)) {
        buffer.append(separator);
        separator = ", ";
        buffer.append(i);
      }
    }
    buffer.append('}');
    return buffer.toString();
  }

  /**
   * Returns a copy of this instance.
   */
  @Override
  public SnmpValue copy() {
    // call copy constructor
    return new BitStringValue(this);
  }

  /**
   * Encodes this instance by using the given BER encoder.
   */
  @Override
  public int encode(SnmpEncoder encoder) throws SnmpException {
    return encoder.encodeOctetStringAlt(this);
  }

  /*
   * Bits are packed into an array of "units" (longs) using 64 bits out of
   * each:
   *
   * BITS_PER_UNIT = 1 << ADDRESS_BITS_PER_UNIT = 64
   *
   * BIT_INDEX_MASK = BITS_PER_UNIT - 1
   *
   * WORD_MASK = 0xffffffffffffffffL
   */

  private static final int ADDRESS_BITS_PER_UNIT = 6;

  private static final int BITS_PER_UNIT = 1 << ADDRESS_BITS_PER_UNIT;

  private static final int BIT_INDEX_MASK = BITS_PER_UNIT - 1;

  private static final long WORD_MASK = 0xffffffffffffffffL;

  /*
   * bits[i] stores the bits i * BITS_PER_UNIT to (i+1) * BITS_PER_UNIT - 1
   */
  private long[] bits;

  // the four bits of each hexadecimal digit, most significant first
  static final byte[][] BYTES = {
      /* 0 */ {0, 0, 0, 0},
      /* 1 */ {0, 0, 0, 1},
      /* 2 */ {0, 0, 1, 0},
      /* 3 */ {0, 0, 1, 1},
      /* 4 */ {0, 1, 0, 0},
      /* 5 */ {0, 1, 0, 1},
      /* 6 */ {0, 1, 1, 0},
      /* 7 */ {0, 1, 1, 1},
      /* 8 */ {1, 0, 0, 0},
      /* 9 */ {1, 0, 0, 1},
      /* a */ {1, 0, 1, 0},
      /* b */ {1, 0, 1, 1},
      /* c */ {1, 1, 0, 0},
      /* d */ {1, 1, 0, 1},
      /* e */ {1, 1, 1, 0},
      /* f */ {1, 1, 1, 1}};

  /*
   * We use this main to test my functions.
   */
  public static void main(String[] args) {
    // With radix 2, "000000000" sets no bit, so length() is 0 and the dump is empty.
    BitStringValue tempBits = new BitStringValue(2);
    String value = "000000000";
    tempBits.setValue(value);
    byte[] temp = tempBits.getValue();
    HexDump.hexDump(temp, 0, temp.length);
  }

  /*
   * units currently in use
   */
  private transient int unitsInUse;

  /*
   * Some utility helper functions
   */
  private static int unitIndex(int bitIndex) {
    // Bit index divided by 64; 130 gives unit 2.
    return bitIndex >> BitStringValue.ADDRESS_BITS_PER_UNIT;
  }

  private static long bit(int bitIndex) {
    // Offset within the unit; 130 & 63 = 2, so 1L << 2.
    return 1L << (bitIndex & BitStringValue.BIT_INDEX_MASK);
  }

  /**
   * Drops trailing zero units from unitsInUse.
   */
  private void recalculateUnitsInUse() {
    int inuse = this.unitsInUse;
    int i = inuse - 1;

    // The i >= 0 check stops at an all-zero value, leaving unitsInUse 0.
    while (i >= 0 && bits[i] == 0) {
      i--;
    }

    this.unitsInUse = i + 1;
  }

  /**
   * Ensure (at least) unitsRequired number of units.
   */
  private void ensureCapacity(int unitsRequired) {

    // Growing 1 unit to need 5 allocates max(2, 5) = 5.
    if (bits.length < unitsRequired) {
      // Allocate larger of doubled size or required size.
      long[] temp = new long[Math.max(2 * bits.length, unitsRequired)];
      // Only units in use are copied; the rest of the new array is zero.
      System.arraycopy(bits, 0, temp, 0, unitsInUse);
      bits = temp;
    }
  }

  /**
   * Inverts the bit at specified index.
   *
   * @exception IndexOutOfBoundsException if <tt>bitIndex</tt> is negative.
   */
  public void flip(int bitIndex) {
    if (bitIndex < 0) {
      throw new IndexOutOfBoundsException("bitIndex < 0: " + bitIndex);
    }

    // Compute word and bit indices.
    int wordIndex = unitIndex(bitIndex);
    int unitsRequired = wordIndex + 1;
    // A newly used unit was zero, so after the flip it holds the set bit.
    if (unitsInUse < unitsRequired) {
      ensureCapacity(unitsRequired);
      bits[wordIndex] ^= bit(bitIndex);
      unitsInUse = unitsRequired;
    } else {
      bits[wordIndex] ^= bit(bitIndex);
    }

    // Turn trailing zeroes back into a "null" BitStringValue.
    if (bits[unitsInUse - 1] == 0)
      this.recalculateUnitsInUse();
  }

  /**
   * Inverts the bits between specified indices.
   *
   * @exception IndexOutOfBoundsException if <tt>fromIndex</tt> or
   *                                      <tt>toIndex</tt> is negative, or <tt>toIndex</tt> is less
   *                                      than <tt>fromIndex</tt>.
   */
  public void flip(int fromIndex, int toIndex) {
    if (fromIndex < 0)
      throw new IndexOutOfBoundsException("fromIndex < 0: " + fromIndex);
    if (toIndex < 0)
      throw new IndexOutOfBoundsException("toIndex < 0: " + toIndex);
    if (fromIndex > toIndex)
      throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
    // unitsInUse may grow here; the final check shrinks it if the top units end up zero.
    int endIndex = unitIndex(toIndex);
    int unitsRequired = endIndex + 1;

    // If (unitsInUse < unitsRequired), expand unitsInUse
    if (unitsInUse < unitsRequired) {
      ensureCapacity(unitsRequired);
      unitsInUse = unitsRequired;
    }

    int startIndex = unitIndex(fromIndex);
    long mask = 0;
    if (startIndex == endIndex) {
      // (1L << to) - (1L << from) sets bits from to to - 1; from 3, to 6 gives 64 - 8 = 56, bits 3
      // to 5. With from equal to to the mask is 0 and nothing changes.
      bits[startIndex] ^= ((1L << (toIndex & BitStringValue.BIT_INDEX_MASK)) - (1L << (fromIndex
          & BitStringValue.BIT_INDEX_MASK)));
      if (bits[unitsInUse - 1] == 0)
        this.recalculateUnitsInUse();
      return;
    }

    // The first unit takes the bits from fromIndex upward and the last unit the bits below
    // toIndex, so toIndex itself stays untouched.
    mask = bitsLeftOf(fromIndex & BitStringValue.BIT_INDEX_MASK);
    bits[startIndex] ^= mask;

    // Flip the complete units in between.
    if ((endIndex - startIndex) > 1) {
      for (int i = startIndex + 1; i < endIndex; i++) {
        bits[i] ^= BitStringValue.WORD_MASK;
      }
    }

    mask = bitsRightOf(toIndex & BitStringValue.BIT_INDEX_MASK);
    bits[endIndex] ^= mask;

    // Turn trailing zeroes back into a "null" BitStringValue.
    if (bits[unitsInUse - 1] == 0)
      this.recalculateUnitsInUse();
  }

  private static long bitsRightOf(int index) {
    // A long shift uses only the low six bits of its count, so index 0 would shift by 64, that is
    // by 0, and return all ones; hence the special case. Index 3 gives 0x7, bits 0 to 2.
    return index == 0 ? 0 : BitStringValue.WORD_MASK >>> (BitStringValue.BITS_PER_UNIT - index);
  }

  private static long bitsLeftOf(int index) {
    // Bits index to 63 are set; for index 62 only the top two bits.
    return BitStringValue.WORD_MASK << index;
  }

  /**
   * Sets the bit at the specified index.
   *
   * @exception IndexOutOfBoundsException if <tt>bitIndex</tt> is negative.
   */
  public void set(int bitIndex) {
    if (bitIndex < 0)
      throw new IndexOutOfBoundsException("bitIndex < 0: " + bitIndex);

    // Compute word and bit indices.
    int wordIndex = unitIndex(bitIndex);
    int unitsRequired = wordIndex + 1;
    // Setting bits never empties a unit, so no recalculation is needed.
    if (unitsInUse < unitsRequired) {
      ensureCapacity(unitsRequired);
      bits[wordIndex] |= bit(bitIndex);
      unitsInUse = unitsRequired;
    } else {
      bits[wordIndex] |= bit(bitIndex);
    }
  }

  /**
   * Sets the bit at the specified index to the specified value.
   *
   * @exception IndexOutOfBoundsException if <tt>bitIndex</tt> is negative.
   */
  public void set(int bitIndex, boolean value) {
    if (value) {
      this.set(bitIndex);
    } else {
      this.clear(bitIndex);
    }
  }


  /**
   * Sets the bits from the specified fromIndex (inclusive) to the specified
   * toIndex (exclusive) to 1.
   *
   * @exception IndexOutOfBoundsException if an index is negative or
   *                                      <tt>fromIndex</tt> is larger than <tt>toIndex</tt>.
   */
  public void set(int fromIndex, int toIndex) {
    if (fromIndex < 0)
      throw new IndexOutOfBoundsException("fromIndex < 0: " + fromIndex);
    if (toIndex < 0)
      throw new IndexOutOfBoundsException("toIndex < 0: " + toIndex);
    if (fromIndex > toIndex)
      throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);

    long mask = 0;
    int endIndex = unitIndex(toIndex);
    int unitsRequired = endIndex + 1;
    // Increase capacity if necessary
    if (unitsInUse < unitsRequired) {
      this.ensureCapacity(unitsRequired);
      this.unitsInUse = unitsRequired;
    }

    int startIndex = unitIndex(fromIndex);
    if (startIndex == endIndex) {
      bits[startIndex] |= ((1L << (toIndex & BitStringValue.BIT_INDEX_MASK)) - (1L << (fromIndex
          & BitStringValue.BIT_INDEX_MASK)));
      return;
    }

    mask = bitsLeftOf(fromIndex & BitStringValue.BIT_INDEX_MASK);
    bits[startIndex] |= mask;

    // Set the complete units in between.
    if ((endIndex - startIndex) > 1) {
      for (int i = startIndex + 1; i < endIndex; i++) {
        bits[i] |= BitStringValue.WORD_MASK;
      }
    }

    mask = bitsRightOf(toIndex & BitStringValue.BIT_INDEX_MASK);
    bits[endIndex] |= mask;
  }

  /**
   * Sets the bits from the specified fromIndex (inclusive) to the specified
   * toIndex (exclusive) to the specified value.
   *
   * @exception IndexOutOfBoundsException if an index is negative or
   *                                      <tt>fromIndex</tt> is larger than <tt>toIndex</tt>.
   */
  public void set(int fromIndex, int toIndex, boolean value) {

    if (value) {
      this.set(fromIndex, toIndex);
    } else {
      this.clear(fromIndex, toIndex);
    }
  }

  /**
   * Sets the bit specified by the index to <code>false</code>.
   *
   * @exception IndexOutOfBoundsException if <tt>bitIndex</tt> is negative.
   */
  public void clear(int bitIndex) {
    if (bitIndex < 0)
      throw new IndexOutOfBoundsException("bitIndex < 0: " + bitIndex);

    int wordIndex = unitIndex(bitIndex);
    // Bits beyond the units in use are already zero.
    if (wordIndex >= unitsInUse)
      return;

    bits[wordIndex] &= ~bit(bitIndex);

    if (bits[unitsInUse - 1] == 0)
      this.recalculateUnitsInUse();
  }

  /**
   * Sets the bits from the specified fromIndex (inclusive) to the
   * specified toIndex (exclusive) to <code>false</code>.
   *
   * @exception IndexOutOfBoundsException if an index is negative or
   *                                      <tt>fromIndex</tt> is larger than <tt>toIndex</tt>.
   */
  public void clear(int fromIndex, int toIndex) {
    if (fromIndex < 0)
      throw new IndexOutOfBoundsException("fromIndex < 0: " + fromIndex);
    if (toIndex < 0)
      throw new IndexOutOfBoundsException("toIndex < 0: " + toIndex);
    if (fromIndex > toIndex) {
      throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
    }

    int startIndex = unitIndex(fromIndex);
    // The whole range lies above the units in use, where nothing is set.
    if (startIndex >= unitsInUse)
      return;

    int endIndex = unitIndex(toIndex);
    long mask = 0;
    if (startIndex == endIndex) {
      bits[startIndex] &= ~((1L << (toIndex & BitStringValue.BIT_INDEX_MASK)) - (1L << (fromIndex
          & BitStringValue.BIT_INDEX_MASK)));
      if (bits[unitsInUse - 1] == 0)
        this.recalculateUnitsInUse();
      return;
    }

    mask = bitsLeftOf(fromIndex & BitStringValue.BIT_INDEX_MASK);
    bits[startIndex] &= ~mask;

    if ((endIndex - startIndex) > 1) {
      for (int i = startIndex + 1; i < endIndex; i++) {
        // Units at or above unitsInUse are already zero and may lie past the array, so they are
        // skipped.
        if (i < unitsInUse) {
          bits[i] = 0;
        }
      }
    }

    // The end unit is only touched while it is in use, for the same reason.
    if (endIndex < unitsInUse) {
      mask = bitsRightOf(toIndex & BitStringValue.BIT_INDEX_MASK);
      bits[endIndex] &= ~mask;
    }

    if (bits[unitsInUse - 1] == 0)
      this.recalculateUnitsInUse();
  }

  /**
   * Sets all of the bits in this BitStringValue to <code>false</code>.
   */
  public void clear() {
    // unitsInUse drops before indexing, so each used unit is zeroed once and the count ends at 0.
    while (this.unitsInUse > 0) {
      bits[--unitsInUse] = 0;
    }
  }

  /**
   * Returns a boolean representing the boolean at the specified index.
   *
   * @exception IndexOutOfBoundsException if <tt>bitIndex</tt> is negative.
   */
  public boolean get(int bitIndex) {
    if (bitIndex < 0)
      throw new IndexOutOfBoundsException("bitIndex < 0: " + bitIndex);
    boolean retValue = false;
    int unitNumber = unitIndex(bitIndex);

    // Units beyond those in use read as false without touching the array, so any nonnegative index
    // is allowed.
    if (unitNumber < unitsInUse) {
      retValue = (bits[unitNumber] & bit(bitIndex)) != 0;
    }
    return retValue;
  }

  /**
   * Returns the fixed length if one is set, otherwise the index of the highest
   * set bit plus one. The binary string of all zeros has length zero.
   */
  private int length() {
    // A fixed length wins even over higher set bits, and getValue then leaves those bits out. A
    // negative value means no fixed length.
    if (_minLength >= 0)
      return _minLength;

    if (unitsInUse == 0)
      return 0;

    long l = bits[unitsInUse - 1];
    int high = (int) (l >>> 32);
    // bitLen takes an int, so the top unit is split in halves. A negative half gives 32, so a set
    // bit 63 yields 64. With two units and bits[1] = 5 the result is 64 + 3 = 67.
    int remain = high != 0 ? 32 + BitStringValue.bitLen(high)
        : BitStringValue.bitLen((int) l);
    return BitStringValue.BITS_PER_UNIT * (unitsInUse - 1) + remain;
  }

  /**
   * Returns number of bits in the minimal two's complement of the int.
   */
  private static int bitLen(int i) {
    return i < 0x00008000
		? (i < 0x00000080 ? (i < 0x00000008 ? (i < 0x00000002 ? (i < 0x00000001 ? (i < 0x00000000 ? 32
				: 0) : 1) : (i < 0x00000004 ? 2 : 3)) : (i < 0x00000020 ? (i < 0x00000010 ? 4
				: 5) : (i < 0x00000040 ? 6 : 7))) : (i < 0x00000800 ? (i < 0x00000200 ? (i < 0x00000100 ? 8
				: 9) : (i < 0x00000400 ? 10 : 11))
				: (i < 0x00002000 ? (i < 0x00001000 ? 12 : 13) : (i < 0x00004000 ? 14 : 15))))
		: (i < 0x00800000
				? (i < 0x00080000 ? (i < 0x00020000 ? (i < 0x00010000 ? 16 : 17) : (i < 0x00040000 ? 18
				: 19)) : (i < 0x00200000 ? (i < 0x00100000 ? 20 : 21) : (i < 0x00400000 ? 22 : 23)))
				: (i < 0x08000000
				? (i < 0x02000000 ? (i < 0x01000000 ? 24 : 25) : (i < 0x04000000 ? 26 : 27))
				: (i < 0x20000000 ? (i < 0x10000000 ? 28 : 29) : (i < 0x40000000 ? 30 : 31))));
  }

  /**
   * Returns true if this BitStringValue represents the empty string.
   */
  public boolean isEmpty() {
    // Depends only on set bits; a fixed length does not count.
    return this.unitsInUse == 0;
  }

  /**
   * Returns the cardinality of this BitStringValue. In other words, returns the
   * number of bits of the binary string that are true.
   */
  public int cardinality() {
    int retValue = 0;

    for (int i = 0; i < unitsInUse; i++) {
      retValue += BitStringValue.bitCount(bits[i]);
    }
    return retValue;
  }

  /**
   * Returns number of set bits in num.
   */
  private static int bitCount(long num) {
    // Each 2-bit field first holds its own count, then each nibble, then each byte; the shifts add
    // the byte counts into the low byte. At most 64 fits in 8 bits, hence the final 0xff.
    num -= (0xaaaaaaaaaaaaaaaaL & num) >>> 1;
    num = (num & 0x3333333333333333L) + ((num >>> 2) & 0x3333333333333333L);
    num = (num + (num >>> 4)) & 0x0f0f0f0f0f0f0f0fL;
    num += num >>> 8;
    num += num >>> 16;
    return ((int) num + (int) (num >>> 32)) & 0xff;
  }

  /**
   * Performs a logical <b>AND </b> of this target bit set with the argument
   * bit set. This bit set is modified so that each of its bits has the value
   * <code>true</code> if and only if it already had the value
   * <code>true</code> and the corresponding bit in the bit set argument has
   * the value <code>true</code>.
   *
   * @param set a bit set.
   */
  public void and(BitStringValue set) {
    // AND with itself changes nothing.
    if (this == set)
      return;

    int oldUnitsInUse = unitsInUse;

    // Perform logical AND on words in common
    unitsInUse = Math.min(unitsInUse, set.unitsInUse);
    int i = 0;
    for (; i < unitsInUse; i++) {
      bits[i] &= set.bits[i];
    }

    // Clear out words no longer in use
    for (; i < oldUnitsInUse; i++) {
      bits[i] = 0;
    }

    // Recalculate units in use if necessary.
    if (unitsInUse > 0 && bits[this.unitsInUse - 1] == 0)
      this.recalculateUnitsInUse();
  }

  /**
   * Performs a logical <b>OR </b> of this bit set with the bit set argument.
   * This bit set is modified so that a bit in it has the value <code>true</code>
   * if and only if it either already had the value <code>true</code> or the
   * corresponding bit in the bit set argument has the value <code>true</code>.
   *
   * @param set a bit set.
   */
  public void or(BitStringValue set) {
    // OR with itself changes nothing.
    if (this == set)
      return;

    // Makes room for the words copied past the common part.
    this.ensureCapacity(set.unitsInUse);

    int wordsInCommon = Math.min(unitsInUse, set.unitsInUse);

    // Perform logical OR on words in common
    int i = 0;
    for (; i < wordsInCommon; i++) {
      bits[i] |= set.bits[i];
    }

    // Copy any remaining words
    while (i < set.unitsInUse) {
      bits[i] = set.bits[i];
      i++;
    }
    if (this.unitsInUse < set.unitsInUse)
      this.unitsInUse = set.unitsInUse;
  }

  /**
   * Performs a logical <b>XOR </b> of this bit set with the bit set argument.
   * This bit set is modified so that a bit in it has the value <code>true</code>
   * if and only if one of the following statements holds:
   * <ul>
   * <li>The bit initially has the value <code>true</code>, and the
   * corresponding bit in the argument has the value <code>false</code> .
   * <li>The bit initially has the value <code>false</code>, and the
   * corresponding bit in the argument has the value <code>true</code> .
   * </ul>
   *
   * @param set a bit set.
   */
  public void xor(BitStringValue set) {
    // With set being this, every word becomes zero and the value ends empty.
    int wordsInCommon;

    // Grows to the longer operand; its extra words are copied as is, since XOR with zero keeps
    // them.
    if (unitsInUse >= set.unitsInUse) {
      wordsInCommon = set.unitsInUse;
    } else {
      wordsInCommon = unitsInUse;
      ensureCapacity(set.unitsInUse);
      unitsInUse = set.unitsInUse;
    }

    // Perform logical XOR on words in common
    int i = 0;
    for (; i < wordsInCommon; i++) {
      bits[i] ^= set.bits[i];
    }

    // Copy any remaining words
    while (i < set.unitsInUse) {
      bits[i] = set.bits[i];
      i++;
    }

    // necessary to enforce no trailing zero units
    this.recalculateUnitsInUse();
  }

  /**
   * Clears all of the bits in this BitStringValue whose corresponding bit is set
   * in the specified BitStringValue. The effect of this method is to clear all
   * the bits in this bit set that are also set in the specified BitStringValue.
   *
   * @param set The BitStringValue with which to mask this target bit set.
   */
  public void andNot(BitStringValue set) {
    // Perform logical (a & !b) on words in common

    int wordsInCommon = Math.min(unitsInUse, set.unitsInUse);

    // Words beyond set's units are ANDed with all ones, so they are skipped; the top unit may have
    // become zero.
    for (int i = 0; i < wordsInCommon; i++) {
      bits[i] &= ~set.bits[i];
    }
    this.recalculateUnitsInUse();
  }

  /**
   * Returns a hash code value for this bit set. It is computed as follows:
   *
   * <pre>
   * public int hashCode() {
   *     long h = 1234;
   *     for (int i = bits.length; --i &gt;= 0;) {
   *          h ^= bits[i] * (i+1);
   *     }
   *     return (int)((h &gt;&gt; 32) ^ h);
   * }
   * </pre>
   *
   * Note that the hash code changes if the set of bits is altered.
   *
   * @return a hash code value for this bit set.
   */
  @Override
  public int hashCode() {
    long h = 1234;
    // A zero unit leaves h unchanged, so spare capacity does not change the hash.
    for (int i = bits.length; --i >= 0; ) {
      h ^= bits[i] * (i + 1);
    }

    // Folds the high half into the low half.
    return (int) ((h >> 32) ^ h);
  }

  /**
   * Returns true if the given object is a BitStringValue with the same bits
   * set.
   *
   * @param obj the object to compare with
   */
  @Override
  public boolean equals(Object obj) {
    // Also false for null.
    if (!(obj instanceof BitStringValue))
      return false;
    if (this == obj)
      return true;

    BitStringValue set = (BitStringValue) obj;
    // Only the bits are compared; radix and fixed length take no part.
    int wordsInCommon = Math.min(this.unitsInUse, set.unitsInUse);

    for (int i = 0; i < wordsInCommon; i++) {
      if (bits[i] != set.bits[i]) {
        return false;
      }
    }

    // The remaining units of the longer one must be zero
    if (unitsInUse > wordsInCommon) {
      for (int i = wordsInCommon; i < unitsInUse; i++) {
        if (bits[i] != 0) {
          return false;
        }
      }
    } else {
      for (int i = wordsInCommon; i < set.unitsInUse; i++) {
        if (set.bits[i] != 0) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * The length drives getValue and the clearing in setValue; a negative value returns to the
   * highest set bit plus one.
   */
  public void setFixedLength(int length) {
    this._minLength = length;
  }
}
