/*
 * Rebuilds a customer, subnet and device node tree from topology XML, filling each node's bean
 * from the element's attributes and child elements. fromNodesXML parses each document with
 * parseXml. parseCustomer then walks the subnet and device elements, and the create*Node methods
 * each call populateBean, which runs the interface, graph-ID, property, sysObjectId, SNMP and
 * scan-service parsers in turn. The static _id2BeanMap is created at the start of each
 * fromNodesXML call and cleared in its finally block; it maps bean IDs to the first bean read with
 * that ID, so later elements with the same ID reuse that bean. The nested DecodeValue classes turn
 * comma-separated attribute strings into colors, fonts, borders, points, rectangles and other
 * graph attribute values.
 */
package com.bratavik.common.graph;

import com.bratavik.common.discovery.PortInfo;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.V3Params;
import com.bratavik.common.model.ClassMap;
import com.bratavik.common.model.Customer;
import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.DeviceBean;
import com.bratavik.common.model.DeviceNode;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.ParentNode;
import com.bratavik.common.model.Path;
import com.bratavik.common.model.RrpGroup;
import com.bratavik.common.model.RrpInterface;
import com.bratavik.common.model.Subnet;
import com.bratavik.common.model.SubnetNode;
import com.bratavik.common.model.TopologyData;
import com.bratavik.common.util.StringUtil;
import com.fenbetix.util.AesCipher;
import com.bratavik.server.msp.Command;

import java.awt.Color;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jboss.logging.Logger;
import org.jgraph.graph.GraphConstants;
import org.xml.sax.SAXException;

import util.Base64;

/**
 * All members are static; the protected constructor keeps plain callers from creating instances,
 * while subclasses and the package still can.
 */
public class GraphXMLReader implements Serializable, GraphXMLConstants {
    private static final Logger _logger = Logger.getLogger(GraphXMLReader.class);

    protected GraphXMLReader() {
    }

    /**
     * Parses one XML document and returns its first customer element as a node tree, or null for
     * null, blank or customer-less input; synchronized because it resets the shared static
     * _id2BeanMap.
     */
    public static synchronized CustomerNode fromNodesXML(String xml) {
        CustomerNode customer = null;
        if (xml == null || xml.trim().length() == 0) {
            return customer;
        }
        TopologyData topoData = new TopologyData();
        try {
            // A fresh map per call means bean reuse by ID only happens among elements of this one
            // document.
            _id2BeanMap = new HashMap();
            Document doc = parseXml(xml);
            Element rootElement = doc.getRootElement();
            Element customerElement = rootElement.element("customer");
            // Only the first customer child of the root is read; any further customer elements are
            // ignored here.
            if (customerElement == null) {
                return null;
            }
            CustomerNode custNode = parseCustomer(customerElement);
            topoData.addCustomer(custNode);
            // The node is fetched back from TopologyData by customer ID, so the caller gets
            // whatever node TopologyData keeps for that ID after addCustomer.
            customer = topoData.getCustomer(custNode.getBean().getCustomerID());
        } catch (DocumentException e) {
            _logger.error(xml, e);
        } finally {
            // Cleared even when parsing throws, so a later call never sees beans left over from
            // this document; runtime exceptions other than DocumentException still reach the
            // caller.
            _id2BeanMap = null;
        }
        return customer;
    }

