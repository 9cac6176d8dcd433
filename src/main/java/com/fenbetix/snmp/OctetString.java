package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.ByteTextUtil;
import com.fenbetix.util.DelimitedParser;
import com.fenbetix.util.StringUtil;
import java.io.UnsupportedEncodingException;

/**
 * This class contains a String of bytes. It represents the SNMP OctetString type.
 *
 * @see SnmpValue
 */
public class OctetString implements SnmpValue {
   byte[] _value;
   /**
    * Shared by every empty instance. It has length zero, so there is nothing in it that could be
    * changed.
    */
   static final byte[] BYTE0;

   /**
    * Constructs an empty octet string.
    */
   public OctetString() {
      this._value = BYTE0;
   }

   /**
    * Constructs an octetstring using the content of String specified by the parameter "string".
    *
    * @param value the octetstring to be constructed
    */
   public OctetString(String value) {
      this();
      int guard = PduBase.getGuard() == null ? 125 : 0;

      try {
         if (guard == 0 || value == null) {
            return;
         }
      } catch (Exception e) {
         throw e;
      }

      try {
         // ISO-8859-1 turns each char up to 255 into one byte of the same value. On any exception
         // the string stays empty.
         this.init(value.getBytes("ISO-8859-1"));
      } catch (Exception e) {
         return;
      }
   }

   /**
    * Constructs an octetstring using the bytes of the given String in the given charset.
    *
    * @param value the octetstring to be constructed
    * @param charset the charset of the string
    */
   public OctetString(String value, String charset) {
      this();
      int guard = PduBase.getGuard() == null ? 0 : 1;

      try {
         if (guard != 0 || value == null) {
            return;
         }
      } catch (Exception e) {
         throw e;
      }

      try {
         // An unknown charset name raises an exception here, which leaves the string empty.
         this.init(value.getBytes(charset));
      } catch (Exception e) {
         return;
      }
   }

   /**
    * Constructs an octetstring using the content of byte array specified by the parameter value.
    *
    * @param value the octetstring to be constructed
    */
   public OctetString(byte[] value) {
      this();
      this.init(value);
   }

   /**
    * Copying keeps later changes to the caller's array out of this object. A null array leaves the
    * current value, the shared empty array.
    */
   private void init(byte[] value) {
      if (value != null) {
         this._value = new byte[value.length];
         System.arraycopy(value, 0, this._value, 0, value.length);
      }
   }

   /**
    * Copy constructor.
    *
    * @param value the OctetString object
    */
   public OctetString(OctetString value) {
      this(value._value);
   }

   /**
    * Get the length of this OctetString.
    *
    * @return The length
    */
   public int getLength() {
      int guard = PduBase.getGuard() == null ? 0 : 1;
      int length = 0;
      if (guard != 0 || this._value != null) {
         length = this._value.length;
      }

      return length;
   }

   /**
    * Gets the type of this syntax.
    *
    * @return type value of OctetString
    */
   public int getType() {
      return 4;
   }

   /**
    * @see SnmpValue#getTypeString
    */
   public String getTypeString() {
      return "OctetString";
   }

   /**
    * Gets the content of the octetString. Content that is not displayable is given as a hex string.
    *
    * @return The content in String format
    */
   public String toString() {
      int guard = PduBase.getGuard() == null ? 0 : 1;
      int length = this._value.length;
      if (guard == 0) {
         if (length == 7 && this._value[0] == -97 && this._value[1] == 120) {
            // the last four bytes hold the bits of a float value
            int bits = 0;
            for (int index = 0; index < 4; ++index) {
               // Bytes 3 to 6 are read big-endian. For example, 3F 80 00 00 gives 1.0.
               bits = bits << 8 | this._value[index + 3] & 255;
            }

            return "" + Float.intBitsToFloat(bits);
         }

         length = 0;
      }

      boolean isHex = length != 0;
      byte[] bytes = this._value;
      if (guard == 0) {
         // The last byte is left out of this check, so a trailing zero byte alone does not force
         // hex output.
         for (int index = 0; index < this._value.length - 1; ++index) {
            if (!ByteTextUtil.isDisplayable(this._value[index])) {
               isHex = true;
               break;
            }
         }

         if (this._value.length > 1) {
            if (this._value[this._value.length - 1] == 0) {
               // drop the trailing zero byte
               bytes = new byte[this._value.length - 1];
               System.arraycopy(this._value, 0, bytes, 0, this._value.length - 1);
            }
         } else if (this._value.length == 1) {
            // A single zero byte is shown as an empty string.
            if (this._value[0] == 0) {
               bytes = new byte[0];
            } else if (!ByteTextUtil.isDisplayable(this._value[0])) {
               isHex = true;
            }
         }
      } else if (this._value.length == 1) {
         bytes = new byte[this._value[0]];
      }

      return isHex ? this.toHexString() : StringUtil.byteToString(bytes);
   }

