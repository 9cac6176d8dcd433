/*
 * Builds a global settings submenu that gathers four other system actions, and choosing the item
 * itself does nothing.
 */
package com.bratavik.mainframe.actions;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

/**
 * Menu grouping the global settings actions.
 */
public class GlobalSettingsMenu extends SystemAction implements Presenter.Menu{
        
    public String getName () {
        return getBundleMessage("action_globalSettings");
    }
    
    public HelpCtx getHelpCtx () {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Empty because choosing a JMenu only opens its submenu, and the work lives in the child
     * actions.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {}
    
    @Override
    public JMenuItem getMenuPresenter() {
        // A new menu is built on every call, with items in the fixed order below. Each action must
        // implement Presenter.Menu, or the cast throws ClassCastException.
        JMenu menu = new JMenu(this);
        menu.add(((Presenter.Menu)SystemAction.get(GraphScheduleAction.class)).getMenuPresenter());
        menu.add(((Presenter.Menu)SystemAction.get(CheckPortUtilizationAction.class)).getMenuPresenter());
        menu.add(((Presenter.Menu)SystemAction.get(SMTPServerAction.class)).getMenuPresenter());
        menu.add(((Presenter.Menu)SystemAction.get(DatabaseClearAction.class)).getMenuPresenter());
        
        return menu;
    }

    private static String getBundleMessage(String key){
        return NbBundle.getMessage (GlobalSettingsMenu.class, key);
    }
}
