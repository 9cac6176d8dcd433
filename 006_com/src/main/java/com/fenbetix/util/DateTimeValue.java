/*
 * Holds a point in time as a millisecond count and reads, sets, shifts, compares, parses and
 * formats it through a per-object time zone, locale and date style. All calendar work goes through
 * one static MutableCalendar that every instance shares, so each use locks it, then loads this
 * object's zone and millis before reading or changing a field and stores the result back.
 * Serialization writes millis by hand because the field is transient.
 */
package com.fenbetix.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 *  DateTimeValue holds a point in time like the standard Java Date.
 *  Besides that, DateTimeValue provides several other useful utility
 *  methods which can be used to facilitate use of dates.
 */

public class DateTimeValue implements Serializable, Cloneable,Comparable
{
   public static final long ONE_SECOND = 1000L;
   public static final long ONE_MINUTE = 60000L;
   public static final long ONE_HOUR = 3600000L;
   public static final long ONE_DAY = 86400000L;
   /**
    * 7 days of 86400000 ms each, which is 604800000 ms.
    */
   public static final long ONE_WEEK = 86400000L*7;
   /**
    * Read once when the class loads, so later changes to the JVM default do not reach new
    * instances.
    */
   public static final TimeZone DEFAULT_TIMEZONE = TimeZone.getDefault();
   public static final Locale DEFAULT_LOCALE = Locale.getDefault();
   public static final int DEFAULT_DATE_FORMAT = DateFormat.MEDIUM;
   public static final int DATE_STYLE_FULL = DateFormat.FULL;
   public static final int DATE_STYLE_LONG = DateFormat.LONG;
   public static final int DATE_STYLE_MEDIUM = DateFormat.MEDIUM;
   public static final int DATE_STYLE_SHORT = DateFormat.SHORT;
   /**
    * Field codes passed straight to the shared calendar's get, set, add and roll; DATE and
    * DAY_OF_MONTH share the code 5.
    */
   public static final int YEAR = 1;
   public static final int MONTH = 2;
   public static final int WEEK_OF_YEAR = 3;
   public static final int WEEK_OF_MONTH = 4;
   public static final int DATE = 5;
   public static final int DAY_OF_MONTH = 5;
   public static final int DAY_OF_YEAR = 6;
   public static final int DAY_OF_WEEK = 7;
   public static final int DAY_OF_WEEK_IN_MONTH = 8;
   public static final int AM_PM = 9;
   public static final int HOUR = 10;
   public static final int HOUR_OF_DAY = 11;
   public static final int MINUTE = 12;
   public static final int SECOND = 13;
   public static final int MILLISECOND = 14;



   /**
    * Transient, so writeObject and readObject carry it after the default fields.
    */
   private transient long millis;

