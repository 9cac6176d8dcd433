package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.JPanel;

import com.valnedor.util.UiUtils;
import com.fenbetix.util.Logger2;

/**
 * Makes a dockable container split pane that can dock to and be undocked from a
 * docking station by contains the docable compoent as its subcomponent.
 */
public class SplitDockable extends DockablePanel2
{

    /**
     * Button type codes for setToolTipText; 0 selects the close button.
     */
    public final static int AUTO_HIDE_BUTTON = 1;
    public final static int DOCK_BUTTON = 2;
    BorderedLabel _dockBtn;
    BorderedLabel _floatBtn;

    /**
     * Associated split pane when this component is docked
     */
    MultiSplitPane _associatedSplitpane;

    int _dockState;
    float _weight;
    boolean _isFirst;

    /**
     * Creates an <code>SplitDockable</code> dockable with name <code>name</code>
     * and stores a reference of the split pane so that it can re-dock to it.
     * @param component the component to be stacked into a cell of a dock
     * @param name the text to be shown on the title bar of dockable
     * @param sp split pane this dockable re-docks to
     * @param weight relative weight when re-docking to the same parent splitpane
     */
    public SplitDockable(Component component, String name,
            MultiSplitPane sp, float weight, boolean isFirst)
    {
        this(component, name, sp, weight, isFirst, false);
    }

    /**
     * Creates an <code>SplitDockable</code> dockable with name <code>name</code>
     * and stores a reference of the split pane so that it can re-dock to it.
     * @param component the component to be stacked into a cell of a dock
     * @param name the text to be shown on the title bar of dockable
     * @param sp split pane this dockable re-docks to
     * @param weight relative weight when re-docking to the same parent splitpane
     * @param hasTitleBar indicates whether the title bar should be shown
     */
    public SplitDockable(Component component, String name,
            MultiSplitPane sp, float weight, boolean isFirst, boolean hasTitleBar)
    {
        super(component, name, hasTitleBar);
        setDockable(false);

        _associatedSplitpane = sp;

        // The title bar keeps its own reference to the split pane this dockable re-docks to;
        // doFloat sets it again before floating.
        _titleBar._splitPaneWhenDocked = _associatedSplitpane;

        _weight = weight;
        _isFirst = isFirst;
        // The frame comes from the split pane's parent frame, and init runs only after _weight and
        // _isFirst are set.
        init(UiUtils.getParentFrame(sp));
    }

    /*
     * Sets the frame and adds the float button onto the title bar.
     */
    private void init(Frame frame)
    {
        this.setFrame(frame);
        Logger2[] sentinel = SwingUtils.getSentinel();
        setToolTipText(0, "Close");

        // create the dock and float buttons
        JPanel temp = _titleBar.getButtonPanel();
        _dockBtn = new BorderedLabel(UiUtils.getImage("dock.gif"));
        _dockBtn.setOpaque(false);
        // Each tool tip is set only after its button is created, because setToolTipText writes to
        // that button's field.
        setToolTipText(SplitDockable.DOCK_BUTTON, "Auto Hide");
        _dockBtn.addActionListener(new FloatActionListener(this));

        _floatBtn = new BorderedLabel(UiUtils.getImage("float.gif"));
        _floatBtn.setOpaque(false);
        setToolTipText(SplitDockable.AUTO_HIDE_BUTTON, "Dock");
        _floatBtn.addActionListener(new DockActionListener(this));

        // Only the float button is placed: on this panel's west side when getSentinel returns
        // non-null, otherwise north of the button panel for a vertical title bar and west of it
        // for a horizontal one.
        if (sentinel != null)
        {
            this.add(_floatBtn, BorderLayout.WEST);
        } else if (this._isVertical)
        {
            temp.add(this._floatBtn, BorderLayout.NORTH);
        } else
        {
            temp.add(_floatBtn, BorderLayout.WEST);
        }

        addFocusListener(new DockableFocusListener(this));
    }

    /**
     * Sets the text displayed by the tool tips for dockbuttons.
     * @param dockButtonType indicates which button's tool tip is being set
     * @param text the text
     */
    @Override
    public void setToolTipText(int dockButtonType, String text)
    {
        // When getSentinel returns non-null, only AUTO_HIDE_BUTTON updates a tool tip, on
        // _dockBtn, and every call then ends in IllegalArgumentException.
        Logger2[] sentinel = SwingUtils.getSentinel();
        if (sentinel != null)
        {
            if (dockButtonType == AUTO_HIDE_BUTTON)
            {
                _dockBtn.setToolTipText(text);
            }
            throw new IllegalArgumentException("Unknown argument:"
                    + dockButtonType);
        }
        // 0 selects the close button
        if (dockButtonType == 0)
        {
            _titleBar._closeWinBtn.setToolTipText(text);
        } else if (dockButtonType == AUTO_HIDE_BUTTON)
        {
            _floatBtn.setToolTipText(text);
        } else if (dockButtonType == DOCK_BUTTON)
        {
            _dockBtn.setToolTipText(text);
        } else
        {
            throw new IllegalArgumentException("Unknown argument:"
                    + dockButtonType);
        }
    }

    /**
     * Overridden to set the associated origin splitpane.
     */
    @Override
    public void doFloat(Point p, Dimension size)
    {
        // Both fields are set before super.doFloat runs, so it runs with the origin split pane and
        // the closed flag already in place.
        this._titleBar._splitPaneWhenDocked = _associatedSplitpane;
        _isClosed = true;
        super.doFloat(p, size);
    }
}
