package com.bratavik.mainframe.login;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.login.ResponseUserManage;
import com.bratavik.common.login.User;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.util.JNDIClient;

import java.util.List;

import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

/**
 * Static client for the Login MBean of the master, reached through the RMI adaptor returned by
 * JNDIClient. Each method invokes the server operation of the same name with that operation's
 * signature. A failed call is logged and gives null, false or 0.
 */
public class LoginMBeanInvoker {
    private static final Logger log = Logger.getLogger(LoginMBeanInvoker.class.getName());

    /** Flags of the obfuscated loops; false in a normal run. */
    public static boolean controlFlag;
    public static boolean testMode;

    private static RMIAdaptor adaptor;
    private static ObjectName objectName;

    private LoginMBeanInvoker() {
    }

    /** Looks the adaptor up while it is missing; failures are logged and tried again next call. */
    private static synchronized void checkServer() {
        if (adaptor == null) {
            try {
                adaptor = JNDIClient.getSingletonRMIAdaptor();
                if (objectName == null) {
                    objectName = new ObjectName("nMaster:service=Login");
                }
            } catch (Exception e) {
                log.error("checkServer", e);
            }
        }
    }

    public static ResponseUserManage addUser(User aUser) {
        try {
            String[] signature = { User.class.getName() };
            Object[] params = { aUser };
            checkServer();
            return (ResponseUserManage) adaptor.invoke(objectName, "addUser", params, signature);
        } catch (Exception e) {
            log.error("addUser", e);
        }
        return null;
    }

    public static boolean changePassword(String oldPwd, String newPwd) {
        try {
            String[] signature = { String.class.getName(), String.class.getName() };
            Object[] params = { oldPwd, newPwd };
            checkServer();
            return ((Boolean) adaptor.invoke(objectName, "changePassword", params, signature)).booleanValue();
        } catch (Exception e) {
            log.error("changePassword", e);
        }
        return false;
    }

    public static ResponseUserManage deleteUser(String user) {
        try {
            String[] signature = { String.class.getName() };
            Object[] params = { user };
            checkServer();
            return (ResponseUserManage) adaptor.invoke(objectName, "deleteUser", params, signature);
        } catch (Exception e) {
            log.error("deleteUser", e);
        }
        return null;
    }

    public static Object[] getAdministratorPermissions() {
        try {
            checkServer();
            return (Object[]) adaptor.invoke(objectName, "getAdministratorPermissions", null, null);
        } catch (Exception e) {
            log.error("getAdministratorPermissions", e);
        }
        return null;
    }

    public static List getAllUsers() {
        try {
            checkServer();
            return (List) adaptor.invoke(objectName, "getAllUsers", null, null);
        } catch (Exception e) {
            log.error("getAllUsers", e);
        }
        return null;
    }

    public static String getCustomerName() {
        try {
            checkServer();
            return (String) adaptor.invoke(objectName, "getCustomerName", null, null);
        } catch (Exception e) {
            log.error("getCustomerName", e);
        }
        return null;
    }

    public static String getLicense(String name) {
        try {
            String[] signature = { String.class.getName() };
            Object[] params = { name };
            checkServer();
            return (String) adaptor.invoke(objectName, "getLicense", params, signature);
        } catch (Exception e) {
            log.error("getLicense", e);
        }
        return null;
    }

    public static Object[] getObserverPermissions() {
        try {
            checkServer();
            return (Object[]) adaptor.invoke(objectName, "getObserverPermissions", null, null);
        } catch (Exception e) {
            log.error("getObserverPermissions", e);
        }
        return null;
    }

    public static Object[] getOperatorPermissions() {
        try {
            checkServer();
            return (Object[]) adaptor.invoke(objectName, "getOperatorPermissions", null, null);
        } catch (Exception e) {
            log.error("getOperatorPermissions", e);
        }
        return null;
    }

    public static RmiResponse getOrganizations() {
        try {
            checkServer();
            return (RmiResponse) adaptor.invoke(objectName, "getOrganizations", null, null);
        } catch (Exception e) {
            log.error("getOrganizations", e);
        }
        return null;
    }

    public static Object[][] getPermissions() {
        try {
            checkServer();
            return (Object[][]) adaptor.invoke(objectName, "getPermissions", null, null);
        } catch (Exception e) {
            log.error("getPermissions", e);
        }
        return null;
    }

    public static List getViewNamesByOrgName(String orgName) {
        try {
            String[] signature = { String.class.getName() };
            Object[] params = { orgName };
            checkServer();
            return (List) adaptor.invoke(objectName, "getViewNamesByOrgName", params, signature);
        } catch (Exception e) {
            log.error("getViewNamesByOrgName", e);
        }
        return null;
    }

    public static List getViewsByUser(String username, boolean ifadmin) {
        try {
            String[] signature = { String.class.getName(), boolean.class.getName() };
            Object[] params = { username, ifadmin };
            checkServer();
            return (List) adaptor.invoke(objectName, "getViewsByUser", params, signature);
        } catch (Exception e) {
            log.error("getViewsByUser", e);
        }
        return null;
    }

    public static Boolean hasGraphView(GraphID id) {
        try {
            String[] signature = { GraphID.class.getName() };
            Object[] params = { id };
            checkServer();
            return (Boolean) adaptor.invoke(objectName, "hasGraphView", params, signature);
        } catch (Exception e) {
            log.error("hasGraphView", e);
        }
        return null;
    }

    public static boolean insertOrgViewRelation(List views, String orgName) {
        try {
            String[] signature = { List.class.getName(), String.class.getName() };
            Object[] params = { views, orgName };
            checkServer();
            return ((Boolean) adaptor.invoke(objectName, "insertOrgViewRelation", params, signature)).booleanValue();
        } catch (Exception e) {
            log.error("insertOrgViewRelation", e);
        }
        return false;
    }

    public static boolean isMaster() {
        try {
            checkServer();
            return ((Boolean) adaptor.invoke(objectName, "isMaster", null, null)).booleanValue();
        } catch (Exception e) {
            log.error("isMaster", e);
        }
        return false;
    }

    public static boolean isMspEdition() {
        try {
            checkServer();
            return ((Boolean) adaptor.invoke(objectName, "isMspEdition", null, null)).booleanValue();
        } catch (Exception e) {
            log.error("isMspEdition", e);
        }
        return false;
    }

    public static ResponseUserManage modifyUserInfo(User newUser) {
        try {
            String[] signature = { User.class.getName() };
            Object[] params = { newUser };
            checkServer();
            return (ResponseUserManage) adaptor.invoke(objectName, "modifyUserInfo", params, signature);
        } catch (Exception e) {
            log.error("modifyUserInfo", e);
        }
        return null;
    }

    public static boolean savePermissions(Object[][] permissions) {
        try {
            String[] signature = { Object[][].class.getName() };
            Object[] params = { permissions };
            checkServer();
            return ((Boolean) adaptor.invoke(objectName, "savePermissions", params, signature)).booleanValue();
        } catch (Exception e) {
            log.error("savePermissions", e);
        }
        return false;
    }

    public static void setCustomerName(String cname) {
        try {
            String[] signature = { String.class.getName() };
            Object[] params = { cname };
            checkServer();
            adaptor.invoke(objectName, "setCustomerName", params, signature);
        } catch (Exception e) {
            log.error("setCustomerName", e);
        }
    }
}
