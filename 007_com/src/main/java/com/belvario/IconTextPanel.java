/*
 * Shows an optional icon label and an optional read-only, centred text field inside a
 * ToolbarLayout, with its preferred size set by the layout mode. setContent creates each child
 * only when its argument is non-null, and keeps it afterwards. Only the first call adds the
 * children, styles them and registers a toolkit-wide mouse and key listener. Colour setters pass
 * colours on to the children. compareTo orders panels by text and falls back on whether they have
 * an icon. highlight and refreshIcon swap the label between a grayscale copy and the stored icon.
 */
package com.belvario;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Composite panel with a text field and an icon
 * administers a ToolbarLayout
 */
public class IconTextPanel extends JPanel
    implements Colored {
  
  public static final int LAYOUT_ROW = 0;
  public static final int LAYOUT_COLUMN = 1;
  
  /**
   * Built with empty text and no icon, so this shared instance has a text field but no icon label.
   */
  public static final IconTextPanel EMPTY = new IconTextPanel( "", null );
  
  JTextField textField;
  HeaderLabel iconLabel;
  java.awt.Color textColor;
  Icon icon;
  /**
   * layoutMode is read only by getPreferredSize; priority and weight are only stored and returned.
   */
  int priority, weight, layoutMode;
  private boolean initialized = false;
  /**
   * Event last seen by trackEvent, compared by identity so the same event object is handled only
   * once.
   */
  AWTEvent lastEvent;
  
  public IconTextPanel() {}
  
  public IconTextPanel( String text, Icon icon ) {
    this( text, icon, LAYOUT_ROW );
  }
  
  public IconTextPanel( String text, Icon icon, int layoutMode ) {
    setLayoutMode( layoutMode );
    setContent( text, icon );
  }
  
  /**
   * Fixed size: 150x30 for LAYOUT_ROW and 150x60 for any other mode.
   */
  public java.awt.Dimension getPreferredSize() {
    return layoutMode == LAYOUT_ROW ?
      new java.awt.Dimension( 150, 30 ) :
        new java.awt.Dimension( 150, 60 );
  }
  
  public void setLayoutMode( int layoutMode ) {
    this.layoutMode = layoutMode;
  }
  
  /**
   * A null argument creates nothing, but it is still passed to an existing child, so a null icon
   * clears an existing label's icon.
   */
  public void setContent( String text, Icon icon ) {
    if( text != null && textField == null )
      textField = new JTextField();
    
    if( icon != null && iconLabel == null )
      iconLabel = new HeaderLabel();
    
    if( textField != null )
      textField.setText(text);
    if( iconLabel != null )
      iconLabel.setIcon(icon);
    
    this.icon = icon;
    
    if( textField != null )
      textColor = textField.getForeground();
    
    // The panel is set up only on the first call, so a child created on a later call is never
    // added to the panel.
    if( !initialized ) {
      initialized = true;
      
      setLayout( new ToolbarLayout( this ) );
      
      if( iconLabel != null ) {
        iconLabel.setHorizontalAlignment( JLabel.CENTER );
        add( iconLabel );
      }
      if( textField != null ) {
        textField.setHorizontalAlignment( JTextField.CENTER );
        textField.setEditable(false);
        textField.setBorder( SwingUtils.createEmptyBorder() );
        textField.addFocusListener( new FieldFocusListener( this ) );
        add( textField );
      }
      
      // Each panel that reaches this block adds its own listener to the default toolkit, and
      // nothing here removes it.
      Toolkit.getDefaultToolkit().addAWTEventListener(
          new GlobalMouseEventListener(this), java.awt.AWTEvent.MOUSE_EVENT_MASK |
          java.awt.AWTEvent.KEY_EVENT_MASK );
    }
  }
  
  private void handleEventState( AWTEvent event, boolean pushed ) {
  }
  
  /**
   * The cast means only InputEvent instances may reach this method. The method goes on past the
   * modifier test only when there are no modifiers or only Shift.
   */
  private void trackEvent( AWTEvent event ) {
    if( event == lastEvent  ) {
      return;
    }
    
    lastEvent = event;
    
    int modifiers = ((InputEvent)event).getModifiers();
    if( !( modifiers == 0 ||
        modifiers == InputEvent.SHIFT_MASK ) ) {
      return;
    }
  }
  
  public void setBackground( java.awt.Color color ) {
    super.setBackground(color);
    if( textField != null ) {
      textField.setBackground(color);
      // Collapses any text selection to an empty range at position 0.
      textField.select( 0, 0 );
    }
    if( iconLabel != null )
      iconLabel.setBackground(color);
  }
  
  public void setForeground( java.awt.Color color ) {
    super.setForeground(color);
    if( textField != null ) {
      textField.setForeground(color);
      textField.select( 0, 0 );
    }
    
    if( iconLabel != null )
      iconLabel.setForeground(color);
  }
  
  /**
   * Two panels with no usable text are ordered by icon presence: icon against no icon gives 1, and
   * that path reads iconLabel on both panels. Otherwise a missing field sorts first, and two
   * fields compare by String order, so "Apple" against "Banana" is negative.
   */
  public int compareTo( Object obj ) {
    IconTextPanel label = (IconTextPanel) obj;
    String str1 = textField == null ? null : textField.getText(),
        str2 = label.textField == null ? null : label.textField.getText();
    
    if( (str1 == null || str1.length() == 0) &&
        (str2 == null || str2.length() == 0) ) {
      if( iconLabel.getIcon() != null) {
        if( label.iconLabel.getIcon() != null ) return 0;
        return 1;
      }
      
      if( label.iconLabel.getIcon() != null ) return -1;
      return 0;
    }
    
    if( textField == null ) {
      if( label.textField == null ) return 0;
      return -1;
    }
    else if( label.textField == null ) return 1;
    
    return str1.compareTo(str2);
  }
  
  /**
   * The cast requires the stored icon to be an ImageIcon; refreshIcon puts the original icon back.
   */
  void highlight() {
    if( textField != null ) {
      textField.setBackground(java.awt.Color.blue);
      textField.setForeground(java.awt.Color.white);
    }
    if( iconLabel != null && icon != null )
      iconLabel.setIcon(SwingUtils.toGrayscaleIcon(((ImageIcon)icon).getImage()));
  }
  
  void refreshIcon() {
    if( iconLabel != null )
      iconLabel.setIcon(icon);
  }
  
  public int getPriority() {
    return priority;
  }
  
  public void setPriority( int priority ) {
    this.priority = priority;
  }
  
  public int getWeight() {
    return weight;
  }
  
  public void setWeight( int weight ) {
    this.weight = weight;
  }
  
  public String toString() {
    return textField == null ? "" : textField.getText();
  }
  
  // Entry points for the listener classes that watch this panel
  static void forwardEventState( IconTextPanel panel, AWTEvent event, boolean pushed ) {
    panel.handleEventState( event, pushed );
  }
  
  static void forwardTrackEvent( IconTextPanel panel, AWTEvent event ) {
    panel.trackEvent( event );
  }
}
