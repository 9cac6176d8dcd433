/*
 * Wraps a content component under a MenuButton title bar and lets it leave its SplitPanel parent
 * for a floating popup and come back. prepareFloat records where the panel sat (screen location,
 * relative size and neighbours) and can remove it from the split. dock replays that record: it
 * reopens the popup when the panel was already floating, or reinserts it beside the remembered
 * neighbours, then by dock side, then at the end. The shown flag pairs the two: prepareFloat sets
 * it, a completed dock clears it, and dock returns false while it is clear. Float and dock events
 * go out through the title bar's selection listeners, which is also where addActionListener
 * registers.
 */
package com.belvario;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JPanel;

public class DockablePanel extends JPanel implements PropertyChangeListener
{
    public static final int TOOLTIP_CLOSE = 0;

    /**
     * When true the title bar is added on the WEST edge rather than NORTH; the value is also
     * handed to the MenuButton.
     */
    boolean westDock;
    MenuButton titleBar;
    Component content;
    /**
     * wasFloating is captured by prepareFloat from whether the popup was showing, and decides
     * whether dock reopens the popup or reinserts into the split.
     */
    boolean collapsed = false, shown, wasFloating;
    /**
     * savedLocation, savedSize, the two neighbours and ratio are filled by prepareFloat and used
     * by dock as defaults and placement hints.
     */
    Point savedLocation;
    Dimension savedSize;
    Component leftNeighbor, rightNeighbor;
    float ratio;

    public static final int SIDE_AUTO = 0;
    public static final int SIDE_LEFT = 1;
    public static final int SIDE_RIGHT = 2;
    /**
     * Consulted by dock only after neighbour-based placement fails: SIDE_LEFT appends, SIDE_RIGHT
     * inserts before the last component, and SIDE_AUTO falls through to addComponent.
     */
    int dockSide = SIDE_AUTO;    

    public DockablePanel(Component content, String title)
    { 
        this(content, title, false);
    }

    public DockablePanel(Component content, String title, boolean westDock)
    {
        this(content, title, null, MenuButton.MID_GRAY, 
            MenuButton.DARK_GRAY, westDock);
    }

    public DockablePanel(Component content, String title, Icon icon, 
        boolean westDock)
    {
        this(content, title, icon, MenuButton.MID_GRAY, 
            MenuButton.DARK_GRAY, westDock);
    }

    //title bar colors given explicitly
    DockablePanel(Component content, String title, Icon icon, Color col1, 
        Color col2, boolean westDock)
    {
        this.content = content;
        this.setLayout(new BorderLayout());
        titleBar = new MenuButton(this, title, icon, col1, col2, westDock);
        titleBar.addDockListener(new ActionDelegate(this));
        this.westDock = westDock;
        if (westDock) {
            add(titleBar, BorderLayout.WEST);
            if (DecoratedPanel.opaqueFlag)
                add(titleBar, BorderLayout.NORTH);
        } else
            add(titleBar, BorderLayout.NORTH);
        add(this.content, BorderLayout.CENTER);
    }

    public void setContent(Component component) 
    {
        boolean opaqueFlag = DecoratedPanel.opaqueFlag;
        // The old content is removed only if it is still a direct child, so content already taken
        // out of this panel is not removed again; the new one takes the CENTER slot.
        if (content != null) {
            Component[] comp = this.getComponents();
            for (int i = 0; i < comp.length; i++) {
                if (comp[i] == content)
                    remove(content);
                if (opaqueFlag)
                    break;
            }
        }
        content = component;
        add(content, BorderLayout.CENTER);
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // Any property change drops the cached split parent, so the next prepareFloat reads it
        // again from getParent.
        titleBar.activeMenu = null;
    }

    public Component getContent()
    {
        return this.content;
    }

    public TitledPanel getTitleBar()
    {
        return this.titleBar;
    }

    public void setTitleColors(Color backgroundColor, Color textColor,
        Color borderColor, Color buttonColor)
    {
        titleBar.setColors(backgroundColor, textColor, borderColor, 
            buttonColor);
    }

    public void setDockSide(int dockSide) 
    {
        this.dockSide = dockSide;
    }

    public int getDockSide()
    {
        return this.dockSide;
    }

