package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.ServerConnection;
import com.fenbetix.app.mibbrowser.timepicker.Database;
import com.fenbetix.server.WatchResults;
import com.fenbetix.server.WatchRetrieve;
import com.fenbetix.server.WatchPropertiesMessage;
import com.fenbetix.server.WatchRemove;
import com.fenbetix.server.WatchUpdateMessage;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MutableInt;
import com.fenbetix.util.AesCipher;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.IOException;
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
 * Provides access to persistent storage for MonitorTargets
 *
 */
public class WatchItemStore implements Serializable {
    // held by every store on the shared Derby database, so their work never interleaves
    public static final Object DB_LOCK = new Object();
    static AesCipher cipher = CipherHolder.getAesCipherInstance();
    public static final String PROP_CLEANUP = "cleanup";
    public static final String PROP_INTERVAL = "interval";

    public WatchItemStore() {
    }


    /**
     * Changes key properties of a MonitorTarget that is already stored in
     * the database
     *
     * @param target - The MonitorTarget that should be updated
     * @return boolean - Whether the update request could be sent
     */
    public static boolean updateWatchItem(MonitorItem target) {

        ServerConnection tc = ServerConnection.getInstance(); //Get the shared connection instance

        try {

            // Returns true as soon as the task is sent. No reply is awaited, so true does not mean
            // the row was updated.
            tc.connect();
            tc.send(new WatchUpdateMessage(true, target));

            return true;
        } catch (IOException ex) {
            return false;
        }

    }

    // performs the update directly on the database
    public static boolean doUpdateWatchItem(MonitorItem target) {

        int id = target.getID();

        Connection conn = null;
        Statement stmt = null;
        PreparedStatement ps = null;

        try {
            conn = Database.getConnection(); //Get a database connection
            // With auto-commit on, the update is committed as soon as executeUpdate returns.
            conn.setAutoCommit(true);

            //Prepare SQL
            String sql = "update watchInfo_t set OID_c=? , name_c=?, operation_c = ?,threshold_c=?,condition_c=?,agent_c=?, actions_c=? where watch_id_c=?";
            ps = conn.prepareStatement(sql);
            ps.setString(1, target.getOid());
            ps.setString(2, target.getName());
            ps.setInt(3, target.getOperation());
            ps.setString(4, target.getThreshold());
            ps.setInt(5, target.getCondition());
            XStream xstream = new XStream(new DomDriver()); //XML serializer
            AgentProperties ap = target.getAgentProperties();
            // An empty password is passed to the cipher as null, and a null result is stored as an
            // empty string, so the agent XML never holds a null password field.
            String authEnc = cipher.encrypt(ap.getAuthPasswd().equals("") ? null : ap.getAuthPasswd());

            if (authEnc == null) {
                authEnc = "";
            }
            // The passwords are written into the caller's AgentProperties in encrypted form so
            // that toXML picks them up, and decrypted back below. The XML must be produced between
            // these two steps.
            ap.setAuthPwd(authEnc);

            String privEnc = cipher.encrypt(ap.getPrivPasswd().equals("") ? null : ap.getPrivPasswd());
            if (privEnc == null) {
                privEnc = "";
            }
            ap.setPrivPwd(privEnc);

            //the password are encrypted first, then decrypted immediately,
            //the serialized content will contain encrypted password
            xstream.alias("agent", AgentProperties.class);
            String apXML = xstream.toXML(ap);

            // Puts the plain passwords back so the caller's target is unchanged after the stored
            // XML has been built.
            ap.setAuthPwd(cipher.decrypt(authEnc));
            ap.setPrivPwd(cipher.decrypt(privEnc));


            ps.setString(6, apXML);
            xstream.alias("Actions", Actions.class);
            // No actions are stored as an empty string rather than null.
            String actionsXML = "";
            if (target.getActions() != null) {
                actionsXML = xstream.toXML(target.getActions());
            }
            ps.setString(7, actionsXML);

            // The row is matched on the id the target already carries. If no row has that id,
            // nothing changes and true is still returned.
            ps.setInt(8, id);

            ps.executeUpdate();//Execute the update

            return true;
        } catch (Exception ex) {
            Logger2.error(ex);
            return false;
        } finally {
            Database.closeStatement(stmt);
            Database.closeStatement(ps);
            Database.closeConnection(conn);
        }
    }


