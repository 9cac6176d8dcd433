/*
 * Builds a split toolbar button: a main ToolbarButton and a narrow arrow button sit side by side
 * in a non-floatable JToolBar, and an optional JPopupMenu opens below them. One shared mouse
 * listener is attached to both buttons, the popup and each popup item, and an action listener to
 * each item; each helper listener is built with this button as its owner. Sizing is pushed down to
 * the two sub-buttons rather than stored on the panel, with the arrow fixed at ARROW_WIDTH.
 */
package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import com.valnedor.util.UiUtils;

public class SplitButton extends JPanel implements PropertyChangeListener {
  private int _style = ToolbarButton.TEXT_ICON_STYLE;

  boolean _isSeparateButton = false;

  Border _raisedBorder;
  Border _loweredBorder;
  Border _inactiveBorder;

  JPopupMenu _popupMenu = null;

  ToolbarButton _btnMain;
  ToolbarButton _btnArrow;

  boolean _mouseOver = false;

  Icon _mainRolloverIcon = null;
  Icon _mainDefaultIcon = null;
  Icon _arrowRolloverIcon = null;
  Icon _arrowDefaultIcon = null;

  private static final int ARROW_WIDTH = 18;

  private SplitButtonMouseListener _mouseAdapter =
    new SplitButtonMouseListener(this);
  private PopupItemActionListener _popupMenuActionListener =
    new PopupItemActionListener(this);
  private SplitButtonPopupListener _popupMenuListener =
    new SplitButtonPopupListener(this);
  private PopupContainerAdapter _containerAdapter =
    new PopupContainerAdapter(this);
  /**
   * A set, so adding the same listener twice registers it once, and the call order in
   * fireActionPerformed is not defined.
   */
  private HashSet _listeners = new HashSet();

  public SplitButton(String text) {
    this(text, null);
  }

  public SplitButton(Icon icon) {
    this(null, icon);
  }

  public SplitButton(String text, Icon icon) {
    JToolBar buttonContainer = new JToolBar();
    buttonContainer.setBorder(null);
    buttonContainer.setFloatable(false);
    _raisedBorder = SwingUtils.createRaisedBorder();
    _loweredBorder = SwingUtils.createLoweredBorder();
    _inactiveBorder = SwingUtils.createInactiveBorder();

    setLayout(new BorderLayout());

    _btnMain = new MainButton(this);
    _btnMain.setText(text);
    _btnMain.setIcon(icon);

    int textLen = 0;
    if (text != null)
      textLen = text.length();
    if (textLen == 0)
      _style = ToolbarButton.ICON_ONLY_STYLE;

    _btnArrow = new ToolbarButton("", UiUtils.getImage("downarrow.gif"));

    // _isSeparateButton is still false here, so both sub-buttons start with fixed borders until
    // setSeparateButton(true) is called.
    if (!_isSeparateButton) {
      _btnMain.setBorderChangeable(false);
      _btnArrow.setBorderChangeable(false);
    }

    updateSize();

    _btnArrow.addMouseListener(_mouseAdapter);
    _btnMain.addMouseListener(_mouseAdapter);

    buttonContainer.add(_btnMain, BorderLayout.CENTER);
    buttonContainer.add(_btnArrow, BorderLayout.EAST);

    this.setLayout(new BorderLayout());
    add(buttonContainer, BorderLayout.CENTER);

    _btnArrow.setFlat();
    _btnMain.setFlat();
  }

  /**
   * All three stored borders take the same value, so the popup shown by showPopup gets this border
   * too.
   */
  public void setSubButtonBorder(Border border) {
    _btnArrow.setBorder(border);
    _btnMain.setBorder(border);

    _raisedBorder = border;
    _loweredBorder = border;
    _inactiveBorder = border;
  }

  /**
   * Null or empty text is ignored and leaves any earlier tooltip on both sub-buttons; the panel
   * itself gets no tooltip.
   */
  public void setToolTipText(String text) {
    if (text == null || text.equals(""))
      return;

    _btnMain.setToolTipText(text);
    _btnArrow.setToolTipText(text);
  }

  /**
   * The width is split rather than stored on the panel: for 120x30, the main button gets 102x30
   * and the arrow 18x30, each as its minimum, maximum and preferred size.
   */
  public void setPreferredSize(Dimension dim) {
    setComponentSize(_btnMain, new Dimension(dim.width - ARROW_WIDTH, dim.height), 1.0);
    setComponentSize(_btnArrow, new Dimension(ARROW_WIDTH, dim.height), 1.0);
  }

  public void setMinimumSize(Dimension dim) {
    setComponentSize(_btnMain, new Dimension(dim.width - ARROW_WIDTH, dim.height), 1.0);
    setComponentSize(_btnArrow, new Dimension(ARROW_WIDTH, dim.height), 1.0);
  }

  public void setMaximumSize(Dimension dim) {
    setComponentSize(_btnMain, new Dimension(dim.width - ARROW_WIDTH, dim.height), 1.0);
    setComponentSize(_btnArrow, new Dimension(ARROW_WIDTH, dim.height), 1.0);
  }

  // The minimum width is the given width scaled by ratio
  private void setComponentSize(JComponent com, Dimension size, double ratio) {
    // The scaled width is truncated by the int cast, e.g. 0.7 of 30 gives 21; maximum and
    // preferred keep the full size.
    com.setMinimumSize(new Dimension((int) (ratio*size.getWidth()), (int)size.getHeight()));
    com.setMaximumSize(size);
    com.setPreferredSize(size);
  }

