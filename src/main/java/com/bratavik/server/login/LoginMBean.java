package com.bratavik.server.login;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.login.Organization;
import com.bratavik.common.login.ResponseUserManage;
import com.bratavik.common.login.User;
import com.bratavik.common.util.RmiResponse;

import java.util.List;
import java.util.Properties;

import org.jboss.system.ServiceMBean;

/**
 * Management interface of the Login service (nMaster:service=Login): sign-on, users,
 * organizations and their views, permissions, licence values and the installation's identity.
 */
public interface LoginMBean extends ServiceMBean {
    RmiResponse login(String username, String password);

    RmiResponse login(String username, String password, boolean login_by_password);

    List getAllUsers();

    ResponseUserManage addUser(User aUser);

    boolean insertOrgViewRelation(List views, String orgName);

    ResponseUserManage deleteUser(String user);

    ResponseUserManage modifyUserInfo(User newUser);

    boolean changePassword(String oldPwd, String newPwd);

    String getImplementationVersion();

    byte[] getJarFile(String fileName);

    Object[][] getPermissions(boolean ifMsp);

    Object[][] getPermissions();

    boolean savePermissions(Object[][] permissions, boolean ifMsp);

    boolean savePermissions(Object[][] permissions);

    Object[] getAdministratorPermissions();

    Object[] getOperatorPermissions();

    Object[] getObserverPermissions();

    int hasValidLicense();

    int applyLicense(String licenseKey);

    String getLicense(String name);

    Properties getLicenseInfo();

    String getDatabaseInitializedValue();

    RmiResponse getOrganizations();

    boolean addOrganization(Organization org);

    boolean removeOrganization(Organization org);

    boolean modifyOrganization(Organization org);

    List getOrgNamesByUsername(String username);

    List getViewNamesByOrgName(String orgName);

    List getViewsByUser(String username, boolean ifadmin);

    Boolean hasGraphView(GraphID id);

    String getCustomerName();

    void setCustomerName(String cname);

    String getCustomerID();

    long getProbeID();

    boolean isMspEdition();

    boolean isMaster();
}
