// Stand-in for com.jgoodies.uif_lite.panel.SimpleInternalFrame of the JGoodies "UIF lite" demo
// helpers (no Maven artifact): a panel with a title bar, whose content goes below the title.
package com.jgoodies.uif_lite.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A titled panel that looks like an internal frame. The title bar sits at the top; a component
 * added with {@code add(component)} fills the rest.
 */
public class SimpleInternalFrame extends JPanel {
    private static final long serialVersionUID = 1L;

    private final JLabel titleLabel;
    private final GradientPanel header;

    public SimpleInternalFrame(String title) {
        super(new BorderLayout());
        titleLabel = new JLabel(title);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        header = new GradientPanel();
        header.add(titleLabel, BorderLayout.WEST);
        super.addImpl(header, BorderLayout.NORTH, -1);
        setBorder(BorderFactory.createLineBorder(lineColor()));
        updateColors();
    }

    public String getTitle() {
        return titleLabel.getText();
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    /** Components added without a constraint become the content, below the title bar. */
    protected void addImpl(Component comp, Object constraints, int index) {
        if (constraints == null && getLayout() instanceof BorderLayout) {
            constraints = BorderLayout.CENTER;
        }
        super.addImpl(comp, constraints, index);
    }

    public void updateUI() {
        super.updateUI();
        if (titleLabel != null) {
            updateColors();
        }
    }

    private void updateColors() {
        Color fg = UIManager.getColor("InternalFrame.activeTitleForeground");
        titleLabel.setForeground(fg != null ? fg : Color.WHITE);
        setBorder(BorderFactory.createLineBorder(lineColor()));
    }

    private static Color lineColor() {
        Color c = UIManager.getColor("controlShadow");
        return c != null ? c : Color.GRAY;
    }

    /** The title bar, filled with a gradient from the active title colour to the panel colour. */
    private static final class GradientPanel extends JPanel {
        private static final long serialVersionUID = 1L;

        GradientPanel() {
            super(new BorderLayout());
            setOpaque(false);
        }

        protected void paintComponent(Graphics g) {
            Color start = UIManager.getColor("InternalFrame.activeTitleBackground");
            Color end = UIManager.getColor("control");
            if (start == null) {
                start = new Color(0, 84, 227);
            }
            if (end == null) {
                end = getBackground();
            }
            Graphics2D g2 = (Graphics2D) g;
            Paint old = g2.getPaint();
            g2.setPaint(new GradientPaint(0, 0, start, getWidth(), 0, end));
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.setPaint(old);
            super.paintComponent(g);
        }
    }
}
