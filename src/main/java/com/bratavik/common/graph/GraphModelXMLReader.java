/*
 * Rebuilds a network graph model from stored graph XML. The static read parses the text and picks
 * a subclass reader by the root's type attribute ("c", "m", "s" or "v"). It then reads the nodes
 * element into NetworkNodes bound to beans from the topology data, reads the connections element
 * into NetworkConnections, and maps each bean to its node. The subclass's getModel receives that
 * map and the connections, and the parent graph and background path are applied to the finished
 * model last. Visual attributes come from <a key value> elements, turned into typed values by the
 * decoder class registered for each key in _prop2DecodeMap.
 */
package com.bratavik.common.graph;

import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.Layer2Connection;
import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.TopologyData;
import com.fenbetix.util.XmlUtil;
import com.bratavik.common.util.StringUtil;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;

import util.Base64;

/**
 * <p>
 * An abstract graphXMLUtil which will load graph model from the store.
 * </p>
 * 
 */
public abstract class GraphModelXMLReader implements Serializable, GraphXMLConstants
{
    /**
     * Messages go to the logger category of GraphXMLReader, whose decoder classes this reader also
     * uses.
     */
    private final static Logger _logger = Logger.getLogger(GraphXMLReader.class);

    /** Topology data. */
    protected TopologyData _data;

    /** Map from graph property name to GraphXMLReader.DecodeValue. */
    protected final static Map _prop2DecodeMap = new Hashtable();

    // initialize _prop2DecodeMap
    static
    {
        // Keys not listed here are stored as their raw attribute strings by applyAttributes; each
        // listed class needs a no-argument constructor, since applyAttributes creates it by
        // reflection.
        _prop2DecodeMap.put("selectable", GraphXMLReader.BooleanDecode.class);
        _prop2DecodeMap.put("autosize", GraphXMLReader.BooleanDecode.class);
        _prop2DecodeMap.put("backgroundColor", GraphXMLReader.ColorDecode.class);
        _prop2DecodeMap.put("beginFill", GraphXMLReader.BooleanDecode.class);
        _prop2DecodeMap.put("beginSize", GraphXMLReader.IntegerDecode.class);
        _prop2DecodeMap.put("bendable", GraphXMLReader.BooleanDecode.class);
        _prop2DecodeMap.put("border", GraphXMLReader.BorderDecode.class);
        _prop2DecodeMap.put("bordercolor", GraphXMLReader.ColorDecode.class);
        _prop2DecodeMap.put("bounds", GraphXMLReader.RectangleDecode.class);
        _prop2DecodeMap.put("connectable", GraphXMLReader.BooleanDecode.class);
        _prop2DecodeMap.put("dashPattern", GraphXMLReader.ArrayFloatDecode.class);
        _prop2DecodeMap.put("disconnectable", GraphXMLReader.BooleanDecode.class);
        _prop2DecodeMap.put("editable", GraphXMLReader.BooleanDecode.class);
        _prop2DecodeMap.put("endFill", GraphXMLReader.BooleanDecode.class);
        _prop2DecodeMap.put("endSize", GraphXMLReader.IntegerDecode.class);
        _prop2DecodeMap.put("font", GraphXMLReader.FontDecode.class);
        _prop2DecodeMap.put("foregroundColor", GraphXMLReader.ColorDecode.class);
        _prop2DecodeMap.put("horizontalAlignment", GraphXMLReader.IntegerDecode.class);
        _prop2DecodeMap.put("verticalAlignment", GraphXMLReader.IntegerDecode.class);
        _prop2DecodeMap.put("icon", GraphXMLReader.IconDecode.class);
        _prop2DecodeMap.put("labelposition", GraphXMLReader.PointDecode.class);
        _prop2DecodeMap.put("lineBegin", GraphXMLReader.IntegerDecode.class);
        _prop2DecodeMap.put("linecolor", GraphXMLReader.ColorDecode.class);
        _prop2DecodeMap.put("lineEnd", GraphXMLReader.IntegerDecode.class);
        _prop2DecodeMap.put("lineStyle", GraphXMLReader.IntegerDecode.class);
        _prop2DecodeMap.put("linewidth", GraphXMLReader.FloatDecode.class);
        _prop2DecodeMap.put("moveable", GraphXMLReader.BooleanDecode.class);
        _prop2DecodeMap.put("offset", GraphXMLReader.PointDecode.class);
        _prop2DecodeMap.put("opaque", GraphXMLReader.BooleanDecode.class);
        _prop2DecodeMap.put("points", GraphXMLReader.ListDecode.class);
        _prop2DecodeMap.put("routing", GraphXMLReader.Edge_RoutingDecode.class);
        _prop2DecodeMap.put("resize", GraphXMLReader.BooleanDecode.class);
        _prop2DecodeMap.put("sizeable", GraphXMLReader.BooleanDecode.class);
        _prop2DecodeMap.put("visible", GraphXMLReader.BooleanDecode.class);
    }

