package com.fenbetix.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * The UI of CloseableTabbedPane: the scrolling tab row of BasicTabbedPaneUI, with a close button
 * at the right end of every tab except the first (the tab at _noBtnForTabIndex), and a pop-up menu
 * on the tabs to close the other tabs or all of them.
 * <p>
 * closeIndexStatus tracks the close button under the mouse: 0 none, 1 the pointer is over it,
 * 2 it was pressed there; releasing over the same button (status 2) closes overTabIndex through
 * CloseableTabbedPane.fireCloseTabEvent.
 */
public class ClosableTabbedPaneUI extends BasicTabbedPaneUI {

    private static final int CLOSE_SIZE = 8;
    private static final int CLOSE_GAP = 6;

    /** The tab under the mouse, or -1. */
    int overTabIndex = -1;
    /** 0: the pointer is not on a close button; 1: it is; 2: a button was pressed on it. */
    int closeIndexStatus = 0;
    /** True while a mouse button is held (a drag). */
    boolean mousePressed = false;
    /** The tab without a close button and without close entries in its pop-up: the first one. */
    int _noBtnForTabIndex = 0;
    /** The tab count when the pointer last moved over the tabs. */
    int tabCount = 0;

    final JPopupMenu actionPopupMenu = new JPopupMenu();
    final JMenuItem closeItem = new JMenuItem(MibBrowserUtil.getString("Close Other Tabs"));
    final JMenuItem closeAll = new JMenuItem(MibBrowserUtil.getString("Close All Tabs"));

    /** The scrolling tab row: the viewport BasicTabbedPaneUI puts in the pane and its tab panel. */
    TabScroller tabScroller;

    private boolean closeEnabled = true;
    private boolean oneActionButtonEnabled = true;

    /** tabPlacement: the placement the pane was created with (the pane keeps it fixed). */
    public ClosableTabbedPaneUI(int tabPlacement) {
        closeItem.addActionListener(new TabCloseAction(this));
        closeAll.addActionListener(new CloseAllTabsAction(this));
        actionPopupMenu.add(closeItem);
        actionPopupMenu.add(closeAll);
    }

    /** Holds the viewport of the scrolling tab row and the panel the tabs are painted on. */
    class TabScroller {
        final JViewport viewport;
        final JComponent tabPanel;

        TabScroller(JViewport viewport, JComponent tabPanel) {
            this.viewport = viewport;
            this.tabPanel = tabPanel;
        }
    }

    @Override
    protected void installComponents() {
        super.installComponents();
        JViewport viewport = null;
        JComponent panel = tabPane;
        for (Component c : tabPane.getComponents()) {
            if (c instanceof JViewport && c instanceof UIResource) {
                viewport = (JViewport) c;
                if (viewport.getView() instanceof JComponent) {
                    panel = (JComponent) viewport.getView();
                }
                break;
            }
        }
        tabScroller = new TabScroller(viewport, panel);
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        tabPane.addMouseMotionListener(new TabIconMouseListener(this));
    }

    @Override
    protected MouseListener createMouseListener() {
        return new CloseTabMouseHandler(this);
    }

    @Override
    protected ChangeListener createChangeListener() {
        return new TabChangeListener(this);
    }

    public boolean isCloseEnabled() {
        return closeEnabled;
    }

    boolean isOneActionButtonEnabled() {
        return oneActionButtonEnabled;
    }

    /** Scrolls the tab row so that the tab is the first one shown. */
    public void setLeadingTabIndex(int tabIndex, int tabCount) {
        if (tabScroller == null || tabScroller.viewport == null || tabIndex < 0 || tabIndex >= tabCount
                || rects == null || tabIndex >= rects.length) {
            return;
        }
        JViewport viewport = tabScroller.viewport;
        Rectangle r = rects[tabIndex];
        int placement = tabPane.getTabPlacement();
        Point p;
        if (placement == JTabbedPane.LEFT || placement == JTabbedPane.RIGHT) {
            int max = Math.max(0, viewport.getView().getHeight() - viewport.getExtentSize().height);
            p = new Point(0, Math.min(r.y, max));
        } else {
            int max = Math.max(0, viewport.getView().getWidth() - viewport.getExtentSize().width);
            p = new Point(Math.min(r.x, max), 0);
        }
        viewport.setViewPosition(p);
    }

    /** Finds the tab and the close-button state at a point of the pane. */
    void updateOverTab(int x, int y) {
        tabCount = tabPane.getTabCount();
        int index = tabForCoordinate(tabPane, x, y);
        int status = 0;
        if (index >= 0 && hasCloseButton(index) && index < rects.length) {
            Point p = toTabPanel(x, y);
            if (closeButtonBounds(rects[index]).contains(p)) {
                status = (closeIndexStatus == 2 && index == overTabIndex) ? 2 : 1;
            }
        }
        overTabIndex = index;
        closeIndexStatus = status;
    }

