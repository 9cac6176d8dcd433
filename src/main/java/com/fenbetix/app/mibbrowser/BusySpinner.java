/*
 * Draws a busy indicator of twelve fading spokes around the component's center. A Swing timer
 * fires every 80 ms with a listener built on this component, and each paint reads _frame to decide
 * which spoke is brightest.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.UIManager;

class BusySpinner extends JComponent {
	private static final int SPOKE_COUNT = 12;
	int _frame;
	private final Timer _timer;

	BusySpinner() {
		_timer = new Timer(80, new AnimationTimer(this));
		setPreferredSize(new Dimension(34, 34));
	}

	void start() {
		_timer.start();
	}

	void stop() {
		_timer.stop();
	}

	protected void paintComponent(Graphics g) {
		// Works on a copy of the Graphics so the translation, rotation and composite do not reach
		// the caller; the finally block disposes the copy.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.translate(getWidth() / 2, getHeight() / 2);
			g2.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND));
			Color foregroundColor = UIManager
					.getColor("ProgressBar.foreground");
			if (foregroundColor == null) {
				foregroundColor = java.awt.Color.GRAY;
			}
			for (int i = 0; i < SPOKE_COUNT; ++i) {
				// Spokes behind the current frame fade. With _frame 3, spoke 3 gets alpha 1, and
				// spoke 2 gets 1 - 11/12, which is raised to the 0.15 floor.
				float alpha = 1 - (((i - _frame) + SPOKE_COUNT) % SPOKE_COUNT)
						/ (float) SPOKE_COUNT;
				alpha = Math.max(0.15f, alpha);
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
						alpha));
				g2.setColor(foregroundColor);
				g2.drawLine(0, -5, 0, -12);
				g2.rotate(0.5235987755982988);
			}
		} finally {
			g2.dispose();
		}
	}
}
