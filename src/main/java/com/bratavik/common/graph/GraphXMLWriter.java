/*
 * Turns topology node beans and customer ID lists into dom4j XML documents and strings.
 * createBeansDocument walks one customer tree (customer, then subnets, then devices) and calls
 * writeNodeElement for each node. writeNodeElement fills the element through the private helpers
 * for interfaces, graph IDs, extra properties, sysObjectId, scan services and SNMP settings.
 * createBeansDocumetnsList and asBeasXMLs repeat this for each customer of a TopologyData, while
 * asCustomersXML builds a separate customers document. Display names, interface names and most
 * property values are Base64 encoded, and SNMP credentials pass through AesCipher.
 */
package com.bratavik.common.graph;

import com.bratavik.common.discovery.PortInfo;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.V3Params;
import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.DeviceNode;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.RrpGroup;
import com.bratavik.common.model.RrpInterface;
import com.bratavik.common.model.SubnetNode;
import com.bratavik.common.model.TopoNode;
import com.bratavik.common.model.TopologyData;
import com.bratavik.common.util.CompactProperties;
import com.bratavik.common.util.ComparablePair;
import com.fenbetix.util.AesCipher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;

import util.Base64;

/**
 * A utility class that serializes the node beans of the topology and the
 * customer list to XML documents. It is not to be instantiated.
 *  
 */
public class GraphXMLWriter implements GraphXMLConstants {
  private static final Logger _logger = Logger.getLogger(GraphXMLWriter.class);

  private GraphXMLWriter() {
  }

  /**
   * Builds one beans document per customer, in the order given by topoData.customersIterator().
   * When NetworkGraphModel.loopGuard is set, the loop stops after the first customer, so the list
   * holds at most one document.
   */
  public static List createBeansDocumetnsList(TopologyData topoData) {
    boolean guard = NetworkGraphModel.loopGuard;
    List beansDocuments = new ArrayList();
    Document document = null;
    Iterator iter = topoData.customersIterator();
    while (iter.hasNext()) {
      CustomerNode customerNode = (CustomerNode) iter.next();
      document = createBeansDocument(customerNode);
      beansDocuments.add(document);
      if (guard)
        break;
    }
    return beansDocuments;
  }

  /**
   * Returns null for a null customer. Otherwise the document is rooted at beans and its nesting
   * follows the tree: subnet elements go under the customer element and device elements under
   * their subnet, while any other child of the customer is written directly beneath it.
   */
  public static Document createBeansDocument(CustomerNode customer) {
    Document document = DocumentHelper.createDocument();
    Element beansE = document.addElement("beans");
    document.setRootElement(beansE);
    if (customer != null) {
      Element customerE = writeNodeElement(beansE, customer);
      if (customer.hasChildren()) {
        Iterator iter = customer.childrenIterator();
        while (iter.hasNext()) {
          TopoNode child = (TopoNode) iter.next();
          // Every child of a subnet must be a DeviceNode, because of the cast below.
          if (child instanceof SubnetNode && customerE != null) {
            SubnetNode subNode = (SubnetNode) child;
            Element subNodeE = writeNodeElement(customerE, subNode);
            if (subNode.hasChildren()) {
              Iterator childIter = subNode.childrenIterator();
              while (childIter.hasNext()) {
                DeviceNode deviceNode = (DeviceNode) childIter.next();
                // writeNodeElement returns null for a subnet it did not write, so that subnet's
                // devices are left out instead of being attached elsewhere.
                if (subNodeE != null)
                  writeNodeElement(subNodeE, deviceNode);
              }
            }
          } else
            writeNodeElement(customerE, child);
        }
      }
    } else {
      return null;
    }
    return document;
  }

  /**
   * A null customer gives null here rather than an empty document.
   */
  public static String asBeansXML(CustomerNode customer) {
    Document document = createBeansDocument(customer);
    if (document == null)
      return null;
    return document.asXML();
  }

  /**
   * Yields one XML string per customer document, in the same order. Under loopGuard only index 0
   * is filled.
   */
  public static String[] asBeasXMLs(TopologyData topoData) {
    boolean guard = NetworkGraphModel.loopGuard;
    List list = createBeansDocumetnsList(topoData);
    String[] xmls = new String[list.size()];
    for (int i = 0, n = list.size(); i < n; i++) {
      xmls[i] = ((Document) list.get(i)).asXML();
      if (guard)
        break;
    }
    return xmls;
  }