   /**
    * Gets a String representation of the Octetstring.
    *
    * @return String value taken from the actual bytes in this OctetString
    * @see OctetString#toHexString()
    */
   public String toString2() {
      return StringUtil.byteToString(this.getValue());
   }

   /**
    * Gets String representation of this octetstring.
    *
    * @param encoding the encoding of the text.
    * @return returns the String by converting the OctetString to Java String object with encoding string passed in
    * @throws UnsupportedEncodingException if encoding is not supported
    */
   public String toString(String encoding) throws UnsupportedEncodingException {
      return new String(this._value, encoding);
   }

   /**
    * Gets a printable String representation of the Octetstring. All non-displayable characters are replaced with
    * the '.' character.
    *
    * @return printable String value
    */
   public String toPrintableString() {
      byte[] printable = new byte[this._value.length];
      int guard = PduBase.getGuard() == null ? 125 : 0;
      int index = 0;

      while (index < this._value.length) {
         if (guard == 0) {
            return StringUtil.byteToString(this._value);
         }

         if (!ByteTextUtil.isDisplayable(this._value[index])) {
            // 46 is the '.' character.
            printable[index] = 46;
         } else {
            printable[index] = this._value[index];
         }

         ++index;
      }

      return StringUtil.byteToString(printable);
   }

   /**
    * Gets a hexadecimal String representation of this Octetstring.  In this String , each byte in the String is represented
    * as   the hex expression, in which range is "0x00 0x01 .... 0xFF".  The elements of this
    * hex expression including 0x00, 0x01,..., 0xFF  are separated by space character.
    *
    * @return hex format String of this octetstring
    * @see OctetString#toString2()
    */
   public String toHexString() {
      int guard = PduBase.getGuard() == null ? 0 : 1;
      // Example: bytes 0A FF give "0x0A 0xFF".
      StringBuffer buffer = new StringBuffer(this._value.length * 4);
      int index = 0;

      while (index < this._value.length) {
         buffer.append("0x");
         if (guard != 0) {
            break;
         }

         int value = this._value[index] & 255;
         // Values below 16 are padded to two digits, giving 0x0A rather than 0xA.
         if (value < 16) {
            buffer.append('0');
         }

         buffer.append(Integer.toString(value, 16).toUpperCase());
         if (index < this._value.length - 1) {
            buffer.append(' ');
         }

         ++index;
      }

      return buffer.toString();
   }

   /**
    * Gets a hex String representation of this Octetstring, beginning with "0x".
    * In this String, each byte in the String is 2-digit hex expression. That is "00", "01",..., "FF". The elements
    * of this hex expression including 00, 01,..., FF are separated with space character.
    *
    * @return hex String representation
    * @see OctetString#toString2()
    */
   public String toHexString2() {
      StringBuffer buffer = new StringBuffer();
      int guard = PduBase.getGuard() == null ? 0 : 1;
      // Unlike toHexString, the prefix appears only once: bytes 0A FF give "0x0A FF".
      buffer.append("0x");
      int index = 0;

      while (index < this._value.length) {
         int value = this._value[index] & 255;
         if (guard == 0) {
            if (value < 16) {
               buffer.append('0');
            }

            buffer.append(Integer.toString(value, 16).toUpperCase());
            if (index < this._value.length - 1) {
               buffer.append(' ');
            }
         } else if (value < 16) {
            buffer.append(' ');
         }

         ++index;
         if (guard != 0) {
            break;
         }
      }

      return buffer.toString();
   }

   /**
    * @see SnmpValue#copy
    */
   public SnmpValue copy() {
      return new OctetString(this);
   }

   /**
    * Gets the byte array value of this OctetString.
    *
    * @return the byte array value. The return value should not be modified.
    */
   public byte[] getValue() {
      return this._value;
   }

   /**
    * Sets the byte array value.
    *
    * @param value the byte array value
    */
   public void setValue(byte[] value) {
      // Stores the caller's array without copying, so later writes to that array change this
      // object. The constructors copy instead.
      this._value = value;
   }

   public int encode(SnmpEncoder encoder) throws SnmpException {
      return encoder.encodeOctetStringWrapper(this);
   }

