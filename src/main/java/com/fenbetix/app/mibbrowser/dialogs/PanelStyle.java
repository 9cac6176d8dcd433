package com.fenbetix.app.mibbrowser.dialogs;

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

	public PanelStyle()
	{
	}

	public static String PANEL_PROPERTIES = "panel.properties";
	private static Properties _properties = new Properties();

	public static void setProperties()
	{
		// The file is read only while the property set is empty. After a successful load, later
		// calls do nothing. After a failed load the set stays empty, so the next call tries again.
		if (_properties.size() == 0)
		{
			FileInputStream fis = null;
			String propertiesDir = MibBrowserUtil.getAppHomeDirectory()
					+ File.separator + "config" + File.separator
					+ PANEL_PROPERTIES;
			File settingFile = new File(propertiesDir);

			try
			{
				fis = new FileInputStream(settingFile);
				_properties.load(fis);
				fis.close();
			}
			catch (Exception ex)
			{
				System.err.println("in the getColor the exception=" + ex);
				return;
			}
		}
	}

	/**
	 * prepare Graphics for text drawing. This method set the rendering hints of the input Graphics to those
	 * returned from the system, so text on chart will be rendered using the same rendering hints as on other 
	 * system components. This may make text on graphic look better.
	 * @param g Graphics to be prepared
	 * @return the prepared Graphics
	 */
	public static Graphics2D prepareGraphics(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		Map hints = (Map) Toolkit.getDefaultToolkit().getDesktopProperty(
				"awt.font.desktophints");
		// Hints supplied by the desktop take precedence. Text anti-aliasing is switched on
		// directly only when the desktop gives no hints and the system property "swing.aatext" is
		// "true".
		if (hints == null && Boolean.getBoolean("swing.aatext"))
		{
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		else if (hints != null)
		{
			g2d.addRenderingHints(hints);
		}
		return g2d;
	}

	/**
	 * Size lookup order: "customFontSize" from UIManager, then the TextField font size, then 12.
	 */
	static int getFontSize()
	{
		Integer size = (Integer) UIManager.get("customFontSize");
		if (size != null)
		{
			return size.intValue();
		}
		Font font = UIManager.getFont("TextField.font");
		if (font != null)
			return font.getSize();
		return 12;
	}

	static String getNullString()
	{
		return null;
	}
	
	/**
	 * The value goes through Integer.decode, so decimal, "0x" and "#" forms are accepted. For
	 * example, "#FF8000" gives red 255, green 128, blue 0. A missing key or an unparsable value
	 * yields white.
	 */
	public static Color getColor(String key)
	{
		Color color = null;
		try
		{
			String value = _properties.getProperty(key);
			if (value == null)
				return Color.WHITE;
			Integer decode = Integer.decode(value);
			color = new Color(decode.intValue());
		}
		catch (Exception ex)
		{
			return Color.WHITE;
		}
		return color;
	}
}
