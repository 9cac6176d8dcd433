/*
 * Modal dialog that queries an SNMP agent for the instances under an OID so the user can pick an
 * index. The host and OID fields start from constructor values, and params is a list of SNMP
 * settings that getSession reads by position. On OK, doOK opens a session and fetches a table for
 * OIDs the MIB index knows as table nodes, or a subtree for OIDs it does not know. It then hands
 * any result to SelectIndexDialog and keeps the returned index string for getIndex. The helpers
 * also read a static flag on ManageExpressionDialog, which getSession may increment.
 */
package com.bratavik.mainframe.expression;

import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.MibNode;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.util.MibNodeIndex;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.util.ConfirmDialog;
import com.bratavik.mainframe.util.FormUtils;
import com.bratavik.server.msp.Command;

import java.awt.Dialog;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

public class IndexSnmpQueryDialog extends ConfirmDialog
{

  private static final Logger logger = Logger.getLogger(IndexSnmpQueryDialog.class.getName());

  JTextField hostField;
  JTextField oidField;

  boolean ok = false;

  String index;

  String initialHost;
  /**
   * By position: 1 port, 2 community, 3 timeout, 4 retries, 5 version; for version "3", also 6
   * user, 7 auth protocol, 8 auth password, 9 privacy protocol, 10 privacy password. Index 0 is
   * not read here.
   */
  List params;
  String initialOid;

  public IndexSnmpQueryDialog(Dialog parentDialog, String oid, String host, List params)
  {
    super(parentDialog, NbBundle.getMessage(IndexSnmpQueryDialog.class,
                                            "TITLE_query_agent"), true);

    initialOid = oid;
    initialHost = host;
    this.params = params;

    // The text fields exist only after getCenterPane has run createFields, so that must precede
    // this call.
    fillFields();
  }

  private void createFields()
  {
  	hostField = new javax.swing.JTextField();
  	oidField = new javax.swing.JTextField();
  }

  private void fillFields()
  {
    hostField.setText(initialHost);
    oidField.setText(initialOid);
  }

  public String getIndex()
  {
    return index;
  }

  public boolean isOk()
  {
    return ok;
  }

  /* (non-Javadoc)
   * @see com.bratavik.mainframe.util.ConfirmDialog#getCenterPane()
   */
  @Override
  protected JPanel getCenterPane()
  {
    createFields();
    return createCenterPanel();
  }

  
	/**
	 * @return JPanel
	 */
	private JPanel createCenterPanel() {
		JPanel panel = new JPanel();
		FormLayout jpanelLayout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,RIGHT:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:270PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		panel.setLayout(jpanelLayout);
		javax.swing.JLabel hostLabel = new javax.swing.JLabel();
		hostLabel.setText(ICommonBundle.HOST_NAME);
		panel.add(hostLabel, cc.xy(3, 3));
		hostField.setName("hostField");
		panel.add(hostField, cc.xy(5, 3));
		javax.swing.JLabel oidLabel = new javax.swing.JLabel();
		oidLabel.setText("OID");
		panel.add(oidLabel, cc.xy(3, 5));
		oidField.setName("oidField");
		panel.add(oidField, cc.xy(5, 5));
		javax.swing.JLabel parametersLabel = new javax.swing.JLabel();
		parametersLabel.setText(
				NbBundle.getMessage(IndexSnmpQueryDialog.class,
				"LBL_parameters_from_previous"));
		panel.add(parametersLabel, cc.xywh(3, 7, 4, 1));
		FormUtils.addFillComponents(panel,new int[] { 
					1, 2, 3,4 ,5,6,7},
					new int[] { 1, 2, 3, 4, 5, 6, 7,8,9 });
		return panel;
	}

  /**
   * Maps "2" to 1, "3" to 3 and any other string to 0; the flag check only returns early and does
   * not change the result, and a null argument throws NullPointerException.
   */
  private static int parseVersion(String sVersion)
  {
  	int flag = ManageExpressionDialog.flag;
  	int version = 0;
  	if (sVersion.equals("2")) 
  	{
  		version = 1;
  		if (flag == 0) 
  		{
  			return version;
  		}
  	}
  	if (sVersion.equals("3")) 
  	{
  		version = 3;
  	}

  	return version;
  }

  /**
   * Any value other than "SHA", including unknown ones, yields HMAC-MD5.
   */
  private static String toAuthProtocol(String sProtocol)
  {
    String sResult = "HMAC-MD5";
    if (sProtocol.equals("SHA")) {
      sResult = "HMAC-SHA-1";
    }
    return sResult;
  }

