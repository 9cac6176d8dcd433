/*
 * Loads the monitor configuration XML into static lookup tables and answers later queries against
 * them. initDom chooses the constant maps and the config directory by whether the process runs
 * server side. On the client it first refreshes the local copy from MonitorBroker when that copy
 * is missing or modified; then parseDocument and loadDocument build the tables. loadDocument walks
 * Category, ServiceCommunity, ServiceFamily and Service elements into nested XmlNodeElement nodes
 * while filling _serviceMap, then reads protocol dialogs, remote hosts, disabled hosts and wizards
 * into maps keyed by protocol id. The getters only read these static fields, so a document must be
 * loaded first, and each reload replaces every map wholesale.
 */
package com.bratavik.common.performance;

import com.bratavik.common.performance.DefaultProtocolDialog;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.QueryParameterElement;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.HeadlessDimension;
import com.bratavik.common.util.monitor.Snippet;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.performance.AbstractParameterDialog;
import com.bratavik.mainframe.performance.DialogConstants;
import com.bratavik.mainframe.performance.MetricsElement;
import com.bratavik.mainframe.performance.MonitorBroker;
import com.bratavik.mainframe.performance.MonitorWizardElement;
import com.bratavik.mainframe.performance.ParameterDialogElement;
import com.bratavik.mainframe.performance.ProtocolDialogElement;
import com.bratavik.mainframe.performance.RemoteHostProtocolElement;
import com.bratavik.mainframe.performance.RemoteProtocolDialog;
import com.bratavik.mainframe.performance.ServiceElement;
import com.bratavik.mainframe.performance.SingletonScheduleBroker;
import com.bratavik.mainframe.performance.XmlNodeElement;
import com.bratavik.server.performance.ExecutorHelper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.openide.util.NbBundle;
import org.xml.sax.SAXException;

public class MonitorHelper  {
	private final static transient Logger _logger = Logger.getLogger(MonitorHelper.class.getName());
	/**
	 * Constant name to Integer id, taken from ExecutorHelper on the server or MonitorBroker on the
	 * client; protocol and threshold names in the XML are resolved through it.
	 */
	private static transient Map _constantNameToId;
	/**
	 * Reverse of _constantNameToId, read by getConstantName.
	 */
	private static transient Map _constantIdToName;
	/**
	 * Keyed by a ServiceNameElement built from category, community, family and service name plus
	 * the service's value attribute; replaced on each load.
	 */
	private static transient Map _serviceMap;
	/**
	 * Protocol id to ProtocolDialogElement holding the dialog class name, parameter class name and
	 * per-threshold parameter dialogs.
	 */
	private static transient Map _dialogMap;
	/**
	 * Protocol id to the parameter list of a RemoteHostDialog element.
	 */
	private static transient Map _remoteHostMap;
	/**
	 * Protocol id to the class name string of a DisableHost element.
	 */
	private static transient Map _disableHostMap;
	/**
	 * Protocol id to the MonitorWizardElement holding that protocol's device-to-class names.
	 */
	private static transient Map _wizardMonitorMap;
	
	/**
	 * Top of the display tree; every level below is reached through the name lists and maps of
	 * XmlNodeElement.
	 */
	private static transient XmlNodeElement _root;
	private static transient ReadExchangeXML _readExchangeXML;
	private static transient ReadExchange2007XML _exchange2007XML;
	private static transient MssqlServiceElement _mssqlSercieXML;
	/**
	 * Set in initDom's finally block, so it turns true after the first attempt even when loading
	 * failed.
	 */
	private static transient boolean _isInited = false;
	/**
	 * Evaluated once when the class loads; every later branch on server or client uses this value.
	 */
	private static transient boolean _isServerSide = AppUtil.isServerSide();
	
	/**
	 * Category elements of the last loaded document, kept as dom4j Elements rather than converted
	 * nodes.
	 */
	private static List _categoryList;
	/**
	 * Config directory ending in a separator; the Exchange and MSSQL readers are built from it.
	 */
	private static String _path;
	
