/*
 * Colors the tabs of one JideTabbedPane by selection. Each call asks the pane for its selected
 * index, so the colors follow the selection without keeping state.
 */
package com.fenbetix.app.mibbrowser;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.Color;

class TabColorProvider implements JideTabbedPane.ColorProvider
{
    JideTabbedPane _pane;

    public TabColorProvider(JideTabbedPane pane)
    {
        _pane = pane;
    }

    /**
     * Both constants are returned by getBackgroundAt as tab backgrounds; tab text uses black for
     * the selected tab and gray for the others.
     */
    public static final Color SELECTED_FOREGROUND_COLOR = new Color(138, 168, 228);
    public static final Color FOREGROUND_COLOR = new Color(255, 216, 105);

    public Color getBackgroundAt(int index)
    {
        if (_pane.getSelectedIndex() == index)
        {
            return SELECTED_FOREGROUND_COLOR;
        }
        return FOREGROUND_COLOR;
    }

    public Color getForegroudAt(int index)
    {
        if (_pane.getSelectedIndex() == index)
        {
            return Color.BLACK;
        }
        return Color.GRAY;
    }

    public float getGradientRatio(int index)
    {
        return 0.86f;
    }
}
