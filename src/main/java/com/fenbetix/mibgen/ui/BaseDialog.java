package com.fenbetix.mibgen.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Base of a page of the Agent Builder window (MibGenPanel shows it in its center): holds the
 * page's panel, its resource name and icon, and the spacing and text helpers of the pages.
 */
public class BaseDialog
{
    public static final Dimension HGAP5 = new Dimension(5, 1);
    public static final Dimension VGAP10 = new Dimension(1, 10);
    public static final Dimension VGAP30 = new Dimension(1, 30);

    static final Border LOWERED_BORDER = new BevelBorder(BevelBorder.LOWERED);

    private MibGenPanel _app;
    private String _resourceName;
    private String _iconPath;
    private JPanel _panel;

    public BaseDialog(MibGenPanel app, String resourceName, String iconPath)
    {
        _app = app;
        _resourceName = resourceName;
        _iconPath = iconPath;
        _panel = new JPanel();
        _panel.setLayout(new BorderLayout());
    }

    /**
     * The localized text of a key of the window's resources.
     */
    public static String getString(String key)
    {
        return MibGenPanel.getString(key);
    }

    public MibGenPanel getUIApp()
    {
        return _app;
    }

    public JPanel getPanel()
    {
        return _panel;
    }

    public String getName()
    {
        return _resourceName;
    }

    /**
     * A panel laying its components out left to right, with a lowered border when threeD.
     */
    public JPanel createHorizontalPanel(boolean threeD)
    {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        p.setAlignmentY(Component.TOP_ALIGNMENT);
        p.setAlignmentX(Component.LEFT_ALIGNMENT);
        if (threeD)
        {
            p.setBorder(LOWERED_BORDER);
        }
        return p;
    }
}
