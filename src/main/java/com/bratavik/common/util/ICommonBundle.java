/*
 * Supplies shared user-interface text as string constants, each fetched with NbBundle.getMessage
 * under a fixed key from the resource bundle NetBeans locates in this interface's package. Because
 * the values are computed rather than literal, they are not inlined into callers; all of them are
 * looked up together the first time any one is read, using the locale in effect at that moment,
 * and they stay fixed afterwards. A key absent from the bundle makes its lookup throw, which fails
 * initialization of the whole interface. Extending Serializable means any class that implements
 * the interface to use these names unqualified also becomes serializable.
 */
package com.bratavik.common.util;

import java.io.Serializable;

import org.openide.util.NbBundle;

public interface ICommonBundle extends Serializable {

    /**
     * Most constant names are their key in upper case, so a new entry needs a matching key added
     * to the bundle in this package, or every constant here fails to load.
     */
    public static final String ERROR                 = NbBundle.getMessage(ICommonBundle.class, "error");
    public static final String WARNING               = NbBundle.getMessage(ICommonBundle.class, "warning");
	
    /**
     * Keys with the _3dots suffix are separate entries from their plain forms, so the bundle
     * supplies each full text itself rather than code joining THREE_DOTS at run time.
     */
    public static final String EDIT                  = NbBundle.getMessage(ICommonBundle.class, "edit");
    public static final String EDIT_3DOTS            = NbBundle.getMessage(ICommonBundle.class, "edit_3dots");		
    public static final String NEW                   = NbBundle.getMessage(ICommonBundle.class, "new");
    public static final String DELETE                = NbBundle.getMessage(ICommonBundle.class, "delete");		
    public static final String MODIFY                = NbBundle.getMessage(ICommonBundle.class, "modify");
    public static final String ADD                   = NbBundle.getMessage(ICommonBundle.class, "add");
    public static final String CLEAR                 = NbBundle.getMessage(ICommonBundle.class, "clear");		
    public static final String APPLY                 = NbBundle.getMessage(ICommonBundle.class, "apply");
	
    /**
     * YES and NO come from the bundle too, so these choices appear in whatever language the bundle
     * resolved when the interface was initialized.
     */
    public static final String YES                   = NbBundle.getMessage(ICommonBundle.class, "yes");		
    public static final String NO                    = NbBundle.getMessage(ICommonBundle.class, "no");
		
    public static final String BROWSE                = NbBundle.getMessage(ICommonBundle.class, "browse");
    public static final String BROWSE_3DOTS          = NbBundle.getMessage(ICommonBundle.class, "browse_3dots");		
    public static final String THREE_DOTS            = NbBundle.getMessage(ICommonBundle.class, "3dots");
    public static final String NAME                  = NbBundle.getMessage(ICommonBundle.class, "name");
    public static final String VALUE                 = NbBundle.getMessage(ICommonBundle.class, "value");
	
    /**
     * OK, CANCEL, CLOSE and NEXT read keys of the same names in lower case; bundle keys are
     * case-sensitive.
     */
    public static final String OK                    = NbBundle.getMessage(ICommonBundle.class, "ok");
    public static final String CANCEL                = NbBundle.getMessage(ICommonBundle.class, "cancel");
    public static final String CLOSE                 = NbBundle.getMessage(ICommonBundle.class, "close");
    public static final String NEXT                  = NbBundle.getMessage(ICommonBundle.class, "next");
		
    /**
     * Every key in this group carries a network_ prefix that the constant names drop, so searching
     * the bundle by constant name will not find them.
     */
    public static final String BRIDGE                = NbBundle.getMessage(ICommonBundle.class, "network_bridge");
    public static final String FIREWALL              = NbBundle.getMessage(ICommonBundle.class, "network_firewall");		
    public static final String GENERIC               = NbBundle.getMessage(ICommonBundle.class, "network_generic");
    public static final String HOST                  = NbBundle.getMessage(ICommonBundle.class, "network_host");		
    public static final String HUB                   = NbBundle.getMessage(ICommonBundle.class, "network_hub");
    public static final String PRINTER               = NbBundle.getMessage(ICommonBundle.class, "network_printer");		
    public static final String ROUTER                = NbBundle.getMessage(ICommonBundle.class, "network_router");		
    public static final String SERVER                = NbBundle.getMessage(ICommonBundle.class, "network_server");		
    public static final String SUBNET                = NbBundle.getMessage(ICommonBundle.class, "network_subnet");		
    public static final String SWITCH                = NbBundle.getMessage(ICommonBundle.class, "network_switch");

