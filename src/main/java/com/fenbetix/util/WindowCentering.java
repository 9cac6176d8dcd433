/*
 * Moves a child so that its center lines up with the frame's on-screen center, hiding the child
 * during the move and then restoring its visibility. Example: a frame at (100,50) sized 800x600
 * and a child sized 200x100 give x=400-100+100=400 and y=300-50+50=300.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

public class WindowCentering
{
    public static void centerOnFrame(Frame f, Component child)
    {
        boolean visible = child.isVisible();
        child.setVisible(false);
        Dimension frameSize = f.getSize();
        Dimension childSize = child.getSize();
        frameSize.height /= 2;
        frameSize.width /= 2;
        childSize.height /= 2;
        childSize.width /= 2;
        Point frameLoc = f.getLocationOnScreen();
        int y = frameSize.height - childSize.height + frameLoc.y;
        int x = frameSize.width - childSize.width + frameLoc.x;
        child.setLocation(x, y);
        child.setVisible(visible);
    }

}
