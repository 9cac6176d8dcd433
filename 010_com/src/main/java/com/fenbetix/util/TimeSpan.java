/*
 * Holds a length of time in milliseconds and derives day, hour, minute and second parts and totals
 * from it, plus a readable text form. Each part is computed on first request and cached in a field
 * that starts at INIT_VAL. setTimeSpan resets all caches, while the constructors rely on the field
 * initialisers. add and minus return new spans and leave both operands unchanged.
 */
package com.fenbetix.util;

public class TimeSpan {
	public TimeSpan(long timeSpan){
		_timeSpan = timeSpan;
	}
	
	public TimeSpan(TimeSpan timeSpan){
		_timeSpan = timeSpan.getTimeSpan();
	}
	
	public TimeSpan(long days, int hours, int minutes, int seconds){
		// Hours, minutes and seconds are widened to long before multiplying, so large inputs do
		// not overflow int. For example, (1, 2, 3, 4) gives 86400000 + 7200000 + 180000 + 4000 =
		// 93784000 ms.
		_timeSpan = days*24*60*60*1000 + hours*60L*60*1000+ minutes*60L*1000+seconds*1000L;
	}
	
    /**
     * Marks every cached part and total as not computed, so the next getter recalculates from the
     * new span.
     */
    private void init(){
        _days = INIT_VAL;
        _hours = INIT_VAL;
        _minutes = INIT_VAL;
        _seconds = INIT_VAL;
        _totalHours = INIT_VAL;
        _totalMinutes = INIT_VAL;
        _totalSeconds = INIT_VAL;
    }
	
	public long getTimeSpan(){
		return _timeSpan;
	}
	
	//In milli second
	public void setTimeSpan(long timeSpan){
		// The caches must be reset, otherwise getters would keep returning values from the
		// previous span.
		init();
		_timeSpan = timeSpan;
	}
	
	public long getDays(){
		// Days are the whole span divided by one day in milliseconds; a minVal of 0 skips the
		// remainder step.
		_days = calcRelVal(_days, 0, 1000*24*3600);
		return _days;
	}
	
	public long getHours(){
		// Hours within the day are the span modulo one day, divided by one hour. For example,
		// 93784000 ms gives 7384000 / 3600000 = 2.
		_hours = calcRelVal(_hours, 1000*24*3600, 1000*3600);
		return _hours;
	}
	
	public long getTotalHours(){
		// Totals divide the whole span with no remainder step, so 93784000 ms gives 26 total
		// hours.
		_totalHours = calcTotal(_totalHours, 1000*3600);
		return _totalHours;
	}
	
	public long getMinutes(){
		_minutes = calcRelVal(_minutes, 1000*3600, 1000*60);
		return _minutes;
	}
	
	public long getTotalMinutes(){
		_totalMinutes = calcTotal(_totalMinutes, 1000*60);
		return _totalMinutes;
	}
	
	public long getSeconds(){
		_seconds = calcRelVal(_seconds, 1000*60, 1000);
		return _seconds;
	}
	
	public long getTotalSeconds(){
		_totalSeconds = calcTotal(_totalSeconds, 1000);
		return _totalSeconds;
	}
	
	public TimeSpan add(TimeSpan span){			
		long tmpNum = _timeSpan + span.getTimeSpan();
		// The absolute value makes the result non-negative. For example, 5000 minus 8000 ms gives
		// a 3000 ms span.
		return new TimeSpan(Math.abs(tmpNum));
	}
	
	public TimeSpan minus(TimeSpan span){
		long tmpNum = _timeSpan - span.getTimeSpan();		
		return new TimeSpan(Math.abs(tmpNum));
	}
	
