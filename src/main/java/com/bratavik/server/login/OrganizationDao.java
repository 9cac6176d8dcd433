/*
 * Manages organizations stored in the USER_ORGANIZATION table and keeps their user membership and
 * view grants through UserOrgRelationDao and OrgViewRelationDao. Reading builds each Organization
 * from its name plus two relation lookups. Adding writes the organization row first and then its
 * relation rows. Modifying applies the pending deletions and insertions recorded on the
 * Organization object. Every delegated call opens its own connection, so no transaction spans an
 * organization and its relations.
 */
package com.bratavik.server.login;

import com.bratavik.common.login.Organization;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jboss.logging.Logger;

public class OrganizationDao
{
    private static final Logger _logger = Logger.getLogger(OrganizationDao.class.getName());

    /**
     * The table name is concatenated into the SQL strings below rather than bound as a parameter,
     * so it must remain a literal identifier.
     */
    public static final String NEW_TABLE_NAME = "USER_ORGANIZATION";

    /**
     * Returns all organizations wrapped in an RmiResponse. On success the value is the list; on
     * SQLException the value is left unset and the error message is "SQL error". Each row triggers
     * two further queries, so n organizations cost 1 + 2n queries. The relation lookups report
     * their own failures as null, so an Organization may carry a null user or view list while the
     * response still looks successful.
     */
    public static RmiResponse getOrganizations()
    {
        RmiResponse res = new RmiResponse();
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try
        {
            connection = DefaultConnection.getConnection();

            String sql = "SELECT name_c FROM " + NEW_TABLE_NAME;
            preparedStatement = connection.prepareStatement(sql);
            resultSet = preparedStatement.executeQuery();

            ArrayList orgs = new ArrayList();
            while(resultSet.next())
            {
                String orgName = resultSet.getString("name_c");
                List users = UserOrgRelationDao.getUsernamesByOrg(orgName);
                List viewIDs = OrgViewRelationDao.getViewIDsByOrg(orgName);
                orgs.add(new Organization(orgName, users, viewIDs));
                // After an abort, the partial list gathered so far is still set as the response
                // value.
                if (GlobalCallbackServer.abortFlag != 0) break;
            }

            res.setValue(orgs);
        }
        catch(SQLException sqlException)
        {
            _logger.error(sqlException.getMessage(), sqlException);
            res.setErrorMessage("SQL error");
        }
        finally
        {
            DefaultConnection.closeConnection(connection, preparedStatement, resultSet);
        }

        return res;
    }

    /**
     * Inserts the organization row, then one membership per user and one view grant per view ID;
     * null user or view lists are skipped. Only a failure of the organization insert returns
     * false. The boolean results of the relation inserts are ignored, so true can come back with
     * some relations missing.
     */
    public static boolean addOrganization(Organization org)
    {
        Connection connection = DefaultConnection.getConnection();
        PreparedStatement preparedStatement = null;

        try
        {
            String sql = "INSERT INTO " + NEW_TABLE_NAME + " VALUES(?)";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, org.getName());
            preparedStatement.executeUpdate();

            List users = org.getUsers();

            if(users != null)
            {
                for(Iterator it = users.iterator(); it.hasNext();)
                {
                    String user = (String) it.next();
                    UserOrgRelationDao.insert(user, org.getName());
                    if (GlobalCallbackServer.abortFlag != 0) break;
                }
            }

            List viewIDs = org.getViewIDs();

            if(viewIDs != null)
            {
                for(Iterator it = viewIDs.iterator(); it.hasNext();)
                {
                    Object viewID = it.next();
                    OrgViewRelationDao.insert(org.getName(), (String) viewID);
                    if (GlobalCallbackServer.abortFlag != 0) break;
                }
            }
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
     * Deletes only the organization row; its user and view relation rows are not touched here.
     * Returns true also when no row matched.
     */
    public static boolean removeOrganization(Organization org)
    {
        Connection connection = DefaultConnection.getConnection();
        PreparedStatement preparedStatement = null;

        try
        {
            String sql = "DELETE FROM " + NEW_TABLE_NAME + " WHERE name_c=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, org.getName());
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
     * Applies the pending changes in a fixed order: user removals, user additions, view removals,
     * view additions. Because removals run before additions, a name found in both the deleted and
     * the inserted list ends up present. The first failed call returns false and keeps the earlier
     * changes. All four lists must be non-null.
     */
    public static boolean modifyOrganization(Organization org)
    {
        List deletedUsers = org.getDeletedUsers();

        for(int i = 0; i < deletedUsers.size(); i++)
        {
            String deletedUser = (String) deletedUsers.get(i);
            boolean userDeleted = UserOrgRelationDao.delete(deletedUser, org.getName());

            if(!userDeleted)
            {
                return false;
            }
            if (GlobalCallbackServer.abortFlag != 0) break;
        }

        List insertedUsers = org.getInsertedUsers();

        for(int i = 0; i < insertedUsers.size(); i++)
        {
            String insertedUser = (String) insertedUsers.get(i);
            boolean userInserted = UserOrgRelationDao.insert(insertedUser, org.getName());

            if(!userInserted)
            {
                return false;
            }
            if (GlobalCallbackServer.abortFlag != 0) break;
        }

        List deletedViewIDs = org.getDeletedViews();

        for(Iterator it = deletedViewIDs.iterator(); it.hasNext();)
        {
            Object deletedViewID = it.next();
            boolean viewDeleted = OrgViewRelationDao.delete(org.getName(), (String) deletedViewID);

            if(!viewDeleted)
            {
                return false;
            }
            if (GlobalCallbackServer.abortFlag != 0) break;
        }

        List insertedViewIDs = org.getInsertedViews();

        for(Iterator it = insertedViewIDs.iterator(); it.hasNext();)
        {
            Object insertedViewID = it.next();
            boolean viewInserted = OrgViewRelationDao.insert(org.getName(), (String) insertedViewID);

            if(!viewInserted)
            {
                return false;
            }
            if (GlobalCallbackServer.abortFlag != 0) break;
        }
        

        return true;
    }
}