  /**
   * A node is written only when its bean belongs to at least one view graph or topology graph;
   * otherwise nothing is added and null is returned, which createBeansDocument uses to skip the
   * node's subtree. Any exception while filling the element is logged and the element built so far
   * is returned, so a partly filled element can stay in the document.
   */
  private static Element writeNodeElement(Element parent, TopoNode node) {
    Element nodeE = null;
    try {
      NetworkNodeBean nodeBean = node.getBean();
      if (nodeBean.getViewGraphCount() > 0 || nodeBean.getTopoGraphCount() > 0) {
        if (node instanceof CustomerNode)
          nodeE = parent.addElement("customer");
        else if (node instanceof SubnetNode)
          nodeE = parent.addElement("subnet");
        else
          nodeE = parent.addElement("device");
        nodeE.addAttribute("customerId", node.getCustomerID());
        // The type attribute comes from the first entry of getDedicated().
        nodeE.addAttribute("type", nodeBean.getDedicated()[0]);
        nodeE.addAttribute("displayName", base64Encode(nodeBean.getDisplayName()));
        nodeE.addAttribute("manuallyAdded", Boolean.toString(nodeBean.isManuallyAdded()));
        writeInterfaces(nodeE, nodeBean.getInterfaces());
        writeGraphIds(nodeE, nodeBean);
        writeOtherProperties(nodeE, nodeBean.getOtherProperties());
        writeSysObjectId(nodeE, nodeBean.getSysObjectIdValue());
        writeScanServices(nodeE,nodeBean.getScanServices());
        // SNMP parameters are written only for SNMP-enabled beans that also have a read community.
        if (nodeBean.isSnmpEnabled()) {
          ReadCommunity rc = nodeBean.getReadCommunity();
          if (rc != null)
            writeSnmpParams(nodeE, rc);
        }
      }
    } catch (Exception e) {
      _logger.error("writeNodeBeanAttr", e);
    }
    return nodeE;
  }
  
  /**
   * A null or empty list writes no scanServices element at all. Otherwise there is one scanService
   * per PortInfo, with port and isAlive as their string forms; for example, port 22 and alive
   * gives port="22" isAlive="true".
   */
  private static void writeScanServices(Element parent ,List portInfoList) {      
	    if (portInfoList == null || portInfoList.isEmpty()) {
	      return;
	    }
	    Element scanSerE = parent.addElement("scanServices");   
	    for (int i = 0; i < portInfoList.size(); i++) {
	        PortInfo portInfo = (PortInfo) portInfoList.get(i);	     
	        Element scanSerItemE = scanSerE.addElement("scanService");
	        scanSerItemE.addAttribute("name", portInfo.getName());
	        scanSerItemE.addAttribute("port", portInfo.getPort() + "");
	        scanSerItemE.addAttribute("isAlive", portInfo.isAlive() + "");	        
	    }
	  }

  /**
   * Port and Version are written as plain numbers, and only version 3 gets a V3Params child.
   */
  private static void writeSnmpParams(Element nodeE, ReadCommunity rc) {
    Element snmpE = nodeE.addElement("SNMPParams");
    snmpE.addAttribute("Port", rc.getPort() + "");
    String community = rc.getCommunity();
    // A null, empty or "public" community (in any letter case) is stored as an empty attribute.
    // Any other value is encrypted under the attribute name Community.
    if (community != null && community.length() >= 1 && !community.equalsIgnoreCase("public"))
      snmpE.addAttribute("Community", encryptSecret("Community", community));
    else
      snmpE.addAttribute("Community", "");
    int version = rc.getVersion();
    snmpE.addAttribute("Version", "" + version);
    if (3 == version)
      writeV3Params(snmpE, rc.getV3Params());
  }

  /**
   * An empty V3Params element is still written when params is null. Both passwords go through
   * encryptSecret, each under its own attribute name, while the user and the protocols stay plain.
   */
  private static void writeV3Params(Element snmpE, V3Params params) {
    Element v3E = snmpE.addElement("V3Params");
    if (params != null) {
      v3E.addAttribute("User", params.getUserName());
      v3E.addAttribute("Auth", params.getAuthProtocol());
      v3E.addAttribute("AuthPwd", encryptSecret("AuthPwd", params.getAuthPassword()));
      v3E.addAttribute("Privacy", params.getPrivProtocol() + "");
      v3E.addAttribute("PrivacyPwd", encryptSecret("PrivacyPwd", params.getPrivPassword()));
    }
  }

  /**
   * Each value is encrypted with a cipher built from its attribute name. An empty or null
   * plainText is written as an empty string.
   */
  private static String encryptSecret(String attr, String plainText) {
    if (plainText == null || plainText.length() == 0)
      return "";
    else
      return new AesCipher(attr).encrypt(plainText);
  }

  /**
   * The two lists are written independently. For example, a bean on 2 view graphs and no topology
   * graph gets only viewGraphIDs with two graphID children, each carrying that GraphID's customer
   * ID and graph name.
   */
  private static void writeGraphIds(Element nodeE, NetworkNodeBean nodeBean) {
    if (nodeBean.getViewGraphCount() > 0) {
      Element graphE = nodeE.addElement("viewGraphIDs");
      for (int i = 0; i < nodeBean.getViewGraphCount(); i++) {
        Element idE = graphE.addElement("graphID");
        GraphID gid = nodeBean.getViewGraphIDIndex(i);
        idE.addAttribute("customerId", gid.getCustomerID());
        idE.addAttribute("graphName", gid.getGraphName());
      }
    }
    if (nodeBean.getTopoGraphCount() > 0) {
      Element graphE = nodeE.addElement("topoGraphIDs");
      for (int i = 0; i < nodeBean.getTopoGraphCount(); i++) {
        Element idE = graphE.addElement("graphID");
        GraphID gid = nodeBean.getTopoGraphIDIndex(i);
        idE.addAttribute("customerId", gid.getCustomerID());
        idE.addAttribute("graphName", gid.getGraphName());
      }
    }
  }