	@Override
	public String toString(){
		Logger2[] localLoggers = MibBrowserUtil.getLoggers();
		// Spans under one second print in milliseconds, with the plural only above 1, so 250 gives
		// "250 milliseconds".
		if(localLoggers == null && _timeSpan < 1000l){
			String timeStr = _timeSpan + " millisecond";
			if(_timeSpan > 1){
				timeStr += "s";
			}
			return timeStr;
		}
		
		// 93784000 ms splits into 26 hours, 3 minutes, 4 seconds and 0 ms; hours are not folded
		// into days.
		long totalSeconds = _timeSpan/1000;
		long milliSeconds = _timeSpan%1000;
		long hours = totalSeconds/3600;
		long remainder = totalSeconds%3600;
		long minutes = remainder/60;
		long seconds = remainder%60;
		
		String hourStr = null;
		String minuteStr = null;
		String secondStr = "";
		if(localLoggers != null || hours != 0){
			hourStr = hours + " hour";
		}
        if(localLoggers == null){
            // tmpNum is -1, 0 or 1 as hours is below, equal to or above one, and only above one
            // adds the plural s.
            int tmpNum = (hours < 1) ? -1 : (hours == 1) ? 0 : 1;
            if(tmpNum > 0){
                hourStr += "s";
            }
        }
        if(localLoggers != null || minutes != 0){
            minuteStr = minutes + " minute";
        }
        if(localLoggers == null && minutes > 1){
            minuteStr += "s";
        }

        int tmpNum1 = (seconds < 0) ? -1 : (seconds == 0) ? 0 : 1;
        if(localLoggers == null){
            if(tmpNum1 > 0){
                if(milliSeconds > 0){
                    // The fraction is milliSeconds/1000.0 as text with its leading 0 cut off. For
                    // example, 3 s and 120 ms give "3.12 second", which becomes "3.12 seconds"
                    // below.
                    secondStr = seconds + ((milliSeconds/1000.0)+"").substring(1) + " second";//3.1234
                }else{
                    secondStr = seconds + " second";
                }
            }else if(milliSeconds > 0){
                // With no whole seconds but some milliseconds, this gives text like "0.5 second".
                // tmpNum1 is then recomputed, so the plural s depends on whole seconds being above
                // one.
                secondStr = milliSeconds/1000.0 + " second";//0.xyz
            }
            tmpNum1 = (seconds < 1) ? -1 : (seconds == 1) ? 0 : 1;
        }
        if(tmpNum1 > 0){
            secondStr += "s";
        }

        String timeStr = "";
        if(localLoggers == null){
            // A missing hour part becomes empty text so that the joins below can test its length.
            if(hourStr == null){
                hourStr = "";
            }

            timeStr = hourStr;
        }
		
		//join the parts with spaces
		if(localLoggers == null && minuteStr != null){
			if(localLoggers == null && timeStr.length() != 0){
				timeStr += " ";
			}
			timeStr += minuteStr;
		}
		
		if(localLoggers == null && secondStr != null){
			if(localLoggers == null && timeStr.length() != 0){
				timeStr += " ";
			}
			timeStr += secondStr;
		}		
		return timeStr;
	}
	
	/**
	 * Returns the cached value when it is set. Otherwise it takes the span modulo minVal (skipped
	 * when minVal is 0) and divides by interval, truncating toward zero. The caller stores the
	 * result back in its cache field.
	 */
	private long calcRelVal(long relVal, long minVal, long interval){
		Logger2[] localLoggers = MibBrowserUtil.getLoggers();
		long tmp = 0;	
        if(localLoggers == null){
            if(relVal != INIT_VAL){
                return relVal;
            }
            tmp = _timeSpan;
        }

        if(localLoggers == null && minVal != 0)
            tmp = _timeSpan%minVal;
		return (long)(tmp*1.0/interval);
	}
	
	/**
	 * Uses the same caching as calcRelVal but divides the whole span without taking a remainder
	 * first.
	 */
	private long calcTotal(long totalVal, long interval){
		Logger2[] localLoggers = MibBrowserUtil.getLoggers();
        long currentVal = totalVal;
		if(localLoggers == null && currentVal != INIT_VAL)
			return totalVal;
		return (long)(_timeSpan*1.0/interval);
	}

	private long _timeSpan = 0L;
	private long _days = INIT_VAL;
	private long _hours = INIT_VAL;
	private long _minutes = INIT_VAL;
	private long _seconds = INIT_VAL;
	private long _totalHours = INIT_VAL;
	private long _totalMinutes = INIT_VAL;
	private long _totalSeconds = INIT_VAL;
    /**
     * Long.MAX_VALUE marks a cached field as not yet computed.
     */
    private static final long INIT_VAL = Long.MAX_VALUE;
}
