/*
 * Builds the Swing menu bar and the tree-node popup menu of an SNMP MIB browser, and holds the
 * static routines that its menu items start: port view, device snapshots, the USM users panel, the
 * trap receiver and the settings and bookmark dialogs. createMenus first creates the top-level
 * JMenus and stores them in menuByKey, then the add*Menu helpers look them up by key and fill
 * them, so those helpers depend on createMenus having run. The static flags resultTableMenu and
 * bookmarkMenu record which context last built or selected a menu, and other classes read them
 * through their accessors. Many branches test MainFrame.personalEdition, which drops or reshapes
 * items. Several routines read the address combo text, resolve it to an AgentProperties array and
 * open tabs in the main tabbed pane.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.hostinfo.CiscoSnapshotPanel;
import com.fenbetix.app.mibbrowser.hostinfo.DeviceSnapshotPanel;
import com.fenbetix.app.mibbrowser.security.UsmUsersPanel;
import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.snmp.OidTranslator;
import com.fenbetix.snmp.Session2;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.UiConstants;
import com.talvanix.AntiAliasLabel;
import com.talvanix.WindowUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * All members are static, and the empty public constructor creates no state, so an instance offers
 * nothing beyond calling the static methods directly.
 */
public class MibBrowserMenus
{
    /**
     * Maps the keys file, edit, operation, tools, bookmarks and help to the top-level JMenus made
     * in createMenus. It is a raw Hashtable, so callers cast to JMenu, and a lookup before
     * createMenus, or of help when no Help menu was added, returns null.
     */
    private static Hashtable menuByKey = new Hashtable();
    /**
     * A single listener instance built once at class load with a null argument and shared by the
     * User Guide item.
     */
    private static HelpActionListener userGuideAction = new HelpActionListener(null);
    
    /**
     * Property keys passed to MibBrowserUtil.show to decide whether the matching Tools item (trap
     * receiver, trap sender, options, log window, discovery) is created.
     */
    public static final String SHOW_TRAP_RECEIVER = "browser.showTrapReceiver";
    public static final String SHOW_TRAP_SENDER = "browser.showTrapSender";
    public static final String SHOW_CONFIG = "browser.showConfig";
    public static final String SHOW_LOG_WIN = "browser.showLogWin";

	  public static final String SHOW_DISCOVERY      = "browser.showDiscovery";    

   	/**
   	 * Written by createTreeNodePopupMenu, createOperationsMenuItems and setIsResultTableMenu, and
   	 * the last writer wins; building the Operations menu at startup leaves it false.
   	 */
   	private static boolean resultTableMenu = false;
   	/**
   	 * Reset to false every time setIsResultTableMenu runs, so a caller that needs it true must
   	 * call setIsBookmark after that.
   	 */
   	private static boolean bookmarkMenu = false;

   	/**
   	 * Kept only for package callers through getSelectedTrapNode; no other code in this class reads
   	 * it.
   	 */
   	private static MibTreeNode selectedTrapNode;
    
    
    
    public MibBrowserMenus()
    {
    }    

    /**
     * Stores the node as given, null included, replacing any earlier one.
     */
    public static void setSelectedTrapNode(MibTreeNode node)
    {
        selectedTrapNode = node;
    }    

    /**
     * File, Edit, Operations, Tools and Bookmarks are always created; Help is created only outside
     * personal edition and only when MainFrame.hasHelpMenu is true. In personal edition the fill
     * helpers are skipped, so the top-level menus are added but left empty.
     */
    public static JMenuBar createMenus()
    {
    	JMenu breakbar = null;
    	JMenu breakbar1 = null;

        JMenuBar menuBar = new JMenuBar();

    			// Client property that the JGoodies Looks look and feel reads to give the bar its
    			// header styling.
    			menuBar.putClientProperty("jgoodies.headerStyle", Boolean.TRUE); 		
       

        // Each top-level menu is stored under a fixed key before any fill helper runs, because
        // those helpers find their menu by that key.
        breakbar = menuBar.add(new JMenu(MibBrowserUtil.getString("File")));
        menuByKey.put("file", breakbar);
       
        breakbar1 = menuBar.add(new JMenu(MibBrowserUtil.getString("Edit")));
        menuByKey.put("edit", breakbar1);
  
        breakbar1 = menuBar.add(new JMenu(MibBrowserUtil.getString("Operations")));
        menuByKey.put("operation", breakbar1);

        breakbar1 = menuBar.add(new JMenu(MibBrowserUtil.getString("Tools")));
        menuByKey.put("tools", breakbar1);

        breakbar1 = menuBar.add(new JMenu(MibBrowserUtil.getString("Bookmarks")));
        menuByKey.put("bookmarks", breakbar1);

		boolean addHelp = MainFrame.hasHelpMenu();
		
		    if (!MainFrame.personalEdition)
		    {
				if (addHelp) 
				{
	        		breakbar1 = menuBar.add(new JMenu(MibBrowserUtil.getString("Help")));
	        		menuByKey.put("help", breakbar1);

				}
        
				// Operations is filled first; createOperationsMenuItems also resets
				// resultTableMenu to false and hands the table view item to MibBrowserPanel.
				addOperationsMenu();
				addFileMenu();		
				addEditMenu();	
				addToolsMenu();		
				addBookmarksMenu();
				// hasHelpMenu is asked again after the fill helpers have run, so the Help items
				// below follow its answer at this point.
				addHelp = MainFrame.hasHelpMenu();

		    }			
			if (addHelp) addHelpMenu();	
	
        return menuBar;
    }

