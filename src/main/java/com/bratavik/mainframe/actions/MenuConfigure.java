/*
 * Builds the Configure submenu from one of three fixed action lists chosen by edition and role.
 * The standard edition gets schedule, port utilization, SMTP, trap, database-clear and performance
 * settings; an MSP master gets the same plus credential management; other MSP installs get trap,
 * database-clear, performance and authentication. getMenuPresenter builds a new JMenu on each
 * call, choosing the list at that moment.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

public class MenuConfigure extends SystemAction implements Presenter.Menu 
{
    /**
     * The label comes from MenuTrapReceiver's bundle under the key menu_configure, not from this
     * class's bundle.
     */
    private static final String label = NbBundle.getBundle(MenuTrapReceiver.class).getString("menu_configure");

    /**
     * These arrays look their actions up once at class load; SystemAction.get returns the shared
     * instance of each action class.
     */
    private static final SystemAction[] standardActions = new SystemAction[] {
    		SystemAction.get(GraphScheduleAction.class),
            SystemAction.get(CheckPortUtilizationAction.class),
            SystemAction.get(SMTPServerAction.class),
            SystemAction.get(TrapConfigAction.class),
            SystemAction.get(DatabaseClearAction.class),
            SystemAction.get(PerformanceConfigAction.class)        
    };

    private static final SystemAction[] masterActions = new SystemAction[] {
        SystemAction.get(GraphScheduleAction.class),
        SystemAction.get(CheckPortUtilizationAction.class),
        SystemAction.get(SMTPServerAction.class),
        SystemAction.get(TrapConfigAction.class),
        SystemAction.get(DatabaseClearAction.class),          
        SystemAction.get(PerformanceConfigAction.class),
        SystemAction.get(ManageCredentialsAction.class)
    };

    private static final SystemAction[] mspActions = new SystemAction[] {
        SystemAction.get(TrapConfigAction.class),
        SystemAction.get(DatabaseClearAction.class),          
        SystemAction.get(PerformanceConfigAction.class),
        SystemAction.get(AuthenticateAction.class)
    };

    
    public String getName() 
    {
        return label;
    }

    public HelpCtx getHelpCtx() 
    {
        return HelpCtx.DEFAULT_HELP;
    }
    
    public JMenuItem getMenuPresenter() 
    {
    	final boolean breakLoops = FindNodeAction.breakLoops;
        JMenu menu = new JMenu(this);
        Action[] actions = selectActions();
        int i = 0, n = actions.length;
        while (i < n) {
            // The cast requires every listed action to implement Presenter.Menu.
            menu.add(((Presenter.Menu)actions[i]).getMenuPresenter());
            ++i;
            if (breakLoops) {
				break;
			}
        }
        return menu;
    }
    
    /**
     * Edition is checked before role: isMaster matters only in the MSP edition, so a master in the
     * standard edition still gets standardActions.
     */
    private Action[] selectActions() 
    {
        if (Startup.isMspEdition()) {
            if (Startup.isMaster()) {
                return masterActions;
            }
            return mspActions;
        }
        return standardActions;
    }
    
    public void actionPerformed(ActionEvent event)
    {
    }
}