    /**
     * Constructor.
     * 
     * @param _data
     *            topology data
     */
    protected GraphModelXMLReader(TopologyData _data)
    {
        // The topology data supplies every bean that node ids, host node ids and layer-2 ends
        // refer to.
        this._data = _data;
    }

    /**
     * get graph type.
     * 
     * @param root
     *            root of XML document.
     * @return graph type string.
     */
    protected static String readType(Element root)
    {
        // A root without a type attribute yields the empty string, which matches none of the types
        // read dispatches on.
        String type = "";
        if (root.attributeValue("type") != null)
        {
            type = root.attributeValue("type");
        }

        return type;
    }

    /**
     * get value whose attribute value has macroname '@HOME@' in it.
     * 
     * @param backelm
     *            element corresponding to value.
     * @return path string, or null if element does not exist.
     */
    protected String readHomeValue(Element backelm)
    {
        if ((backelm != null) && (backelm.attribute("value") != null))
        {
            // For example, a value "@HOME@/img/bg.png" becomes that path with @HOME@ replaced by
            // GraphXMLConstants.APP_HOME.
            return StringUtil.replaceString(backelm.attribute("value").getValue(), "@HOME@", GraphXMLConstants.APP_HOME);
        }

        return null;
    }

    /**
     * read node list of these nodes.
     * 
     * @param nodesElm
     *            element corresponding to nodes.
     * @return node list of these nodes.
     */
    protected List readNodes(Element nodesElm)
    {
        // A missing nodes element gives null rather than an empty list; buildBeanNodeMap accepts
        // either.
        if (nodesElm == null)
        {
            return null;
        }

        List result = new ArrayList();
        NetworkNode node = null;
        List nodeElmList = nodesElm.elements("node");

        for (Element nodeElm : (List<Element>) nodeElmList)
        {
            String id = nodeElm.attributeValue("id");
            // Nodes whose id has no bean in the topology data are dropped, so the result holds
            // only nodes bound to existing beans.
            NetworkNodeBean bean = _data.getBean(id);

            node = readNode(nodeElm, bean);
            if ((node != null) && (bean != null))
            {
                result.add(node);
            }

            // While NetworkGraphModel.loopGuard is set, only the first node element is processed;
            // the same check ends the other loops in this class after one pass.
            if (NetworkGraphModel.loopGuard)
            {
                break;
            }
        }

        return result;
    }

    /**
     * Build a map from networkNodeBean to basicNode.
     * 
     * @param nodes
     *            node list.
     * @return map from networkNodeBean to NetworkNode.
     */
    private Map buildBeanNodeMap(List nodes)
    {
        // Keys are the nodes' user objects, the beans readNode bound them to; if two nodes share a
        // bean, the later one replaces the earlier.
        Map bean2NodeMap = new HashMap();

        if (nodes != null)
        {
            for (int i = 0, size = nodes.size(); i < size; i++)
            {
                NetworkNode node = (NetworkNode) nodes.get(i);

                bean2NodeMap.put((NetworkNodeBean) node.getUserObject(), node);
                if (NetworkGraphModel.loopGuard)
                {
                    break;
                }
            }
        }

        return bean2NodeMap;
    }

