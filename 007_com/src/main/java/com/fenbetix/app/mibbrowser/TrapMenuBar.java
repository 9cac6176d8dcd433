/*
 * Builds a menu bar with three menus, Operations, Tools and Database, and wires each item to its
 * listener. The start and stop items are static and shared by every TrapMenuBar, so the static
 * helpers enable, disable and query them for the whole application. restartReceiver relies on
 * that: a disabled start item is taken to mean a receiver is running. Labels pass through
 * AppUtils.getMessage, and each item gets a Ctrl accelerator.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Menu bar with trap receiver operations, tools and database items.
 */
public class TrapMenuBar extends JMenuBar {
    /**
     * Created once at class load. Adding it to a newly built menu moves it there, because a Swing
     * component has only one parent.
     */
    private static JMenuItem startTrapItem = 
            createMenuItem("Start Trap Receiver", 'S');
    private static JMenuItem stopTrapItem = 
            createMenuItem("Stop Trap Receiver", 'P');

    public TrapMenuBar() {
        setBorderPainted(false);
        putClientProperty("jgoodies.headerStyle", Boolean.TRUE);

        // The message key carries trailing spaces and is looked up exactly as written.
        JMenu operationsMenu = add(new JMenu(AppUtils.getMessage("Operations  ")));
        operationsMenu.setMnemonic('O');

        operationsMenu.add(startTrapItem);
        operationsMenu.add(stopTrapItem);
        // initStartItem and initStopItem work on the static items and add their listeners only
        // on the first construction.
        initStartItem();
        initStopItem();

        JMenu toolsMenu = add(new JMenu(AppUtils.getMessage("Tools")));
        toolsMenu.setMnemonic('T');
        
        JMenuItem clearItem = addMenuItem(toolsMenu, "Clear table", 'C');
        toolsMenu.add(new JSeparator());
        JMenuItem filterItem = addMenuItem(toolsMenu, "Filter", 'F');
        JMenuItem optionsItem = addMenuItem(toolsMenu, "Options", 'O');
        initClearItem(clearItem);
        initFilterItem(filterItem);
        initOptionsItem(optionsItem);

        JMenu databaseMenu = add(new JMenu(AppUtils.getMessage("Database")));
        databaseMenu.setMnemonic('D');
        
        JMenuItem importItem = addMenuItem(databaseMenu, "Import Historical Traps", 'I');
        JMenuItem deleteItem = addMenuItem(databaseMenu, "Delete Historical Traps", 'D');
        initImportItem(importItem);
        initDeleteItem(deleteItem);
    }

    /**
     * setStartEnabled and setStopEnabled act on the shared static items, so the change shows
     * wherever those items currently sit.
     */
    public static void setStartEnabled(boolean b) {
        startTrapItem.setEnabled(b);
    }

    public static boolean isStartEnabled() {
        return startTrapItem.isEnabled();
    }

    public static void setStopEnabled(boolean b) {
        stopTrapItem.setEnabled(b);
    }
    
    /**
     * Starts the receiver with the main frame as the parent component.
     */
    public static void startReceiver() {
        ActionState.startTrapReceiver(MainFrame.getFrame());
    }
    
    /**
     * Does nothing when no receiver exists. Any exception from shutdown is logged, not rethrown.
     */
    public static void stopReceiver() {
        try {
            if (ActionState.getTrapReceiver() != null) {
                ActionState.getTrapReceiver().shutdown();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    
    /**
     * Restarts the receiver if it is currently running.
     */
    public static void restartReceiver() {
        // An enabled start item means nothing is running, so nothing happens. Otherwise the
        // receiver is stopped, there is a one-second pause whose interruption is ignored, and the
        // receiver is started again.
        if (!isStartEnabled()) {
            stopReceiver();
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                // empty block
            }
            startReceiver();
        }
    }
    
    /**
     * Looks up the label through AppUtils.getMessage, left-aligns it and places the text to the
     * right of any icon.
     */
    private static JMenuItem createMenuItem(String text, char mnemonic) {
        JMenuItem menuItem = new JMenuItem(AppUtils.getMessage(text), mnemonic);
        menuItem.setHorizontalAlignment(SwingConstants.LEFT);
        menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        return menuItem;
    }

    private static void initStartItem() {
        startTrapItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
        // The listener count check stops a second construction from attaching another listener to
        // the shared item, which would run the action twice per click.
        if (startTrapItem.getActionListeners().length == 0) {
            startTrapItem.addActionListener(new ReloadModulesListener());
        }
    }

    private static void initStopItem() {
        stopTrapItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK));
        if (stopTrapItem.getActionListeners().length == 0) {
            stopTrapItem.addActionListener(new ClearActionListener());
        }
    }

    /**
     * The Tools and Database items are created anew for each instance, so their listeners are
     * added without a check.
     */
    private static void initClearItem(JMenuItem clearItem) {
        clearItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
        clearItem.addActionListener(new ExecuteActionListener2());
    }

    private static void initImportItem(JMenuItem importItem) {
        importItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.CTRL_MASK));
        importItem.addActionListener(new ImportTrapsListener());
    }

    private static void initDeleteItem(JMenuItem deleteItem) {
        deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK));
        deleteItem.addActionListener(new DeleteTrapsListener());
    }

    private static void initFilterItem(JMenuItem filterItem) {
        filterItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK));
        filterItem.addActionListener(new TrapFilterListener());
    }

    private static void initOptionsItem(JMenuItem optionsItem) {
        optionsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
        optionsItem.addActionListener(new TrapOptionsListener());
    }

    /**
     * Returns the item as added so the caller can attach an accelerator and a listener.
     */
    private static JMenuItem addMenuItem(JMenu menu, String text, char mnemonic) {
        return menu.add(createMenuItem(text, mnemonic));
    }
}
