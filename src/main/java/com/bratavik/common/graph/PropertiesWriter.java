package com.bratavik.common.graph;

import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.util.ComparablePair;
import com.bratavik.common.util.CompactProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

import org.dom4j.Element;
import org.jgraph.graph.GraphConstants;

import util.Base64;

/**
 * Writes graph cell attributes as the &lt;a key value&gt; elements, and connection properties as
 * the Base64 &lt;p name value&gt; elements, that GraphModelXMLReader reads back (the value texts are
 * the ones its decoders take).
 */
public class PropertiesWriter {

	/** Writes the points of the connection as an attribute and its other view attributes as children. */
	public void writeViewProperties(Element viewPropE, NetworkConnection conn, NetworkGraphModel model) {
		Map attributes = conn.getAttributes();
		List points = GraphConstants.getPoints(attributes);
		if (points != null) {
			String text = encodePoints(points);
			if (text != null) {
				viewPropE.addAttribute("points", text);
			}
		}
		writeAttributes(viewPropE, attributes, "points");
	}

	/** Writes the connection's own properties, name and value Base64-encoded. */
	public void writeLinkProperties(Element connectionE, NetworkConnection conn) {
		CompactProperties props = conn.getOtherProperties();
		if (props == null || props.size() == 0) {
			return;
		}
		Element propsE = connectionE.addElement("properties");
		for (Iterator it = props.getProperties().iterator(); it.hasNext();) {
			ComparablePair pair = (ComparablePair) it.next();
			Element pE = propsE.addElement("p");
			pE.addAttribute("name", Base64.encodeToString(String.valueOf(pair.name).getBytes(), false));
			pE.addAttribute("value", Base64.encodeToString(String.valueOf(pair.value).getBytes(), false));
		}
	}

	/** Writes every attribute whose value can be encoded, except the one named skip. */
	public void writeAttributes(Element e, Map attributes, String skip) {
		for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = String.valueOf(entry.getKey());
			if (key.equals(skip)) {
				continue;
			}
			String value = encode(entry.getValue());
			if (value != null) {
				Element aE = e.addElement("a");
				aE.addAttribute("key", key);
				aE.addAttribute("value", value);
			}
		}
	}

	/** The text the matching GraphXMLReader decoder reads, or null for a value it cannot store. */
	public static String encode(Object value) {
		if (value instanceof String || value instanceof Boolean || value instanceof Number) {
			return String.valueOf(value);
		}
		if (value instanceof Rectangle2D) {
			Rectangle2D r = (Rectangle2D) value;
			return (int) r.getX() + "," + (int) r.getY() + "," + (int) r.getWidth() + "," + (int) r.getHeight();
		}
		if (value instanceof Color) {
			Color c = (Color) value;
			return c.getRed() + "," + c.getGreen() + "," + c.getBlue();
		}
		if (value instanceof Font) {
			Font f = (Font) value;
			return f.getName() + "," + f.getSize() + "," + f.getStyle();
		}
		if (value instanceof Point2D) {
			Point2D p = (Point2D) value;
			return (int) p.getX() + "," + (int) p.getY();
		}
		if (value instanceof List) {
			return encodePoints((List) value);
		}
		if (value instanceof float[]) {
			float[] fa = (float[]) value;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < fa.length; i++) {
				if (i > 0) sb.append(',');
				sb.append(fa[i]);
			}
			return sb.toString();
		}
		if (value instanceof LineBorder) {
			LineBorder b = (LineBorder) value;
			return "L," + b.getLineColor().getRGB() + "," + b.getThickness();
		}
		if (value instanceof BevelBorder) {
			return "B," + ((BevelBorder) value).getBevelType();
		}
		if (value instanceof ImageIconBean) {
			return ((ImageIconBean) value).getFileName();
		}
		if (value instanceof ImageIcon) {
			return ((ImageIcon) value).getDescription();
		}
		if (value == GraphConstants.ROUTING_SIMPLE) {
			return "simple";
		}
		return null;
	}

	private static String encodePoints(List points) {
		StringBuffer sb = new StringBuffer();
		for (Iterator it = points.iterator(); it.hasNext();) {
			Object o = it.next();
			if (!(o instanceof Point2D)) {
				// a port or cell view: no position to store
				return null;
			}
			Point2D p = (Point2D) o;
			if (sb.length() > 0) sb.append(',');
			sb.append(p.getX()).append(',').append(p.getY());
		}
		return sb.toString();
	}
}
