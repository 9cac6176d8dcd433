/*
 * A JButton that, in vertical mode, clears its own text and shows the caption through a TextIcon,
 * which is combined with any real icon in a CompositeIcon. setText, setIcon and
 * setVertical(boolean) all route through the private setVertical, which keeps the real caption and
 * icon in _verticalText and _verticalIcon so they can be restored when vertical mode is switched
 * off. _state is a toggle flag that mousePressed flips, and subclasses may override mousePressed.
 */
package com.priledor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button whose text and icon can be shown vertically.
 */
class VerticalTextButton
  extends JButton
{
  boolean _isVertical = false;

  String _verticalText;

  Icon _verticalIcon;

  TextIcon _textIcon;

  CompositeIcon _compIcon;

  boolean _antiAlias;

  boolean _state = true;

  public VerticalTextButton()
  {
    this(null);
  }

  public VerticalTextButton(String text)
  {
    this(text, null, false);
  }

  public VerticalTextButton(String text, boolean isVertical)
  {
    this(text, null, isVertical);
  }

  public VerticalTextButton(String text, Icon icon)
  {
    this(text, icon, false);
  }

  public VerticalTextButton(String text, Icon icon, boolean isVertical)
  {
    super(text, icon);
    _isVertical = isVertical;
    setVertical(text, true, icon, true);
  }

  public void setIcon(Icon icon)
  {
    setVertical(null, false, icon, true);
  }

  public Icon getVerticalButtonIcon()
  {
    return _verticalIcon;
  }

  public void setText(String text)
  {
    setVertical(text, true, null, false);
  }

  public String getVerticalButtonText()
  {
    return _verticalText;
  }

  /**
   * Switching from vertical to horizontal puts the saved text and icon back on the JButton. Any
   * other change recomputes the vertical display, passing null so the current values are re-read.
   */
  public void setVertical(boolean vertStatus)
  {
    boolean wasVertical = _isVertical;
    _isVertical = vertStatus;
    if (wasVertical && !vertStatus) {
      super.setText(_verticalText);
      super.setIcon(_verticalIcon);
      return;
    }
    setVertical(null, true, null, true);
  }

  /**
   * The update flags say which of text and icon this call changes. In horizontal mode a null
   * argument is ignored, so setText(null) leaves the old text in place. In vertical mode, with
   * isReversed() false, a null text falls back to the button's current text and then to the saved
   * caption.
   */
  private void setVertical(
    String text, boolean updateText, Icon icon, boolean updateIcon)
  {
    boolean trueToBeTrue = SwingUtils.isReversed();
    // if this is not vertical, let super set the text and icon
    // and no further calculation required
    if (!_isVertical) {
      if(text != null)
        super.setText(text);
      if(icon != null)
        super.setIcon(icon);
      return;
    }

    // obtain the text
    if(!trueToBeTrue) {
      if(text == null && updateText) {
        text = super.getText();
        if(text == null || text.length() == 0) {
          text = _verticalText;
        }
      }
    }
    if(updateText) {
      _verticalText = text;
      if(!trueToBeTrue) {
        if(_verticalText == null)
          _verticalText = super.getText();
      }
      if(_verticalText == null)
        _verticalText = "";
    }
    if(!trueToBeTrue) {
      if(icon == null && updateIcon){
        icon = super.getIcon();
      }
    }

    if(updateIcon)
    {
      _verticalIcon = icon;
    }
    if(!trueToBeTrue) {
      // The check against _textIcon stops the button's own caption icon from being captured as the
      // real icon.
      if(_verticalIcon == null && super.getIcon() != _textIcon){
        _verticalIcon = super.getIcon();
      }

      // always clear off text
      super.setText("");
    
      if(updateText){
        if(_textIcon == null){
          _textIcon = new TextIcon(this, _verticalText, 0);
        }
        else{
          _textIcon.setLabel(_verticalText);
        }
      }

      if(_verticalIcon != null){
        if(updateIcon){
          if(_compIcon == null){
            _compIcon = new CompositeIcon(_verticalIcon, _textIcon);
          }
          else if(_compIcon != _verticalIcon){
            _compIcon.setImageIcon(_verticalIcon);
          }
        }
        super.setIcon(_compIcon);
        return;
      }
    }
    // special case, no icon to set, just textIcon
    super.setIcon(_textIcon);

  }

  public void paintComponent(Graphics g)
  {
    boolean trueToBeTrue= SwingUtils.isReversed();
    if (!trueToBeTrue) {
      // The cast assumes that Swing passes a Graphics2D, which is the case for lightweight Swing
      // painting.
      if(_antiAlias){
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                 RenderingHints.VALUE_ANTIALIAS_ON);
      }
    }
    super.paintComponent(g);
  }
  
  public void setAntialias(boolean isAntiAlias) {
    _antiAlias = isAntiAlias;
  }
  
  
   public boolean getState()
    {
        return _state;
    }

    /**
     * mousePressed is called only when the requested state differs, and it runs with a null event,
     * so any override must tolerate null.
     */
    public void setState(boolean state)
    {
        if(state != _state)
            mousePressed(null);
    }

    void mousePressed(MouseEvent mouseevent)
    {
        boolean trueToBeTrue= SwingUtils.isNotReversed();
        if (trueToBeTrue)
            _state = !_state;
    }
}