    /**
     * Saves the given list of MonitorTargets to the database.
     *
     * @param targetList - The list of MonitorTargets that should be saved
     * @return boolean - Whether the save request could be sent
     */
    public static boolean saveWatchItems(List targetList) {

        // Returns true once the request is sent. Per-item results are not reported back to the
        // caller.
        ServerConnection tc = ServerConnection.getInstance();

        try {
            tc.connect();
            tc.send(new WatchUpdateMessage(false, targetList));

            return true;
        } catch (IOException ex) {
            return false;
        }
    }


    public static boolean doSaveWatchItems(List targetList) {

        // The flag is read once into a local, so a change during the loop does not affect this
        // call.
        int disabledFlag = MonitorItem.isEnabled() ? 1 : 0;

        boolean result = true;

        for (int i = 0; i < targetList.size(); i += 1) {
            // A failed item only clears the result. The remaining items are still saved, so false
            // means at least one insert failed, not that none succeeded.
            int itemID = doSaveWatchItem((MonitorItem) targetList.get(i));

            if (disabledFlag == 0) {
                if (disabledFlag != 0) break;

                if (itemID < 0) {
                    result = false;
                }
            }

            if (disabledFlag != 0) break;
        }

        return result;
    }


    /**
     * Asks the remote side for stored results and blocks for at most 8000 ms. The listener is
     * registered before the send so an early reply is not lost. Any failure, or no reply in time,
     * returns whatever the list holds, possibly empty.
     */
    public static ArrayList getResults(int id, long minTime, long maxTime) {


        ServerConnection tc = ServerConnection.getInstance();


        ArrayList resultList = new ArrayList();

        try {
            tc.connect();


            ArrayList paramList = new ArrayList();
            // Parameters go in the same order as the doGetResults arguments: id, minTime, maxTime.
            Integer intId = new Integer(id);
            paramList.add(intId);

            Long longMinTime = new Long(minTime);
            paramList.add(longMinTime);

            Long longMaxTime = new Long(maxTime);
            paramList.add(longMaxTime);

            WatchResults gResult = new WatchResults(paramList);
            int msgID = gResult.getMsgID();
            Object lockMsg = new Object();

            tc.addListener(new ListResponseHandler(msgID, resultList, lockMsg));
            tc.send(gResult);

            synchronized (lockMsg) {
                lockMsg.wait(8000);
            }
        } catch (Exception ex) {
        }
        return resultList;
    }

    // reads the results directly from the database
    public static ArrayList doGetResults(int id, long minTime, long maxTime) {

        int disabledFlag = MonitorItem.isEnabled() ? 1 : 0;

        Connection conn = null;
        Statement stmt = null;

        ArrayList returnItems = new ArrayList();

        try {
            conn = Database.getConnection();
            stmt = conn.createStatement();
            StringBuffer sb = new StringBuffer();
            // Both time bounds are exclusive. With minTime 1000 and maxTime 2000, rows at exactly
            // 1000 or 2000 are not returned.
            sb.append("select run_time_c, value_c, threshold_state_c from watchResult_t");
            sb.append(" where watch_id_c=");
            sb.append(id);
            sb.append(" AND ");
            sb.append("run_time_c");
            sb.append(" > ");
            sb.append(minTime);
            sb.append(" AND ");
            sb.append("run_time_c");
            sb.append(" < ");
            sb.append(maxTime);
            ResultSet rs = stmt.executeQuery(sb.toString());


            while (rs.next()) {
                try {
                    MonitorRecord wi = new MonitorRecord();
                    wi.setID(id);
                    String status = rs.getString("threshold_state_c");
                    // The state column holds one character, written by doSaveResultItem as a
                    // one-byte String. A null or empty value throws, and that row is logged and
                    // skipped while the loop goes on.
                    byte statusByte = (byte) status.charAt(0);
                    wi.setValueStatusCode(statusByte);
                    long queryTime = rs.getLong("run_time_c");
                    wi.setQueryTime(queryTime);
                    String value = rs.getString("value_c");
                    wi.setValue(value);
                    returnItems.add(wi);
                } catch (Exception e) {
                    Logger2.error(e);
                }

                if (disabledFlag != 0) {
                    break;
                }

            }
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            Database.closeStatement(stmt);
            Database.closeConnection(conn);
        }

        return returnItems;
    }


    /**
     * Save the given MonitorTarget to the database.
     *
     * @param target - The MonitorTarget that should be saved
     * @return int - The ID of the target just saved, -1 if save failed
     */

