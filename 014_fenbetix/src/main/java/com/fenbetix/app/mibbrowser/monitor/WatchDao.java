/*
 * Stores watch definitions, their sampled results, the latest result snapshot and a name/value
 * settings table in a JDBC database, and relays result and settings queries to a server through
 * the shared ServerConnection. Each doX method opens its own connection from Database, runs its
 * statements and closes the statement and connection in finally. Database failures are logged and
 * reported as a false, -1, empty or null return rather than thrown. Agent passwords are encrypted
 * with the shared static cipher before the agent is serialized with XStream into agent_c, and are
 * decrypted after parsing on load. Most doX methods read WatchPanel.skipGuard once at entry; when
 * it is true their loops stop after the first element and some writes are skipped.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.ServerConnection;
import com.fenbetix.app.mibbrowser.db.Database;
import com.fenbetix.server.PropertiesRequest;
import com.fenbetix.server.ResultRequest;
import com.fenbetix.util.AesCipher;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger;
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

public class WatchDao implements Serializable {
    /**
     * One cipher instance is shared by every save and load path, so passwords encrypted into
     * agent_c by the save methods are decrypted by the same object in doGetWatchItems.
     */
    static AesCipher cipher = CipherFactory.getAesCipherInstance();

    public static final String PROP_CLEANUP = "cleanup";
    public static final String PROP_INTERVAL = "interval";

    /**
     * Delegates straight to doUpdateWatchItem; saveWatchItems, saveWatchItem,
     * removeWatchItemByIDArray and getWatchItems are the same kind of pass-through to their doX
     * method.
     */
    public static boolean updateWatchItem(WatchItem2 item) {
        return doUpdateWatchItem(item);
    }

    /**
     * Overwrites the watchInfo_t row whose watch_id_c equals the item's ID. Returns true once the
     * body finishes, even if no row matched that ID; false only when an exception was caught. When
     * standalone is true the update is never executed, but the method still returns true.
     */
    public static boolean doUpdateWatchItem(WatchItem2 item) {
        boolean standalone = WatchPanel.skipGuard;

        boolean rc = false;
        int id = item.getID();
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = Database.getConnection();
            connection.setAutoCommit(true);
            // Parameter indexes 1 to 8 follow the column order in this SQL, with the WHERE key
            // last at index 8.
            preparedStatement = connection.prepareStatement("update watchInfo_t set OID_c=? , name_c=?, operation_c = ?,threshold_c=?,condition_c=?,agent_c=?, actions_c=? where watch_id_c=?");
            preparedStatement.setString(1, item.getOid());
            preparedStatement.setString(2, item.getName());
            preparedStatement.setInt(3, item.getOperation());
            preparedStatement.setString(4, item.getThreshold());
            preparedStatement.setInt(5, item.getCondition());

            XStream xstream = createXStream();

            AgentProperties agent;
            String encrAuth;
            String encrPriv;
            String agentXml;

            agent = item.getAgentProperties();
            // When standalone is false, an empty password is passed to encrypt as null, and a null
            // result is turned back into "". The agent then holds the ciphertext, so the XML
            // written below never contains the plain password.
            encrAuth = cipher.encrypt(standalone ? agent.getAuthPasswd() : (agent.getAuthPasswd().equals("") ? null : agent.getAuthPasswd()));
            if (!standalone) {
                if (encrAuth == null)
                    encrAuth = "";
                agent.setAuthPwd(encrAuth);
            }

            encrPriv = cipher.encrypt(standalone ? agent.getPrivPasswd() : (agent.getPrivPasswd().equals("") ? null : agent.getPrivPasswd()));
            // When standalone is true, agent_c receives only the encrypted private password rather
            // than agent XML.
            agentXml = encrPriv;
            if (!standalone) {
                if (encrPriv == null)
                    encrPriv = "";
                agent.setPrivPwd(encrPriv);
                // toXML must run while both password fields still hold ciphertext; moving it after
                // the restore below would store plain passwords.
                agentXml = xstream.toXML(agent);
            }

            // restore the plain passwords on the in-memory agent
            agent.setAuthPwd(cipher.decrypt(encrAuth));
            // Without this restore the caller's item would keep ciphertext, and a later save would
            // encrypt the already encrypted value a second time.
            agent.setPrivPwd(cipher.decrypt(encrPriv));

            preparedStatement.setString(6, agentXml);
            // An item without actions stores "" here, which doGetWatchItems reads back as "no
            // actions".
            String actionsXml = "";
            if (!standalone) {
                if (item.getActions() != null)
                    actionsXml = xstream.toXML(item.getActions());
                preparedStatement.setString(7, actionsXml);

                // The ID must be the key that doSaveWatchItem assigned; an item that was never
                // inserted matches no row.
                preparedStatement.setInt(8, id);

                preparedStatement.executeUpdate();
            }

            rc = true;
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            Database.closeStatement(null);
            Database.closeStatement(preparedStatement);
            Database.closeConnection(connection);
        }
        return rc;

    }

    public static boolean saveWatchItems(List list) {
        return doSaveWatchItems(list);
    }

    /**
     * Inserts each element, which must be a WatchItem2, through doSaveWatchItem. A failed insert
     * sets the result to false but does not stop the loop: with three items where the second
     * fails, the first and third are still inserted and the method returns false. When standalone
     * is true, only the first element is processed and the method returns true.
     */
    public static boolean doSaveWatchItems(List list) {
        boolean standalone = WatchPanel.skipGuard;

        boolean rc = true;
        for (int i = 0, size = list.size(); i < size; i++) {
            WatchItem2 item = (WatchItem2) list.get(i);
            int result = doSaveWatchItem(item);
            if (!standalone && result < 0)
                rc = false;
            if (standalone)
                break;
        }
        return rc;
    }

    /**
     * Asks the server for watch results instead of reading the local tables. The parameters go in
     * the order id, from, to. The listener is registered before send so a fast reply finds its
     * handler. The method blocks until waitMonitor is notified or 8000 ms pass, then returns
     * whatever the handler has put into results. Any exception yields the list as it stands,
     * usually empty.
     */
    public static ArrayList getResults(int id, long from, long to) {
        ServerConnection connection = ServerConnection.getInstance();
        final ArrayList results = new ArrayList();
        try {
            connection.connect();

            ArrayList params = new ArrayList();
            params.add(new Integer(id));
            params.add(new Long(from));
            params.add(new Long(to));

            final ResultRequest req = new ResultRequest(params);
            int reqID = req.getMsgID();
            final Object waitMonitor = new Object();

            connection.addListener(new WatchResultHandler(reqID, results, waitMonitor));
            connection.send(req);

            synchronized (waitMonitor) {
                waitMonitor.wait(8000);
            }
        } catch (Exception e) {
        }
        return results;
    }

    /**
     * Builds one WatchItem per watchResult_t row for this watch whose run_time_c lies strictly
     * between from and to. With from=1000 and to=2000, rows at 1000 and 2000 are both excluded. A
     * row that fails to convert is logged and skipped, and the loop continues. When standalone is
     * true, at most one row is read.
     */
    public static ArrayList doGetResults(int id, long from, long to) {
        boolean standalone = WatchPanel.skipGuard;
        final ArrayList results = new ArrayList();
        Connection connection = null;
        Statement statement = null;
        ResultSet result = null;

        try {
            connection = Database.getConnection();
            statement = connection.createStatement();
            String sql = "select run_time_c, value_c, threshold_state_c from " +
                    "watchResult_t where watch_id_c=" + id;
            sql += " AND run_time_c > " + from + " AND run_time_c < " + to;
            result = statement.executeQuery(sql);
            while (result.next()) {
                try {
                    WatchItem item = new WatchItem();
                    item.setID(id);
                    // The status code is the first character of threshold_state_c, the reverse of
                    // the one-byte string written by doSaveResultItem. A null or empty column
                    // throws here and drops only this row.
                    item.setValueStatusCode((byte) result.getString("threshold_state_c").charAt(0));
                    item.setQueryTime(result.getLong("run_time_c"));
                    item.setValue(result.getString("value_c"));
                    results.add(item);
                } catch (Exception e) {
                    Logger.error(e);
                }
                if (standalone)
                    break;
            }
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            Database.closeStatement(statement);
            Database.closeConnection(connection);
        }
        return results;
    }

    /**
     * Returns the generated watch ID, or -1 on failure, as doSaveWatchItem does.
     */
    public static int saveWatchItem(WatchItem2 item) {
        return doSaveWatchItem(item);
    }

    /**
     * Only the default types and com.fenbetix classes may be deserialized. The "Agent" and
     * "Actions" aliases are the element names in stored rows. Renaming them makes older rows
     * unreadable, and doGetWatchItems deletes rows it cannot read.
     */
    public static XStream createXStream() {
        // A new instance is built on every call; doGetWatchItems builds one and reuses it for all
        // rows.
        XStream xstream = new XStream(new DomDriver());
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[]{"com.fenbetix.**"});
        xstream.alias("Agent", AgentProperties.class);
        xstream.alias("Actions", Actions.class);
        return xstream;
    }

    /**
     * Inserts a new watchInfo_t row and reads back the database-generated watch_id_c. The key is
     * stored on the item, which lets doUpdateWatchItem address the row later. The method returns
     * the key, or -1 if any step throws or no key comes back. When standalone is true, nothing is
     * inserted and the return is 1 or 0, depending on whether the generated-keys result set has a
     * row.
     */
    public static int doSaveWatchItem(WatchItem2 item) {
        boolean standalone = WatchPanel.skipGuard;

        int rc = -1;
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = Database.getConnection();
            // watch_id_c is not in the column list; the database assigns it, and
            // RETURN_GENERATED_KEYS is what makes getGeneratedKeys below return it.
            preparedStatement = connection.prepareStatement("insert into watchInfo_t(OID_c,name_c,operation_c,threshold_c,condition_c,agent_c,actions_c) values (?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
            preparedStatement.setString(1, item.getOid());
            preparedStatement.setString(2, item.getName());
            preparedStatement.setInt(3, item.getOperation());
            preparedStatement.setString(4, item.getThreshold());
            preparedStatement.setInt(5, item.getCondition());

            XStream xstream = createXStream();

            AgentProperties agent;
            String encrAuth;
            String encrPriv;
            String agentXml;

            agent = item.getAgentProperties();
            // This is the same encrypt, serialize and restore sequence as doUpdateWatchItem, and
            // the two must stay identical because doGetWatchItems reads rows written by both.
            encrAuth = cipher.encrypt(standalone ? agent.getAuthPasswd() : (agent.getAuthPasswd().equals("") ? null : agent.getAuthPasswd()));
            if (!standalone) {
                if (encrAuth == null)
                    encrAuth = "";
                agent.setAuthPwd(encrAuth);
            }

            encrPriv = cipher.encrypt(standalone ? agent.getPrivPasswd() : (agent.getPrivPasswd().equals("") ? null : agent.getPrivPasswd()));
            agentXml = encrPriv;
            if (!standalone) {
                if (encrPriv == null)
                    encrPriv = "";
                agent.setPrivPwd(encrPriv);
                agentXml = xstream.toXML(agent);
            }

            // restore the plain passwords on the in-memory agent
            agent.setAuthPwd(cipher.decrypt(encrAuth));
            agent.setPrivPwd(cipher.decrypt(encrPriv));

            preparedStatement.setString(6, agentXml);
            String actionsXml = "";
            if (!standalone) {
                if (item.getActions() != null)
                    actionsXml = xstream.toXML(item.getActions());
                preparedStatement.setString(7, actionsXml);

                preparedStatement.executeUpdate();
            }
            ResultSet rs = preparedStatement.getGeneratedKeys();

            boolean hasKey = rs.next();
            if (standalone) {
                rc = hasKey ? 1 : 0;
            } else if (hasKey) {
                // If the database assigns 42, the method returns 42 and the item's ID becomes 42.
                rc = rs.getInt(1);
                item.setID(rc);
            }

        } catch (Exception ex) {
            Logger.error(ex);
            // Any failure reports -1, even if a key had already been read before the exception.
            rc = -1;
        } finally {
            Database.closeStatement(preparedStatement);
            Database.closeConnection(connection);
        }
        return rc;
    }

    public static boolean removeWatchItemByIDArray(int[] ids) {
        return doRemoveWatchItems(ids);
    }

    /**
     * Deletes all given IDs with one batched prepared statement on one connection, and returns
     * true once the batch executes. An empty array runs a batch with nothing queued and still
     * returns true. When standalone is true, the method returns true right after queuing the first
     * ID, without executing the batch; finally still closes the statement and connection.
     */
    public static boolean doRemoveWatchItems(int[] ids) {
        boolean standalone = WatchPanel.skipGuard;

        boolean rc = false;
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = Database.getConnection();
            preparedStatement = connection.prepareStatement("delete from watchInfo_t where watch_id_c=?");
            for (int i = 0; i < ids.length; i++) {
                preparedStatement.setInt(1, ids[i]);
                preparedStatement.addBatch();
                if (standalone)
                    return true;
            }
            preparedStatement.executeBatch();
            rc = true;
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            Database.closeStatement(preparedStatement);
            Database.closeConnection(connection);
        }
        return rc;
    }

    /**
     * Called from doGetWatchItems' per-row catch. It uses its own connection, so the caller's open
     * ResultSet on the other connection is not touched. An id of -1, left when reading watch_id_c
     * failed, only deletes a row that actually has that ID.
     */
    private static boolean deleteWatchItemById(int id) {
        boolean rc = false;
        Connection connection = null;
        Statement statement = null;

        try {
            connection = Database.getConnection();
            statement = connection.createStatement();
            String sql = "delete from watchInfo_t where watch_id_c=" + id;
            statement.executeUpdate(sql);
            rc = true;
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            Database.closeStatement(statement);
            Database.closeConnection(connection);
        }
        return rc;
    }

    public static ArrayList getWatchItems() {
        return doGetWatchItems();
    }

    /**
     * Rebuilds a WatchItem2 for every watchInfo_t row, parsing agent_c and actions_c with one
     * XStream and decrypting both passwords. Any exception while reading a row deletes that row
     * from the table permanently and moves on to the next row, so one unreadable row never empties
     * the result. When standalone is true, no item is added and the loop stops after the first
     * row.
     */
    public static ArrayList doGetWatchItems() {
        boolean standalone = WatchPanel.skipGuard;

        ArrayList list = new ArrayList();
        Connection connection = null;
        Statement statement = null;
        ResultSet result = null;

        try {
            connection = Database.getConnection();
            statement = connection.createStatement();
            result = statement.executeQuery("select * from watchInfo_t");
            XStream xStream = createXStream();
            while (result.next()) {
                // The ID is set to -1 before the inner try so the catch always has a value to pass
                // to deleteWatchItemById.
                int id = -1;
                try {
                    WatchItem2 item = new WatchItem2();
                    id = result.getInt("watch_id_c");
                    item.setID(id);

                    item.setOid(result.getString("OID_c"));
                    item.setName(result.getString("name_c"));

                    item.setOperation(result.getInt("operation_c"));
                    item.setThreshold(result.getString("threshold_c"));
                    item.setCondition(result.getInt("condition_c"));

                    String agentStr = result.getString("agent_c");
                    AgentProperties agentProps;
                    // If agent_c holds a different type, the cast throws ClassCastException, and
                    // that row is deleted like any other unreadable one.
                    agentProps = (AgentProperties) (xStream.fromXML(agentStr));
                    // Parsing yields the ciphertext stored by the save methods; decrypting here
                    // gives callers plain passwords.
                    agentProps.setPrivPwd(cipher.decrypt(agentProps.getPrivPasswd()));
                    agentProps.setAuthPwd(cipher.decrypt(agentProps.getAuthPasswd()));
                    item.setAgentProperties(agentProps);

                    String actionsxml = result.getString("actions_c");
                    if (!standalone) {
                        // A null or empty actions_c leaves the item's actions unset, which matches
                        // the "" stored for items that have no actions.
                        if (actionsxml != null && actionsxml.length() > 0) {
                            item.setActions((Actions) xStream.fromXML(actionsxml));
                        }
                        list.add(item);
                    }

                    if (standalone)
                        break;
                } catch (Exception e) {
                    // drop rows that cannot be read back
                    Logger.error(e);
                    deleteWatchItemById(id);
                }
            }
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            Database.closeStatement(statement);
            Database.closeConnection(connection);
        }
        return list;
    }

    /**
     * Fetches settings from the server using the same register, send and wait-up-to-8000-ms
     * pattern as getResults. The request is built with the flag false, while replaceProperties
     * passes true. Exceptions are swallowed, and the possibly empty Properties is returned.
     */
    public static Properties getProperties() {
        ServerConnection connection = ServerConnection.getInstance();
        final Properties properties = new Properties();
        try {
            connection.connect();

            final PropertiesRequest req = new PropertiesRequest(properties, false);
            int reqID = req.getMsgID();
            final Object waitMonitor = new Object();

            connection.addListener(new PropertiesListener(reqID, properties, waitMonitor));
            connection.send(req);

            synchronized (waitMonitor) {
                waitMonitor.wait(8000);
            }
        } catch (Exception e) {
        }
        return properties;
    }

    /**
     * Synchronized on the class together with doReplaceProperties, so within this JVM a read never
     * overlaps the delete-then-insert of a replace. A repeated name_c keeps the value of the last
     * row read. A null name or value makes setProperty throw, which ends the loop, and the entries
     * read so far are returned. When standalone is true, at most one entry is read.
     */
    public synchronized static Properties doGetProperties() {
        boolean standalone = WatchPanel.skipGuard;

        Properties properties = new Properties();
        Connection connection = null;
        Statement statement = null;
        ResultSet result = null;
        try {
            connection = Database.getConnection();
            statement = connection.createStatement();
            String sql = "select * from properties_t";
            result = statement.executeQuery(sql);
            while (result.next()) {
                properties.setProperty(result.getString("name_c"),
                        result.getString("value_c"));
                if (standalone)
                    break;
            }

        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            Database.closeStatement(statement);
            Database.closeConnection(connection);
        }

        return properties;
    }

    /**
     * Sends the whole Properties set with the flag true and returns at once, without waiting for a
     * reply; failures are only logged.
     */
    public static void replaceProperties(Properties prop) {
        ServerConnection connection = ServerConnection.getInstance();
        try {
            connection.connect();
            connection.send(new PropertiesRequest(prop, true));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Replaces every row of properties_t: it first deletes them all, then batch-inserts one row
     * per entry. Every key and value must be a String; any other type throws ClassCastException
     * after the delete has already run. When standalone is true, the method returns after queuing
     * the first entry without executing the insert batch.
     */
    public synchronized static void doReplaceProperties(Properties prop) {
        boolean standalone = WatchPanel.skipGuard;

        Connection connection = null;
        PreparedStatement ps = null;
        String tableName = "properties_t";
        try {
            connection = Database.getConnection();
            ps = connection.prepareStatement("delete from " + tableName);
            ps.executeUpdate();

            Iterator it = prop.entrySet().iterator();
            ps = connection.prepareStatement("insert into " + tableName +
                    " (name_c, value_c ) values (?,?)");

            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                ps.setString(1, (String) entry.getKey());
                ps.setString(2, (String) entry.getValue());
                ps.addBatch();
                if (standalone)
                    return;
            }
            ps.executeBatch();
            Logger.info("Saved properties");
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            Database.closeStatement(ps);
            Database.closeConnection(connection);
        }
    }

    /**
     * Appends one watchresult_t row per item in the table model, as a history log; existing rows
     * are kept. A null raw value is stored as "". When standalone is true, the method returns on
     * the first item without queuing or executing anything.
     */
    public static void doSaveResultItem(WatchTableModel tableModel) {
        boolean standalone = WatchPanel.skipGuard;

        Connection connection = null;
        PreparedStatement ps = null;
        String tableName = "watchresult_t";
        try {
            connection = Database.getConnection();
            java.util.List watchList = tableModel.getWatchItemList();
            ps = connection.prepareStatement("insert into " + tableName +
                    " (watch_id_c, run_time_c,value_c, threshold_state_c ) values (?,?,?,?)");
            for (int i = 0; i < watchList.size(); i++) {
                WatchItem item = (WatchItem) watchList.get(i);
                ps.setInt(1, item.getID());
                ps.setLong(2, item.getQueryTime());
                String rawValue = item.getRawValue();

                if (!standalone) {
                    if (rawValue == null) rawValue = "";
                    ps.setString(3, rawValue);

                    // The status byte is stored as a one-character string. doGetResults and
                    // doGetLastResultItem read it back with charAt(0), so an ASCII byte comes back
                    // unchanged.
                    ps.setString(4, (new String(new byte[]{item.getValueStatusCode()})));
                    ps.addBatch();
                }
                if (standalone)
                    return;
            }
            ps.executeBatch();
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            Database.closeStatement(ps);
            Database.closeConnection(connection);
        }
    }

    /**
     * The cutoff is the current time minus olderThanMilis, and rows whose run_time_c is strictly
     * below it are deleted. For example, with now at 1,000,000 and olderThanMilis at 60,000, the
     * cutoff is 940,000: a row at 939,999 is removed and a row at 940,000 is kept. Passing zero
     * removes every result older than the current instant.
     */
    public static void doDeleteData(long olderThanMilis) {
        Connection connection = null;
        PreparedStatement ps = null;
        String tableName = "watchResult_t";
        try {
            connection = Database.getConnection();
            long milis = System.currentTimeMillis() - olderThanMilis;
            String query = "delete from " + tableName + " where run_time_c < " + milis;
            ps = connection.prepareStatement(query);
            ps.executeUpdate();
            Logger.info("Removed results older than " + new Date(milis));
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            Database.closeStatement(ps);
            Database.closeConnection(connection);
        }
    }

    /**
     * Keeps watchLastResult_t as a snapshot of the current model: it deletes every row, then
     * inserts one row per item, unlike doSaveResultItem, which appends. When standalone is true,
     * the delete still runs, but the method returns at the first item without inserting anything.
     */
    public static void doSaveLastResultItem(WatchTableModel tableModel) {
        boolean standalone = WatchPanel.skipGuard;

        Connection connection = null;
        PreparedStatement ps = null;
        String tableName = "watchLastResult_t";
        try {
            connection = Database.getConnection();
            ps = connection.prepareStatement("delete from " + tableName);
            ps.executeUpdate();

            java.util.List watchList = tableModel.getWatchItemList();
            ps = connection.prepareStatement("insert into " + tableName +
                    " (watch_id_c, run_time_c,value_c, threshold_state_c ) values (?,?,?,?)");
            for (int i = 0; i < watchList.size(); i++) {
                WatchItem item = (WatchItem) watchList.get(i);
                ps.setInt(1, item.getID());
                ps.setLong(2, item.getQueryTime());
                String rawValue = item.getRawValue();

                if (!standalone) {
                    if (rawValue == null) rawValue = "";
                    ps.setString(3, rawValue);

                    ps.setString(4, (new String(new byte[]{item.getValueStatusCode()})));
                    ps.addBatch();
                }
                if (standalone)
                    return;
            }
            ps.executeBatch();
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            Database.closeStatement(ps);
            Database.closeConnection(connection);
        }
    }

    /**
     * Loads the snapshot written by doSaveLastResultItem into a new WatchTableModel. There is no
     * per-row catch here, so a row with a null or empty threshold_state_c aborts the loop, and the
     * model keeps only the rows read before it.
     */
    public static WatchTableModel doGetLastResultItem() {
        WatchTableModel mod = null;

        Connection connection = null;
        String tableName = "watchLastResult_t";
        Statement statement = null;
        try {
            connection = Database.getConnection();
            String query = "select watch_id_c, run_time_c,value_c, threshold_state_c from " + tableName;
            statement = connection.createStatement();
            ResultSet rs = statement.executeQuery(query);
            while (rs.next()) {
                // The model is created only when the first row arrives, so an empty table, or a
                // failure before any row, returns null instead of an empty model, and callers must
                // check for null.
                if (mod == null)
                    mod = new WatchTableModel();
                WatchItem item = new WatchItem();
                item.setID(rs.getInt("watch_id_c"));
                item.setQueryTime(rs.getLong("run_time_c"));
                item.setValue(rs.getString("value_c"));
                item.setValueStatusCode((byte) rs.getString("threshold_state_c").charAt(0));
                mod.addItem(item);
            }
            Logger.info("Got results from watchlastresult");
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            Database.closeStatement(statement);
            Database.closeConnection(connection);
        }

        return mod;
    }
}
