/*
 * Static helpers for Swing widgets: making a button borderless, placing a window relative to the
 * screen or a frame, building bevel, empty and one-sided borders, and deriving a grayscale
 * rollover icon. It also holds a process-wide boolean flag that is true from class loading until
 * setEnabled changes it. The layout and clock classes of this package query the flag through
 * isEnabled and isDisabled and switch to a path that handles only the first component. A settable
 * array is also kept here and returned unchanged by getSentinel.
 */
package com.valnedor;

import com.belvario.GrayscaleFilter;
import com.belvario.LoweredBevelBorder;
import com.belvario.RaisedBevelBorder;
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

/**
 *  Useful routines for common swing widget manipuations.
 */

public final class SwingUtils
{             
    /**
     * One filter instance is shared by every call to getRolloverImage.
     */
    private static GrayscaleFilter imageFilter = new GrayscaleFilter(20);    
    private static boolean debug;  
    
    static {
    	// The flag starts true, so isEnabled reports true until setEnabled(false) is called.
    	debug = true;
    }
   
   /**
    *  Button flat is a button without any border.
    */
    
    public static void setButtonFlat(JButton button) 
    {
        // With no border, margin, opaque background or focus ring, only the button's icon or text
        // is painted.
        button.setBorder(null);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setOpaque(false);
        button.setFocusPainted(false);
    }    
        
   /**
    *  Utility routiens for centering JDialogs.
    */
   
   /**
    *  Get the center point for giveen dimension according to c
    */
    
    public static Point getCenter(Component c, Dimension d) 
        {
                // A component at (100, 50) of size 400x300 with d of 200x100 gives (100+100,
                // 50+100) = (200, 150). That is the top-left corner that centers d over c, in c's
                // parent coordinates.
                Dimension cmp = c.getSize();
                Point       p = c.getLocation();
                return new Point
                (
                        p.x + (cmp.width - d.width) / 2,
                        p.y + (cmp.height - d.height) / 2
                );
        }
        
        /** 
         *  Center component in the center of the screen.       
         */
        
        public static void centerOnScreen(Component c) 
        {
                boolean vis = c.isVisible();
                // The component is hidden while it moves and then restored to its earlier
                // visibility.
                c.setVisible(false);
                Dimension screen = 
                        Toolkit.getDefaultToolkit().getScreenSize();
                Dimension cmp = c.getSize();
                // A 1920x1080 screen and a 400x200 component give (960-200, 540-100) = (760, 440).
                // Integer division rounds each half down.
                screen.height /= 2;
                screen.width /= 2;
                cmp.height /= 2;
                cmp.width /= 2;
                int y = screen.height - cmp.height;
                c.setLocation( screen.width - cmp.width, y);
                c.setVisible(vis);
        }
        
        
        /**
         *  Center component in the center of the Frame but at the top of the
         *  Frame y location.
         */
        
        public static void centerOnFrameTop(Frame f, Component c) 
        {
        	// With the flag set, a null frame falls back to centerOnScreen and the restored
        	// visibility is taken from c; with the flag cleared, visibility is read from f.
        	boolean enabled = isEnabled();
        	Component source = f;
            if (enabled) {
            	if (f == null) {
            		centerOnScreen(c);
            		return;
            	}
            	source = c;
            }
	        boolean vis = source.isVisible();
	        c.setVisible(false);
	        Dimension frame = f.getSize();
	        Dimension cmp = c.getSize();
	        frame.height /= 2;
	        frame.width /= 2;
	        cmp.height /= 2;
	        cmp.width /= 2;
	        // x centers c on the frame in screen coordinates, while y is the frame's own top edge.
	        Point p = f.getLocationOnScreen();
	        int y= p.y;
	        c.setLocation( frame.width - cmp.width  + p.x, y);
	        c.setVisible(vis);
        }
        
        
        /** 
         *  Center component over the assigned JFrame.
         */
        
        public static void centerOnFrame(Window f, Component c) 
        {       
        	// Same branch as centerOnFrameTop: with the flag set, a null window falls back to
        	// centerOnScreen and the restored visibility comes from c.
        	boolean disabled = isDisabled();
        	Component source = f;
            if (!disabled) {
            	if (f == null) {
            		centerOnScreen(c);
            		return;
            	}
            	source = c;
            }
	        boolean vis = source.isVisible();
	        c.setVisible(false);
	        Dimension frame = f.getSize();
	        Dimension cmp = c.getSize();
	        frame.height /= 2;
	        frame.width /= 2;
	        cmp.height /= 2;
	        cmp.width /= 2;
	        Point p = f.getLocationOnScreen();
	        // A window at (100, 100) of size 800x600 and a 200x100 component give y = 300-50+100 =
	        // 350 and x = 400-100+100 = 400.
	        int y = frame.height - cmp.height;
	        y += p.y;            
	        c.setLocation( frame.width - cmp.width  + p.x, y);
	        c.setVisible(vis);
        }
                
        public static Border createRaisedBorder() {
            return new RaisedBevelBorder(BevelBorder.RAISED);        
        }
                
        public static Border createLoweredBorder() {
            return new LoweredBevelBorder(BevelBorder.LOWERED);        
        }
        
        public static Border createInactiveBorder() {
            return new EmptyBorder(1,1,1,1);        
        }
        
        public static ImageIcon getRolloverImage(Image image) {
            // The image's producer is wrapped with the shared filter, so a new image is created
            // and the source image is left unchanged.
            FilteredImageSource producer = new FilteredImageSource(image.getSource(), imageFilter);
            return new ImageIcon(Toolkit.getDefaultToolkit().createImage(producer));
        }
        
        public static Border createOneSidedBorder(int[] sides, int width) {
        	return new SidedBevelBorder(sides, width);
        }
        
		/**
		 * Process-wide: every layout and updater in this package reads the new value on its next
		 * call.
		 */
		public static void setEnabled(boolean enabled) {
			SwingUtils.debug = enabled;
		}
		
		public static boolean isEnabled() {
			return debug;
		}
		
		/**
		 * Always the exact negation of isEnabled.
		 */
		public static boolean isDisabled() {
			if (!isEnabled()) return true;
			return false;
		}

		/** Null unless set; read by the widgets of this package on every call. */
		private static com.fenbetix.util.Logger2[] sentinel;

		/**
		 * Stores the array reference as given; getSentinel returns that same reference, or null if
		 * it was never set.
		 */
		public static void setSentinel(com.fenbetix.util.Logger2[] s) {
			SwingUtils.sentinel = s;
		}

		public static com.fenbetix.util.Logger2[] getSentinel() {
			return sentinel;
		}

        
}
