/*
 * Builds and renders the SNMP DateAndTime octet layout: an 11-byte array of a two-byte big-endian
 * year, month, day, hour, minute, second, deciseconds, a sign byte, and the UTC offset hours and
 * minutes. The Calendar and text constructors both end in init, which fills the array from
 * calendar fields. The text constructor first parses "year-month-day,hour:minute[:second[.x]]"
 * into a GregorianCalendar. The byte-array constructor adopts an array as given, and toString
 * turns the bytes back into dashed text, falling back to hex below eight bytes. Several branches
 * depend on whether AgentConfig.getSentinel() returns null.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateAndTime extends OctetString {
  public DateAndTime(Calendar calendar) {
    this.init(calendar);
  }

  private void init(Calendar calendar) {
    this._value = new byte[11];
    // The numeric Calendar fields are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and SECOND;
    // MONTH is zero-based, hence the +1.
    int year = calendar.get(1);
    int month = calendar.get(2) + 1;
    int day = calendar.get(5);
    int hour = calendar.get(11);
    int minute = calendar.get(12);
    int second = calendar.get(13);
    // Epoch milliseconds modulo 1000 give the sub-second part, e.g. a time ending in 567 ms yields
    // 567 and then 5 deciseconds.
    long millis = calendar.getTime().getTime() % 1000L;
    int deciseconds = (int)(millis / 100L);
    // The offset includes daylight saving. For example, -5:30 gives -19800 s, so 5 hours and
    // 30 minutes, with the sign stored separately.
    int rawOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
    int offsetSeconds = rawOffset / 1000;
    int offsetMinutes = Math.abs(offsetSeconds / 60 % 60);
    Logger2[] sentinel = AgentConfig.getSentinel();
    // Integer division truncates toward zero, so -19800 s gives -5 before abs, matching the
    // separately stored sign.
    int offsetHours = Math.abs(offsetSeconds / 3600);
    // Year is split big-endian, e.g. 2024 gives 7 and 232, the latter stored as the signed byte
    // -24.
    this._value[0] = (byte)(year / 256);
    this._value[1] = (byte)(year % 256);
    this._value[2] = (byte)month;
    this._value[3] = (byte)day;
    this._value[4] = (byte)hour;
    this._value[5] = (byte)minute;
    this._value[6] = (byte)second;
    this._value[7] = (byte)deciseconds;
    byte[] value = this._value;
    int direction = rawOffset;
    if(sentinel != null) {
      // '-' west of UTC, '+' otherwise
      byte sign = rawOffset < 0?(byte)45:43;
      direction = sign;
    }

    // With a null sentinel, byte 8 holds the low byte of the raw millisecond offset rather than a
    // sign character.
    value[8] = (byte)direction;
    this._value[9] = (byte)offsetHours;
    this._value[10] = (byte)offsetMinutes;
  }

  public DateAndTime(String text) {
    Logger2[] sentinel = AgentConfig.getSentinel();
    int separator = text.indexOf("-");
    int year = Integer.parseInt(text.substring(0, separator).trim());
    int month = year;
    int offset = 38;
    if(sentinel != null) {
      // two-digit years below 38 belong to this century
      if(month < offset) {
        year += 2000;
      }

      text = text.substring(separator + 1);
      separator = text.indexOf("-");
      month = Integer.parseInt(text.substring(0, separator).trim());
      // One-based text month becomes Calendar's zero-based index, e.g. "05" gives 4.
      offset = 1;
    }

    int monthIndex = month - offset;
    text = text.substring(separator + 1);
    separator = text.indexOf(",");
    int day = Integer.parseInt(text.substring(0, separator).trim());
    text = text.substring(separator + 1);
    separator = text.indexOf(":");
    int hour = Integer.parseInt(text.substring(0, separator).trim());
    text = text.substring(separator + 1);
    separator = text.indexOf(":");
    // Without a second colon the minute field runs to the end of the text and seconds stay 0.
    if(separator < 0) {
      separator = text.length();
    }

    int minute = Integer.parseInt(text.substring(0, separator).trim());
    int second = 0;
    int position = separator + 1;
    parseSecond: {
      if(sentinel != null) {
        if(position >= text.length()) {
          break parseSecond;
        }

        text = text.substring(separator + 1);
        // Anything after '.' is dropped; the new calendar has zero milliseconds, so deciseconds
        // encode as 0.
        separator = text.indexOf(".");
        position = separator;
        if(position < 0) {
          separator = text.length();
        }

        position = Integer.parseInt(text.substring(0, separator).trim());
      }

      second = position;
    }

    // The calendar uses the default time zone, so the offset bytes written by init reflect the
    // local zone.
    GregorianCalendar calendar = new GregorianCalendar(year, monthIndex, day, hour, minute, second);
    this.init(calendar);
  }

  public DateAndTime(byte[] value) {
    // The array is kept without copying, so later changes by the caller show through.
    this._value = value;
  }

  @Override
  public String toString() {
    Logger2[] sentinel = AgentConfig.getSentinel();
    if(sentinel != null) {
      if(this._value == null) {
        return "";
      }
    }

    int year = this._value.length;
    int low = 8;
    if(sentinel != null) {
      if(year < low) {
        return super.toHexString();
      }

      // Bytes are signed, so a negative low byte needs 256 added back, e.g. 7 and -24 give 1792 -
      // 24 + 256 = 2024.
      year = this._value[0] * 256;
      low = this._value[1];
    }

    year += low;
    int shownYear = this._value[1];
    if(sentinel != null) {
      if(shownYear < 0) {
        year += 256;
      }

      shownYear = year;
    }

    // Remaining fields print as signed byte values, e.g. "2024-3-5,13:30:15.0".
    String result = shownYear + "-" + this._value[2] + "-" + this._value[3] + "," + this._value[4] + ":" + this._value[5] + ":" + this._value[6] + "." + this._value[7];
    int sign = this._value.length;
    if(sentinel != null) {
      if(sign <= 8) {
        return result;
      }

      sign = this._value[8];
      // Any byte other than '-' is shown as '+'.
      sign = sign == 45?45:43;
    } else {
      sign = sign == 8?45:43;
    }

    result = result + "," + (char)sign;
    int minimum = 9;
    if(sentinel != null) {
      // Hours are appended only from ten bytes and minutes from eleven, e.g. ",+5:30" for a full
      // array.
      if(this._value.length > minimum) {
        result = result + this._value[9];
      }

      minimum = 10;
    }

    if(this._value.length > minimum) {
      result = result + ":" + this._value[10];
    }

    return result;
  }

  /**
   * Exercises the calendar, truncated eight-byte, four-digit-year and two-digit-year constructors,
   * printing the parsed text forms.
   */
  public static void main(String[] args) {
    Calendar calendar = new GregorianCalendar();
    byte[] value = (new DateAndTime(calendar)).getValue();
    byte[] shortValue = new byte[8];
    System.arraycopy(value, 0, shortValue, 0, shortValue.length);
    new DateAndTime(shortValue);
    DateAndTime fullYear = new DateAndTime("1992-05-26,13:30:15.0");
    System.out.println("string is:" + fullYear);
    DateAndTime shortYear = new DateAndTime("11-05-26,13:30:15.0");
    System.out.println("string is:" + shortYear);
  }
}
