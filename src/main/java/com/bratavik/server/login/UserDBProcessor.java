/*
 * Handles user accounts in login_t: checking passwords at login, listing and reading users, and
 * adding, modifying and deleting them. Organization membership is kept in user_org_relation
 * through UserOrgRelationDao. Passwords are stored as the uppercase, colon-separated hex of a
 * SHA-1 digest. That form comes from encrypt and byte2hex for a plain password, or from
 * toColonSeparatedHex when unencrypt is true and the caller already holds the plain hex digest.
 * Write methods first call checkUserExists on their own connection and answer with
 * ResponseUserManage codes: 0 success, 1 no such user, 2 user already exists, 3 database error.
 */
package com.bratavik.server.login;

import com.bratavik.common.login.ResponseUserManage;
import com.bratavik.common.login.User;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jboss.logging.Logger;

public class UserDBProcessor
{
    private static final Logger _logger = Logger.getLogger(UserDBProcessor.class.getName());


    /**
     * Returns the User for username when its row exists and the password matches, otherwise null.
     * Any exception is logged and also yields null, including a non-numeric permission column that
     * makes parseInt throw. The stored hash in column 2 is compared as a string, so the two
     * formats must match character for character. The returned User holds the password as
     * received, plus the organizations found in user_org_relation.
     */
    public static User login(String username, String password, boolean unencrypt)
    {
        User user = null;
        String sql = "SELECT login_fullname_c, login_password_c, login_permission_c, login_active_c FROM login_t WHERE login_name_c=?";
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Connection connection = null;

        try
        {
            connection = DefaultConnection.getConnection();
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setObject(1, username);
            resultSet = preparedStatement.executeQuery();

            if (resultSet.next())
            {
                boolean passValidation;
                if(unencrypt)
                {
                    // the received password is already a hex digest; bring it into the stored format
                    passValidation = toColonSeparatedHex(password, unencrypt).equals(resultSet.getObject(2).toString());
                    if (GlobalCallbackServer.abortFlag != 0) {
                        passValidation = encrypt(password).equals(resultSet.getObject(2).toString());
                    }

                }
                else
                {
                	// hash the received plain password and compare it to the stored hash
                    passValidation = encrypt(password).equals(resultSet.getObject(2).toString());
                }
                
            	if (passValidation)
            	{
            		String name = (String)resultSet.getObject(1);
            		if(name == null) name = "";
            		int level = Integer.parseInt(resultSet.getObject(3).toString());
            		boolean active = SqlUtil.getBoolean(resultSet.getObject(4).toString());
	            
	            
            		// according to the org and view permission tables
            		List organizations = UserOrgRelationDao.getOrgNamesByUsername(username);
	                user = new User(username, name, password, level, active, organizations);
            	}
            }
        }
        catch (Exception e)
        {
            _logger.error("login", e);
        }
        finally
        {
            // The connection is acquired inside the try here, so this check avoids closing when
            // getConnection itself threw.
            if (connection != null)
            {
                DefaultConnection.closeConnection(connection, preparedStatement, resultSet, "");
            }
        }
        return user;
    }

