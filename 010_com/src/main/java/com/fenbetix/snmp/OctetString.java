/*
 * Holds an SNMP OCTET STRING as a byte array and converts it to and from text. Constructors copy
 * input into _value through init, keeping the shared empty BYTE0 when given null or text that
 * cannot be encoded; getValue and setValue hand over the array itself. toString chooses between
 * plain text, hex, and a float reading for one seven-byte pattern, while toPrintableString and the
 * two hex formatters give fixed renderings. Static helpers turn hex or plain text into bytes and
 * pack the hex digits of a hardware address into a Latin-1 string. Most methods branch on whether
 * AgentConfig.getSentinel() returns null.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.ByteDisplayUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringParser;
import com.fenbetix.util.StringUtil;
import java.io.UnsupportedEncodingException;

public class OctetString implements SnmpValue {
  public OctetString() {
    // Every instance starts with the one shared zero-length array.
    _value = BYTE0;
  }

  public OctetString(String text) {
    this();
    Logger2[] sentinel = AgentConfig.getSentinel();

    try {
      if(sentinel == null || text == null) {
        return;
      }

      try {
        // ISO-8859-1 maps characters up to U+00FF to single bytes; String.getBytes substitutes '?'
        // for others.
        this.init(text.getBytes("ISO-8859-1"));
      } catch (Exception ignored) {
        // the value stays empty when the text cannot be encoded
      }
    } catch (RuntimeException e) {
      throw rethrow(e);
    }
  }

  public OctetString(String text, String encoding) {
    this();
    Logger2[] sentinel = AgentConfig.getSentinel();

    try {
      if(sentinel == null || text == null) {
        return;
      }

      try {
        this.init(text.getBytes(encoding));
      } catch (Exception ignored) {
        // the value stays empty when the encoding is not supported
      }
    } catch (RuntimeException e) {
      throw rethrow(e);
    }
  }

  public OctetString(byte[] value) {
    this();
    this.init(value);
  }

  /**
   * A copy is stored so the caller's array can change afterwards; null leaves the current value.
   */
  private void init(byte[] value) {
    if(value != null) {
      this._value = new byte[value.length];
      System.arraycopy(value, 0, this._value, 0, value.length);
    }

  }

  public OctetString(OctetString other) {
    this(other._value);
  }

  public int getLength() {
    Logger2[] sentinel = AgentConfig.getSentinel();
    if(sentinel != null) {
      if(this._value == null) {
        return 0;
      }
    }

    return this._value.length;
  }

  @Override
  public int getType() {
    // 4 is the ASN.1 universal tag for OCTET STRING.
    return 4;
  }

  @Override
  public String getTypeString() {
    return "OctetString";
  }

  @Override
  public String toString() {
    Logger2[] sentinel = AgentConfig.getSentinel();
    // needsHex starts nonzero for non-empty values and is cleared by each non-float branch; later
    // checks may set it to 1.
    int needsHex = this._value.length;
    int probe = this._value.length;
    if(sentinel != null) {
      if(probe == 7) {
        probe = this._value[0];
        if(sentinel != null) {
          if(probe == -97) {
            probe = this._value[1];
            if(sentinel != null) {
              if(probe == 120) {
                // seven bytes starting with 0x9F 0x78 carry a float in bytes 3 to 6
                probe = 0;

                // Bytes 3 to 6 are assembled big-endian into float bits, e.g. 3F 80 00 00 gives
                // 1.0.
                for(int index = 0; index < 4; ++index) {
                  probe <<= 8;
                  probe |= this._value[index + 3] & 255;
                  if(sentinel == null) {
                    break;
                  }
                }

                return "" + Float.intBitsToFloat(probe);
              }

              needsHex = 0;
            }
          } else {
            needsHex = 0;
          }
        }
      } else {
        needsHex = 0;
      }
    }

    // The last byte is left out of this scan so a trailing zero does not force hex.
    for(int index = 0; index < this._value.length - 1; ++index) {
      if(sentinel == null) {
        break;
      }

      byte current = this._value[index];
      if(!ByteDisplayUtil.isDisplayable(current)) {
        needsHex = 1;
        break;
      }
    }

    byte[] text = this._value;
    int result = this._value.length;
    checkSingle: {
      if(sentinel != null) {
        if(result > 1) {
          // a trailing zero byte is not shown
          if(this._value[this._value.length - 1] == 0) {
            // For example "abc" followed by a zero byte is shown as "abc".
            text = new byte[this._value.length - 1];
            System.arraycopy(this._value, 0, text, 0, this._value.length - 1);
          }

          result = needsHex;
          break checkSingle;
        }

        result = this._value.length;
      }

      // A single zero byte renders as an empty string, and a single non-displayable byte as hex.
      if(result == 1) {
        byte first = this._value[0];
        if(sentinel != null) {
          if(first != 0) {
            if(!ByteDisplayUtil.isDisplayable(first)) {
              needsHex = 1;
            }
          } else {
            text = new byte[0];
          }
        } else {
          text = new byte[first];
        }
      }

      result = needsHex;
    }

    if(result != 0) {
      return this.toHexString();
    } else {
      return StringUtil.byteToString(text);
    }
  }

  public String toString2() {
    return StringUtil.byteToString(this.getValue());
  }

  public String toString(String encoding) throws UnsupportedEncodingException {
    // Throws UnsupportedEncodingException when the charset name is unknown.
    return new String(this._value, encoding);
  }

  public String toPrintableString() {
    Logger2[] sentinel = AgentConfig.getSentinel();
    // Output length equals input length, one character per byte.
    byte[] printable = new byte[this._value.length];

    for(int index = 0; index < this._value.length; ++index) {
      if(sentinel == null) {
        return StringUtil.byteToString(this._value);
      }

      // bytes that cannot be displayed become '.'
      if(!ByteDisplayUtil.isDisplayable(this._value[index])) {
        printable[index] = 46;
      } else {
        printable[index] = this._value[index];
      }
    }

    return StringUtil.byteToString(printable);
  }

  public String toHexString() {
    Logger2[] sentinel = AgentConfig.getSentinel();
    // Each byte renders as "0x" plus two uppercase digits, space separated, e.g. {0x0A, 0xFF}
    // gives "0x0A 0xFF"; capacity is four characters per byte.
    StringBuffer buffer = new StringBuffer(this._value.length * 4);
    int index = 0;

    while(index < this._value.length) {
      buffer.append("0x");
      if(sentinel != null) {
        int octet = this._value[index] & 255;
        if(octet < 16) {
          buffer.append('0');
        }

        buffer.append(Integer.toString(octet, 16).toUpperCase());
        if(index < this._value.length - 1) {
          buffer.append(' ');
        }

        ++index;
        continue;
      }

      return buffer.toString();
    }

    return buffer.toString();
  }

  public String toHexString2() {
    Logger2[] sentinel = AgentConfig.getSentinel();
    StringBuffer buffer = new StringBuffer();
    // Unlike toHexString the prefix appears once, e.g. "0x0A FF".
    buffer.append("0x");
    int index = 0;

    while(true) {
      if(index < this._value.length) {
        int octet = this._value[index] & 255;
        int compared = octet;
        int limit = 16;
        if(sentinel != null) {
          if(octet < 16) {
            buffer.append('0');
          }

          buffer.append(Integer.toString(octet, 16).toUpperCase());
          compared = index;
          limit = this._value.length - 1;
        }

        if(compared < limit) {
          buffer.append(' ');
        }

        ++index;
        if(sentinel != null) {
          continue;
        }
      }

      return buffer.toString();
    }
  }

  @Override
  public SnmpValue copy() {
    // The copy constructor copies the bytes, so the copy does not share the array.
    return new OctetString(this);
  }

  public byte[] getValue() {
    // The internal array is returned itself; writes to it change this value.
    return this._value;
  }

  public void setValue(byte[] value) {
    // Stored without copying; toString and the hex methods read _value.length directly.
    this._value = value;
  }

  @Override
  public int encode(BerEncoder encoder) throws EncodingException {
    return encoder.writeOctetStringValue(this);
  }

  @Override
  public boolean equals(Object other) {
    Logger2[] sentinel = AgentConfig.getSentinel();
    if(sentinel != null) {
      if(other == this) {
        return true;
      }

      if(other == null) {
        return false;
      }

      if(!(other instanceof OctetString)) {
        return false;
      }
    }

    byte[] otherValue = ((OctetString)other)._value;
    int index = otherValue.length;
    if(sentinel != null) {
      if(index != this._value.length) {
        return false;
      }

      index = 0;
    }

    while(index < this._value.length) {
      byte current = this._value[index];
      if(sentinel == null) {
        return (current & 1) != 0;
      }

      if(current != otherValue[index]) {
        return false;
      }

      ++index;
    }

    return true;
  }

  @Override
  public int hashCode() {
    Logger2[] sentinel = AgentConfig.getSentinel();
    int hash = 0;
    if(this._value == null) {
      return hash;
    }

    for(int index = 0; index < this._value.length; ++index) {
      hash = hash * 31 + this._value[index];
      if(sentinel == null) {
        break;
      }
    }

    return hash;
  }

  public static byte[] getBytes(String text) {
    // Lowercasing lets "0X" prefixes match; every "0x" in the text is removed, so "0x0a 0x0b" and
    // "0x0a0b" both give {10, 11}.
    String lower = text.toLowerCase();
    if(lower.startsWith("0x")) {
      lower = StringUtil.replaceString(lower, "0x", "");
      lower = lower.trim();

      byte[] bytes;
      if(lower.indexOf(" ") > 0) {
        String[] parts = StringParser.parse(lower, ' ', true);
        bytes = new byte[parts.length];

        for(int index = 0; index < parts.length; ++index) {
          bytes[index] = (byte)Integer.parseInt(parts[index], 16);
        }
      } else {
        // Unspaced hex is read in pairs; with an odd digit count the last digit is dropped.
        bytes = new byte[lower.length() / 2];

        for(int index = 0; index < bytes.length; ++index) {
          bytes[index] = (byte)Integer.parseInt(lower.substring(index * 2, index * 2 + 2), 16);
        }
      }

      return bytes;
    } else {
      return StringUtil.toBytes(text);
    }
  }

  /**
   * Keeps only hex digits after uppercasing, e.g. "00:1a:2B:3c:4D:5e" gives six octets returned as
   * Latin-1 characters. Any exception, as from an odd digit count, is logged and yields an empty
   * string.
   */
  public static String convertPhysAddress(String address) {
    Logger2[] sentinel = AgentConfig.getSentinel();

    try {
      String upper = address.trim().toUpperCase();
      byte[] digits = new byte[upper.length()];
      int count = 0;
      int index = 0;

      int dividend;
      int divisor;
      while(true) {
        if(index < upper.length()) {
          char current = upper.charAt(index);
          if(sentinel == null) {
            dividend = current;
            divisor = 57;
            break;
          }

          try {
            // only hexadecimal digits are kept
            if((current >= 48 && current <= 57) || (current >= 65 && current <= 70)) {
              digits[count++] = (byte)current;
            }
          } catch (Exception e) {
            throw passException(e);
          }

          ++index;
          continue;
        }

        dividend = count;
        divisor = 2;
        break;
      }

      byte[] octets = new byte[dividend / divisor];
      int octetIndex = 0;

      for(int offset = 0; offset < count; offset += 2) {
        String pair = new String(digits, offset, 2, "ISO-8859-1");
        if(sentinel == null) {
          return pair;
        }

        int parsed = Integer.parseInt(pair, 16);
        octets[octetIndex++] = (byte)parsed;
      }

      return new String(octets, 0, octets.length, "ISO-8859-1");
    } catch (Exception e) {
      Logger2.error(e);
      return "";
    }
  }

  /**
   * Returns its argument unchanged, so the throw at the call site rethrows the same exception.
   */
  private static Exception passException(Exception e) {
    return e;
  }

  private static RuntimeException rethrow(RuntimeException e) {
    return e;
  }

  static final byte[] BYTE0;
  /**
   * Package-private so subclasses such as DateAndTime fill it directly.
   */
  byte[] _value;

  static {
    BYTE0 = new byte[0];
  }
}
