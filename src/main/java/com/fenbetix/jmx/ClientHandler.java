/*
 * Static helpers that call operations and dump metadata on an MBean through a given MBeanServer
 * connector. Each invoke overload boxes its arguments into an Object array and names each
 * parameter type in a signature array of the same length. It then maps the ObjectName through
 * MBeanServerRegistry.getObjectName and calls connector.invoke. Exceptions are logged and turned
 * into a null result, so callers cannot tell a failed call from an operation that returns null.
 * printMBeanInfo uses the same name mapping, and the shared AdaptorServerManager mode decides how
 * much it logs.
 */
package com.fenbetix.jmx;

import com.fenbetix.util.Logger2;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.ObjectName;

/**
 * AdaptorServer客户端。 
 */
public class ClientHandler {

    /**
     * 使用指定连接器，在指定ObjectName的MBean上无参数调用指定operation,并
     * 返回操作返回值。 
     * 
     * @param connector 连接器 
     * @param objectName ObjectName
     * @param operationName operation名
     * @return 操作返回值
     */
    public static Object invoke(javax.management.MBeanServer connector,
            ObjectName objectName, String operationName) {
        // Null params and signature select an operation that takes no arguments.
        try {
            // The name looked up is the one returned by MBeanServerRegistry.getObjectName, not
            // necessarily the caller's object.
            return connector.invoke(MBeanServerRegistry.getInstance().getObjectName(objectName), operationName, null, null);
        }
        catch (Exception e) {
               // Any exception is logged and swallowed here: a missing MBean, an unknown
               // operation, or one thrown by the operation itself.
               Logger2.error(e);
            return null;
        }
    }

    /**
     * 使用指定连接器，在指定ObjectName的MBean上调用指定operation，operation的
     * 参数为int型，并返回操作返回值。 
     * 
     * @param connector 连接器 
     * @param objectName ObjectName
     * @param operationName operation名
     * @param para 操作参数（int）
     * @return 操作返回值
     */
    public static Object invoke(javax.management.MBeanServer connector,
            ObjectName objectName, String operationName, int para) {
        // params[k] is matched against signature[k], so both arrays must keep the same length and
        // order.
        Object[] params = new Object[1];
        String[] signature = new String[1];
        params[0] = new Integer(para);
        // The int is boxed and described as java.lang.Integer rather than int, so the server looks
        // for an operation whose parameter type is named java.lang.Integer.
        signature[0] = "java.lang.Integer";
        try {
            return connector.invoke(MBeanServerRegistry.getInstance().getObjectName(objectName), operationName, params, signature);
        }
        catch (Exception e) {
               Logger2.error(e);
            return null;
        }
    }

    /**
     * 使用指定连接器，在指定ObjectName的MBean上调用指定operation，operation的
     * 参数为String，并返回操作返回值。 
     * 
     * @param connector 连接器 
     * @param objectName ObjectName
     * @param operationName operation名
     * @param para 操作参数（String）
     * @return 操作返回值
     */
    public static Object invoke(javax.management.MBeanServer connector,
            ObjectName objectName, String operationName, String para) {
        // A null para is passed on as a null argument; the signature still names String, so the
        // operation lookup does not depend on the value.
        Object[] params = new Object[1];
        String[] signature = new String[1];
        params[0] = para;
        signature[0] = "java.lang.String";
        try {
            return connector.invoke(MBeanServerRegistry.getInstance().getObjectName(objectName), operationName, params, signature);
        }
        catch (Exception e) {
               Logger2.error(e);
            return null;
        }
    }

    /**
     * 使用指定连接器，在指定ObjectName的MBean上调用指定operation，operation的
     * 参数为(String, String)，并返回操作返回值。 
     * 
     * @param connector 连接器 
     * @param objectName ObjectName
     * @param operationName operation名
     * @param para1 第一个操作参数（String）
     * @param para2 第二个操作参数（String）
     * @return 操作返回值
     */
    public static Object invoke(javax.management.MBeanServer connector,
            ObjectName objectName, String operationName, String para1,
            String para2) {
        // para1 fills slot 0 and para2 slot 1, matching the operation's declared parameter order.
        Object[] params = new Object[2];
        String[] signature = new String[2];
        params[0] = para1;
        params[1] = para2;
        signature[0] = "java.lang.String";
        signature[1] = "java.lang.String";
        try {
            return connector.invoke(MBeanServerRegistry.getInstance().getObjectName(objectName), operationName, params, signature);
        }
        catch (Exception e) {
               Logger2.error(e);
            return null;
        }
    }

    /**
     * 使用指定连接器，在指定ObjectName的MBean上调用指定operation，operation的
     * 参数为(String, int)，并返回操作返回值。 
     * 
     * @param connector 连接器 
     * @param objectName ObjectName
     * @param operationName operation名
     * @param para1 第一个操作参数（String）
     * @param para2 第二个操作参数（int）
     * @return 操作返回值
     */
    public static Object invoke(javax.management.MBeanServer connector,
            ObjectName objectName, String operationName, String para1, int para2) {
        // Mixed types: slot 0 is described as String and slot 1 as Integer, and the signature must
        // list them in that order.
        Object[] params = new Object[2];
        String[] signature = new String[2];
        params[0] = para1;
        params[1] = new Integer(para2);
        signature[0] = "java.lang.String";
        signature[1] = "java.lang.Integer";
        try {
            return connector.invoke(MBeanServerRegistry.getInstance().getObjectName(objectName), operationName, params, signature);
        }
        catch (Exception e) {
               Logger2.error(e);
            return null;
        }
    }