  /**
   * Picks the base size for the style, e.g. TEXT_ICON_HORIZONTAL_SIZE 100x30 when there is text;
   * an unknown style leaves all sizes unchanged.
   */
  private void updateSize() {
    Dimension dim = null;
    if (_style == ToolbarButton.ICON_ONLY_STYLE) {
      dim = ToolbarButton.ICON_ONLY_SIZE;
    } else if (_style == ToolbarButton.TEXT_ONLY_STYLE) {
      dim = ToolbarButton.TEXT_ONLY_SIZE;
    } else if (_style != ToolbarButton.TEXT_ICON_STYLE)
      return;
    else {
      dim = ToolbarButton.TEXT_ICON_HORIZONTAL_SIZE;
    }

    setComponentSize(_btnMain, new Dimension(dim.width, dim.height), 0.7);
    setComponentSize(_btnArrow, new Dimension(ARROW_WIDTH, dim.height), 1.0);
    // The overridden size setters split this total again: 100x30 gives 126x30, so the main button
    // ends at 108x30 for all three sizes, replacing the values set two lines above.
    setComponentSize(this, new Dimension(dim.width + ARROW_WIDTH + 8, dim.height), 1.0);
  }

  /**
   * With b true each sub-button can change its own border, and MainButton sets the arrow flat on
   * each click only in this mode.
   */
  public void setSeparateButton(boolean b) {
    _isSeparateButton = b;
    _btnMain.setBorderChangeable(b);
    _btnArrow.setBorderChangeable(b);
  }

  public JPopupMenu getPopupMenu() {
    return _popupMenu;
  }

  /**
   * Listeners are detached from the previous menu before the new one is wired; popmenu must be
   * non-null, since it is used without a check.
   */
  public void setPopupMenu(JPopupMenu popmenu) {
    if (_popupMenu != null) {
      _popupMenu.removePopupMenuListener(_popupMenuListener);
      _popupMenu.removeContainerListener(_containerAdapter);
      _popupMenu.removeMouseListener(_mouseAdapter);
    }

    _popupMenu = popmenu;
    popmenu.addContainerListener(_containerAdapter);
    popmenu.addPopupMenuListener(_popupMenuListener);

    popmenu.addMouseListener(_mouseAdapter);

    // Removing before adding keeps each item at one registration of each listener, even if the
    // same menu is set twice.
    removePopupMenuMouseListener(popmenu);
    addPopupMenuMouseListener(popmenu);
  }

  final void removePopupMenuMouseListener(JPopupMenu popmenu) {
    MenuElement[] elements = popmenu.getSubElements();

    for (int i = 0; i < elements.length; i++) {
      // Nested popup menus are walked recursively; every other sub-element is cast to JMenuItem,
      // so any other MenuElement type throws ClassCastException.
      if (elements[i] instanceof JPopupMenu) {
        removePopupMenuMouseListener((JPopupMenu)elements[i]);
      } else {
        ((JMenuItem)elements[i]).removeMouseListener(_mouseAdapter);
        ((JMenuItem)elements[i]).removeActionListener(_popupMenuActionListener);
      }
    }
  }

  final void addPopupMenuMouseListener(JPopupMenu popmenu) {
    MenuElement[] elements = popmenu.getSubElements();

    for (int i = 0; i < elements.length; i++) {
      if (elements[i] instanceof JPopupMenu) {
        addPopupMenuMouseListener((JPopupMenu)elements[i]);
      } else {
        ((JMenuItem)elements[i]).addMouseListener(_mouseAdapter);
        ((JMenuItem)elements[i]).addActionListener(_popupMenuActionListener);
      }
    }
  }

  final boolean isPopupVisible() {
    return (_popupMenu == null) ? false : _popupMenu.isVisible();
  }

  final void showPopup() {
    if (_popupMenu == null)
      return;

    Dimension d = _popupMenu.getPreferredSize();

    // The panel's preferred size comes from its layout, since the overridden setters never store
    // one on the panel; a narrower popup is widened to match it.
    if (d.width < getPreferredSize().width) {
      d.width = getPreferredSize().width;
      _popupMenu.setPreferredSize(d);
    }

    _popupMenu.setBorder(_raisedBorder);
    _popupMenu.show(this, 0, _btnMain.getHeight());
  }

  public void addActionListener(ActionListener listener) {
    _listeners.add(listener);
  }

  public void removeActionListener(ActionListener listener) {
    _listeners.remove(listener);
  }

  protected void fireActionPerformed(ActionEvent event) {
    Iterator iterator = _listeners.iterator();
    while(iterator.hasNext()) {
      ((ActionListener)iterator.next()).actionPerformed(event);
    }
  }

  public void propertyChange(PropertyChangeEvent e) {
    updateSize();
  }

  public void updateUI() {
    super.updateUI();
    // updateUI also runs inside the JPanel constructor, when no menu is set yet. A popup that is
    // not showing lies outside this panel's component tree, so look-and-feel changes are passed to
    // it here.
    if (_popupMenu == null) {
      return;
    }
    SwingUtilities.updateComponentTreeUI(_popupMenu);
  }
}