	//	 initialize the client monitor xml
	public static void initDom(boolean forceToLoad) 
	{
		try 
		{
			// The constant maps are refreshed on every call and before any parsing, because the
			// read methods resolve protocol and threshold names through them.
			if(_isServerSide){
				_constantNameToId = ExecutorHelper.getConstantsNameToId();
				_constantIdToName = ExecutorHelper.getConstantsIdToName();
			}else {
				_constantNameToId = MonitorBroker.getConstantNameToId();
				_constantIdToName = MonitorBroker.getConstantIdToName();
			}
			
			StringBuffer path = new StringBuffer();
			// The server reads conf under the app server home, the client its config directory;
			// _path records the same directory for the Exchange and MSSQL readers.
			if(_isServerSide)
			{
				path.append(AppUtil.getAppServerHomeDirectory())
					.append("/conf/")
					.append("client-monitor.xml");
				_path = AppUtil.getAppServerHomeDirectory() + File.separator + "conf" + File.separator;
			}
			else
			{
				path.append(AppUtil.getClientConfigDirectory())
					.append(File.separator)
					.append("client-monitor.xml");
				_path = AppUtil.getClientConfigDirectory() + File.separator;
			}
			
			String filePath = path.toString();
			
			File file = new File(filePath);
			// synchronize the client monitor xml on client side
			if(!_isServerSide)
			{
				// The client fetches a fresh copy when none exists or the broker reports the file
				// modified; after a successful write it loads and returns at once, whatever
				// forceToLoad says.
				if(!file.exists() || SingletonScheduleBroker.isMonitorXMLModified())
				{
					byte[] content = MonitorBroker.getMonitorXML();
					if(AppUtil.bytes2File(content, filePath))
					{
						loadFromFile(file);
						return;
					}
					else
					{
						// When the write fails the user is told and control falls through, so
						// forceToLoad may still load an older file; with no file at all the parse
						// fails and is logged below.
						if(!_isServerSide)
							JOptionPane.showMessageDialog(Startup.getFrame(), 
								NbBundle.getMessage(MonitorHelper.class, "message_namenotbundle"));
					}
				}
			}
			// Without forceToLoad an existing, unmodified client file, or the server file, is not
			// parsed and the previous tables remain.
			if(forceToLoad) loadFromFile(file);
		} 
		catch (MalformedURLException e) {
			_logger.error(e);
		} 
		catch (DocumentException e) {
			_logger.error(e);
		}
		catch(Exception exception)
		{
			// Other failures land here, such as a protocol or threshold name absent from the
			// constant map or a non-numeric metrics size; maps assigned before the failure stay
			// replaced while later ones keep their old contents.
			_logger.error("Please examine the constant name usage whether it is already given in the monitor.xml.", exception);
			if(!_isServerSide)
				JOptionPane.showMessageDialog(Startup.getFrame(), 
					NbBundle.getMessage(MonitorHelper.class, "message_namenotbundle"));
		}
		finally
		{
			_isInited = true;
		}
	}
	
	public static boolean isInited()
	{
		return _isInited;
	}
	
	private static void loadFromFile(File file) throws MalformedURLException, DocumentException, SAXException 
	{
		Document document = parseDocument(file);
		loadDocument(document);
	}
	
	private static Document parseDocument(File file) throws MalformedURLException, DocumentException, SAXException 
	{
		SAXReader reader = new SAXReader();
		// do not resolve external entities
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// A missing file or malformed XML surfaces as DocumentException, which initDom logs.
		return reader.read(file);
	}
	/////////////////Initial data tree//////////////////////////////////////////
	private static void loadDocument(Document document)
	{
		Element rootNode = document.getRootElement();
		String nodeName = rootNode.attributeValue("name");
		String nodeValue = rootNode.attributeValue("value");
		String tooltip = rootNode.attributeValue("tooltip");
		Map nodeMap = new HashMap();
		List nodeList = new ArrayList();
		// The root's display name follows resolveDisplayName: the value attribute if present, else
		// the bundle string, else the name itself.
		_root = new XmlNodeElement(nodeName, nodeList, resolveDisplayName(nodeName, nodeValue), nodeMap, tooltip);
		_serviceMap = new HashMap();
		// The same Category elements that readCategories walks, stored unconverted for
		// getCategoryList.
		_categoryList = rootNode.elements("Category");
		// Categories must be read after _serviceMap is created, since readServices fills it while
		// the tree is built.
		readCategories(rootNode, nodeList, nodeMap);
		readProtocolDialogs(rootNode);
		readRemoteHostDialogs(rootNode);
		readDisableHosts(rootNode);
		readMonitorWizards(rootNode);
		// Only the server builds the Exchange and MSSQL readers, using the _path that initDom set
		// beforehand.
		if(_isServerSide){
			addExchangeServiceMap();
			addMssqlServiceMap();
		}
	}
	
	/**
	 * Returns translation if it can be resolved
	 * @param name Name that matches localization key
	 * @param value if given, this value is returned instead of a translation
	 * @return Returns the value if provided, otherwise the translation string if found, 
	 * otherwise the name itself
	 */
	private static String resolveDisplayName(String name, String value){
		if(value == null){
			String bundledString = null;
			try{
				// Any exception from the bundle lookup is swallowed, so for example name "Disk"
				// with no value attribute and no bundle entry displays as "Disk".
				bundledString = Snippet.getBundledString(name);
			}catch(Exception exception){}
			return bundledString==null?name:bundledString;
		}
		return value;
	}

