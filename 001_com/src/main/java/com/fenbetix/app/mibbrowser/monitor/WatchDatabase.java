/*
 * Stores watch definitions, their results, the latest result per watch and name/value properties
 * in SQL tables through Database connections, and also fetches results and properties from a
 * server over ServerConnection. Each do* method opens its own connection, runs its statements and
 * closes everything in a finally block, so no connection outlives a call. Agent passwords are
 * encrypted with the shared cipher before the agent object is turned into XML, then decrypted back
 * so the caller's item keeps plain text, and doGetWatchItems reverses this on load. The
 * server-facing methods register a listener, send a message, then wait up to eight seconds on a
 * per-call guard object while the listener fills the result they return.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.ServerConnection;
import com.fenbetix.app.mibbrowser.trapdb.Database;
import com.fenbetix.server.PropertiesMessage;
import com.fenbetix.server.WatchResultsMessage;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringCipher;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Has only static members, so callers use it without creating instances.
 */
public class WatchDatabase
  implements Serializable
{

  /**
   * One cipher instance is shared by the insert, update and load paths, so what doSaveWatchItem
   * and doUpdateWatchItem encrypt is what doGetWatchItems later decrypts.
   */
  static StringCipher cipher = 
    CipherFactory.getAesCipherInstance();
  public static final String PROP_CLEANUP = "cleanup";
  public static final String PROP_INTERVAL = "interval";

  /**
   * Delegates straight to doUpdateWatchItem.
   */
  public static boolean updateWatchItem(WatchItem aItem)
  {
    return doUpdateWatchItem(aItem);
  }

  /**
   * Rewrites every stored column of the row whose watch_id_c equals the item's ID. Any exception,
   * including a null agent object or null password getter result, is logged and turned into a
   * false return.
   */
  public static boolean doUpdateWatchItem(WatchItem aItem)
  {
    PreparedStatement localPreparedStatement = null;

    int watch_id = aItem.getID();
    Connection conn = null;
    Statement localStatement = null;
    try
    {
      conn = Database.getConnection();
      // Auto-commit makes the single update take effect as soon as executeUpdate returns.
      conn.setAutoCommit(true);

      localPreparedStatement = conn.prepareStatement("update watchInfo_t set OID_c=? , name_c=?, operation_c = ?,threshold_c=?,condition_c=?,agent_c=?, actions_c=? where watch_id_c=?");

      localPreparedStatement.setString(1, aItem.getOid());
      localPreparedStatement.setString(2, aItem.getName());
      localPreparedStatement.setInt(3, aItem.getOperation());
      localPreparedStatement.setString(4, aItem.getThreshold());
      localPreparedStatement.setInt(5, aItem.getCondition());

      XStream xstream = new XStream();

      AgentProperties agent_item = aItem.getAgentProperties();
      // An empty password reaches the cipher as null, and a null result is stored as an empty
      // string, so the XML always holds a value for the field.
      String enc_auth = cipher.encrypt(agent_item.getAuthPasswd().equals("") ? null : 
        agent_item.getAuthPasswd());
      if (enc_auth == null) {
        enc_auth = "";
      }
      // The encrypted values are placed in the caller's own agent object only for the toXML call
      // below.
      agent_item.setAuthPwd(enc_auth);
      String enc_priv = cipher.encrypt(agent_item.getPrivPasswd().equals("") ? null : 
        agent_item.getPrivPasswd());
      if (enc_priv == null) {
        enc_priv = "";
      }
      agent_item.setPrivPwd(enc_priv);

      xstream.alias("agent", AgentProperties.class);
      String xml = xstream.toXML(agent_item);
      // Restores the plain passwords after serialising, so the item in memory still holds usable
      // credentials once the call returns.
      agent_item.setAuthPwd(cipher.decrypt(enc_auth));
      agent_item.setPrivPwd(cipher.decrypt(enc_priv));

      localPreparedStatement.setString(6, xml);

      // With a null actions object the column gets an empty string, which doGetWatchItems reads
      // back as "no actions" through its length check.
      xstream.alias("Actions", Actions.class);
      String string = "";
      if (aItem.getActions() != null)
      {
        string = xstream.toXML(aItem.getActions());
      }
      localPreparedStatement.setString(7, string);

      // The eighth parameter is the key in the where clause; the first seven are the columns set
      // above.
      localPreparedStatement.setInt(8, watch_id);
      localPreparedStatement.executeUpdate();

      return true;
    }
    catch (Exception e)
    {
      Logger2.error(e);

      return false;
    } finally { Database.closeStatement(localStatement);
		Database.closeStatement(localPreparedStatement);
		Database.closeConnection(conn);
		}
  }

  /**
   * Delegates straight to doSaveWatchItems.
   */
  public static boolean saveWatchItems(List<WatchItem> aList)
  {
    return doSaveWatchItems(aList);
  }

  /**
   * Inserts each item through doSaveWatchItem and keeps going after a failure. Returns false if
   * any insert returned -1 and true otherwise, including for an empty list; each item that was
   * saved gets its generated ID.
   */
  public static boolean doSaveWatchItems(List<WatchItem> aList)
  {
    boolean result = true;
    for(int i=0; i<aList.size();i++)
    {
      if (doSaveWatchItem(aList.get(i)) < 0) {
        result = false;
      }
    }
    return result;
  }

  /**
   * Asks the server for the results of one watch between two times; the parameters must go in the
   * order watch ID, start time, end time. The listener is added before send so that a quick reply
   * still finds it. If no answer arrives within eight seconds, or any step throws, the list is
   * returned as the listener left it, possibly empty.
   */
  public static ArrayList<WatchResult> getResults(final int watch_id, long from_time, long to_time)
  {
    ServerConnection conn = ServerConnection.getInstance();
    final ArrayList<WatchResult> result = new ArrayList<WatchResult>();

    try
    {
      conn.connect();

      ArrayList<Comparable<?>> params = new ArrayList<Comparable<?>>();
      params.add(new Integer(watch_id));
      params.add(new Long(from_time));
      params.add(new Long(to_time));
      WatchResultsMessage getMsg = new WatchResultsMessage(params);
      int msg_id = getMsg.getMsgID();
      // The guard is a fresh lock shared only with this call's listener, so replies to other
      // requests cannot wake this wait.
      final Object guard = new Object();
      ResultListener listener = new ResultListener(msg_id, result, guard);

      conn.addListener(listener);

      conn.send(getMsg);

      synchronized (guard)
      {
        // wait must be called while holding the guard's monitor; it returns when the guard is
        // notified or after 8000 ms.
        guard.wait(8000L);
      }
    }
    catch (Exception e)
    {
    }
    return result;
  }

  /**
   * Reads stored results for one watch from the local database. Both bounds are exclusive: with
   * from_time 1000 and to_time 2000, rows at 1001 to 1999 are returned but rows at exactly 1000 or
   * 2000 are not. No ORDER BY is used, so the row order is whatever the database returns.
   */
  public static ArrayList<WatchResult> doGetResults(int watch_id, long from_time, long to_time)
  {
	int flag = WatchPanel.flag;
    ArrayList<WatchResult> result = new ArrayList<WatchResult>();

    Connection conn = null;
    Statement localStatement = null;
    try
    {
      conn = Database.getConnection();
      localStatement = conn.createStatement();

      String sql = "select run_time_c, value_c, threshold_state_c from watchResult_t where watch_id_c=" + 
        watch_id + " AND run_time_c > " + from_time + 
        " AND run_time_c < " + to_time;
      ResultSet rs = localStatement.executeQuery(sql);

      while (rs.next())
      {
        try
        {
          WatchResult item_from_result = new WatchResult();
          item_from_result.setID(watch_id);
          // The status code is the first character of threshold_state_c cast to a byte; a null or
          // empty column throws here, and the row is logged instead of added.
          item_from_result.setValueStatusCode((byte)rs.getString("threshold_state_c").charAt(0));
          item_from_result.setQueryTime(rs.getLong("run_time_c"));
          item_from_result.setValue(rs.getString("value_c"));

          result.add(item_from_result);
        } catch (Exception e1) {
          Logger2.error(e1);
          if (flag == 0) continue;
        }
        if (flag != 0) break; 
      }
    }
    catch (Exception e)
    {
      Logger2.error(e);
    } finally {
      Database.closeStatement(localStatement);
      Database.closeConnection(conn);
    }
    return result;
  }

  /**
   * Delegates straight to doSaveWatchItem.
   */
  public static int saveWatchItem(WatchItem aItem)
  {
    return doSaveWatchItem(aItem);
  }

  /**
   * Inserts a new row and returns its generated key, also storing it on the item. Returns -1 on
   * any exception, or when the driver gives back no key, in which case the item's ID stays
   * unchanged.
   */
  public static int doSaveWatchItem(WatchItem aItem)
  {
    Connection conn = null;
    PreparedStatement localPreparedStatement = null;
    try
    {
      conn = Database.getConnection();

      // The second argument 1 is Statement.RETURN_GENERATED_KEYS, which makes getGeneratedKeys
      // below return the new watch_id_c.
      localPreparedStatement = conn.prepareStatement("insert into watchInfo_t(OID_c,name_c,operation_c,threshold_c,condition_c,agent_c,actions_c) values (?,?,?,?,?,?,?)", 1);

      localPreparedStatement.setString(1, aItem.getOid());
      localPreparedStatement.setString(2, aItem.getName());
      localPreparedStatement.setInt(3, aItem.getOperation());
      localPreparedStatement.setString(4, aItem.getThreshold());
      localPreparedStatement.setInt(5, aItem.getCondition());

      XStream xstream = new XStream();

      AgentProperties agent_item = aItem.getAgentProperties();
      // Uses the same empty-to-null and null-to-empty handling as the update path, so stored rows
      // look alike however they were written.
      String enc_auth = cipher.encrypt(agent_item.getAuthPasswd().equals("") ? null : 
        agent_item.getAuthPasswd());
      if (enc_auth == null) {
        enc_auth = "";
      }
      agent_item.setAuthPwd(enc_auth);
      String enc_priv = cipher.encrypt(agent_item.getPrivPasswd().equals("") ? null : 
        agent_item.getPrivPasswd());
      if (enc_priv == null) {
        enc_priv = "";
      }
      agent_item.setPrivPwd(enc_priv);

      xstream.alias("agent", AgentProperties.class);
      String xml = xstream.toXML(agent_item);
      // Puts the plain passwords back on the caller's item, as in the update path.
      agent_item.setAuthPwd(cipher.decrypt(enc_auth));
      agent_item.setPrivPwd(cipher.decrypt(enc_priv));

      localPreparedStatement.setString(6, xml);

      xstream.alias("Actions", Actions.class);
      String string = "";
      if (aItem.getActions() != null)
      {
        string = xstream.toXML(aItem.getActions());
      }
      localPreparedStatement.setString(7, string);

      localPreparedStatement.executeUpdate();

      ResultSet rs = localPreparedStatement.getGeneratedKeys();
      int watch_id = -1;
      if (rs.next()) {
        watch_id = rs.getInt(1);
        aItem.setID(watch_id);
      }
      return watch_id;
    }
    catch (Exception e)
    {
      Logger2.error(e);

      return -1;
    } finally { Database.closeStatement(localPreparedStatement);
      Database.closeConnection(conn); }
  }

  /**
   * Delegates straight to doRemoveWatchItems.
   */
  public static boolean removeWatchItemByIDArray(int[] c)
  {
    return doRemoveWatchItems(c);
  }

  /**
   * Deletes the rows for the given IDs by adding one delete per ID to a batch and sending them
   * together. An empty array sends an empty batch and returns true, and IDs that have no row are
   * not reported.
   */
  public static boolean doRemoveWatchItems(int[] c)
  {
	int flag = WatchPanel.flag;
    PreparedStatement localPreparedStatement = null;
    boolean result = true;
    Connection conn = null;
    try
    {
      conn = Database.getConnection();

      localPreparedStatement = conn.prepareStatement("delete from watchInfo_t where watch_id_c=?");

      for (int i = 0; i < c.length; i++)
      {
        localPreparedStatement.setInt(1, c[i]);

        localPreparedStatement.addBatch();
        if (flag != 0)
          return ((i + 1) & 0x1) != 0; 
      }
      localPreparedStatement.executeBatch();
    } catch (Exception e) {
      Logger2.error(e);

      result = false;
    } finally {
      Database.closeStatement(localPreparedStatement);
      Database.closeConnection(conn);
    }

    return result;
  }

  /**
   * Used by doGetWatchItems to drop rows it cannot read. Returns true once the delete has run,
   * whether or not a row matched.
   */
  private static boolean deleteWatchItem(int watch_id)
  {
    Connection conn = null;
    Statement localStatement = null;
    try
    {
      conn = Database.getConnection();
      localStatement = conn.createStatement();
      localStatement.executeUpdate("delete from watchInfo_t where watch_id_c=" + 
        watch_id);
      return true;
    } catch (Exception e) {
      Logger2.error(e);
    } finally {
      Database.closeStatement(localStatement);
      Database.closeConnection(conn);
    }
    return false;
  }

  public static ArrayList<WatchItem> getWatchItems()
  {
    return doGetWatchItems();
  }

  /**
   * Loads every stored watch, rebuilding the agent and actions objects from their XML and
   * decrypting the agent passwords. Each row has its own try block, so one bad row is logged and
   * deleted without losing the rows already read.
   */
  public static ArrayList<WatchItem> doGetWatchItems()
  {
    int flag = WatchPanel.flag;
    ArrayList<WatchItem> result = new ArrayList<WatchItem>();

    Connection conn = null;
    Statement localStatement = null;
    try
    {
      conn = Database.getConnection();
      localStatement = conn.createStatement();

      String sql = "select * from watchInfo_t";
      ResultSet rs = localStatement.executeQuery(sql);

      // DomDriver parses the stored XML. The aliases must match the "agent" and "Actions" names
      // used when the XML was written, or fromXML cannot map the root elements.
      XStream xstream = new XStream(new DomDriver());
      // Starts from XStream's default security and then allows only the listed classes and the
      // com.fenbetix package tree to be built from stored XML.
      XStream.setupDefaultSecurity(xstream);
      xstream.allowTypes(new Class[] { AgentProperties.class, Actions.class });
      xstream.allowTypesByWildcard(new String[] { "com.fenbetix.**" });
      xstream.alias("agent", AgentProperties.class);
      xstream.alias("Actions", Actions.class);

      while (rs.next())
      {
        // Set to -1 before the read, so if reading the ID itself fails, the cleanup delete targets
        // -1.
        int watch_id = -1;
        try {
          WatchItem item_from_result = new WatchItem();
          watch_id = rs.getInt("watch_id_c");
          item_from_result.setID(watch_id);
          item_from_result.setOid(rs.getString("OID_c"));
          item_from_result.setName(rs.getString("name_c"));
          item_from_result.setOperation(rs.getInt("operation_c"));
          item_from_result.setThreshold(rs.getString("threshold_c"));
          item_from_result.setCondition(rs.getInt("condition_c"));
          String s = rs.getString("agent_c");
          // A null or malformed agent column throws here, which sends the row to the catch block
          // and deletes it.
          AgentProperties agent_item = (AgentProperties)xstream.fromXML(s);
          String enc_priv = agent_item.getPrivPasswd();
          // Decrypts both passwords, undoing the encryption done by the save and update paths
          // before they called toXML.
          String dec_priv = cipher.decrypt(enc_priv);
          agent_item.setPrivPwd(dec_priv);

          String enc_auth = agent_item.getAuthPasswd();
          String dec_auth = cipher.decrypt(enc_auth);
          agent_item.setAuthPwd(dec_auth);
          item_from_result.setAgentProperties(agent_item);

          String s1 = rs.getString("actions_c");
          if (flag != 0) {
        	  return result;
          }
          if (flag == 0)
          {
        	  if (s1 != null) {
        		  int len = s1.length();
        		  if (flag != 0)
        			  continue; 
        		  // An empty actions column leaves the item with no actions, the same state a null
        		  // actions object had when it was saved.
        		  if (len > 0) {
        			  item_from_result.setActions((Actions)xstream.fromXML(s1));
        		  }
        	  }
        	  	result.add(item_from_result);
        	  }
          }
        catch (Exception e1)
        {
          Logger2.error(e1);

          // a row that cannot be read is removed from the table
          deleteWatchItem(watch_id);
          if (flag != 0) break; 
        }
      }
    }
    catch (Exception e)
    {
      Logger2.error(e);
    } finally {
      Database.closeStatement(localStatement);
      Database.closeConnection(conn);
    }
    return result;
  }

  /**
   * Fetches the property set from the server in the same way getResults does, with the false flag
   * on the message. After an eight-second timeout or an exception, the Properties object is
   * returned as the listener left it, possibly empty.
   */
  public static Properties getProperties()
  {
    ServerConnection conn = ServerConnection.getInstance();
    final Properties result = new Properties();
    try
    {
      conn.connect();

      PropertiesMessage getMsg = new PropertiesMessage(result, false);
      int msg_id = getMsg.getMsgID();

      final Object guard = new Object();
      PropertiesListener listener = new PropertiesListener(msg_id, result, guard);

      conn.addListener(listener);

      conn.send(getMsg);

      synchronized (guard)
      {
        guard.wait(8000L);
      }
    }
    catch (Exception e)
    {
    }
    return result;
  }

  /**
   * Synchronized on the class, as doReplaceProperties is, so within this process a read cannot run
   * between that method's delete and its inserts.
   */
  public static synchronized Properties doGetProperties()
  {
	int flag = WatchPanel.flag;
    Properties result = new Properties();

    Connection conn = null;
    Statement localStatement = null;
    try
    {
      conn = Database.getConnection();
      localStatement = conn.createStatement();

      String sql = "select * from properties_t";
      ResultSet rs = localStatement.executeQuery(sql);
      // The table's name_c and value_c columns become the keys and values of the returned
      // Properties.
      while (rs.next())
      {
        result.setProperty(rs.getString("name_c"), rs.getString("value_c"));
        if (flag != 0)
          return result; 
      }
    }
    catch (Exception e)
    {
      Logger2.error(e);
    } finally {
      Database.closeStatement(localStatement);
      Database.closeConnection(conn);
    }
    return result;
  }

  /**
   * Sends the whole property set to the server with the true flag. It does not wait for an answer,
   * and errors are only logged.
   */
  public static void replaceProperties(Properties aProperties)
  {
    ServerConnection conn = ServerConnection.getInstance();
    try
    {
      conn.connect();
      PropertiesMessage getMsg = new PropertiesMessage(aProperties, true);
      conn.send(getMsg);
    }
    catch (Exception e)
    {
      Logger2.error(e);
    }
  }

  /**
   * Replaces the whole properties table: it deletes every row, then batch-inserts one row per
   * entry. A key or value that is not a String throws ClassCastException, which is logged after
   * the delete has already run, so that input leaves the table without its old rows.
   */
  public static synchronized void doReplaceProperties(Properties aProperties)
  {
	int flag = WatchPanel.flag;
    Connection conn = null;
    PreparedStatement localPreparedStatement = null;

    String tblName = "properties_t";
    try
    {
      conn = Database.getConnection();

      localPreparedStatement = conn.prepareStatement("delete from " + tblName);
      localPreparedStatement.executeUpdate();

      Iterator<Map.Entry<Object, Object>> it = aProperties.entrySet().iterator();

      localPreparedStatement = conn.prepareStatement("insert into " + tblName + " (name_c, value_c ) values (?,?)");

      while (it.hasNext())
      {
        Map.Entry ent = (Map.Entry)it.next();
        localPreparedStatement.setString(1, (String)ent.getKey());

        localPreparedStatement.setString(2, (String)ent.getValue());

        localPreparedStatement.addBatch();
        if (flag != 0)
          return; 
      }
      localPreparedStatement.executeBatch();
      Logger2.info("Saved properties");
    }
    catch (Exception e)
    {
      Logger2.error(e);
    } finally {
      Database.closeStatement(localPreparedStatement);
      Database.closeConnection(conn);
    }
  }

  /**
   * Appends one watchresult_t row for each entry in the model's list; every entry must be a
   * WatchResult or the cast throws and nothing is sent.
   */
  public static void doSaveResultItem(WatchTableModel model)
  {
	int flag = WatchPanel.flag;
    Connection conn = null;
    PreparedStatement localPreparedStatement = null;

    String tblName = "watchresult_t";
    try
    {
      conn = Database.getConnection();
      ArrayList rows = model.getWatchItemList();

      String sql = "insert into " + tblName + 
        " (watch_id_c, run_time_c,value_c, threshold_state_c ) values (?,?,?,?)";

      localPreparedStatement = conn.prepareStatement(sql);

      for (int i = 0; i < rows.size(); i++)
      {
        WatchResult item = (WatchResult) rows.get(i);
        localPreparedStatement.setInt(1, item.getID());

        localPreparedStatement.setLong(2, item.getQueryTime());

        String value = item.getRawValue();
        if (flag != 0)
          return; 
        if (flag == 0)
        {
          // A null raw value is stored as an empty string.
          if (value == null) {
            value = "";
          }
          localPreparedStatement.setString(3, value);
          
          // The one-byte status code becomes a one-character string using the platform's default
          // charset. For ASCII values it reads back unchanged through the charAt(0) cast in the
          // load methods; for example, byte 65 is stored as "A" and read back as 65.
          localPreparedStatement.setString(4, 
            new String(new byte[] { item.getValueStatusCode() }));
          localPreparedStatement.addBatch();
        }
      }    
      localPreparedStatement.executeBatch();
    }
    catch (Exception e)
    {
      Logger2.error(e);
    } finally {
      Database.closeStatement(localPreparedStatement);
      Database.closeConnection(conn);
    }
  }

  /**
   * Removes results older than since milliseconds, measured from now. For example, since =
   * 86400000 deletes every row whose run_time_c is earlier than the current time minus one day.
   */
  public static void doDeleteData(long since)
  {
    Connection conn = null;
    PreparedStatement localPreparedStatement = null;
    String tblName = "watchResult_t";
    try
    {
      conn = Database.getConnection();

      long then = System.currentTimeMillis() - since;
      String sql = "delete from " + tblName + " where run_time_c < " + then;
      localPreparedStatement = conn.prepareStatement(sql);
      localPreparedStatement.executeUpdate();
      Logger2.info("Removed results older than " + new Date(then));
    }
    catch (Exception e)
    {
      Logger2.error(e);
    } finally { Database.closeStatement(localPreparedStatement);
    Database.closeConnection(conn);
  	}
  }

  /**
   * Replaces the whole last-result table with the model's current rows by deleting everything
   * first and then batch-inserting, so the table afterwards holds only this snapshot.
   */
  public static void doSaveLastResultItem(WatchTableModel model)
  {
	int flag = WatchPanel.flag;
    Connection conn = null;
    PreparedStatement localPreparedStatement = null;
    String tblName = "watchLastResult_t";
    try
    {
      conn = Database.getConnection();

      String sql = "delete from " + tblName;
      localPreparedStatement = conn.prepareStatement(sql);
      localPreparedStatement.executeUpdate();

      ArrayList rows = model.getWatchItemList();

      sql = "insert into " + tblName + 
        " (watch_id_c, run_time_c,value_c, threshold_state_c ) values (?,?,?,?)";

      localPreparedStatement = conn.prepareStatement(sql);

      for (int i = 0; i < rows.size(); i++)
      {
        WatchResult item = (WatchResult) rows.get(i);
        localPreparedStatement.setInt(1, item.getID());

        localPreparedStatement.setLong(2, item.getQueryTime());

        String value = item.getRawValue();
        if (flag != 0)
          return; 
        if (flag == 0)
        {
          if (value == null) {
            value = "";
          }
          localPreparedStatement.setString(3, value);
          
          localPreparedStatement.setString(4, 
            new String(new byte[] { item.getValueStatusCode() }));
          localPreparedStatement.addBatch();
        }
      }

      localPreparedStatement.executeBatch();
    }
    catch (Exception e)
    {
      Logger2.error(e);
    } finally { Database.closeStatement(localPreparedStatement);
      Database.closeConnection(conn); }
  }

  /**
   * Rebuilds a model from the last-result table. Returns null, not an empty model, when the table
   * has no rows or when the query fails before the first row. An error part-way through returns
   * the rows read so far.
   */
  public static WatchTableModel doGetLastResultItem()
  {
    WatchTableModel result = null;

    Connection conn = null;
    Statement localStatement = null;
    String tblName = "watchLastResult_t";
    try
    {
      conn = Database.getConnection();

      String sql = "select watch_id_c, run_time_c,value_c, threshold_state_c from " + 
        tblName;
      localStatement = conn.createStatement();
      ResultSet rs = localStatement.executeQuery(sql);

      while (rs.next())
      {
        if (result == null) {
          result = new WatchTableModel();
        }
        WatchResult item = new WatchResult();
        item.setID(rs.getInt("watch_id_c"));

        item.setQueryTime(rs.getLong("run_time_c"));
        item.setValue(rs.getString("value_c"));
        // Casting charAt(0) back to a byte restores the status code written as a one-character
        // string by doSaveLastResultItem.
        item.setValueStatusCode((byte)rs.getString("threshold_state_c").charAt(0));

        result.addItem(item);
      }
      // Logged even when the table was empty and the method returns null.
      Logger2.info("Got results from watchlastresult");
    }
    catch (Exception e) {
      Logger2.error(e); } finally {
      Database.closeStatement(localStatement);
      Database.closeConnection(conn);
    }
    return result;
  }
}
