package com.fenbetix.app.mibbrowser;

class TimeInterval 
{
    private long startTime;
    /**
     * Long.MAX_VALUE means no end time yet, so getDuration is then huge.
     */
    private long endTime = Long.MAX_VALUE;
    
    public TimeInterval(long t1) 
    {
        startTime = t1;
    }
    
    /**
     * Sets a new end time; a previously set end time becomes the new start time.
     */
    public void addTimestamp(long t2) 
    {
        if (startTime >= endTime) 
        {
            throw new IllegalArgumentException("t2 = " + (endTime) + " should be later than t1 = " + 
                startTime);
        }
        
        // The first call only sets the end: start 10, then add 20 and 35, gives durations 10, then
        // 15.
        if (endTime != Long.MAX_VALUE) 
        {
            startTime = endTime;
        }
        
        endTime = t2;
    }
    
    public long getDuration() {return endTime - startTime;}
}
