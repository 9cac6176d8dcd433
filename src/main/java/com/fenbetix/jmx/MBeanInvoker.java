/*
 * Static helpers that call operations on an MBean through a JMX MBeanServer and log its metadata.
 * Each invoke overload boxes its int arguments into Integer and pairs every argument with a type
 * name in a signature array. It then maps the given ObjectName through the MBeanServerRouter
 * singleton and passes both arrays to MBeanServer.invoke. Any exception is logged through Logger2
 * and turned into a null return, so a failed call looks the same as an operation that returned
 * null. printMBeanInfo reads the MBeanInfo for the mapped name and writes its sections to the
 * debug log, shaped by whether MBeanServerManager holds startup arguments.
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

/**
 * Has only static methods and keeps no state of its own.
 */
public class MBeanInvoker
{



    /**
     * Calls an operation that takes no parameters: both the parameter array and the signature
     * array are passed as null, which MBeanServer.invoke accepts for such an operation.
     */
    public static Object invoke( MBeanServer mbServer,
                                 ObjectName objName,
                                 String operation ) {

        try {
                // The incoming name is not used directly; the router maps it first, so every
                // overload addresses the MBean under whatever name the router returns.
                ObjectName name = MBeanServerRouter.getInstance().getObjectName(objName);
                Object result = mbServer.invoke(name, operation, (Object[])null, (String[])null);

                return result;
            } catch (Exception e) {
                // The error is only logged, and the method falls through to return null.
                Logger2.error(e);
            }

            return null;
        }



/**
 * Invoke an operation of an mbean registered
 * in the associated mbeanServer
 *
 * @param mbServer MBeanServer where the mbean is registered
 * @param objName ObjectName of object to process
 * @param operation operation to do
 * @param arg1 argument
 * @return return the result of the operation
 */

    public static Object invoke( MBeanServer mbServer, ObjectName objName,
                                 String operation, int arg1 ) {


        Object[] params=new Object[1];
        String[] sParameters=new String[1];

        // The signature names the boxed type, so the server looks for an operation taking
        // java.lang.Integer; for example, arg1 = 5 is sent as Integer 5 with the signature
        // "java.lang.Integer".
        params[0]=new Integer(arg1);
        sParameters[0]="java.lang.Integer";


        try {
                ObjectName name = MBeanServerRouter.getInstance().getObjectName(objName);
                Object result = mbServer.invoke(name, operation, params, sParameters);

                return result;
            } catch (Exception e) {
                Logger2.error(e);
            }

            return null;
        }



    /**
     * Same flow as the int overload, but the String is passed as is; a null arg1 is sent as a null
     * parameter that still carries the String signature.
     */
    public static Object invoke( MBeanServer mbServer, ObjectName objName,
                                 String operation, String arg1 ) {
        Object[] params     = new Object[1];
        String[] sParameters = new String[1];

        params[0]=arg1;
        sParameters[0]="java.lang.String";

        try {
            ObjectName name = MBeanServerRouter.getInstance().getObjectName( objName );
            return mbServer.invoke( name ,
                                           operation,params , sParameters );
        } catch( Exception e ) {
            Logger2.error( e );
        }
        return null;
    }



    /**
     * Parameters and signature entries must stay at matching indexes: entry 0 describes arg1 and
     * entry 1 describes arg2, so reordering one array without the other would target a different
     * operation or none.
     */
    public static Object invoke( MBeanServer mbServer, ObjectName objName,
                                 String operation, String arg1,String arg2) {
        Object[] params     = new Object[2];
        String[] sParameters = new String[2];

        params[0]=  arg1;
        params[1]=  arg2;
        sParameters[0]="java.lang.String";
        sParameters[1]="java.lang.String";

        try {
            ObjectName name = MBeanServerRouter.getInstance().getObjectName( objName );
            return mbServer.invoke( name ,
                                           operation,params , sParameters );
        } catch( Exception e ) {
            Logger2.error( e );
        }
        return null;
    }


    /**
     * Signature here is {java.lang.String, java.lang.Integer}, in that order.
     */
    public static Object invoke( MBeanServer mbServer, ObjectName objName,
                                 String operation, String arg1,int arg2) {
        Object[] params     = new Object[2];
        String[] sParameters = new String[2];

        params[0]=  arg1;
        params[1]=  new Integer(arg2);
        sParameters[0]="java.lang.String";
        sParameters[1]="java.lang.Integer";

        try {
            ObjectName name = MBeanServerRouter.getInstance().getObjectName( objName );
            return mbServer.invoke( name ,
                                              operation,params , sParameters );
        } catch( Exception e ) {
            Logger2.error( e );
        }
        return null;
    }

    /**
     * Argument order is int then String, the reverse of the previous overload, giving the
     * signature {java.lang.Integer, java.lang.String}.
     */
    public static Object invoke( MBeanServer mbServer, ObjectName objName,
                                 String operation, int arg1,String arg2) {
        Object[] params     = new Object[2];
        String[] sParameters = new String[2];

        params[0]=new Integer(arg1);
        params[1]=arg2;

        sParameters[0]="java.lang.Integer";
        sParameters[1]="java.lang.String";

        try {
            ObjectName name = MBeanServerRouter.getInstance().getObjectName( objName );
            return mbServer.invoke( name ,
                                           operation,params , sParameters );
        } catch( Exception e ) {
            Logger2.error( e );
        }
        return null;
    }




