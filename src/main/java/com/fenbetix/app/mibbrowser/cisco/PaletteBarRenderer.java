package com.fenbetix.app.mibbrowser.cisco;

import java.awt.Paint;

import org.jfree.chart.renderer.category.BarRenderer;

/**
 * Bar renderer that colours bars by category from a fixed palette instead of by series.
 */
public class PaletteBarRenderer extends BarRenderer
{
  private Paint[] colors;

  public PaletteBarRenderer(Paint[] colors)
  {
    this.colors = colors;
  }

  public Paint getItemPaint(int row, int column)
  {
    // The colour cycles by column, and the series row is ignored. With three colours, column 4
    // gets colors[1]. The palette needs at least one entry.
    return this.colors[(column % this.colors.length)];
  }
}
