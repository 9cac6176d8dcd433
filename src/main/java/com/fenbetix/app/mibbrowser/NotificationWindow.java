/*
 * Builds a small undecorated window with wrapped bold text, sized 300 by 80 unless other sizes are
 * given. The window is right-aligned one pixel from the edge of the usable screen area and placed
 * just below its bottom. initWindow records a start Y at that bottom edge and a stop Y one window
 * height higher; callers read these, together with posX and the stored Timer, to move or time the
 * window. For example, with usable bounds of 1920 by 1040, posX is 1619, start Y is 1040 and stop
 * Y is 960.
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

/**
 * Handles display of user friendly notification windows.
 *
 * @see javax.swing.JWindow
 */

public class NotificationWindow extends JWindow {
    /**
     * Only recorded here; changing it through the setter does not move the window.
     */
    private int startYPosition;
    private int stopYPosition;
    private int posX;
    /**
     * Stored for callers and never started or cancelled inside this class.
     */
    private Timer timer;
    /**
     * Default size, replaced by the three-argument constructor before initWindow reads it.
     */
    private int height = 80;
    private int width = 300;

    /**
     * @return the timer
     */
    public Timer getTimer() {
        return timer;
    }

    /**
     * @param timer the timer to set
     */
    public void setTimer(Timer timer) {
        this.timer = timer;
    }


    /**
     * The parameter order is text, height, width; both sizes must be set before initWindow because
     * it positions the window from them.
     */
    public NotificationWindow(String text, int height, int width) {
        this.height = height;
        this.width = width;
        initWindow(text);
    }

    public NotificationWindow(String text) {
        initWindow(text);
    }


    private void initWindow(String text) {

        Rectangle maxBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int maxScreenHeight = maxBounds.height;
        // Subtracting the width keeps the window's right edge one pixel inside the usable area.
        this.posX = maxBounds.width - width - 1;

        this.setSize(this.width, this.height);
        // Starts just below the usable area, so the window is off the visible work area until it
        // is moved up.
        this.setLocation(this.posX, maxBounds.height);

        this.setStartYPosition(maxBounds.height);

        //used to set the window stopping location in UP direction
        this.setStopYPosition(maxScreenHeight - this.height);

        JTextArea justText = new JTextArea();
        Font aFont = new Font("Arial", Font.BOLD, 12);

        Color baseDisplayColor = new Color(245, 153, 15);   // orange

        Color textAreaBGColor = Color.WHITE;
        Color textAreaFrgColor = Color.BLACK;

        final JLabel closeLabel = new JLabel();
        justText.setFont(aFont);

        JPanel mainContainer = new JPanel(new BorderLayout(1, 1));
        mainContainer.setBackground(baseDisplayColor);

        JPanel messageContainer = new JPanel(new BorderLayout(2, 2));
        messageContainer.setBackground(textAreaBGColor);

        justText.setBackground(textAreaBGColor);
        justText.setMargin(new Insets(2, 2, 2, 2));
        justText.setLineWrap(true);
        justText.setWrapStyleWord(true);
        justText.setText(text);
        mainContainer.setBorder((EtchedBorder) BorderFactory.createEtchedBorder());

        justText.setForeground(textAreaFrgColor);

        messageContainer.add(closeLabel, BorderLayout.WEST);
        messageContainer.add(justText, BorderLayout.CENTER);

        // Only the text area listens for clicks, so clicks on the border or the empty label are
        // not passed to DismissOnClickAdapter.
        justText.addMouseListener(new DismissOnClickAdapter(this));

        mainContainer.add(messageContainer);
        this.getContentPane().add(mainContainer);

    }

    /**
     * @return the startYPosition
     */
    public int getStartYPosition() {
        return startYPosition;
    }

    /**
     * @param startYPosition the startYPosition to set
     */
    public void setStartYPosition(int startYPosition) {
        this.startYPosition = startYPosition;
    }

    /**
     * @return the stopYPosition
     */
    public int getStopYPosition() {
        return stopYPosition;
    }

    /**
     * @param stopYPosition the stopYPosition to set
     */
    public void setStopYPosition(int stopYPosition) {
        this.stopYPosition = stopYPosition;
    }

    /**
     * @return the posX
     */
    public int getPosX() {
        return posX;
    }

    /**
     * @param posX the posX to set
     */
    public void setPosX(int posX) {
        this.posX = posX;
    }

    /**
     * Gives package classes the stored timer without going through the public getter.
     */
    static Timer timerOf(NotificationWindow window) {
        return window.timer;
    }

}
