/*
 * Stores watch items in the watchInfo_t table and reads them back, taking a connection from
 * DbConnections in each call and closing it in finally. Agent properties go into the agent_c
 * column as XStream XML under the alias "agent", with both passwords swapped for the cipher's
 * output during serialization and decrypted again on load. The static cipher and the lazily loaded
 * agent class are shared by every method. Exceptions are logged or printed and reported as -1,
 * false or the rows read so far.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.c.DbConnections;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringCipher;
import com.fenbetix.util.k;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class WatchItemDao implements Serializable
{
    /**
     * One cipher instance serves every encrypt and decrypt call in this class.
     */
    static StringCipher cipher = CryptoProvider.getAesCipherInstance();
    /**
     * Set by loadClass on the first save, update or load and reused afterwards; it only feeds the
     * XStream alias.
     */
    static Class  agentClass;

    /**
     * Replaces the row with key itemId by deleting it and inserting the item as a new row in one
     * transaction, returning the new generated key, so the ID changes: updating row 7 may return
     * 12. A result of -1 means failure or no key.
     */
    public static int updateWatchItem(WatchItem item, int itemId)
    {
        Connection conn = null;
        Statement delStmt = null;
        PreparedStatement stmt = null;

        try
        {
            conn = DbConnections.getConnection();
            // Autocommit is turned off so the delete and the insert commit or roll back together.
            conn.setAutoCommit(false);
            delStmt = conn.createStatement();
            delStmt.executeUpdate("delete from watchInfo_t where watch_id_c=" + itemId);
            stmt = conn.prepareStatement("insert into watchInfo_t(OID_c,name_c,operation_c,threshold_c,condition_c,agent_c) values (?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
            stmt.setString(1, item.getOid());
            stmt.setString(2, item.getName());
            stmt.setInt(3, item.getOperation());
            stmt.setString(4, item.getThreshold());
            stmt.setInt(5, item.getCondition());
            XStream xs = new XStream();
            k agent = item.getAgentProperties();
            // Passwords are stored encrypted; the plain values are restored after serializing
            String encodedAuthPwd = cipher.encrypt(agent.getAuthPasswd().equals("") ? null : agent.getAuthPasswd());
            // An empty password is handed to the cipher as null; if the cipher yields null the
            // stored password is an empty string.
            if (encodedAuthPwd == null)
            {
                encodedAuthPwd = "";
            }
            agent.setAuthPwd(encodedAuthPwd);
            String encodedPrivPwd = cipher.encrypt(agent.getPrivPasswd().equals("") ? null : agent.getPrivPasswd());
            if (encodedPrivPwd == null)
            {
                encodedPrivPwd = "";
            }
            agent.setPrivPwd(encodedPrivPwd);

            if(agentClass == null)
            {
                agentClass = loadClass("com.fenbetix.util.k");
            }
            // The alias makes the XML root element agent instead of the full class name;
            // getWatchItems registers the same alias, so both must change together.
            xs.alias("agent",agentClass);

            String agentStr = xs.toXML(agent);
            agent.setAuthPwd(cipher.decrypt(encodedAuthPwd));
            agent.setPrivPwd(cipher.decrypt(encodedPrivPwd));


            stmt.setString(6, agentStr);
            stmt.executeUpdate();
            conn.commit();
            // Generated keys are read from the insert statement after the commit; with no key row
            // the method returns -1.
            ResultSet resultSet = stmt.getGeneratedKeys();
            boolean hasResult = resultSet.next();
            return hasResult ? resultSet.getInt(1) : -1;
        }
        catch (Exception e)
        {
            try
            {
                if (conn != null)
                {
                    // Rollback undoes the delete as well, so a failed insert leaves the old row in
                    // place.
                    conn.rollback();
                }
            }
            catch (SQLException e1)
            {
                e1.printStackTrace();
            }
            Logger2.error(e);
        }
        finally
        {
            DbConnections.closeStatement(delStmt);
            DbConnections.closeStatement(stmt);
            DbConnections.closeConnection(conn);
        }
        return -1;
    }

    /**
     * Inserts the item as a new row without touching autocommit, returning the generated key or -1
     * on failure; password handling matches updateWatchItem.
     */
    public static int saveWatchItem(WatchItem item)
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        try
        {
            conn = DbConnections.getConnection();
            stmt = conn.prepareStatement("insert into watchInfo_t(OID_c,name_c,operation_c,threshold_c,condition_c,agent_c) values (?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
            stmt.setString(1, item.getOid());
            stmt.setString(2, item.getName());
            stmt.setInt(3, item.getOperation());
            stmt.setString(4, item.getThreshold());
            stmt.setInt(5, item.getCondition());
            XStream xs = new XStream();
            k agent = item.getAgentProperties();
            // Passwords are stored encrypted; the plain values are restored after serializing
            String encodedAuthPwd = cipher.encrypt(agent.getAuthPasswd().equals("") ? null : agent.getAuthPasswd());
            if (encodedAuthPwd == null)
            {
                encodedAuthPwd = "";
            }
            agent.setAuthPwd(encodedAuthPwd);
            String encodedPrivPwd = cipher.encrypt(agent.getPrivPasswd().equals("") ? null : agent.getPrivPasswd());
            if (encodedPrivPwd == null)
            {
                encodedPrivPwd = "";
            }
            agent.setPrivPwd(encodedPrivPwd);

            if (agentClass == null)
            {
                agentClass = loadClass("com.fenbetix.util.k");
            }
            xs.alias("agent", agentClass);

            String agentStr = xs.toXML(agent);
            agent.setAuthPwd(cipher.decrypt(encodedAuthPwd));
            agent.setPrivPwd(cipher.decrypt(encodedPrivPwd));


            stmt.setString(6, agentStr);
            stmt.executeUpdate();
            ResultSet resultSet = stmt.getGeneratedKeys();
            boolean hasResult = resultSet.next();
            return hasResult ? resultSet.getInt(1) : -1;
        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
        finally
        {
            DbConnections.closeStatement(stmt);
            DbConnections.closeConnection(conn);
        }
        return -1;
    }

    /**
     * Deletes one row per ID in a single batch; an empty array runs an empty batch and returns
     * true, while any exception is printed and gives false.
     */
    public static boolean removeWatchItemByIDArray(int[] ids)
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        try
        {
            conn = DbConnections.getConnection();
            stmt = conn.prepareStatement("delete from watchInfo_t where watch_id_c=?");

            for (int i = 0; i < ids.length; i++)
            {
                stmt.setInt(1, ids[i]);
                stmt.addBatch();
            }
            
            stmt.executeBatch();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            DbConnections.closeStatement(stmt);
            DbConnections.closeConnection(conn);
        }

        return false;
    }

    /**
     * Deletes the row with the given key and returns false only when an exception is thrown; a key
     * with no row still returns true.
     */
    public static boolean removeWatchItemByID(int id)
    {
        Connection conn = null;
        Statement stmt = null;
        try
        {
            conn = DbConnections.getConnection();
            stmt = conn.createStatement();
            stmt.executeUpdate("delete from watchInfo_t where watch_id_c=" + id);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            DbConnections.closeStatement(stmt);
            DbConnections.closeConnection(conn);
        }
    }

    /**
     * Deletes every row with this OID, so watches of the same OID on different agents are all
     * removed at once.
     */
    public static boolean removeWatchItemByOID(String oid)
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        try
        {
            conn = DbConnections.getConnection();
            stmt = conn.prepareStatement("delete from watchInfo_t where OID_c=?");
            stmt.setString(1, oid);
            stmt.executeUpdate();
            return true;
        }
        catch (Exception e)
        {
            Logger2.error(e);
            return false;
        }
        finally
        {
            DbConnections.closeStatement(stmt);
            DbConnections.closeConnection(conn);
        }
    }

    /**
     * Builds one WatchItem per row with decrypted passwords; on an exception it logs and returns
     * the items read so far, possibly none.
     */
    public static ArrayList getWatchItems()
    {
        ArrayList watchItemList = new ArrayList();
        Connection conn = null;
        Statement stmt = null;
        try
        {
            conn = DbConnections.getConnection();
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("select * from watchInfo_t");

            XStream xstream = new XStream(new DomDriver());
            if(agentClass == null)
            {
                agentClass = loadClass("com.fenbetix.util.k");
            }
            xstream.alias("agent",agentClass);

            while (rs.next())
            {
                WatchItem item = new WatchItem();
                // The key is taken from the first column of select * by position rather than by
                // name.
                item.setID(rs.getInt(1));
                item.setOid(rs.getString("OID_c"));
                item.setName(rs.getString("name_c"));
                item.setOperation(rs.getInt("operation_c"));
                item.setThreshold(rs.getString("threshold_c"));
                item.setCondition(rs.getInt("condition_c"));
                String xml = rs.getString("agent_c");
                k agentProp = (k) xstream.fromXML(xml);

                // Reverses the encryption done on save, since the XML holds the cipher text rather
                // than the plain passwords.
                agentProp.setPrivPwd(cipher.decrypt(agentProp.getPrivPasswd()));
                agentProp.setAuthPwd(cipher.decrypt(agentProp.getAuthPasswd()));
                item.setAgentProperties(agentProp);

                watchItemList.add(item);
            }

        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
        finally
        {
            DbConnections.closeStatement(stmt);
            DbConnections.closeConnection(conn);
        }
        return watchItemList;
    }
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, an Error, so the catch (Exception)
     * blocks in the DAO methods do not catch it and it propagates to their callers.
     */
    static Class loadClass(String c) 
	{ 
		try 
		{ 
			return Class.forName(c); 
		} 
		catch (ClassNotFoundException e) 
		{ 
			throw new NoClassDefFoundError(e.getMessage()); 
		} 
	}
}
