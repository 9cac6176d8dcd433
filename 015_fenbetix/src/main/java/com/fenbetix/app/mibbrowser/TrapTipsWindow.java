/*
 * Builds a small borderless popup that shows a word-wrapped message near the lower-right corner of
 * the usable screen area. The constructors fix the size first. Then initComponent reads that size
 * to compute one x position and two y positions, and lays out an orange-bordered panel that holds
 * the text area. The start and stop y values are only stored and exposed through accessors; the
 * window is placed at the start position and is never moved in this code. The Timer field is
 * likewise only held for callers.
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

public class TrapTipsWindow extends JWindow
{

	private int _startYPosition;
	private int _stopYPosition;
	private int _posX;
	private Timer _timer;
    /**
     * Default height in pixels. It is kept unless the three-argument constructor replaces it, and
     * the stop y position is derived from it.
     */
    private int _trapTipsWindowHeight = 80;
    private int _trapTipsWindowWidth = 300;
	public Timer getTimer()
	{
		return _timer;
	}
	public void setTimer(Timer timer)
	{
		this._timer = timer;
	}
        /**
         use this constructor to custom the width and height.*/
        public TrapTipsWindow(String text,int height,int width)
        {
            // Both sizes must be assigned before initComponent runs, because it reads them to size
            // and place the window; the parameters come in the order height, then width.
            this._trapTipsWindowHeight = height;
            this._trapTipsWindowWidth = width;
            initComponent(text);
        }
	public TrapTipsWindow(String text)
	{
		initComponent(text);
	}
	
	private void initComponent(String text)
	{
            merge:
            {
                // getMaximumWindowBounds is the screen area left over after task bars and similar
                // insets; only its width and height are used below.
                Rectangle visibleBounds =
                        GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
                int bottom = visibleBounds.height;
                int startYPosition = visibleBounds.height;
                int right = visibleBounds.width;

                // Right-aligns the window one pixel inside the usable width: with a 1920x1040 area
                // and the default 300x80 size, x = 1920 - 300 - 1 = 1619.
                this._posX = right - _trapTipsWindowWidth - 1;
                this.setSize(_trapTipsWindowWidth, _trapTipsWindowHeight);
                // The top edge is set to the bottom of the usable area, so the window starts just
                // below that area.
                this.setLocation(_posX, startYPosition);

                // Continuing the example, start y is 1040 and stop y is 1040 - 80 = 960, the y at
                // which the whole window would sit just above the bottom edge.
                this.setStartYPosition(bottom);
                this.setStopYPosition(bottom - _trapTipsWindowHeight);

                JTextArea message = new JTextArea();

                Font font = new Font("Arial", Font.BOLD, 12);
                Color backgroundTitle = new Color(245, 153, 15);
                Color backgroundMessage = Color.WHITE;
                Color foregroundMessage = Color.BLACK;
                JLabel imgLabel = new JLabel();
                message.setFont(font);
                JPanel mainPane = new JPanel(new BorderLayout(1, 1));
                mainPane.setBackground(backgroundTitle);
                JPanel messagePane = new JPanel(new BorderLayout(2, 2));
                messagePane.setBackground(backgroundMessage);
                message.setBackground(backgroundMessage);
                message.setMargin(new Insets(2, 2, 2, 2));
                // Wrapping at word boundaries keeps long messages inside the fixed width. The text
                // area has no scroll pane, so text beyond the fixed height is not reachable.
                message.setLineWrap(true);
                message.setWrapStyleWord(true);
                message.setText(text);
                mainPane.setBorder((EtchedBorder) BorderFactory.createEtchedBorder());
                message.setForeground(foregroundMessage);
                messagePane.add(imgLabel, BorderLayout.WEST);
                messagePane.add(message, BorderLayout.CENTER);
                message.addMouseListener(new q(this));
                mainPane.add(messagePane);
                this.getContentPane().add(mainPane);
            }
	}
	public int getStartYPosition()
	{
		return _startYPosition;
	}
	public void setStartYPosition(int startYPosition)
	{
		this._startYPosition = startYPosition;
	}
	public int getStopYPosition()
	{
		return _stopYPosition;
	}
	public void setStopYPosition(int stopYPosition)
	{
		this._stopYPosition = stopYPosition;
	}
	public int getPosX()
	{
		return _posX;
	}
	public void setPosX(int posX)
	{
		this._posX = posX;
	}
}
