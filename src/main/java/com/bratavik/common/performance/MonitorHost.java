/*
 * Holds one schedule host: an id that defaults to -1 and an address string that may contain
 * several hosts joined by "; ". The static helpers split, test and join that format, and HttpHost
 * uses the same separator when it builds host strings. Equality and hashing use only the address.
 */
package com.bratavik.common.performance;

import com.bratavik.common.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class MonitorHost implements Cloneable, Serializable {
   public static final int DEFAULT_SCHEDULE_HOST_ID = -1;
   private long _scheduleHostId = -1L;
   private String _ipAddress = "";

   public MonitorHost() {
   }

   public MonitorHost(long scheduleHostId, String ipAddress) {
      this._scheduleHostId = scheduleHostId;
      this._ipAddress = ipAddress;
   }

   public MonitorHost(String ipAddress) {
      this(-1L, ipAddress);
   }

   public void setScheduleHostId(long scheduleHostId) {
      this._scheduleHostId = scheduleHostId;
   }

   public long getScheduleHostId() {
      return this._scheduleHostId;
   }

   public void setIpAddress(String ipAddress) {
      this._ipAddress = ipAddress;
   }

   public String getIpAddress() {
      return this._ipAddress;
   }

   public String[] getDelimiterHost() {
      return getDelimiterHosts(this._ipAddress);
   }

   public boolean isMultiHosts() {
      return isMultiHosts(this._ipAddress);
   }

   public String getMetricsHost(String suffix) {
      return getMetricsHost(this._ipAddress, suffix);
   }

   /**
    * Picks one host by the digits in the suffix, counting from 1. For "h1; h2; h3", a digit 2
    * gives "h2", no digits give "h1", and 0 or 5 fall outside the range and return the whole
    * string. A digit run too long for int makes parseInt throw NumberFormatException.
    */
   public static String getMetricsHost(String ipAddress, String suffix) {
      String[] delimiterIps = getDelimiterHosts(ipAddress);
      String digits = StringUtil.extractDigits(suffix);
      int index = 0;
      if (digits.length() != 0) {
         index = Integer.parseInt(digits) - 1;
      }

      return index >= 0 && index < delimiterIps.length?delimiterIps[index]:ipAddress;
   }

   public static boolean isMultiHosts(String hosts) {
      // Matches only the exact two-character separator, so "h1;h2" counts as a single host.
      return hosts.indexOf("; ") != -1;
   }

   public static String[] getDelimiterHosts(String hosts) {
      return hosts.split("; ");
   }

   public static void appendDelimiter(StringBuffer sb) {
      sb.append("; ");
   }

   @Override
   public int hashCode() {
      int result = 17;
      // Hashes only the address, in line with equals.
      result = result * 37 + (this._ipAddress != null?this._ipAddress.hashCode():0);
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if(!(obj instanceof MonitorHost)) {
         return false;
      } else {
         MonitorHost mHost = (MonitorHost)obj;
         // The schedule host id is ignored, and a null address is never equal to anything, not
         // even to another host with a null address.
         return this._ipAddress != null && this._ipAddress.equals(mHost._ipAddress);
      }
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   /**
    * Returns true when a previous host with a non-null address is missing from the current list. A
    * previous list "h1; h2" against a current list "h1" gives true, while hosts that were only
    * added give false.
    */
   public static boolean toRemoveDataForHostChanges(List<MonitorHost> preHostList, List<MonitorHost> currHostList) {
	   int i = Timebucket.loopGuard;
      int preHostListSize = 0;

      String preHost;
      int currHostListSize;
      for(int preHostCount = preHostList.size(); preHostListSize < preHostCount; ++preHostListSize) {
         MonitorHost h = preHostList.get(preHostListSize);
         preHost = h.getIpAddress();
         if (preHost != null) {
            boolean found = false;
            int currIndex = 0;

            for(currHostListSize = currHostList.size(); currIndex < currHostListSize; ++currIndex) {
               MonitorHost currHost = currHostList.get(currIndex);
               if (preHost.equals(currHost.getIpAddress())) {
                  found = true;
                  if (i == 0) {
                     break;
                  }
               }

               if (i != 0) {
                  break;
               }
            }

            if (!found) {
               return true;
            }
         }

         if (i != 0) {
            break;
         }
      }

      return false;
   }
}
