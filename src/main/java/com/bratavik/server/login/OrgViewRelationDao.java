/*
 * Reads and writes rows of the org_view_relation table, which pairs an organization name with a
 * view ID. Each static method borrows a connection from DefaultConnection, runs one statement and
 * releases the connection in a finally block. View IDs are translated at the boundary: "Topology
 * View" is written and queried as "master", and "master" read back becomes "Topology View", so
 * callers only ever see the display name. No shared transaction is used, so the batch methods
 * leave earlier rows committed when a later row fails. Failures are logged and reported as null or
 * false, never thrown.
 */
package com.bratavik.server.login;

import com.bratavik.common.graph.GrantedView;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jboss.logging.Logger;

public class OrgViewRelationDao
{
    private static final Logger _logger = Logger.getLogger(OrgViewRelationDao.class.getName());

    private OrgViewRelationDao()
    {

    }

    /**
     * Returns the view IDs granted to orgName, with "master" renamed to "Topology View". An org
     * with no rows gets an empty list. The result is null when preparing or executing the query
     * fails, because the list is only created after executeQuery. When reading fails midway, the
     * result holds the rows read so far.
     */
    public static List getViewIDsByOrg(String orgName)
    {
        List viewIDs = null;
        Connection connection = DefaultConnection.getConnection();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try
        {
            String sql = "SELECT view_id_c FROM org_view_relation WHERE org_name_c=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, orgName);
            resultSet = preparedStatement.executeQuery();
            viewIDs = new ArrayList();

            while(resultSet.next())
            {
                String viewID = resultSet.getString("view_id_c");

                // Reversing the mapping of toDbViewId means a list read here can be passed back to
                // insert or delete and will hit the same stored rows.
                if("master".equals(viewID))
                {
                    viewID = "Topology View";
                }

                viewIDs.add(viewID);
            }
        }
        catch(SQLException sqlException)
        {
            _logger.error(sqlException.getMessage(), sqlException);
        }
        finally
        {
            DefaultConnection.closeConnection(connection, preparedStatement, resultSet);
        }

        return viewIDs;
    }
    
    /**
     * Inverse lookup that lists the organizations granted viewID, translating "Topology View" to
     * "master" before querying. The empty, null and partial outcomes follow the same rules as
     * getViewIDsByOrg.
     */
    public static List getOrgsByViewID(String viewID)
    {
        List orgNames = null;
        Connection connection = DefaultConnection.getConnection();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try
        {
            String sql = "SELECT org_name_c FROM org_view_relation WHERE view_id_c=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, toDbViewId(viewID));
            resultSet = preparedStatement.executeQuery();
            orgNames = new ArrayList();

            while(resultSet.next())
            {
                String orgName = resultSet.getString("org_name_c");
                orgNames.add(orgName);
            }
        }
        catch(SQLException sqlException)
        {
            _logger.error(sqlException.getMessage(), sqlException);
        }
        finally
        {
            DefaultConnection.closeConnection(connection, preparedStatement, resultSet);
        }

        return orgNames;
    }

    /**
     * Inserts one row per organization through the single-row insert, each on its own connection.
     * It keeps going after a failed row and returns false if any row failed, true otherwise. A
     * null or empty list returns true without touching the database. Elements are converted with
     * toString, so non-String entries are stored in their string form.
     */
    public static boolean insert(List orgNames, String viewID)
    {
        boolean allInserted = true;

        if(orgNames == null || orgNames.isEmpty())
        {
            return allInserted;
        }

        for(int i = 0; i < orgNames.size(); i++)
        {
            String orgName = orgNames.get(i).toString();
            boolean inserted = insert(orgName, viewID);

            if(!inserted)
            {
                allInserted = false;
            }
            // A nonzero GlobalCallbackServer.abortFlag stops the loop after the current row; the
            // rows not reached are skipped but do not make the result false.
            if (GlobalCallbackServer.abortFlag != 0) break;
        }

        return allInserted;
    }