	/**
	 * Each level builds its children first, then stores itself in the parent's map by name and
	 * appends the name to the parent's list; the list keeps document order while the map gives
	 * lookup. A repeated name adds a second list entry, but the map keeps only the later node.
	 */
	private static void readCategories(Element rootNode, List nodeList, Map nodeMap) {
		List list = rootNode.elements("Category"); 
		for (int i = 0, size = list.size(); i < size; i++) { 
			Element element = (Element) list.get(i);
			String name = element.attributeValue("name"); 
			String value = element.attributeValue("value");
			List nestedList = new ArrayList();
			Map nestedMap = new HashMap();
			// The category name is passed down so each service can be keyed by its full path.
			readServiceCommunities(name, element, nestedList, nestedMap); 
			String tooltip = element.attributeValue("tooltip");
			nodeMap.put(name, new XmlNodeElement(name, nestedList, resolveDisplayName(name, value), nestedMap, tooltip));
			nodeList.add(name);
		}
	}
	// Read service community configuration
	private static void readServiceCommunities(String categoryName, Element rootNode, List nodeList, Map nodeMap) 
	{
		List list = rootNode.elements("ServiceCommunity"); 
		for (int i = 0, size = list.size(); i < size; i++) 
		{ 
			Element element = (Element) list.get(i);
			String name = element.attributeValue("name"); 
			String value = element.attributeValue("value");
			List nestedList = new ArrayList();
			Map nestedMap = new HashMap();
			// Both the category and community names travel down to readServices for the service
			// key.
			readServiceFamilies(categoryName, name, element, nestedList, nestedMap); 
			String tooltip = element.attributeValue("tooltip");
			nodeMap.put(name, new XmlNodeElement(name, nestedList, resolveDisplayName(name, value), nestedMap, tooltip));
			nodeList.add(name);
		}
	}
	// Read service family configuration
	private static void readServiceFamilies(String categoryName, String rootName, Element rootNode, List nodeList, Map nodeMap)
	{
		List list = rootNode.elements("ServiceFamily"); 
		for (int i = 0, size = list.size(); i < size; i++) 
		{ 
			Element element = (Element) list.get(i);
			String name = element.attributeValue("name"); 
			String value = element.attributeValue("value");
			List nestedList = new ArrayList();
			Map nestedMap = new HashMap();
			readServices(categoryName, rootName, name, element, nestedList, nestedMap); 
			String tooltip = element.attributeValue("tooltip");
			nodeMap.put(name, new XmlNodeElement(name, nestedList, resolveDisplayName(name, value), nestedMap, tooltip));
			nodeList.add(name);
		}
	}
	// Read service configuration
	private static void readServices(String categoryName, String rootName, String parentName, Element rootNode, List nodeList, Map nodeMap)
	{
		// Boolean.valueOf yields true only for "true" in any letter case, so an absent or
		// misspelled flag reads as false.
		List list = rootNode.elements("Service"); 
		for (int i = 0, size = list.size(); i < size; i++) 
		{ 
			Element element = (Element) list.get(i);
			String name = element.attributeValue("name"); 
			// isHostDisabled="TRUE" gives true, while "yes" or an absent attribute gives false.
			boolean isHostDisabled = Boolean.valueOf(element.attributeValue("isHostDisabled"));
			String value = element.attributeValue("value");
			boolean isPercentage = Boolean.valueOf(element.attributeValue("isPercentage"));
			Map metricsMap = readMetrics(element);
			boolean isSingleHost = Boolean.valueOf(element.attributeValue("isSingleHost"));
			String isWizardStr = element.attributeValue("isWizard");
			boolean isWizard = false;
			// A blank attribute is skipped explicitly; the result is false either way.
			if(isWizardStr != null && isWizardStr.trim().length()!=0){ // default is false
				isWizard = Boolean.valueOf(isWizardStr);
			}
			String tooltip = element.attributeValue("tooltip");
			String host = element.attributeValue("host");
			boolean thresholdConfigOptional = Boolean.valueOf(element.attributeValue("thresholdConfigOptional"));
			ServiceElement serviceElement = new ServiceElement(name, metricsMap, isHostDisabled, value, isPercentage, isSingleHost, tooltip, host, thresholdConfigOptional, isWizard);
			// The key carries the whole path plus the value attribute, so getters must be handed a
			// ServiceNameElement built from the same parts.
			ServiceNameElement serviceNameElement = new ServiceNameElement(categoryName, rootName, parentName, name, value);
			_serviceMap.put(serviceNameElement, serviceElement);
			nodeList.add(name);
			// Services are leaves, so their node gets empty child structures of capacity zero.
			nodeMap.put(name, new XmlNodeElement(name, new ArrayList(0), resolveDisplayName(name, value), new HashMap(0), tooltip));
		}
	}
	
