/*
 * Turns the monitor definition XML into a web-ready form and keeps lookup tables for the web
 * layer. initDom is the entry point: it loads a properties file of display values and the JMX map
 * of constant names to ids, then parses client-monitor.xml with dom4j. The apply methods walk the
 * document top-down, rewriting attributes in place and filling the static maps that the public
 * getters read. When the output is stale, a sorted NodeDesc tree is built during the same walk and
 * serialized as web-monitor.xml. The maps are replaced on every parse.
 */
package com.bratavik.server.util.web;

import com.bratavik.common.performance.PerformanceUtil;
import com.bratavik.common.performance.ServiceNameElement;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.FileUtil;
import com.bratavik.common.util.monitor.Snippet;
import com.bratavik.server.performance.PMDBMonitorProviderMBean;
import com.bratavik.server.performance.XmlPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jboss.logging.Logger;

/**
 * Parses client-monitor.xml, configures details about monitors and writes web-monitor.xml
 * 
 */
public class MonitorWebAdaptor {

	private static Logger _logger = Logger.getLogger(MonitorWebAdaptor.class.getName());
	/**
	 * Keyed by the ServiceNameElement built in applyServices and holding the Service element;
	 * these maps stay null until initDom has parsed the document at least once.
	 */
	private static Map _serviceToElement;
	private static Map _protocolToElement;
	private static Map _remoteProtocolToElement;
	private static Map _remoteProtocolToLocale;

    public static int startCount;

	/**
	 * Returns a new buffer on each call so that callers can append their own path segments without
	 * affecting each other.
	 */
	public static StringBuffer getWebAppdir() {
		StringBuffer webAppDir = new StringBuffer(AppUtil.getAppServerHomeDirectory());
		webAppDir.append(File.separator).append("deploy").append(File.separator).append("app.war");
		return webAppDir;
	}

	/**
	 * cleanStart forces a re-parse so that the static maps are filled even when web-monitor.xml is
	 * current; the file itself is only rewritten when it is stale. Every failure is logged here,
	 * so this method never throws.
	 */
	public static void initDom(boolean cleanStart) {
		InputStream is = null;
		try {
			// Uses the first MBean server found; the ConstantNameToId attribute maps constant
			// names to Integer ids, which later become id attributes and map keys.
			MBeanServer server = MBeanServerFactory.findMBeanServer(null).get(0);
			Map constantNameToId = (Map) server.getAttribute(PMDBMonitorProviderMBean.OBJECT_NAME,
					"ConstantNameToId");
			StringBuffer monitorWebAdaptorPropertiesPath = getWebAppdir();
			monitorWebAdaptorPropertiesPath.append(File.separator).append("resources").append(File.separator)
					.append("monitorWebAdaptor.properties");
			Properties properties = new Properties();
			is = new FileInputStream(monitorWebAdaptorPropertiesPath.toString());
			properties.load(is);
			StringBuffer webMonitorXmlPathBuf = getWebAppdir();
			webMonitorXmlPathBuf.append(File.separator).append("resources").append(File.separator)
					.append("web-monitor.xml");
			String webMonitorXmlPath = webMonitorXmlPathBuf.toString();
			File webMonitorXmlFile = new File(webMonitorXmlPath);
			File monitorXmlFile = new File(XmlPath.getConfXmlPath("client-monitor.xml"));
			boolean changed = false;
			// File.lastModified returns 0 for a missing file, so if client-monitor.xml is absent
			// while web-monitor.xml exists, changed stays false.
			if (!webMonitorXmlFile.exists()
			    || (webMonitorXmlFile.lastModified()) < (monitorXmlFile.lastModified())) {
				changed = true;
			}
			
			// web-monitor.xml is regenerated only when it is missing or older than client-monitor.xml
			if (changed || cleanStart) {
				// Passing changed, not cleanStart, means a clean start with an up-to-date output
				// only refreshes the in-memory maps.
				readAndApplyDom(monitorXmlFile, changed, webMonitorXmlPath, properties,
						constantNameToId);
			}
		}
		catch (MalformedURLException which) {
			_logger.error(which);
		}
		catch (IOException which) {
			_logger.error(which);
		}
		catch (Exception which) {
			// The catch-all means runtime exceptions raised during the walk end up here, logged
			// with a hint about constant names.
			_logger.error(
					"Please examine the constant name usage whether it " + "is already given in the monitor.xml.",
					which);
		}
		finally {
			try {
				if (is != null) {
					is.close();
				}
			}
			catch (Exception which) {
				// ignore
			}
		}
	}

