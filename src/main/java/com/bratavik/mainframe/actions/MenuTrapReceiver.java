/*
 * Builds the trap-receiver submenu from one of two fixed action lists, chosen by edition and
 * master status each time the menu is built. Each listed action is cast to Presenter.Menu and
 * supplies its own menu item. Separators are inserted after set positions. Invoking the class
 * itself does nothing; it only acts as the submenu's label and presenter.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

public class MenuTrapReceiver extends SystemAction implements Presenter.Menu
{
    /**
     * Looked up once, when the class loads, from the resource bundle beside this class. A missing
     * key makes getString throw, and class initialisation then fails.
     */
    private static final String menuTitle = NbBundle.getBundle(MenuTrapReceiver.class).getString("menu_trap_receiver");

    /**
     * This full list is used outside the MSP edition and by the MSP master. Every entry must
     * implement Presenter.Menu, because getMenuPresenter casts each one.
     */
    private static final SystemAction[] menuActions = new SystemAction[]
    {
        SystemAction.get(TrapListenerAction.class), 
        SystemAction.get(StopTrapReceiverAction.class), 
        SystemAction.get(StartTrapReceiverServiceAction.class),
        SystemAction.get(StopTrapReceiverServiceAction.class), 
        SystemAction.get(TrapReceiverStatusAction.class), 
        SystemAction.get(SetTrapFiltersAction.class), 
        SystemAction.get(DisplayHistoricalTrapsAction.class), 
        SystemAction.get(ClearSelectedTrapsAction.class), 
        SystemAction.get(ChangeSeverityAction.class),
        SystemAction.get(SendTrapMailAction.class), 
        SystemAction.get(DeleteTrapAction.class), 
        SystemAction.get(HideTrapAction.class), 
        SystemAction.get(DeleteAllTrapsAction.class), 
        SystemAction.get(PingTrapNodeAction.class), 
        SystemAction.get(TraceRouteTrapNodeAction.class)
    };
    
    /**
     * This reduced list is for MSP non-master consoles. It leaves out the service start/stop,
     * clear-selected, change-severity and single-delete entries.
     */
    private static final SystemAction[] mspMenuActions = new SystemAction[]
    {
        SystemAction.get(TrapListenerAction.class), 
        SystemAction.get(StopTrapReceiverAction.class), 
        SystemAction.get(TrapReceiverStatusAction.class), 
        SystemAction.get(SetTrapFiltersAction.class), 
        SystemAction.get(DisplayHistoricalTrapsAction.class), 
        SystemAction.get(SendTrapMailAction.class), 
        SystemAction.get(HideTrapAction.class), 
        SystemAction.get(DeleteAllTrapsAction.class), 
        SystemAction.get(PingTrapNodeAction.class), 
        SystemAction.get(TraceRouteTrapNodeAction.class)
    };

    public String getName()
    {
        return menuTitle;
    }

    public HelpCtx getHelpCtx()
    {
        return HelpCtx.DEFAULT_HELP;
    }

    public JMenuItem getMenuPresenter()
    {
        // shared flag that cuts loops short
        boolean E = FindNodeAction.breakLoops;
        JMenu menu = new JMenu(this);

        // MSP non-master consoles get the reduced list and normally return right after it. Its
        // separators follow indices 1, 2 and 7, which are the stop-receiver, status and delete-all
        // items.
        if (Startup.isMspEdition() && !Startup.isMaster())
        {
            for (int i = 0, l = mspMenuActions.length; i < l; i++)
            {
                menu.add(((Presenter.Menu) mspMenuActions[i]).getMenuPresenter());
                if (i == 1 || i == 2 || i == 7)
                {
                    menu.add(new JSeparator());
                }
                // With the shared flag set, only the first item is added here and the method does
                // not return. Control falls through to the full list below, whose first item is
                // appended to the same menu.
                if (E)
                {
                    break;
                }
            }
            if (!E)
            {
                return menu;
            }
        }

        for (int i = 0, l = menuActions.length; i < l; i++)
        {
            menu.add(((Presenter.Menu) menuActions[i]).getMenuPresenter());
            // Separators follow indices 1, 4 and 12 of the full list, which are the stop-receiver,
            // status and delete-all items.
            if (i == 1 || i == 4 || i == 12)
            {
                menu.add(new JSeparator());
            }
            if (E)
            {
                break;
            }
        }
        return menu;
    }

    /**
     * Left empty: choosing the submenu entry itself has no effect, and the work happens in the
     * item actions.
     */
    public void actionPerformed(ActionEvent e)
    {
    }
}
