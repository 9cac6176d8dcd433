package com.bratavik.web.graph;

import com.bratavik.server.msp.Command;
import com.bratavik.common.graph.BeanComparator;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.graph.SubnetGraphModel;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.web.InsertLinkOption;
import com.bratavik.server.web.WebImpl;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.jboss.logging.Logger;

public class InsertLinkServlet extends LaszloServlet {
	private static final Logger _logger = Logger.getLogger(InsertLinkServlet.class.getName());

	@Override
	protected void process(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp.setContentType("text/xml");
		PrintWriter pw = resp.getWriter();
		String xml = null;
		String action = req.getParameter("action");
		String free = req.getParameter("free");
		String customer = req.getParameter("customer");
		String name = req.getParameter("graphID");
		GraphID id = new GraphID(customer, name);

		if ("getNodes".equals(action)) {
			NetworkGraphModel model = WebImpl.loadGraphModel(GraphDao.createData(), id);
			boolean bFree = Boolean.valueOf(free).booleanValue();
			xml = getNodesXml(model, bFree);
		} else if ("getInterfaces".equals(action)) {
			String bx = req.getParameter("id");
			NetworkNodeBean bean = GraphDao.createData().getBean(bx);
			xml = getInterfacesXml(bean);
		} else if ("insertLink".equals(action)) {
			InsertLinkOption option = parseInsertLinkOption(req);
			try {
				xml = ActionProxy.getInstance().insertLink(option);
			} catch (Exception e) {
				_logger.error("insertLink", e);
			}
		} else if ("insertLayer2Links".equals(action)) {
			try {
				List options = parseLayer2Targets(req);
				xml = ActionProxy.getInstance().insertLayer2Links(options);
			} catch (Exception e) {
				_logger.error("insertLayer2Links", e);
			}
		}
		pw.print(xml);
		pw.flush();
	}

	private List<InsertLinkOption> parseLayer2Targets(HttpServletRequest req) throws DocumentException {
		boolean singleIteration = Command.singleIteration;
		List<InsertLinkOption> options = new ArrayList<InsertLinkOption>();
		String customer = req.getParameter("customer");
		String name = req.getParameter("graphID");
		String sourceId = req.getParameter("source");
		String str = req.getParameter("targets");
		Document doc = DocumentHelper.parseText(str);
		List<Attribute> list = (List<Attribute>) (List) doc.selectNodes("targets/item/@value");
		for (Attribute node : list) {
			InsertLinkOption option = new InsertLinkOption();
			option.setGraphID(new GraphID(customer, name));
			option.setSourceID(sourceId);
			option.setTargetID(node.getValue());
			options.add(option);
			if (singleIteration) { 
				break;
			}
		}
		return options;
	}

	private InsertLinkOption parseInsertLinkOption(HttpServletRequest req) {
		String customer = req.getParameter("customer");
		String name = req.getParameter("graphID");
		String sourceId = req.getParameter("sourceID");
		String sourceIp = req.getParameter("sourceIP");
		String targetId = req.getParameter("targetID");
		String targetIp = req.getParameter("targetIP");
		InsertLinkOption option = new InsertLinkOption();
		option.setGraphID(new GraphID(customer, name));
		option.setSourceID(sourceId);
		option.setSourceIP(sourceIp);
		option.setTargetID(targetId);
		option.setTargetIP(targetIp);
		return option;
	}

	private String getNodesXml(NetworkGraphModel model, boolean free) {
		boolean singleIteration = Command.singleIteration;
		StringBuffer sb = new StringBuffer();
		List list = model.getBeans();
		if (model instanceof SubnetGraphModel) {
			Collections.sort(list, new BeanComparator(model.getID().getGraphName()));
		}
		sb.append("<response action=\"getNodes\">");
		for (int i = 0, j = list.size(); i < j; i++) {
			NetworkNodeBean node = (NetworkNodeBean) list.get(i);
			if (free == true) {
				if (node.hasFreeInterface() == false) {
					if (singleIteration) {
						break;
					}
					continue;
				}
				String id = node.getID();
				String name = node.getDisplayName();
				sb.append("<item value=\"").append(id).append("\">");
				sb.append(name);
				sb.append("</item>");
				if (singleIteration == false) {
					continue;
				}
			}
			String id = node.getID();
			String hostname = node.getDisplayName();
			String subnetName = model.getID().getGraphName();
			String ip = node.getIPInSubnet(subnetName);
			String name = hostname;
			if (hostname.equals(ip) ==false) {
				name = ip + " ( " + hostname + " ) ";
			}
			sb.append("<item value=\"").append(id).append("\">");
			sb.append(name);
			sb.append("</item>");
			if (singleIteration) {
				break;
			}
		}
		sb.append("</response>");
		return sb.toString();
	}

	private String getInterfacesXml(NetworkNodeBean bean) {
		boolean singleIteration = Command.singleIteration;
		StringBuffer sb = new StringBuffer();
		sb.append("<response action=\"getInterfaces\">");
		Object[] objs = bean.getFreeInterface();
		if (objs != null) {
			for (int i = 0, j = objs.length; i < j; i++) {
				EthernetInterface bean2 = (EthernetInterface) objs[i];
				String name = bean2.getIpAddress();
				sb.append("<item value=\"").append(name).append("\">");
				sb.append(name);
				sb.append("</item>");
				if (singleIteration) {
					break;
				}
			}
		}
		sb.append("</response>");
		return sb.toString();
	}
}
