package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapProcessor;
import com.fenbetix.app.mibbrowser.trapstore.Database;
import com.fenbetix.util.Logger;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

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
public class RuleDatabase implements Serializable {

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
			RuleAction ruleAction = rule.getActions();
			if (ruleAction != null) {
				actions = xs.toXML(ruleAction);
			}

			stmtP.setString(5, actions);
			stmtP.setInt(6, rule.getId());
			stmtP.executeUpdate();
			TrapProcessor.refreshRules();
			return true;
		} catch (Exception ex) {
			Logger.error(ex);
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
		TrapProcessor.refreshRules();
		return allDone;
	}

	public static int saveRule(Rule rule) {
		return doSaveRule(rule);
	}

	private static XStream createXStream() {
		XStream xs = new XStream(new DomDriver());
		xs.alias("Actions", RuleAction.class);
		xs.alias("Conditions", RuleCondition.class);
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
			TrapProcessor.refreshRules();
			return id;
		} catch (Exception ex) {
			Logger.error(ex);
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
			TrapProcessor.refreshRules();
			return true;
		} catch (Exception ex) {
			Logger.error(ex);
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
			Logger.error(ex);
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
					r.setConditions((RuleCondition) xs.fromXML(rs.getString("conditions_c")));
					String actionsXml = rs.getString("actions_c");
					if (actionsXml != null && actionsXml.length() > 0) {
						RuleAction actions = (RuleAction) xs.fromXML(actionsXml);
						r.setActions(actions);
					}

					v.add(r);
				} catch (Exception ex) {
					Logger.error(ex);
					deleteRuleById(id);
				}
			}
		} catch (Exception ex) {
			Logger.error(ex);
		} finally {
			Database.closeStatement(stmtQuery);
			Database.closeConnection(conn);
		}
		return v;
	}

}
