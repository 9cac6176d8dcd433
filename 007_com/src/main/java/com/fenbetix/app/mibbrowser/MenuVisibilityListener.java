/*
 * Turns menu and popup-menu events into two owner callbacks: selecting or opening calls
 * onMenuShown, and deselecting, cancelling or hiding calls onMenuHidden.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class MenuVisibilityListener implements MenuListener,
                                      PopupMenuListener
{
  final MenuOwner owner;

  private MenuVisibilityListener(MenuOwner owner)
  {
    this.owner = owner;
  }

  public void menuSelected(MenuEvent e)
  {
    owner.onMenuShown();
  }

  public void menuDeselected(MenuEvent e)
  {
    owner.onMenuHidden();
  }

  public void menuCanceled(MenuEvent e)
  {
    owner.onMenuHidden();
  }

  public void popupMenuWillBecomeVisible(PopupMenuEvent e)
  {
    owner.onMenuShown();
  }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
  {
    owner.onMenuHidden();
  }

  /**
   * A cancelled popup is usually also hidden afterwards, so onMenuHidden can run twice for a
   * single closing.
   */
  public void popupMenuCanceled(PopupMenuEvent e)
  {
    owner.onMenuHidden();
  }

  /**
   * Package-visible constructor; the one-argument constructor is private, so other classes create
   * the listener through this one.
   */
  MenuVisibilityListener(MenuOwner owner, MenuOwnerAccess access)
  {
    this(owner);
  }
}
