package com.bratavik.mainframe.performance;

import java.util.Map;

/**
 * A service of the monitor configuration (client-monitor.xml, the Exchange and MSSQL service
 * files): its name, its metrics by metrics name (MetricsElement), its display value and tooltip,
 * the default host and the flags the monitor dialogs read.
 */
public class ServiceElement {
   private String _name;
   private Map _metricsMap;
   private boolean _isDisableHost;
   private String _value;
   private boolean _isPercentage;
   private boolean _isSingleHost;
   private String _tooltip;
   private String _defaultHost;
   private boolean _isGivenFullParameter;
   private boolean _isWizard;

   public ServiceElement(String name, Map metricsMap, boolean isDisableHost, String value, boolean isPercentage,
         boolean isSingleHost, String tooltip, String defaultHost, boolean isGivenFullParameter, boolean isWizard) {
      _name = name;
      _metricsMap = metricsMap;
      _isDisableHost = isDisableHost;
      _value = value;
      _isPercentage = isPercentage;
      _isSingleHost = isSingleHost;
      _tooltip = tooltip;
      _defaultHost = defaultHost;
      _isGivenFullParameter = isGivenFullParameter;
      _isWizard = isWizard;
   }

   public String getName() {
      return _name;
   }

   public Map getMetricsMap() {
      return _metricsMap;
   }

   public boolean isDisableHost() {
      return _isDisableHost;
   }

   public String getValue() {
      return _value;
   }

   public boolean isPercentage() {
      return _isPercentage;
   }

   public boolean isSingleHost() {
      return _isSingleHost;
   }

   public String getTooltip() {
      return _tooltip;
   }

   public String getDefaultHost() {
      return _defaultHost;
   }

   /** True when the threshold configuration may be left out (thresholdConfigOptional). */
   public boolean isGivenFullParameter() {
      return _isGivenFullParameter;
   }

   public boolean isWizard() {
      return _isWizard;
   }
}