    /**
     * read node from nodeElm.
     * 
     * @param nodeElm
     *            element corresponding to node.
     * @return basic node.
     */
    protected NetworkNode readNode(Element nodeElm, NetworkNodeBean nodeBean)
    {
        if (nodeBean == null)
        {
            return null;
        }

        Attribute rectAttr = nodeElm.attribute("rect");
        String rect = null;

        if (rectAttr != null)
        {
            rect = rectAttr.getValue();
        }

        Rectangle rectangle = null;

        // The decode result is checked to be a Rectangle before the cast, so a malformed rect
        // attribute leaves the bounds unset instead of failing.
        if ((rect != null) && (new GraphXMLReader.RectangleDecode().decode(rect) instanceof Rectangle))
        {
            rectangle = (Rectangle) (new GraphXMLReader.RectangleDecode().decode(rect));
        }

        NetworkNode node = new NetworkNode(nodeBean);
        AttributeMap node_prop = node.getAttributes();
        try
        {
            // applyAttributes writes into the node's own map, so entries put before an exception
            // are kept and the error is only logged.
            node_prop = (AttributeMap) applyAttributes(nodeElm, node_prop);
        }
        catch (Exception e)
        {
            _logger.error(e);
        }
        // Because it is set after the <a> entries, the rect attribute wins over any bounds entry
        // among them.
        if (rectangle != null)
        {
            GraphConstants.setBounds(node_prop, rectangle);
        }
        node.setAttributes(node_prop);
        // The icon is taken from the map after decoding, so the node's default icon is whatever
        // the icon entry yielded, or null when there is none.
        node.setCurrentDefaultIcon((ImageIcon) GraphConstants.getIcon(node_prop));

        return node;
    }

    /**
     * Apply attributes to an element.
     * 
     * @param elm
     *            An element
     * @param result
     *            The result map
     * @return the result map
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    protected Map applyAttributes(Element elm, Map result) throws Exception
    {
        // Only direct children named a are read, and each needs both key and value; exceptions
        // from creating a decoder propagate to the caller.
        Iterator propsElm = elm.elements("a").iterator();
        String key = null;
        Object value = null;

        while (propsElm.hasNext())
        {
            Element propElm = (Element) propsElm.next();
            key = XmlUtil.getAttributeValue(propElm, "key");
            value = XmlUtil.getAttributeValue(propElm, "value");

            if ((key != null) && (value != null))
            {
                Class decoderClass = (Class) GraphModelXMLReader._prop2DecodeMap.get(key);

                if (decoderClass != null)
                {
                    // For example, key "linewidth" with value "2.5" is decoded by FloatDecode,
                    // while an unregistered key keeps the string "2.5"; a null decode result
                    // stores nothing for that key.
                    value = ((GraphXMLReader.DecodeValue) decoderClass.newInstance()).decode((String) value);
                }

                if (value != null)
                {
                    result.put(key, value);
                }
            }

            if (NetworkGraphModel.loopGuard)
            {
                break;
            }
        }

        return result;
    }

    /**
     * read whole connection list of all these connections.
     * 
     * @param connectionsElm
     *            element corresponding to connections.
     * @return connection list of all these connections.
     */

    protected List readConnections(Element connectionsElm)
    {
        if (connectionsElm == null)
        {
            return null;
        }

        int i = 0;
        List connectionElms = connectionsElm.elements("connection");
        int length = connectionElms.size();
        List connections = new ArrayList();

        // Connections are kept in document order; unlike nodes, none is dropped for a missing
        // bean.
        for (; i < length; i++)
        {
            NetworkConnection conn = null;
            Element connection = (Element) connectionElms.get(i);
            Element interfacesElm = connection.element("interfaces");

            // A layer-2 link names its ends' bean IDs in source and target, as a view's links do;
            // other connections without an <interfaces> element have no endpoints.
            conn = connection.attribute("source") != null
                    ? new Layer2Connection(_data.getBean(connection.attributeValue("source")),
                            _data.getBean(connection.attributeValue("target")))
                    : readConnectionInterfaces(interfacesElm);

            // A non-numeric bandwidth makes Long.parseLong throw NumberFormatException, which read
            // does not catch.
            String bandwidth = connection.attributeValue("bandwidth");
            if (bandwidth != null)
                conn.setBandwidth(Long.parseLong(bandwidth));

            AttributeMap attrMap = conn.getAttributes();
            // Each connection element is expected to have a viewProp child. Its points attribute
            // sets the edge points first and its <a> children are applied after, so an <a> entry
            // with key points overrides them.
            Element pointsElm = connection.element("viewProp");
            Attribute attr = pointsElm.attribute("points");
            if (attr != null)
            {
                String points = attr.getValue();
                GraphConstants.setPoints(attrMap, (List) new GraphXMLReader.ListDecode().decode(points));

            }

            try
            {
                attrMap = (AttributeMap) applyAttributes(pointsElm, attrMap);
            }
            catch (Exception e)
            {
                _logger.error(e);
            }
            conn.setAttributes(attrMap);
            // User properties are read last, after the visual attributes are set.
            readConnectionProperties(conn, connection);

            connections.add(conn);

            if (NetworkGraphModel.loopGuard)
            {
                break;
            }
        }

        return connections;
    }

