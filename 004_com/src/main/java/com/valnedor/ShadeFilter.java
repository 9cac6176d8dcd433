package com.valnedor;

import java.awt.image.RGBImageFilter;

/**
 * Turns an image into a lightened gray copy for rollover icons: each pixel becomes its
 * luminance plus a brightness offset (capped at 255); alpha is kept.
 */
class ShadeFilter extends RGBImageFilter
{
    private int brightness;

    ShadeFilter(int brightness)
    {
        this.brightness = brightness;
        canFilterIndexColorModel = false;
    }

    public int filterRGB(int x, int y, int rgb)
    {
        int alpha = rgb & 0xFF000000;
        int gray = (int) Math.min(
                ((rgb & 0x00FF0000) >> 16) * 0.2125f
                + ((rgb & 0x0000FF00) >> 8) * 0.7154f
                + (rgb & 0x000000FF) * 0.0721f
                + brightness,
                0xFF);
        return alpha | (gray << 16) | (gray << 8) | gray;
    }
}
