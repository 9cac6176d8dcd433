/*
 * Paints a busy indicator of 12 spokes whose brightest spoke is chosen by _frame. A Swing Timer
 * ticking every 80 ms delivers events to an AnimationTickListener, and start and stop only switch
 * that timer. The preferred size is 34 by 34 pixels, and the spokes are centred in whatever size
 * the layout grants.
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

class SpinnerComponent extends JComponent {
    int _frame;
    private static final int SPOKE_COUNT = 12;
    private final Timer _timer;

    SpinnerComponent() {
        super();
        this._timer = new Timer(80, new AnimationTickListener(this));
        this.setPreferredSize(new Dimension(34, 34));
    }

    void start() {
        this._timer.start();
    }

    void stop() {
        this._timer.stop();
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        String[] state = RuntimeState.getState();
        // Drawing happens on a copy, so the translate, rotate and composite changes do not leak
        // into the caller's Graphics, and the copy is disposed on both normal and exceptional
        // exit.
        Graphics2D g2 = (Graphics2D)graphics.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.translate(this.getWidth() / 2, this.getHeight() / 2);
            // Cap 1 and join 1 are BasicStroke.CAP_ROUND and JOIN_ROUND.
            g2.setStroke(new BasicStroke(3.0F, 1, 1));
            Color color = UIManager.getColor("ProgressBar.foreground");
            Color spokeColor = color;
            if(state == null) {
                // Gray is the fallback when the look and feel defines no "ProgressBar.foreground".
                if(color == null) {
                    spokeColor = Color.GRAY;
                }
            }

            int spoke = 0;
            while(true) {
                if(spoke >= 12) {
                    break;
                }

                // Spokes further behind the current frame are drawn more transparent
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0.15F, 1.0F - (spoke - this._frame + 12) % 12 / 12.0F)));
                // With _frame 3, spoke 3 gets alpha 1.0 and spoke 4 gets 1 - 1/12, about 0.92.
                // Spoke 2 would get about 0.08, which is raised to the 0.15 floor.
                g2.setColor(spokeColor);
                g2.drawLine(0, -5, 0, -12);
                // Each spoke is a line from radius 5 to 12 pointing up, and the context then turns
                // by pi/6 (30 degrees), so the 12 spokes close a full circle.
                g2.rotate(0.5235987755982988);
                ++spoke;
                if(state != null) {
                    return;
                }

                if(state == null) {
                    continue;
                }

                break;
            }
        }
        catch(Throwable e) {
            g2.dispose();
            throw e;
        }

        g2.dispose();
    }
}
