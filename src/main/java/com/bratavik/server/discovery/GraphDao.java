package com.bratavik.server.discovery;

import com.bratavik.common.graph.GraphData;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.GraphModelXMLReader;
import com.bratavik.common.graph.GraphModelXMLWriter;
import com.bratavik.common.graph.GraphXMLReader;
import com.bratavik.common.graph.GraphXMLWriter;
import com.bratavik.common.graph.IGraphParameters;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.TopologyData;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.login.OrgViewRelationDao;
import com.bratavik.server.login.UserOrgRelationDao;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;

/**
 * The server's store of the topology: the node beans of each customer (topo_beans, as the beans
 * XML of GraphXMLWriter) and every graph (topo_graph, as the graph XML of GraphModelXMLWriter),
 * with the baseline copy of the beans and graphs that topology comparison starts from
 * (topo_baseline, topo_baseline_graph).
 */
public class GraphDao {
	private static final Logger _logger = Logger.getLogger(GraphDao.class.getName());

	/** The view name org_view_relation gives the master topology graph. */
	private static final String TOPOLOGY_VIEW_ID = "Topology View";

	private GraphDao() {
	}

	/** The topology as stored: every customer's beans. Empty when nothing is stored. */
	public static synchronized TopologyData createData() {
		List xmls = new ArrayList();
		Connection conn = DefaultConnection.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement("SELECT beans_c FROM topo_beans");
			rs = ps.executeQuery();
			while (rs.next()) {
				xmls.add(rs.getString(1));
			}
		} catch (SQLException e) {
			_logger.error("createData", e);
		} finally {
			DefaultConnection.closeConnection(conn, ps, rs);
		}
		TopologyData data = xmls.isEmpty() ? new TopologyData() : GraphXMLReader.fromNodesXML(xmls);
		data.setTime(getLastModify());
		return data;
	}

	/** Stores the customer's beans in place of the ones stored before. */
	public static synchronized void saveBeans(CustomerNode customer) {
		if (customer == null) {
			return;
		}
		Connection conn = DefaultConnection.getConnection();
		try {
			saveBeans(conn, customer);
		} catch (SQLException e) {
			_logger.error("saveBeans", e);
		} finally {
			DefaultConnection.closeConnection(conn);
		}
	}

	private static void saveBeans(Connection conn, CustomerNode customer) throws SQLException {
		String customerID = customer.getCustomerID();
		String xml = GraphXMLWriter.asBeansXML(customer);
		PreparedStatement ps = conn.prepareStatement("DELETE FROM topo_beans WHERE customer_id_c=?");
		try {
			ps.setString(1, customerID);
			ps.executeUpdate();
		} finally {
			DefaultConnection.closeStatement(ps);
		}
		ps = conn.prepareStatement("INSERT INTO topo_beans (customer_id_c, beans_c, update_time_c) VALUES (?, ?, ?)");
		try {
			ps.setString(1, customerID);
			ps.setString(2, xml);
			ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			ps.executeUpdate();
		} finally {
			DefaultConnection.closeStatement(ps);
		}
	}

	/** Stores the beans of every customer of the data. */
	public static synchronized void saveData(TopologyData data) {
		Connection conn = DefaultConnection.getConnection();
		try {
			for (Iterator it = data.customersIterator(); it.hasNext();) {
				saveBeans(conn, (CustomerNode) it.next());
			}
		} catch (SQLException e) {
			_logger.error("saveData", e);
		} finally {
			DefaultConnection.closeConnection(conn);
		}
	}

	/** The stored graph read against the stored beans, or null when the graph is not stored. */
	public static NetworkGraphModel getModel(GraphID id) {
		String xml = null;
		Connection conn = DefaultConnection.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement("SELECT content_c FROM topo_graph WHERE customer_id_c=? AND graph_name_c=?");
			ps.setString(1, id.getCustomerID());
			ps.setString(2, id.getGraphName());
			rs = ps.executeQuery();
			if (rs.next()) {
				xml = rs.getString(1);
			}
		} catch (SQLException e) {
			_logger.error("getModel " + id, e);
		} finally {
			DefaultConnection.closeConnection(conn, ps, rs);
		}
		if (xml == null) {
			return null;
		}
		return GraphModelXMLReader.read(xml, createData());
	}

	/** Stores the graph (with its type and parent graph) in place of the one stored before. */
	public static synchronized void saveGraph(NetworkGraphModel model, String graphType) {
		GraphID id = model.getID();
		GraphID parent = model.getParentGraph();
		String xml = GraphModelXMLWriter.asViewXML(model);
		Connection conn = DefaultConnection.getConnection();
		PreparedStatement ps = null;
		try {
			deleteGraph(conn, id);
			ps = conn.prepareStatement("INSERT INTO topo_graph (customer_id_c, graph_name_c, graph_type_c, "
					+ "parent_customer_id_c, parent_graph_name_c, content_c, update_time_c) VALUES (?, ?, ?, ?, ?, ?, ?)");
			ps.setString(1, id.getCustomerID());
			ps.setString(2, id.getGraphName());
			ps.setString(3, graphType);
			ps.setString(4, parent == null ? null : parent.getCustomerID());
			ps.setString(5, parent == null ? null : parent.getGraphName());
			ps.setString(6, xml);
			ps.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
			ps.executeUpdate();
		} catch (SQLException e) {
			_logger.error("saveGraph " + id, e);
		} finally {
			DefaultConnection.closeConnection(conn, ps);
		}
	}

	/** When beans or graphs were last stored (milliseconds), 0 when nothing is stored. */
	public static long getLastModify() {
		long last = 0;
		Connection conn = DefaultConnection.getConnection();
		Statement st = null;
		ResultSet rs = null;
		try {
			st = conn.createStatement();
			rs = st.executeQuery("SELECT MAX(update_time_c) FROM topo_beans");
			if (rs.next() && rs.getTimestamp(1) != null) {
				last = rs.getTimestamp(1).getTime();
			}
			rs.close();
			rs = st.executeQuery("SELECT MAX(update_time_c) FROM topo_graph");
			if (rs.next() && rs.getTimestamp(1) != null) {
				last = Math.max(last, rs.getTimestamp(1).getTime());
			}
		} catch (SQLException e) {
			_logger.error("getLastModify", e);
		} finally {
			DefaultConnection.closeConnection(conn, st, rs);
		}
		return last;
	}

	/** Keeps the stored beans and graphs as the baseline a later topology comparison is made against. */
	public static synchronized void setAsBaseLine() {
		Connection conn = DefaultConnection.getConnection();
		Statement st = null;
		try {
			st = conn.createStatement();
			st.executeUpdate("DELETE FROM topo_baseline");
			st.executeUpdate("INSERT INTO topo_baseline (customer_id_c, beans_c, update_time_c) "
					+ "SELECT customer_id_c, beans_c, update_time_c FROM topo_beans");
			st.executeUpdate("DELETE FROM topo_baseline_graph");
			st.executeUpdate("INSERT INTO topo_baseline_graph (customer_id_c, graph_name_c, content_c) "
					+ "SELECT customer_id_c, graph_name_c, content_c FROM topo_graph");
		} catch (SQLException e) {
			_logger.error("setAsBaseLine", e);
		} finally {
			DefaultConnection.closeConnection(conn, st);
		}
	}

	/** The beans kept as the baseline, or null when no baseline is set. */
	public static synchronized TopologyData getBaseLineData() {
		List xmls = readTexts("SELECT beans_c FROM topo_baseline");
		return xmls.isEmpty() ? null : GraphXMLReader.fromNodesXML(xmls);
	}

	/**
	 * The links between interfaces drawn in the stored graphs (or in the baseline's copy of them),
	 * each as its two addresses "ip - ip".
	 */
	public static Set getLinks(boolean baseline) {
		Set links = new TreeSet();
		List xmls = readTexts("SELECT content_c FROM " + (baseline ? "topo_baseline_graph" : "topo_graph"));
		for (Iterator it = xmls.iterator(); it.hasNext();) {
			try {
				Element connections = DocumentHelper.parseText((String) it.next()).getRootElement().element("connections");
				for (Iterator c = connections == null ? null : connections.elementIterator("connection"); c != null && c.hasNext();) {
					Element interfaces = ((Element) c.next()).element("interfaces");
					Element one = interfaces == null ? null : interfaces.element("smallerInterface");
					Element other = interfaces == null ? null : interfaces.element("biggerInterface");
					if (one != null && other != null) {
						links.add(one.attributeValue("ip") + " - " + other.attributeValue("ip"));
					}
				}
			} catch (DocumentException e) {
				_logger.error("getLinks", e);
			}
		}
		return links;
	}

	private static List readTexts(String sql) {
		List texts = new ArrayList();
		Connection conn = DefaultConnection.getConnection();
		Statement st = null;
		ResultSet rs = null;
		try {
			st = conn.createStatement();
			rs = st.executeQuery(sql);
			while (rs.next()) {
				texts.add(rs.getString(1));
			}
		} catch (SQLException e) {
			_logger.error(sql, e);
		} finally {
			DefaultConnection.closeConnection(conn, st, rs);
		}
		return texts;
	}

	/** Removes the stored graph (a view the administrator deletes); false when the store fails. */
	public static synchronized boolean deleteGraph(GraphID id) {
		Connection conn = DefaultConnection.getConnection();
		try {
			deleteGraph(conn, id);
			return true;
		} catch (SQLException e) {
			_logger.error("deleteGraph " + id, e);
			return false;
		} finally {
			DefaultConnection.closeConnection(conn);
		}
	}

	private static void deleteGraph(Connection conn, GraphID id) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("DELETE FROM topo_graph WHERE customer_id_c=? AND graph_name_c=?");
		try {
			ps.setString(1, id.getCustomerID());
			ps.setString(2, id.getGraphName());
			ps.executeUpdate();
		} finally {
			DefaultConnection.closeStatement(ps);
		}
	}

	/** The IPs of the probe's (customer's) devices that lie in the given subnet, e.g. 10.1.2.0. */
	public static String[] getIPsInSubnet(String probeId, String subnet) {
		Set ips = new LinkedHashSet();
		TopologyData data = createData();
		for (Iterator it = data.getAllDevices().iterator(); it.hasNext();) {
			NetworkNodeBean bean = (NetworkNodeBean) it.next();
			if (probeId != null && !probeId.equals(bean.getCustomerID())) {
				continue;
			}
			String[] all = bean.getAllIpAddress();
			for (int i = 0; all != null && i < all.length; i++) {
				if (StringUtil.inSameSubnet(subnet, all[i])) {
					ips.add(all[i]);
				}
			}
		}
		return (String[]) ips.toArray(new String[ips.size()]);
	}

	/** Every stored graph as a tree: master and view graphs, each holding its sub graphs. */
	public static List getAllGraphDatas() {
		Map byID = new LinkedHashMap();
		Map parents = new LinkedHashMap();
		Connection conn = DefaultConnection.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement("SELECT customer_id_c, graph_name_c, graph_type_c, parent_customer_id_c, "
					+ "parent_graph_name_c, content_c, update_time_c FROM topo_graph ORDER BY customer_id_c, graph_name_c");
			rs = ps.executeQuery();
			while (rs.next()) {
				GraphID id = new GraphID(rs.getString(1), rs.getString(2));
				byID.put(id, new GraphData(id, rs.getString(6), rs.getString(3), rs.getTimestamp(7)));
				if (rs.getString(4) != null && rs.getString(5) != null) {
					parents.put(id, new GraphID(rs.getString(4), rs.getString(5)));
				}
			}
		} catch (SQLException e) {
			_logger.error("getAllGraphDatas", e);
		} finally {
			DefaultConnection.closeConnection(conn, ps, rs);
		}
		List top = new ArrayList();
		for (Iterator it = byID.values().iterator(); it.hasNext();) {
			GraphData gd = (GraphData) it.next();
			GraphData parent = (GraphData) byID.get(parents.get(gd.getGraphID()));
			if (parent == null || parent == gd) {
				top.add(gd);
			} else {
				if (parent.getSubGraphs() == null) {
					parent.setSubGraphs(new ArrayList());
				}
				parent.getSubGraphs().add(gd);
			}
		}
		return top;
	}

	/** The graphs granted to the user through the organizations the user belongs to. */
	public static List getViewsByUser(String username) {
		List ids = getViewIDsByUser(username);
		List result = new ArrayList();
		for (Iterator it = getAllGraphDatas().iterator(); it.hasNext();) {
			GraphData gd = (GraphData) it.next();
			if (ids.contains(gd.getGraphID())) {
				result.add(gd);
			}
		}
		return result;
	}

	/** The IDs of the master graph and of every view graph stored. */
	public static List getAllViewIDs() {
		List ids = new ArrayList();
		for (Iterator it = getAllGraphDatas().iterator(); it.hasNext();) {
			GraphData gd = (GraphData) it.next();
			String type = gd.getType();
			if (IGraphParameters.GRAPH_TYPE_MASTER.equals(type) || IGraphParameters.GRAPH_TYPE_VIEW.equals(type)) {
				ids.add(gd.getGraphID());
			}
		}
		return ids;
	}

	/** The IDs of the views granted to the user's organizations (the master graph for "Topology View"). */
	public static List getViewIDsByUser(String username) {
		List ids = new ArrayList();
		List orgs = UserOrgRelationDao.getOrgNamesByUsername(username);
		if (orgs == null) {
			return ids;
		}
		for (Iterator it = orgs.iterator(); it.hasNext();) {
			List views = OrgViewRelationDao.getViewIDsByOrg((String) it.next());
			for (int i = 0; views != null && i < views.size(); i++) {
				String view = (String) views.get(i);
				GraphID id = TOPOLOGY_VIEW_ID.equals(view) ? IGraphParameters.MASTER_MASTER
						: new GraphID(IGraphParameters.VIEW, view);
				if (!ids.contains(id)) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	/** Whether a graph of this ID is stored. */
	public static Boolean hasGraphView(GraphID id) {
		boolean found = false;
		Connection conn = DefaultConnection.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement("SELECT graph_type_c FROM topo_graph WHERE customer_id_c=? AND graph_name_c=?");
			ps.setString(1, id.getCustomerID());
			ps.setString(2, id.getGraphName());
			rs = ps.executeQuery();
			found = rs.next();
		} catch (SQLException e) {
			_logger.error("hasGraphView " + id, e);
		} finally {
			DefaultConnection.closeConnection(conn, ps, rs);
		}
		return Boolean.valueOf(found);
	}
}
