package com.valnedor;

import com.belvario.VTextIcon;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button that displays vertical text
 */
class VerticalButton extends JButton {
  VTextIcon _textIcon;
  CompositeIcon _compIcon;
  boolean _isVertical = false;
  String _verticalText;
  Icon _verticalIcon;
  boolean _antiAlias;
  boolean _state = true; // toggled by mousePressed

  /**
   * Constructs the vertical button.
   */
  public VerticalButton() {
    this (null);
  }

  /**
   * Constructs the vertical button with the specified text.
   */
  public VerticalButton(String title) {
    this(title, null, false);
  }

  /**
   * Constructs the vertical button with the specified title and layout
   * orientation flag.
   */
  public VerticalButton(String title, boolean isVertical) {
    this(title, null, isVertical);
  }

  /**
   * Constructs the vertical button with the specified title and the icon.
   */
  public VerticalButton(String title, Icon icon) {
    this(title, icon, false);
  }

  /**
   * Constructs the vertical button with the title, the icon and the layout
   * orientation flag
   */
  public VerticalButton(String title, Icon icon, boolean isVertical) {
    super(title, icon);
    // _isVertical must be set before setVertical, which builds the rotated text icon only in
    // vertical mode.
    _isVertical = isVertical;
    setVertical(title, true, icon, true);
  }

  /**
   * Sets the icon image. 
   */
  @Override
  public void setIcon(Icon icon) {
    // Only the icon is updated; the stored text is kept.
    setVertical(null, false, icon, true);
  }

  /**
   * Retrieves the icon image.
   */
  public Icon getVerticalButtonIcon() {
    return _verticalIcon;
  }

  /** 
   * Sets the button text. 
   */
  @Override
  public void setText(String title) {
    setVertical(title, true, null, false);
  }

  /**
   * Retrieves the button text.
   */
  public String getVerticalButtonText() {
    return _verticalText;
  }

  /**
   * Sets the vertical button layout orientation flag. 
   */
  public void setVertical(boolean isVertical) {
    _isVertical = isVertical;
    // Passing null with both update flags redraws the stored text and icon in the new orientation.
    setVertical(null, true, null, true);
  }

  /**
   * Updates the text and the icon; when the vertical flag is set they are
   * drawn as one icon with the text rotated.
   */
  private void setVertical(String title, boolean updTxt, Icon icon, boolean updIco) {
    boolean isDisabled = SwingUtils.isDisabled();
    // In horizontal mode a null title or icon leaves the current one, and nothing is stored in
    // _verticalText or _verticalIcon.
    if (!_isVertical) {
      Icon shown = super.getIcon();
      // Back from vertical mode: the stored text and icon are shown again.
      if (shown != null && (shown == _compIcon || shown == _textIcon)) {
        super.setText(_verticalText);
        super.setIcon(_verticalIcon);
      }
      if (title != null)
        super.setText(title);
      if (icon != null)
        super.setIcon(icon);
      return;
    }
    // An earlier vertical pass cleared the superclass text, so a null title falls back to the
    // stored vertical text.
    if (title == null && (updTxt && !isDisabled))
      if (super.getText() == null || (!isDisabled && super.getText().length() == 0))
        title = _verticalText;
    if (updTxt) {
      _verticalText = title;
      if (_verticalText == null && !isDisabled)
        _verticalText = super.getText();
      // After a text update _verticalText is never null; it falls back to the superclass text,
      // then to "".
      if (_verticalText == null)
        _verticalText = "";
    }
    if (icon == null && (updIco && !isDisabled))
      icon = currentIcon();
    if (updIco) 
      _verticalIcon = icon;
    if (_verticalIcon == null && !isDisabled)
      _verticalIcon = currentIcon();
    if (!isDisabled) {
      // The superclass text is cleared so the text is drawn only by the rotated VTextIcon, not
      // twice.
      super.setText("");
      if (updTxt)
        if (_textIcon == null) {
          // The VTextIcon is created once and then relabelled, so a CompositeIcon already holding
          // it shows the new text.
          _textIcon = new VTextIcon(this, _verticalText, 0);
        } else {
          _textIcon.setLabel(_verticalText);
        }
      // With an icon, image and text are shown as one composite; without one, only the text icon
      // is shown.
      if (_verticalIcon != null) {
        if (updIco)
          if (_compIcon == null) {
            _compIcon = new CompositeIcon(_verticalIcon, _textIcon);
          } else if (_compIcon != _verticalIcon) {
            _compIcon.setImageIcon (_verticalIcon);
          }
        super.setIcon (_compIcon);
        return;
      }
    }
    super.setIcon (_textIcon);
  }

  /**
   * The icon JButton shows, except that the icon drawn in vertical mode stands for the stored
   * icon.
   */
  private Icon currentIcon() {
    Icon icon = super.getIcon();
    if (icon != null && (icon == _compIcon || icon == _textIcon))
      return _verticalIcon;
    return icon;
  }

  /**
   * Paints the button.
   */
  @Override
  public void paintComponent (Graphics g) {
    boolean isDisabled = SwingUtils.isDisabled();
    if (!isDisabled)
    if (_antiAlias)
      ((Graphics2D)g).setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    super.paintComponent (g);
  }

  /**
   * Sets the antialias flag.
   */
  public void setAntialias (boolean flag)
    {_antiAlias = flag;}

  /**
   * Returns the state of the button.
   */
  public boolean getState () {
    return _state;
  }

  /**
   * Sets the state of the button.
   */
  public void setState (boolean state) {
    // State changes go through mousePressed so overrides react to them too. The overrides shown
    // ignore the event, so null is passed.
    if (state != _state)
      mousePressed (null);
  }

  /**
   * Toggles the state of the button.
   */ 
  void mousePressed (MouseEvent e) {
    boolean isDisabled = SwingUtils.isDisabled();
    if (!isDisabled)
      _state = !_state;
  }
  
}