    /**
     * Copies each <p> child of the properties element into the connection; name and value are both
     * Base64-decoded and made into strings with the platform default charset.
     */
    protected void readConnectionProperties(NetworkConnection conn, Element connectionElm)
    {
        Element usrPropsElm = connectionElm.element("properties");
        if (usrPropsElm != null)
        {
            List uPropertieElms = usrPropsElm.elements("p");
            if (uPropertieElms != null)
            {
                Iterator iter = uPropertieElms.iterator();
                while (iter.hasNext())
                {
                    Element propElm = (Element) iter.next();
                    conn.setOtherProperty(new String(Base64.decode(propElm.attributeValue("name"))),
                            new String(Base64.decode(propElm.attributeValue("value"))));

                    if (NetworkGraphModel.loopGuard)
                    {
                        break;
                    }
                }
            }
        }
    }

    /**
     * read connection from interfacesElm.
     * 
     * @param interfacesElm
     *            element corresponding to connection.
     * @return basic connection.
     */
    protected NetworkConnection readConnectionInterfaces(Element interfacesElm)
    {
        // Without an interfaces element the connection has no endpoints; a missing
        // smallerInterface or biggerInterface element gives a null interface on that side.
        NetworkInterface cInterface1 = null;

        if (interfacesElm == null)
        {
            return new NetworkConnection();
        }

        Element smallerElm = interfacesElm.element("smallerInterface");
        Element biggerElm = interfacesElm.element("biggerInterface");

        cInterface1 = readInterface(smallerElm);

        NetworkInterface cInterface2 = readInterface(biggerElm);

        return new NetworkConnection(cInterface1, cInterface2);
    }

    /**
     * read connectInterface from interfaceElm.
     * 
     * @param interfaceElm
     *            element corresponding to connectInterface.
     * @return connectInterface.
     */
    protected NetworkInterface readInterface(Element interfaceElm)
    {
        // The ip, MAC, index and isVirtual attributes are dereferenced without checks, so each
        // must be present; only hostNodeId is optional.
        if (interfaceElm == null)
        {
            return null;
        }

        EthernetInterface eInterface = null;
        NetworkNodeBean hostNode = null;
        Attribute hostNodeIdAttr = interfaceElm.attribute("hostNodeId");

        if (hostNodeIdAttr != null)
        {
            String hostNodeId = hostNodeIdAttr.getValue();

            hostNode = _data.getBean(hostNodeId);

        }

        String ip = interfaceElm.attribute("ip").getValue();
        String mac = interfaceElm.attribute("MAC").getValue();
        // An index that StringUtil.isDigit rejects leaves ifIndex at -1.
        int ifIndex = -1;
        String ifIndexStr = interfaceElm.attribute("index").getValue();
        if (StringUtil.isDigit(ifIndexStr))
        {
            ifIndex = Integer.parseInt(ifIndexStr);
        }
        // Boolean.valueOf yields true only for "true", ignoring case; any other text gives false.
        boolean isVirtual = Boolean.valueOf((interfaceElm.attribute("isVirtual").getValue()))
                .booleanValue();

        if (hostNode != null)
        {
            // An interface the host already has for this IP is reused and rebound to the host, so
            // connections share the host's interface object; otherwise a new interface is made.
            eInterface = (EthernetInterface) hostNode.getInterfaceByIP(ip);

            if (eInterface == null)
            {
                eInterface = new EthernetInterface();
            }
            else
            {
                // bind the existing interface to the host node
                eInterface.setHostNode(hostNode);
            }
        }
        else
        {
            eInterface = new EthernetInterface();
        }
        // These values are written even onto a reused interface, overwriting its own MAC, index
        // and virtual flag.
        eInterface.setIpAddress(ip);
        eInterface.setMacAddress(mac);
        eInterface.setIfIndex(ifIndex);
        eInterface.setVirtual(isVirtual);

        return eInterface;
    }