    /**
     * Both arguments are boxed, so the signature is {java.lang.Integer, java.lang.Integer}.
     */
    public static Object invoke( MBeanServer mbServer, ObjectName objName,
                                 String operation, int arg1,int arg2) {
        Object[] params     = new Object[2];
        String[] sParameters = new String[2];

        params[0]=new Integer(arg1);
        params[1]=new Integer(arg2);

        sParameters[0]="java.lang.Integer";
        sParameters[1]="java.lang.Integer";

        try {
            ObjectName name = MBeanServerRouter.getInstance().getObjectName( objName );
            return mbServer.invoke( name ,
                                           operation,params , sParameters );
        } catch( Exception e ) {
            Logger2.error( e );
        }
        return null;
    }


    /**
     * Reads the startup arguments once at the start, and that value decides which sections are
     * listed in full and which only print a placeholder line.
     */
    public  static void printMBeanInfo( MBeanServer mbServer, ObjectName objName ) {
        String[] startupArgs = MBeanServerManager.getStartupArgs();

        Logger2.debug("MBeanServer="+mbServer );

        Logger2.debug("    using the getMBeanInfo method of the MBeanServer");

        // get the management interface (metadata) of the MBean
        MBeanInfo iShowInfo = null;
        // If the lookup fails, the stack trace goes to standard error rather than to Logger2, and
        // the method returns after logging only the server line and the header text.
        try { iShowInfo =  mbServer.getMBeanInfo( MBeanServerRouter.getInstance().getObjectName( objName ) ); }
        catch( Exception ex ) { ex.printStackTrace(); return; }

        // display the MBean information
        Logger2.debug("\nCLASSNAME: \t"+ iShowInfo.getClassName());
        Logger2.debug("\nDESCRIPTION: \t"+ iShowInfo.getDescription());

        Logger2.debug("\nATTRIBUTES");
        MBeanAttributeInfo [] attrInfo = iShowInfo.getAttributes();


        // Attributes are listed only when no startup arguments are set and at least one attribute
        // exists; in every other case the placeholder line is logged instead.
        if (startupArgs == null && attrInfo.length > 0) {
            for (int i = 0; i < attrInfo.length; i++) {
                Logger2.debug(" ** NAME: \t"+ attrInfo[i].getName());
                Logger2.debug("    DESCR: \t"+ attrInfo[i].getDescription());
                Logger2.debug("    TYPE: \t"+ attrInfo[i].getType()+ "\tREAD: "+
                                   attrInfo[i].isReadable()+ "\tWRITE: "+ attrInfo[i].isWritable());
             }
        }
        else Logger2.debug(" ** No attributes **");

        Logger2.debug("\nCONSTRUCTORS");
        MBeanConstructorInfo [] constrInfo = iShowInfo.getConstructors();

        // Constructors are listed whether or not startup arguments are set, but when they are set
        // the loop stops after the first entry.
        for (int i = 0; i < constrInfo.length; i++) {
           Logger2.debug(" ** NAME: \t"+ constrInfo[i].getName());
           Logger2.debug("    DESCR: \t"+ constrInfo[i].getDescription());
           // Only the parameter count is logged; for example, a constructor taking a String and an
           // int shows "2 parameter(s)".
           Logger2.debug("    PARAM: \t"+ constrInfo[i].getSignature().length
                                       + " parameter(s)");
           if (startupArgs != null) break;
        }

        // with startup args set, the header is skipped once a constructor was listed
        if (startupArgs == null || constrInfo.length == 0) Logger2.debug("\nOPERATIONS");
        MBeanOperationInfo [] opInfo = iShowInfo.getOperations();

        // Operations follow the same rule as attributes: they are listed only when there are no
        // startup arguments and the array is not empty.
        if (startupArgs == null && opInfo.length > 0) {
            for (int i = 0; i < opInfo.length; i++) {
               Logger2.debug(" ** NAME: \t"+ opInfo[i].getName());
               Logger2.debug("    DESCR: \t"+ opInfo[i].getDescription());
               Logger2.debug("    PARAM: \t"+ opInfo[i].getSignature().length
                                           + " parameter(s)");
            }
        }
        else Logger2.debug(" ** No operations ** ");

        Logger2.debug("\nNOTIFICATIONS");
        MBeanNotificationInfo [] notifInfo = iShowInfo.getNotifications();

        // Notifications use the same condition, and only their name and description are logged.
        if (startupArgs == null && notifInfo.length > 0) {
            for (int i = 0; i < notifInfo.length; i++) {
               Logger2.debug(" ** NAME: \t"+ notifInfo[i].getName());
               Logger2.debug("    DESCR: \t"+ notifInfo[i].getDescription());
            }
        }
        else Logger2.debug(" ** No notifications **");
    }

}
