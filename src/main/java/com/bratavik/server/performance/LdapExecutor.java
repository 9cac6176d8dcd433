/*
 * Runs an LDAP search against a configured remote host and reports how long it took and the text
 * of the attributes it returned. startExecuting checks that the requested result types belong to
 * this executor and calls queryLdap. queryLdap looks the host up, binds with simple
 * authentication, and runs the search with scope, base, filter and returned attributes taken from
 * the query parameters. It flattens the results into one string. A failure while connecting or
 * searching becomes LDAP_SEARCH_ERROR for the requested types.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.util.ServerBundle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import org.jboss.logging.Logger;

public class LdapExecutor extends AbstractExecutor implements IQueryExecutor{
    protected static Logger _logger = Logger.getLogger(LdapExecutor.class.getName());
    /**
     * Error code placed into the results when the bind or search fails.
     */
    private static final long LDAP_SEARCH_ERROR = ServerBundle.getParsedMessage("LDAP_SEARCH_ERROR");
    
    /**
     * Resolved in the static block below; if getId throws, the error is logged and any id not yet
     * assigned stays 0.
     */
    private static int LDAP_RTT; 
    private static int LDAP_CONTENT_MATCH;
    
    static{
        try{
            LDAP_RTT = ExecutorHelper.getId("LDAP_RTT");
            LDAP_CONTENT_MATCH = ExecutorHelper.getId("LDAP_CONTENT_MATCH");           
        }catch(Exception e){
            _logger.error(e); 
        }
    }
    
    @Override
    public ResultValue[] startExecuting(IExecutorParameter ep){
        IQueryParameter qp = ep.getQueryParameter();
        List sanNames = ep.getResultTypeValues();
        int monitorId = ep.getMonitorId();

        // Unknown result types are rejected with IllegalArgumentException rather than reported as
        // a result.
        int[] sans = PerformanceServerUtil.getResultTypes(sanNames);  
        if(PerformanceServerUtil.isOurCategory(sans, new int[]{LDAP_RTT, LDAP_CONTENT_MATCH}) ){
            return queryLdap(qp, sanNames, sans, monitorId);
        }else{
            throw new IllegalArgumentException("No such result types " + Arrays.toString(sans));
        }
    }

    protected ResultValue[] queryLdap(IQueryParameter qp, List sanNames, int[] sans, int monitorId){
        final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
                	
		Long hostId = null;		
		RemoteHost hostBean = null;
		try {
			// Parameter 0 is the host id; any parse or lookup failure is logged and ends in the
			// IllegalArgumentException below.
			hostId = Long.parseLong(qp.get(0).toString());				
			hostBean = RemoteHostProcessor.getRemoteHostByHostId(hostId);
		} catch (Exception e) {
			_logger.error(e);
		}

		if(hostBean == null) throw new IllegalArgumentException(
			"Ldap remote host is not found, please validate the pm_remote_host table");
       
        
        Hashtable env = new Hashtable(); 

        // The host name is used as the provider URL, so it must hold a full LDAP URL. The
        // principal is the host's user, and the credentials come from its security_credentials
        // value.
        env.put(Context.INITIAL_CONTEXT_FACTORY,  "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.SECURITY_AUTHENTICATION, "simple"); 
        env.put(Context.PROVIDER_URL, hostBean.getHostName());
        env.put(Context.SECURITY_PRINCIPAL, hostBean.getUser());
        env.put(Context.SECURITY_CREDENTIALS, hostBean.getValue("security_credentials"));

        
        Map values = new HashMap();
        LdapContext ctx = null;
        
        StringBuffer sb = new StringBuffer();
        try {
            // Timing starts before the context is created, so LDAP_RTT includes the bind, the
            // search and reading every result.
            long startTime = System.currentTimeMillis();
            ctx  = new InitialLdapContext(env, null);
            
            SearchControls sc = new SearchControls();
            
	            // When stopAfterFirst is off, parameter 3 maps OBJECT_SCOPE to 0, ONELEVEL_SCOPE
	            // to 1 and any other text to 2. These match SearchControls' OBJECT_SCOPE,
	            // ONELEVEL_SCOPE and SUBTREE_SCOPE, so an unknown value searches the whole
	            // subtree.
	            int scope = SearchControls.ONELEVEL_SCOPE;
	            int INDEX = 0;
	            {    	
	            	String scopeSt = qp.get(3).toString();	            	            	
	            	
		            scw:	{
		            		if("OBJECT_SCOPE".equalsIgnoreCase(scopeSt)) {
		            			INDEX = 0;
		            			if(!stopAfterFirst) break scw;
		            		}
				            
		                 	if("ONELEVEL_SCOPE".equalsIgnoreCase(scopeSt)) {
		                 		INDEX = 1;
		                 		if(stopAfterFirst) INDEX = 2;
		                 	} else {
		                 		INDEX = 2;
		                 	}
		            }
	            }
	            scope = INDEX;
            sc.setSearchScope(scope);
            
            // A null or empty parameter 4 leaves returning attributes unset, so every attribute is
            // returned; otherwise the list is split by StringUtil.split2 with the delimiter string
            // " ;".
            Object attributesToShow =  qp.get(4);
            if (attributesToShow != null && attributesToShow.toString().length() != 0 )
                sc.setReturningAttributes(StringUtil.split2(attributesToShow.toString()," ;"));
            
            // Parameter 1 is the search base and parameter 2 the filter.
            NamingEnumeration ne = ctx.search(qp.get(1).toString(),
								              qp.get(2).toString(),
											  sc);
            
            // Each attribute value becomes a line "name: value"; for example, an entry with cn
            // values a and b adds "cn: a\ncn: b\n". With stopAfterFirst set, only the first value
            // of the first attribute of the first entry is taken.
            it:	while (ne.hasMoreElements()) {
	                SearchResult sr = (SearchResult)ne.next();
	                Attributes attrs = sr.getAttributes();
	                
	                if (attrs != null) {
	                    	NamingEnumeration attrEnum = attrs.getAll();
	                    	at:		while (attrEnum.hasMore()) {
	                        		Attribute attr = (Attribute)attrEnum.next();
	                        		String attrName = attr.getID();
	                        		NamingEnumeration vals = attr.getAll();
	                        		attrval:	while (vals.hasMore()) {
	                            				sb.append(attrName).append(": ").append(vals.next()).append("\n");
	                            				if(stopAfterFirst) break attrval;
	                        				}
	                        		if(stopAfterFirst) break at;
	                    			}
	                	}
	                if(stopAfterFirst) break it;
	                
	            	}
            
	            // Both results are set only after the whole search has been read; a search with no
	            // matches still succeeds with an empty content string.
	            values.put(LDAP_RTT, QueryFactory.createResultValueObject(LDAP_RTT, "N", System.currentTimeMillis() - startTime));
	            values.put(LDAP_CONTENT_MATCH, QueryFactory.createResultValueObject(LDAP_CONTENT_MATCH, "N", sb.toString()));
		
        }catch(Exception e) {
        	_logger.error("Problem searching directory: ", e);
        	_errorbuf.append(e);
        	PerformanceServerUtil.putErrors(values, sans, LDAP_SEARCH_ERROR);      	    
        }finally{
        	// The context is closed on every path, and errors from close are ignored.
        	if(ctx != null){
                try{ ctx.close();}catch(Exception e){}
            }
        }    
        return PerformanceServerUtil.getResultValues(sans, values);                              
    }

}
