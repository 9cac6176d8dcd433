package com.minerix;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Toolbar button showing an icon, text or both. Each style has a fixed size used as minimum,
 * maximum and preferred, and hovering swaps in a rollover icon derived from the normal one.
 */
public class StyledButton extends TextButton implements PropertyChangeListener { 
   public static final int ICON_ONLY_STYLE = 0; 
   public static final int TEXT_ONLY_STYLE = 1; 
   public static final int TEXT_ICON_STYLE = 2; 
   /**
    * Shared defaults; setButtonSize replaces the reference for one button and never mutates these.
    */
   public static final Dimension ICON_ONLY_SIZE=new Dimension(30,30); 
   public static final Dimension TEXT_ONLY_SIZE=new Dimension(100,25); 
   public static final Dimension TEXT_ICON_VERTICAL_SIZE=new Dimension(30,90); 
   public static final Dimension TEXT_ICON_HORIZONTAL_SIZE=new Dimension(100,30); 
   private int style=TEXT_ICON_STYLE; 

   private Dimension iconOnlySize=ICON_ONLY_SIZE; 
   private Dimension textOnlySize=TEXT_ONLY_SIZE; 
   private Dimension iconTextVerticalSize=TEXT_ICON_VERTICAL_SIZE; 
   private Dimension iconTextHorizontalSize=TEXT_ICON_HORIZONTAL_SIZE; 

   /**
    * Kept apart from the label so text hidden in icon-only style can be restored later.
    */
   private String text=""; 

   private Icon icon=null; 

   public StyledButton() { 
      super(); 
      this.rolloverIcon=null; 
   } 

   public StyledButton(String text) { 
      this(text,null,TEXT_ONLY_STYLE,false); 
   } 

   public StyledButton(Icon icon) { 
      this(null,icon,ICON_ONLY_STYLE,false); 
   } 

   public StyledButton(String text, Icon icon) { 
      this(text,icon,false); 
   } 

   public StyledButton(String text,Icon icon,boolean vertical) { 
      super(text,icon,vertical); 
      this.rolloverIcon=null; 
      // Null or empty text selects icon-only style, otherwise text and icon.
      if( text==null || text.length()==0 ) 
         configure(text,icon,ICON_ONLY_STYLE,vertical); 
      else 
         configure(text,icon,TEXT_ICON_STYLE,vertical); 
   } 

   public StyledButton(String text,Icon icon,int style,boolean vertical) { 
      super(text); 
      this.rolloverIcon=null; 
      configure(text,icon,style,vertical); 
   } 

   private void configure(String text,Icon icon,int style,boolean vertical){   
      this.vertical=vertical; 
      this.text=text; 
      this.style=style; 
      setText(text); 
      // A null icon leaves the current icon unchanged.
      if(icon != null) 
         setIcon(icon);     
      if(vertical){  
         setHorizontalTextPosition(CENTER);   
         setVerticalTextPosition(BOTTOM);  
      }  
      else{    
         setHorizontalTextPosition(RIGHT);    
         setVerticalTextPosition(CENTER);  
      } 
      this.applySize(); 
   } 

   /** Set the text style of the button. 
     * @param style one of ICON_ONLY_STYLE, TEXT_ONLY_STYLE, or TEXT_ICON_STYLE */ 
   public void setStyle(int style) { 
      // Only the size follows the new style here; propertyChange reapplies text and icon.
      this.style=style; 
      this.applySize(); 
   } 

   /** Set the text of the button
     * @param text displayed text of the button */
   public void setText(String text) { 
      this.text=text; 
      // In icon-only style the text is remembered but the label shows an empty string.
      if( this.style==TEXT_ONLY_STYLE || 
       this.style==TEXT_ICON_STYLE)
         super.setText(this.text); 
      else super.setText(""); 
   } 

   /** Set the image of the button
     * @param icon displayed icon of the button */
   public void setIcon(Icon icon) { 
      // Null is ignored, so this method cannot clear the icon.
      if( icon==null ) return;
      this.storeIcon(icon);
      if( this.style==ICON_ONLY_STYLE || 
       this.style==TEXT_ICON_STYLE) 
         super.setIcon(this.icon);
      else super.setIcon(null);  
   } 
   private void storeIcon(Icon icon) {
      normalIcon = icon; 
      // The icon must be an ImageIcon; any other Icon type throws ClassCastException.
      rolloverIcon=com.valnedor.SwingUtils.getRolloverImage(((ImageIcon)icon).
       getImage());
      this.icon=normalIcon; 
   }

