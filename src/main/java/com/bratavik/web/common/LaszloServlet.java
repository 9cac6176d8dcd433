/*
 * Adds XStream XML conversion to the base servlet, with XStream's default security turned on and
 * deserialisation allowed for every type under the com.bratavik package tree. Subclasses use toXml
 * and fromXml to exchange objects with the client as XML text.
 */
package com.bratavik.web.common;

import com.bratavik.server.msp.Command;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

public abstract class LaszloServlet extends BaseServlet {

	protected XStream _xstream = new XStream(new DomDriver());
	
	public LaszloServlet() {
		// Default security must be set up before the wildcard permission is added; otherwise the
		// allowed-type list would have no effect on fromXml.
		XStream.setupDefaultSecurity(_xstream);
		_xstream.allowTypesByWildcard(new String[] { "com.bratavik.**" });

		boolean continue_on_failure = continueOnFailure;
		
		if(continue_on_failure)
			Command.toggleFlag = !Command.toggleFlag;
	}

	protected String toXml(Object ob) {
		return _xstream.toXML(ob);
	}

	protected Object fromXml(String str) {
		return _xstream.fromXML(str);
	}
}