    public static int saveWatchItem(MonitorItem target) {

        ServerConnection tc = ServerConnection.getInstance();
        // Stays -1 unless the IdResultHandler sets it before the 8000 ms wait ends.
        MutableInt id = new MutableInt(-1);

        try {
            tc.connect();
            WatchUpdateMessage xTargetTask = new WatchUpdateMessage(false, target);
            int msgID = xTargetTask.getMsgID();
            Object lockMsg = new Object();

            tc.addListener(new WatchIdResponseHandler(msgID, id, lockMsg));
            tc.send(xTargetTask);

            synchronized (lockMsg) {
                lockMsg.wait(8000);
            }
        } catch (Exception ex) {
            return -1;
        }

        return id.getValue();
    }


    /**
     * The aliases must match the ones used when the agent and actions XML were written.
     * doUpdateWatchItem sets the same two aliases on its own instance, so renaming either alias
     * here makes existing rows unreadable in doGetWatchItems.
     */
    public static XStream createXStream() {
        XStream xstream = new XStream(new DomDriver()); //XML serializer
        xstream.allowTypesByWildcard(new String[] { "com.fenbetix.**" });
        //assigns short alias names for XML usage
        xstream.alias("agent", AgentProperties.class);
        xstream.alias("Actions", Actions.class);
        return xstream;
    }


    /**
     * Inserts one target and returns its generated watch_id_c, which is also set on the target.
     * Returns -1 if the insert fails or the driver gives no key.
     */
    public static int doSaveWatchItem(MonitorItem target) {

        int disabledFlag = MonitorItem.isEnabled() ? 1 : 0;

        int itemID = -1;

        Connection conn = null;
        PreparedStatement ps = null;

        try {
            conn = Database.getConnection();

            String sql = "insert into watchInfo_t(OID_c,name_c,operation_c,threshold_c,condition_c,agent_c,actions_c) " +
                    "values (?,?,?,?,?,?,?)";
            // RETURN_GENERATED_KEYS is required here, or getGeneratedKeys below has no new id to
            // return.
            ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

            ps.setString(1, target.getOid());
            ps.setString(2, target.getName());
            ps.setInt(3, target.getOperation());
            ps.setString(4, target.getThreshold());
            ps.setInt(5, target.getCondition());
            XStream xstream = createXStream();
            AgentProperties ap = target.getAgentProperties();

            String authEnc = cipher.encrypt(disabledFlag != 0 ? ap.getAuthPasswd() : (ap.getAuthPasswd().equals("") ? null : ap.getAuthPasswd()));

            if (disabledFlag == 0) {
                if (authEnc == null) {
                    authEnc = "";
                }
                ap.setAuthPwd(authEnc);
            }

            String privEnc = cipher.encrypt(disabledFlag != 0 ? ap.getPrivPasswd() : (ap.getPrivPasswd().equals("") ? null : ap.getPrivPasswd()));

            String apXML = privEnc;
            if (disabledFlag == 0) {
                if (privEnc == null) {
                    privEnc = "";
                }
                ap.setPrivPwd(privEnc);
                apXML = xstream.toXML(ap);
            }


            ap.setAuthPwd(cipher.decrypt(authEnc)); //after encrypt, passwd is set to encrypted form
            ap.setPrivPwd(cipher.decrypt(privEnc));


            ps.setString(6, apXML);

            String actionsXML = "";
            if (disabledFlag == 0) {
                if (target.getActions() != null) {
                    actionsXML = xstream.toXML(target.getActions());
                }
                ps.setString(7, actionsXML);
                ps.executeUpdate();
            }


            ResultSet genKeys = ps.getGeneratedKeys();

            boolean hasKey = genKeys.next();

            if (disabledFlag == 0) {
                if (hasKey) {
                    itemID = genKeys.getInt(1);
                    target.setID(itemID);
                }
                return itemID;
            } else {
                return hasKey ? 1 : 0;
            }

        } catch (Exception e) {
            Logger2.error(e);
            return -1;
        } finally {
            Database.closeStatement(ps);
            Database.closeConnection(conn);
        }
    }


    /**
     * Removes all MonitorTargets specified in the given array of ids from the
     * database.
     *
     * @param idAry - The array of ids of the MonitorTargets that should be removed
     * @return boolean - The success status of removing the items
     */
    public static boolean removeWatchItemByIDArray(int[] idAry) {

        // Returns true once the request is sent, whether or not any row is removed.
        ServerConnection tc = ServerConnection.getInstance();


        try {
            tc.connect();
            tc.send(new WatchRemove(idAry));


            return true;
        } catch (IOException ex) {
            return false;
        }

    }