	private static void readAndApplyDom(File monitorXmlFile, boolean changed, String webMonitorXmlPath, Properties aProperties,
			Map constantNameToId) throws MalformedURLException, DocumentException, IOException {
		SAXReader reader = new SAXReader();
		// The parsed document is kept only through the element references stored in the static
		// maps, so the attributes added below stay visible to the getters.
		Document input = reader.read(monitorXmlFile);
		applyDocument(input, changed, webMonitorXmlPath, aProperties, constantNameToId);
	}

	private static void applyDocument(Document aDocument, boolean aChanged, String webMonitorXmlPath,
			Properties aProperties, Map constantNameToId) throws IOException {
		Element root = aDocument.getRootElement();
		// Must run before RootDesc is created, because NodeDesc copies the start tag at
		// construction and would otherwise miss the filled-in value attribute.
		fillDefaultValue(root);
		RootDesc aRootDesc = new RootDesc(root, aChanged);
		// Categories are processed first and also reset _serviceToElement; the dialog passes are
		// independent of it and of each other.
		applyCategories(root, aRootDesc, aProperties, constantNameToId);
		applyProtocolDialogs(root, aProperties, constantNameToId);
		applyRemoteHostDialogs(root, aProperties, constantNameToId);
		if (aChanged) {
			writeXmlFile(aRootDesc, webMonitorXmlPath);
		}
	}

	private static void applyRemoteHostDialogs(Element aRoot, Properties aProperties, Map constantNameToId) {
		List remoteHostDialogList = aRoot.elements("RemoteHostDialog");
		int listSize = remoteHostDialogList.size();
		_remoteProtocolToElement = new HashMap(listSize);
		_remoteProtocolToLocale = new HashMap(listSize);
		for (int i = 0; i < listSize; i++) {
			Element element = (Element) remoteHostDialogList.get(i);
			String protocolName = element.attributeValue("protocol");
			Integer protocolID = (Integer) constantNameToId.get(protocolName);
			// The id attribute and the keys of both maps come from the protocol's constant id, so
			// getRemoteHostElement must be called with that same Integer.
			element.addAttribute("id", String.valueOf(protocolID));
			String locale = getBundledString(protocolName);
			element.addAttribute("text", locale);
			applyParameters(element, aProperties);
			_remoteProtocolToLocale.put(protocolID, locale);
			_remoteProtocolToElement.put(protocolID, element);
		}
	}

	/**
	 * Here the Properties object is used as a plain Map; the parameter and class attributes are
	 * property keys whose values are copied into parameterValue and classValue.
	 */
	private static void applyProtocolDialogs(Element aRoot, Map aProperties, Map constantNameToId) {
		List protocolDialogList = aRoot.elements("ProtocolDialog");
		int listSize = protocolDialogList.size();
		_protocolToElement = new HashMap(listSize);
		for (int i = 0; i < listSize; i++) {
			Element element = (Element) protocolDialogList.get(i);
			Object timer = aProperties.get(element.attributeValue("parameter"));
			element.addAttribute("parameterValue", timer.toString());
			Object localizable = aProperties.get(element.attributeValue("class"));
			element.addAttribute("classValue", localizable.toString());
			applyConfigThresholds(element, aProperties);
			// The element is keyed by the constant id of its protocol name, matching what
			// getProtocolElement expects.
			_protocolToElement.put(constantNameToId.get(element.attributeValue("protocol")), element);
		}
	}

