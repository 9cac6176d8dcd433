/*
 * Stamps the time when the frame gains focus and, on the next focus loss, measures how long focus
 * was held; when the state flags are present and the hold was under 100 ms, it raises the frame,
 * then unregisters itself from the frame.
 */
package com.fenbetix.util;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

	class FrameFocusListener implements WindowFocusListener
	{
		final MibBrowser browser;
		final JFrame frame;
		long start;
		long end;
		FrameFocusListener(MibBrowser browser, JFrame frame)
		{
			this.browser = browser;
			this.frame = frame;
		}

		@Override
		public void windowGainedFocus(WindowEvent e)
		{
			start = System.currentTimeMillis();
		}

		@Override
		public void windowLostFocus(WindowEvent e)
		{
			int[] b = MibBrowserUtil.getStateFlags();
			end = System.currentTimeMillis();
			// Elapsed milliseconds, e.g. focus gained at 1000 and lost at 1050 gives 50, which is
			// under 100 and triggers toFront.
			long used = end - start;
			if (b != null)
			{
				// focus lost right after gaining it: bring the frame back once
				if (used < 100)
				{
					frame.toFront();
				}
				frame.removeWindowFocusListener(this);
			}
		}

	}