    /**
     * Adds one (orgName, viewID) row. The positional VALUES list assumes the table's columns are
     * organization name, then view ID. Returns false and logs when the insert throws.
     */
    public static boolean insert(String orgName, String viewID)
    {
        Connection connection = DefaultConnection.getConnection();
        PreparedStatement preparedStatement = null;

        try
        {
            String sql = "INSERT INTO org_view_relation VALUES(?, ?)";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, orgName);
            preparedStatement.setString(2, toDbViewId(viewID));
            preparedStatement.executeUpdate();
        }
        catch(SQLException sqlException)
        {
            _logger.error(sqlException.getMessage(), sqlException);

            return false;
        }
        finally
        {
            DefaultConnection.closeConnection(connection, preparedStatement);
        }

        return true;
    }

    /**
     * Removes the single pair; returns true also when no row matched, since the affected-row count
     * from executeUpdate is not checked.
     */
    public static boolean delete(String orgName, String viewID)
    {
        Connection connection = DefaultConnection.getConnection();
        PreparedStatement preparedStatement = null;

        try
        {
            String sql = "DELETE FROM org_view_relation WHERE org_name_c=? AND view_id_c=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, orgName);
            preparedStatement.setString(2, toDbViewId(viewID));
            preparedStatement.executeUpdate();
        }
        catch(SQLException sqlException)
        {
            _logger.error(sqlException.getMessage(), sqlException);

            return false;
        }
        finally
        {
            DefaultConnection.closeConnection(connection, preparedStatement);
        }

        return true;
    }

    /**
     * Removes every view grant held by orgName; no view ID translation is needed because only the
     * org name filters. Returns true also when none existed.
     */
    public static boolean deleteByOrg(String orgName)
    {
        Connection connection = DefaultConnection.getConnection();
        PreparedStatement preparedStatement = null;

        try
        {
            String sql = "DELETE FROM org_view_relation WHERE org_name_c=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, orgName);
            preparedStatement.executeUpdate();
        }
        catch(SQLException sqlException)
        {
            _logger.error(sqlException.getMessage(), sqlException);

            return false;
        }
        finally
        {
            DefaultConnection.closeConnection(connection, preparedStatement);
        }

        return true;
    }

    /**
     * Removes every grant of viewID after translation, so passing "Topology View" deletes the rows
     * stored as "master".
     */
    public static boolean deleteByViewID(String viewID)
    {
        Connection connection = DefaultConnection.getConnection();
        PreparedStatement preparedStatement = null;

        try
        {
            String sql = "DELETE FROM org_view_relation WHERE view_id_c=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, toDbViewId(viewID));
            preparedStatement.executeUpdate();
        }
        catch(SQLException sqlException)
        {
            _logger.error(sqlException.getMessage(), sqlException);

            return false;
        }
        finally
        {
            DefaultConnection.closeConnection(connection, preparedStatement);
        }

        return true;
    }

    /**
     * Applies the pending changes of grantedView: all additions first, then all removals, all for
     * the same view ID. The first failed row returns false immediately and leaves the rows already
     * changed in place. An abort only ends the current loop, so an abort during additions still
     * lets the removal loop start. Both lists must be non-null, as size() is called on them
     * directly.
     */
    public static boolean modifyGrantedView(GrantedView grantedView)
    {
        List insertedOrgs = grantedView.getInsertedOrgs();

        for(int i = 0; i < insertedOrgs.size(); i++)
        {
            String insertedOrg = (String) insertedOrgs.get(i);
            boolean inserted = insert(insertedOrg, grantedView.getViewID());

            if(!inserted)
            {
                return false;
            }
            if (GlobalCallbackServer.abortFlag != 0) break;
        }

        List deletedOrgs = grantedView.getDeletedOrgs();

        for(int i = 0; i < deletedOrgs.size(); i++)
        {
            String deletedOrg = (String) deletedOrgs.get(i);
            boolean deleted = delete(deletedOrg, grantedView.getViewID());

            if(!deleted)
            {
                return false;
            }
            if (GlobalCallbackServer.abortFlag != 0) break;
        }

        return true;
    }
    
    // the topology view is stored as "master" in the database
    private static String toDbViewId(String viewID)
    {
        // Any other ID, including null, passes through unchanged, so only the exact string
        // "Topology View" is rewritten.
        return "Topology View".equals(viewID) ? "master" : viewID;
    }
}
