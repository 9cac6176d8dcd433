/*
 * Writes one layer 2 connection as a connection element under scopeE. The element holds the
 * bandwidth, the IDs of the source and target beans and a viewProp child filled from the model,
 * followed by the inherited link properties written on the connection element itself.
 */
package com.bratavik.common.graph;

import com.bratavik.common.model.Layer2Connection;

import org.dom4j.Element;

public class Layer2ConnectionWriter extends PropertiesWriter {
	public void write(Element scopeE, Layer2Connection l2c,
			NetworkGraphModel model) {
		Element cE = scopeE.addElement("connection");
		cE.addAttribute("bandwidth", String.valueOf(l2c
				.getBandwidth()));
		cE.addAttribute("source", l2c.getSourceBean()
				.getID());
		cE.addAttribute("target", l2c.getTargetBean()
				.getID());
		Element vpE = cE.addElement("viewProp");
		writeViewProperties(vpE, l2c, model);
		writeLinkProperties(cE, l2c);
	}
}
