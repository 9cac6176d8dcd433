/*
 * Wraps an ImageIcon in a fixed-size box. Swing layouts see only the given width and height, and
 * painting draws the wrapped icon centered inside that box.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;

public class CenteredIcon extends ImageIcon{
  int _width,_height;
  ImageIcon _icon;
  public CenteredIcon(ImageIcon icon,int w,int h){
    super(icon.getImage());
    _icon = icon;
    _width = w;
    _height = h;
  }
  public int getIconHeight(){
    return _height;
  }
  
  public int getIconWidth(){
    return _width;
  }
  
  public void paintIcon(Component c,Graphics g,int x,int y){
    // Each offset is half the spare space, truncated. A 21-pixel box around a 16-pixel icon gives
    // an offset of 2, and an icon larger than the box gives a negative offset.
    int px = (_width-_icon.getIconWidth())/2;
    int py = (_height-_icon.getIconHeight())/2;
    
    _icon.paintIcon(c,g,x+px,y+py);
  }
}
