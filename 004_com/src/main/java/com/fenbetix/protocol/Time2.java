package com.fenbetix.protocol;

import com.fenbetix.util.StringSplitter;

import java.io.Serializable;

/**
 * Time2 contains hh:mm:ss information for one time point.
 * 
 */
public class Time2 implements Serializable{
	
	String _time;//hh:mm:ss
	String _hour;
	String _minute;
	String _second;
	
    /**
    *   Time is format by: hh:mm:ss. ex: 13:05:59
    * @param s	string to be converted to Time2
	* @exception  FormatException arising out of incorrect format.
    */
	public Time2(String s)	throws FormatException
	{
		// Stored before parsing so the exception message can quote the rejected input.
		_time = s;
		parse();
	}
	
    private void parse() throws FormatException{
    	
        String[] times;
  	
        times = StringSplitter.parse(_time,':');
		// Exactly three colon-separated parts are required: "13:05" or "13:05:59:00" throws. The
		// parts are not checked as numbers or ranges, so "ab:cd:ef" is accepted.
		if( times != null && times.length == 3 ) // hh:mm:ss
		{ 
			_hour     = times[0];
			_minute   = times[1];
			_second   = times[2];
		}
		else
			throw new FormatException("Invalid time:" + _time);
	}
	
	/**
	* Get hour from Time object. in format hh
	* @return String	the value of hour.
	*/
	public String getHour()
	{
		return _hour;
	}
	
	/**
	* Set hour for Time object. 
	* @param hh	specify the hour value
	*/
	public void setHour(String hh)
	{
		// No validation: any string, including null, is accepted.
		_hour = hh;
	}
	
	/**
	* Get minute for the Time object. 
	* @return String	the value of minute.
	*/
	public String getMinute()
	{
		return _minute;
	}
	
	/**
	* Set minute for Time object. in format mm
	* @param mm	specify the minute value
	*/
	public void setMinute(String mm)
	{
		_minute = mm;
	}
	
	/**
	* Get second for Time object. in format ss
	* @return String	the value of second
	*/
	public String getSecond()
	{
		return _second;
	}
	
	/**
	* Set second for Time object. 
	* @param ss	specify the second value
	*/
	public void setSecond(String ss)
	{
		_second = ss;
	}
	
	/**
	* Get the time format:hh:mm:ss
	* @return String	the time string in format of hh:mm:ss
	*/	
	@Override
	public String toString()
	{
		// Built from the parts rather than _time, so changes made through the setters show up
		// here.
		return _hour + ":" + _minute + ":" + _second;
	}

}