   /**
    * Reapplies size, text and icon for the current style and orientation.
    */
   public void propertyChange(PropertyChangeEvent e) { 
      this.applySize(); 
      this.setText(this.text); 
      this.setIcon(this.icon); 
   } 

   public void mouseEntered(MouseEvent e){ 
      super.mouseEntered(e); 
      // Disabled buttons keep their current icon on hover.
      if(!isEnabled())
         return;
      if(rolloverIcon==null || this.style==TEXT_ONLY_STYLE)
         return;
      super.setIcon(rolloverIcon); 
   } 


   public void mouseExited(MouseEvent e){ 
      super.mouseExited(e); 
      if(!isEnabled())
         return; 
      if(normalIcon==null || this.style==TEXT_ONLY_STYLE)
         return;
      super.setIcon(normalIcon); 
   } 

   /**
     * Align the text of the button vertically or horizontally. 
     * @param vertical true for vertically aligned text; false for horizontally aligned text
     */
   public void setVertical(boolean vertical) { 
      super.setVertical(vertical); 
      this.applySize(); 
   } 

   /** Set the size of the prefered dimension when the style of the button is fixed.
     * @param style one of ICON_ONLY_STYLE, TEXT_ONLY_STYLE, or TEXT_ICON_STYLE
     * @param vertical true for vertically aligned text; false for horizontally aligned text
     * @param size size to be set
     * @see #setStyle
     * @see #setVertical */
   public void setButtonSize(int style,boolean vertical,Dimension size) { 
      // Only stores the size; it takes effect at the next applySize, via setStyle, setVertical or
      // propertyChange.
      if( style==ICON_ONLY_STYLE ) this.iconOnlySize=size; 
      if( style==TEXT_ONLY_STYLE) this.textOnlySize=size; 
      if( style==TEXT_ICON_STYLE) 
         if( vertical) this.iconTextVerticalSize=size; 
         else this.iconTextHorizontalSize=size; 
   } 

   /** Get the prefered dimension when the style of the button is fixed.
     * @param style one of ICON_ONLY_STYLE, TEXT_ONLY_STYLE, or TEXT_ICON_STYLE
     * @param vertical true for vertically aligned text; false for horizontally aligned text
     * @see #setStyle
     * @see #setVertical
     * @return the prefered dimension */
   public Dimension getButtonSize(int style,boolean vertical) { 
      if( style==ICON_ONLY_STYLE ) return this.iconOnlySize; 
      if( style==TEXT_ONLY_STYLE) return this.textOnlySize; 
      if( style==TEXT_ICON_STYLE) 
         if(vertical) return this.iconTextVerticalSize; 
         else return this.iconTextHorizontalSize; 
      // Unknown style values yield null.
      return null; 
   } 


   /**
    * Equal minimum, maximum and preferred sizes keep layouts from stretching or shrinking the
    * button; vertical text-and-icon defaults to 30 wide by 90 tall. An unknown style leaves the
    * sizes untouched.
    */
   private void applySize() { 
      if( this.style==ICON_ONLY_STYLE ){ 
         this.setMinimumSize(iconOnlySize); 
         this.setMaximumSize(iconOnlySize); 
         this.setPreferredSize(iconOnlySize);} 
      else if( this.style==TEXT_ONLY_STYLE){ 
         this.setMinimumSize(this.textOnlySize); 
         this.setMaximumSize(this.textOnlySize); 
         this.setPreferredSize(this.textOnlySize);} 
      else if( this.style==TEXT_ICON_STYLE) 
         if(this.vertical){ 
            this.setMinimumSize(this.iconTextVerticalSize); 
            this.setMaximumSize(this.iconTextVerticalSize); 
            this.setPreferredSize(this.iconTextVerticalSize); 
         } 
         else{ 
            this.setMinimumSize(this.iconTextHorizontalSize); 
            this.setMaximumSize(this.iconTextHorizontalSize); 
            this.setPreferredSize(this.iconTextHorizontalSize); 
         } 
   } 

   private Icon normalIcon=null; 
   private Icon rolloverIcon; 
}