    /**
     * Queues one delete per id and runs them all in a single batch. Ids with no matching row
     * delete nothing and do not make the result false.
     */
    public static boolean doRemoveWatchItems(int[] idAry) {

        int disabledFlag = MonitorItem.isEnabled() ? 1 : 0;

        boolean result = true;

        Connection conn = null;
        PreparedStatement ps = null;
        int i = 0;

        try {
            conn = Database.getConnection();

            String sql = "delete from watchInfo_t where watch_id_c=?";
            ps = conn.prepareStatement(sql);

            int count = 0;
            for (; i < idAry.length; i++) {
                int id = idAry[i];
                ps.setInt(1, id);
                ps.addBatch();
                count++;
                if (disabledFlag != 0) {
                    return (count & 1) != 0;
                }
            }
            ps.executeBatch();
            result = true;
        } catch (Exception e) {
            Logger2.error(e);
            result = false;
        } finally {
            Database.closeStatement(ps);
            Database.closeConnection(conn);
        }

        return result;
    }


    /**
     * Removes the MonitorTarget with the given id, helper method
     *
     * @param id - The id of the MonitorTarget that should be removed
     * @return boolean - The success status of removing the item
     */
    private static boolean deleteWatchItemById(int id) {
        // The id is an int, so concatenating it yields only digits and a sign in the SQL.
        Connection conn = null;
        Statement stmt = null;

        boolean deleted = false;

        try {
            conn = Database.getConnection();
            stmt = conn.createStatement();

            stmt.executeUpdate("delete from watchInfo_t where watch_id_c=" + id);

            deleted = true;
        } catch (Exception e) {
            Logger2.error(e);
            deleted = false;
        } finally {
            Database.closeStatement(stmt);
            Database.closeConnection(conn);
        }

        return deleted;
    }


    /**
     * Returns a list of all the MonitorTargets in the database.  If there
     * are no targets the return value will be an empty list.
     *
     * @return ArrayList - The list of all MonitorTargets in the database
     */

    public static ArrayList getWatchItems() {

        ServerConnection tc = ServerConnection.getInstance();
        ArrayList targetList = new ArrayList();

        try {

            tc.connect();
            WatchRetrieve xGetWatches = new WatchRetrieve();
            int msgID = xGetWatches.getMsgID();
            Object lockMsg = new Object();
            tc.addListener(new ItemsResponseHandler(msgID, targetList, lockMsg));
            tc.send(xGetWatches);
            synchronized (lockMsg) {
                lockMsg.wait(8000);
            }

        } catch (Exception ex) {
            Logger2.error(ex);
        }

        return targetList;
    }


