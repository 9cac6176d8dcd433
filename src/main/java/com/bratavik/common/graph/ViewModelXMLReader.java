/*
 * Rebuilds a view graph's layer-2 links from XML and supplies a ViewGraphModel for them. Each
 * connection element names its end beans by ID, which are resolved through the shared
 * TopologyData. Its viewProp child gives optional bend points and further display attributes.
 * Other link properties are read last, before the link joins the returned list.
 */
package com.bratavik.common.graph;

import com.bratavik.common.model.Layer2Connection;
import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.TopologyData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.jboss.logging.Logger;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;

/**
 * <dl>
 * <dt>Purpose:</dt>
 * <dd>
 * The XML reader reads the XML file which stores network view graph information
 * and rebuilds the information in the format of Java instance.
 * </dd>
 * </dl>
 * 
 */
public class ViewModelXMLReader extends GraphModelXMLReader implements Serializable
{
    private static final Logger _logger = Logger.getLogger(ViewModelXMLReader.class.getName());

    /**
     * @param dat topology data
     */
    protected ViewModelXMLReader(TopologyData dat)
    {
        super(dat);
    }

    @Override
    protected List readConnections(Element elem)
    {
        // A null element yields null, not an empty list.
        if (elem != null)
        {
            List cons = elem.elements("connection");
            int n = cons.size();

            List links = new ArrayList();
            NetworkConnection link;
            for (int index = 0; index < n; index++)
            {
                Element con = (Element) cons.get(index);
                String sbid = con.attributeValue("source");
                String tbid = con.attributeValue("target");
                NetworkNodeBean sb = _data.getBean(sbid);
                NetworkNodeBean tb = _data.getBean(tbid);
                link = new Layer2Connection(sb, tb);
                AttributeMap attr = link.getAttributes();

                // Every connection element needs a viewProp child, since its attributes are read
                // without a null check.
                Element viewProp = con.element("viewProp");
                Attribute pointsAttr = viewProp.attribute("points");
                String pointsText;
                if (pointsAttr != null)
                {
                    pointsText = pointsAttr.getValue();
                    // The decoded points are set on the link's attribute map before
                    // applyAttributes runs on that same map.
                    List points = (List) new GraphXMLReader.ListDecode().decode(pointsText);
                    GraphConstants.setPoints(attr, points);
                }
                try
                {
                    // If applying fails, the error is logged and attr keeps the map with any
                    // points already set, so one bad viewProp does not drop the link.
                    attr = (AttributeMap) applyAttributes(viewProp, attr);
                }
                catch (Exception e)
                {
                    _logger.error(e);
                }

                link.setAttributes(attr);

                // code for link property
                readConnectionProperties(link, con);
                links.add(link);
            }
            return links;
        }
        return null;
    }

    @Override
    public NetworkGraphModel getModel(GraphID gid, Map subtrees, List groups)
    {
        try
        {
            // Any failure while building the model is logged and returned as a null model.
            return new ViewGraphModel(_data, gid, subtrees, groups);
        }
        catch (Exception e)
        {
            _logger.error("", e);
            return null;
        }
    }
}
