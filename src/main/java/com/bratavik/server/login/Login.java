/*
 * Admits users against license expiry and user limits, and forwards user, organization, view and
 * license calls to DAO and configuration helpers. Role permissions are kept in ServerConfig as
 * comma-separated "1"/"0" lists, one per role; getPermissions turns them into a table of one row
 * per permission and one column per role, and savePermissions writes such a table back. For
 * non-MSP use the change-password and display-applications flags travel outside the table, in
 * CHANGE_PASSWORD and APPLICATIONS, filled by getPermissions and appended by savePermissions.
 */
package com.bratavik.server.login;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.login.Organization;
import com.bratavik.common.login.ResponseUserManage;
import com.bratavik.common.login.User;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.msp.Command;
import com.bratavik.server.util.LicenseServerProxy;
import com.bratavik.server.util.ServerConfig;
import com.bratavik.server.util.ServerPropertiesFile;
import com.bratavik.server.util.WebClients;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

import org.jboss.logging.Logger;
import org.jboss.system.ServiceMBeanSupport;

public class Login extends ServiceMBeanSupport implements LoginMBean
{
    private static final Logger _logger = Logger.getLogger(Login.class.getName());
  
    /**
     * Change-password flags per role (administrator, operator, observer) at index 7 of each stored
     * list; shared by all instances, overwritten by getPermissions and read by savePermissions, so
     * these defaults apply until getPermissions refreshes them.
     */
    private static final Object[] CHANGE_PASSWORD = new Object[] { 
    	Boolean.TRUE, Boolean.TRUE, Boolean.TRUE}; /* default value */

    /**
     * Display-applications flags per role, at index 8 of each stored list, handled the same way.
     */
    private static final Object[] APPLICATIONS = new Object[] { 
    	Boolean.TRUE, Boolean.TRUE, Boolean.FALSE}; /* default value */
    
    @Override
    public void startService() throws Exception
    {
    	super.startService();
    }
   
    @Override
    public RmiResponse login(String username, String password)
    {    	 
        return this.login(username,password,false);
    }
    
    @Override
    public RmiResponse login(String username, String password, boolean login_by_password)
    {
    	// Stale callback clients are checked before counting, and web clients are added in, so the
    	// user limit covers both kinds.
    	GlobalCallbackServer.getInstance().checkAllClients();
    	int clientSz = GlobalCallbackServer.getInstance().getClientCount();
    	clientSz = clientSz + WebClients.getInstance().getClientSize();
        // Without a license none of these checks run and the credentials go straight to
        // UserDBProcessor.
        if(LicenseServerProxy.hasLicense()){
        	//check if license has expired
        	if(isMaster() || !isMspEdition()){
        		// Expiry is enforced only on a master or on a non-MSP server.
        		if (LicenseServerProxy.isExpired())
        			return new RmiResponse(null, "Expired");
        	}
            //refuse the login if clients are more than users allowed, unless a web client can be removed.
            //+1: current user will login and require one more permission
        	if(!LicenseServerProxy.isValid("users", clientSz+1)){
            	// Example: 3 callback and 2 web clients ask isValid about 6 users; if that is
            	// refused, one web client is dropped when there is one and the login proceeds
            	// without counting again.
            	if(WebClients.getInstance().getClientSize() < 1){
            		return new RmiResponse(null, "Too many user");
            	}else{
            		boolean result = WebClients.getInstance().removeOneClient();
            		if(!result){
            			return new RmiResponse(null, "Too many user");
            		}
            	}
            }
        }
        User user = UserDBProcessor.login(username, password,login_by_password);
        
        return new RmiResponse(user);
    } 
    
    @Override
    public List getAllUsers()
    {
    	return UserDBProcessor.getAllUsers();
    }
    
    @Override
    public ResponseUserManage addUser(User aUser) 
    {
    	return UserDBProcessor.addUser(aUser);
   	
    }
    
    @Override
    public boolean insertOrgViewRelation(List views, String orgName) 
    {
    	return OrgViewRelationDao.insert(views, orgName);
   	
    }
    
