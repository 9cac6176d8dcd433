/*
 * Listener that, on each action event, rewrites the main frame's status message with a
 * comparing-devices text, the operation name, a counter and a dot pattern.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComparingProgressAnimator
  implements ActionListener
{
  private String _operation;
  private int count = 0;
  private int second = 0;
  
  public ComparingProgressAnimator(String operation) {
    _operation = operation;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    int b = com.fenbetix.app.mibbrowser.BuildMode.getModeCode();
    String progress = ".     ";
    count += 1;
    // When the mode code is 0, count runs 1 to 4 and wraps to 0 on the fifth event, which bumps
    // second, so second counts groups of five events.
    if ((b == 0) && (count == 5)) {
      count = 0;
      second += 1;
    }
    // With a nonzero mode code the pattern stays one dot; otherwise count 0 gives one dot, 1
    // three, 2 six, 3 three and 4 one, so the dots grow and shrink.
    if ((b != 0) || (count == 0)) {
      progress = ".     ";
    }
    else if (count == 1) {
      progress = "...   ";
    }
    else if (count == 2) {
      progress = "......";
    }
    else if (count == 3) {
      progress = "...   ";
    } else {
      progress = ".     ";
    }
    MainFrame.setStatusMessage(MibBrowserUtil.getString("Comparing Devices ( please wait, " + _operation + " " + second + progress + " )"));
  }
}
