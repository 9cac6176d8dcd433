/*
 * Builds an undecorated window that shows wrapped bold text inside an orange-bordered panel, sized
 * 300 by 80 by default or to the size the caller passes. initComponent puts it at the right edge
 * of the usable screen area, just below the bottom. It records a start Y at that bottom and a stop
 * Y one window height above it, which together with posX describe a path up onto the screen. The
 * window only stores these positions and a java.util.Timer behind getters and setters; nothing
 * here moves it after construction.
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

public class TrapTipsWindow extends JWindow {
    private int _startYPosition;
    private int _stopYPosition;
    private int _posX;
    Timer _timer;
    private int _trapTipsWindowHeight;
    private int _trapTipsWindowWidth;

    public Timer getTimer() {
        return this._timer;
    }

    public void setTimer(Timer timer) {
        this._timer = timer;
    }

    public TrapTipsWindow(String text, int height, int width) {
        super();
        // The 80 and 300 defaults are overwritten at once, so new TrapTipsWindow(text, 100, 250)
        // yields a window 250 wide and 100 tall.
        this._trapTipsWindowHeight = 80;
        this._trapTipsWindowWidth = 300;
        this._trapTipsWindowHeight = height;
        this._trapTipsWindowWidth = width;
        this.initComponent(text);
    }

    public TrapTipsWindow(String text) {
        super();
        this._trapTipsWindowHeight = 80;
        this._trapTipsWindowWidth = 300;
        this.initComponent(text);
    }

    private void initComponent(String text) {
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle bounds = environment.getMaximumWindowBounds();
        int screenHeight = bounds.height;
        // Start just below the bottom-right corner of the usable screen area
        this._posX = bounds.width - this._trapTipsWindowWidth - 1;
        this.setSize(this._trapTipsWindowWidth, this._trapTipsWindowHeight);
        this.setLocation(this._posX, bounds.height);
        this.setStartYPosition(bounds.height);
        // Worked example: with usable bounds of 1920 by 1040 and the default size, posX is 1920 -
        // 300 - 1 = 1619, start Y is 1040 and stop Y is 960, a rise of exactly one window height.
        this.setStopYPosition(screenHeight - this._trapTipsWindowHeight);
        JTextArea textArea = new JTextArea();
        // Style 1 is Font.BOLD.
        Font font = new Font("Arial", 1, 12);
        Color borderColor = new Color(245, 153, 15);
        Color background = Color.WHITE;
        Color foreground = Color.BLACK;
        JLabel iconLabel = new JLabel();
        textArea.setFont(font);
        JPanel outerPanel = new JPanel(new BorderLayout(1, 1));
        outerPanel.setBackground(borderColor);
        JPanel innerPanel = new JPanel(new BorderLayout(2, 2));
        innerPanel.setBackground(background);
        textArea.setBackground(background);
        textArea.setMargin(new Insets(2, 2, 2, 2));
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setText(text);
        outerPanel.setBorder((EtchedBorder) BorderFactory.createEtchedBorder());
        textArea.setForeground(foreground);
        innerPanel.add(iconLabel, "West");
        innerPanel.add(textArea, "Center");
        // A TimedDialogCloseAdapter bound to this window receives the mouse events on the text
        // area.
        textArea.addMouseListener(new TimedDialogCloseAdapter(this));
        outerPanel.add(innerPanel);
        this.getContentPane().add(outerPanel);
    }

    public int getStartYPosition() {
        return this._startYPosition;
    }

    public void setStartYPosition(int startYPosition) {
        this._startYPosition = startYPosition;
    }

    public int getStopYPosition() {
        return this._stopYPosition;
    }

    public void setStopYPosition(int stopYPosition) {
        this._stopYPosition = stopYPosition;
    }

    public int getPosX() {
        return this._posX;
    }

    public void setPosX(int posX) {
        this._posX = posX;
    }
}
