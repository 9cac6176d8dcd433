/*
 * Forwards menu and popup visibility events to one BookmarkMenu. Selection and a popup about to
 * become visible call menuShown, while deselection, cancel and a popup about to become invisible
 * call menuHidden. Because it implements both listener types, one instance can serve a JMenu and a
 * JPopupMenu alike.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class MenuVisibilityListener implements MenuListener, PopupMenuListener {
    /**
     * The BookmarkMenu that receives every forwarded call; it is fixed at construction.
     */
    final BookmarkMenu owner;

    private MenuVisibilityListener(BookmarkMenu bookmarkmenu) {
        super();
        owner = bookmarkmenu;
    }

    @Override
    public void menuSelected(MenuEvent menuevent) {
        owner.menuShown();
    }

    @Override
    public void menuDeselected(MenuEvent menuevent) {
        owner.menuHidden();
    }

    @Override
    public void menuCanceled(MenuEvent menuevent) {
        owner.menuHidden();
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent popupmenuevent) {
        owner.menuShown();
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent popupmenuevent) {
        owner.menuHidden();
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent popupmenuevent) {
        owner.menuHidden();
    }

    MenuVisibilityListener(BookmarkMenu bookmarkmenu, BookmarkMenuListener ignored) {
        this(bookmarkmenu);
    }
}