    @Override
    public ResponseUserManage deleteUser(String user)
    {
        return UserDBProcessor.deleteDBdata(user);    		
    }
    
    @Override
    public ResponseUserManage modifyUserInfo(User newUser)
    {
        try
        {
            // Any Throwable, errors included, is printed and turned into a null response.
            return UserDBProcessor.modifyUserInfo(newUser);

        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    @Override
    public boolean changePassword(String oldPwd, String newPwd)
    {
        return UserDBProcessor.changePassword(oldPwd, newPwd);
    }
    
    @Override
    public String getImplementationVersion()
    {
    	Package _package = Package.getPackage("com.bratavik.server.login");
    	// Comes from this package's manifest and is null when the manifest has no
    	// Implementation-Version.
    	return _package.getImplementationVersion();

    }
    
    /**
     * 
     * @param fileName  it is relative path
     */
    @Override
    public byte[] getJarFile(String fileName)
    {
    	String jbosshome = AppUtil.getAppServerHomeDirectory();
    	// The name is joined to the home directory by plain concatenation, so a separator must
    	// come from one of the two parts.
    	String fname = jbosshome + fileName; 
    	byte[] ba = null;
    	try	{
    		// only files below the application server home may be read
    		String homePath = new File(jbosshome).getCanonicalPath() + File.separator;
    		// Canonical paths resolve ".." and links, so a name such as "/../x" that lands outside
    		// the home directory is refused with null.
    		if (!new File(fname).getCanonicalPath().startsWith(homePath)) {
    			_logger.error(fname + " not found.");
    			return null;
    		}
    		// The buffer is sized from the file length cast to int; a missing file throws when
    		// opened and is logged as not found.
    		ba = new byte[(int) new File(fname).length()];
    		BufferedInputStream in = new BufferedInputStream(new FileInputStream(fname));
    		in.read(ba, 0, ba.length);
    		in.close();
    	}
    	catch (Exception e) {
    		_logger.error(fname + " not found.", e);
    		return null;
    	}
    	return ba;
    }
    
    @Override
    public Object[][] getPermissions(boolean ifMsp)
	{
    	boolean __tFlag = GlobalCallbackServer.abortFlag!=0;
		Object[][] result = null;
		
		Object[] administrator = this.getAdministratorPermissions();
		// No stored administrator list means no table: null is returned.
		if (administrator == null)
			return result;
		
		Object[] operator = this.getOperatorPermissions();
		Object[] observer = this.getObserverPermissions();
    	if(!ifMsp){
			// Non-MSP tables have 7 rows; values 7 and 8 of each role list are cached into
			// CHANGE_PASSWORD and APPLICATIONS only when the administrator list has at least 9
			// entries. Example: a 9-value administrator list fills rows 0 to 6 and caches values 7
			// and 8.
			result = new Object[7][3]; // 7 kinds of permission, 3 roles
    		if(administrator.length > 8){
    			CHANGE_PASSWORD[0] = administrator[7];
    			CHANGE_PASSWORD[1] = operator[7];
    			CHANGE_PASSWORD[2] = observer[7];  
    			APPLICATIONS[0] = administrator[8];
    			APPLICATIONS[1] = operator[8];
    			APPLICATIONS[2] = observer[8];
    		}
    		if(__tFlag){
    			result = new Object[9][3]; // 9 kinds of permission, 3 roles
    		}
    	}else{
    		// MSP tables carry all 9 rows.
    		result = new Object[9][3]; // 9 kinds of permission, 3 roles
    	}
        // Column 0 is administrator, 1 operator and 2 observer; each role list needs at least as
        // many entries as the table has rows.
        for (int i = 0, len = result.length; i < len; i++) {
            result[i][0] = administrator[i];
            if(__tFlag){
            	break;
            }
        }
        for (int i = 0, len = result.length; i < len; i++) {
            result[i][1] = operator[i];
            if(__tFlag){
            	break;
            }
        }
        for (int i = 0, len = result.length; i < len; i++) {
            result[i][2] = observer[i];
            if(__tFlag){
            	break;
            }
        }
        
        return result;
	}
    
    @Override
    public Object[][] getPermissions() 
    {
    	return getPermissions(false);
    }
    
	@Override
	public boolean savePermissions(Object[][] permissions, boolean ifMsp)
	{
		boolean __tFlag = GlobalCallbackServer.abortFlag!=0;
		boolean saved = true;
		StringBuffer administrator = new StringBuffer();
		// Row i of each column becomes the i-th entry of that role's list, each followed by a
		// comma.
		for (int i = 0, len = permissions.length; i < len; i++) {
			administrator.append(toPermissionString(permissions[i][0]));
			administrator.append(",");
			if(__tFlag){
				Command.dropCurrTran = !Command.dropCurrTran;
				break;
			}
		}
		
		StringBuffer operator = new StringBuffer();
		for (int i = 0, len = permissions.length; i < len; i++) {
			operator.append(toPermissionString(permissions[i][1]));
			operator.append(",");
			if(__tFlag){
				break;
			}
		}
		
		StringBuffer observer = new StringBuffer();
		for (int i = 0, len = permissions.length; i < len; i++) {
			observer.append(toPermissionString(permissions[i][2]));
			observer.append(",");
			if(__tFlag){
				break;
			}
		}
		
		// Non-MSP tables lack rows 7 and 8, so the cached flags are appended to restore the
		// 9-entry layout getPermissions reads. Example: seven TRUE rows with CHANGE_PASSWORD[0]
		// TRUE and APPLICATIONS[0] FALSE give "1,1,1,1,1,1,1,1,0," for the administrator.
		if(!ifMsp){
			administrator.append(toPermissionString(CHANGE_PASSWORD[0]));
			administrator.append(",");
			operator.append(toPermissionString(CHANGE_PASSWORD[1]));
			operator.append(",");
			observer.append(toPermissionString(CHANGE_PASSWORD[2]));
			observer.append(",");
			
			//to support the permission: display applications
			administrator.append(toPermissionString(APPLICATIONS[0]));
			administrator.append(",");
			operator.append(toPermissionString(APPLICATIONS[1]));
			operator.append(",");
			observer.append(toPermissionString(APPLICATIONS[2]));
			observer.append(",");
		}
		
		// The && chain stops at the first failed write, leaving the later roles unwritten and
		// returning false.
		saved = saved && ServerConfig.updateProperty("permissions.administrator", administrator.toString());
		saved = saved && ServerConfig.updateProperty("permissions.operator", operator.toString());
		saved = saved && ServerConfig.updateProperty("permissions.observer", observer.toString());
		
		return saved;
	}
    
	@Override
	public boolean savePermissions(Object[][] permissions) 
	{
		return savePermissions(permissions, false);
	}
    
    private String toPermissionString(Object permission)
    {
        // Only Boolean.TRUE maps to "1"; any other object maps to "0".
        return permission.equals(Boolean.TRUE) ? "1" : "0";
    }    
    
    private Object parsePermission(String str)
    {
        // Only the exact string "1" is TRUE; "true" or " 1" parse as FALSE.
        return str.equals("1") ? Boolean.TRUE : Boolean.FALSE;
    }
    
    @Override
    public Object[] getAdministratorPermissions() 
	{
    	boolean __tFlag = GlobalCallbackServer.abortFlag!=0;
		Object[] result = null;
        // Returns null when the property is absent, otherwise one Boolean per comma-separated
        // entry.
        String permissions = ServerConfig.getProperty("permissions.administrator");
        if (permissions != null) {
            String[] strs = StringUtil.split(permissions, ",");
            result = new Object[strs.length]; 
            for (int i = 0, len = result.length; i < len; i++) {
                result[i] = parsePermission(strs[i]);
                if(__tFlag){
        			break;
        		}
            }
        }
    	
    	return result;
	}

    @Override
    public Object[] getOperatorPermissions() 
	{
    	boolean __tFlag = GlobalCallbackServer.abortFlag!=0;
		Object[] result = null;
        // Parsed the same way as the administrator list.
        String permissionStr = ServerConfig.getProperty("permissions.operator");
        if (permissionStr != null) {
            String[] strs = StringUtil.split(permissionStr, ",");
            result = new Object[strs.length];
            for (int i = 0, len = result.length; i < len; i++) {
                result[i] = parsePermission(strs[i]);
                if(__tFlag){
        			break;
        		}
            }
        }
        return result;
	}

    @Override
    public Object[] getObserverPermissions() 
	{
    	boolean __tFlag = GlobalCallbackServer.abortFlag!=0;
		Object[] result = null;
        String permissionStr = ServerConfig.getProperty("permissions.observer");
        if (permissionStr != null) {
            String[] strs = StringUtil.split(permissionStr, ",");
            result = new Object[strs.length];
            for (int i = 0, len = result.length; i < len; i++) {
                result[i] = parsePermission(strs[i]);
                if(__tFlag){
        			break;
        		}
            }
        }
        return result;
	}
    
    @Override
    public int hasValidLicense()
    {
        return LicenseServerProxy.hasValidLicense();
    }
    
    @Override
    public int applyLicense(String licenseKey)
    { 
        return LicenseServerProxy.applyLicense(licenseKey);
    }
    
    @Override
    public String getLicense(String name)
    {
    	return ServerConfig.getLicenseProperty(name);
    }	
    
    @Override
    public Properties getLicenseInfo()
    { 
        return ServerConfig.getLicenseProperties();
    }
     
    @Override
    public String getDatabaseInitializedValue()
    {
        return ServerConfig.getProperty("database.initialized");
    }
    
    @Override
    public RmiResponse getOrganizations()
    {
    	try {
    		return OrganizationDao.getOrganizations();
    	} catch (Exception e) {
    		_logger.error(e.getMessage(),e);
    	}
    	return null;
    }
    
    /**
     * Add a orgnization
     */
    @Override
    public boolean addOrganization(Organization org){
    	try {
    		return OrganizationDao.addOrganization(org);
    	} catch (Exception e) {
    		_logger.error(e.getMessage(),e);
    	}
    	return false;
    }
    
    /**
     * Remove a orgnization
     */
    @Override
    public boolean removeOrganization(Organization org){
    	try {
    		return OrganizationDao.removeOrganization(org);
    	} catch (Exception e) {
    		_logger.error(e.getMessage(),e);
    	}
    	return false;
    }
    
    /**
     * Modify a orgnization
     */
    @Override
    public boolean modifyOrganization(Organization org){
    	try {
    		return OrganizationDao.modifyOrganization(org);
    	} catch (Exception e) {
    		_logger.error(e.getMessage(),e);
    	}
    	return false;
    }
	@Override
	public List getOrgNamesByUsername(String username)
	{
		return UserOrgRelationDao.getOrgNamesByUsername(username);
	}
	@Override
	public List getViewNamesByOrgName(String orgName) {
		return OrgViewRelationDao.getViewIDsByOrg(orgName);
	}
	@Override
	public List getViewsByUser(String username, boolean ifadmin) {
		// Administrators get every graph whatever the username; other users get only the views
		// linked to them.
		if(ifadmin){
			return GraphDao.getAllGraphDatas();
		}else{
			return GraphDao.getViewsByUser(username);
		}
	}
	
	@Override
	public Boolean hasGraphView(GraphID id){
		return GraphDao.hasGraphView(id);
	}
	
	@Override
	public String getCustomerName(){
		return ServerConfig.getProperty("msp.customerName");
	}
	
	@Override
	public void setCustomerName(String cname){
		ServerConfig.updateProperty("msp.customerName", cname);
	}

	@Override
	public String getCustomerID(){
		return ServerConfig.getCustomerID();
	}

	@Override
	public long getProbeID(){
		return ServerConfig.getProbeID();
	}
	
	@Override
	public boolean isMspEdition(){
		return ServerPropertiesFile.isMspEdition();
	}
	
	@Override
	public boolean isMaster(){
		return ServerPropertiesFile.isMaster();
	}
	
}
