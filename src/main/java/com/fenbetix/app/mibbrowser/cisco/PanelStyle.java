/*
 * Static styling helpers. They load a colour table once from panel.properties in the application
 * home's config directory and turn its entries into Colors. They also set up Graphics2D text hints
 * and choose a default font size. getColor only returns configured colours after setProperties has
 * loaded the file; before that, a parsed value is never found.
 */
package com.fenbetix.app.mibbrowser.cisco;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.Properties;

import javax.swing.UIManager;

public class PanelStyle
{
  public static String PANEL_PROPERTIES = "panel.properties";
  private static Properties properties = new Properties();

  public static void setProperties() {
    // Loads only while the table is empty, so later calls do nothing once it holds entries. A
    // failed load is just printed to standard error and leaves the table empty, so the next call
    // tries again.
    if (properties.size() == 0) {
      String tempDir = MibBrowserUtil.getAppHomeDirectory();
      String encodeFile = tempDir + File.separator + 
        "config" + File.separator + PANEL_PROPERTIES;
      File file = new File(encodeFile);
      try {
        FileInputStream fileInputStream = new FileInputStream(file);
        properties.load(fileInputStream);
        fileInputStream.close();
      } catch (Exception e) {
        System.err.println("in the getColor the exception=" + e);
      }
    }
  }

  /**
   * With controlFlag 0 and no desktop font hints, text antialiasing is turned on when the
   * swing.aatext system property is true, and the method returns at once. Otherwise any desktop
   * hints that exist are added to the graphics.
   */
  public static Graphics2D prepareGraphics(Graphics g) {
    Graphics2D g2d = (Graphics2D)g;
    Map desktopHints = 
      (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
    boolean de = MainFrame.controlFlag != 0;
    if (!de)
    {
      if ((desktopHints == null) && (Boolean.getBoolean("swing.aatext"))) {
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
          RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        if (!de) {
          return g2d;
        }
      }
    }

    if (desktopHints != null) g2d.addRenderingHints(desktopHints);

    return g2d;
  }

  /**
   * Checked in order: the UIManager key customFontSize, then the size of the TextField font, and
   * finally 12 when neither is set.
   */
  static int defaultFontSize() {
    Integer customFontSize = (Integer)UIManager.get("customFontSize");
    if (customFontSize != null) {
      return customFontSize.intValue();
    }

    Font defaultFont = UIManager.getFont("TextField.font");
    return defaultFont != null ? 
      defaultFont.getSize() : 12;
  }
  static String getUnset() {
    return null;
  }

  public static Color getColor(String item) {
    try {
      String colorString = properties.getProperty(item);
      // Integer.decode accepts decimal, 0x or # hex, and leading-zero octal. For example,
      // "0xFF0000" gives 16711680, which Color reads as pure red. A malformed value falls through
      // to black.
      Integer colorValue = Integer.decode(colorString);
      int colorInt = colorValue.intValue();
      return new Color(colorInt);
    }
    catch (NumberFormatException ex)
    {
    }
    return Color.BLACK;
  }
}
