/*
 * Static helpers that store WatchItem objects in the watchInfo_t table, with each method opening
 * its own connection from Database and closing it in finally. Agent settings are serialised to XML
 * with XStream under the alias "agent". On write, both passwords go through passwordCipher.decrypt
 * before serialising and through encrypt afterwards; on load, they go through encrypt after
 * parsing. Errors are logged or printed and reported as -1, false or a partial list, not thrown.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.trapdb.Database;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger;
import com.fenbetix.util.PasswordCipher;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class WatchDatabase implements Serializable{

    /**
     * A single cipher shared by every method, obtained once when the class initialises.
     */
    static PasswordCipher passwordCipher = WatchServices.getDefaultStore();

    /**
     * Updates row in the watchInfo_t table
     * @param item
     * @param id
     * @return int
     */
  public static int updateWatchItem(WatchItem item,int id) {
      // Replaces a row by deleting it and inserting a new one, so the row gets a freshly generated
      // id, which is returned. Callers must use the returned id, not the one passed in; -1 means
      // failure or no key.
      Connection conn = null;
      java.sql.Statement stmt = null;
      java.sql.PreparedStatement preparedStatement = null;

      try {
          conn = Database.getConnection();
          // Auto-commit is off so the delete and the insert commit or roll back together.
          conn.setAutoCommit(false);
          stmt = conn.createStatement();
          String sql = "delete from watchInfo_t where watch_id_c="+id;

          stmt.executeUpdate(sql);
          sql = "insert into watchInfo_t(" +
                "OID_c,"+
                "name_c,"+
                "operation_c,"+
                "threshold_c,"+
                "condition_c,"+
                "agent_c"+
                ") values (?,?,?,?,?,?)";
          preparedStatement = conn.prepareStatement(sql,Statement.RETURN_GENERATED_KEYS);


          preparedStatement.setString(1, item.getOid());
          preparedStatement.setString(2, item.getName());
          preparedStatement.setInt(3,item.getOperation());
          preparedStatement.setString(4,item.getThreshold());
          preparedStatement.setInt(5,item.getCondition());


          XStream xstream = new XStream();

          AgentProperties properties = item.getAgent();
          // An empty password becomes null before decrypt, and a null result becomes "", so a
          // string is always handed on.
          String originalAuthPass = properties.getAuthPasswd().equals("") ? null : properties.getAuthPasswd();
          originalAuthPass = passwordCipher.decrypt(originalAuthPass);
          originalAuthPass = originalAuthPass == null ? "" : originalAuthPass;
          // The decrypted values are handed to a and b before toXML, and encrypted values after
          // it; the XML reflects the agent's state at the moment toXML runs, so this order decides
          // what is stored.
          properties.a(originalAuthPass);

          String originalPrivPass = properties.getPrivPasswd().equals("") ? null : properties.getPrivPasswd();
          originalPrivPass = passwordCipher.decrypt(originalPrivPass);
          originalPrivPass = originalPrivPass == null ? "" : originalPrivPass;
          properties.b(originalPrivPass);

          // The alias must match the one loadWatchItems registers, or stored rows cannot be parsed
          // back.
          xstream.alias("agent", AgentProperties.class);
          String xml = xstream.toXML(item.getAgent());

          properties.a(passwordCipher.encrypt(originalAuthPass));
          properties.b(passwordCipher.encrypt(originalPrivPass));

          preparedStatement.setString(6,xml);
          preparedStatement.executeUpdate();

          // The commit happens before the generated keys are read; column 1 of the keys result is
          // taken as the new id.
          conn.commit();
          ResultSet rs = preparedStatement.getGeneratedKeys();

          int newWatchId = -1;
          if (rs.next())
              newWatchId = rs.getInt(1);
          return newWatchId;
      } catch (Exception e) {
          // A rollback undoes the delete, so a failed insert leaves the old row in place.
          try {
              if (conn != null)
                  conn.rollback();
          }
          catch(SQLException e1) {
      		  e1.printStackTrace();
          }
          Logger.error(e);
          return -1;
      } finally {
          Database.closeStatement(stmt);
          Database.closeStatement(preparedStatement);
          Database.closeConnection(conn);
      }
  }

    /**
     * Inserts row to the watchInfo_t table
     * @param item
     * @return int
     */
    public static int insertWatchItem(WatchItem item) {
        // Same insert and password handling as updateWatchItem, but without the delete or an
        // explicit transaction. It returns the generated key, or -1 when there is none or an error
        // occurs.
        Connection conn = null;
        java.sql.PreparedStatement preparedStatement = null;

        try {
            conn = Database.getConnection();

            String sql = "insert into watchInfo_t(" +
                    "OID_c,"+
                    "name_c,"+
                    "operation_c,"+
                    "threshold_c,"+
                    "condition_c,"+
                    "agent_c"+
                    ") values (?,?,?,?,?,?)";
             preparedStatement = conn.prepareStatement(sql,Statement.RETURN_GENERATED_KEYS);


            preparedStatement.setString(1, item.getOid());
            preparedStatement.setString(2, item.getName());
            preparedStatement.setInt(3,item.getOperation());
            preparedStatement.setString(4,item.getThreshold());
            preparedStatement.setInt(5,item.getCondition());

             XStream xstream = new XStream();

             AgentProperties properties = item.getAgent();
             String originalAuthPass = properties.getAuthPasswd().equals("") ? null :properties.getAuthPasswd();
             originalAuthPass = passwordCipher.decrypt(originalAuthPass);
             originalAuthPass = originalAuthPass == null ? "" : originalAuthPass;
             properties.a(originalAuthPass);

             String originalPrivPass = properties.getPrivPasswd().equals("") ? null : properties.getPrivPasswd();
             originalPrivPass = passwordCipher.decrypt(originalPrivPass);
             originalPrivPass = originalPrivPass == null ? "" : originalPrivPass;
             properties.b(originalPrivPass);

             xstream.alias("agent", AgentProperties.class);
             String xml = xstream.toXML(item.getAgent());

             properties.a(passwordCipher.encrypt(originalAuthPass));
             properties.b(passwordCipher.encrypt(originalPrivPass));

             preparedStatement.setString(6,xml);
             preparedStatement.executeUpdate();
             // If the driver returns no key row, newWatchId stays -1.
             ResultSet rs = preparedStatement.getGeneratedKeys();

            int newWatchId = -1;
            if (rs.next())
                newWatchId = rs.getInt(1);

            return newWatchId;
        } catch (Exception e) {
            Logger.error(e);
            return -1;
        } finally {
            Database.closeStatement(preparedStatement);
            Database.closeConnection(conn);
        }
    }

    /**
     * Deletes set of watchInfo_t rows
     * @param watchIds an array of ids
     * @return boolean
     */
    public static boolean deleteWatchItems(int[] watchIds) {
           int x=WatchPanel.guard;
        Connection conn = null;
        java.sql.PreparedStatement ps = null;
        try {
            conn = Database.getConnection();
            // One prepared statement is reused and each id is added to a batch that runs in one
            // executeBatch call. The result is true whenever no exception occurs, even if no rows
            // matched or the array was empty.
            ps = conn.prepareStatement("delete from watchInfo_t where watch_id_c=?");
            for (int i = 0; i < watchIds.length ; i++)
            {
                ps.setInt(1, watchIds[i]);
                ps.addBatch();
                if(x!=0)break;
            }
            ps.executeBatch();
            return true;
        }
        catch(Exception e) {
    		e.printStackTrace();
    		return false;
        }
        finally {
            Database.closeStatement(ps);
            Database.closeConnection(conn);
        }
    }

    /**
     *  Delete row from the watchInfo_t table
     * @param id ID to search by
     * @return boolean
     */
    public static boolean deleteWatchItem(int id) {
        Connection conn = null;
        java.sql.Statement stmt = null;

        try {
            conn = Database.getConnection();
            stmt = conn.createStatement();
            // The id is an int, so the concatenated SQL always holds a plain numeric literal. The
            // method returns true even when no row matched.
            String sql = "delete from watchInfo_t where watch_id_c="+id;

            stmt.executeUpdate(sql);
            return true;
        } catch (Exception e) {
    		e.printStackTrace();
    		return false;
        } finally {
            Database.closeStatement(stmt);
            Database.closeConnection(conn);
        }
    }

    /**
     * Delete row from the watchInfo_t table
     * @param oid OID name to search for
     * @return boolean
     */
    public static boolean deleteWatchItemsByOid(String oid) {
        Connection conn = null;
        java.sql.PreparedStatement stmt = null;

        try {
            conn = Database.getConnection();
            // Removes every row with this OID, not just one.
            String sql = "delete from watchInfo_t where OID_c=?";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, oid);

            stmt.executeUpdate();
            return true;
        } catch (Exception e) {
            Logger.error(e);
            return false;
        } finally {
            Database.closeStatement(stmt);
            Database.closeConnection(conn);
        }
    }

    /**
     * Deletes all rows from the watchInfo_t table
     */
    public static void deleteAllWatchItems() {
        Connection conn = null;
        java.sql.Statement stmt = null;

        try {
            conn = Database.getConnection();
            stmt = conn.createStatement();

            // Unconditionally empties the table; errors are only printed.
            String sql = "delete from watchInfo_t";
            stmt.executeUpdate(sql);
        }
        catch(Exception e) {
        	e.printStackTrace();
        	return;
        }
        finally {
            Database.closeConnection(conn);
            Database.closeStatement(stmt);
        }
    }

    /**
     * Loads watchItems
     * @return list of watch items
     */
    public static ArrayList loadWatchItems() {

        // Rows are returned in the order the query yields them; there is no ORDER BY.
        ArrayList list = new ArrayList();
        Connection conn = null;
        java.sql.Statement stmt=null;

        try {

            conn = Database.getConnection();

            stmt= conn.createStatement();
            ResultSet rs = stmt.executeQuery("select * from watchInfo_t");

            // The alias must match the one used by the insert and update methods.
            XStream xstream = new XStream(new DomDriver());
            xstream.alias("agent", AgentProperties.class);

            while(rs.next()) {
                int x=WatchPanel.guard;
                WatchItem row = new WatchItem();

                // The id is read by position from column 1, and the other columns by name.
                row.setId(rs.getInt(1));
                row.setOid(rs.getString("OID_c"));
                row.setName(rs.getString("name_c"));
                row.setOperation(rs.getInt("operation_c"));
                row.setThreshold(rs.getString("threshold_c"));
                row.setCondition(rs.getInt("condition_c"));

                // Each agent_c value must be XML with an "agent" root, as written by the insert
                // and update methods.
                AgentProperties agent  =  (AgentProperties)xstream.fromXML(rs.getString("agent_c"));

                // After parsing, both passwords go through encrypt, matching the state the write
                // methods leave the in-memory agent in after serialising.
                String originalPrivPass = passwordCipher.encrypt(agent.getPrivPasswd());
                agent.b(originalPrivPass);

                String originalAuthPass = passwordCipher.encrypt(agent.getAuthPasswd());
                agent.a(originalAuthPass);

                row.setAgent(agent);

                list.add(row);
                if(x!=0)break;

            }

        } catch(Exception e) {
            System.out.println (e);
            Logger.error(e);
            // On an error, the rows read so far are returned instead of an empty list.
            return list;
        } finally {

            Database.closeStatement(stmt);
            Database.closeConnection(conn);
        }
        return list;
    }
}
