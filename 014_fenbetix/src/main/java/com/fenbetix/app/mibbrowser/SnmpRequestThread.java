/*
 * Performs one SNMP operation off the event thread, chosen by the action string given at
 * construction, against a session built from the trap configuration and agent properties. run
 * checks the licence and then dispatches: get, getnext and getbulk send synchronous requests whose
 * responses pass through processResponse, while getsubtree and walk hand this object to the
 * session as a ResponseListener, so that each reply arrives in handleMsg. Both paths vet the PDU
 * in checkResponse and feed the variable bindings into the shared SwitchPortTableModel shown by
 * resultTable. The awaitingResponse flag is cleared by the first accepted callback and lets run
 * report a walk or subtree that returned nothing. The stopped flag, set by stopAction, silences
 * error dialogs after a cancel, and every completed run posts a RequestCompletion onto the Swing
 * event thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.license.FloatingLicense;
import com.fenbetix.protocol.ReceivedMessage;
import com.fenbetix.protocol.ResponseListener;
import com.fenbetix.protocol.SnmpTimeoutException;
import com.fenbetix.snmp.Oid;
import com.fenbetix.protocol.snmp.OidRegistry;
import com.fenbetix.protocol.snmp.SnmpErrorCodes;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTarget;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppLogger;
import com.fenbetix.util.BooleanHolder;
import com.fenbetix.util.MibBrowserUtil;
import com.ui.ResultTable;
import com.ui.WindowUtil;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class SnmpRequestThread extends Thread implements ResponseListener
{
  /**
   * These action names match the literals that run compares action against; TABLE_VIEW ends run
   * before any request is sent.
   */
  public static final String WALK="walk";
  public static final String GET_SUBTREE="getsubtree";
  public static final String GET_NEXT="getnext";
  public static final String GET="get";
  public static final String GET_BULK="getbulk";
  public static final String SET="set";
  public static final String TABLE_VIEW="Table View";
  String action;
  TrapConfig parameters;
  /**
   * When non-null for a set, these bindings are used as they are and the SET dialog is skipped;
   * being package-visible, they can be filled before start.
   */
  VarBind[] varBinds;
  /**
   * Receives every translated binding; setModel only swaps this field, so resultTable keeps
   * showing the model it was built with in the constructor.
   */
  private SwitchPortTableModel model=new SwitchPortTableModel();
  private ResultTable resultTable; 
  private SnmpSession session;
  /**
   * Set by stopAction; when true, the catch blocks in run show no dialog.
   */
  boolean stopped=false;
  /**
   * Stays true until handleMsg accepts a reply; run reads it right after the walk or subtree call
   * returns to decide whether to show the no-data message.
   */
  private boolean awaitingResponse=true;
  /**
   * Shared by all instances; once checkFirst succeeds it is set, and later calls skip every
   * licence check.
   */
  static boolean licensed=false;
  
  private AgentProperties properties;
  private List oids;
  private Frame frame;
  /**
   * When true, a failed request closes the nearest JDialog that encloses resultTable.
   */
  private boolean disposeParentDialog=false;
  
  public String getAction()
  {
    return this.action;
  }
  
  public SnmpRequestThread(Frame paramFrame,String paramString,
      TrapConfig paramTrapConfig,AgentProperties paramAgentProperties,List paramList)
  {
    this(paramFrame,paramString,paramTrapConfig,paramAgentProperties,paramList,false);    
  }
    
  public SnmpRequestThread(Frame paramFrame,String paramString,TrapConfig paramTrapConfig,
      AgentProperties paramAgentProperties,List paramList,boolean paramBoolean)
  {
    session=SnmpSessionFactory.createSnmpSession(paramTrapConfig,paramAgentProperties);
    this.frame=paramFrame;
    this.action=paramString;
    this.parameters=paramTrapConfig;
    this.properties=paramAgentProperties;
    
    // With MainFrame.guard set, the constructor stops here, leaving oids and resultTable null
    // while session, action and properties are already assigned.
    if(MainFrame.guard) return;
    
    // A null list becomes empty, which makes run return at once.
    if(paramList==null)
    {
      paramList=new ArrayList();
    }
    this.oids=paramList;
    this.disposeParentDialog=paramBoolean;
    resultTable=new ResultTable(model);  
  }
  
  /**
   * Leaves session, oids and resultTable null, so they must be set before run or
   * getResultScrollPane are used.
   */
  public SnmpRequestThread()
  {
    
  }
  
  /**
   * Returns true in every case, so run never stops at this check.
   */
  private boolean isSnmpV3Usable()
  {
    if(properties.isSnmpV3())
    {
    }
    return true;
  }
  
  /**
   * Paid professional installs must pass checkLicense and then checkTrialLicense; other installs
   * check only the trial licence. A false from checkLicense returns without the expiry dialog,
   * while a failed trial check shows it when showMessage is set. Only success is cached in
   * licensed, so a failure is retried on each call.
   */
  public static boolean checkFirst(Frame frame,boolean showMessage)
  {
    if(!licensed)
    {
      boolean b=MainFrame.isPaidProf();
      if(b)
      {
        b=LicenseAction.checkLicense(showMessage);
        if(!b) 
        {
          return false;
        }
        b=LicenseAction.checkTrialLicense(); 
      }
      else
      {
        b=LicenseAction.checkTrialLicense();
      }
      if(!b)
      {
        if(showMessage)
        {
          JOptionPane.showMessageDialog(frame,MibBrowserUtil.getString(
              "licenseExpired","License expired. Please contact sales@vendor.example for more information."),
              MibBrowserUtil.getString("Error"),JOptionPane.ERROR_MESSAGE);  
        }
        
        return false;
      }
      licensed=true;
    }
    return true;
  }
  
  @Override
  public void run()
  {
    if(!isSnmpV3Usable()) return;
       
    // An empty list ends the thread before any dialog, licence check or request; the first OID is
    // kept as walk seed, subtree root and completion argument.
    int oidsSize=oids.size();
    if(oidsSize==0) return;
    String oid=oids.get(0).toString();
    
    try 
    {
      VarBind[] setVarBinds=null;
      
      // Set values come from varBinds or from a modal dialog over the selected OIDs; a cancelled
      // dialog yields null and ends the run, and failed is raised when the user confirmed but no
      // bindings came back.
      if(action.equals("set")) 
      {
        Object[] oidsArray=oids.toArray(new Object[oids.size()]);
        BooleanHolder failed=new BooleanHolder(false);
        if(varBinds!=null)
        {
          setVarBinds=varBinds;
        }
        else
        {
          setVarBinds=showSetDialog(frame,oidsArray,failed);
        }
        // Reports the empty confirmation; the null check below then still ends the run.
        if(failed.getValue()) 
        {
          JOptionPane.showMessageDialog(frame,MibBrowserUtil.getString("Exception occurred")+" ("
              +session.getTarget().getHost()+")","Error",JOptionPane.ERROR_MESSAGE);
        }
        if(setVarBinds==null)
        {
          return;
        }
      }
      
      // The licence is checked after the set dialog, so a set is edited before a licence failure
      // can end it; a floating licence skips the check entirely.
      if(!FloatingLicense.hasFloatingLicense() && !checkFirst(MainFrame.getFrame(),true))
      {
        return;
      }
      
      // A null session from the factory ends the run with a connection error dialog.
      if(this.session==null) 
      {
        String hostInfo="";
        if(this.session!=null && this.session.getTarget()!=null) 
        {
          hostInfo=" ("+session.getTarget().getHost()+")";
        }
        JOptionPane.showMessageDialog(frame,MibBrowserUtil.CONNECT_ERROR_MSG+hostInfo,
            MibBrowserUtil.getString("Error"),JOptionPane.ERROR_MESSAGE);
        return;
      }
      
      MainFrame.setStatusMessage("Request has been sent. Waiting for response...");
      // Cursor type 3 is the wait cursor; the outer finally restores type 0, the default cursor,
      // on every exit.
      resultTable.setCursor(new Cursor(3));
      // table view keeps the session open for later use
      boolean closeSession=true;

      try 
      {
        if(action.equals("Table View")) 
        {
          // Table view sends nothing and keeps the session open, though the finally block still
          // posts RequestCompletion.
          closeSession=false;
          return;
        }
        oidsSize=oids.size();
        
        MainTabbedPane mainTabbedPane=MainWindow.getMainTabbedPane();
        if(mainTabbedPane!=null) 
        {
          // Brings the first tab of the main window forward before results arrive.
          mainTabbedPane.setSelectedIndex(0);
        }
        
        try 
        {
          if(action.equals("get") || action.equals("getnext")) 
          { 
            for(int i=0;i<oidsSize;i++) 
            {
              String name=oids.get(i).toString();
              // A name the registry cannot resolve is reported and the loop goes on; each resolved
              // OID gets its own request, so three OIDs mean three round trips.
              Oid found=OidRegistry.lookupOID(name);
              if(found!=null) 
              {
                name=found.toString();
                if(action.equals("get")) 
                {
                  processResponse(session.snmpGetRequest(name));
                } 
                else 
                {
                  processResponse(session.snmpGetNextRequest(name));
                }
              }
              else
              {
                JOptionPane.showMessageDialog(frame,"Can't perform SNMP query for "+ 
                    name+"."+" ("+session.getTarget().getHost()+")");
              }
            }
          }
          else if(action.equals("getbulk"))
          {
            // All OIDs go into one GETBULK request; an unresolved name leaves a null entry in the
            // array rather than a dialog.
            Oid[] bulkOids=new Oid[oidsSize];                      
            for(int i=0;i<oidsSize;i++)
            {  
              bulkOids[i]=OidRegistry.lookupOID(oids.get(i).toString());
            }
            // Non-repeaters and max-repetitions are read from the trap configuration for this
            // request.
            int nonRepeaters=this.parameters.getNonRepeaters();
            int maxRepetitions=this.parameters.getMaxRepetitions();
            processResponse(session.snmpGetBulkRequest(bulkOids,nonRepeaters,maxRepetitions));
          }
          else if(action.equals("getsubtree"))
          {
            // The subtree is rooted at the first selected OID, and its replies arrive through
            // handleMsg.
            session.snmpGetSubtree(oid,this);
          }
          else if(action.equals("walk")) 
          {
            // walk starts from the smallest of the selected OIDs
            Oid startOid=OidRegistry.lookupOID(oid);
            // The first pass compares startOid with itself. For example, if the second of two
            // selected OIDs compares below the first, the walk starts from the second. Any
            // unresolved OID aborts the whole walk with a dialog, and the finally blocks still
            // run.
            for(int i=0;i<oidsSize;++i) 
            {
              Oid current=OidRegistry.lookupOID(oids.get(i).toString());
              if(current==null)
              {
                JOptionPane.showMessageDialog(frame,"Can't perform SNMP query for "+
                    oids.get(i)+"."+" ("+session.getTarget().getHost()+")");
                return;
              }
              if(current.compareTo(startOid)<0) 
              {
                startOid=current;
              }
            }
            session.snmpWalk(startOid,this);
          }
          else if(action.equals("set")) 
          {
            // setValues shows its own success or failure dialog; its boolean result is not used
            // here.
            setValues(session,setVarBinds,frame);
          }
          
          // If awaitingResponse is still true, no reply passed checkResponse, so the user is told
          // no data came back, with the MIB name shown when the registry knows it.
          if((action.equals("getsubtree") || action.equals("walk")) && awaitingResponse)
          {
            String objectName=OidRegistry.translateOID(oid,false);
            if(objectName==null) 
            {
              objectName=oid;
            }
            
            JOptionPane.showMessageDialog(frame,MibBrowserUtil.NO_DATA_AVAILABLE+" ("
                +session.getTarget().getHost()+")"
                +"\nOID: "+objectName);
          }
        }
        catch(SnmpTimeoutException stex) 
        {
          // A timeout after stopAction shows nothing; otherwise the message lists likely causes,
          // and its last line is chosen by the target's SNMP version.
          if(!stopped) 
          {
            String message="SNMP '"+action.toUpperCase()+"' request against "+session.getTarget().getHost()+" timed out. It may be caused by\n\n"+ 
                "* The SNMP version number is not supported by agent.\n"+ 
                "* Agent is down or not reachable.\n"+ 
                "* Agent is too slow to respond. You can increase the timeout value.";
            message=message+"\n* MIB browser has been blocked by firewall.";
            String suffix;
            if(((SnmpTarget)session.getTarget()).getVersion()==3) 
            {
              suffix="\n* SNMPv3 parameters are not right.";
            }
            else 
            {
              suffix="\n* Community name is not right.";
            }
            message=message+suffix+"\n\nPress 'Advanced' button to change agent settings."; 
            JOptionPane.showMessageDialog(frame,message,"Error",JOptionPane.ERROR_MESSAGE);
          }
        }
        catch(Exception sex) 
        {
          // Any other failure is logged and, if disposeParentDialog is set, closes the enclosing
          // dialog.
          if(!stopped) 
          {
            JOptionPane.showMessageDialog(frame,MibBrowserUtil.CONNECT_ERROR_MSG+" ("+session.getTarget().getHost()+")","Error",JOptionPane.ERROR_MESSAGE);
            AppLogger.error(sex.getMessage(),sex);             
            disposeDialog();            
          }
        }  
      }
      finally 
      { 
        // Runs on every exit from the request block, including the table view return.
        MainWindow.setEngineAndUsmUser(session,properties);
        // The session is closed unless the action is table view or getState already returns 3.
        if(closeSession && session!=null && session.getState()!=3)
        {
          session.close();
        }
        // Completion is queued on the Swing event thread, since run executes on this worker
        // thread.
        SwingUtilities.invokeLater(new RequestCompletion(this,oid));
      }
    }
    finally
    {
      // The status bar and cursor are also reset on the early returns that happen before the
      // request starts.
      MainFrame.setStatusMessage("");  
      resultTable.setCursor(new Cursor(0));
    }
  }
  
  /**
   * Sends all bindings in one SET PDU and reports the outcome in a dialog. It returns true only
   * when SNMPv3 authentication did not fail and the error status is 0. The array must be
   * non-empty, because its first element is printed before sending.
   */
  public static boolean setValues(SnmpSession session,VarBind[] varBinds,Frame frame) 
      throws IOException
  {
    
    boolean result=false;
    SnmpPdu setRequest=new SnmpPdu(-93);
    setRequest.addVarBinds(varBinds);
    System.out.println("vb:"+varBinds[0]);
    SnmpPdu response=session.snmpSetRequest(setRequest);
    int errorStatus=response.getErrorStatus();
    if(response.isSnmpV3AuthenticationFailed()) 
    {
      JOptionPane.showMessageDialog(frame,MibBrowserUtil.getString("SNMPv3 authentication failed")+" ("+
          session.getTarget().getHost()+")",MibBrowserUtil.getString("Error"),JOptionPane.ERROR_MESSAGE);
      
    }
    else if(errorStatus==0) 
    {
      result=true;
      String s=MibBrowserUtil.getString("SET succeeded");
      JOptionPane.showMessageDialog(frame,s,s,JOptionPane.INFORMATION_MESSAGE);
    }
    else 
    {
      JOptionPane.showMessageDialog(frame,
          (MibBrowserUtil.getString("SET failed.  ("+session.getTarget().getHost()+")"+
              ". Information: ")+response.getErrorString()),
          MibBrowserUtil.getString("Error"),JOptionPane.ERROR_MESSAGE);  
      
    }
    return result;
  }
  

  public synchronized ResultTable getResultTable()
  {
    return resultTable;
  }
  
  /**
   * Each call wraps the current table in a new scroll pane.
   */
  public synchronized JScrollPane getResultScrollPane()
  {
    JScrollPane sp=new JScrollPane(resultTable);
    sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    return sp;
  }
  
  public synchronized void setTable(ResultTable aTable)
  {
    resultTable=aTable;
  }
  
  public synchronized void setModel(SwitchPortTableModel model)
  {
    this.model=model;
  }
  
  /**
   * Climbs the parent chain from resultTable and disposes the first JDialog found; the loop ends
   * when getParent yields null.
   */
  private void disposeDialog()
  {
    if(!disposeParentDialog) return;
    
    Container comp=resultTable;
    do
    {
      comp=comp.getParent();
      if(comp instanceof JDialog) 
      {
        JDialog dlg=(JDialog)comp;
        dlg.dispose();
        break;
      }
    }while(comp!=null);
  }
  
  /**
   * Returns null when the modal dialog is not confirmed, leaving the flag false; a confirmation
   * with no bindings also returns null but sets the flag so the caller can report it.
   */
  static VarBind[] showSetDialog(Frame frame,Object[] selectedRegions,BooleanHolder getConfirmation)
  {
    VarBind[] varBinds=null;
    AppLogger.info("Create SNMP SET dialog");
    SnmpDialog setDialog=new SnmpDialog(frame,true,selectedRegions);
    WindowUtil.centerOnFrame(frame,setDialog);
    setDialog.setVisible(true);
    
    if(!setDialog.isOk()) return null;

    varBinds=setDialog.getVarBinds();
    if(varBinds==null)
    {
      getConfirmation.setValue(true);
    }
    
    return varBinds;
  }
  
  /**
   * stopped is set before the session is closed, so any exception that run catches afterwards
   * shows no dialog.
   */
  public void stopAction()
  {
    stopped=true;
    SnmpSession session=this.session;
    
    if(MainFrame.guard) return;
    
    if(session==null) return;
    session=this.session;
    session.close();
  }
  
  
  /**
   * Returns true only when the error status is not positive and SNMPv3 authentication did not
   * fail. Each failure shows one dialog with the host, and the error text is taken from
   * ERR_STRINGS by indexing it with the error status. With MainFrame.guard set, no dialog is
   * shown.
   */
  private boolean checkResponse(SnmpPdu response)
  {
    boolean b1 =(response.getErrorStatus()>0);
    if(MainFrame.guard) return b1;
    
    if(b1)
    {
      String s=SnmpErrorCodes.ERR_STRINGS[response.getErrorStatus()]+" ("+session.getTarget().getHost()+")";
      JOptionPane.showMessageDialog(frame,
          s,MibBrowserUtil.getString("Error"),JOptionPane.ERROR_MESSAGE);
      return false;
    }

    boolean b2=response.isSnmpV3AuthenticationFailed();
    if(MainFrame.guard) return b2;
    
    if(b2)
    {
      String s=MibBrowserUtil.getString("SNMPv3 authentication failed")+" ("+session.getTarget().getHost()+")";
      JOptionPane.showMessageDialog(frame,
          s,MibBrowserUtil.getString("Error"),JOptionPane.ERROR_MESSAGE);
      return false;
    }

    return !b1 & !b2;
    
  }
  
  /**
   * Each binding of an accepted response is translated into the model and tagged with the
   * response's destination as host:port.
   */
  private void processResponse(SnmpPdu response)
  {
    boolean b=checkResponse(response);
    if(MainFrame.guard) return;
    
    if(!b) return;
    int count=response.getVarBindCount();
    VarBind vb;
    for(int i=0;i<count;i++)
    {
      vb=response.getVarBind(i);
      String host=response.getDestinationAddress()+":"+response.getDestinationPort();
      TrapProcessor.translateVarBindValue(vb,model,true,host);
    }
  }

  /**
   * Called by the session for walk and subtree replies. A reply that hasMore contributes only its
   * first binding and clears awaitingResponse, while a final reply closes the session passed in as
   * commandResponder.
   */
  @Override
  public void handleMsg(Object commandResponder, ReceivedMessage msg)
    {
      SnmpPdu response=(SnmpPdu)msg;
      if(response.hasMore())            
      {
        boolean b=checkResponse(response);
        if(MainFrame.guard) return;
        
        if(!b) return;    
        awaitingResponse=false;
        String host=response.getDestinationAddress()+":"+response.getDestinationPort();
        TrapProcessor.translateVarBindValue(response.getFirstVarBind(),model,true,host);
      }
      else 
      {
        ((SnmpSession)commandResponder).close();
      }   
    }
  
  /**
   * Gives code in the same package access to another instance's table; unlike getResultTable, it
   * takes no lock.
   */
  static ResultTable tableOf(SnmpRequestThread aThis) {
	
	return aThis.resultTable;
}

}