	private static List readItems(Element rootNode)
	{
		// Returns the trimmed text of each Item child in document order; no Item children give an
		// empty list.
		List itemList = rootNode.elements("Item");
		int size = itemList.size();
		List list = new ArrayList(size);
		for(int i = 0; i < size; i++)
		{
			list.add(((Element)itemList.get(i)).getTextTrim());
		}
		return list;
	}
	/**
	 * Read metrics configuration
	 * 
	 * */
	private static Map readMetrics(Element rootNode)
	{
		// Metrics children of a Service become MetricsElements keyed by name attribute.
		List list = rootNode.elements("Metrics");
		int size = list.size();
		Map map = new HashMap(size);
		for(int i = 0; i < size; i++)
		{
			Element element = (Element)list.get(i);
			String name = element.attributeValue("name");
			String protocolTypeName = element.attributeValue("protocol");
			List parameterList = readParameters(element);
			// An unknown protocol name gives null here, and the shortValue call throws
			// NullPointerException, aborting the whole load.
			Integer protocolTypeValue = (Integer)_constantNameToId.get(protocolTypeName);
			List configList = readConfigThresholds(element, name, protocolTypeValue.shortValue());
			
			// length and height are required integers; a missing or non-numeric attribute throws
			// NumberFormatException.
			int length = Integer.parseInt(element.attributeValue("length"));
			int height = Integer.parseInt(element.attributeValue("height"));
			// Metrics are keyed by name, so a duplicate name keeps only the later definition.
			map.put(name, new MetricsElement(name, protocolTypeValue.shortValue(), parameterList, configList, new HeadlessDimension(length, height)));
		}
		return map;
	}
	
	/**
	 * Read Metrics' parameters configuration
	 * 
	 * */
	private static List readParameters(Element rootNode)
	{
		List list = rootNode.elements("Parameter");
		int size = list.size();
		List parameterList = new ArrayList(size);
		for(int i = 0; i < size; i++)
		{
			Element element = (Element)list.get(i);
			String name = element.attributeValue("name");
			// Flags are stored inverted: isDisabled="true" gives enabled false, and an absent
			// isInVisible leaves the parameter visible.
			boolean enabled = !Boolean.valueOf(element.attributeValue("isDisabled")).booleanValue();
			boolean visible = !Boolean.valueOf(element.attributeValue("isInVisible")).booleanValue();
			boolean optional = Boolean.valueOf(element.attributeValue("isOptional")).booleanValue();
			boolean localizable = Boolean.valueOf(element.attributeValue("isLocalizable")).booleanValue();
			String id_postfix = element.attributeValue("id_postfix");
			String inputType = element.attributeValue("input");
			String validationType = element.attributeValue("validation");
			String unitType = element.attributeValue("unit");
			String tooltip = element.attributeValue("tooltip");
			String defaultValue = null;
			// The trimmed element text is the default; an element with no text gives an empty
			// string rather than null.
			defaultValue = element.getTextTrim();
			// the defaultSelection attribute overrides the element text
			String defaultSelectionAttribute = element.attributeValue("defaultSelection"); 
			if(defaultSelectionAttribute!=null)
				defaultValue = defaultSelectionAttribute;
			
			// Item children supply the parameter's list of choices.
			List attributeList = readItems(element);
			QueryParameterElement queryParameterElement = new QueryParameterElement(name, inputType, enabled, visible, optional, id_postfix, validationType, unitType, defaultValue, attributeList, localizable, tooltip);
			parameterList.add(queryParameterElement);
		}
		return parameterList;
	}
	
