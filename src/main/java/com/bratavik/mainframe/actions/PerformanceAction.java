/*
 * Builds the performance submenu from one of three fixed action lists, chosen by edition and
 * master status. It also lets callers switch the entries of the standard list on or off together.
 * Each chosen action supplies its own menu item through Presenter.Menu, and separators are added
 * after fixed positions.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.openide.util.HelpCtx;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

public class PerformanceAction extends SystemAction implements Presenter.Menu
{
    private static final String menuTitle = ICommonBundle.PERFORMANCE;

    private static final SystemAction[] menuActions = new SystemAction[]
    {
        SystemAction.get(AddMonitorAction.class), 
        SystemAction.get(ManageMonitorAction.class),
        SystemAction.get(MonitorsSnapshotAction.class), 
        SystemAction.get(ExpressionAction.class), 
        SystemAction.get(HostManagerAction.class),
        SystemAction.get(TimebucketManagerAction.class), 
        SystemAction.get(GroupManagerAction.class), 
        SystemAction.get(ScheduledDownTimeAction.class), 
    };

    /**
     * The MSP master list holds the same eight actions, in the same order, as menuActions.
     */
    private static final SystemAction[] mspMenuActions = new SystemAction[]
    {
        SystemAction.get(AddMonitorAction.class), 
        SystemAction.get(ManageMonitorAction.class), 
        SystemAction.get(MonitorsSnapshotAction.class), 
        SystemAction.get(ExpressionAction.class), 
        SystemAction.get(HostManagerAction.class),
        SystemAction.get(TimebucketManagerAction.class), 
        SystemAction.get(GroupManagerAction.class), 
        SystemAction.get(ScheduledDownTimeAction.class), 
    };

    /**
     * MSP non-master consoles get only the manage-monitor and snapshot entries.
     */
    private static final SystemAction[] slaveMenuActions = new SystemAction[]
    {
        SystemAction.get(ManageMonitorAction.class), 
        SystemAction.get(MonitorsSnapshotAction.class)
    };

    /**
     * Sets the enabled state of every standard-list action except index 2, the monitors snapshot,
     * which keeps its own state. SystemAction.get returns one shared instance per class, so the
     * same actions in the other lists change too. With the shared flag set, only index 0 is
     * touched.
     */
    public void enabledMenuItem(boolean val)
    {
        // shared flag that cuts loops short
        boolean E = FindNodeAction.breakLoops;
        for (int i = 0, l = menuActions.length; i < l; i++)
        {
            if (i != 2)
            {
                menuActions[i].setEnabled(val);
            }
            if (E)
            {
                break;
            }
        }
    }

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

        Action[] actions = getVisibleActions();
        for (int i = 0, l = actions.length; i < l; i++)
        {
            menu.add(((Presenter.Menu) actions[i]).getMenuPresenter());
            // Separators follow indices 2 and 6 of the chosen list, which are the snapshot and
            // group-manager entries in the eight-entry lists. The two-entry slave list never
            // reaches those indices, so it gets no separators.
            if (i == 2 || i == 6)
            {
                menu.add(new JSeparator());
            }
            // With the shared flag set, the menu holds only the first entry.
            if (E)
            {
                break;
            }
        }
        return menu;
    }

    public void actionPerformed(ActionEvent e)
    {
    }

    /**
     * The MSP master gets mspMenuActions, an MSP non-master gets slaveMenuActions, and any other
     * edition gets menuActions; the result is never null.
     */
    private Action[] getVisibleActions()
    {
        Action[] actions = null;
        if (Startup.isMspEdition())
        {
            if (Startup.isMaster())
            {
                actions = mspMenuActions;
            }
            else
            {
                actions = slaveMenuActions;
            }
        }
        else
        {
            actions = menuActions;
        }
        return actions;
    }
}