    /**
     * 使用指定连接器，在指定ObjectName的MBean上调用指定operation，operation的
     * 参数为(int, String)，并返回操作返回值。 
     * 
     * @param connector 连接器 
     * @param objectName ObjectName
     * @param operationName operation名
     * @param para1 第一个操作参数（int）
     * @param para2 第二个操作参数（String）
     * @return 操作返回值
     */
    public static Object invoke(javax.management.MBeanServer connector,
            ObjectName objectName, String operationName, int para1,
            String para2) {
        // Reverse of the (String, int) overload: Integer first, String second.
        Object[] params = new Object[2];
        String[] signature = new String[2];
        params[0] = new Integer(para1);
        params[1] = para2;
        signature[0] = "java.lang.Integer";
        signature[1] = "java.lang.String";
        try {
            return connector.invoke(MBeanServerRegistry.getInstance().getObjectName(objectName), operationName, params,
                    signature);
        }
        catch (Exception e) {
               Logger2.error(e);
            return null;
        }
    }

    /**
     * 使用指定连接器，在指定ObjectName的MBean上调用指定operation，operation的
     * 参数为(int, int)，并返回操作返回值。 
     * 
     * @param connector 连接器 
     * @param objectName ObjectName
     * @param operationName operation名
     * @param para1 第一个操作参数（int）
     * @param para2 第二个操作参数（int）
     * @return 操作返回值
     */
    public static Object invoke(javax.management.MBeanServer connector,
            ObjectName objectName, String operationName, int para1, int para2) {
        // Example: invoke(c, name, "resize", 3, 4) sends params {3, 4} with signature
        // {java.lang.Integer, java.lang.Integer}.
        Object[] params = new Object[2];
        String[] signature = new String[2];
        params[0] = new Integer(para1);
        params[1] = new Integer(para2);
        signature[0] = "java.lang.Integer";
        signature[1] = "java.lang.Integer";
        try {
            return connector.invoke(MBeanServerRegistry.getInstance().getObjectName(objectName), operationName, params, signature);
        }
        catch (Exception e) {
               Logger2.error(e);
            return null;
        }
    }

    /**
     * 输出MBean信息 
     * 
     * @param connector 连接器
     * @param objectName ObjectName
     */
    public static void printMBeanInfo(javax.management.MBeanServer connector,
            ObjectName objectName) {
        // Logs class name, description, attributes, constructors, operations and notifications at
        // debug level, one section after another. With mode 0, the default once
        // AdaptorServerManager has loaded, every entry of every section is listed. Otherwise the
        // attribute, operation and notification sections log only their empty message, and the
        // constructor list stops after its first entry.
        MBeanInfo info;
        int i = AdaptorServerManager.computeMode();
        {
            Logger2.debug("MBeanServer="+connector);
            Logger2.debug("    using the getMBeanInfo method of the MBeanServer");
            try {
                // A failure such as an unregistered name prints a stack trace to standard error
                // instead of Logger2 and ends the method before any section is logged.
                info = connector.getMBeanInfo(MBeanServerRegistry.getInstance().getObjectName(objectName));
            }
            catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        Logger2.debug("\nCLASSNAME: \t" + info.getClassName());
        Logger2.debug("\nDESCRIPTION: \t" + info.getDescription());
        Logger2.debug("\nATTRIBUTES");
        MBeanAttributeInfo attributes[] = info.getAttributes();
        // An empty attribute array falls to the else branch, so this section always logs at least
        // one line.
        if (i == 0 && attributes.length > 0) { 
            for (int j = 0; j < attributes.length; j++) {
                Logger2.debug(" ** NAME: \t" + attributes[j].getName());
                Logger2.debug("    DESCR: \t" + attributes[j].getDescription());
                Logger2.debug("    TYPE: \t" + attributes[j].getType()
                        + "\tREAD: " + attributes[j].isReadable() + "\tWRITE: "
                        + attributes[j].isWritable());
                if( i != 0 )  
                    break;
            }
        }
        else {
            Logger2.debug(" ** No attributes **");
        }
        Logger2.debug("\nCONSTRUCTORS");
        MBeanConstructorInfo constructors[] = info.getConstructors();
        // No empty-case message here: with no constructors only the header is logged.
        for (int j = 0; j < constructors.length; j++) {
            Logger2.debug(" ** NAME: \t" + constructors[j].getName());
            Logger2.debug("    DESCR: \t" + constructors[j].getDescription());
            Logger2.debug("    PARAM: \t" + constructors[j].getSignature().length
                    + " parameter(s)");
            if( i != 0 )  
                break;
        }
        // the header is left out when the loop above stopped early
        if (i == 0 || constructors.length == 0)
            Logger2.debug("\nOPERATIONS");        
        MBeanOperationInfo operations[] = info.getOperations();
        // Same pattern as attributes: entries only when the mode is 0 and the array is non-empty,
        // otherwise one placeholder line.
        if( i == 0 && operations.length > 0 ) { 
            for (int j = 0; j < operations.length; j++) {
                Logger2.debug(" ** NAME: \t" + operations[j].getName());
                Logger2.debug("    DESCR: \t" + operations[j].getDescription());
                Logger2.debug("    PARAM: \t" + operations[j].getSignature().length
                        + " parameter(s)");
                if( i != 0 )  
                    break;
            }
        }
        else
            Logger2.debug(" ** No operations ** ");
        Logger2.debug("\nNOTIFICATIONS");
        MBeanNotificationInfo notifications[] = info.getNotifications();
        // The return inside this loop acts like a break, because notifications are the last
        // section.
        if( i == 0 && notifications.length > 0 ) { 
          for (int j = 0; j < notifications.length; j++) {
            Logger2.debug(" ** NAME: \t" + notifications[j].getName());
            Logger2.debug("    DESCR: \t" + notifications[j].getDescription());
            if( i != 0 )  
                return;
          }
        }
        else
          Logger2.debug(" ** No notifications **");
    }
}