	private static List readConfigThresholds(Element rootNode, String metricsName, short protocolType)
	{
		List list = rootNode.elements("ConfigThreshold");
		int size = list.size();
		List configList = new ArrayList(size);
		for(int i = 0; i < size; i++)
		{
			Element element = (Element)list.get(i);
			String name = element.attributeValue("name");
			// Threshold names must be known constants; an unknown one gives null and the intValue
			// call below throws.
			Integer valueId = (Integer)_constantNameToId.get(name);
			String unitType = element.attributeValue("unit");
			boolean fixed = Boolean.valueOf(element.attributeValue("isFixedOnly")).booleanValue();
			
			List attributeList = readAttributes(element);
			
			String conditionName = element.attributeValue("condition");
			// localeConditionName stays null when the condition attribute is absent.
			String localeConditionName = resolveDialogString(conditionName);
			String defaultValue = element.attributeValue("value");
			String multiControlValue = element.attributeValue("line");
			String defaultToken = element.attributeValue("token");
			String defaultDelimiter = element.attributeValue("delimiter");
			boolean multi = Boolean.valueOf(element.attributeValue("isMulti")).booleanValue();
			// The local named threshold holds isNoThreshold and is passed positionally before
			// multi.
			boolean threshold = Boolean.valueOf(element.attributeValue("isNoThreshold")).booleanValue();
			String tooltip = element.attributeValue("tooltip");
			// The metrics name and protocol are copied into each threshold, which lets
			// getMetricsName report the owning metrics from a threshold alone.
			configList.add(new ConfigThresholdElement(
					metricsName, protocolType, name, valueId
					.intValue(), unitType, fixed, attributeList,
					conditionName, localeConditionName, defaultValue, threshold,
					multi, multiControlValue, defaultToken,
					defaultDelimiter, tooltip));
		}
		return configList;
	}
	
	private static String resolveDialogString(String input){
		// An absent condition returns null instead of being looked up in the bundle.
		if(input == null) return null;
		return DialogConstants.getBundledString(input);
	}
	
	private static List readAttributes(Element rootNode)
	{
		// Like readItems but for Attribute children: trimmed texts in document order.
		List list = rootNode.elements("Attribute");
		int size = list.size();
		List atttributeList = new ArrayList(size);
		for(int i = 0; i < size; i++)
		{
			Element element = (Element)list.get(i);
			String attribute = element.getTextTrim();
			atttributeList.add(attribute);
		}
		return atttributeList;
	}
	/**
	 * Read protocol dialog configuration
	 * */
	private static void readProtocolDialogs(Element rootNode)
	{
		// _dialogMap is rebuilt on each load; a protocol name missing from the constant map yields
		// a null key, which HashMap accepts.
		List dialogList = rootNode.elements("ProtocolDialog");
		int size = dialogList.size();
		_dialogMap = new HashMap(size);
		for(int i = 0; i < size; i++)
		{
			Element element = (Element)dialogList.get(i);
			String protocolTypeName = element.attributeValue("protocol");
			Integer protocolTypeValue = (Integer)_constantNameToId.get(protocolTypeName);
			String protocolParameterClass = element.attributeValue("parameter");
			String dialogClassName = element.attributeValue("class");
			
			// The ConfigThreshold children here describe per-threshold parameter dialogs, not the
			// thresholds that readConfigThresholds builds under Metrics.
			Map metricsParameterMap = readParameterDialogs(element);
			
			ProtocolDialogElement dialogElement = new ProtocolDialogElement(protocolTypeValue, protocolParameterClass, dialogClassName, metricsParameterMap);
			_dialogMap.put(protocolTypeValue, dialogElement);
		}
	}
	
	/**
	 * Read parameter dialog configuration
	 * 
	 * */
	private static Map readParameterDialogs(Element rootNode)
	{
		List dialogList = rootNode.elements("ConfigThreshold");
		int size = dialogList.size();
		Map metricsParameterMap = new HashMap(size);
		for(int i = 0; i < size; i++)
		{
			Element element = (Element)dialogList.get(i);
			String config = element.attributeValue("name");
			String className = element.attributeValue("parameter");
			String dialogClassName = element.attributeValue("class");
			ParameterDialogElement dialogElement = new ParameterDialogElement(
					config, className, dialogClassName);
			// Keyed by the name attribute, the key that getConfigThresholdParameterClass and
			// getParameterDialog look up.
			metricsParameterMap.put(config, dialogElement);
		}
		return metricsParameterMap;
	}
	
	/**
	 * Read remote host dialog configuration
	 * 
	 * */
	private static void readRemoteHostDialogs(Element rootNode)
	{
		List list = rootNode.elements("RemoteHostDialog");
		int size = list.size();
		_remoteHostMap = new HashMap(size);
		for(int i = 0 ; i < size; i++)
		{
			Element element = (Element)list.get(i);
			String protocolTypeName = element.attributeValue("protocol");
			Integer protocolTypeValue = (Integer)_constantNameToId.get(protocolTypeName);
			// Remote host parameters reuse readParameters, so they follow the same flag and
			// default rules.
			List parameterList = readParameters(element);
			RemoteHostProtocolElement hostProtocolElement = new RemoteHostProtocolElement(protocolTypeValue, parameterList);
			_remoteHostMap.put(protocolTypeValue, hostProtocolElement);
		}
	}
	
