/*
 * Borderless window showing a word-wrapped message in an etched orange frame, sized by the given
 * width and height or 300 by 80 by default. Construction puts it at the right edge of the usable
 * screen area, just below its bottom. It records a start Y at that bottom edge and a stop Y one
 * popup-height higher. These values, the X position and an attached timer are exposed through
 * getters and setters for other code to use. The text area gets a DialogCloseListener built on
 * this window.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.border.EtchedBorder;

public class MessagePopup extends JWindow 
{
  private int startY;
  private int stopY;
  private int popupHeight = 80;
  private int popupWidth = 300; 
  private int posX;
  private Timer timer;
  
  public Timer getTimer() 
  {
    return timer;
  }

  public void setTimer(Timer timer) 
  {
    this.timer = timer;
  }

  /**
   * The sizes must be assigned before buildContent, because it derives the position and window
   * size from them.
   */
  public MessagePopup(String title, int height, int width)
  {
    popupHeight = height;   
    popupWidth = width;  	
    buildContent(title);
  }
  
  public MessagePopup(String title)
  {
    buildContent(title);
  }

  private void buildContent(String title)
  {
    // With a usable area of 1920 by 1080 and a default popup, the start Y is 1080 and the stop Y
    // is 1000. Only the width and height of the bounds are used, not their origin.
    Rectangle maxBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();    
    int startYPos = maxBounds.height; 
    int stopYPos = startYPos - popupHeight;

    // The extra 1 leaves a pixel at the right edge; for example, 1920 - 300 - 1 = 1619.
    posX = maxBounds.width - popupWidth - 1;
    setSize(popupWidth, popupHeight);
    setLocation(posX, startYPos);
    setStartYPosition(startYPos);
    setStopYPosition(stopYPos);

    JTextArea infoText = new JTextArea();
    Font bigFont = new Font("Arial", Font.BOLD, 12);
    Color c_popupBgColour = new Color(245, 153, 15);
    Color c_popupTxtBgColour = Color.white;
    Color c_popupTxtFontColor = Color.black;
    JLabel popupIcon = new JLabel();    
    infoText.setFont(bigFont);

    JPanel popupPanel = new JPanel(new BorderLayout(1, 1));
    popupPanel.setBackground(c_popupBgColour);

    JPanel infoPanel = new JPanel(new BorderLayout(2, 2));
    infoPanel.setBackground(c_popupTxtBgColour);

    infoText.setBackground(c_popupTxtBgColour);
    infoText.setMargin(new Insets(2, 2, 2, 2));
    infoText.setLineWrap(true);
    infoText.setWrapStyleWord(true);
    infoText.setText(title);
        
    popupPanel.setBorder((EtchedBorder)BorderFactory.createEtchedBorder());
    infoText.setForeground(c_popupTxtFontColor);
        

    infoPanel.add(popupIcon, BorderLayout.WEST);
    infoPanel.add(infoText, BorderLayout.CENTER);
    // The listener is attached to the text area, which fills the centre of the popup, rather than
    // to the window.
    infoText.addMouseListener(new DialogCloseListener(this));
    popupPanel.add(infoPanel);
    getContentPane().add(popupPanel);
  }

  public int getStartYPosition()
  {
    return startY;
  }

  public void setStartYPosition(int start)
  {
    startY = start;
  }

  public int getStopYPosition()
  {
    return stopY;
  }

  public void setStopYPosition(int stop)
  {
    stopY = stop;
  }

  public int getPosX()
  {
    return posX;
  }

  public void setPosX(int stop)
  {
    posX = stop;
  }

  static Timer timerOf(MessagePopup popup)
  {
    return popup.timer;
  }
}