    public void setFloatSize(Dimension size)
    {
        // A null size restores the size saved by the last prepareFloat; without a popup nothing
        // happens.
        if (titleBar.popup != null)
            titleBar.popup.setSize(size != null ? size : savedSize);
    }

    public Dimension getFloatSize()
    {
        // Returns null until a popup has been created.
        if (titleBar.popup != null)
            return titleBar.popup.getSize();
        return null;
    }

    public boolean isFloating()
    {
        return this.titleBar.isPopupShowing();
    }

    public void setTitleVisible(boolean visible)
    {
        titleBar.setAutoOpen(visible);
    }

    public boolean isTitleVisible()
    {
        return titleBar.isAutoOpen();
    }

    public void makeFloating()
    {
        prepareFloat(true);
    }

    void prepareFloat(boolean hideSplitComponent)
    {
        // The event is built from the bounds before any removal, so listeners see the docked
        // position.
        DockEvent de = new DockEvent(this, 103, getBounds());
        // The popup's owner frame is refreshed from the panel's current ancestry on every call.
        titleBar.ownerFrame = com.belvario.util.d.frameOf(this);

        //already floating?
        wasFloating = titleBar.isPopupShowing();
        // Already floating: only the popup's position and size are saved. With hideSplitComponent
        // the popup is scheduled to hide, and in either case the method returns here without
        // touching the split.
        if (wasFloating) {
            savedLocation = titleBar.popup.getLocationOnScreen();
            savedSize = getFloatSize();
            if (hideSplitComponent) {
                titleBar.scheduleHide();
                if (!DecoratedPanel.opaqueFlag) {
                    shown = true;
                    notifyEvent(de);
                    return;
                }
            } else {
                shown = true;
                notifyEvent(de);
                return;
            }
        }

        //hide in split parent
        SplitPanel parent = titleBar.activeMenu;
        // The cached split parent wins; otherwise the direct parent is used and cached, and it
        // must be a SplitPanel or the cast throws ClassCastException.
        if (parent == null) {
            parent = (SplitPanel) this.getParent();
            titleBar.activeMenu = parent;
        }
        savedLocation = this.getLocationOnScreen();
        // The relative size and both neighbours are stored so dock can put the panel back at the
        // same place and proportion.
        ratio = parent.getRelativeSize(this);
        leftNeighbor = parent.getPreviousComponent(this);
        rightNeighbor = parent.getNextComponent(this);
        // Without hideSplitComponent the panel stays in the split, but its position is still
        // recorded.
        if (hideSplitComponent)
            parent.removeComponent(this);
        shown = true;
        notifyEvent(de);
    }

    /**
     * Docks the previously floating dockable
     */
    public boolean dock()
    {
        return dock(null, null);
    }

