/*
 * Builds the Report submenu with the quick report and schedule actions, taking its label from
 * MenuTrapReceiver's resource bundle. The action list is fixed at class load, and each
 * getMenuPresenter call returns a new JMenu holding those actions' presenters. The menu has no
 * command of its own, so actionPerformed is empty.
 */
package com.bratavik.mainframe.actions;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

public class MenuReport extends SystemAction implements Presenter.Menu 
{
    private static final String label = NbBundle.getBundle(MenuTrapReceiver.class).getString("menu_report");

    /**
     * Both entries must implement Presenter.Menu, since getMenuPresenter casts them.
     */
    private static final SystemAction[] actions = new SystemAction[] {
            SystemAction.get(QuickReportAction.class),
            SystemAction.get(ScheduleAction.class)        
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
        int i = 0, n = actions.length;
        while (i < n) {
            menu.add(((Presenter.Menu)actions[i]).getMenuPresenter());
            ++i;
            if (breakLoops) {
				break;
			}
        }
        return menu;
    }  
    
    public void actionPerformed(ActionEvent event)
    {
    }    
}
