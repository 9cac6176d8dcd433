/*
 * Singleton client for the remote schedule service: it looks up an RMIAdaptor once through
 * JNDIClient and forwards each call as a JMX invoke on the MBean named
 * nMaster:service=GraphScheduleProvider. Ping and port schedules, server time, failed ping beans
 * and port utilization alarms all go through that one object name. No method throws: errors are
 * logged, the update calls return silently, the getters return null and getServerTime returns 0.
 */
package com.bratavik.mainframe.graph;

import com.bratavik.common.graph.GraphScheduleBean;
import com.bratavik.common.graph.PortScheduleBean;
import com.bratavik.mainframe.util.JNDIClient;

import java.util.List;

import javax.management.ObjectName;

import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.jboss.logging.Logger;
import org.jboss.mx.util.ObjectNameFactory;

public class GraphScheduleProviderInvoker{
    private static final Logger logger=Logger.getLogger(GraphScheduleProviderInvoker.class.getName());
    private static final ObjectName pingScheduleObjectName = ObjectNameFactory.create("nMaster:service=GraphScheduleProvider");    
    private RMIAdaptor rmiAdaptor;    
    /**
     * Runs once, from the INSTANCE initializer. That field is declared last, so static fields
     * initialize in textual order and logger and the object name are already set here. If the
     * lookup fails, rmiAdaptor stays null, and each later invoke throws an exception that the
     * calling method catches and logs.
     */
    private GraphScheduleProviderInvoker(){        
        try{
            rmiAdaptor=JNDIClient.getSingletonRMIAdaptor();
        }catch(Exception ex){
            logger.error(ex);
        }        
    }
    public static GraphScheduleProviderInvoker getInstance(){
        return INSTANCE;
    }
    public ObjectName getObjectName(){
        return pingScheduleObjectName;
    }
    public RMIAdaptor getRMIAdaptor(){
        return rmiAdaptor;
    }   
    
    public void updatePingSchedule(GraphScheduleBean bean) {
        Object [] inputs=new Object[]{bean};
        // The signature array names the parameter class so the MBean server can match the
        // operation; it must stay in step with the inputs array.
        String[] params=new String[]{GraphScheduleBean.class.getName()};
        try{
            rmiAdaptor.invoke(pingScheduleObjectName,"updatePingSchedule",inputs,params);            
        }catch(Exception ex){
            logger.error("",ex);
        } 
    }
    public void updatePortSchedule(PortScheduleBean bean) {
        Object [] inputs=new Object[]{bean};
        // Goes to the same object name as the ping schedule, with PortScheduleBean as the declared
        // signature.
        String[] params=new String[]{PortScheduleBean.class.getName()};
        try{
            rmiAdaptor.invoke(pingScheduleObjectName,"updatePortSchedule",inputs,params);            
        }catch(Exception ex){
            logger.error("",ex);
        }   
    } 
    //BEGIN:获取数据
    public GraphScheduleBean getPingSchedule() { 
        GraphScheduleBean bean=null;
        try{
            // A no-argument operation, so params and signature are both null. A null return tells
            // callers the fetch failed.
            bean=(GraphScheduleBean)rmiAdaptor.invoke(pingScheduleObjectName,"getPingSchedule", null,null);            
        }catch(Exception ex){
            logger.error("",ex);
        }
        return bean;
    }  
    public PortScheduleBean getPortSchedule(){
        PortScheduleBean bean=null;
        try{
            bean=(PortScheduleBean)rmiAdaptor.invoke(pingScheduleObjectName,"getPortSchedule",null,null);            
        }catch(Exception ex){
            logger.error("",ex);
        }
        return bean;        
    }    
    public long getServerTime(){
        try {
            // The result is read through Number, so any numeric return type converts to long. A
            // failure returns 0.
            return ((Number) rmiAdaptor.invoke(pingScheduleObjectName, "getServerCurrentTime", null, null)).longValue();
        }catch(Exception ex) {
            logger.error(ex.getCause(), ex);
            return 0;
        }    
    }        
    public List getPingFailedBeans(){
        try {
            // Returns null rather than an empty list when the call fails; the same holds for
            // getPortUtilizationAlarms.
            return (List)rmiAdaptor.invoke(pingScheduleObjectName, "getPingFailedBeans", null, null);
        }catch(Exception ex) {
            logger.error(ex.getCause(), ex);
        }
        return null;            
    }
    public List getPortUtilizationAlarms(){
        try {
            return (List)rmiAdaptor.invoke(pingScheduleObjectName, "getPortUtilizationAlarms", null, null);
        }catch(Exception ex) {
            logger.error(ex.getCause(), ex);
        }
        return null;        
    }
    //END:获取数据    
    private static final GraphScheduleProviderInvoker INSTANCE = new GraphScheduleProviderInvoker(); 
}