  /**
   * "AES" maps to 1 and everything else to 0.
   */
  private static int toPrivProtocol(String sProtocol)
  {
    int nResult = 0;
    if (sProtocol.equals("AES")) {
      nResult = 1;
    }
    return nResult;
  }

  // Drops trailing sub-identifiers until the OID is not known as a non-table node
  private static String toTableOid(SnmpOID oid)
  {
  	int flag = ManageExpressionDialog.flag;
    // Example: a six-part OID that neither translates to null nor is a table node is cut to five
    // parts and checked again; if it still fails, cutting to four returns null.
    if (oid.getLength() < 5) {
      return null;
    }

    String sOid = null;
    while (true) {
    	 sOid = MibLoader.translateOID(oid.toString(), false);
    	 if (sOid == null || MibNodeIndex.lookupTableNode(sOid) != null) {
           return oid.toString();
    	 }

    	oid = oid.suboid(0, oid.getLength() - 1);
       if (oid.getLength() < 5) {
           return null;
       }
       // With flag 0 the loop keeps stripping; otherwise it returns the OID after the first
       // removal without rechecking it.
       if (flag == 0)
       	continue;
       return oid.toString();
    }

  }

  public static SnmpSession getSession(String host, List<String> params) throws Exception {
  	int flag = ManageExpressionDialog.flag;
  	// A non-numeric port, timeout or retries value throws NumberFormatException, which doOK
  	// reports as a connection failure.
  	int port = Integer.parseInt(params.get(1));
  	String community = params.get(2);
  	// A null or blank community, such as "   ", falls back to "public"; anything else is used
  	// trimmed.
  	if (community == null) {
  		community = "public";
  	}
  	else {
  		community = community.trim();
  		if (community.length() == 0) {
  			community = "public";
  		}
  	}
  	int timeout = Integer.parseInt(params.get(3));
  	int retries = Integer.parseInt(params.get(4));
  	String version = params.get(5);

  	SnmpSession session = new SnmpSession(host, port, community, null, parseVersion(version));

  	session.setTimeout(timeout);
  	session.setRetries(retries);

  	// Only version "3" adds user and auth/privacy settings; versions 1 and 0 rely on the community
  	// alone.
  	if (parseVersion(version) == 3) {
  		String userName = params.get(6);
  		String authProtocol = params.get(7);
  		String authPwd = params.get(8);
  		String encProtocol = params.get(9);
  		String encPwd = params.get(10);
  		session.setV3Params(userName, toAuthProtocol(authProtocol), authPwd, toPrivProtocol(encProtocol), encPwd);
  	}
  	if (Command.flagSet) {
  		flag++;
  		ManageExpressionDialog.flag = flag;
  	}
  	return session;
  }


  /* (non-Javadoc)
   * @see com.bratavik.mainframe.util.ConfirmDialog#doOK()
   */
  @Override
  protected void doOK()
  {
    SnmpSession session = null;
    try {
      session = getSession(hostField.getText(), params);

      String oid = oidField.getText().trim();
      MibNode node = null;
      SnmpTableModel tableModel = null;
      SnmpVarBind[] arrBind = null;

      // A known table-related node is fetched as a table, an unknown OID as a subtree, and a known
      // non-table node is not fetched, so it ends at the no-value message.
      node = MibNodeIndex.get(oid);
      if (node != null)
      {
        if (node.isTableColumnNode() || node.isTableEntryNode() || node.isTableNode()) {
          tableModel = session.snmpGetTable(toTableOid(new SnmpOID(oid)));
        }
      }
      else
      {
        arrBind = session.snmpGetSubtree(oid);
      }

      // An empty subtree array counts as no data, like a null one.
      if (((arrBind != null) && (arrBind.length > 0)) || (tableModel != null))
      {
        ok = true;

        SelectIndexDialog dlg = new SelectIndexDialog(this, arrBind, tableModel, oid);
        index = dlg.getIndexString();

        dispose();
        // With flag 0 the method returns here and skips the no-value message below.
        if (ManageExpressionDialog.flag == 0) {
          return;
        }
      }
    JOptionPane.showMessageDialog(this, NbBundle.getMessage(IndexSnmpQueryDialog.class, "MSG_no_value_return"), ICommonBundle.ERROR, JOptionPane.ERROR_MESSAGE);
    } catch (Exception exc) {
    JOptionPane.showMessageDialog(this, NbBundle.getMessage(IndexSnmpQueryDialog.class, "MSG_cannot_connect_to_agent"), ICommonBundle.ERROR, JOptionPane.ERROR_MESSAGE);
    }
    finally {
    // This runs on every path, including the early return and exceptions, so each session gets
    // session.close().
    if (session != null)
        session.close();
    }
  }



}
