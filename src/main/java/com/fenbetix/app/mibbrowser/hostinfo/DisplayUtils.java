/*
 * Holds display helpers shared across this package: colors read from a properties file in the
 * application's config directory, a font size taken from Swing's UIManager, and text rendering
 * hints. The properties are loaded by setProperties into one static table that getColor reads.
 * setProperties must run before colors are looked up, or every key falls back to white.
 */
package com.fenbetix.app.mibbrowser.hostinfo;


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

public class DisplayUtils
{
    public static String PANEL_PROPERTIES = "panel.properties";
    private static Properties properties = new Properties();


    public  static void setProperties()
    {
        // Loads only while the table is empty, so repeated calls are cheap. If the file is missing
        // or unreadable, the error is printed and the next call tries again.
        if (properties.size() == 0)
        {
            String s = MibBrowserUtil.getAppHomeDirectory();
            s = s + File.separator + "config" + File.separator
                    + PANEL_PROPERTIES;
            File f = new File(s);
            try
            {
                FileInputStream in = new FileInputStream(f);
                properties.load(in);
                in.close();
            }
            catch (Exception e)
            {
                System.err.println("in the getColor the exception=" + e);
            }
        }
    }


    /**
     * Adds the desktop font hints when there are any. When there are none, MainFrame.state is 0
     * and swing.aatext is true, it turns on text antialiasing instead.
     */
    public static Graphics2D prepareGraphics(Graphics g)
    {
      int i = MainFrame.state;
      Graphics2D g2 = (Graphics2D) g;
      // Null when the platform reports no desktop font hints.
      Map desktopHints = (Map) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");

      if (i == 0 && desktopHints == null && Boolean.getBoolean("swing.aatext"))
      {
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        if (i == 0)
          return g2;
      }

      if( desktopHints != null )
      {
	        g2.addRenderingHints(desktopHints);
      }
      
      return g2;
    }

    static int getFontSize()
    {
        // Falls back in order: a customFontSize entry in UIManager, then the text-field font size,
        // then 12.
        Integer fontSize = (Integer) UIManager.get("customFontSize");
        if( fontSize != null )
        {
            return fontSize.intValue();
        }
        
        Font font = UIManager.getFont("TextField.font");
        if( font != null )
        {
            return font.getSize();
        }
        
        return 12;
    }

    static String getDefaultValue()
    {
        return null;
    }

    public static Color getColor(String key)
    {
        try
        {
            String s = properties.getProperty(key);
            int i = MainFrame.state;
            if (i == 0)
            {
              if(s == null)
                return Color.WHITE;
            }
            
            // Integer.decode accepts decimal, 0x or # forms, so "0xFF0000" gives 16711680, pure
            // red. Any text it rejects lands in the catch and yields white.
            Integer it = Integer.decode(s);
            return new Color(it.intValue());
        }
        catch (Exception e)
        {
            return Color.WHITE;
        }
    }
}
