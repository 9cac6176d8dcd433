/*
 * Reads mssql.xml into static lookup maps and turns them into two ServiceElement definitions, put
 * into MonitorHelper's service-name map: one for the SqlService state metrics and one for
 * MSSQLSERVER. The constructor runs the whole sequence: parse the XML, fill the maps from five
 * config sections, fetch the constant-name-to-id map, then register both services. The build
 * methods take shared flags and sizes from the common section and everything else from the
 * per-service metric and threshold maps. All the maps are static, so each construction adds to or
 * overwrites what an earlier one loaded.
 */
package com.bratavik.common.performance;

import com.bratavik.common.performance.QueryParameterElement;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.HeadlessDimension;
import com.bratavik.mainframe.performance.MetricsElement;
import com.bratavik.mainframe.performance.MonitorBroker;
import com.bratavik.mainframe.performance.ServiceElement;
import com.bratavik.server.performance.PMDBMonitorProviderMBean;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServerFactory;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class MssqlServiceElement
{

  /**
   * Attribute names read from each metric parameter element, reused as keys of the per-line maps.
   */
  private static String METRIC_NAME = "name";
  private static String METRIC_INPUT = "input";
  private static String METRIC_IS_VISIBLE = "isVisible";
  private static String METRIC_VALIDATION = "validation";
  private static String METRIC_UNIT = "unit";
  private static String METRIC_VALUE = "value";
  private static String METRIC_LINE = "line";
  /**
   * Name-to-text map of the CommonConfig section. Build methods read keys such as isDisable,
   * tooltip, length and width from it; a missing key ends in a NullPointerException at toString.
   */
  private static final HashMap<String, String> _commonConfig2value;
  /**
   * Metric parameters keyed by their line attribute; each value maps the seven attribute names
   * above to trimmed text.
   */
  private static final HashMap<String, HashMap<String, String>> _metricConfig2value;
  private static final HashMap<String, HashMap<String, String>> _serviceMetricConfig2value;
  /**
   * Plain name-to-text maps of the two threshold sections, read by buildConfigThresholds.
   */
  private static final HashMap<String, String> _thresholdConfig2value;
  private static final HashMap<String, String> _serviceThresholdConfig2value;
  /**
   * Constant name to numeric id, reassigned by every constructor; buildConfigThresholds looks ids
   * up here, so it must be filled before registration.
   */
  private static Map<String, Integer> _constantNameToId;
  private Element _configRoot;
  private static final Logger _logger;

  static
  {
    _commonConfig2value = new HashMap();
    _metricConfig2value = new HashMap();
    _serviceMetricConfig2value = new HashMap();
    _thresholdConfig2value = new HashMap();
    _serviceThresholdConfig2value = new HashMap();
    _logger = Logger.getLogger(MssqlServiceElement.class.getName());
  }

  /**
   * configPath is a directory prefix to which mssql.xml is appended; when that file is absent, the
   * server config directory is tried instead. Any failure, such as a missing file, bad XML or a
   * missing key, is only logged. The object may then keep a null config root and have some or none
   * of its services registered.
   */
  public MssqlServiceElement(String configPath)
  {
    try
    {
      configPath = configPath + "mssql.xml";
      if (!new File(configPath).exists())
      {
        configPath = MonitorBroker.getServerConfigPath() + "mssql.xml";
      }
      SAXReader reader = new SAXReader();
      // Both external entity features are turned off, so entity references to outside resources
      // are not resolved while parsing.
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      FileInputStream is = new FileInputStream(configPath);
      Document document = reader.read(is);
      is.close();

      Element root = document.getRootElement();
      _configRoot = root.element("AllConfigs");
      // Must run before registration, which reads the filled maps.
      loadConfigSections(_configRoot);
      // Thresholds need the name-to-id map, so it is fetched before either service is built. On
      // the server side it is the ConstantNameToId attribute of the provider MBean on the first
      // MBean server found.
      if (AppUtil.isServerSide())
      {
        _constantNameToId = (Map) MBeanServerFactory.findMBeanServer(null).get(0).getAttribute(PMDBMonitorProviderMBean.OBJECT_NAME, "ConstantNameToId");
      }
      else
      {
        _constantNameToId = MonitorBroker.getConstantNameToId();
      }

      registerSqlService();
      registerMssqlService();
    }
    catch (Exception e)
    {
      _logger.error("in read mssql xml file Error:", e);
    }
  }

  public Element getConfigRoot()
  {
    return _configRoot;
  }

  /**
   * All five child sections are expected; a missing one yields a null element, and its loader
   * throws on it.
   */
  private void loadConfigSections(Element element)
  {
    Element commonConfigElement = element.element("CommonConfig");
    Element metric = element.element("MetricConfig");
    Element serviceMetric = element.element("ServiceStateMetricConfig");
    Element threshold = element.element("ThresholdConfig");
    Element serviceThreshold = element.element("ServiceStateThresholdConfig");

    loadParameterMap(commonConfigElement, _commonConfig2value);

    loadMetricParameters(metric, _metricConfig2value);
    loadMetricParameters(serviceMetric, _serviceMetricConfig2value);

    loadThresholdConfig(threshold, _thresholdConfig2value);
    loadThresholdConfig(serviceThreshold, _serviceThresholdConfig2value);
  }

  /**
   * Maps each parameter child's trimmed name attribute to its trimmed text. A repeated name keeps
   * the last value, and a missing name attribute throws on trim.
   */
  private void loadParameterMap(Element element, HashMap<String, String> map)
  {
    List subElements = element.elements("parameter");
    for (Iterator it = subElements.iterator(); it.hasNext();)
    {
      Element e = (Element) it.next();
      String key = e.attributeValue("name").trim();
      String value = e.getText().trim();
      map.put(key, value);
    }
  }

  /**
   * All seven attributes are required, since dom4j returns null for an absent attribute and trim
   * then throws. A repeated line value replaces the earlier entry.
   */
  private void loadMetricParameters(Element element, HashMap<String, HashMap<String, String>> map)
  {
    List elements = element.elements("parameter");
    for (Iterator it = elements.iterator(); it.hasNext();)
    {
      Element e = (Element) it.next();
      String name = e.attributeValue(METRIC_NAME).trim();
      String input = e.attributeValue(METRIC_INPUT).trim();
      String visible = e.attributeValue(METRIC_IS_VISIBLE).trim();
      String validation = e.attributeValue(METRIC_VALIDATION).trim();
      String unit = e.attributeValue(METRIC_UNIT).trim();
      String value = e.attributeValue(METRIC_VALUE).trim();
      String line = e.attributeValue(METRIC_LINE).trim();

      HashMap configs = new HashMap();
      configs.put(METRIC_NAME, name);
      configs.put(METRIC_INPUT, input);
      configs.put(METRIC_IS_VISIBLE, visible);
      configs.put(METRIC_VALIDATION, validation);
      configs.put(METRIC_UNIT, unit);
      configs.put(METRIC_VALUE, value);
      configs.put(METRIC_LINE, line);
      // keyed by line number so parameters can be read back in order
      map.put(line, configs);
    }
  }

  /**
   * Threshold sections share CommonConfig's plain name/text layout.
   */
  private void loadThresholdConfig(Element element, HashMap<String, String> map)
  {
    loadParameterMap(element, map);
  }

  /**
   * Registered under the MSSQLSERVER name with the general metric and threshold sections.
   */
  private void registerMssqlService()
  {
    MonitorHelper.getServiceLocalName().put(getServiceNameElement(false), buildServiceElement(_metricConfig2value, _thresholdConfig2value));
  }

  /**
   * Registered under the SqlService name with the service-state sections; the constructor calls
   * this before registerMssqlService.
   */
  private void registerSqlService()
  {
    MonitorHelper.getServiceLocalName().put(getServiceNameElement(true), buildServiceElement(_serviceMetricConfig2value, _serviceThresholdConfig2value));
  }

  /**
   * Both names share category and community from the common section; only the service part
   * differs.
   */
  public ServiceNameElement getServiceNameElement(boolean isSqlService)
  {
    String category = _commonConfig2value.get("categoryName");
    String community = _commonConfig2value.get("communityName");
    String service = isSqlService ? "SqlService" : "MSSQLSERVER";
    return new ServiceNameElement(category, community, service, "MSSQLSERVICE", "MSSQL");
  }

  /**
   * Combines the one-entry metrics map with service-wide flags from the common section.
   * parseBoolean yields true only for "true" in any case after trimming, so "yes" gives false.
   */
  @SuppressWarnings("unchecked")
  private ServiceElement buildServiceElement(HashMap<String, HashMap<String, String>> metricConfig2value, HashMap<String, String> thresholdConfig2value)
  {
    Map metrics = buildMetricsMap(metricConfig2value, thresholdConfig2value);
    boolean isDisable = parseBoolean(_commonConfig2value.get("isDisable").toString());
    String value = _commonConfig2value.get("value").toString();
    boolean isPercentage = parseBoolean(_commonConfig2value.get("isPercentage").toString());
    boolean isSingleHost = parseBoolean(_commonConfig2value.get("isSingleHost").toString());
    String tooltip = _commonConfig2value.get("tooltip").toString();
    String defaultHost = _commonConfig2value.get("defaultHost").toString();
    boolean isGivenFullPara = parseBoolean(_commonConfig2value.get("isGivenFullPara").toString());
    boolean isWizard = parseBoolean(_commonConfig2value.get("isWizard").toString());
    return new ServiceElement("MSSQLSERVICE", metrics, isDisable, value, isPercentage, isSingleHost, tooltip, defaultHost, isGivenFullPara, isWizard);
  }

  /**
   * Returns a single entry keyed by the common metricsName value.
   */
  @SuppressWarnings("unchecked")
  private Map<String, MetricsElement> buildMetricsMap(HashMap<String, HashMap<String, String>> metricsConfig2value, HashMap<String, String> thresholdConfig2value)
  {
    Map metrics = new HashMap();
    String configName = _commonConfig2value.get("metricsName").toString();
    metrics.put(configName, buildMetricsElement(configName, metricsConfig2value, thresholdConfig2value));
    return metrics;
  }

  /**
   * The persist option id is looked up for MSSQL_SERVER and narrowed to short. length and width
   * must parse as ints, or Integer.valueOf throws NumberFormatException.
   */
  private MetricsElement buildMetricsElement(String configName, HashMap<String, HashMap<String, String>> metricsConfig2value, HashMap<String, String> thresholdConfig2value)
  {
    short persistOptionId = MonitorHelper.getConstantId("MSSQL_SERVER").shortValue();
    List queryParameters = buildQueryParameters(metricsConfig2value);
    List configThresholds = buildConfigThresholds(configName, persistOptionId, thresholdConfig2value);

    int length = Integer.valueOf(_commonConfig2value.get("length").toString()).intValue();
    int width = Integer.valueOf(_commonConfig2value.get("width").toString()).intValue();
    return new MetricsElement(configName, persistOptionId, queryParameters, configThresholds, new HeadlessDimension(length, width));
  }

  private List<QueryParameterElement> buildQueryParameters(HashMap<String, HashMap<String, String>> metricsConfig2value)
  {
    @SuppressWarnings("unchecked")
    List parameters = new ArrayList();
    for (int i = 1; i <= metricsConfig2value.size(); i++)
    {
      parameters.add(buildQueryParameter(String.valueOf(i), metricsConfig2value));
    }

    return parameters;
  }

  /**
   * Per-metric fields come from the line map. Enable, optional, idPostfix, localizable and tooltip
   * come from the common section, so every parameter gets the same values. Text reading null
   * becomes a Java null.
   */
  private QueryParameterElement buildQueryParameter(String count, HashMap<String, HashMap<String, String>> metricsConfig2value)
  {
    HashMap map = (HashMap) metricsConfig2value.get(count);
    String name = trimToNullString(((String) map.get(METRIC_NAME)).toString());
    String input = trimToNullString(((String) map.get(METRIC_INPUT)).toString());
    boolean enable = parseBoolean(_commonConfig2value.get("isEnabled").toString());
    boolean visible = parseBoolean(((String) map.get(METRIC_IS_VISIBLE)).toString());
    boolean isOptional = parseBoolean(_commonConfig2value.get("isOptional").toString());
    String idPostfix = trimToNullString(_commonConfig2value.get("idPostfix").toString());
    String validation = trimToNullString(((String) map.get(METRIC_VALIDATION)).toString());
    String unit = trimToNullString(((String) map.get(METRIC_UNIT)).toString());
    String value = trimToNullString(((String) map.get(METRIC_VALUE)).toString());
    boolean isLocalizable = parseBoolean(_commonConfig2value.get("isLocalizable").toString());
    String tooltip = trimToNullString(_commonConfig2value.get("tooltip").toString());
    @SuppressWarnings("unchecked")
    List children = new ArrayList();
    return new QueryParameterElement(name, input, enable, visible, isOptional, idPostfix, validation, unit, value, children, isLocalizable, tooltip);
  }

  /**
   * Always yields a one-element list. The threshold section's configName must name a constant
   * present in the name-to-id map, or intValue throws. The value and tooltip come from the common
   * section, not the threshold one.
   */
  @SuppressWarnings("unchecked")
  private List<ConfigThresholdElement> buildConfigThresholds(String configName, short persistOptionId, HashMap<String, String> thresholdConfig2value)
  {
    List elements = new ArrayList();
    String constantName = thresholdConfig2value.get("configName").toString();
    int configId = _constantNameToId.get(constantName).intValue();
    String unit = trimToNullString(thresholdConfig2value.get("unit").toString());
    boolean isFix = parseBoolean(thresholdConfig2value.get("isFix").toString());
    List children = new ArrayList();
    String condition = trimToNullString(thresholdConfig2value.get("condition").toString());
    String localeCondition = trimToNullString(thresholdConfig2value.get("localeCondition").toString());
    String value = trimToNullString(_commonConfig2value.get("value").toString());
    boolean isNoThreshold = parseBoolean(thresholdConfig2value.get("isNoThreshold").toString());
    boolean isMulti = parseBoolean(thresholdConfig2value.get("isMulti").toString());
    String line = trimToNullString(thresholdConfig2value.get("line").toString());
    String token = trimToNullString(thresholdConfig2value.get("token").toString());
    String delimiter = trimToNullString(thresholdConfig2value.get("delimiter").toString());
    String tooltip = trimToNullString(_commonConfig2value.get("tooltip").toString());
    elements.add(new ConfigThresholdElement(configName, persistOptionId, constantName, configId, unit, isFix, children, condition, localeCondition, value, isNoThreshold, isMulti, line, token, delimiter, tooltip));
    return elements;
  }

  private static boolean parseBoolean(String source)
  {
    if ("true".equalsIgnoreCase(source.trim()))
    {
      return true;
    }
    return false;
  }

  /**
   * Trims, then maps the word null in any case to a Java null: " NULL " gives null and " abc "
   * gives "abc". A null source throws.
   */
  private static String trimToNullString(String source)
  {
    String str = source.trim();
    if (("null".equalsIgnoreCase(str)))
    {
      return null;
    }
    return str;
  }
}
