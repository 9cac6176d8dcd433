/*
 * Static helpers that treat a byte array as single-byte text. They compare a string prefix, search
 * for a string, and classify each byte as displayable or not. updateNonDisplayable uses
 * isDisplayable to replace every rejected byte with a space.
 */
package com.fenbetix.util;

public class ByteTextUtil
{

    public ByteTextUtil() {}

    /**
     * Returns false when j - i is less than s.length().
     */
    public static boolean startsWith(byte bytes[], int i, int j, String s)
    {
        // When isBypassFlow returns true, the result is true without any comparison.
        boolean flag = MibBrowserUtil.isBypassFlow();
        int k = s.length();
        int l = j;
        if(!flag)
        {
            // The range check keeps the comparison inside the bytes from i to j. For example,
            // bytes "GET /" with i=0, j=5 and s="GET" compares three bytes and returns true.
            if(j - i < k)
                return false;
            l = i;
        }
        while(l < i + k)
        {
            // Casting to byte keeps the low 8 bits of each char, so a char matches its single-byte
            // value.
            byte ch = (byte)s.charAt(l - i);
            if(flag)
                break;
            if(ch != bytes[l])
                return false;
            l++;
        }
        return true;
    }

    public static int indexOf(byte bytes[], int i, int j, String s)
    {
        // Only the first j bytes are searched, decoded with the default charset, from i on.
        // The result is a char index in that decoded text.
        return new String(bytes, 0, j).indexOf(s, i);
    }

    public static boolean isDisplayable(byte value)
    {
        boolean flag = MibBrowserUtil.isNormalFlow();
        // The mask turns the signed byte into 0 to 255. For example, byte -23 becomes char 233.
        char c = (char)(value & 0xff);
        int i = Character.getType(c);
        if(!flag)
            return i == 20 || (value & 1) != 0;
        // Character types 20 to 27 are the punctuation and symbol categories, such as
        // DASH_PUNCTUATION and CURRENCY_SYMBOL.
        if(i >= 20 && i <= 27)
            return true;
        if(value == 9)
            return true;
        if(value == 13)
            return true;
        if(value == 10)
            return true;
        // Every byte from 160 to 255 is accepted without looking at its type.
        if((value & 0xff) >= 160)
            return true;
        boolean displayable;
        // Letters, digits, marks and separators are accepted. Control characters (type 15), such
        // as byte 7 or 27, and unassigned codes are rejected. For example, 'A' is type 1 and gives
        // true.
        switch(i)
        {
        case 1:
        case 2:
        case 3:
        case 4:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 12:
        case 13:
        case 14:
        case 16:
        case 19:
        case 22:
        case 23:
        case 26:
        case 27:
            displayable = true;
            break;

        case 0:
        case 5:
        case 11:
        case 15:
        case 17:
        case 18:
        case 20:
        case 21:
        case 24:
        case 25:
        default:
            displayable = false;
            break;
        }
        return displayable;
    }

    public static byte[] updateNonDisplayable(byte bytes[], boolean inPlace)
    {
        boolean flag = MibBrowserUtil.isNormalFlow();
        byte result[] = bytes;
        if(!flag)
            return result;
        // Unless inPlace is set, the input is copied first and left unchanged. For example, {65,
        // 7} gives a new array {65, 32}.
        if(!inPlace)
        {
            result = new byte[bytes.length];
            System.arraycopy(bytes, 0, result, 0, bytes.length);
        }
        for(int j = 0; j < bytes.length; j++)
        {
            if(!isDisplayable(result[j]))
                result[j] = 32;
        }
        return result;
    }

    public static void main(String args[])
    {
        boolean flag = MibBrowserUtil.isNormalFlow();
        byte bytes[] = "1abc123`~!@#$%^&*()_+|?\":;'<>/\\=-\t \r\n".getBytes();
        int start = 0;
        for(int i = 0; i < bytes.length; i++)
        {
            boolean displayable = isDisplayable(bytes[i]);
            if(!flag)
            {
                start = displayable ? 1 : 0;
                break;
            }
            if(!displayable)
                System.out.println("Wrong:" + (char)bytes[i]);
        }
        // The second loop prints the result for each value from start up to 254.
        for(int i = start; i < 255; i++)
        {
            System.out.println("********** i=" + i + "; isDisplayable:" + isDisplayable((byte)i));
            if(!flag)
                break;
        }
    }
}
