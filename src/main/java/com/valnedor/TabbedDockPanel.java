/*
 * Wraps a JTabbedPane with a lowered bevel border in a docking panel. addPlugin puts each
 * component in a GradientPanel and adds it as a tab, and the preferred width is fixed at 150.
 */
package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;

public class TabbedDockPanel extends DockingPanel {
    private JTabbedPane _tabbedPane;

    public TabbedDockPanel() {
        this("Title");
    }

    public TabbedDockPanel(String title) {
        this(title, false);
    }

    public TabbedDockPanel(String title, boolean startVisible) {
        this(title, null, startVisible);
    }

    public TabbedDockPanel(String title, Icon icon, boolean startVisible) {
        super(new JTabbedPane(), title, icon, startVisible);
        // The cast relies on getComponent returning the JTabbedPane passed to the superclass.
        _tabbedPane = (JTabbedPane) this.getComponent();
        _tabbedPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.
                LOWERED));
    }

    @Override
    public void updateUI() {
        final boolean x = SwingUtils.isEnabled();
        super.updateUI();
        // _tabbedPane is null until the constructor assigns it; with SwingUtils.isEnabled() true,
        // that case is skipped.
        if (!x || _tabbedPane != null)
            _tabbedPane.updateUI();
    }

    public void setTabPlacement(int placement) {
        _tabbedPane.setTabPlacement(placement);
    }

    public void addPlugin(JComponent plugin, String title, Icon icon) {
        GradientPanel p = new GradientPanel();
        p.setLayout(new BorderLayout());
        p.add(plugin, BorderLayout.CENTER);
        _tabbedPane.addTab(title, icon, p);
    }

    @Override
    public Dimension getPreferredSize() {
        // Height follows the current size, so it is 0 until bounds have been set; the width is
        // always 150.
        return new Dimension(150, super.getSize().height);
    }
}