	/**
	 * Read monitor wizards configuration
	 * 
	 * */
	private static void readMonitorWizards(Element rootNode){
			_wizardMonitorMap = new HashMap();
		MonitorWizardElement monitorWizardElement = null;	
		// The root must have a MonitorWizard child; without one element() returns null and
		// elements() then throws NullPointerException.
		List wizardList = rootNode.element("MonitorWizard").elements("Service");
		int numsOfWizard = wizardList.size();
		for(int i=0;i<numsOfWizard;i++){
			Element element = (Element)wizardList.get(i);
			String serviceName = element.attributeValue("name");
			String protocolTypeName = element.attributeValue("protocol");
			monitorWizardElement = new MonitorWizardElement(protocolTypeName, serviceName);
			// The map key comes from MonitorWizardElement's own protocol id rather than from the
			// constant map lookup the other readers use.
			Integer protocolTypeValue = monitorWizardElement.getProtocolId();
			List deviceList = element.elements("Device");
			int deviceSize = deviceList.size();
			for(int j=0;j<deviceSize;j++){
				Element deviceElement = (Element)deviceList.get(j);
				// Each Device maps a device name to a class name, later read by
				// getWizardMonitorClass.
				monitorWizardElement.addDevice2ClassName(deviceElement.attributeValue("name"), deviceElement.attributeValue("class"));
			}
			_wizardMonitorMap.put(protocolTypeValue, monitorWizardElement);
		}
		
	}
	private static void readDisableHosts(Element rootNode)
	{
		List list = rootNode.elements("DisableHost");
		int size = list.size();
		_disableHostMap = new HashMap(size);
		for(int i = 0; i < size; i++)
		{
			Element element = (Element)list.get(i);
			String protocolName = element.attributeValue("protocol");
			Integer protocolType = (Integer)_constantNameToId.get(protocolName);
			String hostClassName = element.attributeValue("class");
			// Values are class name strings, instantiated on demand by getDisableHostClass.
			_disableHostMap.put(protocolType, hostClassName);
		}
	}
	//////////////////Methods for data retrieving/////////////////////

	public static IProtocolHost getDisableHostClass(int protocolType) throws Exception
	{
		// The int is boxed to Integer to match keys from the constant map; no entry returns null
		// rather than throwing.
		String hostClassName = (String)_disableHostMap.get(protocolType);
		if(hostClassName == null)
		{
			return null;
		}
		Class hostClass = Class.forName(hostClassName);
		// A new instance is made through the no-argument constructor on each call.
		return (IProtocolHost)hostClass.newInstance();
	}
	
	public static boolean isRemoteProtocol(int protocolType)
	{
		Object flag = _disableHostMap.get(protocolType);
		RemoteHostFlag hostFlag = flag instanceof RemoteHostFlag ? (RemoteHostFlag)flag : null;
		if(hostFlag == null)
		{
			return false;
		}
		else
		{
			return hostFlag.isRemote();
		}
	}

	public static XmlNodeElement getRoot()
	{
		return _root;
	}
	
	public static Set getRemoteHostProtocols()
	{
		// A view of the current map's keys, so a later reload is not seen through a set obtained
		// earlier.
		return _remoteHostMap.keySet();
	}
	
	public static String getWizardMonitorClass(int protocol, String service){
		// A protocol without a wizard entry throws NullPointerException; an unknown service is
		// left to MonitorWizardElement.
		return ((MonitorWizardElement)_wizardMonitorMap.get(protocol)).getClassName(service);
	}
	
	public static RemoteHostProtocolElement getRemoteHost(int protocol)
	{
		return (RemoteHostProtocolElement)_remoteHostMap.get(protocol);
	}
	
	public static ServiceElement getService(ServiceNameElement nameElement)
	{
		return (ServiceElement)_serviceMap.get(nameElement);
	}
	/**
	 * Returns map of locale service names to pre-localized service names
	 */
	public static Map getServiceLocaleToName(){
		// Inverts value to name across all services; two services sharing a value keep whichever
		// comes last in iteration, and a service without a value attribute is stored under a null
		// key.
		Map out = new HashMap(_serviceMap.size());
		for(Iterator i=_serviceMap.values().iterator();i.hasNext();){
			ServiceElement element = (ServiceElement)i.next();
			out.put(element.getValue(), element.getName());
		}
		return out;
	}
	
	public static Map getWizardMonitorMap(){
		return _wizardMonitorMap;
	}
	
	public static Map getServiceLocalName()
	{
		// Returns the map itself, keyed by ServiceNameElement, not a copy.
		return _serviceMap;
	}
	
	public static String getConstantName(int constantId)
	{
		return (String)_constantIdToName.get(constantId);
	}
	
	public static Integer getConstantId(Object constantName)
	{
		return (Integer)_constantNameToId.get(constantName);
	}
	
