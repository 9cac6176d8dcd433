/*
 * Packs a calendar time into an 11-byte octet value and renders it back as text. Bytes 0 and 1
 * hold the year, 2 to 7 the month, day, hour, minute, second and tenths of a second, byte 8 the
 * '+' or '-' sign of the zone offset, and 9 and 10 its hours and minutes. The Calendar and String
 * constructors both end in init, and the String one first parses its text into a
 * GregorianCalendar. The byte[] constructor adopts the given array as it is.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.PduBase;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateTimeValue extends OctetString
{
    public DateTimeValue(Calendar c)
    {
        init(c);
    }

    /**
     * Each call allocates a fresh 11-byte array and replaces the previous one. Calendar field
     * numbers 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and
     * SECOND.
     */
    private void init(Calendar cal)
    {
        this._value = new byte[11];
        int y = cal.get(1);
        // Calendar months count from 0, so May (4) is stored as 5.
        int m = cal.get(2) + 1;
        int d = cal.get(5);
        int h = cal.get(11);
        String[] cachedStrings = PduBase.getCachedStrings();
        int mn = cal.get(12);
        int s = cal.get(13);
        // Milliseconds within the second divided by 100 give tenths, so an epoch time ending in
        // 789 ms yields 7.
        int ds = (int)(cal.getTime().getTime() % 1000L / 100L);
        TimeZone tz = cal.getTimeZone();
        // This is the offset at the calendar's instant, so daylight saving is included. An offset of -5h30m
        // gives zh=5, zm=30 and a '-' sign.
        int offset = tz.getOffset(cal.getTime().getTime());
        int offsetSeconds = offset / 1000;
        // Both parts come from the signed offset, so abs drops the sign, which is kept separately
        // in byte 8.
        int zm = Math.abs(offsetSeconds / 60 % 60);
        int zh = Math.abs(offsetSeconds / 3600);
        // The year is split high byte first: 1992 gives 7 and 200, and 200 is stored as the signed
        // byte -56.
        this._value[0] = ((byte)(y / 256));
        this._value[1] = ((byte)(y % 256));
        this._value[2] = ((byte)m);
        this._value[3] = ((byte)d);
        this._value[4] = ((byte)h);
        this._value[5] = ((byte)mn);
        this._value[6] = ((byte)s);
        this._value[7] = ((byte)ds);
        byte[] bytes = this._value;
        int sign = offset;
        if (cachedStrings == null)
        {
            // 45 and 43 are the characters '-' and '+', and a zero offset counts as '+'.
            sign = offset < 0 ? 45 : 43;
        }
        bytes[8] = ((byte)sign);
        this._value[9] = ((byte)zh);
        this._value[10] = ((byte)zm);
    }

    /**
     * Expects year-month-day,hour:minute:second with an optional .fraction, and whitespace around
     * each number is trimmed. All five separators must be present, because a missing one makes
     * indexOf return -1 and the substring call throw.
     */
    public DateTimeValue(String str)
    {
        String[] cachedStrings = PduBase.getCachedStrings();
        int i = str.indexOf("-");
        int j = Integer.parseInt(str.substring(0, i).trim());
        int k = j - 38;
        if (cachedStrings == null)
        {
            // two-digit years below 38 belong to 2000..2037
            if (j < 38)
            {
                j += 2000;
            }
            str = str.substring(i + 1);
            i = str.indexOf("-");
            // The month is turned into Calendar's zero-based form.
            k = Integer.parseInt(str.substring(0, i).trim()) - 1;
        }
        str = str.substring(i + 1);
        i = str.indexOf(",");
        int m = Integer.parseInt(str.substring(0, i).trim());
        str = str.substring(i + 1);
        i = str.indexOf(":");
        int n = Integer.parseInt(str.substring(0, i).trim());
        str = str.substring(i + 1);
        i = str.indexOf(":");
        int i1 = Integer.parseInt(str.substring(0, i).trim());
        int i2 = i + 1;
        if (cachedStrings == null)
        {
            i2 = 0;
            // Seconds are optional: text that ends right after the second colon leaves them at 0.
            if (i + 1 < str.length())
            {
                str = str.substring(i + 1);
                // Digits after '.' are dropped, and the six-field GregorianCalendar has zero
                // milliseconds, so the tenths byte ends up 0.
                i = str.indexOf(".");
                if (i < 0)
                {
                    i = str.length();
                }
                i2 = Integer.parseInt(str.substring(0, i).trim());
            }
        }
        // For "1992-05-26,13:30:15.0" this builds year 1992, month index 4, day 26, 13:30:15 in
        // the default time zone, and that zone's offset fills bytes 8 to 10.
        Calendar calendar = new GregorianCalendar(j, k, m, n, i1, i2);
        init(calendar);
    }

    public DateTimeValue(byte[] value)
    {
        this._value = value;
    }

    @Override
    public String toString()
    {
        String[] cachedStrings = PduBase.getCachedStrings();
        // A null value gives an empty string, and a value shorter than 8 bytes falls back to hex.
        if ((cachedStrings == null) && (this._value == null))
        {
            return "";
        }
        if ((cachedStrings == null) && (this._value.length < 8))
        {
            return super.toHexString();
        }
        int j = this._value[1];
        if (cachedStrings == null)
        {
            // A negative low byte gets 256 added back: 7*256 + (-56) + 256 = 1992.
            j = this._value[0] * 256 + this._value[1];
            if (this._value[1] < 0)
            {
                j += 256;
            }
        }
        // The other fields print as signed bytes without padding, as in 1992-5-26,13:30:15.0.
        String str = j + "-" + this._value[2] + "-" + this._value[3] + "," + this._value[4] + ":" + this._value[5] + ":" + this._value[6] + "." + this._value[7];
        if ((cachedStrings == null) && (this._value.length <= 8))
        {
            return str;
        }
        // If byte 8 is '-', a '-' is printed, and any other value prints '+'. Hours and minutes
        // follow only when bytes 9 and 10 exist, as in ",+2:0".
        int k = cachedStrings == null ? (this._value[8] == 45 ? 45 : 43) : (this._value.length == 8 ? 45 : 43);
        str = str + "," + (char)k;
        if (cachedStrings == null)
        {
            if (this._value.length > 9)
            {
                str = str + this._value[9];
            }
            if (this._value.length > 10)
            {
                str = str + ":" + this._value[10];
            }
        }
        else if (this._value.length > 9)
        {
            str = str + ":" + this._value[10];
        }
        return str;
    }

    public static void main(String[] args)
    {
        // Encodes the current time, then parses a four-digit year and a two-digit year, where 11
        // becomes 2011.
        DateTimeValue dateTime = new DateTimeValue(new GregorianCalendar());
        byte[] value = dateTime.getValue();
        byte[] shortValue = new byte[8];
        System.arraycopy(value, 0, shortValue, 0, 8);
        new DateTimeValue(shortValue);
        DateTimeValue parsed = new DateTimeValue("1992-05-26,13:30:15.0");
        System.out.println("string is:" + parsed);
        parsed = new DateTimeValue("11-05-26,13:30:15.0");
        System.out.println("string is:" + parsed);
    }
}
