package com.bratavik.common.login;

import java.io.Serializable;
import java.util.List;

/**
 * The class represent the information on the user.
 * 
 *  
 */
public class User implements Serializable
{
    public static final String DEFAULT_PASSWORD_VIEW = "********";
    /**
     * Levels are matched by exact value, so a level such as 75 counts as none of administrator,
     * operator or observer.
     */
    public static final int USER_ADMIN = 100, USER_OPERATOR = 50, USER_OBSERVER = 10;
    private String _name, _fullName, _password = "";
    private int _level;
    private boolean _isActive;
    /**
     * The added and deleted lists stay null until their setters are called.
     */
    private List _orgs, _addedOrgs, _deletedOrgs;

    /**
     * @param name user name
     * @param fullName full name
     * @param password pass word
     * @param level user level
     * @param isActive whether the user is active to access the product
     * @param orgs a list containing the organization which the user could manage
     */
    public User(String name, String fullName, String password, int level, boolean isActive, List orgs)
    {
        _name = name;
        _fullName = fullName;
        _password = password;
        _level = level;
        _isActive = isActive;
        // The list is kept by reference, so later changes by the caller show through
        // getOrganizations.
        _orgs = orgs;
    }

    /**
     * @return the user name
     */
    public String getName()
    {
        return _name;
    }

    /**
     * @return full name of the user
     */
    public String getFullName()
    {
        return _fullName;
    }

    /**
     * @return the password
     */
    public String getPassword()
    {
        return _password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password)
    {
        _password = password;
    }

    /**
     * @return the user level
     */
    public int getLevel()
    {
        return _level;
    }

    /**
     * Get user status.
     */
    public boolean isActive()
    {
        return _isActive;
    }

    /**
     * Get organizations
     */
    public List getOrganizations()
    {
        return _orgs;
    }

    public void setOrganizations(List orgs)
    {
        _orgs = orgs;
    }

    /**
     * @param addedOrgs The _addedOrgs to set. Organization added to user
     */
    public void setAddedOrgs(List addedOrgs)
    {
        _addedOrgs = addedOrgs;
    }

    /**
     * @return Returns the _addedOrgs.
     */
    public List getAddedOrgs()
    {
        return _addedOrgs;
    }

    /**
     * @param deletedOrgs The _deletedOrgs to set. Organization deleted from user
     */
    public void setDeletedOrgs(List deletedOrgs)
    {
        _deletedOrgs = deletedOrgs;
    }

    /**
     * @return Returns the _deletedOrgs.
     */
    public List getDeletedOrgs()
    {
        return _deletedOrgs;
    }

    public boolean isAdministrator()
    {
        if (_level == USER_ADMIN)
            return true;
        return false;
    }

    public boolean isOperator()
    {
        if (_level == USER_OPERATOR)
            return true;
        return false;
    }

    public boolean isObserver()
    {
        if (_level == USER_OBSERVER)
            return true;
        return false;
    }

    public String toString()
    {
        return _name;
    }

    /**
     * Returns true only when name, full name, password, level and active flag all match.
     * Organization lists are not compared, so a change only to organizations still counts as not
     * modified.
     */
    public boolean isNotModify(User newU)
    {
        // This user's name, full name and password must be non-null, since equals is called on
        // them.
        if (_name.equals(newU._name) && _fullName.equals(newU._fullName) 
                && _password.equals(newU._password) && _level == newU._level 
                && _isActive == newU._isActive)
        {
            return true;
        }
        return false;
    }
}
