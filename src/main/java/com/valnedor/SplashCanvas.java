/*
 * Shows an image in a borderless window centred on the screen, with an optional rounded progress
 * bar drawn over it. The constructor blocks until the image has loaded, sizes the window to it and
 * places the bar near the bottom. start shows the window and close disposes it. setProgress adds
 * steps, asks for a repaint and waits until paint notifies. Updates therefore keep pace with
 * drawing, and paint composes each frame in an offscreen buffer before copying it to the screen.
 */
package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Window;

public class SplashCanvas extends Canvas
{
	private Window _window;
	private Image _moImage;
	private Image _moOffScreenImage;
	private Graphics _moOffScreenGraphics;
	private int _miProgress;
	/**
	 * The progress value at which the bar is full; larger values are capped in paint.
	 */
	private int _miProgressSteps = 100;
	private Color _moBarColor;
	private Color _moTrayColor;
	private int _miH, _miW, _miX, _miY;
	private boolean _showProgressBar = true;

	private Dimension _imgSize;
	public SplashCanvas(String splashFile, boolean showProgressBar)
	{
		_showProgressBar = showProgressBar;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		_moImage = getToolkit().getImage(getClass().getResource(splashFile));
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(_moImage, 0);
		try
		{
			tracker.waitForAll();
		}
		catch(Exception e )
		{
		}
		Dimension screenSize = getToolkit().getScreenSize();
		_imgSize = new Dimension(_moImage.getWidth(this),
			_moImage.getHeight(this));

		// For a 400x300 image the bar is 10 high, 320 wide, 40 in from the left, and has its top
		// at 300 - 10 - 30 = 260.
		_miH = 10;
		_miW = (int)(_imgSize.width * 0.8);
		_miX = (int)(_imgSize.width * 0.1f);
		_miY = _imgSize.height - _miH - (int)(_imgSize.height * 0.1f);
		_moBarColor = Color.blue;
		_moTrayColor = Color.gray.darker();
		_window = new Window(new Frame());
        _window.setLayout(new BorderLayout());
        _window.add("Center", this);
        
		_window.setSize(_imgSize);
		_window.setLocation((screenSize.width - _imgSize.width) / 2,
						   (screenSize.height - _imgSize.height) / 2);
        _window.validate();
	}

	public Dimension getImageSize()
	{
		return _imgSize;
	}
	public void setProgressBarBounds(int x, int y, int w, int h)
	{
		// A zero or negative argument keeps the current value.
		if(x > 0) _miX = x;
		if(y > 0) _miY = y;
		if(w > 0) _miW = w;
		if(h > 0) _miH = h;
	}
	public void setProgressBarColor(Color track, Color progress)
	{
		if(track != null) _moTrayColor = track;
		if(progress != null) _moBarColor = progress;
	}

	public void start()
	{
        _window.show();
	}
    
	public void close()
	{
		_window.dispose();
		_window = null;
	}
    
	// Blocks until the next paint has run
	public synchronized void setProgress(int steps)
	{
		// Call this off the AWT event thread: paint runs there, and this wait can only end once
		// paint has run.
		_miProgress += steps;
		repaint();
		try
		{
			wait();
		}
		catch(InterruptedException e)
		{
		}
	}
	public int getProgress()
	{
		return _miProgress;
	}

	/**
	 * Skips the default background clear, so the canvas does not flicker between frames.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	public synchronized void paint(Graphics g)
	{
		Graphics2D g2 = null;
		Dimension size = getSize();
		// The buffer is created once, at the size of the first paint.
		if(_moOffScreenImage == null)
		{
			_moOffScreenImage = this.createImage(size.width,size.height);
			_moOffScreenGraphics = _moOffScreenImage.getGraphics();
		}
        
		g2 = (Graphics2D) _moOffScreenGraphics;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

		g2.drawImage(_moImage, 0,0,this);
		if(_showProgressBar)
		{
			g2.setColor(_moTrayColor);
			
			g2.fillRoundRect(_miX, _miY, _miW, _miH, _miH, _miH);
			g2.setColor(_moBarColor);
            
			float percent = (float)_miProgress * 1.0f / _miProgressSteps;
            if(percent > 1.0f)
            {
                percent = 1.0f;
            }
            
			// Adding _miH keeps the rounded ends whole at zero progress. At 50 of 100 steps with
			// width 320 and height 10, the bar is 310 * 0.5 + 10 = 165 wide.
			g2.fillRoundRect(_miX, _miY,
				(int)((_miW - _miH) * percent) + _miH, _miH, _miH,_miH);
		}
		g.drawImage(_moOffScreenImage, 0, 0, this);
		// Releases the setProgress call that is waiting for this frame.
		notify();
	}

}