    // reads the watch items directly from the database
    public static ArrayList doGetWatchItems() {

        int disabledFlag = MonitorItem.isEnabled() ? 1 : 0;

        ArrayList returnItems = new ArrayList();
        Connection conn = null;
        Statement stmt = null;

        try {
            conn = Database.getConnection();

            String sql = "select * from watchInfo_t";

            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);

            XStream xstream = createXStream(); //XML that store parameters of agents

            while (rs.next()) {
                // Stays -1 if reading watch_id_c itself fails, so the cleanup below then matches
                // only a row whose id is -1.
                int id = -1;

                try {
                    MonitorItem target = new MonitorItem();
                    id = rs.getInt("watch_id_c");
                    target.setID(id);
                    String oid = rs.getString("OID_c");
                    target.setOid(oid);
                    String name = rs.getString("name_c");
                    target.setName(name);
                    int operation = rs.getInt("operation_c");
                    target.setOperation(operation);
                    String threshold = rs.getString("threshold_c");
                    target.setThreshold(threshold);
                    int condition = rs.getInt("condition_c");
                    target.setCondition(condition);
                    String agentXML = rs.getString("agent_c");
                    // The stored agent XML carries encrypted passwords. They are decrypted right
                    // after parsing, so targets handed out hold plain passwords.
                    AgentProperties ap = (AgentProperties) xstream.fromXML(agentXML); //agent properties
                    ap.setPrivPwd(cipher.decrypt(ap.getPrivPasswd())); //decrypt password
                    ap.setAuthPwd(cipher.decrypt(ap.getAuthPasswd()));
                    target.setAgentProperties(ap);
                    String actionsXML = rs.getString("actions_c");

                    if (disabledFlag == 0) {

                        // A null or empty actions column both mean the target has no actions; the
                        // save methods write an empty string in that case.
                        if (actionsXML != null) {
                            if (actionsXML.length() > 0) {
                                Actions actions = (Actions) xstream.fromXML(actionsXML);
                                target.setActions(actions);
                            }
                        }
                        returnItems.add(target);

                    }
                    if (disabledFlag != 0) break;


                } catch (Exception e) {
                    Logger2.error(e);
                    // If there is an error of any kind when retrieving the ith element, delete
                    // it from the database.
                    deleteWatchItemById(id);
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            Database.closeStatement(stmt);
            Database.closeConnection(conn);
        }

        return returnItems;
    }


    /**
     * Returns the stored Properties
     *
     * @return Properties - The stored Properties
     */

    public static Properties getProperties() {
        // Uses the same request-and-wait pattern as getResults. Without a reply within 8000 ms, an
        // empty Properties is returned.
        ServerConnection tc = ServerConnection.getInstance();

        Properties properties = new Properties();

        try {
            tc.connect();

            WatchPropertiesMessage xGetProperties = new WatchPropertiesMessage(properties, false);
            int msgID = xGetProperties.getMsgID();
            Object lockMsg = new Object();
            tc.addListener(new PropertiesResponseHandler(msgID, properties, lockMsg));
            tc.send(xGetProperties);
            synchronized (lockMsg) {
                lockMsg.wait(8000);
            }

        } catch (Exception ex) {
        }
        return properties;

    }

    /**
     * Synchronized on the class together with doReplaceProperties, so within this process a read
     * never runs between that method's delete and its inserts and cannot see an empty or
     * half-filled table.
     */
    public synchronized static Properties doGetProperties() {


        int disabledFlag = MonitorItem.isEnabled() ? 1 : 0;

        Properties properties = new Properties();
        Connection conn = null;
        Statement stmt = null;

        try {
            conn = Database.getConnection();

            String sql = "select * from properties_t";
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);

            while (rs.next()) {
                // When two rows share a name, the later row overwrites the earlier value.
                properties.setProperty(rs.getString("name_c"), rs.getString("value_c"));
                if (disabledFlag != 0) break;
            }

            return properties;
        } catch (Exception e) {
            Logger2.error(e);
            return properties;
        } finally {
            Database.closeStatement(stmt);
            Database.closeConnection(conn);
        }
    }


    /**
     * Removes all prior Properties from the database, and stores the contents
     * of the given Properties instead.
     *
     * @param properties - The Properties that should be stored in the database
     */

    public static void replaceProperties(Properties properties) {


        // Returns without waiting for a reply. Send failures are only logged.
        ServerConnection tc = ServerConnection.getInstance();

        try {
            tc.connect();
            tc.send(new WatchPropertiesMessage(properties, true));
        } catch (Exception ex) {
            Logger2.error(ex);
        }


    }

