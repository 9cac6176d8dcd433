/*
 * Presents a user-management submenu with three entries, user admin, permissions and password,
 * each taken from its own action's menu presenter; invoking this action itself does nothing.
 */
package com.bratavik.mainframe.actions;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

public class MenuUserManagement  extends SystemAction implements Presenter.Menu
{
    /**
     * The title key is resolved through MenuTrapReceiver's bundle, so the key must exist in that
     * bundle.
     */
    private static final String menuTitle = NbBundle.getBundle(MenuTrapReceiver.class).getString("menu_user_management");

    private static final SystemAction[] menuActions = new SystemAction[]
    {
        SystemAction.get(UserAdminAction.class), 
        SystemAction.get(PermissionsAction.class),
        SystemAction.get(UserPasswordAction.class)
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
        for (int i = 0, l = menuActions.length; i < l; i++)
        {
            menu.add(((Presenter.Menu) menuActions[i]).getMenuPresenter());
            // With the shared flag set, the menu holds only the first entry, user admin.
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
}
