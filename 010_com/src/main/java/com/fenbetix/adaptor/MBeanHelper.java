/*
 * Wraps MBeanServer.invoke for operations that take no arguments or one or two int or String
 * arguments, building the matching parameter and signature arrays, and dumps an MBean's metadata
 * to the debug log. Before the server is used, every method passes the given ObjectName through
 * DetachWindowListener.getInstance().getObjectName. The invoke overloads log any exception and
 * return null. A caller therefore cannot tell a failed call from an operation that returned null.
 * printMBeanInfo reads MBeanServerManager's static slots array, and whether it is null decides how
 * much metadata is printed.
 */
package com.fenbetix.adaptor;

import com.fenbetix.util.Logger2;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

public class MBeanHelper {
  /**
   * Passes null for both the parameter and the signature arrays. The result is whatever the
   * operation returned, or null if the call threw.
   */
  public static Object invoke(MBeanServer mbeanServer, ObjectName objectName,String opName) {
    Object result=null;
    try {
      result=mbeanServer.invoke(DetachWindowListener.getInstance().getObjectName(objectName),opName,null,null);
    }
    catch(Exception e) {
      Logger2.error(e);
    }
    return result;
  }

  /**
   * The int is boxed and declared as java.lang.Integer. JMX matches signatures by these class-name
   * strings, so this overload reaches only an operation whose parameter is declared as Integer,
   * not as primitive int.
   */
  public static Object invoke(MBeanServer mbeanServer, ObjectName objectName,String opName,int param1) {
    Object result=null;
    Object[] arrayOfParms=new Object[1];
    String[] arrayOfParmsType=new String[1];
    arrayOfParms[0]=new Integer(param1);
    arrayOfParmsType[0]="java.lang.Integer";
    try {
      result=mbeanServer.invoke(DetachWindowListener.getInstance().getObjectName(objectName),opName,arrayOfParms,arrayOfParmsType);
    }
    catch(Exception e) {
      Logger2.error(e);
    }
    return result;
  }

  public static Object invoke(MBeanServer mbeanServer, ObjectName objectName,String opName,String param1) {
    Object result=null;
    Object[] arrayOfParms=new Object[1];
    String[] arrayOfParmsType=new String[1];
    arrayOfParms[0]=param1;
    arrayOfParmsType[0]="java.lang.String";
    try {
      result=mbeanServer.invoke(DetachWindowListener.getInstance().getObjectName(objectName),opName,arrayOfParms,arrayOfParmsType);
    }
    catch(Exception e) {
      Logger2.error(e);
    }
    return result;
  }

  /**
   * Entries in the signature array line up by index with the arguments and must follow the
   * operation's declared parameter order, here String then String.
   */
  public static Object invoke(MBeanServer mbeanServer, ObjectName objectName,String opName,String param1,String param2) {
    Object result=null;
    Object[] arrayOfParms=new Object[2];
    String[] arrayOfParmsType=new String[2];
    arrayOfParms[0]=param1;
    arrayOfParms[1]=param2;
    arrayOfParmsType[0]="java.lang.String";
    arrayOfParmsType[1]="java.lang.String";
    try {
      result=mbeanServer.invoke(DetachWindowListener.getInstance().getObjectName(objectName),opName,arrayOfParms,arrayOfParmsType);
    }
    catch(Exception e) {
      Logger2.error(e);
    }
    return result;
  }

  /**
   * Order matters for lookup: a (String, Integer) operation is not found by the (int, String)
   * overload below.
   */
  public static Object invoke(MBeanServer mbeanServer, ObjectName objectName,String opName,String param1,int param2) {
    Object result=null;
    Object[] arrayOfParms=new Object[2];
    String[] arrayOfParmsType=new String[2];
    arrayOfParms[0]=param1;
    arrayOfParms[1]=new Integer(param2);
    arrayOfParmsType[0]="java.lang.String";
    arrayOfParmsType[1]="java.lang.Integer";
    try {
      result=mbeanServer.invoke(DetachWindowListener.getInstance().getObjectName(objectName),opName,arrayOfParms,arrayOfParmsType);
    }
    catch(Exception e) {
      Logger2.error(e);
    }
    return result;
  }

  public static Object invoke(MBeanServer mbeanServer, ObjectName objectName,String opName,int param1,String param2) {
    Object result=null;
    Object[] arrayOfParms=new Object[2];
    String[] arrayOfParmsType=new String[2];
    arrayOfParms[0]=new Integer(param1);
    arrayOfParms[1]=param2;
    arrayOfParmsType[0]="java.lang.Integer";
    arrayOfParmsType[1]="java.lang.String";
    try {
      result=mbeanServer.invoke(DetachWindowListener.getInstance().getObjectName(objectName),opName,arrayOfParms,arrayOfParmsType);
    }
    catch(Exception e) {
      Logger2.error(e);
    }
    return result;
  }