    /**
     * Docks the previously floating dockable
     */
    public boolean dock(Point location, Dimension size)
    {
        boolean opaqueFlag = DecoratedPanel.opaqueFlag;
        // There is nothing to do unless prepareFloat has run since the last completed dock.
        if (!shown)
            return false;
        if (location == null)
            location = savedLocation;
        if (size == null)
            size = savedSize;
        // setVisible also shows the popup when one is showing.
        setVisible(true);

        //float again
        if (wasFloating) {
            // A panel that was floating before prepareFloat goes back to a popup at the saved or
            // given location and size, instead of into the split.
            titleBar.openAtSize(location, size, true, false, false);
            if (!opaqueFlag) {
                titleBar.setFocused(true);
                shown = false;
                return true;
            }
        }

        //dock
        DockEvent de = new DockEvent(this, 105, getBounds());

        //rearrange split components
        titleBar.scheduleHide();
        titleBar.scheduleLayout();
        SplitPanel parent = titleBar.activeMenu;
        // Without a split parent the panel is reopened as a popup at location; shown stays set, so
        // a later dock call is still accepted.
        if (parent == null) {
            titleBar.openAt(location, true, false, false);
            return true;
        }

        // Placement is tried in this order: insert after a remembered left neighbour that is not
        // itself a DockablePanel; insert before such a right neighbour; use either neighbour if it
        // is found among the pane's current components, DockablePanel neighbours included; use the
        // dock side; finally add at the end. For example, if the left neighbour was another
        // DockablePanel that is still docked, the first two steps skip it and the scan finds it
        // and inserts after it with the saved ratio.
        placement: {
            //smart placement next to nearest neighbor
            if (leftNeighbor != null && !(leftNeighbor instanceof DockablePanel)) {
                parent.insertAfterWeighted(this, leftNeighbor, ratio);
                if (!opaqueFlag)
                    break placement;
            }
            if (rightNeighbor != null && !(rightNeighbor instanceof DockablePanel)) {
                parent.insertBeforeWeighted(this, rightNeighbor, ratio);
                if (!opaqueFlag)
                    break placement;
            }

            //failed; try neighbor
            Component[] docked = parent.getPaneComponents();
            boolean placed = false;
            for (int i = 0; i < docked.length; i++) {

                //prev sibling found
                if (docked[i] == leftNeighbor) {
                    parent.insertAfterWeighted(this, leftNeighbor, ratio);            
                    placed = true;
                    if (!opaqueFlag)
                        break;
                }

                //next sibling found
                if (docked[i] == rightNeighbor) {
                    parent.insertBeforeWeighted(this, rightNeighbor, ratio);
                    placed = true;
                    if (!opaqueFlag)
                        break;
                }

                if (opaqueFlag)
                    break;
            }
            if (placed)
                break placement;

            //failed; pick left or right
            int side = this.getDockSide();
            if (side == SIDE_LEFT) {
                parent.appendComponent(this);
                if (!opaqueFlag)
                    break placement;
            }
            if (side == SIDE_RIGHT) {
                parent.insertBeforeLast(this);
                if (!opaqueFlag)
                    break placement;
            }

            //failed; add to end
            parent.addComponent(this);
        }

        //done docking
        parent.revalidate();
        // Layout is refreshed before the event fires and focus moves. shown is cleared last, so a
        // second dock call returns false until the next prepareFloat.
        parent.repaint();
        notifyEvent(de);
        titleBar.setFocused(true);
        shown = false;
        return true;
    }

    public void addFocusListener(FocusListener listener)
    {
        // titleBar stays null until the constructor assigns it, and the check covers calls made
        // before then; each listener is added to both the title bar and the panel.
        if (titleBar != null)
            titleBar.addFocusListener(listener);
        super.addFocusListener(listener);
    }

    public void removeFocusListener(FocusListener listener)
    {
        if (titleBar != null)
            titleBar.removeFocusListener(listener);
        super.removeFocusListener(listener);
    }

    /**
     * Defines the frame used when popping this pane out to the desktop.
     */
    public void setOwnerFrame(Frame frame)
    {
        // This is overwritten by prepareFloat, which reads the frame from the panel's ancestry
        // each time.
        titleBar.ownerFrame = frame;
    }

    public void floatAt(Point location, Dimension size)
    {
        // Opens the popup directly without recording the split position or setting shown, so a
        // following dock returns false unless prepareFloat ran.
        titleBar.openAtSize(location, size, true, false, false);
    }

    //change state events originate from internal titleBars
    public synchronized void addActionListener(ActionListener listener)
    {
         // Listeners receive the DockEvents from notifyEvent as well as the title bar's own
         // selection events.
         titleBar.addSelectionListener(listener);
    }

    public synchronized void removeActionListener(ActionListener listener)
    {
         titleBar.removeSelectionListener(listener);
    }
    
    protected void notifyEvent(DockEvent evt)  
    {
        if (evt == null)
            return;
        //float, dock
        titleBar.fireSelectionEvent(evt);
    }

    public void setVisible(boolean visible)
    {            
        // The popup is hidden or shown together with the panel, but only while it is currently
        // showing.
        if (titleBar != null && 
            titleBar.isPopupShowing() && titleBar.popup != null) 
            titleBar.popup.setVisible(visible);
        super.setVisible(visible);
    }

    //properties
    public void setButtonTooltip(int button, String tooltip)
    {
        boolean opaqueFlag = DecoratedPanel.opaqueFlag;
        // TOOLTIP_CLOSE is the only key this class accepts; any other value throws
        // IllegalArgumentException.
        if (button == TOOLTIP_CLOSE) {
            titleBar.closeButton.setToolTipText(tooltip);
            if (!opaqueFlag)
                return;
        }
        throw new IllegalArgumentException("Unknown argument:" + button);
    }
}