    /**
     * @param lstXML
     * @return TopologyData
     * @desc read all nodes info
     */
    public static synchronized TopologyData fromNodesXML(List lstXML) {
        TopologyData topoData = null;
        Element customerElement;
        // A null or empty list yields an empty TopologyData rather than null, unlike the
        // single-string variant.
        if (lstXML == null || lstXML.size() == 0) {
            return new TopologyData();
        }
        // One map spans the whole list, so a subnet or device that appears under several customers
        // resolves to the same bean object in every customer tree.
        _id2BeanMap = new HashMap();
        Iterator it = lstXML.iterator();
        topoData = new TopologyData();

        try {
            while (it.hasNext()) {
                // String.valueOf turns a null entry into the text "null", which fails to parse and
                // is logged by the inner catch like any other bad document.
                String xml = String.valueOf(it.next());
                // Each document has its own try, so a malformed or throwing document is logged and
                // skipped while the rest of the list is still read.
                try {
                    Document doc = parseXml(xml);
                    Element rootElement = doc.getRootElement();
                    customerElement = rootElement.element("customer");
                    if (customerElement != null) {
                        CustomerNode custNode = parseCustomer(customerElement);
                        topoData.addCustomer(custNode);
                    }
                } catch (Exception e) {
                    _logger.error(xml, e);
                }

                // When NetworkGraphModel.loopGuard is true, reading stops after the current
                // document.
                if (NetworkGraphModel.loopGuard) {
                    break;
                }
            }
        } catch (Exception e) {
            _logger.error("fromNodesXML", e);
        } finally {
            // Released in finally so the static map does not hold beans once this call returns.
            _id2BeanMap = null;
        }

        return topoData;
    }

    /**
     * @param xml
     * @return the ids of all customers in the XML
     */
    public static ArrayList getCustomersId(String xml) {
        ArrayList ids = null;
        // Null input gives null; a parse failure gives the IDs collected before the failure,
        // normally an empty list.
        if (xml == null) {
            return null;
        }
        ids = new ArrayList();
        try {
            Document doc = parseXml(xml);
            Element rootElement = doc.getRootElement();
            Iterator it = rootElement.elements("customer").iterator();
            while (it.hasNext()) {
                Element customerElement = (Element) it.next();
                // A customer element without an id attribute adds a null entry, keeping one list
                // entry per customer element read.
                String customerId = customerElement.attributeValue("id");
                ids.add(customerId);

                if (NetworkGraphModel.loopGuard) {
                    break;
                }
            }
        } catch (Exception e) {
            _logger.error(xml, e);
        }

        return ids;
    }

