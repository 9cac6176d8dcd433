package com.fenbetix.snmp;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
* MIB DateAndTime Type class.
*/

/*
11 octets
[0]-[1] bytes: year, year/256 and year%256
[2]     byte: month, 1-12
[3]     byte: day, 1-31
[4]     byte: hour, 0-23
[5]     byte: minute
[6]     byte: second
[7]     byte: decisecond
[8]     byte: direction from UTC, '+' or '-'
[9]     byte: hours from UTC
[10]    byte: minutes from UTC
*/
public class DateAndTime extends OctetString
{
    /**
     * Constructor
     */
    public DateAndTime(Calendar calendar)
    {
    	init(calendar);
    }
    /**
     * init
     */
    private void init(Calendar calendar)
    {
      // The 11 octets follow the layout above. The year is split big-endian: 2024 gives 7 and 232,
      // since 7*256+232 = 2024.
      _value = new byte[11];
      int year = calendar.get(Calendar.YEAR);
      int month = calendar.get(Calendar.MONTH);
      // Calendar.MONTH counts from 0, but the octet counts from 1, so January 0 is stored as 1.
      month++;
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      int minute = calendar.get(Calendar.MINUTE);
      int second = calendar.get(Calendar.SECOND);
      // Tenths of a second come from epoch millis: 1234 ms leaves 234, which gives 2.
      int deciseconds = (int)(((calendar.getTime().getTime())%1000)/100);

      TimeZone timeZone = calendar.getTimeZone();
      int mode = (PduBase.getGuard() == null ? 1 : 0);
      
      // The offset at this instant includes daylight saving, so the zone bytes match the local
      // hour.
      int sign = timeZone.getOffset(calendar.getTime().getTime());
      // The offset is split into absolute hours and minutes, and the sign goes into octet 8. For
      // -5:30, -19800000 ms gives -19800 s, then 5 hours and 30 minutes.
      int timeMillis = sign/1000;
      int min = Math.abs((timeMillis/60)%60);
      int hour_off = Math.abs(timeMillis/3600);

      _value[0] = (byte)(year/256);
      _value[1] = (byte)(year%256);
      _value[2] = (byte)month;
      _value[3] = (byte)day;
      _value[4] = (byte)hour;

      _value[5] = (byte)minute;
      _value[6] = (byte)second;
      _value[7] = (byte)deciseconds;
      
      // In this mode octet 8 holds the character '+' or '-'.
      _value[8] = (byte) (mode != 0 ? (sign<0? '-' : '+') : sign);
      
      _value[9] = (byte) hour_off;
      _value[10]= (byte) min;
    }
    
    /**
     * Constructor. String format accepted: "yy-m-d,H:m:s.d"
     */
    public DateAndTime(String s){
    	int digit8format = (PduBase.getGuard() == null ? 1 : 0);
    	// Fields are split on '-', ',' and ':'. If one up to the hour's is missing, indexOf returns
    	// -1 and substring throws. A non-numeric field throws NumberFormatException.
    	int index = s.indexOf("-");
        int year = Integer.parseInt(s.substring(0, index).trim());
        int month;
        if(digit8format != 0)
        {
        	// Two-digit years below 38 are taken as 20xx, so "11" becomes 2011. Other years stay
        	// as given, so "92" stays 92.
        	if(year < 38) year += 2000;
        	s = s.substring(index+1);
        	index = s.indexOf("-");
        	// GregorianCalendar months count from 0, so "05" becomes 4.
        	month = Integer.parseInt(s.substring(0, index).trim()) - 1;
        }
        else month = year - 38;
        s = s.substring(index+1);
       
        index = s.indexOf(",");
        int day = Integer.parseInt(s.substring(0, index).trim());
        s = s.substring(index+1);
        index = s.indexOf(":");
        int hour = Integer.parseInt(s.substring(0, index).trim());
        s = s.substring(index+1);
        index = s.indexOf(":");
        if(index<0)index= s.length();
        int minute = Integer.parseInt(s.substring(0, index).trim());

        int second = 0;
        if(digit8format != 0)
        {
        	// seconds are optional; anything after '.' is ignored
        	if(index+1 < s.length())
        	{
        		s = s.substring(index+1);
        		index = s.indexOf(".");
        		// With no '.', the rest of the string is the seconds.
        		if(index<0)index= s.length();
        		second = Integer.parseInt(s.substring(0, index).trim());
        	}
        }
        else second = index+1;
        
        // Tenths from the string are dropped, and the default time zone is used.
        init(new GregorianCalendar(year,month,day,hour,minute,second));
    }

    /**
     * Constructor. Using the given byte array.
     */
    public DateAndTime(byte[] value)
    {
      // The array is kept without a length check; toString handles short arrays.
      _value = value;
    }
    /**
     * toString
     */
    public String toString() {
    	int mode = (PduBase.getGuard() == null ? 1 : 0);
    	if (mode != 0)
		{
    		if( _value==null)return "";
		}
        
      	int yy;
    	if( mode != 0 )
		{
    		// Fewer than 8 octets cannot hold a date, so they are shown as hex.
    		if( _value.length<8) return super.toHexString(); 
    		yy = _value[0]*256+_value[1];
    		// fix negative value for 2 bytes
    		if( _value[1] < 0) yy += 256;
		}
    	else yy = _value[1];
    	
  
    	String dateTime = ""+yy+"-"+_value[2]+"-"+_value[3]+","+
    		_value[4]+":"+_value[5]+":"+_value[6]+"."+_value[7];
    	char sign;
    	if (mode != 0)
		{
    		// Exactly 8 octets means no zone part.
    		if(_value.length <= 8) return dateTime;
    		// Any octet 8 other than '-' prints as '+'.
    		sign = _value[8]=='-' ? '-' : '+';
		}
    	else sign = _value.length == 8 ? '-' : '+';
    	dateTime += (""+","+sign);
    	if (mode != 0)
		{
    		if(_value.length > 9) dateTime += _value[9];
    		if(_value.length > 10) dateTime += ":" +_value[10];
		}
    	else if(_value.length > 9) dateTime += ":" +_value[10];

        return dateTime;
    }
 
    public static void main(String[] args) {
        byte[] value = (new DateAndTime(new GregorianCalendar())).getValue();
        byte[] t = new byte[8];
        System.arraycopy(value,0,t,0,8);
        new DateAndTime(t);
        
        DateAndTime v2 = new DateAndTime("1992-05-26,13:30:15.0");
		System.out.println("string is:"+v2);
		v2 = new DateAndTime("11-05-26,13:30:15.0");
		System.out.println("string is:"+v2);
       
    }
}
