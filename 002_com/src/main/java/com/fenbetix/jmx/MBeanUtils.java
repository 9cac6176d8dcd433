/*
 * Static helpers for calling MBean operations and dumping MBean metadata through a given
 * MBeanServer. Each invoke overload boxes its arguments into an Object array, builds a matching
 * array of parameter type names, passes the object name through MBeanRegistry.getObjectName and
 * calls MBeanServer.invoke. Errors are logged and become a null return rather than being thrown.
 * printMBeanInfo reads MBeanInfo and logs each section at debug level, and MBeanServerManager's
 * shared initFlags changes which sections are listed.
 */
package com.fenbetix.jmx;

import com.fenbetix.util.Logger2;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

public class MBeanUtils {
  /**
   * No-argument operation: args and signature are null. A null result means either the operation
   * returned null or the call failed; callers cannot tell which.
   */
  public static Object invoke(MBeanServer mbs, ObjectName objName, String operationName) {
    Object obj = null;
    try {
      // The name is resolved through MBeanRegistry first, so the name invoked may differ from the
      // one passed in; a failure here is caught like an invoke failure.
      objName = MBeanRegistry.getInstance().getObjectName(objName);
      obj = mbs.invoke(objName, operationName, null, null);
    } catch (Exception e) {
      Logger2.error(e);
    }
    return obj;
  }


  /**
   * The int is boxed and the signature names java.lang.Integer, so the server matches an operation
   * whose parameter is declared as java.lang.Integer; one declared with primitive int has the type
   * name int and would not match.
   */
  public static Object invoke(MBeanServer mbs,
                              ObjectName objName, String operationName,
                              int value) {
    Object obj = null;
    Object[] args = new Object[1];
    String[] sign = new String[1];
    args[0] = new Integer(value);
    sign[0] = "java.lang.Integer";

    try {
      objName = MBeanRegistry.getInstance().getObjectName(objName);
      obj = mbs.invoke(objName, operationName, args, sign);
    } catch (Exception e) {
      Logger2.error(e);
    }

    return obj;
  }

  /**
   * Single String argument, with signature java.lang.String.
   */
  public static Object invoke(MBeanServer mbs, ObjectName objName,
                              String operationName, String value1) {

    Object obj = null;
    Object[] args = new Object[1];
    String[] sign = new String[1];
    args[0] = value1;
    sign[0] = "java.lang.String";
    try {
      objName = MBeanRegistry.getInstance().getObjectName(objName);
      obj = mbs.invoke(objName, operationName, args, sign);
    } catch (Exception e) {
      Logger2.error(e);
    }

    return obj;
  }

  /**
   * Two String arguments passed in order, value1 first.
   */
  public static Object invoke(MBeanServer mbs, ObjectName objName,
                              String operationName, String value1,
                              String value2) {
    Object obj = null;
    Object[] args = new Object[2];
    String[] sign = new String[2];
    args[0] = value1;
    args[1] = value2;
    sign[0] = "java.lang.String";
    sign[1] = "java.lang.String";

    try {
      objName = MBeanRegistry.getInstance().getObjectName(objName);
      obj = mbs.invoke(objName, operationName, args, sign);

    } catch (Exception e) {
      Logger2.error(e);
    }

    return obj;
  }

  /**
   * Order matters: the signature is String then Integer, so an operation declared (Integer,
   * String) is reached through the next overload instead.
   */
  public static Object invoke(MBeanServer mbs,
                              ObjectName objName, String operationName,
                              String value1,
                              int value2) {
    Object obj = null;
    Object[] args = new Object[2];
    String[] sign = new String[2];
    args[0] = value1;
    args[1] = new Integer(value2);
    sign[0] = "java.lang.String";
    sign[1] = "java.lang.Integer";

    try {
      objName = MBeanRegistry.getInstance().getObjectName(objName);
      obj = mbs.invoke(objName, operationName, args, sign);
    } catch (Exception e) {
      Logger2.error(e);
    }

    return obj;
  }

  public static Object invoke(MBeanServer mbs, ObjectName objName,
                              String operationName, int value1,
                              String value2) {
    Object obj = null;
    Object[] args = new Object[2];
    String[] sign = new String[2];
    args[0] = new Integer(value1);
    args[1] = value2;
    sign[0] = "java.lang.Integer";
    sign[1] = "java.lang.String";

    try {
      objName = MBeanRegistry.getInstance().getObjectName(objName);
      obj = mbs.invoke(objName, operationName, args, sign);
    } catch (Exception e) {
      Logger2.error(e);
    }

    return obj;
  }

