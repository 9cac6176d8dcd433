/*
 * Builds the MSP submenu. A static initializer picks its contents once per class load from
 * Startup.isMaster: the credentials manager on a master, authentication otherwise.
 * getMenuPresenter creates a new JMenu on each call and adds the presenters of the chosen actions.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

public class MSPMenu extends SystemAction implements Presenter.Menu 
{
    /**
     * Fixed at class load, so Startup must already know the role when this class is first used.
     */
    private static SystemAction[] actions;
    
    static {
        if (Startup.isMaster()) {
            actions = new SystemAction[] {
                SystemAction.get(ManageCredentialsAction.class)
            };
        } else {
            actions = new SystemAction[] {
                SystemAction.get(AuthenticateAction.class)                
            };
        }
    }
    
    public String getName() 
    {
        return "MSP";
    }
    
    public HelpCtx getHelpCtx() 
    {
        return HelpCtx.DEFAULT_HELP;
    }
    
    public void actionPerformed(ActionEvent ev)
    {
    }
    
    public JMenuItem getMenuPresenter() 
    {
    	final boolean breakLoops = FindNodeAction.breakLoops;
        JMenu menu = new JMenu(this);
        int i = 0;
        while (i < actions.length) {
            // Each action must implement Presenter.Menu or the cast throws ClassCastException.
            menu.add(((Presenter.Menu)actions[i]).getMenuPresenter());
            ++i;
            if (breakLoops) {
				break;
			}
        }
        return menu;
    }
}
