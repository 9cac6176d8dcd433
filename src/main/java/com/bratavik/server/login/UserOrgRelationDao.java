/*
 * Stores user-to-organization membership as (username, organization name) rows in
 * user_org_relation. It offers lookups in both directions plus single-row insert and delete. Each
 * call borrows its own connection from DefaultConnection and releases it in finally, so the calls
 * are independent of any caller's connection or transaction. SQL errors are logged and surfaced as
 * null lists or false.
 */
package com.bratavik.server.login;

import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jboss.logging.Logger;

public class UserOrgRelationDao
{
    private static final Logger _logger = Logger.getLogger(UserOrgRelationDao.class.getName());

    private UserOrgRelationDao()
    {

    }

    /**
     * Returns the organizations of username, or an empty list when it has none. The result is null
     * when preparing or running the query fails, since the list is created only after
     * executeQuery. When reading fails midway, the result holds the rows read so far.
     */
    public static List getOrgNamesByUsername(String username)
    {
        List orgNames = null;
        Connection connection = DefaultConnection.getConnection();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try
        {
            String sql = "SELECT org_name_c FROM user_org_relation WHERE username_c=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, username);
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
     * Mirrors getOrgNamesByUsername, keyed by organization, with the same empty, null and partial
     * outcomes.
     */
    public static List getUsernamesByOrg(String orgName)
    {
        List usernames = null;
        Connection connection = DefaultConnection.getConnection();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try
        {
            String sql = "SELECT username_c FROM user_org_relation WHERE org_name_c=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, orgName);
            resultSet = preparedStatement.executeQuery();
            usernames = new ArrayList();

            while(resultSet.next())
            {
                String username = resultSet.getString("username_c");
                usernames.add(username);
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

        return usernames;
    }

    /**
     * The positional VALUES list assumes the table's columns are username, then organization name,
     * so swapping the arguments would store each value in the other column. Returns false when the
     * insert throws, for example on a database constraint violation.
     */
    public static boolean insert(String username, String orgName)
    {
        Connection connection = DefaultConnection.getConnection();
        PreparedStatement preparedStatement = null;

        try
        {
            String sql = "INSERT INTO user_org_relation VALUES(?, ?)";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, username);
            preparedStatement.setString(2, orgName);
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
     * Deletes the exact pair; returns true also when no such row existed, because the affected-row
     * count is not read.
     */
    public static boolean delete(String username, String orgName)
    {
        Connection connection = DefaultConnection.getConnection();
        PreparedStatement preparedStatement = null;

        try
        {
            String sql = "DELETE FROM user_org_relation WHERE username_c=? AND org_name_c=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, username);
            preparedStatement.setString(2, orgName);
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

}