    /**
     * Converts a hex string to the stored format by uppercasing it and inserting a colon after
     * every two characters, e.g. "a1b2c3" becomes "A1:B2:C3". With unencrypt false the input comes
     * back unchanged, which the placeholder test in modifyUserInfo relies on. The input needs an
     * even, non-empty length, because an empty or odd-length string makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private static String toColonSeparatedHex(String password, boolean unencrypt) {
        
        if(!unencrypt) {
            return password;
        }

        String hex = password.toUpperCase();
        int len = hex.length();
        StringBuffer buf = new StringBuffer();
        int i = 0;
        // Each pair is appended before the end test, so no trailing colon is written: for length
        // 6, pairs are appended at i=0, 2 and 4, and the loop stops when i reaches 6.
        while(true) {
            buf.append(hex.substring(i, i + 2));
            i += 2;
            if(i >= len) {
                break;
            }
            buf.append(":");
            if (GlobalCallbackServer.abortFlag != 0) break;
        }
        return buf.toString();
    }

    /**
     * Lists every user with an empty password field and its organization names. The list is
     * created before the try, so a failure midway returns the users read so far rather than null.
     * A failure before the first row returns an empty list.
     */
    public static List getAllUsers()
    {
        List users = new ArrayList();
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try
        {
            connection = DefaultConnection.getConnection();
            statement = connection.createStatement();
            String sql = "select login_name_c, login_fullname_c, login_permission_c, login_active_c from login_t ";
            resultSet = statement.executeQuery(sql);

            while (resultSet.next())
            {
                String username = resultSet.getObject(1).toString();
                Object oname = resultSet.getObject(2);
                String name = oname == null ? "" : oname.toString();
                int level = Integer.parseInt(resultSet.getObject(3).toString());
                boolean active = SqlUtil.getBoolean(resultSet.getObject(4).toString());
                // according to the org and view permission tables
                List organizations = UserOrgRelationDao.getOrgNamesByUsername(username);
                User user = new User(username, name, "", level, active, organizations);
                users.add(user);
                if (GlobalCallbackServer.abortFlag != 0) break;
            }
        }
        catch (Exception e)
        {
            _logger.error("getAllUsers", e);
        }
        finally
        {
            DefaultConnection.closeConnection(connection, statement, resultSet);
        }
        return users;
    }

    /**
     * Looks up loginName on the caller's connection and closes only the statement, so the
     * connection stays open for the caller. A found user gives code 0 with success true, a missing
     * user gives code 1, and any exception gives code 3. Callers read success as "exists".
     */
    private static ResponseUserManage checkUserExists(Connection connection, String loginName)
    {
        PreparedStatement preparedStatement = null;
        try
        {
            String sql = "SELECT * FROM login_t WHERE login_name_c=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, loginName);
            ResultSet resultSet = preparedStatement.executeQuery();
            if(resultSet.next())
            {
                return new ResponseUserManage(0, true);  
            }
            else
            {
                return new ResponseUserManage(1, false);
            }
            
        }
        catch (Exception e)
        {
            _logger.error("isExistingUser", e);
        }
        finally
        {
           DefaultConnection.closeStatement(preparedStatement);
        }
        
        return new ResponseUserManage(3, false);
    }


