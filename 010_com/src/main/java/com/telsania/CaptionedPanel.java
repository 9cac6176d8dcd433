/*
 * Builds a caption bar: a BorderLayout panel with a caption label in the centre and a transparent
 * button panel on the east or south edge, which may hold a close-frame button wired to a
 * CloseListener. The constructor and setVertical both lay out the children through addComponents,
 * which reads the title, icon and close-button flag already stored in fields. Action listeners are
 * kept in a set and called by fireActionPerformed. Each setBounds call flattens the bevel buttons
 * the mouse is not over.
 */
package com.telsania;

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

import com.util.cache.UiUtils;

public class CaptionedPanel extends BarPanel {
    String _title;
    BarButton _closeWinBtn;
    Container _parent;
    int _height = 20;
    boolean _isVertical = false, _addCloseFrameButton = false;

    IconLabel _clabelctl;
    Icon _icon;

    /**
     * A set, so adding the same listener twice keeps one entry. The iteration order, and with it
     * the order in which listeners are notified, is not defined.
     */
    private HashSet _listeners = new HashSet();
    private JPanel _buttonPanel = new JPanel();

    public CaptionedPanel(Container parent, String title, boolean isVertical) {
        this(parent, title, null, isVertical, false);
    }

    public CaptionedPanel(Container parent, String title, Icon icon,
                          boolean isVertical) {
        this(parent, title, icon, isVertical, false);
    }

    public CaptionedPanel(Container parent, String title, Icon icon,
                          boolean isVertical, boolean addCloseButton) {
        super(new BorderLayout());

        _title = title;
        _icon = icon;
        _addCloseFrameButton = addCloseButton;

        _parent = parent;
        _isVertical = isVertical;

        // _title, _icon and _addCloseFrameButton must be assigned first, because addComponents
        // reads them to build the label and to decide on the close button.
        addComponents(isVertical);

        addHierarchyListener(new HierarchyWatcher(this));
    }

    public void setHeight(int height) {
        _height = height;
    }

    /**
     * Re-flattens the buttons after each move or resize that goes through this overload.
     */
    @Override
    public void setBounds(Rectangle r) {
        super.setBounds(r);
        flatButtons();
    }

    /**
     * Same as the Rectangle overload; setSize and setLocation also end up here.
     */
    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        flatButtons();
    }

    /**
     * Sets the BevelButtons the mouse is not inside to flat
     */
    private void flatButtons() {
        boolean JPN = BevelBorders.isStandardMode();
        Component comps[] = _buttonPanel.getComponents();
        // In standard mode every child of the button panel is visited. Non-BevelButton children
        // are skipped, and each BevelButton the mouse is not inside is set flat. An empty panel
        // leaves the loop without doing anything.
        for (int i = 0; i < comps.length; ) {
            Component comp = comps[i];
            if (JPN) {
                if (!(comp instanceof BevelButton)) {
                    i++;
                    continue;
                }
                comp = comps[i];
            }
            BevelButton bevelButton = (BevelButton) comp;
            if (JPN) {
                if (!bevelButton.isMouseInside())
                    ((BevelButton) comps[i]).setFlat();
                i++;
                continue;
            }
            break;
        }
    }

    public BarButton getCloseWindowButton() {
        return _closeWinBtn;
    }

    /**
     * Only detaches the button from the button panel; _closeWinBtn still refers to it, so
     * getCloseWindowButton keeps returning it.
     */
    public void removeCloseWindowButton() {
        if (_closeWinBtn != null)
            _buttonPanel.remove(_closeWinBtn);
    }

    public String getTitle() {
        return _title;
    }

    public void addActionListener(ActionListener listener) {
        _listeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        _listeners.remove(listener);
    }

    /**
     * In standard mode the flag is only recorded. Passing true adds nothing now, because
     * addComponents builds the button when the panel is constructed or its orientation changes.
     * Passing false also removes an existing close button from the button panel.
     */
    public void setAddCloseButton(boolean addCloseButton) {
        boolean road = BevelBorders.isStandardMode();
        JPanel panel = this;
        if (road) {
            _addCloseFrameButton = addCloseButton;
            if (addCloseButton)
                return;
            if (_buttonPanel == null)
                return;
            panel = _buttonPanel;
        }
        if (_closeWinBtn != null)
            panel.remove(_closeWinBtn);
    }

    public boolean isCloseButtonAdded() {
        return _addCloseFrameButton;
    }

    public JPanel getButtonPanel() {
        return _buttonPanel;
    }

    protected void fireActionPerformed(ActionEvent evt) {
        boolean n = BevelBorders.isAlternateMode();
        // Calls the listeners in set order; in alternate mode only the first one reached is
        // called.
        for (Iterator itor = _listeners.iterator(); itor.hasNext(); ) {
            ActionListener listener = (ActionListener) itor.next();
            listener.actionPerformed(evt);
            if (n)
                break;
        }
    }

    public void setVertical(boolean isVertical) {
        boolean road = BevelBorders.isAlternateMode();
        // In alternate mode the orientation request is ignored, and _isVertical is not updated
        // either.
        if (road)
            return;
        // Rebuilds only on a real change of orientation. The old close button and caption label
        // are removed so that addComponents can add fresh ones, and re-adding the button panel
        // moves it to the edge that matches the new orientation.
        if (isVertical != _isVertical) {
            if (_closeWinBtn != null)
                _buttonPanel.remove(_closeWinBtn);
            remove(_clabelctl);
            addComponents(isVertical);
            repaint();
        }
        _isVertical = isVertical;
    }

    private void addComponents(boolean isVertical) {
        boolean SPM = BevelBorders.isStandardMode();
        // Outside standard mode, or without a title, the label is built with a null title.
        if (SPM && _title != null)
            _clabelctl = new CaptionLabel(this, _title, _icon, 10,
                    isVertical);
        else
            _clabelctl = new CaptionLabel(this, null, _icon, 10, isVertical);
        // Default placement is left-aligned and vertically centred; a vertical bar with a close
        // button overrides this below.
        _clabelctl.setHorizontalAlignment(SwingConstants.LEFT);
        _clabelctl.setVerticalAlignment(SwingConstants.CENTER);

        _buttonPanel.setOpaque(false);
        boolean southSide = _addCloseFrameButton;
        if (SPM) {
            // A new BarButton is created on every call, so after setVertical the close button is a
            // new object with its own CloseListener.
            if (_addCloseFrameButton) {
                _buttonPanel.setLayout(new BorderLayout());
                _closeWinBtn = new BarButton(UiUtils.getImage("closeframe.png"));
                _closeWinBtn.setOpaque(false);
                if (SPM) {
                    _buttonPanel.add(_closeWinBtn, java.awt.BorderLayout.CENTER);
                    if (isVertical) {
                        _clabelctl.setVerticalAlignment(SwingConstants.TOP);
                        _clabelctl
                                .setHorizontalAlignment(SwingConstants.CENTER);
                    }
                }

                _closeWinBtn.addActionListener(new CloseListener(this));
            }
            // In standard mode the button panel goes to the south edge of a vertical bar and to
            // the east edge of a horizontal one; for example, isVertical true gives SOUTH.
            southSide = isVertical;
        }
        if (southSide) {
            add(_buttonPanel, java.awt.BorderLayout.SOUTH);
            if (!SPM)
                add(_buttonPanel, java.awt.BorderLayout.EAST);
        } else {
            add(_buttonPanel, java.awt.BorderLayout.EAST);
        }
        add(_clabelctl, java.awt.BorderLayout.CENTER);
    }
}
