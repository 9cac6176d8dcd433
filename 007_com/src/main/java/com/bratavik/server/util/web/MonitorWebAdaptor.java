/*
 * Turns client-monitor.xml into localized, id-annotated dom4j elements for the web monitor, and
 * can write a web-monitor.xml descriptor of the service tree. initDom reads a constant-name-to-id
 * map from the first MBean server's monitor provider and loads constant texts from a properties
 * file in the web app. It then reparses the client file when that file is newer than the
 * descriptor or a reload is forced. processDocument walks the DOM top-down (categories,
 * communities, families, services, metrics, parameters, items, thresholds, then protocol and
 * remote host dialogs), adding attributes in place and filling the static maps. The public getters
 * read those maps, so they see whatever the last load left, and the maps are null before any load.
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

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jboss.logging.Logger;
import org.xml.sax.SAXException;

public class MonitorWebAdaptor {
   private static Logger _logger =
           Logger.getLogger(MonitorWebAdaptor.class.getName());

   /**
    * Maps each ServiceNameElement built in processServices to its Service element;
    * processCategories replaces it with a new map on every load.
    */
   private static Map _serviceToElement;

   /**
    * Maps a protocol's Integer id, taken from the constant-name map, to its ProtocolDialog
    * element.
    */
   private static Map _protocolToElement;

   /**
    * Maps a remote protocol's Integer id to its RemoteHostDialog element; the next field maps the
    * same id to the dialog's bundled text.
    */
   private static Map _remoteProtocolToElement;

   private static Map _remoteProtocolToLocale;

   public static boolean singleIteration;

   /**
    * Returns a new buffer each call; callers append to it, which is why initDom calls it once per
    * path it builds.
    */
   public static StringBuffer getWebAppdir() {
      final StringBuffer sb =
              new StringBuffer(AppUtil.getAppServerHomeDirectory());
      return sb.append(File.separator).append("deploy").
              append(File.separator).append("app.war");
   }

   public static void initDom(final boolean forceReloading) {
      InputStream is = null;
      try {
         // Uses the first MBean server registered in the JVM; if none exists, get(0) throws, and
         // the generic catch below only logs it.
         MBeanServer server = ( MBeanServer ) MBeanServerFactory.findMBeanServer(null).get(0);
         // The attribute is cast to a Map of constant names to Integer ids, which supplies every
         // id attribute added below.
         Object o = server.getAttribute(PMDBMonitorProviderMBean.OBJECT_NAME, "ConstantNameToId");
         Map constantNameToId = (Map) o;
         //load constants that refers the applications locale dependent texts
         final StringBuffer sb = getWebAppdir();
         final Properties constants = new Properties();
         String constantsPath = sb.append(File.separator).append("resources").
                 append(File.separator).append("monitorWebAdaptor.properties").toString();
         is = new FileInputStream(constantsPath);
         constants.load(is);
         //load monitor with gui-info
         StringBuffer sb1 = getWebAppdir();
         final String webMonitorPath = sb1.append(File.separator).
                 append("resources").append(File.separator).append("web-monitor.xml").toString();
         File webMonitor = new File(webMonitorPath);
         //deploy path: client-monitor.xml --> web-monitor.xml
         File clientMonitor = new File(XmlPath.getConfXmlPath("client-monitor.xml"));
         // The descriptor counts as stale when it is missing or older than the client file, e.g. a
         // client file modified at 200 and a descriptor at 100 gives true.
         boolean clientXmlChanged = false;
         if (!webMonitor.exists() || 
            (webMonitor.lastModified() < clientMonitor.lastModified()))
            clientXmlChanged = true;
         // web-monitor.xml is rewritten only when the client file changed; a forced reload with an
         // up-to-date descriptor reprocesses the DOM and refreshes the maps without writing.
         if (clientXmlChanged || forceReloading)
            loadConfig(clientMonitor, clientXmlChanged,webMonitorPath,constants,constantNameToId);
      }
      catch (MalformedURLException mue) {
         _logger.error(mue);
      }
      catch (IOException ioe) {
         _logger.error(ioe);
      }
      catch (Exception e) {
         // Any other failure is logged with this hint and the remaining steps are skipped. An
         // example is a constant name missing from the properties, which makes toString throw
         // NullPointerException.
         _logger.error("Please examine the constant name usage whether it is already given in the monitor.xml.", e);
      }
      finally {
         if (is != null)
            try {
               is.close();
            }
            catch (Exception e) {
            }
      }
   }

   private static void loadConfig(final File config, final boolean isChanged, final String webMonitorPath,
                                  final Properties constants, final Map constantNameToId)
           throws MalformedURLException, DocumentException, IOException, SAXException {
      final SAXReader xmlReader = new SAXReader();
      // do not resolve external entities
      xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // All later steps add attributes to this parsed tree in place rather than copying it.
      final Document dom = xmlReader.read(config);
      processDocument(dom, isChanged, webMonitorPath, constants, constantNameToId);
   }

   private static void processDocument(final Document dom, final boolean addId,
                                       final String outputGuiPath,
                                       final Properties constants, final Map constantNameToId)
           throws IOException {
      final Element rootElement = dom.getRootElement();
      // The root's default value is set before RootDesc is built, so the root's captured start tag
      // already includes it.
      setDefaultValue(rootElement);

      final MonitorWebAdaptor$RootDesc desc = new MonitorWebAdaptor$RootDesc(rootElement, addId);
      // All three passes run before writeDescriptor, so the tree collected in desc is complete
      // when it is written.
      processCategories(rootElement, desc, constants,constantNameToId);
      processProtocols(rootElement, constants,constantNameToId);
      processRemoteHosts(rootElement, constants, constantNameToId);
      if (addId) writeDescriptor(desc, outputGuiPath);
   }

   private static void processRemoteHosts(final Element rootElement,
                                          final Properties constants,
                                          final Map constantNameToId) {
      final List dialogs = rootElement.elements("RemoteHostDialog");
      final int size = dialogs.size();
      // Both maps are sized to the dialog count and replaced, so entries from a previous load do
      // not survive.
      _remoteProtocolToElement = new HashMap(size);
      _remoteProtocolToLocale = new HashMap(size);
      Element dialog;
      Integer protocolId;
      String protocol;
      for (int i = 0; i < size; ++i) {
         dialog = (Element) dialogs.get(i);
         protocol = dialog.attributeValue("protocol");
         // A protocol name absent from the id map gives null, so the id attribute becomes the text
         // 'null' and both map entries go under the null key.
         protocolId = (Integer) constantNameToId.get(protocol);
         dialog.addAttribute("id", String.valueOf(protocolId));
         // The raw protocol name is swapped for its bundled text, which becomes both the text
         // attribute and the locale map value.
         protocol = Snippet.getBundledString(protocol);
         dialog.addAttribute("text", protocol);
         processParameters(dialog, constants);
         _remoteProtocolToLocale.put(protocolId, protocol);
         _remoteProtocolToElement.put(protocolId, dialog);
         if (singleIteration) return;
      }
   }

   private static void processProtocols(final Element rootElement, final Map constants,
                                        final Map constantNameToId) {
      final List dialogs = rootElement.elements("ProtocolDialog");
      final int size = dialogs.size();
      _protocolToElement = new HashMap(size);
      Element dialog;
      for (int i = 0; i < size; ++i) {
         dialog = (Element) dialogs.get(i);
         // The parameter and class attributes hold constant names. Their texts go into
         // parameterValue and classValue, and a missing constant throws NullPointerException from
         // toString.
         dialog.addAttribute("parameterValue",
                 constants.get(dialog.attributeValue("parameter")).toString());
         dialog.addAttribute("classValue",
                 constants.get(dialog.attributeValue("class")).toString());
         processConfigThresholds(dialog, constants);
         _protocolToElement.put(constantNameToId.get(dialog.attributeValue("protocol")), dialog);
         if (singleIteration) return;
      }
   }

   private static void processConfigThresholds(final Element rootElement, final Map constants) {
      // Each nested ConfigThreshold gets the same constant lookups as its protocol dialog.
      final List tresholds = rootElement.elements("ConfigThreshold");
      Element threshold;
      for (int i = 0, size = tresholds.size(); i < size; ++i) {
         threshold = (Element) tresholds.get(i);
         threshold.addAttribute("parameterValue",
                 constants.get(threshold.attributeValue("parameter")).toString());
         threshold.addAttribute("classValue",
                 constants.get(threshold.attributeValue("class")).toString());
         if (singleIteration) return;
      }
   }

   private static void processCategories(Element rootElement, final MonitorWebAdaptor$RootDesc desc,
                                         final Properties constants, final Map constantNameToId) {
      // A new map per load; processServices fills it through the nested category, community and
      // family loops.
      _serviceToElement = new HashMap();
      final List categories = rootElement.elements("Category");
      Element category;
      for (int i = 0, size = categories.size(); i < size; ++i) {
         category = (Element) categories.get(i);
         setDefaultValue(category);
         processServiceCommunities(category, desc,constants,constantNameToId);
         if (singleIteration) return;
      }
   }

   /**
    * Builds the whole file in memory (declaration plus tree) and writes it to the given path in
    * one call.
    */
   private static void writeDescriptor(final MonitorWebAdaptor$NodeDesc desc, final String outputGuiPath)
           throws IOException {
      final StringBuffer buff = new StringBuffer ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>").
              append("\n");
      appendTree(buff, desc);
      FileUtil.writeFile(outputGuiPath, buff.toString());
   }

   /**
    * Writes desc and its first three levels of descendants, each start tag before its children and
    * each end tag after them. Children come out in TreeSet order, sorted by value text rather than
    * document order. A childless node's start and end tags land on consecutive lines.
    */
   private static void appendTree(final StringBuffer buff, final MonitorWebAdaptor$NodeDesc desc) {
      buff.append(desc.getToken()).append("\n");

      MonitorWebAdaptor$NodeDesc community;
      MonitorWebAdaptor$NodeDesc scf;
      MonitorWebAdaptor$NodeDesc service;
      for (final Iterator j = desc.iterator(); j.hasNext();) {
         community = (MonitorWebAdaptor$NodeDesc) j.next();
         buff.append(community.getToken()).append("\n");
         for (final Iterator k = community.iterator(); k.hasNext();) {
            scf = (MonitorWebAdaptor$NodeDesc) k.next();
            buff.append(scf.getToken()).append("\n");
            for (final Iterator m = scf.iterator(); m.hasNext();) {
               service = (MonitorWebAdaptor$NodeDesc) m.next();
               buff.append(service.getToken()).append("\n");
               buff.append(service.getEnd()).append("\n");
               if (singleIteration) break;
            }
            buff.append(scf.getEnd()).append("\n");
            if (singleIteration) break;
         }
         buff.append(community.getEnd()).append("\n");
         if (singleIteration) break;
      }
      buff.append(desc.getEnd()).append("\n");
   }

   private static void processServiceCommunities(Element category, final MonitorWebAdaptor$RootDesc desc,
                                                 final Properties constants, final Map constantNameToId) {
      // The category name becomes the first component of the ServiceNameElement of every service
      // beneath it.
      String serviceCommunity = category.attributeValue("name");
      final List communities = category.elements("ServiceCommunity");
      Element community;
      for (int i = 0, size = communities.size(); i < size; ++i) {
         community = (Element) communities.get(i);
         setDefaultValue(community);
         processServiceFamilies(community, serviceCommunity, desc, constants, constantNameToId);
         if (singleIteration) return;
      }
   }

   private static void processServiceFamilies(Element community,String serviceCommunity,
                                              final MonitorWebAdaptor$RootDesc desc,
                                              final Properties constants, final Map constantNameToId) {
      final List families = community.elements("ServiceFamily");
      final int size = families.size();
      // The community node is created once and shared by every family in the loop, so all families
      // attach under the same node.
      final MonitorWebAdaptor$ElementDesc ed = new MonitorWebAdaptor$ElementDesc(newNodeDesc(community), size);
      Element family;
      for (int i = 0; i < size; ++i) {
         family = (Element) families.get(i);
         setDefaultValue(family);
         processServices(family, ed, serviceCommunity, constants, constantNameToId);
         // The node tree is collected only when desc reports a change; otherwise only element
         // attributes and maps are updated.
         if (desc.isChanged())
            attachServices(family, ed, desc);
         if (singleIteration) return;
      }
   }

   private static void processServices(Element serviceFamily, final MonitorWebAdaptor$ElementDesc ed,
                                       String serviceCommunity, final Properties constants,
                                       final Map constantNameToId) {
      final List services = serviceFamily.elements("Service");
      final int size = services.size();
      Element service;
      ServiceNameElement sne;
      final String family = serviceFamily.attributeValue("name");
      for (int i = 0; i < size; ++i) {
         service = (Element) services.get(i);
         setDefaultValue(service);
         // The key combines the category name, the community node's name, the family name, and the
         // service's name and value. getServiceElement and getProtocol look services up by this
         // key.
         sne = new ServiceNameElement(serviceCommunity,
                 ed.getNode().getName(),
                 family,
                 service.attributeValue("name"),
                 service.attributeValue("value"));
         // target stores the key's text form on the element, and leaf marks it as a service leaf.
         service.addAttribute("target", sne.toText());
         service.addAttribute("leaf", "true");
         processMetrics(service, constants, constantNameToId);
         // A later service with an equal key replaces the earlier map entry.
         _serviceToElement.put(sne, service);
         if (singleIteration) return;
      }
   }

   /**
    * When ed.size() is 1, a single service goes straight under root and several go under the
    * community node. Otherwise, one service goes under the community node and several go under a
    * new family node inside it. Example: two families, one with three services, gives root,
    * community, family, then three services. Re-adding the shared community node for each family
    * keeps one copy, since the TreeSet compares it equal to itself.
    */
   private static void attachServices(Element serviceFamily, final MonitorWebAdaptor$ElementDesc ed,
                                      final MonitorWebAdaptor$NodeDesc root) {
      final List services = serviceFamily.elements("Service");
      final int size = services.size();
      final MonitorWebAdaptor$NodeDesc node = ed.getNode();

      if (ed.size() == 1) {
         if (size == 1) {
            root.add(newNodeDesc((Element) services.get(0)));
            if (!singleIteration)
               return;
         }
         for (int i = 0; i < size; ++i) {
            node.add(newNodeDesc((Element) services.get(i)));
            if (singleIteration) break;
         }
         root.add(node);
         if (!singleIteration)
          return;
      }
      if (size == 1) {
         node.add(newNodeDesc((Element) services.get(0)));
         if (!singleIteration) {
          root.add(node);
          return;
         }
      }
      final MonitorWebAdaptor$NodeDesc nd = newNodeDesc(serviceFamily);
      for (int i = 0; i < size; ++i) {
         nd.add(newNodeDesc((Element) services.get(i)));
         if (singleIteration) break;
      }
      node.add(nd);
      root.add(node);
   }

   /**
    * The start tag is captured now. Services are wrapped after processServices has run, so their
    * target and leaf attributes appear in the descriptor.
    */
   private static MonitorWebAdaptor$NodeDesc newNodeDesc(final Element node) {
      return new MonitorWebAdaptor$NodeDesc(node);
   }

   private static void processMetrics(Element service, final Properties constants, final Map constantNameToId) {
      final List metricss = service.elements("Metrics");
      Element metrics;
      for (int i = 0, size = metricss.size(); i < size; ++i) {
         metrics = (Element) metricss.get(i);
         // The id is the Integer looked up by the Metrics protocol name, or the text 'null' when
         // the name is unknown; getProtocol parses this attribute back.
         metrics.addAttribute("id", String.valueOf(constantNameToId.get(metrics.attributeValue("protocol"))));
         processParameters(metrics, constants);
         processThresholds(metrics, constants, constantNameToId);
         if (singleIteration) return;
      }
   }

   private static void processParameters(Element metrics, final Properties constants) {
      final List params = metrics.elements("Parameter");
      Element param;
      for (int i = 0, size = params.size(); i < size; ++i) {
         param = (Element) params.get(i);
         setDefaultValue(param);

         // input and validation must both exist and name known constants, since their values are
         // replaced in place by the constant texts; otherwise a NullPointerException ends the
         // load.
         final Attribute input = param.attribute("input");
         input.setValue(constants.get(input.getValue()).toString());
         final Attribute vattr = param.attribute("validation");
         vattr.setValue(constants.get(vattr.getValue()).toString());
         // The parameter's trimmed body text becomes its default attribute.
         param.addAttribute("default", param.getTextTrim());
         processItems(param);
         if (singleIteration) return;
      }
   }

   private static void processItems(final Element param) {
      final List items = param.elements("Item");
      final int size = items.size();

      Element item;
      // Boolean.valueOf is true only for 'true' in any case, so a missing attribute means not
      // localizable.
      final boolean isLocalizable = Boolean.valueOf(param.attributeValue("isLocalizable")).booleanValue();
      for (int i = 0; i < size; ++i) {
         item = (Element) items.get(i);

         if (isLocalizable) //means that it must be taken from the locale file.
            item.addAttribute("text", Snippet.getBundledString(item.getTextTrim()));
         else {
            item.addAttribute("text", item.getTextTrim());
            if (singleIteration)
               item.addAttribute("text", Snippet.getBundledString(item.getTextTrim()));
         }
         String postFix = param.attributeValue("id_postfix");
         // Without a postfix the value is the trimmed text. With one, it is the bundled string for
         // text plus postfix, e.g. text 'low' and postfix '_id' look up key 'low_id'.
         if (postFix == null || postFix.length() == 0)
            item.addAttribute("value", item.getTextTrim());
         else {
            item.addAttribute("value", Snippet.getBundledString(item.getTextTrim() + postFix));
            if (singleIteration)
             item.addAttribute("value", item.getTextTrim());
         }
         if (singleIteration) return;
      }
   }

   private static void processThresholds(Element metrics, final Properties constants, final Map constantNameToId) {
      Element threshold;
      final List tresholds = metrics.elements("ConfigThreshold");
      for (int i = 0, size = tresholds.size(); i < size; ++i) {
         threshold = (Element) tresholds.get(i);
         // locale falls back to the raw name when no bundled string is found.
         threshold.addAttribute("locale", localize(threshold.attributeValue("name")));
         threshold.addAttribute("id", String.valueOf(constantNameToId.get(threshold.attributeValue("name"))));
         // conditionid is added only when the threshold has a condition attribute; the condition
         // text is mapped by PerformanceUtil.getFixedCondition and stored as a string.
         final String id = toConditionId(threshold.attributeValue("condition"));
         if (id != null)
            threshold.addAttribute("conditionid", id);
         processParameters(threshold, constants);
         if (singleIteration) return;
      }
   }

   private static String toConditionId(final String condition) {
      if (condition == null)
         return null;
      return String.valueOf(PerformanceUtil.getFixedCondition(condition));
   }

   static String getStartTag(Element e) {
      final String xml = e.asXML();
      // The substring ends just after the first '>', e.g. '<Service name="a"><Metrics/></Service>'
      // gives '<Service name="a">'.
      final int idx = xml.indexOf(">") + 1; //first index of
      return xml.substring(0, idx);
   }

   private static void setDefaultValue(final Element element) {
      // A missing value attribute is added, and an empty one overwritten, with the localized name;
      // a non-empty value is kept.
      final String name = element.attributeValue("name");
      String value = element.attributeValue("value");
      if (value == null) {
         element.addAttribute("value", localize(name));
         if (!singleIteration) return;
      }
      if (value.length() == 0)
         element.attribute("value").setValue(localize(name));
   }

   private static String localize(final String key) {
      String value = null;
      try {
         value = Snippet.getBundledString(key);
      }
      catch (Exception e) {
      }
      // Returns the bundled text, or the key itself when the lookup returns null or throws.
      return value != null ? value : key;
   }

   public static Element getServiceElement(ServiceNameElement sne) {
      return (Element) _serviceToElement.get(sne);
   }

   /**
    * Parses the id of the service's first Metrics child. An unknown service or a non-numeric id
    * such as 'null' returns null, while a service with no Metrics child makes get(0) throw outside
    * the try.
    */
   public static Integer getProtocol(final ServiceNameElement sne) {
      final Element sreElement = (Element) _serviceToElement.get(sne);
      if (sreElement != null) {
         final Element mreElement = (Element) sreElement.elements("Metrics").get(0);
         try {
            return Integer.valueOf(mreElement.attributeValue("id"));
         }
         catch (Exception e) {
            return null;
         }
      }
      return null;
   }

   public static String getBundledString(final String key) {
      return Snippet.getBundledString(key);
   }

   public static Map getRemoteProtocolToLocale() {
      // Returns the map object held by the class, so callers see the current map from the latest
      // load.
      return _remoteProtocolToLocale;
   }

   public static Element getProtocolElement(Integer protocol) {
      // Looks up by Integer id; this map and the remote host map stay null until a document has
      // been processed, so calling earlier throws NullPointerException.
      return (Element) _protocolToElement.get(protocol);
   }

   public static Element getRemoteHostElement(Integer protocol) {
      return (Element) _remoteProtocolToElement.get(protocol);
   }
}
