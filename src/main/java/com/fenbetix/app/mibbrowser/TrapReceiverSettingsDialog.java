/*
 * Modal dialog that gathers trap receiver settings in four tabs (general, SMTP, email template and
 * SNMPv3 trap receiver) and connects OK and Cancel to listeners that act on them.
 * SettingsTabRegistry supplies the tab panels. The email template tab is filled from the
 * properties in WatchItemStore. The OK listener gets the config, the SNMP trap table and the input
 * components of the general tab itself, not copies of their values. createDialog ends by showing
 * the modal dialog, so the constructor returns only after the dialog is hidden.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Trap receiver settings dialog.
 * 
 */
public class TrapReceiverSettingsDialog extends JDialog 
{
    
    /**
     * Constructor of the TrapReceiverSettingsDialog class.
     */
    public TrapReceiverSettingsDialog(Frame parent)
    {
        super(parent, true);
        createDialog();        
    }
    
    public void createDialog()
    {             
    	int width = 900 + 200;
    	int height = 620 + 100;
    	GeneralSettingPanel generalTab;
    	PropertiesTemplatePanel templateTab;
    	JTabbedPane tabbedPane;
    	//Start:Initialize settings dialog.
        this.setSize(width, height);
        this.setTitle("Trap Receiver Settings");
        SwingUtils.centerOnFrame(MainFrame.getFrame(), this);
        final Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        
        //Create tabbed panel.
        tabbedPane = new JTabbedPane();
        tabbedPane.setForeground(Color.black);  
        
        // General Tab
        generalTab=SettingsTabRegistry.getGeneralSettingTab();
        tabbedPane.addTab("General ",generalTab);
        
        tabbedPane.addTab("SMTP", SettingsTabRegistry.getSMTPSettingTab());
        
        //Add email template settings tab
        Properties prop = WatchItemStore.getProperties();
        templateTab = new PropertiesTemplatePanel(this, prop);
        // Missing keys fall back to "no" for both enable flags and to empty strings for the
        // subject and body templates.
        templateTab.setValues(StringUtil.getBool(prop.getProperty("trapReceiver.templateEnabled", "no")), 
        		StringUtil.getBool(prop.getProperty("trapReceiver.subjectTemplateEnabled", "no")),
        		prop.getProperty("trapReceiver.subjectTemplate", ""),
        		prop.getProperty("trapReceiver.template", ""));

        tabbedPane.addTab("Email Template", templateTab);
        // SNMP Tab
        tabbedPane.addTab("SNMPv3 Trap Receiver",SettingsTabRegistry.getSNMPSettingTab(this));

        JPanel btnPnl = new JPanel();


        JButton okBtn     = new JButton("OK");
        JButton cancelBtn = new JButton("Cancel");


        // The widgets themselves are passed rather than their contents, so the listener holds
        // references to the same components the user edits.
        okBtn.addActionListener(new TrapSettingsActionListener(SettingsTabRegistry.getConfig(),
                SettingsTabRegistry.getSNMPSettingTab(this).getTrapTable(),
                this, generalTab.getPortCompoment(),generalTab.getForwardIPComponent(),
                generalTab.getForwardPortComponent(),
                generalTab.getCommunityComponent(),
                generalTab.getIsSaveComponent(),
                generalTab.getIsShowTrapTipsWindowComponent(),
                generalTab.getIsPlayingSoundComponent(),
                generalTab.getToExecuteCmd(),
                generalTab.getCommand(),
                generalTab.getTransport(),
                generalTab.getBindAddress(),
                generalTab.getAllowedCommunities()));
        cancelBtn.addActionListener(new CloseSettingsListener(this));

        btnPnl.add(okBtn);
        btnPnl.add(cancelBtn);

        cp.add(tabbedPane);
        cp.add(btnPnl, BorderLayout.SOUTH);
        
        // The window listener has to be added before setVisible. For a modal dialog that call
        // blocks until the dialog is hidden, so a listener added after it would miss the whole
        // session.
        this.addWindowListener(new SettingsPanelResetAdapter(this));        
        this.setVisible(true);
    }    
    
}