  /**
   * Both arguments are boxed, so the target operation must declare two Integer parameters.
   */
  public static Object invoke(MBeanServer mbeanServer, ObjectName objectName,String opName,int param1,int param2) {
    Object result=null;
    Object[] arrayOfParms=new Object[2];
    String[] arrayOfParmsType=new String[2];
    arrayOfParms[0]=new Integer(param1);
    arrayOfParms[1]=new Integer(param2);
    arrayOfParmsType[0]="java.lang.Integer";
    arrayOfParmsType[1]="java.lang.Integer";
    try {
      result=mbeanServer.invoke(DetachWindowListener.getInstance().getObjectName(objectName),opName,arrayOfParms,arrayOfParmsType);
    }
    catch(Exception e) {
      Logger2.error(e);
    }
    return result;
  }

  /**
   * The MBeanServer's toString is logged first, so the output shows which server was queried.
   */
  public static void printMBeanInfo(MBeanServer mbeanServer, ObjectName objectName) {
    Logger2.debug("MBeanServer="+mbeanServer);
    int[] slots = MBeanServerManager.getSlots();
    Logger2.debug("    using the getMBeanInfo method of the MBeanServer");
    MBeanInfo info=null;
    // If getMBeanInfo throws, the stack trace goes to standard error rather than Logger2 and
    // nothing else is printed.
    try { info=mbeanServer.getMBeanInfo(DetachWindowListener.getInstance().getObjectName(objectName)); }
    catch(Exception e) {
      e.printStackTrace();
      return;
    }
    Logger2.debug("\nCLASSNAME: \t"+info.getClassName());
        Logger2.debug("\nDESCRIPTION: \t"+info.getDescription());
    Logger2.debug("\nATTRIBUTES");
    MBeanAttributeInfo[] attrInfo = info.getAttributes();
    // Attributes are listed only when slots is non-null and at least one attribute exists;
    // otherwise the "No attributes" line is written.
    if(slots != null && attrInfo.length>0) {
      for(int i=0; i<attrInfo.length; i++) {
        Logger2.debug(" ** NAME: \t"+attrInfo[i].getName());
        Logger2.debug("    DESCR: \t"+attrInfo[i].getDescription());
        Logger2.debug("    TYPE: \t"+attrInfo[i].getType() +
               "\tREAD: "+attrInfo[i].isReadable()+
               "\tWRITE: "+attrInfo[i].isWritable());
      }
    }
    else
            Logger2.debug(" ** No attributes **");

            Logger2.debug("\nCONSTRUCTORS");
    MBeanConstructorInfo[] constrInfo = info.getConstructors();
    // Constructors are printed whatever slots holds, but when slots is null the loop stops after
    // the first one.
    for(int i=0; i<constrInfo.length; i++) {
        Logger2.debug(" ** NAME: \t"+constrInfo[i].getName());
        Logger2.debug("    DESCR: \t"+constrInfo[i].getDescription());
        Logger2.debug("    PARAM: \t"+constrInfo[i].getSignature().length
              + " parameter(s)");
        if(slots == null)
            break;
    }

    // When slots is null and at least one constructor exists, the OPERATIONS heading is skipped.
    if(slots != null || constrInfo.length == 0)
        Logger2.debug("\nOPERATIONS");
    MBeanOperationInfo[] opInfo = info.getOperations();
    // When slots is null, the else branch runs even if operations exist: an MBean with three
    // operations is logged as "No operations".
    if(slots != null && opInfo.length>0) {
      for(int i=0; i<opInfo.length; i++) {
          Logger2.debug(" ** NAME: \t"+opInfo[i].getName());
          Logger2.debug("    DESCR: \t"+opInfo[i].getDescription());
          Logger2.debug("    PARAM: \t"+opInfo[i].getSignature().length
                  + " parameter(s)");
      }
    }
    else
            Logger2.debug(" ** No operations ** ");

            Logger2.debug("\nNOTIFICATIONS");
    MBeanNotificationInfo[] notifInfo = info.getNotifications();
    // Notifications follow the same rule: nothing is listed unless slots is non-null and the array
    // is non-empty.
    if(slots != null && notifInfo.length>0) {
      for(int i=0; i<notifInfo.length; i++) {
        Logger2.debug(" ** NAME: \t"+notifInfo[i].getName());
        Logger2.debug("    DESCR: \t"+notifInfo[i].getDescription());
      }
    }
    else
            Logger2.debug(" ** No notifications **");
  }
}
