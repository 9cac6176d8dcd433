/*
 * Wraps MBeanServer.invoke for operations taking no arguments or one or two int/String arguments,
 * and dumps an MBean's metadata to the debug log. Every call first passes the given ObjectName
 * through MBeanRegistry.resolveObjectName, so callers use the name they registered and the
 * registry supplies the one the server holds. Exceptions are logged and turned into a null result
 * instead of being thrown, so a null return can mean an operation that returned null or a call
 * that failed. printMBeanInfo reads the shared ServerBootstrap.flowCounter once at entry; when it
 * is non-zero, each listing stops after its first entry.
 */
package com.fenbetix.adaptor;

import com.fenbetix.util.Logger;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * <p>Description: Utility class for JMX.</p>
 */

public class MBeanUtils {
    /**
     * Every method is static, so an instance carries no state.
     */
    public MBeanUtils() {
    }

    /**
     * Null params and signature are the JMX form of an empty argument list. The result is the
     * operation's return value, or null after logging if resolution or the invoke throws.
     */
    public static Object invoke(MBeanServer server, ObjectName objName,
            String method) {
        try {
            return server.invoke(MBeanRegistry.getInstance().resolveObjectName(objName),
                    method, null, null);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    public static Object invoke(MBeanServer server, ObjectName objName,
            String method, int param1) {
        // params and signature are parallel arrays: signature[i] names the type of params[i], and
        // the server uses the signature to choose among overloaded operations.
        Object params[] = new Object[1];
        String signature[] = new String[1];
        params[0] = new Integer(param1);
        // The signature names the boxed java.lang.Integer rather than the primitive int, so the
        // server will only match an operation declared with an Integer parameter; passing 5 looks
        // for op(java.lang.Integer), not op(int).
        signature[0] = "java.lang.Integer";
        try {
            return server.invoke(MBeanRegistry.getInstance().resolveObjectName(objName),
                    method, params, signature);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    public static Object invoke(MBeanServer server, ObjectName objName,
            String method, String param1) {
        Object params[] = new Object[1];
        String signature[] = new String[1];
        params[0] = param1;
        signature[0] = "java.lang.String";
        try {
            return server.invoke(MBeanRegistry.getInstance().resolveObjectName(objName),
                    method, params, signature);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Both arguments go out as java.lang.String, in the order given.
     */
    public static Object invoke(MBeanServer server, ObjectName objName,
            String method, String param1, String param2) {
        Object params[] = new Object[2];
        String signature[] = new String[2];
        params[0] = param1;
        params[1] = param2;
        signature[0] = "java.lang.String";
        signature[1] = "java.lang.String";
        try {
            return server.invoke(MBeanRegistry.getInstance().resolveObjectName(objName),
                    method, params, signature);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Argument order in params and signature must match the target operation: String first, then
     * Integer.
     */
    public static Object invoke(MBeanServer server, ObjectName objName,
            String method, String param1, int param2) {
        Object params[] = new Object[2];
        String signature[] = new String[2];
        params[0] = param1;
        params[1] = new Integer(param2);
        signature[0] = "java.lang.String";
        signature[1] = "java.lang.Integer";
        try {
            return server.invoke(MBeanRegistry.getInstance().resolveObjectName(objName),
                    method, params, signature);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    public static Object invoke(MBeanServer server, ObjectName objName,
            String method, int param1, String param2) {
        Object params[] = new Object[2];
        String signature[] = new String[2];
        params[0] = new Integer(param1);
        params[1] = param2;
        signature[0] = "java.lang.Integer";
        signature[1] = "java.lang.String";
        try {
            return server.invoke(MBeanRegistry.getInstance().resolveObjectName(objName),
                    method, params, signature);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Both ints are boxed and declared as java.lang.Integer, with the same matching rule as the
     * one-int overload.
     */
    public static Object invoke(MBeanServer server, ObjectName objName,
            String method, int param1, int param2) {
        Object params[] = new Object[2];
        String signature[] = new String[2];
        params[0] = new Integer(param1);
        params[1] = new Integer(param2);
        signature[0] = "java.lang.Integer";
        signature[1] = "java.lang.Integer";
        try {
            return server.invoke(MBeanRegistry.getInstance().resolveObjectName(objName),
                    method, params, signature);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Print all of the information for the MBean.
     */
    public static void printMBeanInfo(MBeanServer server, ObjectName objName) {

        // Copied once, so every section below sees the same value for the whole dump.
        int flowCounter = ServerBootstrap.flowCounter;

        MBeanInfo info = null;

        Logger.debug((Object) ("MBeanServer=" +
                           server));
        Logger.debug((Object) "    using the getMBeanInfo method of the MBeanServer");

        info = null;

        try {
            // This throws if the resolved name is not registered or introspection fails; the trace
            // then goes to standard error instead of Logger, and nothing after the two header
            // lines is printed.
            info = server.getMBeanInfo(MBeanRegistry.getInstance().resolveObjectName(objName));
        }

        catch (Exception e) {
            // Note that if the ObjectName is not registered
            // with the MBean server or if Introspection fails,
            // we get exceptions.
            e.printStackTrace();
            return;
        }

        Logger.debug((Object) ("\nCLASSNAME: \t" + info.getClassName()));

        Logger.debug((Object) ("\nDESCRIPTION: \t" + info.getDescription()));

        Logger.debug((Object) "\nATTRIBUTES");

        MBeanAttributeInfo attributes[] = info.getAttributes();

        // An empty attribute array prints only the no-attributes marker.
        if (attributes.length > 0) {

            for (int i = 0; i < attributes.length; i++) {
                // For each attribute print the name /type/access
                Logger.debug((Object) (" ** NAME: \t" +
                                   attributes[i].getName()));

                Logger.debug((Object) ("    DESCR: \t" +
                                   attributes[i].getDescription()));

                Logger.debug((Object) ("    TYPE: \t" +
                                   attributes[i].getType() + "\tREAD: " +
                                   attributes[i].isReadable() +
                                   "\tWRITE: " +
                                   attributes[i].isWritable()));

                // With a non-zero counter, only the first attribute is printed, and the check
                // below appends the no-attributes marker after it.
                if (flowCounter != 0) {
                    break;
                }
            }

            if (flowCounter != 0) {
                Logger.debug((Object) " ** No attributes **");
            }

        } else {
            Logger.debug((Object) " ** No attributes **");
        }

        Logger.debug((Object) "\nCONSTRUCTORS");

        MBeanConstructorInfo constructors[] = info.getConstructors();

        // Constructors have no empty-case marker: with an empty array, the CONSTRUCTORS heading is
        // followed directly by OPERATIONS.
        for (int i = 0; i < constructors.length; i++) {
            Logger.debug((Object) (" ** NAME: \t" +
                               constructors[i].getName()));

            Logger.debug((Object) ("    DESCR: \t" +
                               constructors[i].getDescription()));

            Logger.debug((Object) ("    PARAM: \t" +
                               constructors[i].getSignature().length +
                               " parameter(s)"));

            if (flowCounter != 0) {
                break;
            }
        }

        Logger.debug((Object) "\nOPERATIONS");

        MBeanOperationInfo operations[] = info.getOperations();

        if (operations.length > 0) {

            for (int i = 0; i < operations.length; i++) {
                Logger.debug((Object) (" ** NAME: \t" +
                                   operations[i].getName()));

                Logger.debug((Object) ("    DESCR: \t" +
                                   operations[i].getDescription()));

                Logger.debug((Object) ("    PARAM: \t" +
                                   operations[i].getSignature().length +
                                   " parameter(s)"));

                // Same first-entry-only rule as for attributes, followed by the no-operations
                // marker.
                if (flowCounter != 0) {
                    break;
                }
            }

            if (flowCounter != 0) {
                Logger.debug((Object) " ** No operations ** ");
            }

        } else {
            Logger.debug((Object) " ** No operations ** ");
        }

        Logger.debug((Object) "\nNOTIFICATIONS");

        MBeanNotificationInfo notifications[] = info.getNotifications();

        if (notifications.length > 0) {

            for (int i = 0; i < notifications.length; i++) {
                Logger.debug((Object) (" ** NAME: \t" +
                                   notifications[i].getName()));

                Logger.debug((Object) ("    DESCR: \t" +
                                   notifications[i].getDescription()));

                if (flowCounter != 0) {
                    break;
                }
            }

            // Returning here means the closing marker prints only when there are no notifications,
            // or when the counter is non-zero and just the first notification was shown.
            if (flowCounter == 0) {
                return;
            }

        }

        Logger.debug((Object) " ** No notifications **");
    }
}