	/**
	 * Resolves the same parameter and class keys for the ConfigThreshold children of one
	 * ProtocolDialog.
	 */
	private static void applyConfigThresholds(Element aRoot, Map aProperties) {
		List configThresholdList = aRoot.elements("ConfigThreshold");
		int listSize = configThresholdList.size();
		for (int i = 0; i < listSize; i++) {
			Element element = ((Element) configThresholdList.get(i));
			Object timer = aProperties.get(element.attributeValue("parameter"));
			element.addAttribute("parameterValue", timer.toString());
			Object localizable = aProperties.get(element.attributeValue("class"));
			element.addAttribute("classValue", localizable.toString());
		}
	}

	private static void applyCategories(Element aRoot, RootDesc aRootDesc, Properties aProperties,
			Map constantNameToId) {
		// Created afresh on every parse, so services removed from the XML disappear from lookups.
		_serviceToElement = new HashMap();
		List categoryElementList = aRoot.elements("Category");
		int listSize = categoryElementList.size();
		for (int i = 0; i < listSize; i++) {
			Element categoryElement = (Element) categoryElementList.get(i);
			fillDefaultValue(categoryElement);
			applyCategory(categoryElement, aRootDesc, aProperties, constantNameToId);
		}
	}

	/**
	 * The output contains only the XML declaration and the start and end tags of the tree nodes;
	 * element text and non-tree children are not written.
	 */
	private static void writeXmlFile(NodeDesc aRootDesc, String webMonitorXmlPath) throws IOException {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>").append("\n");
		appendTree(sb, aRootDesc);
		FileUtil.writeFile(webMonitorXmlPath, sb.toString());
	}

	/**
	 * Writes the tree at a fixed depth of root plus three levels, which is the deepest that
	 * buildServiceTree produces, for example root, community, family, service. Siblings come out
	 * in the TreeSet order of their value strings.
	 */
	private static void appendTree(StringBuffer sb, NodeDesc aRootDesc) {
		sb.append(aRootDesc.getToken()).append("\n");
		Iterator iterator = aRootDesc.iterator();
		while (iterator.hasNext()) {
			NodeDesc ns = (NodeDesc) iterator.next();
			sb.append(ns.getToken()).append("\n");
			Iterator iterator2 = ns.iterator();
			while (iterator2.hasNext()) {
				NodeDesc ns2 = (NodeDesc) iterator2.next();
				sb.append(ns2.getToken()).append("\n");
				Iterator iterator3 = ns2.iterator();
				while (iterator3.hasNext()) {
					NodeDesc ns3 = (NodeDesc) iterator3.next();
					sb.append(ns3.getToken()).append("\n");
					sb.append(ns3.getEnd()).append("\n");
				}
				sb.append(ns2.getEnd()).append("\n");
			}
			sb.append(ns.getEnd()).append("\n");
		}
		sb.append(aRootDesc.getEnd()).append("\n");
	} 

	private static void applyCategory(Element aRoot, RootDesc aRootDesc, Properties aProperties,
			Map constantNameToId) {
		// The category name is passed down so that every service's ServiceNameElement records its
		// full path.
		String categoryName = aRoot.attributeValue("name");
		List serviceCommunityList = aRoot.elements("ServiceCommunity");
		int listSize = serviceCommunityList.size();
		for (int i = 0; i < listSize; i++) {
			Element serviceCommunity = (Element) serviceCommunityList.get(i);
			fillDefaultValue(serviceCommunity);
			applyServiceCommunities(serviceCommunity, categoryName, aRootDesc, aProperties, constantNameToId);
		}
	}

