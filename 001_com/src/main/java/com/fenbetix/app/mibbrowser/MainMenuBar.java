/*
 * Builds the trap table's menu bar: an Operations menu with start and stop trap receiver items,
 * and a Tools menu to clear the table, export it to CSV, filter and open options. The start and
 * stop items are static and shared by every instance. The static enable methods toggle them, and
 * restartTrapReceiver treats a disabled start item as meaning the receiver is running. Receiver
 * start and stop go through TrapReceiverPanel.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * The main menubar for the Trap Table panel.
 *
 */
public class MainMenuBar extends JMenuBar {
	public MainMenuBar() {
		setBorderPainted(false);
		putClientProperty("jgoodies.headerStyle", Boolean.TRUE);

		JMenu operations = new JMenu(MibBrowserUtil.getString("Operations  "));

		// A Swing component has one parent, so adding the shared static items here moves them out
		// of the menu of any earlier instance.
		operations.add(mi_trapServer);
		operations.add(mi_trapServerOff);
		add(operations);

		// Runs on every construction, so each new MainMenuBar sets the accelerator again and adds
		// one more listener to each of the two static items.
		initStartTrapItem();
		initStopTrapItem();

		tools = new JMenu(MibBrowserUtil.getString("Tools"));
		add(tools);
		
		JMenuItem mi_clearTable  = MibBrowserMenus.createMenuItem(tools,"Clear table");
		MibBrowserMenus.createMenuItem(tools,"Export table to CSV").addActionListener(new TrapExportRows());
			
		tools.add(new JSeparator());
		JMenuItem mi_Filter = MibBrowserMenus.createMenuItem(tools,"Filter");
		JMenuItem options = MibBrowserMenus.createMenuItem(tools,"Options","settings.png");
		
		// Clear gets Ctrl+C, filter Ctrl+F and options Ctrl+O; the CSV export item has only a
		// listener and no accelerator.
		initClearTableItem(mi_clearTable);
		initFilterItem(mi_Filter);
		initOptionsItem(options);
	}

	public JMenu getToolsMenu(){return tools;}
	/**
	 * Static so the static enable, query and restart methods can reach these items without an
	 * instance.
	 */
	private static JMenuItem mi_trapServer = MibBrowserMenus.createMenuItem("Start Trap Receiver", "start.gif");
	private static JMenuItem mi_trapServerOff = MibBrowserMenus.createMenuItem("Stop Trap Receiver", "stop.gif");
	
	private JMenu tools;
	
	public static void enableStartTrapdMenuItem(boolean b){
		mi_trapServer.setEnabled(b);
	}
	
	public static boolean isStartTrapMenuEnabled(){
		return mi_trapServer.isEnabled();
	}
	
	public static void enableStopTrapdMenuItem(boolean b){
		mi_trapServerOff.setEnabled(b);
	}
	
	/**
	 *Starts Trap Receiver.
	 */
	public static void startTrapReceiver(){
		TrapReceiverPanel.startTrapReceiver();
	}
	
	/**
	 *Stops Trap Receiver.
	 */
	public static void stopTrapReceiver(){
		try{
				// With no trap receiver GUI, stopping does nothing; an exception from close is
				// logged.
				if(TrapReceiverPanel.getTrapdGUI()!=null){
						TrapReceiverPanel.getTrapdGUI().close();
				}
		}catch(Exception ex){
			Logger2.error(ex);
		}
	}
	
	public static void restartTrapReceiver(){
		// Acts only while the start item is disabled; it stops the receiver, waits one second,
		// then starts it again.
		if(!isStartTrapMenuEnabled()){
			stopTrapReceiver(); 
			// The sleep blocks the calling thread for one second, which freezes the UI for that
			// time when called on the event thread.
			try{Thread.sleep(1000);}catch(Exception ex){}
			startTrapReceiver();
		}
	}
	
	//Operation menu items
		private static void initStartTrapItem(){
			// Ctrl+S starts the receiver and Ctrl+P stops it.
			mi_trapServer.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
			mi_trapServer.addActionListener(new DeferredActionListener2());
		}
		
		private static void initStopTrapItem(){
			mi_trapServerOff.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
			mi_trapServerOff.addActionListener(new StopTrapReceiverListener());
		}
		
	//Tools menu items
		private static void initClearTableItem (JMenuItem m){
			m.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
			m.addActionListener(new ClearTrapTableListener());
		}
		
		private static void initFilterItem(JMenuItem m){
			m.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
			m.addActionListener(new FilterMenuListener());
		}
		
		private static void initOptionsItem(JMenuItem m){
			m.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
			m.addActionListener(new FrameOpenListener());
		}
		
}
