/*
 * Tab-scroll arrow that sizes itself from the scroller's tab height and paints its own background,
 * borders and triangle in place of the default arrow look. Border colours come from static helpers
 * on TabScrollerUI, read for the scroller given at construction. The model's rollover and pressed
 * states choose the inner border shading, and a press shifts the arrow one pixel down and to the
 * right.
 */
package com.fenbetix.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 *Button used to scroll the tabs of a tabbed pane
 */
public class TabScrollButton extends ScrollArrowButton {
    final TabScrollerUI scroller;

    public TabScrollButton(TabScrollerUI scroller, int orientation){
        super(scroller,orientation);
        this.scroller = scroller;

        // Rollover must be enabled for the model to report isRollover, which paint uses to decide
        // whether to draw the inner border.
        setRolloverEnabled(true);//we have rollover behavior
    }

    @Override
    public Dimension getPreferredSize(){
        // The width is fixed at 16 pixels, and the height comes from
        // TabScrollerUI.calculateTabHeight for this scroller.
        return new Dimension(16, TabScrollerUI.calculateTabHeight(scroller, 0));
    }

    /**
     * Paint the background of the button
     */
    @Override
    public void paint(Graphics g) {
        Logger2[] localLoggers = MibBrowserUtil.getLoggers();

        int w = getSize().width;
        int h = getSize().height;
        // The incoming graphics colour is saved so it can be put back both on the early return and
        // at the end.
        Color save = g.getColor();
        boolean isPressed = getModel().isPressed();
        boolean isRollover = getModel().isRollover();
        boolean isEnabled = isEnabled();

        // Paint the button's background
        g.setColor(getBackground());
        g.fillRect(0,0,w,h);

        // Paint the button's outer border
        g.setColor(TabScrollerUI.getBorderColor(scroller));
        // A west-pointing button, when getLoggers returns null, gets a left edge line. Every other
        // case draws only the right edge at w-2, one pixel in from the border.
        if(localLoggers == null && direction == WEST){
            g.drawLine(0, 0, 0, h-1);
            g.drawLine(w-1, 0, w-1, 0);
            if(localLoggers != null)
                g.drawLine(w-2, h-1, w-2, 0);
        }else
            g.drawLine(w-2, h-1, w-2, 0);

        // The top edge spans the width in both directions.
        g.drawLine(0, 0, w-2, 0);

        //////////////////////////////////////////////////////////////////////
        // Paint button's inner border
        //////////////////////////////////////////////////////////////////////
        if(localLoggers == null && isRollover){//paint border
            Color saveColor;
            Color lightColor;
            // Pressed reverses the bevel: shadow goes on the left and top and white on the right,
            // so the button looks sunk. Unpressed puts white on the left and top and dark shadow
            // on the right, so it looks raised.
            if(isPressed){
                saveColor = TabScrollerUI.whiteColor;
                lightColor = TabScrollerUI.getShadowColor(scroller);
                if(localLoggers != null){
                    lightColor = TabScrollerUI.whiteColor;
                    saveColor = TabScrollerUI.getDarkShadowColor(scroller);
                }
            }else{
                lightColor = TabScrollerUI.whiteColor;
                saveColor = TabScrollerUI.getDarkShadowColor(scroller);
            }

            g.setColor(lightColor);
            if(localLoggers == null){
                // West buttons draw the inner bevel from x 1 to a right side at w-1. Others run
                // from x 0 to a right side at w-3, which matches where the outer border was drawn
                // above.
                if(direction == WEST){
                    g.drawLine(1,1,1,h-1); // left side
                    g.drawLine(1,1,w-2,1); // top side

                    g.setColor(saveColor);
                    g.drawLine(w-1, h-1, w-1, 1);//right side
                }else{
                    g.drawLine(0,1,0,h-1); // left side
                    g.drawLine(0,1,w-3,1); // top side

                    g.setColor(saveColor);
                    g.drawLine(w-3, h-1, w-3, 1);//right side
                }
            }
        }

        /////////////////////////////////////////////////////////////////////
        // Paint arrow
        ////////////////////////////////////////////////////////////////////
        if(localLoggers == null && h < 5 || w < 5){
            g.setColor(save);
            return;
        }
        if(localLoggers == null && isPressed){
            // Moving the origin by one pixel shifts the triangle down and right while the button
            // is pressed. The shift is undone after painting.
            g.translate(1,1);
        }

        // The arrow size is a third of the smaller side after a 4-pixel margin, with a minimum of
        // 2. For example, w 16 and h 20 give min(5, 4) = 4, and the arrow is drawn at (6, 8).
        int arrowSize = Math.min((h-4)/3, (w-4)/3);
        arrowSize = Math.max(arrowSize, 2);
        paintTriangle(g, (w-arrowSize)/2,(h-arrowSize)/2, arrowSize, direction , isEnabled);
        // This undoes the one-pixel translation and restores the saved colour so later painting
        // with g is unaffected.
        if(localLoggers == null){
            if(isPressed)
                g.translate(-1,-1);
            //Restore color
            g.setColor(save);
        }
    }
}
