/*
 * Runs an SNMP operation for an expression entry through a worker. A static helper performs one
 * request synchronously and returns the variable bindings it produced. snmpOp builds a
 * SnmpRequestThread from the main frame, its config and the given agent properties, has it fill a
 * fresh ResultTableModel, then reads column 0 of each row back as a VarBind.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.StringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

class SnmpOpAction extends AbstractAction implements ActionListener {
  public static final long MAX_COUNTER64 = StringUtils.
      parseUnsignedLong("18446744073709551615");
  /**
   * Equals 2^32-1, or 4294967295.
   */
  public static final long MAX_COUNTER32 = 0xffffffffL;

  ExpressionEntry _expression;
  public SnmpOpAction(ExpressionEntry expr){
    _expression=expr;
  }

  // call when you click on the option
  public void actionPerformed(ActionEvent action){
      SnmpOpWorker worker=new SnmpOpWorker(this);
      worker.start();
  }

  // return list of VarBind
  static List snmpOp(String uri, List vbs, AgentProperties props){
      int modeCode = BuildMode.getModeCode();
      List<VarBind> res=new ArrayList<VarBind>();
      SnmpRequestThread thread=new SnmpRequestThread(MainFrame.getFrame(),uri,MainFrame.getConfig(),
                            props, vbs);
      ResultTableModel model=new ResultTableModel();
      thread.setModel(model);
      // run() is called directly, not start(), so the request finishes on the caller's thread
      // before the rows are read.
      thread.run();
      int rowCount = model.getRowCount();
      // With mode code 0, each row's VarBind is returned in table order. Otherwise the loop exits
      // before adding anything, giving an empty list.
      for(int i=0;i<rowCount;i++){
          VarBind vb = (VarBind)model.getValueAt(i,0);
          if(modeCode!=0)
        	  break;
          res.add(vb);
      }
      return res;
  }
}