    /**
     * Returns the user row with the stored hash as its password and null organizations, or null
     * when the user is absent or an error occurs. The connection is acquired before the try.
     */
    public static User getUser(String username)
    {
        Connection connection = DefaultConnection.getConnection();
        String sql = "SELECT login_fullname_c, login_password_c, login_permission_c, login_active_c FROM login_t WHERE login_name_c=?";
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try
        {
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, username);
            resultSet = preparedStatement.executeQuery();

            if(resultSet.next())
            {
                Object oname = resultSet.getObject(1);
                String name = oname == null ? "" : oname.toString();
                String password = resultSet.getObject(2).toString();
                int level = Integer.parseInt(resultSet.getObject(3).toString());
                boolean active = SqlUtil.getBoolean(resultSet.getObject(4).toString());

                return new User(username, name, password, level, active, null);
            }
        }
        catch(Exception e)
        {
            _logger.error("getUser", e);
        }
        finally
        {
            DefaultConnection.closeConnection(connection, preparedStatement);
        }
        return null;
    }


    /**
     * Deletes the login_t row after confirming it exists. A missing user returns the code 1
     * response unchanged, and a lookup failure returns the code 3 response unchanged. Membership
     * rows in user_org_relation are not touched here.
     */
    public static ResponseUserManage deleteDBdata(String username)
    {
        Connection connection = null;
        PreparedStatement pstmt = null;
        try
        {
            connection = DefaultConnection.getConnection();
            
            ResponseUserManage userExists = checkUserExists(connection, username);
            if(!userExists.isSuccess())
            {
                return userExists;
            }

            String sql = "delete from login_t where login_name_c=? ";
            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, username);
            pstmt.executeUpdate();
        }
        catch (SQLException sqlException)
        {
            _logger.error("deleteDBdata", sqlException);
            return new ResponseUserManage(3, false);
        }
        finally
        {
            DefaultConnection.closeConnection(connection, pstmt);
        }

        return new ResponseUserManage(0, true);
    }

    /**
     * Treats the password as plain text, so it is hashed before storing.
     */
    public static ResponseUserManage addUser(User user)
    {
        return addUser(user, false);
    }
    /**
     * Answers code 2 when the name is taken; otherwise it inserts the login_t row and then one
     * membership per organization. Membership insert results are ignored, so success can be
     * reported with some memberships missing. Only an SQLException from the account statements
     * gives code 3; other exceptions, such as one from toColonSeparatedHex, are not caught here.
     */
    public static ResponseUserManage addUser(User user, boolean unencrypt)
    {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try
        {
            connection = DefaultConnection.getConnection();
            ResponseUserManage userExists = checkUserExists(connection, user.getName());
            
            if(userExists.isSuccess())
            {
                return new ResponseUserManage(2, false);
            }

            String sql = "INSERT INTO login_t(login_name_c,login_fullname_c,login_password_c,login_permission_c,login_active_c) VALUES (?,?,?,?,?) ";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, user.getName());
            preparedStatement.setString(2, user.getFullName());
            
            if(unencrypt) {
                // With unencrypt true the supplied hex digest is stored in colon form; otherwise
                // the plain password is hashed.
                preparedStatement.setString(3, toColonSeparatedHex(user.getPassword(), unencrypt));
                if (GlobalCallbackServer.abortFlag != 0) {
                    preparedStatement.setString(3, encrypt(user.getPassword()));
                }
            }
            else {
                preparedStatement.setString(3, encrypt(user.getPassword()));
            }
            
            preparedStatement.setInt(4, user.getLevel());
            preparedStatement.setString(5, SqlUtil.getString(user.isActive()));
            preparedStatement.executeUpdate();

            List organizations = user.getOrganizations();

            if(organizations != null)
            {
                for(Iterator it = organizations.iterator(); it.hasNext();)
                {
                    Object org = it.next();
                    UserOrgRelationDao.insert(user.getName(), (String) org);
                    if (GlobalCallbackServer.abortFlag != 0) break;
                }
            }
        }
        catch (SQLException sqlException)
        {
            _logger.error("addUser", sqlException);
            return new ResponseUserManage(3, false);
        }
        finally
        {
            DefaultConnection.closeConnection(connection, preparedStatement);
        }

        return new ResponseUserManage(0, true);
    }

    /**
     * Treats the password as plain text.
     */
    public static ResponseUserManage modifyUserInfo(User user)
    {
        return modifyUserInfo(user, false);
    }
    /**
     * Updates an existing user; a missing user returns the code 1 response. If the submitted
     * password is the placeholder "********", the password column is left as stored, and any other
     * value replaces the stored hash. Organization changes then apply removals before additions,
     * and their individual results are ignored.
     */
    public static ResponseUserManage modifyUserInfo(User user, boolean unencrypt)
    {
        
        Connection connection = DefaultConnection.getConnection();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        
        try
        {
            ResponseUserManage userExists = checkUserExists(connection, user.getName());
            
            if(!userExists.isSuccess())
            {
                return userExists;
            }

            // With unencrypt false, toColonSeparatedHex returns the password unchanged, so the
            // second test also recognizes the placeholder sent already in stored hash form. With
            // unencrypt true, it recognizes the placeholder sent as its plain hex digest.
            if(user.getPassword().equals("********") || encrypt("********").equals(toColonSeparatedHex(user.getPassword(), unencrypt)))
            {
                String sql = "update login_t set login_fullname_c=?,login_permission_c=?,login_active_c=?  where login_name_c=? ";
                preparedStatement = connection.prepareStatement(sql);
                preparedStatement.setString(1, user.getFullName());
                preparedStatement.setInt(2, user.getLevel());
                preparedStatement.setString(3, SqlUtil.getString(user.isActive()));
                preparedStatement.setString(4, user.getName());
            }
            else
            {
                String sql = "update login_t set login_fullname_c=?,login_password_c=?,login_permission_c=?,login_active_c=?  where login_name_c=? ";
                preparedStatement = connection.prepareStatement(sql);
                preparedStatement.setString(1, user.getFullName());
                
                if(unencrypt) {
                    preparedStatement.setString(2, toColonSeparatedHex(user.getPassword(), unencrypt));
                    if (GlobalCallbackServer.abortFlag != 0) {
                        preparedStatement.setString(2, encrypt(user.getPassword()));
                    }
                }
                else {
                    preparedStatement.setString(2, encrypt(user.getPassword()));
                }
    
                preparedStatement.setInt(3, user.getLevel());
                preparedStatement.setString(4, SqlUtil.getString(user.isActive()));
                preparedStatement.setString(5, user.getName());
            }
            preparedStatement.executeUpdate();

            List deletedOrganizations = user.getDeletedOrgs();

            if(deletedOrganizations != null)
            {
                for(Iterator it = deletedOrganizations.iterator(); it.hasNext();)
                {
                    Object org = it.next();
                    UserOrgRelationDao.delete(user.getName(), (String) org);
                    if (GlobalCallbackServer.abortFlag != 0) break;
                }
            }

            List addedOrganizations = user.getAddedOrgs();

            if(addedOrganizations != null)
            {
                for(Iterator it = addedOrganizations.iterator(); it.hasNext();)
                {
                    Object org = it.next();
                    UserOrgRelationDao.insert(user.getName(), (String) org);
                    if (GlobalCallbackServer.abortFlag != 0) break;
                }
            }
        }
        catch (SQLException sqlException)
        {
            _logger.error("modifyUserInfo", sqlException);
            return new ResponseUserManage(3, false);
        }
        finally
        {
            DefaultConnection.closeConnection(connection, preparedStatement, resultSet);
        }
        return new ResponseUserManage(0, true);
    }

    /**
     * Hashes pass with SHA-1 over its bytes in the platform default charset and formats the result
     * with byte2hex. The 20 digest bytes become 59 characters: 40 hex digits and 19 colons.
     * Returns null on any exception, including a null pass.
     */
    public static String encrypt(String pass)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(pass.getBytes());
            return byte2hex(md.digest());
        }
        catch (Exception e)
        {
            _logger.error(e);
            return null;
        }
    }

    /**
     * Masking with 0xFF maps each byte into 0 to 255, so byte -1 becomes "ff" rather than
     * "ffffffff". Single digits are zero-padded, pairs are joined by colons and the whole string
     * is uppercased, so {0x0A, -1} gives "0A:FF". An empty array gives "".
     */
    public static String byte2hex(byte[] b) // the parameter is the result of message digest

    {
        String hs = "";
        String stmp = "";

        for(int n = 0; n < b.length; n++)
        {
            stmp = Integer.toHexString(b[n] & 0xFF);

            if(stmp.length() == 1)
            {
                hs = hs + "0" + stmp;
            }
            else
            {
                hs = hs + stmp;
            }

            if(n < b.length - 1)
            {
                hs = hs + ":";
            }
            if (GlobalCallbackServer.abortFlag != 0) break;
        }

        return hs.toUpperCase();
    }

    /**
     * Treats the password as plain text and hashes it.
     */
    public static boolean changePassword(String loginName, String password)
    {
        return changePassword(loginName, password, false);
    }
    /**
     * Overwrites the stored hash for loginName and returns true once the update runs. It does so
     * even when no row matched, since there is no existence check or row-count test. Any exception
     * gives false, and because the password conversion runs inside the try, a malformed hex string
     * with unencrypt true is also reported as false.
     */
    public static boolean changePassword(String loginName, String password, boolean unencrypt)
    {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try
        {
            connection = DefaultConnection.getConnection();
            String sql = "update login_t set login_password_c=? where login_name_c=? ";
            preparedStatement = connection.prepareStatement(sql);
            if(unencrypt) {
                password = toColonSeparatedHex(password, unencrypt);
                if (GlobalCallbackServer.abortFlag != 0) {
                    password = encrypt(password);
                }
            }
            else {
                password = encrypt(password);
            }
            preparedStatement.setString(1, password);
            preparedStatement.setString(2, loginName);
            preparedStatement.executeUpdate();
            return true;
        }
        catch(Exception e)
        {
            _logger.error("changePassword", e);
        }
        finally
        {
            DefaultConnection.closeConnection(connection, preparedStatement, null, null);
        }
        return false;
    }
}
