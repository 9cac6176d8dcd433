/*
 * Builds one section of an outlook bar: a raised title label on top and, while expanded, a scroll
 * pane of icon buttons below. Each button sits with its label in a small child panel of _btnPanel.
 * Its large and small icons are stored in two lists at the same position as that child, so
 * toggleIcon can rebuild every button at the other icon size and switch the layout orientation.
 * expand and collapse add and remove the scroll pane, and showPopup shows either a set menu or a
 * lazily built one with a "Toggle Icons" item.
 */
package com.telsania;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class OutlookBarItem extends BarPanel {
    IconLabel _title;
    JScrollPane _scroll;
    ButtonFlowLayout _layout;
    boolean _isLargeIcon = true;
    private BarPanel _btnPanel = new BarPanel();
    ArrayList _largeIcons = new ArrayList();
    ArrayList _smallIcons = new ArrayList();
    JPopupMenu _popup;
    boolean _isPopuMenuEnabled = true;

    public OutlookBarItem(String name, boolean isLargeIcon) {
        _isLargeIcon = isLargeIcon;
        _title = new IconLabel(name);
        _title.setBorder(BevelBorders.createRaisedBorder());
        _title.setHorizontalAlignment(SwingConstants.CENTER);
        setLayout(new BorderLayout());
        add(_title, BorderLayout.NORTH);
        _layout = new ButtonFlowLayout(this);
        _btnPanel.setLayout(_layout);
        // Layout orientation follows icon size; toggleIcon keeps the two in step.
        _layout.isVertical = isLargeIcon;
        _scroll = new JScrollPane(_btnPanel);
        _btnPanel.setBackground(Color.gray);
        _scroll.setBackground(Color.gray);

        _btnPanel.addMouseListener(new ItemMouseListener(this));
    }

    /**
     * @return _title
     */
    public javax.swing.JLabel getTitle() {
        return _title;
    }

    @Override
    public void setForeground(Color color) {
        boolean road = BevelBorders.isAlternateMode();
        // _btnPanel and _scroll are null while a superclass constructor runs, so these checks let
        // such an early call through without failing. Outside alternate mode the colour goes to
        // the button area first and then to the scroll pane.
        if (!road) {
            if (_btnPanel != null)
                _btnPanel.setForeground(color);
            if (_scroll == null) {
                return;
            }
        }
        _scroll.setForeground(color);
    }

    @Override
    public void setBackground(Color color) {
        boolean road = BevelBorders.isAlternateMode();
        // Same null handling as setForeground, applied to the background colour.
        if (!road) {
            if (_btnPanel != null)
                _btnPanel.setBackground(color);
            if (_scroll == null) {
                return;
            }
        }
        _scroll.setBackground(color);
    }

    void expand() {
        // Adding the scroll pane at CENTER shows the buttons; collapse removes it again and leaves
        // only the title.
        add(_scroll, BorderLayout.CENTER);
    }

    void collapse() {
        remove(_scroll);
    }

    public BarButton addButton(String name, Icon icon) {
        boolean road = BevelBorders.isStandardMode();
        // In standard mode a single icon is stored as the large one when this item uses large
        // icons, and otherwise as the small one. The list for the other size gets null at that
        // position.
        if (road) {
            if (_isLargeIcon)
                return addButton(name, icon, null);
        }
        return addButton(name, null, icon);
    }

    public BarButton addButton(String name, Icon largeIcon, Icon smallIcon) {
        // Both lists grow by one for every button, which keeps icon positions aligned with the
        // child panels of _btnPanel.
        _largeIcons.add(largeIcon);
        _smallIcons.add(smallIcon);

        IconLabel label = new IconLabel(name);
        JPanel panel = new JPanel();
        BarButton button = null;
        if (_isLargeIcon)
            button = new BarIconButton(this, largeIcon, label);
        else
            button = new BarIconButton(this, smallIcon, label);
        addButtonAndText(panel, button, label);
        return button;
    }

    private void addButtonAndText(JPanel panel, BarButton button, JLabel label) {
        addButtonAndText(panel, button, label, true);
    }

    private void addButtonAndText(JPanel panel, BarButton button, JLabel label,
                                  boolean setColor) {
        boolean road = BevelBorders.isAlternateMode();
        panel.setOpaque(false);
        boolean vertical = setColor;
        if (!road) {
            if (setColor) {
                // Labels are dimmed only when first built; toggleIcon passes false so that a
                // relaid label keeps its current colour.
                label.setForeground(Color.white.darker());
                label.setOpaque(false);
            }
            panel.setLayout(new BorderLayout());
            if (road) {
                button.setTransparent(true);
                label.addMouseListener(button);
                return;
            }
            // Outside alternate mode the arrangement follows icon size: large icons put the button
            // above a centred label, small icons put it to the left of the label.
            vertical = _isLargeIcon;
        }
        if (vertical) {
            label.setHorizontalAlignment(SwingConstants.CENTER);
            label.setVerticalAlignment(SwingConstants.TOP);
            panel.add(button, BorderLayout.NORTH);
            panel.add(label, BorderLayout.CENTER);
            // When toggleIcon calls this, the panel is already a child of _btnPanel, so this add
            // moves it to the end of the button area.
            _btnPanel.add(panel);

            if (!road) {
                button.setTransparent(true);
                // The button is registered as a mouse listener on the label, so it receives the
                // label's mouse events as well.
                label.addMouseListener(button);
                return;
            }
        }

        label.setVerticalAlignment(SwingConstants.CENTER);
        panel.add(button, BorderLayout.WEST);
        panel.add(label, BorderLayout.CENTER);
        _btnPanel.add(panel);

        button.setTransparent(true);
        label.addMouseListener(button);
    }

    public void toggleIcon() {
        boolean road = BevelBorders.isAlternateMode();
        Component[] comps = _btnPanel.getComponents();
        // Flips the icon size outside alternate mode; in alternate mode the size stays as it is.
        _isLargeIcon = (road ? _isLargeIcon : !_isLargeIcon);
        _layout.isVertical = _isLargeIcon;
        // Each child of the button area is expected to be a panel holding the button at 0 and its
        // label at 1, in the order addButtonAndText adds them. The icon lists are indexed by the
        // same position. A panel from addComponent holds one child and is skipped.
        for (int i = 0; i < comps.length; ) {
            JPanel panel = (JPanel) comps[i];
            if (panel.getComponentCount() < 2) {
                i++;
                continue;
            }
            JLabel label = (JLabel) panel.getComponent(1);
            BarButton button = (BarButton) panel.getComponent(0), newButton;
            // The listeners are copied off the old button so that its replacement reacts to the
            // same actions.
            ActionListener[] listeners = button.getActionListeners();
            panel.remove(button);
            panel.remove(label);
            if (road) {
                break;
            }
            // The icon comes from list position i. This matches because addComponent also adds
            // null entries: for children [button A, component, button B], positions 0 and 2 are
            // rebuilt and position 1 is skipped.
            if (!_isLargeIcon)
                newButton = new BarIconButton(this,
                        (Icon) _smallIcons.get(i), label);
            else
                newButton = new BarIconButton(this,
                        (Icon) _largeIcons.get(i), label);
            for (int k = 0; k < listeners.length; k++) {
                newButton.addActionListener(listeners[k]);
                if (road) {
                    break;
                }
            }
            // The old button is unhooked before addButtonAndText registers the new one, so the
            // label stops feeding the discarded button.
            label.removeMouseListener(button);
            addButtonAndText(panel, newButton, label, false);
            i++;
            if (!road)
                continue;
            break;
        }
        // A single revalidate after all panels are rebuilt lets the layout pick up the new
        // orientation and button sizes.
        revalidate();
    }

    public void addComponent(JComponent c) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        c.setOpaque(false);
        panel.add(c, BorderLayout.CENTER);
        // Null icon entries keep both lists in step with the child panels, even though this child
        // has no button.
        _largeIcons.add(null);
        _smallIcons.add(null);
        panel.setOpaque(false);
        _btnPanel.add(panel);
    }

    public JPopupMenu getPopupMenu() {
        return _popup;
    }

    public void setPopupMenu(JPopupMenu popupMenu) {
        boolean road = BevelBorders.isAlternateMode();
        // Outside alternate mode a null menu turns popups off entirely instead of falling back to
        // the default menu; a non-null menu replaces the current one and turns popups on.
        if (!road) {
            _popup = popupMenu;
            if (popupMenu == null) {
                _isPopuMenuEnabled = false;
                return;
            }
        }
        _isPopuMenuEnabled = true;
    }

    @Override
    public String toString() {
        return "OutlookBarItem:" + _title.getText();
    }

    final void showPopup(MouseEvent e) {
        boolean road = BevelBorders.isAlternateMode();
        if (!road) {
            // Disabled popups return early. When no menu was set, the default one is built once
            // and then reused.
            if (!_isPopuMenuEnabled)
                return;
            if (_popup == null)
                _popup = createPopupMenu();
        }
        // The menu is shown at the mouse point, in the coordinates of the component that received
        // the event.
        _popup.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Created with the object during construction, so createPopupMenu can attach it whenever the
     * menu is first needed.
     */
    ActionListener _popupMenuListener = new ToggleIconsListener(this);

    private JPopupMenu createPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item;

        item = new JMenuItem("Toggle Icons");
        item.addActionListener(_popupMenuListener);
        menu.add(item);

        return menu;
    }

}
