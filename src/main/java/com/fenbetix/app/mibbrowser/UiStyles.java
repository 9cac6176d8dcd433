/*
 * Holds the spacing constants and the Swing styling for toolbars, buttons, section headers and
 * data tables. Colors come from the look-and-feel defaults in UIManager, with fixed fallbacks
 * outside web mode. Row heights never drop below a floor, even when the configured height is
 * smaller. configureDefaults writes global UIManager keys, so it affects the components whose UI
 * is installed after it runs.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Shared UI metrics and table styling.
 */
public final class UiStyles {
    public static final int SMALL_GAP = 6;
    public static final int MEDIUM_GAP = 10;
    public static final int PANEL_PADDING = 10;

    private UiStyles() {
    }

    public static void configureDefaults() {
        UIManager.put("Table.showHorizontalLines", Boolean.FALSE);
        UIManager.put("Table.showVerticalLines", Boolean.FALSE);
        UIManager.put("Table.intercellSpacing", new Dimension(0, 1));
        // Every scroll pane created after this gets an empty border.
        UIManager.put("ScrollPane.border", BorderFactory.createEmptyBorder());
    }

    public static int getControlHeight() {
        // A configured height of 22 gives 28, and 32 gives 32.
        return Math.max(28, MainFrame.getConfig().getTableRowHeight());
    }

    /**
     * Data rows are at least 26 pixels high, two less than controls.
     */
    public static int getDataRowHeight() {
        return Math.max(26, MainFrame.getConfig().getTableRowHeight());
    }

    public static void styleToolBar(JToolBar toolBar) {
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setOpaque(true);
        // Falls back to the panel background, then to white, when those keys are unset.
        toolBar.setBackground(getColor("ToolBar.background", getColor("Panel.background", Color.WHITE)));
        toolBar.setBorder(new EmptyBorder(SMALL_GAP, MEDIUM_GAP, SMALL_GAP, MEDIUM_GAP));
    }

    public static void styleActionButton(AbstractButton button) {
        button.setFocusable(false);
        // The margin is 3 pixels above and below and MEDIUM_GAP (10) on each side.
        button.setMargin(new Insets(3, MEDIUM_GAP, 3, MEDIUM_GAP));
    }

    public static void styleToolBarButton(AbstractButton button) {
        styleActionButton(button);
        // With no opacity, border or content fill the button paints only its icon and text.
        button.setOpaque(false);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
    }

    public static void styleDataTable(JTable table) {
        table.setShowGrid(false);
        int applicationMode = BuildMode.isProtocolApplicationMode();
        // One pixel of vertical spacing and no grid leave a thin gap between rows instead of
        // lines.
        table.setIntercellSpacing(new Dimension(0, 1));
        table.setRowHeight(getDataRowHeight());
        table.setFillsViewportHeight(true);
        // In application mode the header cannot be reordered and gets the control height. A table
        // that is not a GridTable then returns here, before the cast.
        if (applicationMode != 0) {
            if (table.getTableHeader() != null) {
                table.getTableHeader().setReorderingAllowed(false);
                Dimension headerSize = table.getTableHeader().getPreferredSize();
                table.getTableHeader().setPreferredSize(new Dimension(headerSize.width, getControlHeight()));
            }
            if (!(table instanceof GridTable)) {
                return;
            }
        }
        ((GridTable) table).setAlternate(getTableBackground(), getAlternateRowColor(), true);
    }

    public static JPanel createSectionHeader(String title) {
        JPanel panel = new JPanel(new BorderLayout(MEDIUM_GAP, 0));
        panel.setBorder(new EmptyBorder(SMALL_GAP, MEDIUM_GAP, SMALL_GAP, MEDIUM_GAP));
        JLabel label = new JLabel(title);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        panel.add(label, BorderLayout.WEST);
        return panel;
    }

    public static Color getDividerColor() {
        return getColor("Separator.foreground", new Color(210, 210, 210));
    }

    public static Color getTableBackground() {
        return getColor("Table.background", Color.WHITE);
    }

    public static Color getAlternateRowColor() {
        int webMode = BuildMode.isProtocolWebMode();
        Color base = getTableBackground();
        if (webMode != 0) {
            return base;
        }
        // Light backgrounds are darkened by 3.5% and dark ones lightened by 5.5%: white (255)
        // blends to round(255 × 0.965) = 246.
        return getLuminance(base) > 0.5f
                ? blend(base, Color.BLACK, 0.035f)
                : blend(base, Color.WHITE, 0.055f);
    }

    private static Color getColor(String key, Color fallback) {
        int webMode = BuildMode.isProtocolWebMode();
        Color color = UIManager.getColor(key);
        // In web mode a missing key yields null instead of the fallback.
        if (webMode != 0) {
            return color;
        }
        return color == null ? fallback : color;
    }

    private static float getLuminance(Color color) {
        // Weights the channels by 0.2126, 0.7152 and 0.0722 and scales the sum to 0..1, so white
        // gives 1.0 and black gives 0.
        return (0.2126f * color.getRed() + 0.7152f * color.getGreen() + 0.0722f * color.getBlue()) / 255f;
    }

    private static Color blend(Color source, Color overlay, float ratio) {
        // Mixes each channel linearly: grey 40 with white at 0.055 gives round(40 × 0.945 + 255 ×
        // 0.055) = round(51.825) = 52.
        float inverse = 1.0f - ratio;
        return new Color(
                Math.round(source.getRed() * inverse + overlay.getRed() * ratio),
                Math.round(source.getGreen() * inverse + overlay.getGreen() * ratio),
                Math.round(source.getBlue() * inverse + overlay.getBlue() * ratio)
        );
    }
}
