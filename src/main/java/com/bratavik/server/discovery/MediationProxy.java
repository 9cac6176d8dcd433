package com.bratavik.server.discovery;

import com.bratavik.common.discovery.MediationData;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;

/**
 * The device types this server's discovery recognizes (topo_mediation), kept and read for the
 * device manager page. Functions are stored comma-separated and other properties as "key(value)" items, the
 * forms the page sends them in.
 */
public class MediationProxy {
	private static final Logger _logger = Logger.getLogger(MediationProxy.class.getName());
	private static final MediationProxy INSTANCE = new MediationProxy();

	private MediationProxy() {
	}

	public static MediationProxy getInstance() {
		return INSTANCE;
	}

	public List getMediations() {
		List result = new ArrayList();
		Connection conn = DefaultConnection.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement("SELECT sys_object_id_c, device_type_c, functions_c, sys_model_c, vendor_c, "
					+ "icon_c, sys_descr_c, other_properties_c FROM topo_mediation ORDER BY sys_object_id_c");
			rs = ps.executeQuery();
			while (rs.next()) {
				String functions = rs.getString(3);
				List functionList = functions == null || functions.length() == 0 ? new ArrayList()
						: new ArrayList(Arrays.asList(functions.split(",")));
				result.add(new MediationData(rs.getString(1), rs.getString(2), functionList, rs.getString(4),
						rs.getString(5), rs.getString(6), null, rs.getString(7), parseProperties(rs.getString(8))));
			}
		} catch (SQLException e) {
			_logger.error("getMediations", e);
		} finally {
			DefaultConnection.closeConnection(conn, ps, rs);
		}
		return result;
	}

	/** The device types as a mediations XML document. */
	public String getMediationText() {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("mediations");
		for (Iterator it = getMediations().iterator(); it.hasNext();) {
			MediationData data = (MediationData) it.next();
			Element e = root.addElement("mediation");
			e.addAttribute("sysObjectId", data.getSysObjectId());
			e.addAttribute("deviceType", data.getDeviceType());
			e.addAttribute("functions", join(data.getFunctions()));
			e.addAttribute("sysModel", data.getSysModel());
			e.addAttribute("vendor", data.getVendor());
			e.addAttribute("sysObjectDescr", data.getSysObjectDescr());
			Map props = data.getOtherProperties();
			for (Iterator pi = props.entrySet().iterator(); pi.hasNext();) {
				Map.Entry entry = (Map.Entry) pi.next();
				Element p = e.addElement("property");
				p.addAttribute("name", String.valueOf(entry.getKey()));
				p.addAttribute("value", String.valueOf(entry.getValue()));
			}
		}
		return root.asXML();
	}

	/**
	 * Stores the device type under its sysObjectID and sysDescr: a new row (isNew), else the row of
	 * those keys changed; false when no row was stored.
	 */
	public boolean save(MediationData data, boolean isNew) {
		StringBuffer props = new StringBuffer();
		Map other = data.getOtherProperties();
		for (Iterator it = other == null ? null : other.entrySet().iterator(); it != null && it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			props.append(props.length() > 0 ? "," : "").append(entry.getKey()).append('(').append(entry.getValue()).append(')');
		}
		return update(isNew ? "INSERT INTO topo_mediation (device_type_c, functions_c, sys_model_c, vendor_c, icon_c, "
				+ "other_properties_c, sys_object_id_c, sys_descr_c) VALUES (?, ?, ?, ?, ?, ?, ?, ?)"
				: "UPDATE topo_mediation SET device_type_c = ?, functions_c = ?, sys_model_c = ?, vendor_c = ?, icon_c = ?, "
				+ "other_properties_c = ? WHERE sys_object_id_c = ? AND sys_descr_c = ?", data.getDeviceType(),
				join(data.getFunctions()), data.getSysModel(), data.getVendor(), data.getIcon(), props.toString(),
				data.getSysObjectId(), data.getSysObjectDescr());
	}

	/** Deletes the device type of the sysObjectID and sysDescr; false when there was none. */
	public boolean delete(String sysObjectId, String sysDescr) {
		return update("DELETE FROM topo_mediation WHERE sys_object_id_c = ? AND sys_descr_c = ?", sysObjectId, sysDescr);
	}

	private static boolean update(String sql, String... values) {
		Connection conn = DefaultConnection.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				ps.setString(i + 1, values[i]);
			}
			return ps.executeUpdate() > 0;
		} catch (SQLException e) {
			_logger.error(sql, e);
			return false;
		} finally {
			DefaultConnection.closeConnection(conn, ps);
		}
	}

	private static String join(List items) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; items != null && i < items.size(); i++) {
			if (i > 0) sb.append(',');
			sb.append(items.get(i));
		}
		return sb.toString();
	}

	private static Map parseProperties(String text) {
		Map props = new LinkedHashMap();
		if (text == null || text.length() == 0) {
			return props;
		}
		String[] items = text.split(",");
		for (int i = 0; i < items.length; i++) {
			int open = items[i].indexOf('(');
			if (open > 0 && items[i].endsWith(")")) {
				props.put(items[i].substring(0, open), items[i].substring(open + 1, items[i].length() - 1));
			}
		}
		return props;
	}
}
