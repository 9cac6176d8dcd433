package com.fenbetix.util;

import java.io.Serializable;

/**MAC Address Utility.*/
public class MacAddressUtil implements Serializable
{

    /** Return the MAC Address.*/
    public static String getMacAddress()
    {
        return NetworkInfo._macAddress;
    }

    /** Converts a byte array into a hex string.*/
    public static final String bytesToHexString(byte[] bytes)
    {
        // The output is two characters per byte; the buffer grows past this initial capacity.
        StringBuffer sb = new StringBuffer(bytes.length);
        String tempStr = "";
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking treats the byte as unsigned, so -1 becomes "ff" rather than "ffffffff".
            tempStr = Integer.toHexString(0xFF & bytes[i]);
            // Single hex digits are zero-padded: {0x00, 0x1A} gives "001A", uppercase with no
            // separators.
            if (tempStr.length() < 2)
                sb.append(0);
            sb.append(tempStr.toUpperCase());
        }
        return sb.toString();
    }

    /** Prints the MAC Address. */
    public static void main(String[] args)
    {
        System.out.println("MAC:" + getMacAddress());
    }
}
