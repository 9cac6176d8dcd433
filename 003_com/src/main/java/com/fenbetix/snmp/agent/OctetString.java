/*
 * Holds a byte array as an SNMP octet-string value with type code 4, the ASN.1 OCTET STRING tag.
 * Constructors copy the bytes they receive, while getValue and setValue share the array directly.
 * The value can be rendered as text, which switches to hex when bytes are not displayable, as a
 * printable string with dots, or as hex, and encode hands the object to a BerEncoder. equals and
 * hashCode depend only on the bytes, and two static helpers turn hex text and hardware-address
 * text into bytes or a string.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.util.ByteArrayUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;
import java.io.UnsupportedEncodingException;

public class OctetString implements Pdu2
{
    /**
     * A default-constructed value has length 0 rather than null. BYTE0 is static, so it is set
     * before this field even though it is declared later.
     */
    byte[] _value = BYTE0;
    static final byte[] BYTE0 = new byte[0];

    public OctetString()
    {
    }

    /**
     * ISO-8859-1 maps each char up to 255 to one byte. A null string leaves the value empty.
     */
    public OctetString(String str)
    {
        this();
        if ((PduBase.getCachedStrings() != null) || (str == null))
        {
            return;
        }
        try
        {
            init(str.getBytes("ISO-8859-1"));
        }
        catch (Exception e)
        {
        }
    }

    /**
     * An unknown encoding name throws inside the try and is swallowed, which leaves the value
     * empty.
     */
    public OctetString(String str, String code)
    {
        this();
        if ((PduBase.getCachedStrings() != null) || (str == null))
        {
            return;
        }
        try
        {
            init(str.getBytes(code));
        }
        catch (Exception e)
        {
        }
    }

    public OctetString(byte[] bs)
    {
        this();
        init(bs);
    }

    /**
     * Copying keeps later changes to the caller's array from showing here, and a null array keeps
     * the current value.
     */
    private void init(byte[] bs)
    {
        if (bs != null)
        {
            this._value = new byte[bs.length];
            System.arraycopy(bs, 0, this._value, 0, bs.length);
        }
    }

    /**
     * copy uses this, so a copy owns its own bytes.
     */
    public OctetString(OctetString s)
    {
        this(s._value);
    }

    /**
     * Returns 0 when setValue has put a null value in place.
     */
    public int getLength()
    {
        String[] cachedStrings = PduBase.getCachedStrings();
        int i = 0;
        if ((cachedStrings != null) || (this._value != null))
        {
            i = this._value.length;
        }
        return i;
    }

    @Override
    public int getType()
    {
        return 4;
    }

    @Override
    public String getTypeString()
    {
        return "OctetString";
    }

    /**
     * Any byte other than the last that is not displayable switches the output to toHexString. The
     * last byte is left out of that check so a trailing zero does not force hex.
     */
    @Override
    public String toString()
    {
        String[] cachedStrings = PduBase.getCachedStrings();
        int i = this._value.length;
        if (cachedStrings == null)
        {
            // a 7-byte value starting with 0x9F 0x78 carries a float in bytes 3..6
            if ((this._value.length == 7) && (this._value[0] == -97) && (this._value[1] == 120))
            {
                int bits = 0;
                for (int j = 0; j < 4; j++)
                {
                    // Bytes 3 to 6 form the float's bits, high byte first, and each is masked to
                    // 0..255 before it is shifted in.
                    bits = bits << 8 | this._value[j + 3] & 0xFF;
                }
                return "" + Float.intBitsToFloat(bits);
            }
            i = 0;
            for (int i1 = 0; i1 < this._value.length - 1; i1++)
            {
                if (!ByteArrayUtil.isDisplayable(this._value[i1]))
                {
                    i = 1;
                    break;
                }
            }
        }
        byte[] bytes = this._value;
        if (cachedStrings == null)
        {
            if (this._value.length > 1)
            {
                // a trailing zero byte is not shown
                if (this._value[this._value.length - 1] == 0)
                {
                    bytes = new byte[this._value.length - 1];
                    System.arraycopy(this._value, 0, bytes, 0, this._value.length - 1);
                }
            }
            else if (this._value.length == 1)
            {
                // A lone zero byte gives an empty string, and a lone byte that is not displayable
                // gives hex.
                if (this._value[0] == 0)
                {
                    bytes = new byte[0];
                }
                else if (!ByteArrayUtil.isDisplayable(this._value[0]))
                {
                    i = 1;
                }
            }
        }
        else if (this._value.length == 1)
        {
            bytes = new byte[this._value[0]];
        }
        // For example, {'a','b',0} prints ab, while {'a',1,'b'} prints 0x61 0x01 0x62.
        if (i != 0)
        {
            return toHexString();
        }
        return StringUtil.byteToString(bytes);
    }

    /**
     * Converts every byte with no display check and keeps any trailing zero.
     */
    public String toString2()
    {
        return StringUtil.byteToString(getValue());
    }

    /**
     * An unknown charset name throws UnsupportedEncodingException.
     */
    public String toString(String encoding)
        throws UnsupportedEncodingException
    {
        return new String(this._value, encoding);
    }

    /**
     * The output keeps the same length as the value.
     */
    public String toPrintableString()
    {
        String[] cachedStrings = PduBase.getCachedStrings();
        byte[] bytes = new byte[this._value.length];
        for (int i = 0; i < this._value.length; i++)
        {
            if (cachedStrings != null)
            {
                bytes = this._value;
                break;
            }
            // non-displayable bytes are shown as '.'
            if (!ByteArrayUtil.isDisplayable(this._value[i]))
            {
                bytes[i] = 46;
            }
            else
            {
                bytes[i] = this._value[i];
            }
        }
        return StringUtil.byteToString(bytes);
    }

    /**
     * Each byte becomes 0x plus two uppercase hex digits, with single spaces between bytes: {10,
     * -1} gives 0x0A 0xFF, and an empty value gives an empty string.
     */
    public String toHexString()
    {
        String[] cachedStrings = PduBase.getCachedStrings();
        StringBuffer buffer = new StringBuffer(this._value.length * 4);
        int i = 0;
        do
        {
            if (i < this._value.length)
            {
                buffer.append("0x");
                if (cachedStrings != null)
                {
                    break;
                }
                // Masking turns the signed byte into 0..255, and values below 16 get a leading
                // zero.
                int j = this._value[i] & 0xFF;
                if (j < 16)
                {
                    buffer.append('0');
                }
                buffer.append(Integer.toString(j, 16).toUpperCase());
            }
            else
            {
                break;
            }
            if (i < this._value.length - 1)
            {
                buffer.append(' ');
            }
            i++;
        }
        while (cachedStrings == null);
        return buffer.toString();
    }

    /**
     * One leading 0x is followed by space-separated digit pairs: {10, -1} gives 0x0A FF, and an
     * empty value gives just 0x.
     */
    public String toHexString2()
    {
        StringBuffer buffer = new StringBuffer();
        String[] cachedStrings = PduBase.getCachedStrings();
        buffer.append("0x");
        int i = 0;
        while (i < this._value.length)
        {
            int j = this._value[i] & 0xFF;
            if (cachedStrings == null)
            {
                if (j < 16)
                {
                    buffer.append('0');
                }
                buffer.append(Integer.toString(j, 16).toUpperCase());
                if (i < this._value.length - 1)
                {
                    buffer.append(' ');
                }
            }
            else if (j < 16)
            {
                buffer.append(' ');
            }
            i++;
            if (cachedStrings != null)
            {
                break;
            }
        }
        return buffer.toString();
    }

    @Override
    public Pdu2 copy()
    {
        return new OctetString(this);
    }

    public byte[] getValue()
    {
        return this._value;
    }

    public void setValue(byte[] value)
    {
        this._value = value;
    }

    @Override
    public int encode(BerEncoder encoder)
        throws SnmpException
    {
        // Delegates entirely to the encoder and returns the int it produces.
        return encoder.encodeOctetString(this);
    }

    /**
     * Any OctetString, subclasses included, is equal when it has the same length and the same
     * bytes in the same order.
     */
    @Override
    public boolean equals(Object obj)
    {
        String[] cachedStrings = PduBase.getCachedStrings();
        if ((cachedStrings == null) && (obj == this))
        {
            return true;
        }
        if ((cachedStrings == null) && (obj == null))
        {
            return false;
        }
        if ((cachedStrings == null) && (!(obj instanceof OctetString)))
        {
            return false;
        }
        byte[] other = ((OctetString)obj)._value;
        int i = other.length;
        if (cachedStrings == null)
        {
            if (i != this._value.length)
            {
                return false;
            }
            i = 0;
        }
        while (i < this._value.length)
        {
            if (cachedStrings != null)
            {
                return (this._value[i] & 1) != 0;
            }
            if (this._value[i] != other[i])
            {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * Consistent with equals, the hash is 31 times the running value plus each signed byte, so {1,
     * 2} gives 33. A null value hashes to 0.
     */
    @Override
    public int hashCode()
    {
        String[] cachedStrings = PduBase.getCachedStrings();
        if (this._value == null)
        {
            return 0;
        }
        int i = 0;
        for (int j = 0; j < this._value.length; j++)
        {
            i = 31 * i + this._value[j];
            if (cachedStrings != null)
            {
                break;
            }
        }
        return i;
    }

    /**
     * Text that starts with 0x in either case is read as hex. Every 0x is removed, then
     * space-separated tokens each become one byte; without spaces the digits are read in pairs and
     * an odd last digit is ignored. Both "0x0A 0xFF" and "0x0aff" give {10, -1}, and a character
     * that is not hex throws NumberFormatException. Other text goes to StringUtil.toBytes
     * unchanged.
     */
    public static byte[] getBytes(String s)
    {
        String str = s.toLowerCase();
        if (str.startsWith("0x"))
        {
            str = StringUtil.replaceString(str, "0x", "");
            str = str.trim();
            byte[] result;
            if (str.indexOf(" ") > 0)
            {
                String[] parts = StringSplitter.parse(str, ' ', true);
                result = new byte[parts.length];
                for (int i = 0; i < parts.length; i++)
                {
                    result[i] = (byte)Integer.parseInt(parts[i], 16);
                }
            }
            else
            {
                result = new byte[str.length() / 2];
                for (int i = 0; i < result.length; i++)
                {
                    result[i] = (byte)Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
                }
            }
            return result;
        }
        return StringUtil.toBytes(s);
    }

    /**
     * After upper-casing, only hex digits are kept, so separators such as ':' or '-' are ignored.
     * The digits are decoded in pairs and the bytes are returned as an ISO-8859-1 string with one
     * char per byte. "00:1a:2B" gives digits 001A2B and a three-char string of values 0, 26 and
     * 43. Any exception is logged and gives an empty string.
     */
    public static String convertPhysAddress(String str)
    {
        String[] cachedStrings = PduBase.getCachedStrings();
        try
        {
            str = str.trim();
            str = str.toUpperCase();
            byte[] digits = new byte[str.length()];
            int i = 0;
            int j = -1;
            // keep only the hex digits, then decode them pairwise
            for (int k = 0; k < str.length(); k++)
            {
                char c = str.charAt(k);
                if (cachedStrings != null)
                {
                    j = c / 57;
                    break;
                }
                if (((c >= '0') && (c <= '9')) || ((c >= 'A') && (c <= 'F')))
                {
                    digits[(i++)] = ((byte)c);
                }
            }
            if (j < 0)
            {
                j = i / 2;
            }
            byte[] result = new byte[j];
            int m = 0;
            for (int n = 0; n < i; n += 2)
            {
                str = new String(digits, n, 2, "ISO-8859-1");
                int value = Integer.parseInt(str, 16);
                result[(m++)] = ((byte)value);
            }
            str = new String(result, 0, j, "ISO-8859-1");
        }
        catch (Exception e)
        {
            Logger2.error(e);
            str = "";
        }
        return str;
    }
}
