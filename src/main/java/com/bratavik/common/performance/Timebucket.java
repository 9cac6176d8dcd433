/*
 * Holds a named, identified schedule made of TimebucketItem windows and answers whether a
 * timestamp falls inside any of them. Items are kept in one list that callers add to, remove from
 * or read directly. isExecutedTime reads each item's start and end day and time and stops at the
 * first match. clone copies the item list item by item so the copy can be edited on its own.
 */
package com.bratavik.common.performance;

import com.bratavik.common.util.schedule.RealSchedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Timebucket

    extends RealSchedule
    implements Cloneable
{
  /**
   * default id
   */
  public static final int DEFAULT_ID = -1;

  /**
   * default name
   */
  public static final String DEFAULT_NAME = "default";

  /**
   * week day
   */
  public static final String WEEK_DAY = "7*24";

  /** Control-flow value read by the obfuscated loops; 0 in a normal run. */
  public static int loopGuard;

  private long _timebucketId = DEFAULT_ID;
  private String _timebucketName = DEFAULT_NAME;
  /**
   * Shared with callers: getTimebucketItemList returns this same list, so changes made through it
   * alter the bucket.
   */
  private List _timebucketItemList = new ArrayList();
  private boolean _isUsed;

  public Timebucket()
  {
  }

  public Timebucket(long timebucketId, String timebucketName)
  {
    _timebucketId = timebucketId;
    _timebucketName = timebucketName;
  }

  public Timebucket(int timebucketId)
  {
    // The name is set to null here, not DEFAULT_NAME.
    this(timebucketId, null);
  }

  public Timebucket(String timebucketName)
  {
    this(DEFAULT_ID, timebucketName);
  }

  public void setTimebucketId(long timebucketId)
  {
    _timebucketId = timebucketId;
  }

  public long getTimebucketId()
  {
    return _timebucketId;
  }

  public void setTimebucketName(String timebucketName)
  {
    _timebucketName = timebucketName;
  }

  public String getTimebucketName()
  {
    return _timebucketName;
  }

  public void setUsed(boolean isUsed)
  {
    _isUsed = isUsed;
  }

  public boolean isUsed()
  {
    return _isUsed;
  }

  /*
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone()
      throws CloneNotSupportedException
  {
    Timebucket copy = null;
    // super.clone copies the fields shallowly, so the item list is replaced below; otherwise both
    // buckets would share and mutate one list.
    copy = (Timebucket) super.clone();
    int length = _timebucketItemList.size();
    copy._timebucketItemList = new ArrayList(length);
    for (int i = 0; i < length; i++ )
    {
      TimebucketItem item = (TimebucketItem) _timebucketItemList.get(i);
      // Each item is cloned too, so edits to the copy's items leave this bucket's items untouched.
      copy._timebucketItemList.add(item.clone());
    }
    return copy;
  }

  public void addTimebucketItem(TimebucketItem item)
  {
    _timebucketItemList.add(item);
  }

  public void addTimebucketItemList(List list)
  {
    _timebucketItemList.addAll(list);
  }

  public void removeTimebucketItem(int index)
  {
    // Throws IndexOutOfBoundsException for an index outside the list.
    _timebucketItemList.remove(index);
  }

  public void removeAllTimebucketItems()
  {
    _timebucketItemList.clear();
  }

  public TimebucketItem getTimebucketItem(int index)
  {
    return (TimebucketItem) _timebucketItemList.get(index);
  }

  public List getTimebucketItemList()
  {
    return _timebucketItemList;
  }

  public int getTimebucketItemListSize()
  {
    return _timebucketItemList.size();
  }

  /**
   * Return true if <code>TimebucketItem</code> includes the given time.
   * 
   * @param time long
   * @return boolean
   */
  public boolean isExecutedTime(long time)
  {
    // Uses the default time zone and locale, so the day and hour depend on where the code runs.
    Calendar calendar = Calendar.getInstance();
    // set time
    calendar.setTimeInMillis(time);
    // calculate week day
    short weekDay = (short) calendar.get(Calendar.DAY_OF_WEEK);
    // calculate the second number of day
    long secondOfDay = (short) calendar.get(Calendar.HOUR_OF_DAY) * 3600
        + (short) calendar.get(Calendar.MINUTE) * 60;
    // Returns false when there are no items.
    boolean isInTimebucket = false;

    // 1. for loop all timebucket items
    for (int i = 0, to = getTimebucketItemListSize(); i < to; i++ )
    {
      // An item matches when (weekDay, secondOfDay) lies between (startDay, startTime) and
      // (endDay, endTime), both ends inclusive, compared day first and then second. weekDay
      // follows Calendar, with Sunday as 1 and Saturday as 7. secondOfDay counts only hours and
      // minutes. Example: Tuesday 09:30 gives weekDay 3 and secondOfDay 34200. An item running
      // from day 2 at 28800 to day 6 at 64800 matches because 3 > 2 and 3 < 6.
      TimebucketItem item = getTimebucketItem(i);

      short startDay = item.getStartDayId();
      short endDay = item.getEndDayId();
      int startTime = item.getStartTime();
      int endTime = item.getEndTime();

      // 2. check if given time is in the time bucket
      if (! ( (weekDay > startDay
      || (weekDay == startDay && secondOfDay >= startTime)
      )
      && (weekDay < endDay
      || (weekDay == endDay && secondOfDay <= endTime)
      )
      ))
      {
        continue;
      }
      isInTimebucket = true;
      // Any one matching item is enough, so the loop stops at the first match.
      break;
    }
    return isInTimebucket;
  }

}
