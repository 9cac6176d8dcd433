/*
 * A monitor schedule: suspended and expiring flags, a time unit with a multiple, a resume time
 * with a formatted copy, a group id, the hosts it runs on, chart settings and a monitor type.
 * remainBaselines checks a list of baselines against the metrics list from getMetricsList, using
 * the two private search helpers below.
 */
package com.bratavik.common.performance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Monitor extends Dependency {
   /**
    * SCHEDULE_* codes run from second to day and BASELINE_* codes from minute to day. The two sets
    * reuse the same small numbers, so a value alone does not tell which set it belongs to.
    */
   public static final short SCHEDULE_SECOND = 0;
   public static final short SCHEDULE_MINUTE = 1;
   public static final short SCHEDULE_HOUR = 2;
   public static final short SCHEDULE_DAY = 3;
   public static final short BASELINE_MINUTE = 0;
   public static final short BASELINE_HOUR = 1;
   public static final short BASELINE_DAY = 2;
   private boolean _isSuspended;
   private boolean _isExpiring;
   private short _unit;
   private short _multiple;
   private long _resume;
   private long _groupId;
   private List<MonitorHost> _scheduleHostList;
   private short _chartType;
   private String _chartPara;
   private short _chartTimeType;
   private String _resumeText;
   private int _monitorType;

   public Monitor() {
      this._multiple = 1;
      // -1 means no group has been assigned.
      this._groupId = -1L;
      this._scheduleHostList = new ArrayList();
      this._resumeText = "";
      this._monitorType = 0;
   }

   public void setSuspended(boolean isSuspended) {
      this._isSuspended = isSuspended;
   }

   public boolean isSuspended() {
      return this._isSuspended;
   }

   public void setExpired(boolean isExpired) {
      this._isExpiring = isExpired;
   }

   public boolean isExpired() {
      return this._isExpiring;
   }

   public void setUnit(short unit) {
      this._unit = unit;
   }

   public short getUnit() {
      return this._unit;
   }

   public void setMultiple(short multiple) {
      this._multiple = multiple;
   }

   public short getMultiple() {
      return this._multiple;
   }

   /**
    * A zero time leaves the resume text unchanged, so an earlier formatted value, or "" at first,
    * is kept. Other times are formatted with SimpleDateFormat's default pattern for the default
    * locale.
    */
   public void setResumeTime(long time) {
      this._resume = time;
      if (time != 0L) {
         SimpleDateFormat format = new SimpleDateFormat();
         this._resumeText = format.format(new Date(time));
      }

   }

   public long getResumeTime() {
      return this._resume;
   }

   public String getResumeTimeText() {
      return this._resumeText;
   }

   public void setGroupId(long groupId) {
      this._groupId = groupId;
   }

   public long getGroupId() {
      return this._groupId;
   }

   /**
    * Wraps the string in a MonitorHost with the default host id -1.
    */
   public void addScheduleHost(String ipAddressStr) {
      this._scheduleHostList.add(new MonitorHost(ipAddressStr));
   }

   public void addScheduleHost(MonitorHost scheduleHost) {
      this._scheduleHostList.add(scheduleHost);
   }

   public void addScheduleHostList(List<MonitorHost> shList) {
      this._scheduleHostList.addAll(shList);
   }

   public void removeScheduleHost(int index) {
      this._scheduleHostList.remove(index);
   }

   public void removeAllHosts() {
      this._scheduleHostList.clear();
   }

   public MonitorHost getScheduleHost(int index) {
      return this._scheduleHostList.get(index);
   }

   public int getScheduleHostListSize() {
      return this._scheduleHostList.size();
   }

   public List<MonitorHost> getScheduleHostList() {
      return this._scheduleHostList;
   }

   public void setChartType(short type) {
      this._chartType = type;
   }

   public short getChartType() {
      return this._chartType;
   }

   public void setChartParameters(String para) {
      this._chartPara = para;
   }

   public String getChartParameters() {
      return this._chartPara;
   }

   public void setChartTimeType(short timeType) {
      this._chartTimeType = timeType;
   }

   public short getChartTimeType() {
      return this._chartTimeType;
   }

   public void setMonitorType(int type) {
      this._monitorType = type;
   }

   public int getMonitorType() {
      return this._monitorType;
   }

   /**
    * Returns false at the first baseline whose result type is absent from the metrics list. It
    * also returns false for a non-fixed baseline when no non-fixed entry in that list shares its
    * result type and period. Otherwise it returns true, including for an empty baseList.
    */
   public boolean remainBaselines(List baseList) {
	   int i = Timebucket.loopGuard;
      // Entries of this list are cast to Baseline by both helpers, so any other element type
      // throws ClassCastException.
      List metricsList = this.getMetricsList();
      int baseListSize = 0;

      for(int listSize = baseList.size(); baseListSize < listSize; ++baseListSize) {
         Baseline baseline = (Baseline)baseList.get(baseListSize);
         if (!this.containsResultType(metricsList, baseline) || baseline.getFixedStatisticalId() != Metrics.FIXED && this.hasConflictingFixedBaseline(metricsList, baseline)) {
            return false;
         }

         if (i != 0) {
            break;
         }
      }

      return true;
   }

   /**
    * Returns true as soon as any entry has the same result type id as the given baseline.
    */
   private boolean containsResultType(List metricsList, Baseline baseline) {
	   int i = Timebucket.loopGuard;
      int index = 0;

      boolean result;
      for(int metricsLiistSize = metricsList.size(); index < metricsLiistSize; ++index) {
         Baseline currBaseline = (Baseline)metricsList.get(index);
         if (currBaseline.getResultTypeId() == baseline.getResultTypeId()) {
            result = true;
            return result;
         }

         if (i != 0) {
            break;
         }
      }

      result = false;

      return result;
   }

   // Returns false once a non-fixed baseline with the same result type and period is found, true otherwise.
   private boolean hasConflictingFixedBaseline(List metricsList, Baseline baseline) {
	   int i = Timebucket.loopGuard;
      int index = 0;

      boolean result;
      for(int metricsListSize = metricsList.size(); index < metricsListSize; ++index) {
         Baseline currBaseline = (Baseline)metricsList.get(index);
         if (currBaseline.getResultTypeId() == baseline.getResultTypeId() && currBaseline.getFixedStatisticalId() != Metrics.FIXED && currBaseline.getPeriod() == baseline.getPeriod()) {
            result = false;
            return result;
         }

         if (i != 0) {
            break;
         }
      }

      result = true;

      return result;
   }

   @Override
   public String toString() {
      return this.getScheduleName();
   }
}