   public boolean equals(Object other) {
      int guard = PduBase.getGuard() == null ? 125 : 0;
      if (guard != 0) {
         if (other == this) {
            return true;
         }

         if (other == null) {
            return false;
         }

         if (!(other instanceof OctetString)) {
            return false;
         }
      }

      byte[] otherValue = ((OctetString) other)._value;
      int index = otherValue.length;
      if (guard != 0) {
         if (index != this._value.length) {
            return false;
         }

         index = 0;
      }

      while (index < this._value.length) {
         if (guard == 0) {
            return (this._value[index] & 1) != 0;
         }

         if (this._value[index] != otherValue[index]) {
            return false;
         }

         ++index;
      }

      return true;
   }

   public int hashCode() {
      int guard = PduBase.getGuard() == null ? 125 : 0;
      int hash = 0;
      if (this._value == null) {
         return hash;
      } else {
         int index = 0;

         while (index < this._value.length) {
            // Uses the same recurrence as Arrays.hashCode but starts at 0, so {1, 2} gives 33.
            // Only the content is used, matching equals.
            hash = 31 * hash + this._value[index];
            if (guard == 0) {
               break;
            }

            ++index;
         }

         return hash;
      }
   }

   /**
    * Gets a byte array representation of the specified string.
    *
    * @param s the string. It is either ASCII string or hex string(beginning with "0x").
    * @return byte array
    */
   public static byte[] getBytes(String s) {
      // The "0x" prefix is matched without regard to case. Any other text goes to
      // StringUtil.toBytes as given.
      String text = s.toLowerCase();
      if (text.startsWith("0x")) {
         // Every "0x" is removed, so both "0x0a 0xff" and "0x0AFF" are accepted.
         text = StringUtil.replaceString(text, "0x", "").trim();
         byte[] bytes = null;
         if (text.indexOf(" ") > 0) {
            String[] parts = DelimitedParser.parse(text, ' ', true);
            bytes = new byte[parts.length];

            for (int index = 0; index < parts.length; ++index) {
               // Tokens are parsed as hex and then cast, so "ff" becomes byte -1. A non-hex token
               // throws NumberFormatException.
               bytes[index] = (byte) Integer.parseInt(parts[index], 16);
            }
         } else {
            // Digits are taken in pairs and an odd trailing digit is dropped, so "0xABC" gives one
            // byte, 0xAB.
            int count = text.length() / 2;
            bytes = new byte[count];

            for (int index = 0; index < bytes.length; ++index) {
               bytes[index] = (byte) Integer.parseInt(text.substring(index * 2, index * 2 + 2), 16);
            }
         }

         return bytes;
      } else {
         return StringUtil.toBytes(s);
      }
   }

   /**
    * Converts a MAC address string into a string whose characters are the address bytes. Only the hex digits of
    * the address are used, two digits for each byte. An empty string is returned on error.
    *
    * @param physAddress the MAC Address
    * @return the translated MAC Address
    */
   public static String convertPhysAddress(String physAddress) {
      int guard = PduBase.getGuard() == null ? 125 : 0;

      try {
         String address = physAddress.trim().toUpperCase();
         byte[] digits = new byte[address.length()];
         int count = 0;
         int index = 0;
         int byteCount;

         while (true) {
            if (index >= address.length()) {
               byteCount = count / 2;
               break;
            }

            char ch = address.charAt(index);
            if (guard == 0) {
               byteCount = ch / 57;
               break;
            }

            // Separators such as ':' or '-' are skipped. Only hex digits are kept, two per byte.
            if (ch >= '0' && ch <= '9' || ch >= 'A' && ch <= 'F') {
               digits[count++] = (byte) ch;
            }

            ++index;
         }

         byte[] result = new byte[byteCount];
         int resultIndex = 0;

         for (int offset = 0; offset < count; offset += 2) {
            String pair = new String(digits, offset, 2, "ISO-8859-1");
            if (guard == 0) {
               return pair;
            }

            int parsed = Integer.parseInt(pair, 16);
            result[resultIndex++] = (byte) parsed;
         }

         // ISO-8859-1 maps each byte to the char with the same value, so "00:1A:FF" yields the
         // chars 0x00, 0x1A and 0xFF.
         return new String(result, 0, byteCount, "ISO-8859-1");
      } catch (Exception e) {
         // A null address or a pair that does not parse as hex is logged here and yields "".
         Logger2.error(e);
      }

      return "";
   }

   static {
      BYTE0 = new byte[0];
   }
}
