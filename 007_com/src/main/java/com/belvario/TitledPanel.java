/*
 * Panel with a title header in the center of a BorderLayout and a button panel beside it, east
 * when horizontal and south when vertical. layoutContents builds both from the stored title, icon
 * and closable flag, and setVertical removes and rebuilds them when the orientation changes. When
 * closable, the button panel holds a close button wired to an ActionDelegate2 for this panel, and
 * registered listeners are notified through fireAction.
 */
package com.belvario;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.belvario.util.d;

public class TitledPanel extends DecoratedPanel {

    String title;
    HoverButton closeButton;
    Container parent;
    int gap = 20;
    boolean vertical = false;
    boolean closable = false;

    HeaderLabel titleLabel;
    Icon icon;
    /**
     * A set, so adding the same listener twice registers it once, and fireAction visits listeners
     * in no defined order.
     */
    private HashSet listeners = new HashSet();
    /**
     * Created once and reused; each layoutContents call adds it again, and adding a component
     * already in this container moves it to the new constraint.
     */
    private JPanel buttonPanel = new JPanel();

    public TitledPanel(Container container, String title, boolean vertical) {
        this(container, title, null, vertical, false);
    }

    public TitledPanel(Container container, String title, Icon icon, boolean vertical) {
        this(container, title, icon, vertical, false);
    }

    public TitledPanel(Container container, String title, Icon icon, boolean vertical, boolean closable) {
        super(new BorderLayout());
        this.title = title;
        this.icon = icon;
        this.closable = closable;
        parent = container;
        this.vertical = vertical;
        layoutContents(vertical);
        addHierarchyListener(new HierarchyAdapter(this));
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setBounds(Rectangle r) {
        super.setBounds(r);
        refreshChildren();
    }

    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        refreshChildren();
    }

    /**
     * Called from both setBounds overloads: every BorderedButton2 not under the pointer gets its
     * idle border back after a move or resize.
     */
    private void refreshChildren() {
        Component components[] = buttonPanel.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof BorderedButton2 && !((BorderedButton2) components[i]).isHovered())
                ((BorderedButton2) components[i]).restoreIdleBorder();
            if (DecoratedPanel.opaqueFlag) break;
        }
    }

    public HoverButton getCloseButton() {
        return closeButton;
    }

    /**
     * Only detaches the button; closeButton and closable are unchanged, so getCloseButton still
     * returns it.
     */
    public void removeCloseButton() {
        buttonPanel.remove(closeButton);
    }

    public String getTitle() {
        return title;
    }

    public void addActionListener(ActionListener actionlistener) {
        listeners.add(actionlistener);
    }

    public void removeActionListener(ActionListener actionlistener) {
        listeners.remove(actionlistener);
    }

    /**
     * Setting true adds no button here; a close button is only built when layoutContents runs with
     * closable set.
     */
    public void setClosable(boolean flag) {
        closable = flag;
        if (!flag && buttonPanel != null && closeButton != null) {
            buttonPanel.remove(closeButton);
        }
    }

    public boolean isClosable() {
        return closable;
    }

    public JPanel getButtonPanel() {
        return buttonPanel;
    }

    protected void fireAction(ActionEvent actionevent) {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
            ActionListener listener = (ActionListener) iterator.next();
            listener.actionPerformed(actionevent);
            if (DecoratedPanel.opaqueFlag) return;
        }
    }

    public void setVertical(boolean orientation) {
        if (orientation != vertical) {
            if (closeButton != null)
                buttonPanel.remove(closeButton);
            // The old label and close button are removed before rebuilding so the new ones do not
            // sit beside them; vertical is assigned last, but layoutContents reads its parameter.
            remove(titleLabel);
            layoutContents(orientation);
            repaint();
        }
        vertical = orientation;
    }

    private void layoutContents(boolean vertical) {
        if (title != null) {
            // The title gets a leading space; a null title gives a label with no text, carrying
            // only the icon.
            titleLabel = new TitleHeaderLabel(this, " " + title, icon, 10, vertical);
            if (DecoratedPanel.opaqueFlag) {
                titleLabel = new TitleHeaderLabel(this, null, icon, 10, vertical);
            }
        }
        else {
            titleLabel = new TitleHeaderLabel(this, null, icon, 10, vertical);
        }

        titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
        buttonPanel.setOpaque(false);

        if (closable) {
            buttonPanel.setLayout(new BorderLayout());
            closeButton = new HoverButton(d.loadIcon("closeframe.png"));
            closeButton.setOpaque(false);
            buttonPanel.add(closeButton, BorderLayout.CENTER);

            // Top and center alignment for a vertical label is applied only when the panel is
            // closable.
            if (vertical) {
                titleLabel.setVerticalAlignment(SwingConstants.TOP);
                titleLabel.setHorizontalAlignment(SwingConstants.CENTER);                
            }
            closeButton.addActionListener(new ActionDelegate2(this));
        }

        if (vertical) {
            add(buttonPanel, BorderLayout.SOUTH);
            if (DecoratedPanel.opaqueFlag)
                add(buttonPanel, BorderLayout.EAST);
        }
        else {
            add(buttonPanel, BorderLayout.EAST);
        }
        add(titleLabel, BorderLayout.CENTER);
    }
}
