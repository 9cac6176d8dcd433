package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.app.mibbrowser.timepicker.Database;
import com.fenbetix.util.Logger2;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

/**
 * Database used to store all rules.
 */
public class RuleStore implements Serializable {

	public static boolean updateRule(Rule rule) {
		return doUpdateRule(rule);
	}

	public static boolean doUpdateRule(Rule rule) {
		Connection conn = null;
		Statement stmt = null;
		PreparedStatement stmtP = null;
		try {
			conn = Database.getConnection();
			conn.setAutoCommit(true);
			stmtP = conn.prepareStatement(
					"update fm_rule set name_c=?, severity_c = ?, description_c=?, conditions_c=?, actions_c=? where id_c=?");
			stmtP.setString(1, rule.getName());
			stmtP.setInt(2, rule.getSeverity());
			stmtP.setString(3, rule.getDescription());

			XStream xs = createXStream();

			stmtP.setString(4, xs.toXML(rule.getConditions()));
			String actions = "";
			RuleActions ruleAction = rule.getActions();
			if (ruleAction != null) {
				actions = xs.toXML(ruleAction);
			}

			stmtP.setString(5, actions);
			stmtP.setInt(6, rule.getId());
			stmtP.executeUpdate();
			VarBindTranslator.refreshRules();
			return true;
		} catch (Exception ex) {
			Logger2.error(ex);
			return false;
		} finally {
			Database.closeStatement(stmt);
			Database.closeStatement(stmtP);
			Database.closeConnection(conn);
		}
	}

	public static boolean saveRules(List rule) {
		return doSaveRules(rule);
	}

	public static boolean doSaveRules(List rules) {
		boolean allDone = true;
		for (int i = 0; i < rules.size(); i++) {
			int ok = doSaveRule((Rule) rules.get(i));
			allDone = allDone && ok >= 0;
		}
		VarBindTranslator.refreshRules();
		return allDone;
	}

	public static int saveRule(Rule rule) {
		return doSaveRule(rule);
	}

	private static XStream createXStream() {
		XStream xs = new XStream(new DomDriver());
		xs.alias("Actions", RuleActions.class);
		xs.alias("Conditions", TrapFilter2.class);
		// XStream reads only the types of stored rules
		xs.addPermission(NoTypePermission.NONE);
		xs.addPermission(NullPermission.NULL);
		xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xs.addPermission(ArrayTypePermission.ARRAYS);
		xs.allowTypes(new Class[] { String.class, java.util.Vector.class, java.util.ArrayList.class,
			java.util.LinkedList.class, java.util.HashMap.class, java.util.Hashtable.class,
			java.util.LinkedHashMap.class, java.util.HashSet.class, java.util.Date.class });
		xs.allowTypesByWildcard(new String[] { "com.fenbetix.app.mibbrowser.trap.*",
			"com.fenbetix.app.mibbrowser.TrapData", "com.fenbetix.app.mibbrowser.V3UserCredentials",
			"com.fenbetix.snmp.*", "com.fenbetix.util.AgentProperties" });
		return xs;
	}

	public static int doSaveRule(Rule rule) {
		Connection conn = null;
		PreparedStatement stmt = null;

		try {
			conn = Database.getConnection();
			stmt = conn.prepareStatement(
					"insert into fm_rule(name_c,severity_c,description_c,conditions_c,actions_c) values (?,?,?,?,?)",
					Statement.RETURN_GENERATED_KEYS);
			stmt.setString(1, rule.getName());
			stmt.setInt(2, rule.getSeverity());
			stmt.setString(3, rule.getDescription());

			XStream xs = createXStream();
			stmt.setString(4, xs.toXML(rule.getConditions()));
			String actions = "";
			if (rule.getActions() != null) {
				actions = xs.toXML(rule.getActions());
			}
			stmt.setString(5, actions);
			stmt.executeUpdate();

			ResultSet rs = stmt.getGeneratedKeys();
			int id = -1;
			boolean ok = rs.next();
			if (ok) {
				id = rs.getInt(1);
				rule.setId(id);
			}
			VarBindTranslator.refreshRules();
			return id;
		} catch (Exception ex) {
			Logger2.error(ex);
			return -1;
		} finally {
			Database.closeStatement(stmt);
			Database.closeConnection(conn);
		}
	}

	public static boolean removeRuleByIDArray(int[] ids) {
		return doRemoveRules(ids);
	}

	public static boolean doRemoveRules(int[] ids) {
		Connection conn = null;

		PreparedStatement stmtRemove = null;
		try {
			conn = Database.getConnection();
			stmtRemove = conn.prepareStatement("delete from fm_rule where id_c=?");
			for (int i = 0; i < ids.length; i++) {
				stmtRemove.setInt(1, ids[i]);
				stmtRemove.addBatch();
			}
			stmtRemove.executeBatch();
			VarBindTranslator.refreshRules();
			return true;
		} catch (Exception ex) {
			Logger2.error(ex);
			return false;
		} finally {
			Database.closeStatement(stmtRemove);
			Database.closeConnection(conn);
		}
	}

	private static boolean deleteRuleById(int id) {
		Connection conn = null;

		Statement stmtRemove = null;
		try {
			conn = Database.getConnection();
			stmtRemove = conn.createStatement();
			stmtRemove.executeUpdate("delete from fm_rule where id_c=" + id);
			return true;
		} catch (Exception ex) {
			Logger2.error(ex);
			return false;
		} finally {
			Database.closeStatement(stmtRemove);
			Database.closeConnection(conn);
		}
	}

	public static Vector<Rule> getRules() {
		return doGetRules();
	}

	public static Vector<Rule> doGetRules() {
		Vector<Rule> v = new Vector<Rule>();
		Connection conn = null;
		Statement stmtQuery = null;
		try {
			conn = Database.getConnection();
			stmtQuery = conn.createStatement();
			ResultSet rs = stmtQuery.executeQuery("select * from fm_rule order by name_c");
			XStream xs = createXStream();
			while (rs.next()) {
				int id = -1;
				try {
					Rule r = new Rule();
					id = rs.getInt("id_c");
					r.setId(id);
					r.setName(rs.getString("name_c"));
					r.setSeverity(rs.getInt("severity_c"));
					r.setDescription(rs.getString("description_c"));
					r.setConditions((TrapFilter2) xs.fromXML(rs.getString("conditions_c")));
					String actionsXml = rs.getString("actions_c");
					if (actionsXml != null && actionsXml.length() > 0) {
						RuleActions actions = (RuleActions) xs.fromXML(actionsXml);
						r.setActions(actions);
					}

					v.add(r);
				} catch (Exception ex) {
					Logger2.error(ex);
					deleteRuleById(id);
				}
			}
		} catch (Exception ex) {
			Logger2.error(ex);
		} finally {
			Database.closeStatement(stmtQuery);
			Database.closeConnection(conn);
		}
		return v;
	}

}
