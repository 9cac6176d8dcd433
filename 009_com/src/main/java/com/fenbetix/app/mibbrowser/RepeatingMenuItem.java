/*
 * Runs a RefreshTimer2 for the MenuHolder while this menu item is armed and stops it once the item
 * is disarmed, using the item's own change events. Before registering itself, it keeps the mouse
 * listeners already on the item and passes mouse enter and exit events on to them.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RepeatingMenuItem extends JMenuItem implements MouseListener, ChangeListener{
  private RefreshTimer2 timer;

  private MouseListener[] mouseListeners;

  final MenuHolder holder;

  public RepeatingMenuItem(MenuHolder holder, SortArrowIcon icon, int delay){
    super();
    this.holder = holder;

    setIcon(icon);
    setDisabledIcon(icon);

    timer = new RefreshTimer2(holder, delay, holder.interval);
    // Taken before addMouseListener(this), so the array never contains this item and forwarding
    // cannot loop back into itself.
    mouseListeners = getMouseListeners();

    addMouseListener(this);
    addChangeListener(this);
  }

  public void setInterval(int interval){
    timer.setDelay(interval);
  }

  public void mouseClicked(MouseEvent e){
  }

  public void mousePressed(MouseEvent e){
  }

  public void mouseReleased(MouseEvent e){
  }

  public void mouseEntered(MouseEvent e){
    for (int i = 0; i < mouseListeners.length; i++){
      mouseListeners[i].mouseEntered(e);
    }
  }

  public void mouseExited(MouseEvent e){
    for (int i = 0; i < mouseListeners.length; i++){
      mouseListeners[i].mouseExited(e);
    }
  }

  /**
   * Fires on every model change. When the item is armed, the timer starts unless it is already
   * running. When it is not armed, a running timer is stopped.
   */
  public void stateChanged(ChangeEvent e){
    boolean isArmed = isArmed();
    if (isArmed){
      if (!timer.isRunning()){
        timer.start();
      }
    }

    isArmed = isArmed();
    if (isArmed)
      return;
    if (timer.isRunning()){
      timer.stop();
    }
  }
}