    /** Follows the pointer over the tabs and repaints when the hovered close button changes. */
    void setTabIcons(int x, int y) {
        int oldIndex = overTabIndex;
        int oldStatus = closeIndexStatus;
        updateOverTab(x, y);
        if (oldIndex != overTabIndex || oldStatus != closeIndexStatus) {
            tabScroller.tabPanel.repaint();
        }
    }

    private boolean hasCloseButton(int tabIndex) {
        return closeEnabled && tabIndex != _noBtnForTabIndex;
    }

    private Point toTabPanel(int x, int y) {
        JComponent panel = tabScroller == null ? tabPane : tabScroller.tabPanel;
        if (panel == tabPane || !panel.isShowing() || !tabPane.isShowing()) {
            return new Point(x, y);
        }
        return SwingUtilities.convertPoint(tabPane, x, y, panel);
    }

    private static Rectangle closeButtonBounds(Rectangle tabRect) {
        return new Rectangle(tabRect.x + tabRect.width - CLOSE_SIZE - CLOSE_GAP,
                tabRect.y + (tabRect.height - CLOSE_SIZE) / 2, CLOSE_SIZE, CLOSE_SIZE);
    }

    @Override
    protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
        int width = super.calculateTabWidth(tabPlacement, tabIndex, metrics);
        return hasCloseButton(tabIndex) ? width + CLOSE_SIZE + CLOSE_GAP : width;
    }

    @Override
    protected void layoutLabel(int tabPlacement, FontMetrics metrics, int tabIndex, String title, Icon icon,
            Rectangle tabRect, Rectangle iconRect, Rectangle textRect, boolean isSelected) {
        Rectangle labelRect = tabRect;
        if (hasCloseButton(tabIndex)) {
            labelRect = new Rectangle(tabRect);
            labelRect.width -= CLOSE_SIZE + CLOSE_GAP;
        }
        super.layoutLabel(tabPlacement, metrics, tabIndex, title, icon, labelRect, iconRect, textRect, isSelected);
    }

    @Override
    protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect,
            Rectangle textRect) {
        super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);
        if (!hasCloseButton(tabIndex)) {
            return;
        }
        Rectangle b = closeButtonBounds(rects[tabIndex]);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            boolean hot = tabIndex == overTabIndex && closeIndexStatus != 0;
            if (hot) {
                Color frame = UIManager.getColor("TabbedPane.darkShadow");
                g2.setColor(frame != null ? frame : Color.GRAY);
                g2.drawRect(b.x - 2, b.y - 2, b.width + 3, b.height + 3);
            }
            int shift = (hot && closeIndexStatus == 2) ? 1 : 0;
            Color fg = tabPane.getForegroundAt(tabIndex);
            g2.setColor(hot ? Color.RED.darker() : (fg != null ? fg : Color.BLACK));
            Stroke old = g2.getStroke();
            g2.setStroke(new BasicStroke(1.5f));
            g2.drawLine(b.x + shift, b.y + shift, b.x + b.width - 1 + shift, b.y + b.height - 1 + shift);
            g2.drawLine(b.x + b.width - 1 + shift, b.y + shift, b.x + shift, b.y + b.height - 1 + shift);
            g2.setStroke(old);
        } finally {
            g2.dispose();
        }
    }

    // Access for the mouse handler and the close actions, which are separate classes.

    static JTabbedPane getTabPane(ClosableTabbedPaneUI ui) {
        return ui.tabPane;
    }

    static JTabbedPane getPopupTabPane(ClosableTabbedPaneUI ui) {
        return ui.tabPane;
    }

    static JTabbedPane getCloseTabPane(ClosableTabbedPaneUI ui) {
        return ui.tabPane;
    }

    static JTabbedPane getTabPaneForSelection(ClosableTabbedPaneUI ui) {
        return ui.tabPane;
    }

    static JTabbedPane getTabPaneForCloseOthers(ClosableTabbedPaneUI ui) {
        return ui.tabPane;
    }

    static JTabbedPane getTabPaneForCloseLeft(ClosableTabbedPaneUI ui) {
        return ui.tabPane;
    }

    static JTabbedPane getTabPaneForCloseRight(ClosableTabbedPaneUI ui) {
        return ui.tabPane;
    }

    static JTabbedPane getTabPaneForReselect(ClosableTabbedPaneUI ui) {
        return ui.tabPane;
    }

    static JTabbedPane getTabPaneForTabCount(ClosableTabbedPaneUI ui) {
        return ui.tabPane;
    }

    static JTabbedPane getTabPaneForCloseAll(ClosableTabbedPaneUI ui) {
        return ui.tabPane;
    }

    static JTabbedPane getTabPaneForCloseAllCount(ClosableTabbedPaneUI ui) {
        return ui.tabPane;
    }

    static Rectangle[] getRects(ClosableTabbedPaneUI ui) {
        return ui.rects;
    }

    static Rectangle[] getRectsForScroll(ClosableTabbedPaneUI ui) {
        return ui.rects;
    }
}