	public static String getConstantLocaleName(int constantId)
	{
		String constantName = getConstantName(constantId);
		if(constantName == null)
		{
			// Ids absent from the constant map fail at once with IllegalArgumentException.
			throw new IllegalArgumentException("The id may not be definded in the xml ");
		}
		// A matching service supplies its value attribute; otherwise the Snippet bundle string for
		// the constant name is returned.
		ServiceElement serviceElement = (ServiceElement)_serviceMap.get(constantName);
		if(serviceElement != null)
		{
			return serviceElement.getValue();
		}
		else
		{
			return Snippet.getBundledString(constantName);
		}
	}
	
	public static ConfigThresholdElement getConfig(ServiceNameElement nameElement, Object metricsName, Object thresholdId)
	{
		// Chained lookups: an unknown service or metrics name throws NullPointerException, while
		// an unknown threshold id is left to MetricsElement.getConfig.
		return (((MetricsElement)(((ServiceElement)_serviceMap.get(nameElement))
				.getMetricsMap().get(metricsName))).getConfig(thresholdId));
	}
	
	public static List getMetricsParameters(ServiceNameElement nameElement, Object metricsName)
	{
		return ((MetricsElement)(((ServiceElement)_serviceMap.get(nameElement))
				.getMetricsMap().get(metricsName))).getParameterList();
	}
	
	public static String getMetricsName(ServiceNameElement nameElement, Object thresholdId){
		ServiceElement serviceElement = (ServiceElement)(_serviceMap.get(nameElement));		
		// Scans every metrics of the service and returns the metrics name stored in the first
		// threshold matching thresholdId, or null when none matches.
		for(Iterator i=serviceElement.getMetricsMap().entrySet().iterator();i.hasNext();){
			Entry entry = (Entry)i.next();
			MetricsElement metricsElement = (MetricsElement)entry.getValue();
			ConfigThresholdElement thresholdElement = metricsElement.getConfig(thresholdId);
			if(thresholdElement != null)
				return thresholdElement.getMetricsName();
		} 
		return null;
	}

	public static Object[] getMetricsNames(ServiceNameElement nameElement){
		return ((ServiceElement)(_serviceMap.get(nameElement))).getMetricsMap().keySet().toArray();
	}
	
	public static boolean isDisableHost(ServiceNameElement nameElement){
		return ((ServiceElement)(_serviceMap.get(nameElement))).isDisableHost();
	}
	/**Returns the name of the first metrics of the service
	 */
	public static String getFirstMetricsName(ServiceNameElement nameElement){
		// Takes index zero of the metrics key set; a service with no Metrics throws
		// ArrayIndexOutOfBoundsException.
		return ((ServiceElement)(_serviceMap.get(nameElement))).getMetricsMap().keySet().toArray()[0].toString();
	}

	public static boolean isSingleHost(ServiceNameElement nameElement)
	{
		return ((ServiceElement)(_serviceMap.get(nameElement))).isSingleHost();
	}
    
    public static boolean isLocalSingleHost(ServiceNameElement nameElement)
    {
        String defaultHost = ((ServiceElement)(_serviceMap.get(nameElement))).getDefaultHost();
        // Only an exact, case-sensitive host="localhost" attribute counts; an absent host gives
        // false.
        return (defaultHost != null && defaultHost.equals("localhost"));
    }
    
	
	public static boolean isPercentage(ServiceNameElement nameElement)
	{
		return ((ServiceElement)(_serviceMap.get(nameElement))).isPercentage();
	}
	
	public static boolean isThresholdConfigOptional(ServiceNameElement nameElement)
	{
		return ((ServiceElement)(_serviceMap.get(nameElement))).isGivenFullParameter();
	}
	
	public static boolean isWizard(ServiceNameElement nameElement)
	{
		return ((ServiceElement)(_serviceMap.get(nameElement))).isWizard();
	}
	
	public static HeadlessDimension getMetricsSize(ServiceNameElement serviceName, String metricsName)
	{
		return ((MetricsElement)((ServiceElement)(_serviceMap.get(serviceName))).getMetricsMap().get(metricsName)).getSize();
	}
	
	public static List getConfigs(ServiceNameElement serviceName, String metricsName)
	{
		return ((MetricsElement)((ServiceElement)(_serviceMap.get(serviceName))).getMetricsMap().get(metricsName)).getConfigs();
	}
	
	public static short getProtocolType(ServiceNameElement serviceName, String metricsName)
	{
		return((MetricsElement)((ServiceElement)(_serviceMap.get(serviceName))).getMetricsMap().get(metricsName)).getProtocol();
	}