    /**
     * get network graph model. (Master, Customer, Subnet).
     * 
     * @param graphID
     *            graph ID.
     * @param bean2NodeMap
     *            map from networkBean to NetworkNode.
     * @param connList
     *            network connection list.
     * @return network graph model.
     */
    protected abstract NetworkGraphModel getModel(GraphID graphID, Map bean2NodeMap, List connList);

    /**
     * Build topology model according to graph xml content.
     * 
     * @param xml
     *            graph xml content.
     * @return topology graph model.
     */
    public static NetworkGraphModel read(String xml, TopologyData _data)
    {
        // Null or empty XML gives null; a parse error is logged and also gives null, while other
        // exceptions reach the caller.
        try
        {
            Document doc = null;
            Element root = null;
            GraphModelXMLReader xmlReader = null;

            if ((xml == null) || (xml.length() == 0))
            {
                return null;
            }

            if ((doc = DocumentHelper.parseText(xml)) == null)
            {
                return null;
            }
            if ((root = doc.getRootElement()) == null)
            {
                return null;
            }

            String graphType = readType(root);
            // readGraphID needs a graphID element carrying both customerId and graphName.
            GraphID graphID = readGraphID(root);

            // Each type value selects its own reader subclass, whose getModel decides the kind of
            // model built.
            if (graphType.equals("c"))
            {
                xmlReader = new CustomerModelXMLReader(_data);
            }
            else if (graphType.equals("m"))
            {
                xmlReader = new MasterModelXMLReader(_data);
            }
            else if (graphType.equals("s"))
            {
                xmlReader = new SubnetModelXMLReader(_data);
            }
            else if (graphType.equals("v"))
            {
                xmlReader = new ViewModelXMLReader(_data);
            }

            // Nodes must be read before buildBeanNodeMap, and the map before getModel, which also
            // receives the connections; connections look their beans up in the topology data, not
            // in the node list.
            List nodeList = xmlReader.readNodes(root.element("nodes"));
            List connList = xmlReader.readConnections(root.element("connections"));

            Map bean2NodeMap = xmlReader.buildBeanNodeMap(nodeList);
            NetworkGraphModel graphModel = xmlReader.getModel(graphID, bean2NodeMap, connList);

            // Each call builds a new GraphID from the parentGraph element, so the value set is
            // equal to the one tested.
            if (xmlReader.readParentGraph(root) != null)
            {
                graphModel.setParentGraph(xmlReader.readParentGraph(root));
            }

            Element backElm = root.element("backgroundPath");
            String backgroundPath = xmlReader.readHomeValue(backElm);

            // Without a backgroundPath element, the model's background path is left unchanged.
            if (backgroundPath != null)
            {
                graphModel.setBackgroundImagePath(backgroundPath);
            }

            return graphModel;
        }
        catch (DocumentException e)
        {
            _logger.error(e);
        }

        return null;
    }

    protected GraphID readParentGraph(Element root)
    {
        Element parentElm = root.element("parentGraph");

        if (parentElm != null)
        {
            String customerID = parentElm.attributeValue("customerId");
            String graphName = parentElm.attributeValue("graphName");

            // If a parentGraph element lacks either attribute, the GraphID constructor throws
            // IllegalArgumentException.
            return new GraphID(customerID, graphName);
        }

        return null;
    }

    /**
     * get graph ID.
     * 
     * @param root
     *            root of xml document.
     * @return graph ID.
     */
    protected static GraphID readGraphID(Element root)
    {
        // The graphID element is required, and GraphID throws IllegalArgumentException when either
        // attribute is absent.
        Element elm = root.element("graphID");
        String customerID = elm.attributeValue("customerId");
        String graphName = elm.attributeValue("graphName");

        return new GraphID(customerID, graphName);
    }

}
