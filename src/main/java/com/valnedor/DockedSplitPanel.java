/*
 * Binds a docking panel to a MultiSplitPane. The constructor stores the split pane, weight and
 * position and points the title bar at that split pane. It then runs init, which uses the frame
 * found for the split pane, builds the two title-bar buttons, sets their tips and wires their
 * action listeners and a focus listener. setToolTipText maps an index to a button, so it works
 * only after init has built that button. doFloat links the title bar back to the split pane before
 * floating.
 */
package com.valnedor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.JPanel;

import com.valnedor.util.UiUtils;

public class DockedSplitPanel extends DockingPanel {
    public static final int AUTO_HIDE_BUTTON = 1;
    public static final int DOCK_BUTTON = 2;

    BevelButton _dockBtn;
    BevelButton _floatBtn;

    int _dockState;
    MultiSplitPane _associatedSplitpane;
    float _weight;
    boolean _isFirst;

    public DockedSplitPanel(Component associatedComp, String title,
                            MultiSplitPane split, float weight, boolean isFirst) {
        this(associatedComp, title, split, weight, isFirst, false);
    }

    public DockedSplitPanel(Component associatedComp, String title,
                            MultiSplitPane split, float weight,
                            boolean isFirst, boolean startVisible) {
        super(associatedComp, title, startVisible);
        setDockable(false);
        _associatedSplitpane = split;
        _titleBar._splitPaneWhenDocked = _associatedSplitpane;
        _weight = weight;
        _isFirst = isFirst;
        // init receives the frame that UiUtils.getParentFrame finds for the split pane, not for
        // this panel.
        Frame pf = UiUtils.getParentFrame(split);
        init(pf);
    }

    private void init(Frame frame) {
        this.setFrame(frame);
        TitledFramePanel tb = _titleBar;

        this.setToolTipText(0, "Close");

        JPanel p = tb.getButtonPanel();
        final boolean x = SwingUtils.isDisabled();
        _dockBtn = new BevelButton(UiUtils.getImage("dock.gif"));
        _dockBtn.setOpaque(false);
        // Each tip is set only after its button exists, because setToolTipText reads the button
        // field directly.
        this.setToolTipText(2, "Auto Hide");
        _dockBtn.addActionListener(new FloatActionListener(this));

        _floatBtn = new BevelButton(UiUtils.getImage("float.gif"));
        _floatBtn.setOpaque(false);
        this.setToolTipText(1, "Dock");
        _floatBtn.addActionListener(new DockActionListener(this));
        // When SwingUtils.isDisabled() is true, the float button goes on the west of this panel
        // itself. Otherwise it joins the title-bar button panel: north when the bar is vertical,
        // west when it is horizontal.
        if (x)
            this.add(_floatBtn, "West");
        else if (_isVertical)
            p.add(_floatBtn, "North");
        else
            p.add(_floatBtn, "West");

        this.addFocusListener(new DockFocusListener(this));
    }

    @Override
    public void setToolTipText(int direction, String tiptext) {
        // With SwingUtils.isEnabled() true, index 0, 1 or 2 picks the close, float or dock button
        // and returns. Every other path ends in the IllegalArgumentException.
        final boolean x = SwingUtils.isEnabled();
        // 0 = close button, 1 = float button, 2 = dock button
        if (x) {
            if (direction == 0) {
                _titleBar._closeWinBtn.setToolTipText(tiptext);
                return;
            } else if (direction == 1) {
                _floatBtn.setToolTipText(tiptext);
                return;
            } else if (direction == 2) {
                _dockBtn.setToolTipText(tiptext);
                return;
            }
        } else if (direction == 1) {
            _dockBtn.setToolTipText(tiptext);
        }
        throw new IllegalArgumentException(
                "Unknown argument:" + direction);
    }

    @Override
    public void doFloat(Point floatingLocation, Dimension prefWinSize) {
        // The title bar is pointed at the associated split pane again and the panel is marked
        // closed before the superclass floats it.
        _titleBar._splitPaneWhenDocked = _associatedSplitpane;
        _isClosed = true;
        super.doFloat(floatingLocation, prefWinSize);
    }
}
