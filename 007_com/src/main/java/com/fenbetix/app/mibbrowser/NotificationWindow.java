/*
 * Undecorated popup window that shows a message in a word-wrapped text area, with an orange frame
 * around a white interior. initLayout sizes the window and places it against the right edge, just
 * below the usable screen area. It records the screen height, the resting top Y and the x position
 * so callers can slide the window into view. It also holds a java.util.Timer through its accessors
 * and passes itself to a NotificationMouseListener on the text area.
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

public class NotificationWindow extends JWindow
{

    private int screenHeight;

    private int topY;

    Timer timer;

    /**
     * Defaults used by the message-only constructor; the other constructor overwrites them before
     * initLayout, which reads them.
     */
    private int height = 80, width = 300;

    private int xPos;

    public Timer getTimer()
    {
        return timer;
    }

    public void setTimer(Timer timer)
    {
        this.timer = timer;
    }

    public NotificationWindow(String msg, int height, int width)
    {
        super();
        this.height = height;
        this.width = width;
        initLayout(msg);
    }

    public NotificationWindow(String msg)
    {
        super();
        initLayout(msg);

    }

    private void initLayout(String msg)
    {
        // getMaximumWindowBounds gives the usable desktop area, without the taskbar or similar
        // insets.
        Rectangle screenBoundsRect = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

        int scrnHeight = screenBoundsRect.height;
        // With a 1920-pixel-wide area and the default width of 300, xPos is 1619, one pixel left
        // of the edge.
        xPos = screenBoundsRect.width - width - 1;
        int yPos = screenBoundsRect.height;

        // Top Y at which the window sits fully visible at the bottom: a height of 1040 gives 960
        // for an 80-pixel window.
        int toY = scrnHeight - height;

        setSize(width, height);

        // starts just below the visible screen area
        setLocation(xPos, yPos);
        setScreenHeight(screenBoundsRect.height);
        setTopY(toY);

        JTextArea tArea = new JTextArea();
        // Style 1 is Font.BOLD.
        Font aFont = new Font("Arial", 1, 12);

        Color topColor = new Color(245, 153, 15);
        Color internalColor = Color.WHITE;
        Color textColor = Color.BLACK;

        JLabel imgLabel = new JLabel();

        tArea.setFont(aFont);
        JPanel mainPanel = new JPanel(new BorderLayout(1, 1));
        mainPanel.setBackground(topColor);
        JPanel internalPanel = new JPanel(new BorderLayout(2, 2));
        internalPanel.setBackground(internalColor);
        tArea.setBackground(internalColor);
        tArea.setMargin(new Insets(2, 2, 2, 2));
        tArea.setLineWrap(true);
        tArea.setWrapStyleWord(true);
        tArea.setText(msg);
        mainPanel.setBorder((EtchedBorder) BorderFactory.createEtchedBorder());
        tArea.setForeground(textColor);

        internalPanel.add(imgLabel, BorderLayout.WEST);
        internalPanel.add(tArea, BorderLayout.CENTER);
        tArea.addMouseListener(new NotificationMouseListener(this));
        mainPanel.add(internalPanel);
        this.getContentPane().add(mainPanel);
    }

    public int getScreenHeight()
    {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight)
    {
        this.screenHeight = screenHeight;
    }

    public int getTopY()
    {
        return topY;
    }

    public void setTopY(int topY)
    {
        this.topY = topY;
    }

    public int getXPos()
    {
        return xPos;
    }

    public void setXPos(int pos)
    {
        xPos = pos;
    }

}
