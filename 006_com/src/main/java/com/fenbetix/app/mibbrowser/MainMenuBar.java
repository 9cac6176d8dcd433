/*
 * Builds the menu bar with an Operations menu holding the two trap receiver items and a Tools menu
 * with Clear table, Filter and Options. Each item gets a label looked up through
 * MibBrowserUtil.getString, a mnemonic, a Ctrl accelerator and a listener object from this
 * package. The two trap items are static and are created when the class loads. That lets
 * enableStartTrapdMenuItem and enableStopTrapdMenuItem switch them from anywhere without a
 * reference to the bar.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class MainMenuBar extends JMenuBar
{
    /**
     * Static so the enable methods below can reach them; they exist before any MainMenuBar is
     * built and keep their enabled state across instances.
     */
    private static JMenuItem 
	startTrapItem = createMenuItem("Start Trap Receiver", 'S'),
	stopTrapItem = createMenuItem("Stop Trap Receiver", 'P'); 					   								   										   

    public MainMenuBar()
    {
	super();
	setBorderPainted(false);
	putClientProperty("jgoodies.headerStyle", Boolean.TRUE);	
	JMenu oprationsMenu = (JMenu) add(new JMenu(MibBrowserUtil.getString("Operations  ")));
	oprationsMenu.setMnemonic('O');
	oprationsMenu.add(startTrapItem);
    oprationsMenu.add(stopTrapItem);	
	initStartTrapAction();
	initStopTrapAction();
    
    JMenu toolsMenu = (JMenu) add(new JMenu(MibBrowserUtil.getString("Tools")));
	toolsMenu.setMnemonic('T');
	JMenuItem clearItem = addMenuItem(toolsMenu, "Clear table", 'C');
	toolsMenu.add(new JSeparator());
	JMenuItem filterItem = addMenuItem(toolsMenu, "Filter", 'F');
	JMenuItem optionsItem = addMenuItem(toolsMenu, "Options", 'O');

	bindClearAction(clearItem);
	bindFilterAction(filterItem);
	bindOptionsAction(optionsItem);
    }
    
    public static void enableStartTrapdMenuItem(boolean b)
    {
        startTrapItem.setEnabled(b);
    }
    public static void enableStopTrapdMenuItem(boolean b)
    {
        stopTrapItem.setEnabled(b);
    }
  
   private static void initStartTrapAction()
   {	
    // The char 'S' widens to an int and is taken as a virtual key code; uppercase letters match
    // the VK_ constants, so this gives Ctrl+S, and the same holds for the other accelerators.
    startTrapItem
    .setAccelerator(KeyStroke.getKeyStroke('S', KeyEvent.CTRL_MASK));
    
	ActionListener listener = new StartTrapReceiverListener();	
    startTrapItem.addActionListener(listener);	
   }
   private static void initStopTrapAction()
   {   
	   stopTrapItem.setAccelerator(KeyStroke.getKeyStroke('P', KeyEvent.CTRL_MASK));	
       ActionListener stopTrapAction = new StopTrapReceiverListener();	
       stopTrapItem.addActionListener(stopTrapAction);   
   }
   

//--------------------------------------------------------------------
    private static void bindClearAction(final JMenuItem item)
    {
	item.setAccelerator(KeyStroke.getKeyStroke('C', KeyEvent.CTRL_MASK));

	ActionListener clear = new ClearTableListener();
		
	item.addActionListener(clear);
    }
    private static void bindFilterAction(final JMenuItem item)
    {
	item.setAccelerator(KeyStroke.getKeyStroke('F', KeyEvent.CTRL_MASK));
	ActionListener filter = new FilterListener();
	
	item.addActionListener(filter);
    }
    private static void bindOptionsAction(final JMenuItem item)
    {
	item.setAccelerator(KeyStroke.getKeyStroke('O', KeyEvent.CTRL_MASK));
	ActionListener options = new OptionsListener();
		
	item.addActionListener(options);
    }
    private static JMenuItem addMenuItem(JMenu menu, String text, char mnemonic)
    {
	// JMenu.add returns the item it was given, so callers get back the same item and can bind an
	// action to it.
	return menu.add(createMenuItem(text, mnemonic));
    }
    private static JMenuItem createMenuItem(String labelName, char mnemonic)
    {
        JMenuItem menuItem =
	        new JMenuItem(MibBrowserUtil.getString(labelName), mnemonic);

        // Left-aligns the item's content and places the text to the right of any icon.
        menuItem.setHorizontalAlignment(SwingConstants.LEFT);
        menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);

	    return menuItem;
    }
} // end of MainMenuBar class
