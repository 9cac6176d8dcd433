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

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * The trap rules in the fm_rule table of the trap database. The conditions (TrapFilter2) and
 * the actions (RuleActions) of a rule are stored as XStream XML. Every change reloads the rules
 * used by the trap receiver.
 */
public class RuleStore
{
	private RuleStore()
	{
	}

	/**
	 * The aliases fix the XML element names of stored rows.
	 */
	private static XStream createXStream()
	{
		XStream xs = new XStream(new DomDriver());
		xs.alias("Actions", RuleActions.class);
		xs.alias("Conditions", TrapFilter2.class);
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

	/**
	 * Stores a new rule and sets its generated id; returns the id, or -1 on failure.
	 */
	public static int saveRule(Rule rule)
	{
		Connection con = null;
		PreparedStatement ps = null;
		int id = -1;
		try
		{
			con = Database.getConnection();
			ps = con.prepareStatement("insert into fm_rule(name_c,severity_c,description_c,conditions_c,actions_c) values (?,?,?,?,?)",
					Statement.RETURN_GENERATED_KEYS);
			XStream xs = createXStream();
			ps.setString(1, rule.getName());
			ps.setInt(2, rule.getSeverity());
			ps.setString(3, rule.getDescription());
			ps.setString(4, xs.toXML(rule.getConditions()));
			ps.setString(5, rule.getActions() == null ? "" : xs.toXML(rule.getActions()));
			ps.executeUpdate();
			ResultSet rs = ps.getGeneratedKeys();
			if (rs.next())
			{
				id = rs.getInt(1);
				rule.setId(id);
			}
		}
		catch (Exception e)
		{
			Logger2.error(e);
		}
		finally
		{
			Database.closeStatement(ps);
			Database.closeConnection(con);
		}
		VarBindTranslator.refreshRules();
		return id;
	}

	/**
	 * Rewrites the row with the rule's id.
	 */
	public static boolean updateRule(Rule rule)
	{
		Connection con = null;
		PreparedStatement ps = null;
		boolean ret = false;
		try
		{
			con = Database.getConnection();
			ps = con.prepareStatement("update fm_rule set name_c=?, severity_c=?, description_c=?, conditions_c=?, actions_c=? where id_c=?");
			XStream xs = createXStream();
			ps.setString(1, rule.getName());
			ps.setInt(2, rule.getSeverity());
			ps.setString(3, rule.getDescription());
			ps.setString(4, xs.toXML(rule.getConditions()));
			ps.setString(5, rule.getActions() == null ? "" : xs.toXML(rule.getActions()));
			ps.setInt(6, rule.getId());
			ps.executeUpdate();
			ret = true;
		}
		catch (Exception e)
		{
			Logger2.error(e);
		}
		finally
		{
			Database.closeStatement(ps);
			Database.closeConnection(con);
		}
		VarBindTranslator.refreshRules();
		return ret;
	}

	public static boolean removeRuleByIDArray(int[] ids)
	{
		Connection con = null;
		PreparedStatement ps = null;
		boolean ret = false;
		try
		{
			con = Database.getConnection();
			ps = con.prepareStatement("delete from fm_rule where id_c=?");
			for (int i = 0; i < ids.length; i++)
			{
				ps.setInt(1, ids[i]);
				ps.addBatch();
			}
			ps.executeBatch();
			ret = true;
		}
		catch (Exception e)
		{
			Logger2.error(e);
		}
		finally
		{
			Database.closeStatement(ps);
			Database.closeConnection(con);
		}
		VarBindTranslator.refreshRules();
		return ret;
	}

	/**
	 * All rules ordered by name; a row that cannot be read is logged and skipped. Empty when the
	 * database cannot be reached.
	 */
	public static Vector<Rule> getRules()
	{
		Vector<Rule> rules = new Vector<Rule>();
		Connection con = null;
		Statement stmt = null;
		try
		{
			con = Database.getConnection();
			if (con == null)
			{
				return rules;
			}
			stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery("select * from fm_rule order by name_c");
			XStream xs = createXStream();
			while (rs.next())
			{
				try
				{
					Rule rule = new Rule();
					rule.setId(rs.getInt("id_c"));
					rule.setName(rs.getString("name_c"));
					rule.setSeverity(rs.getInt("severity_c"));
					rule.setDescription(rs.getString("description_c"));
					rule.setConditions((TrapFilter2) xs.fromXML(rs.getString("conditions_c")));
					String actions = rs.getString("actions_c");
					if (actions != null && actions.length() > 0)
					{
						rule.setActions((RuleActions) xs.fromXML(actions));
					}
					rules.add(rule);
				}
				catch (Exception e)
				{
					Logger2.error(e);
				}
			}
		}
		catch (Exception e)
		{
			Logger2.error(e);
		}
		finally
		{
			Database.closeStatement(stmt);
			Database.closeConnection(con);
		}
		return rules;
	}
}
