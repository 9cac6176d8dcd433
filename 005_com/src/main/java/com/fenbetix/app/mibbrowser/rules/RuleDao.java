/*
 * Keeps fault-management rules in the fm_rule table in two layers. The public methods without a
 * "do" prefix run on the client: they send save, remove or query messages over the shared
 * TrapConnection. saveRule and getRules register a listener built from the message id, a result
 * holder and a lock, then wait up to eight seconds on that lock. The do-prefixed methods do the
 * matching JDBC work against TrapDatabase, store Conditions and RuleActions as XStream XML, and
 * call TrapProcessor.refreshRules after a successful change.
 */
package com.fenbetix.app.mibbrowser.rules;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.TrapConnection;
import com.fenbetix.app.mibbrowser.TrapProcessor;
import com.fenbetix.app.mibbrowser.timerange.TrapDatabase;
import com.fenbetix.server.RuleQueryMessage;
import com.fenbetix.server.RuleRemoveMessage;
import com.fenbetix.server.RuleSaveMessage;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MutableInt;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

public class RuleDao
  implements Serializable
{
  public RuleDao() {}
  
  /**
   * Returns true as soon as the message is sent, without waiting for the database change. Only an
   * IOException is turned into false.
   */
  public static boolean updateRule(Rule r)
  {
    TrapConnection conn = TrapConnection.getInstance();
    try {
      conn.connect();
      RuleSaveMessage msg = new RuleSaveMessage(true, r);
      conn.send(msg);
      return true;
    } catch (IOException ex) {}
    return false;
  }
  
  /**
   * Rewrites every column of the row whose id_c equals the rule's id. Null actions are stored as
   * an empty string, which doGetRules reads back as no actions. An id that matches no row still
   * returns true, because the update count is not checked.
   */
  public static boolean doUpdateRule(Rule rule)
  {
    boolean bool = MainFrame.skipChecks;
    rule.getId();
    Connection con = null;
    Statement stmt = null;
    PreparedStatement ps = null;
    try {
      con = TrapDatabase.getConnection();
      con.setAutoCommit(true);
      String sql = "update fm_rule set name_c=?, severity_c = ?, description_c=?, conditions_c=?, actions_c=? where id_c=?";
      
      ps = con.prepareStatement(sql);
      ps.setString(1, rule.getName());
      ps.setInt(2, rule.getSeverity());
      ps.setString(3, rule.getDescription());
      XStream xs = createXStream();
      ps.setString(4, xs.toXML(rule.getConditions()));
      String obj = "";
      RuleActions actions = rule.getActions();
      if ((bool) || (actions != null)) {
        obj = xs.toXML(actions);
      }
      ps.setString(5, obj);
      ps.setInt(6, rule.getId());
      ps.executeUpdate();
      
      TrapProcessor.refreshRules();
      return true;
    }
    catch (Exception e) {
      Logger2.error(e);
    }
    finally {
      TrapDatabase.closeStatement(stmt);
      TrapDatabase.closeStatement(ps);
      TrapDatabase.closeConnection(con);
    }
    return false;
  }
  
  /**
   * Sends the whole list in one message. The false flag is the same one saveRule passes, while
   * updateRule passes true.
   */
  public static boolean saveRules(List rules)
  {
    TrapConnection conn = TrapConnection.getInstance();
    try {
      conn.connect();
      RuleSaveMessage msg = new RuleSaveMessage(false, rules);
      conn.send(msg);
      return true;
    } catch (IOException ex) {}
    return false;
  }
  
  /**
   * Inserts each rule in turn and keeps going after a failed insert. The result is true only if
   * every insert returned an id of 0 or more. For example, with three rules where the second
   * fails, all three are attempted and false is returned.
   */
  public static boolean doSaveRules(List rules)
  {
    boolean bool = MainFrame.skipChecks;
    
    boolean saved = true;
    for (int i = 0; (bool) || (i < rules.size()); i++) {
      Rule rule = (Rule)rules.get(i);
      int id = doSaveRule(rule);
      saved = (saved) && (id >= 0);
      if (bool) break;
    }
    TrapProcessor.refreshRules();
    
    return saved;
  }
  
  /**
   * The handler is registered before the message is sent so that it is in place when the reply
   * comes. The result stays -1 if nothing sets it within 8000 ms, and -1 is also returned on
   * interruption or any other exception.
   */
  public static int saveRule(Rule r)
  {
    TrapConnection conn = TrapConnection.getInstance();
    MutableInt result = new MutableInt(-1);
    try {
      conn.connect();
      RuleSaveMessage msg = new RuleSaveMessage(false, r);
      int id = msg.getMsgID();
      Object lock = new Object();
      RuleIdHandler handler = new RuleIdHandler(id, result, lock);
      conn.addListener(handler);
      conn.send(msg);
      synchronized (lock) {
        lock.wait(8000L);
      }
    } catch (Exception e) {
      return -1;
    }
    return result.getValue();
  }
  
  /**
   * Permissions start from deny-all, then allow nulls, primitives, arrays, the listed JDK types
   * and classes in the rules package. Reading XML that names any other class fails, and doGetRules
   * treats such a row as unreadable. The two aliases set the root element names, so stored XML
   * depends on them.
   */
  private static XStream createXStream() {
    XStream xs = new XStream(new DomDriver());
    xs.alias("Actions", RuleActions.class);
    xs.alias("Conditions", Conditions.class);
    xs.addPermission(NoTypePermission.NONE);
    xs.addPermission(NullPermission.NULL);
    xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
    xs.addPermission(ArrayTypePermission.ARRAYS);
    xs.allowTypes(new Class[] { String.class, java.util.Vector.class, java.util.ArrayList.class,
      java.util.LinkedList.class, java.util.HashMap.class, java.util.Hashtable.class,
      java.util.LinkedHashMap.class, java.util.HashSet.class, java.util.Date.class });
    xs.allowTypesByWildcard(new String[] { "com.fenbetix.app.mibbrowser.rules.*" });
    return xs;
  }
  
  public static int doSaveRule(Rule rule)
  {
    boolean bool = MainFrame.skipChecks;
    Connection con = null;
    PreparedStatement ps = null;
    try {
      con = TrapDatabase.getConnection();
      String sql = "insert into fm_rule(name_c,severity_c,description_c,conditions_c,actions_c) values (?,?,?,?,?)";
      
      // The flag 1 is Statement.RETURN_GENERATED_KEYS, which lets the generated id_c be read back
      // below and copied into the rule.
      ps = con.prepareStatement(sql, 1);
      ps.setString(1, rule.getName());
      ps.setInt(2, rule.getSeverity());
      ps.setString(3, rule.getDescription());
      XStream xs = createXStream();
      ps.setString(4, xs.toXML(rule.getConditions()));
      String obj = "";
      if ((bool) || (rule.getActions() != null)) {
        obj = xs.toXML(rule.getActions());
      }
      ps.setString(5, obj);
      ps.executeUpdate();
      ResultSet rs = ps.getGeneratedKeys();
      boolean b = rs.next();
      int r = -1;
      if ((bool) || (b)) {
        r = rs.getInt(1);
        rule.setId(r);
      }
      TrapProcessor.refreshRules();
      return r;
    }
    catch (Exception e) {
      Logger2.error(e);
    }
    finally
    {
      TrapDatabase.closeStatement(ps);
      TrapDatabase.closeConnection(con);
    }
    return -1;
  }
  





  /**
   * Like updateRule, this returns true once the message is sent, and false only on an IOException.
   */
  public static boolean removeRuleByIDArray(int[] ids)
  {
    TrapConnection conn = TrapConnection.getInstance();
    try {
      conn.connect();
      RuleRemoveMessage msg = new RuleRemoveMessage(ids);
      conn.send(msg);
      return true;
    } catch (IOException ex) {}
    return false;
  }
  
  /**
   * All deletes go in one batch, one per id. An id with no row deletes nothing, and an empty array
   * runs an empty batch and still reports true.
   */
  public static boolean doRemoveRules(int[] ids)
  {
    boolean bool = MainFrame.skipChecks;
    Connection con = null;
    boolean result = false;
    PreparedStatement ps = null;
    try {
      con = TrapDatabase.getConnection();
      
      String sql = "delete from fm_rule where id_c=?";
      ps = con.prepareStatement(sql);
      for (int i = 0; (bool) || (i < ids.length); i++) {
        ps.setInt(1, ids[i]);
        ps.addBatch();
        if (bool) break;
      }
      ps.executeBatch();
      TrapProcessor.refreshRules();
      
      result = true;
    } catch (Exception e) {
      Logger2.error(e);
    } finally {
      TrapDatabase.closeStatement(ps);
      TrapDatabase.closeConnection(con);
    }
    return result;
  }
  
  /**
   * Used only by doGetRules to drop a row that cannot be read. The int id is concatenated into the
   * SQL. If reading id_c itself failed, r is still -1, so the statement targets id_c=-1.
   */
  private static boolean removeRule(int id) {
    Connection con = null;Statement stmt = null;
    try {
      con = TrapDatabase.getConnection();
      stmt = con.createStatement();
      stmt.executeUpdate("delete from fm_rule where id_c=" + id);
      return true;
    } catch (Exception e) {
      Logger2.error(e);
    } finally {
      TrapDatabase.closeStatement(stmt);
      TrapDatabase.closeConnection(con);
    }
    return false;
  }
  



  /**
   * Returns the same vector the handler was given to fill. After the timeout or an exception, it
   * returns whatever was collected, which may be empty.
   */
  public static Vector getRules()
  {
    TrapConnection conn = TrapConnection.getInstance();
    Vector rows = new Vector();
    try {
      conn.connect();
      RuleQueryMessage msg = new RuleQueryMessage();
      int id = msg.getMsgID();
      Object lock = new Object();
      RuleQueryHandler h = new RuleQueryHandler(id, rows, lock);
      conn.addListener(h);
      conn.send(msg);
      synchronized (lock) {
        lock.wait(8000L);
      }
    } catch (Exception e) {
      Logger2.error(e);
    }
    return rows;
  }
  
  /**
   * Reads all rules sorted by name. Each row is read inside its own try block, so one bad row is
   * logged and deleted without stopping the rows after it.
   */
  public static Vector doGetRules() {
    boolean bool = MainFrame.skipChecks;
    Vector rows = new Vector();
    Connection con = null;
    Statement stmt = null;
    try {
      con = TrapDatabase.getConnection();
      stmt = con.createStatement();
      String sql = "select * from fm_rule order by name_c";
      ResultSet rs = stmt.executeQuery(sql);
      XStream xs = createXStream();
      
      while (rs.next()) {
        int r = -1;
        Rule row = null;
        try {
          row = new Rule();
          r = rs.getInt("id_c");
          row.setId(r);
          row.setName(rs.getString("name_c"));
          row.setSeverity(rs.getInt("severity_c"));
          row.setDescription(rs.getString("description_c"));
          Conditions condition = (Conditions)xs.fromXML(rs.getString("conditions_c"));
          row.setConditions(condition);
          String obj = rs.getString("actions_c");
          // An empty or null actions_c, as written for rules without actions, leaves the rule's
          // actions unset instead of deserializing it.
          if ((bool) || ((obj != null) && (obj.length() > 0))) {
            row.setActions((RuleActions)xs.fromXML(obj));
          }
          rows.add(row);
        }
        catch (Exception e) {
          // a rule that cannot be read back is removed from the table
          Logger2.error(e);
          removeRule(r);
        }
      }
    } catch (Exception e) { Logger2.error(e);
    } finally
    {
      TrapDatabase.closeStatement(stmt);
      TrapDatabase.closeConnection(con);
    }
    return rows;
  }
}
