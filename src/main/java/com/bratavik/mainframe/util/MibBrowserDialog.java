/*
 * Wraps the MIB browser's MainFrame.open calls; when the class loads, a static block turns off the
 * browser's config, trap receiver and log windows through system properties. The five-argument
 * open adds OK and Cancel buttons and records in ok whether OK was pressed. It then takes the
 * chosen OID from ViewType, and isOK and getOID report both values.
 */
package com.bratavik.mainframe.util;

import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.AgentProperties;
import com.bratavik.common.util.ICommonBundle;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

public class MibBrowserDialog
{
    boolean ok;
    String oid;
    public static final String SHOW_CONFIG_OFF = "no";

    /**
     * These properties are set once, before any open call, so every browser opened through this
     * class sees them.
     */
    static
    {
        System.setProperty("browser.showConfig", SHOW_CONFIG_OFF);
        System.setProperty("browser.showTrapReceiver", SHOW_CONFIG_OFF); // Disable java MIB browser trap receiver.
        System.setProperty("browser.showLogWin", SHOW_CONFIG_OFF); // Prevent MIB Browser from showing its log window.

    }

    /**
     * The nulls select the five-argument overload, so control, apply label, title and window key
     * are all null.
     */
    public void open(Frame dialog)
    {
        open(dialog, null, null, null, null);
    }

    public void open(AgentProperties cachedAgent, Frame window, boolean addToMibTree, boolean addToMibSatck, boolean dockWindow,JPanel top, AbstractButton owner, AbstractButton addNode, String addNodeToolTips, String applyLabel, String title, String windowKey, boolean locate)
    {
        MainFrame.open(cachedAgent,window,addToMibTree,addToMibSatck,dockWindow,top,owner,addNode,addNodeToolTips,applyLabel,title,windowKey,locate,null);
    }

    public void open(Frame parentFrame, boolean addToMibTree, boolean addToMibStack, boolean locate, JPanel top, AbstractButton owner, AbstractButton cancel, String control, String applyLabel, String title, String windowKey)
    {
        MainFrame.open(parentFrame,addToMibTree,addToMibStack,locate,top,owner,cancel,control,applyLabel,title,windowKey);
    }

    /**
     * Overloaded method to raise mib browser
     * @param parentFrame
     * @param applyLabel
     */
    public void open(Frame parentFrame, String control, String applyLabel, String title, String windowKey)
    {       
    	// ok is reset on each call, so isOK reflects only OK presses made after this open.
    	ok=false;    
        JPanel topPanel=new JPanel();
        JButton executeButton=new JButton(ICommonBundle.OK);
        JButton cancelButton=new JButton(ICommonBundle.CANCEL);
        topPanel.add(executeButton);
        topPanel.add(cancelButton); 
       
        
        if (executeButton!=null)
        {
        	// Only the OK button sets ok; Cancel is passed to the browser but does not touch ok.
        	executeButton.addActionListener(new ActionListener()
        	{
        		public void actionPerformed(ActionEvent e){                
        			ok=true;
        			
        			
        		}
        	});
        }
        
       MainFrame.open(parentFrame,true,true,false,topPanel,executeButton, cancelButton, control, applyLabel, title, windowKey);
       // oid is read from ViewType once MainFrame.open returns, whether or not OK was pressed.
       oid=ViewType.getOID();
    }
    
    public boolean isOK()
    {
    	return ok;
    }
    
    public String getOID()
    {
    	return oid;
   }
}
