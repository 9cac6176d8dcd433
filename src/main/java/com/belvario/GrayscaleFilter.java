package com.belvario;

import java.awt.image.RGBImageFilter;

/* Converts a color image to grayscale, adding a brightness offset.
 */
public class GrayscaleFilter extends RGBImageFilter
	{ private int brightness;
	  
	public GrayscaleFilter(int b)
		{ brightness = b;
		  // Each pixel is converted from its own RGB value, never through a color model table.
		  canFilterIndexColorModel = false; }
		 
	/* The red, green and blue luminance weights below add up to 1.00;
	 * the resulting gray level is capped at 255.
	 */
	public int filterRGB(int x, int y, int rgb)
		{ // Keep the alpha.
		  // The shift binds tighter than the &, so this keeps the top alpha byte.
		  int alpha = rgb & 0xFF << 24;
		  // Compute the gray level of the pixel and
		  // then add the brightness value.
		  int newGray = (int) Math.min(
			((rgb & 0x00FF0000) >> 16) * 0.2125f +
			((rgb & 0x0000FF00) >> 8) * 0.7154f +
			( rgb & 0x000000FF) * 0.0721f
			+ brightness,
			0x000000FF);
		return alpha |
			(newGray << 16) | (newGray << 8) | (newGray << 0);
	}
}
