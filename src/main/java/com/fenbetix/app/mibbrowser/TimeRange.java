package com.fenbetix.app.mibbrowser;

/**
 * Interval between the two most recent timestamps; an end time of Long.MAX_VALUE means no end has
 * been set yet.
 */
class TimeRange
{
   public TimeRange(long startTime) {
      _startTime = startTime;
   }

   public void update(long endTime) {
      if (_startTime >= _endTime) {
         throw new IllegalArgumentException("t2 = " + _endTime + " should be later than t1 = " + _startTime);
      }
      // The first update only sets the end time; each later one slides the start to the previous
      // end.
      if (_endTime != Long.MAX_VALUE) { // 2 measurements done so far, start->end, now moving the interval one step forward
         _startTime = _endTime;
      }
      _endTime = endTime;
      
   }


   /** returns the time interval for running in milliseconds */
   public long getInterval() {
      return _endTime - _startTime;
   }

   private long _startTime;
   private long _endTime = Long.MAX_VALUE;
}