    /**
     * Adds the SNMP operation items to any JComponent used as a popup, each with its own listener
     * and Ctrl accelerator: R graph, G get, N get-next, B bulk, E subtree, S set, W walk, T table
     * view. forTreeNode is stored in resultTableMenu before the items are built. Graph and table
     * view start disabled and are left for other code to enable.
     */
    public static void createTreeNodePopupMenu(JComponent popMenu, boolean forTreeNode) 
    {
    	JMenuItem breakp = null;

        resultTableMenu = forTreeNode;

				// The graph item and the separator after it are added only when
				// MibBrowserPanel.isJDK14 returns true.
				if (MibBrowserPanel.isJDK14())
				{
			        breakp = createMenuItem(AddressComboHolder.GRAPH);
			        breakp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK)); 
			        breakp.addActionListener(new GraphActionListener());
			        breakp.setEnabled(false);
			        popMenu.add(breakp);
			        popMenu.add(new JSeparator());
		        }
        
        breakp = createMenuItem(AddressComboHolder.GET);
        breakp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_MASK));      
        breakp.addActionListener(new GetActionListener());
        popMenu.add(breakp);

        breakp = createMenuItem(AddressComboHolder.GETNEXT);
        breakp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));      
        breakp.addActionListener(new GetNextAction());
        popMenu.add(breakp);

        breakp = createMenuItem(AddressComboHolder.GETBULK);
        breakp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK));      
        breakp.addActionListener(new GetBulkActionListener());
        popMenu.add(breakp);

        breakp = createMenuItem(AddressComboHolder.GETSUBTREE);     
        breakp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK));      
        breakp.addActionListener(new GetSubtreeListener());
        popMenu.add(breakp);

        breakp = createMenuItem(AddressComboHolder.SET);
        breakp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));      
        breakp.addActionListener(new SetActionListener());
        popMenu.add(breakp);

        breakp = createMenuItem(AddressComboHolder.WALK);
        breakp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK));      
        breakp.addActionListener(new WalkActionListener());
        popMenu.add(breakp);    

        breakp = createMenuItem(AddressComboHolder.TABLEVIEW);
        breakp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK));      
        breakp.addActionListener(new TableViewListener());
        breakp.setEnabled(false);
        popMenu.add(breakp); 			  
    }    

    /**
     * For each agent resolved from the address combo, the try block shows an information dialog
     * and returns, so with at least one agent the method ends at the first dialog and with none it
     * does nothing. The catch block picks a message and adds port view tabs only if showing that
     * dialog throws.
     */
    public static void doPortView() 
    {
    	boolean personalFlag = MainFrame.personalEdition;

        CloseableTabbedPane mainTab = MibBrowserPanel.getMainTabbedPane();
        String ipText = AddressComboHolder.getAddressCombo();
        AgentProperties []apArray = MibBrowserPanel.getAgentProp(ipText);
        AgentProperties ap = null;


        for (int i = 0; i < apArray.length; i++)
        {
            ap = apArray[i];

            try 
            {
                JOptionPane.showMessageDialog(null, "This feature is not available in personal edition.",
                                              MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
			      catch(Exception ex)
			      {

              String msg;
              
			      	// Outside personal edition a timeout gives the timeout text, an IOException
			      	// gives the not-permitted text and anything else the no-data text. In personal
			      	// edition flag keeps the timeout test and is not recomputed, so a timeout
			      	// gives not-permitted and anything else no-data.
			      	boolean flag = ex instanceof SnmpTimeoutException; 
			      	if (!personalFlag && flag)
			      	{
                    	msg = MibBrowserUtil.getString("TimeoutError", "Time out occurred.");               	
               	}
               	else
               	{
               	    if (!personalFlag)
               	        flag = ex instanceof IOException;
	            	if (flag)
	            	{
    	                msg = MibBrowserUtil.getString("OperationNotPermitted", "Operation not permitted. ");
        	        }    
            		else
             	   msg = MibBrowserUtil.getString("NoDataAvailable", MibBrowserUtil.NO_DATA_AVAILABLE);     
            	}         

           	   if (ap != null)
           	   {
	                mainTab.addTab(ap.getIpAddress() + " - " + MibBrowserUtil.getString("PortViewTitle","Port View"), 
        	           	                         createPortViewPanel(msg));

                    if (personalFlag)
               	       mainTab.addTab(MibBrowserUtil.getString("PortViewTitle","Port View"), 
                           	                      createPortViewPanel(msg));
               }
               else
               {
               	   mainTab.addTab(MibBrowserUtil.getString("PortViewTitle","Port View"), 
                           	                      createPortViewPanel(msg));
               }

               // Personal edition handles only the first agent.
               if (personalFlag) break;

			  }
        }
    }
    
	  /**
	   * Makes sure the SNMP-USER-BASED-SM-MIB is known to OidTranslator, then opens one USM users
	   * tab per agent. If usmUserTable does not resolve, it loads mibs/usm.mib from the
	   * application home; a missing file shows an error and stops, while a failed load is only
	   * logged and the tabs still open.
	   */
	  private static void loadUsmMib() 
	  {
	       if (OidTranslator.lookupOID("usmUserTable") == null)
	       {
	           String mibFile = MibBrowserUtil.getAppHomeDirectory() + File.separator + "mibs/usm.mib";
	           if (!new File(mibFile).exists())
	           {
	              JOptionPane.showMessageDialog(MainFrame.getFrame(), 
	              							    MibBrowserUtil.getString("SNMP-USER-BASED-SM-MIB must be loaded first"), 	              						
	              								"Error", JOptionPane.ERROR_MESSAGE); 
	              					                
	              return;            
	           }
	           else
	           {	           	
	           	try
	           	{
	           	   OidTranslator.loadMib(mibFile);
	           	}
	           	catch(Exception ex)
	           	{
	           	   Logger2.error("Can't load USM mib");
	           	}
	           }
	    	}    	        
    	    	  
	        CloseableTabbedPane mainTab = MibBrowserPanel.getMainTabbedPane();	                            

    	    String ipText = AddressComboHolder.getAddressCombo();

       	    AgentProperties []apArray = MibBrowserPanel.getAgentProp(ipText);

        	for (int i = 0; i < apArray.length; i++)
        	{
            	AgentProperties ap = apArray[i];
    	        // A new SNMP session is built for each agent from the shared config and handed to
    	        // its UsmUsersPanel; each tab is selected as it is added, so the last agent's tab
    	        // ends up selected.
    	        Session2 session2 = SnmpHelper.createSnmpSession(MainFrame.getConfig(), ap);
            	UsmUsersPanel usmUsersPanel = new UsmUsersPanel(session2, MainFrame.getFrame(), ap);

            	mainTab.addTab(usmUsersPanel.getTitle(), usmUsersPanel, usmUsersPanel.getCloseListener());    
        	    mainTab.setSelectedComponent(usmUsersPanel);
        	}
			      				  
	  }

    /**
     * Opens a device snapshot tab per agent, but first needs the OID passed to translateOID to
     * resolve; without it the user is told to load the MIB.
     */
    public static void doSnapshot()
    {    	
        boolean isPersonal = MainFrame.personalEdition;
        CloseableTabbedPane mainTab = MibBrowserPanel.getMainTabbedPane();	                            

        String ipText = AddressComboHolder.getAddressCombo();

        AgentProperties []apArray = MibBrowserPanel.getAgentProp(ipText);
        AgentProperties ap = null;

        for (int i = 0; i < apArray.length; i++)
        {
            ap = apArray[i];            

                  String translatedOID = OidTranslator.translateOID(".1.3.6.1.2.1.25",false);
			// In personal edition the method returns right after the translation, on the first
			// agent, before any tab or dialog.
			if (isPersonal) return;

	            // A null translation shows the load-MIB message once and returns without trying
	            // the remaining agents.
	            if (translatedOID == null) 
	            {
	               JOptionPane.showMessageDialog(MainFrame.getFrame(), DeviceSnapshotPanel.LOADMIB_MSG);     
	               return;
	            }    	            
		          try
		          {
		              DeviceSnapshotPanel snapshotPanel = new DeviceSnapshotPanel(ap);
		              mainTab.addTab(ap.getIpAddress() + "-" + MibBrowserUtil.getString("Snapshot"), 
                                    snapshotPanel, snapshotPanel.getCloseListener());
		              mainTab.setSelectedComponent(snapshotPanel);                          		              
		          }
		          catch(Exception e)
		          {
                   // A failure while building or adding the panel is logged and reported, and the
                   // loop goes on to the next agent.
                   Logger2.error(e);	          	
		             JOptionPane.showMessageDialog(MainFrame.getFrame(), 
		             		MibBrowserUtil.getString("Not enough data to create snapshot"));	          	
		          }
		    			         		  

		    if (isPersonal) break;
         }
     }
     
    /**
     * Works like doSnapshot but without the MIB check and without any message on failure: each
     * exception is only logged. Personal edition stops after the first agent.
     */
    public static void doCiscoDeviceSnapshot()
    {
    	boolean isPersonal = MainFrame.personalEdition;
        CloseableTabbedPane mainTab = MibBrowserPanel.getMainTabbedPane();	                            

        String ipText = AddressComboHolder.getAddressCombo();
        AgentProperties []apArray = MibBrowserPanel.getAgentProp(ipText);
        
        AgentProperties ap = null;
        for (int i = 0; i < apArray.length; i++)
        {
              ap  = apArray[i];
        				try
		        	{
		                 CiscoSnapshotPanel snapshotPanel = new CiscoSnapshotPanel(ap);
		                 mainTab.addTab(ap.getIpAddress() + "-"
		                               + MibBrowserUtil.getString("Cisco Device Snapshot"), 
                                       snapshotPanel, snapshotPanel.getCloseListener());
                 		 mainTab.setSelectedComponent(snapshotPanel);                          		
               		} 
               		catch (Exception e) 
               		{
            	    	 Logger2.error(e);  
        			}
		        		
		        if(isPersonal) break;
           }
    }
        
    /**
     * Builds the operation items in order Get, GetNext, GetBulk, GetSubtree, Set, Walk, TableView
     * and returns those that apply. Outside personal edition with bTreeView false all seven are
     * returned; with bTreeView true GetSubtree and TableView are left out, giving five.
     */
    public static ArrayList createOperationsMenuItems(boolean bTreeView)
    {
    	boolean isPersonal = MainFrame.personalEdition;
    	JMenuItem breakp = null;

        // Stored before the items are built, so the shared flag matches the context the list is
        // made for.
        resultTableMenu = bTreeView;

        ArrayList arrayListMenuItem = new ArrayList();    
        
        breakp = createMenuItem(AddressComboHolder.GET);
        breakp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_MASK));      
        breakp.addActionListener(new OperationGetListener());
        arrayListMenuItem.add(breakp);
        

        breakp = createMenuItem(AddressComboHolder.GETNEXT);
        breakp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));      
        breakp.addActionListener(new OperationGetNextListener());
        arrayListMenuItem.add(breakp);
        
        breakp = createMenuItem(AddressComboHolder.GETBULK);
        breakp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK));      
        breakp.addActionListener(new OperationGetBulkListener());
        arrayListMenuItem.add(breakp);
        


        breakp = createMenuItem(AddressComboHolder.GETSUBTREE);     
        breakp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK));      

        // In personal edition this block is skipped, so the GetSubtree-labelled item is kept and
        // the next lines give it the Ctrl+S accelerator and the set listener in place of a
        // separate Set item.
        if (!isPersonal)        
        {    
            breakp.addActionListener(new OperationGetSubtreeListener());

            if (!bTreeView)
            {
                arrayListMenuItem.add(breakp);
            }

            // Outside personal edition breakp is replaced here by a new Set item, so the following
            // lines set up Set and the GetSubtree item keeps only its own listener.
            breakp = createMenuItem(AddressComboHolder.SET);    
        }            

        breakp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));      
        breakp.addActionListener(new OperationSetListener());
        arrayListMenuItem.add(breakp);


        breakp = createMenuItem(AddressComboHolder.WALK);
        breakp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK));      
        breakp.addActionListener(new OperationWalkListener());
        arrayListMenuItem.add(breakp);    

	    breakp = createMenuItem(AddressComboHolder.TABLEVIEW);
        breakp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK));      
        breakp.addActionListener(new OperationTableViewListener());
        breakp.setEnabled(false);

        // The table view item goes to MibBrowserPanel's list on every call, even when it is left
        // out of the returned list, so each call registers one more item there.
        MibBrowserPanel.getListTableViewItem().add(breakp);

        if (!isPersonal && !bTreeView) {
            arrayListMenuItem.add(breakp); 	
        }            

        // Example: outside personal edition createOperationsMenuItems(false) returns seven items;
        // in personal edition it returns five (Get, GetNext, GetBulk, the GetSubtree-labelled
        // item, Walk).
        return arrayListMenuItem;
    }             

    /**
     * Shows msg as a large dark red HTML heading, indented by four non-breaking spaces, pinned to
     * the top of a BorderLayout panel so it does not stretch over the whole tab.
     */
    private static JPanel createPortViewPanel(String msg)
    {

    	AntiAliasLabel panel = new AntiAliasLabel(
       	                                         "<HTML><H1>" + 
                                                     "<FONT COLOR=\"#800000\">" + 
                                                    "&nbsp;&nbsp;&nbsp;&nbsp;" + 
                                                    msg + "</FONT></H1>"); 

        panel.setAntiAlias(true); 


        JPanel portPanel = new JPanel(new BorderLayout());
        portPanel.add(panel, "North");
        return portPanel;
    }       
        
    public static boolean isResultTableMenu() {
        return resultTableMenu;
    }

    /**
     * Besides storing the flag, clears bookmarkMenu, and when the new value is false also clears
     * MibBrowserPanel's result table section.
     */
    public static void setIsResultTableMenu(boolean resultTableMenu) 
    {
        bookmarkMenu = false;
        MibBrowserMenus.resultTableMenu = resultTableMenu;
        if(!resultTableMenu)
          MibBrowserPanel.clearResultTableSection();
    }

    public static boolean isBookmark() {
        return bookmarkMenu;
    }

    public static void setIsBookmark(boolean bookmark) {
        bookmarkMenu = bookmark;
    }
    

    /**
     * Fills Operations from createOperationsMenuItems(false) and ends with a Stop item bound to
     * Ctrl+P. In personal edition the loop breaks on its first pass, so Operations then holds only
     * Stop.
     */
    private static void addOperationsMenu()
    {
    	boolean isPersonal = MainFrame.personalEdition;
        JMenu operations = (JMenu) menuByKey.get("operation");

        ArrayList arrayListMenuItem = createOperationsMenuItems(false);
        
        JMenuItem added = null;
        for(int i=0, s = arrayListMenuItem.size(); i<s; i++)
        {
        	Object obj = arrayListMenuItem.get(i);
           if (isPersonal) break;
            
              // Any entry that is not a JMenuItem becomes a separator; the list built by
              // createOperationsMenuItems holds only JMenuItems.
              if (!(obj instanceof JMenuItem))
              {
                 operations.addSeparator();
              }
              else
              {
                 added = (JMenuItem)arrayListMenuItem.get(i);

                 // The item whose text equals AddressComboHolder.GRAPH gets the chart icon.
                 if (added.getText().equals(AddressComboHolder.GRAPH))
                 {
                    added.setIcon(MibBrowserUtil.getImage("chart.png"));
                 }		    
                 operations.add(added);

			     if (isPersonal) operations.addSeparator();		    
              }
        }

        if (!isPersonal) operations.addSeparator();

        JMenuItem breakj = createMenuItem(operations, MibBrowserUtil.getString("Stop"), "stop.png");
        breakj.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, 
                KeyEvent.CTRL_MASK));
        breakj.addActionListener(new StopActionListener());
        
        operations.add(breakj);		
    }     

    /**
     * File order: Load MIBs (Ctrl+L), UnLoad MIBs, MIB Modules, separator, whatever
     * addServerAddressMenu adds, Open Session, Save Session, separator, Exit. Each createMenuItem
     * call with a menu appends the item to it.
     */
    private static void addFileMenu() 
    {
        JMenu file = (JMenu)menuByKey.get("file");

        JMenuItem mibReload = createMenuItem(file,MibBrowserUtil.getString("Load MIBs"), "open.png");    
        
        mibReload.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_MASK));

        mibReload.addActionListener(new MibReloadListener());

        JMenuItem breakj = createMenuItem(file, MibBrowserUtil.getString("UnLoad MIBs"), null);           
        breakj.addActionListener(new UnloadMibsListener());

        // The literal label still goes through MibBrowserUtil.getString inside createMenuItem.
        JMenuItem mibModules = createMenuItem(file, "MIB Modules",null);
        mibModules.addActionListener(new MibModulesActionListener());    
         	         	        
        file.addSeparator();      

		addServerAddressMenu(file);


        JMenuItem openSession = createMenuItem(file, MibBrowserUtil.getString("Open Session"),null);    
        openSession.addActionListener(new OpenSessionListener());

        JMenuItem saveSession = createMenuItem(file, MibBrowserUtil.getString("Save Session"), null);
        saveSession.addActionListener(new SaveSessionListener());

        file.addSeparator();      
                
        JMenuItem exit = createMenuItem(file, MibBrowserUtil.getString("Exit"),null);        
        exit.addActionListener(new ExitAction());
    }    

	/**
	 * Called between the MIB group and the session group of File; its body adds nothing, so no
	 * items appear in that spot.
	 */
	public static void addServerAddressMenu(JMenu file)
	{

	}

    private static void addEditMenu() 
    {
        JMenu menu = (JMenu)menuByKey.get("edit");

        // Ctrl+F opens the MIB tree search; the result table search has no accelerator.
        JMenuItem findTree = createMenuItem(menu, MibBrowserUtil.getString("Find in MIB Tree"), "find.png");
        findTree.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK));
        findTree.addActionListener(new LaunchActionListener());

        JMenuItem findResultTable = createMenuItem(menu, MibBrowserUtil.getString("Find in Result Table"), null);
        findResultTable.addActionListener(new FindResultListener());
    }
        
    /**
     * Builds Tools in groups split by separators: trap receiver and sender, ping and trace route,
     * discovery, USM users and device compare, port and switch port views, device and Cisco
     * snapshots, log window and options. Which items appear depends on the show flags and on
     * personal edition.
     */
    private static void addToolsMenu() 
    {               
    	boolean isPersonal = MainFrame.personalEdition;

        JMenu tools = (JMenu)menuByKey.get("tools");        
                
        JMenuItem traprcv = null;
        // The trap receiver item, bound to Ctrl+I, is created only when the SHOW_TRAP_RECEIVER
        // property allows it.
        boolean flag = MibBrowserUtil.show(SHOW_TRAP_RECEIVER);
        
        if (flag)
        {
            traprcv = createMenuItem(tools, MibBrowserUtil.getString("Trap Receiver"), "v1trap.png");
            traprcv.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.CTRL_MASK));			
            // Marks character index 5, the sixth character of the label, for the mnemonic
            // underline; Swing throws IllegalArgumentException if the label is shorter than six
            // characters.
            traprcv.setDisplayedMnemonicIndex(5);
            traprcv.addActionListener(new StartupListener());
        }

        // the most recently created item is disabled after the discovery entry
        JMenuItem lastItem = traprcv;

        flag = MibBrowserUtil.show(SHOW_TRAP_SENDER);
        // Outside personal edition flag is set to the discovery setting at the end of this block.
        // In personal edition it keeps the trap sender setting, which then decides whether Network
        // Discovery is added.
        if (!isPersonal)        
        {                               
            if (flag)
            {		
                JMenuItem breakjd = createMenuItem(tools, MibBrowserUtil.getString("Trap Sender"), null);
                breakjd.addActionListener(new InvokeLaterListener());     
            }

	        JMenuItem breakj = createMenuItem(tools, MibBrowserUtil.getString("Ping"), null);
	        breakj.addActionListener(new PingActionListener());
	        // Ping and Trace Route start disabled; no code in this method enables them.
	        breakj.setEnabled(false);

	        JMenuItem doTrace = createMenuItem(tools, MibBrowserUtil.getString("Trace Route"), null);

	        doTrace.addActionListener(new TraceRouteListener());
	        doTrace.setEnabled(false);
	        lastItem = doTrace;

	        tools.addSeparator();               

            flag = MibBrowserUtil.show(SHOW_DISCOVERY);
      }

		 if (flag)
       {
          JMenuItem breakj = createMenuItem(tools,MibBrowserUtil.getString("Network Discovery"), null);
          breakj.addActionListener(new DiscoveryListener());
          lastItem = breakj;
       }
       lastItem.setEnabled(false);

        
       // The items from here through the Cisco snapshot all start disabled, and this method never
       // enables them.
       JMenuItem breakp  = createMenuItem(tools,MibBrowserUtil.getString("Manage SNMPv3 USM Users"), null);     
	   breakp.addActionListener(new ClearCacheListener());
	   breakp.setEnabled(false);
       
       JMenuItem deviceCompare = createMenuItem(tools,MibBrowserUtil.getString("Compare Devices"), null);
       deviceCompare.addActionListener(new DeviceCompareAction());
       deviceCompare.setEnabled(false);

        tools.addSeparator();
               
        JMenuItem portview = createMenuItem(tools, AddressComboHolder.PORTVIEW, null);
        portview.addActionListener(new PortViewAction());
        portview.setEnabled(false);
		    
            

        JMenuItem switchPort = createMenuItem(tools, AddressComboHolder.SWITCHPORT, "switch.png");
        switchPort.addActionListener(new SwitchPortActionListener());
        switchPort.setEnabled(false);

        tools.addSeparator();

        JMenuItem doSnapshot = createMenuItem(tools, MibBrowserUtil.getString("Device Snapshot"), null);
        doSnapshot.addActionListener(new SnapshotAction());
        doSnapshot.setEnabled(false);


        JMenuItem ciscoSnapshot = createMenuItem(tools, 
                                             MibBrowserUtil.getString("Cisco Device Snapshot"), null);
        ciscoSnapshot.addActionListener(new CiscoSnapshotListener());
        ciscoSnapshot.setEnabled(false);
        
        // As with discovery, in personal edition flag keeps the log window setting and then
        // decides whether Options is added; outside it, SHOW_CONFIG decides.
        flag = MibBrowserUtil.show(SHOW_LOG_WIN);
        if (!isPersonal)
        {
            if (flag)
            {
                tools.addSeparator();        
                createLogWindowMenuItem(tools, MainFrame.getFrame());                        
            }
            flag = MibBrowserUtil.show(SHOW_CONFIG);
        }

        if (flag) {
            tools.addSeparator();        
            createOptionsMenuItem(tools);    
        }    
    }
    
    
    
    /**
     * Public so other menus can reuse it; the returned item is already appended to tools.
     */
    public static JMenuItem createOptionsMenuItem(JMenu tools)
    {
    	JMenuItem settings = createMenuItem(tools, MibBrowserUtil.getString("Options"), "settings.png");    
        settings.addActionListener(new ResetActionListener());
        
        return settings;
    }
    
    
    /**
     * The returned item is already appended to tools; the frame goes to DeferredActionListener.
     */
    public static JMenuItem createLogWindowMenuItem(JMenu tools, Frame frame)
    {
    	JMenuItem logWindow = createMenuItem(tools, MibBrowserUtil.getString("Log Window"), null);
        logWindow.addActionListener(new DeferredActionListener(frame));        
        return logWindow;
    }

    
    /**
     * Prepares the Bookmarks menu with ListPanel.setScrollerFor and MAX_BOOKMARK_NUM, then adds
     * the two fixed items at indices 0 and 1 before the stored bookmarks. removeSubBookmarkMenu
     * relies on those two fixed positions.
     */
    private static void addBookmarksMenu() 
    {       
        JMenu bookmarks = (JMenu)menuByKey.get("bookmarks");

        int maxNum = MAX_BOOKMARK_NUM;
        ListPanel.setScrollerFor(bookmarks, maxNum, 125, 2, 0);
        JMenuItem breakj = createMenuItem(bookmarks,
            MibBrowserUtil.getString("Bookmark this OID"), "bookmark.png"); 
            
        breakj.addActionListener(new DefaultActionListener());
        
        JMenuItem breakp = createMenuItem(bookmarks, MibBrowserUtil.getString("Manage Bookmarks"),null);    
        breakp.addActionListener(new ResetActionListener2());


        // The Manage Bookmarks item is passed only as a starting value; addBookmarkItems
        // overwrites the parameter for each bookmark.
        addBookmarkItems(bookmarks, breakp);        
    }

    
    /**
     * Reads the bookmarks from a new BookmarkStore and appends one item per bookmark. An operation
     * bookmark is labelled name plus operation in parentheses, for example name ifTable with
     * operation Walk gives "ifTable (Walk)"; others use the name alone, and each label goes
     * through getString. Personal edition adds only the first bookmark, by name alone.
     */
    private static void addBookmarkItems(JMenu bookmarks, JMenuItem mi)
    {
    	boolean isPersonal = MainFrame.personalEdition;

      BookmarkStore bmanager = new BookmarkStore();
      List bookmarkList = bmanager.getBookmarks();
      int size = bookmarkList.size();
      for(int i=0; i<size; i++)
      {
     
	      
	      Bookmark bm =                   
	       	    (Bookmark)bookmarkList.get(i);

			
	      if (!isPersonal)	      
	      {	      	
		      if (!bm.getIsOperation())
		      {
		         mi = createMenuItem(bookmarks, MibBrowserUtil.getString(bm.getBookmarkName()),null);
		      }
		      else
		      {     
	    	     mi = createMenuItem(bookmarks, 
	        		MibBrowserUtil.getString(bm.getBookmarkName() + " (" + bm.getOperation() +")"), null);         
      	      }    
      	    }    

      	    if (isPersonal)
	      		mi = createMenuItem(bookmarks, MibBrowserUtil.getString(bm.getBookmarkName()),null);
      	    // Each item gets its own BookmarkAction holding its Bookmark, so a click acts on that
      	    // entry only.
      	    mi.addActionListener(new BookmarkAction(bm));				  

      	    if (isPersonal) break;      
      }        
     }


    /**
     * Appends one bookmark item at the end of the menu, labelled the same way as in
     * addBookmarkItems, so removeSubBookmarkMenu can find it by text.
     */
    public static void addSubBookmarksMenu(Bookmark bm) 
    {
    	JMenuItem bookmark = null;
        JMenu bookmarks = (JMenu)menuByKey.get("bookmarks");

        if (bm.getIsOperation())
        {
            bookmark = createMenuItem(bookmarks,
            	MibBrowserUtil.getString(bm.getBookmarkName() + " (" + bm.getOperation() +")"), null);  
        }    
        else
        {
            bookmark = createMenuItem(bookmarks, 
            	MibBrowserUtil.getString(bm.getBookmarkName()), null);        
        }
 
        bookmark.addActionListener(new BookmarkAction(bm));																								  
    }
    
   
    /**
     * Looks from index 2 onward for the first item whose text matches the bookmark's label and
     * removes only that item.
     */
    public static void removeSubBookmarkMenu(Bookmark bm) 
    {
    	boolean isPersonal = MainFrame.personalEdition;       
        JMenu bookmarks = (JMenu)menuByKey.get("bookmarks");
       
        // bookmark entries start right after the two fixed items
        for (int i = 2, s = bookmarks.getItemCount(); i < s; i++) 
        {
            // The item count s is read once; this holds because the loop stops right after its
            // only removal.
            JMenuItem item = bookmarks.getItem(i);
            boolean cond = bm.getIsOperation();

            // In personal edition this returns as soon as one entry exists from index 2 on, so
            // nothing is removed; the separator removal below runs only when the loop body never
            // runs.
            if ( isPersonal) return;
            		            
	            if (cond)
	            {
					cond = item.getText().equals(bm.getBookmarkName() 
							+ " (" + bm.getOperation() +")");					
				
					if (cond)
					{
	                  bookmarks.remove(item);
	                  break;
					}	           
	            }
	            else if (item.getText().equals(bm.getBookmarkName()))
				{
                   bookmarks.remove(item);			
				   break;
				}   				          
       }

        // only the fixed items are left, so drop a trailing separator too if there is one
		if ((isPersonal || bookmarks.getItemCount() == 3) && bookmarks.getItemCount() == 3
				&& bookmarks.getItem(2) == null) 
		{
			// JMenu.getItem returns null for a separator, which is how index 2 is taken to be one.
			bookmarks.remove(2);
		}
    }
    

    /**
     * User Guide comes first; the request, apply and revoke license items are added only for paid
     * professional builds outside personal edition, followed by a separator; About is appended
     * last.
     */
    private static void addHelpMenu() 
    {
        JMenu help = (JMenu)menuByKey.get("help");             
                
        JMenuItem breakjd = createMenuItem(help,MibBrowserUtil.getString("User Guide"), "help.gif");    
        breakjd.addActionListener(userGuideAction);
        
        if (!MainFrame.personalEdition) 
        {
        	if (MainFrame.isPaidProf())
        	{
				createMenuItem(help,MibBrowserUtil.getString("Request License File"), null).addActionListener(new ExecuteActionListener());

				createMenuItem(help, MibBrowserUtil.getString("Apply License File"),null).addActionListener(new LicenseAction());

				createMenuItem(help,MibBrowserUtil.getString("Revoke License File"),null).addActionListener(new DoItListener());
			}
   
            help.addSeparator();
        }
        
        help.add(new AboutAction(MainFrame.getFrame()));
       
    }    


    /**
     * Overloads with a menu append the new item to it and return the item; those without a menu
     * only build it. Every label goes through MibBrowserUtil.getString.
     */
    public static JMenuItem createMenuItem(JMenu menu, String key)
    {
    	return menu.add(createMenuItem(key));
    }

    public static JMenuItem createMenuItem(String key)
    {
    	JMenuItem breakj = new JMenuItem(MibBrowserUtil.getString(key));
        breakj.setHorizontalAlignment(SwingConstants.LEFT);
        breakj.setHorizontalTextPosition(SwingConstants.RIGHT);
        return breakj;
    }
    
    public static JMenuItem createMenuItem(JMenu menu, String key, String iconPath)
    {
        return menu.add(createMenuItem(key, iconPath));
    }    
    
    /**
     * A null iconPath uses UiConstants.EMPTY_MENU_ICON, so items without an icon still line their
     * text up with items that have one.
     */
    public static JMenuItem createMenuItem(String key, String iconPath)
    {
       JMenuItem jmenuitem = new JMenuItem(MibBrowserUtil.getString(key));
       if(iconPath != null)
           jmenuitem.setIcon(MibBrowserUtil.getImage(iconPath));
       else
           jmenuitem.setIcon(UiConstants.EMPTY_MENU_ICON);          
       
       // 4 and 2 are the values of SwingConstants.RIGHT and SwingConstants.LEFT, matching the
       // key-only variant.
       jmenuitem.setHorizontalTextPosition(4);
       jmenuitem.setHorizontalAlignment(2);
       return jmenuitem;
    }
    
    /**
     * The options dialog is sized 750 by 550. Outside personal edition with no main frame it is
     * centred on the screen; otherwise it is centred on the frame, and personal edition then
     * centres it on the screen again.
     */
    private static void showSettingsDialog() 
    {
    	boolean isPersonal = MainFrame.personalEdition;

        MibBrowserOptionsDialog optionsDialog = new MibBrowserOptionsDialog(MainFrame.getFrame(), true);
        optionsDialog.setSize(new Dimension(750, 550));
        			    
		Frame container = MainFrame.getFrame();
        if (!isPersonal && container== null) 
        {
          	  WindowUtil.centerOnScreen(optionsDialog);  
         	  optionsDialog.setVisible(true);
          	  return;
         }          
    
        WindowUtil.centerOnFrame(container, optionsDialog);        
        
		if (isPersonal) 
			WindowUtil.centerOnScreen(optionsDialog);

        optionsDialog.setVisible(true);			

    }    
    
    private static void showManageBookmarksDialog() 
    {
        // Builds the bookmark list from a new BookmarkStore each time, so the dialog shows what is
        // stored now.
        List list = new BookmarkStore().getBookmarks();
        BookmarkDialog bookmarkDialog = 
                        new BookmarkDialog(MainFrame.getFrame(), 
                                        MibBrowserUtil.getString(" Manage Bookmarks"), list, MainFrame.isDialog());

        WindowUtil.centerOnFrame(MainFrame.getFrame(), bookmarkDialog);
        bookmarkDialog.setVisible(true);          
    }    
    
    private static void showBookmarkOidDialog() 
    {    	
        // MainFrame.isDialog is passed through to the edit dialog, and the dialog is centred on
        // the main frame before it is shown.
        BookmarkEditDialog dialog = new BookmarkEditDialog(MainFrame.getFrame(),
            
            MibBrowserUtil.getString("Bookmark OID"), MainFrame.isDialog());

        WindowUtil.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);          
    }       

    /**
     * Gets the panel from TrapReceiverPanel.getInstance. Outside personal edition it is added as a
     * tab and selected, then startTrapReceiver runs; personal edition skips the tab and only
     * starts the receiver. Any exception is logged and not shown to the user.
     */
    public static void showTrapReceiver() 
    {
    	boolean isPersonal = MainFrame.personalEdition;

        try 
        {            
            CloseableTabbedPane mainTab = MibBrowserPanel.getMainTabbedPane();                  
            TrapReceiverPanel trapReceiver = TrapReceiverPanel.getInstance(MainFrame.getFrame());
            
            if (!isPersonal)
            {            
                // A panel that already has a parent is only selected, and the method returns
                // without calling startTrapReceiver again.
                if(trapReceiver.getParent() != null) 
                {
                   mainTab.setSelectedComponent(trapReceiver);
                   if (!isPersonal) return;
                }
            
  		       mainTab.addTab(trapReceiver.getTitle(), trapReceiver, trapReceiver.getCloseListener());
               mainTab.setSelectedComponent(trapReceiver);
            }
            
            TrapReceiverPanel.startTrapReceiver();    
        }
        catch (Exception e) 
        {
            Logger2.error(e);
        }         
    }    
    

	/**
	 * Passes the trap to TrapReceiverPanel.addTrap.
	 */
	public static void addTrap(TrapRecord trap)
	{
		TrapReceiverPanel.addTrap(trap);
	}

    static MibTreeNode getSelectedTrapNode() 
    {
        return selectedTrapNode;
    }    

	/**
	 * These package entry points let listener classes reach the private dialog and MIB routines
	 * above.
	 */
	static void loadUsmMibAction()
	{
		loadUsmMib();
	}	

	static void showSettingsDialogAction()
	{
		showSettingsDialog();
	}	

	static void showBookmarkOidDialogAction()
	{
		showBookmarkOidDialog();
	}	

	static void showManageBookmarksDialogAction()
	{
		showManageBookmarksDialog();
	}	


    

	/**
	 * Passed to ListPanel.setScrollerFor for the Bookmarks menu; addBookmarkItems does not use it,
	 * so it does not cap how many stored bookmarks get items.
	 */
	public static final int MAX_BOOKMARK_NUM = 15;	
}
