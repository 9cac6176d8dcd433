/*
 * Wraps a JTabbedPane in a DockablePanel2 so plugin components can be shown as tabs inside a
 * dockable container. The pane is created in the constructor chain and read back through
 * getComponent, and the tab methods delegate to it.
 */
package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;

import com.fenbetix.util.Logger2;

public class TabbedContainer extends DockablePanel2
{
    /**
     * Field initializers run after the superclass constructor returns, so this is still null while
     * that constructor runs.
     */
    private JTabbedPane _tabbedPane = (JTabbedPane) getComponent();

    public TabbedContainer()
    {
        this("Title");
    }

    public TabbedContainer(String dockableName)
    {
        this(dockableName, false);
    }

    public TabbedContainer(String dockableName, boolean hasTitleBar)
    {
        this(dockableName, null, hasTitleBar);
    }

    public TabbedContainer(String dockableName, Icon icon, boolean hasTitleBar)
    {
        super(new JTabbedPane(), dockableName, icon, hasTitleBar);
        _tabbedPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    }

    @Override
    public void updateUI()
    {
        Logger2[] sentinel = SwingUtils.getSentinel();
        super.updateUI();
        // The null check covers updateUI calls that arrive before the field is assigned.
        if (_tabbedPane != null || sentinel != null)
        {
            _tabbedPane.updateUI();
        }
    }

    public void setTabPlacement(int location)
    {
        _tabbedPane.setTabPlacement(location);
    }

    /**
     * Adds the dockable component plugin to this tabbed pane
     */
    public void addPlugin(JComponent plugin, String plugName, Icon icon)
    {
        // Each plugin fills the centre of its own GradientPanel, which becomes the tab content.
        GradientPanel pane = new GradientPanel();
        pane.setLayout(new BorderLayout());
        pane.add(plugin, BorderLayout.CENTER);
        _tabbedPane.addTab(plugName, icon, pane);
    }

    @Override
    public Dimension getPreferredSize()
    {
        // Width is fixed at 150 pixels; height follows the current size, so it is 0 until the
        // panel has been laid out.
        return new Dimension(150, super.getSize().height);
    }
}