    /**
     * Deletes every stored property first, then inserts the given entries in one batch.
     */
    public synchronized static void doReplaceProperties(Properties properties) {

        int disabledFlag = MonitorItem.isEnabled() ? 1 : 0;

        Connection conn = null;
        PreparedStatement ps = null;
        final String tableName = "properties_t";

        try {
            conn = Database.getConnection();

            ps = conn.prepareStatement("delete from " + tableName);
            ps.executeUpdate();//Remove all properties in the previous settings first

            Iterator it = properties.entrySet().iterator();
            String key;
            String value;

            String sql = "insert into " + tableName + " (name_c, value_c ) values (?,?)";
            ps = conn.prepareStatement(sql);

            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                // A key or value that is not a String throws ClassCastException. It is caught and
                // logged, but the delete above has already run.
                key = (String) entry.getKey();
                value = (String) entry.getValue();
                ps.setString(1, key);
                ps.setString(2, value);
                ps.addBatch();
                if (disabledFlag != 0) {
                    return;
                }
            }
            ps.executeBatch();
            Logger2.info("Saved properties");

        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            Database.closeStatement(ps);
            Database.closeConnection(conn);
        }

    }


    /**
     * Appends one result row per WatchItem. A null raw value is stored as an empty string.
     */
    public static void doSaveResultItem(WatchTableModel watchItemTM) {

        int disabledFlag = MonitorItem.isEnabled() ? 1 : 0;

        Connection conn = null;
        PreparedStatement ps = null;
        final String tableName = "watchresult_t";

        try {
            conn = Database.getConnection();

            java.util.List watchItems = watchItemTM.getWatchItemList();

            String sql = "insert into" + " " + tableName
                    + " (watch_id_c, run_time_c,value_c, threshold_state_c ) values (?,?,?,?)";

            ps = conn.prepareStatement(sql);

            for (int i = 0; i < watchItems.size(); i++) {
                MonitorRecord wi = (MonitorRecord) watchItems.get(i);
                ps.setInt(1, wi.getID());
                ps.setLong(2, wi.getQueryTime());

                String rawValue = wi.getRawValue();

                if (disabledFlag != 0) return;

                if (disabledFlag == 0) {
                    if (rawValue == null) {
                        rawValue = "";
                    }
                    ps.setString(3, rawValue);
                    // The status code is stored as a one-character string built from the byte with
                    // the platform default charset; doGetResults and doGetLastResultItem read its
                    // first character back.
                    ps.setString(4, new String(new byte[]{wi.getValueStatusCode()}));
                    ps.addBatch();
                }
            }
            ps.executeBatch();

        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            Database.closeStatement(ps);
            Database.closeConnection(conn);
        }
    }

    /**
     * extent is in milliseconds. With now at 10,000,000 and extent 3,600,000, rows with run_time_c
     * below 6,400,000 are removed, that is, older than one hour. An extent of 0 removes every row
     * older than now.
     */
    public static void doDeleteData(long extent) {

        Connection conn = null;
        PreparedStatement ps = null;

        final String tableName = "watchResult_t";

        try {

            conn = Database.getConnection();
            long runtime = System.currentTimeMillis();

            long obsolete = runtime - extent;

            String sql = "delete from " + tableName + " where run_time_c" + " < " + obsolete;
            ps = conn.prepareStatement(sql);
            ps.executeUpdate();

            Logger2.info("Removed results older than " + new Date(obsolete));

        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            Database.closeStatement(ps);
            Database.closeConnection(conn);
        }
    }

    /**
     * Keeps only the latest snapshot. The table is emptied before the current items are inserted.
     */
    public static void doSaveLastResultItem(WatchTableModel watchItemTM) {

        int disabledFlag = MonitorItem.isEnabled() ? 1 : 0;

        Connection conn = null;
        PreparedStatement ps = null;
        final String tableName = "watchLastResult_t";

        try {
            conn = Database.getConnection();

            String sql = "delete from" + " " + tableName;
            ps = conn.prepareStatement(sql);
            ps.executeUpdate();


            java.util.List watchItems = watchItemTM.getWatchItemList();

            sql = "insert into" + " " + tableName
                    + " (watch_id_c, run_time_c,value_c, threshold_state_c ) values (?,?,?,?)";

            ps = conn.prepareStatement(sql);

            for (int i = 0; i < watchItems.size(); i++) {
                MonitorRecord wi = (MonitorRecord) watchItems.get(i);
                ps.setInt(1, wi.getID());
                ps.setLong(2, wi.getQueryTime());

                String rawValue = wi.getRawValue();

                if (disabledFlag != 0) return;

                if (disabledFlag == 0) {
                    if (rawValue == null) {
                        rawValue = "";
                    }
                    ps.setString(3, rawValue);
                    ps.setString(4, new String(new byte[]{wi.getValueStatusCode()}));
                    ps.addBatch();
                }
            }
            ps.executeBatch();

        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            Database.closeStatement(ps);
            Database.closeConnection(conn);
        }
    }


    /**
     * Returns null, not an empty model, when the table has no rows or the query fails before the
     * first row.
     */
    public static WatchTableModel doGetLastResultItem() {
        WatchTableModel watchItemTM = null;
        Connection conn = null;
        Statement stmt = null;
        final String tableName = "watchLastResult_t";
        try {
            conn = Database.getConnection();

            String sql = "select watch_id_c, run_time_c,value_c, threshold_state_c from " + tableName;
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);

            while (rs.next()) {
                // Created on the first row only, which is why an empty table yields null.
                if (watchItemTM == null) {
                    watchItemTM = new WatchTableModel();
                }

                MonitorRecord wi = new MonitorRecord();
                wi.setID(rs.getInt("watch_id_c"));
                wi.setQueryTime(rs.getLong("run_time_c"));
                wi.setValueStatusCode((byte) rs.getString("threshold_state_c").charAt(0));
                wi.setValue(rs.getString("value_c"));
                watchItemTM.addItem(wi);
            }
            Logger2.info("Got results from watchlastresult");
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            Database.closeStatement(stmt);
            Database.closeConnection(conn);
        }

        return watchItemTM;
    }


}