	private static void applyServiceCommunities(Element serviceCommunityElement, String categoryName,
			RootDesc aRootDesc, Properties aProperties, Map constantNameToId) {
		List serviceFamilyList = serviceCommunityElement.elements("ServiceFamily");
		int listSize = serviceFamilyList.size();
		// Pairs the community node with its number of families; buildServiceTree uses that count,
		// not the node's child count, to decide how far to flatten.
		ElementDesc aServiceCommunityDesc = new ElementDesc(
				createNodeDesc(serviceCommunityElement), listSize);
		for (int i = 0; i < listSize; i++) {
			Element serviceFamily = (Element) serviceFamilyList.get(i);
			fillDefaultValue(serviceFamily);
			applyServices(serviceFamily, aServiceCommunityDesc, categoryName, aProperties, constantNameToId);
			// The tree serves only writeXmlFile, so it is skipped when the output is current;
			// applyServices still runs so that the lookup map is filled.
			if (aRootDesc.isChanged()) {
				buildServiceTree(serviceFamily, aServiceCommunityDesc, aRootDesc);
			}
		}
	}

	private static void applyServices(Element serviceFamily, ElementDesc aServiceCommunityDesc,
			String categoryName, Properties aProperties, Map constantNameToId) {
		List serviceList = serviceFamily.elements("Service");
		int listSize = serviceList.size();
		String family = serviceFamily.attributeValue("name");
		for (int i = 0; i < listSize; i++) {
			Element service = (Element) serviceList.get(i);
			fillDefaultValue(service);
			ServiceNameElement serviceElement = new ServiceNameElement(categoryName, aServiceCommunityDesc
					.getNode().getName(), family, service.attributeValue("name"), service
					.attributeValue("value"));
			// The target attribute holds the text form of the full path: category, community name,
			// family, service name and service value.
			service.addAttribute("target", serviceElement.toText());
			service.addAttribute("leaf", "true");
			// Metrics are resolved before the element is stored, so a lookup returns a service
			// whose Metrics already carry their id attributes.
			applyMetrics(service, aProperties, constantNameToId);
			_serviceToElement.put(serviceElement, service);
		}
	}

	/**
	 * Flattens levels that have only one entry. With one family and one service, the service goes
	 * directly under the root. With one family and several services, the community holds the
	 * services. With several families, a family that has one service puts it directly under the
	 * community, and otherwise a family node groups its services. Adding the shared community node
	 * once per family leaves a single entry, because the root's TreeSet treats an equal element as
	 * already present.
	 */
	private static void buildServiceTree(Element serviceFamilyElement, ElementDesc aServiceCommunityDesc,
			NodeDesc aRootDesc) {
		List serviceList = serviceFamilyElement.elements("Service");
		int listSize = serviceList.size();
		NodeDesc serviceCommunityNode = aServiceCommunityDesc.getNode();
		if (aServiceCommunityDesc.size() == 1) {
			if (listSize == 1) {
				Element serviceElement = (Element) serviceList.get(0);
				aRootDesc.add(createNodeDesc(serviceElement));
			}
			else {
				for (int j = 0; j < listSize; j++) {
					Element serviceElement = (Element) serviceList.get(j);
					serviceCommunityNode.add(createNodeDesc(serviceElement));
				}
				aRootDesc.add(serviceCommunityNode);
			}
		}
		else {
			if (listSize == 1) {
				Element serviceElement = (Element) serviceList.get(0);
				serviceCommunityNode.add(createNodeDesc(serviceElement));
			}
			else {
				NodeDesc aServiceFamilyDesc = createNodeDesc(serviceFamilyElement);
				for (int j = 0; j < listSize; j++) {
					Element serviceElement = (Element) serviceList.get(j);
					aServiceFamilyDesc.add(createNodeDesc(serviceElement));
				}
				serviceCommunityNode.add(aServiceFamilyDesc);
			}
			aRootDesc.add(serviceCommunityNode);
		}
	}

	private static NodeDesc createNodeDesc(Element categoryElement) {
		return new NodeDesc(categoryElement);
	}

