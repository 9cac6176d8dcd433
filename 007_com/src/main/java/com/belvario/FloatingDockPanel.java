/*
 * A DockablePanel tied at construction to a given SplitPanel, with its title hidden and a dock
 * button added to the title bar's button panel. The constructor presets the title bar's activeMenu
 * to that split, so prepareFloat and dock use it instead of getParent. floatAt re-arms both
 * activeMenu and shown, so a later dock goes into that split.
 */
package com.belvario;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.JPanel;

public class FloatingDockPanel extends DockablePanel
{
    /**
     * Tooltip keys that extend the base class's TOOLTIP_CLOSE (0).
     */
    public static final int DOCK_TOOLTIP = 1;
    public static final int AUTO_HIDE_TOOLTIP = 2;    

    //dock/auto hide buttons
    private HoverButton autoHideButton, dockButton;
    private int         autoHideState; 

    //split parent to dock into
    private SplitPanel  dockParent;
    private float       floatRatio;
    private boolean     autoHide;

    public FloatingDockPanel(Component content, String title, 
        SplitPanel parent, float floatRatio, boolean autoHide)
    {
        this(content, title, parent, floatRatio, autoHide, false);
    }    

    public FloatingDockPanel(Component content, String title, 
        SplitPanel parent, float floatRatio, boolean autoHide,
        boolean top)
    {
        super(content, title, top);
        this.setTitleVisible(false);
        this.dockParent = parent;
        // Preset so that prepareFloat and dock do not depend on the panel's current parent.
        this.titleBar.activeMenu = dockParent; 
        this.floatRatio = floatRatio;
        this.autoHide = autoHide;
        initButtons(com.belvario.util.d.frameOf(parent));
    }

    /**
     * Runs after the superclass constructor, so titleBar already exists. Each button is created
     * before its tooltip is set, because setButtonTooltip writes to the button field directly.
     */
    private void initButtons(Frame owner)
    {
        //owner frame taken from the split parent
        this.setOwnerFrame(owner);

        //add dock button to existing titlebar
        final TitledPanel titlePanel = this.titleBar;             
        this.setButtonTooltip(DockablePanel.TOOLTIP_CLOSE, "Close");
        JPanel buttonPanel = titlePanel.getButtonPanel();
        autoHideButton = new HoverButton( 
            com.belvario.util.d.loadIcon("dock.gif"));
        autoHideButton.setOpaque(false);
        this.setButtonTooltip(AUTO_HIDE_TOOLTIP, "Auto Hide");
        autoHideButton.addClickListener(new PanelSwapListener(this));
        dockButton = new HoverButton( 
            com.belvario.util.d.loadIcon("float.gif"));
        dockButton.setOpaque(false);
        this.setButtonTooltip(DOCK_TOOLTIP, "Dock");
        dockButton.addClickListener(new DockButtonListener(this));
        // West-docked panels put the dock button at the top of the button panel; other panels put
        // it at the left.
        if (super.westDock) {
            buttonPanel.add(dockButton, BorderLayout.NORTH);
            if (DecoratedPanel.opaqueFlag)
                buttonPanel.add(dockButton, BorderLayout.WEST);
        } else
            buttonPanel.add(dockButton, BorderLayout.WEST);

        // Goes through DockablePanel.addFocusListener, so it also listens on the title bar.
        addFocusListener(new PopupFocusListener(this));
    }
    
    //properties
    public void setButtonTooltip(int button, String tooltip)
    {
        boolean opaqueFlag = DecoratedPanel.opaqueFlag;
        if (button == TOOLTIP_CLOSE) {
            titleBar.closeButton.setToolTipText(tooltip);
            if (!opaqueFlag)
                return;
        }
        if (button == DOCK_TOOLTIP) {
            dockButton.setToolTipText(tooltip);
            if (!opaqueFlag)
                return;
        }
        if (button == AUTO_HIDE_TOOLTIP) { 
            autoHideButton.setToolTipText(tooltip);
            if (!opaqueFlag)
                return;
        }
        throw new IllegalArgumentException("Unknown argument:" + button);
    }

    public void floatAt(Point location, Dimension size)
    {
        // Unlike the base floatAt, this restores the split parent and sets shown, so a dock call
        // after it is accepted and reinserts into dockParent.
        titleBar.activeMenu = dockParent;
        shown = true;
        super.floatAt(location, size);
    }
}
