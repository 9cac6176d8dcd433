package com.bratavik.server.discovery;

import com.bratavik.common.model.NetworkNodeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The progress of one discovery run: the nodes found so far with the time each was found, and
 * whether the run has ended and whether it ended in error. Web clients poll the nodes found
 * within a time window (getNodes) as XML (nodes2xml).
 */
public class DiscoveryStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List _nodes = new ArrayList();
	private final List _times = new ArrayList();
	private boolean _end;
	private boolean _error;

	public synchronized void addNode(NetworkNodeBean bean) {
		_nodes.add(bean);
		_times.add(Long.valueOf(System.currentTimeMillis()));
	}

	/** The nodes found at from &lt; time &lt;= to (milliseconds). */
	public synchronized List getNodes(long from, long to) {
		List result = new ArrayList();
		for (int i = 0; i < _nodes.size(); i++) {
			long t = ((Long) _times.get(i)).longValue();
			if (t > from && t <= to) {
				result.add(_nodes.get(i));
			}
		}
		return result;
	}

	public String nodes2xml(List nodes) {
		StringBuffer sb = new StringBuffer("<nodes>");
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			NetworkNodeBean bean = (NetworkNodeBean) it.next();
			sb.append("<node id=\"").append(escape(bean.getID()))
				.append("\" name=\"").append(escape(bean.getDisplayName()))
				.append("\" ip=\"").append(escape(bean.getFirstIp()))
				.append("\" type=\"").append(escape(bean.getLzxElementName()))
				.append("\" customer=\"").append(escape(bean.getCustomerID())).append("\"/>");
		}
		return sb.append("</nodes>").toString();
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public synchronized boolean isEnd() {
		return _end;
	}

	public synchronized void setEnd(boolean end) {
		_end = end;
	}

	public synchronized boolean isError() {
		return _error;
	}

	public synchronized void setError(boolean error) {
		_error = error;
	}
}
