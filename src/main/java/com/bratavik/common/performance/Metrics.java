/*
 * Base data for one monitored metric: ids, query parameters, the fixed or statistical threshold
 * mode, arm and rearm break counts, an enabled flag and an ordered list of MetricsTimebucket
 * objects. Baseline extends it. Its clone copies the timebucket list so that the copy and the
 * original can be edited on their own.
 */
package com.bratavik.common.performance;

import com.bratavik.common.performance.IQueryParameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Metrics implements Serializable, Cloneable {
   public static final short FIXED = 0;
   public static final short STATISTICAL = 1;
   public static final short FIXED_AND_STATISTICAL = 2;
   public static final short FIXED_OR_STATISTICAL = 3;
   /**
    * Lists the four mode codes FIXED to FIXED_OR_STATISTICAL in their numeric order.
    */
   public static final short[] FIXED_STATISTICAL;
   private long _metricsId;
   private int _resultTypeId;
   private IQueryParameter _parameters;
   private short _fixedStatisticalId;
   private short _armBreaks;
   private short _rearmBreaks;
   private boolean _isThresholdEnabled;
   private List<MetricsTimebucket> _metricsTimebucketList;

   static {
      FIXED_STATISTICAL = new short[]{0, 1, 2, 3};
   }

   /**
    * Defaults are FIXED mode, one arm break, one rearm break, thresholds enabled and an empty
    * timebucket list.
    */
   public Metrics() {
      this._fixedStatisticalId = FIXED;
      this._armBreaks = 1;
      this._rearmBreaks = 1;
      this._isThresholdEnabled = true;
      this._metricsTimebucketList = new ArrayList();
   }

   public void setMetricsId(long id) {
      this._metricsId = id;
   }

   public long getMetricsId() {
      return this._metricsId;
   }

   public void setResultTypeId(int resultTypeId) {
      this._resultTypeId = resultTypeId;
   }

   public int getResultTypeId() {
      return this._resultTypeId;
   }

   public void setParameters(IQueryParameter parameters) {
      this._parameters = parameters;
   }

   public IQueryParameter getParameters() {
      return this._parameters;
   }

   public void setFixedStatisticalId(short id) {
      this._fixedStatisticalId = id;
   }

   public short getFixedStatisticalId() {
      return this._fixedStatisticalId;
   }

   public void setArmBreaks(short armBreaks) {
      this._armBreaks = armBreaks;
   }

   public short getArmBreaks() {
      return this._armBreaks;
   }

   public void setRearmBreaks(short rearmBreaks) {
      this._rearmBreaks = rearmBreaks;
   }

   public short getRearmBreaks() {
      return this._rearmBreaks;
   }

   public void setThresholdEnabled(boolean isThresholdEnabled) {
      this._isThresholdEnabled = isThresholdEnabled;
   }

   public boolean isThresholdEnabled() {
      return this._isThresholdEnabled;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
	   int i = Timebucket.loopGuard;
      // super.clone copies fields by reference. Without the new list below, the clone and the
      // original would share the same timebucket list.
      Metrics metrics = (Metrics)super.clone();
      int metricsTimebucketListSize = this._metricsTimebucketList.size();
      metrics._metricsTimebucketList = new ArrayList(metricsTimebucketListSize);

      for(int index = 0; index < metricsTimebucketListSize; ++index) {
         MetricsTimebucket metricsTimebucket = this._metricsTimebucketList.get(index);
         metrics._metricsTimebucketList.add((MetricsTimebucket)metricsTimebucket.clone());
         if (i != 0) {
            break;
         }
      }

      return metrics;
   }

   public void addMetricsTimebucket(MetricsTimebucket mBucket) {
      this._metricsTimebucketList.add(mBucket);
   }

   public void addMetricsTimebucketList(List<MetricsTimebucket> mBucketList) {
      this._metricsTimebucketList.addAll(mBucketList);
   }

   public void removeMetricsTimebucket(int index) {
      this._metricsTimebucketList.remove(index);
   }

   public void removeAllMetricsTimebuckets() {
      this._metricsTimebucketList.clear();
   }

   public MetricsTimebucket getMetricsTimebucket(int index) {
      return this._metricsTimebucketList.get(index);
   }

   /**
    * Returns 0 rather than throwing when the list is null.
    */
   public int getMetricsTimebucketListSize() { return this._metricsTimebucketList == null?0:this._metricsTimebucketList.size(); }

   /**
    * Returns the live list, so changes made to it show up in this object.
    */
   public List<MetricsTimebucket> getMetricsTimebucketList() {
      return this._metricsTimebucketList;
   }
}
