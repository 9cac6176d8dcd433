/*
 * Flat button that switches among three borders on its own mouse events: empty when idle, inset on
 * hover and raised while pressed. configure builds the borders, sets a 1-pixel margin, fixes the
 * size and registers the button as its own mouse listener. applySize sets the minimum, maximum and
 * preferred sizes to one dimension, either given or derived from the preferred size and icon. The
 * managed flag and opaqueFlag can swap width and height.
 */
package com.belvario;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.border.Border;

/**
 * Flat, bordered button
 */
public class BorderedButton2 extends AntialiasedButton
    implements java.awt.event.MouseListener {

  private Border rolloverBorder, pressedBorder, idleBorder;
  private boolean interactive = true, hovered = false;
  /**
   * Set only by the icon constructors, and before configure runs, so applySize can size around the
   * icon; otherwise it stays null.
   */
  Icon icon2;

  public BorderedButton2() {
    configure( -1, -1);
  }
  
  public BorderedButton2(String text) {
    this( text, -1, -1 );
  }
  
  public BorderedButton2(String text, int width, int height ) {
    super(text);
    configure( width, height );
  }
  
  public BorderedButton2( String text, Icon icon, boolean antialiasedRender ) {
    super(text, icon, antialiasedRender);
    icon2 = icon;
    configure( -1, -1 );
  }
  
  public BorderedButton2(String text, Icon icon) {
    this( text, icon, false);
  }

  public BorderedButton2( Icon icon ) {
    this( "", icon );
  }

  private void configure( int width, int height ) {
    rolloverBorder = SwingUtils.createInsetBorder();
    pressedBorder = SwingUtils.createRaisedBorder();
    idleBorder = SwingUtils.createEmptyBorder();

    setMargin(new Insets(1,1,1,1));
    applySize( width, height );
    setBorder(idleBorder);
    
    setFocusPainted(false);
    
    addMouseListener(this);
  }

  /**
   * Configures transparency settings for the button.
   * @param transparent true if this button should appear transparent,
   * false if it should be opaque with its own background coloring.
   */
  public void setTransparent(boolean transparent) {
    setOpaque(!transparent);
  }
  
  public void restoreIdleBorder() {
    setBorder(idleBorder);
  }
  
  public void setVisible(boolean visible) {
    super.setVisible(visible);
  }
  
  /**
   * Select and show the pressed border only when enabled.
   */
  public void mousePressed(MouseEvent evt) {
    if( !interactive ) return;

    if( isEnabled() ) {
      setSelected(true);
      if( interactive )
        setBorder(pressedBorder);
    }
  }

  public void mouseClicked(MouseEvent evt) {
    // An action event with command "button clicked" fires only for clicks whose source is some
    // other component.
    if( evt.getSource() != this )
      this.fireActionPerformed(new java.awt.event.ActionEvent(
          evt.getSource(), evt.getID(), "button clicked"));

    if( interactive )
      setBorder(idleBorder);
  }

  public void mouseReleased(MouseEvent evt) {
    if( !interactive ) return;

    setSelected(false);
  }
  
  public void mouseEntered(MouseEvent evt) {
    if( !interactive ) return;

    hovered = true;
    if( isEnabled() ) {
      // Re-entering while still selected shows the pressed border; when disabled, or with
      // opaqueFlag set, the idle border is used.
      Border add = isSelected() ? pressedBorder : rolloverBorder;
      setBorder( add );
      if( !DecoratedPanel.opaqueFlag )
        return;
    }
    setBorder(idleBorder);
  }

  public void mouseExited(MouseEvent evt) {
    if( !interactive ) return;

    hovered = false;
    setBorder(idleBorder);
  }

  boolean isHovered() {
    return hovered;
  }
  
  public void setInteractive(boolean interactive) {
    this.interactive = interactive;
  }
  
  /**
   * Recomputes the size from the preferred size, dropping any width and height given to the
   * constructor.
   */
  public void setManaged( boolean managed ) {
    super.setManaged(managed);
    applySize( -1, -1 );
  }
  
  /**
   * For an icon of 20x16 and a preferred size of 30x22: w = max(24,30)+5 = 35 and h = max(19,22) =
   * 22, giving 35x22, or 22x35 when managed with opaqueFlag clear.
   */
  private void applySize( int width, int height ) {
    Dimension d = null;
    
    if( width == -1 || height == -1 ) {
      d = getPreferredSize();
      
      if( icon2 == null ) {
        this.setMinimumSize(d);
        this.setMaximumSize(d);
        this.setPreferredSize(d);
        return;
      }
      
      int w = (int)(icon2.getIconWidth() * 1.2), h = (int)(icon2.getIconHeight() * 1.2);
      
      w = Math.max( w, d.width ) + 5;
      h = Math.max( h, d.height );

      d = managed && !DecoratedPanel.opaqueFlag ? new Dimension( h, w ) : new Dimension( w, h );

      if( !DecoratedPanel.opaqueFlag ) {
        this.setMinimumSize(d);
        this.setMaximumSize(d);
        this.setPreferredSize(d);
        return;
      }
    }
    

    
    // Explicit sizes are swapped only when managed and opaqueFlag is clear; otherwise width
    // and height are used as given.
    d = managed && !DecoratedPanel.opaqueFlag ? new Dimension( height, width) : new Dimension( width, height );
    this.setMinimumSize(d);
    this.setMaximumSize(d);
    this.setPreferredSize(d);
  }
}
