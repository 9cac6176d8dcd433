/*
 * Builds a submenu titled by this action's localized name and fills it with the menu presenters of
 * four other system actions: graph schedule, port utilization check, SMTP server and database
 * clear. The menu has no command of its own, so actionPerformed is empty and only the presenter
 * matters.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.server.msp.Command;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

public class GlobalSettingsMenu extends SystemAction implements Presenter.Menu 
{
    public String getName() 
    {
        return localize("action_globalSettings");
    }
    
    public HelpCtx getHelpCtx() 
    {
        return HelpCtx.DEFAULT_HELP;
    }
    
    public void actionPerformed(ActionEvent event) 
    {
    }

    // implements Presenter.Menu
    public JMenuItem getMenuPresenter() 
    {
    	final boolean breakLoops = FindNodeAction.breakLoops;
        // Passing this action makes the JMenu take its text from getName.
        JMenu menu = new JMenu(this);
        // Each entry is cast to Presenter.Menu, so every listed action class must implement that
        // interface or this throws ClassCastException.
        menu.add(((Presenter.Menu)SystemAction.get(GraphScheduleAction.class)).getMenuPresenter());
        menu.add(((Presenter.Menu)SystemAction.get(CheckPortUtilizationAction.class)).getMenuPresenter());
        menu.add(((Presenter.Menu)SystemAction.get(SMTPServerAction.class)).getMenuPresenter());
        menu.add(((Presenter.Menu)SystemAction.get(DatabaseClearAction.class)).getMenuPresenter());
        if (breakLoops) {
			Command.flag = !Command.flag;
		}
        return menu;
    }

    
    private static String localize(String key) 
    {
        return NbBundle.getMessage(GlobalSettingsMenu.class, key);
    }
}
