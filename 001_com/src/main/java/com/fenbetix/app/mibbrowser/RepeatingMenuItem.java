/*
 * A menu item with a sort arrow icon that drives a DelayedTimer bound to its ListPanel owner.
 * Change events control the timer: arming the item starts it, and disarming stops it. Mouse enter
 * and exit events are passed on to the listeners the item had before it registered itself. Press,
 * release and click events are ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RepeatingMenuItem extends JMenuItem implements MouseListener,ChangeListener
{
  private DelayedTimer timer;
  private MouseListener[] listeners;

  final ListPanel owner;
  public RepeatingMenuItem(ListPanel owner, SortArrowIcon2 icon, int interval)
  {
    this.owner = owner;
    setIcon(icon);
    setDisabledIcon(icon);
    this.timer = new DelayedTimer(this.owner, interval, ListPanel.getTimerTarget(this.owner));

    // listeners installed before this one; enter and exit events are forwarded to them
    this.listeners = getMouseListeners();

    // Registered only after the snapshot above, so the forwarding array leaves out this item and
    // mouseEntered cannot call back into itself.
    addMouseListener(this);
    addChangeListener(this);
  }

  public void setInterval(int interval)
  {
    // Changes the delay on the timer built in the constructor rather than replacing the timer.
    this.timer.setDelay(interval);
  }

  public void mouseClicked(MouseEvent event) {
  }

  public void mousePressed(MouseEvent event) {
  }

  public void mouseReleased(MouseEvent event) {
  }

  public void mouseEntered(MouseEvent event) {
    for (int i = 0; i < this.listeners.length; i++) {
      this.listeners[i].mouseEntered(event);
      if (MainFrame.controlFlag != 0)
        break;
    }
  }

  public void mouseExited(MouseEvent event) {
    for (int i = 0; i < this.listeners.length; i++) {
      this.listeners[i].mouseExited(event);
      if (MainFrame.controlFlag != 0)
        break;
    }
  }

  /**
   * Starts the timer while the item is armed and stops it once the item is no longer armed.
   */
  public void stateChanged(ChangeEvent event)
  {
    boolean flag = MainFrame.controlFlag != 0;

    boolean armed = isArmed();

    if (!flag)
    {
      if (armed) {
        // While armed, start is called only if the timer is not running yet, so repeated change
        // events do not start it again.
        armed = this.timer.isRunning();
        if (!flag) {
          if (!armed)
            this.timer.start();
          armed = isArmed();
        }
      } else {
        armed = isArmed();
      }
    }

    if (!flag) {
      if (armed)
        return;

      DelayedTimer activeTimer = this.timer;
      if (flag)
      {
        activeTimer.stop();
        return;
      }
      // Once disarmed, the timer is stopped below only if it is running; otherwise the method
      // returns.
      armed = activeTimer.isRunning();
    }

    if (!armed) {
      return;
    }

    DelayedTimer activeTimer = this.timer;
    activeTimer.stop();
  }
}
