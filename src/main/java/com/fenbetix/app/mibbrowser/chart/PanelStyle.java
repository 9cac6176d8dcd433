/*
 * Holds the shared styling helpers for the chart panels. It loads panel.properties from the config
 * folder of the application home into one static Properties, and reads colours from it. It also
 * applies desktop text rendering hints to a Graphics and chooses a font size from UIManager
 * settings.
 */
package com.fenbetix.app.mibbrowser.chart;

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
    /**
     * Shared by every caller and filled only by setProperties; getColor falls back to white while
     * it is empty.
     */
    private static Properties _properties;
    
    static {
        PanelStyle._properties = new Properties();
    }
    
    public static void setProperties() {
        // Loading is skipped once any entry is present; if the file is missing or empty, each
        // later call tries the read again.
        if (PanelStyle._properties.size() == 0) {
            final String path = MibBrowserUtil.getAppHomeDirectory() + File.separator + "config" + File.separator + PanelStyle.PANEL_PROPERTIES;
            final File file = new File(path);
            try {
                final FileInputStream inStream = new FileInputStream(file);
                PanelStyle._properties.load(inStream);
                inStream.close();
            }
            catch (Exception e) {
                // Failures are only printed, so every colour lookup then returns white.
                System.err.println("in the getColor the exception=" + e);
            }
        }
    }
    
    public static Graphics2D prepareGraphics(final Graphics graphics) {
        final boolean b = FramedPanel.getState() != null;
        final Graphics2D graphics2D = (Graphics2D)graphics;
        // The desktop hints may be null when the platform supplies none. Only in that case, with
        // the state check holding and the swing.aatext system property true, is plain text
        // antialiasing switched on.
        final Map map = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
        if (b && map == null && Boolean.getBoolean("swing.aatext")) {
            graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            return graphics2D;
        }
        if (map != null) {
            graphics2D.addRenderingHints(map);
        }
        return graphics2D;
    }
    
    /**
     * The UIManager "customFontSize" Integer wins, then the TextField font's size, and 12 is used
     * when neither is set.
     */
    static int getFontSize() {
        final Integer n = (Integer)UIManager.get("customFontSize");
        if (n != null) {
            return n;
        }
        final Font font = UIManager.getFont("TextField.font");
        if (font != null) {
            return font.getSize();
        }
        return 12;
    }
    
    static String getNull() {
        return null;
    }
    
    public static Color getColor(final String key) {
        final boolean b = FramedPanel.getState() != null;
        try {
            final String value = PanelStyle._properties.getProperty(key);
            if (b) {
                if (value == null) {
                    return Color.WHITE;
                }
            }
            // Integer.decode accepts decimal, 0x or # hex, and leading-zero octal; "#FF0000"
            // decodes to 16711680, and new Color uses it as RGB, giving red.
            return new Color(Integer.decode(value));
        }
        catch (Exception ex) {
            return Color.WHITE;
        }
    }
}
