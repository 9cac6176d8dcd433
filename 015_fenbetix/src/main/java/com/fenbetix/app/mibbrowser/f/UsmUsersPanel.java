/*
 * Shows an SNMPv3 agent's USM users in a table and lets the user clone, activate, deactivate or
 * delete the selected row, or change its passwords. Toolbar buttons and popup items hand control
 * to small listener classes, which call back through the static call* methods. Each change is a
 * SET request on the session that writes a column OID extended with the selected row's index
 * suffix. A successful write triggers refresh, which clears the model and starts background thread
 * y. Fetched rows are rebuilt by processModel into five display columns, and most steps do their
 * work only while the static mode field is 0.
 */
package com.fenbetix.app.mibbrowser.f;

import com.valnedor.ToolbarButton;
import com.valnedor.GridTable;
import com.valnedor.DecoratedToolBar;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.kp;
import com.fenbetix.app.mibbrowser.np;
import com.fenbetix.c.a.gc;
import com.fenbetix.c.a.gf;
import com.fenbetix.c.a.je;
import com.fenbetix.c.a.kc;
import com.fenbetix.c.a.md;
import com.fenbetix.c.a.oc;
import com.fenbetix.c.a.tc;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class UsmUsersPanel extends kp
    implements com.fenbetix.app.mibbrowser.e.r
{
	/**
	 * These are the column and scalar OIDs of the agent's user table. The column OIDs are extended
	 * with a row index before being sent, as in action and cloneUser, while SPIN_LOCK_OID already
	 * ends in .0 and is read as it is.
	 */
	public final static tc ROW_STATUS_OID = new tc(".1.3.6.1.6.3.15.1.2.2.1.13");
	public final static tc CLONE_FROM_OID = new tc(".1.3.6.1.6.3.15.1.2.2.1.4");
	public final static tc SPIN_LOCK_OID = new tc(".1.3.6.1.6.3.15.1.2.1.0");
	public final static tc USER_NAME_OID = new tc(".1.3.6.1.6.3.15.1.2.2.1.3");
	/**
	 * This session is used for every GET and SET here and is closed by endAllSessions.
	 */
	com.fenbetix.c.a.m _session;
	Frame _frame;
	/**
	 * Cleared by refresh before each reload and read by getSuffix to turn the selected row into an
	 * index suffix.
	 */
	gf _model;
	GridTable _table;
	JScrollPane _scroll1;
	/**
	 * Handed to each password dialog and replaced afterwards by that dialog's getAgentProperties
	 * result.
	 */
	AgentProperties _agentProp;
	/**
	 * Protocol identity OIDs; translateAuth and translatePriv compare each row's protocol value
	 * against these to choose a display name.
	 */
	public final static tc NO_PRIV_OID = new tc(".1.3.6.1.6.3.10.1.2.1");
	public final static tc DES_PRIV_OID = new tc(".1.3.6.1.6.3.10.1.2.2");
	public final static tc TRIPLE_DES_PRIV_OID = new tc(".1.3.6.1.6.3.10.1.2.3");
	public final static tc AES128_PRIV_OID = new tc(".1.3.6.1.6.3.10.1.2.4");
	public final static tc AES192_PRIV_OID = new tc(".1.3.6.1.6.3.10.1.2.20");
	public final static tc AES256_PRIV_OID = new tc(".1.3.6.1.6.3.10.1.2.21");
	public final static tc NO_AUTH_OID = new tc(".1.3.6.1.6.3.10.1.1.1");
	public final static tc MD5_AUTH_OID = new tc(".1.3.6.1.6.3.10.1.1.2");
	public final static tc SHA_AUTH_OID = new tc(".1.3.6.1.6.3.10.1.1.3");
	public final static tc SHA256_AUTH_OID = new tc(".1.3.6.1.6.3.10.1.1.5");
	public final static tc SHA512_AUTH_OID = new tc(".1.3.6.1.6.3.10.1.1.7");
	public final static tc SHA224_AUTH_OID = new tc(".1.3.6.1.6.3.10.1.1.4");
	public final static tc SHA384_AUTH_OID = new tc(".1.3.6.1.6.3.10.1.1.6");

    
    public UsmUsersPanel(com.fenbetix.c.a.m session, Frame frame, AgentProperties agentProp)
    {
        _session = session;
        _agentProp = agentProp;
        _frame = frame;
        init();
    }

    public String getTitle()
    {
        return "USM Users";
    }

    /**
     * Builds only the toolbar, placed at North; each button's listener is given this panel so it
     * can call back into it.
     */
    private void init()
    {
        setLayout(new BorderLayout());
        DecoratedToolBar bar = new DecoratedToolBar();
        bar.setFloatable(false);
        
        ToolbarButton item1 = new ToolbarButton(MibBrowserUtil.getString("cloneUser", "Clone"));
        item1.setToolTipText(MibBrowserUtil.getString("snmpCloneUserTip", "Clone the selected user"));
        item1.addActionListener(new l(this));
        bar.add(item1);
        
        ToolbarButton item2 = new ToolbarButton(MibBrowserUtil.getString("enableUser", "Activate"));
        item2.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Activate the selected User"));
        item2.addActionListener(new r(this));
        bar.add(item2);
        
        ToolbarButton item3 = new ToolbarButton(MibBrowserUtil.getString("changeUserPassword", "Password"));
        item3.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Change password of the selected user"));
        item3.addActionListener(new s(this));
        bar.add(item3);
        
        ToolbarButton item4 = new ToolbarButton(MibBrowserUtil.getString("disableUser", "Deactivate"));
        item4.setToolTipText(MibBrowserUtil.getString("snmpCreateUserTip", "Deactivate the selected User"));
        item4.addActionListener(new t(this));
        bar.add(item4);
        
        ToolbarButton item5 = new ToolbarButton(MibBrowserUtil.getString("deleteUser", "Delete"));
        item5.setToolTipText(MibBrowserUtil.getString("snmpDeleteUserTip", "Delete the selected user"));
        item5.addActionListener(new u(this));
        // The first load starts here, during construction, before the Delete and Refresh buttons
        // are added.
        refresh();
        bar.add(item5);
        
        ToolbarButton item6 = new ToolbarButton(MibBrowserUtil.getString("refresh", "Refresh"), MibBrowserUtil.getImage("refresh.gif"));
        item6.setToolTipText(MibBrowserUtil.getString("reloadUser", "Reload user list"));
        item6.addActionListener(new v(this));
        bar.add(item6);
       
        add(bar, "North");
    }

    /**
     * Sets the wait cursor (type 3). In mode 0 it also empties the current model and starts thread
     * y with a default cursor (type 0), so y's work runs on its own thread.
     */
    private void refresh() { setCursor(new Cursor(3));
        if (mode==0) {
	        if(_model!=null) {
	            _model.removeAll();
	        }
            (new y(this, new Cursor(0))).start();
        }
    }



    /**
     * In the SNMP RowStatus convention, value 1 is active; 2 in disableUser is notInService and 6
     * in deleteUser is destroy.
     */
    private void enableUser()
    {
        action("enable", 1);
    }

   

    private void disableUser()
    {
        action("disable", 2);
    }


   

    private void deleteUser()
    {
        action("delete", 6);
    }

   

    /**
     * Sends one SET that writes rowOp to the selected row's status column. It stops silently when
     * no row is selected, when deactivating a row whose status text starts with "not in", or when
     * activating one that starts with "active"; these prefixes match the texts built by
     * translateStatus. Example: a row shown as "not in service (2)" with rowOp 2 returns before
     * the confirm dialog appears.
     */
    private void action(String op, int rowOp)
    {
        String suffix = getSuffix();
        if(suffix==null){
                return;
        }
        gf _m = (gf) _table.getModel();
        int index = _table.getSelectedRow();
       

        // Column 4 holds the status text produced by translateStatus, and column 0 holds the user
        // name.
        String status = _m.getValueAt(index, 4).toString();
        String userName = _table.getValueAt(index, 0).toString();
	int confirm;
       if(mode==0) {
        boolean isActivating = false;
        if(rowOp == 2) {
		       isActivating = status.startsWith("not in");
	        if(mode==0) {
			if(isActivating){
				return;
			}
	        }
		 }
        if(mode==0) {
	        // The flag is reused as the activate flag and is true only for rowOp 1, so delete (6)
	        // skips both status checks.
	        isActivating = rowOp==1;
        }
        if(isActivating) {
		isActivating = status.startsWith("active");
	        if(mode==0) {
			if(isActivating){
				return;
			}
	        }
        }
       }
        // Option type 0 gives Yes/No buttons, and only Yes (0) lets the request go ahead.
        confirm = JOptionPane.showConfirmDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Do you want to " + op + " user " + userName + "?"), "Confirm", 0);
        
        if (confirm != 0){
		        return;
        }
        je request = new je(-93);
        // The status column OID is extended by the row suffix, so only that user's row changes.
        md vb = new md(new tc(ROW_STATUS_OID).append(suffix), new kc(rowOp));
        request.addVarBind(vb);
	
	try
	{
	  	if(mode==0) {
		        je response = _session.snmpSetRequest(request);
		        Logger2.debug("PDU:\n" + response);
		
	        	// A non-zero error status from the agent shows the code and leaves the table as it
	        	// was; success reloads the list.
	        	if (response.getErrorStatus() != 0) { JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to " + op + " user. Error status code: " + response.getErrorStatus()), "Error", 0);
		
			if(mode==0) {
				return;
			}
        		}
        	}
        	refresh();
	    }
        catch (Exception e)
        {
        	// Any exception thrown in the try block ends here with a failure message naming the
        	// user.
        	JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to " + op + " user " + userName + "."), "Error", 0);
        }
    }


   

    /**
     * Creates a new user row by cloning the selected one. It asks dialog z for a name and a row
     * status, finds the agent's engine ID, then sends one SET that writes the new row's status and
     * its clone-from column. The clone-from column points at the selected user's name OID, and the
     * spin-lock value is put first when it could be read.
     */
    private void cloneUser()
    {
        String suffix = getSuffix();
	if (suffix == null) {
	   		return;
	}

        z dlg = new z(MainFrame.getFrame());
        // Results are read after setVisible returns; cancelling, or a name that trims to empty,
        // ends the clone without a message.
        dlg.setVisible(true);

		if (!dlg.isOk()) {
			return;
		}
        String newName = dlg.getUser();

        if (newName == null) {
            return;
        }

        int len = newName.trim().length();
        
        if (len == 0) {
            return;
        }

        int rowStatus = dlg.getMode();
        String engineIDStr = "";
        md lock = null;
        try
        {
            // The spin lock is read first so its current value can be sent back in the same SET; a
            // failed read simply leaves it out.
            je response = _session.snmpGetRequest(SPIN_LOCK_OID);
            if(response.getErrorStatus()==0) {
                lock = response.getFirstVarBind();
            }
            // If no engine is known yet, discovery is run on the session and the engine is read
            // again; if there is still none, the agent is reported as not SNMPv3.
            gc v3eng = _session.getSnmpV3Engine();
            if(mode==0) {
            	if(v3eng==null){
            		com.fenbetix.c.a.m.getSnmpV3EngineByDiscovery(_session);
            	}
	        	v3eng = _session.getSnmpV3Engine();
            }
			if(mode==0) {
	 			if(v3eng == null) {
					JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("SNMP Agent is not an SNMPv3 agent."), "Error", 0);
					  return;
				}

	        	v3eng = _session.getSnmpV3Engine();
	        }
            byte engineID[] = v3eng.getEngineID();
            
            // ISO-8859-1 maps each byte to exactly one char, so the engine ID bytes survive as a
            // string for index encoding.
            engineIDStr = new String(engineID, 0, engineID.length, "ISO-8859-1");
            if (mode != 0)
            {
               JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("SNMP Agent is not an SNMPv3 agent."), "Error", 0);
                return;
            }
        } catch (Exception e) {
            	Logger2.info("Error:" + e);
            	JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user."), "Error", 0);
            	return;
            	
        }
        
        // The new row's index is the engine ID followed by the new name, both encoded as
        // OctetString index parts by np.getIndexString.
        String primaryIndex = np.getIndexString(engineIDStr, "OctetString", false);
        String secondaryIndex = np.getIndexString(newName, "OctetString", false);
        String index = primaryIndex + secondaryIndex;
        tc rowStatusOID = new tc(ROW_STATUS_OID).append(index);
        je request = new je(-93);
    	md lockMd=lock;
        if(mode==0) {
	        if(lockMd!=null)
		   		request.addVarBind(lock);
	        // In mode 0 the varbinds go in this order: spin lock if it was read, then the new row
	        // status, then clone-from.
	        lockMd=new md(rowStatusOID, new kc(rowStatus));
        }
        request.addVarBind(lockMd);
        // The clone-from value is an OID, the selected user's name column at its suffix, not a
        // plain value.
        request.addVarBind(new md(new tc(CLONE_FROM_OID).append(index), new tc(USER_NAME_OID).append(suffix)));
        try
        {
            je response = _session.snmpSetRequest(request);
            Logger2.debug("PDU:\n" + response);
            if(mode==0) {
	            if (response.getErrorStatus() != 0)
		    	{
				JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user. Error status code: " + response.getErrorStatus()), "Error", 0);
				return;
			    }
	            
			
				// The list is reloaded only after the agent has reported no error.
				refresh();
            }
			JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("User has been created."), "Info", 1);
            
        }
        catch (Exception e)
        {
        	JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user."), "Error", 0);
        	
        	
        }
    }


    /**
     * Opens password dialog ab for the selected row, passing its index suffix, auth protocol text
     * and name plus the current agent properties; passwordType is passed through unchanged.
     */
    private void changePassword(int passwordType) {
		String suffix = getSuffix();
		if (suffix == null) {
		   		return;
		}
		
        int index = _table.getSelectedRow();
        gf model = (gf) _table.getModel();
        String userAuth = model.getValueAt(index, 1).toString();
        Logger2.debug("user auth:" + userAuth + "; agent auth:" + _agentProp.getAuth());
        String userName = model.getValueAt(index, 0).toString();
        ab dlg = new ab(MainFrame.getFrame(), suffix, userAuth, passwordType, userName, _agentProp);

        dlg.setVisible(true);
        // Read after the dialog returns, so the next dialog starts from whatever properties this
        // one left.
        _agentProp = dlg.getAgentProperties();
    }

   
    /**
     * Returns the index suffix of the selected row in _model, or null after an error message when
     * no row is selected (index -1). Outside mode 0 it always returns null, so every caller stops.
     */
    private String getSuffix() {
        int index = _table.getSelectedRow();
        if(mode==0) {
	        if (index < 0) {
        		JOptionPane.showMessageDialog(_frame, MibBrowserUtil.getString("A row must be selected first."), "Error", 0); return null; }
	        return np.getIndexSuffix(_model, index);
	    }
        return null;
    }
    

    /**
     * Closes the session unless it is null or its state is 3; both of these checks apply only in
     * mode 0.
     */
    public void endAllSessions()
    {
    	if(mode==0) {
	   		if(_session == null){
	   			return;
			}
	    }
	    if(mode==0) {
	       if(_session.getState() == 3){
	       		return;
		   }
		}
        _session.close();
    }

	/**
	 * A new w bound to this panel is returned on each call.
	 */
	public com.fenbetix.util.s getCloseListener(){
		return new w(this);
	 }



	/**
	 * Builds the five-column display model from the fetched rows. It reads entries 2, 4, 7, 11 and
	 * 12 of each fetched row, so every row must hold at least 13 varbinds.
	 */
	private gf processModel(gf oldModel) {
            gf newModel = new cb(this);

            newModel.setColumnName(0, "User Name");
            newModel.setColumnName(1, "Auth Protocol");
            newModel.setColumnName(2, "Priv Protocol");
            newModel.setColumnName(3, "Storage");
            newModel.setColumnName(4, "Status");

	    int size = oldModel.getRowCount();
	    for(int i=0; i<size; i++) {
	        md vbs[] = oldModel.getRow(i);
	        md rvbs[] = new md[5];
	        // The user name stays raw, while the other four entries become display text but keep
	        // their varbind names.
	        rvbs[0] = vbs[2];
	        rvbs[1] = translateAuth(vbs[4]);
	        rvbs[2] = translatePriv(vbs[7]);
	        rvbs[3] = translateStorage(vbs[11]);
                rvbs[4] = translateStatus(vbs[12]);
                newModel.addRow(rvbs);
	    }
	    return newModel;
	}

    /**
     * Compares the value with each auth OID in turn and returns a varbind with the same name and a
     * readable value; no match gives "Unknown". Example: a value equal to SHA_AUTH_OID returns
     * "HMAC-SHA-1".
     */
    private md translateAuth(md md)
    {
    	boolean temp = NO_AUTH_OID.equals(md.getValue());
	if(mode==0){
		if(temp)
		{
		    return new md(md.getName(), new oc("No Auth"));
		}
	
		temp = MD5_AUTH_OID.equals(md.getValue());
	}
	if(mode==0) {
	        if (temp) {
		        return new md(md.getName(), new oc("HMAC-MD5"));
	        }
		temp = SHA_AUTH_OID.equals(md.getValue());
	}
        if(mode==0) {
	        if (temp) {
		        return new md(md.getName(), new oc("HMAC-SHA-1"));
	        }
		 temp = SHA256_AUTH_OID.equals(md.getValue());
	}
        if(mode==0) {
		if(temp)
		{
		    return new md(md.getName(), new oc("SHA-256"));
		}
		temp = SHA224_AUTH_OID.equals(md.getValue());
	}
        if(mode==0) {
		if(temp)
		{
		    return new md(md.getName(), new oc("SHA-224"));
		}
		temp = SHA384_AUTH_OID.equals(md.getValue());
	}
        if(mode==0) {
		if( temp) {
			return new md(md.getName(), new oc("SHA-384"));
		}
		temp = SHA512_AUTH_OID.equals(md.getValue());
	}
		if(temp)
		{
		    return new md(md.getName(), new oc("SHA-512"));
		}
	    return new md(md.getName(), new oc("Unknown"));
    }

    /**
     * Follows the same pattern for privacy OIDs; in mode 0, TRIPLE_DES_PRIV_OID yields "3DES-EDE"
     * at its first test.
     */
    private md translatePriv(md md)
    {
        boolean temp = false;
    	temp = NO_PRIV_OID.equals(md.getValue());
	if(mode==0) { 
		if(temp){
		       	return new md(md.getName(), new oc("No Priv"));
		}
	        	
		temp = DES_PRIV_OID.equals(md.getValue());
	}
        if(mode==0) { 

	        if (temp) { return new md(md.getName(), new oc("DES")); }

		temp = TRIPLE_DES_PRIV_OID.equals(md.getValue());
	}
		if(mode==0) { 
		
		if(temp) {
			return new md(md.getName(), new oc("3DES-EDE"));
		}
		temp = AES128_PRIV_OID.equals(md.getValue());
	}
        if(mode==0) {
		if(temp)
		{
		    return new md(md.getName(), new oc("AES128"));
		}
	
		temp = AES192_PRIV_OID.equals(md.getValue());
	}
        if(mode==0) {
		if(temp)
		{
		    return new md(md.getName(), new oc("AES192"));
		}
	
		temp = AES256_PRIV_OID.equals(md.getValue());
	}
        if(mode==0) {
		if(temp)
		{
		    return new md(md.getName(), new oc("AES256"));
		}
	
		temp = TRIPLE_DES_PRIV_OID.equals(md.getValue());
	}
		if(temp)
		{
		    return new md(md.getName(), new oc("3DES"));
		}
	    return new md(md.getName(), new oc("Unknown"));
    }

    /**
     * Parses the value as an int, so a non-numeric value throws NumberFormatException. Values 1 to
     * 3 map to labels whose prefixes action tests, e.g. 2 gives "not in service (2)"; any other
     * number gives "unknown".
     */
    private md translateStatus(md md)
    {
	int temp = Integer.parseInt(md.getValue().toString());
	if(mode==0) {
        if (temp == 1) {
            return new md(md.getName(), new oc("active (1)"));
	    }
        
        temp = Integer.parseInt(md.getValue().toString());
	}
        
        if(mode==0) {
				if(temp==2) {
					return new md(md.getName(), new oc("not in service (2)"));
			        }
							temp = Integer.parseInt(md.getValue().toString());
			    	}
				
				if(temp==3) {
					return new md(md.getName(), new oc("not ready (3)"));
			    	}

        return new md(md.getName(), new oc("unknown"));
    }

    /**
     * Compares the value's string form with "1" to "5"; e.g. "3" gives "nonVolatile (3)", and
     * anything else gives "unknown".
     */
    private md translateStorage(md md)
    {
	String temp = md.getValue().toString();
	if(mode==0) {
        if ("1".equals(temp)) {
            return new md(md.getName(), new oc("other (1)"));
	    }
        
        temp = md.getValue().toString();
	}
        if(mode==0) {
	        if ("2".equals(temp)) {
		        return new md(md.getName(), new oc("volatile (2)"));
	        }
        		temp = md.getValue().toString();
        	}
	        if(mode==0) {
	        if ("3".equals(temp)) {
	            return new md(md.getName(), new oc("nonVolatile (3)"));
	        }
        temp = md.getValue().toString();
	}
		if(mode==0) {
		        if ("4".equals(temp)) {
		            return new md(md.getName(), new oc("permanent (4)"));
		        }
        temp = md.getValue().toString();
	}
	if ("5".equals(temp))
	{
	    return new md(md.getName(), new oc("readOnly (5)"));
	}
    return new md(md.getName(), new oc("unknown"));
    }



   

    /**
     * Wraps the display model in a table with row selection on, cell selection off, and one row
     * header per row.
     */
    private GridTable initTable(gf oldModel)
    {
        gf m = processModel(oldModel);
        GridTable table = new GridTable(m);
        table.addMouseListener(new a(this));
        table.setCellSelectionEnabled(false);
        table.setSelectionMode(0);
        table.setRowSelectionAllowed(true);
        ArrayList rowHeaders = new ArrayList();
        table.setColumnPreferredWidth(125);
        table.setRowHeaderEnabled(true);
        // In mode 0, rows get height 24 on QHD screens, and isQHD is then cleared so the header
        // loop below starts at row 0.
        boolean isQHD = MainFrame.IS_QHD_RESOLUTION;
        if(mode==0) {
	        if(isQHD) {
				table.setRowHeight(24);
		    }
		        isQHD = false;
        	}
        
        for(int i = isQHD ? 1 : 0; i < m.getRowCount(); i++) {
            String str = np.getIndexSuffix(m, i);
            if(mode==0) {
	            if (str.length() > 0) {
	                // Headers are 1-based, and the text after <TIP> carries the index suffix; e.g.
	                // row 0 with suffix s gets "1<TIP>Row's Index Suffix: s".
	                rowHeaders.add("" + (i + 1) + "<TIP>Row's Index Suffix: " + str);
	            } else {
	                rowHeaders.add("" + (i + 1));
	            }
	        }
        }
        
        table.setRowHeaderValues(rowHeaders);
        table.setAutoResizeMode(0);
        table.setAlternate(Color.white, new Color(233, 233, 233), true);
        return table;
    }



    /**
     * Shows the menu at the mouse position, and only when the event is the platform's popup
     * trigger.
     */
    private void showPopupMenu(MouseEvent e)
    {
        if(e.isPopupTrigger()){ 
		        getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
		}
    }


    /**
     * Builds a fresh menu on every call. It offers the toolbar's actions except Refresh, with
     * separate listeners n and o for the authentication and privacy password items.
     */
    public JPopupMenu getPopupMenu()
    {
        JPopupMenu pop = new JPopupMenu();
        JMenuItem item = new JMenuItem(MibBrowserUtil.getString("Clone User"));
        item.addActionListener(new x(this));
        pop.add(item);
        item = new JMenuItem(MibBrowserUtil.getString("Activate User"));
        item.addActionListener(new m(this));
        pop.add(item);
        pop.addSeparator();
        item = new JMenuItem(MibBrowserUtil.getString("Change Authentication Password"));
        item.addActionListener(new n(this));
        pop.add(item);
        item = new JMenuItem(MibBrowserUtil.getString("Change Privacy Password"));
        item.addActionListener(new o(this));
        pop.add(item);
        pop.addSeparator();
        item = new JMenuItem(MibBrowserUtil.getString("Deactivate User"));
        item.addActionListener(new p(this));
        pop.add(item);
        item = new JMenuItem(MibBrowserUtil.getString("Delete User"));
        item.addActionListener(new q(this));
        pop.add(item);

	return pop;
}

    // Entry points for the listener classes of this package.
    static void callCloneUser(UsmUsersPanel panel)
    {
        panel.cloneUser();
    }

    static void callEnableUser(UsmUsersPanel panel)
    {
        panel.enableUser();
    }

    /**
     * passwordType is forwarded untouched to changePassword and from there to ab.
     */
    static void callChangePassword(UsmUsersPanel panel, int passwordType)
    {
        panel.changePassword(passwordType);
    }

    static void callDisableUser(UsmUsersPanel panel)
    {
        panel.disableUser();
    }

    static void callDeleteUser(UsmUsersPanel panel)
    {
        panel.deleteUser();
    }

    static void callRefresh(UsmUsersPanel panel)
    {
        panel.refresh();
    }

    static GridTable callInitTable(UsmUsersPanel panel, gf model)
    {
        return panel.initTable(model);
    }

    static void callShowPopupMenu(UsmUsersPanel panel, MouseEvent event)
    {
        panel.showPopupMenu(event);
    }

	/**
	 * This field is shared by every panel and by the two OK listeners. As a static int it starts
	 * at 0, the value under which almost every check and request above runs.
	 */
	public static int mode;
}
