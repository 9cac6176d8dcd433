package com.priledor;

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
 * Utility class for all GUI components.
 */
final public class SwingUtils {

	private static GrayscaleFilter imageFilter;
	/**
	 * One flag for the whole GUI. Every layout pass and centering call reads it afresh.
	 */
	private static boolean reversed;

	static {
		// A single filter instance is shared by every rollover image.
		imageFilter = new GrayscaleFilter(20);
		setReversed(false);
	}

	//--------------------------------------------------------------------------
	// Methods
	//--------------------------------------------------------------------------

	/** 
	 * Set a button to flat appearance.
	 */
	public static void setButtonFlat(JButton button) {
		// A null border removes the button border. The remaining calls drop the margin, the
		// background fill and the focus outline.
		button.setBorder(null);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setOpaque(false);
		button.setFocusPainted(false);
	}

	/**
	 * Find the point justified in the center of parent component, given the size of the child component.
	 * @param parent is the component for which you want to find the center point.
	 * @param size is the size of the component to justify in the center.
	 * @return the point to justify a component of a given size in the center  
	 * of a parent component.
	 */
	public static Point getCenter(Component parent, Dimension size) {
		Dimension parentSize = parent.getSize();
		Point parentPoint = parent.getLocation();
		// The result is offset by the parent's location. For example, a parent at (100,50) of size
		// 400x300 and a child of 200x100 give (200,150). It is negative when the child is larger
		// than the parent.
		return new Point(parentPoint.x + (parentSize.width - size.width) / 2, parentPoint.y + (parentSize.height - size.height) / 2);
	}

	/**
	 * Center a component within the screen as a whole.
	 * 
	 * @param c is the component to center
	 */
	public static void centerOnScreen(Component c) {
		boolean vis = c.isVisible();
		// The component is hidden during the move and then restored to its previous visibility.
		c.setVisible(false);
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension compSize = c.getSize();

		// This is the screen center. For example, a 1920x1080 screen and a 400x300 component give
		// (760,390).
		int x = scrSize.width / 2 - compSize.width / 2;
		int y = scrSize.height / 2 - compSize.height / 2;

		c.setLocation(x, y);
		c.setVisible(vis);
	}

	/**
	 * Center a component horizontally over a frame, aligned with the frame's top edge.
	 * The frame may be null to prevent failure; this is acceptable
	 * because the center and dimension will just default to a centered spot on the screen
	 * @param f frame to center the component over
	 * @param c component to center
	 */
	public static void centerOnFrameTop(Frame f, Component c) {
		boolean isNotReversed = isNotReversed();
		Component c2 = f;
		// A null frame falls back to centering on the screen. Otherwise c2 becomes c, so the saved
		// visibility is that of the component itself.
		if (isNotReversed) {
			if (c2 == null) {
				centerOnScreen(c);
				return;
			}
			c2 = c;
		}

		boolean vis = c2.isVisible();
		c.setVisible(false);

		Dimension frmSize = f.getSize();
		Dimension compSize = c.getSize();

		int x, y;

		x = frmSize.width / 2 - compSize.width / 2;
		y = frmSize.height / 2 - compSize.height / 2;

		// getLocationOnScreen throws IllegalComponentStateException if the frame is not showing.
		Point loc = f.getLocationOnScreen();

		// The component is centered horizontally, and its top edge is aligned with the frame's top
		// edge.
		c.setLocation(loc.x + x, loc.y);
		c.setVisible(vis);

	}

	/**
	 * Center a component over a frame.
	 * The frame may be null to prevent failure; this is acceptable
	 * because the center and dimension will just default to a centered spot on the screen
	 * @param f frame to center the component over
	 * @param c component to center
	 */
	public static void centerOnFrame(Window f, Component c) {
		boolean isNotReversed = !isReversed();
		Component c2 = f;
		if (isNotReversed) {
			if (c2 == null) {
				centerOnScreen(c);
				return;
			}
			c2 = c;
		}

		boolean vis = c2.isVisible();
		c.setVisible(false);

		Dimension frmSize = f.getSize();
		Dimension compSize = c.getSize();

		int x, y;

		x = frmSize.width / 2 - compSize.width / 2;
		y = frmSize.height / 2 - compSize.height / 2;

		Point loc = f.getLocationOnScreen();

		// Both axes are centered. For example, a frame at (100,100) of size 800x600 and a
		// component of 400x300 give (300,250).
		c.setLocation(loc.x + x, loc.y + y);
		c.setVisible(vis);

	}

	/**
	 * Create a raised border for a panel.
	 * 
	 * @return the newly constructed raised border.
	 */
	public static Border createRaisedBorder() {
		return new RaisedBevelBorder(BevelBorder.RAISED);
	}

	/**
	 * Create a lowered border for a panel.
	 * 
	 * @return the newly constructed lowered border.
	 */
	public static Border createLoweredBorder() {
		return new LoweredBevelBorder(BevelBorder.LOWERED);
	}

	/**
	 * Create a 1 pixel inactive border for a panel.
	 * 
	 * @return the newly constructed inactive border.
	 */
	public static Border createInactiveBorder() {
		return new EmptyBorder(1, 1, 1, 1);
	}

	/**
	 * Return a rollover enabled icon image.
	 * The underlying image will lighten by offset amount.
	 * 
	 * @param img is the underlying image.
	 * @return the rollover enabled icon.
	 */
	public static ImageIcon getRolloverImage(Image img) {
		Image lightenedImage = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(img.getSource(), imageFilter));
		return new ImageIcon(lightenedImage);
	}

	/**
	 * Return a new border that is drawn only on selected sides.
	 *
	 * @param edges per-side settings for the border.
	 * @param weight is passed on to the border.
	 */
	public static Border createOneSidedBorder(int[] edges, int weight) {
		return new OneSidedBorder(edges, weight);
	}

	/**
	 * Set the orientation flag for components in this GUI.
	 * @param pReversed <code>true</code> if the components are reversed.
	 */
	public static void setReversed(boolean pReversed) {
		reversed = pReversed;
	}

	/**
	 * Get the orientation flag for components in this GUI.
	 * @return <code>true</code> if the components are reversed 
	 * (based on flag setting).
	 */
	public static boolean isReversed() {
		return reversed;
	}

	/**
	 * Return a flag whether the components are not reversed, 
	 * based on flag setting.
	 */
	public static boolean isNotReversed() {
		return !isReversed();
	}
}
