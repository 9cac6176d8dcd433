/*
 * Static appearance settings shared by the panels. setProperties must run before getColor, because
 * colors come from the properties it loads.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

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

/**
 * Panel appearance helpers: colors from panel.properties and rendering hints.
 *
 */
public class PanelStyle {
	public static String PANEL_PROPERTIES = "panel.properties";
	
	private static Properties _properties = new Properties();
	
	/**
	 * Reads the file only while the property set is empty. A missing or unreadable file prints the
	 * error and leaves the set empty, so the next call tries again.
	 */
	public static void setProperties() {
		if (_properties.size() == 0) {
			String config = MibBrowserUtil.getAppHomeDirectory()
					+ File.separator + "config" + File.separator + PANEL_PROPERTIES;
			File initFile = new File(config);
			FileInputStream in;
			try {
				in = new FileInputStream(initFile);
				_properties.load(in);
				in.close();
			} catch (Exception e) {
				System.err.println("in the getColor the exception=" + e);
			}
		}
		
	}
	
	/**
	 * The argument is cast, not copied, so hints land on the caller's Graphics. With
	 * getLegacyMode() false and no desktop font hints, text antialiasing is turned on only if
	 * swing.aatext equals "true", ignoring case. Otherwise any desktop hints are added as they
	 * are.
	 */
	public static Graphics2D prepareGraphics(Graphics gr)
	{
	  boolean modern = FramedPanel.getLegacyMode();
	  Graphics2D g2 = (Graphics2D)gr;
	  Map newHints = (Map) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
	  if (!modern && newHints == null)
	  {
	   String needAAT = System.getProperty("swing.aatext");
	   if (Boolean.valueOf(needAAT).booleanValue())
	   {
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g2;
	   }
	  }
	  if (newHints != null){
		g2.addRenderingHints(newHints);
	  }
	  return g2;
	}

	static int getFontSize(){
		Integer size=(Integer)UIManager.get("customFontSize");
		if(size!=null){
			return ( size).intValue();
		}
		Font font=(Font)UIManager.getFont("TextField.font");
		if(font!=null)
			return font.getSize();
		return 12;
	}
	
	static String getDefaultValue() {
		return null;
	}
	
	/**
	 * Integer.decode accepts decimal, 0x or # hex, and leading-zero octal, so "0xFF0000" gives
	 * 16711680, pure red. A missing key or unparsable value yields white, including when
	 * getLegacyMode() is true and decoding null throws.
	 */
	public static Color getColor(String key){
		boolean modern = FramedPanel.getLegacyMode();
			try {
				String s = _properties.getProperty(key);
				if (modern || s != null) {
					Integer value = Integer.decode(s);
					return new Color(value.intValue());
				}
				return Color.WHITE;
			} catch (Exception e) {
				return Color.WHITE;
			}
	}

	@SuppressWarnings("unused")
	private static Exception unwrap(Exception e) {
		return e;
	}

}
