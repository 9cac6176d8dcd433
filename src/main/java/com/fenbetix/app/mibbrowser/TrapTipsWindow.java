/*
 * Builds a small borderless popup that shows a text message near the bottom-right corner of the
 * maximum window bounds. It is first placed just below the bottom edge and records a start and a
 * stop Y position one window height apart, so other code can slide it up into view. It also holds
 * a Timer set by the caller, and a TimerCancelCloseListener on the text area receives this window.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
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
    /**
     * Field initializers run before this constructor body, so the given size replaces the 300 by
     * 80 default before initComponent reads it.
     */
    public TrapTipsWindow(String text, int height, int width) {
        this._trapTipsWindowHeight = height;
        this._trapTipsWindowWidth = width;
        initComponent(text);
    }

    Timer _timer;

    public Timer getTimer() {
        return _timer;
    }

    public void setTimer(Timer timer) {
        this._timer = timer;
    }

    /**
     * Uses the default size of 300 wide by 80 high.
     */
    public TrapTipsWindow(String text) {
        initComponent(text);
    }

    private void initComponent(String text) {
        Rectangle maxBounds = GraphicsEnvironment
                .getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int maxYPos = maxBounds.height;
        // Right-aligned with a one-pixel margin. For example, with maximum bounds of 1920 by 1040
        // and the default size, x is 1619, start Y is 1040 and stop Y is 960.
        this._posX = maxBounds.width-_trapTipsWindowWidth-1;
        this.setSize(_trapTipsWindowWidth, _trapTipsWindowHeight);
        this.setLocation(this._posX, maxBounds.height);
        this.setStartYPosition(maxBounds.height);
        this.setStopYPosition(maxYPos - _trapTipsWindowHeight);

        JTextArea textArea = new JTextArea();


        Font font = new Font("Arial", Font.BOLD, 12);
        Color outlineColor = new Color(245, 153, 15);
        Color infoBg = Color.WHITE;
        Color infoFg = Color.BLACK;
        JLabel icon = new JLabel();

        textArea.setFont(font);

        JPanel outerPanel = new JPanel(new BorderLayout(1, 1));
        outerPanel.setBackground(outlineColor);

        JPanel infoPanel = new JPanel(new BorderLayout(2, 2));
        infoPanel.setBackground(infoBg);

        textArea.setBackground(infoBg);

        textArea.setMargin(new Insets(2, 2, 2, 2));
        // Word wrapping keeps long messages inside the fixed window width instead of breaking
        // words mid-line.
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setText(text);

        EtchedBorder etchedBorder = (EtchedBorder)BorderFactory.createEtchedBorder();
        outerPanel.setBorder(etchedBorder);

        textArea.setForeground(infoFg);
        infoPanel.add(icon, BorderLayout.WEST);
        infoPanel.add(textArea, BorderLayout.CENTER);
        textArea.addMouseListener(new TimerCancelCloseListener(this));

        outerPanel.add(infoPanel);
        Container cp = this.getContentPane();
        cp.add(outerPanel);
    }

    public int getStartYPosition() {
        return _startYPosition;
    }

    public void setStartYPosition(int startYPosition) {
        this._startYPosition = startYPosition;
    }

    public int getStopYPosition() {
        return _stopYPosition;
    }

    public void setStopYPosition(int stopYPosition) {
        this._stopYPosition = stopYPosition;
    }

    public int getPosX() {
        return _posX;
    }

    public void setPosX(int posx) {
        this._posX = posx;
    }

    private int _startYPosition;
    private int _stopYPosition;
    private int _posX;
    private int _trapTipsWindowHeight = 80;
    private int _trapTipsWindowWidth = 300;
}