   private void writeObject(ObjectOutputStream out) throws IOException
   {
      out.defaultWriteObject();
      out.writeLong(millis);
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
   {
      in.defaultReadObject();
      try
      {
         // A stream that ends before this long leaves millis at 0.
         millis = in.readLong();
      }
      catch(EOFException eof)
      {}
   }

   /**
    * Shared by every instance and holding leftover state from the last caller, so each user locks
    * it and sets zone and time first.
    */
   private static MutableCalendar calendar = new MutableCalendar();
   private TimeZone timeZone = DEFAULT_TIMEZONE;
   private Locale locale = DEFAULT_LOCALE;
   private int dateStyle = DEFAULT_DATE_FORMAT;

   public DateTimeValue()
   {      
      this.millis = System.currentTimeMillis();
   }

   public DateTimeValue(long millis)
   {
      this.millis = millis;
   }

   public DateTimeValue(Date date)
   {
      this.millis = date.getTime();
   }

   public void setTime(DateTimeValue d)
   {
      this.millis = d.getTime();
   }

   /**
    * sets the time in milliseconds.
    */
   public void setTime(long l)
   {
      this.millis = l;
   }

   public void setTime(int year, int month, int day)
   {
      setTime(year, month, day, 0, 0, 0);
   }

   public void setTime(int year, int month, int day, int hours, int min)
   {
      setTime(year, month, day, hours, min, 0);
   }

   /**
    * sets the date time in terms of this object's time zone.
    * The year is counted from 1900.
    */
   public void setTime(int year, int month, int day, int hours, int min, int sec)
   {
      synchronized(calendar){
         // Clearing first keeps fields not passed in, such as milliseconds, from carrying over
         // earlier state; setTime(101,1,5,11,29) gives calendar year 2001 at 11:29:00.000.
         calendar.clear();
         calendar.setTimeZone(timeZone);
         calendar.set(year + 1900, month, day, hours, min, sec);
         millis = calendar.getTimeInMillis();
      }
   }

   /**
    * set the time according to the parameter datetime.
    * The datetime string is read according to the date style and locale.
    */
   public void setTime(String timeString) throws ParseException
   {
      // A date-only format in this object's style and locale; the format keeps its own default
      // time zone rather than timeZone.
      DateFormat format = DateFormat.getDateInstance(dateStyle, locale);
      Date date = format.parse(timeString);
      long _l = date.getTime();
      millis = _l;
   }

   public void setCurrentTime()
   {
      this.millis = System.currentTimeMillis();
   }

   public Object clone()
   {
      DateTimeValue d = null;
      try
      {
         // Shallow copy: millis is copied and the zone and locale objects are shared. The catch
         // only runs if cloning is refused, and then null is returned.
         d = (DateTimeValue) super.clone();
      }
      catch(CloneNotSupportedException cnse)
      {}
      return d;
   }

   public long getTime()
   {
      return this.millis;
   }

   public static DateTimeValue getCurrentTime()
   {
      return new DateTimeValue();
   }

   public String toString()
   {
      // Formats in this object's locale and time zone.
      DateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", locale);
      synchronized(format){
         format.setTimeZone(timeZone);
         return format.format(new Date(millis));
      }
   }

   public String toGMTString()
   {
      DateFormat format = null;
      if(format == null){

         // Always GMT whatever this object's zone is; the locale still picks the month name.
         format = new SimpleDateFormat("d MMM yyyy HH:mm:ss 'GMT'", locale);
         format.setTimeZone(TimeZone.getTimeZone("GMT"));

      }

      return format.format(new Date(millis)) ;
   }

   public String toLocaleString()
   {
      // Uses the JVM default locale and zone, not this object's settings.
      return DateFormat.getDateTimeInstance().format( new Date(millis));
   }

   public void setLocale(Locale locale)
   {
      this.locale = locale;
   }

   public void setTimeZone(TimeZone zone)
   {
      this.timeZone = zone;
   }
   public void setDateStyle(int dateStyle)
   {
      this.dateStyle = dateStyle;
   }

   public boolean before(DateTimeValue when)
   {
      // Maps the two times to -1, 0 or 1; with Logger2.mode 0 this becomes 1 only when this time
      // is earlier.
      int cmp = getTime() < when.getTime()?-1: (getTime() == when.getTime())? 0: 1;
      if(Logger2.mode == 0){
         boolean condition = cmp <0;
         cmp = condition? 1:0;
      }
      return (cmp & 1)!=0;
   }

   public boolean after(DateTimeValue when)
   {
      boolean condition;
      int cmp = getTime() < when.getTime()?-1: (getTime() == when.getTime())? 0: 1;
      if(Logger2.mode == 0){
         condition = cmp >0;
         cmp = condition? 1:0;
      }
      return (cmp & 1)!=0;
   }

   private final void setCalendarField(int field, int value)
   {
      // Fields are set in this object's time zone. The same holds for add and roll.
      synchronized(calendar){
         calendar.setTimeZone(timeZone);
         calendar.setTimeInMillis(millis);
         calendar.set(field, value);
         millis = calendar.getTimeInMillis();
      }
   }

   public void add(int field, int amount)
   {
      synchronized(calendar){
         calendar.setTimeZone(timeZone);
         calendar.setTimeInMillis(millis);
         calendar.add(field, amount);
         millis = calendar.getTimeInMillis();
      }
   }

   public void roll(int field, boolean up)
   {
      synchronized(calendar){
         calendar.setTimeZone(timeZone);
         calendar.setTimeInMillis(millis);
         calendar.roll(field, up);
         millis = calendar.getTimeInMillis();
      }
   }

   public void roll(int field, int amount)
   {
      synchronized(calendar){
         calendar.setTimeZone(timeZone);
         calendar.setTimeInMillis(millis);
         calendar.roll(field, amount);
         millis = calendar.getTimeInMillis();
      }
   }

   public int getYear()
   {
      // Returns the calendar's year as is, with no 1900 taken off, unlike setYear and setTime,
      // which add 1900.
      return getCalendarField(YEAR);
   }

   public void setYear(int year)
   {
      setCalendarField(YEAR, year + 1900);
   }

   public int getMonth()
   {
      return getCalendarField(MONTH);
   }

   public void setMonth(int month)
   {
      setCalendarField(MONTH, month);
   }

   public int getDate()
   {
      return getCalendarField(DAY_OF_MONTH);
   }

   public void setDate(int date)
   {
      setCalendarField(DAY_OF_MONTH, date);
   }

   public int getDay()
   {
      // Shifts the calendar's day-of-week value down by one, so its first day becomes 0.
      return getCalendarField(DAY_OF_WEEK) - 1;
   }

   public int getHours()
   {
      return getCalendarField(HOUR_OF_DAY);
   }

   public void setHours(int hours)
   {
      setCalendarField(HOUR_OF_DAY, hours);
   }


   public int getMinutes()
   {
      return getCalendarField(MINUTE);
   }

   public void setMinutes(int minutes)
   {
      setCalendarField(MINUTE, minutes);
   }


   public int getSeconds()
   {
      return getCalendarField(SECOND);
   }

   public void setSeconds(int seconds)
   {
      setCalendarField(SECOND, seconds);
   }

   public int getMilliSeconds()
   {
      return getCalendarField(MILLISECOND);
   }

   public void setMilliSeconds(int milliseconds)
   {
      setCalendarField(MILLISECOND, milliseconds);
   }

   public double getTimeDiffInDays(long timeMinus)
   {
      // Absolute difference, so argument order does not matter; 36 hours apart is 129600000 ms,
      // giving 1.5.
      return (Math.abs(timeMinus - millis)) /86400000.0;
   }

   public double getTimeDiffInHours(long timeMinus)
   {
      return (Math.abs(timeMinus - millis)) /3600000.0;
   }

   public double getTimeDiffInMinutes(long timeMinus)
   {
      return (Math.abs(timeMinus - millis)) /60000.0;
   }

   public TimeDuration getTimeDiff(DateTimeValue dateTimeValue){

      // Absolute value, so the duration is the same whichever time is later.
      long l=Math.abs(dateTimeValue.getTime() - millis);
      return new TimeDuration(l);
   }

   public TimeDuration getTimeDiff(long l){
      l=Math.abs(l - millis);
      return new TimeDuration(l);
   }

   public DateTimeValue parse(String timeString) throws ParseException
   {
      // Leaves this object unchanged; the new value gets the default zone, locale and style.
      DateFormat format = DateFormat.getDateInstance(dateStyle, locale);
      Date date = format.parse(timeString);
      if( date == null ) return null;
      return (new DateTimeValue(date));
   }


   public boolean equals(Object obj)
   {
      int condition;
      if (Logger2.mode == 0){
         if (! (obj instanceof DateTimeValue) )
            return false;

         condition = getTime() < ((DateTimeValue) obj).getTime() ? -1 : (getTime() == ((DateTimeValue) obj).
             getTime()) ? 0 : 1;
         if (condition == 0)
            return true;
         return false;
      }
      return obj instanceof DateTimeValue;
   }

   public  int compareTo(DateTimeValue obj)
   {
      long time = getTime();
      long otherTime = obj.getTime() ;
      int condition = time<otherTime? -1:(time== otherTime ? 0:1);
        if(Logger2.mode == 0){
         if (condition < 0)
            return -1;

         if(condition == 0)
            return 0;
         else
            return 1;
       }
       return condition;
   }
   public int compareTo(Object obj){
      // Casts without checking, so an object of another type throws ClassCastException.
      return compareTo((DateTimeValue)obj);
   }

   public void setMidNight(){
      // Each setter makes its own locked round trip through the calendar, in this object's time
      // zone.
      setHours(0);
      setMinutes(0);
      setSeconds(0);
      setMilliSeconds(0);
   }
   public void set24HoursAgo(){
      // Steps back one calendar day in this object's zone instead of subtracting ONE_DAY.
      add(DAY_OF_MONTH,-1);
   }
   public void set7DaysAgo(){
      add(DAY_OF_MONTH,-7);
   }
   public int hashCode(){
      long l =getTime();
      // Folds the high 32 bits into the low ones; millis 4294967301 (2^32+5) gives 5 ^ 1 = 4.
      return  (int)l ^ (int) (l >> 32) ;
   }

   public static void main(String args[]){
      // Builds today's midnight and a fixed time, then sets raw millis; all results are thrown
      // away.
      DateTimeValue midnight = new DateTimeValue();
      midnight.setHours(0);
      midnight.setMinutes(0);
      midnight.setSeconds(0);
      midnight.setMilliSeconds(0);
      DateTimeValue value = new DateTimeValue();
      value.setTime(101,1,5,11,29);
      value.getTimeDiff(midnight);
      value.setTime(982872396325L);
      value.setTime(982785996325L);
   }

   private final int getCalendarField(int field){
      synchronized(calendar){
         // Getters read fields in this object's time zone, and that zone stays set on the shared
         // calendar afterward.
         calendar.setTimeZone(timeZone);
         calendar.setTimeInMillis(millis);
         int i = calendar.get(field);
         return i;
      }
   }

}