	private static void applyMetrics(Element aService, Properties aProperties, Map constantNameToId) {
		List metricsList = aService.elements("Metrics");
		int listSize = metricsList.size();
		for (int i = 0; i < listSize; i++) {
			Element metrics = (Element) metricsList.get(i);
			// The protocol attribute is a constant name, and its numeric id is written back as the
			// id attribute; getProtocol later reads that id back.
			String protocolId = String.valueOf(constantNameToId.get(metrics.attributeValue("protocol")));
			metrics.addAttribute("id", protocolId);
			applyParameters(metrics, aProperties);
			applyThresholds(metrics, aProperties, constantNameToId);
		}
	}

	/**
	 * The input and validation attributes hold property keys and are overwritten in place with the
	 * property values; the element's trimmed text becomes the default attribute.
	 */
	private static void applyParameters(Element aMetrics, Properties aProperties) {
		List parameterList = aMetrics.elements("Parameter");
		int listSize = parameterList.size();
		for (int i = 0; i < listSize; i++) {
			Element parameter = (Element) parameterList.get(i);
			fillDefaultValue(parameter);
			Attribute input = parameter.attribute("input");
			Object value = aProperties.get(input.getValue());
			input.setValue(value.toString());
			value = aProperties.get(parameter.attribute("validation").getValue());
			parameter.attribute("validation").setValue(value.toString());
			parameter.addAttribute("default", parameter.getTextTrim());
			applyItems(parameter);
		}
	}

	private static void applyItems(Element aParameter) {
		List itemList = aParameter.elements("Item");
		int listSize = itemList.size();
		// Boolean.valueOf yields false when the attribute is missing, so items are left
		// unlocalized unless isLocalizable is "true".
		boolean localizable = Boolean.valueOf(aParameter.attributeValue("isLocalizable"))
				.booleanValue();
		for (int i = 0; i < listSize; i++) {
			Element item = ((Element) itemList.get(i));
			if (localizable) {
				String key = item.getTextTrim();
				String str = getBundledString(key);
				item.addAttribute("text", str);
			}
			else {
				item.addAttribute("text", item.getTextTrim());
			}
			String idPostfix = aParameter.attributeValue("id_postfix");
			if (idPostfix != null && idPostfix.length() != 0) {
				// With id_postfix "_ID" and item text "High", the value comes from the bundle key
				// "High_ID"; without a postfix, the raw text is used.
				String key = item.getTextTrim() + idPostfix;
				String str = getBundledString(key);
				item.addAttribute("value", str);
			}
			else {
				item.addAttribute("value", item.getTextTrim());
			}
		}
	}

	private static void applyThresholds(Element aMetrics, Properties aProps, Map constantNameToId) {
		List configThresholdList = aMetrics.elements("ConfigThreshold");
		int listSize = configThresholdList.size();
		for (int i = 0; i < listSize; i++) {
			Element element = (Element) configThresholdList.get(i);
			// The locale attribute falls back to the threshold name itself when no bundled string
			// is found.
			String thresholdLocale = getBundledStringOrKey(element.attributeValue("name"));
			element.addAttribute("locale", thresholdLocale);
			String thresholdID = String.valueOf(constantNameToId.get(element.attributeValue("name")));
			element.addAttribute("id", thresholdID);
			String conditionId = getConditionId(element.attributeValue("condition"));
			// conditionid is only added when the element has a condition attribute.
			if (conditionId != null) {
				element.addAttribute("conditionid", conditionId);
			}
			applyParameters(element, aProps);
		}
	}

	private static String getConditionId(String conditionStr) {
		if (conditionStr == null) {
			return null;
		}
		return String
				.valueOf(PerformanceUtil.getFixedCondition(conditionStr));
	}

	static String getStartTag(Element anElement) {
		// Serializes the whole element, subtree included, and keeps everything up to and including
		// the first '>', which is the start tag with all current attributes.
		String asXML = anElement.asXML();
		asXML = asXML.substring(0, asXML.indexOf(">") + 1);
		return asXML;
	}

