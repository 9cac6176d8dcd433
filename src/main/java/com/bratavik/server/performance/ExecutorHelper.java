/*
 * Loads the server-monitor.xml configuration once, when the class is first used, into static
 * lookup tables and serves them through static methods. The static block parses the file with
 * dom4j. loadConfig then fills constant name/id maps, database driver/URL entries, per-protocol
 * entries and a remote-host protocol list. Protocol, metric and remote-host names are resolved
 * through the constant table, so constants must load first. Callers look up constants by name or
 * id, or get fresh parameter and executor objects created by reflection from the class names
 * stored per protocol. The WMI and SSH helpers wrap the concise executors.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.ProcessResult;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.util.ProcessUtils.Result;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jboss.logging.Logger;

public class ExecutorHelper {
  public static final String ORACLE = "ORACLE";
  public static final String SNMP = "SNMP";
  public static final String HTTP = "HTTP";

  private static final Logger _logger =
    Logger.getLogger(ExecutorHelper.class.getName());

  /**
   * Two-way views of the Constant elements; the protocol, metric and remote-host tables key their
   * entries by the ids held here.
   */
  private static Map<String, Integer> _constantNameToId;
  private static Map<Integer, String> _constantIdToName;
  private static Map<String, DatabaseElement> _databaseMap;
  private static Map<Integer, ProtocolParameterElement> _protocolMap;
  private static List<Integer> _remoteHostProtocols;
  /**
   * Cached result table names; while null, getAllResultTableNames builds a new array from the
   * protocol table on each call.
   */
  static String[] _pm_table_names = null;

  // When true, loops stop after their first element
  static public boolean stopAfterFirst = false;
  static {
    // Each failure is only logged, so class loading still completes; tables assigned before the
    // failure keep their contents and the rest stay null.
    try {
      String fileName    = XmlPath.getConfXmlPath("server-monitor.xml");
      File   monitorFile = new File(fileName);
      Document doc = readConfigDocument(monitorFile);
      loadConfig(doc);
    }
    catch(MalformedURLException e) {
      _logger.error(e);
    }
    catch(DocumentException e) {
      _logger.error(e);
    }
    catch(Exception e) {
      _logger.error("Read server-monitor.xml occurs ", e);
    }
  }

  private ExecutorHelper() {
  }

  private static Document readConfigDocument(File file)
    throws MalformedURLException, DocumentException {

    SAXReader saxReader = new SAXReader();
    Document  doc = saxReader.read(file);

    return doc;
  }

  private static void loadConfig(Document doc) {
    Element rootElement = doc.getRootElement();

    // Constants must load first: loadProtocols, loadMetricsParameters and loadRemoteHostProtocols
    // turn names into ids through _constantNameToId.
    loadConstants(rootElement);
    loadDatabases(rootElement);
    loadProtocols(rootElement);
    loadRemoteHostProtocols(rootElement);
  }

  private static void loadConstants(Element root) {
    List        list = root.elements("Constant");
    int         size = list.size();
    Element     e;
    String      name;
    Integer     id;

    // Both maps are rebuilt from scratch. A duplicate name or id overwrites the earlier entry in
    // that map only, so the two views can disagree; e.g. constants A with id 1 and A with id 2
    // leave A→2 but keep both 1→A and 2→A.
    _constantNameToId = new HashMap<String, Integer>(size);
    _constantIdToName = new HashMap<Integer, String>(size);

    for(int i = 0; i < size; i++) {
      e    = (Element)list.get(i);
      name = e.attributeValue("name");
      // A missing or non-numeric id throws NumberFormatException, which ends loading and is caught
      // by the static block.
      id   = Integer.valueOf(e.attributeValue("id"));

      _constantNameToId.put(name, id);
      _constantIdToName.put(id, name);
    }
  }

  private static void loadDatabases(Element root) {
    List                  list = root.elements("Database");
    int                   size = list.size();
    Element               e;
    String                name;
    String                driver;
    String                url;
    DatabaseElement       el;

    _databaseMap = new HashMap<String, DatabaseElement>(size);

    for(int i = 0; i < size; i++) {
      e      = (Element)list.get(i);
      name   = e.attributeValue("name");
      driver = e.attributeValue("driver");
      url    = e.attributeValue("url");
      el     = new DatabaseElement(name, driver, url);

      // Keyed by the name attribute; a later Database with the same name replaces the earlier one.
      _databaseMap.put(name, el);
    }
  }

  private static void loadProtocols(Element root) {
    List                   list = root.elements("Protocol");
    int                    size = list.size();
    Element                e;
    Integer                name;
    String                 parameter;
    String                 className;
    String                 resultName;
    Map                    metricsParameterMap;
    ProtocolParameterElement protocolParameter;

    _protocolMap = new HashMap<Integer, ProtocolParameterElement>(size);

    for(int i = 0; i < size; i++) {
      e          = (Element)list.get(i);
      // The protocol's name attribute is turned into its constant id; a name with no matching
      // Constant yields a null key, which HashMap accepts.
      name       = _constantNameToId.get(e.attributeValue("name"));
      parameter  = e.attributeValue("parameter");
      className  = e.attributeValue("class");
      resultName = e.attributeValue("result");
      metricsParameterMap = loadMetricsParameters(e);
      protocolParameter   = new ProtocolParameterElement(name, parameter,
                                           className, resultName,
                                           metricsParameterMap);

      _protocolMap.put(name, protocolParameter);
    }
  }

  /**
   * Builds a raw map from each Metrics child's constant id to its parameter class name; a protocol
   * with no Metrics children gets an empty map, and a later child with the same metric replaces
   * the earlier one.
   */
  private static Map loadMetricsParameters(Element root) {
    List list = root.elements("Metrics");
    int  size = list.size();

    Map                    map  = new HashMap(size);
    Element                e;
    String                 name;
    String                 parameter;
    Integer                metricsId;
    MetricsParameterElement metricsParameter;

    for(int i = 0; i < size; i++) {
      e         = (Element)list.get(i);
      name      = e.attributeValue("name");
      parameter = e.attributeValue("parameter");
      metricsId = _constantNameToId.get(name);
      metricsParameter = new MetricsParameterElement(metricsId, parameter);

      map.put(metricsId, metricsParameter);
    }

    return map;
  }

  private static void loadRemoteHostProtocols(Element root) {
    List    list = root.elements("RemoteHostProtocol");
    int     size = list.size();
    Element e;

    _remoteHostProtocols = new ArrayList<Integer>(size);

    for(int i = 0; i < size; i++) {
      e = (Element)list.get(i);

      // The element text, trimmed, is looked up as a constant name, so entries keep file order and
      // an unknown name adds a null entry.
      _remoteHostProtocols.add(_constantNameToId.get(e.getTextTrim()));
    }
  }

  /**
   * The name must match the name attribute of a Database element; getUrl uses the same lookup.
   */
  public static String getDriver(String name) {
    DatabaseElement e = _databaseMap.get(name);

    return e.getDriver();
  }

  public static String getUrl(String name) {
    DatabaseElement e = _databaseMap.get(name);

    return e.getUrl();
  }

  /**
   * Creates a new parameter object on each call by loading the protocol's parameter class and
   * invoking its no-argument constructor; class loading and instantiation errors propagate to the
   * caller.
   */
  public static IQueryParameter getParameter(int protocol_id)
    throws Exception {

    ProtocolParameterElement protocolParameter =
                             _protocolMap.get(Integer.valueOf(protocol_id));

    Class<?> protocolParameterClass =
             Class.forName(protocolParameter.getParameter());
    IQueryParameter para = (IQueryParameter)protocolParameterClass.newInstance();

    return para;
  }

  /**
   * Unlike getParameter, an unknown id is logged and answered with null instead of an exception;
   * otherwise a new executor instance is created reflectively on each call.
   */
  public static IQueryExecutor getExecutor(int protocol_id)
    throws Exception {

    ProtocolParameterElement protocolParameter =
                             _protocolMap.get(protocol_id);

    if(protocolParameter == null) {
      _logger.error("protocol is null of ID:"+ protocol_id +
                    "; map.size:"+ _protocolMap.size());
      return null;
    }

    Class<?> executorClass =
             Class.forName(protocolParameter.getClassName());
    IQueryExecutor executor = (IQueryExecutor)executorClass.newInstance();

    return executor;
  }

  /**
   * Returns the protocol's result attribute, or null after logging when the protocol type is not
   * configured.
   */
  public static String getResultTableName(int protocolType) {
    ProtocolParameterElement protocolParameter = _protocolMap.get(protocolType);
    if(protocolParameter == null) {
      _logger.error("getResultTableName, protocol is null. protocolType:"+ protocolType);
      return null;
    }
    return protocolParameter.getResult();
  }

  /**
   * With no cache, fills one slot per protocol in HashMap iteration order; when stopAfterFirst is
   * set only slot 0 is filled and the rest stay null, e.g. three protocols give {name, null,
   * null}.
   */
  public static String[] getAllResultTableNames() {
	  boolean stop = stopAfterFirst;
	  if (_pm_table_names == null) {
		  Object[] objArray = _protocolMap.values().toArray();
		  String[] tableNames = new String[objArray.length];
	      for (int i = 0; i < objArray.length; i++) {
			  ProtocolParameterElement protocolParameter = (ProtocolParameterElement)objArray[i];
			  tableNames[i] = protocolParameter.getResult();
			  if(stop){
				  break;
			  }
		  }
	      return tableNames;
	  }else{
		  return _pm_table_names;
	  }
  }


  /**
   * Looks the metric up inside the protocol's own Metrics map, so the same metric id can map to
   * different parameter classes per protocol; null means this protocol has no Metrics entry for
   * it.
   */
  public static IQueryParameter getMetricsParameter(int protocol_id, int metrics_id)
     throws Exception {

     MetricsParameterElement metricsParameter = (MetricsParameterElement)
          _protocolMap.get(protocol_id).getMetricsParametersMap().get(metrics_id);
     if(metricsParameter == null) {
    	 return null;
     }
     Class<?> metricsParameterClass =
         Class.forName(metricsParameter.getParameter());
     IQueryParameter param =
     (IQueryParameter)metricsParameterClass.newInstance();

    return param;
  }

  /**
   * Returns the map itself, so changes made by a caller affect every later lookup;
   * getConstantsIdToName behaves the same.
   */
  public static Map getConstantsNameToId() {
    return _constantNameToId;
  }

  public static Map getConstantsIdToName() {
    return _constantIdToName;
  }

  /**
   * Throws IllegalArgumentException rather than returning a sentinel when the name was not
   * configured; getName follows the same contract for ids.
   */
  public static int getId(String constantName) {
    Integer i = _constantNameToId.get(constantName);

    if(i != null) {
      return i.intValue();
    }

    throw new IllegalArgumentException("No such constant name in the server-monitor.xml ");
  }

  public static String getName(int constantId) {
    String constantIdName = _constantIdToName.get(constantId);

    if(constantIdName != null) {
      return constantIdName;
    }

    throw new IllegalArgumentException("No such constant id in the server-monitor.xml ");
  }

  /**
   * Ids resolved from RemoteHostProtocol elements, in file order.
   */
  public static List getRemoteHostProtocol() {
    return _remoteHostProtocols;
  }

  /**
   * Runs the WMI query through a new ConciseWmiExecutor and copies its exception flag, exit code
   * and output into a ProcessResult.
   */
  public static ProcessResult getConciseWmiCommandExecResult(String host,
                                                             long timeout,
                                                             int port,
                                                             String wmiQuery) {
      Result wmiResult = new ConciseWmiExecutor().getResult(host, timeout,
                                                            port, wmiQuery);
      return new ProcessResult(wmiResult.isException(),
                                                      wmiResult.getExit(),
                                                      wmiResult.getResult());
  }

  /**
   * Delegates to a new ConciseSshExecutor and returns its result unchanged.
   */
  public static ResultValue getConciseSshCommandExecResult(String host,
                                                             long timeout,
                                                             int port) {
      ConciseSshExecutor concise = new ConciseSshExecutor();
      return concise.getResult(host, timeout, port);
  }
  
  /**
   * Same conversion as getConciseWmiCommandExecResult, but the values come from
   * ConciseWmiExecutor.getProperties.
   */
  public static ProcessResult getProperties(String host,
													   long timeout,
                                                       int port,
                                                       String wmiQuery) {
	    Result wmiResult = new ConciseWmiExecutor().getProperties(host, timeout,
	                                                          port, wmiQuery);
	    return new ProcessResult(wmiResult.isException(),
	                                                    wmiResult.getExit(),
	                                                    wmiResult.getResult());
	  }
  
}
