// Stand-in for com.jgoodies.looks.demo.Settings of the JGoodies Looks demo (not in the looks
// artifact): the look-and-feel choices a program applies at start, with the demo's defaults
// (Plastic XP, its default theme, system fonts, tab icons).
package com.jgoodies.looks.demo;

import javax.swing.LookAndFeel;

import com.jgoodies.looks.FontPolicies;
import com.jgoodies.looks.FontPolicy;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.PlasticTheme;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;

/** Look-and-feel settings. */
public final class Settings {

    private LookAndFeel selectedLookAndFeel;
    private PlasticTheme selectedTheme;
    private boolean useSystemFonts;
    private FontPolicy fontSizeHints;
    private boolean useNarrowButtons;
    private boolean tabIconsEnabled;
    private String plasticTabStyle;
    private boolean plasticHighContrastFocusEnabled;
    private boolean popupDropShadowEnabled;

    private Settings() {
    }

    /** The demo's defaults. */
    public static Settings createDefault() {
        Settings settings = new Settings();
        settings.selectedLookAndFeel = new PlasticXPLookAndFeel();
        settings.selectedTheme = PlasticLookAndFeel.createMyDefaultTheme();
        settings.useSystemFonts = true;
        settings.fontSizeHints = FontPolicies.getDefaultPlasticPolicy();
        settings.useNarrowButtons = false;
        settings.tabIconsEnabled = true;
        settings.plasticTabStyle = PlasticLookAndFeel.TAB_STYLE_DEFAULT_VALUE;
        settings.plasticHighContrastFocusEnabled = false;
        settings.popupDropShadowEnabled = false;
        return settings;
    }

    public LookAndFeel getSelectedLookAndFeel() {
        return selectedLookAndFeel;
    }

    public PlasticTheme getSelectedTheme() {
        return selectedTheme;
    }

    public boolean isUseSystemFonts() {
        return useSystemFonts;
    }

    /** The font sizes, as a font policy (Looks 2 replaced font size hints with policies). */
    public FontPolicy getFontSizeHints() {
        return fontSizeHints;
    }

    public boolean isUseNarrowButtons() {
        return useNarrowButtons;
    }

    public boolean isTabIconsEnabled() {
        return tabIconsEnabled;
    }

    public String getPlasticTabStyle() {
        return plasticTabStyle;
    }

    public boolean isPlasticHighContrastFocusEnabled() {
        return plasticHighContrastFocusEnabled;
    }

    public boolean isPopupDropShadowEnabled() {
        return popupDropShadowEnabled;
    }
}