  /**
   * Both ints are boxed, and the signature names java.lang.Integer twice.
   */
  public static Object invoke(MBeanServer mbs,
                              ObjectName objName, String operationName,
                              int value1, int value2) {
    Object obj = null;
    Object[] args = new Object[2];
    String[] sign = new String[2];
    args[0] = new Integer(value1);
    args[1] = new Integer(value2);
    sign[0] = "java.lang.Integer";
    sign[1] = "java.lang.Integer";
    try {
      objName = MBeanRegistry.getInstance().getObjectName(objName);
      obj = mbs.invoke(objName, operationName, args, sign);
    } catch (Exception e) {
      Logger2.error(e);
    }
    return obj;
  }

  /**
   * Logs the class name, description, attributes, constructors, operations and notifications of
   * the named MBean. If name resolution or getMBeanInfo fails, the stack trace goes to standard
   * error and nothing more is logged.
   */
  public static void printMBeanInfo(MBeanServer mbs, ObjectName name) {
    Logger2.debug("MBeanServer=" + mbs);
    int[] arr = MBeanServerManager.getInitFlags();
    //
    // Get MBeanInfo from the MBeanServer
    //
    Logger2.debug("    using the getMBeanInfo method of the MBeanServer");
    // Get the info from the MBeanServer.
    MBeanInfo info = null;
    try {
      name = MBeanRegistry.getInstance().getObjectName(name);
      info = mbs.getMBeanInfo(name);
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }

    Logger2.debug("\nCLASSNAME: \t" + info.getClassName());
    Logger2.debug("\nDESCRIPTION: \t" + info.getDescription());

    // Attributes
    Logger2.debug("\nATTRIBUTES");
    MBeanAttributeInfo[] attrInfo = info.getAttributes();
    // With initFlags null and, say, three attributes, the loop runs for i = 0, 1, 2. With
    // initFlags set, this test fails and "No attributes" is logged whatever the count.
    if (!((attrInfo.length > 0) && (arr == null)))
      Logger2.debug(" ** No attributes **");
    else {
      for (int i = (arr != null) ? attrInfo.length : 0; i < attrInfo.length; i++) {
        Logger2.debug(" ** NAME: \t" + attrInfo[i].getName());
        Logger2.debug("    DESCR: \t" + attrInfo[i].getDescription());
        Logger2.debug("    TYPE: \t" + attrInfo[i].getType() + "\tREAD: " +
                 attrInfo[i].isReadable() + "\tWRITE: " + attrInfo[i].isWritable());
      }
    }

    // Constructors
    Logger2.debug("\nCONSTRUCTORS");
    MBeanConstructorInfo[] constrInfo = info.getConstructors();
    // No "none" message is logged when there are no constructors; with initFlags set, only the
    // first constructor is logged before the break.
    for (int i = 0; i < constrInfo.length; i++) {
      Logger2.debug(" ** NAME: \t" + constrInfo[i].getName());
      Logger2.debug("    DESCR: \t" + constrInfo[i].getDescription());
      Logger2.debug("    PARAM: \t" + constrInfo[i].getSignature().length +
               " parameter(s)");
      if (arr != null) break;
    }

    // Operations
    if (arr == null || constrInfo.length == 0) Logger2.debug("\nOPERATIONS");
    // The OPERATIONS header above is logged only when initFlags is null or the MBean has no
    // constructors; operations follow the same listing rule as attributes.
    MBeanOperationInfo[] opInfo = info.getOperations();
    if (!(opInfo.length > 0 && (arr == null)))
      Logger2.debug(" ** No operations ** ");
    else {
      for (int i = (arr != null) ? opInfo.length : 0; i < opInfo.length; i++) {
        Logger2.debug(" ** NAME: \t" + opInfo[i].getName());
        Logger2.debug("    DESCR: \t" + opInfo[i].getDescription());
        Logger2.debug("    PARAM: \t" + opInfo[i].getSignature().length +
                 " parameter(s)");
      }
    }

    // Notifications
    Logger2.debug("\nNOTIFICATIONS");
    // Notifications are listed only when initFlags is null and at least one exists; otherwise "No
    // notifications" is logged.
    MBeanNotificationInfo[] notifInfo = info.getNotifications();
    if (!(notifInfo.length > 0 && (arr == null))) Logger2.debug(" ** No notifications **");
    else {
      for (int i = (arr != null) ? notifInfo.length : 0; i < notifInfo.length; i++) {
        Logger2.debug(" ** NAME: \t" + notifInfo[i].getName());
        Logger2.debug("    DESCR: \t" + notifInfo[i].getDescription());
      }
    }

  }

}