    public static final String MIB_BROWSER           = NbBundle.getMessage(ICommonBundle.class, "mib_browser");		

    public static final String CONFIRM               = NbBundle.getMessage(ICommonBundle.class, "confirm");
    public static final String CONFIGURE             = NbBundle.getMessage(ICommonBundle.class, "configure");
    public static final String MINUTES               = NbBundle.getMessage(ICommonBundle.class, "minutes");
    public static final String HOUR                  = NbBundle.getMessage(ICommonBundle.class, "hour");
	
    public static final String PERFORMANCE           = NbBundle.getMessage(ICommonBundle.class, "performance");
    public static final String TRAP_RECEIVER         = NbBundle.getMessage(ICommonBundle.class, "trap_receiver");
    public static final String EXPRESSION            = NbBundle.getMessage(ICommonBundle.class, "expression");
    public static final String MOVE_LEFT             = NbBundle.getMessage(ICommonBundle.class, "move_left");		
    public static final String GROUP                 = NbBundle.getMessage(ICommonBundle.class, "group");
    public static final String GROUPS                = NbBundle.getMessage(ICommonBundle.class, "groups");
    public static final String INTERFACES            = NbBundle.getMessage(ICommonBundle.class, "interfaces");
    public static final String MOVE_RIGHT            = NbBundle.getMessage(ICommonBundle.class, "move_right");		

    /**
     * HOST_NAME and COMMUNITY are the two constants in this group whose keys differ from their
     * names: hostname and snmpcommunity.
     */
    public static final String HOST_NAME             = NbBundle.getMessage(ICommonBundle.class, "hostname");
    public static final String COMMUNITY             = NbBundle.getMessage(ICommonBundle.class, "snmpcommunity");
    public static final String STOP                  = NbBundle.getMessage(ICommonBundle.class, "stop");		
    public static final String SEVERITY              = NbBundle.getMessage(ICommonBundle.class, "severity");

    /**
     * The _COLON constants use keys distinct from NAME, SEVERITY and the others, so their wording,
     * colon included, is held in the bundle rather than appended in code.
     */
    public static final String NAME_COLON            = NbBundle.getMessage(ICommonBundle.class, "name_colon");		
    public static final String MESSAGE_COLON         = NbBundle.getMessage(ICommonBundle.class, "message_colon");		
    public static final String DESCRIPTION_COLON     = NbBundle.getMessage(ICommonBundle.class, "description_colon");		

    public static final String SEVERITY_COLON        = NbBundle.getMessage(ICommonBundle.class, "severity_colon");		

    public static final String CONTENT_MATCH_FOR_RESULT = NbBundle.getMessage(ICommonBundle.class, "content_match_for_result");	

    public static final String SEND_MAIL             = NbBundle.getMessage(ICommonBundle.class, "send_mail");		

    public static final String PROPERTTIES           = NbBundle.getMessage(ICommonBundle.class, "properties");
    public static final String DEVICEINFO            = NbBundle.getMessage(ICommonBundle.class, "deviceinfo");
    public static final String MONITORINFO           = NbBundle.getMessage(ICommonBundle.class, "monitorinfo");
    public static final String NO_AVAILABLE_DATA     = NbBundle.getMessage(ICommonBundle.class, "no_available_data");
    public static final String REMOTE_EXCEPTION      = NbBundle.getMessage(ICommonBundle.class, "remote_exception"); 	
    public static final String REPORT                = NbBundle.getMessage(ICommonBundle.class, "report");

    /**
     * These two keys begin with a capital letter and drop the STDDEV_ prefix, so they must appear
     * in the bundle with exactly that spelling and case.
     */
    public static final String STDDEV_POSITIVE_INFINITY = NbBundle.getMessage(ICommonBundle.class, "Positive_infinity");		
    public static final String STDDEV_NEGATIVE_INFINITY = NbBundle.getMessage(ICommonBundle.class, "Negative_infinity");

    public static final String BANDWIDTH_UTILIZATION = NbBundle.getMessage(ICommonBundle.class, "bandwidth_utilization");
    public static final String BANDWIDTH             = NbBundle.getMessage(ICommonBundle.class, "bandwidth");
}
