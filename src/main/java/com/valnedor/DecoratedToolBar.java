package com.valnedor;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ToolBarUI;

import com.belvario.ToolBarLayout;
import com.valnedor.util.UiUtils;

/**
 * This is an extension of the JToolBar. It provides the addSeparator(int)
 * method to add a blank space in the tool bar. Default JToolBar doesn't provide
 * this.
 * 
 */
public class DecoratedToolBar extends JToolBar {

    public DecoratedToolBar() {
        super();
        init();
    }

    public DecoratedToolBar(int orientation) {
        super(orientation);
        init();
    }

    public DecoratedToolBar(String name) {
        super(name);
        init();
    }

    /**
     * On releases where UiUtils.isJDK14() is false, a ToolBarLayout is installed and also
     * registered as a property change listener on this tool bar. updateUI then reinstalls the
     * look-and-feel delegate.
     */
    private void init() {
        if (!UiUtils.isJDK14()) {
            ToolBarLayout tbl = new ToolBarLayout(this, getOrientation());
            setLayout(tbl);
            this.addPropertyChangeListener(tbl);
            updateUI();
        }
    }

    /**
     * Adds a separator in the tool bar. On JDK 1.4 and later the default
     * separator is used; otherwise a separator sized to the tool bar is added.
     */
    public void addSeparator() {
        // A null size gives the separator its look-and-feel default size.
        if (UiUtils.isJDK14()) {
            addSeparator(null);
        }
        else if (getOrientation() == SwingConstants.HORIZONTAL) {
            // The separator is 2 pixels thick and spans the bar. For example, a horizontal bar 28
            // pixels tall gets a 2x28 separator.
            addSeparator(new Dimension(2, getPreferredSize().height));
        }
        else {
            addSeparator(new Dimension(getPreferredSize().width, 2));
        }
    }

    /**
     * Adds a separator in the tool bar with the specified dimension.
     */
    public void addSeparator(Dimension size) {
        Separator separator = new JToolBar.Separator(size);

        // The separator runs across the tool bar's orientation.
        int orientation = getOrientation();

        // The separator line runs across the bar, so a vertical bar gets a horizontal separator.
        if (orientation != SwingConstants.HORIZONTAL) {
            separator.setOrientation(SwingConstants.HORIZONTAL);
        }
        else {
            separator.setOrientation(SwingConstants.VERTICAL);
        }
        if (!UiUtils.isJDK14()) {
            separator.setBorder(SwingUtils.createLoweredBorder());
        }
        // Fixing the minimum, maximum and preferred sizes to one value stops the layout from
        // stretching or shrinking the separator.
        separator.setMinimumSize(size);
        separator.setMaximumSize(size);
        separator.setPreferredSize(size);
        add(separator);
    }

    /**
     * Adds a blank space of the given width in the tool bar.
     */
    public void addSeparator(int width) {
        // On a horizontal bar the height follows the bar's current preferred height. For example,
        // addSeparator(8) on a bar 28 pixels tall adds an 8x28 gap. A vertical bar gets the gap
        // along its length instead, spanning the bar's preferred width.
        if (getOrientation() == SwingConstants.HORIZONTAL) {
            addSeparator(new Dimension(width, getPreferredSize().height));
        }
        else {
            addSeparator(new Dimension(getPreferredSize().width, width));
        }
    }

    /** Adds a component into the toolbar. */
    public Component add(Component comp) {
        super.add(comp);
        // Give bevel buttons a border matching their state
        if (comp instanceof BevelButton) {
            ((JComponent)comp).setBorder(SwingUtils.createInactiveBorder());
        }

        // Toggle buttons get their border from their state: true gives the inactive border, false
        // gives the lowered border.
        if (comp instanceof BevelToggleButton) {
            BevelToggleButton bb = (BevelToggleButton)comp;
            if (bb.getState()) {
                bb.setBorder(SwingUtils.createInactiveBorder());
            }
            else {
                bb.setBorder(SwingUtils.createLoweredBorder());
            }
        }
        return comp;
    }

    /**
     * Notification from the <code>UIFactory</code> that the L&F has changed.
     * Called to replace the UI with the latest default as determined by the
     * UIFactory.
     * 
     */
    public void updateUI() {
        // From 1.4 on, JToolBar handles this itself. Otherwise the delegate comes from UIManager,
        // and a ToolBarLayout is added only when no layout is set.
        if (UiUtils.isJDK14()) {
            super.updateUI();
            return;
        }
        setUI((ToolBarUI)UIManager.getUI(this));
        if (getLayout() == null) {
            setLayout(new ToolBarLayout(this, getOrientation()));
        }
        invalidate();
    }
}
