/*
 * Menu item that shows an arrow icon, whether enabled or disabled, and runs a DelayTimer exactly
 * while the item is armed: each change event from the button model starts the timer if it is
 * stopped, or stops it if it is running. Mouse enter and exit events are passed by hand to the
 * listeners the item already had when it was built.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A hovering menu item.
  */
class HoverMenuItem extends JMenuItem
  implements  MouseListener, ChangeListener {

  private   DelayTimer     timer;
  private   MouseListener[]  mouseListeners;

  public HoverMenuItem(MenuBarOwner owner, ArrowIcon arrowIcon, int delay) {
    super();
    setIcon(arrowIcon);
    setDisabledIcon(arrowIcon);
    timer = new DelayTimer(owner, delay, owner.interval);
    // This is captured before the item registers itself, so the array never holds this listener
    // and the relays in mouseEntered and mouseExited cannot loop back.
    mouseListeners = getMouseListeners();
    this.addMouseListener(this);
    this.addChangeListener(this);
  }

  public void setInterval(int millis) {
    timer.setDelay(millis);
  }
  /************* Mouse Listener ******************************/

  @Override
  public void mouseClicked(MouseEvent e){
  }

  @Override
  public void mousePressed(MouseEvent e){
  }

  @Override
  public void mouseReleased(MouseEvent e){
  }

  @Override
  public void mouseEntered(MouseEvent e){
    for (int i = 0; i < mouseListeners.length; i++) {
      mouseListeners[i].mouseEntered(e);
    }
  }

  @Override
  public void mouseExited(MouseEvent e){
    for (int i = 0; i < mouseListeners.length; i++) {
      mouseListeners[i].mouseExited(e);
    }
  }
  
  /************* Change Listener ******************************/
  @Override
  public void stateChanged(ChangeEvent e){
    if(isArmed()){
      if(!timer.isRunning())
        timer.start();
    }
    else if(timer.isRunning()){
      timer.stop();
    }
  }
}
