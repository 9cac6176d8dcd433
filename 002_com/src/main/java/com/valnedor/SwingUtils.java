/*
 * Static helpers for Swing placement and decoration: centering a component on the screen, over a
 * parent window or at a frame's top edge, flattening a button, and building borders and a rollover
 * icon. The three placement methods follow one sequence: hide the component, halve the sizes,
 * compute the top-left corner, move it, then restore the earlier visibility. One static filter
 * serves every rollover icon. A static sentinel array, null after class loading, decides whether
 * centerOnFrame falls back to the screen.
 */
package com.valnedor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.FilteredImageSource;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.fenbetix.util.Logger2;

/**
 * Has only static members and keeps no per-instance state.
 */
public final class SwingUtils
{
    /**
     * Removes the border, zeroes the margin, and turns off opacity and the focus highlight,
     * changing the given button in place.
     */
    public static void setButtonFlat(javax.swing.JButton button)
    {
    	button.setBorder(null);
    	button.setMargin(new Insets(0, 0, 0, 0));
    	button.setOpaque(false);
    	button.setFocusPainted(false);
    }
    
    /**
     * Returns the top-left corner that centers a box of size d over comp, in comp's parent
     * coordinates since getLocation is used. Example: comp at (100, 50) sized 400x300 with d
     * 200x100 gives (200, 150).
     */
    public static Point getCenter(Component comp, Dimension d)
    {
    	Dimension winSize = comp.getSize();
    	Point point = comp.getLocation();
    	return new Point(point.x + (winSize.width - d.width) / 2, point.y + (winSize.height - d.height) / 2);
    }
    
    public static void centerOnScreen(Component component)
    {
	    // The component is hidden while it moves, and its earlier visibility is restored at the
	    // end, so a hidden component stays hidden.
	    boolean visible = component.isVisible();
	    component.setVisible(false);
	    
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    
	    Dimension windowSize = component.getSize();	        
	    // getScreenSize and getSize return new Dimension objects, so halving them changes nothing
	    // else. Example: screen 1920x1080 and window 800x600 give (960 - 400, 540 - 300) = (560,
	    // 240).
	    screenSize.height /= 2;
	    screenSize.width /= 2;
	    windowSize.height /= 2;
	    windowSize.width /= 2;
	    
	    int y = screenSize.height - windowSize.height;
	    int x = screenSize.width - windowSize.width;
	    component.setLocation(x , y);
	    component.setVisible(visible);
    }
    
    public static void centerOnFrameTop(Frame frame, Component dialog)
	{
		// Without a frame, the dialog is centered on the screen instead.
		if (frame == null)
		{
			centerOnScreen(dialog);
			return;
		}
		boolean visible = dialog.isVisible();
		dialog.setVisible(false);
		
		Dimension parentSize = frame.getSize();
		
		Dimension dialogSize = dialog.getSize();
		parentSize.height /= 2;
		parentSize.width /= 2;
		dialogSize.height /= 2;
		dialogSize.width /= 2;
		
		// getLocationOnScreen needs the frame to be showing on screen; otherwise AWT throws
		// IllegalComponentStateException.
		Point loc = frame.getLocationOnScreen();
		
		// centered horizontally, aligned with the frame's top edge
		int y = loc.y ;
		// Example: a frame at x 100 that is 600 wide, with a 200-wide dialog, gives x = 300 - 100
		// + 100 = 300.
		int x = parentSize.width - dialogSize.width + loc.x;
		dialog.setLocation(x , y);
		dialog.setVisible(visible);
	}
    
    public static void centerOnFrame(Window parent, Component dialog)
    {
    	// The screen fallback for a null parent runs only while getSentinel() returns null, which
    	// is its state after the static initializer.
    	Logger2[] sentinelCheck = getSentinel();
    	boolean condition = sentinelCheck != null;
    	if(!condition) {
    		if (parent == null) {
    			centerOnScreen(dialog);
    			return;
    		}
    	}
    	boolean visible = dialog.isVisible();
    	dialog.setVisible(false);
    	
    	Dimension parentSize = parent.getSize();
    	
    	Dimension dialogSize = dialog.getSize();
    	parentSize.height /= 2;
    	parentSize.width /= 2;
    	dialogSize.height /= 2;
    	dialogSize.width /= 2;
    	
    	Point loc = parent.getLocationOnScreen();
    	
    	// Example: a parent at (0, 0) sized 800x600 with a 200x100 dialog gives (300, 250).
    	int y = parentSize.height - dialogSize.height + loc.y;
    	int x = parentSize.width - dialogSize.width + loc.x;
    	
    	
    	dialog.setLocation(x , y);
    	dialog.setVisible(visible);
    }
    	
    public static Border createRaisedBorder()
    {
    	return new RaisedBevelBorder(BevelBorder.RAISED);
    }
    
    public static Border createLoweredBorder()
    {
    	return new LoweredBevelBorder(BevelBorder.LOWERED);
    }
    
    public static Border createInactiveBorder()
    {
    	return new EmptyBorder(1,1,1,1);
    }
    
    /**
     * Passes the image's producer through the shared imageFilter and wraps the new image in an
     * ImageIcon; the source image itself is not modified.
     */
    public static ImageIcon getRolloverImage(Image image)
    {
    	FilteredImageSource imageProducer = new FilteredImageSource(image.getSource(), imageFilter);
        return new ImageIcon(Toolkit.getDefaultToolkit().createImage(imageProducer));
    }
    
    public static Border createOneSidedBorder(int[] sides, int gap)
    {
    	return new SidedBevelBorder(sides, gap);
    }
    
    /**
     * Built once when the class loads, before the static block runs, and reused by every
     * getRolloverImage call.
     */
    private static RolloverFilter imageFilter = new RolloverFilter(20);

	/**
	 * Replaces the sentinel for all callers; centerOnFrame reads it again on each call.
	 */
	public static void setSentinel(Logger2[] sentinel) {
		SwingUtils.sentinel = sentinel;
	}

	public static Logger2[] getSentinel() {
		return sentinel;
	}

	static {
		// The sentinel declaration below has no initializer, so it does not overwrite the null set
		// here.
		setSentinel(null);
	}
	private static Logger2[] sentinel;
}
