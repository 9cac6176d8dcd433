/*
 * A StateButton whose border shows its on/off state: pressedBorder when state is true,
 * normalBorder when it is false, and rolloverBorder while the mouse is over an on button. Each
 * press toggles the state. setActive(false) turns off all mouse handling, so the border then
 * changes only through setState. The size is fixed by making the minimum, maximum and preferred
 * sizes equal.
 */
package com.belvario;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.border.Border;

/**
    A toggle button whose border follows its state and the mouse rollover.
*/
public class BorderedButton
   extends StateButton
   implements MouseListener
{  
   private Border         rolloverBorder;    // shown on rollover
   private Border         normalBorder;      // state off
   private Border         pressedBorder;     // state on
   /**
    * When false, every mouse handler returns at once.
    */
   private boolean        active = true;     // mouse handling enabled
   /**
    * Set before setupButton runs in the icon constructor, so the size padding sees the icon; the
    * other constructors leave it null.
    */
   Icon initialIcon;
   
   public BorderedButton()
   {
      super();
      setupButton(-1, -1);
   }

   public BorderedButton(String text)
   {  
      this(text, -1, -1);
   }
   
   public BorderedButton(String text, int width, int height)
   {  
      super(text);
      setupButton(width, height);
   }
   
   public BorderedButton(String text, Icon icon)
   {
      this(text, icon, false);
   }

   public BorderedButton(String text, Icon icon, boolean composite)
   {  
      super(text, icon, composite);
      initialIcon = icon;
      setupButton(-1, -1);
   }

  private void setupButton(int width, int height)
  {
      rolloverBorder = SwingUtils.createInsetBorder();
      normalBorder = SwingUtils.createRaisedBorder();
      pressedBorder = SwingUtils.createEmptyBorder();
      setMargin(new Insets(1, 1, 1, 1));
      Dimension dim;
      // Without an explicit size, the preferred size is grown to 1.2 times the icon wherever that
      // is larger: a 20x20 icon against a preferred 30x22 gives 30x24.
      if (width == -1 || height == -1) {
          dim = getPreferredSize();
          if (initialIcon != null) {
              final double PAD = 1.2;
              int padWidth = (int)(initialIcon.getIconWidth() * PAD);
              int padHeight = (int)(initialIcon.getIconHeight() * PAD);
              padWidth = padWidth > dim.width ? padWidth : dim.width;
              padHeight = padHeight > dim.height ? padHeight : dim.height;
              dim = new Dimension(padWidth, padHeight);
              if (DecoratedPanel.opaqueFlag)
                  dim = new Dimension(width, height);
          }
      } else 
          dim = new Dimension(width, height);
      setMinimumSize(dim);
      setMaximumSize(dim);
      setPreferredSize(dim);
      // Starts with pressedBorder, matching the initial true state inherited from StateButton.
      setBorder(pressedBorder);
      setFocusPainted(false);
      addMouseListener(this);
  }

   public void setState(boolean state)
   {  
      // The superclass toggles through mousePressed(null), which dispatches to this class's
      // override, so the state changes only while the button is active and enabled; the border is
      // then set from the resulting state.
      super.setState(state);
      if (this.state) 
         setBorder(pressedBorder);
      else 
         setBorder(normalBorder);
   }
   
   public void mousePressed(MouseEvent event)
   {  
      if (!active)
          return;
      if (isEnabled()) {
         setSelected(true);
         state = !state;
	 if (active) {
                 if (state)
                    setBorder(pressedBorder);
                 else
                     setBorder(normalBorder);
         }
      }
   }

   public void mouseClicked(MouseEvent event)
   {     
   }
   
   public void mouseReleased(MouseEvent event)
   {

       if (!active)
           return;
      // Release only redraws the border from the state that was set on press.
      setSelected(false);
      if (isEnabled()) {
         if (state)
            setBorder(pressedBorder);
         else
            setBorder(normalBorder);
      }
   }

   public void mouseEntered(MouseEvent event)
   {  
       if (!active)
           return;
      // The rollover border is shown only for an on button; an off button keeps its border, and a
      // disabled button shows pressedBorder.
      if (isEnabled()) {
          if (state)
             setBorder(rolloverBorder);
          else
              return;
      } else
          setBorder(pressedBorder);
   }

   public void mouseExited(MouseEvent event)
   {
       if (!active)
           return;
      // On exit, pressedBorder is restored only for an on button.
      if (state)
         setBorder(pressedBorder);
   }

    public void setActive(boolean active) 
    {
        this.active = active;
    }   
}