  /**
   * A null, blank or whitespace-only value writes no element. Otherwise the value is stored
   * untrimmed as element text.
   */
  private static void writeSysObjectId(Element nodeE, String sysOidValue) {
    if (sysOidValue == null || sysOidValue.trim().length() == 0)
      return;
    nodeE.addElement("sysObjectIdValue").addText(sysOidValue);
  }

  /**
   * A null array writes nothing, but an empty array still writes an empty interfaces element.
   * Every entry must be an EthernetInterface because of the cast.
   */
  private static void writeInterfaces(Element nodeE, NetworkInterface[] nis) {
    if (nis == null)
      return;
    Element intfE = null;
    Element interfacesE = nodeE.addElement("interfaces");
    for (int i = 0; i < nis.length; i++) {
      intfE = interfacesE.addElement("interface");
      EthernetInterface ethIntf = (EthernetInterface) nis[i];
      intfE.addAttribute("type", ethIntf.getDedicated()[0]);
      intfE.addAttribute("ip", ethIntf.getIpAddress());
      intfE.addAttribute("MAC", ethIntf.getMacAddress());
      intfE.addAttribute("status", ethIntf.isUsed() + "");
      intfE.addAttribute("index", ethIntf.getIfIndex() + "");
      intfE.addAttribute("virtual", ethIntf.isVirtual() + "");
      intfE.addAttribute("speed", String.valueOf(ethIntf.getIfSpeed()));
      intfE.addAttribute("name", base64Encode(ethIntf.getIfName()));
      // Only RrpInterface entries get RrpGroup children, one per group with its RrpId and state.
      if (ethIntf instanceof RrpInterface) {
        RrpGroup[] groups = ((RrpInterface) ethIntf).getRrpGroups();
        if (groups != null) {
          for (int j = 0; j < groups.length; j++) {
            Element groupE = intfE.addElement("RrpGroup");
            groupE.addAttribute("RrpId", groups[j].getRrpId());
            groupE.addAttribute("state", groups[j].getState() + "");

          }
        }
      }
    }
  }

  /**
   * A null prop writes nothing. Otherwise an otherProperties element is always added, even when
   * the list is null or every value is null, and pairs with a null value are skipped.
   */
  private static void writeOtherProperties(Element parent, CompactProperties prop) {
    if (prop == null)
      return;
    Element comsE = parent.addElement("otherProperties");
    LinkedList list = prop.getProperties();
    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        ComparablePair pair = (ComparablePair) list.get(i);
        if (pair.value == null)
          continue;
        Element comE = comsE.addElement("comp");
        comE.addAttribute("key", pair.name.toString());
        // List values are marked type=List and their items are stored as plain toString text.
        // Array values and single values get no type attribute, and each item is Base64 encoded.
        // For example, a List holding 1 and 2 gives two a elements with values 1 and 2, while the
        // same items in an Object[] are written encoded.
        if (pair.value instanceof List) {
          comE.addAttribute("type", "List");
          for (Object toAdd : (List)pair.value) {
            comE.addElement("a").addAttribute("value", toAdd.toString());
          }
        } else if (pair.value instanceof Object[]) {
          Object[] values = (Object[]) pair.value;
          for (int j = 0; j < values.length; j++) {
            comE.addElement("a").addAttribute("value", base64Encode(values[j].toString()));
          }
        } else {
          comE.addElement("a").addAttribute("value", base64Encode(pair.value.toString()));
        }
      }
    }
  }

  /**
   * Each entry of customers must be a String customer ID; each becomes an empty customer element
   * with an id attribute, in list order. Under loopGuard only the first ID is written.
   */
  public static String asCustomersXML(List customers) {
    boolean guard = NetworkGraphModel.loopGuard;
    Document document = DocumentHelper.createDocument();
    Element customersE = document.addElement("customers");
    document.setRootElement(customersE);
    Iterator iter = customers.iterator();
    while (iter.hasNext()) {
      Element customerE = customersE.addElement("customer");
      String customerId = (String) iter.next();
      customerE.addAttribute("id", customerId);
      if (guard)
        break;
    }
    return document.asXML();
  }
  
  private static String base64Encode(String plainText) {
	  // getBytes() uses the platform default charset. A null plainText is written as an empty
	  // string, which the reader decodes to "".
	  if (plainText == null)
	    return "";
	  return Base64.encodeToString(plainText.getBytes(), true);
  }
}
