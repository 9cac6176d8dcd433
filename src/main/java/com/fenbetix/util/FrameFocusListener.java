package com.fenbetix.util;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

/**
 * Brings the frame back to front if it loses focus shortly after gaining it,
 * then stops listening.
 * 
 */
class FrameFocusListener implements WindowFocusListener  
{
  final JFrame frame;
  final CloseableTabbedPane pane;
  long start;
  long end;
  FrameFocusListener( CloseableTabbedPane pane_, JFrame frame_)
  {
    pane = pane_;
    frame = frame_;
  }

  public void windowGainedFocus(WindowEvent e) 
  {
	  start = System.currentTimeMillis();
  }

  /**
   * A loss under 100 ms after the last gain pulls the frame forward. The listener then removes
   * itself, so only the first loss is checked.
   */
  public void windowLostFocus(WindowEvent e) 
  {
	  boolean toggle = MibBrowserUtil.isPrimaryFlow();
    final long timeLimit = 100; 
	  end = System.currentTimeMillis();
	  // start stays 0 if focus was never gained, which makes diff large and skips toFront.
	  long diff = end - start;
	  if(toggle) {
	    if (diff
	      < timeLimit)
	    {
	      frame.toFront();
	    }
	    frame.removeWindowFocusListener(this);
	  }
  }
}
