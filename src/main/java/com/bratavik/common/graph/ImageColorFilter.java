/*
 * Tints images by masking every pixel with a dye color through AWT's image filtering pipeline.
 */
package com.bratavik.common.graph;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

import javax.swing.ImageIcon;

public class ImageColorFilter extends RGBImageFilter{
	private Color _dyeingColor;	
		
	private ImageColorFilter(Color dyeingColor) { 
        // The result ignores x and y, so the filter can be applied to the palette entries of
        // indexed images instead of to each pixel.
        this.canFilterIndexColorModel = true;
        _dyeingColor = dyeingColor;
    }

	public int filterRGB(int x, int y, int rgb) {
		// ANDing with the dye's ARGB value keeps only the bits present in both; for example, dye
		// 0xFFFF0000 keeps alpha and red and zeroes green and blue.
		return rgb & _dyeingColor.getRGB();
	}
	
	public static ImageIcon dyeImage(Image image, Color dyeingColor) {
		ImageColorFilter filter = new ImageColorFilter(dyeingColor);
		FilteredImageSource fis = 
				new FilteredImageSource(image.getSource(), filter);
		return new ImageIcon(Toolkit.getDefaultToolkit().createImage(fis));
	}
}
