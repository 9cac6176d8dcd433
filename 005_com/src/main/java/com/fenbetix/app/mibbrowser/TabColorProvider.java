/*
 * Supplies per-tab colours to a JideTabbedPane by comparing each index with the pane's current
 * selection. The selected tab gets SELECTED_FOREGROUND_COLOR as its background and black text;
 * every other tab gets FOREGROUND_COLOR and gray text. The gradient ratio is 0.86 for all tabs.
 */
package com.fenbetix.app.mibbrowser;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.Color;

class TabColorProvider implements JideTabbedPane.ColorProvider
{
    JideTabbedPane tabbedPane;

    public TabColorProvider(JideTabbedPane pane)
    {
        super();
        this.tabbedPane = pane;
    }

    public static final Color SELECTED_FOREGROUND_COLOR = new Color(138, 168, 228);
    public static final Color FOREGROUND_COLOR = new Color(255, 216, 105);

    public Color getBackgroundAt(int i)
    {
        if (tabbedPane.getSelectedIndex() == i)
        {
            return SELECTED_FOREGROUND_COLOR;
        }
        return FOREGROUND_COLOR;
    }

    public Color getForegroudAt(int index)
    {
        if (tabbedPane.getSelectedIndex() == index)
        {
            return Color.BLACK;
        }
        else
        {
            return Color.GRAY;
        }
    }

    public float getGradientRatio(int index)
    {
        return 0.86f;
    }
}
