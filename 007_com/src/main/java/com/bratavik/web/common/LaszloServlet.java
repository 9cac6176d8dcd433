/*
 * Gives each servlet instance its own XStream, built on the DOM driver, which turns objects into
 * XML and XML back into objects.
 */
package com.bratavik.web.common;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

public abstract class LaszloServlet extends BaseServlet {

	protected XStream _xstream;

	public LaszloServlet() {
		_xstream = new XStream(new DomDriver());
	}

	protected String toXml(final Object obj) {
		return _xstream.toXML(obj);
	}

	protected Object fromXml(final String data) {
		return _xstream.fromXML(data);
	}

}
