package com.bratavik.mainframe.performance;

import com.bratavik.common.performance.ConfigThresholdElement;
import com.bratavik.common.util.HeadlessDimension;

import java.util.List;

/**
 * A metrics of a configured service: its name, protocol id, query parameters, threshold
 * configurations (ConfigThresholdElement) and the size of its dialog panel.
 */
public class MetricsElement {
   private String _name;
   private short _protocol;
   private List _parameterList;
   private List _configs;
   private HeadlessDimension _size;

   public MetricsElement(String name, short protocol, List parameterList, List configs, HeadlessDimension size) {
      _name = name;
      _protocol = protocol;
      _parameterList = parameterList;
      _configs = configs;
      _size = size;
   }

   public String getName() {
      return _name;
   }

   public short getProtocol() {
      return _protocol;
   }

   public List getParameterList() {
      return _parameterList;
   }

   public List getConfigs() {
      return _configs;
   }

   public HeadlessDimension getSize() {
      return _size;
   }

   /**
    * The threshold configuration of a threshold id (a Number) or of a threshold name; null when the
    * metrics has none.
    */
   public ConfigThresholdElement getConfig(Object thresholdId) {
      for (int i = 0, n = _configs.size(); i < n; i++) {
         ConfigThresholdElement config = (ConfigThresholdElement) _configs.get(i);
         if (thresholdId instanceof Number) {
            if (config.getId() == ((Number) thresholdId).intValue())
               return config;
         } else if (thresholdId != null && thresholdId.toString().equals(config.getName())) {
            return config;
         }
      }
      return null;
   }
}
