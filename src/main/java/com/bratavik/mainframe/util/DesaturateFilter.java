package com.bratavik.mainframe.util;

import java.awt.image.RGBImageFilter;

/**
 * Takes some of the colour out of an image (SwingUtil's rollover icons): each pixel moves toward
 * its grey value by the given percentage; transparency is kept.
 */
public class DesaturateFilter extends RGBImageFilter
{
    private final int _percent;

    public DesaturateFilter(int percent)
    {
        _percent = percent;
        canFilterIndexColorModel = true;
    }

    @Override
    public int filterRGB(int x, int y, int rgb)
    {
        int a = rgb & 0xff000000;
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        int grey = (r * 30 + g * 59 + b * 11) / 100;
        r += (grey - r) * _percent / 100;
        g += (grey - g) * _percent / 100;
        b += (grey - b) * _percent / 100;
        return a | (r << 16) | (g << 8) | b;
    }
}