	public static DefaultProtocolDialog getProtocolDialog(short protocolType) throws Exception
	{
		// Boxing the short to Integer is required because _dialogMap keys are Integer; a Short key
		// would never equal them.
		Integer dialogClassId = Integer.valueOf(protocolType);
		Class dialogClass = Class.forName(((ProtocolDialogElement)_dialogMap
				.get(dialogClassId)).getDialogClass());
		return (DefaultProtocolDialog)dialogClass.newInstance();
	}
	
	public static DefaultProtocolDialog getProtocolDialog(JDialog parent, String title, boolean modal, short protocolType, long timeout) throws Exception
	{
		Integer dialogClassId = Integer.valueOf(protocolType);
		Class dialogClass = Class.forName(((ProtocolDialogElement)_dialogMap
				.get(dialogClassId)).getDialogClass());
		// RemoteProtocolDialog subclasses must offer a (JDialog, String, boolean, long)
		// constructor taking the timeout, other dialogs a (JDialog, String, boolean) one; the
		// primitive parameter types still accept the boxed arguments passed to newInstance.
		if(RemoteProtocolDialog.class.isAssignableFrom(dialogClass))
		{
			Constructor cons = dialogClass.getConstructor(new Class[]{JDialog.class, String.class, boolean.class, long.class});
			return (DefaultProtocolDialog)cons.newInstance(new Object[]{parent, title, Boolean.valueOf(modal), Long.valueOf(timeout)});
		}
		else
		{
			Constructor cons = dialogClass.getConstructor(new Class[]{JDialog.class, String.class, boolean.class});
			return (DefaultProtocolDialog)cons.newInstance(new Object[]{parent, title, Boolean.valueOf(modal)});
		}
	}
	
	public static IQueryParameter getMetricsParameterClass(int protocolType) throws Exception
	{
		Integer dialogClassId = Integer.valueOf(protocolType);
		Class parameterClass = Class.forName(((ProtocolDialogElement)_dialogMap
				.get(dialogClassId)).getParameter());
		// Instantiates the protocol's parameter class name through its no-argument constructor; an
		// unknown protocol throws NullPointerException.
		return (IQueryParameter)parameterClass.newInstance();
	}
	
	public static IQueryParameter getConfigThresholdParameterClass(int protocolTpe, String parameterClassName) throws Exception
	{
		ProtocolDialogElement dialogElement = (ProtocolDialogElement)_dialogMap.get(protocolTpe);
		Map map = dialogElement.getMetricsParameterMap();
		// Returns null when the protocol has no parameter dialogs or none is named
		// parameterClassName; an unknown protocol already throws NullPointerException on
		// getMetricsParameterMap.
		if(map.size() != 0)
		{
			ParameterDialogElement parameterElement = (ParameterDialogElement)map.get(parameterClassName);
			if(parameterElement!=null)
				return (IQueryParameter)Class.forName(parameterElement.getParameterClass()).newInstance();
		}
		return null;
	}
	
	public static AbstractParameterDialog getParameterDialog(JDialog parent, String title, boolean modal, int protocolType, Object configThresholdCode) throws Exception
	{
		ProtocolDialogElement dialogElement = (ProtocolDialogElement)_dialogMap.get(protocolType);
		// configThresholdCode must be a key from readParameterDialogs, that is a ConfigThreshold
		// name attribute under the protocol's ProtocolDialog.
		Class dialogClass = Class.forName(((ParameterDialogElement)dialogElement.getMetricsParameterMap().get(configThresholdCode)).getDialogClass());
		Constructor cons = dialogClass.getConstructor(new Class[]{JDialog.class, String.class, boolean.class});
		// The dialog class must offer a public (JDialog, String, boolean) constructor.
		return (AbstractParameterDialog)cons.newInstance(new Object[]{parent, title, Boolean.valueOf(modal)});
	}
	
	public static void addExchangeServiceMap(){
		// Reads from _path, so initDom must have run first; each call replaces the previous
		// readers.
		_readExchangeXML = new ReadExchangeXML(_path);
		_exchange2007XML = new ReadExchange2007XML(_path);
	}
	
	public static void addMssqlServiceMap(){
		// Built from the same _path directory as the Exchange readers and replaced on each call.
		_mssqlSercieXML = new MssqlServiceElement(_path);
	}
	 public static ReadExchangeXML getReadExchangeXML() { 
		 return _readExchangeXML; 
	 }
	 
	 public static ReadExchange2007XML getReadExchange2007XML() { return _exchange2007XML; }
	 
	 public static MssqlServiceElement getMssqlServiceXML(){return _mssqlSercieXML;}
	 
	 /**
	  * Raw dom4j Category elements of the last loaded document.
	  */
	 public static List getCategoryList() { return _categoryList; }
	 public static Map getRemoteHostMap(){return _remoteHostMap;}
}