	/**
	 * A missing value attribute is added and an empty one is overwritten, using the localized name
	 * or the name itself; a non-empty value is left unchanged.
	 */
	private static void fillDefaultValue(Element anElement) {
		String name = anElement.attributeValue("name");
		String value = anElement.attributeValue("value");
		if (value == null) {
			anElement.addAttribute("value", getBundledStringOrKey(name));
		}
		else if (value.length() == 0) {
			anElement.attribute("value").setValue(getBundledStringOrKey(name));
		}
	}

	private static String getBundledStringOrKey(String key) {
		String ret = null;
		try {
			ret = getBundledString(key);
		}
		catch (Exception ex) {
			// no output
		}
		// Both a thrown lookup and a null result fall back to the key, so "cpuLoad" with no bundle
		// entry yields "cpuLoad".
		return ret == null ? key : ret;
	}

	public static Element getServiceElement(ServiceNameElement serviceNameElement) {
		return (Element) _serviceToElement.get(serviceNameElement);
	}

	/**
	 * Reads the id written by applyMetrics on the service's first Metrics element; a value that
	 * does not parse as an integer gives null rather than an exception.
	 */
	public static Integer getProtocol(ServiceNameElement serviceNameElement) {
		Element element = (Element) _serviceToElement.get(serviceNameElement);
		if (element != null) {
			List metricsList = element.elements("Metrics");
			Element metricsElement = (Element) metricsList.get(0);
			try {
				return Integer.valueOf(metricsElement.attributeValue("id"));
			}
			catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public static String getBundledString(String aKey) {
		return Snippet.getBundledString(aKey);
	}

	public static Map getRemoteProtocolToLocale() {
		return _remoteProtocolToLocale;
	}

	public static Element getProtocolElement(Integer aProtocolId) {
		return (Element) _protocolToElement.get(aProtocolId);
	}

	public static Element getRemoteHostElement(Integer protocolId) {
		return (Element) _remoteProtocolToElement.get(protocolId);
	}

	/**
	 * A snapshot of one element taken at construction: its name, value, start tag and end tag.
	 * Attributes added to the element later are not reflected. Children are kept sorted by value.
	 */
	static class NodeDesc implements Comparable {

		String name;
		String value; 
		String token;
		String end;

		TreeSet children = new TreeSet();

		public NodeDesc(Element anElement) {
			name = anElement.attributeValue("name");
			value = anElement.attributeValue("value");
			token = MonitorWebAdaptor.getStartTag(anElement);
			end = "</" + anElement.getName() + ">";
		}

		public void add(NodeDesc child) {
			children.add(child);
		}

		public boolean isEmpty() {
			return children.isEmpty();
		}

		public int size() {
			return children.size();
		}

		public Iterator iterator() {
			return children.iterator();
		}

		public String getName() {
			return name;
		}

		public String getLocale() {
			return value;
		}

		public String getEnd() {
			return end;
		}

		public String getToken() {
			return token;
		}

		@Override
		public String toString() {
			return value;
		}

		@Override
		public int compareTo(Object anObject) {
			String aStr = toString();
			String bStr = anObject.toString();
			return aStr.compareTo(bStr);
		}
	}

	/**
	 * Adds the changed flag so that the tree walk can tell whether building the output tree is
	 * needed.
	 */
	static class RootDesc extends NodeDesc {

		boolean changed;

		public RootDesc(Element anElement, boolean aChanged) {
			super(anElement);
			changed = aChanged;
		}

		/**
		 * @return Returns the changed.
		 */
		public boolean isChanged() {
			return changed;
		}
	}

	/**
	 * Not a tree node itself: it wraps the community node and records how many ServiceFamily
	 * elements the community has.
	 */
	static class ElementDesc {

		NodeDesc node;
		int size;

		public ElementDesc(NodeDesc aNode, int aSize) {
			node = aNode;
			size = aSize;
		}

		public NodeDesc getNode() {
			return node;
		}

		public int size() {
			return size;
		}

	}
}
