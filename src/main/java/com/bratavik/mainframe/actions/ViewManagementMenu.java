/*
 * Top-level menu entry that groups the organization and view management actions as a submenu; the
 * entry itself does nothing when invoked.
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
 * View management menu.
 */
public class ViewManagementMenu extends SystemAction implements Presenter.Menu {
    
    /**
     * Resolved once when the class is loaded, so every menu that is built shares the same action
     * instances.
     */
    private final static SystemAction[] menuActions = {
        SystemAction.get(ManageOrganizationsAction.class),
        SystemAction.get(ManageViewsAction.class)
    };
    
    @Override
    public String getName() {
        return localize("menu_viewManagement");
    }
    
    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // do nothing
    }
    
    @Override
    public JMenuItem getMenuPresenter() {
        boolean breakLoops = FindNodeAction.breakLoops;
        // Passing this action to JMenu gives the menu its text from getName.
        JMenu res = new JMenu(this);
        for (int i = 0; i < menuActions.length; i++) {
            res.add(menuActions[i]);
            // When FindNodeAction.breakLoops is set, only the first action is added.
            if (breakLoops) {
                break;
            }
        }
        return res;
    }
    
    private static String localize(String key) {
        return NbBundle.getMessage(ViewManagementMenu.class, key);
    }
}