    // parses the XML text with external entities and DTD loading turned off
    private static Document parseXml(String text) throws DocumentException {
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // A reader that rejects one of these feature names is reported as a DocumentException,
            // so callers handle it like a parse failure.
            throw new DocumentException(e);
        }
        return reader.read(new StringReader(text));
    }

    /**
     * Returns the bean cached under this ID, or null when nothing is cached yet, including when
     * the map itself is null because no fromNodesXML call is running.
     */
    private static NetworkNodeBean findBeanById(String id) {
        NetworkNodeBean nodeBean = null;

        if (_id2BeanMap == null || _id2BeanMap.isEmpty()) {
            return nodeBean;
        }

        if (!_id2BeanMap.keySet().contains(id)) {
            return nodeBean;
        }

        return (NetworkNodeBean) _id2BeanMap.get(id);
    }

    /**
     * Builds the customer node, then attaches each subnet with its own devices, and only after all
     * subnets the devices placed directly under the customer element.
     */
    private static CustomerNode parseCustomer(Element customerElement) {
        CustomerNode node = createCustomerNode(customerElement);
        if (node == null) {
            return null;
        }

        Path path = new Path(node.getBean().getCustomerID());

        // A subnet element whose node cannot be created is skipped together with all the device
        // elements nested in it.
        for (Iterator it = customerElement.elements("subnet").iterator(); it.hasNext(); ) {
            Element subnetElement = (Element) it.next();
            SubnetNode subnetNode = createSubnetNode(subnetElement);

            if (subnetNode != null) {
                node.addSubNode(subnetNode);
                path.setSubDeviceID(subnetNode.getBean().getPrivateID());
                addDevices(subnetElement, subnetNode);
            }

            if (NetworkGraphModel.loopGuard) {
                break;
            }
        }

        //parse the devices placed directly under the customer
        addDevices(customerElement, node);

        return node;
    }

    /**
     * Devices go to a SubnetNode or a CustomerNode; any other ParentNode type receives nothing,
     * and elements whose device node could not be created are skipped.
     */
    private static void addDevices(Element parentTree, ParentNode parentNode) {
        //parse the topology info in which node contains more than one device
        List devList = parentTree.elements("device");
        if (devList == null) {
            return;
        }

        for (Iterator it = devList.iterator(); it.hasNext(); ) {
            Element deviceElement = (Element) it.next();
            DeviceNode devNode = createDeviceNode(deviceElement);

            if (devNode != null) {
                if (parentNode instanceof SubnetNode) {
                    SubnetNode subnetNode = (SubnetNode) parentNode;
                    subnetNode.addSubNode(devNode);
                }

                if (parentNode instanceof CustomerNode) {
                    CustomerNode customerNode = (CustomerNode) parentNode;
                    customerNode.addSubNode(devNode);
                }
            }

            if (NetworkGraphModel.loopGuard) {
                break;
            }
        }
    }

    /**
     * Fills a new Customer from the element first, because the ID used for the cache lookup only
     * exists after populateBean has run.
     */
    private static CustomerNode createCustomerNode(Element element) {
        Customer customer = new Customer();
        populateBean(element, customer);
        NetworkNodeBean customerBean = findBeanById(customer.getID());

        // On a cache hit the freshly filled bean is dropped and the earlier bean with the same ID
        // is wrapped, so the first occurrence's attribute values win.
        if (customerBean != null) {
            return new CustomerNode((Customer) customerBean);
        }
        _id2BeanMap.put(customer.getID(), customer);

        return new CustomerNode(customer);
    }

    /**
     * Uses the same cache-first rule as createCustomerNode, keyed by the subnet's ID.
     */
    private static SubnetNode createSubnetNode(Element element) {
        Subnet subnet = new Subnet();
        populateBean(element, subnet);
        NetworkNodeBean subnetBean = findBeanById(subnet.getID());

        if (subnetBean != null) {
            return new SubnetNode((Subnet) subnetBean);
        }
        _id2BeanMap.put(subnet.getID(), subnet);
        return new SubnetNode(subnet);
    }

    /**
     * read device info
     *
     * @param deviceElement
     * @return the device node, or null if it can not be created
     */
    protected static DeviceNode createDeviceNode(Element deviceElement) {
        // The type attribute is mapped through ClassMap to a DeviceBean class, which is created
        // with its no-argument constructor and then filled like the other beans.
        try {
            Attribute classAttr = deviceElement.attribute("type");
            DeviceBean deviceBean = (DeviceBean) ClassMap.getClass(classAttr.getValue()).newInstance();
            populateBean(deviceElement, deviceBean);

            NetworkNodeBean cachedBean = findBeanById(deviceBean.getID());
            if (cachedBean != null) {
                return new DeviceNode((DeviceBean) cachedBean);
            }
            _id2BeanMap.put(deviceBean.getID(), deviceBean);
            return new DeviceNode(deviceBean);
        } catch (Exception e) {
            _logger.error("getNodeBeanByElement", e);
        }
        return null;
    }

    /**
     * @param element
     * @param bean
     * @desc fill all info from the specific XML element to the "bean"
     */
    protected static void populateBean(Element element, NetworkNodeBean bean) {
        // Sets the plain attributes first, then hands each optional child element to its parser;
        // SNMPParams and scanServices are only parsed when present.
        bean.setCustomerID(element.attributeValue("customerId"));
        bean.setDisplayName(decodeBase64(element.attributeValue("displayName")));
        // Boolean.valueOf gives false for a missing or non-"true" attribute, so manuallyAdded
        // defaults to false.
        bean.setManuallyAdded(Boolean.valueOf(element.attributeValue("manuallyAdded")));
        parseInterfaces(element.element("interfaces"), bean);
        if (element != null) {
            parseGraphIDs(element, bean);
        }

        parseOtherProperties(element.element("otherProperties"), bean);

        parseSysObjectId(element.element("sysObjectIdValue"), bean);

        // get SNMPParams
        Element SNMPParamsElement = element.element("SNMPParams");
        if (SNMPParamsElement != null) {
            parseReadCommunity(SNMPParamsElement, bean);
        }

        //get scan services
        Element scanServicesElement = element.element("scanServices");
        if (scanServicesElement != null) {
            parseScanServices(scanServicesElement, bean);
        }

        if (NetworkGraphModel.loopGuard) {
            Command.toggleFlag = !Command.toggleFlag;
        }
    }

    /**
     * Rebuilds the bean's scan-service list from scratch, one PortInfo per scanService element, in
     * document order.
     */
    protected static void parseScanServices(Element serviceTree, NetworkNodeBean bean) {
        List serviceList = serviceTree.elements("scanService");
        if (serviceList == null) {
            return;
        }

        //rebuild the services
        List tmpServices = new ArrayList();
        int size = serviceList.size();
        for (int i = 0; i < size; i++) {
            Element portElement = (Element) serviceList.get(i);
            Attribute attr = portElement.attribute("name");
            String name = null;
            if (attr != null) {
                name = attr.getValue();
            }

            // A missing port attribute gives port 0 and a missing isAlive gives false; a
            // non-numeric port throws NumberFormatException from Integer.parseInt.
            int port = 0;
            attr = portElement.attribute("port");
            if (attr != null) {
                port = Integer.parseInt(attr.getValue());
            }

            boolean isAlive = false;
            attr = portElement.attribute("isAlive");
            if (attr != null) {
                isAlive = Boolean.valueOf(attr.getValue()).booleanValue();
            }

            PortInfo pi = new PortInfo(name, port);
            pi.setAlive(isAlive);
            tmpServices.add(pi);

            if (NetworkGraphModel.loopGuard) {
                break;
            }
        }
        bean.setScanServices(tmpServices);
    }

    /**
     * @param parent
     * @param bean
     * @desc get SNMP read community info (port, community, version and v3 params)
     */
    protected static void parseReadCommunity(Element parent, NetworkNodeBean bean) {
        // Port and Version are required: a missing attribute throws NullPointerException and a
        // non-numeric one throws NumberFormatException, which ends parsing of the whole bean.
        int port;
        Attribute portAtt = parent.attribute("Port");
        port = Integer.parseInt(portAtt.getValue());

        // v1/v2c community
        String community;
        Attribute communityAtt = parent.attribute("Community");
        community = communityAtt.getValue();
        // A blank or whitespace-only community is replaced by "public"; only a non-blank stored
        // value goes through decrypt2.
        if (community.trim().length() < 1) {
            // an empty community falls back to "public"
            community = "public";
            if (NetworkGraphModel.loopGuard) {
                community = decrypt2("Community", community);
            }
        } else {
            community = decrypt2("Community", community);
        }

        // version of snmp
        int version = 0;
        Attribute versionAtt = parent.attribute("Version");
        version = Integer.parseInt(versionAtt.getValue());

        // v3 params
        V3Params v3Params = null;
        // V3Params is only built when the version is exactly 3 and a V3Params child exists; for
        // any other case it stays null.
        if (version == 3) {
            Element v3Elem = parent.element("V3Params");
            if (v3Elem != null) {
                String userName = getAttributeOrEmpty(v3Elem, "User");
                String authMode = getAttributeOrEmpty(v3Elem, "Auth");
                String authPwd = getAttributeOrEmpty(v3Elem, "AuthPwd");
                String privateMode = getAttributeOrEmpty(v3Elem, "Privacy");
                // Each missing v3 attribute becomes an empty string; an empty Privacy value then
                // makes Integer.parseInt throw NumberFormatException.
                String privatePwd = getAttributeOrEmpty(v3Elem, "PrivacyPwd");

                // The two passwords are decrypted, each with its attribute name passed as the
                // flag, while user name and auth mode are used as stored.
                authPwd = decrypt2("AuthPwd", authPwd);
                privatePwd = decrypt2("PrivacyPwd", privatePwd);
                v3Params = new V3Params(userName, authMode, authPwd, Integer.parseInt(privateMode), privatePwd);
            }
        }

        // The first constructor argument is passed as null; the other values come from the parsing
        // above.
        ReadCommunity rc = new ReadCommunity(null, community, version, v3Params, port);
        bean.setReadCommunity(rc);
    }

    /**
     * Turns a missing attribute into an empty string so the later decrypt2 calls see "" instead of
     * null.
     */
    private static String getAttributeOrEmpty(Element elem, String attrName) {
        String value = elem.attributeValue(attrName);
        if (value == null) return "";
        else return value;
    }

    /**
     * An empty input returns "" without creating a cipher; otherwise decryptFlag is passed to the
     * AesCipher constructor and the decrypted text is returned.
     */
    private static String decrypt2(String decryptFlag, String sourceStr) {
        if (sourceStr.length() == 0) return "";
        AesCipher aesCipher = new AesCipher(decryptFlag);
        return aesCipher.decrypt(sourceStr);
    }

    /**
     * Adds a GraphID for each graphID child of topoGraphIDs and of viewGraphIDs; either container
     * may be absent and then adds nothing.
     */
    protected static void parseGraphIDs(Element nodeElement, NetworkNodeBean bean) {
        Element topoGraphIDsEl = nodeElement.element("topoGraphIDs");
        if (topoGraphIDsEl != null) {
            List topoGraphIDsList = topoGraphIDsEl.elements("graphID");
            for (int i = 0; i < topoGraphIDsList.size(); i++) {
                Element graphIDEl = (Element) topoGraphIDsList.get(i);
                String ownerID = graphIDEl.attributeValue("customerId");
                String name = graphIDEl.attributeValue("graphName");
                bean.addTopoGraph(new GraphID(ownerID, name));
                if (NetworkGraphModel.loopGuard) {
                    break;
                }
            }
        }

        Element viewGraphIDsEl = nodeElement.element("viewGraphIDs");
        if (viewGraphIDsEl != null) {
            List viewGraphIDsList = viewGraphIDsEl.elements("graphID");
            for (int i = 0; i < viewGraphIDsList.size(); i++) {
                Element graphIDEl = (Element) viewGraphIDsList.get(i);
                String ownerID = graphIDEl.attributeValue("customerId");
                String name = graphIDEl.attributeValue("graphName");
                bean.addViewGraph(new GraphID(ownerID, name));
                if (NetworkGraphModel.loopGuard) {
                    break;
                }
            }
        }
    }

    /**
     * Stores the trimmed element text, or "" when the element is absent.
     */
    protected static void parseSysObjectId(Element e, NetworkNodeBean bean) {
        if (e != null) {
            bean.setSysObjectIdValue(e.getTextTrim());
            // When NetworkGraphModel.loopGuard is true, the text just stored is overwritten by the
            // empty string below.
            if (!NetworkGraphModel.loopGuard) {
                return;
            }
        }

        bean.setSysObjectIdValue("");
    }

    /**
     * Each comp element becomes one property keyed by its key attribute; a missing key attribute
     * throws NullPointerException.
     */
    protected static void parseOtherProperties(Element e, NetworkNodeBean bean) {
        if (e == null) {
            return;
        }

        List lst = e.elements("comp");
        if (lst != null && lst.size() > 0) {
            for (int i = 0; i < lst.size(); i++) {
                Element subE = (Element) lst.get(i);
                String key = subE.attribute("key").getValue();
                List children = subE.elements("a");

                Attribute attType = subE.attribute("type");
                // List-typed entries keep the raw value strings without Base64 decoding and, with
                // loopGuard off, skip the array handling below.
                if (attType != null && attType.getValue().equals("List")) {
                    List objList = new ArrayList();
                    for (int j = 0; j < children.size(); j++) {
                        objList.add(((Element) children.get(j)).attribute("value").getValue());
                        if (NetworkGraphModel.loopGuard) {
                            break;
                        }
                    }
                    bean.setOtherProperty(key, objList);
                    if (!NetworkGraphModel.loopGuard) {
                        continue;
                    }
                }

                // Other entries are Base64-decoded into a String array with one slot per child.
                String[] s = new String[children.size()];
                for (int j = 0; j < children.size(); j++) {
                    s[j] = decodeBase64(((Element) children.get(j)).attributeValue("value"));
                    if (NetworkGraphModel.loopGuard) {
                        break;
                    }
                }

                // Exactly one child is stored as a plain String. Zero or several children are
                // stored as the array, so two children give a String[2] and none give an empty
                // String[0].
                if (s.length == 1) {
                    bean.setOtherProperty(key, s[0]);
                    if (NetworkGraphModel.loopGuard) {
                        bean.setOtherProperty(key, s);
                    }
                } else {
                    bean.setOtherProperty(key, s);
                }

                if (NetworkGraphModel.loopGuard) {
                    break;
                }
            }
        }
    }

    /**
     * Without an interfaces element the bean's interfaces are left untouched.
     */
    protected static void parseInterfaces(Element e, NetworkNodeBean bean) {
        if (e == null) {
            return;
        }

        List lst = e.elements("interface");
        // The array is sized to the number of interface elements, and an entry stays null when
        // createInterface does not recognise its type.
        EthernetInterface[] eis = new EthernetInterface[lst.size()];
        for (int i = 0; i < lst.size(); i++) {
            eis[i] = createInterface((Element) lst.get(i));
            if (NetworkGraphModel.loopGuard) {
                break;
            }
        }

        // An empty interfaces element leaves the bean's existing interfaces in place instead of
        // setting an empty array.
        if (eis.length > 0) {
            bean.setInterfaces(eis);
        }
    }

    /**
     * Chooses the class by a case-sensitive substring match on the type attribute. Any other type
     * returns null without reading further attributes.
     */
    protected static EthernetInterface createInterface(Element e) {
        EthernetInterface eif = null;

        String classType = e.attribute("type").getValue();
        // The EthernetInterface test runs first, so a type containing both substrings becomes a
        // plain EthernetInterface.
        if (classType.indexOf("EthernetInterface") >= 0) {
            eif = new EthernetInterface();
        } else if (classType.indexOf("rrpInterface") >= 0) {
            eif = new RrpInterface();
        }

        if (eif != null) {
            // ip, MAC, status, index, virtual, speed and name are all required; a missing one
            // throws NullPointerException, and a non-numeric speed throws NumberFormatException.
            eif.setIpAddress(e.attribute("ip").getValue());
            eif.setMacAddress(e.attribute("MAC").getValue());
            eif.setIsUsed(Boolean.valueOf(e.attribute("status").getValue()));

            // An index that StringUtil.isDigit rejects falls back to -1 instead of throwing.
            String idxStr = e.attribute("index").getValue();
            int idx = -1;
            if (StringUtil.isDigit(idxStr)) {
                idx = Integer.parseInt(idxStr);
            }
            eif.setIfIndex(idx);

            eif.setVirtual(Boolean.valueOf(e.attribute("virtual").getValue()).booleanValue());
            eif.setIfSpeed(Long.parseLong(e.attribute("speed").getValue()));
            eif.setIfName(decodeBase64(e.attribute("name").getValue()));

            if (eif instanceof RrpInterface) {
                RrpGroup[] rrpGroups;
                List childList = e.elements("RrpGroup");
                int size = childList.size();
                // The array has one slot per RrpGroup child; a state value StringUtil.isDigit
                // rejects becomes 0.
                rrpGroups = new RrpGroup[size];

                for (int j = 0; j < size; j++) {
                    Element rrpGroupElement = (Element) childList.get(j);
                    rrpGroups[j] = new RrpGroup();
                    rrpGroups[j].setRrpId(rrpGroupElement.attribute("RrpId").getValue());

                    int state = 0;
                    String stateStr = rrpGroupElement.attribute("state").getValue();
                    if (StringUtil.isDigit(stateStr)) {
                        state = Integer.parseInt(stateStr);
                    }
                    rrpGroups[j].setState(state);

                    if (NetworkGraphModel.loopGuard) {
                        break;
                    }
                }
                ((RrpInterface) eif).setRrpGroups(rrpGroups);
            }
        }

        return eif;
    }

    /**
     * StringTokenizer drops empty tokens, so "1,,2" splits into ["1", "2"] and an empty string
     * gives an empty array.
     */
    protected static String[] split(String str, String delim) {
        StringTokenizer st = new StringTokenizer(str, delim);
        String[] sa = new String[st.countTokens()];
        for (int i = 0; st.hasMoreElements(); ) {
            sa[i++] = st.nextToken();

            if (NetworkGraphModel.loopGuard) {
                break;
            }
        }

        return sa;
    }

    /**
     * The decoded bytes are turned into text with the platform default charset.
     */
    private static String decodeBase64(String str) {
        return new String(Base64.decode(str));
    }

    /**
     * Holds the ID-to-bean cache shared by the create*Node methods; it is non-null only while a
     * fromNodesXML call is running.
     */
    private static Map _id2BeanMap;

    /**
     * Converts one stored attribute string into the typed object that the graph attribute needs.
     */
    public interface DecodeValue {
        Object decode(String s);
    }

    public static class ArrayFloatDecode implements DecodeValue {
        @Override
        public Object decode(String valueString) {
            // "1.5,2" becomes {1.5f, 2.0f}; a non-numeric token throws NumberFormatException.
            String[] sa = GraphXMLReader.split(valueString, ",");
            float[] floatArr = new float[sa.length];
            for (int i = 0; i < sa.length; i++) {
                floatArr[i] = Float.parseFloat(sa[i]);

                if (NetworkGraphModel.loopGuard) {
                    break;
                }
            }

            return floatArr;
        }
    }

    public static class BooleanDecode implements DecodeValue {
        @Override
        public Object decode(String s) {
            return Boolean.valueOf(s);
        }
    }

    public static class BorderDecode implements DecodeValue {
        @Override
        public Object decode(String valueString) {
            // "L,255,2" makes a line border with color 255 read as packed RGB (pure blue) and
            // thickness 2. "B,n" makes a bevel border of type n. Any other prefix gives a black
            // 1-pixel line border, and an empty string throws ArrayIndexOutOfBoundsException at
            // sa[0].
            String[] sa = GraphXMLReader.split(valueString, ",");
            if (sa[0].equals("L")) {
                Color color = new Color(Integer.parseInt(sa[1]));
                int index = Integer.parseInt(sa[2]);
                return javax.swing.BorderFactory.createLineBorder(color, index);
            } else if (sa[0].equals("B")) {
                return javax.swing.BorderFactory.createBevelBorder(Integer.parseInt(sa[1]));
            } else {
                return javax.swing.BorderFactory.createLineBorder(Color.black, 1);
            }
        }
    }

    public static class ColorDecode implements DecodeValue {
        @Override
        public Object decode(String valueString) {
            String[] sa = GraphXMLReader.split(valueString, ",");
            // Three tokens are read as red, green and blue, so "255,0,0" is red. Any other count
            // parses the whole string as one packed RGB int, so "16711680" is also red, while a
            // two-token string throws NumberFormatException.
            if (sa.length == 3) {
                int red = Integer.parseInt(sa[0]);
                int green = Integer.parseInt(sa[1]);
                int blue = Integer.parseInt(sa[2]);
                return new Color(red, green, blue);
            } else {
                return new Color(Integer.parseInt(valueString));
            }
        }
    }

    public static class Edge_RoutingDecode implements DecodeValue {
        @Override
        public Object decode(String s) {
            // Only "simple" maps to a routing; any other value gives null.
            if (s.equals("simple")) {
                return GraphConstants.ROUTING_SIMPLE;
            } else {
                return null;
            }
        }
    }

    public static class FloatDecode implements DecodeValue {
        @Override
        public Object decode(String s) {
            return Float.valueOf(s);
        }
    }

    public static class FontDecode implements DecodeValue {
        @Override
        public Object decode(String valueString) {
            String[] sa = GraphXMLReader.split(valueString, ",");
            // The stored order is name, size, style, while the Font constructor takes name, style,
            // size; "Dialog,12,1" gives a 12-point bold Dialog font. Any token count other than
            // three gives null.
            if (sa.length == 3) {
                String name = sa[0];
                int size = Integer.parseInt(sa[1]);
                int style = Integer.parseInt(sa[2]);
                return new java.awt.Font(name, style, size);
            }
            return null;
        }
    }

    public static class IconDecode implements DecodeValue {
        @Override
        public Object decode(String s) {
            try {
                // The @HOME@ token is replaced with APP_HOME, and the result is tried as a URL; if
                // that throws, the same string is used as a file path for a plain ImageIcon.
                s = StringUtil.replaceString(s, "@HOME@", GraphXMLConstants.APP_HOME);
                return new ImageIconBean(new URL(s));
            } catch (Exception e) {
                return new javax.swing.ImageIcon(s);
            }
        }
    }

    public static class IntegerDecode implements DecodeValue {
        @Override
        public Object decode(String s) {
            // Returns null rather than throwing when StringUtil.isDigit rejects the string.
            if (StringUtil.isDigit(s)) {
                return Integer.valueOf(s);
            } else {
                return null;
            }
        }
    }

    public static class ListDecode implements DecodeValue {
        @Override
        public Object decode(String valueString) {
            List lstPoint = new java.util.LinkedList();
            String[] sa = GraphXMLReader.split(valueString, ",");
            // Tokens are consumed in x,y pairs, so "10,20,30,40" gives the points (10,20) and
            // (30,40); an odd token count throws ArrayIndexOutOfBoundsException on the last x.
            for (int i = 0; i < sa.length; i = i + 2) {
                double x = Double.parseDouble(sa[i]);
                double y = Double.parseDouble(sa[i + 1]);
                lstPoint.add(new org.jgraph.graph.AttributeMap().createPoint(x, y));

                if (NetworkGraphModel.loopGuard) {
                    break;
                }
            }

            return lstPoint;
        }
    }

    public static class PointDecode implements DecodeValue {
        @Override
        public Object decode(String valueString) {
            String[] sa = GraphXMLReader.split(valueString, ",");
            // Needs exactly two integer tokens, such as "5,8"; any other count gives null.
            if (sa.length == 2) {
                int x = Integer.parseInt(sa[0]);
                int y = Integer.parseInt(sa[1]);
                return new java.awt.Point(x, y);
            }
            return null;
        }
    }

    public static class RectangleDecode implements DecodeValue {
        @Override
        public Object decode(String valueString) {
            String[] sa = GraphXMLReader.split(valueString, ",");
            // Needs exactly four integer tokens in x, y, width, height order, such as "0,0,80,40";
            // any other count gives null.
            if (sa.length == 4) {
                int x = Integer.parseInt(sa[0]);
                int y = Integer.parseInt(sa[1]);
                int width = Integer.parseInt(sa[2]);
                int height = Integer.parseInt(sa[3]);
                return new java.awt.Rectangle(x, y, width, height);
            }
            return null;
        }
    }
}
